/*
 * Shows a search field above a row of seven buttons that type special letters into it, and passes
 * what happens in the field to a ControllerBean. Once setController has attached a document
 * listener, every edit sends the whole current text to setSearchString, whether the user typed it
 * or a button inserted it. Pressing Enter sends the text to setTranslationsByWildcard, and each
 * key release goes to fireSearchKeyReleased. The Enter and key handlers read the controller field,
 * so setController has to run before the field takes input.
 */
package info.evretix.he;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Swing panel extension class destined to print the search box to the screen
 */
public class SearchPanel extends JPanel {
    
    /**
     * Read by the Enter and key-release handlers; it stays null until setController runs.
     */
    ControllerBean controller = null;
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JPanel jPanel1;
    private JTextField jTextField1;
    
    /** Creates new form SearchPanel */
    public SearchPanel() {
        initComponents();
        // Selecting the initial text lets the first keystroke replace it instead of appending to
        // it.
        jTextField1.selectAll();
    }
    
    public void setController(ControllerBean controller) {
        this.controller = controller;
        // Each call adds one more listener, so a controller set earlier keeps receiving updates.
        final Document doc = jTextField1.getDocument();
        // passes every change of the search text on to the controller
        doc.addDocumentListener(new DocumentListener() {
            // Attribute changes are forwarded as well, and all three event kinds end in the same
            // full-text update.
            public void changedUpdate(DocumentEvent e) {
                textChanged(e);
            }
            public void insertUpdate(DocumentEvent e) {
                textChanged(e);
            }
            public void removeUpdate(DocumentEvent e) {
                textChanged(e);
            }
            public void textChanged(DocumentEvent e) {
                try {
                    // Sends the entire text rather than only the changed part, so the controller
                    // gets the field's whole content after each change: typing "b" after "a" sends
                    // "ab", not "b".
                    controller.setSearchString(doc.getText(0, doc.getLength()));
        }
                catch (BadLocationException ex) { ex.printStackTrace(); }
        }
    });
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jTextField1 = new JTextField();
        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jButton6 = new JButton();
        jButton7 = new JButton();

        setBorder(BorderFactory.createTitledBorder("Suche"));
        // Two components in a two-row grid give one column: the text field on top and the button
        // panel below it.
        setLayout(new GridLayout(2, 0));

        // This text is set before any document listener exists, so it is never sent to
        // setSearchString.
        jTextField1.setText("Suche");
        jTextField1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });
        // Fires for every key release, including keys that leave the text unchanged, such as arrow
        // keys.
        jTextField1.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                jTextField1KeyReleased(evt);
            }
        });

        add(jTextField1);

        // One row with as many equal-width columns as components are added, here seven.
        jPanel1.setLayout(new GridLayout(1, 0));

        // Size 8 keeps seven buttons in one narrow row.
        jButton1.setFont(new Font("Dialog", Font.BOLD, 8));
        // No action command is set, so the button text is also the action command, and that is
        // what jButtonActionPerformed inserts; changing this label changes the inserted character.
        jButton1.setText("ä");
        jButton1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jButton1.setBorderPainted(false);
        // All seven buttons share one handler, which takes the character from the event rather
        // than from a particular button field.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonActionPerformed(evt);
            }
        });

        jPanel1.add(jButton1);

        jButton2.setFont(new Font("Dialog", Font.BOLD, 8));
        jButton2.setText("ö");
        jButton2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jButton2.setBorderPainted(false);
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonActionPerformed(evt);
            }
        });

        jPanel1.add(jButton2);

        jButton3.setFont(new Font("Dialog", Font.BOLD, 8));
        jButton3.setText("ü");
        jButton3.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jButton3.setBorderPainted(false);
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonActionPerformed(evt);
            }
        });

        jPanel1.add(jButton3);

        jButton4.setFont(new Font("Dialog", Font.BOLD, 8));
        jButton4.setText("ß");
        jButton4.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jButton4.setBorderPainted(false);
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonActionPerformed(evt);
            }
        });

        jPanel1.add(jButton4);

        jButton5.setFont(new Font("Dialog", Font.BOLD, 8));
        jButton5.setText("æ");
        jButton5.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jButton5.setBorderPainted(false);
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonActionPerformed(evt);
            }
        });

        jPanel1.add(jButton5);

        jButton6.setFont(new Font("Dialog", Font.BOLD, 8));
        jButton6.setText("ø");
        jButton6.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jButton6.setBorderPainted(false);
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonActionPerformed(evt);
            }
        });

        jPanel1.add(jButton6);

        jButton7.setFont(new Font("Dialog", Font.BOLD, 8));
        jButton7.setText("å");
        jButton7.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jButton7.setBorderPainted(false);
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonActionPerformed(evt);
            }
        });

        jPanel1.add(jButton7);

        add(jPanel1);

    }
    
/**
 * Needs the controller to be set already; with a null controller the first key release throws a
 * NullPointerException.
 */
private void jTextField1KeyReleased(KeyEvent evt) {
    controller.fireSearchKeyReleased(evt);
}
    
/**
 * Enter runs the wildcard lookup on the current text, then selects that text so the next query can
 * be typed over it.
 */
private void jTextField1ActionPerformed(ActionEvent evt) {
    controller.setTranslationsByWildcard(jTextField1.getText());
    jTextField1.selectAll();
}
    
/** Inserts the special character of the pressed button at the caret position. */
private void jButtonActionPerformed(ActionEvent evt) {
    Document doc = jTextField1.getDocument();
    String buttonText = evt.getActionCommand();
    try {
        // Inserts at the caret instead of appending: with "gr" and the caret at 1, pressing ö
        // gives "gör". A selected range is not removed. The insert fires the document listener, so
        // the controller gets the new text.
        doc.insertString(jTextField1.getCaretPosition(), buttonText, null);
    }
    catch (BadLocationException ex) { ex.printStackTrace(); }
    // Clicking the button took the focus away, and returning it lets the user go on typing in the
    // field.
    jTextField1.grabFocus();
}
}
