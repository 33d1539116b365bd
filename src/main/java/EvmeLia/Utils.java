/*
 * Gathers small facts about the host machine and the clock, returning false or an empty string
 * instead of throwing when a lookup fails.
 */
package EvmeLia;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class Utils {
    
    public boolean getPing() {//ping.host: el servidor que se consulta
        try {
            return InetAddress.getByName(System.getProperty("ping.host", "www.google.com")).isReachable(3000);
        } catch (Exception e) {
            return false;
        }
    }
    
    public String getMac() {
        try {
            // Returns the first interface that reports a non-empty hardware address as
            // hyphen-separated two-digit uppercase hex; for example, bytes 0x0A and 0xFF give
            // 0A-FF.
            for (NetworkInterface Red : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] Mac = Red.getHardwareAddress();
                if (Mac != null && Mac.length > 0) {
                    StringBuilder Texto = new StringBuilder();
                    for (int i = 0; i < Mac.length; i++)
                        Texto.append(String.format("%02X%s", Mac[i], (i < Mac.length - 1) ? "-" : ""));
                    return Texto.toString();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
    
    public String getIP() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
    
    public String getPCUser() {
        return System.getProperty("user.name");
    }
    
    public String getPCName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "";
        }
    }
    
    /**
     * Uses the same pattern as the AppLog line timestamp, in local time.
     */
    public String getSQLFechaHora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
