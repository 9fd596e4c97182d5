/*
 * Plugs the Informix subtype into the host tool when the addin initializes. After the base setup,
 * it registers the XML package for viewer and action definitions. It then registers a connection
 * creator and the connection panel class, both under the key "Informix".
 */
package oracle.dbtools.thirdparty.informix;

import oracle.dbtools.raptor.connections.ConnectionDialog;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.AbstractThirdPartyAddin;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

public class InformixBrowserAddin extends AbstractThirdPartyAddin {
  
   /**
    * Key used to register the creator and the panel, and written as subtype and connection type by
    * InformixConnectionPanel. These must all agree.
    */
   public static final String SUBTYPE_INFORMIX = "Informix";

   @Override
   public void initialize() {
      super.initialize();
      ViewerAddin.registerPackage("oracle.dbtools.thirdparty.informix.xml");
      XMLBasedObjectAction.registerPackage("oracle.dbtools.thirdparty.informix.xml");
      DatabaseProvider.registerConnectionCreator(SUBTYPE_INFORMIX, new InformixConnectionCreator());
      ConnectionDialog.registerConnectionPanel(SUBTYPE_INFORMIX, InformixConnectionPanel.class);
   }
   
   public String getSubType() {
      return SUBTYPE_INFORMIX;
   }
}
