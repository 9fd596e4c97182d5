package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.BitmapJoinIndexPropertyDialogOraclev9i;

/**
 * Class to modify the properties of a bitmap join index in Oracle 10g; the 9i dialog serves it unchanged.
 */
public class BitmapJoinIndexPropertyDialogOraclev10g extends BitmapJoinIndexPropertyDialogOraclev9i
{
    /**
     * Create a new dialog instance.
     * @see AbstractPropertyDialog#AbstractPropertyDialog(ApplicationView,StorageDesign,StorageObject)
     */
    public BitmapJoinIndexPropertyDialogOraclev10g(ApplicationView appView, StorageDesign design, StorageObject object)
    {
        // Passes the arguments through unchanged; this class adds no fields, so the 9i dialog's
        // layout and property handling apply as they are.
        super(appView, design, object);
    }
}
