package EvmeLia;

import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.eclipse.jgit.api.Git;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** What the tests share: a PC folder for a child JVM, the stand-in's tables, bare repositories. */
public abstract class Prueba {

    /**
     * Everything under it, PC included, is deleted after each test.
     */
    @Rule
    public TemporaryFolder Temporal = new TemporaryFolder();
    protected SqlServer BD;
    protected Path PC;
    private Process Proceso;

    @Before
    public void Preparar() throws Exception {
        // This is the same connection data the client uses in Lanzador.
        BD = new SqlServer("localhost", "Desarrollo", "Developer", "YOUR_DB_PASSWORD");
        // The tables outlive each test, so they are emptied first. Assertions on a single row rely
        // on this.
        for (String Tabla : new String[]{"PCs", "Programas", "BitacoraDescargas", "Novedades"})
            BD.ExecuteUpdate("DELETE FROM " + Tabla);
        PC = Temporal.newFolder("PC").toPath();
    }

    @After
    public void Terminar() throws Exception {
        // Only the last child started is killed here. Earlier ones must be ended by the test
        // itself.
        if (Proceso != null)
            Proceso.destroyForcibly().waitFor();
        BD.setCloseAll();
    }

    /** Starts Lanzador in a child JVM whose working folder is PC, where its C:/ folders land. */
    protected Process Lanzar(String PingHost, String Clic, String... Argumentos) throws Exception {
        List<String> Comando = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-Dping.host=" + PingHost, "-Dclic=" + Clic,
                "-cp", System.getProperty("java.class.path"), "EvmeLia.Lanzador"));
        Comando.addAll(Arrays.asList(Argumentos));
        // Each start truncates salida.txt, so Salida and Espera see only the latest child's
        // output, with stderr mixed in.
        Proceso = new ProcessBuilder(Comando).directory(PC.toFile()).redirectErrorStream(true)
                .redirectOutput(PC.resolve("salida.txt").toFile()).start();
        return Proceso;
    }

    /** Waits up to a minute for the child to end and gives its exit code. */
    protected int Salir(Process Hijo) throws Exception {
        if (!Hijo.waitFor(60, TimeUnit.SECONDS))
            fail("No termino a tiempo:\n" + Salida());
        return Hijo.exitValue();
    }

    protected String Salida() throws Exception {
        return new String(Files.readAllBytes(PC.resolve("salida.txt")), StandardCharsets.UTF_8);
    }

    protected String Leer(String Ruta) throws Exception {
        return new String(Files.readAllBytes(PC.resolve(Ruta)), StandardCharsets.UTF_8);
    }

    /** Waits up to a minute for the condition; fails with the child's output otherwise. */
    protected void Esperar(Callable<Boolean> Condicion) throws Exception {
        // 600 passes of 100 ms give one minute.
        for (int i = 0; i < 600; i++) {
            if (Condicion.call())
                return;
            Thread.sleep(100);
        }
        fail("No se cumplio a tiempo:\n" + Salida());
    }

    protected boolean Espera(String Texto) throws Exception {
        return Salida().contains(Texto);
    }

    /** First column of the first row, or null when there is no row. */
    protected String Consulta(String Script) throws Exception {
        ResultSet R = BD.ExecuteQuery(Script);
        return R.next() ? R.getString(1) : null;
    }

    /** A bare repository holding an executable script named Ejecutable that writes Marca in the working folder. */
    protected String Repositorio(String Ejecutable, String Marca) throws Exception {
        File Trabajo = Temporal.newFolder();
        Path Script = Trabajo.toPath().resolve(Ejecutable);
        Files.write(Script, ("#!/bin/sh\necho " + Marca + " > " + Marca + "\n").getBytes(StandardCharsets.UTF_8));
        Script.toFile().setExecutable(true);
        // The commit is needed so the bare clone has a branch to check out.
        try (Git Repo = Git.init().setDirectory(Trabajo).call()) {
            Repo.add().addFilepattern(".").call();
            Repo.commit().setMessage(Marca).setAuthor("Prueba", "prueba@localhost").setCommitter("Prueba", "prueba@localhost").call();
        }
        File Desnudo = Temporal.newFolder();
        // The bare copy's path is what tests pass as UrlGit for the program to clone.
        Git.cloneRepository().setURI(Trabajo.getPath()).setDirectory(Desnudo).setBare(true).call().close();
        return Desnudo.getPath();
    }
}
