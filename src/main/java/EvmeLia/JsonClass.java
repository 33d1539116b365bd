/*
 * Extends the json-simple JSONObject with a folder and base name, so callers can write a string to
 * folder/name.json, with I/O errors logged rather than thrown.
 */
package EvmeLia;

import java.io.FileWriter;
import java.io.IOException;

import org.json.simple.JSONObject;

public class JsonClass extends JSONObject{
    
    private String URLsave;
    private String JSONName;

    public JsonClass(String URLsave, String Nombre) {
        this.URLsave = URLsave;
        this.JSONName = Nombre;
    }
    
    /**
     * Writes the given string, not this object's own entries.
     */
    public void Save(String toJSONString) {
        try {
            // FileWriter replaces any existing file at this path.
            FileWriter file = new FileWriter(URLsave+"/"+JSONName+".json");
            file.write(toJSONString);
            file.flush();
            file.close();
        } catch (IOException e) {
            Actualizaciones.Log.Write("JsonClass Save()", "Error "+e.getMessage());
        }
    }
    
}
