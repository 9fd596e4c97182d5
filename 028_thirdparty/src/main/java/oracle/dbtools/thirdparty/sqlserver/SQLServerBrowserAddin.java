/*
 * Plugs SQL Server support into the navigator. On initialize it registers the xml package for
 * viewers and object actions. It also registers a SQLServerConnectionCreator under the SQLServer
 * subtype and SQLServerConnectionPanel as that type's panel in the connection dialog.
 */
package oracle.dbtools.thirdparty.sqlserver;

import oracle.dbtools.raptor.connections.ConnectionDialog;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.AbstractThirdPartyAddin;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

public class SQLServerBrowserAddin extends AbstractThirdPartyAddin {
		
	/**
	 * Subtype key returned by getSubType and used for the connection-creator registration; the
	 * panel registration uses the same literal.
	 */
	public static String SUBTYPE_SQL_SERVER = "SQLServer";
	
    @Override
	public void initialize()
	{
		super.initialize();
       
        String pkg = "oracle.dbtools.thirdparty.sqlserver.xml";
        ViewerAddin.registerPackage(pkg); 
        XMLBasedObjectAction.registerPackage(pkg);
        
        // register the connection creators
        DatabaseProvider.registerConnectionCreator(SUBTYPE_SQL_SERVER, new SQLServerConnectionCreator());
        ConnectionDialog.registerConnectionPanel("SQLServer", SQLServerConnectionPanel.class);
	}

	public String getSubType()
	{
		return SUBTYPE_SQL_SERVER;
	}
}
