package EvmeLia;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The updater program, EvmeLia.Main, started in a child JVM as users start it. */
public class MainTest extends Prueba {

    @Test
    public void P1_SinInternet() throws Exception {
        Lanzar("sin-red.invalid", "", "Main");
        Esperar(() -> Espera("VENTANA Sin Internet"));
        assertTrue(Leer("C:/.apps/.gitEvmeLia/Log.txt").contains("Error se ha perdido la conexion a Internet."));
    }

    @Test
    public void P2_ArchivoNoEncontrado() throws Exception {
        Lanzar("localhost", "", "Main");
        Esperar(() -> Espera("VENTANA Archivo no encontrado"));
        assertTrue(Leer("C:/.apps/.gitEvmeLia/Log.txt").contains("El archivo ConfigUpdater.json no ha sido encontrado."));
    }
}
