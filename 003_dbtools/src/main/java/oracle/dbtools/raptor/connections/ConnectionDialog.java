/*
 * Builds a panel with name, user, password and a type combo whose cards are IConnectionPanel
 * pages: the built-in JDBC URL page first, then one instance of each registered class. launch
 * loads a stored connection, runs the panel in a dialog, and validates and saves inside a vetoable
 * change listener, so a failed save keeps the dialog open with its error shown. getProperties
 * fills the current page's fresh m_props with the common fields and lets the page add its own;
 * Test and OK both use it. The combo items and m_panels share one order, which getPanel relies on.
 */
package oracle.dbtools.raptor.connections;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.dbtools.util.Logger;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.ConnectionInfo;
import oracle.jdeveloper.db.DatabaseConnectionEditor;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * The dialog that defines a stored connection: its name, user and password, and a page for its
 * connection type that fills in the rest. Test opens a connection with what is entered; OK saves
 * the definition in the store.
 */
public class ConnectionDialog extends JPanel
{
  /**
   * Registered page classes by connection type, in registration order. Every access synchronizes
   * on the map itself.
   */
  private static final Map<String, Class<? extends IConnectionPanel>> s_panelTypes =
    new LinkedHashMap<String, Class<? extends IConnectionPanel>>();

  private final JTextField m_name = new JTextField(24);
  private final JTextField m_user = new JTextField(24);
  private final JPasswordField m_password = new JPasswordField(24);
  private final JLabel m_status = new JLabel(" ");
  private final JComboBox m_types = new JComboBox();
  private final CardLayout m_cardLayout = new CardLayout();
  private final JPanel m_cards = new JPanel(m_cardLayout);
  /**
   * Same order as the combo items and the cards, so a combo index picks the page.
   */
  private final List<IConnectionPanel> m_panels = new ArrayList<IConnectionPanel>();
  /**
   * Null until launch creates the dialog, which is why the Enter action checks it.
   */
  private JEWTDialog m_dialog;

  /**
   * Offers a page for connections of that type (the "RaptorConnectionType" it writes).
   */
  public static void registerConnectionPanel(String type, Class<? extends IConnectionPanel> panelClass)
  {
    synchronized (s_panelTypes)
    {
      s_panelTypes.put(type, panelClass);
    }
    // with a page of its own to offer, this dialog defines the host's connections
    DatabaseConnectionEditor.setLauncher(ConnectionDialog::launch);
  }

  /**
   * Edits the named connection of the store, or defines a new one when the name is null.
   * @return the saved connection, or null when the dialog was cancelled
   */
  public static ConnectionInfo launch(final DatabaseConnections store, final String connName)
  {
    final ConnectionDialog cd = new ConnectionDialog();
    Properties props = null;
    if (connName != null)
    {
      try
      {
        props = store.getProperties(connName);
      }
      catch (ConnectionException e)
      {
        // A store error is only logged. The dialog then opens with the name but empty fields, and
        // a save calls updateConnection on that name.
        Logger.warn(ConnectionDialog.class, e);
      }
    }
    cd.load(connName, props);
    // A one-element array lets the anonymous listener record the saved name. It stays null unless
    // a save succeeds.
    final String[] saved = new String[1];
    cd.m_dialog = OnePageWizardDialogFactory.createJEWTDialog(cd, cd.m_name, ConnectionDialogArb.getString("CONNECTION_DIALOG_TITLE"),
                                                              JEWTDialog.BUTTON_OK | JEWTDialog.BUTTON_CANCEL);
    cd.m_dialog.addVetoableChangeListener(new VetoableChangeListener()
    {
      public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
      {
        // Cancelling is never vetoed, so no checks run then.
        if (cd.m_dialog.isCancelled())
        {
          return;
        }
        String name = cd.getConnectionName();
        // getConnectionName trims, so a name of only spaces is refused too.
        if (name.length() == 0)
        {
          cd.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_NAME_REQUIRED"));
          throw new PropertyVetoException(name, evt);
        }
        try
        {
          Properties p = cd.getProperties();
          if (p == null)
          {
            // A null from the page means it could not build the properties. The veto keeps the
            // dialog open without setting a status of its own.
            throw new PropertyVetoException(name, evt);
          }
          if (connName == null)
          {
            store.addConnection(name, p);
          }
          else
          {
            // connName identifies the stored entry. name may differ from it when the user renamed
            // the connection.
            store.updateConnection(connName, name, p);
          }
          saved[0] = name;
        }
        catch (ConnectionException e)
        {
          cd.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + e.getMessage());
          throw new PropertyVetoException(e.getMessage(), evt);
        }
      }
    });
    // A true result with no saved name still gives null, so callers get a connection only after a
    // successful save.
    if (!cd.m_dialog.runDialog() || saved[0] == null)
    {
      return null;
    }
    return new ConnectionInfo(store.getStoreName(), saved[0]);
  }

  private ConnectionDialog()
  {
    super(new GridBagLayout());
    addPanel(new BasicConnectionPanel());
    // Registered pages follow the built-in one. A class that cannot be instantiated through its
    // no-argument constructor is logged and left out, and the dialog still opens.
    synchronized (s_panelTypes)
    {
      for (Class<? extends IConnectionPanel> cls : s_panelTypes.values())
      {
        try
        {
          addPanel(cls.newInstance());
        }
        catch (Exception e)
        {
          Logger.warn(getClass(), cls.getName() + ": " + e);
        }
      }
    }
    m_types.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Switching type shows the matching card and re-enables user and password.
        showPanel(getPanel());
      }
    });
    JButton test = new JButton(ConnectionDialogArb.getString("CONNECTION_DIALOG_TEST"));
    test.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        test();
      }
    });
    Insets insets = new Insets(4, 4, 4, 4);
    // Rows 0 to 3 hold these label and field pairs. The page cards take row 4, and the status line
    // with Test takes row 5.
    String[] labels = { "CONNECTION_DIALOG_NAME", "CONNECTION_DIALOG_USERNAME", "CONNECTION_DIALOG_PASSWORD", "CONNECTION_TYPE" };
    JComponent[] fields = { m_name, m_user, m_password, m_types };
    for (int i = 0; i < labels.length; i++)
    {
      add(new JLabel(ConnectionDialogArb.getString(labels[i])), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    }
    add(m_cards, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0));
    JPanel south = new JPanel(new BorderLayout());
    south.add(m_status, BorderLayout.CENTER);
    south.add(test, BorderLayout.EAST);
    add(south, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
  }

  private void addPanel(IConnectionPanel panel)
  {
    panel.setDialog(this);
    m_panels.add(panel);
    // The type string is both the card name and the combo item. showPanel finds the card by that
    // string.
    m_cards.add(panel, panel.getConnectionType());
    m_types.addItem(panel.getConnectionType());
  }

  private IConnectionPanel getPanel()
  {
    int index = m_types.getSelectedIndex();
    // With nothing selected, the built-in first page is used.
    return m_panels.get(index < 0 ? 0 : index);
  }

  private void showPanel(IConnectionPanel panel)
  {
    m_cardLayout.show(m_cards, panel.getConnectionType());
    // Both fields are enabled before setDefaultPrompts, so every page sets its defaults with them
    // enabled.
    useUserName(true);
    usePassword(true);
    panel.setDefaultPrompts();
  }

  /**
   * Fills the fields from a stored connection, or the default prompts for a new one; the page is
   * the one of the connection's type.
   */
  private void load(String connName, Properties props)
  {
    m_name.setText(connName != null ? connName : "");
    IConnectionPanel selected = m_panels.get(0);
    if (props != null)
    {
      m_user.setText(props.getProperty("user", ""));
      m_password.setText(props.getProperty("password", ""));
      // A stored type with no matching page, or no type at all, keeps the first page. If types
      // repeated, the last match would win.
      String type = props.getProperty("RaptorConnectionType");
      for (IConnectionPanel panel : m_panels)
      {
        if (type != null && type.equals(panel.getConnectionType()))
        {
          selected = panel;
        }
      }
    }
    m_types.setSelectedIndex(m_panels.indexOf(selected));
    // The page is shown before updatePrompts, so the stored values overwrite the defaults that
    // showPanel puts in.
    showPanel(selected);
    if (props != null)
    {
      // The page gets a copy, so anything it changes does not touch the properties read from the
      // store.
      Properties copy = new Properties();
      copy.putAll(props);
      selected.updatePrompts(copy);
    }
  }

  /**
   * The connection's properties as the page writes them over the name, user and password; null
   * when the page cannot make them.
   */
  private Properties getProperties()
  {
    IConnectionPanel panel = getPanel();
    // A fresh Properties on each call, so values from an earlier Test or another page never carry
    // over.
    panel.m_props = new Properties();
    panel.m_props.setProperty("ConnName", getConnectionName());
    // A disabled field is left out, so a page that turned off user or password gets no value for
    // it.
    if (m_user.isEnabled())
    {
      panel.m_props.setProperty("user", getUserName());
    }
    if (m_password.isEnabled())
    {
      panel.m_props.setProperty("password", getPassword());
    }
    return panel.getConnectionProperties();
  }

  private void test()
  {
    // Clears the last result before a new attempt. A null from getProperties ends the test with no
    // new message.
    setStatus(" ");
    Properties props = getProperties();
    if (props == null)
    {
      return;
    }
    try
    {
      getPanel().testConnection(props);
      setStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_SUCCESS"));
    }
    catch (ConnectionException e)
    {
      setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + e.getMessage());
    }
  }

  public String getConnectionName()
  {
    return m_name.getText().trim();
  }

  public String getUserName()
  {
    return m_user.getText();
  }

  public String getPassword()
  {
    return new String(m_password.getPassword());
  }

  public void setPassword(String password)
  {
    m_password.setText(password);
  }

  public void useUserName(boolean use)
  {
    m_user.setEnabled(use);
  }

  public void usePassword(boolean use)
  {
    m_password.setEnabled(use);
  }

  public void setStatus(String status)
  {
    // Resets the colour that setErrorStatus may have turned red.
    m_status.setForeground(getForeground());
    m_status.setText(status);
  }

  public void setErrorStatus(String status)
  {
    m_status.setForeground(Color.RED);
    m_status.setText(status);
  }

  /**
   * Enter pressed inside the component closes the dialog as OK does.
   */
  public void attachEnterKey(JComponent component)
  {
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Enter act while focus is anywhere inside the
    // component.
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "connect");
    component.getActionMap().put("connect", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (m_dialog != null)
        {
          // Passing true closes the dialog as the OK button does.
          m_dialog.closeDialog(true);
        }
      }
    });
  }

  /**
   * The page of connections given by a JDBC URL and driver class.
   */
  private static class BasicConnectionPanel extends IConnectionPanel
  {
    private final JTextField m_url = new JTextField(30);
    private final JTextField m_driver = new JTextField(30);

    BasicConnectionPanel()
    {
      super();
      setLayout(new GridBagLayout());
      Insets insets = new Insets(4, 0, 4, 4);
      add(new JLabel(ConnectionDialogArb.getString("CONNECTION_DIALOG_URL")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(m_url, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
      add(new JLabel(ConnectionDialogArb.getString("CONNECTION_DIALOG_DRIVER")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(m_driver, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
    }

    public void clear()
    {
      m_url.setText("");
      m_driver.setText("");
    }

    public void updatePrompts(Properties props)
    {
      m_url.setText(props.getProperty("customUrl", ""));
      // A stored connection without a driver falls back to this page's default driver.
      m_driver.setText(props.getProperty("driver", getDriver()));
    }

    public Properties getConnectionProperties()
    {
      // Relies on the dialog's getProperties having just set m_props with the name, user and
      // password. The page's own values are stored trimmed.
      m_props.setProperty("customUrl", m_url.getText().trim());
      m_props.setProperty("driver", m_driver.getText().trim());
      m_props.setProperty("RaptorConnectionType", getConnectionType());
      // the subtype by which Connections knows an Oracle connection
      m_props.setProperty("subtype", "oraJDBC");
      return m_props;
    }

    public String getDriver()
    {
      return "oracle.jdbc.OracleDriver";
    }

    public void setDefaultPrompts()
    {
      // Defaults fill in only while the URL is empty, so returning to this page does not wipe what
      // the user typed. The driver is reset along with the URL.
      if (m_url.getText().length() == 0)
      {
        m_url.setText("jdbc:oracle:thin:@localhost:1521:xe");
        m_driver.setText(getDriver());
      }
    }

    public String getConnectionType()
    {
      return "Oracle";
    }
  }
}
