/*
 * Renders a TranslationGroup as an HTML fragment appended to a StringBuilder supplied by the
 * caller. An empty or oversized group yields a localized message from a resource bundle instead of
 * entries. Otherwise the German, Norwegian and mixed collections are written in that order, with a
 * rule between German and Norwegian. Each collection is sorted and split into runs of entries
 * sharing a non-unique identifier, and each run becomes one paragraph with its own background
 * colour.
 */
package info.evretix.he;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * This class formats the {@link TranslationGroup} object to HTML code to display translations.
 * 
 *
 */
public class HTMLTranslationFormatter
{
  private static Logger logger = Logger.getLogger(HTMLTranslationFormatter.class.getName());

  public void format(StringBuilder sb, TranslationGroup tg)
  {
    long size = tg.size();
    
    if (size==0)
      sb.append(ResourceBundle.getBundle("info/evretix/he/properties").getString("word_not_found"));
    else if (size > HeinzelTable.MAX_DISPLAYABLE_ITEMS)
    {
      String msg = ResourceBundle.getBundle("info/evretix/he/properties").getString("found_to_many");
      MessageFormat formatter = new MessageFormat("");
      formatter.applyPattern(msg);
      // The group size is the single argument substituted into the bundle's pattern.
      sb.append(formatter.format(new Object[] { new Long(size) }));
    }
    else
    {
      if (tg.getGermanTranslation() != null)
      {
        formatTranslationCollection(sb, tg.getGermanTranslation());
      }
  
      if (tg.getNorwegianTranslation() != null)
      {
        // The rule is written only when both a German and a Norwegian collection are present.
        if (tg.getGermanTranslation() != null)
          sb.append("<hr></hr>");
        formatTranslationCollection(sb, tg.getNorwegianTranslation());
      }
      
      if (tg.getMixedTranslation()!=null)
      {
        formatTranslationCollection(sb, tg.getMixedTranslation());
      }
    }
    
    logger.fine("formattedMessage:"+sb);
  }

  private void formatWordCollection(StringBuilder sb, Collection<Translation> wordList, String color)
  {
    if (wordList.size()==0)
      return;
    
    sb.append("<p style=\"background-color: " + color + "; margin-top: 0pt; margin-bottom: 2pt\">");

    int i = 0;
    Iterator<Translation> it = wordList.iterator();
    while (it.hasNext())
    {
      Translation trans = it.next();
      // The headword, with its article and other text, comes from the first entry alone; every
      // entry then adds its translation, separated by "; ".
      if (i == 0)
      {
        sb.append("<b>");
        sb.append(trans.getWord());
        if (!"".equals(trans.getArticle()))
        {
          sb.append(" <em>(" + trans.getArticle() + ")</em>");
        }
        if (!"".equals(trans.getOther()))
        {
          sb.append(" <em>" + trans.getOther() + "</em>");
        }
        sb.append("</b> ");
      }
      sb.append(trans.getTransWord());
      if (!"".equals(trans.getTransArticle()))
      {
        sb.append(" <em>(" + trans.getTransArticle() + ")</em>");
      }
      if (!"".equals(trans.getTransOther()))
      {
        sb.append(" <em>" + trans.getTransOther() + "</em>");
      }
      if (it.hasNext())
      {
        sb.append("; ");
      }
      i++;
    }
    sb.append("</p>");
    
  }  
  
  private void formatTranslationCollection(StringBuilder sb, Collection<Translation> tCollection)
  {
    // Copied so sorting leaves the caller's collection untouched; only consecutive entries are
    // grouped, so one word forms one paragraph only when this order puts its entries together.
    List<Translation> tList = new ArrayList<Translation>(tCollection);
    
    logger.info("got "+tList.size() + " trans");
    Collections.sort(tList);
    
    // get(0) requires a non-empty collection and throws on an empty one.
    String nuId = tList.get(0).getNonUniqueIdentifier();
 
    // Exact matches get a white background,
    // the other lines alternate between "#dddddd" and "#eeeeee"
    
    List<Translation> wordList = new ArrayList<Translation>();
    
    //backgroundcolor values
    String white = "#ffffff";
    String gray1 = "#dddddd";
    String gray2 = "#eeeeee";
    
    String color = white;
    
    // With identifiers A, A, B, C and none exact, A and A are gathered and written white when B
    // arrives, B then gets #dddddd, and C gets #eeeeee. An exact first entry resets a group to
    // white.
    for (Translation t:tList)
    {
      //Collect a list of all translations for one word
      if (nuId.equals(t.getNonUniqueIdentifier()))
      {
        wordList.add(t);
        
        continue;
      }
      
      formatWordCollection(sb, wordList, color);
      wordList.clear();
      if (t.isIsExact())
        color = white;
      else if (color.equals(gray1))
        color=gray2;
      else
        color=gray1;
      
      nuId = t.getNonUniqueIdentifier();
      wordList.add(t);
    }
    
    // The last group is written here, since the loop writes a group only when the next one begins.
    formatWordCollection(sb, wordList, color);
  }
 
}
