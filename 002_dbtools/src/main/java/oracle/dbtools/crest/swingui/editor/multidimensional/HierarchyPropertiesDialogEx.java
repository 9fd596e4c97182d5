/*
 * Shows and edits a Hierarchy in a properties dialog made of pages added to a tree. initTree
 * builds the pages and creates the level and link lists. initProperties then copies the
 * hierarchy's flags, description, levels, links, names, responsible parties, documents and dynamic
 * properties into the widgets and lists, and setProperties writes the editable values back. The
 * Levels and Links pages are read-only one-column tables whose models read those lists directly. A
 * double click or the Properties button opens the selected element's own dialog.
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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

/**
 * Properties dialog for a Hierarchy.
 * The general page shows the value based, ragged and default hierarchy flags.
 * The Levels and Links pages list the levels and rollup links of the hierarchy in a
 * one column table; their properties dialogs are opened with the Properties button
 * or by double clicking a table row.
 */
public class HierarchyPropertiesDialogEx extends MultidimensionalObjectPropertiesDialog {
	
	/**
	 * The object being edited; set only when initProperties receives a Hierarchy, and used by
	 * setProperties afterwards.
	 */
	private Hierarchy hierarchy;
	private JCheckBox chValueBased;
	/** no add and remove buttons, just a list of levels. To edit Level properties the property button is provided */
	private JTable levelsTable;
	/**
	 * Levels shown on the Levels page, read by index by LevelTableModel and the row handlers.
	 * initTree creates it and initProperties appends to it, so initTree must run before
	 * initProperties.
	 */
	private List levelsList;
	private JTable linksTable;
	/**
	 * Rollup links shown on the Links page, with the same lifecycle as levelsList.
	 */
	private List linksList;
	private JCheckBox chRaggedHier;
	private JCheckBox chDefaultdHier;
	/**
	 * Built lazily by getLevelsPanel; null until its first call.
	 */
	private JPanel pnLevels;
	private JPanel pnLinks;

	public HierarchyPropertiesDialogEx(ApplicationView ownerView, DesignObject designObject) {
		super(ownerView, designObject);
		// Adds the three flag rows once the superclass constructor has finished.
		initGeneral();
	}
	
	/**
	 * Each row pairs a label and a check box, both sized with getDefaultSize.
	 */
	private void initGeneral() {
		JLabel lblValueBased = new JLabel(LB_VALUE_BASED);
		lblValueBased.setPreferredSize(getDefaultSize());
		chValueBased = new JCheckBox();
		chValueBased.setPreferredSize(getDefaultSize());
		// Disabled, so the flag is display only; setProperties never writes it back.
		chValueBased.setEnabled(false);
		chValueBased.setToolTipText(Messages.getString("HierarchyPropertiesDialogEx.FirstAttachedLevel"));
		addRowToGeneralPanel(createRow(lblValueBased, chValueBased));
		
		JLabel lblRagged = new JLabel(Messages.getString("HierarchyPropertiesDialogEx.RaggedHierarchy"));
		lblRagged.setPreferredSize(getDefaultSize());
		chRaggedHier = new JCheckBox();
		chRaggedHier.setPreferredSize(getDefaultSize());
		// Also display only, like the value-based flag.
		chRaggedHier.setEnabled(false);
		addRowToGeneralPanel(createRow(lblRagged, chRaggedHier));

		JLabel lblDefault = new JLabel(Messages.getString("HierarchyPropertiesDialogEx.DefaultHierarchy"));
		lblDefault.setPreferredSize(getDefaultSize());
		chDefaultdHier = new JCheckBox();
		chDefaultdHier.setPreferredSize(getDefaultSize());
		// The only flag box left enabled, matching setProperties, which writes back just this
		// flag.
		addRowToGeneralPanel(createRow(lblDefault, chDefaultdHier));
	}
	
	public String getCaption() {
		return Messages.getString("HierarchyPropertiesDialogEx.HierarchyProperties");
	}
	
	protected String getHelpIndex(){
		return "HIERARCHY_PROPERTIES_DIALOG";
	}
	
	public void initProperties(DesignObject designObject) {
		// Any other design object type is ignored, leaving every field as it was.
		if (designObject instanceof Hierarchy) {
			hierarchy = (Hierarchy)designObject;
			initDefaults(false);
			taDescription.setText(hierarchy.getDescription());

			chValueBased.setSelected(hierarchy.isValueBasedHierarchy());
			chRaggedHier.setSelected(hierarchy.isRaggedHierarchy());
			chDefaultdHier.setSelected(hierarchy.isDefaultHierarchy());
			
			// init levels
			levelsList.addAll(hierarchy.getLevels());
			
			// init links
			linksList.addAll(hierarchy.getLinks());

			initOracleNames();

			initResponsibleParties();
			initDocuments();

			// Cleared before being rebuilt from the hierarchy's property names, so a second call
			// does not duplicate rows; updateUI then makes the table show the new contents.
			dynamicPropertiesList.clear();
			for (Iterator propertiesIterator=hierarchy.getPropertyNames(); propertiesIterator.hasNext();) {
				String name = (String)propertiesIterator.next();
				String value = hierarchy.getProperty(name);
				DynamicProperty property = new DynamicProperty(name, value);
				dynamicPropertiesList.add(property);
			}
			dynamicPropertiesTable.updateUI();

		}
	}
	
	/**
	 * The level and link lists are created before the pages that read them; pages appear in the
	 * tree in the order they are added here.
	 */
	protected void initTree(DefaultMutableTreeNode rootNode) {
		levelsList = new ArrayList();
		linksList = new ArrayList();
		addToTree(rootNode, getGeneralPanel());
		addToTree(rootNode, getLevelsPanel());
		addToTree(rootNode, getLinksPanel());
		
		addToTree(rootNode, getOracleNamesPanel());
		addToTree(rootNode, getCommentsPanel());
		addToTree(rootNode, getNotesPanel());
		addToTree(rootNode, getDescriptionPanel());
		addToTree(rootNode, getResPartiesPanel());
		addToTree(rootNode, getDocumentsPanel());
		addToTree(rootNode, getDynamicPropertiesPanel());
		addToTree(rootNode, getSummaryPanel());
	}
	
	/**
	 * Copies the edited values into the hierarchy; the value-based and ragged flags and the level
	 * and link lists are not written.
	 */
	protected void setProperties() {
		hierarchy.setName(tfName.getText());
		hierarchy.setComment(taComments.getText());
		hierarchy.setNotes(taNotes.getText());
		hierarchy.setDescription(taDescription.getText());
		hierarchy.setDefaultHierarchy(chDefaultdHier.isSelected());
		
		setOracleNames();
		
		setResponsibleParties();
		setDocuments();

		// Commits a value still open in a table cell editor into dynamicPropertiesList; otherwise
		// the last typed value would be missed by the loop below.
		stopCellEditing(dynamicPropertiesTable);
		
		// Clearing first makes the hierarchy's properties match the table exactly. Example: the
		// hierarchy has a and b, the table has b and c; afterwards the hierarchy has b and c, and
		// a is gone.
		hierarchy.clearProperties();
		for (DynamicProperty property : dynamicPropertiesList) {
			hierarchy.setProperty(property.getName(), property.getValue());
		}
	}
	
	/**
	 * Built once and cached in pnLevels; later calls return the same panel.
	 */
	protected JPanel getLevelsPanel() {
		if (pnLevels == null) {
			pnLevels = createPage(Messages.getString("HierarchyPropertiesDialogEx.Levels")); //$NON-NLS-1$

			levelsTable = new JTable(new LevelTableModel());
			levelsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			levelsTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Only a double click opens the level's dialog; a single click just selects
					// the row.
					if (e.getClickCount() == 2) {
						int rowIndex = levelsTable.getSelectedRow();
						// getSelectedRow is -1 when nothing is selected, and the size check keeps
						// an index outside the list from reaching get. Example: rowIndex 2 with
						// two levels is rejected.
						if (rowIndex!=-1 && levelsList.size()>0 && rowIndex<levelsList.size()) {
							Level lvl = (Level)levelsList.get(rowIndex);
							lvl.showPropertyDialog();
						}
					}
				}
			});
			
			JScrollPane jsp = new JScrollPane(levelsTable);
			JPanel toolbarPanel = new JPanel(new GridLayout(1, 2));

			// the toolbar is always displayed
				GUIConfiguration gc = GUIConfiguration.getInstance();
			
				// Its handler runs the same guarded lookup as the double click, so both paths open
				// the selected level's dialog.
				JButton btnProp = new JButton(gc.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btnProp.setToolTipText(BTN_PROPERTIES);
				btnProp.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						int rowIndex = levelsTable.getSelectedRow();
						if (rowIndex!=-1 && levelsList.size()>0 && rowIndex<levelsList.size()) {
							Level lvl = (Level)levelsList.get(rowIndex);
							lvl.showPropertyDialog();
						}
					}
				});

				JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
				toolbar.setFloatable(false);
				toolbar.add(btnProp);
				
				toolbarPanel.add(toolbar);

			JPanel labelPanel = new JPanel(new BorderLayout());
			labelPanel.add(toolbarPanel, BorderLayout.NORTH);

			labelPanel.add(jsp);
			pnLevels.add(labelPanel);
		}
		return pnLevels;
	}
	
	/**
	 * Same structure as getLevelsPanel, but for rollup links, and the toolbar row gets a fixed
	 * preferred size.
	 */
	protected JPanel getLinksPanel() {
		if (pnLinks == null) {
			pnLinks = createPage(Messages.getString("HierarchyPropertiesDialogEx.RollupLinks")); //$NON-NLS-1$

			linksTable = new JTable(new LinkTableModel());
			linksTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			linksTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						int rowIndex = linksTable.getSelectedRow();
						// Same guard as on the Levels page: no selection or an index past the list
						// end does nothing.
						if (rowIndex!=-1 && linksList.size()>0 && rowIndex<linksList.size()) {
							RollupLink lvl = (RollupLink)linksList.get(rowIndex);
							lvl.showPropertyDialog();
						}
					}
				}
			});
			
			JScrollPane jsp = new JScrollPane(linksTable);
			JPanel toolbarPanel = new JPanel(new GridLayout(1, 2));
			toolbarPanel.setPreferredSize(new Dimension(325, 35));

			// the toolbar is always displayed
				GUIConfiguration gc = GUIConfiguration.getInstance();
			
				JButton btnProp = new JButton(gc.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btnProp.setToolTipText(BTN_PROPERTIES);
				btnProp.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						int rowIndex = linksTable.getSelectedRow();
						if (rowIndex!=-1 && linksList.size()>0 && rowIndex<linksList.size()) {
							RollupLink link = (RollupLink)linksList.get(rowIndex);
							link.showPropertyDialog();
						}
					}
				});

				JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
				toolbar.setFloatable(false);
				toolbar.add(btnProp);
				
				toolbarPanel.add(toolbar);

			JPanel labelPanel = new JPanel(new BorderLayout());
			labelPanel.add(toolbarPanel, BorderLayout.NORTH);

			labelPanel.add(jsp);
			pnLinks.add(labelPanel);
		}
		return pnLinks;
	}
	
	/**
	 * Holds no data of its own; every call reads levelsList, so the table shows the list's
	 * contents at its next repaint.
	 */
	private class LevelTableModel extends AbstractTableModel {
		
		public LevelTableModel() {
		}
		
		public int getColumnCount() {
			return 1;
		}
		
		public int getRowCount() {
			return levelsList.size();
		}
		
		public String getColumnName(int column) {
			if (column == 0)
				return Messages.getString("HierarchyPropertiesDialogEx.Levels");
			
			return ""; //$NON-NLS-1$
		}
		
		/**
		 * No cell is editable.
		 *
		 * @return always false.
		 */
		public boolean isCellEditable(int row, int col) {
			return false;
		}
		
		public Class getColumnClass(int columnIndex) {
			// The class comes from row 0's value, which for column 0 is the first level's name.
			return getValueAt(0, columnIndex).getClass();
		}
		
		public Object getValueAt(int row, int column) {
			Level lvl = (Level)levelsList.get(row);
			if (column == 0) {
				return lvl.getName();
			}
			// Reached only for a column other than 0, which getColumnCount never reports.
			return new Integer(row*column);
		}
		
	}
	
	/**
	 * Same shape as LevelTableModel, reading linksList and showing each link's name.
	 */
	private class LinkTableModel extends AbstractTableModel {
		
		public LinkTableModel() {
		}
		
		public int getColumnCount() {
			return 1;
		}
		
		public int getRowCount() {
			return linksList.size();
		}
		
		public String getColumnName(int column) {
			if (column == 0)
				return Messages.getString("HierarchyPropertiesDialogEx.RollupLinks");
			
			return ""; //$NON-NLS-1$
		}
		
		/**
		 * No cell is editable.
		 *
		 * @return always false.
		 */
		public boolean isCellEditable(int row, int col) {
			return false;
		}
		
		public Class getColumnClass(int columnIndex) {
			// The class comes from row 0's value, the first link's name.
			return getValueAt(0, columnIndex).getClass();
		}
		
		public Object getValueAt(int row, int column) {
			RollupLink lvl = (RollupLink)linksList.get(row);
			if (column == 0) {
				return lvl.getName();
			}
			return new Integer(row*column);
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
