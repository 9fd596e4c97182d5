/*
 * Edits one DB2 instance descriptor column in a property dialog: its name, its comment, and a type
 * drawn from one of three kinds, which are a logical datatype, a distinct type, or a structured
 * type that may be marked as a reference. initProperties copies the model into the widgets. It
 * fills both combos from the design's distinct and structured type sets and selects the radio that
 * matches the current type's class. RadioListener then keeps only the chosen kind's control
 * enabled. setProperties writes the widgets back into the same InstanceDescriptorColumnDB2, while
 * the logical datatype itself is picked in a separate SelectLogicalTypeDialog opened from the
 * button.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.InstanceDescriptorColumnDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.datatypes.SelectLogicalTypeDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class InstanceDescriptorColumnPropertyDialogDB2 extends AbstractDB2PropertyDialog
{
    private InstanceDescriptorColumnDB2 instDescriptor;

    private JButton bnLogicalType;

    private ButtonGroup bGroup;

    private JRadioButton rbLogicalType;

    private JRadioButton rbDistinctType;

    private JRadioButton rbStructuredType;

    private SelectLogicalTypeDialog logicalDialog = null;

    private JComboBox cbDistinctType;

    private JComboBox cbStructuredType;

    private JCheckBox chbReference;

    public InstanceDescriptorColumnPropertyDialogDB2(ApplicationView owner, StorageDesign storage, StorageObject table)
    {
        super(owner, storage, table);

        // The cast requires table to be an InstanceDescriptorColumnDB2, and any other
        // StorageObject throws ClassCastException here; every later read and write of the model
        // goes through this field.
        this.instDescriptor = (InstanceDescriptorColumnDB2)table;
        
        setHeight(200);
        
        initCommentsView();

        pack();
        // Centering comes after pack so that it uses the packed size of the dialog.
        CommonUtil.centerOnScreen(this);
    }

    public String getCaption()
    {
        // A key missing from the bundle comes back from Messages as the key between exclamation
        // marks instead of failing.
        return Messages.getString("InstanceDescriptorColumnPropertyDialogDB2.InstanceDescriptorColumnProperties");
    }

    protected void initGeneralView()
    {
        super.initGeneralView();

        // One ButtonGroup is shared by the three radios so that selecting one deselects the
        // others; it must exist before the init helpers below add their radios to it.
        bGroup = new ButtonGroup();

        initLogicalType();
        initDistinctType();
        initStructuredType();
    }

    private void initLogicalType()
    {
        rbLogicalType = new JRadioButton(Messages.getString("InstanceDescriptorColumnPropertyDialogDB2.LogicalType"));
        rbLogicalType.addActionListener(new RadioListener());
        bGroup.add(rbLogicalType);
        general.add(rbLogicalType);
        setObjectConstraints(rbLogicalType, 8, 50);

        bnLogicalType = new JButton(Messages.getString("InstanceDescriptorColumnPropertyDialogDB2.Logical"));
        bnLogicalType.setPreferredSize(new Dimension(229, 20));
        bnLogicalType.setHorizontalAlignment(SwingConstants.CENTER);
        general.add(bnLogicalType);
        setObjectConstraints(bnLogicalType, 175, 50);
    }

    private void initDistinctType()
    {
        rbDistinctType = new JRadioButton(Messages.getString("InstanceDescriptorColumnPropertyDialogDB2.DistinctType"));
        rbDistinctType.addActionListener(new RadioListener());
        bGroup.add(rbDistinctType);
        general.add(rbDistinctType);
        setObjectConstraints(rbDistinctType, 8, 80);

        cbDistinctType = new JComboBox();
        cbDistinctType.setPreferredSize(new Dimension(229, 20));
        cbDistinctType.setMaximumRowCount(8);
        cbDistinctType.setBackground(Color.WHITE);
        general.add(cbDistinctType);
        setObjectConstraints(cbDistinctType, 175, 80);
    }

    private void initStructuredType()
    {
        rbStructuredType = new JRadioButton(Messages.getString("InstanceDescriptorColumnPropertyDialogDB2.StructuredType"));
        rbStructuredType.addActionListener(new RadioListener());
        bGroup.add(rbStructuredType);
        general.add(rbStructuredType);
        setObjectConstraints(rbStructuredType, 8, 110);

        cbStructuredType = new JComboBox();
        cbStructuredType.setPreferredSize(new Dimension(229, 20));
        cbStructuredType.setMaximumRowCount(8);
        cbStructuredType.setBackground(Color.WHITE);
        general.add(cbStructuredType);
        setObjectConstraints(cbStructuredType, 175, 110);

        chbReference = new JCheckBox(Messages.getString("InstanceDescriptorColumnPropertyDialogDB2.Reference"));
        general.add(chbReference);
        // The reference box sits under the structured combo and only has meaning for a structured
        // type.
        setObjectConstraints(chbReference, 175, 140);
    }

    public void initProperties()
    {
        initCaption(instDescriptor.getName());
        tfName.setText(instDescriptor.getName());

        // Both combos are emptied before they are refilled so that calling initProperties again
        // does not list each type twice.
        cbDistinctType.removeAllItems();
        cbStructuredType.removeAllItems();

        // The button shows the current logical type when there is one, otherwise the name of the
        // design's default logical type, which is the type setProperties assigns if the logical
        // kind is kept on a non-logical column.
        if (instDescriptor.getType() instanceof LogicalDatatype)
            bnLogicalType.setText(instDescriptor.formatDataType());
        else
            bnLogicalType.setText(instDescriptor.getDesign().getLogicalDatatypeSet().getDefaultType().getName());

        bnLogicalType.addActionListener(new ActionListener()
                            {
                                public void actionPerformed(ActionEvent e)
                                {
                                    // The selection dialog receives the descriptor itself, this
                                    // button and the name of the descriptor's selected RDBMS type,
                                    // so the logical type is chosen there rather than in
                                    // setProperties.
                                    logicalDialog =
                                            new SelectLogicalTypeDialog(getAppView(),
                                                    instDescriptor,
                                                    bnLogicalType,
                                                    instDescriptor.getSelectedRDBMSType()
                                                            .getName(),
                                                    false);
                                    logicalDialog.initProperties();
                                    logicalDialog.show();
                                }
                            });

        // Every distinct type in the design is added in the set's iteration order; an empty set
        // leaves the combo empty, and saving the distinct kind then gives a null type.
        for (Iterator it = getStorageObject().getDesign().getDataTypesDesign()
                .getDistinctTypeSet().iterator(); it.hasNext();)
        {
            cbDistinctType.addItem(it.next());
        }

        // Only a current distinct type is selected explicitly; otherwise the default model keeps
        // its first added item selected, so switching to the distinct kind and saving assigns that
        // first item.
        if (instDescriptor.getType() instanceof DistinctType)
            cbDistinctType.setSelectedItem(instDescriptor.getType());

        for (Iterator it = getStorageObject().getDesign().getDataTypesDesign()
                .getStructuredTypeSet().iterator(); it.hasNext();)
        {
            cbStructuredType.addItem(it.next());
        }

        if (instDescriptor.getType() instanceof StructuredType)
            cbStructuredType.setSelectedItem(instDescriptor.getType());

        // Example: a column whose type is a StructuredType ends with only the structured combo and
        // the reference box enabled, the box ticked from isReference and the structured radio
        // selected.
        if (instDescriptor.getType() instanceof LogicalDatatype)
        {
            bnLogicalType.setEnabled(true);
            cbDistinctType.setEnabled(false);
            cbStructuredType.setEnabled(false);
            chbReference.setEnabled(false);
            chbReference.setSelected(false);
            rbLogicalType.setSelected(true);
        }
        else if (instDescriptor.getType() instanceof DistinctType)
        {
            bnLogicalType.setEnabled(false);
            cbDistinctType.setEnabled(true);
            cbStructuredType.setEnabled(false);
            chbReference.setEnabled(false);
            chbReference.setSelected(false);
            rbDistinctType.setSelected(true);
        }
        else if (instDescriptor.getType() instanceof StructuredType)
        {
            bnLogicalType.setEnabled(false);
            cbDistinctType.setEnabled(false);
            cbStructuredType.setEnabled(true);
            chbReference.setEnabled(true);
            chbReference.setSelected(instDescriptor.isReference());
            rbStructuredType.setSelected(true);
        }
        else
        {
            // A null or unrecognised type falls back to the logical kind, which matches the
            // default logical name put on the button above.
            bnLogicalType.setEnabled(true);
            cbDistinctType.setEnabled(false);
            cbStructuredType.setEnabled(false);
            rbLogicalType.setSelected(true);
        }

        // The stored comment is inserted at position 0 of the comments list.
        getCommentsList().insert(instDescriptor.getComment(), 0);
    }

    protected void setProperties()
    {
        // With the logical kind selected, the type is left to the selection dialog unless it is not
        // yet logical, in which case the default logical type is set. Choosing a distinct or structured type clears the
        // size to "" and the precision and scale to 0, since those apply only to logical types. An
        // empty combo gives a null type.
        if (instDescriptor != null)
        {
            // The name is copied whatever kind is selected.
            instDescriptor.setName(tfName.getText());
            if (rbLogicalType.isSelected() && !(instDescriptor.getType() instanceof LogicalDatatype))
            {
                instDescriptor.setType((DesignObject)instDescriptor.getDesign().getLogicalDatatypeSet().getDefaultType());
            }
            else if (rbDistinctType.isSelected())
            {
                instDescriptor.setSize("");
                instDescriptor.setPrecision(0);
                instDescriptor.setScale(0);
                instDescriptor.setType((DesignObject)cbDistinctType.getSelectedItem());
            }
            else if(rbStructuredType.isSelected())
            {
                instDescriptor.setSize("");
                instDescriptor.setPrecision(0);
                instDescriptor.setScale(0);
                instDescriptor.setType((DesignObject)cbStructuredType.getSelectedItem());
                // The reference flag is written only for a structured type; for the other kinds
                // the model keeps whatever flag it had before.
                instDescriptor.setReference(chbReference.isSelected());
            }
            
            instDescriptor.setComment(getCommentsList().getText());
        }
    }

    /**
     * Enables only the control that belongs to the radio just selected, using the same enable
     * pattern as initProperties; since the ButtonGroup allows one selected radio, at most one
     * branch runs per click.
     */
    private class RadioListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (rbLogicalType.isSelected())
            {
                bnLogicalType.setEnabled(true);
                cbDistinctType.setEnabled(false);
                cbStructuredType.setEnabled(false);
                chbReference.setEnabled(false);
                // Leaving the structured kind unticks the box so that no reference flag is shown
                // for a type that cannot carry one.
                chbReference.setSelected(false);
            }
            else if (rbDistinctType.isSelected())
            {
                bnLogicalType.setEnabled(false);
                cbDistinctType.setEnabled(true);
                cbStructuredType.setEnabled(false);
                chbReference.setEnabled(false);
                chbReference.setSelected(false);
            }
            else if (rbStructuredType.isSelected())
            {
                bnLogicalType.setEnabled(false);
                cbDistinctType.setEnabled(false);
                cbStructuredType.setEnabled(true);
                chbReference.setEnabled(true);
                // Returning to the structured kind reloads the tick from the model, so a tick
                // changed in the dialog before switching away is lost.
                chbReference.setSelected(instDescriptor.isReference());
            }

        }
    }
}
