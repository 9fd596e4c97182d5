/*
 * Edits a cube of a multidimensional design through a tree of pages. The pages cover general
 * settings, fact entities, joins, dimensions, measures, precalculated slices, SQL definitions and
 * several text pages. Each page is built lazily by its getter, and initTree calls those getters in
 * page order; the getters also create the working lists and list models, so they must run before
 * initProperties fills them from the cube. The tables, combo boxes and buttons then edit those
 * working copies, and setProperties writes them back into the cube. onCancel removes the measures,
 * slices and SQL definitions that were created in the model during the session but never applied.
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
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.FactEntitiesJoin;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

public class CubePropertiesDialogEx extends MultidimensionalObjectPropertiesDialog
{
	/**
	 * Cube under edit. It is assigned only in initProperties, when the object passed is a Cube,
	 * and is read by every add button, by updateSlicesCombo and by setProperties.
	 */
	private Cube cube;

	private JCheckBox chVirtual;

	private JCheckBox chPartitioned;

	/**
	 * Lists the cube's dimensions. A change of selection refills the hierarchy and level combos
	 * through the listener that initProperties attaches.
	 */
	private JComboBox cbPartDimension;

	/**
	 * Last dimension handled by the partition-dimension listener. An action event that repeats the
	 * same dimension is ignored, so the hierarchy and level choices are not reset.
	 */
	private oracle.dbtools.crest.model.design.multidimensional.Dimension curDimension;

	/**
	 * Last hierarchy handled by the hierarchy listener, compared the same way so that re-selecting
	 * the same hierarchy leaves the level choice alone.
	 */
	private Hierarchy curHierarchy;

	/**
	 * Holds a leading null entry and then every slice of sList. updateSlicesCombo rebuilds it.
	 */
	private JComboBox cbFullCubeMaterialization;

	private JComboBox cbPartHierarchy;

	private JComboBox cbPartLevel;

	private JPanel pnPartDescription;

	private JTextArea taPartDescription;

	private JCheckBox chGlobalComp;

	private JCheckBox chCompressedComposites;

	private JPanel pnEntities;

	private JList selectedEntList;

	private JList allEntList;

	private DefaultListModel allEntModel;

	private DefaultListModel selectedEntModel;

	private JButton btnAddEnt;

	private JButton btnRemoveEnt;

	/**
	 * When checked, both entity lists show only entities whose classification type name matches
	 * the fact type, ignoring case.
	 */
	private JCheckBox chbUseFactEnt;

	/**
	 * Fact entities as last captured: first the cube's own, later the right-hand list as rebuilt
	 * by updateEntLists. fillEntLists uses it to decide which side each entity goes to.
	 */
	private List selEntList;

	/**
	 * Every entity and entity view of the logical design, gathered in initProperties; the pool
	 * that both entity lists are drawn from.
	 */
	private List allEntities;

	private JPanel pnJoins;

	private JTable scTable;

	/**
	 * Working copy of the cube's joins, shown row by row in JoinsTableModel and written back by
	 * setProperties.
	 */
	private List joins;

	private JPanel pnDimensions;

	private JTable dimTable;

	/**
	 * Working order of the cube's dimensions. The move buttons reorder it, and setProperties
	 * copies the order into the cube.
	 */
	private List dimList;

	/**
	 * Maps each dimension's object ID to the cube's rollup link for that dimension. As a TreeMap
	 * it needs IDs that compare with one another. DimensionTableModel reads and writes the
	 * operator and sparse flag through these entries.
	 */
	private Map linkMap;

	/**
	 * Created only when the dialog is editable; otherwise it stays null, and so does btnDown.
	 */
	JButton btnUp;

	JButton btnDown;

	private JPanel pnCubeMeasures;

	private JTable mTable;

	/**
	 * Working list of measures shown in mTable; setProperties replaces the cube's measures with
	 * it.
	 */
	private List mList;

	/**
	 * Measures created in the model during this session and not yet applied; onCancel removes each
	 * of them.
	 */
	private List newMeasures;

	/**
	 * Measures dropped from the table. setProperties calls remove on each of them, so nothing is
	 * removed from the model before an apply.
	 */
	private List deletedMeasures;

	private JPanel pnSlices;

	private JTable sTable;

	/**
	 * Working list of precalculated slices; it also feeds the full cube materialization combo.
	 */
	private List sList;

	/**
	 * Slices created since the last apply; onCancel removes them from the model.
	 */
	private List newSlices;

	/**
	 * Slices dropped from the table, removed from the model only in setProperties.
	 */
	private List deletedSlices;

	private JPanel pnSQLAccess2OracleAW;

	/**
	 * Working list of SQL definitions; setProperties copies it into the cube's list as a whole.
	 */
	private List sqlList;

	private JTable sqlTable;

	/**
	 * SQL definitions created since the last apply; onCancel removes them.
	 */
	private List newSQLList;

	/**
	 * Preferred size of 240 by 20, given through getDefaultSize to every label and control that
	 * initGeneral adds.
	 */
	private static final Dimension defaultSize = new Dimension(240, 20);

	/**
	 * The base class is constructed first, then initGeneral appends the cube rows to the general
	 * page. cube is still null at this point and is set only by initProperties.
	 */
	public CubePropertiesDialogEx(ApplicationView appView, DesignObject object)
	{
		super(appView, object);

		initGeneral();
	}

	@Override
	public String getCaption()
	{
		return Messages.getString("CubePropertiesDialogEx.CubeProperties");
	}

	@Override
	protected int getMinimumWidth()
	{
		return 700;
	}

	/**
	 * Together with getMinimumWidth this gives a minimum size of 700 by 440.
	 */
	protected int getMinimumHeight()
	{
		return 440;
	}

	@Override
	protected Dimension getDefaultSize()
	{
		return defaultSize;
	}

	/**
	 * Does nothing unless the object is a Cube. The working lists and models must already exist,
	 * so the page getters must have run. Lists are filled before updateSlicesCombo and
	 * fillEntLists read them. The dimension listener is attached only after the stored dimension
	 * is selected, so loading that selection does not overwrite the stored hierarchy and level.
	 */
	@Override
	public void initProperties(DesignObject object)
	{
		if (object instanceof Cube)
		{
			cube = (Cube) object;

			initDefaults(false);

			// Entities and entity views both go into the pool, so either kind can be chosen as a
			// fact entity.
			cube.getDesign().getLogicalDesign().getEntitySet().addAllElementsTo(allEntities);
			cube.getDesign().getLogicalDesign().getEntityViewSet().addAllElementsTo(allEntities);

			selEntList.addAll(cube.getFactEntities());
			joins.addAll(cube.getJoins());
			chVirtual.setSelected(cube.isVirtual());

			chPartitioned.setSelected(cube.isPartitioned());
			curDimension = cube.getPartDimension();
			fillComboItems(cube.getDimensions().toArray(), cbPartDimension, false);
			cbPartDimension.setSelectedItem(cube.getPartDimension());
			// On a real change of dimension, this refills the hierarchies and preselects the first
			// one and its first level. The level combo is refilled only when the dimension has at
			// least one hierarchy.
			cbPartDimension.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					oracle.dbtools.crest.model.design.multidimensional.Dimension dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) cbPartDimension.getSelectedItem();
					if (dim != curDimension)
					{
						curDimension = dim;
						fillComboItems(dim.getHierarchies().toArray(), cbPartHierarchy, false);
						// select first hierarchy
						if (dim.getHierarchies().size() > 0)
						{
							Hierarchy hier = (Hierarchy) dim.getHierarchies().getElement(0);
							cbPartHierarchy.setSelectedItem(hier);
							fillComboItems(hier.getLevels().toArray(), cbPartLevel, false);
							// select first level
							if (hier.getLevels().size() > 0)
								cbPartLevel.setSelectedItem(hier.getLevels().get(0));
						}
					}
				}
			});

			// The stored hierarchy is loaded only for a partitioned cube with a partition
			// dimension; otherwise the hierarchy combo is not filled here.
			if (cube.isPartitioned() && cube.getPartDimension() != null)
			{
				fillComboItems(cube.getPartDimension().getHierarchies().toArray(), cbPartHierarchy, false);
				cbPartHierarchy.setSelectedItem(cube.getPartHierarchy());
				curHierarchy = cube.getPartHierarchy();
			}

			// Levels additionally need a stored hierarchy. Example: a partitioned cube with a
			// dimension but no hierarchy gets hierarchies listed and no levels.
			if (cube.isPartitioned() && cube.getPartDimension() != null && cube.getPartHierarchy() != null)
			{
				fillComboItems(cube.getPartHierarchy().getLevels().toArray(), cbPartLevel, false);

				cbPartLevel.setSelectedItem(cube.getPartLevel());
			}

			chGlobalComp.setSelected(cube.isUseGlobalComposites());
			chCompressedComposites.setSelected(cube.isCompressedComposites());

			dimList.addAll(cube.getDimensions());
			// Each rollup link is keyed by the dimension's object ID rather than by row, so the
			// dimension table still finds it after the rows are reordered.
			for (oracle.dbtools.crest.model.design.multidimensional.Dimension dim : (List<oracle.dbtools.crest.model.design.multidimensional.Dimension>) cube.getDimensions())
			{
				RollupLink link = cube.getRollUpLink(dim);
				linkMap.put(dim.getObjectID(), link);
			}

			mList.addAll(cube.getMeasures());
			sList.addAll(cube.getPrecalculatedSlices());
			sqlList.addAll(cube.getSQLDefinitions());
			taDescription.setText(cube.getDescription());
			taPartDescription.setText(cube.getPartitioningDescription());

			initOracleNames();
			initResponsibleParties();
			initDocuments();

			// Runs after sList is filled, so the materialization combo lists the cube's slices and
			// selects the stored one.
			updateSlicesCombo();

			// The fact-only check box starts unchecked, so every entity is listed on one side or
			// the other.
			fillEntLists();

			// Dynamic properties are rebuilt from the cube's name and value pairs, so rows left
			// over from earlier use of the list do not remain.
			dynamicPropertiesList.clear();

			for (Iterator propertyNames = cube.getPropertyNames(); propertyNames.hasNext();)
			{
				String name = (String) propertyNames.next();
				String value = (String) cube.getProperty(name);
				DynamicProperty dynamicProperty = new DynamicProperty(name, value);
				dynamicPropertiesList.add(dynamicProperty);
			}

			dynamicPropertiesTable.updateUI();
		}
	}

	/**
	 * Writes every page back into the cube. An open editor in the dimension table is stopped
	 * first, so its pending value reaches setValueAt, and through it the rollup link, before
	 * anything else is read.
	 */
	@Override
	protected void setProperties()
	{
		int columnIndexToParse = dimTable.getEditingColumn();
		int rowIndexToParse = dimTable.getEditingRow();
		if (rowIndexToParse >= 0 && columnIndexToParse >= 0)
			dimTable.getCellEditor(rowIndexToParse, columnIndexToParse).stopCellEditing();

		cube.setName(tfName.getText());
		cube.setComment(taComments.getText());
		cube.setNotes(taNotes.getText());
		cube.setDescription(taDescription.getText());
		cube.setVirtual(chVirtual.isSelected());
		cube.setPartitioned(chPartitioned.isSelected());
		cube.setPartitioningDescription(taPartDescription.getText());

		// The three partition selections, any of which may be null, are stored even when the
		// partitioned box is unchecked.
		cube.setPartDimension((oracle.dbtools.crest.model.design.multidimensional.Dimension) cbPartDimension.getSelectedItem());
		cube.setPartHierarchy((Hierarchy) cbPartHierarchy.getSelectedItem());
		cube.setPartLevel((Level) cbPartLevel.getSelectedItem());

		// Selecting the leading null entry of the combo stores no materialization slice.
		cube.setFullCubeMaterialization((Slice) cbFullCubeMaterialization.getSelectedItem());

		// The cube's measures are cleared and then re-added from mList, so the cube ends with
		// exactly the working list in its order. Removed measures are deleted from the model
		// afterwards.
		cube.getMeasures().clear();

		cube.setUseGlobalComposites(chGlobalComp.isSelected());

		cube.setCompressedComposites(chCompressedComposites.isSelected());

		for (Measure m : (List<Measure>) mList)
		{
			m.setCube(cube);
			cube.addMeasure(m);
		}
		for (Measure m : (List<Measure>) deletedMeasures)
		{
			m.remove();
		}

		// Slices follow the same pattern as measures: replace the cube's list with sList, then
		// remove the deleted ones from the model.
		cube.getPrecalculatedSlices().clear();
		for (Slice s : (List<Slice>) sList)
		{
			cube.addPrecalculatedSlice(s);
		}
		for (Slice s : (List<Slice>) deletedSlices)
		{
			s.remove();
		}

		// fact entities
		int size = selectedEntModel.size();
		// Fact entities come from the visible right-hand model, not from selEntList, so unapplied
		// moves between the lists are what gets stored.
		cube.getFactEntities().clear();
		for (int i = 0; i < size; i++)
		{
			ContainerObject co = (ContainerObject) selectedEntModel.getElementAt(i);
			cube.addFactEntity(co);
		}
		// joins
		cube.getJoins().clear();
		for (int i = 0; i < joins.size(); i++)
		{
			FactEntitiesJoin join = (FactEntitiesJoin) joins.get(i);
			cube.addFactEntitiesJoin(join);
		}

		// Each dimension is moved to its list position in turn. Example: if the list is C, A, B,
		// the calls are moveToIndex(C, 0), then (A, 1), then (B, 2).
		for (int i = 0; i < dimList.size(); i++)
		{
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) dimList.get(i);
			cube.moveToIndex(dim, i);
		}

		// Runs again after setFullCubeMaterialization, so the combo reselects the value just
		// stored and lists the applied slices.
		updateSlicesCombo();

		// The SQL definitions are replaced wholesale by the working list, which drops any rows
		// removed in the table.
		cube.getSQLDefinitions().clear();
		cube.getSQLDefinitions().addAll(sqlList);

		setOracleNames();
		setResponsibleParties();
		setDocuments();

		// Once applied, the newly created measures, slices and SQL definitions belong to the cube.
		// Clearing these lists keeps onCancel from removing them.
		newMeasures.clear();
		newSlices.clear();
		newSQLList.clear();

		// commit the properties table
		stopCellEditing(dynamicPropertiesTable);
		// All properties are cleared before re-adding, so rows deleted in the table no longer
		// exist on the cube.
		cube.clearProperties();
		for (DynamicProperty dp : dynamicPropertiesList)
		{
			cube.setProperty(dp.getName(), dp.getValue());
		}

		// update names in workspace
		repaintCurrentDiagram();
	}

	/**
	 * Pages appear in the tree in this call order. Each getter builds its page on the first call,
	 * and that also creates the working lists that initProperties later fills.
	 */
	@Override
	protected void initTree(DefaultMutableTreeNode root)
	{
		addToTree(root, getGeneralPanel());
		addToTree(root, getEntitiesPanel());
		addToTree(root, getJoinsPanel());
		addToTree(root, getDimensionsPanel());
		addToTree(root, getCubeMeasuresPanel());
		addToTree(root, getSlicesPanel());
		addToTree(root, getOracleNamesPanel());
		addToTree(root, getSQLAccess2OracleAWPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getDescriptionPanel());
		addToTree(root, getPartDescriptionPanel());
		addToTree(root, getResPartiesPanel());
		addToTree(root, getDocumentsPanel());
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getSummaryPanel());
	}

	@Override
	protected String getHelpIndex()
	{
		return "CUBE_PROPERTIES_DIALOG";
	}

	/**
	 * Appends rows to the general page in a fixed order: virtual, partitioned, partition
	 * dimension, hierarchy, level, global composites, compressed composites and materialization.
	 * Every label and control gets the default size.
	 */
	private void initGeneral()
	{
		JLabel l = new JLabel(LB_VIRTUAL);
		l.setPreferredSize(getDefaultSize());
		chVirtual = new JCheckBox();
		chVirtual.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(l, chVirtual));

		l = new JLabel(LB_PARTITIONED);
		l.setPreferredSize(getDefaultSize());
		chPartitioned = new JCheckBox();
		chPartitioned.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(l, chPartitioned));

		l = new JLabel(LB_PART_DIMENSION);
		l.setPreferredSize(getDefaultSize());
		cbPartDimension = new JComboBox();
		cbPartDimension.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(l, cbPartDimension));

		l = new JLabel(LB_PART_HIERARCHY);
		l.setPreferredSize(getDefaultSize());
		cbPartHierarchy = new JComboBox();
		cbPartHierarchy.setPreferredSize(getDefaultSize());
		// Refills the levels when a different hierarchy is selected and picks the first level. Any
		// exception, for example from a null selection while the combo is emptied, is caught and
		// ignored.
		cbPartHierarchy.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					Hierarchy hier = (Hierarchy) cbPartHierarchy.getSelectedItem();
					if (hier != curHierarchy)
					{
						curHierarchy = hier;
						fillComboItems(hier.getLevels().toArray(), cbPartLevel, false);
						// select first level
						if (hier.getLevels().size() > 0)
							cbPartLevel.setSelectedItem(hier.getLevels().get(0));
					}
				}
				catch (Exception ex)
				{
				}
			}
		});
		addRowToGeneralPanel(createRow(l, cbPartHierarchy));

		l = new JLabel(LB_PART_LEVEL);
		l.setPreferredSize(getDefaultSize());
		cbPartLevel = new JComboBox();
		cbPartLevel.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(l, cbPartLevel));

		l = new JLabel(LB_GLOBAL_COMPOSITES);
		l.setPreferredSize(getDefaultSize());
		l.setToolTipText(oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.OracleAWCubeGlobalComposites")); //$NON-NLS-1$
		chGlobalComp = new JCheckBox();
		chGlobalComp.setPreferredSize(getDefaultSize());
		// The checkbox takes the label's tooltip, so hovering over either one shows the same hint.
		chGlobalComp.setToolTipText(l.getToolTipText());
		addRowToGeneralPanel(createRow(l, chGlobalComp));

		l = new JLabel(LB_COMPRESSED_COMPOSITES);
		l.setPreferredSize(getDefaultSize());
		l.setToolTipText(oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.OracleCubeCompressedComposites")); //$NON-NLS-1$
		chCompressedComposites = new JCheckBox();
		chCompressedComposites.setPreferredSize(getDefaultSize());
		chCompressedComposites.setToolTipText(l.getToolTipText());
		addRowToGeneralPanel(createRow(l, chCompressedComposites));

		l = new JLabel(LB_MATERIALIZATION);
		l.setPreferredSize(getDefaultSize());
		cbFullCubeMaterialization = new JComboBox();
		cbFullCubeMaterialization.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(l, cbFullCubeMaterialization));
	}

	/**
	 * Rebuilds the materialization choices from sList, with a null first item for no slice, and
	 * reselects the cube's stored choice. It is called only from initProperties and setProperties,
	 * so slices added in the table show up here only after an apply.
	 */
	private void updateSlicesCombo()
	{
		cbFullCubeMaterialization.removeAllItems();
		cbFullCubeMaterialization.addItem(null);
		for (int i = 0; i < sList.size(); i++)
		{
			cbFullCubeMaterialization.addItem(sList.get(i));
		}

		cbFullCubeMaterialization.setSelectedItem(cube.getFullCubeMaterialization());
	}

	/**
	 * Builds the partitioning description page once. taPartDescription exists only after this
	 * first call, and initProperties and setProperties rely on it.
	 */
	protected JPanel getPartDescriptionPanel()
	{
		if (pnPartDescription == null)
		{
			pnPartDescription = createPage(oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.PartitioningDescription")); //$NON-NLS-1$
			taPartDescription = new JTextArea();
			pnPartDescription.add(new JScrollPane(taPartDescription));
		}

		return pnPartDescription;
	}

	/**
	 * Builds the entity page once: the available list, a vertical toolbar with the move buttons
	 * and the selected list, side by side along the line axis, plus the fact-only filter below
	 * them. It also creates the two entity pools that initProperties fills.
	 */
	protected JPanel getEntitiesPanel()
	{
		if (pnEntities == null)
		{
			pnEntities = createPage(oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.Entities")); //$NON-NLS-1$

			selEntList = new ArrayList();
			allEntities = new ArrayList();

			JPanel centerPanel = new JPanel();
			centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.LINE_AXIS));
			pnEntities.add(centerPanel, BorderLayout.CENTER);

			initAllEntitiesList(centerPanel);
			initEntitiesButtons(centerPanel);
			initSelectedEntitiesList(centerPanel);

			chbUseFactEnt = new JCheckBox(oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.ListFactEntitiesOnly")); //$NON-NLS-1$
			chbUseFactEnt.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					updateEntLists();
				}
			});
			pnEntities.add(chbUseFactEnt, BorderLayout.SOUTH);
		}

		return pnEntities;
	}

	/**
	 * Rebuilds both lists after the fact-only filter is toggled. The right-hand list is first
	 * captured into selEntList, dropping non-fact entities while the filter is on; then both
	 * models are emptied and refilled. Example: with Sales and Region selected and only Sales a
	 * fact, turning the filter on keeps only Sales, and turning it off again puts Region back on
	 * the left.
	 */
	private void updateEntLists()
	{
		selEntList.clear();
		for (int i = 0; i < selectedEntModel.size(); i++)
		{
			ContainerObject co = (ContainerObject) selectedEntModel.getElementAt(i);
			if (!chbUseFactEnt.isSelected())
			{
				selEntList.add(co);
			}
			else
			{
				if (co instanceof Entity && getDesignObject().getDesign().getDLSettings().getClassificationTypeNameByID(((Entity) co).getTypeID()).equalsIgnoreCase(
						ContainerObject.TYPE_FACT))
					selEntList.add(co);
			}
		}

		allEntModel.clear();
		selectedEntModel.clear();
		fillEntLists();
	}

	/**
	 * Appends each pooled entity to the right-hand model if selEntList contains it, and to the
	 * left-hand model otherwise. With the filter on, non-fact entities are skipped entirely. It
	 * only appends, so callers empty the models first when refilling.
	 */
	private void fillEntLists()
	{
		for (ContainerObject co : (List<ContainerObject>) allEntities)
		{
			if (!chbUseFactEnt.isSelected())
			{
				if (!selEntList.contains(co))
					allEntModel.addElement(co);
				else
					selectedEntModel.addElement(co);
			}
			else
			{
				if (co instanceof Entity && getDesignObject().getDesign().getDLSettings().getClassificationTypeNameByID(((Entity) co).getTypeID()).equalsIgnoreCase(
						ContainerObject.TYPE_FACT))
				{
					if (!selEntList.contains(co))
						allEntModel.addElement(co);
					else
						selectedEntModel.addElement(co);
				}
			}
		}
	}

	/**
	 * Left list of entities that can be added. Its selection handler enables the add button, and
	 * its scroll pane asks for 145 by 220.
	 */
	private void initAllEntitiesList(JPanel mainPanel)
	{
		JPanel j = new JPanel(new BorderLayout());
		allEntModel = new DefaultListModel();
		allEntList = new JList(allEntModel);
		allEntList.getSelectionModel().addListSelectionListener(new AllEntitiesListSelectionHandler());
		JScrollPane sp = new JScrollPane(allEntList);
		sp.setPreferredSize(new Dimension(145, 220));
		j.add(sp);
		mainPanel.add(j);
	}

	/**
	 * Right list of chosen fact entities, built the same way. Its selection handler enables the
	 * remove button.
	 */
	private void initSelectedEntitiesList(JPanel mainPanel)
	{
		JPanel j = new JPanel(new BorderLayout());
		selectedEntModel = new DefaultListModel();
		selectedEntList = new JList(selectedEntModel);
		selectedEntList.getSelectionModel().addListSelectionListener(new SelectedEntitiesListSelectionHandler());
		JScrollPane sp = new JScrollPane(selectedEntList);
		sp.setPreferredSize(new Dimension(145, 220));
		j.add(sp);
		mainPanel.add(j);
	}

	/**
	 * Both move buttons start disabled. Only the selection handlers enable them, and those
	 * handlers return early when the dialog is not editable, so a read-only dialog keeps them
	 * disabled.
	 */
	private void initEntitiesButtons(JPanel mainPanel)
	{
		JPanel j = new JPanel();
		JToolBar tb = new JToolBar(JToolBar.VERTICAL);
		tb.setFloatable(false);
		GUIConfiguration guiConf = GUIConfiguration.getInstance();

		btnAddEnt = new JButton(guiConf.getIcon("MOVE_RIGHT_ICON", getPreferredIconSize()));
		btnAddEnt.addActionListener(new AddEntitiesActionListener());
		btnAddEnt.setEnabled(false);
		btnAddEnt.setToolTipText(BTN_ADD);

		btnRemoveEnt = new JButton(guiConf.getIcon("MOVE_LEFT_ICON", getPreferredIconSize()));
		btnRemoveEnt.setEnabled(false);
		btnRemoveEnt.addActionListener(new RemoveEntitiesActionListener());
		btnRemoveEnt.setToolTipText(BTN_REMOVE);

		tb.add(btnAddEnt);
		tb.add(btnRemoveEnt);
		j.add(tb);
		mainPanel.add(j);
	}

	/**
	 * Copies the right-hand model into a new list. The join dialog receives it, so entities moved
	 * over but not yet applied can already be used in a join.
	 */
	private List getSelectedEntities()
	{
		List v = new ArrayList();
		int size = selectedEntModel.size();
		for (int i = 0; i < size; i++)
		{
			v.add(selectedEntModel.getElementAt(i));
		}
		return v;
	}

	/**
	 * Builds the joins page once. It has a properties button, add and remove buttons in an
	 * editable dialog, and a single-selection table over the working join list.
	 */
	protected JPanel getJoinsPanel()
	{
		if (pnJoins == null)
		{
			pnJoins = createPage(oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.Joins")); //$NON-NLS-1$

			joins = new ArrayList();
			scTable = new JTable(new JoinsTableModel());
			scTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// A double click opens a modal properties dialog on the selected join, offering the
			// currently selected entities. The index check skips the case where no row is
			// selected.
			scTable.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() == 2)
					{
						int index = scTable.getSelectedRow();
						if (index > -1 && joins.size() > 0 && index < joins.size())
						{
							FactEntitiesJoin join = (FactEntitiesJoin) joins.get(index);
							FEJoinPropertiesDialogEx dlg = new FEJoinPropertiesDialogEx(getAppView(), join, getSelectedEntities());
							dlg.initProperties(join);
							dlg.setModal(true);
							dlg.show();
						}
					}
				}
			});
			JScrollPane sp = new JScrollPane(scTable);

			JPanel p1 = new JPanel(new GridLayout(1, 2));
			GUIConfiguration guiConf = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(guiConf.getIcon("EDIT_ICON", getPreferredIconSize()));
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					int index = scTable.getSelectedRow();
					if (index > -1 && joins.size() > 0 && index < joins.size())
					{
						FactEntitiesJoin join = (FactEntitiesJoin) joins.get(index);
						FEJoinPropertiesDialogEx dlg = new FEJoinPropertiesDialogEx(getAppView(), join, getSelectedEntities());
						dlg.initProperties(join);
						dlg.setModal(true);
						dlg.show();
					}
				}
			});
			final JToolBar tb = new JToolBar();
			tb.setFloatable(false);
			p1.add(tb);
			tb.add(btnProperties);

			if (isEditable())
			{
				// The join is created in the model before its dialog opens. If the dialog is
				// applied, the join is added to the working list; otherwise it is removed from the
				// model at once.
				JButton btnAdd = new JButton(guiConf.getIcon("ADD_ICON", getPreferredIconSize()));
				btnAdd.setToolTipText(oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.AddJoinsNumberEntities")); //$NON-NLS-1$
				btnAdd.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						MultidimensionalDesign modim = (MultidimensionalDesign) cube.getDesignPart();
						FactEntitiesJoin join = modim.createFactEntitiesJoin();
						FEJoinPropertiesDialogEx dlg = new FEJoinPropertiesDialogEx(getAppView(), join, getSelectedEntities());
						dlg.initProperties(join);
						dlg.setModal(true);
						dlg.show();
						if (dlg.isApplied)
						{
							joins.add(join);
							scTable.updateUI();
						}
						else
						{
							join.remove();
						}
					}
				});

				JButton btnRemove = new JButton(guiConf.getIcon("REMOVE_ICON", getPreferredIconSize()));
				btnRemove.setToolTipText(BTN_REMOVE);
				// Drops the join from the working list only. setProperties then rebuilds the
				// cube's joins without it.
				btnRemove.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						int index = scTable.getSelectedRow();
						if (index != -1 && joins.size() > 0 && index < joins.size())
						{
							joins.remove(index);
							scTable.updateUI();
						}
					}
				});

				tb.addSeparator();
				tb.add(btnAdd);
				tb.add(btnRemove);
			}
			JPanel p2 = new JPanel(new BorderLayout());
			p2.add(p1, BorderLayout.NORTH);
			p2.add(sp);
			pnJoins.add(p2);
		}

		return pnJoins;
	}

	/**
	 * Builds the dimensions page once. Dimensions can be edited and reordered here but not added
	 * or removed, and the move buttons exist only in an editable dialog.
	 */
	protected JPanel getDimensionsPanel()
	{
		if (pnDimensions == null)
		{
			pnDimensions = createPage(oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.Dimensions")); //$NON-NLS-1$

			this.dimList = new ArrayList();
			this.linkMap = new TreeMap();
			this.dimTable = new JTable(new DimensionTableModel());
			this.dimTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.dimTable.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() == 2)
					{
						int index = dimTable.getSelectedRow();
						if (index != -1 && dimList.size() > 0 && index < dimList.size())
						{
							oracle.dbtools.crest.model.design.multidimensional.Dimension od = (oracle.dbtools.crest.model.design.multidimensional.Dimension) dimList.get(index);
							// A dimension whose dialog is already visible is skipped. Otherwise
							// showModal is set to true before its property dialog is shown, and
							// the table is refreshed after the call returns.
							if (!od.isDialogVisible())
							{
								od.showModal = true;
								od.showPropertyDialog();
								dimTable.updateUI();
							}
						}
					}
				}
			});
			JScrollPane sp = new JScrollPane(this.dimTable);

			JPanel p1 = new JPanel(new GridLayout(1, 2));
			GUIConfiguration guiConf = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(guiConf.getIcon("EDIT_ICON", getPreferredIconSize()));
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					int index = dimTable.getSelectedRow();
					if (index != -1 && dimList.size() > 0 && index < dimList.size())
					{
						oracle.dbtools.crest.model.design.multidimensional.Dimension od = (oracle.dbtools.crest.model.design.multidimensional.Dimension) dimList.get(index);
						if (!od.isDialogVisible())
						{
							od.showModal = true;
							od.showPropertyDialog();
							dimTable.updateUI();
						}
					}
				}
			});
			final JToolBar tb = new JToolBar();
			tb.setFloatable(false);
			p1.add(tb);
			tb.add(btnProperties);
			if (isEditable())
			{
				btnUp = new JButton(guiConf.getIcon("MOVE_UP_ICON", getPreferredIconSize()));
				btnUp.setToolTipText(BTN_MOVE_UP);
				btnUp.addActionListener(new CubePropertiesDialogEx.MoveUpAction());
				btnDown = new JButton(guiConf.getIcon("MOVE_DOWN_ICON", getPreferredIconSize()));
				btnDown.setToolTipText(BTN_MOVE_DOWN);
				btnDown.addActionListener(new CubePropertiesDialogEx.MoveDownAction());

				tb.addSeparator();
				tb.add(btnUp);
				tb.add(btnDown);
			}

			JPanel p2 = new JPanel(new BorderLayout());
			p2.add(p1, BorderLayout.NORTH);
			p2.add(sp);
			pnDimensions.add(p2);
		}

		return pnDimensions;
	}

	/**
	 * Moves an element of dimList to newIndex and shifts the others. It returns false and leaves
	 * the list unchanged when the object is absent or newIndex is outside 0 to size minus 1.
	 * Example: moving C to 0 in A, B, C removes C to give A, B, then inserts it to give C, A, B.
	 */
	public boolean moveToIndex(Object o2Move, int newIndex)
	{
		boolean bret = false;
		if (dimList.contains(o2Move) && dimList.size() > newIndex && 0 <= newIndex)
		{
			dimList.remove(o2Move);
			dimList.add(newIndex, o2Move);
			bret = true;
		}

		return bret;
	}

	/**
	 * Builds the measures page once and creates the measure working lists with it.
	 */
	protected JPanel getCubeMeasuresPanel()
	{
		if (pnCubeMeasures == null)
		{
			pnCubeMeasures = createPage(oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.Measures")); //$NON-NLS-1$

			this.mList = new ArrayList();
			this.newMeasures = new ArrayList();
			this.deletedMeasures = new ArrayList();
			this.mTable = new JTable(new MeasureTableModel());
			this.mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.mTable.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() == 2)
					{
						int index = mTable.getSelectedRow();
						if (index != -1 && mList.size() > 0 && index < mList.size())
						{
							Measure m = (Measure) mList.get(index);
							if (!m.isDialogVisible())
							{
								// The measure dialog is modal when the cube is shown modally or
								// for the first time. This dialog is passed as its owner.
								m.showModal = cube.showModal || cube.showForFirstTime();
								oracle.dbtools.crest.swingui.editor.multidimensional.MeasurePropertiesDialogEx mpd = new MeasurePropertiesDialogEx(CubePropertiesDialogEx.this, getAppView(), m);
								mpd.initProperties(m);
								mpd.show();
							}
						}
					}
				}
			});
			JScrollPane sp = new JScrollPane(this.mTable);

			JPanel p1 = new JPanel(new GridLayout(1, 2));
			GUIConfiguration guiConf = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(guiConf.getIcon("EDIT_ICON", getPreferredIconSize()));
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					int index = mTable.getSelectedRow();
					if (index != -1 && mList.size() > 0 && index < mList.size())
					{
						Measure m = (Measure) mList.get(index);
						if (!m.isDialogVisible())
						{
							m.showModal = cube.showModal || cube.showForFirstTime();
							oracle.dbtools.crest.swingui.editor.multidimensional.MeasurePropertiesDialogEx mpd = new MeasurePropertiesDialogEx(CubePropertiesDialogEx.this, getAppView(), m);
							mpd.initProperties(m);
							mpd.show();
						}
					}
				}
			});
			final JToolBar tb = new JToolBar();
			tb.setFloatable(false);
			p1.add(tb);
			tb.add(btnProperties);
			if (isEditable())
			{
				JButton btnAdd = new JButton(guiConf.getIcon("ADD_ICON", getPreferredIconSize()));
				btnAdd.setToolTipText(BTN_ADD);
				btnAdd.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// The new measure exists in the model at once, so it is recorded in
						// newMeasures as well as mList; onCancel can then remove it.
						MultidimensionalDesign modim = (MultidimensionalDesign) cube.getDesignPart();
						Measure measure = modim.createMeasure();
						measure.setCube(cube);
						mList.add(measure);
						newMeasures.add(measure);
						mTable.updateUI();
					}
				});

				JButton btnRemove = new JButton(guiConf.getIcon("REMOVE_ICON", getPreferredIconSize()));
				btnRemove.setToolTipText(BTN_REMOVE);
				btnRemove.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Removal is deferred: the measure goes to deletedMeasures and is removed
						// from the model only by setProperties. A measure added and then removed
						// in the same session is still in newMeasures, so a cancel removes it too.
						int index = mTable.getSelectedRow();
						if (index != -1 && mList.size() > 0 && index < mList.size())
						{
							deletedMeasures.add(mList.get(index));
							mList.remove(index);
							mTable.updateUI();
						}
					}
				});

				tb.addSeparator();
				tb.add(btnAdd);
				tb.add(btnRemove);
			}
			JPanel p2 = new JPanel(new BorderLayout());
			p2.add(p1, BorderLayout.NORTH);
			p2.add(sp);
			pnCubeMeasures.add(p2);
		}

		return pnCubeMeasures;
	}

	/**
	 * Builds the slices page once and creates the slice working lists with it.
	 */
	protected JPanel getSlicesPanel()
	{
		if (pnSlices == null)
		{
			pnSlices = createPage(oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.PrecalculatedSlices")); //$NON-NLS-1$

			sList = new ArrayList();
			newSlices = new ArrayList();
			deletedSlices = new ArrayList();
			sTable = new JTable(new SliceTableModel());
			sTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			sTable.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() == 2)
					{
						int index = sTable.getSelectedRow();
						if (index != -1 && sList.size() > 0 && index < sList.size())
						{
							Slice m = (Slice) sList.get(index);
							if (!m.isDialogVisible())
							{
								// Same modality rule as for measures. The slice dialog gets this
								// dialog as its owner.
								m.showModal = cube.showModal || cube.showForFirstTime();
								oracle.dbtools.crest.swingui.editor.multidimensional.SlicePropertiesDialogEx mpd = new SlicePropertiesDialogEx(CubePropertiesDialogEx.this, getAppView(), m);
								mpd.initProperties(m);
								mpd.show();
							}
						}
					}
				}
			});
			JScrollPane sp = new JScrollPane(this.sTable);

			JPanel p1 = new JPanel(new GridLayout(1, 2));
			GUIConfiguration guiConf = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(guiConf.getIcon("EDIT_ICON", getPreferredIconSize()));
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					int index = sTable.getSelectedRow();
					if (index != -1 && sList.size() > 0 && index < sList.size())
					{
						Slice m = (Slice) sList.get(index);
						if (!m.isDialogVisible())
						{
							m.showModal = cube.showModal || cube.showForFirstTime();
							oracle.dbtools.crest.swingui.editor.multidimensional.SlicePropertiesDialogEx mpd = new SlicePropertiesDialogEx(CubePropertiesDialogEx.this, getAppView(), m);
							mpd.initProperties(m);
							mpd.show();
						}
					}
				}
			});
			final JToolBar tb = new JToolBar();
			tb.setFloatable(false);
			p1.add(tb);
			tb.add(btnProperties);
			if (isEditable())
			{
				JButton btnAdd = new JButton(guiConf.getIcon("ADD_ICON", getPreferredIconSize()));
				btnAdd.setToolTipText(BTN_ADD);
				btnAdd.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						MultidimensionalDesign modim = (MultidimensionalDesign) cube.getDesignPart();
						// Like measures, a new slice exists in the model at once and is tracked in
						// newSlices for a cancel.
						Slice s = modim.createSlice();
						s.setCube(cube);
						newSlices.add(s);
						sList.add(s);
						sTable.updateUI();
					}
				});

				JButton btnRemove = new JButton(guiConf.getIcon("REMOVE_ICON", getPreferredIconSize()));
				btnRemove.setToolTipText(BTN_REMOVE);
				btnRemove.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						int index = sTable.getSelectedRow();
						if (index != -1 && sList.size() > 0 && index < sList.size())
						{
							// Deferred removal again: the slice is removed from the model only in
							// setProperties.
							deletedSlices.add(sList.get(index));
							sList.remove(index);
							sTable.updateUI();
						}
					}
				});

				tb.addSeparator();
				tb.add(btnAdd);
				tb.add(btnRemove);
			}
			JPanel p2 = new JPanel(new BorderLayout());
			p2.add(p1, BorderLayout.NORTH);
			p2.add(sp);
			pnSlices.add(p2);
		}

		return pnSlices;
	}

	/**
	 * Builds the SQL definitions page once and creates its two working lists.
	 */
	protected JPanel getSQLAccess2OracleAWPanel()
	{
		if (pnSQLAccess2OracleAW == null)
		{
			pnSQLAccess2OracleAW = createPage(oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.SQLAccessOracleAW")); //$NON-NLS-1$

			this.sqlList = new ArrayList();
			this.newSQLList = new ArrayList();
			this.sqlTable = new JTable(new SQLToAWTableModel());
			this.sqlTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.sqlTable.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					if (e.getClickCount() == 2)
					{
						int index = sqlTable.getSelectedRow();
						if (index > -1 && sqlList.size() > 0 && index < sqlList.size())
						{
							SQLAccessToAW sql = (SQLAccessToAW) sqlList.get(index);
							if (!sql.isDialogVisible())
							{
								// Same modality rule as for measures and slices. The definition
								// opens its own property dialog, and no table refresh follows.
								sql.showModal = cube.showModal || cube.showForFirstTime();
								sql.showPropertyDialog();
							}
						}
					}
				}
			});

			JScrollPane sp = new JScrollPane(this.sqlTable);

			JPanel p1 = new JPanel(new GridLayout(1, 2));
			GUIConfiguration guiConf = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(guiConf.getIcon("EDIT_ICON", getPreferredIconSize()));
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					int index = sqlTable.getSelectedRow();
					if (index > -1 && sqlList.size() > 0 && index < sqlList.size())
					{
						SQLAccessToAW sql = (SQLAccessToAW) sqlList.get(index);
						if (!sql.isDialogVisible())
						{
							sql.showModal = cube.showModal || cube.showForFirstTime();
							sql.showPropertyDialog();
						}
					}
				}
			});
			final JToolBar tb = new JToolBar();
			tb.setFloatable(false);
			p1.add(tb);
			tb.add(btnProperties);
			if (isEditable())
			{
				JButton btnAdd = new JButton(guiConf.getIcon("ADD_ICON", getPreferredIconSize()));
				btnAdd.setToolTipText(BTN_ADD);
				btnAdd.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// The design is taken from getMultidimensionalDesign here, and the new
						// definition is tracked in newSQLList for a cancel.
						MultidimensionalDesign modim = cube.getMultidimensionalDesign();
						SQLAccessToAW sqa = modim.createSQLAccessToAW();
						sqa.setCube(cube);
						newSQLList.add(sqa);
						sqlList.add(sqa);
						sqlTable.updateUI();
					}
				});
				JButton btnRemove = new JButton(guiConf.getIcon("REMOVE_ICON", getPreferredIconSize()));
				btnRemove.setToolTipText(BTN_REMOVE);
				btnRemove.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Drops the row from the working list only. No deleted list is kept;
						// setProperties simply leaves the definition out of the cube's list.
						int index = sqlTable.getSelectedRow();
						if (index != -1 && sqlList.size() > 0 && index < sqlList.size())
						{
							sqlList.remove(index);
							sqlTable.updateUI();
						}
					}
				});
				tb.addSeparator();
				tb.add(btnAdd);
				tb.add(btnRemove);
			}

			JPanel p2 = new JPanel(new BorderLayout());
			p2.add(p1, BorderLayout.NORTH);
			p2.add(sp);
			pnSQLAccess2OracleAW.add(p2);
		}

		return pnSQLAccess2OracleAW;
	}

	/**
	 * Removes from the model every slice, measure and SQL definition created since the last apply,
	 * then lets the base class finish the cancel. Items only deleted in the tables are untouched,
	 * because their removal waits for setProperties.
	 */
	@Override
	protected void onCancel()
	{
		Iterator it = newSlices.iterator();
		while (it.hasNext())
		{
			Slice s = (Slice) it.next();
			s.remove();
		}
		it = newMeasures.iterator();
		while (it.hasNext())
		{
			Measure m = (Measure) it.next();
			m.remove();
		}
		it = newSQLList.iterator();
		while (it.hasNext())
		{
			SQLAccessToAW sql = (SQLAccessToAW) it.next();
			sql.remove();
		}
		super.onCancel();
	}

	/**
	 * Read-only view of the join working list in three columns: join name, left entity name and
	 * right entity name.
	 */
	private class JoinsTableModel extends AbstractTableModel
	{
		public int getColumnCount()
		{
			return 3;
		}

		public int getRowCount()
		{
			return joins.size();
		}

		public String getColumnName(int column)
		{
			String retName = ""; //$NON-NLS-1$
			if (column == 0)
			{
				retName = oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.JoinName"); //$NON-NLS-1$
			}
			else if (column == 1)
			{
				retName = oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.LeftEntity"); //$NON-NLS-1$
			}
			else if (column == 2)
			{
				retName = oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.RightEntity"); //$NON-NLS-1$
			}

			return retName;
		}

		public boolean isCellEditable(int row, int column)
		{
			return false;
		}

		public Class getColumnClass(int column)
		{
			// The column class is taken from the value in row 0 of that column.
			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column)
		{
			FactEntitiesJoin join = (FactEntitiesJoin) joins.get(row);
			if (column == 0)
			{
				return join.getName();
			}
			else if (column == 1)
			{
				// A join without a left entity shows an empty string; the right entity below is
				// handled the same way.
				if (join.getLeftEntity() != null)
				{
					return join.getLeftEntity().getName();
				}
				else
				{
					return ""; //$NON-NLS-1$
				}
			}
			else if (column == 2)
			{
				if (join.getRightEntity() != null)
				{
					return join.getRightEntity().getName();
				}
				else
				{
					return ""; //$NON-NLS-1$
				}
			}

			// Reached only for a column index past the last of the three defined columns.
			return new Integer(row * column);
		}
	}

	/**
	 * Read-only view of the slice working list, one column of slice names.
	 */
	private class SliceTableModel extends AbstractTableModel
	{
		public int getColumnCount()
		{
			return 1;
		}

		public int getRowCount()
		{
			return sList.size();
		}

		public String getColumnName(int column)
		{
			String retName = ""; //$NON-NLS-1$
			if (column == 0)
			{
				retName = oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.PrecalculatedSlices"); //$NON-NLS-1$
			}

			return retName;
		}

		public boolean isCellEditable(int row, int column)
		{
			return false;
		}

		public Class getColumnClass(int column)
		{
			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column)
		{
			Slice slice = (Slice) sList.get(row);
			if (column == 0)
			{
				return slice.getName();
			}

			return new Integer(row * column);
		}
	}

	/**
	 * Read-only view of the measure working list, one column of measure names.
	 */
	private class MeasureTableModel extends AbstractTableModel
	{
		public int getColumnCount()
		{
			return 1;
		}

		public int getRowCount()
		{
			return mList.size();
		}

		public String getColumnName(int column)
		{
			String retName = ""; //$NON-NLS-1$
			if (column == 0)
			{
				retName = oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.Measures"); //$NON-NLS-1$
			}

			return retName;
		}

		public boolean isCellEditable(int row, int column)
		{
			return false;
		}

		public Class getColumnClass(int column)
		{
			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column)
		{
			Measure m = (Measure) mList.get(row);
			if (column == 0)
			{
				return m.getName();
			}

			return new Integer(row * column);
		}
	}

	/**
	 * Read-only view of the SQL definition list. Header names exist for three columns, but
	 * getColumnCount reports one, so only the name column is shown.
	 */
	private class SQLToAWTableModel extends AbstractTableModel
	{
		public int getColumnCount()
		{
			return 1;
		}

		public int getRowCount()
		{
			return sqlList.size();
		}

		public String getColumnName(int column)
		{
			String retName = ""; //$NON-NLS-1$
			if (column == 0)
			{
				retName = oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.Name"); //$NON-NLS-1$
			}
			else if (column == 1)
			{
				retName = oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.MeasureAlias"); //$NON-NLS-1$
			}
			else if (column == 2)
			{
				retName = oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.WhereClause"); //$NON-NLS-1$
			}

			return retName;
		}

		public boolean isCellEditable(int row, int column)
		{
			return false;
		}

		public Class getColumnClass(int column)
		{
			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column)
		{
			SQLAccessToAW sql = (SQLAccessToAW) sqlList.get(row);
			if (column == 0)
			{
				return sql.getName();
			}

			return new Integer(row * column);
		}
	}

	/**
	 * Column 0 shows the dimension name. Columns 1 and 2 show and edit the default aggregation
	 * operator and the sparse flag of that dimension's rollup link, looked up in linkMap by object
	 * ID.
	 */
	private class DimensionTableModel extends AbstractTableModel
	{
		final String[] names = new String[] { oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.Dimension"), oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.DefaultOperator"), oracle.dbtools.crest.swingui.editor.multidimensional.Messages.getString("CubePropertiesDialogEx.IsSparse") }; //$NON-NLS-1$

		public int getColumnCount()
		{
			return names.length;
		}

		public int getRowCount()
		{
			return dimList.size();
		}

		public String getColumnName(int column)
		{
			return names[column];
		}

		/**
		 * Only the operator and sparse columns are editable, and only when the whole dialog is
		 * editable.
		 */
		public boolean isCellEditable(int row, int column)
		{
			if (!isEditable())
				return false;

			if (column > 0)
				return true;

			return false;
		}

		/**
		 * Reporting Boolean for column 2 makes JTable draw and edit the sparse flag as a check
		 * box; columns 0 and 1 use text.
		 */
		public Class getColumnClass(int column)
		{
			if (column == 0 || column == 1) // name or operator
			{
				return String.class;
			}

			return Boolean.class;
		}

		/**
		 * Writes the edited cell into the rollup link. A value of the wrong type is ignored, and
		 * the dimension object itself never changes.
		 */
		public void setValueAt(Object value, int row, int column)
		{
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) dimList.get(row);
			if (column == 1) // Operator
			{
				RollupLink link = (RollupLink) linkMap.get(dim.getObjectID());
				if (value instanceof String)
					link.setDefaultAggregationOperator((String) value);
			}
			else if (column == 2) // Toggle sparse
			{
				RollupLink link = (RollupLink) linkMap.get(dim.getObjectID());
				if (value instanceof Boolean)
					link.setSparseDimension((Boolean) value);
			}
		}

		public Object getValueAt(int row, int column)
		{
			oracle.dbtools.crest.model.design.multidimensional.Dimension dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) dimList.get(row);
			if (column == 0)
			{
				return dim.getName();
			}
			else if (column == 1)
			{
				RollupLink link = (RollupLink) linkMap.get(dim.getObjectID());
				return link.getDefaultAggregationOperator();
			}
			else if (column == 2)
			{
				RollupLink link = (RollupLink) linkMap.get(dim.getObjectID());
				return new Boolean(link.isSparseDimension());
			}

			return new Integer(row * column);
		}
	}

	/**
	 * Moves the selected dimension one row up. The check row > 0 excludes both the top row and no
	 * selection, which is -1. The selection follows the moved row, so repeated clicks keep moving
	 * it.
	 */
	private class MoveUpAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			int row = dimTable.getSelectedRow();
			if (row > 0)
			{
				oracle.dbtools.crest.model.design.multidimensional.Dimension dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) dimList.get(row);
				moveToIndex(dim, row - 1);
				dimTable.changeSelection(row - 1, 0, false, false);
				dimTable.updateUI();
			}
		}
	}

	/**
	 * Moves the selected dimension one row down. The check excludes no selection and the last row;
	 * with three dimensions, only rows 0 and 1 can move.
	 */
	private class MoveDownAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			int row = dimTable.getSelectedRow();
			if (row >= 0 && row < dimList.size() - 1)
			{
				oracle.dbtools.crest.model.design.multidimensional.Dimension dim = (oracle.dbtools.crest.model.design.multidimensional.Dimension) dimList.get(row);
				moveToIndex(dim, row + 1);
				dimTable.changeSelection(row + 1, 0, false, false);
				dimTable.updateUI();
			}
		}
	}

	/**
	 * Commits the value of a cell being edited, if any, so the model receives it before the data
	 * is read. A row or column of -1 means no cell is being edited.
	 */
	private static void stopCellEditing(JTable table)
	{
		int columnIndexToParse = table.getEditingColumn();
		int rowIndexToParse = table.getEditingRow();
		if (columnIndexToParse > -1 && rowIndexToParse > -1)
			table.getCellEditor(rowIndexToParse, columnIndexToParse).stopCellEditing();
	}

	/**
	 * Moves each selected entity from the left model to the right. Entities already on the right
	 * are skipped, so none appears twice.
	 */
	private class AddEntitiesActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if (!allEntModel.isEmpty())
			{
				Object[] objects = allEntList.getSelectedValues();
				for (int i = 0; i < objects.length; i++)
				{
					Object currObj = objects[i];
					if (!selectedEntModel.contains(currObj))
					{
						selectedEntModel.addElement(currObj);
						allEntModel.removeElement(currObj);
					}
				}
			}
		}
	}

	/**
	 * Mirror of the add action: moves each selected entity from the right model back to the left,
	 * skipping any already there.
	 */
	private class RemoveEntitiesActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if (!selectedEntModel.isEmpty())
			{
				Object[] objects = selectedEntList.getSelectedValues();
				for (int i = 0; i < objects.length; i++)
				{
					Object currObj = objects[i];
					if (!allEntModel.contains(currObj))
					{
						allEntModel.addElement(currObj);
						selectedEntModel.removeElement(currObj);
					}
				}
			}
		}
	}

	/**
	 * Keeps the remove button enabled only while the right list has a selection. Events from a
	 * selection still being adjusted are ignored, so the state is set once for the final
	 * selection.
	 */
	private class SelectedEntitiesListSelectionHandler implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			if (!isEditable())
				return;

			if (!e.getValueIsAdjusting())
			{
				int selectedIndex = selectedEntList.getSelectedIndex();
				if (selectedIndex == -1)
				{ // no one is selected
					// disable the button
					btnRemoveEnt.setEnabled(false);
				}
				else
				{
					btnRemoveEnt.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Same rule for the add button and the left list.
	 */
	private class AllEntitiesListSelectionHandler implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			if (!isEditable())
				return;

			if (!e.getValueIsAdjusting())
			{
				int selectedIndex = allEntList.getSelectedIndex();
				if (selectedIndex == -1)
				{ // no one is selected
					// disable the button
					btnAddEnt.setEnabled(false);
				}
				else
				{
					btnAddEnt.setEnabled(true);
				}
			}
		}
	}
}
