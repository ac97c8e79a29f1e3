/*
 * Shows help text in its own window: a read-only HTML editor pane sits inside a scroll pane that
 * fills the frame, and setHelpURL loads a page into it. Closing the window disposes only this
 * frame rather than exiting the program.
 */
package info.evretix.he;

import java.io.IOException;
import java.net.URL;

public class HelpWindow extends javax.swing.JFrame {

    /** Creates new form HelpWindow */
    public HelpWindow() {
        initComponents();
    }

    
    
    /**
     * Replaces the pane's content with the document at url; an IOException from setPage reaches
     * the caller when the page cannot be loaded.
     */
    public void setHelpURL(URL url) throws IOException{
    	jEditorPane1.setPage(url);
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        javax.swing.GroupLayout layout;
        jScrollPane1 = new javax.swing.JScrollPane();
        jEditorPane1 = new javax.swing.JEditorPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The icon path is resolved relative to the HeinzelJFrame class, not this one.
        setIconImage(java.awt.Toolkit.getDefaultToolkit().getImage(info.evretix.he.HeinzelJFrame.class.getResource("resources/heinzelIcon.png")));

        jEditorPane1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jEditorPane1.setEditable(false);
        jEditorPane1.setEditorKit(new javax.swing.text.html.HTMLEditorKit());
        jScrollPane1.setViewportView(jEditorPane1);

        layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The scroll pane fills the content pane in both directions, starting at 628 by 581 pixels
        // and growing without limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 628, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 581, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Standalone start showing an empty frame, built on the event dispatch thread as Swing
        // requires.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new HelpWindow().setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JEditorPane jEditorPane1;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
    
}
