/*
 * Connection chooser panel, built on ConnectionPanelUI, that lists the names held by the
 * CConnections registry and turns its buttons on only when the chosen name resolves to stored
 * connection info. It adds no buttons of its own.
 */
package oracle.dbtools.raptor.cloud.controls;

import java.awt.GridBagConstraints;

import javax.swing.JPanel;

import oracle.dbtools.raptor.cloud.connection.CConnections;
import oracle.dbtools.raptor.controls.ConnectionPanelUI;

public class CloudConnectionSelector extends ConnectionPanelUI
{
  public CloudConnectionSelector()
  {
    super(false);
  }
  
  @Override
  protected void addButtons(JPanel panel, GridBagConstraints gbc)
  {
    // no buttons
  }
  
  @Override
  protected String[] listConnections()
  {
    return CConnections.getInstance().listConnections();
  }

  @Override
  protected void checkConnection()
  {
    String cName = getConnectionName();
    if (CConnections.getInstance().getConnectionInfo(cName) != null)
    {
      // connection selected
      enableButtons(true);
    }
    else
    {
      // no connection selected
      enableButtons(false);
    }
  }
}
