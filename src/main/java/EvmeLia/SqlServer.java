/*
 * Wraps SQL Server JDBC access built from host, database, user and password on port 1433. Every
 * connection, statement and result set it opens is kept in one of three vectors used as stacks.
 * getConnection, ExecuteQuery and ExecuteUpdate work on the newest connection, and setCloseLast
 * closes the newest result set. The constructor opens the first connection; if that fails the
 * error is logged and the stacks stay empty. Status goes to Actualizaciones.Log, and the close
 * errors and Print methods go to standard output.
 */
package EvmeLia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class SqlServer {
    private String Ip;
    private String Puerto;
    private String Database_Name;
    private String User;
    private String Password;
    private String TimeOut = "60";
    private String ConectionString;
    /**
     * lastElement throws NoSuchElementException on an empty vector, so callers need a successful
     * getNewConnection before using the newest-entry methods.
     */
    private Vector<Connection> VectorConexion = new Vector<>();
    private Vector<ResultSet> VectorResultSet = new Vector<>();
    private Vector<Statement> VectorStatement = new Vector<>();
    private String Version = "SQLSERVER v.0.0.1 última modificación 14/09/2021";
    
    /**
     * The port is set to 1433 here; setPuerto changes it only for later getNewConnection calls.
     */
    public SqlServer(String Ip, String Dbname, String DBUser, String DBPassword){
        try{
            this.Ip = Ip;
            this.Database_Name = Dbname;
            this.User = DBUser;
            this.Password = DBPassword;
            this.Puerto = "1433";    
            getNewConnection();
            Actualizaciones.Log.Write("new SqlServer", Ip);
            Actualizaciones.Log.Write("new SqlServer", getConnection().toString());
            Actualizaciones.Log.Write("new SqlServer", "Online.");
        }catch(SQLException e){
            Actualizaciones.Log.Write("new SqlServer", Ip);
            Actualizaciones.Log.Write("new SqlServer", "Error "+e.getMessage());
        }
    }
    
    public Connection getNewConnection() throws SQLException{
        this.ConectionString ="jdbc:sqlserver://"+this.Ip+":"+this.Puerto+";"+
        "database="+this.Database_Name+";"+
        "user="+this.User+";"+
        "password="+Password+";"+
        "loginTimeout="+this.TimeOut+";";
        VectorConexion.add(DriverManager.getConnection(ConectionString));
        VectorStatement.add(VectorConexion.lastElement().createStatement());
        return VectorConexion.lastElement();
    }
    
    /**
     * Returns the newest connection without checking that it is still open.
     */
    public Connection getConnection(){
        return VectorConexion.lastElement();
    }
    
    public Vector<Connection> getVectorConnection(){
        return VectorConexion;
    }

    /**
     * Closes connections first, then result sets, then statements; the first close that throws
     * stops the method and leaves the remaining entries in their vectors.
     */
    public boolean setCloseAll() throws SQLException{
        for(int i=0; i<VectorConexion.size(); i++)
            VectorConexion.get(i).close();
        VectorConexion.removeAllElements();

        for(int i=0; i<VectorResultSet.size(); i++)
            VectorResultSet.get(i).close();
        VectorResultSet.removeAllElements();

        for(int i=0; i<VectorStatement.size(); i++)
            VectorStatement.get(i).close();
        VectorStatement.removeAllElements();

        return true;
    }
    
    /**
     * Only result sets are affected; connections and statements stay open.
     */
    public boolean setCloseLast(){
       try{
           if(VectorResultSet.size() != 0){
               VectorResultSet.lastElement().close();
               VectorResultSet.removeElement(VectorResultSet.lastElement());
           }
           return true;
       }catch(Exception e){
           System.out.println("Error SQLSERVER setCloseLast(): "+e);
           return false;   
       }

    }
    
    /**
     * Closes the connection at Index, then pops the newest result set and newest statement
     * regardless of which connection created them.
     */
    private boolean setClose(int Index){
       try{
           VectorConexion.get(Index).close();
           VectorConexion.remove(Index);

           if( VectorResultSet.size() != 0){
           VectorResultSet.lastElement().close();
           VectorResultSet.remove(VectorResultSet.lastElement());
           }

           if( VectorStatement.size() != 0){
           VectorStatement.lastElement().close();
           VectorStatement.remove(VectorStatement.lastElement());
            }

           return true;
       }catch(Exception e){
           System.out.println("Error SQLSERVER setClose(Index): "+e);
           return false;   
       }

    }
    
    /**
     * Finds the connection with indexOf; one not in the vector gives -1, and get then throws.
     * Unlike setClose(int), errors propagate to the caller.
     */
    private boolean setClose(Connection Conexion) throws SQLException{
    
       VectorConexion.get(VectorConexion.indexOf(Conexion)).close();
       VectorConexion.remove(VectorConexion.indexOf(Conexion));

       if( VectorResultSet.size() != 0){
           VectorResultSet.lastElement().close();
           VectorResultSet.remove(VectorResultSet.lastElement());
       }

       if( VectorStatement.size() != 0){
           VectorStatement.lastElement().close();
           VectorStatement.remove(VectorStatement.lastElement());
       }

       return true;
    }

    public String getIp() {
        return Ip;
    }

    public void setIp(String Ip) {
        this.Ip = Ip;
    }

    public String getPuerto() {
        return Puerto;
    }

    public void setPuerto(String Puerto) {
        this.Puerto = Puerto;
    }

    public String getDatabase_Name() {
        return Database_Name;
    }

    public void setDatabase_Name(String Database_Name) {
        this.Database_Name = Database_Name;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String User) {
        this.User = User;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getTimeOut() {
        return TimeOut;
    }

    public void setTimeOut(String TimeOut) {
        this.TimeOut = TimeOut;
    }
    
    /**
     * Prints the settings with the password shown as asterisks.
     */
    public void getConfig(){
       System.out.println("\nSERVER CONFIG\nIP:"+Ip+"\nPUERTO:"+Puerto+"\nDATA BASE:"+Database_Name+
                          "\nUSER:"+User+"\nPASSWORD:****"+"\nTIME OUT:"+TimeOut);
    }
    
    /**
     * String.valueOf makes this print "null" if no connection string has been built yet.
     */
    public void getConectionString(){
        // The password is masked before printing
        System.out.println(String.valueOf(this.ConectionString).replace(";password="+Password+";", ";password=****;"));
    }
    
    /**
     * Each Print method lists its vector with indexes, or prints a total of 0 when the vector is
     * empty.
     */
    public void PrintConnection(){
        if(VectorConexion.size() != 0){
            System.out.println("CONEXIONES SQL SERVER ABIERTAS:");
            for(int i=0; i<VectorConexion.size(); i++)
                System.out.println(i+")"+VectorConexion.get(i).toString());
        }else{
            System.out.println("TOTAL CONEXIONES: "+ VectorConexion.size());     
        }    
    }
    
    public void PrintResulSet(){
        if(VectorResultSet.size() != 0){
            System.out.println("RESULTSET SQL SERVER ABIERTAS:");
            for(int i=0; i<VectorResultSet.size(); i++)
                System.out.println(i+")"+VectorResultSet.get(i).toString());
        }else{
            System.out.println("TOTAL RESULTSET: "+ VectorResultSet.size());     
        }    
    }
    
    public void PrintStatement(){
        if(VectorStatement.size() != 0){
            System.out.println("STATEMENT SQL SERVER ABIERTAS:");
            for(int i=0; i<VectorStatement.size(); i++)
                System.out.println(i+")"+VectorStatement.get(i).toString());
        }else{
            System.out.println("TOTAL STATEMENT: "+ VectorStatement.size());     
        }    
    }
        
    /**
     * Each query pushes a new statement and its result set onto the newest connection; they stay
     * open until setCloseLast, setClose or setCloseAll removes them.
     */
    public ResultSet ExecuteQuery(String Script) throws SQLException{

        VectorStatement.add(VectorConexion.lastElement().createStatement());
        VectorResultSet.add(VectorStatement.lastElement().executeQuery(Script));
        return VectorResultSet.lastElement();

    }
    
    /**
     * Unlike ExecuteQuery, the statement is closed by try-with-resources and never tracked; the
     * method returns the affected row count.
     */
    public int ExecuteUpdate(String Script) throws SQLException{
        
        try(Statement St = VectorConexion.lastElement().createStatement()){
            return St.executeUpdate(Script);
        }

    }

}
