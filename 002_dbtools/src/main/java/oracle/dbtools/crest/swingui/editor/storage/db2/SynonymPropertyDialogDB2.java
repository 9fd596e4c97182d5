/*
 * Edits a DB2 synonym's name, owner and comment. initOwner fills the owner combo from the storage
 * design, initProperties then selects the synonym's current owner, and setProperties writes the
 * name, owner and comment back to the same object.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SynonymPropertyDialogDB2 extends AbstractDB2PropertyDialog {

    private JComboBox cbOwner;
    private SynonymDB2 synonym;

    public SynonymPropertyDialogDB2(ApplicationView sqlEditor, StorageDesign design, StorageObject object) {
        super(sqlEditor, design, object);
        // The cast fails with ClassCastException unless the object is a SynonymDB2.
        synonym = (SynonymDB2) object;
        setHeight(120);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        // Called last because it reads tfName and cbOwner, which must already be built.
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("SynonymPropertyDialogDB2.SynonymProperties");
    }

    @Override
    public void initProperties() {
        initCaption(synonym.getName());
        tfName.setText(synonym.getName());
        selectObject(cbOwner, synonym.getOwner());
        getCommentsList().insert(synonym.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        if (synonym != null) {
            synonym.setName(tfName.getText());
            Object selectedItem = cbOwner.getSelectedItem();
            // Any selection that is not an Owner, including no selection at all since
            // getSelectedItem then returns null, sets the owner to null.
            if (selectedItem instanceof Owner) {
                synonym.setOwner((Owner) selectedItem);
            } else {
                synonym.setOwner(null);
            }
            synonym.setComment(getCommentsList().getText());
        }
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initOwner();
    }

    private void initOwner() {
        JLabel label = new JLabel(Messages.getString("SynonymPropertyDialogDB2.Owner"));
        general.add(label);
        cbOwner = new JComboBox();
        setBG(cbOwner);
        if (getStorageDesign() != null) {
            // With no storage design the combo stays empty, so saving then stores a null owner.
            fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbOwner);
            // PUBLIC is never offered as a synonym owner.
            cbOwner.removeItem(getStorageDesign().getOwnerSet().getByName("PUBLIC"));
        }
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);
        setLabelConstraints(label, 50);
        setObjectConstraints(cbOwner, 50);
    }

}
