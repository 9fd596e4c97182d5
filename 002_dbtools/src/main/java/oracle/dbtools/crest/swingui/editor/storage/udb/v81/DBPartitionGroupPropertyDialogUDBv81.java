/*
 * Edits a database partition group in a property dialog. The constructor casts the storage object
 * to the group, sizes and centers the window, then initProperties copies the group's name, scope,
 * partition numbers and both comments into the widgets. initGeneralView adds a scope combo box and
 * a partition-numbers field after the inherited general rows. ScopeListener and initProperties
 * both enable the partition-numbers field only while the scope equals "ON SOME DBPARTITIONNUMS",
 * ignoring case. setProperties writes the widget values back to the group, except for a null
 * instance, which the dialog shows read-only.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.v81.DBPartitionGroupUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class DBPartitionGroupPropertyDialogUDBv81 extends AbstractUDBPropertyDialog {

    // model
    private DBPartitionGroupUDBv81 group;
    // view
    private JComboBox cbScope;
    private JTextField tfNodeNumbers;

    //------------------------------------------------------------
    public DBPartitionGroupPropertyDialogUDBv81(ApplicationView av,
            StorageDesign storageDesign, StorageObject storageObject) {
        super(av, storageDesign, storageObject);
        // The cast assumes the caller passes a DBPartitionGroupUDBv81; any other StorageObject
        // fails here with a ClassCastException.
        group = (DBPartitionGroupUDBv81) storageObject;
        setHeight(140);
        initCommentsView(35);
        initCommentsInRDBMS(35);
        this.pack();
        CommonUtil.centerOnScreen(this);
        // Runs last because it fills cbScope and tfNodeNumbers, which must already exist, and it
        // reads group, which is set just above.
        initProperties();
    }

    //------------------------------------------------------------
    @Override
    public String getCaption()
    {
        return Messages.getString("DBPartitionGroupPropertyDialogUDBv81.DatabasePartitionProperties"); //$NON-NLS-1$
    }

    //------------------------------------------------------------
    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initScope();
        initNodeNumbers();
    }

    //------------------------------------------------------------
    private void initScope() {
        JLabel label = new JLabel(Messages.getString("DBPartitionGroupPropertyDialogUDBv81.Scope")); //$NON-NLS-1$
        general.add(label);
        cbScope = new JComboBox(DBPartitionGroupUDBv81.getAvailableScopes());
        cbScope.addActionListener(new ScopeListener());
        setBG(cbScope);
        // Gives the combo the same preferred size as the inherited name field so the rows line up.
        cbScope.setPreferredSize(tfName.getPreferredSize());
        general.add(cbScope);
        // The second argument steps by 30 per row here (50 for scope, 80 for partition numbers); a
        // row inserted between them must shift the later values.
        setLabelConstraints(label, 50);
        setObjectConstraints(cbScope, 50);
    }

    //------------------------------------------------------------
    private void initNodeNumbers() {
        JLabel label = new JLabel(Messages.getString("DBPartitionGroupPropertyDialogUDBv81.PartitionNumbers")); //$NON-NLS-1$
        general.add(label);
        tfNodeNumbers = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfNodeNumbers);
        setLabelConstraints(label, 80);
        setObjectConstraints(tfNodeNumbers, 80);
    }

    //------------------------------------------------------------
    public void initProperties() {
        initCaption(group.getName());
        tfName.setText(group.getName());
        cbScope.setSelectedItem(group.getScope());
        tfNodeNumbers.setText(group.getNodeNumbers());
        // Sets the initial enabled state directly, with the same test as ScopeListener; because
        // case is ignored, "on some dbpartitionnums" also enables the field. getScope must not
        // return null here.
        if(group.getScope().equalsIgnoreCase(
                "ON SOME DBPARTITIONNUMS")) { //$NON-NLS-1$
            tfNodeNumbers.setEnabled(true);
        } else {
            tfNodeNumbers.setEnabled(false);
        }
        // A null instance is shown but locked: each input is made read-only or disabled, and
        // setProperties skips writing it back.
        if (group.isNullInstance()) {
            tfName.setEditable(false);
            cbScope.setEnabled(false);
            tfNodeNumbers.setEditable(false);
            getCommentsList().setEditable(false);
            getCommentsInRDBMSList().setEditable(false);
        }
        // Inserting at offset 0 puts the stored comment ahead of any text already in the
        // component.
        getCommentsList().insert(group.getComment(), 0);
        getCommentsInRDBMSList().insert(group.getCommentInRDBMS(), 0);
    }

    //------------------------------------------------------------
    protected void setProperties() {
        // Partition numbers are stored as typed even when the scope has disabled the field, so a
        // value left from an earlier scope is kept.
        if (group != null && !group.isNullInstance()) {
            group.setName(tfName.getText());
            group.setScope((String)cbScope.getSelectedItem());
            group.setNodeNumbers(tfNodeNumbers.getText());
            group.setComment(getCommentsList().getText());
            group.setCommentInRDBMS(getCommentsInRDBMSList().getText());
        }
    }

    //============================================================
    private class ScopeListener implements ActionListener {

        /**
         * Recomputes the enabled state on each combo action; disabling the field does not clear
         * its text.
         */
        public void actionPerformed(ActionEvent e) {
            if(((String)cbScope.getSelectedItem()).equalsIgnoreCase(
                    "ON SOME DBPARTITIONNUMS")) { //$NON-NLS-1$
                tfNodeNumbers.setEnabled(true);
            } else {
                tfNodeNumbers.setEnabled(false);
            }
        }

    }

}
