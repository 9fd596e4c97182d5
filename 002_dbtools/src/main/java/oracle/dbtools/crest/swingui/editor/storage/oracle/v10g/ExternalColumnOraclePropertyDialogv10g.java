package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ExternalColumnOraclePropertyDialogv9i;

/**
 * Class to modify the properties of an external table column in Oracle 10g; the 9i dialog serves it unchanged.
 */
public class ExternalColumnOraclePropertyDialogv10g extends ExternalColumnOraclePropertyDialogv9i
{
    /**
     * Create a new dialog instance.
     * @see AbstractPropertyDialog#AbstractPropertyDialog(ApplicationView,StorageDesign,StorageObject)
     */
    public ExternalColumnOraclePropertyDialogv10g(ApplicationView appView, StorageDesign design, StorageObject object)
    {
        // Passes the arguments through unchanged; this class adds no fields, so the 9i dialog's
        // layout and property handling apply as they are.
        super(appView, design, object);
    }
}
