/*
 * Runs a modal dialog that creates or edits a cloud connection, collecting a connection name, a
 * user name and a host URL and returning them as a CConnectionInfo, or null when the dialog is not
 * confirmed. getConnectionInfo seeds a Namespace with the current values and the names already in
 * use. onEntry fills the fields from those keys and picks the host tab, and onExit validates the
 * input and writes it back under the same keys. The host URL comes from the selected HostPanel,
 * public or private, which fills HOST_KEY in its own onExit.
 */
package oracle.dbtools.raptor.cloud.navigator.ui;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.cloud.CloudBrowserResources;
import oracle.dbtools.raptor.cloud.connection.CConnectionInfo;
import oracle.dbtools.raptor.ui.LayoutControl.GBC;
import oracle.dbtools.raptor.ui.LayoutControl.GBC.Fill;
import oracle.dbtools.raptor.ui.LayoutControl.GBC.Inset;
import oracle.dbtools.raptor.ui.LayoutControl.GBC.Spring;
import oracle.dbtools.raptor.ui.dialogs.DialogTraversable;
import oracle.ide.Ide;
import oracle.ide.controls.tabbedpane.CustomTabbedPaneUI;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.ModelUtil;

public final class CloudConnectionPanel extends DialogTraversable
{
  public static CConnectionInfo getConnectionInfo(CConnectionInfo connInfo, String[] connNames)
  {
    Namespace ns = new Namespace();
    Set<String> existingNames = new HashSet<String>(Arrays.asList(connNames));
    
    String title;
    if (connInfo != null)
    {
      ns.put(NAME_KEY, connInfo.getName());
      ns.put(USERNAME_KEY, connInfo.getUsername());
      ns.put(HOST_KEY, connInfo.getRoot());
      title = CloudBrowserResources.getString("EDIT_CONN_TITLE");
      // Removing the edited connection's own name lets it keep that name without failing the
      // duplicate check in onExit.
      existingNames.remove(connInfo.getName());
    }
    else
    {
      title = CloudBrowserResources.getString("NEW_CONN_TITLE");
    }
    ns.put(NAME_LIST_KEY, existingNames);
    CloudConnectionPanel connPanel = new CloudConnectionPanel();
    TDialogLauncher launcher = new TDialogLauncher(Ide.getMainWindow(), title, connPanel, ns);
    launcher.setPackDialog(true);
    launcher.initDialog().setInitialFocus(connPanel.getInitialFocusComponent());
    CConnectionInfo conn = null;
    if (launcher.showDialog())
    {
      // The values are read back from the namespace, where onExit stored them after validation.
      conn = new CConnectionInfo((String)ns.get(NAME_KEY), (URL)ns.get(HOST_KEY), (String)ns.get(USERNAME_KEY));
    }
    return conn;
  }

  private static final String USERNAME_KEY = "Cloud Connection Username";

  public static final String NAME_KEY = "Cloud Connection Name";
  public static final String HOST_KEY = "Cloud Connection Host";
  public static final String NAME_LIST_KEY = "Existing Cloud Connection Names";

  private static final int PUBLIC_INDEX = 0;
  private static final int PRIVATE_INDEX = 1;

  private JTextField m_name = new JTextField();
  private JTextField m_user = new JTextField();
  private JTabbedPane m_tabs = new JTabbedPane();
  /**
   * Tab order matches PUBLIC_INDEX and PRIVATE_INDEX, and the change listener maps the selected
   * tab index directly into this array.
   */
  private HostPanel[] m_panels = new HostPanel[] { new PublicHostPanel(), new PrivateHostPanel() };
  private HostPanel m_currentPanel;

  private static final String BASE_DEFAULT_NAME = "CloudConnection";

  @Override
  protected Component createComponent()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    JLabel label = new JLabel();
    ResourceUtils.resLabel(label, m_name, CloudBrowserResources.getString("NEW_CONN_NAME"));
    panel.add(label, GBC.gbc(0, 0, 1, 1, Inset.FIRST_LINE_START_COMP));
    panel.add(m_name, GBC.gbc(1, 0, 1, 1, Inset.FIRST_LINE_LABEL2CONTROL_COMP, GBC.Fill.X, GBC.Spring.X));
    label = new JLabel();
    ResourceUtils.resLabel(label, m_user, CloudBrowserResources.getString("NEW_CONN_USERNAME"));
    panel.add(label, GBC.gbc(0, 1, 1, 1, Inset.LINE_START_COMP));
    panel.add(m_user, GBC.gbc(1, 1, 1, 1, Inset.LINE_LABEL2CONTROL_COMP, GBC.Fill.X, GBC.Spring.X));
    
    m_tabs.setUI(new CustomTabbedPaneUI());
    for (HostPanel p : m_panels)
    {
      m_tabs.add(p.getLabel(), p.getComponent());
    }
    // Reads m_currentPanel, which onEntry sets, so the component must be built after onEntry has
    // run or this line meets a null panel.
    m_tabs.setSelectedComponent(m_currentPanel.getComponent());
    m_tabs.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        CloudConnectionPanel.this.setCurrentPanel(m_panels[m_tabs.getSelectedIndex()]);
      }
    });
    panel.add(m_tabs, GBC.gbc(0, 2, 2, 1, Inset.NONE, Fill.XY, Spring.XY));
    return panel;
  }

  public String getHelpID()
  {
    return null;
  }

  @Override
  public void onExit(TraversableContext info) throws TraversalException
  {
    // Checks run in this order: name present, name unused, user name present, then the host
    // through the current panel. The first failure throws a TraversalException with its message,
    // and the name and user name are stored only after the host panel has succeeded.
    String name = m_name.getText();
    if (!ModelUtil.hasLength(name))
    {
      throw new TraversalException(CloudBrowserResources.getString("NEW_CONN_MISSING_NAME"));
    }
    Set<String> names = (Set<String>)info.get(NAME_LIST_KEY);
    if ((names != null) && names.contains(name))
    {
      throw new TraversalException(CloudBrowserResources.format("NEW_CONN_DUPLICATE_NAME", name));
    }
    String username = m_user.getText();
    if (!ModelUtil.hasLength(username))
    {
      throw new TraversalException(CloudBrowserResources.getString("NEW_CONN_MISSING_USERNAME"));
    }
    m_currentPanel.onExit(info);
    info.put(NAME_KEY, name);
    info.put(USERNAME_KEY, username);
  }

  @Override
  public void onEntry(TraversableContext info)
  {
    // With no stored name, a default is generated that avoids the names in use.
    String name = (String)info.get(NAME_KEY);
    if (name != null)
    {
      m_name.setText(name);
    }
    else
    {
      Set<String> names = (Set<String>)info.get(NAME_LIST_KEY);
      m_name.setText(generateDefaultName(names));
    }
    URL host = (URL)info.get(HOST_KEY);
    // A new connection, or one whose host ends in the public domain, opens on the public tab; any
    // other host opens on the private tab.
    if ((host == null) || PublicHostPanel.isPublicHost(host))
    {
      m_currentPanel = m_panels[PUBLIC_INDEX];
    }
    else
    {
      m_currentPanel = m_panels[PRIVATE_INDEX];
    }
    m_currentPanel.onEntry(info);
    String username = (String)info.get(USERNAME_KEY);
    if (username != null)
    {
      m_user.setText(username);
    }
  }

  @Override
  public Component getInitialFocusComponent()
  {
    return m_name;
  }

  private static String generateDefaultName(Set<String> existingNames)
  {
    // Tries the base name, then appends 1, 2 and so on; with CloudConnection and CloudConnection1
    // taken, the loop tries CloudConnection1 and then returns CloudConnection2.
    String name = BASE_DEFAULT_NAME;
    int suffix = 1;
    while (existingNames.contains(name))
    {
      name = BASE_DEFAULT_NAME + suffix++;
    }
    return name;
  }

  private void setCurrentPanel(HostPanel panel)
  {
    // Only records the panel that onExit will ask for the host URL.
    if (panel != m_currentPanel)
    {
      m_currentPanel = panel;
    }
  }
}
