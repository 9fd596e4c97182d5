package oracle.dbtools.raptor.cloud.controls;

import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import oracle.dbtools.raptor.cloud.CloudBrowserResources;
import oracle.dbtools.raptor.cloud.connection.CConnectionEvent;
import oracle.dbtools.raptor.cloud.connection.CConnections;
import oracle.dbtools.raptor.cloud.connection.CConnectionsAdapter;

/**
 * Combo box of the stored cloud connection names, kept in step with the registry as connections
 * are added and removed.
 */
public class CloudConnectionComboBox
{
  private JComboBox m_combo = new JComboBox();

  public CloudConnectionComboBox()
  {
    m_combo.setToolTipText(CloudBrowserResources.getString(CloudBrowserResources.SELECTOR_TOOLTIP));
    reload();
    // Only additions and removals change the list; open, close and modify events leave it as it
    // is.
    CConnections.getInstance().addListener(new CConnectionsAdapter()
    {
      @Override
      public void connectionAdded(CConnectionEvent event)
      {
        reload();
      }

      @Override
      public void connectionRemoved(CConnectionEvent event)
      {
        reload();
      }
    });
  }

  public JComboBox getComboBox()
  {
    return m_combo;
  }

  /**
   * Null when there is no stored connection.
   */
  public String getCurrentConnectionName()
  {
    return (String)m_combo.getSelectedItem();
  }

  /**
   * Names are listed sorted; the selection is kept while its connection still exists.
   */
  private void reload()
  {
    // Read before the model is replaced, because the new model carries its own selection.
    Object selected = m_combo.getSelectedItem();
    String[] names = CConnections.getInstance().listConnections();
    Arrays.sort(names);
    // A new DefaultComboBoxModel selects its first name, so a removed selection falls back to the
    // first entry, or to null when the list is empty.
    DefaultComboBoxModel model = new DefaultComboBoxModel(names);
    if (selected != null && Arrays.asList(names).contains(selected))
    {
      model.setSelectedItem(selected);
    }
    m_combo.setModel(model);
  }
}
