package EvmeLia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Runs a part of the program in a child JVM, as its users run it: "Main" starts the updater, after writing
 * ConfigUpdater.json with CreateJsonConfigApp when the six fields follow; "Cliente" is a client
 * program that creates Actualizaciones, and "Historial" one that also sends its download log.
 * Prints each window it sees with its texts, and clicks the button named by the property "clic".
 */
public class Lanzador {

    public static void main(String[] args) {
        // A daemon thread, so this endless loop does not keep the JVM alive once the program's own
        // threads end.
        Thread Vigia = new Thread(Lanzador::Vigilar);
        Vigia.setDaemon(true);
        Vigia.start();
        if (args[0].equals("Main")) {
            // When any field is given, all six must follow, as args[1] to args[6].
            if (args.length > 1)
                Actualizaciones.CreateJsonConfigApp(args[1], args[2], args[3], args[4], args[5], Boolean.parseBoolean(args[6]));
            Main.main(new String[0]);
        } else {
            Actualizaciones Cliente = new Actualizaciones("MiPrograma", "1.0.0", "localhost", "Desarrollo", "Developer", "YOUR_DB_PASSWORD");
            if (args[0].equals("Historial"))
                Cliente.SendHistorialDescarga();
        }
    }

    private static void Vigilar() {
        Map<Window, String> Vistas = new HashMap<>();
        while (true) {
            for (Window Ventana : Window.getWindows()) {
                if (!Ventana.isShowing())
                    continue;
                String Titulo = Ventana instanceof Frame ? ((Frame) Ventana).getTitle() : ((Dialog) Ventana).getTitle();
                if (Titulo == null) // a window still being built has no title yet
                    continue;
                StringBuilder Texto = new StringBuilder(Titulo);
                Map<String, AbstractButton> Botones = new HashMap<>();
                Recorrer(Ventana, Texto, Botones);
                // put returns the text seen before. A window is printed, and its button clicked,
                // only when its texts change, not on every 100 ms pass.
                if (!Texto.toString().equals(Vistas.put(Ventana, Texto.toString()))) {
                    System.out.println("VENTANA " + Texto);
                    // The click is posted to the event thread because Swing components are meant
                    // to be used there.
                    AbstractButton Boton = Botones.get(System.getProperty("clic", ""));
                    if (Boton != null)
                        SwingUtilities.invokeLater(Boton::doClick);
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the watcher.
                return;
            }
        }
    }

    private static void Recorrer(Container Padre, StringBuilder Texto, Map<String, AbstractButton> Botones) {
        for (Component Hijo : Padre.getComponents()) {
            if (Hijo instanceof JLabel)
                Texto.append(" | ").append(((JLabel) Hijo).getText());
            if (Hijo instanceof JTextComponent)
                Texto.append(" | ").append(((JTextComponent) Hijo).getText());
            if (Hijo instanceof AbstractButton)
                Botones.put(((AbstractButton) Hijo).getText(), (AbstractButton) Hijo);
            // Every Swing component is a Container, so labels and buttons inside nested panels are
            // also reached.
            if (Hijo instanceof Container)
                Recorrer((Container) Hijo, Texto, Botones);
        }
    }
}
