package oracle.dbtools.thirdparty.db2;

import oracle.dbtools.raptor.controls.grid.RSTModelHook;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.AbstractThirdPartyAddin;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

/**
 * The DB2IBrowserAddin is the addin to bootstrap the DB2 for iSeries browser functionality.
 * The addin registers the xml packages, the connection creator and the result set model.
 */
public class DB2IBrowserAddin extends AbstractThirdPartyAddin
{
    /**
     * Key for the iSeries connection creator; it reuses DB2ConnectionCreator, so progressive
     * streaming is turned off on these connections too.
     */
    public static String SUBTYPE_DB2I = "DB2I";
    public void initialize()
    {
        super.initialize();
        ViewerAddin.registerPackage("oracle.dbtools.thirdparty.db2i.xml");
        XMLBasedObjectAction.registerPackage("oracle.dbtools.thirdparty.db2i.xml");
        DatabaseProvider.registerConnectionCreator(SUBTYPE_DB2I, new DB2ConnectionCreator());
        // Shares the DB2 result set model, keyed by the AS400 JDBC driver class.
        RSTModelHook.registerRSTModel("com.ibm.as400.access.AS400JDBCDriver", DB2ResultSetTableModel.class);
    }
	public String getSubType() {
		return SUBTYPE_DB2I;
	}
}
