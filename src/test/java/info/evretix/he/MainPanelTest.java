/*
 * Exercises the main panel's look-ups against the real word list through a HeinzelJPanel built
 * here, without a frame. Private components are reached by field name, input is set or posted on
 * the event thread, and results are read back as rows of "colour text" from the translation view
 * with Swing.rows. The panel and the controller singleton are shared by all tests, so each test
 * sets its own search text first, and the language test switches Norwegian back on in finally so
 * later tests see both languages. Waits go through Swing.waitFor, which polls for up to five
 * seconds.
 */
package info.evretix.he;

import static info.evretix.he.Swing.click;
import static info.evretix.he.Swing.edt;
import static info.evretix.he.Swing.field;
import static info.evretix.he.Swing.rows;
import static info.evretix.he.Swing.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main window's look-ups, through the panel that HeinzelJFrame shows and the real word list. */
public class MainPanelTest {

    static HeinzelJPanel panel;
    static JTextField search;
    static JList index;
    /**
     * The same singleton the panel uses, so reads here see the panel's state.
     */
    static ControllerBean controller = ControllerBean.getInstance();

    @BeforeClass
    public static void buildPanel() throws Exception {
        // Swing components are built on the event thread; edt waits until the constructor has
        // finished.
        edt(new Runnable() {
            public void run() {
                panel = new HeinzelJPanel();
            }
        });
        search = field(field(panel, "searchPanel1"), "jTextField1");
        index = field(field(panel, "indexPanel1"), "jList1");
        // The controller shows the start word first, and the other tests assume that has settled.
        waitFor(selected("Evretix"));
    }

    static Callable<Boolean> selected(String word) {
        return Swing.selected(panel, word);
    }

    /**
     * Compares the whole first row, colour included; while the view is empty, get(0) throws and
     * waitFor counts that as not yet met.
     */
    static Callable<Boolean> firstRow(final String row) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return rows(panel).get(0).equals(row);
            }
        };
    }

    static void type(final String text) throws Exception {
        edt(new Runnable() {
            public void run() {
                // Only the text changes, with no Enter; the tests rely on the edit alone to move
                // the index.
                search.setText(text);
            }
        });
    }

    static void enter() throws Exception {
        edt(new Runnable() {
            public void run() {
                // Fires the field's action listeners as pressing Enter would.
                search.postActionEvent();
            }
        });
    }

    @Test
    public void typingJumpsToTheNearestWordAndShowsItAndTheNextOnes() throws Exception {
        type("hun");
        waitFor(selected("hund"));
        List<String> rows = rows(panel);
        // The selected word's row is white and the rows after it alternate between two greys;
        // "hun" is not a word, so the nearest following word, "hund", is selected.
        assertEquals(Arrays.asList("#ffffff hund (en) Hund (der)", "#dddddd Hund (der) hund (en)",
                "#eeeeee hus (et) Haus (das)", "#dddddd Insel (die) øy (ei)"), rows.subList(0, 4));
    }

    @Test
    public void upAndDownMoveTheIndex() throws Exception {
        type("hund");
        waitFor(selected("hund"));
        // Down, down, up leaves the index one word further on: hund, then Hund, then hus, then
        // back to Hund.
        for (final int key : new int[] { KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_UP }) {
            edt(new Runnable() {
                public void run() {
                    // The release events go straight to the field's listeners, not through the
                    // event queue.
                    KeyEvent released = new KeyEvent(search, KeyEvent.KEY_RELEASED, 0, 0, key, KeyEvent.CHAR_UNDEFINED);
                    for (KeyListener listener : search.getKeyListeners()) {
                        listener.keyReleased(released);
                    }
                }
            });
        }
        waitFor(selected("Hund"));
    }

    @Test
    public void clickingAWordInTheIndexShowsIt() throws Exception {
        edt(new Runnable() {
            public void run() {
                // Selecting in the list alone, with no typing, must show that word.
                index.setSelectedValue("øl", true);
            }
        });
        waitFor(firstRow("#ffffff øl (et) Bier (das)"));
    }

    @Test
    public void specialCharacterButtonsInsertAtTheCaret() throws Exception {
        type("l");
        edt(new Runnable() {
            public void run() {
                // The caret goes to the start so the special character lands in front: "l" becomes
                // "øl".
                search.setCaretPosition(0);
            }
        });
        click(Swing.<JButton>field(field(panel, "searchPanel1"), "jButton6"));
        assertEquals("øl", search.getText());
        waitFor(selected("øl"));
    }

    @Test
    public void enterShowsAllRowsOfTheMatchingWords() throws Exception {
        // Typing selects the first match; Enter then shows every word matching "fl", all on white
        // rows.
        type("fl");
        waitFor(selected("fliegen"));
        enter();
        waitFor(firstRow("#ffffff fliegen Verb fly verb"));
        assertEquals(Arrays.asList("#ffffff fliegen Verb fly verb", "#ffffff Flugzeug (das) fly (et)",
                "#ffffff Fluss (der) elv (ei)"), rows(panel));

        // "xq" matches no word, so the index stands at the insertion point "ære", and Enter shows
        // the not-found message.
        type("xq");
        waitFor(selected("ære"));
        enter();
        waitFor(firstRow(ResourceBundle.getBundle("info/evretix/he/properties").getString("word_not_found")));
    }

    @Test
    public void languageSwitchesChooseTheWords() throws Exception {
        final JCheckBox norwegian = field(panel, "jCheckBox1");
        // Unchecking Norwegian leaves only the German words, so the index size must equal the
        // German item count.
        click(norwegian);
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return index.getModel().getSize() == controller.getHeinzelTable().getGermanTranslationItems().size();
                }
            });
            type("hu");
            waitFor(selected("Hund"));
            enter();
            waitFor(firstRow("#ffffff Hund (der) hund (en)"));
            assertEquals(1, rows(panel).size());
        } finally {
            // In finally so a failed assertion still leaves both languages on for the other tests.
            click(norwegian);
        }
        assertTrue(controller.isNorwegian());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return index.getModel().getSize() == controller.getSortedItems().size() && controller.getSortedItems().contains("hus");
            }
        });
    }

    @Test
    public void historyGoesBackAndForward() throws Exception {
        final JButton back = field(panel, "jButton1");
        final JButton forward = field(panel, "jButton2");
        type("elg");
        waitFor(selected("elg"));
        // Waits more than twice the history's threshold so "elg" is surely recorded before the
        // next word.
        Thread.sleep(1500); // the history keeps a result once it was shown for 700 ms
        type("øy");
        waitFor(selected("øy"));
        Thread.sleep(1500);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return back.isEnabled() && !forward.isEnabled();
            }
        });
        // Back shows "elg" again and enables forward; forward returns to "øy" and then disables
        // itself.
        click(back);
        waitFor(firstRow("#ffffff elg (en) Elch (der)"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return forward.isEnabled();
            }
        });
        click(forward);
        waitFor(firstRow("#ffffff øy (ei) Insel (die)"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !forward.isEnabled();
            }
        });
    }

    @Test
    public void advancedSearchShowsItsResultsHere() throws Exception {
        type("elg");
        waitFor(selected("elg"));
        edt(new Runnable() {
            public void run() {
                panel.openSearchWindow();
            }
        });
        SearchWindow window = null;
        // Finds the search window opened above among all frames.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof SearchWindow && f.isVisible()) {
                window = (SearchWindow) f;
            }
        }
        try {
            final JTextField text = field(window, "jTextField1");
            final JCheckBox category = field(window, "jCheckBox12");
            final JButton searchButton = field(window, "jButton1");
            assertEquals("elg", text.getText());
            edt(new Runnable() {
                public void run() {
                    // Searches "tiere" with the jCheckBox12 category; the five result rows appear
                    // in this panel, not in the search window.
                    text.setText("tiere");
                    category.setSelected(true);
                    searchButton.doClick();
                }
            });
            waitFor(firstRow("#ffffff Bär (der) bjørn (en)"));
            assertEquals(5, rows(panel).size());
        } finally {
            window.dispose();
        }
    }

    @Test
    public void aWordNotInTheListStandsAtItsInsertionPoint() throws Exception {
        List<String> words = controller.getSortedItems();
        // The index of a missing word is its insertion point: "hun" gives the position of "hund",
        // "a" gives 0, and "åå" gives the list size, one past the last word.
        assertEquals(words.indexOf("hund"), controller.getSearchStringIdx("hun"));
        assertEquals(words.indexOf("hund"), controller.getSearchStringIdx("hund"));
        assertEquals(0, controller.getSearchStringIdx("a"));
        assertEquals(words.size(), controller.getSearchStringIdx("åå"));
    }

    @Test
    public void theIndexShowsThirtyWordsAtMostFromTheIndexWord() throws Exception {
        List<String> words = controller.getSortedItems();
        // From the first word the view holds exactly 30 words; from the second-to-last it holds
        // only the last two.
        controller.setIndexWord(words.get(0));
        assertEquals(words.subList(0, 30), shownWords());
        controller.setIndexWord(words.get(words.size() - 2));
        assertEquals(words.subList(words.size() - 2, words.size()), shownWords());
    }

    /** The distinct words of the controller's translation group, in its order. */
    static List<String> shownWords() {
        // A word can span several rows of the mixed translation, so duplicates are skipped and the
        // first-seen order is kept.
        List<String> shown = new java.util.ArrayList<String>();
        for (Translation t : controller.getTranslationGroup().getMixedTranslation()) {
            if (!shown.contains(t.getWord())) {
                shown.add(t.getWord());
            }
        }
        return shown;
    }
}
