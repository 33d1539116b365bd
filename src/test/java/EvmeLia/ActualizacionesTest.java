/*
 * Tests the update checker by running a client in a child JVM through Lanzar, with the "Cliente"
 * or "Historial" argument. Publicar puts rows in Programas, and Instalado lays out an earlier
 * install of the updater inside PC. Each test then checks the child's output, the files it wrote
 * under PC and the database rows. ConfigEjecutar is the shared check that the client handed the
 * work to the updater.
 */
package EvmeLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** The update checker, new Actualizaciones("MiPrograma", "1.0.0", ...) in a client run in a child JVM. */
public class ActualizacionesTest extends Prueba {

    /**
     * The path is built with the current user's name and is always resolved against PC, so it
     * lands inside the temporary folder.
     */
    private static final String Parametros = "C:/Users/" + System.getProperty("user.name") + "/AppData/LocalLow/Temp/UpdaterParameter.json";
    private static final String Exe = "C:/.apps/.gitJavaUpdater/Actualizador.exe";

    private void Publicar(String Programa, String Tipo, String Obligatoria, String Carpeta, String Ejecutable, String Version, String UrlGit) throws Exception {
        // Values go in by position: program, type, mandatory flag, folder, executable, version,
        // repository. Their order must follow the table's columns.
        BD.ExecuteUpdate("INSERT INTO Programas VALUES ('" + Programa + "', '" + Tipo + "', '" + Obligatoria + "', '" + Carpeta
                + "', '" + Ejecutable + "', '" + Version + "', '" + UrlGit + "')");
    }

    /** The updater as an earlier install leaves it, at version 1.1.0, and the server publishing Version. */
    private void Instalado(String Version) throws Exception {
        // The local parameter file says 1.1.0, so passing "1.2.0" makes the server newer and
        // passing "1.1.0" leaves them equal. The repository's script writes "nuevo".
        Publicar("UpdaterJava", "2", "1", ".gitEvmeLia", "Actualizador.exe", Version, Repositorio("Actualizador.exe", "nuevo"));
        Files.createDirectories(PC.resolve(Parametros).getParent());
        Files.createDirectories(PC.resolve(Exe).getParent());
        Files.write(PC.resolve(Parametros), "{\"Parametros\":{\"Programa\":\"UpdaterJava\",\"Version\":\"1.1.0\",\"Ejecutable\":\"Actualizador.exe\"}}".getBytes());
        // When this script runs, it writes a file named "actualizador" in its working folder, and
        // ConfigEjecutar waits for that file.
        Files.write(PC.resolve(Exe), "#!/bin/sh\necho actualizador > actualizador\n".getBytes());
        // Without the execute bit, the child could not start the script as a program.
        PC.resolve(Exe).toFile().setExecutable(true);
    }

    private void ConfigEjecutar() throws Exception {
        String Config = Leer("C:/.apps/.gitEvmeLia/ConfigUpdater.json");
        // On failure, the message shows the whole file.
        assertTrue(Config, Config.contains("\"Programa\":\"MiPrograma\"") && Config.contains("\"Ejecutar\":true") && Config.contains("\"Nueva version\":\"2.0.0\""));
        Esperar(() -> Files.exists(PC.resolve("actualizador")));
    }

    @Test
    public void RegistrarEInstalar() throws Exception {
        // Nothing is installed beforehand, so the client must register the PC and fetch the
        // updater from this repository.
        Publicar("UpdaterJava", "2", "1", ".gitEvmeLia", "Actualizador.exe", "1.1.0", Repositorio("Actualizador.exe", "actualizador"));
        Lanzar("localhost", "", "Cliente");
        // The test waits for both the file and the output line instead of waiting for the child to
        // exit.
        Esperar(() -> Files.exists(PC.resolve(Parametros)) && Espera("VersionActualizador: 1.1.0"));
        assertEquals(new Utils().getPCName(), Consulta("SELECT NombrePC FROM PCs WHERE Mac = '" + new Utils().getMac() + "'"));
        assertTrue(Files.isExecutable(PC.resolve(Exe)));
        // The key order here (Programa, Ejecutable, Version) differs from the one Instalado
        // writes, so this exact match shows the file was written by the client.
        assertEquals("{\"Parametros\":{\"Programa\":\"UpdaterJava\",\"Ejecutable\":\"Actualizador.exe\",\"Version\":\"1.1.0\"}}", Leer(Parametros));
    }

    @Test
    public void ActualizarElActualizador() throws Exception {
        // The server's 1.2.0 is newer than the local 1.1.0. The updater is replaced by the
        // repository's script, and its version is raised in the parameter file.
        Instalado("1.2.0");
        Lanzar("localhost", "", "Cliente");
        Esperar(() -> Espera("VersionActualizador: 1.2.0"));
        assertTrue(Leer(Parametros).contains("\"Version\":\"1.2.0\""));
        assertTrue(Leer(Exe).contains("echo nuevo > nuevo"));
    }

    @Test
    public void ActualizacionOpcional() throws Exception {
        // The updater versions are equal, so only MiPrograma (server 2.0.0, client 1.0.0,
        // optional) is offered.
        Instalado("1.1.0");
        Publicar("MiPrograma", "1", "0", "MiPrograma", "Prog.exe", "2.0.0", Repositorio("Prog.exe", "marca"));
        // The "Sí" button in the question window is clicked by Lanzador, which prints each window
        // as "VENTANA title | texts".
        Process Cliente = Lanzar("localhost", "Sí", "Cliente");
        assertEquals(0, Salir(Cliente));
        assertTrue(Salida(), Salida().contains("| MiPrograma v.2.0.0 disponible | ¿Desea Actualizar?"));
        ConfigEjecutar();
    }

    @Test
    public void ActualizacionObligatoria() throws Exception {
        Instalado("1.1.0");
        // The mandatory flag is "1", and no click is given, yet the child still exits with 0 and
        // writes the config. So no question is asked.
        Publicar("MiPrograma", "1", "1", "MiPrograma", "Prog.exe", "2.0.0", Repositorio("Prog.exe", "marca"));
        assertEquals(0, Salir(Lanzar("localhost", "", "Cliente")));
        ConfigEjecutar();
    }

    @Test
    public void HistorialDescarga() throws Exception {
        Lanzar("localhost", "", "Historial");
        // Consulta gives null until the row exists, and "1".equals(null) is false, so the wait
        // keeps polling.
        Esperar(() -> "1".equals(Consulta("SELECT Exito FROM BitacoraDescargas WHERE Programa = 'MiPrograma' AND Version = '1.0.0' AND Fin IS NOT NULL")));
    }
}
