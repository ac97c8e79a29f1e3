package info.evretix.he;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class represents a translation.
 */
public class Translation implements Comparable<Translation> {

    /**
     * Datafields &amp; separator vor toString() and for comparison.
     */
    public static final String SEPARATOR = "\t";
    public static final String NO = "NO";
    public static final String DE = "DE";
    private String word = "";
    /**
     * the German word for a norwegian search term
     * and the norwegian word for a german search term
     */
    private String transWord = "";
    private String transArticle = "";
    private String article = "";
    private String options = "";
    private String transOptions = "";
    private String transOther = "";
    private String other = "";
    private String category = "";
    private String lang = DE;
    /**
     * Not read from the tab-separated string; every parsed Translation starts as exact.
     */
    private boolean isExact = true;

    /**
     * Constructor method with a tab-separated string.
     * @param str tab-separated fields
     * @param lang language of the search term
     * @return Translation object
     */
    public static Translation getTranslationOf(String str, String lang) {
        // Always returns nine slots. Missing fields are null, so "a\tb" leaves slots 2 to 8 null,
        // category included. Text after a ninth tab is dropped.
        String[] stringArray = Translation.toStringArray(str);

        // German fields come first in the string, Norwegian ones after them
        int add = 4;
        if (NO.equals(lang)) {
            add = 0;
        }

        Translation trans = new Translation();

        trans.lang = lang;
        trans.word =        stringArray[(0 + add) % 8];
        trans.article =        stringArray[(1 + add) % 8];
        trans.options =        stringArray[(2 + add) % 8];
        trans.other =        stringArray[(3 + add) % 8];
        trans.transWord =       stringArray[(4 + add) % 8];
        trans.transArticle =    stringArray[(5 + add) % 8];
        trans.transOptions =    stringArray[(6 + add) % 8];
        trans.transOther =    stringArray[(7 + add) % 8];
        // Category is slot 8 whatever the language.
        trans.category =     stringArray[8];

        return trans;
    }

    private static final String[] toStringArray(String str) {
        
        int maxFields = 9;

        String[] fields = new String[maxFields];

        int strPos = 0;
        char chr;
        char sep = SEPARATOR.charAt(0);
        StringBuffer sb = new StringBuffer(32);

        for (int i = 0; i < str.length(); i++) {
            chr = str.charAt(i);
            if (chr == sep) {
                if (strPos < maxFields) {
                    fields[strPos++] = sb.toString();
                    sb.setLength(0);
                }
            } else {
                sb.append(chr);
            }
        }

        if (strPos < maxFields) {
            fields[strPos] = sb.toString();
        }

        return fields;
    }

    /**
     * Takes a collection of tab-separated Strings and creates a collection of Translation objects out of them.
     * @param aList tab-separated Strings
     * @param lang language of the search term
     * @return Collection of Translation objects, or null for a null or empty list
     */
    public static Collection<Translation> stringCollectionToTranslationCollection(Collection<String> aList, String lang) {
        // Returns null, not an empty collection, so callers must null-check.
        if (aList == null || aList.size() == 0) {
            return null;
        }

        Collection<Translation> l = new ArrayList<Translation>();

        for (String s : aList) {
            l.add(Translation.getTranslationOf(s, lang));
        }

        return l;
    }

    /**
     * getters
     */
    public String getCategory() {
        return category;
    }

    public String getWord() {
        return word;
    }

    public String getTransWord() {
        return transWord;
    }

    public String getTransArticle() {
        return transArticle;
    }

    public String getArticle() {
        return article;
    }

    public String getTransOptions() {
        return transOptions;
    }

    public String getOptions() {
        return options;
    }

    public String getTransOther() {
        return transOther;
    }

    public String getOther() {
        return other;
    }

    public String getLang() {
        return lang;
    }

    /**
     * A non-unique identifier for sorting purposes.
     * @return concatenated string
     */
    public String getNonUniqueIdentifier() {
        // Options and category are not part of the key, so entries differing only there sort as
        // equal.
        return word + '\0' + article + '\0' + other;
    }

    /**
     * A tab-separated String.
     */
    @Override
    public String toString() {
        // Options, transOptions and isExact are left out, and equals/hashCode rely on this string.
        // Those fields therefore never affect equality, while lang does.
        return word + SEPARATOR + article + SEPARATOR + other + SEPARATOR + transWord + SEPARATOR + transArticle + SEPARATOR + transOther + SEPARATOR + category + SEPARATOR + lang;
    }

    /**
     * Compares Translation objects by Word, Article, Other (in this order) and NOT category
     * @param t Translation object
     * @return comparison of strings: getNonUniqueIdentifier
     */
    public int compareTo(Translation t) {
        // Can return 0 for translations that equals calls different, e.g. ones differing only in
        // transWord or category.
        return HeinzelTable.getDeNoCollator().compare(this.getNonUniqueIdentifier(), t.getNonUniqueIdentifier());
    }

    /**
     * 
     * @param o Object
     * @return true if the object is the same or all lang. input is equivalent
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o instanceof Translation) {
            Translation t = (Translation) o;
            return this.toString().equals(t.toString());
        }

        return false;
    }

    /**
     * Returns the hashcode for the String returned by toString()
     * @return hashcode integer
     */
    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    public boolean isIsExact() {
        return isExact;
    }

    public void setIsExact(boolean isExact) {
        this.isExact = isExact;
    }
}
