/*
 * Plugs Teradata support into the host tool at initialization: registers the package holding its
 * XML viewer and action definitions, a connection creator under the "Teradata" subtype, the panel
 * class used by the connection dialog, and a connection recognizer.
 */
package oracle.dbtools.thirdparty.teradata;

import oracle.dbtools.raptor.connections.ConnectionDialog;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.navigator.AbstractThirdPartyAddin;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

public class TeradataBrowserAddin extends AbstractThirdPartyAddin {

    public static final String SUBTYPE_TERADATA = "Teradata";

    public TeradataBrowserAddin() {
        super();
    }

    @Override
    public void initialize() {
        super.initialize();

        ViewerAddin.registerPackage("oracle.dbtools.thirdparty.teradata.xml");

        XMLBasedObjectAction.registerPackage("oracle.dbtools.thirdparty.teradata.xml");

        DatabaseProvider.registerConnectionCreator(SUBTYPE_TERADATA, new TeradataConnectionCreator());
        ConnectionDialog.registerConnectionPanel("Teradata", TeradataConnectionPanel.class);

        ObjectFactory.registerRecognizer( new TeradataConnectionRecognizer());
    }


    /**
     * Same key under which initialize registers the connection creator.
     */
    public String getSubType() {
        return SUBTYPE_TERADATA;
    }
}
