/*
 * Edits the SQL Server storage settings of one table proxy in a tabbed dialog. The tabs cover
 * general settings (database, owner, filegroups), a name/value grid of extended properties, an
 * ordered list of instance descriptor columns, and two comment texts. initProperties copies the
 * proxy's current values into the widgets and into the working list eList. setProperties writes
 * the widgets back into the proxy, and until then all edits stay inside the dialog. Choosing a
 * database rebuilds the owner and filegroup combos from that database, so the other selections
 * depend on the database selection made before them.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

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
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.InstanceDescriptorColumnSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Inner listeners and table models read and write this dialog's fields directly, so the widgets,
 * model and eList are shared state for the dialog's whole lifetime.
 */
public class TablePropertyDialogSqlServer extends AbstractSqlServerPropertyDialog {
	/**
	 * Cast from the constructor's object argument, so the dialog accepts only TableProxySqlServer
	 * instances; any other StorageObject fails with a ClassCastException.
	 */
	private TableProxySqlServer table;
	/**
	 * cbDatabase is filled once from the design; the other three combos are emptied and refilled
	 * by DatabaseListener each time the database selection changes.
	 */
	private JComboBox cbDatabase, cbOwner, cbFilegroup, cbTextImageFilegroup;
	private JButton bnPermissions;

	// Extended Properties
	private JPanel panelExtProperties;
	private JTable extProperties;
	private JButton bnAddProperty, bnRemoveProperty;

	/**
	 * Refers to the same ExtPropertiesModel instance that extProperties creates for itself; it is
	 * assigned in initAllExtProperties and read by initProperties, setProperties and the
	 * add/remove listeners.
	 */
	private ExtPropertiesModel model;
	
	// Instance Descriptor
	private JPanel instDescriptorPanel;
	/**
	 * Working copy of the instance descriptor columns. Its order is the row order shown by
	 * ElementModel and the order applied to the proxy on save.
	 */
	private List eList;
    private JTable etable;
    /**
     * Last number handed out by generateName; it keeps its value across Add clicks for as long as
     * the dialog exists.
     */
    private int   attrCounter=0;
	
	/**
	 * Comment of the underlying model object as loaded; setProperties compares the edited text
	 * against it to decide whether the comment changed.
	 */
	private String comment = "";

	private JTextArea taCommentsInRDBMS;

	private JScrollPane spCommentsInRDBMS;

	/**
	 * Loaded RDBMS comment, used in the same way as comment for the second text area.
	 */
	private String commentInRDBMS = "";
	
	/**
	 * Created on the first Permissions click and reused afterwards, so repeated clicks show one
	 * dialog instead of building new ones.
	 */
	private PermissionsPropertiesDialogSqlServer dialog;
	
	/**
	 * table is assigned right after super so later steps can use it; initProperties runs last
	 * because it fills cbDatabase, model, eList and the comment areas, which must already exist by
	 * then.
	 */
	public TablePropertyDialogSqlServer(ApplicationView appView, StorageDesign design, StorageObject object) {
		super(appView, design, object);
		this.table = (TableProxySqlServer) object;
		setHeight(235);
		initCommentsView(80);
		initCommentsInRDBMS();
		pack();
		CommonUtil.centerOnScreen(this);
        initProperties();
	}
	
	public String getCaption() {
		return Messages.getString("TablePropertyDialogSqlServer.TableProperties"); //$NON-NLS-1$
	}

	/**
	 * General tab: database first, then the three dependent combos, each 30 pixels lower. The
	 * propagate button appears only when the dialog is editable, but Permissions is always added.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
		initDataBase();
		initOwner();
		initFilegroup();
		initTextImageFilegroup();
		if (isEditable()) {
			initPropagatePropsButton();
		}
		initPermissionsButton();
	}

	private void initDataBase() {
		JLabel lbl = new JLabel(Messages.getString("TablePropertyDialogSqlServer.Database")); //$NON-NLS-1$
		general.add(lbl);

		// The combo holds a snapshot array of the design's databases taken at construction;
		// databases added to the design later do not show up.
		cbDatabase = new JComboBox(getStorageDesign().getDataBaseSet()
				.toArray());
		// Fires on every selection change, including the programmatic one in initProperties, and
		// rebuilds the owner and filegroup lists.
		cbDatabase.addActionListener(new DatabaseListener());
		setBG(cbDatabase);
		// Every combo takes tfName's preferred size so the fields line up at one width.
		cbDatabase.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDatabase);

		// Rows sit at y = 50, 80, 110 and 140; a new field would need its own offset to avoid
		// overlapping.
		setLabelConstraints(lbl, 50);
		setObjectConstraints(cbDatabase, 50);
	}

	private void initOwner() {
		JLabel lbl = new JLabel(Messages.getString("TablePropertyDialogSqlServer.Owner")); //$NON-NLS-1$
		general.add(lbl);

		cbOwner = new JComboBox();
		setBG(cbOwner);
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);

		setLabelConstraints(lbl, 80);
		setObjectConstraints(cbOwner, 80);
	}

	private void initFilegroup() {
		JLabel lbl = new JLabel(Messages.getString("TablePropertyDialogSqlServer.Filegroup")); //$NON-NLS-1$
		general.add(lbl);

		cbFilegroup = new JComboBox();
		setBG(cbFilegroup);
		cbFilegroup.setPreferredSize(tfName.getPreferredSize());
		general.add(cbFilegroup);

		setLabelConstraints(lbl, 110);
		setObjectConstraints(cbFilegroup, 110);
	}

	private void initTextImageFilegroup() {
		JLabel lbl = new JLabel(
				Messages.getString("TablePropertyDialogSqlServer.TEXTIMAGEGroup")); //$NON-NLS-1$
		general.add(lbl);

		cbTextImageFilegroup = new JComboBox();
		setBG(cbTextImageFilegroup);
		cbTextImageFilegroup.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTextImageFilegroup);

		setLabelConstraints(lbl, 140);
		setObjectConstraints(cbTextImageFilegroup, 140);
	}

	/**
	 * Opens PropertiesPropagationDialog with this proxy as the source and every other table proxy
	 * in the design as a possible target.
	 */
	private void initPropagatePropsButton() {
		JButton btnProps = new JButton(Messages.getString("TablePropertyDialogSqlServer.PropagateProperties")); //$NON-NLS-1$
		btnProps.setIcon(getAppView().getConfiguration().getIcon(
				"PROPS_PROPAGATION", 16)); //$NON-NLS-1$
		btnProps.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The proxies are copied into a new list, so removing this table below changes
				// only the local list, not the design's set.
				List toLinkList = new ArrayList();
				toLinkList
						.addAll(getStorageDesign().getTableProxySet()
								.getElements());
				toLinkList.remove(table);
				PropertiesPropagationDialog propagation = new PropertiesPropagationDialog(
						getAppView(), table, toLinkList);
				propagation.showDialog();
			}
		});
		general.add(btnProps);
		// Shares the y = 180 row with the Permissions button, which sits further right at x = 270.
		setObjectConstraints(btnProps, 10, 180);
	}

	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("TablePropertyDialogSqlServer.Permissions")); //$NON-NLS-1$
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon(
				"PERMISSIONS_ICON", 16)); //$NON-NLS-1$
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		setObjectConstraints(bnPermissions, 270, 180);
	}

	/**
	 * The cast holds because initAllExtProperties creates panelExtProperties with a SpringLayout.
	 */
	protected SpringLayout getExtPropertiesLayout() {
		return (SpringLayout) panelExtProperties.getLayout();
	}

	/**
	 * The panel and table must exist first, since the button constraints use the panel's layout.
	 */
	private void initExtProperties() {
		initAllExtProperties();
		initExtPropertiesButtons();
	}

	private void initExtPropertiesButtons() {
		bnAddProperty = new JButton(Messages.getString("TablePropertyDialogSqlServer.Add")); //$NON-NLS-1$
		// With a read-only dialog both buttons are disabled, and ExtPropertiesModel.isCellEditable
		// also blocks cell editing.
		bnAddProperty.setEnabled(isEditable());
		bnRemoveProperty = new JButton(Messages.getString("TablePropertyDialogSqlServer.Remove")); //$NON-NLS-1$
		bnRemoveProperty.setEnabled(isEditable());

		bnAddProperty.addActionListener(new AddExtPropertyActionListener());
		panelExtProperties.add(bnAddProperty);
		setObjectConstraints(getExtPropertiesLayout(), bnAddProperty, 5, 180);
		bnRemoveProperty.addActionListener(new RemoveExtPropertyActionListener());
		panelExtProperties.add(bnRemoveProperty);
		setObjectConstraints(getExtPropertiesLayout(), bnRemoveProperty, 70, 180);

		equalizeButtonSizes(bnAddProperty, bnRemoveProperty);
	}

	/**
	 * ExtProperties builds its own model in its constructor; the dialog then picks it up through
	 * getModel, so only one model instance exists for the grid.
	 */
	private void initAllExtProperties() {
		panelExtProperties = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TablePropertyDialogSqlServer.ExtendedProperties"), panelExtProperties); //$NON-NLS-1$

		extProperties = new ExtProperties();
		// Swing's terminateEditOnFocusLost property stops the cell editor when the table loses
		// focus, so text still being typed reaches the model before setProperties reads the rows.
		extProperties.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$

		extProperties.setPreferredScrollableViewportSize(new Dimension(416, 172));
		JScrollPane scrollPane = new JScrollPane(extProperties);
		scrollPane.setPreferredSize(new Dimension(416, 175));

		model = (ExtPropertiesModel) extProperties.getModel();
		setBG(extProperties);

		panelExtProperties.add(scrollPane);
	}

	/**
	 * Extended properties become the first extra tab, then instance descriptor.
	 */
	protected void addTabs() {
		initExtProperties();
		initInstanceDescriptorView();
	}
	
	// Instance Descriptor
    private void initInstanceDescriptorView() {
        instDescriptorPanel = new JPanel();
        getPane().addTab(
                Messages.getString("TablePropertyDialogSqlServer.InstanceDescriptor"), instDescriptorPanel);
        initInstanceDescriptor();
    }
    
    private void initInstanceDescriptor() {
        // This local model holds the ElementModel; it hides the model field, which stays bound to
        // the extended properties grid.
        final ElementModel model = new ElementModel();
        this.eList = new ArrayList();
        this.etable = new JTable(model);
        this.etable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Tab and Shift-Tab then reach the table as key events instead of moving focus out of it.
        this.etable.setFocusTraversalKeysEnabled(false);
        this.etable.getColumnModel().getColumn(0).setPreferredWidth(400);
        this.etable.getColumnModel().getColumn(1).setPreferredWidth(300);
        
        // A double-click opens the property dialog of the clicked column, unless that column
        // reports its dialog is already visible. The index checks guard against a selection left
        // over after rows were removed.
        this.etable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    int selected = TablePropertyDialogSqlServer.this.etable.getSelectedRow();
                    if (selected != -1 && TablePropertyDialogSqlServer.this.eList.size() > 0 && selected < TablePropertyDialogSqlServer.this.eList.size()) {
                        InstanceDescriptorColumnSqlServer col = (InstanceDescriptorColumnSqlServer)TablePropertyDialogSqlServer.this.eList.get(selected);
                        if (!col.isDialogVisible()) {
                        	InstanceDescriptorColumnPropertyDialogSqlServer dialog = new InstanceDescriptorColumnPropertyDialogSqlServer(TablePropertyDialogSqlServer.this.getAppView(), TablePropertyDialogSqlServer.this.table.getStorageDesign(), col);
                            dialog.initProperties();
                            dialog.show();
                        }
                    }
                }
            }
        });
        
        final JScrollPane scrollPane = new JScrollPane(this.etable);
        // GridLayout with one row and zero columns lets the toolbar take the whole panel width.
        final JPanel iconPanel = new JPanel(new GridLayout(1, 0));
        final GUIConfiguration conf = GUIConfiguration.getInstance();
        
        JButton btProperties = new JButton(conf.getIcon("PROPERTIES_ICON", 16)); //$NON-NLS-1$
        btProperties.setToolTipText(Messages.getString("TablePropertyDialogSqlServer.Properties")); //$NON-NLS-1$
        btProperties.addActionListener(new PropertiesAction());
        
        JButton btAdd = new JButton(conf.getIcon("ADD_ICON", 16)); //$NON-NLS-1$
        btAdd.setToolTipText(Messages.getString("TablePropertyDialogSqlServer.Add")); //$NON-NLS-1$
        btAdd.addActionListener(new AddAction());
        
        JButton btRemove = new JButton(conf.getIcon("REMOVE_ICON", 16)); //$NON-NLS-1$
        btRemove.setToolTipText(Messages.getString("TablePropertyDialogSqlServer.Remove")); //$NON-NLS-1$
        btRemove.addActionListener(new RemoveAction());
        
        JButton btMoveUp = new JButton(conf.getIcon("MOVE_UP_ICON", 16)); //$NON-NLS-1$
        btMoveUp.setToolTipText(Messages.getString("TablePropertyDialogSqlServer.MoveUp")); //$NON-NLS-1$
        btMoveUp.addActionListener(new MoveUpAction());
        JButton btMoveDown = new JButton(conf.getIcon("MOVE_DOWN_ICON", 16)); //$NON-NLS-1$
        btMoveDown.setToolTipText(Messages.getString("TablePropertyDialogSqlServer.MoveDown")); //$NON-NLS-1$
        btMoveDown.addActionListener(new MoveDownAction());
        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.add(btProperties);
        toolBar.addSeparator();
        toolBar.add(btAdd);
        toolBar.add(btRemove);
        toolBar.add(btMoveUp);
        toolBar.add(btMoveDown);
        iconPanel.add(toolBar);
        iconPanel.setPreferredSize(new Dimension(395, 30));
        scrollPane.setPreferredSize(new Dimension(395, 165));
        // The toolbar panel is added before the scroll pane so it comes first in the tab.
        this.instDescriptorPanel.add(iconPanel, BorderLayout.NORTH);
        this.instDescriptorPanel.add(scrollPane);
    }
    
    /**
     * Returns the first free generated name. Example: with 3 columns the counter becomes 4, giving
     * InstanceDescriptorCol_4; if a column already has that name, the loop tries _5, _6 and so on.
     * With an empty list the counter just increments, so the first name is _1 and numbering keeps
     * climbing even after all columns are removed.
     */
    protected String generateName() {
        final String attributeName = "InstanceDescriptorCol";
        final int size = this.eList.size();
        // continue numbering after the existing columns, otherwise keep counting up
        if (size != 0) {
            attrCounter = size + 1;
        }
        else {
            ++attrCounter;
        }
        String title = attributeName.concat("_").concat(Integer.toString(attrCounter));
        // instDescrExists compares case-insensitively, so a user-renamed column such as
        // instancedescriptorcol_4 also blocks _4.
        while (this.instDescrExists(title)) {
            ++attrCounter;
            title = attributeName.concat("_").concat(Integer.toString(attrCounter));
        }
        return title;
    }
    
    /**
     * Linear scan of eList comparing names case-insensitively; true on the first match.
     */
    private boolean instDescrExists(final String title) {
        for (int i = 0; i < this.eList.size(); ++i) {
            if (title.equalsIgnoreCase(((InstanceDescriptorColumnSqlServer)this.eList.get(i)).getName())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Moves by remove-then-insert, and newIndex must be a valid index of the current list.
     * Example: [A,B,C] moving A to 1 gives [B,C] then [B,A,C]. Moving C to 3 returns false because
     * size 3 is not greater than 3, so the list is unchanged.
     */
    public boolean moveElementToIndex(final InstanceDescriptorColumnSqlServer element, final int newIndex) {
        if (this.eList.contains(element) && this.eList.size() > newIndex && newIndex >= 0) {
            this.eList.remove(element);
            this.eList.add(newIndex, element);
            return true;
        }
        return false;
    }
    
	/**
	 * Adds a label and a wrapping text area to the comments panel at y = 100 and 120, under the
	 * content that initCommentsView builds.
	 */
	private void initCommentsInRDBMS() {
		JLabel lbl = new JLabel(Messages.getString("TablePropertyDialogSqlServer.CommentsInRDBMS")); //$NON-NLS-1$
		comments.add(lbl);
		setLabelConstraints(getCommentsLayout(), lbl, 10, 100);

		taCommentsInRDBMS = new JTextArea();
		spCommentsInRDBMS = new JScrollPane(taCommentsInRDBMS);
		spCommentsInRDBMS.setPreferredSize(new Dimension(425, 80));
		spCommentsInRDBMS.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		taCommentsInRDBMS.setLineWrap(true);
		comments.add(spCommentsInRDBMS);
		setObjectConstraints(getCommentsLayout(), spCommentsInRDBMS, 10, 120);
	}

	public void initProperties() {
		initCaption(table.getName());
		tfName.setText(table.getName());

		// Selecting the database fires DatabaseListener, which refills the owner and filegroup
		// combos. This must happen before the next three selections, or those combos would still
		// be empty and the stored items could not be selected.
		cbDatabase.setSelectedItem(table.getDatabase());
		cbOwner.setSelectedItem(table.getUser());
		cbFilegroup.setSelectedItem(table.getFilegroup());
		cbTextImageFilegroup.setSelectedItem(table.getTextImageFG());

		// The set holds names and values alternately, and the loop takes two elements per pass
		// through the extra ++i. Example: [color, red, size, 10] gives rows (color, red) and
		// (size, 10), so the set must hold an even number of entries.
		if (table.getExtPropsSet() != null) {
			Object[] props = table.getExtPropsSet().toArray();
			for (int i = 0; i < props.length; i++) {
				String propName = (String) props[i];
				String propValue = (String) props[++i];
				Object[] rowData = new Object[] { propName, propValue };
				model.addRow(rowData);
			}
		}
		
		//Instance Descriptor
		final Table tempTable = (Table)this.table.getObject();
        // The instance descriptor tab is enabled, and eList loaded, only for a root table that
        // isBST. In every other case the tab is disabled and eList stays empty.
        if (tempTable.isRoot()) {
	    	if (tempTable.isBST()) {
				int index = getPane().indexOfComponent(instDescriptorPanel);
				if (index > -1) {
					getPane().setEnabledAt(index, true);
				}
		        this.eList.addAll(this.table.getInstanceDescriptorCols().getElementsList());
        	} else {
				int index = getPane().indexOfComponent(instDescriptorPanel);
				if (index > -1) {
					getPane().setEnabledAt(index, false);
				}
        	}
        } else {
			int index = getPane().indexOfComponent(instDescriptorPanel);
			if (index > -1) {
				getPane().setEnabledAt(index, false);
			}
        }

		// Comment
		comment = (String) table.getObject().getComment();
		commentInRDBMS = (String) table.getObject().getCommentInRDBMS();
		if (table.isCommentChanged()) {
			getCommentsList().insert(table.getComment(), 0);
		} else {
			getCommentsList().insert(comment, 0);
		}
		if (table.isCommentInRDBMSChanged()) {
			taCommentsInRDBMS.insert(table.getCommentInRDBMS(), 0);
		} else {
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
		}

	}

	/**
	 * Writes every tab back into the proxy: general fields, extended properties, instance
	 * descriptor columns, then the two comments. Nothing is written when table is null.
	 */
	protected void setProperties() {
		
		if (table != null) {
			table.setName(tfName.getText());
			table.setDatabase((DataBaseSqlServer) cbDatabase.getSelectedItem());
			table.setUser((UserSqlServer) cbOwner.getSelectedItem());
			table.setFilegroup((FileGroupSqlServer) cbFilegroup.getSelectedItem());
			table.setTextImageFG((FileGroupSqlServer)cbTextImageFilegroup.getSelectedItem());

			// Each row arrives as one "name,value" string from getRows; the pairs are re-added
			// with setProps after table.clear().
			Object[] rowData = model.getRows();
			table.clear();
			StringTokenizer tokenizer = null;
			Object object = null;
			String propName = null;
			String propValue = null;
			for (int i = 0; i < rowData.length; i++) {
				object = rowData[i];
				if (object instanceof String) {
					// Splits on commas and trims. Example: "color, red" stores color and red.
					// "color," or ",red" yields only one token, since StringTokenizer skips empty
					// tokens, so that row stores nothing. "x,1,2" stores x and 1.
					tokenizer = new StringTokenizer(object.toString(), ","); //$NON-NLS-1$
					if (tokenizer.hasMoreTokens()) {
						propName = tokenizer.nextToken().trim();
					}
					if (tokenizer.hasMoreTokens()) {
						propValue = tokenizer.nextToken().trim();
						table.setProps(propName);
						table.setProps(propValue);
					}
				}
			}
			
    		// Any column in the proxy's collection but not in eList has remove() called on it.
    		// Because eList stays empty when the tab is disabled, saving then removes every one of
    		// them. The array is a snapshot, so removals do not disturb the loop.
    		Object[] instD = table.getInstanceDescriptorCols().toArray();
        	
        	for (int i = instD.length - 1; i >= 0; i--) {
            	if(!this.eList.contains((InstanceDescriptorColumnSqlServer) instD[i])) {
            		((InstanceDescriptorColumnSqlServer) instD[i]).remove();
            	}
        	}
	        // Columns new to the proxy are added to the design's instance descriptor set and
	        // linked with setTable. Existing ones are moved to their eList position, so the proxy
	        // ends up in the dialog's order.
	        final Object[] elems = eList.toArray();
	        for (int i = 0; i < elems.length; ++i) {
	        	if (elems[i] instanceof InstanceDescriptorColumnSqlServer) {
	        		if (!table.getInstanceDescriptorCols().contains((InstanceDescriptorColumnSqlServer) elems[i])) {
	    	        	getStorageDesign().getInstanceDescriptorColumnSet().addInstanceDescriptorColumn((InstanceDescriptorColumnSqlServer) elems[i]);
	    	        	((InstanceDescriptorColumnSqlServer) elems[i]).setTable(table);
		        	} else {
	    	            table.getInstanceDescriptorCols().moveElementToIndex((InstanceDescriptorColumnSqlServer) elems[i], i);
		        	}
		        }
	        }
			
			// A comment counts as changed only if it is non-empty and differs ignoring case.
			// Example: loaded "Orders" and edited "orders" is treated as unchanged, stored as ""
			// with the changed flag false.
			String commentText = getCommentsList().getText();
			if (StringUtilities.isNotEmpty(commentText)
					&& !comment.equalsIgnoreCase(commentText)) {
				table.setComment(commentText);
				table.setCommentChanged(true);
			} else {
				table.setComment(""); //$NON-NLS-1$
				table.setCommentChanged(false);
			}

			// The RDBMS comment follows the same rule, against the snapshot taken in
			// initProperties.
			String commentInRDBMSText = taCommentsInRDBMS.getText();
			if (StringUtilities.isNotEmpty(commentInRDBMSText)
					&& !commentInRDBMS.equalsIgnoreCase(commentInRDBMSText)) {
				table.setCommentInRDBMS(commentInRDBMSText);
				table.setCommentInRDBMSChanged(true);
			} else {
				table.setCommentInRDBMS(""); //$NON-NLS-1$
				table.setCommentInRDBMSChanged(false);
			}
		}
	}

	/**
	 * Appends an empty row, selects its name cell and focuses the table so the user can type
	 * straight away.
	 */
	private class AddExtPropertyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			model.addRow(new Object[] { "", "" }); //$NON-NLS-1$ //$NON-NLS-2$
			extProperties.updateUI();
			extProperties.changeSelection(model.getRowCount() - 1, 0, false,
					false);
			extProperties.requestFocus();
		}
	}

	/**
	 * Walks from the last row upward so each removal leaves the indices of rows still to check
	 * unchanged. Example: with rows 1 and 3 selected, removing 3 first keeps row 1 at index 1.
	 */
	private class RemoveExtPropertyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (model.getRowCount() >= 1) {
				for (int i = model.getRowCount() - 1; i >= 0; i--) {
					if (extProperties.isRowSelected(i)) {
						model.removeRow(i);
					}
				}
				extProperties.updateUI();
			}
		}
	}

	/**
	 * A null selection leaves the dependent combos as they were. Otherwise all three are cleared
	 * and refilled from the chosen database, so earlier owner or filegroup choices are lost.
	 */
	private class DatabaseListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			DataBaseSqlServer db = (DataBaseSqlServer) cbDatabase
					.getSelectedItem();
			if (db != null) {
				cbOwner.removeAllItems();
				cbFilegroup.removeAllItems();
				cbTextImageFilegroup.removeAllItems();

				Iterator iter = db.getUsers().iterator();
				while (iter.hasNext()) {
					UserSqlServer user = (UserSqlServer) iter.next();
					// Users named GUEST, in any case, are left out of the owner list.
					if (!user.getName().equalsIgnoreCase("GUEST")) //$NON-NLS-1$
						cbOwner.addItem(user);
				}
				// Child 0 of the database is read as its filegroup collection; both filegroup
				// combos receive the same items.
				iter = ((StorageObjectCollection) db.getChild(0)).iterator();
				while (iter.hasNext()) {
					FileGroupSqlServer fg = (FileGroupSqlServer) iter.next();
					cbFilegroup.addItem(fg);
					cbTextImageFilegroup.addItem(fg);
				}
			}
		}
	}

	private class PermissionsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (dialog == null)
				dialog = new PermissionsPropertiesDialogSqlServer(
						getAppView(), getStorageDesign(), table);
			dialog.show();
		}
	}
	
	/**
	 * Two fixed columns, name and value. Cell editability follows the dialog's isEditable, so a
	 * read-only dialog also locks every cell.
	 */
	class ExtPropertiesModel extends DefaultTableModel {
		String[] cNames = { Messages.getString("TablePropertyDialogSqlServer.PropertyName"), //$NON-NLS-1$
				Messages.getString("TablePropertyDialogSqlServer.PropertyValue") }; //$NON-NLS-1$

		public boolean isCellEditable(int row, int col) {
			return isEditable();
		}
		
		public String getColumnName(int column) {
			return cNames[column];
		}

		public int getColumnCount() {
			return cNames.length;
		}

		/**
		 * Returns 0 while dataVector is null instead of failing.
		 */
		public int getRowCount() {
			if (dataVector == null) {
				return 0;
			}
			return dataVector.size();
		}
		
		/**
		 * Replaces the row vector directly; no change event is fired, so a view must be refreshed
		 * separately.
		 */
		public void setData(Vector vector){
			dataVector=vector;
		}
		
		public Vector getData(){
			return dataVector;
		}
		
		public Class getColumnClass(int column) {
			Object ob = getValueAt(0,column);
			return ob.getClass();
		}

		public Object[] getColumnData(int column) {
			// Row count comes from the dialog's model field, which refers to this same instance
			// after initAllExtProperties.
			int size = model.getRowCount();
			Object[] datas = new Object[size];
			Object ob = null;
			for (int i = 0; i < size; i++) {
				ob = getValueAt(i, column);
				datas[i] = ob;
			}
			return datas;
		}

		public Object[] getPropertyNameColumn() {
			Object name[] = new Object[model.getRowCount()];
			return name;
		}

		/**
		 * Joins the two cells of each row with a comma. Example: ("color", "red") becomes
		 * "color,red", which setProperties splits apart again; a null cell becomes the text "null"
		 * through string concatenation.
		 */
		public Object[] getRows() {
			int rowCount = model.getRowCount();
			Object[] datas = new Object[rowCount];
			for (int i = 0; i < rowCount; i++) {
				datas[i] = (String) getValueAt(i, 0) + "," //$NON-NLS-1$
						+ (String) getValueAt(i, 1);
			}
			return datas;
		}

		public Object[] getPropertyValueColumn() {
			Object value[] = null;
			int nameRowCount = model.getRowCount();
			value = new Object[nameRowCount];
			for (int i = 0; i < nameRowCount; i++) {
				if (getValueAt(i, 2) != null
						&& !((String) getValueAt(i, 2)).trim().equalsIgnoreCase(
								"")) { //$NON-NLS-1$
					value[i] = getValueAt(i, 2);
				}
			}
			return value;
		}
		
		/**
		 * Forwards the event to this model's own listeners.
		 */
		public void tableChanged(TableModelEvent tme) {
			fireTableChanged(tme);
		}
	}

	/**
	 * JTable that creates its own ExtPropertiesModel, puts ExtPropertiesCellRenderer on both
	 * columns and sets preferred widths of 50 and 150.
	 */
	class ExtProperties extends JTable {
		ExtPropertiesModel dataModel;

		public ExtProperties() {
			super();
			dataModel = new ExtPropertiesModel();
			setModel(dataModel);
			TableColumnModel columnModel = getColumnModel();
			for (int i = 0; i < 2; i++) {
				columnModel.getColumn(i).setCellRenderer(
						new ExtPropertiesCellRenderer());
			}
			initColumnSizes();
		}

		/**
		 * Removes rows from the end so the remaining indices stay valid.
		 */
		public void clearTable() {
			for (int i = dataModel.getRowCount() - 1; i > -1; i--) {
				dataModel.removeRow(i);
			}
		}

		public JTableHeader getHeader() {
			return tableHeader;
		}

		/**
		 * Scratch field reused by initColumnSizes for each column in turn.
		 */
		TableColumn column = null;

		private void initColumnSizes() {
			int preferredWidth = 0;
			for (int i = 0; i < 2; i++) {
				column = getColumnModel().getColumn(i);
				if (i == 0) {
					preferredWidth = 50;
					column.setPreferredWidth(preferredWidth);
				} else if (i == 1) {
					preferredWidth = 150;
					column.setPreferredWidth(preferredWidth);
				}
			}
		}
	}

	/**
	 * Renders each cell as a left-aligned label indented by two spaces; null shows as an empty
	 * cell. Colours follow the table's selection state.
	 */
	class ExtPropertiesCellRenderer extends JLabel implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// A JLabel is not opaque by default, so without this the selection background would
			// not be painted.
			setOpaque(true);
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			setHorizontalAlignment(LEFT);
            setText((value == null ? "" : "  " + value.toString()));
			return this;
		}
	}
	
    /**
     * Moves the selected column one row down and moves the selection with it. On the last row
     * moveElementToIndex rejects the index, so the list is unchanged.
     */
    private class MoveDownAction implements ActionListener
    {
        public void actionPerformed(final ActionEvent e) {
            final int selected = TablePropertyDialogSqlServer.this.etable.getSelectedRow();
            if (selected > -1 && selected < TablePropertyDialogSqlServer.this.eList.size()) {
                final InstanceDescriptorColumnSqlServer elem = (InstanceDescriptorColumnSqlServer)TablePropertyDialogSqlServer.this.eList.get(selected);
                TablePropertyDialogSqlServer.this.moveElementToIndex(elem, selected + 1);
                TablePropertyDialogSqlServer.this.etable.changeSelection(selected + 1, 0, false, false);
                TablePropertyDialogSqlServer.this.etable.updateUI();
            }
        }
    }
    
    /**
     * Same as MoveDownAction but upward; on row 0 the index -1 is rejected and the list is
     * unchanged.
     */
    private class MoveUpAction implements ActionListener
    {
        public void actionPerformed(final ActionEvent e) {
            final int selected = TablePropertyDialogSqlServer.this.etable.getSelectedRow();
            if (selected > -1 && selected < TablePropertyDialogSqlServer.this.eList.size()) {
                final InstanceDescriptorColumnSqlServer elem = (InstanceDescriptorColumnSqlServer)TablePropertyDialogSqlServer.this.eList.get(selected);
                TablePropertyDialogSqlServer.this.moveElementToIndex(elem, selected - 1);
                TablePropertyDialogSqlServer.this.etable.changeSelection(selected - 1, 0, false, false);
                TablePropertyDialogSqlServer.this.etable.updateUI();
            }
        }
    }
    
    /**
     * Drops the selected column from eList only; its remove() call happens when setProperties
     * reconciles the proxy's collection.
     */
    private class RemoveAction implements ActionListener
    {
        public void actionPerformed(final ActionEvent e) {
            final int selected = TablePropertyDialogSqlServer.this.etable.getSelectedRow();
            if (selected != -1 && TablePropertyDialogSqlServer.this.eList.size() > 0 && selected < TablePropertyDialogSqlServer.this.eList.size()) {
                final InstanceDescriptorColumnSqlServer col = (InstanceDescriptorColumnSqlServer)TablePropertyDialogSqlServer.this.eList.get(selected);
                TablePropertyDialogSqlServer.this.eList.remove(col);
                TablePropertyDialogSqlServer.this.etable.updateUI();
            }
        }
    }
    
    /**
     * Creates a column with a generated name and the proxy's design and appends it to eList. It is
     * attached to the table only by setProperties.
     */
    private class AddAction implements ActionListener
    {
        public void actionPerformed(final ActionEvent e) {
        	InstanceDescriptorColumnSqlServer col = new InstanceDescriptorColumnSqlServer();
        	col.setName(TablePropertyDialogSqlServer.this.generateName());
        	col.setDesign(TablePropertyDialogSqlServer.this.table.getDesign());
            TablePropertyDialogSqlServer.this.eList.add(col);
            TablePropertyDialogSqlServer.this.etable.updateUI();
        }
    }
    
    /**
     * Toolbar equivalent of the double-click: opens the selected column's property dialog unless
     * it is already visible.
     */
    private class PropertiesAction implements ActionListener
    {
        public void actionPerformed(final ActionEvent e) {
            final int selected = TablePropertyDialogSqlServer.this.etable.getSelectedRow();
            if (selected != -1 && TablePropertyDialogSqlServer.this.eList.size() > 0 && selected < TablePropertyDialogSqlServer.this.eList.size()) {
                final InstanceDescriptorColumnSqlServer col = (InstanceDescriptorColumnSqlServer)TablePropertyDialogSqlServer.this.eList.get(selected);
                if (!col.isDialogVisible()) {
                	final InstanceDescriptorColumnPropertyDialogSqlServer dialog = new InstanceDescriptorColumnPropertyDialogSqlServer(TablePropertyDialogSqlServer.this.getAppView(), TablePropertyDialogSqlServer.this.table.getStorageDesign(), col);
                    dialog.initProperties();
                    dialog.show();
                }
            }
        }
    }
    
    /**
     * Read-only live view of eList with name and data type columns. It fires no change events, so
     * every change to eList is followed by etable.updateUI to refresh the rows.
     */
    public class ElementModel extends AbstractTableModel
    {
        public int getColumnCount() {
            return 2;
        }
        
        public int getRowCount() {
            return TablePropertyDialogSqlServer.this.eList.size();
        }
        
        public String getColumnName(final int col) {
            if (col == 0) {
                return Messages.getString("TablePropertyDialogSqlServer.Name");
            }
            if (col == 1) {
                return Messages.getString("TablePropertyDialogSqlServer.Datatype");
            }
            return "";
        }
        
        public boolean isCellEditable(final int row, final int col) {
            return false;
        }
        
        public Class getColumnClass(final int col) {
            return this.getValueAt(0, col).getClass();
        }
        
        /**
         * Reads eList at call time, so row i always shows the column currently at position i.
         */
        public Object getValueAt(final int row, final int col) {
            final InstanceDescriptorColumnSqlServer elem = (InstanceDescriptorColumnSqlServer)TablePropertyDialogSqlServer.this.eList.get(row);
            if (col == 0) {
                return elem.getName();
            }
            if (col == 1) {
                return elem.getDataType();
            }
            return new Integer(row * col);
        }
    }
}
