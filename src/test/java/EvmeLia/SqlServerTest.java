/*
 * Tests the SqlServer helper through BD, which Prueba connects and empties before each test and
 * closes after it. The tests cover update counts and queries, a stored procedure call, closing the
 * last result and all connections, printing with the password masked, and new connections that
 * follow the current database name.
 */
package EvmeLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/** The database helper, through the stand-in for SQL Server. */
public class SqlServerTest extends Prueba {

    @Test
    public void ScriptsYProcedimientos() throws Exception {
        assertEquals(1, BD.ExecuteUpdate("INSERT INTO Novedades VALUES ('MiPrograma', '2.0.0', 'Notas')"));
        assertEquals("Notas", Consulta("SELECT Novedades FROM Novedades WHERE Version = '2.0.0'"));
        // JDBC call escape with two parameters, program and version. The first column of its row
        // holds the notes.
        PreparedStatement USP = BD.getConnection().prepareStatement("{call GNR_USP_GET_NOVEDADES(?,?)}");
        USP.setString(1, "MiPrograma");
        USP.setString(2, "2.0.0");
        ResultSet R = USP.executeQuery();
        assertTrue(R.next());
        assertEquals("Notas", R.getString(1));
    }

    @Test
    public void Cerrar() throws Exception {
        Connection Primera = BD.getConnection();
        Connection Segunda = BD.getNewConnection();
        ResultSet R = BD.ExecuteQuery("SELECT 1");
        // The last object opened is R, so closing the last one closes that result set.
        assertTrue(BD.setCloseLast());
        assertTrue(R.isClosed());
        assertTrue(BD.setCloseAll());
        assertTrue(Primera.isClosed() && Segunda.isClosed());
        // Closing everything also empties the list of tracked connections.
        assertTrue(BD.getVectorConnection().isEmpty());
    }

    @Test
    public void ImprimirSinContrasena() throws Exception {
        PrintStream Consola = System.out;
        ByteArrayOutputStream Texto = new ByteArrayOutputStream();
        // Output is captured in UTF-8 with autoflush. The finally block restores the console even
        // if a print call throws.
        System.setOut(new PrintStream(Texto, true, "UTF-8"));
        try {
            BD.getConfig();
            BD.getConectionString();
            BD.PrintConnection();
            BD.PrintResulSet();
            BD.PrintStatement();
        } finally {
            System.setOut(Consola);
        }
        String Impreso = Texto.toString("UTF-8");
        assertFalse(Impreso.contains("YOUR_DB_PASSWORD"));
        // The password is shown as **** both in the printed settings and in the connection string.
        assertTrue(Impreso.contains("PASSWORD:****") && Impreso.contains(";password=****;"));
        // Open connections and statements are listed numbered from 0, and the count of result sets
        // is zero because none is open.
        assertTrue(Impreso.contains("CONEXIONES SQL SERVER ABIERTAS:\n0)") && Impreso.contains("TOTAL RESULTSET: 0")
                && Impreso.contains("STATEMENT SQL SERVER ABIERTAS:\n0)"));
    }

    @Test
    public void NuevaConexionConLosDatosDeCadaServidor() throws Exception {
        // A second helper on another database. Terminar only closes BD, so this one is closed at
        // the end of the test.
        SqlServer Otro = new SqlServer("localhost", "information_schema", "Developer", "YOUR_DB_PASSWORD");
        assertEquals("Desarrollo", BD.getNewConnection().getCatalog());
        // After the name is changed, a new connection opens that database, so getNewConnection
        // reads the current fields rather than a fixed URL.
        BD.setDatabase_Name("information_schema");
        assertEquals("information_schema", BD.getNewConnection().getCatalog());
        Otro.setCloseAll();
    }
}
