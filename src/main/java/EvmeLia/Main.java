/*
 * Runs a one-shot updater: if a ping succeeds, it reads a local JSON config into the positional
 * vector JsonUpdater, clones a git repository into the download path, and copies that tree into
 * the install path. It can then launch an executable, and it records the outcome in SQL Server
 * through a stored procedure. Historial is the shared report row: Start fills it, EnviarReporte
 * sends it, and getNovedades reads the program and version from it. getJsonConfig must run before
 * anything reads JsonUpdater, and SQL must be built before the report or the release-notes lookup.
 */
package EvmeLia;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import views.ArchivoNoEncontrado;
import views.Novedades;
import views.SinInternet;
import views.Splash;

public class Main {    
    /**
     * Config values by position, filled by getJsonConfig: 0 program, 1 previous version, 2 new
     * version, 3 git URL, 4 run-after flag, 5 install path, 6 download path, 7 executable path.
     * Start casts slot 4 to boolean, so the JSON must hold a boolean there.
     */
    public static Vector<Object> JsonUpdater;
    public static Timer Timer = new Timer();
    public static TimerTask Tarea;
    public static Vector<String> msg_wait = new Vector<>();
    /**
     * Report row by position: 0 MAC, 1 program, 2 new version, 3 time before cloning, 4 time after
     * copying, 5 success flag, 6 accumulated error text.
     */
    private static Vector<Object> Historial = new Vector<>();
    public static int cm = 0;
    public static boolean clonar;
    public static Splash Splash;
    public static GitControl gc;
    public static AppLog Log = new AppLog(".gitEvmeLia", true);
    private static SqlServer SQL;
    private static Utils U = new Utils();
    private static SinInternet SinInternet = new SinInternet();
    private static ArchivoNoEncontrado ArchivoNoEncontrado = new ArchivoNoEncontrado();
    public static Novedades Nove = new Novedades();

    public static void main(String[] args) {
        Start();
    }
    
    /**
     * Only reports the problem: the dialog is shown and logged, but execution continues and
     * getJsonConfig then fails on the same path.
     */
    public static void ValidarArchivos(){
        if(!(new File("C:/.apps/.gitEvmeLia/ConfigUpdater.json").exists())){
            Log.Write("Validar_Red_y_Archivos", "El archivo ConfigUpdater.json no ha sido encontrado.");
            ArchivoNoEncontrado.setVisible(true);
        }
    }
    
    public static void Start(){
        if(U.getPing()){
            try{
                 Actualizaciones.getJsonParameter();
                 getJsonConfig();
                 // If the configured program name equals the log directory name, the run is
                 // abandoned with a retry message and the process exits.
                 if(JsonUpdater.get(0).equals(".gitEvmeLia")){
                    JOptionPane.showMessageDialog(null, "No se pudo Ejecutar el Programa Intenta Nuevamente.");
                    System.exit(0);
                 }

                 // The seven slots must exist before set() can be used. They start as empty
                 // strings, so a skipped step, such as a failed copy, leaves an empty value in the
                 // report.
                 Historial.add(0, "");
                 Historial.add(1, "");
                 Historial.add(2, "");
                 Historial.add(3, "");
                 Historial.add(4, "");
                 Historial.add(5, "");
                 Historial.add(6, "");

                 Historial.set(0, U.getMac());
                 Historial.set(1, JsonUpdater.get(0).toString());
                 Historial.set(2, JsonUpdater.get(2).toString());              
                 SQL = new SqlServer("db-server.example", "Desarrollo", "Developer", "YOUR_DB_PASSWORD");

                 Splash = new Splash();
                 Historial.set(3, U.getSQLFechaHora());
                 // A failed clone only adds text to slot 6; the copy still runs and fails on its
                 // own if the download folder is absent.
                 if(!Clonar(JsonUpdater.get(6).toString(), JsonUpdater.get(3).toString())){
                     Historial.set(6, Historial.get(6) + "Error al Clonar el repositorio.\n");
                 }

                 // Connectivity is checked again after cloning; if it is lost, no report is sent
                 // and the no-internet window replaces the splash.
                 if(U.getPing()){ 
                     if(CopyFile(JsonUpdater.get(5).toString(), JsonUpdater.get(6).toString())){
                         Historial.set(4, U.getSQLFechaHora());
                     }else{
                         Historial.set(6, Historial.get(6) + "Error al Copiar el repositorio.\n");
                     }

                     // Index 5 is the success flag, index 6 the accumulated error text
                     if(!Historial.get(6).toString().isEmpty()){
                         Historial.set(5, false);
                     }else{
                         Historial.set(5, true);
                     }

                     // When the config asks to run the program, the splash closes first and the
                     // executable is launched without waiting for it.
                     if((boolean)JsonUpdater.get(4)){
                        Splash.dispose();
                        EjecutarExe(JsonUpdater.get(7).toString());
                     }

                     // The report and release notes are skipped while the missing-config window is
                     // open.
                     if(!ArchivoNoEncontrado.isVisible()){
                         EnviarReporte();
                         Log.Write("UpdaterJava", "Ha Finalizado.");
                         
                         // With no release notes the process exits here; otherwise it stays alive
                         // for the Novedades window and only the timer is cancelled.
                         if(!getNovedades())
                             System.exit(0);
                         
                         Timer.cancel();
                     }
                 }else{
                     Log.Write("Validar_Red_y_Archivos", "Error se ha perdido la conexion a Internet.");
                     Log.Write("Validar_Red_y_Archivos", "Error al Clonar el repositorio.");
                     Splash.setVisible(false);
                     SinInternet.setVisible(true);
                 }
                 
            }catch(Exception e){
                 // Any exception, for example a null program name from an incomplete config, ends
                 // the process unless the missing-file window is showing.
                 if(!ArchivoNoEncontrado.isVisible()){
                    Log.Write("UpdaterJava", "Ha Finalizado.");
                    Timer.cancel();
                    System.exit(0);
                 }
            }
        }else{
            SinInternet.setVisible(true);
            Log.Write("Start", "Error se ha perdido la conexion a Internet.");
        }
    }
       
    /**
     * Recursive: an existing folder is deleted and the method calls itself once the folder is
     * gone, so true means a fresh clone was made. If deletion leaves anything behind, it returns
     * false without cloning.
     */
    public static boolean Clonar(String RutaDescarga, String UrlGit){
        if(!(new File(RutaDescarga).exists())){
            Log.Write("Clonar", "Descargando...");
            Log.Write("Clonar", UrlGit);
            try{
                GitControl gc = new GitControl(RutaDescarga, UrlGit);
                gc.cloneRepo();
                Log.Write("Clonar", "La Clonacion ha Finalizado.");
                return true;
            }catch(Exception e){
                Log.Write("Clonar", "Error al Clonar el Repositorio "+e.getMessage());
                return false;
            }
        }else{
            Log.Write("Clonar", "El repositorio ya existe y se intentara clonar nuevamente.");
            Log.Write("Clonar", RutaDescarga);
            deleteFile(new File(RutaDescarga));
            return !(new File(RutaDescarga).exists()) && Clonar(RutaDescarga, UrlGit);
        }
    }   
    
    /**
     * Argument order is install path first, then download path, matching the call in Start. Any
     * exception, such as a missing download folder, is logged and turns into false.
     */
    public static boolean CopyFile(String RutaInstalar, String RutaDescarga){
        try{
            msg_wait.set(0, "Actualizando");
            msg_wait.set(1, "Actualizando.");
            msg_wait.set(2, "Actualizando..");
            msg_wait.set(3, "Actualizando...");
            Splash.Actualizando();

            if(!(new File(RutaDescarga).exists())) throw new IOException("No existe "+RutaDescarga);
            // The install folder is created if needed and then removed with all its contents by
            // deleteFile before the copy runs.
            if(new File(RutaInstalar).mkdirs());
            deleteFile(new File(RutaInstalar));
            CopyDirectories.copy(RutaDescarga, RutaInstalar);
            return true;
        }catch(Exception e){
            Log.Write("CopyFile", e.getMessage());
            return false;
        }
    }

    /**
     * Depth-first: children are removed before their directory, because File.delete fails on a
     * non-empty directory. Each failed delete is logged and the walk goes on; a null listFiles
     * result ends in the catch.
     */
    public static void deleteFile(File element) { 
        try{
            if (element.isDirectory()) {
                for (File sub : element.listFiles()) {
                    deleteFile(sub);
                }
            }
            String Path = element.getPath();
            if (element.delete()) {
               Log.Write("deleteFile", Path);
            } else {
               Log.Write("deleteFile", "Error "+Path);
            }

        }catch(Exception e){
            Log.Write("deleteFile", "Error "+e.getMessage());
        }
    }
    
    /**
     * Runtime.exec starts the process and returns at once; only a launch failure is caught, and it
     * is logged with the path.
     */
    public static void EjecutarExe(String RutaEjecutar){
        try{
            Runtime runTime = Runtime.getRuntime();
            Log.Write("EjecutarExe", "Se Ejecutara un programa");
            runTime.exec(RutaEjecutar);
            Log.Write("EjecutarExe", "Iniciando Programa "+RutaEjecutar);
        }catch (IOException e) {
            Log.Write("EjecutarExe", RutaEjecutar);
            Log.Write("EjecutarExe", e.getMessage());
        }  
    }
    
    /**
     * Returns true only when the file parses. A missing key stores null in its slot rather than
     * failing; on an exception JsonUpdater stays empty and the config folder is created.
     */
    public static boolean getJsonConfig(){
        ValidarArchivos();
        JsonUpdater = new Vector<>();
        JSONParser parser = new JSONParser();
        try{
            FileReader Archivo = new FileReader("C:/.apps/.gitEvmeLia/ConfigUpdater.json");
            Object Json = parser.parse(Archivo);
            JSONObject JsonObjeto = (JSONObject) Json;   
            // Only the Actualizar object is read; if it is missing, Data is null and the first get
            // throws into the catch.
            JSONObject Data = (JSONObject)JsonObjeto.get("Actualizar");
            JsonUpdater.add(0, Data.get("Programa"));
            JsonUpdater.add(1, Data.get("Anterior version"));
            JsonUpdater.add(2, Data.get("Nueva version"));
            JsonUpdater.add(3, Data.get("UrlGit"));
            JsonUpdater.add(4, Data.get("Ejecutar"));
            JsonUpdater.add(5, Data.get("RutaInstalar"));
            JsonUpdater.add(6, Data.get("RutaDescarga"));
            JsonUpdater.add(7, Data.get("RutaEjecutar"));
            Archivo.close(); 
            return true;                   
        }catch(Exception e){
            Log.Write("getJsonConfig", e.getMessage());
            File C = new File("C:/.apps/.gitEvmeLia");
            if(C.mkdirs());
            return false;
        } 
    }
    
    /**
     * Sends the seven Historial slots in order to the stored procedure. Slot 5 must already hold a
     * Boolean, which Start sets before calling this. SQL errors are logged and do not stop the
     * caller.
     */
    public static void EnviarReporte(){
        try{
            PreparedStatement USP = SQL.getConnection().prepareStatement("{call GNR_USP_SET_BITACORA_DESCARGAS(?,?,?,?,?,?,?)}");
            USP.setString(1, Historial.get(0).toString());
            USP.setString(2, Historial.get(1).toString());
            USP.setString(3, Historial.get(2).toString());
            USP.setString(4, Historial.get(3).toString());
            USP.setString(5, Historial.get(4).toString());
            USP.setBoolean(6, (boolean) Historial.get(5));
            USP.setString(7, Historial.get(6).toString());
            USP.executeQuery();
            Log.Write("EnviarReporte", "Reporte de Bitacora Enviada");
        }catch(SQLException e){
            Log.Write("EnviarReporte", "Error "+e.getMessage());
        }
    }
    
    /**
     * Looks up release notes for the program and new version. The first row whose first column is
     * non-empty fills the Novedades window, hides the splash and returns true. No rows, only empty
     * text, or an SQL error give false, which makes Start exit.
     */
    public static boolean getNovedades(){
        try{
            PreparedStatement USP = SQL.getConnection().prepareStatement("{call GNR_USP_GET_NOVEDADES(?,?)}");
            USP.setString(1, Historial.get(1).toString());
            USP.setString(2, Historial.get(2).toString());
            ResultSet R = USP.executeQuery();
            while(R.next()){
                if(!R.getString(1).isEmpty()){
                    Novedades.App.setText(Historial.get(1).toString());
                    Novedades.Version.setText("Nueva versión "+Historial.get(2).toString());
                    Novedades.Area.setText(R.getString(1));
                    Splash.setVisible(false);
                    Nove.setVisible(true);
                    Log.Write("getNovedades", "Se Encontraron novedades.");
                    return true;
                }
            }
            
        }catch(SQLException e){
            Log.Write("getNovedades", "Error "+e.getMessage());
        }
        
        return false;
    }
}
