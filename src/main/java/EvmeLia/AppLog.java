/*
 * Writes timestamped log lines to Log.txt under a per-application folder below C:/.apps/, and also
 * prints each line to standard output when Consola is set.
 */
package EvmeLia;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLog {
    
    private String Carpeta;
    private boolean Consola;

    public AppLog(String Carpeta, boolean Consola) {
        this.Carpeta = "C:/.apps/" + Carpeta + "/";
        this.Consola = Consola;
    }
    
    /**
     * Synchronized so that concurrent calls on one instance append whole lines in turn; each line
     * is the date-time, then the bracketed title, then the message.
     */
    public synchronized void Write(String Titulo, String Mensaje) {
        String Linea = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + Titulo + "] " + Mensaje;
        if(Consola)
            System.out.println(Linea);
        try {
            Create_Carpet(Carpeta);
            FileWriter file = new FileWriter(Carpeta + "Log.txt", true);
            file.write(Linea + System.lineSeparator());
            file.close();
        } catch (IOException e) {
            System.out.println("Error AppLog Write(): " + e.getMessage());
        }
    }
    
    public static boolean Create_Carpet(String Ruta) {
        return new File(Ruta).mkdirs();
    }
}
