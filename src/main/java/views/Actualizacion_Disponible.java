/*
 * Asks the user whether to install an available update. Accepting rebuilds the updater's JSON
 * config from the values in Actualizaciones.ConfigJson, launches the updater executable from
 * C:/.apps/.gitJavaUpdater/, cancels the shared Timer and ends the process. Declining only closes
 * this window.
 */
package views;

import java.util.Timer;
import java.util.Vector;

import EvmeLia.Actualizaciones;
import EvmeLia.Main;

public class Actualizacion_Disponible extends javax.swing.JFrame {

    /**
     * Never assigned in this class; it must hold a timer before Sí is pressed, because that
     * handler cancels it.
     */
    public static Timer Timer;

    public Actualizacion_Disponible() {
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        EvmeLia_2 = new javax.swing.JLabel();
        Mensaje1 = new javax.swing.JLabel();
        Mensaje2 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        Si = new javax.swing.JButton();
        No = new javax.swing.JButton();

        // Closing the window only disposes it, so the process keeps running, unlike Novedades and
        // SinInternet, which exit on close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Actualización disponible");

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(15, 30, 15, 30));
        jPanel1.setPreferredSize(new java.awt.Dimension(380, 110));
        jPanel1.setLayout(new java.awt.GridLayout(3, 1));

        EvmeLia_2.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        EvmeLia_2.setText("UpdaterJava");
        jPanel1.add(EvmeLia_2);

        Mensaje1.setText("Actualización disponible");
        jPanel1.add(Mensaje1);

        Mensaje2.setText("¿Desea Actualizar?");
        jPanel1.add(Mensaje2);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        Si.setText("Sí");
        Si.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SiActionPerformed(evt);
            }
        });
        jPanel2.add(Si);

        No.setText("No");
        No.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NoActionPerformed(evt);
            }
        });
        jPanel2.add(No);

        getContentPane().add(jPanel2, java.awt.BorderLayout.PAGE_END);

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>

    private void SiActionPerformed(java.awt.event.ActionEvent evt) {//igual que una actualizacion obligatoria
        Vector<String> ConfigJson = Actualizaciones.ConfigJson;
        // ConfigJson must hold at least five entries; indices 0 to 4 are passed in order, with
        // true as the last argument.
        Actualizaciones.CreateJsonConfigApp(ConfigJson.get(0), ConfigJson.get(1), ConfigJson.get(2), ConfigJson.get(3), ConfigJson.get(4), true);//se genera el Json
        Main.EjecutarExe("C:/.apps/.gitJavaUpdater/" + Actualizaciones.Ejecutable_Actualizador);//se ejecuta el actualizador
        Timer.cancel();
        System.exit(0);//se cierra este programa
    }

    /**
     * Has the same effect as closing the window: the frame is disposed and nothing else is
     * stopped.
     */
    private void NoActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    // Variables declaration - do not modify
    public static javax.swing.JLabel EvmeLia_2;
    /**
     * These labels are static, so each new frame replaces them, and other classes can reach the
     * most recently built window's text through the class.
     */
    public static javax.swing.JLabel Mensaje1;
    public static javax.swing.JLabel Mensaje2;
    private javax.swing.JButton No;
    private javax.swing.JButton Si;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    // End of variables declaration
}
