/*
 * Shows and edits the properties of a synonym: owner, public flag, target object owner and name,
 * database link, comments and notes. The constructor builds the widgets, then initProperties loads
 * the synonym's values into them, and setProperties writes the edits back. Owner selections are
 * stored only when they are UserOracle instances, otherwise null. allowName qualifies a proposed
 * name with the selected owner before asking the storage object whether it is allowed.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SynonymOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class SynonymPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {

    private SynonymOraclev9i synonym;

    private JComboBox cbUser;
    private JComboBox cbPublic;
    private JComboBox cbObjectUser;
    private JTextField tfObject;
    private JTextField tfDBLink;

    public SynonymPropertyDialogOraclev9i(ApplicationView appView, StorageDesign design,
                                          StorageObject object) {
        super(appView, design, object);
        // The cast throws ClassCastException for any other storage object type.
        synonym = (SynonymOraclev9i)object;
        setHeight(230);
        initCommentsView();
        initNotesView();
        pack();
        CommonUtil.centerOnScreen(this);
        // Must follow the widget and view setup, since it fills the combo boxes, comments list and
        // notes area.
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("SynonymPropertyDialogOraclev9i.SynonymProperties"); //$NON-NLS-1$
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initUser();
        initPublic();
        initObjectUser();
        initObject();
        initDBLink();
    }

    private void initUser() {
        JLabel label = new JLabel(Messages.getString("SynonymPropertyDialogOraclev9i.User")); //$NON-NLS-1$
        general.add(label);
        cbUser = new JComboBox();
        setBG(cbUser);
        // The user set is loaded only when a storage design exists.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getUserSet().toArray(), cbUser);
            // PUBLIC is dropped from the owner choices; public synonyms are marked with cbPublic
            // instead.
            cbUser.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC")); //$NON-NLS-1$
        }
        cbUser.setPreferredSize(tfName.getPreferredSize());
        general.add(cbUser);
        setLabelConstraints(label, 50);
        setObjectConstraints(cbUser, 50);
    }

    private void initPublic() {
        JLabel label = new JLabel(Messages.getString("SynonymPropertyDialogOraclev9i.Public")); //$NON-NLS-1$
        general.add(label);
        cbPublic = new JComboBox(YES_NO);
        setBG(cbPublic);
        cbPublic.setPreferredSize(tfName.getPreferredSize());
        general.add(cbPublic);
        setLabelConstraints(label, 80);
        setObjectConstraints(cbPublic, 80);
    }

    private void initObjectUser() {
        JLabel label = new JLabel(Messages.getString("SynonymPropertyDialogOraclev9i.ObjectOwner")); //$NON-NLS-1$
        general.add(label);
        cbObjectUser = new JComboBox();
        setBG(cbObjectUser);
        // Unlike the owner list, the target-object owner list keeps PUBLIC.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getUserSet().toArray(), cbObjectUser);
        }
        cbObjectUser.setPreferredSize(tfName.getPreferredSize());
        general.add(cbObjectUser);
        setLabelConstraints(label, 110);
        setObjectConstraints(cbObjectUser, 110);
    }

    private void initObject() {
        JLabel label = new JLabel(Messages.getString("SynonymPropertyDialogOraclev9i.ObjectName")); //$NON-NLS-1$
        general.add(label);
        tfObject = new JTextField("", 26);
        general.add(tfObject);

        setLabelConstraints(label, 140);
        setObjectConstraints(tfObject, 140);
    }

    private void initDBLink() {
        JLabel label = new JLabel(Messages.getString("SynonymPropertyDialogOraclev9i.DBLink")); //$NON-NLS-1$
        general.add(label);
        tfDBLink = new JTextField("", 26);
        general.add(tfDBLink);

        setLabelConstraints(label, 170);
        setObjectConstraints(tfDBLink, 170);
    }

    @Override
    public void initProperties() {
        initCaption(synonym.getName());
        tfName.setText(synonym.getName());
        // selectObject is used rather than setSelectedItem for the user combos.
        selectObject(cbUser, synonym.getUser());
        cbPublic.setSelectedItem(translateYesNoForDisplay(synonym.getPublic()));
        selectObject(cbObjectUser, synonym.getObjectUser());
        tfObject.setText(synonym.getObject());
        tfDBLink.setText(synonym.getDBLink());
        // The stored comment is inserted at position 0, ahead of any existing text.
        getCommentsList().insert(synonym.getComment(),0);
        taNotes.setText(synonym.getNotes());
    }

    @Override
    protected void setProperties() {
        if (synonym != null) {
            Object selection = cbUser.getSelectedItem();
            // Without a storage design the combo is empty, so the selection is null and the user
            // is cleared rather than cast.
            if (selection instanceof UserOracle) {
                synonym.setUser((UserOracle) selection);
            } else {
                synonym.setUser(null);
            }
            synonym.setName(tfName.getText());
            // The displayed yes/no choice is converted back to its stored form.
            synonym.setPublic(translateYesNoForStorage((String) cbPublic.getSelectedItem()));
            selection = cbObjectUser.getSelectedItem();
            if (selection instanceof UserOracle) {
                synonym.setObjectUser((UserOracle) selection);
            } else {
                synonym.setObjectUser(null);
            }
            synonym.setObject(tfObject.getText());
            synonym.setDBLink(tfDBLink.getText());
            synonym.setComment(getCommentsList().getText());
            synonym.setNotes(taNotes.getText());
        }
    }
    
    @Override
    protected boolean allowName(String name) {
        Object owner = cbUser.getSelectedItem();
        if (owner instanceof UserOracle){
            // For example, owner "HR" and name "EMP_SYN" become "HR.EMP_SYN"; with no owner
            // selected the bare name is checked.
            name = ((UserOracle)owner).getName()+'.'+name;
        }
        return getStorageObject().allowName(name ,true);
    }

}
