/*
 * Registers Access support with the IDE at start-up. It adds the XML viewer and action definitions
 * from one package, a connection creator for the ODBC bridge subtype, the dialog panel for the
 * ACCESS connection type, and a recognizer for navigator connections.
 */
package oracle.dbtools.thirdparty.access;

import oracle.dbtools.raptor.connections.ConnectionDialog;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.AbstractThirdPartyAddin;
import oracle.dbtools.raptor.navigator.ObjectFactoryRegistry;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

public class AccessBrowserAddin extends AbstractThirdPartyAddin
{
  private static final String SUBTYPE_ACCESS = "Access";
  
  @Override
  public void initialize()
  {
    super.initialize();
    ViewerAddin.registerPackage("oracle.dbtools.thirdparty.access.xml");
    XMLBasedObjectAction.registerPackage("oracle.dbtools.thirdparty.access.xml");
    // This key matches AccessConnectionCreator.SUBTYPE_ODBC_BRIDGE and the subtype
    // AccessConnectionPanel writes, so connections saved by that panel are opened by this creator.
    DatabaseProvider.registerConnectionCreator("ODBCBridge", new AccessConnectionCreator());
    ConnectionDialog.registerConnectionPanel("ACCESS", AccessConnectionPanel.class);

    ObjectFactoryRegistry.getDatabaseNavigatorRegistry().registerRecognizer(new AccessRecognizer());
  }

  public String getSubType()
  {
    return SUBTYPE_ACCESS;
  }
}
