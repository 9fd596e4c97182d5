/*
 * Serves the data import code's texts, images and formatted messages from the DataImportArb
 * bundle. Each static method hands its call to one instance that is created when the class loads.
 */
package oracle.dbtools.raptor.data;

import java.awt.Image;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DataImportArb extends MessagesBase
{
  private static final DataImportArb INSTANCE = new DataImportArb();

  private DataImportArb() { super("oracle.dbtools.raptor.data.DataImportArb", DataImportArb.class.getClassLoader());
  }

  public static String getString(String key){
    return INSTANCE.getStringImpl(key);
  }

  public static Image getImage(String key){
    return INSTANCE.getImageImpl(key);
  }

  public static String format(String key, Object... parameters){
    return INSTANCE.formatImpl(key, parameters);
  }
}
