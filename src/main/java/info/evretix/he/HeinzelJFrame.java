/*
 * Builds the main window around a HeinzelJPanel, with menus for quitting, clipboard-driven search,
 * a tray icon and a Look and Feel chooser, and keeps its settings between runs through the Java
 * Web Start PersistenceService. The constructor first builds the fixed widgets, then adds one
 * radio item per installed Look and Feel, then reads the stored preferences, so saved values land
 * on widgets that already exist. On close or Quit, the size, position, divider location, Look and
 * Feel name and the two check box states are written back as "Key: value" lines under the codebase
 * URL. While the cut and paste flag in ControllerBean is set, each focus gain copies the trimmed
 * clipboard text into the search string.
 */
package info.evretix.he;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jnlp.BasicService;
import javax.jnlp.ClipboardService;
import javax.jnlp.FileContents;
import javax.jnlp.PersistenceService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Top-level frame whose event handlers share the tray icon, clipboard service and Web Start flags
 * held in the fields at the end of the class.
 */
public class HeinzelJFrame extends javax.swing.JFrame {
    /** Creates new form Evretix
     */
    public HeinzelJFrame() {
        initComponents();
        // setWebStartPreferences must come after both builders, because it selects menu items,
        // calls setLookAndFeel and sets the divider on heinzelJPanel1, all of which are created
        // here.
        initDynamicComponents();
        setWebStartPreferences();
    }

    // Look 'n Feel
    private void initDynamicComponents() {
        // Each item uses the Look and Feel display name as both label and action command, and
        // setLookAndFeel matches against that same name.
        UIManager.LookAndFeelInfo[] lnfs = UIManager.getInstalledLookAndFeels();
        jRadioButtonMenuItems = new JRadioButtonMenuItem[lnfs.length];
        int i = 0;
        for (UIManager.LookAndFeelInfo lfi: lnfs) {
            JRadioButtonMenuItem current = new JRadioButtonMenuItem();
            jRadioButtonMenuItems[i++] = current;
            // The button group makes the items mutually exclusive, so choosing one clears the
            // others.
            buttonGroup1.add(current);            
            // No item starts selected, not even the active Look and Feel, and setLookAndFeel never
            // changes which item is selected.
            current.setSelected(false);
            current.setText(lfi.getName());
            current.setActionCommand(lfi.getName());
            current.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    jRadioButtonLookNFeelActionPerformed(evt);
                }
            });
            jMenu5.add(current);
        }
        
    }
    
    /**
     * Finds the installed Look and Feel whose display name equals the argument, installs its
     * class, refreshes this frame's component tree and repacks. It returns at once on success. An
     * unknown name, or an exception from setLookAndFeel (which is logged), lets the loop run on
     * and ends with a warning. Only this frame's tree is refreshed here.
     */
    private void setLookAndFeel(String name) {
        UIManager.LookAndFeelInfo[] lnfs = UIManager.getInstalledLookAndFeels();
        for (UIManager.LookAndFeelInfo lfi: lnfs) {
            if (lfi.getName().equals(name)) {
                try {
                    UIManager.setLookAndFeel(lfi.getClassName());
                    SwingUtilities.updateComponentTreeUI(this);
                    // pack recomputes the size after the new look changes component metrics;
                    // during setWebStartPreferences the preferred size set from WindowCoordinates
                    // is read first, so the stored dimensions survive this pack.
                    pack();
                    return;
                } catch (Exception ex) {
                    Logger.getLogger(HeinzelJFrame.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        Logger.getLogger(HeinzelJFrame.class.getName()).log(Level.WARNING, "cannot set look and feel: " + name);
    }
    private void jRadioButtonLookNFeelActionPerformed(java.awt.event.ActionEvent evt) {                                                                     
        // The action command carries the Look and Feel name that initDynamicComponents stored on
        // the item.
        setLookAndFeel(evt.getActionCommand());
    }                                                                    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new javax.swing.ButtonGroup();
        heinzelJPanel1 = new info.evretix.he.HeinzelJPanel();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenu3 = new javax.swing.JMenu();
        cutNPasteCheckBoxMenuItem2 = new javax.swing.JCheckBoxMenuItem();
        jMenuItem4 = new javax.swing.JMenuItem();
        jMenu4 = new javax.swing.JMenu();
        jCheckBoxMenuItem1 = new javax.swing.JCheckBoxMenuItem();
        jMenu5 = new javax.swing.JMenu();
        jMenu2 = new javax.swing.JMenu();
        jMenuItem2 = new javax.swing.JMenuItem();
        jMenuItem3 = new javax.swing.JMenuItem();

        // The close operation starts as EXIT_ON_CLOSE; the tray check box switches it to
        // HIDE_ON_CLOSE and back again.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Evretix");
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setIconImage(java.awt.Toolkit.getDefaultToolkit().getImage(info.evretix.he.HeinzelJFrame.class.getResource("resources/heinzelIcon.png")));
        // Only gaining focus is handled; it drives the clipboard check in formWindowGainedFocus.
        addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                formWindowGainedFocus(evt);
            }
            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Menu texts come from the properties bundle, and each mnemonic is the first character of
        // the same localized text, so it follows the translation.
        jMenu1.setMnemonic(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("File").charAt(0));
        jMenu1.setText(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("File"));
        jMenuItem1.setMnemonic(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("Quit").charAt(0));
        jMenuItem1.setText(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("Quit"));
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        
        jMenu1.add(jMenuItem1);
        
        jMenuBar1.add(jMenu1);
        
        jMenu3.setMnemonic(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("Edit").charAt(0));
        jMenu3.setText(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("Edit"));
        cutNPasteCheckBoxMenuItem2.setText(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("CutnPaste"));
        cutNPasteCheckBoxMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cutNPasteCheckBoxMenuItem2ActionPerformed(evt);
            }
        });
        
        jMenu3.add(cutNPasteCheckBoxMenuItem2);
        
        jMenuItem4.setMnemonic(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("Search").charAt(0));
        jMenuItem4.setText(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("Search"));
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        
        jMenu3.add(jMenuItem4);
        
        jMenuBar1.add(jMenu3);
        jMenu4.setText(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("View"));
        // This label and the Look 'n Feel menu label are fixed English strings, not bundle
        // entries.
        jCheckBoxMenuItem1.setText("Use SystemTray");
        jCheckBoxMenuItem1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jCheckBoxMenuItem1ItemStateChanged(evt);
            }
        });
        
        jMenu4.add(jCheckBoxMenuItem1);
        jMenu5.setText("Look 'n Feel");
        jMenu4.add(jMenu5);
        jMenuBar1.add(jMenu4);
        jMenu2.setMnemonic(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("Help").charAt(0));
        jMenu2.setText(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("Help"));
        jMenuItem2.setMnemonic(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("Usage").charAt(0));
        jMenuItem2.setText(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("Usage"));
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        
        jMenu2.add(jMenuItem2);
        
        jMenuItem3.setMnemonic(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("About").charAt(0));
        jMenuItem3.setText(java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString("About"));
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        
        jMenu2.add(jMenuItem3);
        
        jMenuBar1.add(jMenu2);
        
        setJMenuBar(jMenuBar1);
        
        // The panel fills the whole content pane, starting at a preferred 327 by 118 and able to
        // grow without limit.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(heinzelJPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(heinzelJPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
        );
        pack();
    }//GEN-END:initComponents

    /**
     * Saves geometry and settings to the persistence store. Both the window listener and the Quit
     * item call it; Quit passes a null event, which the method never reads.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        Point p = getLocation();
        Dimension d = getSize();
        try {
            // get the PersistenceService
            final PersistenceService service = (PersistenceService) ServiceManager.lookup("javax.jnlp.PersistenceService");
            // The key is the codebase URL with DIMENSION_PREFERENCES appended, the same URL that
            // setWebStartPreferences reads.
            final BasicService bs = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
 
            // get url
            URL url = new URL(bs.getCodeBase() +  DIMENSION_PREFERENCES);            
            // Attempt to load the URL. If it fails, then create one.
            FileContents fc = null;
            try {
                fc = service.get(url);
            } catch (FileNotFoundException fnfe) {
                // The first save creates the entry with a 256 byte maximum, and every line written
                // below has to fit within that size.
                int maxsize = 256;
                service.create(url, maxsize);
                fc = service.get(url);
            }
            // write preferences
            BufferedWriter ow = new BufferedWriter(new OutputStreamWriter(fc.getOutputStream(true)));
            // Written as WIDTHxHEIGHT+X+Y, for example 800x600+-20+40 for a window 20 pixels left
            // of the screen; the read pattern allows a minus sign only in X and Y.
            ow.append("WindowCoordinates: " + (int)d.getWidth() + "x" + (int)d.getHeight() +
                    "+" + p.x + "+" + p.y);
            ow.newLine();
            ow.append("DividerLocation: " + heinzelJPanel1.getDividerLocation());
            ow.newLine();
            ow.append("LookAndFeel: " + UIManager.getLookAndFeel().getName());
            ow.newLine();
            // The SystemTray and CutNPaste lines are written only when true, so a missing line
            // leaves the box unchecked on the next start.
            if (trayIcon != null) {
                ow.append("SystemTray: true");
                ow.newLine();
            }
            if (cutNPasteCheckBoxMenuItem2.isSelected()) {
                ow.append("CutNPaste: true");
                ow.newLine();
            }
            // Closing flushes the buffered writer; without it the text might not reach the store.
            ow.close();
        } catch (UnavailableServiceException unavEx) {          
            // PersistenceService not available
        } catch (Exception e) {
            // Any other failure is printed and the window still closes, so that run's settings are
            // lost.
            e.printStackTrace();
        }
    }//GEN-LAST:event_formWindowClosing

    /**
     * Reads the store that formWindowClosing wrote, one line at a time, and applies each
     * recognised key. Outside Web Start the service lookup throws and the defaults stay. The
     * patterns are tried in a fixed order and the first match wins; a line that matches none is
     * logged as unknown.
     */
    private void setWebStartPreferences() {
        try {
            // get the PersistenceService
            PersistenceService service = (PersistenceService) ServiceManager.lookup("javax.jnlp.PersistenceService");
            final BasicService bs = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
            URL url = new URL(bs.getCodeBase() +  DIMENSION_PREFERENCES);
            // On the first run there is no entry, so get throws FileNotFoundException, which is
            // caught below without a message.
            FileContents fc = service.get(url);
            // read preferences
            BufferedReader br = new BufferedReader(new InputStreamReader(fc.getInputStream()));
            String line;
            // x and y may be negative (a window left of or above the main screen). An out-of-range
            // number throws in parseInt, and the catch below then skips every later line.
            Pattern windowPattern = Pattern.compile("WindowCoordinates:\\s+(\\d+)x(\\d+)\\+(-?\\d+)\\+(-?\\d+)");
            // A negative or non-numeric divider value does not match here, falls through every
            // later pattern and is logged as unknown.
            Pattern dividerPattern = Pattern.compile("DividerLocation:\\s+(\\d+)");
            // The group takes the rest of the line, so names that contain spaces, such as Windows
            // Classic, are read whole.
            Pattern lnfPattern = Pattern.compile("LookAndFeel:\\s+(.+)");
            Pattern sysTrayPattern = Pattern.compile("SystemTray:\\s+(\\S+)");
            Pattern cutNPastePattern = Pattern.compile("CutNPaste:\\s+(\\S+)");
            while ((line = br.readLine()) != null) {
                Matcher windowMatcher = windowPattern.matcher(line);
                Matcher dividerMatcher = dividerPattern.matcher(line);
                Matcher lnfMatcher = lnfPattern.matcher(line);
                Matcher sysTrayMatcher = sysTrayPattern.matcher(line);
                Matcher cutNPasteMatcher = cutNPastePattern.matcher(line);
                // find is used rather than matches, so extra text before or after the key on the
                // line is tolerated.
                if (windowMatcher.find()) {
                    int width = Integer.parseInt(windowMatcher.group(1));
                    int height = Integer.parseInt(windowMatcher.group(2));
                    int x = Integer.parseInt(windowMatcher.group(3));
                    int y = Integer.parseInt(windowMatcher.group(4));
                    setLocation(new Point(x,y));
                    setSize(new Dimension(width, height));
                    // The preferred size is set as well as the size, so a later pack, such as the
                    // one in setLookAndFeel, keeps the stored dimensions instead of shrinking to
                    // the layout size.
                    setPreferredSize(new Dimension(width, height));
                    Logger.getLogger(HeinzelJFrame.class.getName()).fine("WindowCoordinates: " + width + "x" + height + "+" + x + "+" + y);
                } else if (dividerMatcher.find()) {
                    heinzelJPanel1.setDividerLocation(Integer.parseInt(dividerMatcher.group(1)));
                    Logger.getLogger(HeinzelJFrame.class.getName()).fine("DividerLocation: " + dividerMatcher.group(1));
                } else if (lnfMatcher.find()) {
                    setLookAndFeel(lnfMatcher.group(1));
                    Logger.getLogger(HeinzelJFrame.class.getName()).fine("LookAndFeel: " + lnfMatcher.group(1));
                } else if (sysTrayMatcher.find()) {
                    Logger.getLogger(HeinzelJFrame.class.getName()).fine("SystemTray: " + sysTrayMatcher.group(1));
                    if (sysTrayMatcher.group(1).equals("true")) {
                        // setSelected fires the item listener, which creates the tray icon just as
                        // a click would.
                        jCheckBoxMenuItem1.setSelected(true);
                    }
                } else if (cutNPasteMatcher.find()) {
                    Logger.getLogger(HeinzelJFrame.class.getName()).fine("CutNPaste: " + cutNPasteMatcher.group(1));
                    if (cutNPasteMatcher.group(1).equals("true")) {
                        cutNPasteCheckBoxMenuItem2.setSelected(true);
                        // This box reacts through an action listener, and setSelected does not
                        // fire one, so ControllerBean has to be updated here directly.
                        ControllerBean.getInstance().setCutnpaste(true);
                    }
                } else {
                   Logger.getLogger(HeinzelJFrame.class.getName()).warning("unknown preference: " + line);
                }
            }
            br.close();
        } catch (UnavailableServiceException unavEx) {
            Logger.getLogger(HeinzelJFrame.class.getName()).info("PersistenceService: " + unavEx.toString());     
            // PersistenceService not available
        } catch (FileNotFoundException fnfe) {
            // ok first time we don't have a file
        } catch (Exception e) {
            // Any other failure, such as a parse error, is printed, and the lines after it are not
            // applied.
            e.printStackTrace();
        }
    }

    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem4ActionPerformed
        // Search just delegates to the panel's own search window.
        heinzelJPanel1.openSearchWindow();
    }//GEN-LAST:event_jMenuItem4ActionPerformed

    /**
     * Adds ".filename" to the type to form a bundle key; for example "about" reads about.filename,
     * whose value names a file under resources/ beside this class. A missing key throws, the
     * exception is printed, and no window opens.
     */
    private void showHelpWindow(String type) {
        try {
            String filename = java.util.ResourceBundle.getBundle("info/evretix/he/properties").getString(type+".filename");
            URL url = HeinzelJFrame.class.getResource("resources/" + filename);
            HelpWindow hw = new HelpWindow();
            hw.setHelpURL(url);
            hw.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem3ActionPerformed
        showHelpWindow("about");
    }//GEN-LAST:event_jMenuItem3ActionPerformed

    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem2ActionPerformed
        showHelpWindow("usage");
    }//GEN-LAST:event_jMenuItem2ActionPerformed

    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem1ActionPerformed
        // windowClosing isn't fired here, so the preferences are saved as on closing.
        formWindowClosing(null);
        System.exit(0);
    }//GEN-LAST:event_jMenuItem1ActionPerformed

    private void formWindowGainedFocus(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowGainedFocus
        // Nothing happens unless cut and paste is on, so focus changes are otherwise cheap.
        if (!ControllerBean.getInstance().isCutnpaste()) return;

        String clipStr = null;
        Transferable contents = null;
        // Under Web Start the JNLP ClipboardService is used; when getClipboardService returns
        // null, the AWT system clipboard is read instead.
        ClipboardService cs = getClipboardService();
        if (cs != null) {
            contents = cs.getContents();
        } else {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            contents = clipboard.getContents(null);
        }

        // Content without a plain text flavor, such as an image, is skipped and the search string
        // is left as it was.
        boolean hasTransferableText =  (contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
        if (hasTransferableText) {
            try {
                clipStr = (String)contents.getTransferData(DataFlavor.stringFlavor);
            } catch (UnsupportedFlavorException ex) {
                // A failed read is logged and clipStr stays null, so nothing is set.
                Logger.getLogger(HeinzelJPanel.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(HeinzelJPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (clipStr != null) {
                clipStr = clipStr.trim();
                // Whitespace-only text, for example "  \n", trims to an empty string and does not
                // replace the current search string.
                if (clipStr.length() > 0) {
                    ControllerBean.getInstance().setSearchString(clipStr);
                }
            }
        }
    }//GEN-LAST:event_formWindowGainedFocus

    /**
     * Adds or removes the tray icon and swaps the close operation to match the check box state.
     */
    private void jCheckBoxMenuItem1ItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jCheckBoxMenuItem1ItemStateChanged
        if (isWebstart()) {
            // Under Web Start the box is forced off and disabled; unchecking it fires this
            // listener again with the deselected state, so the else branch runs and restores
            // EXIT_ON_CLOSE.
            jCheckBoxMenuItem1.setSelected(false);
            jCheckBoxMenuItem1.setEnabled(false);
        }
        if (jCheckBoxMenuItem1.isSelected()) {
            // Without tray support the box stays checked but nothing changes, and closing still
            // exits.
            if (SystemTray.isSupported()) {
                // get the SystemTray instance
                SystemTray tray = SystemTray.getSystemTray();
                // load an image
                java.awt.Image image = Toolkit.getDefaultToolkit().getImage(HeinzelJFrame.class.getResource("resources/heinzelIcon.png"));
                // create a action listener to listen for default action executed on the tray icon
                ActionListener listener = new ActionListener() {
                    // Activating the tray icon and choosing the popup item share this listener,
                    // and both show the hidden window again.
                    public void actionPerformed(ActionEvent e) {
                        setVisible(true);
                    }
                };
                // create a popup menu
                PopupMenu popup = new PopupMenu();
                // The single popup item is created without a label.
                MenuItem defaultItem = new MenuItem();
                defaultItem.addActionListener(listener);
                popup.add(defaultItem);
                // construct a TrayIcon
                trayIcon = new TrayIcon(image, "Evretix", popup);
                trayIcon.setImageAutoSize(true);
                // add a action listener to the tray icon
                trayIcon.addActionListener(listener);
                // add the tray image to the SystemTray
                try {
                    tray.add(trayIcon);
                    // The window hides instead of exiting only after the icon is in the tray; if
                    // add throws, the close operation stays unchanged.
                    setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
                } catch (AWTException ex) {
                    Logger.getLogger(HeinzelJFrame.class.getName()).warning("SystemTray: " + ex.toString());
                }
            }
        } else {
            setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
            if (SystemTray.isSupported() && (trayIcon != null)) {
                SystemTray tray = SystemTray.getSystemTray();
                // Clearing trayIcon matters because formWindowClosing checks this field, not the
                // check box, to decide whether to save SystemTray: true.
                tray.remove(trayIcon);
                trayIcon = null;
            }
        }
    }//GEN-LAST:event_jCheckBoxMenuItem1ItemStateChanged

    private void cutNPasteCheckBoxMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cutNPasteCheckBoxMenuItem2ActionPerformed
        // Copies the box state into ControllerBean, which formWindowGainedFocus reads on every
        // focus gain.
        ControllerBean.getInstance().setCutnpaste(cutNPasteCheckBoxMenuItem2.isSelected());
    }//GEN-LAST:event_cutNPasteCheckBoxMenuItem2ActionPerformed

    /**
     * Looks the JNLP clipboard service up lazily and caches it. It stays null outside Web Start,
     * and after a failed lookup it is tried again on the next call.
     */
    private ClipboardService getClipboardService() {
        if (isWebstart() && (clipboardService == null)) {
            try {
                clipboardService = (ClipboardService)ServiceManager.lookup("javax.jnlp.ClipboardService");
            } catch (UnavailableServiceException ex) {
                Logger.getLogger(HeinzelJFrame.class.getName()).info("ClipboardSercice: " + ex.toString());
            }
        }
        return clipboardService;
    }

    /**
     * Takes the presence of the JNLP BasicService as the sign of running under Web Start; the
     * result is stored in isWebstart, and the lookup runs whenever isWebstartTested is false.
     */
    private boolean isWebstart() {
        if (!isWebstartTested) {
            try {
                ServiceManager.lookup("javax.jnlp.BasicService");
                isWebstart = true;
            } catch (UnavailableServiceException ex) {
                isWebstart = false;
            }
        }
        return isWebstart;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The frame is built and shown on the event dispatch thread, as Swing requires.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                HeinzelJFrame hjf = new HeinzelJFrame();
                hjf.setVisible(true);
            }
        });
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JCheckBoxMenuItem cutNPasteCheckBoxMenuItem2;
    private info.evretix.he.HeinzelJPanel heinzelJPanel1;
    private javax.swing.JCheckBoxMenuItem jCheckBoxMenuItem1;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenu jMenu4;
    private javax.swing.JMenu jMenu5;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem4;
    /**
     * Holds one item per installed Look and Feel, filled by initDynamicComponents.
     */
    private javax.swing.JRadioButtonMenuItem[] jRadioButtonMenuItems;
    // End of variables declaration//GEN-END:variables
    private TrayIcon trayIcon = null;
    /**
     * Name appended to the codebase URL to form the persistence key, used alike for reading and
     * writing.
     */
    static final String DIMENSION_PREFERENCES = "HeinzelJFrame_dimensionLocation";

    private ClipboardService clipboardService = null;
    /**
     * Starts true, but isWebstart overwrites it before returning it.
     */
    private boolean isWebstart = true;
    private boolean isWebstartTested = false;
}
