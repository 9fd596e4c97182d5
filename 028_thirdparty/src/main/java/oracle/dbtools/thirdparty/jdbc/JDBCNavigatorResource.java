package oracle.dbtools.thirdparty.jdbc;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Static facade over one shared instance; the key constants name entries in the bundle below.
 */
public class JDBCNavigatorResource  extends MessagesBase
{  
  public static final String DSN_LBL = "DSN_LBL";
  public static final String JAVA_ICON = "JAVA_ICON";
  public static final String DRV_CLASS = "DRV_CLASS";
  public static final String EXTRA_PARAM = "EXTRA_PARAM";
  public static final String JDBC_URL = "JDBC_URL";

  
  /**
    * Resource bundle base name.
    */
   private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.jdbc.JDBCNavigatorResource";

   /** The INSTANCE. */
   private static final JDBCNavigatorResource INSTANCE = new JDBCNavigatorResource();

   /**
    * Instantiates the resource bundle wrapper.
    */
   private JDBCNavigatorResource()
   {
      super(BUNDLE_NAME, JDBCNavigatorResource.class.getClassLoader());
   }

   /**
    * Gets the string.
    *
    * @param key the key
    * @return the string
    */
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
    * Format.
    *
    * @param key the key
    * @param args the args
    * @return the string
    */
   public static String format(String key, Object... args)
   {
      return INSTANCE.formatImpl(key, args);
   }
   
   public static Icon getIcon(String key)
   {
      return INSTANCE.getIconImpl(key);
   }
   
   /**
    * Get an integer resource.
    * 
    * @param key
    *           Resource key
    * 
    * @return Integer value
    */
   public static Integer getInteger(String key)
   {
      return INSTANCE.getIntegerImpl(key);
   }
   
 
}
