// Stand-in for the host IDE's Subversion properties window: a dockable table of the versioned properties of the selected files.
package oracle.jdevimpl.vcs.svn.properties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.ide.Context;
import oracle.ide.docking.DockableWindow;
import oracle.jdevimpl.vcs.svn.util.SVNUtil;

import org.tigris.subversion.svnclientadapter.ISVNClientAdapter;
import org.tigris.subversion.svnclientadapter.ISVNInfo;
import org.tigris.subversion.svnclientadapter.ISVNProperty;
import org.tigris.subversion.svnclientadapter.SVNClientException;
import org.tigris.subversion.svnclientadapter.SVNRevision;

public class SVNPropertiesWindow extends DockableWindow
{
  /** The id the window is docked under when it is given none. */
  public static final String VIEW_ID = "SVNPropertiesWindow";

  /** The scope: the properties of the selected files themselves. */
  private static final int SCOPE_SELECTION = 0;

  private final JTable _table = new JTable();
  private JPanel _gui;
  private Context _viewContext;
  private File[] _files = new File[0];

  public SVNPropertiesWindow(String id)
  {
    super(id != null ? id : VIEW_ID);
  }

  public Component getGUI()
  {
    if (_gui == null)
    {
      _table.setModel(getTableModel());
      _gui = new JPanel(new BorderLayout());
      _gui.add(new JScrollPane(_table), BorderLayout.CENTER);
    }
    return _gui;
  }

  public JTable getTable()
  {
    return _table;
  }

  public AbstractPropertiesTableModel getTableModel()
  {
    if (!(_table.getModel() instanceof AbstractPropertiesTableModel))
    {
      _table.setModel(new DockPropertiesTableModel());
    }
    return (AbstractPropertiesTableModel) _table.getModel();
  }

  public void setViewContext(Context context)
  {
    _viewContext = context;
  }

  protected int getScope()
  {
    return SCOPE_SELECTION;
  }

  protected void setTableData(ISVNProperty[] properties, int scope)
  {
    getTableModel().setProperties(properties);
  }

  /** Shows the properties, in the repository, of the files' versions. */
  protected void updatePropertieTable(File[] files)
  {
    _files = files;
    List<ISVNProperty> properties = new ArrayList<ISVNProperty>();
    ISVNClientAdapter client;
    try
    {
      client = SVNUtil.getIDEClientAdapter();
    }
    catch (SVNClientException e)
    {
      return; // no client: nothing to read or change
    }
    for (File f : files)
    {
      try
      {
        ISVNInfo info = client.getInfoFromWorkingCopy(f);
        if (info != null && info.getUrl() != null)
        {
          properties.addAll(Arrays.asList(client.getProperties(info.getUrl(), SVNRevision.HEAD)));
        }
      }
      catch (SVNClientException e)
      {
        // not versioned: no properties
      }
    }
    setTableData(properties.toArray(new ISVNProperty[properties.size()]), getScope());
  }

  /** The files whose properties are shown. */
  public File[] getContextResources()
  {
    return _files.clone();
  }

  /** Reads the properties of the same files again. */
  public void refresh()
  {
    updatePropertieTable(_files);
  }

  /** Removes the selected properties from their files. */
  protected void remove()
  {
    ISVNClientAdapter client;
    try
    {
      client = SVNUtil.getIDEClientAdapter();
    }
    catch (SVNClientException e)
    {
      return; // no client: nothing to read or change
    }
    for (int row : _table.getSelectedRows())
    {
      File file = new File((String) getTableModel().getValueAt(row, 2));
      try
      {
        client.propertySet(file, (String) getTableModel().getValueAt(row, 0), null, false);
      }
      catch (SVNClientException e)
      {
        // the property stays
      }
    }
    refresh();
  }
}
