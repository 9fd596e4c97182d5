package oracle.dbtools.crest.swingui.wizards;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.design.process.Process.ProcessedObject;
import oracle.dbtools.crest.model.design.process.Role;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.udb.PermissionsUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.swingui.ApplicationView;

/**
 * Dialog that transforms the roles of a process model into roles (or user
 * groups) and permissions of a physical model.
 */
public class PM2PhysicalRolesDialog extends JPanel {

	private static final String KEY_ESCAPE = "ESCAPE";

	private DataFlowDesign dfDesign;
	private ApplicationView appView;

	private JDialog dialog;
	private JButton bnOK;
	private JButton bnClose;

	private Dimension dim = new Dimension(250, 250);

	/**
	 * Maps each selectable Role to the string "true" or "false"; the TreeMap keeps roles sorted by
	 * name ignoring case, and two roles whose names differ only in case share one entry.
	 */
	private Map map = new TreeMap(new NameComparator()); 
	private TableModel tableModel;
	private JComboBox cbRelationals;
	private JComboBox cbPhysicals;
	private JComboBox cbDatabases;
	private JLabel lbDB;
	private RelationalDesign reldes;
	
	/**
	 * All controls components are initialized by this constructor.
	 * 
	 * @param design
	 * @param applicationView
	 */
	public PM2PhysicalRolesDialog(DataFlowDesign design, ApplicationView applicationView) {
		// Created before the panels because the cbPhysicals listener and createBottomPanel both
		// use bnOK.
		bnOK = new JButton(Messages.getString("PM2PhysicalRolesDialog.Transform")); //$NON-NLS-1$
		// Created before the panels because updateDBCombo, fired while the right panel is built,
		// toggles it and lbDB.
		cbDatabases = new JComboBox();
		cbDatabases.setVisible(false);
		
		lbDB = new JLabel(Messages.getString("PM2PhysicalRolesDialog.SelectSQLServerDatabase")); //$NON-NLS-1$
		// Label visibility always follows the database combo; both start hidden and show only for
		// a SQL Server physical model.
		lbDB.setVisible(cbDatabases.isVisible());

		dfDesign = design;
		appView = applicationView;
		setLayout(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createLeftPanel(), BorderLayout.WEST);
		panel.add(createRightPanel(), BorderLayout.EAST);
		panel.add(createBottomPanel(), BorderLayout.SOUTH);
		add(panel, BorderLayout.CENTER);
	}
	
	private JPanel createLeftPanel(){
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("PM2PhysicalRolesDialog.AvailableRoles"))); //$NON-NLS-1$
		panel.setPreferredSize(dim);

		tableModel = new TableModel();
		JTable table = new JTable(tableModel);
		table.setSelectionMode(0);

		TableColumn col = table.getColumnModel().getColumn(1);
		col.setPreferredWidth(200);

		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		
		// Must run after tableModel is assigned; the model reads the map directly, so filling the
		// map here needs no change event.
		collectRoles();
		return panel;
	}
	
	private JPanel createRightPanel(){
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("PM2PhysicalRolesDialog.SelectModel"))); //$NON-NLS-1$		


		panel.setPreferredSize(dim);
		Dimension dimComboBoxes = new Dimension(220,20);

		JPanel relationalModels = new JPanel();
		JPanel relationalPanel = new JPanel(new BorderLayout());
		JLabel lblRelationalModel = new JLabel(Messages.getString("PM2PhysicalRolesDialog.SelectRelationalModel")); //$NON-NLS-1$

		relationalPanel.add(lblRelationalModel, BorderLayout.NORTH);
		cbRelationals = new JComboBox(dfDesign.getDesign().getRelationalDesigns().toArray());
		cbRelationals.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e )
			{
				updateStorageDesigns();
			}
		});
		cbRelationals.setPreferredSize(dimComboBoxes);

		relationalPanel.add(cbRelationals, BorderLayout.CENTER);
		relationalModels.add(relationalPanel);
		
		JPanel physicalModels = new JPanel(new BorderLayout());
		JPanel phyPanel = new JPanel();
		JPanel physicalPanel = new JPanel(new BorderLayout());
		JLabel lblPhysicalModel = new JLabel(Messages.getString("PM2PhysicalRolesDialog.SelectPhysicalModel")); //$NON-NLS-1$ 

		physicalPanel.add(lblPhysicalModel, BorderLayout.NORTH);
		cbPhysicals = new JComboBox();
		cbPhysicals.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bnOK.setEnabled(cbPhysicals.getSelectedItem() != null);
				updateDBCombo();
			}
		});
		cbPhysicals.setPreferredSize(dimComboBoxes);
		cbPhysicals.setToolTipText(Messages.getString("PM2PhysicalRolesDialog.OnlyOpenedUDBSQLServerCanBeSelected")); //$NON-NLS-1$
		
		physicalPanel.add(cbPhysicals, BorderLayout.CENTER);
		phyPanel.add(physicalPanel);
		physicalModels.add(phyPanel, BorderLayout.NORTH);

		
		JPanel dbPanel = new JPanel();
		JPanel boxPanel = new JPanel(new BorderLayout());

		boxPanel.add(lbDB, BorderLayout.NORTH);
		cbDatabases.setPreferredSize(dimComboBoxes);
		boxPanel.add(cbDatabases, BorderLayout.CENTER);
		dbPanel.add(boxPanel);
		physicalModels.add(dbPanel, BorderLayout.CENTER);
		
		panel.add(relationalModels, BorderLayout.NORTH);
		panel.add(physicalModels, BorderLayout.CENTER);
		// Fills cbPhysicals before createBottomPanel runs, so the OK button's initial enabled
		// state reflects whether any physical model is available.
		updateStorageDesigns();
		
				
		return panel;
	}
	private void updateDBCombo(){
		// The database combo is refilled on each selection, so it always lists the databases of
		// the SQL Server design that is currently chosen.
		boolean visible = cbPhysicals.getSelectedItem() != null && cbPhysicals.getSelectedItem() instanceof StorageDesignSqlServer;
		cbDatabases.setVisible(visible);
		lbDB.setVisible(visible);
		if (visible){
			cbDatabases.removeAllItems();
			StorageDesignSqlServer storageDesignSqlServer = (StorageDesignSqlServer) cbPhysicals.getSelectedItem();
			Object dbs[] = storageDesignSqlServer.getDataBaseSet().toArray();
			for (int i = 0; i < dbs.length; i++) {
				cbDatabases.addItem(dbs[i]);
			}
		}
	}
	private void collectRoles(){
		Object[] roleArray = dfDesign.getProcessModel().getRoleSet().toArray();
		List primitiveProcesses = new ArrayList();
		dfDesign.addAllPrimitiveProcessesConnectedToStore(primitiveProcesses);
		
		List processes = null;
		// With no roles or no primitive processes connected to a store, the map stays empty and
		// the table shows no rows.
		if(roleArray.length > 0 && primitiveProcesses.size() > 0){
			for (int i = 0; i < roleArray.length; i++) {
				processes = ((Role)roleArray[i]).getProcesses();
				for (Iterator<Process> iter = processes.iterator(); iter.hasNext();) {
					Process pro = iter.next();
					if (primitiveProcesses.contains(pro)) {
						List entityList = pro.getProcessedEntities(true);
						if (entityList.size() > 0) {
							// A role is listed only if at least one of its processes is a
							// primitive process connected to a store and that process processes at
							// least one entity; the break stops at the first such process, since
							// one is enough.
							map.put(roleArray[i], Boolean.TRUE.toString());
							break;
						}
					}
				}
			}
		}
	}
	private void updateStorageDesigns(){
		if (cbRelationals.getSelectedItem() != null && cbRelationals.getSelectedItem() instanceof RelationalDesign) {
			RelationalDesign rd = (RelationalDesign) cbRelationals.getSelectedItem();
			// Only storage designs that are already open are offered; the sort by name keeps the
			// combo order stable.
			StorageDesign[] designsOpened = rd.getStorageDesignFactory().getOpenStorageDesigns();
			Arrays.sort(designsOpened, new NameComparator());
			// Cleared only when a RelationalDesign is selected; otherwise the previous physical
			// list stays.
			cbPhysicals.removeAllItems();
			for (int i = 0; i < designsOpened.length; i++) {
				StorageDesign design = designsOpened[i];
				if(design instanceof StorageDesignUDB || design instanceof StorageDesignSqlServer || 
						design instanceof StorageDesignOracle) // Only UDB, SQLServer and Oracle designs
					cbPhysicals.addItem(design);
			}
		}
	}
	/**
	 * Create the bottom panel with the OK and Cancel buttons.
	 * 
	 * @return JPanel The created bottom pane.
	 */
	private JPanel createBottomPanel() {
		JPanel bottomPanel = new JPanel();

		bnOK.setMnemonic(KeyEvent.VK_T);
		bnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The transform runs first, then the dialog is disposed; nothing undoes partial
				// changes if transform throws.
				transform();
				close();
			}
		});
		// Evaluated once at construction; afterwards the cbPhysicals listener keeps it in step
		// with the selection.
		bnOK.setEnabled(cbPhysicals.getItemCount() > 0);

		bnClose = new JButton(Messages.getString("PM2PhysicalRolesDialog.Cancel")); //$NON-NLS-1$
		bnClose.setPreferredSize(bnOK.getPreferredSize());
		bnClose.setMnemonic(KeyEvent.VK_C);
		bnClose.addActionListener(escape);

		bottomPanel.add(bnOK);
		bottomPanel.add(bnClose);

		return bottomPanel;
	}

	/**
	 * Disposes the dialog.
	 */
	private void close() {
		getJDialog().dispose();
	}

	/**
	 * Creates roles and permissions in the selected physical model for the selected process model roles.
	 */
	private void transform() {
		Object selectedStorageDesign = cbPhysicals.getSelectedItem();
		// Falls back to the storage design's physical design below when no relational model is
		// selected.
		reldes = (RelationalDesign) cbRelationals.getSelectedItem();

		if (selectedStorageDesign != null)
		{
			for (Iterator<Role> iter = map.keySet().iterator(); iter.hasNext();) {
				Role roleProPlus = iter.next();
				// Only roles whose check box is ticked are transformed.
				if(Boolean.valueOf((String)map.get(roleProPlus))){
					List processes = roleProPlus.getProcesses();
					List tableList = getTables(processes); //List of PO_Tab
					Object tableArray[] = tableList.toArray();
					if (selectedStorageDesign instanceof StorageDesignUDB){
						StorageDesignUDB storageDesignUDB = (StorageDesignUDB) selectedStorageDesign;
						if(reldes == null)
							reldes = storageDesignUDB.getPhysicalDesign();
						// Groups and roles are matched by name, so running the transform again
						// reuses the existing group instead of adding a second one.
						UserGroupUDB userGroup = (UserGroupUDB) storageDesignUDB.getUserGroupSet().getByName(roleProPlus.getName());
						if (userGroup == null) //If we do not have this group at the moment we have to create a real one in the physical model (in background)
						{
							userGroup = storageDesignUDB.getUserGroupSet().createUserGroup();
							userGroup.setName(roleProPlus.getName());
						}
						for (int i = 0; i < tableArray.length; i++) {
							//Get the table and the important operations for PermissionsUDB (CRUD)
							PO_Tab poTable = (PO_Tab)tableArray[i];
							
							// Tables without a proxy in this storage design are skipped silently.
							TableProxyUDB tableProxy = (TableProxyUDB) storageDesignUDB.getProxy(poTable.table);
							//Check if we need to create a new PermissionsUDB
							if (tableProxy != null)
							{
								// Permissions are matched by identity of group and table proxy, so
								// a repeated run updates the same permission object.
								PermissionsUDB permissionsUDB = getUDBPermission(storageDesignUDB, userGroup, tableProxy);
								if(permissionsUDB == null) //If we do not have this permission at the moment we have to create a real one in the physical model (in background) 
								{
									permissionsUDB = storageDesignUDB.getPermissionsSet().createPermissions();
									permissionsUDB.setTable(tableProxy);
									permissionsUDB.setGroup(userGroup);
								}
								// Marked dirty whether the permission is new or reused, so the
								// changed privileges get saved.
								permissionsUDB.setDirty(true);
	
								ProcessedObject processedObject = poTable.po;
		
								if (processedObject.isOpCreate() == true){
									// Each CRUD flag of the processed object grants one privilege,
									// INSERT, DELETE, UPDATE or SELECT; a table reached by several
									// processed objects gets one setPrivileges call per flag per
									// object.
									permissionsUDB.setPrivileges("INSERT"); //$NON-NLS-1$
								}
								if (processedObject.isOpDelete() == true){
									permissionsUDB.setPrivileges("DELETE"); //$NON-NLS-1$
								}
								if (processedObject.isOpUpdate() == true){
									permissionsUDB.setPrivileges("UPDATE"); //$NON-NLS-1$
								}
								if (processedObject.isOpRead() == true){
									permissionsUDB.setPrivileges("SELECT"); //$NON-NLS-1$
								}
							}
						}
					}else if (selectedStorageDesign instanceof StorageDesignSqlServer){
						StorageDesignSqlServer storageDesignSqlServer = (StorageDesignSqlServer) selectedStorageDesign;
						if(reldes == null)
							reldes = storageDesignSqlServer.getPhysicalDesign();
						RoleSqlServer roleSqlServer = (RoleSqlServer) storageDesignSqlServer.getRoleSet().getByName(roleProPlus.getName());
						if (roleSqlServer == null) //If we do not have this role at the moment we have to create a real one in the physical model (in background)
						{
							roleSqlServer = storageDesignSqlServer.getRoleSet().createRole();
							roleSqlServer.setName(roleProPlus.getName());
							// The database is assigned only to a newly created role; an existing
							// role keeps its database even if another one is picked in the combo.
							roleSqlServer.setDatabase((DataBaseSqlServer) cbDatabases.getSelectedItem());
						}

						for (int i = 0; i < tableArray.length; i++) {
							//Get the table and the important operations for PermissionsSqlServer (CRUD)
							PO_Tab poTable = (PO_Tab)tableArray[i];
							
							TableProxySqlServer tableProxySqlServer = (TableProxySqlServer) storageDesignSqlServer.getProxy(poTable.table);
							//Check if we need to create a new PermissionsSqlSercer
							if (tableProxySqlServer != null)
							{
								PermissionsSqlServer permissionsSqlServer = getSQLServerPermission(storageDesignSqlServer, roleSqlServer, tableProxySqlServer);
								if(permissionsSqlServer == null) //If we do not have this permission at the moment we have to create a real one in the physical model (in background)
								{
									permissionsSqlServer = storageDesignSqlServer.getPermissionsSet().createPermissions();
									permissionsSqlServer.setTable(tableProxySqlServer);
									permissionsSqlServer.setRole(roleSqlServer);
								}
								permissionsSqlServer.setDirty(true);
								
								ProcessedObject processedObject = poTable.po;
								
								if (processedObject.isOpCreate() == true)
									permissionsSqlServer.setPrivileges("INSERT");
								if (processedObject.isOpDelete() == true)
									permissionsSqlServer.setPrivileges("DELETE");
								if (processedObject.isOpUpdate() == true)
									permissionsSqlServer.setPrivileges("UPDATE");
								if (processedObject.isOpRead() == true)
									permissionsSqlServer.setPrivileges("SELECT");
							}
						}
					}else if (selectedStorageDesign instanceof StorageDesignOracle){
						StorageDesignOracle storageDesignOracle = (StorageDesignOracle) selectedStorageDesign;
						if(reldes == null)
							reldes = storageDesignOracle.getPhysicalDesign();
						RoleOracle roleOracle = (RoleOracle) storageDesignOracle.getRoleSet().getByName(roleProPlus.getName());
						if (roleOracle == null) //If we do not have this role at the moment we have to create a real one in the physical model (in background)
						{
							roleOracle = storageDesignOracle.getRoleSet().createRole();
							roleOracle.setName(roleProPlus.getName());
						}

						for (int i = 0; i < tableArray.length; i++) {
							//Get the table and the important operations for PermissionsOracle (CRUD)
							PO_Tab poTable = (PO_Tab)tableArray[i];
							
							TableProxy tableProxy = (TableProxy) storageDesignOracle.getProxy(poTable.table);
							//Check if we need to create a new PermissionsOracle
							if (tableProxy != null) 
							{
								PermissionsOracle permissionsOracle = getOracleermission(storageDesignOracle, roleOracle, tableProxy);
								if(permissionsOracle == null) //If we do not have this permission at the moment we have to create a real one in the physical model (in background)
								{
									permissionsOracle = (PermissionsOracle) storageDesignOracle.getPermissionsSet().createPermissions();
									permissionsOracle.setTable((TableProxyOracle)tableProxy);
									permissionsOracle.setRole(roleOracle);
								}
								permissionsOracle.setDirty(true);
								
								ProcessedObject processedObject = poTable.po;
								
								if (processedObject.isOpCreate() == true)
									permissionsOracle.setPrivileges("INSERT");
								if (processedObject.isOpDelete() == true)
									permissionsOracle.setPrivileges("DELETE");
								if (processedObject.isOpUpdate() == true)
									permissionsOracle.setPrivileges("UPDATE");
								if (processedObject.isOpRead() == true)
									permissionsOracle.setPrivileges("SELECT");
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the UDB permission of this user with this table.
	 * 
	 * @param storageDesignUDB
	 * @param userGroup
	 * @param tableProxy
	 * @return PermissionsUDB
	 */
	private PermissionsUDB getUDBPermission(StorageDesignUDB storageDesignUDB,
			StorageObject userGroup, StorageObject tableProxy) {
		for (Iterator iter = storageDesignUDB.getPermissionsSet().iterator(); iter.hasNext();)
		{
			PermissionsUDB perm = (PermissionsUDB) iter.next();
			// Compares by reference, not by name, so only the very same group and proxy objects
			// count as a match.
			if(perm.getGroup() == userGroup && perm.getTable() == tableProxy){
				return perm;
			}
		}

		return null;
	}

	private PermissionsSqlServer getSQLServerPermission(StorageDesignSqlServer storageDesignSQLServer,
			StorageObject role, StorageObject tableProxy) {
		for (Iterator iter = storageDesignSQLServer.getPermissionsSet().iterator(); iter.hasNext();)
		{
			PermissionsSqlServer perm = (PermissionsSqlServer) iter.next();
			if(perm.getRole() == role && perm.getTable() == tableProxy){
				return perm;
			}
		}

		return null;
	}

	private PermissionsOracle getOracleermission(StorageDesignOracle storageDesignOracle, 
			StorageObject roleOracle, StorageObject tableProxy) {
		for (Iterator iter = storageDesignOracle.getPermissionsSet().iterator(); iter.hasNext();)
		{
			PermissionsOracle perm = (PermissionsOracle) iter.next();
			if(perm.getRole() == roleOracle && perm.getTable() == tableProxy){
				return perm;
			}
		}

		return null;
	}

	/**
	 * Returns a list of PO_Tab objects, one for every table of every entity processed by the given processes.
	 * @param processes
	 * @return the list of PO_Tab objects
	 */
	private List getTables(List processes){
		// One entry per processed entity and table pair; the same table may appear several times
		// with different processed objects.
		List tableList = new ArrayList();
		for (int i = 0; i < processes.size(); i++) {
			Process tmpProcess = (Process) processes.get(i);
			List poList = tmpProcess.getProcessedEntities(false);
				for (int j = 0; j < poList.size(); j++) {
					Entity entity;
					ProcessedObject processedObject = (ProcessedObject) poList.get(j);
					// Assumes every processed object of these processes wraps an Entity; any other
					// type throws ClassCastException.
					entity = (Entity) processedObject.getObject();
					List associatedTables = getTablesForEntity(entity);
					for (Iterator iter = associatedTables.iterator(); iter.hasNext();) {
						Table table = (Table) iter.next();
							PO_Tab po_tab = new PO_Tab();
							po_tab.po = processedObject;
							po_tab.table = table;
							tableList.add(po_tab);
						}
				}
		}
		return tableList;
	}
	
	
	/**
	 * Utility function which returns the tables generated from the entity:
	 * its generator if set, otherwise the tables generated from it in every relational design.
	 * @param entity The concrete given entity.
	 * @return The tables which are assigned to the entity.
	 */
	private List getTablesForEntity(Entity entity){
		List list = new ArrayList();
		
		// The entity's own generator is used when present; otherwise every relational design is
		// searched, so one entity can yield several tables, one per design.
		if (entity.getGenerator() != null)
			list.add(entity.getGenerator());
		else {
			Iterator iterator = dfDesign.getDesign().getRelationalDesigns().iterator();
			while(iterator.hasNext()){
				RelationalDesign relational = (RelationalDesign) iterator.next();
				ModelIDObject table = relational.getTableSet().getObjectGeneratedBy(entity);
				if(table !=null)
					list.add(table);
			}	
		}
		
		return list;
	}

	/**
	 * Shows the modal dialog.
	 */
	public void showDialog() {
		getJDialog().setVisible(true);
	}

	/**
	 * Construct and/or return the JDialog instance created for the container
	 * provided
	 * 
	 * @return the dialog
	 */
	public JDialog getJDialog() {
		// Built lazily once; later calls return the same dialog, and this panel becomes its
		// content pane.
		if (dialog == null) {
			dialog = new JDialog(appView.getFrame(), Messages.getString("PM2PhysicalRolesDialog.TransformProcessModelRolesToPhysicalRoles"), true); //$NON-NLS-1$

			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setContentPane(this);
			// Window close, Escape and Cancel all take the same close path.
			dialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					close();
				}
			});
			// Enter triggers Transform, since bnOK is the default button.
			dialog.getRootPane().setDefaultButton(bnOK);

			// Enabling KeyStrokes
			int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
			InputMap iMap = ((JComponent) dialog.getContentPane()).getInputMap(condition);
			ActionMap aMap = ((JComponent) dialog.getContentPane()).getActionMap();
			iMap.put(KeyStroke.getKeyStroke("ESCAPE"), KEY_ESCAPE);
			aMap.put(KEY_ESCAPE, escape);

			// Packing before centering is needed because centerOnScreen uses the packed size.
			dialog.pack();
			dialog.setResizable(false);
			centerOnScreen(dialog);
		}
		return dialog;
	}

	private Action escape = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			close();
		}
	};

	/**
	 * Utility function to center the given dialog at screen.
	 * 
	 * @param dlg
	 */
	public void centerOnScreen(JDialog dlg) {
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension ss = kit.getScreenSize();
		Dimension dim = dlg.getSize();

		// Example: on a 1920 by 1080 screen a 500 by 300 dialog is placed at (710, 390).
		dlg.setLocation(new Point((ss.width - dim.width) / 2, (ss.height - dim.height) / 2));
	}
	/**
	 * Pairs a processed object, which carries the CRUD flags, with one table generated from its
	 * entity.
	 */
	class PO_Tab{
		ProcessedObject po;
		Table table;
	}
	/**
	 * Orders model objects by name, ignoring case; both arguments must be ModelObjects with
	 * non-null names.
	 */
	private class NameComparator implements Comparator //inner sorter class
	{
		public int compare( Object o1, Object o2 )
		{
			ModelObject first = (ModelObject)o1;
			ModelObject second = (ModelObject)o2;
			return first.getName().compareToIgnoreCase(second.getName());
		}
	}
	public class TableModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}
	
		public int getRowCount() {
			return map.size();
		}
		public String getColumnName(int col) {
			if(col==0)
				return Messages.getString("PM2PhysicalRolesDialog.Selected"); //$NON-NLS-1$
			if(col==1)
				return Messages.getString("PM2PhysicalRolesDialog.RoleName");
			return ""; //$NON-NLS-1$
		}
		  
	    public boolean isCellEditable(int row, int col) { 
	    	if(col==0)
	    		return true;
			return false; 
		}
	    /**
	     * - JTable uses this method to determine the default renderer/ editor for each cell.
		 * - If we didn't implement this method, then the column which contains a boolean value
		 *   would be displayed as a String and would be rendered as an editable text ield.
		 *
	     */
	    public Class getColumnClass( int col) {
	    	// Column classes come from row 0, so this throws when no role was collected and the
	    	// map is empty; column 0 resolves to Boolean, which gives it a check box editor.
	    	return getValueAt( 0, col).getClass();
	    }
	    public Object getValueAt(int row, int col) {
	    	// Rows are resolved by position in the map's key order, which is the case-insensitive
	    	// name order of NameComparator, so row indexes stay stable only while no role is added
	    	// or removed.
	    	Role role = (Role) map.keySet().toArray()[row];
	    	if(col==0){
	    		return Boolean.valueOf((String) map.get(role));
	    	}
	    	if(col==1)
	    		return role.getName();
			// Unreachable with two columns; only columns 0 and 1 are ever requested.
			return new Integer(row*col);
		}
		
		public void setValueAt(Object value, int row, int col) {
			if(col==0){
				Role role = (Role) map.keySet().toArray()[row];
				Boolean b = (Boolean) value;
				// Stored as a string so that getValueAt and transform read it back through
				// Boolean.valueOf.
				map.put(role, b.toString());
			}
			fireTableCellUpdated(row, col);
		}

		
	}	
}
