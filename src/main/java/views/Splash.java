/*
 * Shows an undecorated, non-closable splash whose label cycles through four Descargando frames,
 * driven by Main's shared Timer, task, index cm and message list.
 */
package views;

import java.util.TimerTask;

import EvmeLia.Main;

public class Splash extends javax.swing.JFrame {

    public Splash() {
        initComponents();
        Main.msg_wait.add("Descargando");
        Main.msg_wait.add("Descargando.");
        Main.msg_wait.add("Descargando..");
        Main.msg_wait.add("Descargando...");
        Main.Tarea = new TimerTask() {
            @Override
            public void run() {//muestra un cuadro tras otro
                Mensaje.setText(Main.msg_wait.get(Main.cm));
                // Advances modulo the list size, so with four entries cm goes 0, 1, 2, 3, 0.
                Main.cm = (Main.cm + 1) % Main.msg_wait.size();
            }
        };
        // The first run is immediate and then repeats every 500 ms, so one full four-frame cycle
        // takes two seconds.
        Main.Timer.schedule(Main.Tarea, 0, 500);
        setVisible(true);
    }
    
    public void Actualizando() {//vuelve a empezar con los nuevos textos
        Main.cm = 0;
        // Running the task directly shows entry 0 at once instead of waiting for the next tick.
        Main.Tarea.run();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        Mensaje = new javax.swing.JLabel();

        // No title bar and closing ignored: only code can remove this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("UpdaterJava");
        setUndecorated(true);

        Mensaje.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        Mensaje.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        Mensaje.setText("Descargando");
        Mensaje.setBorder(javax.swing.BorderFactory.createEmptyBorder(30, 60, 30, 60));
        Mensaje.setPreferredSize(new java.awt.Dimension(300, 90));
        getContentPane().add(Mensaje, java.awt.BorderLayout.CENTER);

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>

    // Variables declaration - do not modify
    private javax.swing.JLabel Mensaje;
    // End of variables declaration
}
