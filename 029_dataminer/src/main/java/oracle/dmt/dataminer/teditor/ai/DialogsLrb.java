/*
 * Gives the AI editor static access to its localized strings, images, icons and integers, looked
 * up by the key constants declared here. Every static accessor forwards to one private instance.
 * That instance is built when the class loads from the bundle name and this class's own class
 * loader, so callers never create or hold an instance.
 */
package oracle.dmt.dataminer.teditor.ai;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DialogsLrb extends MessagesBase
{
  /**
   * Each key constant holds its own name as its value, so the constant and the bundle key are
   * spelled the same.
   */
  public static final String EDITOR_NAME = "EDITOR_NAME";
  public static final String ERROR_TITLE = "ERROR_TITLE";
  public static final String AI_EDITOR_TABLE_COL_NAME = "AI_EDITOR_TABLE_COL_NAME";
  public static final String WARNING_TITLE = "WARNING_TITLE";
  public static final String EDITOR__MNEMONIC = "EDITOR__MNEMONIC";
  public static final String AI_EDITOR_TABLE_COL_IMPORTANCE = "AI_EDITOR_TABLE_COL_IMPORTANCE";
  public static final String AI_EDITOR_TABLE_COL_RANK = "AI_EDITOR_TABLE_COL_RANK";
  public static final String AI_EDITOR_ERROR_MESG = "AI_EDITOR_ERROR_MESG";
  public static final String EDITOR_ICON = "EDITOR_ICON";
  public static final String AI_EDITOR_TABLE_COL_TYPE = "AI_EDITOR_TABLE_COL_TYPE";
  public static final String AI_EDITOR_TARGET_LABEL = "AI_EDITOR_TARGET_LABEL";
  public static final String AI_EDITOR_TABLE_TITLE = "AI_EDITOR_TABLE_TITLE";
  
  /**
   * Fully qualified bundle base name handed to the superclass; it matches this class's package and
   * simple name.
   */
  private static final String BUNDLE_NAME = "oracle.dmt.dataminer.teditor.ai.DialogsLrb"; //$NON-NLS-1$
  /**
   * Eagerly created singleton shared by all static methods; the private constructor below keeps it
   * the only instance.
   */
  private static final DialogsLrb INSTANCE = new DialogsLrb();

  private DialogsLrb()
  {
    super(BUNDLE_NAME, DialogsLrb.class.getClassLoader());
  }

  public static String getString(String resName)
  {
    return INSTANCE.getStringImpl(resName);
  }

  /**
   * Short alias that returns exactly what getString returns for the same key.
   */
  public static String get(String resName)
  {
    return getString(resName);
  }

  public static Image getImage(String resName)
  {
    return INSTANCE.getImageImpl(resName);
  }

  /**
   * Forwards the key and the varargs array unchanged to formatImpl on the shared instance.
   */
  public static String format(String resName, Object... args)
  {
    return INSTANCE.formatImpl(resName, args);
  }

  public static Icon getIcon(String resName)
  {
    return INSTANCE.getIconImpl(resName);
  }

  public static Integer getInteger(String resName)
  {
    return INSTANCE.getIntegerImpl(resName);
  }
}
