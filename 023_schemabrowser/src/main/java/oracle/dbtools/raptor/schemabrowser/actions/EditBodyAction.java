/*
 * A menu action that goes to the body of a PL/SQL object. isEnabled allows it only when the
 * context's DBObject has a PlSqlNode that reports a body. launch derives the body URL from the
 * object's name and its node's URL, then navigates there.
 */
package oracle.dbtools.raptor.schemabrowser.actions;

import oracle.dbtools.parser.plsql.IdentifierDefinitionLookup;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.dialogs.actions.CreateBodyAction;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.model.Node;

public class EditBodyAction extends AbstractMenuAction {

    @Override
    public void launch() {
        DBObject dbObject = getDBObject();
        // launch relies on the checks isEnabled made; if the object or its node were null, this
        // line would throw.
        final String url = dbObject.getNode().getURL().toString();
        String bodyUrl = CreateBodyAction.determineBodyURL(dbObject.getObjectName(), url);
        IdentifierDefinitionLookup.goTo(bodyUrl, false);
    }

    @Override
    public void setArgs(String arg0) {
    }

    @Override
    public boolean isEnabled(Context ctx) {
        boolean isenabled = false;

        final DBObject dbObject = (DBObject)ctx.getProperty("ObjectAction.DBOBJECT");
        if (dbObject != null) {
            Node node = dbObject.getNode();
            if (node instanceof PlSqlNode) {
                isenabled = ((PlSqlNode)node).hasBody();
            }
        }
        return isenabled;
    }
}
