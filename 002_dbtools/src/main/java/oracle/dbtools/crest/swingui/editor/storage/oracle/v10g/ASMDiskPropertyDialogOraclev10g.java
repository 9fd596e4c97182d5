/*
 * Edits an ASM disk in a property dialog. Besides the base rows it shows a search string, a size,
 * the size unit and a force flag. The constructor casts the object, builds the comments view,
 * packs and centers the dialog, then fills the widgets through initProperties. setProperties
 * copies every edited value back and translates the force flag from its YES_NO display string into
 * stored form. Unlike the tablespace dialogs, initProperties sets no caption and setProperties has
 * no null check, so asmDisk must be set before it runs.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ASMDiskOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Class to modify the properties of an ASM disk.
 */
public class ASMDiskPropertyDialogOraclev10g extends AbstractOraclePropertyDialog
{
    /**
     * Disk being edited; assigned once in the constructor.
     */
    private ASMDiskOraclev10g asmDisk;
    private JTextField tfSearchString;
    private JIntegerField ifSize;
    private JComboBox cbSizeMeasurementUnit;
    private JComboBox cbForce;

    /**
     * Create a new dialog instance.
     * @see AbstractPropertyDialog#AbstractPropertyDialog(ApplicationView,StorageDesign,StorageObject) */
    public ASMDiskPropertyDialogOraclev10g(ApplicationView appView, StorageDesign design,
                                         StorageObject object)
    {
        super(appView, design, object);
        // The cast fails with ClassCastException unless the object is an ASMDiskOraclev10g.
        asmDisk = (ASMDiskOraclev10g) object;
        setHeight(200);

        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);

        initProperties();
    }

    /**
     * Answer the caption for the dialog.
     * @see AbstractPropertyDialog#getCaption() */
    public String getCaption()
    {
        return Messages.getString("ASMDiskPropertyDialogOracle.ASMDisk");
    }


    //=========
    // Private
    //=========
    protected void initGeneralView()
    {
        super.initGeneralView();
        initSearchString();
        initSize();
        initSizeMeasurementUnit();
        initForce();
    }

    private void initSearchString()
    {
        JLabel label = new JLabel(Messages.getString("ASMDiskPropertyDialogOracle.SearchString")); //$NON-NLS-1$
        general.add(label);
        // Starts empty; initProperties fills it from the model.
        tfSearchString = new JTextField("", 26);
        general.add(tfSearchString);

        setLabelConstraints(label, 50);
        setObjectConstraints(tfSearchString, 50);
    }

    private void initSize()
    {
        JLabel label = new JLabel(Messages.getString("ASMDiskPropertyDialogOracle.Size")); //$NON-NLS-1$
        general.add(label);
        // Shows 0 until initProperties loads the model's size. The unit gets its own row at 110
        // instead of sharing this one.
        ifSize = new JIntegerField(0, 26);
        general.add(ifSize);

        setLabelConstraints(label, 80);
        setObjectConstraints(ifSize, 80);
    }

    private void initSizeMeasurementUnit()
    {
        JLabel label = new JLabel(Messages.getString("ASMDiskPropertyDialogOracle.SizeUnit")); //$NON-NLS-1$
        general.add(label);

        // Choices come from the model's list of unit states. A stored unit outside that list
        // leaves this non-editable box's selection unchanged.
        cbSizeMeasurementUnit = new JComboBox(ASMDiskOraclev10g.getSizeMeasurementUnitStates());
        setBG(cbSizeMeasurementUnit);
        cbSizeMeasurementUnit.setPreferredSize(tfName.getPreferredSize());
        general.add(cbSizeMeasurementUnit);

        setLabelConstraints(label, 110);
        setObjectConstraints(cbSizeMeasurementUnit, 110);
    }

    private void initForce()
    {
        JLabel label = new JLabel(Messages.getString("ASMDiskPropertyDialogOracle.Force")); //$NON-NLS-1$
        general.add(label);

        // Shows YES_NO display strings rather than the stored force value.
        cbForce = new JComboBox(YES_NO);
        setBG(cbForce);
        cbForce.setPreferredSize(tfName.getPreferredSize());
        general.add(cbForce);

        setLabelConstraints(label, 140);
        setObjectConstraints(cbForce, 140);
    }

    /**
     * Initialize the dialog with the properties from the physical model.
     * @see AbstractPropertyDialog#initProperties() */
    public void initProperties()
    {
        tfName.setText(asmDisk.getName());
        tfSearchString.setText(asmDisk.getSearchString());
        ifSize.setValue(asmDisk.getSize());
        cbSizeMeasurementUnit.setSelectedItem(asmDisk.getSizeMeasurementUnit());
        // Converts the stored force value to its display string before selecting it.
        cbForce.setSelectedItem(translateYesNoForDisplay(asmDisk.getForce()));

        // Puts the disk's comment at offset 0 of the comments text.
        getCommentsList().insert(asmDisk.getComment(), 0);
    }

    /**
     * Store the properties in the dialog into the physical model.
     * @see AbstractPropertyDialog#setProperties() */
    protected void setProperties()
    {
        asmDisk.setName(tfName.getText());
        asmDisk.setSearchString(tfSearchString.getText());
        // getIntValue supplies the size as an int, and the unit is stored separately on the next
        // line.
        asmDisk.setSize(ifSize.getIntValue());
        asmDisk.setSizeMeasurementUnit((String)cbSizeMeasurementUnit.getSelectedItem());
        // The display string is converted back to stored form, the inverse of initProperties.
        asmDisk.setForce(translateYesNoForStorage((String)cbForce.getSelectedItem()));
        asmDisk.setComment(getCommentsList().getText());
    }
}
