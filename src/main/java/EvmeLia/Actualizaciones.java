/*
 * Checks a SQL Server database for newer versions of a program and of a separate updater
 * executable, and installs or launches them using JSON files on disk. The constructor sets things
 * up only after a successful ping, then schedules a timer task. That task registers the PC, makes
 * sure the updater's parameter file and executable exist (fetching them through
 * DescargarActualizador when not), and then queries the server first for the updater and then for
 * the program. Depending on the returned row, the code either clones a repository and moves a new
 * updater executable into place, shows an optional-update dialog, or writes ConfigUpdater.json,
 * starts the updater and exits. The static fields NombreActualizador, VersionActualizador,
 * Ejecutable_Actualizador and ConfigJson are shared and rewritten by several methods, so results
 * depend on the order the task calls them.
 */
package EvmeLia;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import views.Actualizacion_Disponible;

public class Actualizaciones {

    /**
     * These defaults hold only until getJsonParameter reads UpdaterParameter.json, which
     * overwrites all three static fields; the name and version are what the server is asked about
     * when checking the updater itself.
     */
    public static String NombreActualizador = "UpdaterJava";
    public static String Ejecutable_Actualizador = "Actualizador.exe";
    public static String VersionActualizador = "1.0.0";
    private SqlServer SQL;
    private Utils U = new Utils();
    private Timer Timer;
    private TimerTask Tarea;
    /**
     * Each query method replaces this with a new Vector and fills it from columns 3–7 of a result
     * row, so index 1 is the executable name and index 3 the new version; being static, a later
     * query discards what an earlier one stored.
     */
    public static Vector<String> ConfigJson;
    private String Programa;
    private String Version;
    private Actualizacion_Disponible Form;
    public static AppLog Log = new AppLog(".gitEvmeLia", true);
    

    /**
     * Fields are set and the task scheduled only when U.getPing() returns true; otherwise Form,
     * SQL and Timer stay null. Any exception during setup, including from the SqlServer
     * constructor, is only logged.
     */
    public Actualizaciones(String Programa, String Version, String DB_IP, String DB_NAME, String DB_USER, String DB_Password) {
        try {
            if (U.getPing()) {//si hay conexion a internet
                Form = new Actualizacion_Disponible();
                this.Programa = Programa;
                this.Version = Version;
                SQL = new SqlServer(DB_IP, DB_NAME, DB_USER, DB_Password);
                Timer = new Timer();
                HiloActualizacion();
            }
        } catch (Exception e) {
            Log.Write("new Actualizaciones", "Error " + e.getMessage());
        }
    }

    public void HiloActualizacion() {
        // The steps run in a fixed order: the parameter file is read before the executable check
        // so Ejecutable_Actualizador holds the name from disk rather than the default.
        Tarea = new TimerTask() {
            @Override
            public void run() {
                RegistrarPC();//se registra el pc
                // When the parameter file can't be read or parsed, the updater is fetched, which
                // may write a fresh UpdaterParameter, and the parse is retried so the static names
                // match it.
                if (getJsonParameter() == false) {//si no existe UpdaterParameter
                    DescargarActualizador();//se descarga el actualizador
                    getJsonParameter();
                }
                if(new File("C:/.apps/.gitJavaUpdater/"+ Ejecutable_Actualizador).exists() == false){//si no existe el ejecutable
                    DescargarActualizador();
                    getJsonParameter();
                }
                // The updater is checked before the program, so an updater replaced in this call
                // is the one a mandatory program update then launches.
                BuscarActualizaciones(NombreActualizador, VersionActualizador);//se busca la version actual del actualizador en el servidor
                BuscarActualizaciones(Programa, Version);//se busca la version actual del programa en el servidor
            }
        };
        // Delay 0 runs the check at once; the period of 1,000,000,000 ms is about 11.6 days (1e9 /
        // 86,400,000 ≈ 11.57), so within one session it seldom repeats.
        Timer.schedule(Tarea, 0, 1000000000);//se ejecuta cada "x" milisegundos.
    }

    /**
     * Sends four values from U to the stored procedure GNR_USP_SET_PC; no result is read back.
     */
    public void RegistrarPC() {//registra el pc en la base de datos
        try {
            PreparedStatement USP = SQL.getConnection().prepareStatement("{call GNR_USP_SET_PC(?,?,?,?)}");
            USP.setString(1, U.getMac());
            USP.setString(2, U.getIP());
            USP.setString(3, U.getPCUser());
            USP.setString(4, U.getPCName());
            USP.executeQuery();
        } catch (SQLException e) {
        }
        Log.Write("RegistrarPC", "Registrado en base de datos.");
    }

    /**
     * Calls GNR_USP_VAL_ACTUALIZACION with the MAC, name and version and acts on each returned row
     * by column 1. "2" with column 2 "1" replaces the updater executable; "1" reports a program
     * update, optional when column 2 is "0" and mandatory otherwise; rows with other values are
     * skipped. The parameters shadow the fields of the same name, so logs and dialog text use the
     * values passed in.
     */
    public void BuscarActualizaciones(String Programa, String Version){//busca la actualizaciones del programa en el servidor
        ConfigJson = new Vector<String>();
        try {
            PreparedStatement USP = SQL.getConnection().prepareStatement("{call GNR_USP_VAL_ACTUALIZACION(?,?,?)}");
            USP.setString(1, U.getMac());
            USP.setString(2, Programa);
            USP.setString(3, Version);
            ResultSet R = USP.executeQuery();
            while (R.next()) {
                if (R.getString(1).equals("2")) {
                    try {
                        Log.Write("BuscarActualizaciones", "Se ha encontrado una actualizacion para " + Ejecutable_Actualizador);
                        if(R.getString(2).equals("1")){
                            // Columns 3–7 are stored as folder, executable, old version, new
                            // version and git URL, the argument order of CreateJsonConfigApp.
                            ConfigJson.add(R.getString(3));
                            ConfigJson.add(R.getString(4));
                            ConfigJson.add(R.getString(5));
                            ConfigJson.add(R.getString(6));
                            ConfigJson.add(R.getString(7));
                            // The old file is removed before writing so ConfigUpdater.json holds
                            // only this row's data.
                            File Json = new File("C:/.apps/.gitEvmeLia/ConfigUpdater.json");
                            if (Json.exists()) {//si existe el Json
                                Json.delete();//se borra
                            }
                            CreateJsonConfigApp(ConfigJson.get(0), ConfigJson.get(1), ConfigJson.get(2), ConfigJson.get(3), ConfigJson.get(4), false);//se genera el Json
                            // Main.getJsonConfig reloads the file just written, and entries 6 and
                            // 3 of Main.JsonUpdater are then passed to Main.Clonar.
                            Main.getJsonConfig();//se lee el Json
                            try {
                                Log.Write("BuscarActualizaciones", "Clonando Repositorio..");
                                Log.Write("BuscarActualizaciones", Main.JsonUpdater.get(6).toString());
                                Log.Write("BuscarActualizaciones", Main.JsonUpdater.get(3).toString());
                                // Only when Main.Clonar returns true is the old updater deleted,
                                // the new executable moved out of the clone folder and
                                // UpdaterParameter rewritten; re-reading it updates the static
                                // name, version and executable.
                                if(Main.Clonar(Main.JsonUpdater.get(6).toString(), Main.JsonUpdater.get(3).toString())){//se clona el proyecto
                                    //BORRAR EL ACTUALIZADOR
                                    File Actualizador = new File("C:/.apps/.gitJavaUpdater/"+ConfigJson.get(1));
                                    if(Actualizador.exists()){
                                        Main.deleteFile(Actualizador);
                                    }
                                    //MOVER EL ACTUALIZADOR
                                    MoveFile("C:/.apps/.gitEvmeLia/.programas/.gitEvmeLia/", "C:/.apps/.gitJavaUpdater/", ConfigJson.get(1));
                                    // ConfigJson.get(3) is the new version and get(1) the
                                    // executable, so the following getJsonParameter sets
                                    // VersionActualizador to the server's version.
                                    CreateJsonUpdaterParameter(NombreActualizador, ConfigJson.get(3), ConfigJson.get(1));
                                    getJsonParameter();
                                }
                            } catch (Exception ex) {
                                Log.Write("BuscarActualizaciones", "Error "+ex.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        Log.Write("BuscarActualizaciones", "Error " + "Se Encontro Actualizacion para UpdaterJava pero sucedio el siguiente inconveniente "+e.getMessage());
                    }
                } else if (R.getString(1).equals("1")) {
                    ConfigJson.add(R.getString(3));
                    ConfigJson.add(R.getString(4));
                    ConfigJson.add(R.getString(5));
                    ConfigJson.add(R.getString(6));
                    ConfigJson.add(R.getString(7));
                    if (R.getString(2).equals("0")) {
                        Log.Write("BuscarActualizaciones", "Se ha encontrado una actualizacion para " + Programa);
                        // The dialog receives this Timer through a static field before it is
                        // shown.
                        Actualizacion_Disponible.Timer = Timer;
                        Form.setTitle(NombreActualizador +" "+ VersionActualizador);
                        Form.setIconImage(new ImageIcon(getClass().getResource("/img/descargando.png")).getImage());
                        Actualizacion_Disponible.EvmeLia_2.setText(NombreActualizador +" v."+VersionActualizador);
                        // Index 3 is the new version, e.g. for program "X" and version "2.0" the
                        // text reads "X v.2.0 disponible".
                        Actualizacion_Disponible.Mensaje1.setText(Programa+ " v."+ConfigJson.get(3)+" disponible");
                        Actualizacion_Disponible.Mensaje2.setText("¿Desea Actualizar?");
                        Form.setVisible(true);
                    } else {
                        Log.Write("BuscarActualizaciones", "Se ha encontrado una actualizacion obligatoria para " + Programa);
                        Log.Write("BuscarActualizaciones", ConfigJson.get(0));
                        Log.Write("BuscarActualizaciones", ConfigJson.get(1));
                        Log.Write("BuscarActualizaciones", ConfigJson.get(2));
                        Log.Write("BuscarActualizaciones", ConfigJson.get(3));
                        Log.Write("BuscarActualizaciones", ConfigJson.get(4));
                        File Json = new File("C:/.apps/.gitEvmeLia/ConfigUpdater.json");
                        if (Json.exists()) {//si existe el Json
                            Json.delete();//se borra
                        }
                        // Passing true sets the "Ejecutar" entry, unlike the false used when
                        // replacing the updater.
                        CreateJsonConfigApp(ConfigJson.get(0), ConfigJson.get(1), ConfigJson.get(2), ConfigJson.get(3), ConfigJson.get(4), true);//se genera el Json
                        Log.Write("BuscarActualizaciones", "Ejecutando " + Ejecutable_Actualizador +" "+ VersionActualizador);
                        // This program exits right after starting the updater; when the executable
                        // is missing it is fetched again instead and the program keeps running.
                        if(new File("C:/.apps/.gitJavaUpdater/"+Ejecutable_Actualizador).exists()){//si existe el Ejecutable
                            Main.EjecutarExe("C:/.apps/.gitJavaUpdater/"+Ejecutable_Actualizador);//se ejecuta el actualizador
                            System.exit(0);//se cierra este programa
                            Timer.cancel();
                        }else{//si no existe el Ejecutable
                            DescargarActualizador();//se reinstala
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Log.Write("BuscarActualizaciones", "Error " + e.getMessage());
        }
    }

    /**
     * Runs the same query as BuscarActualizaciones for NombreActualizador but sends the fixed
     * version "1.0.0" instead of VersionActualizador, and acts only on rows with column 1 "2" and
     * column 2 "1".
     */
    public void DescargarActualizador() {//descarga e instala el actualizador
        ConfigJson = new Vector<String>();
        try {
            PreparedStatement USP = SQL.getConnection().prepareStatement("{call GNR_USP_VAL_ACTUALIZACION(?,?,?)}");
            USP.setString(1, U.getMac());
            USP.setString(2, NombreActualizador);
            USP.setString(3, "1.0.0");
            ResultSet R = USP.executeQuery();
            while (R.next()) {
                if (R.getString(1).equals("2")) {
                    Log.Write("DescargarActualizador", "Se ha encontrado una actualizacion para " + NombreActualizador);
                    if(R.getString(2).equals("1")){
                        ConfigJson.add(R.getString(3));
                        ConfigJson.add(R.getString(4));
                        ConfigJson.add(R.getString(5));
                        ConfigJson.add(R.getString(6));
                        ConfigJson.add(R.getString(7));
                        File Json = new File("C:/.apps/.gitEvmeLia/ConfigUpdater.json");
                        if (Json.exists()) {//si existe el Json
                            Json.delete();//se borra
                        }
                        CreateJsonConfigApp(ConfigJson.get(0), ConfigJson.get(1), ConfigJson.get(2), ConfigJson.get(3), ConfigJson.get(4), false);//se genera el Json
                        Main.getJsonConfig();//se lee el Json

                        try {
                            Log.Write("DescargarActualizador", "Clonando Repositorio..");
                            Log.Write("DescargarActualizador", Main.JsonUpdater.get(6).toString());
                            Log.Write("DescargarActualizador", Main.JsonUpdater.get(3).toString());
                            // Unlike BuscarActualizaciones, no existing executable is deleted
                            // first and the parameters are not re-read here; MoveFile's
                            // REPLACE_EXISTING overwrites a file of the same name, and the timer
                            // task calls getJsonParameter afterwards.
                            if(Main.Clonar(Main.JsonUpdater.get(6).toString(), Main.JsonUpdater.get(3).toString())){//se clona el proyecto
                                MoveFile("C:/.apps/.gitEvmeLia/.programas/.gitEvmeLia/", "C:/.apps/.gitJavaUpdater/", ConfigJson.get(1));
                                CreateJsonUpdaterParameter(NombreActualizador, ConfigJson.get(3), ConfigJson.get(1));
                            }
                        } catch (Exception ex) {
                            Log.Write("DescargarActualizador", ex.getMessage());
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Log.Write("DescargarActualizador", "Error " + e.getMessage());
        }
    }
    
    /**
     * Records a download through GNR_USP_SET_BITACORA_DESCARGAS with the MAC, this instance's
     * program and version, two calls to U.getSQLFechaHora(), true and an empty string; returned
     * rows are handled as in DescargarActualizador, under the same log tags.
     */
    public void SendHistorialDescarga() {
        ConfigJson = new Vector<String>();
        try {
            PreparedStatement USP = SQL.getConnection().prepareStatement("{call GNR_USP_SET_BITACORA_DESCARGAS(?,?,?,?,?,?,?)}");
            USP.setString(1, U.getMac());
            USP.setString(2, Programa);
            USP.setString(3, Version);
            USP.setString(4, U.getSQLFechaHora());
            USP.setString(5, U.getSQLFechaHora());
            USP.setBoolean(6, true);
            USP.setString(7, "");
            ResultSet R = USP.executeQuery();
            while (R.next()) {
                if (R.getString(1).equals("2")) {
                    Log.Write("DescargarActualizador", "Se ha encontrado una actualizacion para " + NombreActualizador);
                    if(R.getString(2).equals("1")){
                        ConfigJson.add(R.getString(3));
                        ConfigJson.add(R.getString(4));
                        ConfigJson.add(R.getString(5));
                        ConfigJson.add(R.getString(6));
                        ConfigJson.add(R.getString(7));
                        File Json = new File("C:/.apps/.gitEvmeLia/ConfigUpdater.json");
                        if (Json.exists()) {//si existe el Json
                            Json.delete();//se borra
                        }
                        CreateJsonConfigApp(ConfigJson.get(0), ConfigJson.get(1), ConfigJson.get(2), ConfigJson.get(3), ConfigJson.get(4), false);//se genera el Json
                        Main.getJsonConfig();//se lee el Json

                        try {
                            Log.Write("DescargarActualizador", "Clonando Repositorio..");
                            Log.Write("DescargarActualizador", Main.JsonUpdater.get(6).toString());
                            Log.Write("DescargarActualizador", Main.JsonUpdater.get(3).toString());
                            if(Main.Clonar(Main.JsonUpdater.get(6).toString(), Main.JsonUpdater.get(3).toString())){//se clona el proyecto
                                MoveFile("C:/.apps/.gitEvmeLia/.programas/.gitEvmeLia/", "C:/.apps/.gitJavaUpdater/", ConfigJson.get(1));
                                CreateJsonUpdaterParameter(NombreActualizador, ConfigJson.get(3), ConfigJson.get(1));
                                // Here ConfigUpdater.json is also removed after a successful clone
                                // and move, so no config file is left behind.
                                if (Json.exists()) {//si existe el Json
                                    Json.delete();//se borra
                                }
                            }
                        } catch (Exception ex) {
                            Log.Write("DescargarActualizador", ex.getMessage());
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Log.Write("DescargarActualizador", "Error " + e.getMessage());
        }
    }

    /**
     * Builds one "Actualizar" object with the folder, both versions, git URL, run flag and three
     * paths derived from the folder; e.g. folder "App" and executable "App.exe" give RutaInstalar
     * "C:/.apps/App", RutaDescarga "C:/.apps/.gitEvmeLia/.programas/App" and RutaEjecutar
     * "C:/.apps/App/App.exe". Errors are logged and reported as false instead of thrown.
     */
    public static boolean CreateJsonConfigApp(String CarpetaPrograma, String Ejecutable, String Version_Anterior, String Nueva_Version, String UrlGit, boolean EjecutarAlFinalizar) {//genera un Json con informacion de la actualizacion
        try {
            JSONObject Config = new JSONObject();
            JSONObject Config2 = new JSONObject();
            Config2.put("Programa", CarpetaPrograma);
            Config2.put("Anterior version", Version_Anterior);
            Config2.put("Nueva version", Nueva_Version);
            Config2.put("UrlGit", UrlGit);
            Config2.put("Ejecutar", EjecutarAlFinalizar);
            Config2.put("RutaInstalar", "C:/.apps/"+CarpetaPrograma);
            Config2.put("RutaDescarga", "C:/.apps/.gitEvmeLia/.programas/"+CarpetaPrograma);
            Config2.put("RutaEjecutar", "C:/.apps/"+CarpetaPrograma+"/"+Ejecutable);
            Config.put("Actualizar", Config2);
            JsonClass Jason = new JsonClass("C:/.apps/.gitEvmeLia/","ConfigUpdater");
            Jason.Save(Config.toJSONString());
            Log.Write("CreateJsonConfigApp", "Se ha Creado un Json para " + Ejecutable);
            return true;
        } catch (Exception e) {
            Log.Write("CreateJsonConfigApp", "Error " + e);
            return false;
        }       
    }
    
    /**
     * Writes {"Parametros":{Programa, Version, Ejecutable}} to the user's AppData/LocalLow/Temp
     * folder, the file getJsonParameter reads back; errors give false.
     */
    public static boolean CreateJsonUpdaterParameter(String Programa, String Version, String Ejecutable) {//genera un Json con los parametros del actualizador
        try {
            JSONObject Config = new JSONObject();
            JSONObject Config2 = new JSONObject();
            Config2.put("Programa", Programa);
            Config2.put("Version", Version);
            Config2.put("Ejecutable", Ejecutable);
            Config.put("Parametros", Config2);
            // The path is built from the user.name property, e.g. user "user1" gives
            // C:/Users/user1/AppData/LocalLow/Temp/.
            AppLog.Create_Carpet("C:/Users/" + System.getProperty("user.name") + "/AppData/LocalLow/Temp/");
            JsonClass Jason = new JsonClass("C:/Users/" + System.getProperty("user.name") + "/AppData/LocalLow/Temp/", "UpdaterParameter");
            Jason.Save(Config.toJSONString());
            Log.Write("CreateJsonUpdaterParameter", "UpdaterParameter Creado Correctamente.");
            return true;
        } catch (Exception e) {
            Log.Write("CreateJsonUpdaterParameter", "Error " + e);
            return false;
        }       
    }

    /**
     * Folder and file are joined with "/", so callers' trailing slashes give a doubled slash,
     * which Paths.get on Windows collapses. REPLACE_EXISTING overwrites the destination; a missing
     * source or any other IOException is logged and returns false.
     */
    public boolean MoveFile(String RutaOrigen, String RutaDestino, String Archivo) {
        try {
            Log.Write("MoveFile", "Iniciando a mover archivo.");            
            Log.Write("MoveFile", RutaOrigen);
            Log.Write("MoveFile", RutaDestino);
            Log.Write("MoveFile", Archivo);
            AppLog.Create_Carpet(RutaDestino);
            Path Origen = Paths.get(RutaOrigen+"/"+Archivo);
            Path Destino = Paths.get(RutaDestino+"/"+Archivo);
            Files.move(Origen, Destino, StandardCopyOption.REPLACE_EXISTING);
            Log.Write("MoveFile", "Archivo movido exitosamente.");
            return true;
        } catch (IOException ex) {
            Log.Write("MoveFile", "Error " +ex.getMessage());
            return false;
        }
    }
    
    /**
     * Reads UpdaterParameter.json and copies its "Parametros" values into the three static updater
     * fields. Any failure, such as a missing file, a parse error or a missing key (toString on
     * null), returns false; fields assigned before the failure keep their new values.
     */
    public static boolean getJsonParameter() {//extrae datos del Json
        JSONParser parser = new JSONParser();
        
        try{
            Object Json = parser.parse(new FileReader("C:/Users/" + System.getProperty("user.name") + "/AppData/LocalLow/Temp/UpdaterParameter.json"));
            
            JSONObject JsonObjeto = (JSONObject) Json;
            
            JSONObject Data = (JSONObject) JsonObjeto.get("Parametros");
            
            NombreActualizador = Data.get("Programa").toString();
            VersionActualizador = Data.get("Version").toString();
            Ejecutable_Actualizador = Data.get("Ejecutable").toString();
            Log.Write("getJsonParameter", "NombreActualizador: " +NombreActualizador);
            Log.Write("getJsonParameter", "VersionActualizador: " +VersionActualizador);
            Log.Write("getJsonParameter", "Ejecutable_Actualizador: " +Ejecutable_Actualizador);
            return true;
        }catch(Exception e){
            Log.Write("getJsonParameter", "Error " +e.getMessage());
            return false;
        }
    }
        
}
