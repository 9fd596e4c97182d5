package oracle.dbtools.thirdparty.db2;

import oracle.dbtools.raptor.connections.ConnectionDialog;
import oracle.dbtools.raptor.controls.grid.RSTModelHook;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.AbstractThirdPartyAddin;
import oracle.dbtools.raptor.navigator.ObjectFactoryRegistry;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

/**
 * The DB2BrowserAddin is the addin to bootstrap the DB2Browser functionality.
 * The addin registers the xml packages, the connection creator, the connection
 * recognizer and the result set model for DB2.
 */
public class DB2BrowserAddin extends AbstractThirdPartyAddin
{
    /**
     * Key under which the connection creator is registered; also written as "subtype" by the
     * connection panel.
     */
    public static String SUBTYPE_DB2 = "DB2";
    public void initialize()
    {
        super.initialize();
        ViewerAddin.registerPackage("oracle.dbtools.thirdparty.db2.xml");
        XMLBasedObjectAction.registerPackage("oracle.dbtools.thirdparty.db2.xml");
        DatabaseProvider.registerConnectionCreator(SUBTYPE_DB2, new DB2ConnectionCreator());
        ConnectionDialog.registerConnectionPanel("DB2", DB2ConnectionPanel.class);
        ObjectFactoryRegistry.getDatabaseNavigatorRegistry().registerRecognizer(new DB2ConnectionRecogniser());
        // Result set model applies to connections made through the DB2 JCC driver only.
        RSTModelHook.registerRSTModel("com.ibm.db2.jcc.DB2Driver", DB2ResultSetTableModel.class);
    }
	public String getSubType() {
		return SUBTYPE_DB2;
	}
}
