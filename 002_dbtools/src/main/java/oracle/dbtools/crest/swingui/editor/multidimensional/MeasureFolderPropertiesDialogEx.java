/*
 * Edits a MeasureFolder: which measures it groups, plus its name, comment, notes, description,
 * names and dynamic properties. initTree creates the working lists, and initProperties fills
 * selectedMeasureWrappers from the folder. On the Measures page the user opens a measure's dialog,
 * adds entries chosen from every cube and slice measure in the design, or removes rows. These
 * changes stay in the working list until setProperties replaces the folder's measures with it.
 * Entries are MFElement objects built from either a cube and a measure or a precalculated slice
 * and a measure wrapper.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder.MFElement;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.design.multidimensional.Slice.MeasureWrapper;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

public class MeasureFolderPropertiesDialogEx extends MultidimensionalObjectPropertiesDialog {
	
	/**
	 * Folder being edited; set only when initProperties receives a MeasureFolder.
	 */
	private MeasureFolder measureFolder;
	private JTable sTable;
	/**
	 * Working copy of the folder's measures as MFElement entries. The table, Add and Remove act on
	 * it, and setProperties writes it back.
	 */
	private List selectedMeasureWrappers;
	private JButton btnProperties;
	/**
	 * Created only when the dialog is editable; otherwise this and btnRemove stay null.
	 */
	private JButton btnAdd;
	private JButton btnRemove;
	/**
	 * Candidates offered by the Add chooser, rebuilt by getAllMeasures each time Add is pressed.
	 */
	private List allMeasures;
	private JPanel pnMeasures;

	public MeasureFolderPropertiesDialogEx(ApplicationView ownerView, DesignObject designObject) {
		super(ownerView, designObject);
	}
	
	public String getCaption() {
		return Messages.getString("MeasureFolderPropertiesDialogEx.MeasureFolderProperties");
	}
	
	protected String getHelpIndex(){
		return "MEASUREFOLDER_PROPERTIES_DIALOG";
	}
	
	public void initProperties(DesignObject designObject) {
		if (designObject instanceof MeasureFolder) {
			measureFolder = (MeasureFolder)designObject;
			initDefaults(false);
			taDescription.setText(measureFolder.getDescription());

			// Appends, so it relies on initTree having created the list.
			selectedMeasureWrappers.addAll(measureFolder.getMeasures());
			
			initOracleNames();

			// Rebuilt from scratch so that repeated initialization does not duplicate rows.
			dynamicPropertiesList.clear();
			for (Iterator propertiesIterator=measureFolder.getPropertyNames(); propertiesIterator.hasNext();) {
				String name = (String)propertiesIterator.next();
				String value = measureFolder.getProperty(name);
				DynamicProperty property = new DynamicProperty(name, value);
				dynamicPropertiesList.add(property);
			}
			dynamicPropertiesTable.updateUI();

		}
	}
	
	/**
	 * Both lists are created before the Measures page is built, since its table model and button
	 * handlers read them.
	 */
	protected void initTree(DefaultMutableTreeNode rootNode) {
		selectedMeasureWrappers = new ArrayList();
		allMeasures = new ArrayList();
		addToTree(rootNode, getGeneralPanel());
		addToTree(rootNode, getMeasuresPanel());
		
		addToTree(rootNode, getOracleNamesPanel());
		addToTree(rootNode, getCommentsPanel());
		addToTree(rootNode, getNotesPanel());
		addToTree(rootNode, getDescriptionPanel());
		addToTree(rootNode, getDynamicPropertiesPanel());
		addToTree(rootNode, getSummaryPanel());
	}
	
	protected void setProperties() {
		measureFolder.setName(tfName.getText());
		measureFolder.setComment(taComments.getText());
		measureFolder.setNotes(taNotes.getText());
		measureFolder.setDescription(taDescription.getText());
		// remove any old measures, add the new ones 
		measureFolder.removeMeasures();
		// The folder's measures are replaced by the working list, so Add and Remove on the table
		// take effect on the folder only here.
		measureFolder.getMeasures().addAll(selectedMeasureWrappers);
		
		setOracleNames();
		
		// Commits a value still open in a cell editor so the loop below sees it.
		stopCellEditing(dynamicPropertiesTable);
		
		// Clearing first drops any property the user deleted from the table.
		measureFolder.clearProperties();
		for (DynamicProperty property : dynamicPropertiesList) {
			measureFolder.setProperty(property.getName(), property.getValue());
		}
	}
	
	//all measures (cube measures and slice ones) from all the cubes of this design
	private void getAllMeasures(MeasureFolder mFolder) {
		// Walks every cube of the design that owns the folder. Each cube measure becomes
		// MFElement(cube, m), and each selected measure wrapper of each precalculated slice
		// becomes MFElement(slice, mW). Already selected entries are skipped, so the chooser
		// offers only new ones. Example: a cube has measures A and B and A is already in the
		// folder, so only B is added. Results are appended without clearing allMeasures.
		for (Iterator iterator=((MultidimensionalDesign)mFolder.getDesignPart()).getCubeSet().iterator(); iterator.hasNext();) {
			Cube cube = (Cube) iterator.next();
			// all measure of cube
			List measureSet = cube.getMeasures();
			for (Iterator iterator2=measureSet.iterator(); iterator2.hasNext();) {
				Measure m = (Measure) iterator2.next();
				// MFElement is an inner class of MeasureFolder, so each element is created through
				// the folder instance.
				MFElement mFElement = mFolder.new MFElement(cube, m);
				if (!isSelected(mFElement))
					allMeasures.add(mFElement);
			}
			// all slice measure of cube
			List slices = cube.getPrecalculatedSlices();
			for (Iterator<Slice> iterator2 = slices.iterator(); iterator2.hasNext();) {
				Slice slice = (Slice) iterator2.next();
				List<MeasureWrapper> measureWrapperSet = slice.getSelectedMeasureWrappers();
				for (Iterator<MeasureWrapper> iterator3 = measureWrapperSet.iterator(); iterator3.hasNext();) {
					MeasureWrapper mW = (MeasureWrapper) iterator3.next();
					MFElement mFElement = mFolder.new MFElement(slice, mW);
					if (!isSelected(mFElement))
						allMeasures.add(mFElement);
				}
			}
		}
	}
	
	//check if measure instance passed as parameter is selected.
	//elements are compared by their string form, so different instances of the same measure match.
	private boolean isSelected(MFElement mFElement) {
		// Linear scan of the working list that returns on the first string match.
		for (Iterator iterator=selectedMeasureWrappers.iterator(); iterator.hasNext();) {
			MFElement mFElement2 = (MFElement) iterator.next();
			if (mFElement2.toString().equals(mFElement.toString()))
				return true;
		}
		return false;
	}
	
	/**
	 * Built once and cached in pnMeasures; later calls return the same panel.
	 */
	protected JPanel getMeasuresPanel() {
		if (pnMeasures == null) {
			pnMeasures = createPage(Messages.getString("MeasureFolderPropertiesDialogEx.Measures")); //$NON-NLS-1$

			sTable = new JTable(new MeasureWrappersModel());
			sTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			sTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int rowIndex = sTable.getSelectedRow();
						if (rowIndex!=-1 && selectedMeasureWrappers.size()>0 && rowIndex<selectedMeasureWrappers.size()) {
							MFElement mFElem = (MFElement)selectedMeasureWrappers.get(rowIndex);
							// Resolves the actual Measure by object ID from the measure set of the
							// design that the element's parent belongs to; if no measure has that
							// ID, nothing is opened.
							Measure m = (Measure)((MultidimensionalDesign)mFElem.getParent().getDesignPart()).getMeasureSet().getObjectByID(mFElem.getMeasureObjectID());
							if (m != null) {
								m.showPropertyDialog();
							}
						}
					}
				}
			});
			
			JScrollPane jsp = new JScrollPane(sTable);
			JPanel toolbarPanel = new JPanel(new GridLayout(1, 2));
			toolbarPanel.setPreferredSize(new Dimension(325, 35));

			// the properties button is always displayed, add and remove only when editable
				GUIConfiguration gc = GUIConfiguration.getInstance();
			
				btnProperties = new JButton(gc.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btnProperties.setToolTipText(BTN_PROPERTIES);
				btnProperties.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						int rowIndex = sTable.getSelectedRow();
						if (rowIndex!=-1 && selectedMeasureWrappers.size()>0 && rowIndex<selectedMeasureWrappers.size()) {
							MFElement mFElem = (MFElement)selectedMeasureWrappers.get(rowIndex);
							Measure m = (Measure)((MultidimensionalDesign)mFElem.getParent().getDesignPart()).getMeasureSet().getObjectByID(mFElem.getMeasureObjectID());
							if (m != null) {
								m.showPropertyDialog();
							}
						}
					}
				});

				JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
				toolbar.setFloatable(false);
				toolbar.add(btnProperties);
				// Add and Remove exist only when the dialog is editable; Properties is always
				// offered.
				if (isEditable()) {
					btnAdd = new JButton(gc.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
					btnAdd.setToolTipText(BTN_ADD);
					btnAdd.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							// Cleared first because getAllMeasures appends; otherwise pressing Add
							// twice would list every candidate twice.
							allMeasures.clear();
							getAllMeasures(measureFolder);
							// The chooser receives both the candidate list and the working list,
							// and the table is refreshed after show returns so it reflects the
							// working list.
							SelectElementsDialog dialog = new SelectElementsDialog(getAppView(), allMeasures, selectedMeasureWrappers);
							dialog.show();
							sTable.updateUI();
						}
					});

					btnRemove = new JButton(gc.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
					btnRemove.setToolTipText(BTN_REMOVE);
					btnRemove.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							int rowIndex = sTable.getSelectedRow();
							if (rowIndex!=-1 && selectedMeasureWrappers.size()>0 && rowIndex<selectedMeasureWrappers.size()) {
								// Removes only from the working list; the folder itself changes in
								// setProperties.
								selectedMeasureWrappers.remove(rowIndex);
								sTable.updateUI();
							}
						}
					});
					toolbar.addSeparator();
					toolbar.add(btnAdd);
					toolbar.add(btnRemove);

					
				}
			
				toolbarPanel.add(toolbar);
				
			JPanel labelPanel = new JPanel(new BorderLayout());
			labelPanel.add(toolbarPanel, BorderLayout.NORTH);

			labelPanel.add(jsp);
			pnMeasures.add(labelPanel);
		}
		return pnMeasures;
	}
	
	/**
	 * Table model listing the measures selected for the measure folder.<br>
	 * 	No cell is editable.
	 * 
	 */
	private class MeasureWrappersModel extends AbstractTableModel {
		/**
		 * One column name, so getColumnCount returns 1.
		 */
		final String[] COL_NAMES = {
				Messages.getString("MeasureFolderPropertiesDialogEx.MeasureName"),
		};
		
		public MeasureWrappersModel() {
		}
		
		public int getColumnCount() {
			return COL_NAMES.length;
		}
		public void dataChanged(){
			// Notifies the table's listeners that any row may have changed.
			fireTableDataChanged();
		}
		
		public String getColumnName(int column) {
			return COL_NAMES[column];
		}
		
		public int getRowCount() {
			return selectedMeasureWrappers.size();
		}
		
		/**
		 * Column 0 returns the MFElement itself, so the default renderer shows its toString, the
		 * same text that isSelected compares.
		 */
		public Object getValueAt(int row, int column) {
			MFElement mFElem = (MFElement)selectedMeasureWrappers.get(row);
			if (column == 0)
				return mFElem;
			else
				return ""; //$NON-NLS-1$
		}
		
		public boolean isCellEditable(int row, int col) {
			return false;
		}
		
		public Class getColumnClass(int c) {
			// The class comes from row 0's value, the first MFElement.
			return getValueAt(0, c).getClass();
		}

	}
	
	/* Helper method to immediately stop editing on the current editing cell */
	private static void stopCellEditing(JTable aTable) {
		// Both are -1 when no cell is being edited, in which case there is nothing to commit.
		int col = aTable.getEditingColumn();
		int row = aTable.getEditingRow();
		
		if (col > -1 && row > -1) {
			aTable.getCellEditor(row, col).stopCellEditing();
		}
	}
	

}
