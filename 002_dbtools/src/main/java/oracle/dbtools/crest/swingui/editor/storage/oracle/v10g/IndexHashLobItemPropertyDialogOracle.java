/*
 * Edits one LOB storage item of an index hash partition: name, LOB column and tablespace combos
 * plus a comment. initProperties fills the LOB column choices from the columns of the table behind
 * the item's index, selects the stored column and tablespace, and shows the comment. setProperties
 * writes the selections back, storing null when a selection is missing or of another type.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionLobItemOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class IndexHashLobItemPropertyDialogOracle extends AbstractOraclePropertyDialog {

    /**
     * The LOB item being edited; the constructor casts the passed object to it.
     */
    private IndexHashPartitionLobItemOracle lobItem;

    private JComboBox cbLobColumn;
    private JComboBox cbTableSpace;

    /**
     * Packs and centers the dialog before initProperties fills it, so both combos must already
     * exist.
     */
    public IndexHashLobItemPropertyDialogOracle(final ApplicationView view, final StorageDesign design, final StorageObject object) {
        super(view, design, object);
        this.lobItem = (IndexHashPartitionLobItemOracle) object;
        setHeight(140);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);

        initProperties();
    }

    public String getCaption() {
        return Messages.getString("IndexHashLobItemPropertyDialogOracle.LobStorageProperties");
    }

    protected void initGeneralView() {
        super.initGeneralView();
        initLobColumn();
        initTableSpace();
    }

    /**
     * The LOB column combo starts empty; its choices depend on the edited item and are added in
     * initProperties.
     */
    private void initLobColumn() {
        final JLabel lLobColumn = new JLabel(Messages.getString("IndexHashLobItemPropertyDialogOracle.LobColumn"));

        general.add(lLobColumn);

        cbLobColumn = new JComboBox();
        setBG(cbLobColumn);

        cbLobColumn.setPreferredSize(tfName.getPreferredSize());

        general.add(cbLobColumn);

        //Constraints
        setLabelConstraints(lLobColumn, 50);
        setObjectConstraints(cbLobColumn, 50);
    }

    private void initTableSpace() {
        final JLabel lTableSpace = new JLabel(Messages.getString("IndexHashLobItemPropertyDialogOracle.TableSpace"));

        general.add(lTableSpace);

        cbTableSpace = new JComboBox();
        setBG(cbTableSpace);

        // Without a storage design the tablespace combo gets no entries.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
        }
        cbTableSpace.setPreferredSize(tfName.getPreferredSize());

        general.add(cbTableSpace);

        //Constraints
        setLabelConstraints(lTableSpace, 80);
        setObjectConstraints(cbTableSpace, 80);
    }

    public void initProperties() {
        initCaption(lobItem.getName());
        //General properties
        tfName.setText(lobItem.getName());
        // Walks item, index hash partition, global partition list, index, table proxy and its
        // columns; any exception along the way, such as a null link, is caught and only a message
        // is printed, so the combo gets no columns.
        try {
            fillComboItems(lobItem.getIndexHashPartition().getIndexGlobalPartList().getIndex().getTableProxy().getColumnProxies(), cbLobColumn);
        } catch (Exception e) {
            System.out.println("Error in: IndexHashPartitionLobItemOracle.initProperties()");
        }

        selectObject(cbLobColumn, lobItem.getLobColumn());
        selectObject(cbTableSpace, lobItem.getTableSpace());

        getCommentsList().insert(lobItem.getComment(), 0);
    }

    protected void setProperties() {
        //Lob item properties
        if (lobItem != null) {
            lobItem.setName(tfName.getText());

            // Only a ColumnProxy selection is stored; no selection or any other item clears the
            // column.
            if (cbLobColumn.getSelectedItem() instanceof ColumnProxy) {
                lobItem.setLobColumn((ColumnProxy) cbLobColumn.getSelectedItem());
            }
            else {
                lobItem.setLobColumn(null);
            }

            // The same rule holds for the tablespace, which must be a TableSpaceOracle.
            if (cbTableSpace.getSelectedItem() instanceof TableSpaceOracle) {
                lobItem.setTableSpace((TableSpaceOracle) cbTableSpace.getSelectedItem());
            }
            else {
                lobItem.setTableSpace(null);
            }
            lobItem.setComment(getCommentsList().getText());
        }
    }
}
