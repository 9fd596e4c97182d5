package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation.FKMemento;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog{
	private static final String FOREIGN_KEY_TAB_NAME = Messages.getString("TablePropertiesDialogEx.ForeignKeys");
	private Table table;
	private JComboBox cbBaseOnStructuredType;
	private JPanel pnForeignKeys;
	private List<Column>columnsList;
	private JTable tbColumns;
	private JTable coTable;
	private JButton bnCOPaste;
	private int counter=0;
	private List<FKMemento> fkList;
	private JRadioButton rbDomain;
	private JRadioButton rbLogical;
	private JRadioButton rbDistinct;
	private JRadioButton rbStructured;
	private JRadioButton rbCollection;
	private JComboBox cbDatatype;
	private JTextField ifDTSize;
	private JIntegerField ifDTPrecision;
	private JIntegerField ifDTScale;
	private JPanel pnDType;
	private JPanel pnRef;
	private Column selectedColumn=null;
	private JCheckBox chbMandatory;
	private ActionListener cbDatatypeActionListener;
	private JCheckBox chbUsePreferredList;
	private LogicalDatatype selLogicalDatatype=null;
	private boolean initialUseDomainPreferredList=true;
	private boolean initialUseLogicalTypePreferredList=true;
	private List<Domain>additionalPreferredDomains=new ArrayList<Domain>();
	private List<LogicalDatatype>additionalPreferredLogicalTypes=new ArrayList<LogicalDatatype>();
	private JCheckBox chbReference;
	private JComboBox cbUnits;
	private Table oldTable;
	private JTable tbColumnsSecurity;
	private JButton btnFKProperties;
	private JButton btnFKRemove;

	private List<FKMemento>fkListForCreate=new ArrayList<FKMemento>();
	private List<FKMemento>fkListForRemove=new ArrayList<FKMemento>();
	private JTable tbForeignKeys;

	private Set<FKMemento> dirtyMementos = new HashSet<FKMemento>();

	private ButtonGroup datatypeGroup;

	/**
	 * Counted once when the dialog is created. A count of zero keeps the matching radio button
	 * disabled.
	 */
	private int distinctTypesCount=getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().size();
	private int  structuredTypesCount=getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().size();
	private int  collectionTypesCount=getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().size();

	
	private String storedColumnDefaultDatatype = getAppView().getSettings().getColumnDefaultDatatype().trim();

	
	private Object domainDefaultDataType=null;
	private Object logicalDefaultDataType=null;

	List<Column>alteredColumnList=new ArrayList<Column>();

	/**
	 * Foreign key element columns get every datatype control and the mandatory box disabled. A
	 * chosen structured base type disables only the datatype controls.
	 */
	private void disableFKColumnOptions(Column column) {
		if (!isEditable())
			return;
		boolean inFKChanged = column.isFKElement() ? false : true;
		int isStructuredSelected = cbBaseOnStructuredType.getSelectedItem()==null?0:1;

		rbDomain.setEnabled(inFKChanged&&isStructuredSelected==0);
		rbLogical.setEnabled(inFKChanged&&isStructuredSelected==0);
		if (inFKChanged && (structuredTypesCount) > 0) {
			rbStructured.setEnabled(inFKChanged&&isStructuredSelected==0);
		} else {
			rbStructured.setEnabled(false);
		}
		if (inFKChanged && (distinctTypesCount) > 0) {
			rbDistinct.setEnabled(inFKChanged&&isStructuredSelected==0);
		} else {
			rbDistinct.setEnabled(false);
		}
		if (inFKChanged && (collectionTypesCount) > 0) {
			rbCollection.setEnabled(inFKChanged&&isStructuredSelected==0);
		} else {
			rbCollection.setEnabled(false);
		}
		cbDatatype.setEnabled(inFKChanged&&isStructuredSelected==0);
		ifDTSize.setEnabled(inFKChanged&&isStructuredSelected==0);
		cbUnits.setEnabled(inFKChanged&&isStructuredSelected==0);
		ifDTPrecision.setEnabled(inFKChanged&&isStructuredSelected==0);
		ifDTScale.setEnabled(inFKChanged&&isStructuredSelected==0);
		chbMandatory.setEnabled(inFKChanged);
	}

	/**
	 * Rebuilds the datatype combo and the extra panel for whichever datatype radio button is
	 * selected.
	 */
	private void updateDTComboBox(){
		cbDatatype.removeAllItems();
		pnDType.removeAll();
		pnDType.updateUI();
		if (rbDomain.isSelected()){
			Domain domainToSelect=null;
			if (selectedColumn != null) 
				domainToSelect = selectedColumn.getDomain();
			if (domainToSelect == null)
				domainToSelect = getDesignObject().getDesign().getDomainSet().getDefaultDomain();
			// The checkbox is seeded from settings only the first time this mode is shown. After
			// that the user's choice stands and is written back below.
			if (initialUseDomainPreferredList){
				chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredDomains());
				initialUseDomainPreferredList = false;
			}
			if (chbUsePreferredList.isSelected()){
				List preferredDomains = new ArrayList();
				List current = getCurrentPreferredDomains();
				preferredDomains.addAll(current);
				if (current.size() > 0){
					// After this loop, the column's domain is in additionalPreferredDomains only
					// when no preferred domain has the same object ID, compared
					// case-insensitively. This keeps the current domain selectable.
					for (Iterator iter = current.iterator(); iter.hasNext();) {
						Domain next = (Domain) iter.next();
						if(domainToSelect != null){
							if (next.getObjectID().equalsIgnoreCase(domainToSelect.getObjectID())){
								if (additionalPreferredDomains.contains(domainToSelect))
									additionalPreferredDomains.remove(domainToSelect);
								break;
							}else if (!additionalPreferredDomains.contains(domainToSelect)){
								additionalPreferredDomains.add(domainToSelect);
							}
						}
					}
				}else if (!additionalPreferredDomains.contains(domainToSelect)){
					additionalPreferredDomains.add(domainToSelect);
				}
				preferredDomains.addAll(additionalPreferredDomains);
				Iterator addDom = preferredDomains.iterator();
				while (addDom.hasNext()) {
					Object object = (Object) addDom.next();
					cbDatatype.addItem(object);
					// The default is the first listed domain, replaced by any entry whose text is
					// "unknown". Once set, the field persists across refills.
					if(domainDefaultDataType==null)
						domainDefaultDataType=object;
					if(object.toString().equalsIgnoreCase("unknown"))
						domainDefaultDataType=object;
				}
				cbDatatype.setSelectedItem(domainToSelect);
				// The choice is stored in the application settings for later dialogs.
				getAppView().getSettings().setUsePreferredDomains(true);
			}else{
				Iterator addDom = getDesignObject().getDesign().getDomainSet().iterator();
				while (addDom.hasNext()) {
					Object object = (Object) addDom.next();
					cbDatatype.addItem(object);
					if(object.toString().equalsIgnoreCase("unknown"))
						domainDefaultDataType=object;
				}
				cbDatatype.setSelectedItem(domainToSelect);
				getAppView().getSettings().setUsePreferredDomains(false);
			}
		} else if (rbLogical.isSelected()){  
			String size="";
			String precision="";
			String scale="";
			String units="";
			try{
				// The listener is detached while the combo is refilled, so the added items do not
				// trigger it. The finally block reattaches it even if filling fails.
				cbDatatype.removeActionListener(cbDatatypeActionListener);
				selLogicalDatatype = null;
				if (selectedColumn != null) {
					selLogicalDatatype = selectedColumn.getLogicalDatatype();
					size = selectedColumn.getDataTypeParameter("size");
					precision = selectedColumn.getDataTypeParameter("precision");
					scale = selectedColumn.getDataTypeParameter("scale");
					// size may carry its unit after a space
					String[] sizeUnits = size.split(" ");
					// Only a value with exactly one space is split; "20 CHAR" gives size 20 and
					// unit CHAR. Any other shape stays whole in size.
					if (sizeUnits.length==2){
						size=sizeUnits[0];
						units=sizeUnits[1];
					}
				}
				if (initialUseLogicalTypePreferredList){
					chbUsePreferredList.setSelected(getAppView().getSettings().isUsePreferredLogicalTypes());
					initialUseLogicalTypePreferredList = false;
				}
				if (chbUsePreferredList.isSelected()){
					List preferredLogicalDatatypes = new ArrayList();
					List current = getCurrentPreferredLogicalDatatypes();
					preferredLogicalDatatypes.addAll(current);
					if (current.size() > 0){
						for (Iterator iter = current.iterator(); iter.hasNext();) {
							LogicalDatatype next = (LogicalDatatype) iter.next();
							if (selLogicalDatatype != null){
								if (next.getObjectID().equalsIgnoreCase(selLogicalDatatype.getObjectID())){
									if (additionalPreferredLogicalTypes.contains(selLogicalDatatype))
										additionalPreferredLogicalTypes.remove(selLogicalDatatype);
									break;
								}else if (!additionalPreferredLogicalTypes.contains(selLogicalDatatype)){
									additionalPreferredLogicalTypes.add(selLogicalDatatype);
								}
							}
						}
					}else if (!additionalPreferredLogicalTypes.contains(selLogicalDatatype)){
						additionalPreferredLogicalTypes.add(selLogicalDatatype);
					}
					preferredLogicalDatatypes.addAll(additionalPreferredLogicalTypes);
					Iterator addLogical = preferredLogicalDatatypes.iterator();
					while (addLogical.hasNext()) {
						Object object = (Object) addLogical.next();
						cbDatatype.addItem(object);
						if(logicalDefaultDataType==null)
							logicalDefaultDataType=object;
						if(object.toString().equalsIgnoreCase("unknown"))
							logicalDefaultDataType=object;
					}
					getAppView().getSettings().setUsePreferredLogicalTypes(true);
				}else{
					Iterator addLogical = getDesignObject().getDesign().getLogicalDatatypeSet().iterator();
					while (addLogical.hasNext()) {
						Object object = (Object) addLogical.next();
						cbDatatype.addItem(object);
						if(object.toString().equalsIgnoreCase("unknown"))
							logicalDefaultDataType=object;
					}
					getAppView().getSettings().setUsePreferredLogicalTypes(false);
				}
			}finally{
				cbDatatype.addActionListener(cbDatatypeActionListener);
				// The selection is set after the listener is back, so the listener sees the
				// column's logical type.
				cbDatatype.setSelectedItem(selLogicalDatatype);
				if (ifDTSize.isEnabled())
					try {
						ifDTSize.setText((size==null|| size=="")?null:size);
					} catch (Exception e) {
					}
				if (ifDTPrecision.isEnabled())
					try {
						// Integer.parseInt(null) throws NumberFormatException, so an empty or
						// non-numeric value leaves the field unchanged.
						ifDTPrecision.setValue(Integer.parseInt((precision==null||precision=="")?null:precision));
					} catch (Exception e) {
					}
				if (ifDTScale.isEnabled())
					try {
						ifDTScale.setValue(Integer.parseInt((scale==null||scale=="")?null:scale));
					} catch (Exception e) {
					}
				if (cbUnits.isEnabled())
					cbUnits.setSelectedItem(units);
			}
		} else if (rbDistinct.isSelected()){ 
			Iterator addDistinct = getDesignObject().getDesign().getDataTypesDesign().getDistinctTypeSet().iterator();
			while (addDistinct.hasNext()) {
				Object object = (Object) addDistinct.next();
				cbDatatype.addItem(object);
			}
		} else if (rbStructured.isSelected()){ 
			Iterator addStructured = getDesignObject().getDesign().getDataTypesDesign().getStructuredTypeSet().iterator();
			while (addStructured.hasNext()) {
				Object object = (Object) addStructured.next();
				cbDatatype.addItem(object);
			}
			// Only structured types show the reference panel, and it starts unchecked.
			pnDType.add(pnRef);
			chbReference.setSelected(false);
		} else if (rbCollection.isSelected()){ 
			Iterator addStructured = getDesignObject().getDesign().getDataTypesDesign().getCollectionTypeSet().iterator();
			while (addStructured.hasNext()) {
				Object object = (Object) addStructured.next();
				cbDatatype.addItem(object);
			}
		}
		cbDatatype.updateUI();
	}
	private void deleteColumn(JTable collTable) {
		deleteTableRow(coTable, columnsList);
		tbColumns.clearSelection();
		tbColumns.updateUI();
		coTable.clearSelection();
		coTable.updateUI();
		selectedColumn = null;
		enableColumnOptions(columnsList.size() > 0 && coTable.getSelectedRow() > 0, 2);
		initSelectedFKOptions();

	}
	private void showColumnPropertiesDialog(){
		int selectedRow = coTable.getSelectedRow();
		if (selectedRow == -1) return;
		setPreviousSelectedColumn();
		// The selected row can lie past columnsList, so it is checked before indexing.
		if ( columnsList.size() <= 0 || selectedRow >= columnsList.size() ) return; 
		Column baseColumn = (Column)columnsList.get(selectedRow);
		// Only one properties dialog is opened per column.
		if (baseColumn.isDialogVisible()) return;
		baseColumn.showModal = true;
		ColumnPropertiesDialogEx cpe = new ColumnPropertiesDialogEx(this,getAppView(),baseColumn,chbUsePreferredList.isSelected());
		cpe.initProperties(baseColumn);
		cpe.show();
		if (selectedColumn!=null)
			initSelectedColumnOptions(selectedColumn, false);
	}

	/**
	 * Shift inserts before the selected row, Ctrl after it, and otherwise the column is appended.
	 * With 5 columns and row 2 selected, Shift inserts at 2 and Ctrl at 3. Ctrl on row 4 appends.
	 */
	private void addColumn(ActionEvent e){
		boolean shiftPressed = false;
		boolean ctrlPressed = false;
		if (e != null){
			shiftPressed = (e.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK;
			ctrlPressed = (e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK;
		}
		int selectedRow = coTable.getSelectedRow();
		int initialSize = columnsList.size();
		Column tColumn = new Column(table.getDesignPart());
		tColumn.setObjectID(new GUID().toString());
		tColumn.setName(generateColumnName());
		tColumn.setDesign(table.getDesign());
		tColumn.setContainer(table);
		tColumn.setDesignObjectSet(table.getColumnSet());
		int rowToSelect = initialSize;
		if (selectedRow > -1){
			if (shiftPressed){
				if (initialSize == 0) columnsList.add(tColumn);
				else{ 
					columnsList.add(selectedRow, tColumn);
					rowToSelect = selectedRow;
				}
			}
			else if (ctrlPressed){
				if (initialSize == 0 || initialSize - 1 == selectedRow) columnsList.add(tColumn);
				else{
					columnsList.add(selectedRow + 1, tColumn);
					rowToSelect = selectedRow + 1;
				}
			}
			else columnsList.add(tColumn);
		}else columnsList.add(tColumn);

		tbColumns.updateUI();
		tbColumnsSecurity.updateUI();
		coTable.updateUI();
		tbColumns.changeSelection(rowToSelect, 1, false, false);
		tbColumnsSecurity.changeSelection(rowToSelect, 1, false, false);
		coTable.changeSelection(rowToSelect, 1, false, false);

		initSelectedColumnOptions(tColumn, true);

		// The radio button whose text matches the stored default, ignoring case, is selected. The
		// combo is filled before setDefaultDatatype, because filling computes the defaults it
		// applies.
		Enumeration radioButtons = datatypeGroup.getElements();
		while (radioButtons.hasMoreElements()) {
			JRadioButton jRadioButton = (JRadioButton) radioButtons.nextElement();
			if (jRadioButton.getText().trim().equalsIgnoreCase(storedColumnDefaultDatatype)){
				jRadioButton.setSelected(true);
				updateDTComboBox();
				setDefaultDatatype();
			}
		}
		enableColumnOptions(true, 1);
		// Columns added or pasted here are tracked in alteredColumnList.
		alteredColumnList.add(tColumn);
	}
	private void setDefaultDatatype() {
		if (rbDomain.isSelected()) {
			cbDatatype.setSelectedItem(domainDefaultDataType);
		}else if (rbLogical.isSelected()) {
			cbDatatype.setSelectedItem(logicalDefaultDataType);
		}
	}
	/**
	 * The shared clipboard is cleared first, so a copy replaces earlier content. Rows outside
	 * columnsList are ignored.
	 */
	private void coCopyColumns(){
		getAppView().clearCopiedObjects();
		int[] selectedRows=coTable.getSelectedRows();  
		for (int i = 0; i < selectedRows.length;i++) {
			int selectedRow = selectedRows[i];
			Column copiedColumn=null;
			if (selectedRow >-1 && selectedRow<columnsList.size()){
				copiedColumn = columnsList.get(selectedRow);
				getAppView().addCopiedObject(copiedColumn);
			}
		}
		bnCOPaste.setEnabled(getAppView().getCopiedObjects().size() > 0);
	}
	private void coPasteColumns(){
		List copiedObjects=getAppView().getCopiedObjects();
		// Copied objects that are not columns are skipped.
		for (Object object : copiedObjects) {
			if(object instanceof Column){
				Column sourceObject=(Column)object;
				Column copiedObject=new Column(table.getDesignPart());
				copiedObject.setName(generatePastedColumnName(sourceObject.getName()));
				String name = copiedObject.getName();
				copiedObject.setDesign(table.getDesign());
				copiedObject.setContainer(table);
				copiedObject.setDesignObjectSet(table.getColumnSet());
				// The generated name is kept aside and reapplied after copy, so the pasted column
				// keeps a unique name.
				sourceObject.copy(copiedObject);
				copiedObject.setName(name);
				columnsList.add(copiedObject);
				alteredColumnList.add(copiedObject);
			}
		}
		if (copiedObjects.size() > 0){
			coTable.updateUI();
			tbColumns.updateUI();			
			tbColumns.changeSelection(columnsList.size() - 1, 1, false, false);
			coTable.changeSelection(columnsList.size() - 1, 1, false, false);
		}
	}
	/**
	 * With 3 columns this gives "Column_4". If that name is taken, the counter keeps rising:
	 * "Column_5" and so on. Clashes are checked ignoring case.
	 */
	protected String generateColumnName() {
		String columnName = "Column"; 
		int c = 0;
		if (columnsList.size() == 0) columnName += "_" + ++counter;
		else{
			counter = columnsList.size() + 1;
			columnName += "_" + counter;
		}
		while (columnExists(columnName)) {
			columnName = "Column_" + ++counter; 
		}
		return columnName;
	}
	/**
	 * The suffix starts at the number of columns whose names contain baseName. This match is
	 * case-sensitive. With "ID" and "ID_1" present, the first try is "ID_2".
	 */
	protected String generatePastedColumnName(String baseName) {
		String columnName = baseName; 
		if (!columnExists(columnName)){
			return columnName;
		}
		int i = 0;
		for (Column d:columnsList){
			if (d.getName().indexOf(baseName) >= 0) i++; 
		}
		columnName = baseName+ "_" + i; 
		while (columnExists(columnName)) {
			i++;
			columnName = baseName + "_" + i; 
		}
		return columnName;
	}
	private boolean columnExists(String columnName){
		for (int i = 0; i < columnsList.size(); i++) {
			Column column = columnsList.get(i);
			if(columnName.equalsIgnoreCase(column.getName())) return true;
		}
		return false;
	}
	protected JPanel getForeignKeysPanel() {
		// Built once; fkList starts empty only on this first call.
		if (pnForeignKeys == null) {
			pnForeignKeys = createPage(FOREIGN_KEY_TAB_NAME);
			fkList = new ArrayList<FKMemento>();

			JPanel pnContents = new JPanel(new BorderLayout());
			pnContents.add(createFKContentsPanel(), BorderLayout.CENTER);
			// The toolbar attaches a selection listener to tbForeignKeys, so it is built after the
			// contents panel.
			pnContents.add(createFKToolbarPanel(), BorderLayout.NORTH);
			pnForeignKeys.add(pnContents);
		}
		return pnForeignKeys;
	}
	
	private JPanel createFKToolbarPanel() {
		JPanel pnToolbar = new JPanel(new GridLayout(1, 2));
		pnToolbar.setPreferredSize(new Dimension(325, 35));
		GUIConfiguration gc = GUIConfiguration.getInstance();
		btnFKProperties = new JButton(gc.getIcon("EDIT_ICON", getPreferredIconSize()));
		btnFKProperties.setToolTipText(BTN_PROPERTIES);
		btnFKProperties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Pending edits on the selected key are saved before its dialog opens.
				saveSelectedFKProperties();
				showFKPropertiesDialog();
			}
		});
		btnFKProperties.setEnabled(false);

		if (isEditable()){
			tbForeignKeys.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					changeFKButtonsStatus();
				}
			});
		}
		JButton btnAdd = new JButton(gc.getIcon("ADD_ICON", getPreferredIconSize()));
		btnAdd.setToolTipText(BTN_ADD);
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addFKColumn(e);
			}
		});
		btnFKRemove = new JButton(gc.getIcon("REMOVE_ICON", getPreferredIconSize()));
		btnFKRemove.setToolTipText(BTN_REMOVE);
		btnFKRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeFKColumn();
			}
		});
		btnFKRemove.setEnabled(false);

		JToolBar tbToolBar = new JToolBar(JToolBar.HORIZONTAL);
		tbToolBar.setFloatable(false);
		tbToolBar.add(btnFKProperties);
		// Add and remove appear only when the dialog is editable. Properties is always shown.
		if (isEditable()){
			tbToolBar.addSeparator();
			tbToolBar.add(btnAdd);
			tbToolBar.add(btnFKRemove);
		}
		pnToolbar.add(tbToolBar);

		return pnToolbar;
	}
	private void addFKColumn(ActionEvent event) {
		// Commits any open cell edit before the list of keys changes underneath the table.
		stopCellEditing(tbForeignKeys);
		FKIndexAssociation fk=new FKIndexAssociation(table);
		String fkName=FKUtilities.generateFKName(oldTable, null, fkList);
		fk.setName(fkName);
		FKMemento fkMemento = fk.getFKMemento(null);
		fkList.add(fkMemento);
		fkListForCreate.add(fkMemento);
		tbForeignKeys.updateUI();
		tbForeignKeys.changeSelection(fkList.size() - 1, 1, false, false);
		tbForeignKeys.requestFocus();
		dirtyMementos.add(fkMemento);
	}
	private void removeFKColumn() {     
		// Needs a selected row. The memento is fetched before its row is dropped so that the same
		// object is used for the create, remove and dirty bookkeeping.
		FKMemento fkMemento = ((FKMemento) fkList.get(tbForeignKeys.getSelectedRow()));
		// A foreign key created in this session only leaves the create list; one that already
		// existed goes on the remove list instead.
		if(!fkListForCreate.remove(fkMemento))
			fkListForRemove.add(fkMemento);
		fkList.remove(tbForeignKeys.getSelectedRow());
		dirtyMementos.remove(fkMemento);
		Object selectedValue = null;
		tbForeignKeys.clearSelection();
		tbForeignKeys.updateUI();
		setFKPropertiesEnabled(false);
	}
}
