/*
 * Provides a Swing dialog that edits a SQL Server 2005 table storage proxy. The general tab has
 * combos for database, schema, filegroup, text/image filegroup, partition scheme and partition
 * column; further tabs hold extended properties, instance descriptor columns and comments.
 * initProperties copies the proxy's values into the widgets, and setProperties writes the widgets
 * back into the proxy. Selecting a database runs DatabaseListener, which refills the schema and
 * filegroup combos, so the database must be selected before those combos are. Instance descriptor
 * edits are kept in the working list eList and reach the storage model only when setProperties
 * runs.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.InstanceDescriptorColumnSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionFunctionSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionSchemeSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.InstanceDescriptorColumnPropertyDialogSqlServer;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.PermissionsPropertiesDialogSqlServer;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

public class TablePropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {

	/**
	 * The storage object passed to the constructor, cast to the SQL Server 2005 table proxy; every
	 * read and write of properties goes through it.
	 */
	private TableProxySqlServerv2k5 table;

	/**
	 * Comment of the underlying model object, captured in initProperties; setProperties compares
	 * the edited text against it to decide whether the comment changed.
	 */
	private String comment = "";

	/**
	 * Baseline RDBMS comment, captured and compared the same way as comment.
	 */
	private String commentInRDBMS = "";

	private JComboBox cbFilegroup;
	private JComboBox cbTextImageFilegroup;

	private JButton bnPermissions;

	private JPanel panelExtProperties;
	private JTable extProperties;

	private JButton bnAddProperty;
	private JButton bnRemoveProperty;

	/**
	 * The same ExtPropertiesModel instance that the extProperties table created for itself; each
	 * row is one property name/value pair.
	 */
	private ExtPropertiesModel model;

	/**
	 * Instance descriptor TAB stuff
	 */

	private JPanel instDescriptorPanel;
	/**
	 * Working copy of the instance descriptor columns. ElementModel reads it on every call, the
	 * toolbar actions edit it, and setProperties reconciles the table's real collection with it.
	 */
	private List eList;
	private JTable etable;
	/**
	 * Suffix counter for generated descriptor names; it keeps its value between generateName
	 * calls.
	 */
	private int attrCounter = 0;

	private JTextArea taCommentsInRDBMS;

	private JScrollPane spCommentsInRDBMS;


	/**
	 * Permissions dialog, created on first use and shown again on later clicks.
	 */
	private PermissionsPropertiesDialogSqlServer dialog;

	private JComboBox cbDatabase;
	private JComboBox cbOwner;
	private JComboBox cbPartitionScheme;
	private JComboBox cbPartitionCol;

	/**
	 * initProperties runs last because it fills widgets that must already exist, including the
	 * RDBMS comment area built on the line above.
	 */
	public TablePropertyDialogSqlServerv2k5(ApplicationView parent, StorageDesign sd, StorageObject so) {
		super(parent, sd, so);
		table = (TableProxySqlServerv2k5) so;
		setHeight(315);
		initCommentsView(120);
		initCommentsInRDBMS();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("TablePropertyDialogSqlServerv2k5.TableProperties");
	}

	/**
	 * Each init method adds a label and control to the general panel at its own vertical offset
	 * (50, 80, 110, 200, 140, 170), so the call order is not the screen order. The propagation
	 * button is added only when the dialog is editable.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
		initDataBase();
		initOwner();
		initFilegroup();
		initTextImageFilegroup();
		if(isEditable()) {
			initPropagatePropsButton();
		}
		initPermissionsButton();
		initPartitionScheme();
		initPartitionColumn();		
	}

	private void initDataBase() {
		JLabel l = new JLabel(Messages.getString("TablePropertyDialogSqlServerv2k5.DatabaseL"));
		general.add(l);

		cbDatabase = new JComboBox(getStorageDesign().getDataBaseSet().toArray());
		// The listener is attached before any selection is made, so the later setSelectedItem in
		// initProperties fills the schema and filegroup combos.
		cbDatabase.addActionListener(new DatabaseListener());
		setBG(cbDatabase);
		cbDatabase.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDatabase);
		setLabelConstraints(l, 50);
		setObjectConstraints(cbDatabase, 50);
	}

	private void initOwner() {
		JLabel l = new JLabel(Messages.getString("TablePropertyDialogSqlServerv2k5.Schema"));
		general.add(l);

		// Starts empty; DatabaseListener fills it with the selected database's schemas.
		cbOwner = new JComboBox();
		setBG(cbOwner);
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);
		setLabelConstraints(l, 80);
		setObjectConstraints(cbOwner, 80);
	}

	private void initFilegroup() {
		JLabel l = new JLabel(Messages.getString("TablePropertyDialogSqlServerv2k5.Filegroup"));
		general.add(l);

		// Starts empty; DatabaseListener fills it with the selected database's filegroups.
		cbFilegroup = new JComboBox();
		setBG(cbFilegroup);
		cbFilegroup.setPreferredSize(tfName.getPreferredSize());
		general.add(cbFilegroup);
		setLabelConstraints(l, 110);
		setObjectConstraints(cbFilegroup, 110);
	}

	private void initTextImageFilegroup() {
		JLabel l = new JLabel(Messages.getString("TablePropertyDialogSqlServerv2k5.TEXTIMAGEGroup"));
		general.add(l);

		// Receives the same filegroups as cbFilegroup.
		cbTextImageFilegroup = new JComboBox();
		setBG(cbTextImageFilegroup);
		cbTextImageFilegroup.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTextImageFilegroup);
		setLabelConstraints(l, 200);
		setObjectConstraints(cbTextImageFilegroup, 200);
	}

	private void initPropagatePropsButton() {
		JButton bnPropProps = new JButton(Messages.getString("TablePropertyDialogSqlServerv2k5.PropagateProperties"));
		bnPropProps.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
		bnPropProps.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent evt) {
				// Targets are all table proxies in the storage design except the one being edited,
				// so the table never propagates onto itself.
				List el = new ArrayList();
				el.addAll(getStorageDesign().getTableProxySet().getElements());
				el.remove(table);
				new PropertiesPropagationDialog(getAppView(), table, el).showDialog();
			}
		});
		general.add(bnPropProps);
		setObjectConstraints(bnPropProps, 10, 240);
	}

	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("TablePropertyDialogSqlServerv2k5.Permissions"));
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		setObjectConstraints(bnPermissions, 270, 240);
	}

	private void initPartitionScheme() {
		JLabel l = new JLabel(Messages.getString("TablePropertyDialogSqlServerv2k5.PartitionScheme"));
		general.add(l);

		// Filled in initProperties, where a null entry comes first.
		cbPartitionScheme = new JComboBox();
		cbPartitionScheme.setPreferredSize(tfName.getPreferredSize());
		setBG(cbPartitionScheme);
		general.add(cbPartitionScheme );

		setLabelConstraints(l, 140);
		setObjectConstraints(cbPartitionScheme, 140);
	}

	private void initPartitionColumn() {
		JLabel l = new JLabel(Messages.getString("TablePropertyDialogSqlServerv2k5.PartitionColumn"));
		general.add(l);

		// Filled from the table's column proxies in initProperties.
		cbPartitionCol = new JComboBox();
		cbPartitionCol.setPreferredSize(tfName.getPreferredSize());
		setBG(cbPartitionCol);
		general.add(cbPartitionCol);

		setLabelConstraints(l, 170);
		setObjectConstraints(cbPartitionCol, 170);
	}

	/**
	 * The cast holds only after initAllExtProperties has created the panel with a SpringLayout.
	 */
	protected SpringLayout getExtPropertiesLayout() {
		return (SpringLayout)panelExtProperties.getLayout();
	}

	private void initExtProperties() {
		// Builds the panel before the buttons, because the buttons are added to it and positioned
		// with its layout.
		initAllExtProperties();
		initExtPropertiesButtons();
	}

	private void initExtPropertiesButtons() {
		bnAddProperty = new JButton(Messages.getString("TablePropertyDialogSqlServerv2k5.Add"));
		// Adding and removing properties is possible only in an editable dialog.
		bnAddProperty.setEnabled(isEditable());
		bnRemoveProperty = new JButton(Messages.getString("TablePropertyDialogSqlServerv2k5.Remove"));
		bnRemoveProperty.setEnabled(isEditable());
		bnAddProperty.addActionListener(new AddExtPropertyActionListener());
		panelExtProperties.add(bnAddProperty);
		// Both buttons sit at y 250, below the 240-pixel-high scroll pane; x offsets 5 and 70 keep
		// them side by side.
		setObjectConstraints(getExtPropertiesLayout(),bnAddProperty, 5, 250);
		bnRemoveProperty.addActionListener(new RemoveExtPropertyActionListener());
		panelExtProperties.add(bnRemoveProperty);
		setObjectConstraints(getExtPropertiesLayout(),bnRemoveProperty, 70, 250);

		equalizeButtonSizes(bnAddProperty, bnRemoveProperty);
	}

	private void initAllExtProperties() {
		panelExtProperties = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TablePropertyDialogSqlServerv2k5.ExtendedProperties"), panelExtProperties);

		// ExtProperties builds its own ExtPropertiesModel, so the model field taken from getModel
		// below is that instance.
		extProperties = new ExtProperties();
		// Ends cell editing when the table loses focus, so text typed into a cell is in the model
		// before setProperties reads the rows.
		extProperties.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		extProperties.setPreferredScrollableViewportSize(new Dimension(410, 240));

		JScrollPane sp = new JScrollPane(extProperties);
		sp.setPreferredSize(new Dimension(415, 240));
		model = (ExtPropertiesModel)extProperties.getModel();
		setBG(extProperties);
		panelExtProperties.add(sp);
	}

	/**
	 * Adds the extended properties tab before the instance descriptor tab, which sets their tab
	 * order.
	 */
	@Override
	protected void addTabs() {
		initExtProperties();
		initInstanceDescriptorView();
	}

	private void initInstanceDescriptorView() {
		instDescriptorPanel = new JPanel();
		getPane().addTab(Messages.getString("TablePropertyDialogSqlServerv2k5.InstanceDescriptor"), instDescriptorPanel);
		initInstanceDescriptor();
	}

//**************************************************
//Instance descriptor Tab stuff starts here

	private void initInstanceDescriptor() {
		// ElementModel reads eList directly, so eList must hold a list before the table asks for
		// rows.
		ElementModel eModel = new ElementModel();
		eList = new ArrayList();
		etable = new JTable(eModel);
		etable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//Don't let focus transfer even with the TAB key
		etable.setFocusTraversalKeysEnabled(false);
		etable.getColumnModel().getColumn(0).setPreferredWidth(400);
		etable.getColumnModel().getColumn(1).setPreferredWidth(300);
		// A double-click opens the property dialog of the selected descriptor column. The
		// isDialogVisible check keeps a second dialog from opening for a column whose dialog is
		// already showing.
		etable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount()==2) {
					int row = etable.getSelectedRow();
					if (row != -1) {
						if (eList.size() > 0 && row < eList.size()) {
							InstanceDescriptorColumnSqlServer ic = (InstanceDescriptorColumnSqlServer)eList.get(row);
							if (!ic.isDialogVisible()) {
								InstanceDescriptorColumnPropertyDialogSqlServer edialog = new InstanceDescriptorColumnPropertyDialogSqlServer(getAppView(), table.getStorageDesign(), ic);
								edialog.initProperties();
								edialog.show();
							}
						}
					}
				}
			}
		});
		JScrollPane sp = new JScrollPane(etable);
		//Toolbar with the buttons for the instance descriptor list
		JPanel panel = new JPanel(new GridLayout(1, 0));
		GUIConfiguration config = GUIConfiguration.getInstance();
		JButton bnProperties = new JButton(config.getIcon("PROPERTIES_ICON", 16));
		bnProperties.setToolTipText(Messages.getString("TablePropertyDialogSqlServerv2k5.Properties"));
		bnProperties.addActionListener(new PropertiesAction());
		JButton bnAdd = new JButton(config.getIcon("ADD_ICON", 16));
		bnAdd.setToolTipText(Messages.getString("TablePropertyDialogSqlServerv2k5.Add"));
		bnAdd.addActionListener(new AddAction());
		JButton bnRemove = new JButton(config.getIcon("REMOVE_ICON", 16));
		bnRemove.setToolTipText(Messages.getString("TablePropertyDialogSqlServerv2k5.Remove"));
		bnRemove.addActionListener(new RemoveAction());
		JButton bnMoveUp = new JButton(config.getIcon("MOVE_UP_ICON", 16));
		bnMoveUp.setToolTipText(Messages.getString("TablePropertyDialogSqlServerv2k5.MoveUp"));
		bnMoveUp.addActionListener(new MoveUpAction());
		JButton bnMoveDown = new JButton(config.getIcon("MOVE_DOWN_ICON", 16));
		bnMoveDown.setToolTipText(Messages.getString("TablePropertyDialogSqlServerv2k5.MoveDown"));
		bnMoveDown.addActionListener(new MoveDownAction());

		JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
		toolbar.setFloatable(false);
		toolbar.add(bnProperties);
		toolbar.addSeparator();
		toolbar.add(bnAdd);
		toolbar.add(bnRemove);
		toolbar.add(bnMoveUp);
		toolbar.add(bnMoveDown);
		panel.add(toolbar);
		panel.setPreferredSize(new Dimension(395,30));
		sp.setPreferredSize(new Dimension(395, 165));
		instDescriptorPanel.add(panel, BorderLayout.NORTH);
		instDescriptorPanel.add(sp);
	}

	/**
	 * When the list is not empty the counter restarts at size + 1, otherwise it goes up by one
	 * from its last value. If the name is taken, the counter keeps rising until a free name is
	 * found. Example: with three columns named _1, _2 and _4, size 3 gives _4, which exists, so
	 * the result is InstanceDescriptorCol_5.
	 */
	protected String generateName() {
		String baseStr = "InstanceDescriptorCol";
		String name = null;
		int size = eList.size();
		if (size != 0) {
			attrCounter = size+1;
			name = baseStr.concat("_").concat(Integer.toString(attrCounter));
		} else {
			name = baseStr.concat("_").concat(Integer.toString(++attrCounter));
		}
		while (instDescrExists(name)) {
			name = baseStr.concat("_").concat(Integer.toString(++attrCounter));
		}
		return name;
	}

	/**
	 * The comparison ignores case, so "instancedescriptorcol_2" counts as a clash with
	 * "InstanceDescriptorCol_2".
	 */
	private boolean instDescrExists(String name) {
		for (int i=0; i<eList.size(); i++) {
			if (name.equalsIgnoreCase(((InstanceDescriptorColumnSqlServer)eList.get(i)).getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the column only if it is in eList and 0 <= index < size; otherwise the list is
	 * unchanged and false is returned. Example: with three items, index 3 or -1 is rejected, so
	 * the move buttons do nothing at the ends of the list.
	 */
	public boolean moveElementToIndex(InstanceDescriptorColumnSqlServer nc, int index) {
		boolean status = false;
		if (eList.contains(nc)) {
			if (eList.size() > index && index >= 0) {
				eList.remove(nc);
				eList.add(index, nc);
				status = true;
			}
		}
		return status;
	}

//****************************************************************************
//Instance descriptor tab stuff ends here

	private void initCommentsInRDBMS() {
		JLabel label = new JLabel(Messages.getString("TablePropertyDialogSqlServerv2k5.CommentsInRDBMS"));
		comments.add(label);
		setLabelConstraints(getCommentsLayout(), label, 10, 140);

		taCommentsInRDBMS = new JTextArea();
		spCommentsInRDBMS = new JScrollPane(taCommentsInRDBMS);
		spCommentsInRDBMS.setPreferredSize(new Dimension(425, 100));
		spCommentsInRDBMS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		taCommentsInRDBMS.setLineWrap(true);
		comments.add(spCommentsInRDBMS);
		setObjectConstraints(getCommentsLayout(), spCommentsInRDBMS, 10, 160);
	}

	public void initProperties() {
		initCaption(table.getName());
		tfName.setText(table.getName());
		// Setting the database fires the combo's action event, which runs DatabaseListener and
		// fills the schema and filegroup combos. It therefore has to come before the three
		// selections below, or they would have no items to match.
		cbDatabase.setSelectedItem(table.getDatabase());
		cbOwner.setSelectedItem(table.getSchema());
		cbFilegroup.setSelectedItem(table.getFilegroup());
		cbTextImageFilegroup.setSelectedItem(table.getTextImageFG());
		// The leading null entry lets the user choose no partition scheme.
		cbPartitionScheme.addItem(null);
		// Collects the schemes of every partition function of the table's database; with no
		// database the combo holds only the null entry.
		DataBaseSqlServerv2k5 dbase = (DataBaseSqlServerv2k5)table.getDatabase();
		if (dbase != null) {
			Iterator it = dbase.getPartitionFunction().iterator();
			PartitionFunctionSqlServerv2k5 pf = null;
			while (it.hasNext()) {
				pf = (PartitionFunctionSqlServerv2k5)it.next();
				Iterator it2 = pf.getPartitionScheme().iterator();
				while (it2.hasNext()) {
					cbPartitionScheme.addItem(it2.next());
				}
			}
			cbPartitionScheme.setSelectedItem(table.getPartitionScheme());
		}
		cbPartitionScheme.setSelectedItem(table.getPartitionScheme());
		// Partition column choices are the table's own column proxies.
		fillComboItems(table.getColumnProxies(), cbPartitionCol);
		cbPartitionCol.setSelectedItem(table.getPartitioningColumn());
		if (table.getExtPropsSet() != null) {
			// stored as alternating name, value entries
			Object nameprop[] = table.getExtPropsSet().toArray();
			// The loop index advances twice per pass, reading a name and then its value. Example:
			// entries [A, 1, B, 2] give rows (A, 1) and (B, 2).
			for (int i=0; i<nameprop.length; i++) {
				String name = (String)nameprop[i];
				++i;
				String value = (String)nameprop[i];
				Object row[] = new Object[2];
				row[0] = name;
				row[1] = value;
				model.addRow(row);
			}
		}
		Table t1 = (Table)table.getObject();
		int index = -1;
		// The instance descriptor tab is enabled, and eList loaded, only when the underlying table
		// is both root and BST; otherwise the tab is disabled and eList stays empty.
		if (t1.isRoot() && t1.isBST()) {
			index = getPane().indexOfComponent(instDescriptorPanel);
			if (index > -1) {
				getPane().setEnabledAt(index, true);
			}
			eList.addAll(table.getInstanceDescriptorCols().getElementsList());
		} else {
			index = getPane().indexOfComponent(instDescriptorPanel);
			if (index > -1) {
				getPane().setEnabledAt(index, false);
			}
		}

		// Shows the proxy's own comment if it is flagged as changed, otherwise the model object's
		// comment.
		comment = table.getObject().getComment();
		commentInRDBMS = table.getObject().getCommentInRDBMS();
		if(table.isCommentChanged()) {
			getCommentsList().insert(table.getComment(), 0);
		} else {
			getCommentsList().insert(comment, 0);
		}
		if(table.isCommentInRDBMSChanged()) {
			taCommentsInRDBMS.insert(table.getCommentInRDBMS(), 0);
		} else {
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
		}
	}

	protected void setProperties() {
		if (table != null) {
			table.setName(tfName.getText());
			table.setDatabase((DataBaseSqlServer)cbDatabase.getSelectedItem());
			table.setSchema((SchemaSqlServer)cbOwner.getSelectedItem());
			table.setFilegroup((FileGroupSqlServer)cbFilegroup.getSelectedItem());
			table.setTextImageFG((FileGroupSqlServer)cbTextImageFilegroup.getSelectedItem());
			table.setPartitionScheme((PartitionSchemeSqlServerv2k5)cbPartitionScheme.getSelectedItem());
			table.setPartitioningColumn((ColumnProxy)cbPartitionCol.getSelectedItem());
			// Each row comes back as "name,value" and is split on commas; the name and then the
			// value are passed to setProps, the same alternating layout initProperties reads.
			// Example: ("Owner", " dbo ") becomes "Owner, dbo " and is stored as Owner, dbo. A row
			// with an empty name or value yields fewer than two tokens and is not stored. A value
			// containing a comma keeps only its text before the comma.
			Object rows[] = model.getRows();
			table.clear();
			String key = null;
			Object value  = null;
			for (int i=0; i<rows.length; i++) {
				Object item = rows[i];
				if (item instanceof String) {
					StringTokenizer st = new StringTokenizer(item.toString(), ",");
					if (st.hasMoreTokens()) {
						key = st.nextToken().trim();
					}
					if (st.hasMoreTokens()) {
						value = st.nextToken().trim();
						table.setProps(key);
						table.setProps((String)value);
					}
				}
			}
			// Walks a snapshot array backwards and removes each descriptor column no longer in
			// eList from the model.
			Object obj[] = table.getInstanceDescriptorCols().toArray();

			//Removes InstanceDescriptorCol's from the model if removed from list
			for (int j=obj.length-1; j>=0; j--) {
				InstanceDescriptorColumnSqlServer ic = (InstanceDescriptorColumnSqlServer)obj[j];
				if (!eList.contains(ic)) {
					ic.remove();
				}
			}
			// Columns new to the table are registered in the storage design's descriptor column
			// set and attached to the table. Existing columns are moved to their eList position,
			// so the table's order matches the order shown on the tab.
			Object instDescCol[] = eList.toArray();
			for (int i=0; i<instDescCol.length; i++) {
				Object col = instDescCol[i];
				if (col instanceof InstanceDescriptorColumnSqlServer) {
					if (!table.getInstanceDescriptorCols().contains((InstanceDescriptorColumnSqlServer)col)) {
						getStorageDesign().getInstanceDescriptorColumnSet().addInstanceDescriptorColumn((InstanceDescriptorColumnSqlServer)col);
						((InstanceDescriptorColumnSqlServer)col).setTable(table);
					} else {
						table.getInstanceDescriptorCols().moveElementToIndex((InstanceDescriptorColumnSqlServer)col, i);
					}
				}
			}
			// The comment is stored only when it is non-empty and differs, ignoring case, from the
			// model object's comment; otherwise the proxy comment is cleared and its flag reset.
			// Example: model comment "Sales" with view text "SALES" counts as unchanged.
			String commentsInView = getCommentsList().getText();
			if(StringUtilities.isNotEmpty(commentsInView)) {
				if(!comment.equalsIgnoreCase(commentsInView)) {
					table.setComment(commentsInView);
					table.setCommentChanged(true);
				} else {
					table.setComment("");
					table.setCommentChanged(false);
				}
			} else {
				table.setComment("");
				table.setCommentChanged(false);
			}

			// The RDBMS comment follows the same rule, measured against commentInRDBMS.
			String commentsInRDBMSInView = taCommentsInRDBMS.getText();
			if(StringUtilities.isNotEmpty(commentsInRDBMSInView)) {
				if(!commentInRDBMS.equalsIgnoreCase(commentsInRDBMSInView)) {
					table.setCommentInRDBMS(commentsInRDBMSInView);
					table.setCommentInRDBMSChanged(true);
				} else {
					table.setCommentInRDBMS("");
					table.setCommentInRDBMSChanged(false);
				}
			} else {
				table.setCommentInRDBMS("");
				table.setCommentInRDBMSChanged(false);
			}
		}
	}

	/**
	 * Table model with two fixed columns whose headers come from the message bundle; cells can be
	 * edited only when the dialog is editable.
	 */
	class ExtPropertiesModel extends DefaultTableModel {
		String[] cNames = {Messages.getString("TablePropertyDialogSqlServerv2k5.PropertyName"), Messages.getString("TablePropertyDialogSqlServerv2k5.PropertyValue")};

		public boolean isCellEditable(int row, int col) {
			return isEditable();
		}

		public String getColumnName(int col) {
			return cNames[col];
		}

		public int getColumnCount() {
			return cNames.length;
		}

		public int getRowCount() {
			if (dataVector == null)
				return 0;
			return dataVector.size();
		}

		public void setData(Vector dataVector) {
			this.dataVector = dataVector;
		}

		public Vector getData() {
			return dataVector;
		}

		public Class getColumnClass(int col) {
			// The column type is taken from the value in row 0; rows added by this dialog hold
			// strings.
			return getValueAt(0, col).getClass();
		}

		/**
		 * Uses the outer model field's row count, which is the same instance as this model.
		 */
		public Object[] getColumnData(int col) {
			int len = model.getRowCount();
			Object[] data = new Object[len];
			for (int i = 0; i < len; i++) {
				data[i] = getValueAt(i, col);
			}
			return data;
		}


		public Object[] getPropertyNameColumn() {
			return new Object[model.getRowCount()];
		}

		/**
		 * Joins each name and value with a comma; setProperties splits the result back apart.
		 */
		public Object[] getRows() {
			int len = model.getRowCount();
			Object[] data = new Object[len];
			for (int i=0; i<len; i++) {
				data[i] = (String)getValueAt(i,0)+","+(String)getValueAt(i,1);
			}
			return data;
		}

		public Object[] getPropertyValueColumn() {
			int len = model.getRowCount();
			Object[] data = new Object[len];
			for (int i=0; i<len; i++) {
				if (getValueAt(i, 2) == null || ((String)getValueAt(i, 2)).trim().equalsIgnoreCase(""))
					continue;
				data[i] = getValueAt(i, 2);
			}
			return data;
		}

		/**
		 * Passes the event straight on to this model's listeners.
		 */
		public void tableChanged(TableModelEvent e) {
			fireTableChanged(e);
		}
	}

	/**
	 * JTable that creates its own ExtPropertiesModel, uses ExtPropertiesCellRenderer for both
	 * columns and sets preferred widths of 50 and 150.
	 */
	class ExtProperties extends JTable {

		ExtPropertiesModel dataModel;

		public ExtProperties() {
			dataModel = new ExtPropertiesModel();
			setModel(dataModel);
			TableColumnModel colModel = getColumnModel();
			for (int c = 0; c < 2; c++) {
				TableColumn col = colModel.getColumn(c);
				col.setCellRenderer(new ExtPropertiesCellRenderer());
			}
			initColumnSizes();
		}

		public void clearTable() {
			// Removes rows from the last down, so each index still refers to an existing row.
			for (int i=dataModel.getRowCount()-1; i>-1; i--) {
				dataModel.removeRow(i);
			}
		}

		public JTableHeader getHeader() {
			return tableHeader;
		}

		private void initColumnSizes() {
			TableColumn column = null;
			for (int i = 0; i < 2; i++) {
				column = getColumnModel().getColumn(i);
				if (i == 0) {
					column.setPreferredWidth(50);
				} else if (i== 1) {				
					column.setPreferredWidth(150);
				}
			}
		}
	}

	/**
	 * Shows a null value as empty text and other values with two leading spaces. Colours follow
	 * the table's selection or normal colours because one label instance is reused for every cell.
	 */
	class ExtPropertiesCellRenderer extends JLabel implements
	TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			setHorizontalAlignment(SwingConstants.LEFT);
			setText(value == null ? "" : "  " + value.toString());
			return this;
		}
	}

	private class AddExtPropertyActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Appends an empty row, then selects it and takes focus so the user can type the name
			// straight away.
			model.addRow(new Object[]{"",""});
			extProperties.updateUI();
			extProperties.changeSelection(model.getRowCount()-1, 0, false, false);
			extProperties.requestFocus();
		}
	}

	private class RemoveExtPropertyActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			if (model.getRowCount() >= 1) {
				// Walks from the bottom up so removing a row does not shift rows not yet checked.
				// Example: with rows 1 and 3 selected, row 3 goes first and row 1 keeps its index.
				for (int i=model.getRowCount()-1; i>=0; i--) {
					if (extProperties.isRowSelected(i))
						model.removeRow(i);
				}
				extProperties.updateUI();
			}
		}
	}

	private class MoveDownAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			int row = etable.getSelectedRow();
			if (row > -1) {
				if (row < eList.size()) {
					InstanceDescriptorColumnSqlServer ic = (InstanceDescriptorColumnSqlServer)eList.get(row);
					// For the bottom row, row + 1 equals the list size, so moveElementToIndex
					// leaves the list as it is.
					moveElementToIndex(ic, row+1);
					etable.changeSelection(row+1, 0, false, false);
					// ElementModel fires no change events, so updateUI is what makes the table
					// redraw from eList.
					etable.updateUI();
				}
			}
		}

	}

	private class MoveUpAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			int row = etable.getSelectedRow();
			if (row > -1) {
				if (row < eList.size()) {
					InstanceDescriptorColumnSqlServer ic = (InstanceDescriptorColumnSqlServer)eList.get(row);
					// For row 0 the target index is -1, which moveElementToIndex rejects.
					moveElementToIndex(ic, row-1);
					etable.changeSelection(row-1, 0, false, false);
					etable.updateUI();
				}
			}
		}

	}

	private class RemoveAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			int row = etable.getSelectedRow();
			if (row != -1) {
				if (eList.size() > 0 && row < eList.size()) {
					InstanceDescriptorColumnSqlServer ic = (InstanceDescriptorColumnSqlServer)eList.get(row);
					// Removes the column only from the working list; setProperties later removes
					// it from the model.
					eList.remove(ic);
					etable.updateUI();
				}
			}
		}

	}

	private class AddAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// The new column gets a generated unique name and the table's design, but is attached
			// to the table only when setProperties runs.
			InstanceDescriptorColumnSqlServer ic = new InstanceDescriptorColumnSqlServer();
			ic.setName(generateName());
			ic.setDesign(table.getDesign());
			eList.add(ic);
			etable.updateUI();
		}

	}

	private class PropertiesAction implements ActionListener {

		/**
		 * Does the same as a double-click on a row: opens the column's property dialog unless one
		 * is already visible.
		 */
		public void actionPerformed(ActionEvent e) {
			int row = etable.getSelectedRow();
			if (row != -1) {
				if (eList.size() > 0 && row < eList.size()) {
					InstanceDescriptorColumnSqlServer ic = (InstanceDescriptorColumnSqlServer)eList.get(row);
					if (!ic.isDialogVisible()) {
						InstanceDescriptorColumnPropertyDialogSqlServer edialog = new InstanceDescriptorColumnPropertyDialogSqlServer(getAppView(), table.getStorageDesign(), ic);
						edialog.initProperties();
						edialog.show();
					}
				}
			}
		}

	}

	/**
	 * Read-only view over eList: column 0 shows the name and column 1 the data type, and the row
	 * count is the list size.
	 */
	public class ElementModel extends AbstractTableModel {

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return eList.size();
		}

		public String getColumnName(int colIndex) {
			if (colIndex == 0) {
				return Messages.getString("TablePropertyDialogSqlServerv2k5.Name");
			}
			if (colIndex == 1) {
				return Messages.getString("TablePropertyDialogSqlServerv2k5.Datatype");
			}
			return "";
		}

		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public Class getColumnClass(int col) {
			return getValueAt(0, col).getClass();
		}

		public Object getValueAt(int row, int col) {
			InstanceDescriptorColumnSqlServer ec = (InstanceDescriptorColumnSqlServer)eList.get(row);
			if (col==0) {
				return ec.getName();
			}
			if (col==1) {
				return ec.getDataType();
			}
			return new Integer(row*col);
		}
	}

	private class DatabaseListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// With no database selected, the combos keep their current items.
			DataBaseSqlServer dbase = (DataBaseSqlServer)cbDatabase.getSelectedItem();
			if (dbase != null) {
				// All three combos are emptied before refilling, so items from a previously
				// selected database do not remain.
				cbOwner.removeAllItems();
				cbFilegroup.removeAllItems();
				cbTextImageFilegroup.removeAllItems();
				Iterator it = dbase.getSchemas().iterator();
				SchemaSqlServer schema = null;
				while (it.hasNext()) {
					schema = (SchemaSqlServer)it.next();
					cbOwner.addItem(schema);
				}
				// Filegroups are taken from the database's first child collection and added to
				// both filegroup combos.
				Iterator it2 = ((StorageObjectCollection)dbase.getChild(0)).iterator();
				FileGroupSqlServer fg = null;
				while (it2.hasNext()) {
					fg = (FileGroupSqlServer)it2.next();
					cbFilegroup.addItem(fg);
					cbTextImageFilegroup.addItem(fg);
				}
			}
		}
	}

	private class PermissionsListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Builds the permissions dialog for this table only once; later clicks show the same
			// instance again.
			if (dialog == null) {
				dialog = new PermissionsPropertiesDialogSqlServer(getAppView(), getStorageDesign(), table);
			}
			dialog.setVisible(true);
		}
	}
}
