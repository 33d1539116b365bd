/*
 * Shows a program name, a version line and a read-only, wrapping text area with a single button;
 * both the button and the window's close box end the whole process.
 */
package views;

public class Novedades extends javax.swing.JFrame {

    public Novedades() {
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        App = new javax.swing.JLabel();
        Version = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        Area = new javax.swing.JTextArea();
        jButton1 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Novedades");

        // Two rows, one for the App label and one for the Version label.
        jPanel1.setLayout(new java.awt.GridLayout(2, 1));

        App.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        App.setText("Programa");
        jPanel1.add(App);

        Version.setText("Nueva versión");
        jPanel1.add(Version);

        getContentPane().add(jPanel1, java.awt.BorderLayout.PAGE_START);

        Area.setEditable(false);
        // Columns and rows only set the area's preferred size; longer text scrolls inside
        // jScrollPane1.
        Area.setColumns(40);
        Area.setLineWrap(true);
        Area.setRows(10);
        jScrollPane1.setViewportView(Area);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jButton1.setText("Aceptar");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1, java.awt.BorderLayout.PAGE_END);

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>

    /**
     * Exits the JVM rather than disposing the frame, matching EXIT_ON_CLOSE.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        System.exit(0);
    }

    // Variables declaration - do not modify
    public static javax.swing.JLabel App;
    /**
     * Static so that the labels and text area can be filled through the class; a new frame
     * replaces them with its own components.
     */
    public static javax.swing.JTextArea Area;
    public static javax.swing.JLabel Version;
    private javax.swing.JButton jButton1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration
}
