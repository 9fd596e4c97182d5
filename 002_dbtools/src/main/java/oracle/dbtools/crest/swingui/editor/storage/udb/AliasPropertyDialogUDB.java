/*
 * Edits a UDB alias. The general tab adds a schema combo and three combos listing views, tables
 * and other aliases, and the alias's target is picked from these three. Each combo is filled from
 * the storage design when the general view is built, and the constructor later calls
 * initProperties to select the model's current values. A shared listener keeps the three target
 * combos exclusive. setProperties reads them back in a fixed order, view, then table, then other
 * alias, and allowName checks the name qualified by the chosen schema.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.AliasUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class AliasPropertyDialogUDB extends AbstractUDBPropertyDialog {
    
    private JComboBox cbScheme;
    private JComboBox cbView;
    private JComboBox cbTable;
    private JComboBox cbAnotherAlias;
    
    /**
     * The edited alias: the constructor's storage object cast to AliasUDB.
     */
    private AliasUDB alias;

    public AliasPropertyDialogUDB(ApplicationView av, StorageDesign sd, StorageObject so) {
        super(av, sd, so);
        alias = (AliasUDB) so;

        setHeight(200);
        initCommentsView(65);
        initCommentsInRDBMS(65);
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("AliasPropertyDialogUDB.AliasProperties");
    }

    @Override
    public void initProperties() {
        initCaption(alias.getName());
        tfName.setText(alias.getName());
        if (alias.getSchema() != null) {
            // Skipped when the alias has no schema, so the combo keeps its default selection.
            selectObject(cbScheme, alias.getSchema());
        }
        if (cbView != null) {
            // The same referenced object is offered to the view, table and alias combos in turn. A
            // selection in any of them that is a StorageObject fires ComboListener, which resets
            // the other two, so the later calls run against that reset state.
            selectObject(cbView, alias.getReferencedObject());
        }
        if (cbTable != null) {
            selectObject(cbTable, alias.getReferencedObject());
        }
        // Takes the alias itself out of the alias list so it cannot be chosen as its own target.
        cbAnotherAlias.removeItem(alias);
        selectObject(cbAnotherAlias, alias.getReferencedObject());
        
        getCommentsList().insert(alias.getComment(), 0);
        getCommentsInRDBMSList().insert(alias.getCommentInRDBMS(), 0);
    }

    @Override
    protected void setProperties() {
        if (alias != null) {
            // Any selection that is not a SchemaUDB clears the alias's schema.
            Object item = cbScheme.getSelectedItem();
            if (item instanceof SchemaUDB) {
                alias.setSchema((SchemaUDB) item);
            } else {
                alias.setSchema(null);
            }
            
            alias.setName(tfName.getText());
            
            // The target comes from the first of the view, table and other-alias combos whose
            // selection is a StorageObject. For example, if the view combo is on a non-storage
            // entry and the table combo is on a table, that table becomes the target. If none of
            // the three holds a StorageObject, the existing target is kept.
            item = cbView.getSelectedItem();
            if (item instanceof StorageObject) {
                alias.setReferencedObject((StorageObject) item);
            } else {
                item = cbTable.getSelectedItem();
                if (item instanceof StorageObject) {
                    alias.setReferencedObject((StorageObject) item);
                } else {
                    item = cbAnotherAlias.getSelectedItem();
                    if (item instanceof StorageObject) {
                        alias.setReferencedObject((StorageObject) item);
                    }
                }
            }
            
            alias.setComment(getCommentsList().getText());
            alias.setCommentInRDBMS(getCommentsInRDBMSList().getText());
        }
    }
    
    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initScheme();
        initView();
        initTable();
        initAnotherAlias();
    }
    
    private void initScheme() {
        JLabel lb = new JLabel(Messages.getString("AliasPropertyDialogUDB.Scheme"));
        general.add(lb);
        cbScheme = new JComboBox();
        setBG(cbScheme);
        // Without a storage design the combo stays empty; the other combos follow the same rule.
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getSchemaSet().toArray(), cbScheme);
        }
        cbScheme.setPreferredSize(tfName.getPreferredSize());
        general.add(cbScheme);
        setLabelConstraints(lb, 50);
        setObjectConstraints(cbScheme, 50);
    }

    private void initView() {
        JLabel lb = new JLabel(Messages.getString("AliasPropertyDialogUDB.View"));
        general.add(lb);
        cbView = new JComboBox();
        setBG(cbView);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableViewProxySet().toArray(), cbView);
        }
        cbView.setPreferredSize(tfName.getPreferredSize());
        // Each target combo gets its own ComboListener instance; the instances hold no state and
        // act only through the outer dialog's combo fields.
        cbView.addActionListener(new ComboListener());
        general.add(cbView);
        setLabelConstraints(lb, 80);
        setObjectConstraints(cbView, 80);
    }

    private void initTable() {
        JLabel lb = new JLabel(Messages.getString("AliasPropertyDialogUDB.Table"));
        general.add(lb);
        cbTable = new JComboBox();
        setBG(cbTable);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getTableProxySet().toArray(), cbTable);
        }
        cbTable.setPreferredSize(tfName.getPreferredSize());
        cbTable.addActionListener(new ComboListener());
        general.add(cbTable);
        setLabelConstraints(lb, 110);
        setObjectConstraints(cbTable, 110);
    }

    private void initAnotherAlias() {
        JLabel lb = new JLabel(Messages.getString("AliasPropertyDialogUDB.AnotherAlias"));
        general.add(lb);
        cbAnotherAlias = new JComboBox();
        setBG(cbAnotherAlias);
        if (getStorageDesign() != null) {
            fillComboItems(getStorageDesign().getAliasSet().toArray(), cbAnotherAlias);
        }
        cbAnotherAlias.setPreferredSize(tfName.getPreferredSize());
        cbAnotherAlias.addActionListener(new ComboListener());
        general.add(cbAnotherAlias);
        setLabelConstraints(lb, 140);
        setObjectConstraints(cbAnotherAlias, 140);
    }

    @Override
    protected boolean allowName(String newName) {
        // Qualifies the name with the selected schema, so schema HR with name EMP_ALIAS is checked
        // as HR.EMP_ALIAS; if no SchemaUDB is selected, the bare name is checked.
        Object item = cbScheme.getSelectedItem();
        String nameForCheck = newName;
        if (item instanceof SchemaUDB) {
            nameForCheck = ((SchemaUDB) item).getName() + '.' + newName;
        }
        return getStorageObject().allowName(nameForCheck, true);
    }

    // Picking an object in one reference combo resets the other two to their first entry
    class ComboListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            JComboBox source = (JComboBox) e.getSource();
            // Only a StorageObject selection triggers resets. If a combo's first entry is not a
            // StorageObject, the index-0 resets made here do not cascade into further resets.
            if (source.getSelectedItem() instanceof StorageObject) {
                // JComboBox does not override equals, so these checks compare identity to find
                // which combo fired the event.
                if (cbView.equals(source)) {
                    cbTable.setSelectedIndex(0);
                    cbAnotherAlias.setSelectedIndex(0);
                } else if (cbTable.equals(source)) {
                    cbView.setSelectedIndex(0);
                    cbAnotherAlias.setSelectedIndex(0);
                } else if (cbAnotherAlias.equals(source)) {
                    cbView.setSelectedIndex(0);
                    cbTable.setSelectedIndex(0);
                }
            }
        }
    }

}
