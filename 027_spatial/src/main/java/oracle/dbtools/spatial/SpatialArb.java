/*
 * Gives static access to the spatial resource bundle through one private instance built when the
 * class loads, forwarding string, icon and image lookups to MessagesBase.
 */
package oracle.dbtools.spatial;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * The spatial tools' strings and icons.
 */
public class SpatialArb extends MessagesBase
{
  private static final String BUNDLE_NAME = "oracle.dbtools.spatial.SpatialArb"; //$NON-NLS-1$
  private static final SpatialArb INSTANCE = new SpatialArb();

  private SpatialArb()
  {
    super(BUNDLE_NAME, SpatialArb.class.getClassLoader());
  }

  public static String getString(String key)
  {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Supplies the "LAYER_ICON" shared by the View menu action and the map view's tab.
   */
  public static Icon getIcon(String key)
  {
    return INSTANCE.getIconImpl(key);
  }

  public static Image getImage(String key)
  {
    return INSTANCE.getImageImpl(key);
  }
}
