/*
 * Holds the dictionary's shared state in one lazily created instance: search string, language
 * switches, index word and the latest result group, each change announced to
 * PropertyChangeListeners under the names below. The constructor starts the table on its own
 * thread and returns at once, so queries may run before the table has delivered its items. Each
 * setTranslationsBy method builds a TranslationGroup from table lookups and hands it to
 * setTranslationGroup, which publishes it and may record it in the history. History changes return
 * through historyChanged and are republished as whether a step forward or back is possible.
 */
package info.evretix.he;

import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * This class is the main (Singleton) Bean to control all aspects of this software program.
 * 
 *
 */
public class ControllerBean implements Serializable, HistoryChangeListener
{
  private static Logger logger = Logger.getLogger(ControllerBean.class.getName());
  
  // Singleton instance
  private static ControllerBean instance = null;
  
  // PropertyChange-Targets
  public static final String NORWEGIAN = "norwegian";
  public static final String GERMAN = "german";
  public static final String SEARCH_STRING = "searchString";
  public static final String INDEXWORD = "indexword";
  public static final String TRANSLATION = "translation";
  /**
   * The two history properties carry booleans telling whether goForward or goBack has somewhere to
   * go; see historyChanged.
   */
  public static final String HISTORY_PREVIOUS = "historyPrevious";
  public static final String HISTORY_NEXT = "historyNext";
  
  // helper objects
  private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
  /**
   * Filled by setTranslationGroup and stepped through by getHistoryNext and getHistoryPrevious.
   */
  private History<TranslationGroup> history = null;
  /**
   * Listeners are called in the order they were added; adding one twice makes it run twice per
   * event.
   */
  private List<SearchKeyEventListener> searchKeyEventListeners = new ArrayList<SearchKeyEventListener>();

  // Search words used
  private String searchString = "Evretix";
  
  // switches to indicate wether norwegian and/or german
  // items should be used for sorting and searching 
  private boolean norwegian = true;
  /**
   * Turning either switch off narrows which items getSortedItems sorts and which languages the
   * lookups fill; both setters drop the sorted cache.
   */
  private boolean german = true;
  
  // Did user cut'n'paste the query?
  private boolean cutnpaste = false;
  
  // Cache for sorted Items from the Heinzel table to avoid full sorts for each search
  List<String> sortedItems = null;
  
  // HeinzelTable, read in a background thread
  HeinzelTable heinzelTable = null;
  
  // result field for a user's query
  private TranslationGroup translationGroup = null;
  
  // the current indexword used for indexed search
  private String indexWord = null;

  
  /**
   * get Singleton instance, be thread save
   */
  public static synchronized ControllerBean getInstance()
  {
    // The method is synchronized, so two threads making the first call at once still get the same
    // single instance.
    if (instance==null)
      instance = new ControllerBean();
      
    return instance;
  }
  
  
  /**
   * private Constructor for Singleton instance
   */
  private ControllerBean()
  {
    heinzelTable = new HeinzelTable();
    history = new History<TranslationGroup>(100, 700L);
    // Registered before the reader thread starts, so every history change reaches historyChanged.
    history.addHistoryChangeListener(this);
    
    // The table runs as a Runnable on its own thread; callers must cope with it being incomplete
    // while this thread runs.
    Thread htReader = new Thread(heinzelTable);
    // Lowest priority lets other threads go first while the table is read.
    htReader.setPriority(Thread.MIN_PRIORITY);
    
    htReader.start();
  }
  
  //
  // Event support methods
  //
    
  /**
   * Add a PropertyChangeListener to the listener list
   * 
   * @param listener
   *            The listener to add
   */
  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    pcs.addPropertyChangeListener(listener);
  }
  
  /**
   * Remove a PropertyChangeListener for a specific property
   * 
   * @param listener
   *            The PropertyChangeListener to be removed
   */
  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    pcs.removePropertyChangeListener(listener);
  }

  public void addSearchKeyEventListener(SearchKeyEventListener listener)
  {
    searchKeyEventListeners.add(listener);
  }
  
  //
  // Methods of the Controller
  //

  public String getSearchString()
  {
    return searchString;
  }

  public void setSearchString(String searchString)
  {
    String old = this.searchString;
    logger.info("got string "+searchString);
    this.searchString = searchString;

    // PropertyChangeSupport sends no event when old and new values are equal and non-null.
    pcs.firePropertyChange(SEARCH_STRING, old, searchString);    
  }
  
  public int getSearchStringIdx()
  {
    return getSearchStringIdx(getSearchString());
  }

  /**
   * Locates a word in the cached sorted list with the same collator the table sorts by, so the
   * binary search stays valid. The result runs from 0 to the list size, and equals the size when
   * the word sorts after every item.
   */
  public int getSearchStringIdx(String otherSearchString)
  {
    List sortedItems = getSortedItems();
    
    int idx = Collections.binarySearch(sortedItems, otherSearchString, HeinzelTable.getDeNoCollator());

    // On a miss binarySearch returns minus the insertion point minus one; for insertion point 4 it
    // returns -5, negated to 5, decremented to 4.
    if (idx<0)
    {
      idx *= -1;
      idx--; // without an exact match use the insertion point
    }
    
    return idx;
  }
  
  // set the selected word as indexword and find translations 
  public void setIndexWord(Object indexWord)
  {
    logger.info("got indexWord " + indexWord);
    // A null selection is ignored: no event fires and no search runs.
    if (indexWord==null)
      return;
    
    String old = this.indexWord;
    this.indexWord = indexWord.toString();
    pcs.firePropertyChange(INDEXWORD, old,  this.indexWord);
    
    // Listeners see the new index word before the translations for it are computed and published.
    setTranslationsByIndexWord();
  }

  public boolean isNorwegian()
  {
    return norwegian;
  }
  
  public void setNorwegian(boolean norwegian)
  {
    // An unchanged value keeps the cache and fires nothing.
    if (this.norwegian != norwegian)
    {
      boolean old = this.norwegian; 
      this.norwegian = norwegian;
      // Cleared so the next getSortedItems call rebuilds the list for the new language choice.
      sortedItems = null;
      pcs.firePropertyChange(NORWEGIAN, old, norwegian);
    }
  }

  public boolean isGerman()
  {
    return german;
  }
  
  public void setGerman(boolean german)
  {
    if (this.german != german)
    {
      boolean old = this.german; 
      this.german = german;
      sortedItems = null;
      pcs.firePropertyChange(GERMAN, old, german);
    }
  }
  
  public HeinzelTable getHeinzelTable()
  {
    return heinzelTable;
  }
  
  public List<String> getSortedItems()
  {
    if (sortedItems==null)
    {
      sortedItems = heinzelTable.getSortedItems(isNorwegian(), isGerman());
      // A null from the table is not cached, so the next call asks again; the empty list returned
      // here is a new one each time.
      if (sortedItems == null)
        return new ArrayList<String>();
    }
    
    return sortedItems;
  }

  public void setTranslationsByWildcard(String wildCardString)
  {
    TranslationGroup transGroup = new TranslationGroup();
    // Every wildcard result is tagged "DE" and placed in the mixed slot.
    List<String> translations = new ArrayList<String>(heinzelTable.searchTranslations(wildCardString));
    
    logger.info("found "+translations.size()+" trans for "+wildCardString);
    
    transGroup.setMixedTranslation(Translation.stringCollectionToTranslationCollection(translations, "DE"));
    
    setTranslationGroup(transGroup);

  }

  public void setTranslationsByExactWord(String exactWord)
  {    
    TranslationGroup transGroup = new TranslationGroup();

    Collection<String> gt;
    Collection<String> nt;
    
    // Only the selected languages fill their slot; a deselected language leaves its slot unset.
    if (isGerman())
    {
      gt = heinzelTable.getGermanTranslationItems().get(exactWord);
      transGroup.setGermanTranslation(Translation.stringCollectionToTranslationCollection(gt, "DE"));
    }

    if (isNorwegian())
    {
      nt = heinzelTable.getNorwegianTranslationItems().get(exactWord);
      transGroup.setNorwegianTranslation(Translation.stringCollectionToTranslationCollection(nt, "NO"));
    }
    
    setTranslationGroup(transGroup);
  }
  
  public void setTranslationsByAdvancedSearch(
      String word,
      boolean caseSensitive,
      boolean substring,
      boolean wordNO, 
      boolean articleNO,
      boolean optionsNO,
      boolean otherNO,
      boolean wordDE,
      boolean articleDE,
      boolean optionsDE,
      boolean otherDE,
      boolean category)
  {
    // All twelve search flags are passed to the table unchanged and in the same order.
    Collection<String> translations = getHeinzelTable().searchFulltextTranslations(
        word,
        caseSensitive,
        substring,
        wordNO, 
        articleNO,
        optionsNO,
        otherNO,
        wordDE,
        articleDE,
        optionsDE,
        otherDE,
        category);
    
    TranslationGroup tg = new TranslationGroup();
    
    // Full-text results are tagged "DE" and placed in the Norwegian slot.
    tg.setNorwegianTranslation(Translation.stringCollectionToTranslationCollection(translations, "DE"));
    
    setTranslationGroup(tg);
  }
   
  public void setTranslationsByIndexWord()
  {
    TranslationGroup transGroup = new TranslationGroup();

    // getSortedItems may leave the sortedItems field null while the table delivers nothing, so
    // its result is kept here.
    List<String> sortedItems = getSortedItems();
    // The index word's position, or its insertion point when it is not in the list.
    int index = getSearchStringIdx(indexWord);

    // end is capped at the list size: index 95 in a 100-item list gives end 100 and five words; an
    // index equal to the size gives none.
    int end;

    // show at most 30 words starting at the index word
    end = index + 30 < sortedItems.size() ? index + 30 : sortedItems.size();

    // German entries of a word are added to the mixed slot before its Norwegian ones.
    for (int i=index; i<end; i++)
    {
      String currentWord = sortedItems.get(i);
      
      if (isGerman())
      {
        Collection<String> gt = heinzelTable.getGermanTranslationItems().get(currentWord);
        Collection<Translation> tgt = Translation.stringCollectionToTranslationCollection(gt, "DE");
        
        // Only the first word of the window is marked exact, even when the index word was not
        // found and index is merely its insertion point; the formatter shows exact entries on
        // white.
        if (tgt!=null)
          for (Translation t:tgt)
            t.setIsExact(i==index);
        
        transGroup.addMixedTranslation(tgt);
      }
      if (isNorwegian())
      {
        Collection<String> nt = heinzelTable.getNorwegianTranslationItems().get(currentWord);
        Collection<Translation> tnt = Translation.stringCollectionToTranslationCollection(nt, "NO");
       
        if (tnt!=null)
          for (Translation t:tnt)
            t.setIsExact(i==index);
        
        transGroup.addMixedTranslation(tnt);
      }
    }

    setTranslationGroup(transGroup);
  }
  
  public TranslationGroup getTranslationGroup()
  {
    return translationGroup;
  }
  
  protected void setTranslationGroup(TranslationGroup translationGroup)
  {
    TranslationGroup old = this.translationGroup;
    this.translationGroup = translationGroup;
    
    // Listeners get the new group before it is recorded in the history.
    pcs.firePropertyChange(TRANSLATION, old, translationGroup);
    
    // Groups larger than the history limit are still shown but not recorded.
    if (translationGroup.size() <= HeinzelTable.MAX_HISTORY_ITEMS)
    {
      logger.info("adding translationGroup to history");
      history.addItem(translationGroup);
    }
  }
  
  public void fireSearchKeyReleased(KeyEvent evt)
  {
    // Runs each listener on the caller's thread.
    for (SearchKeyEventListener li : searchKeyEventListeners)
      li.searchKeyReleased(evt);
  }
  
  @Override
  public void historyChanged()
  {
    // The old value is passed as the negation of the new one so the two always differ and the
    // event always fires.
    pcs.firePropertyChange(HISTORY_NEXT, !history.hasNext(), history.hasNext());
    pcs.firePropertyChange(HISTORY_PREVIOUS, !history.hasPrevious(), history.hasPrevious());
  } 
  
  void getHistoryNext()
  {
    // The group goForward returns is republished as the current translation through
    // setTranslationGroup.
    TranslationGroup next = history.goForward();
    setTranslationGroup(next);
  }

  void getHistoryPrevious()
  {
    TranslationGroup previous = history.goBack();
    setTranslationGroup(previous);
  }


  public boolean isCutnpaste()
  {
    return cutnpaste;
  }

  /**
   * Stored only; unlike the other setters this fires no property change.
   */
  public void setCutnpaste(boolean cutnpaste)
  {
    this.cutnpaste = cutnpaste;
  }
}
