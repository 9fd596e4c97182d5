/*
 * Builds a properties dialog for an SQL-access-to-analytic-workspace design object and edits a
 * working copy of it, not the object itself. initProperties loads the original, copies it with
 * makeCopy, and fills the general fields, the dimension list and the measure list from the copy.
 * The form values go back into the copy in two places: the SQL button, which then shows statements
 * built from the unsaved state, and setProperties, which also writes the dynamic properties to the
 * original and copies the edited copy onto it with makeCopyTo. The dimension and measure pages
 * create the lists that initProperties fills, so they must be built before it runs.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW;
import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW.SQLDimension;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.design.multidimensional.Slice.MeasureWrapper;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

/**
 * Each edit is made on sqlAccessToAW; origin changes only in setProperties. The two table models
 * read the selected lists held here directly, so adding or removing items only needs a table
 * refresh.
 */
public class SQLAccessToAWPropertiesDialogEx  extends MultidimensionalObjectPropertiesDialog {
	/**
	 * Working copy made by makeCopy in initProperties; the form and the SQL preview read from and
	 * write to this object.
	 */
	private SQLAccessToAW sqlAccessToAW;
	/**
	 * The object passed to the dialog; it gets verifyDefinitions before copying and receives the
	 * edits through makeCopyTo.
	 */
	private SQLAccessToAW  origin;
	private JTextField tfObjTypeName;
	private JTextField tfTableTypeName;
	private JTextField tfAWName;
	/**
	 * When not null, the measure list holds MeasureWrapper items and the measures table has three
	 * columns; when null, it holds plain Measure items and the table has one column.
	 */
	private Slice slice;
	private JCheckBox chGenerateGIDs;
	private JCheckBox chUseObjectTypes;
	private JCheckBox chUseModel;
	/**
	 * Used to find measures only when slice is null.
	 */
	private Cube cube;
	private JButton btnSQL;
	private JCheckBox chUseRowtoCell;
	private JButton btnAddSL;
	private JButton btnRemoveSL;
	private JTable dimsTable;
	/**
	 * Filled by initProperties and changed in place by the add and remove buttons; setProperties
	 * copies it into the copy's dimension definitions.
	 */
	private List selectedDimensions;
	private List allDimensions;
	private JTable sTable;
	private JButton btnProperties;
	private JButton btnAdd;
	private JButton btnRemove;
	/**
	 * Holds MeasureWrapper or Measure objects, depending on slice; in both cases it is copied into
	 * the matching collection of the copy.
	 */
	private List selectedMeasureWrappers;
	private List allMeasureWrappers;
	private JPanel pnDimensions;
	private JPanel pnMeasures;
	

	/**
	 * initGeneral runs after the superclass constructor returns, so the general-page fields exist
	 * only from that point on.
	 */
	public SQLAccessToAWPropertiesDialogEx(ApplicationView appView, DesignObject obj) {
		super(appView, obj);
		initGeneral();
		
	}
	
	/**
	 * Adds the general-page rows one label–control pair at a time. Each control is disabled when
	 * the dialog is not editable.
	 */
	private void initGeneral() {
		JLabel lab1 = new JLabel(Messages.getString("SQLAccessToAWPropertiesDialogEx.AWName")); //$NON-NLS-1$
		lab1.setPreferredSize(getDefaultSize());
		tfAWName = new JTextField(""); //$NON-NLS-1$
		tfAWName.setPreferredSize(getDefaultSize());
		tfAWName.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(lab1, tfAWName));
		
		JLabel lab2 = new JLabel(Messages.getString("SQLAccessToAWPropertiesDialogEx.IncludeGIDs")); //$NON-NLS-1$
		lab2.setPreferredSize(getDefaultSize());
		chGenerateGIDs = new JCheckBox();
		chGenerateGIDs.setPreferredSize(getDefaultSize());
		chGenerateGIDs.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(lab2, chGenerateGIDs));
		
		JLabel lab3 = new JLabel(Messages.getString("SQLAccessToAWPropertiesDialogEx.UseObjectTypes")); //$NON-NLS-1$
		lab3.setPreferredSize(getDefaultSize());
		chUseObjectTypes = new JCheckBox();
		chUseObjectTypes.setPreferredSize(getDefaultSize());
		chUseObjectTypes.setEnabled(isEditable());
		addRowToGeneralPanel(createRow(lab3, chUseObjectTypes));
		
		JLabel lab4 = new JLabel(Messages.getString("SQLAccessToAWPropertiesDialogEx.ObjectTypeName")); //$NON-NLS-1$
		lab4.setPreferredSize(getDefaultSize());
		tfObjTypeName = new JTextField(""); //$NON-NLS-1$
		tfObjTypeName.setPreferredSize(getDefaultSize());
		// The two type-name fields are not set from isEditable here; their enabled state follows
		// the object-types checkbox (see enableControls).
		addRowToGeneralPanel(createRow(lab4, tfObjTypeName));
		
		JLabel lab5 = new JLabel(Messages.getString("SQLAccessToAWPropertiesDialogEx.TableTypeName")); //$NON-NLS-1$
		lab5.setPreferredSize(getDefaultSize());
		tfTableTypeName = new JTextField(""); //$NON-NLS-1$
		tfTableTypeName.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lab5, tfTableTypeName));
		
		JLabel lab7 = new JLabel(Messages.getString("SQLAccessToAWPropertiesDialogEx.UseModelClause")); //$NON-NLS-1$
		lab7.setPreferredSize(getDefaultSize());
		chUseModel = new JCheckBox();
		// This checkbox is always disabled and only shows the loaded value; setProperties never
		// reads it back.
		chUseModel.setEnabled(false);
		chUseModel.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lab7, chUseModel));
		
		JLabel lab8 = new JLabel(Messages.getString("SQLAccessToAWPropertiesDialogEx.IncludeRowToCell")); //$NON-NLS-1$
		lab8.setPreferredSize(getDefaultSize());
		chUseRowtoCell = new JCheckBox();
		// This checkbox is always disabled as well, but setProperties writes its value back, so
		// the loaded flag is kept unchanged.
		chUseRowtoCell.setEnabled(false);
		chUseRowtoCell.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lab8, chUseRowtoCell));
		
		// The checkbox was just created and is unselected, so both type-name fields start disabled
		// until initProperties calls enableControls.
		tfObjTypeName.setEnabled(chUseObjectTypes.isSelected());
		tfTableTypeName.setEnabled(chUseObjectTypes.isSelected());
		
		// Ticking object types enables the type-name fields and can fill in default names.
		chUseObjectTypes.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				enableControls();				
			}
		});
		JLabel lab6 = new JLabel(Messages.getString("SQLAccessToAWPropertiesDialogEx.SQLStatements")); //$NON-NLS-1$
		lab6.setPreferredSize(getDefaultSize());
		btnSQL = new JButton(Messages.getString("SQLAccessToAWPropertiesDialogEx.SQL")); //$NON-NLS-1$
		btnSQL.setPreferredSize(getDefaultSize());
		btnSQL.setHorizontalAlignment(JButton.CENTER);		
		addRowToGeneralPanel(createRow(lab6, btnSQL));
		
		// Writes the current form into the working copy and verifies it, then opens the SQL
		// preview on that copy, so the preview shows unsaved edits and origin is left as it was.
		// Dynamic properties are not copied here.
		btnSQL.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				sqlAccessToAW.setName(tfName.getText());
				sqlAccessToAW.setComment(taComments.getText());
				sqlAccessToAW.setNotes(taNotes.getText());				
				sqlAccessToAW.setDescription(taDescription.getText());
				
				sqlAccessToAW.setGenerateGIDs(chGenerateGIDs.isSelected());
				sqlAccessToAW.setUseObjectType(chUseObjectTypes.isSelected());
				sqlAccessToAW.setObjectADTName(tfObjTypeName.getText());
				sqlAccessToAW.setTableADTName(tfTableTypeName.getText());	
				
				sqlAccessToAW.getSqlDimensionDefinitions().clear();
				sqlAccessToAW.getSqlDimensionDefinitions().addAll(selectedDimensions);
				
				sqlAccessToAW.setAWName(tfAWName.getText());
				sqlAccessToAW.setUseRowToCellColumn(chUseRowtoCell.isSelected());
				
				// The same list goes into either the wrapper collection or the plain measure
				// collection, matching the element type chosen by slice.
				if (slice != null) {
					sqlAccessToAW.getMeasureWrappers().clear();
					sqlAccessToAW.getMeasureWrappers().addAll(selectedMeasureWrappers);
				}	
				else {
					sqlAccessToAW.getMeasures().clear(); 
					sqlAccessToAW.getMeasures().addAll(selectedMeasureWrappers);
				}
				sqlAccessToAW.verifyDefinitions();
				// The third argument is true when the dialog is read-only.
				SQLStatementsDialog dialog = new SQLStatementsDialog(
						getAppView(), sqlAccessToAW, !isEditable());
				dialog.show();
			}
		});
	}
	
	

	/**
	 * enable controls depending on editing mode
	 */
	private void enableControls() {
		// In read-only mode nothing changes, so the fields keep the disabled state set in
		// initGeneral. Blank names are filled only after trimming; for example, with the name
		// "SALES", the fields become "SALES_row" and "SALES_table". Text that is already there is
		// kept.
		if (this.isEditable()) {
			tfObjTypeName.setEnabled(chUseObjectTypes.isSelected());
			tfTableTypeName.setEnabled(chUseObjectTypes.isSelected());
			if (chUseObjectTypes.isSelected()) {
				if ("".equals(tfObjTypeName.getText().trim())) { //$NON-NLS-1$
					tfObjTypeName.setText(tfName.getText()+"_row"); //$NON-NLS-1$
				}
				if ("".equals(tfTableTypeName.getText().trim())) { //$NON-NLS-1$
					tfTableTypeName.setText(tfName.getText()+"_table"); //$NON-NLS-1$
				}
			}			
		}
	}


	@Override
	public String getCaption() {
		return Messages.getString("SQLAccessToAWPropertiesDialogEx.SQLAccessOracleAW"); //$NON-NLS-1$
	}

	@Override
	protected String getHelpIndex() {
		// Key used to look up the help topic for this dialog.
		return "SQL_ACCESS_TO_ORACLE_AW_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}

	/**
	 * Does nothing unless obj is an SQLAccessToAW. Needs initGeneral and both page getters to have
	 * run first, because it uses the fields, lists and sTable they create.
	 */
	@Override
	public void initProperties(DesignObject obj) {
		if (obj instanceof SQLAccessToAW) {
			origin = (SQLAccessToAW) obj;
			// Definitions are verified on the original before copying, so the copy starts from the
			// verified state.
			origin.verifyDefinitions();
			slice = origin.getSlice();
			cube = origin.getCube();
			sqlAccessToAW = origin.makeCopy();
			
			initDefaults(false);
			taDescription.setText(sqlAccessToAW.getDescription());
			tfAWName.setText(sqlAccessToAW.getAWName());
			chGenerateGIDs.setSelected(sqlAccessToAW.isGenerateGIDs());
			chUseObjectTypes.setSelected(sqlAccessToAW.isUseObjectType());
			tfObjTypeName.setText(sqlAccessToAW.getObjectADTName());
			tfTableTypeName.setText(sqlAccessToAW.getTableADTName());
			
			chUseModel.setSelected(sqlAccessToAW.isUseModelClause());
			chUseRowtoCell.setSelected(sqlAccessToAW.isUseRowToCellColumn());
			
			// The lists are added to, not replaced, and the table models read them directly, so no
			// model reload is needed.
			selectedDimensions.addAll(sqlAccessToAW.getSqlDimensionDefinitions());
			allDimensions.addAll(sqlAccessToAW.getAllSQLDimensions());
			
			if (slice != null) {
				selectedMeasureWrappers.addAll(sqlAccessToAW.getMeasureWrappers());
				allMeasureWrappers.addAll(sqlAccessToAW.getAllMeasureWrappers());					
			}
			else {
				selectedMeasureWrappers.addAll(sqlAccessToAW.getMeasures());
				allMeasureWrappers.addAll(sqlAccessToAW.getAllMeasures());								
			}
			((AbstractTableModel) sTable.getModel()).fireTableStructureChanged();
			enableControls();
			// The dynamic properties table is rebuilt from the original object, not from the copy.
			dynamicPropertiesList.clear();
			Iterator it = origin.getPropertyNames();
			while(it.hasNext()) {
				String prop = (String) it.next();
				String value = origin.getProperty(prop);
				DynamicProperty dynProp = new DynamicProperty(prop, value);
				dynamicPropertiesList.add(dynProp);
			}
			dynamicPropertiesTable.updateUI();			
		}
	}
	
	/**
	 * Sets the order of the pages in the navigation tree. The dimension and measure getters are
	 * called here, which is when their lists are created.
	 */
	@Override
	protected void initTree(DefaultMutableTreeNode rootGeneral) {
		addToTree(rootGeneral, getGeneralPanel());
		addToTree(rootGeneral, getDimensionsAndAttributesPanel());
		addToTree(rootGeneral, getMeasuresPanel());
		addToTree(rootGeneral, getCommentsPanel());
		addToTree(rootGeneral, getNotesPanel());		
		addToTree(rootGeneral, getDescriptionPanel());
		addToTree(rootGeneral, getDynamicPropertiesPanel());
		addToTree(rootGeneral, getSummaryPanel());		
	}


	/**
	 * Writes every page into the working copy, then applies the dynamic properties to origin and
	 * copies the working copy over origin.
	 */
	@Override
	protected void setProperties() {
		sqlAccessToAW.setName((tfName.getText()));
		sqlAccessToAW.setComment(taComments.getText());
		sqlAccessToAW.setNotes((taNotes.getText()));		
		sqlAccessToAW.setDescription((taDescription.getText()));	
		
		sqlAccessToAW.setGenerateGIDs(chGenerateGIDs.isSelected());
		sqlAccessToAW.setUseObjectType(chUseObjectTypes.isSelected());
		sqlAccessToAW.setObjectADTName(tfObjTypeName.getText());
		sqlAccessToAW.setTableADTName(tfTableTypeName.getText());			
		
		// The definition collection is cleared and refilled, so dimensions removed in the table
		// are dropped from the copy.
		sqlAccessToAW.getSqlDimensionDefinitions().clear();
		sqlAccessToAW.getSqlDimensionDefinitions().addAll(selectedDimensions);
		
		sqlAccessToAW.setAWName(tfAWName.getText());
		sqlAccessToAW.setUseRowToCellColumn(chUseRowtoCell.isSelected());
		
		if (slice != null) {
			sqlAccessToAW.getMeasureWrappers().clear();
			sqlAccessToAW.getMeasureWrappers().addAll(selectedMeasureWrappers);
		}	
		else {
			sqlAccessToAW.getMeasures().clear(); 
			sqlAccessToAW.getMeasures().addAll(selectedMeasureWrappers);
		}
		
		// A cell still being edited has not yet reached dynamicPropertiesList; stopping the edit
		// commits it before the list is read.
		stopCellEditing(dynamicPropertiesTable);
		// Properties are cleared first, so any property deleted in the table is also removed from
		// origin.
		origin.clearProperties();
		for (DynamicProperty  dynProp : dynamicPropertiesList) {
			origin.setProperty(dynProp.getName(), dynProp.getValue());
		}
		
		// copy all changes to origin
		sqlAccessToAW.makeCopyTo(origin);
		
		// Verified again after the copy so that origin ends in a checked state.
		origin.verifyDefinitions();
	}
	
	
	/**
	 * Builds the page once and returns the cached panel afterwards. Creating the two dimension
	 * lists here is what makes them usable by initProperties.
	 */
	protected JPanel getDimensionsAndAttributesPanel() {
		if (pnDimensions == null) {				
			pnDimensions = createPage(Messages.getString("SQLAccessToAWPropertiesDialogEx.DimensionsAndAttributes")); //$NON-NLS-1$
			selectedDimensions = new ArrayList();
			allDimensions = new ArrayList();
			dimsTable = new JTable(new DimensionsTableModel());
			dimsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			dimsTable.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// A double-click opens the properties dialog of the selected SQLDimension, the
					// same as the properties button. The row is checked against the list size
					// before the list is read.
					if (e.getClickCount() == 2) {
						int row = dimsTable.getSelectedRow();
						if (row == -1) {
							return;
						}
						if (selectedDimensions.size() > 0 && row < selectedDimensions.size()) {
							SQLDimension sqlDimension = (SQLDimension) selectedDimensions.get(row);
							SQLDimensionPropertiesDialog dialog = new SQLDimensionPropertiesDialog(getAppView(), sqlDimension);
							dialog.show();
						}
					}
				}
			});
			
			JScrollPane dim = new JScrollPane(dimsTable);
			JPanel dim1 = new JPanel(new GridLayout(1, 2));
			GUIConfiguration conf = GUIConfiguration.getInstance();
			Icon icon = conf.getIcon("EDIT_ICON", getPreferredIconSize());//$NON-NLS-1$
			// This is a local button, not the btnProperties field; the field is set in
			// getMeasuresPanel.
			JButton btnProperties = new JButton(icon);
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					int row = dimsTable.getSelectedRow();
					if (row == -1) {
						return;
					}
					
					if (selectedDimensions.size() > 0 && row < selectedDimensions.size()) {
						SQLDimension sqlDimension = (SQLDimension) selectedDimensions.get(row);
						SQLDimensionPropertiesDialog dialog = new SQLDimensionPropertiesDialog(getAppView(), sqlDimension);
						dialog.show();
					}						
				}
			});

			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnProperties);
			// The add and remove buttons exist only in editable mode; read-only mode shows just
			// the properties button.
			if (isEditable()) {
				icon = conf.getIcon("ADD_ICON", getPreferredIconSize());//$NON-NLS-1$
				btnAddSL = new JButton(icon);
				btnAddSL.setToolTipText(BTN_ADD);
				
				btnAddSL.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {						
						// The dialog is given the selected list to change; after it closes,
						// updateUI repaints the table with the new contents.
						new SelectElementsDialog(getAppView(), allDimensions, selectedDimensions).show();
						dimsTable.updateUI();
					}
				});				
				icon = conf.getIcon("REMOVE_ICON", getPreferredIconSize());//$NON-NLS-1$
				btnRemoveSL = new JButton(icon);
				btnRemoveSL.setToolTipText(BTN_REMOVE);
				btnRemoveSL.addActionListener(new ActionListener() {					
					@Override
					public void actionPerformed(ActionEvent e) {
						// No row sorter is set, so the selected view row is the list index that
						// gets removed.
						int row = dimsTable.getSelectedRow();
						if (row == -1) {
							return;
						}
						if (selectedDimensions.size() > 0 && row < selectedDimensions.size()) {
							selectedDimensions.remove(row);
							dimsTable.updateUI();
						}
					}
				});		
				
				toolBar.addSeparator();
				toolBar.add(btnAddSL);
				toolBar.add(btnRemoveSL);
			}
			
			dim1.add(toolBar);
			JPanel pnDim = new JPanel(new BorderLayout());
			pnDim.add(dim1, BorderLayout.NORTH);
			pnDim.add(dim);
			pnDimensions.add(pnDim);
			
		}
		return pnDimensions;
	}
	
	/**
	 * Builds the measures page once, the same way as the dimensions page, and creates the two
	 * measure lists.
	 */
	protected JPanel getMeasuresPanel() {
		if (pnMeasures == null) {				
			pnMeasures = createPage(Messages.getString("SQLAccessToAWPropertiesDialogEx.25")); //$NON-NLS-1$
			selectedMeasureWrappers = new ArrayList();
			allMeasureWrappers = new ArrayList();
			// Built while slice is still null, so the model has one column until initProperties
			// fires a structure change.
			sTable = new JTable(new MeasureWrappersModel());
			sTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			sTable.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int row = sTable.getSelectedRow();
						if (row == -1) {
							return;
						}
						// The measure whose dialog opens is looked up by object ID in the design's
						// measure set. For a slice it goes through the wrapper's measure;
						// otherwise the list item is used as a Measure. If both slice and cube are
						// null, nothing opens.
						if (selectedMeasureWrappers.size() > 0 && row < selectedMeasureWrappers.size()) {
							Measure measure = null;
							if (slice != null) {
								MeasureWrapper mw = (MeasureWrapper) selectedMeasureWrappers.get(row);		
								measure = (Measure) slice.getMultidimensionalDesign().getMeasureSet().
										getObjectByID(mw.getMeasure().getObjectID());								
							}
							else if (cube != null) {
								Measure mw = (Measure) selectedMeasureWrappers.get(row);		
								measure = (Measure) cube.getMultidimensionalDesign().getMeasureSet().
										getObjectByID(mw.getObjectID());								
							}
							// The dialog opens only when it is not already visible, and showModal
							// is set first so it opens as a modal dialog.
							if (measure != null && !measure.isDialogVisible()) {
								measure.showModal = true;
								measure.showPropertyDialog();								
							}
						}
					}
				}
			});
			JScrollPane dim1 = new JScrollPane(sTable);
			JPanel pnMeasuresEx = new JPanel(new GridLayout(1, 2));
			GUIConfiguration conf = GUIConfiguration.getInstance();
			Icon icon = conf.getIcon("EDIT_ICON", getPreferredIconSize());//$NON-NLS-1$
			// This sets the btnProperties field; it repeats the double-click lookup for the
			// selected row.
			btnProperties = new JButton(icon);
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					int row = sTable.getSelectedRow();
					if (row == -1) {
						return;
					}	
					Measure measure = null;
					if (selectedMeasureWrappers.size() > 0 && row < selectedMeasureWrappers.size()) {
						if (slice != null) {
							MeasureWrapper mw = (MeasureWrapper) selectedMeasureWrappers.get(row);		
							measure = (Measure) slice.getMultidimensionalDesign().getMeasureSet().
									getObjectByID(mw.getMeasure().getObjectID());								
						}
						else if (cube != null) {
							Measure mw = (Measure) selectedMeasureWrappers.get(row);		
							measure = (Measure) cube.getMultidimensionalDesign().getMeasureSet().
									getObjectByID(mw.getObjectID());								
						}
						if (measure != null && !measure.isDialogVisible()) {
							measure.showModal = true;
							measure.showPropertyDialog();								
						}
					}						
				}
			});
		
			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnProperties);
			if (isEditable()) {
				icon = conf.getIcon("ADD_ICON", getPreferredIconSize());//$NON-NLS-1$
				btnAdd = new JButton(icon);
				btnAdd.setToolTipText(BTN_ADD);
				
				btnAdd.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {	
						List cat = new ArrayList();
						cat.addAll(selectedMeasureWrappers);
						// SelectElementsDialog picks from allMeasureWrappers and changes
						// selectedMeasureWrappers; the table is then repainted from that list.
						new SelectElementsDialog(getAppView(), allMeasureWrappers, selectedMeasureWrappers).show();
						
						sTable.updateUI();
					}
				});				
				icon = conf.getIcon("REMOVE_ICON", getPreferredIconSize());//$NON-NLS-1$
				btnRemove = new JButton(icon);
				btnRemove.setToolTipText(BTN_REMOVE);
				btnRemove.addActionListener(new ActionListener() {					
					@Override
					public void actionPerformed(ActionEvent e) {
						int row = sTable.getSelectedRow();
						if (row == -1) {
							return;
						}
						// Removes the selected item from the list; setProperties will later drop
						// it from the copy.
						if (selectedMeasureWrappers.size() > 0 && row < selectedMeasureWrappers.size()) {
							selectedMeasureWrappers.remove(row);							
							sTable.updateUI();
						}
					}
				});		
				
				toolBar.addSeparator();
				toolBar.add(btnAdd);
				toolBar.add(btnRemove);
			}
			pnMeasuresEx.add(toolBar);
			JPanel pnMs = new JPanel(new BorderLayout());
			pnMs.add(pnMeasuresEx, BorderLayout.NORTH);
			
			pnMs.add(dim1);
			pnMeasures.add(pnMs);
			
		}
		return pnMeasures;
	}	
	
	
	/**
	 * Lists each selected SQLDimension with its name and a Boolean flag; only the flag can be
	 * edited.
	 */
	private class DimensionsTableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public int getRowCount() {			
			return selectedDimensions.size();
		}		
		
		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("SQLAccessToAWPropertiesDialogEx.Dimension"); //$NON-NLS-1$
			}
			else if (column == 1) {
				return Messages.getString("SQLAccessToAWPropertiesDialogEx.UseDimensionColumn"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}
		
		/**
		 * The flag column can be edited only when the dialog is editable; the name column is
		 * always read-only.
		 */
		@Override
		  public boolean isCellEditable(int row, int col) {
			if (!isEditable()) {
				return false;
			}
			if (col > 0) {
				return true;
			}
			else 
				return false;
		  }

		 /**
		  * The class is taken from the value in row 0, so column 1 reports Boolean and JTable
		  * draws it as a checkbox.
		  */
		 @Override
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		 }
		 
		/**
		 * A checkbox change is written straight to the SQLDimension object in selectedDimensions;
		 * any other column or value type is ignored.
		 */
		@Override
		public void setValueAt(Object value, int row, int col) {
			if (col == 1 && value instanceof Boolean) {
				SQLDimension sqlD = (SQLDimension) selectedDimensions.get(row);
				sqlD.setSelectedDimensionID((Boolean)value);
			}
		}

		/**
		 * Column 0 is the dimension name and column 1 is the wrapped isSelectedDimensionID flag;
		 * other columns give null.
		 */
		@Override
		public Object getValueAt(int row, int col) {
			SQLDimension sqlD = (SQLDimension) selectedDimensions.get(row);
			if (col == 0) {
				return sqlD.getDimension().getName();
			}
			else if (col == 1) {
				return new Boolean(sqlD.isSelectedDimensionID());
			}
			return null;
		}
		
	}
	
	/**
	 * Shows the selected measures. For a slice, the columns are measure name, aggregate function
	 * name and measure alias; without a slice, only the measure name is shown.
	 */
	private class MeasureWrappersModel extends AbstractTableModel {
		final String[] COL_NAMES = new String[] {Messages.getString("SQLAccessToAWPropertiesDialogEx.Measure"),  //$NON-NLS-1$
				Messages.getString("SQLAccessToAWPropertiesDialogEx.AggregateFunction"), Messages.getString("SQLAccessToAWPropertiesDialogEx.MeasureAlias")}; //$NON-NLS-1$ //$NON-NLS-2$
		/**
		 * Must agree with getColumnName and getValueAt: three columns for a slice, otherwise only
		 * the measure column.
		 */
		@Override
		public int getColumnCount() {
			if (slice != null) {
				return COL_NAMES.length;
			}
			else return 1;
		}		
		
		/**
		 * Called by nothing in this class.
		 */
		public void dataChanged() {
			this.fireTableDataChanged();
	    }		
	
		public MeasureWrappersModel() {			
		}	
		
		@Override
		public String getColumnName(int column) {
			if (slice != null) {
				return COL_NAMES[column];
			}
			else return COL_NAMES[0];
		}
			
		@Override
		public int getRowCount() {			
			return selectedMeasureWrappers.size();
		}	
		
		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
		
		/**
		 * Like the dimensions model, it takes each column's class from the value in row 0.
		 */
		@Override
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}
		
		
		/**
		 * Without a slice, the list items are Measure objects and every column shows the name,
		 * although only column 0 is shown.
		 */
		@Override
		public Object getValueAt(int row, int col) {
			if (slice != null) {
				 MeasureWrapper mw = (MeasureWrapper) selectedMeasureWrappers.get(row);
				if (col == 0) {
					return mw.getMeasure().getName();
				}
				else if (col == 1) {
					return mw.getAggrFunction().name;
				}
				else if (col == 2) {
					return mw.getAggrFunction().measureAlias;
				}
				return ""; //$NON-NLS-1$
			}
			else {
				Measure mw = (Measure) selectedMeasureWrappers.get(row);
				return mw.getName();
			}
		}		
	}

	/**
	 * Commits the edit in progress, if any, so its value reaches the model.
	 */
	private static void stopCellEditing(JTable table) {
		int col = table.getEditingColumn();
		int row = table.getEditingRow();
		// getEditingRow and getEditingColumn give -1 when no cell is being edited, and then
		// nothing is done.
		if (col > -1 && row > -1) {
			table.getCellEditor(row, col).stopCellEditing();
		}
	}
}
