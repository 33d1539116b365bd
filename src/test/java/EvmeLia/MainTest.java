/*
 * Tests the updater program by starting EvmeLia.Main in a child JVM through Lanzar with "Main".
 * Actualizar first creates the updater's folder and passes the six fields that make Lanzador write
 * ConfigUpdater.json. The test cases cover no network, a missing config file, an install into the
 * updater's own folder, successful updates with release notes and an earlier download folder, and
 * failed clones. Results are read from the child's output, the files under PC and the
 * BitacoraDescargas rows.
 */
package EvmeLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

/** The updater program, EvmeLia.Main, started in a child JVM as users start it. */
public class MainTest extends Prueba {

    /**
     * The fields are program, executable, current version 1.0.0, new version 1.1.0, repository,
     * and run-after-install set to true. They follow the argument order Lanzador passes to
     * CreateJsonConfigApp.
     */
    private Process Actualizar(String Programa, String UrlGit, String Clic) throws Exception {
        // ConfigUpdater.json is written into this folder, so the folder has to exist first.
        Files.createDirectories(PC.resolve("C:/.apps/.gitEvmeLia"));
        return Lanzar("localhost", Clic, "Main", Programa, "Prog.exe", "1.0.0", "1.1.0", UrlGit, "true");
    }

    @Test
    public void SinInternet() throws Exception {
        // Names under the reserved .invalid domain never resolve, so the ping finds no connection.
        Lanzar("sin-red.invalid", "", "Main");
        Esperar(() -> Espera("VENTANA Sin Internet"));
        // The window shows before the log line is written
        Esperar(() -> Files.exists(PC.resolve("C:/.apps/.gitEvmeLia/Log.txt")) && Leer("C:/.apps/.gitEvmeLia/Log.txt").contains("Error se ha perdido la conexion a Internet."));
    }

    @Test
    public void ArchivoNoEncontrado() throws Exception {
        // No fields are passed, so no ConfigUpdater.json is written.
        Lanzar("localhost", "", "Main");
        Esperar(() -> Espera("VENTANA Archivo no encontrado"));
        assertTrue(Leer("C:/.apps/.gitEvmeLia/Log.txt").contains("El archivo ConfigUpdater.json no ha sido encontrado."));
    }

    @Test
    public void CarpetaDelActualizador() throws Exception {
        // The program folder is the updater's own folder. "OK" closes the error window, and the
        // test expects that nothing was installed there.
        Process Actualizador = Actualizar(".gitEvmeLia", Repositorio("Prog.exe", "marca"), "OK");
        assertEquals(0, Salir(Actualizador));
        assertTrue(Salida().contains("No se pudo Ejecutar el Programa Intenta Nuevamente."));
        assertFalse(Files.exists(PC.resolve("C:/.apps/.gitEvmeLia/.programas")));
    }

    @Test
    public void ActualizarElPrograma() throws Exception {
        String UrlGit = Repositorio("Prog.exe", "marca");
        // Run-after-install is true, so the installed script runs and writes "marca". That can
        // happen after the updater has exited, so the test waits for the file.
        assertEquals(0, Salir(Actualizar("MiPrograma", UrlGit, "")));
        assertTrue(Files.isExecutable(PC.resolve("C:/.apps/MiPrograma/Prog.exe")));
        Esperar(() -> Files.exists(PC.resolve("marca")));
        assertEquals("1", Consulta("SELECT Exito FROM BitacoraDescargas WHERE Programa = 'MiPrograma' AND Version = '1.1.0' AND Fin IS NOT NULL"));

        // Again over the earlier download, now with release notes
        BD.ExecuteUpdate("INSERT INTO Novedades VALUES ('MiPrograma', '1.1.0', 'Nueva pantalla de inicio.')");
        // The marker is removed so that its return proves the program was started again.
        Files.delete(PC.resolve("marca"));
        Process ConNovedades = Actualizar("MiPrograma", UrlGit, "");
        // The window text lists the title, the program, the version label and the notes, in that
        // order.
        Esperar(() -> Espera("VENTANA Novedades | MiPrograma | Nueva versión 1.1.0 | Nueva pantalla de inicio."));
        // The window shows before the log line, and the started program runs on its own
        Esperar(() -> Espera("Se Encontraron novedades.") && Files.exists(PC.resolve("marca")));
        // Each of the two runs so far logged one successful download.
        assertEquals("2", Consulta("SELECT COUNT(*) FROM BitacoraDescargas WHERE Exito"));
        // Lanzar keeps only the latest process for Terminar, so this child is ended before the
        // next launch.
        ConNovedades.destroyForcibly().waitFor();

        // A download folder of its own, left from before
        Files.createDirectories(PC.resolve("C:/descargas/MiPrograma"));
        // Written by hand with Ejecutar false and RutaDescarga pointing at the folder created
        // above, version 1.2.0.
        Files.write(PC.resolve("C:/.apps/.gitEvmeLia/ConfigUpdater.json"), ("{\"Actualizar\":{\"Programa\":\"MiPrograma\",\"Nueva version\":\"1.2.0\","
                + "\"UrlGit\":\"" + UrlGit + "\",\"Ejecutar\":false,\"RutaInstalar\":\"C:/.apps/MiPrograma\",\"RutaDescarga\":\"C:/descargas/MiPrograma\"}}").getBytes("UTF-8"));
        // No fields are passed, so the updater reads the file written above.
        assertEquals(0, Salir(Lanzar("localhost", "", "Main")));
        assertEquals("1", Consulta("SELECT Exito FROM BitacoraDescargas WHERE Version = '1.2.0'"));
    }

    @Test
    public void ClonFallido() throws Exception {
        // A new empty folder holds no repository, so the clone fails. The failure is logged with
        // Exito 0, and no install folder is left.
        assertEquals(0, Salir(Actualizar("MiPrograma", Temporal.newFolder().getPath(), "")));
        assertEquals("0", Consulta("SELECT Exito FROM BitacoraDescargas WHERE Programa = 'MiPrograma'"));
        assertTrue(Consulta("SELECT Errores FROM BitacoraDescargas").contains("Error al Clonar el repositorio."));
        assertFalse(Files.exists(PC.resolve("C:/.apps/MiPrograma")));

        // The earlier install stays
        Files.createDirectories(PC.resolve("C:/.apps/MiPrograma"));
        // The content "1.0.0" marks the earlier install, so the later equality check shows the
        // file was left untouched.
        Files.write(PC.resolve("C:/.apps/MiPrograma/Prog.exe"), "1.0.0".getBytes("UTF-8"));
        assertEquals(0, Salir(Actualizar("MiPrograma", Temporal.newFolder().getPath(), "")));
        assertEquals("1.0.0", Leer("C:/.apps/MiPrograma/Prog.exe"));
    }
}
