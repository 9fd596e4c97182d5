// Stand-in for the host IDE framework: makes an instance of a class named in an extension's manifest.
package oracle.ide.javaxide;

import javax.ide.util.MetaClass;

public class Util
{
  /** A new instance of the named class, which must be of the expected type. */
  public static <T> T createInstance(MetaClass metaClass, Class<T> type) throws Exception
  {
    return type.cast(metaClass.toClass().getDeclaredConstructor().newInstance());
  }
}
