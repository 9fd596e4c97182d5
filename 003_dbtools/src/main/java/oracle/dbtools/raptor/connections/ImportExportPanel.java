/*
 * Lets the user pick a connections file and choose which connections to move through it. setMode
 * fills the list. In EXPORT mode it holds the store's names. In IMPORT mode it stays empty until
 * browse picks a file, and then listFile reads that file's names and selects all of them. The
 * caller then reads the outcome through getSelectedURL, getSelectedValues and oldCM.
 */
package oracle.dbtools.raptor.connections;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.dbtools.util.Logger;
import oracle.ide.net.URLChooser;
import oracle.jdeveloper.db.DatabaseConnectionStores;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.migration.CMConnectionsReader;

/**
 * Picks a connections file and the connections to take from it (IMPORT), or the connections of
 * the store to write into a file (EXPORT). oldCM tells that the chosen file is one of the old
 * connection manager.
 */
public class ImportExportPanel extends JPanel
{
  /**
   * Set each time a file is listed in IMPORT mode: true when the store reader found no connections
   * in the file, so the names came from the old reader.
   */
  public boolean oldCM = false;

  private final String m_storeName;
  /**
   * Starts as IMPORT, so browse opens an existing file until setMode says otherwise.
   */
  private String m_mode = "IMPORT";
  private final JTextField m_file = new JTextField(30);
  private final DefaultListModel m_model = new DefaultListModel();
  private final JList m_list = new JList(m_model);
  /**
   * Null until browse gets an approved, non-null choice; setMode does not reset it.
   */
  private URL m_url;

  public ImportExportPanel(String storeName)
  {
    super(new GridBagLayout());
    m_storeName = storeName;
    JButton browse = new JButton(ConnectionDialogArb.getString("IMPEXP_BROWSE"));
    browse.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        browse();
      }
    });
    // The path is display only; it changes only through browse.
    m_file.setEditable(false);
    Insets insets = new Insets(4, 4, 4, 4);
    add(new JLabel(ConnectionDialogArb.getString("IMPEXP_FILE")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    add(m_file, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    add(browse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    add(new JLabel(ConnectionDialogArb.getString("IMPEXP_CONNECTIONS")), new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
    add(new JScrollPane(m_list), new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0));
  }

  /**
   * "IMPORT" lists the connections of the file chosen; "EXPORT" lists those of the store.
   */
  public void setMode(String mode)
  {
    m_mode = mode;
    // The list is emptied in both modes, so switching to IMPORT drops the store's names until a
    // file is picked.
    m_model.clear();
    if ("EXPORT".equals(mode))
    {
      DatabaseConnections store = DatabaseConnectionStores.getInstance().getStore(m_storeName);
      // If no store exists under that name, the list stays empty.
      if (store != null)
      {
        for (String name : store.listConnections())
        {
          m_model.addElement(name);
        }
      }
    }
  }

  public Component getDefaultFocus()
  {
    return m_list;
  }

  public Object[] getSelectedValues()
  {
    return m_list.getSelectedValuesList().toArray();
  }

  public URL getSelectedURL()
  {
    return m_url;
  }

  private void browse()
  {
    URLFileChooser chooser = new URLFileChooser();
    boolean export = "EXPORT".equals(m_mode);
    int option = export ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
    // A cancelled chooser keeps the earlier URL and list.
    if (option != URLChooser.APPROVE_OPTION || chooser.getSelectedURL() == null)
    {
      return;
    }
    m_url = chooser.getSelectedURL();
    // Only the path part of the URL is shown.
    m_file.setText(m_url.getPath());
    // In EXPORT mode the chosen file may not exist yet, so nothing is read from it.
    if (!export)
    {
      listFile();
    }
  }

  /**
   * Lists the connections of the chosen file; a file the store cannot read is tried as one of the
   * old connection manager.
   */
  private void listFile()
  {
    m_model.clear();
    Collection<String> names = DatabaseConnections.getPrivateInstance(m_url).listConnections();
    // An empty result covers both an unreadable file and a file with no connections; in either
    // case the old reader is tried.
    oldCM = names.isEmpty();
    if (oldCM)
    {
      List<String> old = new ArrayList<String>();
      try
      {
        for (Properties p : new CMConnectionsReader(m_url.getFile(), false).read())
        {
          old.add(p.getProperty("ConnectionName"));
        }
      }
      catch (Exception e)
      {
        // A failure of the old reader is logged and leaves the list empty, with oldCM still true.
        Logger.warn(getClass(), m_url + ": " + e.getMessage());
      }
      names = old;
    }
    for (String name : names)
    {
      m_model.addElement(name);
    }
    if (m_model.size() > 0)
    {
      // Every listed connection starts selected, so importing all of them takes no extra clicks.
      m_list.setSelectionInterval(0, m_model.size() - 1);
    }
  }
}
