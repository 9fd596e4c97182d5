package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ColumnPropertyDialogOraclev9i;

/**
 * Class to modify the properties of a column in Oracle 10g.
 */
public class ColumnPropertyDialogOraclev10g extends ColumnPropertyDialogOraclev9i
{
    /**
     * Create a new dialog instance.
     * @see AbstractPropertyDialog#AbstractPropertyDialog(ApplicationView,StorageDesign,StorageObject)
     */
    public ColumnPropertyDialogOraclev10g(ApplicationView appView, StorageDesign design,
                                          StorageObject object)
    {
        super(appView, design, object);
    }

    /**
     * Answer an Integer denoting the RDBMS type.
     * @see AbstractColumnPropertyDialog#getRDBMSType()
     */
    protected Integer getRDBMSType()
    {
        // 8 is the RDBMS type code this dialog reports for 10g; the rest of the column dialog
        // behaviour is inherited unchanged from the 9i version.
        return new Integer(8);
    }
}
