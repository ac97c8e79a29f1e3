/*
 * Builds the main window's content and keeps it in step with the ControllerBean singleton: the
 * buttons and check boxes call into the controller, and the controller's property change events
 * come back here to update the view. A TRANSLATION event is turned into HTML by
 * HTMLTranslationFormatter and shown in the editor pane. HISTORY_PREVIOUS and HISTORY_NEXT events
 * enable or disable the back and forward buttons, and NORWEGIAN or GERMAN events refill the index
 * list. Formatting runs on the thread that fired the event; only the Swing updates for translation
 * and history are moved to the event thread.
 */
package info.evretix.he;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

/**
 * Content of the main window: the search box, the history buttons, the language switches and a
 * split pane with the word index beside the translation view, all joined to the controller.
 */
public class HeinzelJPanel extends javax.swing.JPanel implements PropertyChangeListener {

    /**
     * The shared controller, set once in the constructor; it is null only while initComponents
     * runs.
     */
    ControllerBean controller = null;

    /** Creates new form HeinzelJPanel */
    public HeinzelJPanel() {
        // Must come first: propertyChange touches the editor pane, the buttons and indexPanel1, so
        // an event arriving before they exist would hit null fields.
        initComponents();
        controller = ControllerBean.getInstance();
        // Registered before the index panel, which may show the start word at once.
        controller.addPropertyChangeListener(this);
        // Both sub panels get the same singleton, so the search field, the index and this view all
        // act on one state.
        searchPanel1.setController(controller);
        indexPanel1.setController(controller);
    }

    /**
     * The split pane's divider position in pixels; the generated code starts it at 120, and
     * WebStartTest expects a value set through setDividerLocation to come back after the frame is
     * closed and started again.
     */
    public int getDividerLocation() {
        return jSplitPane1.getDividerLocation();
    }

    public void setDividerLocation(int location) {
        jSplitPane1.setDividerLocation(location);
    }

    /** Opens the advanced search, prefilled with the current search string. */
    public void openSearchWindow() {
        // A new window on every call and no reference kept, so several can be open at once; its
        // results reach this panel only through the controller's TRANSLATION event.
        SearchWindow searchWindow = new SearchWindow();
        searchWindow.setController(controller);
        searchWindow.setText(controller.getSearchString());
        searchWindow.setVisible(true);
    }

    /**
     * Only the five controller properties named below are handled; every other property name
     * returns without doing anything.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        final String name = evt.getPropertyName();
        final Object value = evt.getNewValue();
        // Unlike the other cases, the index is refilled at once on the calling thread rather than
        // through invokeLater.
        if (ControllerBean.NORWEGIAN.equals(name) || ControllerBean.GERMAN.equals(name)) {
            indexPanel1.fillJList1();
            return;
        }
        // The HTML is built here, outside the Runnable, so the formatting work stays off the event
        // thread; sb stays empty for history events.
        final StringBuilder sb = new StringBuilder();
        if (ControllerBean.TRANSLATION.equals(name)) {
            // Relies on a TRANSLATION event carrying a TranslationGroup; any other new value would
            // throw ClassCastException here.
            new HTMLTranslationFormatter().format(sb, (TranslationGroup) value);
        } else if (!ControllerBean.HISTORY_PREVIOUS.equals(name) && !ControllerBean.HISTORY_NEXT.equals(name)) {
            // Unknown properties leave here, so nothing is scheduled for them.
            return;
        }
        // Translations and history moves may come from other threads.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // One Runnable serves all three cases, so the property name is checked again.
                if (ControllerBean.TRANSLATION.equals(name)) {
                    jEditorPane1.setText(sb.toString());
                    // Puts the caret, and with it the scrolled view, at the first row of the new
                    // translation.
                    jEditorPane1.setCaretPosition(0);
                } else if (ControllerBean.HISTORY_PREVIOUS.equals(name)) {
                    // The new value is unboxed, so a history event must carry a non-null Boolean.
                    jButton1.setEnabled((Boolean) value);
                } else if (ControllerBean.HISTORY_NEXT.equals(name)) {
                    jButton2.setEnabled((Boolean) value);
                }
            }
        });
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        searchPanel1 = new info.evretix.he.SearchPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jCheckBox1 = new javax.swing.JCheckBox();
        jCheckBox2 = new javax.swing.JCheckBox();
        jSplitPane1 = new javax.swing.JSplitPane();
        indexPanel1 = new info.evretix.he.IndexPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jEditorPane1 = new javax.swing.JEditorPane();

        // "<" steps back in the history; it stays disabled until a HISTORY_PREVIOUS event enables
        // it.
        jButton1.setText("<");
        jButton1.setEnabled(false);
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText(">");
        jButton2.setEnabled(false);
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Starts selected; the controller hears about this box only when it is clicked, not here.
        jCheckBox1.setSelected(true);
        // The label comes from the properties bundle; a missing bundle or key throws
        // MissingResourceException while the panel is being built.
        jCheckBox1.setText(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("Norwegian"));
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        jCheckBox2.setSelected(true);
        jCheckBox2.setText(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("German"));
        jCheckBox2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox2ActionPerformed(evt);
            }
        });

        jSplitPane1.setDividerLocation(120);
        jSplitPane1.setLeftComponent(indexPanel1);

        // text/html so the formatter's markup is rendered; read-only because the pane only shows
        // results.
        jEditorPane1.setContentType("text/html");
        jEditorPane1.setEditable(false);
        jScrollPane1.setViewportView(jEditorPane1);

        jSplitPane1.setRightComponent(jScrollPane1);

        // Stacks the search panel, then one row of back, forward and the two language boxes, then
        // the split pane, which takes every bit of extra space and prefers 480 by 320.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(searchPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButton1)
                .addComponent(jButton2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBox1)
                .addComponent(jCheckBox2))
            .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(searchPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2)
                    .addComponent(jCheckBox1)
                    .addComponent(jCheckBox2))
                .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Fire and forget: the new translation and the new button states arrive later as property
     * change events.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        controller.getHistoryPrevious();
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        controller.getHistoryNext();
    }

    /**
     * Passes the box's new state, so a click both turns a language off and turns it back on.
     */
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
        controller.setNorwegian(jCheckBox1.isSelected());
    }

    private void jCheckBox2ActionPerformed(java.awt.event.ActionEvent evt) {
        controller.setGerman(jCheckBox2.isSelected());
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private info.evretix.he.IndexPanel indexPanel1;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JCheckBox jCheckBox2;
    private javax.swing.JEditorPane jEditorPane1;
    private javax.swing.JScrollPane jScrollPane1;
    private info.evretix.he.SearchPanel searchPanel1;
    private javax.swing.JSplitPane jSplitPane1;
    // End of variables declaration//GEN-END:variables
}
