/*
 * Edits the name and comment of a fail group in an ASM disk group. The constructor sizes, packs
 * and centers the dialog, then calls initProperties to copy the model's name and comment into the
 * widgets. setProperties copies the edited text back to the same model object.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.FailGroupOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Class to modify the properties of a fail group of an ASM disk group.
 */
public class FailGroupPropertyDialogOraclev10g extends AbstractOraclePropertyDialog
{
    private FailGroupOraclev10g failGroup;

    /**
     * Create a new dialog instance.
     * @see AbstractPropertyDialog#AbstractPropertyDialog(ApplicationView,StorageDesign,StorageObject) */
    public FailGroupPropertyDialogOraclev10g(ApplicationView appView, StorageDesign design,
                                             StorageObject object)
    {
        super(appView, design, object);
        failGroup = (FailGroupOraclev10g) object;
        // With no fields beyond name and comments, the height is 110 against the disk group
        // dialog's 140.
        setHeight(110);

        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);

        initProperties();
    }

    public String getCaption()
    {
        return Messages.getString("FailGroupPropertyDialogOracle.FailGroup");
    }

    public void initProperties()
    {
        tfName.setText(failGroup.getName());
        // Inserting at offset 0 puts the stored comment ahead of any text already in the comments
        // list.
        getCommentsList().insert(failGroup.getComment(), 0);
    }

    protected void setProperties()
    {
        failGroup.setName(tfName.getText());
        failGroup.setComment(getCommentsList().getText());
    }
}
