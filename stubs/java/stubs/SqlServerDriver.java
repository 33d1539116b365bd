/*
 * Stand-in for Microsoft SQL Server's JDBC driver, on the test and run classpath only (not in the jar).
 * Takes the jdbc:sqlserver: URLs that EvmeLia.SqlServer builds (database, user and password) and hands
 * every call on to the MariaDB of this machine through mariadb-java-client, whatever host the URL names:
 * host and port come from the system property mariadb.host (default localhost:3306).
 * The database, its tables and the GNR_USP_* procedures are made by stubs/sqlserver.sql.
 */
package stubs;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SqlServerDriver implements Driver {

    static {
        try {
            DriverManager.registerDriver(new SqlServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:sqlserver:");
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        Properties Datos = new Properties();
        for (String Parte : url.split(";")) {
            int i = Parte.indexOf('=');
            // Keys are matched with their case here, unlike the Microsoft driver, where property
            // names are case-insensitive.
            if (i > 0)
                Datos.setProperty(Parte.substring(0, i), Parte.substring(i + 1));
        }
        Properties Usuario = new Properties();
        Usuario.setProperty("user", Datos.getProperty("user", ""));
        Usuario.setProperty("password", Datos.getProperty("password", ""));
        return new org.mariadb.jdbc.Driver().connect("jdbc:mariadb://" + System.getProperty("mariadb.host", "localhost:3306")
                + "/" + Datos.getProperty("database", ""), Usuario);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
