/*
 * Edits an ASM disk group's name, redundancy and comment in a dialog. The constructor builds,
 * packs and centers the dialog, then initProperties copies the model's values into the widgets.
 * setProperties writes the three edited values back into the same model object.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DiskGroupOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * Class to modify the properties of an ASM disk group.
 */
public class DiskGroupPropertyDialogOraclev10g extends AbstractOraclePropertyDialog
{
    private DiskGroupOraclev10g diskGroup;
    private JComboBox cbRedundancy;

    /**
     * Create a new dialog instance.
     * @see AbstractPropertyDialog#AbstractPropertyDialog(ApplicationView,StorageDesign,StorageObject) */
    public DiskGroupPropertyDialogOraclev10g(ApplicationView appView, StorageDesign design,
                                             StorageObject object)
    {
        super(appView, design, object);
        diskGroup = (DiskGroupOraclev10g) object;
        // Sizing and the comments view come before pack. initProperties runs last because it fills
        // tfName and cbRedundancy, which must already exist.
        setHeight(140);

        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);

        initProperties();
    }

    public String getCaption()
    {
        return Messages.getString("DiskGroupPropertyDialogOracle.DiskGroup");
    }

    protected void initGeneralView()
    {
        super.initGeneralView();

        JLabel label = new JLabel(Messages.getString("DiskGroupPropertyDialogOracle.Redundancy")); //$NON-NLS-1$
        general.add(label);
        cbRedundancy = new JComboBox(DiskGroupOraclev10g.getRedundancyStates());
        setBG(cbRedundancy);
        // The combo takes the name field's preferred size so both rows have the same width.
        cbRedundancy.setPreferredSize(tfName.getPreferredSize());
        general.add(cbRedundancy);

        setLabelConstraints(label, 50);
        setObjectConstraints(cbRedundancy, 50);
    }

    public void initProperties()
    {
        tfName.setText(diskGroup.getName());
        // The combo is not made editable, so a redundancy value that getRedundancyStates lacks
        // leaves the selection unchanged.
        cbRedundancy.setSelectedItem(diskGroup.getRedundancy());

        // Inserting at offset 0 puts the stored comment ahead of any text the comments list
        // already holds.
        getCommentsList().insert(diskGroup.getComment(), 0);
    }

    protected void setProperties()
    {
        diskGroup.setName(tfName.getText());
        diskGroup.setRedundancy((String)cbRedundancy.getSelectedItem());
        diskGroup.setComment(getCommentsList().getText());
    }
}
