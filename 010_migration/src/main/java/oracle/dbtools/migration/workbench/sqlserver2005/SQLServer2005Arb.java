/*
 * Gives static access to the SQL Server 2005 workbench message bundle. One private instance,
 * loaded through this class's class loader, handles every lookup by key: plain, formatted, image,
 * icon and integer. The methods add no logic and pass each key to the matching MessagesBase
 * method.
 */
package oracle.dbtools.migration.workbench.sqlserver2005;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class SQLServer2005Arb extends MessagesBase{
  public static final String CLR_USER_DEFINED_TYPE = "CLR_USER_DEFINED_TYPE";
  private static final String BUNDLE_NAME = "oracle.dbtools.migration.workbench.sqlserver2005.SQLServer2005Arb";
  private static final SQLServer2005Arb INSTANCE = new SQLServer2005Arb();
 

  private SQLServer2005Arb() {
    super(BUNDLE_NAME, SQLServer2005Arb.class.getClassLoader());
  }

  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }
  
  /**
   * Short alias that gives the same result as getString.
   */
  public static String get(String key){
    return getString(key);
  }

  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  public static String format(String key, Object... vals) {
    return INSTANCE.formatImpl(key, vals);
  }

  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }
  
  public static Integer getInteger(String key) {
   return INSTANCE.getIntegerImpl(key);
  }
}
