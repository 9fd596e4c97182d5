/*
 * Swing panel in the MySQL connection dialog for host, port, database and the zero-date option.
 * The owning MySQLConnectionPanel supplies the user name, password and connection name, and shows
 * the status messages this panel sets. populateComponent writes the fields into connection
 * properties, including a customUrl built from host, port and the selected database.
 * retrieveDatabase later reads the database name back from the end of that URL. The
 * choose-database button opens a live connection through the MySQL driver and fills the combo box
 * from "show databases".
 */
package oracle.dbtools.thirdparty.mysql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.dbtools.raptor.connections.CDComponentView;
import oracle.dbtools.raptor.conntypes.RaptorClassLoader;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.ide.util.ResourceUtils;

class BasicPanel extends JPanel
  implements CDComponentView {
  /**
   * Property key read back by MySQLConnectionCreator, which copies it into the driver environment.
   */
  public static final String KEY_ZERODATE_BEHAVIOUR = "zeroDateTimeBehavior";
  public static final String ZERODATE_BEHAVIOUR_NULL = "convertToNull";
  public static final String ZERODATE_BEHAVIOUR_ROUND = "round";
  private static final long serialVersionUID = 1L;
  private JButton m_chooseDatabaseButton = new JButton();
  private JComboBox m_mysqlDbComboBox = new JComboBox();
  /**
   * Owning dialog page, used for credentials, the connection name and status text.
   */
  private final MySQLConnectionPanel m_basicPanel;
  private JLabel m_hostLbl = new JLabel();
  /**
   * Protected so that MySQLConnectionPanel.updatePrompts can set the host and port text directly.
   */
  protected JTextField m_tfdHost = new JTextField(15);

  private JLabel m_portLbl = new JLabel();
  protected JTextField m_tfdPort = new JTextField(15);
  /**
   * Groups the two zero-date radio buttons so that only one can be selected.
   */
  protected ButtonGroup m_group = new ButtonGroup();

  private JLabel m_zeroDataLbl = new JLabel();
  private JRadioButton m_optionNull = new JRadioButton();
  private JRadioButton m_optionRound = new JRadioButton();

  public BasicPanel(MySQLConnectionPanel ps) {
    m_basicPanel = ps;

    try {
      // If layout setup fails, the exception is logged and the panel may be partly built.
      jbInit();
    }
    catch (Exception e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
  }

  public void clear() {
    m_tfdHost.setText("");
    m_tfdPort.setText("");
    m_mysqlDbComboBox.removeAllItems();
  }

  /**
   * Any non-String value, null included, selects convertToNull. A blank string or "round" selects
   * round, and any other string selects convertToNull. For example, "  " gives round, and
   * "convertToNull" gives null conversion.
   */
  public void setZeroDateOption(Object option)
  {
    String optionStr;
    if ((option instanceof String)) {
      optionStr = (String)option;
    } else {
      m_optionNull.setSelected(true);
      m_optionRound.setSelected(false);
      return;
    }

    if ((optionStr.trim().length() == 0) || (optionStr.equals("round"))) {
      m_optionRound.setSelected(true);
      m_optionNull.setSelected(false);
    } else {
      m_optionNull.setSelected(true);
      m_optionRound.setSelected(false);
    }
  }

  /**
   * The database name goes only into customUrl, not into a separate property.
   */
  public void populateComponent(Properties destEnv) {
    String db = "";
    String user = "";
    Object someUrl = null;

    Object dbObj = m_mysqlDbComboBox.getSelectedItem();

    destEnv.setProperty("hostname", m_tfdHost.getText().trim());
    destEnv.put("port", m_tfdPort.getText().trim());

    if (dbObj != null)
    {
      db = dbObj.toString();
    }

    if (db.length() < 1)
      someUrl = "jdbc:mysql://" + m_tfdHost.getText().trim() + ":" + m_tfdPort.getText().trim() + "/";
    else {
      someUrl = "jdbc:mysql://" + m_tfdHost.getText().trim() + ":" + m_tfdPort.getText().trim() + "/" + db;
    }

    destEnv.setProperty("customUrl", (String)someUrl);

    // Exactly one option is stored, convertToNull or round, because the radio buttons are grouped.
    if (m_optionNull.isSelected())
      destEnv.setProperty("zeroDateTimeBehavior", "convertToNull");
    else
      destEnv.setProperty("zeroDateTimeBehavior", "round");
  }

  /**
   * Resolves labels, groups the radio buttons and fills in the default host, port and zero-date
   * option before laying out the grid.
   */
  private void jbInit()
    throws Exception
  {
    ResourceUtils.resButton(m_chooseDatabaseButton, MySQLExplorerResource.getString("LABEL_CHOOSEDATABASE"));

    ResourceUtils.resButton(m_optionNull, MySQLExplorerResource.getString("LABEL_OPTIONNULL"));
    ResourceUtils.resButton(m_optionRound, MySQLExplorerResource.getString("LABEL_OPTIONROUND"));
    m_group.add(m_optionNull);
    m_group.add(m_optionRound);
    ResourceUtils.resLabel(m_zeroDataLbl, m_optionNull, MySQLExplorerResource.getString("LABEL_ZERODATEBEHAVIOUR"));

    m_tfdHost.setText(MySQLConnectionPanel.HOST);
    m_tfdPort.setText(MySQLConnectionPanel.PORT);

    setZeroDateOption(null);

    // Labels sit in column 0 and inputs in column 2, on rows 0, 1, 4, 6 and 7. Anchor 18 is
    // NORTHWEST, and fill 2 is HORIZONTAL.
    setLayout(new java.awt.GridBagLayout());
    ResourceUtils.resLabel(m_hostLbl, m_tfdHost, ConnectionDialogArb.getString("CONNECTION_DIALOG_DETAILS_HOST"));
    ResourceUtils.resLabel(m_portLbl, m_tfdPort, ConnectionDialogArb.getString("CONNECTION_DIALOG_DETAILS_PORT"));
    add(m_hostLbl, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 18, 0, new java.awt.Insets(10, 5, 0, 0), 0, 0));

    add(m_tfdHost, new java.awt.GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D, 18, 2, new java.awt.Insets(10, 5, 0, 0), 0, 0));

    add(m_portLbl, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 18, 0, new java.awt.Insets(10, 5, 0, 0), 0, 0));

    add(m_tfdPort, new java.awt.GridBagConstraints(2, 1, 1, 1, 1.0D, 0.0D, 18, 2, new java.awt.Insets(10, 5, 0, 0), 0, 0));

    add(m_chooseDatabaseButton, new java.awt.GridBagConstraints(0, 4, 1, 1, 0.0D, 0.0D, 18, 0, new java.awt.Insets(10, 5, 0, 0), 0, 0));

    add(m_mysqlDbComboBox, new java.awt.GridBagConstraints(2, 4, 1, 1, 0.0D, 0.0D, 18, 2, new java.awt.Insets(10, 5, 0, 0), 0, 0));

    add(m_zeroDataLbl, new java.awt.GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, 18, 0, new java.awt.Insets(10, 5, 0, 0), 0, 0));

    add(m_optionNull, new java.awt.GridBagConstraints(2, 6, 1, 1, 0.0D, 0.0D, 18, 0, new java.awt.Insets(10, 5, 0, 0), 0, 0));

    add(m_optionRound, new java.awt.GridBagConstraints(2, 7, 1, 1, 0.0D, 0.0D, 18, 0, new java.awt.Insets(5, 5, 0, 0), 0, 0));

    m_chooseDatabaseButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        try {
          // Refuses to connect until the dialog has a user name and a connection name, and reports
          // the failure in the status line.
          if ((m_basicPanel.getUserName().length() < 1) || (m_basicPanel.getUserName().length() < 1) || (m_basicPanel.getConnectionName().length() < 1))
          {
            m_basicPanel.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + Messages.getString("BasicPanel.0"));

            return;
          }
          m_basicPanel.setStatus("");

          // Uses the loader that RaptorClassLoader finds for the driver class; otherwise it falls
          // back to Class.forName.
          ClassLoader loader = RaptorClassLoader.findClassLoader("com.mysql.jdbc.Driver");

          Class<? extends Driver> cls = null;
          if (loader != null) {
            cls = loader.loadClass("com.mysql.jdbc.Driver").asSubclass(Driver.class);
          }
          else
          {
            cls = Class.forName("com.mysql.jdbc.Driver").asSubclass(Driver.class);
          }

          // Instantiates the driver and connects through it directly, without DriverManager.
          Driver driver = (Driver)cls.newInstance();

          Properties driver_prop = new Properties();
          String userName = m_basicPanel.getUserName();
          String password = m_basicPanel.getPassword();
          // Leaves the database off the URL so that the server lists every database visible to the
          // user.
          String connStr = "jdbc:mysql://" + m_tfdHost.getText().trim() + ":" + m_tfdPort.getText().trim() + "/";

          // User and password are sent only when they are non-null.
          if (null != userName) {
            driver_prop.setProperty("user", userName);
          }

          if (null != password) {
            driver_prop.setProperty("password", password);
          }

          Connection conn = driver.connect(connStr, driver_prop);

          ResultSet dbRSet = conn.prepareStatement("show databases").executeQuery();

          // Clearing first means a repeated click replaces the list rather than appending to it;
          // null names in the first column are skipped.
          m_mysqlDbComboBox.removeAllItems();
          while (dbRSet.next()) {
            String dbName = dbRSet.getString(1);

            if (dbName != null)
              m_mysqlDbComboBox.addItem(dbName);
          }
          conn.close(); } catch (SQLException exc) {
          String myMessage;
        // Matches the exception by class name, so no compile-time reference to the driver's
        // exception class is needed; the message names the host.
        if (exc.getClass().getName().equals("com.mysql.jdbc.CommunicationsException")) {
          myMessage = ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + ConnectionDialogArb.format("MYSQL_CONNECTION_ERROR", new Object[] { m_tfdHost.getText().trim() });

          m_basicPanel.setErrorStatus(myMessage);
        } else {
          m_basicPanel.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + exc.getLocalizedMessage());
        }
        }
        catch (InstantiationException exc) {
          m_basicPanel.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + exc.getMessage());
        }
        catch (IllegalAccessException exc) {
          m_basicPanel.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + exc.getMessage());
        }
        catch (ClassNotFoundException exc)
        {
          m_basicPanel.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + exc.getMessage());
        }
      }
    });
  }

  protected void retrieveDatabase(Properties connDetails) {
    m_mysqlDbComboBox.removeAllItems();
    String name = "";
    String customUrl = connDetails.getProperty("customUrl");
    if (customUrl != null) {
      int ind = customUrl.lastIndexOf('/');
      name = customUrl.substring(ind + 1);
      if (name != null) {
        m_mysqlDbComboBox.addItem(name);
        m_mysqlDbComboBox.setSelectedItem(name);
      }
    }
  }

  /**
   * Restores localhost:3306 and empties the database list.
   */
  public void setDefaultPrompts() {
    m_tfdHost.setText(MySQLConnectionPanel.HOST);
    m_tfdPort.setText(MySQLConnectionPanel.PORT);
    m_mysqlDbComboBox.removeAllItems();
  }
}
