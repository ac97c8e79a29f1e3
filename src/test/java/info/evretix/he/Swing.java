package info.evretix.he;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/** Test helpers: the forms' private components by their names, and waiting for the event thread. */
class Swing {

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** Runs on the event thread and waits for it. */
    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Waits up to five seconds for the condition, checked on the event thread. */
    static void waitFor(final Callable<Boolean> condition) throws Exception {
        final boolean[] met = new boolean[1];
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            edt(new Runnable() {
                public void run() {
                    try {
                        met[0] = condition.call();
                    } catch (Exception e) {
                        met[0] = false;
                    }
                }
            });
            if (met[0]) {
                return;
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** True once the index has the word selected and the view shows it first, on white. */
    static Callable<Boolean> selected(final HeinzelJPanel panel, final String word) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JList index = field(field(panel, "indexPanel1"), "jList1");
                return word.equals(index.getSelectedValue()) && rows(panel).get(0).startsWith("#ffffff " + word + " ");
            }
        };
    }

    static void click(final AbstractButton button) throws Exception {
        edt(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * The rows of the translation view, each as its background colour and its text, for example
     * "#ffffff elg (en) Elch (der)".
     */
    static List<String> rows(HeinzelJPanel panel) throws Exception {
        JEditorPane pane = field(panel, "jEditorPane1");
        String[] lines = pane.getDocument().getText(0, pane.getDocument().getLength()).trim().split("\\s*\n\\s*");
        Matcher m = Pattern.compile("background-color: (#\\w+)").matcher(pane.getText());
        List<String> rows = new ArrayList<String>();
        for (String line : lines) {
            rows.add((m.find() ? m.group(1) + " " : "") + line);
        }
        return rows;
    }

    /** Copies the text to the system clipboard, then tells the frame that it gained the focus. */
    static void gainFocusWithClipboard(final HeinzelJFrame frame, String text) throws Exception {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        edt(new Runnable() {
            public void run() {
                for (WindowFocusListener l : frame.getWindowFocusListeners()) {
                    l.windowGainedFocus(new WindowEvent(frame, WindowEvent.WINDOW_GAINED_FOCUS));
                }
            }
        });
    }

    /** Clicks the frame's View -> Look 'n Feel item of that name. */
    static void chooseLookAndFeel(HeinzelJFrame frame, String name) throws Exception {
        for (JRadioButtonMenuItem item : Swing.<JRadioButtonMenuItem[]>field(frame, "jRadioButtonMenuItems")) {
            if (item.getText().equals(name)) {
                click(item);
            }
        }
    }

    /** Runs the action and returns the status it called System.exit with, stopping the exit. */
    @SuppressWarnings("removal")
    static int exitStatus(Runnable action) {
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException(Integer.toString(status));
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            return Integer.parseInt(e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        throw new AssertionError("no exit");
    }
}
