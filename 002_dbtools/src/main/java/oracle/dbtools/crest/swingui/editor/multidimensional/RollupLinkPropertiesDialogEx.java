/*
 * Provides the properties dialog for a rollup link, which joins a child (a level or a cube) to a
 * parent (a level or a dimension). The constructor builds the general page through initGeneral,
 * initTree chooses which pages are shown, initProperties copies the link's values into the
 * widgets, and setProperties writes them back when the dialog commits. The aList field is a
 * working copy of the child-to-parent attributes that the attributes table, its toolbar buttons
 * and the fact entity combo all edit. The link object only receives that copy in setProperties, so
 * edits can be abandoned without touching the model.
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.swingui.editor.SelectAttributesDialog;
import oracle.dbtools.crest.swingui.multidimensional.TVLink;

public class RollupLinkPropertiesDialogEx extends MultidimensionalObjectPropertiesDialog {

	/**
	 * Assigned in initProperties; the button listeners and setProperties read it, so
	 * initProperties must run before any of them.
	 */
	private RollupLink link;
	private JButton bnChildLevel;
	private JButton bnParentLevel;
	private JTable aTable;
	/**
	 * Created in initTree, which must therefore run before initProperties or the attributes page
	 * touch it; AttributeModel reads rows straight from this list.
	 */
	private List aList;
	/**
	 * Fact entity currently picked in the combo, kept apart from the link until setProperties
	 * copies it over.
	 */
	private ContainerObject factEntity;
	private JComboBox cbFactEntity;
	/**
	 * Label texts for the child and parent rows, chosen in initProperties from the kinds of the
	 * link's two ends.
	 */
	private String chl;
	private String pl;
	private JCheckBox chRolePlaying;
	private JCheckBox chSparse;
	private JTextField tfAggrOperator;
	private JPanel pnAttributes;
	private JLabel lbChildLevel;
	private JLabel lbParentLevel;

	/**
	 * The Constant defaultSize.
	 */
	private final static Dimension defaultSize = new Dimension(210, 20);

	/**
	 * Instantiates a new rollup link properties dialog.
	 * 
	 * @param appView
	 *            the app view
	 * @param objectView
	 *            the object view
	 */
	public RollupLinkPropertiesDialogEx(final ApplicationView appView,
			DesignObject objectView) {
		super(appView, objectView);
		initGeneral();
	}

	/**
	 * Gets the default size.
	 * 
	 * @return the default size
	 */
	@Override
	protected Dimension getDefaultSize() {
		return defaultSize;
	}

	/**
	 * Gets the minimum width.
	 * 
	 * @return the minimum width
	 */
	@Override
	protected int getMinimumWidth() {
		// A fixed 630 pixel floor, wide enough for the general page's label and control columns at
		// 210 pixels each.
		return 630;
	}

	/**
	 * Inits the general.
	 */
	private void initGeneral() {
		// chl and pl may not be set yet at this point; initProperties later overwrites both label
		// texts with setText.
		lbChildLevel = new JLabel(chl);
		lbChildLevel.setPreferredSize(getDefaultSize());
		bnChildLevel = new JButton();
		bnChildLevel.setPreferredSize(getDefaultSize());
		bnChildLevel.setHorizontalAlignment(SwingConstants.CENTER);
		bnChildLevel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A link without a child level has nothing to open, so the click is ignored.
				if (link.getChildLevel() != null) {
					link.getChildLevel().showPropertyDialog();
				}
			}
		});
		addRowToGeneralPanel(createRow(lbChildLevel, bnChildLevel));
		lbParentLevel = new JLabel(pl);
		lbParentLevel.setPreferredSize(getDefaultSize());
		bnParentLevel = new JButton();
		bnParentLevel.setPreferredSize(getDefaultSize());
		bnParentLevel.setHorizontalAlignment(SwingConstants.CENTER);
		bnParentLevel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (link.getParentLevel() != null) {
					link.getParentLevel().showPropertyDialog();
				}
			}
		});
		addRowToGeneralPanel(createRow(lbParentLevel, bnParentLevel));
		JLabel pLabel = new JLabel(Messages.getString("RollupLinkPropertiesDialogEx.RolePlaying"));
		pLabel.setPreferredSize(getDefaultSize());
		chRolePlaying = new JCheckBox();
		chRolePlaying.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(pLabel, chRolePlaying));
		JLabel fename = new JLabel(Messages.getString("RollupLinkPropertiesDialogEx.FactEntity"));
		fename.setPreferredSize(getDefaultSize());
		cbFactEntity = new JComboBox();
		cbFactEntity.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(fename, cbFactEntity));
		// Choosing another fact entity empties the working attribute list, because the add button
		// picks attributes from factEntity and the old picks would belong to the previous entity.
		// The aTable check matters because the attributes page is built only when
		// checkChildToParent allows it.
		cbFactEntity.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				factEntity = (ContainerObject) cbFactEntity
						.getSelectedItem();
				if (aTable != null) {
					aList.clear();
					aTable.updateUI();
				}
			}
		});
		pLabel = new JLabel(Messages.getString("RollupLinkPropertiesDialogEx.SparseDimension"));
		pLabel.setPreferredSize(getDefaultSize());
		chSparse = new JCheckBox();
		chSparse.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(pLabel, chSparse));
		pLabel = new JLabel(Messages.getString("RollupLinkPropertiesDialogEx.DefaultAggrOperator"));
		pLabel.setPreferredSize(getDefaultSize());
		tfAggrOperator = new JTextField();
		tfAggrOperator.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(pLabel, tfAggrOperator));
		
		
	}

	/**
	 * Returns dialog caption.
	 * 
	 * @return dialog caption
	 */
	public String getCaption() {
		// Uses the "dimension usage" caption only when a cube rolls up to a dimension; every other
		// combination, and a missing design object, falls back to the generic rollup link caption.
		if(getDesignObject() != null){
			if((((RollupLink)getDesignObject()).getChildLevel() instanceof Cube) &&
			   (((RollupLink)getDesignObject()).getParentLevel() instanceof oracle.dbtools.crest.model.design.multidimensional.Dimension)){
				return Messages.getString("RollupLinkPropertiesDialogEx.DimensionUsage");
			}
		}
		return Messages.getString("RollupLinkPropertiesDialogEx.RollupLinkProperties");
	}

	/**
	 * Gets the help index.
	 * 
	 * @return the help index
	 */
	protected String getHelpIndex() {
		return "ROLLUP_LINK_PROPERTIES_DIALOG";
	}

	/**
	 * Inits the properties.
	 * 
	 * @param obj
	 *            the obj
	 */
	public void initProperties(DesignObject obj) {
		// Objects that are not rollup links are ignored, leaving every widget untouched.
		if (obj instanceof RollupLink) {
			link = (RollupLink) obj;
			initDefaults(false);
			// Main page.
			taDescription.setText(link.getDescription());
			// A cube child with a dimension parent is labelled as Cube and Dimension; any other
			// pairing uses the base dialog's child and parent level labels.
			if((link != null) && (link.getChildLevel() instanceof Cube) &&
					   (link.getParentLevel() instanceof oracle.dbtools.crest.model.design.multidimensional.Dimension)){
				chl = Messages.getString("RollupLinkPropertiesDialogEx.Cube");
				pl = Messages.getString("RollupLinkPropertiesDialogEx.Dimension");
			}
			else{
				chl = LB_CHILD_LEVEL;
				pl = LB_PARENT_LEVEL;
			}
			lbChildLevel.setText(chl);
			lbParentLevel.setText(pl);
			// Missing ends are shown as the localized "none" text instead of a name, and their
			// buttons then do nothing when clicked.
			String text = link.getChildLevel() != null ? link.getChildLevel()
					.getName() : Messages.getString("RollupLinkPropertiesDialogEx.NONE");
			bnChildLevel.setText(text);
			text = link.getParentLevel() != null ? link.getParentLevel()
					.getName() : Messages.getString("RollupLinkPropertiesDialogEx.NONE");
			bnParentLevel.setText(text);
			chRolePlaying.setSelected(link.isRolePlaying());
			// Fact entity, sparse flag and aggregation operator apply only when the child is a
			// cube; for other children these controls and the role-playing box are disabled,
			// although the role-playing box still shows the link's value.
			if((link.getChildLevel() instanceof Cube)){
				factEntity = link.getFactEntity();
				// The combo offers the cube's fact entities, and the link's current entity is then
				// selected in it, which also runs the combo listener that updates factEntity.
				fillComboItems(((Cube)link.getChildLevel()).getFactEntities().toArray(), cbFactEntity, true);
				cbFactEntity.setSelectedItem(link.getFactEntity());
				aList.addAll(((RollupLink)getDesignObject()).getChildToParentAttributes());
				if(aTable != null){
					aTable.updateUI();
				}
				chSparse.setSelected(link.isSparseDimension());
				tfAggrOperator.setText(link.getDefaultAggregationOperator());
			}
			else{
				cbFactEntity.setEnabled(false);
				chSparse.setEnabled(false);
				tfAggrOperator.setEnabled(false);
				chRolePlaying.setEnabled(false);
			}
			// Responsible parties.
			initResponsibleParties();
			// Documents.
			initDocuments();
			// Dynamic properties.
			dynamicPropertiesList.clear();
			// The table list is rebuilt from scratch so that reopening the dialog never leaves
			// stale rows; each name and value pair becomes one editable DynamicProperty.
			Iterator iterator = link.getPropertyNames();
			while (iterator.hasNext()) {
				String propertyName = (String) iterator.next();
				String value = link.getProperty(propertyName);
				DynamicProperty property = new DynamicProperty(propertyName,
						value);
				dynamicPropertiesList.add(property);
			}
			// Load data in table
			dynamicPropertiesTable.updateUI();
		}
	}

	/**
	 * Tells whether the child to parent attributes page applies to the link.
	 */
	private boolean checkChildToParent() {
		// Decision cases: a dimension as child gives false; a level child whose level entity
		// equals the parent level's entity gives false; a cube child without a fact entity gives
		// false. Anything else, including a null child or parent, gives true.
		RollupLink link = (RollupLink)getDesignObject();
		if(link.getChildLevel() != null){
			if(link.getChildLevel() instanceof oracle.dbtools.crest.model.design.multidimensional.Dimension){
				return false;
			}
		}
		if(link.getChildLevel() != null && link.getParentLevel() != null){
			if(link.getChildLevel() instanceof Level && ((Level)link.getChildLevel()).getLevelEntity() != null){
				if(link.getParentLevel() instanceof Level && 
						((Level)link.getChildLevel()).getLevelEntity() == ((Level)link.getParentLevel()).getLevelEntity()){
					return false;
				}
			}
			else
			if(link.getChildLevel() instanceof Cube){
				if(((Cube)link.getChildLevel()).getFactEntity() == null){
					return false;
				}
			}
		}
		
		return true;
	}
	
	protected void initTree(DefaultMutableTreeNode root) {
		// The list is created fresh here, before any page that reads it, and is filled only when
		// the attributes page is added.
		aList = new ArrayList();
		addToTree(root, getGeneralPanel());
		// The attributes page is added to the tree only when checkChildToParent allows it, so
		// aTable and pnAttributes may stay null for the whole life of the dialog.
		if(checkChildToParent()){
			aList.addAll(((RollupLink)getDesignObject()).getChildToParentAttributes());
			addToTree(root, getAttributesPanel());
		}
		addToTree(root, getCommentsPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getDescriptionPanel());
		addToTree(root, getResPartiesPanel());
		addToTree(root, getDocumentsPanel());
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getSummaryPanel());
	}

	/**
	 * Sets the properties.
	 */
	protected void setProperties() {
		link.setName(tfName.getText());
		link.setComment(taComments.getText());
		link.setNotes(taNotes.getText());
		link.setDescription(taDescription.getText());
		// The link's attributes are replaced wholesale: cleared first, then refilled from aList
		// below, so removals in the dialog take effect.
		link.getChildToParentAttributes().clear();
		// The fact entity is always written back, even when the child is not a cube, in which case
		// it is whatever factEntity held.
		link.setFactEntity(factEntity);
		link.setRolePlaying(chRolePlaying.isSelected());
		if((link.getChildLevel() instanceof Cube)){
			link.setDefaultAggregationOperator(tfAggrOperator.getText());
			link.setSparseDimension(chSparse.isSelected());
		}
		for(Iterator it = aList.iterator(); it.hasNext(); ){
			link.addChildToParentAttribute((ContainedObject)it.next());
		}
		setResponsibleParties();
		setDocuments();

		// Update topview if any.
		TopView tv = link.getChildLevel() != null ? link.getChildLevel().getTopView() : null;
		if (tv != null && tv.getCellView() != null
				&& tv.getCellView().getDiagram() != null) {
			tv.getCellView().getDiagram().repaint();
		}
		Link modelLink = link.getLink();
		if (modelLink != null) {
			TVLink view = (TVLink) modelLink.getTopView();
			if (view != null) {
				// Label index 1 of the link's view carries the link name, so it is synced with the
				// name field before the labels are redrawn.
				Label label = view.getLabel(1);
				if (label != null) {
					label.setText(tfName.getText());
				}
				view.displayLabels();
			}
		}
		// Set edited dynamic properties.
		stopCellEditing(dynamicPropertiesTable);
		// Clearing before re-adding makes properties deleted in the table disappear from the link
		// as well.
		link.clearProperties();
		for (DynamicProperty property : dynamicPropertiesList) {
			link.setProperty(property.getName(), property.getValue());
		}
	}

	protected JPanel getAttributesPanel() {
		// Built lazily on first request and reused afterwards; this is also where aTable comes
		// into existence.
		if (pnAttributes == null) {
			pnAttributes = createPage(Messages.getString("RollupLinkPropertiesDialogEx.ChildToParentAttributes")); //$NON-NLS-1$
			aTable = new JTable(new AttributeModel());
			aTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			aTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent me) {
					if (me.getClickCount() == 2) {
						int selectedRow = aTable.getSelectedRow();
						// The bounds checks keep a double click that selects nothing (row -1) or a
						// stale row from indexing past the list.
						if (selectedRow > -1 && aList.size() > 0 && selectedRow < aList.size()) {
							((ContainedObject)aList.get(selectedRow)).showPropertyDialog();
						}
					}
				}
			});
			JScrollPane scroll = new JScrollPane(aTable);				
			JPanel flowPanel = new JPanel(new GridLayout(1, 2));
			flowPanel.setPreferredSize(new Dimension(325, 35));
			GUIConfiguration guiConfig = GUIConfiguration.getInstance();
			// Open properties dialog.
			JButton btnPD = new JButton(guiConfig.getIcon("EDIT_ICON", //$NON-NLS-1$
					getPreferredIconSize()));
			btnPD.setToolTipText(BTN_PROPERTIES);
			btnPD.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					
					int selectedRow = aTable.getSelectedRow();
					if (selectedRow > -1 && aList.size() > 0 && selectedRow < aList.size()) {
						((ContainedObject)aList.get(selectedRow)).showPropertyDialog();
					}
				}
			});
			// Add/remove tool bar.
			JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(btnPD);
			// Add and remove buttons exist only in editable mode; read-only dialogs keep just the
			// properties button.
			if (isEditable()) {
				// Add attribute.
				JButton addAttr = new JButton(guiConfig.getIcon("ADD_ICON", //$NON-NLS-1$
						getPreferredIconSize()));
				addAttr.setToolTipText(BTN_ADD);
				addAttr.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ContainerObject obj = null;
						// Candidate attributes come from the selected fact entity for a cube child
						// or from the level entity for a level child; for any other child obj
						// stays null.
						if(link.getChildLevel() instanceof Cube){
							obj = factEntity;
						}
						else
						if(link.getChildLevel() instanceof Level){
							obj = ((Level)link.getChildLevel()).getLevelEntity();
						}
						// The dialog receives the working list itself, and the table is refreshed
						// once setVisible returns so that it reflects any change made to that
						// list.
						SelectAttributesDialog sad = new SelectAttributesDialog(getAppView(), aList,obj);
						sad.setVisible(true);
						aTable.updateUI();
					}
				});
				// Remove attribute.
				JButton remAttr = new JButton(guiConfig.getIcon("REMOVE_ICON", //$NON-NLS-1$
						getPreferredIconSize()));
				remAttr.setToolTipText(BTN_REMOVE);
				remAttr.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int selectedRow = aTable.getSelectedRow();
						if(selectedRow != -1){
							if(aList.size() > 0 && selectedRow < aList.size()) {
								// Removes only from the working list; the link changes only when
								// setProperties runs.
								aList.remove(selectedRow);
								aTable.updateUI();
							}
						}
					}
				});
				toolBar.addSeparator();
				toolBar.add(addAttr);
				toolBar.add(remAttr);
			}
			flowPanel.add(toolBar);
			JPanel aP = new JPanel(new BorderLayout());		
			aP.add(flowPanel,BorderLayout.NORTH);
			aP.add(scroll);
			pnAttributes.add(aP);
		}
		return pnAttributes;
	}
	
	/**
	 * Stop cell editing.
	 * 
	 * @param table
	 */
	private static void stopCellEditing(JTable table) {
		// Both indexes are -1 when no cell is being edited, in which case there is nothing to
		// commit.
		int columnIndex = table.getEditingColumn();
		int rowIndex = table.getEditingRow();
		if(columnIndex > -1 &&
		   rowIndex > -1){
			TableCellEditor cellEditor = table.getCellEditor(rowIndex, columnIndex);
			cellEditor.stopCellEditing();
		}
	}

	/**
	 * Read-only single-column view over aList that shows each attribute's long name, one row per
	 * list entry.
	 */
	private class AttributeModel extends AbstractTableModel{

		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public int getRowCount() {
			return aList.size();
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		public String getColumnName(int column) {
			if(column == 0){
				return Messages.getString("RollupLinkPropertiesDialogEx.Attributes");
			}
			return ""; //$NON-NLS-1$
		}

		public Class getColumnClass(int columnIndex){
			// The column type is taken from the value in the first row, which for column 0 is the
			// long name.
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int row, int column) {
			ContainedObject obj = (ContainedObject)aList.get(row);
			if(column == 0){
				return obj.getLongName();
			}
			Integer i = new Integer(row * column);
			return i;
		}
		
	}
	
}
