/*
 * Holds translation results in three collections, for Norwegian, German and mixed results. Each
 * collection starts null and is filled by its set or add method. size, equals and hashCode all
 * treat a null collection like an empty one, and the last two compare groups by their joined text
 * form.
 */
package info.evretix.he;

import java.util.Collection;

/**
 * A grouping of translation responses based on source language.
 * @see Translation
 */
public class TranslationGroup {
    private Collection<Translation> norwegianTranslation = null;
    private Collection<Translation> germanTranslation = null;
    private Collection<Translation> mixedTranslation = null;

    public Collection<Translation> getNorwegianTranslation() {
        return norwegianTranslation;
    }

    public void setNorwegianTranslation(Collection<Translation> norwegianTranslation) {
        this.norwegianTranslation = norwegianTranslation;
    }

    /**
     * If no collection is held yet, the caller's collection itself is stored, so later adds call
     * addAll on that same object and the caller sees it grow. A null argument changes nothing in
     * either case.
     */
    public void addNorwegianTranslation(Collection<Translation> norwegianTranslation) {
        if (this.norwegianTranslation != null) {
            if (norwegianTranslation != null) {
                this.norwegianTranslation.addAll(norwegianTranslation);
            }
        } else {
            setNorwegianTranslation(norwegianTranslation);
        }
    }

    public Collection<Translation> getGermanTranslation() {
        return germanTranslation;
    }

    public void setGermanTranslation(Collection<Translation> germanTranslation) {
        this.germanTranslation = germanTranslation;
    }

    public void addGermanTranslation(Collection<Translation> germanTranslation) {
        if (this.germanTranslation != null) {
            if (germanTranslation != null) {
                this.germanTranslation.addAll(germanTranslation);
            }
        } else {
            setGermanTranslation(germanTranslation);
        }
    }

    public Collection<Translation> getMixedTranslation() {
        return mixedTranslation;
    }

    public void setMixedTranslation(Collection<Translation> mixedTranslation) {
        this.mixedTranslation = mixedTranslation;
    }

    public void addMixedTranslation(Collection<Translation> mixedTranslation) {
        if (this.mixedTranslation != null) {
            if (mixedTranslation != null) {
                this.mixedTranslation.addAll(mixedTranslation);
            }
        } else {
            setMixedTranslation(mixedTranslation);
        }
    }

    /**
     * Sums the three sizes and skips null collections: 3 Norwegian, a null German and 2 mixed give
     * 5.
     */
    public long size() {
        long size = 0L;
        if (getMixedTranslation() != null) {
            size += getMixedTranslation().size();
        }
        if (getGermanTranslation() != null) {
            size += getGermanTranslation().size();
        }
        if (getNorwegianTranslation() != null) {
            size += getNorwegianTranslation().size();
        }

        return size;
    }

    /**
     * Computed from toString, like equals, so equal groups always get the same hash.
     */
    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TranslationGroup) {
            TranslationGroup tg = (TranslationGroup) o;
            return this.toString().equals(tg.toString());
        }

        return false;
    }

    @Override
    public String toString() {
        // Appends each translation's text plus a newline, in Norwegian, German, mixed order. The
        // boundaries between collections leave no mark, so one entry held as Norwegian equals the
        // same entry held as German, and a null collection equals an empty one.
        StringBuffer sb = new StringBuffer("");

        sb.append(collectionToString(norwegianTranslation));
        sb.append(collectionToString(germanTranslation));
        sb.append(collectionToString(mixedTranslation));

        return sb.toString();
    }

    private StringBuffer collectionToString(Collection<Translation> l) {
        StringBuffer sb = new StringBuffer("");

        if (l != null) {
            for (Translation t : l) {
                sb.append(t.toString());
                sb.append("\n");
            }
        }

        return sb;
    }
}
