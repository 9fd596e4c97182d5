/*
 * Property dialog for a UDB v8.1 owner. It shows the owner's name and comment, six tabs listing
 * the schemas, tables, triggers, views, stored procedures and sequences the storage design assigns
 * to this owner, and a button that opens a user-and-group permissions editor. addTabs builds each
 * tab's panel with an empty list model, and initProperties then fills those models by scanning the
 * design's object sets and matching owners by reference. Double-clicking a list entry opens that
 * object's own property dialog. setProperties writes the edited name and comment back to the owner
 * unless it is the null instance.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.v81.OwnerUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.SequenceUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StoredProcedureUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableViewProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TriggerUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.swingui.editor.storage.udb.StoredProcedurePropertyDialogUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.UserAndGroupPermissionsDialogUDB;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class OwnerPropertyDialogUDBv81 extends AbstractUDBPropertyDialog {
    private static final long serialVersionUID = 3281813884019124244L;
    /**
     * The owner being edited, cast from the constructor's object argument; passing any other
     * StorageObject type makes that cast throw ClassCastException.
     */
    private OwnerUDBv81 owner;
    private JPanel schemas;
    private DefaultListModel schemaListModel;
    private JList schemaList;
    private JPanel tables;
    private DefaultListModel tableListModel;
    private JList tableList;
    private JPanel triggers;
    private DefaultListModel triggerListModel;
    private JList triggerList;
    private JPanel views;
    private DefaultListModel viewListModel;
    private JList viewList;
    private JPanel procedures;
    private DefaultListModel procListModel;
    private JList procList;
    private JPanel sequences;
    private DefaultListModel seqListModel;
    private JList seqList;
    private JButton bnPermissions;
    /**
     * Permissions dialog, created on the first button press and kept afterwards, so later presses
     * reuse the same instance instead of building a new one.
     */
    private UserAndGroupPermissionsDialogUDB dialog;

    public OwnerPropertyDialogUDBv81(ApplicationView view, StorageDesign design, StorageObject object) {
        super(view, design, object);
        // Must be assigned before initProperties, which reads this owner's name, comment and
        // identity for every list filter.
        owner = (OwnerUDBv81) object;
        setHeight(150);
        initCommentsView(80);
        pack();
        CommonUtil.centerOnScreen(this);
        // Runs last because it fills the name field and the list models, which must already exist.
        // It only appends to the lists, so calling it a second time would list every object twice.
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("OwnerPropertyDialogUDBv81.OwnerProperties");
    }

    protected void initGeneralView() {
        super.initGeneralView();
        // The permissions button is added to the general panel only after the base class has set
        // up its own general fields.
        initPermissionsButton();
    }

    private void initPermissionsButton() {
        bnPermissions = new JButton(Messages.getString("OwnerPropertyDialogUDBv81.Permissions"));
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);
        setObjectConstraints(bnPermissions, 270, 75);
    }

    /**
     * The call order fixes the tab order in the pane: schemas, tables, triggers, views, stored
     * procedures, sequences. Each step creates the list model that initProperties later fills, so
     * all six must run before initProperties.
     */
    protected void addTabs() {
        initSchemasView();
        initTablesView();
        initTriggersView();
        initViewsView();
        initStoredProceduresView();
        initSequencesView();
    }

    private void initSchemasView() {
        schemas = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("OwnerPropertyDialogUDBv81.Schemas"), schemas);
        initSchemas();
    }

    /**
     * Puts an empty list inside a fixed-size etched scroll pane and attaches a double-click
     * listener that opens a schema dialog for the selected entry. The tables, triggers, views,
     * procedures and sequences tabs below repeat this pattern, each with its own model and
     * listener.
     */
    private void initSchemas() {
        schemaListModel = new DefaultListModel();
        schemaList = new JList(schemaListModel);
        schemaList.addMouseListener(new SchemaListMouseListener());
        JScrollPane scrollPane = new JScrollPane(schemaList);
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        schemas.add(scrollPane);
        setObjectConstraints(getSchemaLayout(), scrollPane, 10, 12);
    }

    protected SpringLayout getSchemaLayout() {
        // The cast holds because initSchemasView gives this panel a SpringLayout; giving the panel
        // any other layout would make it throw ClassCastException.
        return (SpringLayout) schemas.getLayout();
    }

    private void initTablesView() {
        tables = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("OwnerPropertyDialogUDBv81.Tables"), tables);
        initTables();
    }

    private void initTables() {
        tableListModel = new DefaultListModel();
        tableList = new JList(tableListModel);
        tableList.addMouseListener(new TableListMouseListener());
        JScrollPane scrollPane = new JScrollPane(tableList);
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        tables.add(scrollPane);
        setObjectConstraints(getTableLayout(), scrollPane, 10, 12);
    }

    protected SpringLayout getTableLayout() {
        return (SpringLayout) tables.getLayout();
    }

    private void initTriggersView() {
        triggers = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("OwnerPropertyDialogUDBv81.Triggers"), triggers);
        initTriggers();
    }

    private void initTriggers() {
        triggerListModel = new DefaultListModel();
        triggerList = new JList(triggerListModel);
        triggerList.addMouseListener(new TriggerListMouseListener());
        JScrollPane scrollPane = new JScrollPane(triggerList);
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        triggers.add(scrollPane);
        setObjectConstraints(getTriggerLayout(), scrollPane, 10, 12);
    }

    protected SpringLayout getTriggerLayout() {
        return (SpringLayout) triggers.getLayout();
    }

    private void initViewsView() {
        views = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("OwnerPropertyDialogUDBv81.Views"), views);
        initViews();
    }

    private void initViews() {
        viewListModel = new DefaultListModel();
        viewList = new JList(viewListModel);
        viewList.addMouseListener(new ViewListMouseListener());
        JScrollPane scrollPane = new JScrollPane(viewList);
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        views.add(scrollPane);
        setObjectConstraints(getViewLayout(), scrollPane, 10, 12);
    }

    protected SpringLayout getViewLayout() {
        return (SpringLayout) views.getLayout();
    }

    private void initStoredProceduresView() {
        procedures = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("OwnerPropertyDialogUDBv81.StoredProcedures"), procedures);
        initProcedures();
    }

    private void initProcedures() {
        procListModel = new DefaultListModel();
        procList = new JList(procListModel);
        procList.addMouseListener(new ProcListMouseListener());
        JScrollPane scrollPane = new JScrollPane(procList);
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        procedures.add(scrollPane);
        setObjectConstraints(getProcedureLayout(), scrollPane, 10, 12);
    }

    protected SpringLayout getProcedureLayout() {
        return (SpringLayout) procedures.getLayout();
    }

    private void initSequencesView() {
        sequences = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("OwnerPropertyDialogUDBv81.Sequences"), sequences);
        initSequences();
    }

    private void initSequences() {
        seqListModel = new DefaultListModel();
        seqList = new JList(seqListModel);
        seqList.addMouseListener(new SequencesListMouseListener());
        JScrollPane scrollPane = new JScrollPane(seqList);
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        sequences.add(scrollPane);
        setObjectConstraints(getSequencesLayout(), scrollPane, 10, 12);
    }

    protected SpringLayout getSequencesLayout() {
        return (SpringLayout) sequences.getLayout();
    }

    /**
     * Fills the name field, the comment and every tab list from the model. Matching uses ==, so
     * only this exact owner instance counts, not an equal copy.
     */
    public void initProperties() {
        initCaption(owner.getName());
        tfName.setText(owner.getName());
        // The owner's comment is inserted at offset 0 of the comments area.
        getCommentsList().insert(owner.getComment(), 0);

        // The null-instance owner is shown read-only. setProperties also skips it, so nothing
        // typed here would be saved anyway.
        if (owner.isNullInstance()) {
            tfName.setEditable(false);
            getCommentsList().setEditable(false);
        }

        // A schema is listed only when its own owner is this owner. Each list keeps the iteration
        // order of the design's set.
        Object[] objs = getStorageDesign().getSchemaSet().toArray();
        for (int i = 0; i < objs.length; i++) {
            if (((SchemaUDBv81) objs[i]).getOwner() == owner) schemaListModel.addElement(objs[i]);
        }

        objs = getStorageDesign().getTableProxySet().toArray();
        TableProxyUDBv81 tab;
        for (int i = 0; i < objs.length; i++) {
            tab = (TableProxyUDBv81) objs[i];
            // Tables match either directly or through their schema. A table with a different owner
            // or no owner still appears if its schema belongs to this owner, and the null check
            // skips the schema test for tables that have no schema.
            if (tab.getOwner() == owner || (tab.getSchema() != null && tab.getSchema().getOwner() == owner)) tableListModel.addElement(objs[i]);
        }

        objs = getStorageDesign().getTriggerSet().toArray();
        for (int i = 0; i < objs.length; i++) {
            if (((TriggerUDBv81) objs[i]).getOwner() == owner) triggerListModel.addElement(objs[i]);
        }

        objs = getStorageDesign().getTableViewProxySet().toArray();
        TableViewProxyUDBv81 view = null;
        for (int i = 0; i < objs.length; i++) {
            view = (TableViewProxyUDBv81) objs[i];
            // Views follow the same direct-or-via-schema rule as tables. Triggers, procedures and
            // sequences, handled below, match only on their own owner.
            if (view.getOwner() == owner || (view.getSchema() != null && view.getSchema().getOwner() == owner)) viewListModel.addElement(objs[i]);
        }

        objs = getStorageDesign().getStoredProcedureSet().toArray();
        for (int i = 0; i < objs.length; i++) {
            if (((StoredProcedureUDBv81) objs[i]).getOwner() == owner) procListModel.addElement(objs[i]);
        }

        // Sequences are read through StorageDesignUDBv81, so the design passed to the dialog must
        // be of that type or this cast throws ClassCastException.
        objs = ((StorageDesignUDBv81) getStorageDesign()).getSequenceSet().toArray();
        for (int i = 0; i < objs.length; i++) {
            if (((SequenceUDBv81) objs[i]).getOwner() == owner) seqListModel.addElement(objs[i]);
        }
    }

    /**
     * Writes the edited name and comment back to the model. A null owner or the null instance is
     * left untouched.
     */
    protected void setProperties() {
        if (owner != null && !owner.isNullInstance()) {
            // The old name is captured before setName so the check below can detect a rename. For
            // example, "ADMIN" edited to "DBA" sets nameChanged. Unchanged text leaves the flag as
            // it was rather than clearing it.
            String name = owner.getName();
            owner.setName(tfName.getText());
            owner.setComment(getCommentsList().getText());
            if (!tfName.getText().equals(name)) {
                owner.setNameChanged(true);
            }
        }
    }

    private class SchemaListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            // Only an exact double-click acts. A single click just selects, and a triple click
            // reports a count of 3 and is ignored.
            if (event.getClickCount() == 2) {
                SchemaUDBv81 table = (SchemaUDBv81) schemaList.getSelectedValue();
                // getSelectedValue returns null when nothing is selected. The isDialogVisible
                // check prevents a second dialog from opening for a schema whose dialog is already
                // showing.
                if (table != null && !table.isDialogVisible()) {
                    // The application view is reached through the owner's design, and the child
                    // dialog shares this dialog's storage design.
                    SchemaPropertyDialogUDBv81 dialog = new SchemaPropertyDialogUDBv81(owner.getDesign().getAppView(), getStorageDesign(), table);
                    dialog.show();
                }
            }
        }
    }

    private class TableListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            // Same double-click rule as for schemas, here opening a table dialog for the selected
            // table.
            if (event.getClickCount() == 2) {
                TableProxyUDBv81 table = (TableProxyUDBv81) tableList.getSelectedValue();
                if (table != null && !table.isDialogVisible()) {
                    TablePropertyDialogUDBv81 dialog = new TablePropertyDialogUDBv81(owner.getDesign().getAppView(), getStorageDesign(), table);
                    dialog.show();
                }
            }
        }
    }

    private class TriggerListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            // Same double-click rule, opening a trigger dialog unless that trigger's dialog is
            // already visible.
            if (event.getClickCount() == 2) {
                TriggerUDBv81 trigger = (TriggerUDBv81) triggerList.getSelectedValue();
                if (trigger != null && !trigger.isDialogVisible()) {
                    TriggerPropertyDialogUDBv81 dialog = new TriggerPropertyDialogUDBv81(owner.getDesign().getAppView(), getStorageDesign(), trigger);
                    dialog.show();
                }
            }
        }
    }

    private class ViewListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            // Same double-click rule, opening a view dialog for the selected view.
            if (event.getClickCount() == 2) {
                TableViewProxyUDBv81 view = (TableViewProxyUDBv81) viewList.getSelectedValue();
                if (view != null && !view.isDialogVisible()) {
                    TableViewPropertyDialogUDBv81 dialog = new TableViewPropertyDialogUDBv81(owner.getDesign().getAppView(), getStorageDesign(), view);
                    dialog.show();
                }
            }
        }
    }

    private class ProcListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            // Same double-click rule; stored procedures open the shared UDB procedure dialog
            // rather than a v8.1-specific one.
            if (event.getClickCount() == 2) {
                StoredProcedureUDBv81 proc = (StoredProcedureUDBv81) procList.getSelectedValue();
                if (proc != null && !proc.isDialogVisible()) {
                    StoredProcedurePropertyDialogUDB dialog = new StoredProcedurePropertyDialogUDB(owner.getDesign().getAppView(), getStorageDesign(), proc);
                    dialog.show();
                }
            }
        }
    }

    private class SequencesListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            // Same double-click rule, opening a sequence dialog for the selected sequence.
            if (event.getClickCount() == 2) {
                SequenceUDBv81 sequence = (SequenceUDBv81) seqList.getSelectedValue();
                if (sequence != null && !sequence.isDialogVisible()) {
                    SequencePropertyDialogUDBv81 dialog = new SequencePropertyDialogUDBv81(owner.getDesign().getAppView(), getStorageDesign(), sequence);
                    dialog.show();
                }
            }
        }
    }

    private class PermissionsListener implements ActionListener {
        /**
         * Shows the permissions editor for this owner. The dialog is built on the first press and
         * the same instance is shown on every later press, so whatever state it holds carries over
         * between openings.
         */
        public void actionPerformed(ActionEvent action) {
            if (dialog == null) {
                dialog = new UserAndGroupPermissionsDialogUDB(getAppView(), getStorageDesign(), owner);
            }
            dialog.showDialog();
        }
    }
}
