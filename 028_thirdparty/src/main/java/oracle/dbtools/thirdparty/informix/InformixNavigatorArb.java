package oracle.dbtools.thirdparty.informix;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Static facade over one shared instance bound to the bundle named below, loaded with this class's
 * loader.
 */
public class InformixNavigatorArb  extends MessagesBase
{  

  public static final String IFMX_LOGO_ICON = "IFMX_LOGO_ICON";

   /**
    * Resource bundle base name.
    */
   private static final String BUNDLE_NAME = "oracle.dbtools.thirdparty.informix.InformixNavigatorArb";

   /** The INSTANCE. */
   private static final InformixNavigatorArb INSTANCE = new InformixNavigatorArb();

   /**
    * Instantiates the resource bundle wrapper.
    */
   private InformixNavigatorArb()
   {
      super(BUNDLE_NAME, InformixNavigatorArb.class.getClassLoader());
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
   
   /**
    * Short alias for getString.
    */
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
