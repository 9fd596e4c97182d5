/*
 * Add-in that plugs MySQL support into the host tool's viewers, connection dialog, navigator and
 * result grid. The subtype "MYSQL" keys both the connection creator and the navigator definition,
 * matching getSubType. It also matches the subtype property that MySQLConnectionPanel writes.
 */
package oracle.dbtools.thirdparty.mysql;

import oracle.dbtools.raptor.connections.ConnectionDialog;
import oracle.dbtools.raptor.controls.grid.RSTModelHook;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.AbstractThirdPartyAddin;
import oracle.dbtools.raptor.navigator.ObjectFactoryRegistry;
import oracle.dbtools.raptor.navigator.xml.QueryFactory;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

public class MySQLBrowserAddin extends AbstractThirdPartyAddin
{
  public static final String SUBTYPE_MYSQL = "MYSQL";

  /**
   * Registers XML viewers and actions, the connection creator, the navigator definitions and
   * recognizer of MySQL connections and a result-set table model keyed
   * by the driver class name.
   */
  public void initialize()
  {
    // Base initialization runs before the MySQL-specific registrations.
    super.initialize();

    ViewerAddin.registerPackage("oracle.dbtools.thirdparty.mysql.xml");
    XMLBasedObjectAction.registerPackage("oracle.dbtools.thirdparty.mysql.xml");

    DatabaseProvider.registerConnectionCreator("MYSQL", new MySQLConnectionCreator());
    // The "MySQL" key matches the RaptorConnectionType that MySQLConnectionPanel stores.
    ConnectionDialog.registerConnectionPanel("MySQL", MySQLConnectionPanel.class);

    // The path resolves relative to this class's package, giving
    // oracle/dbtools/thirdparty/mysql/xml/MySQLNavigator.xml.
    QueryFactory.registerDefinition(SUBTYPE_MYSQL, MySQLBrowserAddin.class.getResource("xml/MySQLNavigator.xml"));
    ObjectFactoryRegistry.getDatabaseNavigatorRegistry().registerRecognizer(new MySQLConnectionRecognizer());

    RSTModelHook.registerRSTModel("com.mysql.jdbc.Driver", MySQLResultSetTableModel.class);
  }

  /**
   * Returns the same value as SUBTYPE_MYSQL.
   */
  public String getSubType()
  {
    return "MYSQL";
  }
}
