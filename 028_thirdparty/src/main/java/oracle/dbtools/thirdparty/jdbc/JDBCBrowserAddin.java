/*
 * Registers the generic JDBC subtype when the addin initializes, but only if the host is not
 * standalone. It runs the base setup, registers the XML viewer and action package, registers a
 * connection creator and panel under "JDBC", and registers a recognizer for the database
 * navigator. In standalone mode nothing is registered, not even the base initialization.
 */
package oracle.dbtools.thirdparty.jdbc;

import oracle.dbtools.raptor.connections.ConnectionDialog;
import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.AbstractThirdPartyAddin;
import oracle.dbtools.raptor.navigator.ObjectFactoryRegistry;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

public class JDBCBrowserAddin extends AbstractThirdPartyAddin {
  
   /**
    * Key shared by the registration calls and by the subtype properties that JDBCConnectionPanel
    * writes.
    */
   public static final String SUBTYPE_JDBC = "JDBC";

   @Override
   public void initialize() {
      if(!RaptorExtensionConstants.isStandAlone()){
         super.initialize();
         ViewerAddin.registerPackage("oracle.dbtools.thirdparty.jdbc.xml");
         XMLBasedObjectAction.registerPackage("oracle.dbtools.thirdparty.jdbc.xml");
         DatabaseProvider.registerConnectionCreator(SUBTYPE_JDBC, new JdbcConnectionCreator());
         ConnectionDialog.registerConnectionPanel(SUBTYPE_JDBC, JDBCConnectionPanel.class);
         ObjectFactoryRegistry.getDatabaseNavigatorRegistry().registerRecognizer(new JdbcConnectionRecognizer());
      }
   }
   
   public String getSubType() {
      return SUBTYPE_JDBC;
   }
}
