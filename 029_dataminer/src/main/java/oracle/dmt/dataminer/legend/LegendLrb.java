/*
 * Resource lookup for the legend package. One private instance, built from the bundle base name
 * and this class's loader, backs static getters for strings, images, icons, integers and formatted
 * text, keyed by the public constants; get forwards to getString.
 */
package oracle.dmt.dataminer.legend;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class LegendLrb extends MessagesBase 
{
  //Icons
  public static final String LEGEND_ICON = "LEGEND_ICON";

  //Titles
  public static final String LEGEND = "LEGEND";
  public static final String LEGEND_PROCESSING_TITLE = "LEGEND_PROCESSING_TITLE";

  //Menu names/labels
  public static final String LEGEND_MNEMONIC = "LEGEND_MNEMONIC";
  public static final String LEGEND_TAB_NAME = "LEGEND_TAB_NAME";

  //Messges
  public static final String LEGEND_PROCESSING_MESG = "LEGEND_PROCESSING_MESG"; 


  /**
   * Matches this class's fully qualified name.
   */
  private static final String BUNDLE_NAME = 
    "oracle.dmt.dataminer.legend.LegendLrb";

  private static final LegendLrb INSTANCE = new LegendLrb();

  private LegendLrb()
  {
    super( BUNDLE_NAME, LegendLrb.class.getClassLoader() );
  }

  public static String getString(String key) 
  {
    return INSTANCE.getStringImpl(key);
  }


  public static String get(String key) 
  {
    return getString(key);
  }

  public static Image getImage(String key) 
  {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * The varargs array is passed straight to formatImpl; with no arguments it is an empty array.
   */
  public static String format(String key, Object... args) 
  {
    return INSTANCE.formatImpl(key, args);
  }

  public static Icon getIcon(String key) 
  {
    return INSTANCE.getIconImpl(key);
  }

  public static Integer getInteger(String key) 
  {
    return INSTANCE.getIntegerImpl(key);
  }
}
