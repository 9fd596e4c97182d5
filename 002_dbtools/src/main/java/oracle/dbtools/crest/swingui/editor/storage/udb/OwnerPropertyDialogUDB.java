/*
 * Shows an owner's name and comment, a Permissions button, and five tabs listing the schemas,
 * tables, triggers, views and stored procedures that belong to that owner in the storage design.
 * initProperties fills the tab lists by scanning each set of the design and keeping objects whose
 * owner is this exact owner instance; tables and views also qualify through a schema owned by this
 * owner. Double-clicking a list entry opens that object's own property dialog, unless one is
 * already showing. setProperties writes the name and comment back and flags a rename.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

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
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class OwnerPropertyDialogUDB extends AbstractUDBPropertyDialog {
    private static final long serialVersionUID = -8699917883424195446L;
    
    private OwnerUDB owner;
    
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
    private JButton bnPermissions;
    /**
     * Created on the first Permissions click and kept, so later clicks show the same dialog
     * instance rather than building a new one.
     */
    private UserAndGroupPermissionsDialogUDB dialog;
    
	public OwnerPropertyDialogUDB(ApplicationView av, StorageDesign sd, StorageObject so) {
        super(av, sd, so);
        owner = (OwnerUDB)so;
        setHeight(150);
        initCommentsView(80);
        pack();
        CommonUtil.centerOnScreen(this);
        // initProperties fills the list models made during tab setup, so it runs after the
        // superclass constructor and layout work.
        initProperties();
    }
    
    public String getCaption() {
        return Messages.getString("OwnerPropertyDialogUDB.OwnerProperties");
    }
    
    protected void initGeneralView() {
        super.initGeneralView();
        initPermissionsButton();
    }

    private void initPermissionsButton() {
        bnPermissions = new JButton(Messages.getString("OwnerPropertyDialogUDB.Permissions"));
        //set icon
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);
        setObjectConstraints(bnPermissions, 270, 75);
    }
    
    /**
     * The call order here sets the tab order: schemas, tables, triggers, views, stored procedures.
     * Each tab holds one scrolling list wired to a listener that opens the chosen object's dialog.
     */
    protected void addTabs() {
        initSchemasView();
        initTablesView();
        initTriggersView();
        initViewsView();
        initStoredProceduresView();
    }
    
    private void initSchemasView() {
        schemas = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("OwnerPropertyDialogUDB.Schemas"), schemas);
        initSchemas();
    }
    
    private void initSchemas() {
        schemaListModel = new DefaultListModel();
        schemaList = new JList(schemaListModel); 
        schemaList.addMouseListener(new SchemaListMouseListener());
        JScrollPane scrollPane = new JScrollPane(schemaList);
        // Every tab's list uses the same 395 by 80 preferred size and raised etched border, so the
        // tabs look alike.
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        schemas.add(scrollPane);
		SpringLayout layout = getSchemaLayout();
		setObjectConstraints(layout, scrollPane, 10, 12);
    }
    
    /**
     * The cast holds because initSchemasView builds this panel with a SpringLayout; called before
     * that panel exists, schemas is null and this throws NullPointerException.
     */
    protected SpringLayout getSchemaLayout() {
        return (SpringLayout)schemas.getLayout();
    }
    
    private void initTablesView() {
        tables = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("OwnerPropertyDialogUDB.Tables"), tables);
        initTables();
    }
    
    private void initTables() {
        tableListModel = new DefaultListModel();
        tableList = new JList(tableListModel); 
        tableList.addMouseListener(new TableListMouseListener());
        JScrollPane scrollPane = new JScrollPane(tableList);
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        tables.add(scrollPane);
		SpringLayout layout = getTableLayout();
		setObjectConstraints(layout, scrollPane, 10, 12);
    }
    
    protected SpringLayout getTableLayout() {
        return (SpringLayout)tables.getLayout();
    }
    
    private void initTriggersView() {
        triggers = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("OwnerPropertyDialogUDB.Triggers"), triggers);
        initTriggers();
    }
    
    private void initTriggers() {
        triggerListModel = new DefaultListModel();
        triggerList = new JList(triggerListModel);
        triggerList.addMouseListener(new TriggerListMouseListener());
        JScrollPane scrollPane = new JScrollPane(triggerList);
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        triggers.add(scrollPane);
		SpringLayout layout = getTriggerLayout();
		setObjectConstraints(layout, scrollPane, 10, 12);
    }
    
    protected SpringLayout getTriggerLayout() {
        return (SpringLayout)triggers.getLayout();
    }

    private void initViewsView() {
        views = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("OwnerPropertyDialogUDB.Views"), views);
        initViews();
    }
    
    private void initViews() {
        viewListModel = new DefaultListModel();
        viewList = new JList(viewListModel);
        viewList.addMouseListener(new ViewListMouseListener());
        JScrollPane scrollPane = new JScrollPane(viewList);
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        views.add(scrollPane);
		SpringLayout layout = getViewLayout();
		setObjectConstraints(layout, scrollPane, 10, 12);     
    }
    
    protected SpringLayout getViewLayout() {
        return (SpringLayout)views.getLayout();
    }
    
    private void initStoredProceduresView() {
        procedures = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("OwnerPropertyDialogUDB.StoredProcedures"), procedures);
        initProcedures();
    }
    
    private void initProcedures() {
        procListModel = new DefaultListModel();
        procList = new JList(procListModel);
        procList.addMouseListener(new ProcListMouseListener());
        JScrollPane scrollPane = new JScrollPane(procList);
        scrollPane.setPreferredSize(new Dimension(395, 80));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        procedures.add(scrollPane);
		SpringLayout layout = getProcedureLayout();
		setObjectConstraints(layout, scrollPane, 10, 12);        
    }
    
    protected SpringLayout getProcedureLayout() {
        return (SpringLayout)procedures.getLayout();
    }
    
    /**
     * Loads name and comment, then fills each list. Owners are compared with ==, so an equal but
     * distinct owner object does not match.
     */
    public void initProperties() {
        initCaption(owner.getName());
        tfName.setText(owner.getName());
        getCommentsList().insert(owner.getComment(), 0);
        if (owner.isNullInstance()) {
			tfName.setEditable(false);
			getCommentsList().setEditable(false);
		}
        // Each array element is cast to SchemaUDB, so the schema set must hold only schemas or the
        // loop throws ClassCastException.
        Object[] objects = this.getStorageDesign().getSchemaSet().toArray();
        SchemaUDB tmp = null;
        for (int i = 0; i < objects.length; i++) {
        	tmp = (SchemaUDB)objects[i];
        	if(tmp.getOwner() == owner) {
        		schemaListModel.addElement(tmp);
        	}
        }
        objects = this.getStorageDesign().getTableProxySet().toArray();
        TableProxyUDB tmp1 = null;
        for (int i = 0; i < objects.length; i++) {
        	tmp1 = (TableProxyUDB)objects[i];
        	// A table is listed when it names this owner directly or, failing that, when its
        	// schema belongs to this owner. Because the second test sits in the else branch, a
        	// table matching both ways is still added once. Example: table T owned by someone else
        	// but in schema S owned by this owner is listed through the second test.
        	if(tmp1.getOwner() == owner) { 
        		tableListModel.addElement(tmp1);
        	} else {
        		// The null check lets tables without a schema pass through without throwing; they
        		// can then match only through their own owner.
        		if(tmp1.getSchema() != null && tmp1.getSchema().getOwner() == owner) {
        			tableListModel.addElement(tmp1);
        		}
        	}
        }
        objects = this.getStorageDesign().getTriggerSet().toArray();
        TriggerUDB tmp2 = null;
        for (int i = 0; i < objects.length; i++) {
        	tmp2 = (TriggerUDB)objects[i];
        	// Triggers, like schemas and stored procedures, are matched only on their own owner,
        	// with no schema fallback.
        	if(tmp2.getOwner() == owner) {
        		triggerListModel.addElement(tmp2);
        	}
        }
        objects = this.getStorageDesign().getTableViewProxySet().toArray();
        TableViewProxyUDB tmp3 = null;
        for (int i = 0; i < objects.length; i++) {
        	tmp3 = (TableViewProxyUDB)objects[i];
        	if(tmp3.getOwner() == owner) { 
        		// Adds objects[i], the same object as tmp3, under the same two-way owner rule used
        		// for tables.
        		viewListModel.addElement(objects[i]);
        	} else {
        		if(tmp3.getSchema() != null && tmp3.getSchema().getOwner() == owner) {
        			viewListModel.addElement(objects[i]);
        		}
        	}
        }
        objects = this.getStorageDesign().getStoredProcedureSet().toArray();
        StoredProcedureUDB tmp4 = null;
        for (int i = 0; i < objects.length; i++) {
        	tmp4 = (StoredProcedureUDB)objects[i];
        	if(tmp4.getOwner() == owner) { 
        		procListModel.addElement(objects[i]);
        	}
        }
    }
    
    /**
     * Only a real owner is updated. The old name is read before setName so a rename can be
     * detected: changing "A" to "B" sets the name-changed flag, while keeping "A" leaves it
     * untouched, and this method never clears a flag set earlier.
     */
    protected void setProperties() {
        if(owner != null && !owner.isNullInstance()) {
            String n = owner.getName();
            owner.setName(tfName.getText());
            owner.setComment(getCommentsList().getText());
            if (!tfName.getText().equals(n)) {
                owner.setNameChanged(true);
            }
        }
    }
    
    private class SchemaListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent me) {
            // Only a double click opens a dialog; single clicks just move the selection inside the
            // JList.
            if(me.getClickCount() == 2) {
                SchemaUDB selected = (SchemaUDB)schemaList.getSelectedValue();
                // selected is null when nothing is chosen, and isDialogVisible stops a second
                // dialog from opening for an object whose dialog is already shown.
                if(selected != null && !selected.isDialogVisible()) {
                    // The child dialog gets the application view from the owner's design and
                    // shares this dialog's storage design.
                    SchemaPropertyDialogUDB dialog = new SchemaPropertyDialogUDB(owner.getDesign().getAppView(), getStorageDesign(), selected);
                    dialog.show();
                }
            }
        }
    }
    
    private class TableListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent me) {
            if(me.getClickCount() == 2) {
                // Same double-click and already-open checks as the schema list, here opening a
                // table dialog.
                TableProxyUDB selected = (TableProxyUDB)tableList.getSelectedValue();
                if(selected != null && !selected.isDialogVisible()) {
                    TablePropertyDialogUDB dialog = new TablePropertyDialogUDB(owner.getDesign().getAppView(), getStorageDesign(), selected);
                    dialog.show();
                }
            }
        }
    }
    
    private class TriggerListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent me) {
            if(me.getClickCount() == 2) {
                // Same double-click and already-open checks, here opening a trigger dialog.
                TriggerUDB selected = (TriggerUDB)triggerList.getSelectedValue();
                if(selected != null && !selected.isDialogVisible()) {
                    TriggerPropertyDialogUDB dialog = new TriggerPropertyDialogUDB(owner.getDesign().getAppView(), getStorageDesign(), selected);
                    dialog.show();
                }
            }
        }
    }
    
    private class ViewListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent me) {
            if(me.getClickCount() == 2) {
                // Same double-click and already-open checks, here opening a view dialog.
                TableViewProxyUDB selected = (TableViewProxyUDB)viewList.getSelectedValue();
                if(selected != null && !selected.isDialogVisible()) {
                    TableViewPropertyDialogUDB dialog = new TableViewPropertyDialogUDB(owner.getDesign().getAppView(), getStorageDesign(), selected);
                    dialog.show();
                }
            }
        }
    }
    
    private class ProcListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent me) {
            if(me.getClickCount() == 2) {
                // Same double-click and already-open checks, here opening a stored procedure
                // dialog.
                StoredProcedureUDB selected = (StoredProcedureUDB)procList.getSelectedValue();
                if(selected != null && !selected.isDialogVisible()) {
                    StoredProcedurePropertyDialogUDB dialog = new StoredProcedurePropertyDialogUDB(owner.getDesign().getAppView(), getStorageDesign(), selected);
                    dialog.show();
                }
            }
        }
    }
    
    private class PermissionsListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // Built on the first click only, bound to this owner and storage design.
            if(dialog == null){
                dialog = new UserAndGroupPermissionsDialogUDB(getAppView(), getStorageDesign(), owner);
            }
            // showDialog is called on every click, including the first, always on the single
            // cached instance.
            dialog.showDialog();
        }
    }
}
