/*
 * A modal Swing dialog that edits a SQL Server instance descriptor column: its name, its comment,
 * and a type taken from one of three kinds (logical, distinct or structured), plus a reference
 * flag that applies only to structured types. initGeneralView builds one row per kind, each
 * pairing a radio button with its editor control. initProperties fills the two combos from the
 * design's distinct and structured type sets and reflects the descriptor's current type, and
 * setProperties writes the form back. RadioListener keeps only the control for the selected kind
 * enabled.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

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
import oracle.dbtools.crest.model.design.storage.sqlserver.InstanceDescriptorColumnSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.datatypes.SelectLogicalTypeDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class InstanceDescriptorColumnPropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {
    /**
     * The same object as the storage object passed to the superclass, cast once so the SQL Server
     * column accessors are reachable; a storage object of another class makes the constructor
     * throw ClassCastException.
     */
    private InstanceDescriptorColumnSqlServer instDescriptor;

    private JButton bnLogicalType;

    private ButtonGroup bGroup;
    private JRadioButton rbLogicalType;
    private JRadioButton rbDistinctType;
    private JRadioButton rbStructuredType;

    /**
     * Null until the logical type button is first clicked; each click replaces it with a new
     * dialog.
     */
    private SelectLogicalTypeDialog logicalDialog = null;

    private JComboBox cbDistinctType;
    private JComboBox cbStructuredType;

    private JCheckBox chbReference;

    public InstanceDescriptorColumnPropertyDialogSqlServer(ApplicationView appView, StorageDesign design, StorageObject inst) {
        super(appView, design, inst);
        instDescriptor = (InstanceDescriptorColumnSqlServer)inst;

        setHeight(200);

        // The comments view is built before pack so its panel counts toward the packed size.
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        setModal(true);
    }

    public String getCaption() {
        return Messages.getString("InstanceDescriptorColumnPropertyDialogSqlServer.InstanceDescriptorColumnProperties");
    }

    protected void initGeneralView() {
        super.initGeneralView();

        // Created before the three row helpers because each adds its radio to this group, which
        // makes the radios mutually exclusive.
        bGroup = new ButtonGroup();

        initLogicalType();
        initDistinctType();
        initStructuredType();
    }

    /**
     * Each row helper places its radio at (8, y) and its editor at (175, y), with y 50, 80 and 110
     * for the three rows and 140 for the reference checkbox.
     */
    private void initLogicalType() {
        rbLogicalType = new JRadioButton(Messages.getString("InstanceDescriptorColumnPropertyDialogSqlServer.LogicalType"));
        rbLogicalType.addActionListener(new RadioListener());
        bGroup.add(rbLogicalType);
        general.add(rbLogicalType);
        setObjectConstraints(rbLogicalType, 8, 50);

        bnLogicalType = new JButton(Messages.getString("InstanceDescriptorColumnPropertyDialogSqlServer.Logical"));
        // The same 229 by 20 preferred size is used for both combos, so the three editors line up
        // in one column.
        bnLogicalType.setPreferredSize(new Dimension(229, 20));
        bnLogicalType.setHorizontalAlignment(SwingConstants.CENTER);
        general.add(bnLogicalType);
        setObjectConstraints(bnLogicalType, 175, 50);
    }

    private void initDistinctType() {
        rbDistinctType = new JRadioButton(Messages.getString("InstanceDescriptorColumnPropertyDialogSqlServer.DistinctType"));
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

    private void initStructuredType() {
        rbStructuredType = new JRadioButton(Messages.getString("InstanceDescriptorColumnPropertyDialogSqlServer.StructuredType"));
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

        // Sits under the structured combo because only the structured branch of setProperties
        // stores this flag.
        chbReference = new JCheckBox(Messages.getString("InstanceDescriptorColumnPropertyDialogSqlServer.Reference"));
        general.add(chbReference);
        setObjectConstraints(chbReference, 175, 140);
    }

    public void initProperties() {
        initCaption(instDescriptor.getName());
        tfName.setText(instDescriptor.getName());

        // The combos are emptied first so that calling this method again does not add each type
        // twice.
        cbDistinctType.removeAllItems();
        cbStructuredType.removeAllItems();

        // For a non-logical type the button shows the design's default logical type name, the same
        // type setProperties assigns if the user switches to the logical radio.
        if (instDescriptor.getType() instanceof LogicalDatatype)
            bnLogicalType.setText(instDescriptor.formatDataType());
        else
            bnLogicalType.setText(instDescriptor.getDesign().getLogicalDatatypeSet().getDefaultType().getName());

        bnLogicalType.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // A fresh dialog is built on every click from the descriptor, this button and the
                // name of the descriptor's selected RDBMS type.
                logicalDialog = new SelectLogicalTypeDialog(getAppView(), instDescriptor, bnLogicalType,
                        instDescriptor.getSelectedRDBMSType().getName(), false);
                logicalDialog.initProperties();
                logicalDialog.show();
            }

        });

        Iterator distinctType = getStorageObject().getDesign().getDataTypesDesign().getDistinctTypeSet().iterator();
        while (distinctType.hasNext())
            cbDistinctType.addItem(distinctType.next());
        // If the type is not distinct, the combo keeps the first added item selected, as a
        // JComboBox does when items are added while nothing is selected.
        if (instDescriptor.getType() instanceof DistinctType)
            cbDistinctType.setSelectedItem(instDescriptor.getType());

        Iterator structuredType = getStorageObject().getDesign().getDataTypesDesign().getStructuredTypeSet()
                .iterator();
        while (structuredType.hasNext())
            cbStructuredType.addItem(structuredType.next());
        if (instDescriptor.getType() instanceof StructuredType)
            cbStructuredType.setSelectedItem(instDescriptor.getType());

        // The same enable table as RadioListener, chosen here by the descriptor's stored type
        // rather than by the radio. A type of none of the three kinds, such as null, falls to the
        // last branch and shows the logical row.
        if (instDescriptor.getType() instanceof LogicalDatatype) {
            bnLogicalType.setEnabled(true);
            cbDistinctType.setEnabled(false);
            cbStructuredType.setEnabled(false);
            chbReference.setEnabled(false);
            chbReference.setSelected(false);

            rbLogicalType.setSelected(true);
        } else if (instDescriptor.getType() instanceof DistinctType) {
            bnLogicalType.setEnabled(false);
            cbDistinctType.setEnabled(true);
            cbStructuredType.setEnabled(false);
            chbReference.setEnabled(false);
            chbReference.setSelected(false);

            rbDistinctType.setSelected(true);
        } else if (instDescriptor.getType() instanceof StructuredType) {
            bnLogicalType.setEnabled(false);
            cbDistinctType.setEnabled(false);
            cbStructuredType.setEnabled(true);
            chbReference.setEnabled(true);
            chbReference.setSelected(instDescriptor.isReference());

            rbStructuredType.setSelected(true);
        } else {
            bnLogicalType.setEnabled(true);
            cbDistinctType.setEnabled(false);
            cbStructuredType.setEnabled(false);

            rbLogicalType.setSelected(true);
        }

        // The stored comment is inserted at position 0 of the comments list.
        getCommentsList().insert(instDescriptor.getComment(), 0);
    }

    /**
     * Writes the form back into the descriptor. When the logical radio is selected, the type is
     * left as it is in the descriptor unless it is not yet logical; then the default logical type
     * is set.
     */
    protected void setProperties() {
        if (instDescriptor != null) {
            instDescriptor.setName(tfName.getText());

            // A logical radio with an already logical type changes nothing here, so the chosen
            // logical type is kept.
            if (rbLogicalType.isSelected() && !(instDescriptor.getType() instanceof LogicalDatatype)) {
                instDescriptor.setType((DesignObject)instDescriptor.getDesign().getLogicalDatatypeSet().getDefaultType());
            } else if (rbDistinctType.isSelected()) {
                // Size, precision and scale are cleared before switching to a distinct type, so
                // values left from a logical type are not stored with it.
                instDescriptor.setSize("");
                instDescriptor.setPrecision(0);
                instDescriptor.setScale(0);

                instDescriptor.setType((DesignObject)cbDistinctType.getSelectedItem());
            } else if (rbStructuredType.isSelected()) {
                instDescriptor.setSize("");
                instDescriptor.setPrecision(0);
                instDescriptor.setScale(0);

                instDescriptor.setType((DesignObject)cbStructuredType.getSelectedItem());
                // The reference flag is written only in this branch; with the logical or distinct
                // radio the stored flag keeps its old value.
                instDescriptor.setReference(chbReference.isSelected());
            }

            // The comment is written whichever radio is selected.
            instDescriptor.setComment(getCommentsList().getText());
        }
    }

    /**
     * Enables the editor for the selected radio and disables the rest. Choosing the structured
     * radio resets the checkbox to the descriptor's stored flag, not to its last value: a box
     * ticked, then left by picking distinct, shows unticked again when structured is picked, if
     * the stored flag was false.
     */
    private class RadioListener implements ActionListener {
        public void actionPerformed(ActionEvent e_) {
            if (rbLogicalType.isSelected()) {
                bnLogicalType.setEnabled(true);
                cbDistinctType.setEnabled(false);
                cbStructuredType.setEnabled(false);
                chbReference.setEnabled(false);
                chbReference.setSelected(false);
            } else if (rbDistinctType.isSelected()) {
                bnLogicalType.setEnabled(false);
                cbDistinctType.setEnabled(true);
                cbStructuredType.setEnabled(false);
                chbReference.setEnabled(false);
                chbReference.setSelected(false);
            } else if (rbStructuredType.isSelected()) {
                bnLogicalType.setEnabled(false);
                cbDistinctType.setEnabled(false);
                cbStructuredType.setEnabled(true);
                chbReference.setEnabled(true);
                chbReference.setSelected(instDescriptor.isReference());
            }
        }
    }
};
