/*
 * Defines the IDE window that hosts the spatial map viewer, identified by VIEW_TYPE and VIEW_ID
 * joined with a dot, with its tab text, title and icon read from SpatialArb.
 */
package oracle.dbtools.spatial;

import java.awt.Component;

import javax.swing.Icon;

import oracle.ide.docking.DockableWindow;
import oracle.ide.layout.Layout;

/**
 * The dockable map view ("SPATIAL_VIEW_TYPE.SPATIAL_VIEW_ID"), holding the spatial viewer.
 */
public class SpatialDockable extends DockableWindow
{
  /**
   * VIEW_TYPE is also the key under which SpatialAddin registers its dockable factory.
   */
  public static final String VIEW_TYPE = "SPATIAL_VIEW_TYPE";
  public static final String VIEW_ID = "SPATIAL_VIEW_ID";

  private SpatialViewer m_viewer;

  public SpatialDockable()
  {
    super(VIEW_TYPE + "." + VIEW_ID);
  }

  public String getTabName()
  {
    return SpatialArb.getString("SpatialMapView");
  }

  public String getTitleName()
  {
    return getTabName();
  }

  public Icon getTabIcon()
  {
    return SpatialArb.getIcon("LAYER_ICON");
  }

  public Component getGUI()
  {
    // The viewer is built on the first getGUI call and the same instance is returned afterwards.
    if (m_viewer == null)
      m_viewer = new SpatialViewer();
    return m_viewer;
  }

  public int getDefaultVisibility(Layout layout)
  {
    return 0;
  }
}
