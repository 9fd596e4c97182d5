/*
 * Edits an index hash partition: name, tablespace and overflow tablespace combos, both filled from
 * the design's tablespace set, plus a comment. The constructor casts the object, builds the
 * comments view, packs and centers the dialog, then initProperties loads the partition's values
 * into the controls; setProperties copies them back to the partition.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexHashPartitionOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class IndexHashPartitionDialogOraclev10g extends AbstractOraclePropertyDialog {

    /**
     * The partition being edited; any other object type fails the cast in the constructor.
     */
    private IndexHashPartitionOraclev10g partition;

    private JComboBox cbTableSpace;
    private JComboBox cbIOTOverflowTablespace;

    /**
     * initProperties runs last, after both combos exist and the dialog is packed.
     */
    public IndexHashPartitionDialogOraclev10g(final ApplicationView view, final StorageDesign design, final StorageObject object) {
        super(view, design, object);
        this.partition = (IndexHashPartitionOraclev10g) object;
        setHeight(150);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);

        initProperties();
    }

    public String getCaption() {
        return Messages.getString("IndexHashPartitionDialogOraclev10g.IndexHashPartitionProperties");
    }

    protected void initGeneralView() {
        super.initGeneralView();
        initTableSpace();
        initIOTOverflowTablespace();
    }

    private void initTableSpace() {
        final JLabel lTableSpace = new JLabel(Messages.getString("IndexHashPartitionDialogOraclev10g.TableSpace"));

        general.add(lTableSpace);

        cbTableSpace = new JComboBox();
        setBG(cbTableSpace);

        // Without a storage design the combo stays empty.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
        }
        cbTableSpace.setPreferredSize(tfName.getPreferredSize());

        general.add(cbTableSpace);

        //Constraints
        setLabelConstraints(lTableSpace, 50);
        setObjectConstraints(cbTableSpace, 50);
    }

    private void initIOTOverflowTablespace() {
        final JLabel lTableSpace = new JLabel(Messages.getString("IndexHashPartitionDialogOraclev10g.IOTTablespace"));

        general.add(lTableSpace);

        cbIOTOverflowTablespace = new JComboBox();
        setBG(cbIOTOverflowTablespace);

        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbIOTOverflowTablespace);
        }

        cbIOTOverflowTablespace.setPreferredSize(tfName.getPreferredSize());

        general.add(cbIOTOverflowTablespace);

        //Constraints
        setLabelConstraints(lTableSpace, 80);
        setObjectConstraints(cbIOTOverflowTablespace, 80);
    }

    public void initProperties() {
        initCaption(partition.getName());
        //General properties
        tfName.setText(partition.getName());
        selectObject(cbTableSpace, partition.getTableSpace());
        // The overflow combo shows the partition's overflow tablespace; unlike the table partition
        // dialog, it is never disabled here.
        selectObject(cbIOTOverflowTablespace, partition.getOverflowTableSpace());

        getCommentsList().insert(partition.getComment(), 0);
    }

    protected void setProperties() {
        //Partition properties
        if (partition != null) {
            partition.setName(tfName.getText());

            // A non-TableSpaceOracle selection, or none, clears the tablespace to null.
            if (cbTableSpace.getSelectedItem() instanceof TableSpaceOracle) {
                partition.setTableSpace((TableSpaceOracle) cbTableSpace.getSelectedItem());
            }
            else {
                partition.setTableSpace(null);
            }
            // The overflow selection is cast directly, so an empty selection stores null.
            partition.setOverflowTableSpace((TableSpaceOracle) cbIOTOverflowTablespace.getSelectedItem());
            partition.setComment(getCommentsList().getText());
        }
    }
}
