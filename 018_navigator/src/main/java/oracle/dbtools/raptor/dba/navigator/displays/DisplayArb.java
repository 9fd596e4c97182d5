/*
 * Holds one instance that loads the bundle named by BUNDLE_NAME with this class's class loader;
 * the static getString looks up a key through that instance.
 */
package oracle.dbtools.raptor.dba.navigator.displays;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts of the DBA navigator's displays.
 */
public class DisplayArb extends MessagesBase
{
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.dba.navigator.displays.DisplayArb"; //$NON-NLS-1$

  private static final DisplayArb INSTANCE = new DisplayArb();

  private DisplayArb()
  {
    super(BUNDLE_NAME, DisplayArb.class.getClassLoader());
  }

  public static String getString(String key)
  {
    return INSTANCE.getStringImpl(key);
  }
}
