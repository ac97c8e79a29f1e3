/*
 * Collects advanced search options in a fixed-size frame and hands them to a ControllerBean. Enter
 * in the text field and a click on the Search button both run doSearch. doSearch reads the query,
 * quotes it literally unless the RegEx box is ticked, and passes it to
 * setTranslationsByAdvancedSearch together with the state of eleven check boxes. The boxes form
 * three general options, then two language columns (Word, Article, Other, Optional) under the
 * Norwegian and German labels, then a category option. setController must be called before the
 * first search, and setText can preload the query.
 */
package info.evretix.he;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * The advanced search dialog
 */
public class SearchWindow extends JFrame {

    private JButton jButton1;
    private JCheckBox jCheckBox1;
    /**
     * Check boxes 4, 6, 8 and 10 form the column under jLabel1 (Norwegian), and 5, 7, 9 and 11
     * form the column under jLabel2 (German); the fields are declared in name order, not in that
     * order.
     */
    private JCheckBox jCheckBox10;
    private JCheckBox jCheckBox11;
    private JCheckBox jCheckBox12;
    private JCheckBox jCheckBox2;
    private JCheckBox jCheckBox3;
    private JCheckBox jCheckBox4;
    private JCheckBox jCheckBox5;
    private JCheckBox jCheckBox6;
    private JCheckBox jCheckBox7;
    private JCheckBox jCheckBox8;
    private JCheckBox jCheckBox9;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JTextField jTextField1;
    /**
     * Set only through setController; doSearch dereferences it, so it must be set before any
     * search runs.
     */
    private ControllerBean controller;

    /** Creates new form SearchWindow */
    public SearchWindow() {
        initComponents();
    }

    public void setController(ControllerBean controller) {
        this.controller = controller;
    }

    /**
     * Selecting the new text and giving the field focus lets the user run it with Enter straight
     * away or type over it.
     */
    public void setText(final String text) {
        jTextField1.setText(text);
        jTextField1.selectAll();
        jTextField1.grabFocus();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jTextField1 = new JTextField();
        jButton1 = new JButton();
        jSeparator1 = new JSeparator();
        jCheckBox1 = new JCheckBox();
        jCheckBox2 = new JCheckBox();
        jCheckBox3 = new JCheckBox();
        jSeparator2 = new JSeparator();
        jCheckBox4 = new JCheckBox();
        jCheckBox5 = new JCheckBox();
        jCheckBox6 = new JCheckBox();
        jCheckBox7 = new JCheckBox();
        jCheckBox8 = new JCheckBox();
        jCheckBox9 = new JCheckBox();
        jCheckBox10 = new JCheckBox();
        jCheckBox11 = new JCheckBox();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jCheckBox12 = new JCheckBox();

        // All visible texts come from this bundle. The keys Word, Article, Other and Optional are
        // each used twice, so only the column a box sits in tells the two languages apart.
        ResourceBundle bundle = ResourceBundle.getBundle("info/evretix/he/properties"); //NOI18N
        setTitle(bundle.getString("Search")); // NOI18N
        // The icon path is resolved relative to HeinzelJFrame's class, not this one.
        setIconImage(Toolkit.getDefaultToolkit().getImage(HeinzelJFrame.class.getResource("resources/heinzelIcon.png")));
        // Together with pack() at the end of initComponents, the frame keeps its packed preferred
        // size.
        setResizable(false);

        jTextField1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });

        jButton1.setText(bundle.getString("Search")); // NOI18N
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jCheckBox1.setText(bundle.getString("CaseSensitive")); // NOI18N
        jCheckBox1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Initial state: RegEx, Substring and both Word, Other and Optional boxes start ticked;
        // Case sensitive, both Article boxes and Category start cleared.
        jCheckBox2.setSelected(true);
        jCheckBox2.setText(bundle.getString("RegEx")); // NOI18N
        jCheckBox2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jCheckBox3.setSelected(true);
        jCheckBox3.setText(bundle.getString("Substring")); // NOI18N
        jCheckBox3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jCheckBox4.setSelected(true);
        jCheckBox4.setText(bundle.getString("Word")); // NOI18N
        jCheckBox4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jCheckBox5.setSelected(true);
        jCheckBox5.setText(bundle.getString("Word")); // NOI18N
        jCheckBox5.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jCheckBox6.setText(bundle.getString("Article")); // NOI18N
        jCheckBox6.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jCheckBox7.setText(bundle.getString("Article")); // NOI18N
        jCheckBox7.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jCheckBox8.setSelected(true);
        jCheckBox8.setText(bundle.getString("Other")); // NOI18N
        jCheckBox8.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jCheckBox9.setSelected(true);
        jCheckBox9.setText(bundle.getString("Other")); // NOI18N
        jCheckBox9.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jCheckBox10.setSelected(true);
        jCheckBox10.setText(bundle.getString("Optional")); // NOI18N
        jCheckBox10.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jCheckBox11.setSelected(true);
        jCheckBox11.setText(bundle.getString("Optional")); // NOI18N
        jCheckBox11.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jLabel1.setText(bundle.getString("Norwegian")); // NOI18N

        jLabel2.setText(bundle.getString("German")); // NOI18N

        jCheckBox12.setText(bundle.getString("Category")); // NOI18N
        jCheckBox12.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The horizontal layout places the text field and button side by side, with each general
        // option on its own line. The two language columns are parallel groups next to each other,
        // and that is what puts 4, 6, 8 and 10 on the left and 7, 5, 9 and 11 on the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton1)
                .addContainerGap())
            .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCheckBox1)
                .addContainerGap(76, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCheckBox2)
                .addContainerGap(92, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCheckBox3)
                .addContainerGap(168, Short.MAX_VALUE))
            .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(31, 31, 31)
                .addComponent(jLabel2)
                .addContainerGap(81, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBox4)
                    .addComponent(jCheckBox6)
                    .addComponent(jCheckBox8)
                    .addComponent(jCheckBox10))
                .addGap(14, 14, 14)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBox7)
                    .addComponent(jCheckBox5)
                    .addComponent(jCheckBox9)
                    .addComponent(jCheckBox11))
                .addContainerGap(32, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGap(51, 51, 51)
                .addComponent(jCheckBox12)
                .addContainerGap(116, Short.MAX_VALUE))
        );
        // In the vertical layout, baseline groups pair one box from each column per row: 4 with 5,
        // 6 with 7, 8 with 9 and 10 with 11. The two separators are held at a fixed height of 10.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBox1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBox2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBox3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBox4)
                    .addComponent(jCheckBox5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBox6)
                    .addComponent(jCheckBox7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBox8)
                    .addComponent(jCheckBox9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBox10)
                    .addComponent(jCheckBox11))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCheckBox12)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Must come after both layout groups are set, because pack() sizes the frame from the
        // preferred sizes they define.
        pack();
    }

    /**
     * Enter and the Search button both run this method, so both read every box at the moment of
     * the search.
     */
    private void doSearch() {
        // An empty field is passed on as an empty pattern, or quoted as an empty literal when
        // RegEx is off.
        String pattern = jTextField1.getText();
        // without the RegEx option the text is searched literally
        if (!jCheckBox2.isSelected()) {
            // Pattern.quote makes the pattern match literally, e.g. "a.b" becomes "\Qa.b\E" and
            // matches only a real dot.
            pattern = Pattern.quote(pattern);
        }
        // Argument order: pattern, case sensitive (1), substring (3), then the left column Word
        // (4), Article (6), Optional (10), Other (8), then the right column Word (5), Article (7),
        // Optional (11), Other (9), and last category (12). Optional comes before Other here
        // although the rows show Other first, so reordering rows or parameters needs care to keep
        // boxes and arguments matched.
        controller.setTranslationsByAdvancedSearch(pattern, jCheckBox1.isSelected(), jCheckBox3.isSelected(), jCheckBox4.isSelected(), jCheckBox6.isSelected(), jCheckBox10.isSelected(), jCheckBox8.isSelected(), jCheckBox5.isSelected(), jCheckBox7.isSelected(), jCheckBox11.isSelected(), jCheckBox9.isSelected(), jCheckBox12.isSelected());
    }
    private void jTextField1ActionPerformed(ActionEvent evt) {
        doSearch();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        doSearch();
    }

    /**
     * Builds and shows the window on the event dispatch thread, where Swing components are meant
     * to be created; no controller is set on this path.
     */
    public static void main(final String args[]) {
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                SearchWindow window = new SearchWindow();
                window.setVisible(true);
            }
        });
    }
}
