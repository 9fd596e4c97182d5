package oracle.dbtools.spatial;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import oracle.dbtools.spatial.mapviewer.MapViewerPanel3;

/**
 * The map view's content: the map viewer panel with its query list and history.
 */
public class SpatialViewer extends JPanel
{
  private MapViewerPanel3 m_mapPanel;

  public SpatialViewer()
  {
    super(new BorderLayout());
    // The panel comes from getInstance and is told that this viewer is its content pane before it
    // is added.
    m_mapPanel = MapViewerPanel3.getInstance();
    m_mapPanel.setContentPane(this);
    add(m_mapPanel, BorderLayout.CENTER);
  }

  public MapViewerPanel3 getMapPanel()
  {
    return m_mapPanel;
  }

  /**
   * A query sent from elsewhere (a result grid): the new map query dialog opens on the query's
   * connection, titled by the geometry column.
   */
  public void invokeExternalAddQueryDialogRequest(String connName, String title, String sql)
  {
    // connName picks the connection the dialog opens on, and title is shown as the query's title.
    m_mapPanel.invokeNewQueryDialog(title, sql, true, connName);
  }
}
