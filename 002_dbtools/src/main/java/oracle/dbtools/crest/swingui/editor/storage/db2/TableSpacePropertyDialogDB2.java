/*
 * Builds and runs a tabbed Swing property editor for one DB2 table space model object. The
 * constructor sizes the dialog, adds the comments and space-calculation tabs, and then
 * initProperties copies every model value into widgets that initGeneralView and addTabs have
 * already built. setProperties writes those widgets back into the TableSpaceDB2 and refreshes the
 * space report. Listeners on the type and database combos enable the MAXROWS and LOB-logging
 * fields only where they apply. Inner listeners move owners between two lists, reorder partitions
 * and open child dialogs for tables, partitions, databases and storage templates.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Holds one widget field per table-space property. Each widget is created by an init* builder,
 * loaded in initProperties and saved in setProperties, so those three places must stay in step
 * when a property is added or removed.
 */
public class TableSpacePropertyDialogDB2 extends AbstractDB2PropertyDialog {

	/**
	 * Assigned only after the superclass constructor returns, so any code reached during
	 * super(...) still sees null here. setProperties and initSpaceCalcs both test for null before
	 * using it.
	 */
	protected TableSpaceDB2 tableSpace;

	// general
	protected JComboBox cbType;
	protected JComboBox cbClustered;
	protected JComboBox cbDB;
	protected JComboBox cbStorageTemplate;
	protected JComboBox cbLobLogging;
	protected JComboBox cbDSSize;
	protected JComboBox cbSegSize;
	/**
	 * Built and filled in initPartIndex but added to the general panel only later, in
	 * initProperties. Nothing in this class ever enables it, so it only displays the stored
	 * partition index.
	 */
	private JComboBox cbPartIndex;
	/**
	 * Created disabled. Its value is written back only when the table space has no partition
	 * index.
	 */
	protected JIntegerField ifNumParts;
	protected JComboBox cbBufferPool;
	protected JComboBox cbLockSize;
	/**
	 * Free text rather than an integer field, because the word SYSTEM is accepted here and stands
	 * for a stored lock maximum of -1.
	 */
	protected JTextField tfLockMax;
	protected JComboBox cbClose;
	protected JComboBox cbCompress;
	protected JComboBox cbCCSID;
	protected JComboBox cbLockPart;
	/**
	 * A stored value of 0 is shown as empty text instead of the number 0.
	 */
	protected JIntegerField ifMaxRows;

	// statistics
	protected JPanel catalogStats;
	protected JPanel designStats;
	protected JIntegerField ifOBID;
	protected JIntegerField ifPSID;
	protected JIntegerField ifNactive;
	protected JTextField tfCreatedBy;
	protected JIntegerField ifSpace;
	protected JIntegerField ifPageSave;
	protected JIntegerField ifMaintenanceInterval;
	protected JIntegerField ifSpaceAllocInterval;
	protected JIntegerField ifCompRatio;
	protected JIntegerField ifPCTFragmentation;
	protected JTextPane taSpaceCalcs;
	protected JPanel spaceCalcs;
	
	/**
	 * Created with no text in initPartIndex. Its caption is set in initProperties, the same place
	 * where its combo is added to the panel.
	 */
	private JLabel partIndexLabel;

	// tables
	protected JPanel tables;
	/**
	 * Holds the TableProxyDB2 objects of the table space. It is cleared and refilled by
	 * initProperties, and a double-click on a row opens that table's dialog.
	 */
	protected DefaultListModel tablesListModel;
	protected JList tablesList;

	// use privileges
	private JPanel usePrivilegesPanel;
	/**
	 * Together with selectedUsersModel, splits the design's owners into two lists. Only the
	 * selected list is read back by setProperties.
	 */
	protected DefaultListModel allUsersModel;
	protected DefaultListModel selectedUsersModel;

	private JList allUsersList;
	private JList selectedUsersList;

	private JButton bnAddUser;
	private JButton bnRemoveUser;

	// partitions order
	protected JPanel partitionsOrder;
	
	/**
	 * The display order of this model becomes the partition numbering on save, but only when the
	 * type is PARTITIONED.
	 */
	protected DefaultListModel partitionsModel;
	protected JList partitionsList;
	protected JComboBox cbGrantOption;

	/**
	 * The comments and space-calculation tabs use the pane's preferred height minus 70 as their
	 * scroll height, measured after setHeight(650). initProperties must come last: it fills
	 * widgets built earlier, and through initSpaceCalcs it writes into taSpaceCalcs, which exists
	 * only once initSpaceCalcsView has run.
	 */
	public TableSpacePropertyDialogDB2(ApplicationView view, StorageDesign model, StorageObject storageProxy) {
		super(view, model, storageProxy);
		// The storage object must be a TableSpaceDB2; any other type throws ClassCastException
		// here.
		tableSpace = (TableSpaceDB2) storageProxy;

		setHeight(650);
		initCommentsView(getPane().getPreferredSize().height - 70);
		initSpaceCalcsView(getPane().getPreferredSize().height - 70);
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("TableSpacePropertyDialogDB2.TableSpaceProperties"); //$NON-NLS-1$
	}

	@Override
	protected void initGeneralView() {
		// Runs first because every row added below copies tfName's preferred size, so tfName must
		// already exist.
		super.initGeneralView();
		// Rows are added top to bottom. The vertical argument passed to the constraint helpers
		// rises by 30 per row, from 50 for the type row to 530 for MAXROWS, so inserting a row
		// means shifting every row after it.
		initType();
		initClustered();
		initDataBase();
		initStorageTemplate();
		initLobLogging();
		initDSSize();
		initSegSize();
		initPartIndex();
		initNumParts();
		initBufferPool();
		initLockSize();
		initLockMax();
		initClose();
		initCompress();
		initCCSID();
		initLockPart();
		initMaxRows();
		
		// The propagate button is only offered in editable dialogs.
		if (isEditable()) {
			initPropagatePropsButton();
		}
	}

	private void initType() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.Type")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		this.cbType = new JComboBox(TableSpaceDB2.getTypeValues());
		setBG(cbType);
		cbType.setPreferredSize(this.tfName.getPreferredSize());
		general.add(cbType);
		setLabelConstraints(label, 50);
		setObjectConstraints(cbType, 50);
		// A change of type can change whether MAXROWS and LOB logging apply, so both checks run
		// again.
		cbType.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				enableMaxRows();
				enableLog();
			}
		});
	}

	/**
	 * Enables MAXROWS unless the type is LOB or the selected database has type WORKFILE, comparing
	 * case-insensitively. For example, type SEGMENTED with a WORKFILE database disables the field,
	 * and type LOB with no database selected also disables it.
	 */
	protected void enableMaxRows() {
		Object type = this.cbType.getSelectedItem();
		Object db = this.cbDB.getSelectedItem();
		// When the type is not a String, only the database decides. If no DataBaseDB2 is selected
		// either, the field's enabled state is left unchanged.
		if ((type==null) || !(type instanceof String)) {
			if (db!=null && db instanceof DataBaseDB2) {
				DataBaseDB2 dbCasted = (DataBaseDB2)db;
				this.ifMaxRows.setEnabled(!dbCasted.getType().equalsIgnoreCase("WORKFILE")); //$NON-NLS-1$
			}
		} else {
			String typeCasted = (String)type;
			if (db!=null && db instanceof DataBaseDB2) {
				DataBaseDB2 dbCasted = (DataBaseDB2)db;
				this.ifMaxRows.setEnabled(!typeCasted.equalsIgnoreCase("LOB") && !dbCasted.getType().equalsIgnoreCase("WORKFILE")); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				this.ifMaxRows.setEnabled(!typeCasted.equalsIgnoreCase("LOB")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Enables the LOB-logging combo only when the type is LOB, compared case-insensitively. A null
	 * or non-String type leaves the combo's state as it was.
	 */
	protected void enableLog() {
		Object selectedObject = this.cbType.getSelectedItem();
		if (selectedObject==null || !(selectedObject instanceof String)) {
			return;
		}
		String item = (String) selectedObject;
		this.cbLobLogging.setEnabled(item.equalsIgnoreCase("LOB")); //$NON-NLS-1$
	}

	private void initClustered() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.Clustered")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		// YES_NO[0] counts as true throughout this class, both when loading booleans and when
		// saving them.
		this.cbClustered = new JComboBox(YES_NO);
		setBG(cbClustered);
		this.cbClustered.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbClustered);
		setLabelConstraints(label, 80);
		setObjectConstraints(this.cbClustered, 80);
	}

	private void initDataBase() {
		// This "..." button opens the selected database's own property dialog.
		JButton bnEdit = new JButton("..."); //$NON-NLS-1$
		bnEdit.setPreferredSize(new Dimension(30, 20));
		bnEdit.setToolTipText(Messages.getString("TableSpacePropertyDialogDB2.DataBaseProperties")); //$NON-NLS-1$
		bnEdit.setMargin(new Insets(0, 0, 5, 0));
		general.add(bnEdit);

		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.DataBase")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		this.cbDB = new JComboBox();
		setBG(this.cbDB);

		if (getStorageDesign() != null) {
			// Without a storage design the combo stays empty, and setProperties will then store a
			// null database.
			fillComboItems(getStorageDesign().getDataBaseSet().toArray(), this.cbDB);
		}
		// Made 40 pixels narrower than tfName so that the 30-pixel "..." button fits beside it on
		// the same row.
		this.cbDB.setPreferredSize(new Dimension(this.tfName.getPreferredSize().width - 40, 20));
		general.add(this.cbDB);

		setLabelConstraints(label, 110);
		setObjectConstraints(this.cbDB, getDialogWidth() - 15 - this.tfName.getPreferredSize().width, 110);
		setObjectConstraints(bnEdit, 110);

		bnEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object item = TableSpacePropertyDialogDB2.this.cbDB.getSelectedItem();
				if (item != null && item instanceof DataBaseDB2) {
					((DataBaseDB2) item).showPropertyDialog();
					// The database dialog may have changed the database's type, for example to or
					// from WORKFILE, so the enable checks run again afterwards.
					enableMaxRows();
					enableLog();
				}
			}
		});
		this.cbDB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				enableMaxRows();
				enableLog();
			}
		});
	}

	/**
	 * Same layout as the database row: a narrower combo with a "..." button that opens the
	 * selected template's property dialog.
	 */
	private void initStorageTemplate() {
		JButton bnEdit = new JButton("..."); //$NON-NLS-1$
		bnEdit.setPreferredSize(new Dimension(30, 20));
		bnEdit.setToolTipText(Messages.getString("TableSpacePropertyDialogDB2.StorageTemplateProperties")); //$NON-NLS-1$
		bnEdit.setMargin(new Insets(0, 0, 5, 0));
		general.add(bnEdit);
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.StorageTemplate")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		this.cbStorageTemplate = new JComboBox();
		setBG(this.cbStorageTemplate);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getStorageTemplateSet().toArray(), this.cbStorageTemplate);
		}
		this.cbStorageTemplate.setPreferredSize(new Dimension(this.tfName.getPreferredSize().width - 40, 20));
		general.add(this.cbStorageTemplate);
		setLabelConstraints(label, 140);
		setObjectConstraints(bnEdit, 140);
		setObjectConstraints(this.cbStorageTemplate, getDialogWidth() - 15 - this.tfName.getPreferredSize().width, 140);
		bnEdit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Object item = TableSpacePropertyDialogDB2.this.cbStorageTemplate.getSelectedItem();
				if (item != null && item instanceof StorageTemplateDB2) {
					((StorageTemplateDB2) item).showPropertyDialog();
				}
			}
		});
	}

	private void initLobLogging() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.LobLogging")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		this.cbLobLogging = new JComboBox(YES_NO);
		setBG(this.cbLobLogging);
		this.cbLobLogging.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbLobLogging);
		setLabelConstraints(label, 170);
		setObjectConstraints(this.cbLobLogging, 170);
		// Whether this combo is enabled is decided by enableLog, not here.
		this.cbLobLogging.setToolTipText(Messages.getString("TableSpacePropertyDialogDB2.LOGIsPermittedOnlyForLOBTablespaces")); //$NON-NLS-1$
	}

	private void initDSSize() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.DSSize")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		this.cbDSSize = new JComboBox(TableSpaceDB2.getDSSizeValues());
		setBG(this.cbDSSize);
		this.cbDSSize.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbDSSize);
		setLabelConstraints(label, 200);
		setObjectConstraints(this.cbDSSize, 200);
	}

	private void initSegSize() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.SegSize")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		this.cbSegSize = new JComboBox(TableSpaceDB2.getSegSizeValues());
		setBG(this.cbSegSize);
		this.cbSegSize.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbSegSize);
		setLabelConstraints(label, 230);
		setObjectConstraints(this.cbSegSize, 230);
	}

	private void initPartIndex() {
		// The label starts with no text; initProperties gives it its caption.
		this.partIndexLabel = new JLabel();
		general.add(this.partIndexLabel);
		this.cbPartIndex = new JComboBox();
		setBG(this.cbPartIndex);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getIndexProxySet().toArray(), this.cbPartIndex);
		}
		this.cbPartIndex.setPreferredSize(this.tfName.getPreferredSize());
		// Disabled from the start. Unlike the other rows, the combo is not added to the panel
		// here.
		this.cbPartIndex.setEnabled(false);
		setLabelConstraints(this.partIndexLabel, 260);
	}

	protected void initNumParts() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.NumParts")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		this.ifNumParts = new JIntegerField(0, 26);
		this.ifNumParts.setEnabled(false);
		general.add(this.ifNumParts);
		setLabelConstraints(label, 290);
		setObjectConstraints(this.ifNumParts, 290);
	}

	private void initBufferPool() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.BufferPool")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		this.cbBufferPool = new JComboBox();
		setBG(this.cbBufferPool);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getBufferPoolSet().toArray(), this.cbBufferPool);
		}
		this.cbBufferPool.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbBufferPool);
		setLabelConstraints(label, 320);
		setObjectConstraints(this.cbBufferPool, 320);
	}

	private void initLockSize() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.LockSize")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		this.cbLockSize = new JComboBox(TableSpaceDB2.getLockSizeValues());
		setBG(this.cbLockSize);
		this.cbLockSize.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbLockSize);
		setLabelConstraints(label, 350);
		setObjectConstraints(this.cbLockSize, 350);
	}

	private void initLockMax() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.LockMax")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		// Starts empty; initProperties later puts either SYSTEM or a number into it.
		this.tfLockMax = new JTextField("", 26); //$NON-NLS-1$
		general.add(this.tfLockMax);
		setLabelConstraints(label, 380);
		setObjectConstraints(this.tfLockMax, 380);
	}

	private void initClose() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.Close")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		this.cbClose = new JComboBox(YES_NO);
		setBG(this.cbClose);
		this.cbClose.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbClose);
		setLabelConstraints(label, 410);
		setObjectConstraints(this.cbClose, 410);
	}

	private void initCompress() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.Compress")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		this.cbCompress = new JComboBox(YES_NO);
		setBG(this.cbCompress);
		this.cbCompress.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbCompress);
		setLabelConstraints(label, 440);
		setObjectConstraints(this.cbCompress, 440);
	}

	private void initCCSID() {
		// The caption is the literal CCSID rather than a message key.
		JLabel label = new JLabel("CCSID"); //$NON-NLS-1$
		general.add(label);
		this.cbCCSID = new JComboBox(TableSpaceDB2.getCCSIDValues());
		setBG(this.cbCCSID);
		this.cbCCSID.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbCCSID);
		setLabelConstraints(label, 470);
		setObjectConstraints(this.cbCCSID, 470);
	}

	private void initLockPart() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.LockPart")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		this.cbLockPart = new JComboBox(YES_NO);
		setBG(this.cbLockPart);
		this.cbLockPart.setPreferredSize(this.tfName.getPreferredSize());
		general.add(this.cbLockPart);
		setLabelConstraints(label, 500);
		setObjectConstraints(this.cbLockPart, 500);
	}

	private void initMaxRows() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.MaxRows")); //$NON-NLS-1$ $NON-NLS-2$
		general.add(label);
		this.ifMaxRows = new JIntegerField(0, 26);
		general.add(this.ifMaxRows);
		setLabelConstraints(label, 530);
		setObjectConstraints(this.ifMaxRows, 530);
		// The tooltip explains why the field may be disabled. The enabling itself is done by
		// enableMaxRows.
		this.ifMaxRows.setToolTipText(Messages.getString("TableSpacePropertyDialogDB2.MAXROWSNnotPermitted")); //$NON-NLS-1$
	}

	/**
	 * Loads every model value into the widgets. It requires initGeneralView and addTabs to have
	 * built all the fields, lists and combos used below.
	 */
	@Override
	public void initProperties() {
		initCaption(this.tableSpace.getName());
		this.tfName.setText(this.tableSpace.getName());
		this.cbType.setSelectedItem(this.tableSpace.getType());
		this.cbClustered.setSelectedItem(translateYesNoForDisplay(this.tableSpace.getClustered()));
		this.partIndexLabel.setText(Messages.getString("TableSpacePropertyDialogDB2.PartitionIndex")); //$NON-NLS-1$
		// Adds the partition-index combo to the panel at row 260, the same row as its label.
		general.add(this.cbPartIndex);
		setObjectConstraints(this.cbPartIndex, 260);
		selectObject(this.cbDB, this.tableSpace.getDataBase());
		selectObject(this.cbStorageTemplate, this.tableSpace.getStorageTemplate());
		// Booleans are shown as YES_NO[0] for true and YES_NO[1] for false.
		this.cbLobLogging.setSelectedItem(this.tableSpace.isLobLogging() ? YES_NO[0] : YES_NO[1]);
		this.cbDSSize.setSelectedItem(this.tableSpace.getDsSize());
		this.cbSegSize.setSelectedItem(this.tableSpace.getSegSize());
		this.cbPartIndex.setSelectedItem(this.tableSpace.getPartIndex());
		this.ifNumParts.setValue(this.tableSpace.getNumParts());
		selectObject(this.cbBufferPool, this.tableSpace.getBufferPool());
		this.cbLockSize.setSelectedItem(this.tableSpace.getLockSize());
		String lockMax;
		// A lock maximum of -1 is shown as SYSTEM, and any other value as its decimal text. For
		// example, 1000 is shown as "1000".
		if (this.tableSpace.getLockMax() == -1) {
			lockMax = "SYSTEM"; //$NON-NLS-1$
		} else {
			lockMax = String.valueOf(this.tableSpace.getLockMax());
		}
		this.tfLockMax.setText(lockMax);
		this.cbClose.setSelectedItem(this.tableSpace.isClose() ? YES_NO[0] : YES_NO[1]);
		this.cbCompress.setSelectedItem(this.tableSpace.isCompress() ? YES_NO[0] : YES_NO[1]);
		this.cbCCSID.setSelectedItem(this.tableSpace.getCcsid());
		this.cbLockPart.setSelectedItem(this.tableSpace.isLockPart() ? YES_NO[0] : YES_NO[1]);
		// A MAXROWS value of 0 leaves the field blank instead of showing 0.
		if (this.tableSpace.getMaxRows() != 0) {
			this.ifMaxRows.setValue(this.tableSpace.getMaxRows());
		} else {
			this.ifMaxRows.setText(""); //$NON-NLS-1$
		}
		this.ifOBID.setValue(this.tableSpace.getObid());
		this.ifPSID.setValue(this.tableSpace.getPsid());
		this.ifNactive.setValue(this.tableSpace.getNactive());
		this.tfCreatedBy.setText(this.tableSpace.getCreatedBy());
		this.ifSpace.setValue(this.tableSpace.getSpace());
		this.ifPageSave.setValue(this.tableSpace.getPageSave());
		this.ifMaintenanceInterval.setValue(this.tableSpace.getMaintenanceInterval());
		this.ifSpaceAllocInterval.setValue(this.tableSpace.getSpaceAllocationInterval());
		this.ifCompRatio.setValue(this.tableSpace.getCompressionRatio());
		this.ifPCTFragmentation.setValue(this.tableSpace.getFragmentationPCT());
		// Every owner except the [Implicit] one goes into exactly one list. The table space stores
		// user names, so membership is tested by the owner's name.
		Owner owners[] = (Owner[]) getStorageDesign().getOwnerSet().toArray();
		for (int i = 0; i < owners.length; i++) {
			Owner owner = owners[i];
			if (owner.getName().equalsIgnoreCase("[Implicit]")) { //$NON-NLS-1$
				continue;
			}
			if (this.tableSpace.getUserSet().contains(owner.getName())) {
				selectedUsersModel.addElement(owners[i]);
			} else {
				allUsersModel.addElement(owners[i]);
			}
		}
		this.cbGrantOption.setSelectedItem(translateYesNoForDisplay(this.tableSpace.getGrantOption()));
		// Cleared first so the table list shows only the table space's current tables.
		this.tablesListModel.clear();
		Object[] tables = this.tableSpace.getTables().toArray();
		for (int i = 0; i < tables.length; i++) {
			TableProxyDB2 tableSpaceProxy = (TableProxyDB2) tables[i];
			tablesListModel.addElement(tableSpaceProxy);
		}
		
		partitionsModel.clear();

		// Entries that are not PartitionDB2 fail the cast and are skipped silently, so the
		// partition list shows only real partitions.
		Iterator it = this.tableSpace.getTSPartitions().iterator();
		while (it.hasNext()) {
			try {
				PartitionDB2 part = (PartitionDB2) it.next();
				partitionsModel.addElement(part);
			} catch (ClassCastException cce) {
			}
		}

		// The stored comment is inserted at offset 0 of the comments editor.
		getCommentsList().insert(this.tableSpace.getComment(), 0);

		// Rebuilds the space report from the model as it now stands.
		initSpaceCalcs();
		// The type can only be changed while the table space has no partition index.
		this.cbType.setEnabled(tableSpace.getPartIndex() == null);
		// Both enable checks run again here because the listeners fired during the setSelectedItem
		// calls above, before the type and the database had both been loaded.
		enableMaxRows();
		enableLog();
		// A null instance is shown read-only. These calls come after the enable checks, so the
		// disabling always wins over them.
		if (this.tableSpace.isNullInstance()) {
			this.tfName.setEditable(false);
			this.cbDB.setEnabled(false);
			this.cbStorageTemplate.setEnabled(false);
			this.cbLobLogging.setEnabled(false);
			this.cbDSSize.setEnabled(false);
			this.cbSegSize.setEnabled(false);
			this.cbPartIndex.setEnabled(false);
			this.ifNumParts.setEditable(false);
			this.cbBufferPool.setEnabled(false);
			this.cbLockSize.setEnabled(false);
			this.tfLockMax.setEditable(false);
			this.cbClose.setEnabled(false);
			this.cbCompress.setEnabled(false);
			this.cbCCSID.setEnabled(false);
			this.cbLockPart.setEnabled(false);
			this.ifMaxRows.setEditable(false);
			this.ifOBID.setEditable(false);
			this.ifPSID.setEditable(false);
			this.ifNactive.setEditable(false);
			this.tfCreatedBy.setEditable(false);
			this.ifSpace.setEditable(false);
			this.ifPageSave.setEditable(false);
			this.ifMaintenanceInterval.setEditable(false);
			this.ifSpaceAllocInterval.setEditable(false);
			this.ifCompRatio.setEditable(false);
			getCommentsList().setEditable(false);
		}
	}

	/**
	 * Does nothing for a missing table space or a null instance, so read-only dialogs never write
	 * to the model.
	 */
	@Override
	protected void setProperties() {
		if (tableSpace != null && !tableSpace.isNullInstance()) {
			tableSpace.setName(this.tfName.getText());
			tableSpace.setType((String) cbType.getSelectedItem());
			String clustered = (String) this.cbClustered.getSelectedItem();
			clustered = translateYesNoForStorage(clustered);
			this.tableSpace.setClustered(clustered);
			Object item = this.cbDB.getSelectedItem();
			// Any selection that is not a DataBaseDB2, including an empty combo, stores a null
			// database. The template and buffer-pool blocks below follow the same rule.
			if (item instanceof DataBaseDB2) {
				this.tableSpace.setDataBase((DataBaseDB2) item);
			} else {
				this.tableSpace.setDataBase(null);
			}
			item = this.cbStorageTemplate.getSelectedItem();
			if (item instanceof StorageTemplateDB2) {
				this.tableSpace.setStorageTemplate((StorageTemplateDB2) item);
			} else {
				this.tableSpace.setStorageTemplate(null);
			}
			// String.valueOf turns a null selection into "null", which does not match YES_NO[0],
			// so an empty combo saves false.
			boolean lobLog = String.valueOf(this.cbLobLogging.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
			this.tableSpace.setLobLogging(lobLog);
			this.tableSpace.setDsSize((String) this.cbDSSize.getSelectedItem());
			this.tableSpace.setSegSize((String) this.cbSegSize.getSelectedItem());
			// The partition count is saved only while no partition index exists, which mirrors the
			// rule that keeps the type combo disabled when one does.
			if (this.tableSpace.getPartIndex() == null) {
				this.tableSpace.setNumParts(this.ifNumParts.getIntValue());
			}
			item = this.cbBufferPool.getSelectedItem();
			if (item instanceof BufferPoolDB2) {
				this.tableSpace.setBufferPool((BufferPoolDB2) item);
			} else {
				this.tableSpace.setBufferPool(null);
			}
			this.tableSpace.setLockSize((String) this.cbLockSize.getSelectedItem());
			int lockMax;
			// SYSTEM in any letter case saves -1, digits are parsed, and anything else saves 0.
			// For example, "system" gives -1, "250" gives 250 and "abc" gives 0.
			if ("SYSTEM".equalsIgnoreCase(this.tfLockMax.getText())) { //$NON-NLS-1$
				lockMax = -1;
			} else {
				try {
					lockMax = Integer.parseInt(this.tfLockMax.getText());
				} catch (NumberFormatException nfe) {
					lockMax = 0;
				}
			}
			this.tableSpace.setLockMax(lockMax);
			boolean close = String.valueOf(this.cbClose.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
			this.tableSpace.setClose(close);
			boolean compress = String.valueOf(this.cbCompress.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
			this.tableSpace.setCompress(compress);
			this.tableSpace.setCcsid((String) this.cbCCSID.getSelectedItem());
			boolean lockPart = String.valueOf(this.cbLockPart.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
			this.tableSpace.setLockPart(lockPart);
			this.tableSpace.setMaxRows(this.ifMaxRows.getIntValue());
			this.tableSpace.setObid(this.ifOBID.getIntValue());
			this.tableSpace.setPsid(this.ifPSID.getIntValue());
			this.tableSpace.setNactive(this.ifNactive.getIntValue());
			this.tableSpace.setCreatedBy(this.tfCreatedBy.getText());
			this.tableSpace.setSpace(this.ifSpace.getIntValue());
			this.tableSpace.setPageSave(this.ifPageSave.getIntValue());
			this.tableSpace.setMaintenanceInterval(this.ifMaintenanceInterval.getIntValue());
			this.tableSpace.setSpaceAllocationInterval(this.ifSpaceAllocInterval.getIntValue());
			this.tableSpace.setCompressionRatio(this.ifCompRatio.getIntValue());
			this.tableSpace.setFragmentationPCT(this.ifPCTFragmentation.getIntValue());
			// The user set is rebuilt from the Selected list: clear() runs first, then setUsers is
			// called once for each Owner's name.
			Object[] users = selectedUsersModel.toArray();
			this.tableSpace.clear();
			for (int i = 0; i < users.length; i++) {
				Object user = users[i];
				if (user instanceof Owner) {
					this.tableSpace.setUsers(((Owner) user).getName());
				}
			}
			String grantOption = (String) this.cbGrantOption.getSelectedItem();
			grantOption = translateYesNoForStorage(grantOption);
			this.tableSpace.setGrantOption(grantOption);
			
			// Partition order is written back only for the PARTITIONED type; for other types any
			// reordering done in the list is not saved.
			String tsType = (String) cbType.getSelectedItem();
			if ("PARTITIONED".equalsIgnoreCase(tsType)) { //$NON-NLS-1$
				// The size is read once before the loop, because the list shrinks as element 0 is
				// removed on each pass.
				int listSize = this.tableSpace.getTSPartitions().size();
				for (int i = 0; i < listSize; i++) {
					this.tableSpace.getTSPartitions().justRemove(tableSpace.getTSPartitions().getElement(0));
				}
				PartitionDB2 partition;
				Object[] partitions = partitionsModel.toArray();
				// Partitions are renumbered from their list position, starting at 1. For example,
				// a list shown as P3, P1, P2 gives P3 number 1, P1 number 2 and P2 number 3. Each
				// one is re-attached to the table space as a listener and parented to the
				// partition list before being added back.
				for (int i = 0; i < partitions.length; i++) {
					if (partitionsModel.get(i) instanceof PartitionDB2) {
						partition = (PartitionDB2) this.partitionsModel.get(i);
						partition.addObjectListener(this.tableSpace);
						partition.setPartNumber(i + 1);
						partition.setParent(tableSpace.getTSPartitions());
						this.tableSpace.getTSPartitions().add(partition);
					}
				}
			}

			this.tableSpace.setComment(getCommentsList().getText());
			// Run after all the setters, so the report reflects the values just saved, such as a
			// newly chosen storage template.
			initSpaceCalcs();
		}
	}

	@Override
	protected void addTabs() {
		// The tabs are added in this order. The comments and space-calculation tabs are added
		// later, by the constructor.
		initCatalogStatsView();
		initDesignStatsView();
		initUsePrivilegesView();
		initTablesView();
		initPartitionsOrderView();
	}

	private void initPartitionsOrderView() {
		this.partitionsOrder = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TableSpacePropertyDialogDB2.PartitionsOrder"), this.partitionsOrder);
		initPartitionsOrder();
	}

	/**
	 * The properties button is always present, while the move buttons appear only in editable
	 * dialogs, so read-only dialogs can still open partition dialogs.
	 */
	private void initPartitionsOrder() {
		JPanel panel = new JPanel(new GridLayout(1, 2));
		JToolBar tb;
		panel.setPreferredSize(new Dimension(325, 35));
		GUIConfiguration config = GUIConfiguration.getInstance();
		JButton bnEdit = new JButton(config.getIcon("PROPERTIES_ICON", 16));
		bnEdit.setToolTipText(Messages.getString("TableSpacePropertyDialogDB2.Properties")); //$NON-NLS-1$
		bnEdit.addActionListener(new PartitionPropertiesAction());
		tb = new JToolBar(SwingConstants.HORIZONTAL);
		tb.setFloatable(false);
		tb.add(bnEdit);
		if (isEditable()) {
			JButton bnMoveUp = new JButton(config.getIcon("MOVE_UP_ICON", 16));
			bnMoveUp.setToolTipText(Messages.getString("TableSpacePropertyDialogDB2.MoveUp"));
			bnMoveUp.addActionListener(new MoveUpAction());
			JButton bnMoveDown = new JButton(config.getIcon("MOVE_DOWN_ICON", 16));
			bnMoveDown.setToolTipText(Messages.getString("TableSpacePropertyDialogDB2.MoveDown"));
			bnMoveDown.addActionListener(new MoveDownAction());
			tb.addSeparator();
			tb.add(bnMoveUp);
			tb.add(bnMoveDown);
		}
		panel.add(tb);
		this.partitionsOrder.add(panel, SpringLayout.NORTH);
		// The model is created here, so addTabs must run before initProperties fills the model or
		// setProperties reads it.
		partitionsModel = new DefaultListModel();
		partitionsList = new JList(partitionsModel);
		JScrollPane sp = new JScrollPane(partitionsList);
		sp.setPreferredSize(new Dimension(400, 510));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		this.partitionsOrder.add(sp);
		setObjectConstraints(getPartitionsOrderLayout(), sp, 6, 40);
	}

	protected SpringLayout getPartitionsOrderLayout() {
		return (SpringLayout) this.partitionsOrder.getLayout();
	}

	protected void initUsePrivilegesView() {
		this.usePrivilegesPanel = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TableSpacePropertyDialogDB2.UsePrivileges"), this.usePrivilegesPanel); //$NON-NLS-1$
		initUsePrivileges();
	}

	protected void initUsePrivileges() {
		initToUsers();
		initGrantOption();
	}

	private void initToUsers() {
		initAllUsersList();
		initSelectedUsersList();
		initUserButtons();
	}

	private void initAllUsersList() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.AllUsers")); //$NON-NLS-1$ $NON-NLS-2$
		this.usePrivilegesPanel.add(label);
		allUsersModel = new DefaultListModel();
		allUsersList = new JList(allUsersModel);
		// The Add button follows the selection in the All list.
		allUsersList.getSelectionModel().addListSelectionListener(new AllUserListSelectionHandler());
		JScrollPane sp = new JScrollPane(allUsersList);
		sp.setPreferredSize(new Dimension(144, 480));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		this.usePrivilegesPanel.add(sp);
		setLabelConstraints(getUsePrivilegesLayout(), label, 12, 14);
		setObjectConstraints(getUsePrivilegesLayout(), sp, 10, 32);
	}

	private void initSelectedUsersList() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.SelectedUsers")); //$NON-NLS-1$ $NON-NLS-2$
		this.usePrivilegesPanel.add(label);
		selectedUsersModel = new DefaultListModel();
		selectedUsersList = new JList(selectedUsersModel);
		selectedUsersList.getSelectionModel().addListSelectionListener(new SelectedUserListSelectionHandler());
		JScrollPane sp = new JScrollPane(selectedUsersList);
		sp.setPreferredSize(new Dimension(145, 480));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		this.usePrivilegesPanel.add(sp);
		setLabelConstraints(getUsePrivilegesLayout(), label, 292, 14);
		setObjectConstraints(getUsePrivilegesLayout(), sp, 290, 32);
	}

	private void initUserButtons() {
		this.bnAddUser = new JButton(Messages.getString("TableSpacePropertyDialogDB2.Add")); //$NON-NLS-1$ $NON-NLS-2$
		// Add and Remove both start disabled; the selection handlers enable them only in editable
		// dialogs.
		this.bnAddUser.addActionListener(new AddColumnsActionListener());
		this.bnAddUser.setEnabled(false);
		this.usePrivilegesPanel.add(this.bnAddUser);
		// The buttons sit at x 175, between the All list at x 10 and the Selected list at x 290.
		setObjectConstraints(getUsePrivilegesLayout(), this.bnAddUser, 175, 215);
		this.bnRemoveUser = new JButton(Messages.getString("TableSpacePropertyDialogDB2.Remove")); //$NON-NLS-1$ $NON-NLS-2$
		this.bnRemoveUser.setEnabled(false);
		this.bnRemoveUser.addActionListener(new RemoveColumnsActionListener());
		this.usePrivilegesPanel.add(this.bnRemoveUser);
		setObjectConstraints(getUsePrivilegesLayout(), this.bnRemoveUser, 175, 245);
		equalizeButtonSizes(this.bnAddUser, this.bnRemoveUser);
	}

	protected SpringLayout getUsePrivilegesLayout() {
		return (SpringLayout) this.usePrivilegesPanel.getLayout();
	}

	private void initGrantOption() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.GrantOption")); //$NON-NLS-1$ $NON-NLS-2$
		this.usePrivilegesPanel.add(label);
		this.cbGrantOption = new JComboBox(YES_NO);
		setBG(this.cbGrantOption);
		this.cbGrantOption.setPreferredSize(this.tfName.getPreferredSize());
		this.usePrivilegesPanel.add(this.cbGrantOption);
		// Placed on row 530, below the two 480-pixel-high lists that start at y 32.
		setLabelConstraints(getUsePrivilegesLayout(), label, 530);
		setObjectConstraints(getUsePrivilegesLayout(), this.cbGrantOption, 530);
	}

	private void initTablesView() {
		this.tables = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TableSpacePropertyDialogDB2.Tables"), tables); //$NON-NLS-1$ 
		initTables();
	}

	private void initTables() {
		this.tablesListModel = new DefaultListModel();
		this.tablesList = new JList(this.tablesListModel);
		this.tablesList.addMouseListener(new TablesListMouseListener());
		JScrollPane sp = new JScrollPane(this.tablesList);
		sp.setPreferredSize(new Dimension(395, 540));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		this.tables.add(sp);
		setObjectConstraints(getTSLayout(), sp, 10, 12);
	}

	protected SpringLayout getTSLayout() {
		return (SpringLayout) this.tables.getLayout();
	}

	protected void initCatalogStatsView() {
		catalogStats = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TableSpacePropertyDialogDB2.CatalogStats"), catalogStats); //$NON-NLS-1$
		initCatalogStats();
	}

	protected void initDesignStatsView() {
		designStats = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TableSpacePropertyDialogDB2.DesignStats"), designStats); //$NON-NLS-1$
		initDesignStats();
	}

	/**
	 * The argument sets the scroll pane's preferred height, even though it is named width.
	 */
	protected void initSpaceCalcsView(int width) {
		spaceCalcs = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TableSpacePropertyDialogDB2.SpaceCalcs"), spaceCalcs); //$NON-NLS-1$
		taSpaceCalcs = new JTextPane();
		SimpleAttributeSet attrib = new SimpleAttributeSet();
		StyleConstants.setAlignment(attrib, StyleConstants.ALIGN_LEFT);
		taSpaceCalcs.setParagraphAttributes(attrib, true);
		JScrollPane sp = new JScrollPane(taSpaceCalcs);
		sp.setPreferredSize(new Dimension(395, width));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		spaceCalcs.add(sp);
		setObjectConstraints(getSpaceCalcsLayout(), sp, 10, 12);
		// Read-only, because the report is regenerated from the model by initSpaceCalcs.
		taSpaceCalcs.setEditable(false);
	}

	protected SpringLayout getSpaceCalcsLayout() {
		return (SpringLayout) spaceCalcs.getLayout();
	}

	private void initCatalogStats() {
		initOBID();
		initPSID();
		initNactive();
		initCreatedBy();
		initSpace();
		initPageSave();
	}

	private void initDesignStats() {
		initMaintenanceInterval();
		initSpaceAllocInterval();
		initCompRatio();
		initPctFragmentation();
	}

	protected SpringLayout getCatalogStatsLayout() {
		return (SpringLayout) catalogStats.getLayout();
	}

	protected SpringLayout getDesignStatsLayout() {
		return (SpringLayout) designStats.getLayout();
	}

	private void initOBID() {
		JLabel label = new JLabel("OBID"); //$NON-NLS-1$
		catalogStats.add(label);
		this.ifOBID = new JIntegerField(0, 26);
		catalogStats.add(this.ifOBID);
		setLabelConstraints(getCatalogStatsLayout(), label, 20);
		setObjectConstraints(getCatalogStatsLayout(), this.ifOBID, 20);
	}

	private void initPSID() {
		JLabel label = new JLabel("PSID"); //$NON-NLS-1$
		catalogStats.add(label);
		this.ifPSID = new JIntegerField(0, 26);
		catalogStats.add(this.ifPSID);
		setLabelConstraints(getCatalogStatsLayout(), label, 50);
		setObjectConstraints(getCatalogStatsLayout(), this.ifPSID, 50);
	}

	private void initNactive() {
		JLabel label = new JLabel("NACTIVE"); //$NON-NLS-1$
		catalogStats.add(label);
		this.ifNactive = new JIntegerField(0, 26);
		catalogStats.add(this.ifNactive);
		setLabelConstraints(getCatalogStatsLayout(), label, 80);
		setObjectConstraints(getCatalogStatsLayout(), this.ifNactive, 80);
	}

	private void initCreatedBy() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.CreatedBy")); //$NON-NLS-1$ $NON-NLS-2$
		catalogStats.add(label);
		this.tfCreatedBy = new JTextField("", 26); //$NON-NLS-1$
		catalogStats.add(this.tfCreatedBy);
		setLabelConstraints(getCatalogStatsLayout(), label, 110);
		setObjectConstraints(getCatalogStatsLayout(), this.tfCreatedBy, 110);
	}

	private void initSpace() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.Space")); //$NON-NLS-1$ $NON-NLS-2$
		catalogStats.add(label);
		this.ifSpace = new JIntegerField(0, 26);
		catalogStats.add(this.ifSpace);
		setLabelConstraints(getCatalogStatsLayout(), label, 140);
		setObjectConstraints(getCatalogStatsLayout(), this.ifSpace, 140);
	}

	private void initPageSave() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.PageSave")); //$NON-NLS-1$ $NON-NLS-2$
		catalogStats.add(label);
		this.ifPageSave = new JIntegerField(0, 26);
		catalogStats.add(this.ifPageSave);
		setLabelConstraints(getCatalogStatsLayout(), label, 170);
		setObjectConstraints(getCatalogStatsLayout(), this.ifPageSave, 170);
	}

	private void initMaintenanceInterval() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.MaintInterval")); //$NON-NLS-1$ $NON-NLS-2$
		designStats.add(label);
		this.ifMaintenanceInterval = new JIntegerField(0, 26);
		designStats.add(this.ifMaintenanceInterval);
		setLabelConstraints(getDesignStatsLayout(), label, 20);
		setObjectConstraints(getDesignStatsLayout(), this.ifMaintenanceInterval, 20);
	}

	private void initSpaceAllocInterval() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.SpaceAllocInterval")); //$NON-NLS-1$ $NON-NLS-2$
		designStats.add(label);
		this.ifSpaceAllocInterval = new JIntegerField(0, 26);
		designStats.add(this.ifSpaceAllocInterval);
		setLabelConstraints(getDesignStatsLayout(), label, 50);
		setObjectConstraints(getDesignStatsLayout(), this.ifSpaceAllocInterval, 50);
	}

	private void initCompRatio() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.CompRatio")); //$NON-NLS-1$ $NON-NLS-2$
		designStats.add(label);
		this.ifCompRatio = new JIntegerField(0, 26);
		designStats.add(this.ifCompRatio);
		setLabelConstraints(getDesignStatsLayout(), label, 80);
		setObjectConstraints(getDesignStatsLayout(), this.ifCompRatio, 80);
	}

	private void initPctFragmentation() {
		JLabel label = new JLabel(Messages.getString("TableSpacePropertyDialogDB2.FragmentationForSimpleTablespaces")); //$NON-NLS-1$
		designStats.add(label);
		setLabelConstraints(getDesignStatsLayout(), label, 110);
		ifPCTFragmentation = new JIntegerField(0, 3);
		setBG(ifPCTFragmentation);
		designStats.add(ifPCTFragmentation);
		// Positioned with explicit SpringLayout constraints at x 260 and y 110, instead of through
		// setObjectConstraints like the other rows.
		SpringLayout.Constraints constraints = getDesignStatsLayout().getConstraints(ifPCTFragmentation);
		constraints.setX(Spring.constant(260));
		constraints.setY(Spring.constant(110));
	}

	/**
	 * Appends one space, pads with spaces to at least 30 characters, then adds a tab. For example,
	 * a 15-character caption becomes 16 characters, is padded to 30, and then gets the tab. A
	 * caption of 29 characters or more gets only the single space before the tab.
	 */
	private String formatText(String text) {
		StringBuffer buffer = new StringBuffer(text);
		buffer.append(' ');
		while (buffer.length() < 30) {
			buffer.append(' ');
		}
		buffer.append("\t"); //$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Right-aligns the number in 15 columns. For example, 1234 becomes 11 spaces followed by
	 * "1234". Even the longest int text, "-2147483648" with 11 characters, still gets 4 leading
	 * spaces.
	 */
	private String formatInt(int number) {
		StringBuffer buffer = new StringBuffer();
		String intStr = Integer.toString(number);
		for (int i = 0; i < 15 - intStr.length(); i++) {
			buffer.append(' ');
		}
		buffer.append(intStr);
		return buffer.toString();
	}

	/**
	 * Writes a plain-text report with the proposed quantities, the template's current quantities,
	 * per-table page estimates and any remarks. For a null instance it shows empty text.
	 */
	protected void initSpaceCalcs() {
		if (tableSpace != null && !tableSpace.isNullInstance()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(formatText(Messages.getString("TableSpacePropertyDialogDB2.ProposedPRIQTY"))) //$NON-NLS-1$
					.append(formatInt(tableSpace.getProposedPRIQTY())).append("\n"); //$NON-NLS-1$
			buffer.append(formatText(Messages.getString("TableSpacePropertyDialogDB2.ProposedSECQTY"))) //$NON-NLS-1$
					.append(formatInt(tableSpace.getProposedSECQTY())).append("\n"); //$NON-NLS-1$
			// The current PRIQTY and SECQTY lines appear only when a storage template is assigned.
			if (tableSpace.getStorageTemplate() != null) {
				buffer.append(formatText(Messages.getString("TableSpacePropertyDialogDB2.CurrentPRIQTY"))) //$NON-NLS-1$
						.append(formatInt(tableSpace.getStorageTemplate().getSgPriqty())).append("\n"); //$NON-NLS-1$
				buffer.append(formatText(Messages.getString("TableSpacePropertyDialogDB2.CurrentSECQTY"))) //$NON-NLS-1$
						.append(formatInt(tableSpace.getStorageTemplate().getSgSeqty())).append("\n\n"); //$NON-NLS-1$
			}
			Object[] tables = tableSpace.getTables().toArray();
			buffer.append(Messages.getString("TableSpacePropertyDialogDB2.EstimatedSpaceUsedForTables")); //$NON-NLS-1$
			// Each table gets a heading with its name, followed by its initial and maximum used
			// pages.
			for (int i = 0; i < tables.length; i++) {
				buffer.append("\t\t" + Messages.getString("TableSpacePropertyDialogDB2.Table")) //$NON-NLS-1$ $NON-NLS-2$
						.append(((TableProxyDB2) tables[i]).getName()).append("\n\n"); //$NON-NLS-1$
				buffer.append(formatText(Messages.getString("TableSpacePropertyDialogDB2.InitialPagesUsed"))) //$NON-NLS-1$
						.append(formatInt(((TableProxyDB2) tables[i]).getInitialNumberUsedPages())).append("\n"); //$NON-NLS-1$
				buffer.append(formatText(Messages.getString("TableSpacePropertyDialogDB2.MaxPagesUsed"))) //$NON-NLS-1$
						.append(formatInt(((TableProxyDB2) tables[i]).getMaxNumberUsedPages())).append("\n\n"); //$NON-NLS-1$
			}
			String remarks = tableSpace.getProposedQTYRemarks();
			// The remarks section is added only when the remarks text is non-empty.
			if (!remarks.equals("")) { //$NON-NLS-1$
				buffer.append(Messages.getString("TableSpacePropertyDialogDB2.RemarksOnProposedPRIQTYAndSECQTY")) //$NON-NLS-1$
						.append(remarks);
			}
			taSpaceCalcs.setText(buffer.toString());
		} else {
			taSpaceCalcs.setText(""); //$NON-NLS-1$
		}
	}

	private void initPropagatePropsButton() {
		JButton propagateProps = new JButton(Messages.getString("TableSpacePropertyDialogDB2.PropagateProperties"));
		propagateProps.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
		propagateProps.addActionListener(new ActionListener() {

					@SuppressWarnings({ "unchecked", "rawtypes" })
					@Override
					public void actionPerformed(ActionEvent e) {
						// The targets are every table space in the design except this one, so the
						// dialog never copies properties onto their own source.
						List propagateTo = new ArrayList();
						propagateTo.addAll(getStorageDesign().getTableSpaceSet().getElementsList());
						propagateTo.remove(tableSpace);
						new PropertiesPropagationDialog(getAppView(), tableSpace, propagateTo).showDialog();
					}
				});
		general.add(propagateProps);
		setObjectConstraints(propagateProps, 10, 570);
	}
	
	/**
	 * On a double-click, opens the property dialog of the selected table. A click with nothing
	 * selected does nothing.
	 */
	private class TablesListMouseListener extends MouseAdapter {

		/**
		 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				TableProxyDB2 proxy = (TableProxyDB2) tablesList.getSelectedValue();
				if (proxy != null) {
					new TablePropertyDialogDB2(tableSpace.getDesign().getAppView(), getStorageDesign(), proxy).show();
				}
			}
		}

	}

	/**
	 * Enables Remove only in an editable dialog and only when something is selected. It ignores
	 * events while the selection is still changing.
	 */
	private class SelectedUserListSelectionHandler implements ListSelectionListener {

		/**
		 * @see javax.swing.event.ListSelectionListener#valueChanged(ListSelectionEvent)
		 */
		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable()) {
				if (e.getValueIsAdjusting() == false) {
					if (selectedUsersList.getSelectedIndex() == -1) {
						bnRemoveUser.setEnabled(false);
					} else {
						bnRemoveUser.setEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * Mirror of the Selected-list handler: it drives the Add button from the All list's selection.
	 */
	private class AllUserListSelectionHandler implements ListSelectionListener {

		/**
		 * @see javax.swing.event.ListSelectionListener#valueChanged(ListSelectionEvent)
		 */
		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable()) {
				if (e.getValueIsAdjusting() == false) {
					if (allUsersList.getSelectedIndex() == -1) {
						bnAddUser.setEnabled(false);
					} else {
						bnAddUser.setEnabled(true);
					}
				}
			}
		}
	}

	/**
	 * Moves the selected owners from the Selected list back to the All list.
	 */
	private class RemoveColumnsActionListener implements ActionListener {

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if (!selectedUsersModel.isEmpty()) {
				Object[] selObj = selectedUsersList.getSelectedValues();
				for (int i = 0; i < selObj.length; i++) {
					Object onj2Remove = selObj[i];
					// An owner already present in the All list is neither added again nor removed
					// from the Selected list, so it is never duplicated.
					if (!allUsersModel.contains(onj2Remove)) {
						allUsersModel.addElement(onj2Remove);
						selectedUsersModel.removeElement(onj2Remove);
					}
				}
			}
		}
	}

	/**
	 * Moves the selected owners from the All list to the Selected list, skipping any owner already
	 * there.
	 */
	private class AddColumnsActionListener implements ActionListener {

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if (!allUsersModel.isEmpty()) {
				Object[] selObj = allUsersList.getSelectedValues();
				for (int i = 0; i < selObj.length; i++) {
					Object onj2Add = selObj[i];
					if (!selectedUsersModel.contains(onj2Add)) {
						selectedUsersModel.addElement(onj2Add);
						allUsersModel.removeElement(onj2Add);
					}
				}
			}
		}
	}

	/**
	 * Moves each selected partition one place down by swapping it with its lower neighbour.
	 */
	private class MoveDownAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			Object obj;
			int[] indexes = partitionsList.getSelectedIndices();
			// Runs from the last selected index to the first, so adjacent selected rows move as a
			// block. For example, with rows 1 and 2 selected, row 2 swaps with 3 first, then row 1
			// swaps with 2. A selected last row stays where it is.
			for (int i = indexes.length - 1; i >= 0; i--) {
				if (indexes[i] != -1 && (partitionsModel.size() - 1 > indexes[i])) {
					obj = (PartitionDB2) partitionsModel.get(indexes[i]);
					Object obj1 = (PartitionDB2) partitionsModel.get(indexes[i] + 1);
					partitionsModel.setElementAt(obj, indexes[i] + 1);
					partitionsModel.setElementAt(obj1, indexes[i]);
				}
			}
			// The selection is cleared because the stored indexes no longer point at the moved
			// items; the user has to reselect before moving again.
			partitionsList.clearSelection();
			partitionsList.updateUI();
		}
	}

	private class MoveUpAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			Object obj;
			int[] indexes = partitionsList.getSelectedIndices();
			// Runs from the first selected index upward, so adjacent selected rows move as a
			// block. For example, rows 1 and 2 become rows 0 and 1, and a selected row 0 stays
			// where it is.
			for (int i = 0; i < indexes.length; i++) {
				if (indexes[i] != -1 && indexes[i] > 0) {
					obj = (PartitionDB2) partitionsModel.get(indexes[i]);
					Object obj1 = (PartitionDB2) partitionsModel.get(indexes[i] - 1);
					partitionsModel.setElementAt(obj, indexes[i] - 1);
					partitionsModel.setElementAt(obj1, indexes[i]);
				}
			}
			partitionsList.clearSelection();
			partitionsList.updateUI();
		}
	}

	private class PartitionPropertiesAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			PartitionDB2 partition = (PartitionDB2) partitionsList.getSelectedValue();
			// Opens nothing when no partition is selected, or when that partition's dialog is
			// already open, so a second dialog is never stacked on the first.
			if (partition != null && !partition.isDialogVisible()) {
				new TSPartitionPropertyDialogDB2(getAppView(), getStorageDesign(), partition).show();
			}
		}
	}
}
