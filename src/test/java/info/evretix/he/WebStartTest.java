/*
 * Runs HeinzelJFrame with the Web Start services faked by dynamic proxies, so preferences and the
 * clipboard go through JNLP instead of the system. Every proxy shares one Host handler class that
 * answers by method name, and stored files live in the static in-memory map store, so data written
 * by one frame is read by the next frame built in the same JVM. The tests close or quit a frame,
 * build a new one, and check that size, location, divider, look and feel and cut-n-paste came
 * back, and that the system tray item cannot be turned on.
 */
package info.evretix.he;

import static info.evretix.he.Swing.click;
import static info.evretix.he.Swing.edt;
import static info.evretix.he.Swing.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.jnlp.FileContents;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * HeinzelJFrame under Web Start. The JNLP services are the host's part, kept in memory here; they
 * can be handed to ServiceManager once per JVM, so this class runs in a JVM of its own.
 */
public class WebStartTest {

    /**
     * Keys are whatever PersistenceService.create and get are given; values are the bytes last
     * written for that key.
     */
    static final Map<Object, ByteArrayOutputStream> store = new HashMap<Object, ByteArrayOutputStream>();

    /** Answers for ServiceManagerStub, BasicService, PersistenceService, FileContents and ClipboardService. */
    static class Host implements InvocationHandler {
        /**
         * The key a FileContents proxy reads and writes; null for the service proxies.
         */
        final Object entry;

        Host(Object entry) {
            this.entry = entry;
        }

        /**
         * Dispatches on the method name alone, across every faked interface; any name not listed
         * throws UnsupportedOperationException.
         */
        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
            String name = method.getName();
            if (name.equals("lookup")) {
                // lookup receives the service's interface name and returns a proxy of that
                // interface.
                return service(Class.forName((String) args[0]), null);
            } else if (name.equals("getCodeBase")) {
                return new URL("file:/evretix/");
            } else if (name.equals("create")) {
                // create starts the entry empty and returns the requested maximum size unchanged.
                store.put(args[0], new ByteArrayOutputStream());
                return args[1];
            } else if (name.equals("get")) {
                // A key never created reports FileNotFoundException, as on a first start with
                // nothing saved.
                if (!store.containsKey(args[0])) {
                    throw new FileNotFoundException(args[0].toString());
                }
                return service(FileContents.class, args[0]);
            } else if (name.equals("getOutputStream")) {
                // Each write starts from an empty buffer, so it replaces the earlier contents.
                store.put(entry, new ByteArrayOutputStream());
                return store.get(entry);
            } else if (name.equals("getInputStream")) {
                return new ByteArrayInputStream(store.get(entry).toByteArray());
            } else if (name.equals("getContents")) {
                // The ClipboardService always holds "  ære ", whatever the system clipboard has.
                return new StringSelection("  ære ");
            }
            throw new UnsupportedOperationException(name);
        }
    }

    static Object service(Class<?> type, Object entry) {
        // The proxy implements only the given interface, and the handler remembers the entry key.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new Host(entry));
    }

    /** A look and feel whose name has a space, as some installed ones have. */
    public static class NimbusClassic extends NimbusLookAndFeel {
        public String getName() {
            return "Nimbus Classic";
        }
    }

    @BeforeClass
    public static void host() {
        ServiceManager.setServiceManagerStub((ServiceManagerStub) service(ServiceManagerStub.class, null));
        // Adds the look and feel to the installed list, so the frame's menu offers it as an item.
        UIManager.installLookAndFeel("Nimbus Classic", NimbusClassic.class.getName());
    }

    static HeinzelJFrame start() throws Exception {
        final HeinzelJFrame[] frame = new HeinzelJFrame[1];
        edt(new Runnable() {
            public void run() {
                frame[0] = new HeinzelJFrame();
            }
        });
        return frame[0];
    }

    @Test
    public void closingSavesThePreferencesAndTheNextStartRestoresThem() throws Exception {
        final HeinzelJFrame first = start();
        Swing.chooseLookAndFeel(first, "Nimbus Classic"); // packs the window, so before the size
        // Turns cut-n-paste on so the next start must restore it as selected.
        click(Swing.<JCheckBoxMenuItem>field(first, "cutNPasteCheckBoxMenuItem2"));
        final HeinzelJPanel panel = field(first, "heinzelJPanel1");
        edt(new Runnable() {
            public void run() {
                first.setSize(640, 420);
                // A negative x checks that a partly off-screen location is kept as it was.
                first.setLocation(-30, 40);
                panel.setDividerLocation(200);
                // The closing event goes straight to the frame's listeners, which save the
                // preferences.
                for (WindowListener l : first.getWindowListeners()) {
                    l.windowClosing(new WindowEvent(first, WindowEvent.WINDOW_CLOSING));
                }
            }
        });
        // Resets the look and feel and cut-n-paste, so the second frame can only get them back
        // from the store.
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        ControllerBean.getInstance().setCutnpaste(false);

        HeinzelJFrame second = start();
        assertEquals(new Dimension(640, 420), second.getSize());
        assertEquals(new Point(-30, 40), second.getLocation());
        assertEquals(200, Swing.<HeinzelJPanel>field(second, "heinzelJPanel1").getDividerLocation());
        assertEquals("Nimbus Classic", UIManager.getLookAndFeel().getName());
        assertTrue(Swing.<JCheckBoxMenuItem>field(second, "cutNPasteCheckBoxMenuItem2").isSelected());

        // the clipboard is read through the ClipboardService, not the system's
        Swing.gainFocusWithClipboard(second, "øl");
        // "ære" comes from the faked ClipboardService, trimmed, not the "øl" put on the system
        // clipboard.
        assertEquals("ære", ControllerBean.getInstance().getSearchString());
    }

    @Test
    public void quitSavesThePreferencesToo() throws Exception {
        HeinzelJFrame first = start();
        first.setSize(500, 300);
        final JMenuItem quit = field(first, "jMenuItem1");
        assertEquals(0, Swing.exitStatus(new Runnable() {
            public void run() {
                quit.doClick();
            }
        }));
        // The frame built after quitting reads back the size that quitting saved.
        assertEquals(new Dimension(500, 300), start().getSize());
    }

    @Test
    public void systemTrayIsOffAndDisabled() throws Exception {
        JCheckBoxMenuItem useTray = field(start(), "jCheckBoxMenuItem1");
        // The click must leave the item unselected, and the item stays disabled under Web Start.
        click(useTray);
        assertFalse(useTray.isSelected());
        assertFalse(useTray.isEnabled());
    }
}
