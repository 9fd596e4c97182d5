/*
 * Shows one DB2 table partition in a property dialog and writes the user's edits back to it. The
 * constructor keeps the partition, sizes and centres the window, and then calls initProperties.
 * initProperties needs the widgets that initGeneralView builds to exist already. initGeneralView
 * adds three rows: a table combo, a partition number field and a constants field. The table and
 * the number are shown read-only. setProperties saves only the name, the part constants and the
 * comment.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2.v80;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.v80.TablePartitionDB2v80;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.db2.AbstractDB2PropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.db2.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * This class creates a Table Partition Property Dialog
 */
public class TablePartitionPropertyDialogDB2v80  extends AbstractDB2PropertyDialog {

    private TablePartitionDB2v80 partition;

    private JComboBox cbTable;

    private JIntegerField ifPartNumber;

    private JTextField tfPartConstants;


    public TablePartitionPropertyDialogDB2v80(ApplicationView appView, StorageDesign m, StorageObject so) {
        super(appView, m, so);
        // The cast throws ClassCastException if the storage object is not a TablePartitionDB2v80.
        partition = (TablePartitionDB2v80)so;
        setHeight(170);
        initCommentsView();
        this.pack();
        CommonUtil.centerOnScreen(this);
        // This runs last, so every widget is built and laid out before the partition's values are
        // copied into it.
        initProperties();
    }

    public String getCaption() {
        return Messages.getString("TablePartitionPropertyDialogDB2v80.TablePartitionProperties");
    }

    ////////////////////////////////Initialize Views///////////////////////////////////////////////
    protected void initGeneralView() {
        super.initGeneralView();
        initTable();
        initPartNumber();
        initPartConstants();
    }

    private void initTable() {
        JLabel label = new JLabel(Messages.getString("TablePartitionPropertyDialogDB2v80.Table"));
        general.add(label);
        cbTable = new JComboBox();
        setBG(cbTable);
        // The combo only shows the owning table: setProperties never reads it back, so enabling it
        // would let the user change a value that is then dropped.
        cbTable.setEnabled(false);
        // With no storage design the combo stays empty, and selectObject in initProperties then
        // has nothing to match.
        if(getStorageDesign() != null)
        fillComboItems(getStorageDesign().getTableProxySet().toArray(), cbTable);
        cbTable.setPreferredSize(tfName.getPreferredSize());
        general.add(cbTable);
        setLabelConstraints(label, 50);
        setObjectConstraints(cbTable, 50);
    }

    private void initPartNumber() {
        JLabel label = new JLabel(Messages.getString("TablePartitionPropertyDialogDB2v80.PartitionNumber"));
        general.add(label);
        ifPartNumber = new JIntegerField(0, 26);
        // The partition number is shown only; setProperties does not copy it back to the
        // partition.
        ifPartNumber.setEnabled(false);
        general.add(ifPartNumber);
        setLabelConstraints(label, 80);
        setObjectConstraints(ifPartNumber, 80);
    }

    private void initPartConstants() {
        JLabel label = new JLabel(Messages.getString("TablePartitionPropertyDialogDB2v80.PartConstants"));
        general.add(label);
        tfPartConstants = new JTextField("", 26);
        general.add(tfPartConstants);
        setLabelConstraints(label, 110);
        setObjectConstraints(tfPartConstants, 110);
    }

    //////////////////////////////////////Initialize properties/////////////////////////////////////////////////////
    public void initProperties() {
        initCaption(partition.getName());
        tfName.setText(partition.getName());
        selectObject(cbTable, partition.getTable());
        ifPartNumber.setValue(partition.getPartNumber());
        tfPartConstants.setText(partition.getPartConstants());
        // The stored comment is placed at offset 0 of the comments list, in front of anything
        // already there.
        getCommentsList().insert(partition.getComment(), 0);
    }

    ////////////////////////////////Set properties/////////////////////////////////////////////
    protected void setProperties() {
        // Guards against a dialog with no partition, so the save does not throw.
        if (partition != null) {
            partition.setName(tfName.getText());
            partition.setPartConstants(tfPartConstants.getText());
            partition.setComment(getCommentsList().getText());
        }
    }
}
