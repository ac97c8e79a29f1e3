/*
 * Starts the application as a user would, through HeinzelJFrame.main, then drives the frame's
 * menus and checks the title, the cut-n-paste mode, the system tray, the look and feel, the help
 * pages and quitting. The frame and its panel are found once per class and shared, so state one
 * test changes, such as the look and feel or the controller's search string, is still there for
 * the next. Private components are reached by field name through Swing.field, and every wait goes
 * through Swing.waitFor, which polls on the event thread for up to five seconds.
 */
package info.evretix.he;

import static info.evretix.he.Swing.chooseLookAndFeel;
import static info.evretix.he.Swing.click;
import static info.evretix.he.Swing.edt;
import static info.evretix.he.Swing.field;
import static info.evretix.he.Swing.gainFocusWithClipboard;
import static info.evretix.he.Swing.selected;
import static info.evretix.he.Swing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main window as HeinzelJFrame.main starts it, and its menus. Needs a display. */
public class MainFrameTest {

    /**
     * Shared by every test in this class; set once by start().
     */
    static HeinzelJFrame frame;
    static HeinzelJPanel panel;

    @BeforeClass
    public static void start() throws Exception {
        // main may return before the window appears, so the frame is polled for instead of taken
        // from a return value.
        HeinzelJFrame.main(new String[0]);
        frame = (HeinzelJFrame) visible(HeinzelJFrame.class).call();
        panel = field(frame, "heinzelJPanel1");
        // Tests begin only after the start word is both selected in the index and shown first in
        // the view.
        waitFor(selected(panel, "Evretix"));
    }

    /** The visible frame of that class, waited for. */
    static Callable<Frame> visible(final Class<? extends Frame> type) {
        // Returned as a Callable so that each caller chooses when the polling starts.
        return new Callable<Frame>() {
            public Frame call() throws Exception {
                final Frame[] found = new Frame[1];
                waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        // If several visible frames match, the last one in Frame.getFrames() wins.
                        for (Frame f : Frame.getFrames()) {
                            if (type.isInstance(f) && f.isVisible()) {
                                found[0] = f;
                            }
                        }
                        // False makes waitFor retry every 20 ms; after five seconds it throws
                        // AssertionError.
                        return found[0] != null;
                    }
                });
                return found[0];
            }
        };
    }

    @Test
    public void mainShowsTheWindowWithTheStartWord() throws Exception {
        // start() waited for the start word, selected and translated
        assertEquals("Evretix", frame.getTitle());
        assertEquals(4, frame.getJMenuBar().getMenuCount());
    }

    @Test
    public void formsOpenOnTheirOwn() throws Exception {
        // Each form's own main is started, and both windows are disposed so they stay out of later
        // Frame.getFrames() searches.
        HelpWindow.main(new String[0]);
        SearchWindow.main(new String[0]);
        visible(HelpWindow.class).call().dispose();
        visible(SearchWindow.class).call().dispose();
    }

    @Test
    public void cutNPasteTakesTheClipboardOnFocus() throws Exception {
        JCheckBoxMenuItem cutNPaste = field(frame, "cutNPasteCheckBoxMenuItem2");
        // The first click turns the mode on; the surrounding spaces and the newline in the
        // clipboard text are trimmed away, giving "elg".
        click(cutNPaste);
        gainFocusWithClipboard(frame, "  elg \n");
        assertEquals("elg", ControllerBean.getInstance().getSearchString());
        waitFor(selected(panel, "elg"));

        // The second click turns the mode off, so the clipboard's "øl" is ignored and the search
        // string stays "elg".
        click(cutNPaste);
        gainFocusWithClipboard(frame, "øl");
        assertEquals("elg", ControllerBean.getInstance().getSearchString());
    }

    @Test
    public void systemTrayHidesAndShowsTheWindow() throws Exception {
        // Needs the trayer program on the path; if it is missing, start() throws IOException and
        // the test errors.
        Process trayer = new ProcessBuilder("trayer").start(); // a system tray on the test display
        try {
            // Tray support can appear only once trayer is running, so it is polled for.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return SystemTray.isSupported();
                }
            });
            JCheckBoxMenuItem useTray = field(frame, "jCheckBoxMenuItem1");
            click(useTray);
            assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
            // With the tray on, closing hides the window instead of ending the program.
            edt(new Runnable() {
                public void run() {
                    frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                }
            });
            assertTrue(!frame.isVisible());
            edt(new Runnable() {
                public void run() {
                    // Simulates activating the only tray icon by calling its first listener
                    // directly with a null event.
                    SystemTray.getSystemTray().getTrayIcons()[0].getActionListeners()[0].actionPerformed(null);
                }
            });
            assertTrue(frame.isVisible());

            click(useTray);
            assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
            // Turning the tray off restores the plain close behaviour.
            assertEquals(WindowConstants.EXIT_ON_CLOSE, frame.getDefaultCloseOperation());
        } finally {
            trayer.destroy();
        }
    }

    @Test
    public void lookAndFeelSwitchesTheWindow() throws Exception {
        JRadioButtonMenuItem[] items = field(frame, "jRadioButtonMenuItems");
        // One radio item per installed look and feel.
        assertEquals(UIManager.getInstalledLookAndFeels().length, items.length);
        JTextField search = field(field(panel, "searchPanel1"), "jTextField1");
        chooseLookAndFeel(frame, "Nimbus");
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
        // Nimbus is built on Synth, so the field's UI delegate class name shows the switch really
        // reached the existing components.
        assertTrue(search.getUI().getClass().getName().contains("Synth"));
        chooseLookAndFeel(frame, "Metal");
        assertTrue(search.getUI().getClass().getName().contains("Metal"));
    }

    @Test
    public void helpMenuShowsThePages() throws Exception {
        // Each pair is a Help menu item field and the page file that item must load.
        for (String[] item : new String[][] { { "jMenuItem2", "usage.html" }, { "jMenuItem3", "about.html" } }) {
            click(Swing.<JMenuItem>field(frame, item[0]));
            HelpWindow help = (HelpWindow) visible(HelpWindow.class).call();
            final JEditorPane page = field(help, "jEditorPane1");
            final String file = item[1];
            waitFor(new Callable<Boolean>() { // the page loads in the background
                public Boolean call() throws Exception {
                    // Both the page URL and the loaded text are checked, since the URL can be set
                    // before the text arrives.
                    return page.getPage().toString().endsWith("/resources/" + file)
                            && page.getDocument().getText(0, page.getDocument().getLength()).contains("Evretix");
                }
            });
            help.dispose();
        }
    }

    @Test
    public void quitExits() throws Exception {
        final JMenuItem quit = field(frame, "jMenuItem1");
        // exitStatus throws AssertionError if the click never calls System.exit; 0 means a normal
        // exit.
        assertEquals(0, Swing.exitStatus(new Runnable() {
            public void run() {
                quit.doClick();
            }
        }));
    }
}
