/*
 * Tests the encoded word-list file round trip, HeinzelTable's loading, sorting and searches,
 * HeinzelSearch's wildcard rules, HTMLTranslationFormatter's output and History's navigation,
 * limit, delay and release of old items. The table tests build a temporary file from ROWS with
 * table() and call run() on the test thread before searching. The HTML and history tests build
 * TranslationGroups from translations().
 */
package info.evretix.he;

import static info.evretix.he.Swing.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.Test;

/** The word list's file format, HeinzelTable's searches and the rules the look-ups rest on. */
public class WordListTest {

    /**
     * Each row holds nine tab-separated fields: Norwegian word, article, options and other, the
     * same four for German, then category. Rows 1 and 2 share the word sjø and differ only in the
     * other fields. Row 5's dot checks that a dot in a search pattern is taken literally.
     */
    static final String[] ROWS = {
        "hus\tet\thuset; hus\t\tHaus\tdas\tHauses; Häuser\t\tBauwesen",
        "sjø\ten\tsjøen\thav\tSee\tdie\tSeen\tMeer\tNatur",
        "sjø\ten\tsjøen\tinnsjø\tSee\tder\tSees\t\tNatur",
        "ære\tei\tæra\t\tEhre\tdie\tEhren\t\t",
        "fot\ten\tføtter\t\tFuß\tder\tFüße\t\tKörper",
        "a.c\t\t\t\tabc\t\t\t\t" };

    /** A word list file in HeinzelTable's format: one header line, then the rows. */
    static HeinzelTable table(String... rows) throws Exception {
        File file = File.createTempFile("heinzelliste", ".txt");
        file.deleteOnExit();
        Writer w = new OutputStreamWriter(new BitObfuscatorOutputStream(new FileOutputStream(file)), HeinzelTable.CHARSET);
        w.write("header\n");
        for (String row : rows) {
            w.write(row + "\n");
        }
        // Closing flushes the writer before the table opens the file.
        w.close();
        return new HeinzelTable(file.toURI().toURL());
    }

    @Test
    public void obfuscatedBytesReadBack() throws Exception {
        byte[] data = new byte[256];
        for (int i = 0; i < 256; i++) {
            data[i] = (byte) i;
        }
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        BitObfuscatorOutputStream out = new BitObfuscatorOutputStream(written);
        out.write(data);
        out.close();
        // The index checks below rely on data[i] being i, so written[1] is the encoding of byte 1
        // and written[0x7e] is the encoding of 0x7e, which stays unchanged.
        assertEquals((byte) 0x80, written.toByteArray()[1]); // first and last bit swapped
        assertEquals((byte) 0x7e, written.toByteArray()[0x7e]);

        BitObfuscatorInputStream in = new BitObfuscatorInputStream(new ByteArrayInputStream(written.toByteArray()));
        byte[] read = new byte[256];
        for (int i = 0; i < 256; i++) {
            read[i] = (byte) in.read();
        }
        assertArrayEquals(data, read);
        // After all 256 bytes are read back, the end of the stream is still reported as -1.
        assertEquals(-1, in.read());
    }

    @Test
    public void tableFromAUrlSortsAndSearches() throws Exception {
        HeinzelTable table = table(ROWS);
        final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        table.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                events.add(evt);
            }
        });
        // run() is called directly, so loading finishes and the event fires before the assertions.
        table.run();
        assertEquals(HeinzelTable.FINISHED_READING, events.get(0).getPropertyName());
        assertTrue(table.isInitialized());
        // Both languages are merged into one list that ignores case, and "ære" comes after every
        // ASCII word.
        assertEquals(Arrays.asList("abc", "a.c", "Ehre", "fot", "Fuß", "Haus", "hus", "See", "sjø", "ære"),
                table.getSortedItems(true, true));
        assertEquals(Arrays.asList("a.c", "fot", "hus", "sjø", "ære"), table.getSortedItems(true, false));
        // Both sjø rows sit under the one Norwegian key.
        assertEquals(2, table.getNorwegianTranslationItems().get("sjø").size());

        assertEquals(Arrays.asList("fot"), table.searchItems("f")); // Norwegian only, as last sorted
        // The prefix "S" matches sjø and See whatever their case, so both sjø rows are returned.
        // Comparing sets means the order of the results does not matter.
        assertEquals(new HashSet<String>(Arrays.asList(ROWS[1], ROWS[2])), new HashSet<String>(table.searchTranslations("S")));
        // "US" is found inside "hus" regardless of case; no other row contains it.
        assertEquals(new HashSet<String>(Arrays.asList(ROWS[0])), new HashSet<String>(table.searchFulltextTranslations("US")));
    }

    @Test
    public void wildcardsMatchAnyRunAndNothingElse() {
        List<String> words = Arrays.asList("a.c", "abc", "Ære", "blåbær", "bær", "sjø");
        // "abc" is not matched, so the dot is literal and only * stands for a run of characters.
        assertEquals(Arrays.asList("a.c"), HeinzelSearch.items("a.*", words));
        assertEquals(Arrays.asList("Ære"), HeinzelSearch.items("ære*", words));
        assertEquals(Arrays.asList("Ære", "blåbær", "bær"), HeinzelSearch.items("*æ*", words));
        // "bær" fails because the pattern must cover the whole word: two b's are needed.
        assertEquals(Arrays.asList("blåbær"), HeinzelSearch.items("b*b*r", words));
        // Without a wildcard the whole word must match, so a bare prefix finds nothing.
        assertEquals(Arrays.asList(), HeinzelSearch.items("sj", words));
    }

    @Test
    public void fullTextSearchLooksOnlyInTheChosenFields() throws Exception {
        HeinzelTable table = table(ROWS);
        table.run();
        // word, caseSensitive, substring, then word, article, options, other for NO and for DE, category
        assertEquals(rows(0), table.searchFulltextTranslations("hus", false, false, true, false, false, false, false, false, false, false, false));
        // With substring off, the chosen field must equal the search word, and "hus" is not a
        // German word.
        assertEquals(rows(), table.searchFulltextTranslations("hus", false, false, false, false, false, false, true, false, false, false, false));
        assertEquals(rows(0), table.searchFulltextTranslations("hau", false, true, false, false, false, false, true, false, false, false, false));
        // The case-sensitive flag makes "hau" miss "Haus".
        assertEquals(rows(), table.searchFulltextTranslations("hau", true, true, false, false, false, false, true, false, false, false, false));
        // Only rows whose German article is exactly "der" match; row 1's "die" does not.
        assertEquals(rows(2, 4), table.searchFulltextTranslations("der", false, false, false, false, false, false, false, true, false, false, false));
        // Substring search finds "Häuser" inside the German options "Hauses; Häuser".
        assertEquals(rows(0), table.searchFulltextTranslations("Häuser", false, true, false, false, false, false, false, false, true, false, false));
        assertEquals(rows(2), table.searchFulltextTranslations("innsjø", false, false, false, false, false, true, false, false, false, false, false));
        assertEquals(rows(1), table.searchFulltextTranslations("meer", false, false, false, false, false, false, false, false, false, true, false));
        assertEquals(rows(1, 2), table.searchFulltextTranslations("natur", false, false, false, false, false, false, false, false, false, false, true));
        // Brackets form a character class, so the Norwegian articles "en" and "ei" match, while
        // "et" and the empty article do not.
        assertEquals(rows(1, 2, 3, 4), table.searchFulltextTranslations("e[in]", false, false, false, true, false, false, false, false, false, false, false));
    }

    /**
     * A set, because the search results come back in no fixed order.
     */
    static Collection<String> rows(int... indices) {
        Collection<String> rows = new HashSet<String>();
        for (int i : indices) {
            rows.add(ROWS[i]);
        }
        return rows;
    }

    static Collection<Translation> translations(int count, boolean exact) {
        List<Translation> translations = new ArrayList<Translation>();
        for (int i = 0; i < count; i++) {
            // Only the two words are filled in, and the eight tabs keep the nine-field layout.
            Translation t = Translation.getTranslationOf("w" + i + "\t\t\t\tW" + i + "\t\t\t\t", Translation.NO);
            t.setIsExact(exact);
            translations.add(t);
        }
        return translations;
    }

    @Test
    public void overAThousandRowsShowOnlyTheirCountAndStayOutOfTheHistory() throws Exception {
        TranslationGroup thousand = new TranslationGroup();
        thousand.setMixedTranslation(translations(1000, true));
        StringBuilder sb = new StringBuilder();
        new HTMLTranslationFormatter().format(sb, thousand);
        // At exactly 1000 rows every row is still formatted, including the last.
        assertTrue(sb.toString().contains("<b>w999</b> W999"));

        TranslationGroup tooMany = new TranslationGroup();
        tooMany.setMixedTranslation(translations(1001, true));
        sb = new StringBuilder();
        new HTMLTranslationFormatter().format(sb, tooMany);
        String message = ResourceBundle.getBundle("info/evretix/he/properties").getString("found_to_many");
        // At 1001 the output is only the found_to_many message, with the count passed as a long.
        assertEquals(MessageFormat.format(message, 1001L), sb.toString());

        ControllerBean controller = ControllerBean.getInstance();
        // ControllerBean is a shared instance, and its private history is read through
        // Swing.field.
        History<TranslationGroup> history = field(controller, "history");
        controller.setTranslationGroup(thousand);
        // The wait is longer than the history's delay, so the group has been recorded before the
        // check.
        Thread.sleep(1500);
        assertEquals(thousand, history.getCurrent());
        controller.setTranslationGroup(tooMany);
        Thread.sleep(1500);
        assertEquals(tooMany, controller.getTranslationGroup());
        // The oversized group becomes the controller's current group, yet the history still points
        // at the previous one.
        assertEquals(thousand, history.getCurrent());
    }

    @Test
    public void rowsAreGroupedByWordWithExactOnWhiteAndTheRestOnAlternatingGreys() {
        TranslationGroup tg = new TranslationGroup();
        tg.addGermanTranslation(new ArrayList<Translation>(Arrays.asList(Translation.getTranslationOf(ROWS[0], Translation.DE))));
        tg.addNorwegianTranslation(new ArrayList<Translation>(Arrays.asList(Translation.getTranslationOf(ROWS[4], Translation.NO))));
        List<Translation> mixed = new ArrayList<Translation>(translations(5, false));
        mixed.get(2).setIsExact(true);
        mixed.add(Translation.getTranslationOf("w2\t\t\t\tzwei\t\t\t\t", Translation.NO)); // w2's paragraph
        tg.addMixedTranslation(mixed);
        StringBuilder sb = new StringBuilder();
        new HTMLTranslationFormatter().format(sb, tg);
        // Margins are stripped so each paragraph differs only in background colour, and splitting
        // on </p> gives one entry per row.
        String[] paragraphs = sb.toString().replace("; margin-top: 0pt; margin-bottom: 2pt", "").split("</p>");
        // The German group comes first, then a rule and the Norwegian group. The mixed rows
        // follow, with the extra "zwei" row merged into w2's paragraph.
        assertEquals(Arrays.asList(
                "<p style=\"background-color: #ffffff\"><b>Haus <em>(das)</em></b> hus <em>(et)</em>",
                "<hr></hr><p style=\"background-color: #ffffff\"><b>fot <em>(en)</em></b> Fuß <em>(der)</em>",
                "<p style=\"background-color: #ffffff\"><b>w0</b> W0",
                "<p style=\"background-color: #dddddd\"><b>w1</b> W1",
                "<p style=\"background-color: #ffffff\"><b>w2</b> W2; zwei",
                "<p style=\"background-color: #dddddd\"><b>w3</b> W3",
                "<p style=\"background-color: #eeeeee\"><b>w4</b> W4"), Arrays.asList(paragraphs));
    }

    @Test
    public void historyMovesInOrderAndDropsTheForwardEntriesOnANewItem() throws Exception {
        // A history of at most three items with no delay. The 100 ms pauses keep each add apart.
        History<String> history = new History<String>(3, 0L);
        for (String item : new String[] { "a", "b", "c" }) {
            history.addItem(item);
            Thread.sleep(100);
        }
        assertEquals("b", history.goBack());
        assertEquals("a", history.goBack());
        // Going back past the oldest item yields null and stays on "a".
        assertNull(history.goBack());
        assertTrue(history.hasNext());
        assertFalse(history.hasPrevious());
        assertEquals("b", history.goForward());
        // Adding while positioned on "b" drops "c", the entry ahead.
        history.addItem("d");
        Thread.sleep(100);
        assertFalse(history.hasNext());
        assertEquals("b", history.goBack());
        assertEquals("a", history.goBack());
        history.goForward();
        // These moves go a to b to d. Adding e and f then pushes out a and b.
        history.goForward();
        for (String item : new String[] { "e", "f" }) {
            history.addItem(item);
            Thread.sleep(100);
        }
        assertEquals("e", history.goBack());
        assertEquals("d", history.goBack()); // a and b fell out: three items at most
        assertFalse(history.hasPrevious());

        // With a 300 ms delay, "y" replaces "x" because it arrives before "x" is recorded.
        History<String> delayed = new History<String>(3, 300L);
        delayed.addItem("x");
        delayed.addItem("y");
        Thread.sleep(600);
        assertEquals("y", delayed.getCurrent());
        assertFalse(delayed.hasPrevious()); // only the last of a quick burst is kept
    }

    @Test
    public void historyLetsGoOfTheItemsThatFellOut() throws Exception {
        History<Object> history = new History<Object>(3, 0L);
        Object first = new Object();
        // The weak reference shows whether anything, the history included, still holds the first
        // item.
        WeakReference<Object> fellOut = new WeakReference<Object>(first);
        history.addItem(first);
        // After this the history is the only strong holder of the object.
        first = null;
        // Four more items in a history of three push the first item out.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(100);
            history.addItem("item " + i);
        }
        Thread.sleep(100);
        // System.gc() is only a request, so it is repeated up to ten times until the reference
        // clears.
        for (int i = 0; i < 10 && fellOut.get() != null; i++) {
            System.gc();
            Thread.sleep(100);
        }
        assertNull(fellOut.get());
    }
}
