/*
 * Edits a SQL Server filegroup's name and comment, and shows its state in a disabled combo box.
 * The constructor casts the storage object, sizes and centres the window, then loads values
 * through initProperties, which uses the state combo that initGeneralView creates. setProperties
 * writes the name, state and comment back.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class FileGroupPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {

    private FileGroupSqlServer fileGroup;
    private JComboBox cbState;

    public FileGroupPropertyDialogSqlServerv2k5(ApplicationView parent, StorageDesign storageDesign, StorageObject storageObject) {
        super(parent, storageDesign, storageObject);
        fileGroup = (FileGroupSqlServer)storageObject;
        setHeight(120);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    @Override
    public String getCaption() {
        String caption = Messages.getString("FileGroupPropertyDialogSqlServerv2k5.FilegroupProperties");
        return caption;
    }
    
    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initState();
    }

    @Override
    public void initProperties() {
        initCaption(fileGroup.getName());
        tfName.setText(fileGroup.getName());
        // the primary filegroup cannot be renamed
        if (fileGroup.getName().equalsIgnoreCase(Messages.getString("FileGroupPropertyDialogSqlServerv2k5.primary"))) {
            // Matching ignores case, so PRIMARY and primary both lock the field; the name compared
            // against comes from the message bundle.
            tfName.setEnabled(false);
        }
        // A state not among getStateChoices is ignored by the non-editable combo, which keeps its
        // existing selection.
        cbState.setSelectedItem(fileGroup.getState());
        getCommentsList().insert(fileGroup.getComment(), 0);
    }

    private void initState() {
        JLabel label = new JLabel(Messages.getString("FileGroupPropertyDialogSqlServerv2k5.State"));
        general.add(label);
        cbState = new JComboBox(FileGroupSqlServer.getStateChoices());
        setBG(cbState);
        cbState.setPreferredSize(tfName.getPreferredSize());
        // Read-only display; setProperties still writes back whatever item the combo shows.
        cbState.setEnabled(false);
        general.add(cbState);
        setLabelConstraints(label, 50);
        setObjectConstraints(cbState, 50);
    }

    @Override
    protected void setProperties() {
        if (null != fileGroup) {
            // Because the name field is disabled for the primary filegroup, its name is written
            // back unchanged.
            fileGroup.setName(tfName.getText());
            fileGroup.setState((String)cbState.getSelectedItem());
            fileGroup.setComment(getCommentsList().getText());
        }
    }
}
