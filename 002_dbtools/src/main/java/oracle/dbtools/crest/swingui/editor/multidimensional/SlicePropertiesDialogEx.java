/*
 * Edits a cube slice in a multi-page properties dialog and turns its chosen measures, levels and
 * attributes into the text of an SQL SELECT. initTree creates every working list and builds the
 * pages. initProperties fills those lists from the slice: copies of its selected levels, plus its
 * measure wrappers, criteria and SQL definitions. The pages then edit the lists, and setProperties
 * writes them back onto the slice. Whenever the first tab of the Query page is shown, makeQuery
 * runs. It resets the shared buffers and error flag, checks measures for cyclic formulas, assigns
 * T1, T2, … aliases to entities, and emits the select list, FROM, WHERE and GROUP BY. If any step
 * records an error, the error text is shown in place of the query.
 */
package oracle.dbtools.crest.swingui.editor.multidimensional;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.AttributeView;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntitySet;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.multidimensional.CalculatedAttribute;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.FactEntitiesJoin;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW;
import oracle.dbtools.crest.model.design.multidimensional.SelectionCriteria;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.design.multidimensional.Slice.MeasureWrapper;
import oracle.dbtools.crest.model.design.multidimensional.Slice.SelectedLevel;
import oracle.dbtools.crest.model.design.multidimensional.Slice.SliceMapping;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.ide.Ide;

public class SlicePropertiesDialogEx extends MultidimensionalObjectPropertiesDialog {

	/**
	 * Slice being edited; set by initProperties and changed only by setProperties.
	 */
	private Slice slice;
	private JCheckBox chReadOnly;
	private JComboBox cbEntity;
	private JCheckBox chFullyRealized;
	private JTable levelsTable;
	private JTable attributesTable;
	private List levelsList;
	private JTable scTable;
	private List scList;
	/**
	 * Working copy of the slice's selected measure wrappers. It feeds the Measures table, the
	 * query's measure columns, the mapping choices and the filtering of selection criteria on
	 * save.
	 */
	private List selectedMeasureWrappers;
	/**
	 * Every wrapper the cube offers; the Add button hands this list to the selection dialog as the
	 * pool.
	 */
	private List allMeasureWrappers;
	/**
	 * Copies of the slice's SelectedLevel objects, one row each in the levels table. The query
	 * builders walk this list in order, so its order sets the order of attributes and WHERE terms.
	 */
	private List selectedLevels;
	/**
	 * Flattened rows of the attributes table: for each selected level, one Level header row
	 * followed by one row per attribute of that level.
	 */
	private List selectedAttributes;
	private List allDimensions;
	private ContainerObject newEntity;
	
	/**
	 * Fact entities backing at least one selected measure; recomputed by makeTablesMapAndLinks on
	 * each query build.
	 */
	private List usedFactEntities;
	/**
	 * Facts that processFactEntities wrapped in an aggregating subquery; processSelectedAttributes
	 * uses it to refer to the subquery column instead of the raw expression.
	 */
	private List aggrEntities;
	/**
	 * Query text under construction; makeQuery clears it before each build.
	 */
	private StringBuffer sb;
	/**
	 * Error messages collected during a build; shown instead of the query when error is set.
	 */
	private StringBuffer eb;
	/**
	 * Set by any step that appends to eb; makeQuery clears it at the start of each build.
	 */
	private boolean error = false;
	private boolean quote = false;
	/**
	 * Snapshot of the aggregate-facts-first option taken by makeQuery.
	 */
	private boolean aggrFirst;
	private final String indent = "   "; //$NON-NLS-1$
	/**
	 * Alias prefix: entities are aliased T1, T2, … in the order makeTablesMapAndLinks meets them.
	 */
	private final String tpref = "T"; //$NON-NLS-1$
	/**
	 * When true, measure expressions qualify columns with the fact alias. processFactEntities
	 * turns it off while writing subqueries, whose columns need no alias, and turns it back on at
	 * the end.
	 */
	private boolean usePrefix = true; 
	/**
	 * Either a double quote or empty, per the quoted-names option, and wrapped around physical
	 * names in the generated text.
	 */
	String quoteStr = ""; //$NON-NLS-1$
	
	private JTextField tfEntityName;
	private JButton bnNewEntity;
	private JTable smTable;
	/**
	 * One SliceMapping per attribute of the entity chosen in cbEntity, in the same order as the
	 * rows of smTable.
	 */
	private List smList;
	
	private JComboBox cbTypes;
	private JTextArea selPane;
	private JTabbedPane tab;
	private JTextField tfSchema;
	private JComboBox cbRelDes; // relational model
	private JComboBox cbStorage; // physical model
	/**
	 * Default schema typed on the Options tab; getSchema falls back to it for objects that carry
	 * no schema of their own.
	 */
	private String schema = ""; //$NON-NLS-1$
	private RelationalDesign physDesign;
	private StorageDesign storDesign;
	
	private JCheckBox aggrCB;
	private JCheckBox quoteCB;

	/**
	 * MeasureDependence entries built by getMeasureDependencies for the measures being sorted.
	 */
	List measureDependencies;
	/**
	 * Set when addToSorted finds a measure cycle; makeQuery then skips the rest of the build.
	 */
	boolean cyclicRef = false;
	/**
	 * Measures in dependency order: every measure comes after the measures its formula refers to.
	 */
	private List sortedMeasures;
	/**
	 * Measures already visited by the depth-first sort. One that is traced but not yet sorted is
	 * still on the current path.
	 */
	private List tracedMeasures;
	
	/**
	 * Entity name to alias (T1, T2, …). Lookups go by name, so entities sharing a name share an
	 * alias.
	 */
	private Map entMap;
	/**
	 * Links crossed between consecutive levels whose entities differ; addWhereClause turns each
	 * into join conditions.
	 */
	private List links;
	/**
	 * Aliases given to used fact entities; addTables skips them because processFactEntities has
	 * already written those FROM entries.
	 */
	private List factPrefs;
	/**
	 * Buffer reused for each subquery. processLinksToDimensions fills it with the measures and
	 * columns to group by, and processFactEntities reads it for the GROUP BY.
	 */
	private List factRefs;
	
	private List factJoins; // joins selected to be used in query
	private List additonalTables; //tables used in query but not defined as fact entities
	private List foreignKeys;
	
	private JPanel pnMeasures;
	private JButton btnProperties;
	private JButton btnAdd;
	private JButton btnRemove;
	private JButton btnSummaryLevels;
	private JButton btnAddSL;
	private JButton btnRemoveSL;
	private JTable sTable;
	private JPanel pnDimensions;
	private JPanel pnSelAttributes;
	private JPanel pnMapping;
	private JPanel pnQuery;
	private List rlist;
	private JPanel pnCriteria;
	private JPanel pnOracleAW;
	private List sqlList;
	private JTable sqlTable;

	/**
	 * SQL access definitions created by this dialog's Add button, kept alongside sqlList.
	 */
	private List newSQLList;
	
	/**
	 * Both constructors let the superclass build the dialog, then add the slice-specific rows to
	 * the General page.
	 */
	public SlicePropertiesDialogEx(ApplicationView av, DesignObject dObject) {
		super(av, dObject);
		initGeneral();
	}
    
    public SlicePropertiesDialogEx(Dialog parent, ApplicationView av, DesignObject dObject) {
		super(parent, av, dObject);
        initGeneral();
    }
	
	public String getCaption() {
		return Messages.getString("SlicePropertiesDialogEx.SliceProperties"); //$NON-NLS-1$
	}
	
    /**
     * Adds three rows to the General page: read-only, fully realized, and the target entity. The
     * entity combo enables the new-entity controls only when no entity is chosen, and rebuilds the
     * mapping table on every change.
     */
    private void initGeneral() {
		final JLabel lbReadOnly = new JLabel(LB_READ_ONLY);
		lbReadOnly.setPreferredSize(getDefaultSize());
		chReadOnly = new JCheckBox();
		chReadOnly.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lbReadOnly, chReadOnly));		
		final JLabel lbFullyRealized = new JLabel(LB_FULLY_REALIZED);
		lbFullyRealized.setPreferredSize(getDefaultSize());
		chFullyRealized = new JCheckBox();
		chFullyRealized.setPreferredSize(getDefaultSize());
		chFullyRealized.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				enableControls();
			}
		});
		addRowToGeneralPanel(createRow(lbFullyRealized, chFullyRealized));		

		final JLabel lbEntity = new JLabel(LB_ENTITY);
		lbEntity.setPreferredSize(getDefaultSize());
		cbEntity = new JComboBox();
		cbEntity.setPreferredSize(getDefaultSize());
		// Selections made by code, such as the one in initProperties, also fire this listener, so
		// the mapping table is rebuilt then too.
		cbEntity.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				enableSliceMappingsControls(cbEntity.getSelectedItem() == null);
				updateSliceMappings();
			}
		});
		addRowToGeneralPanel(createRow(lbEntity, cbEntity));		
    }
	
	protected String getHelpIndex() {
		return "SLICE_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}
	
    /**
     * Loads a Slice into the working lists; other object types are ignored. Levels are copied
     * before makeSelectedAttributes because the attribute rows point at those copies. The
     * relational design is picked before makeQuery so the first build has a physical model to
     * resolve names against.
     */
    public void initProperties(final DesignObject selectedObject) {
		if (selectedObject instanceof Slice) {
			slice = (Slice)selectedObject;
			initDefaults(false);
			taDescription.setText(slice.getDescription());
			// Each SelectedLevel is copied, so edits made in the dialog stay off the slice until
			// setProperties stores the copies.
			copySelectedLevels(slice.getSelectedLevels());
			makeSelectedAttributes();
			allDimensions.addAll(slice.getCube().getDimensions());
			chReadOnly.setSelected(slice.isReadOnlySlice());
			chFullyRealized.setSelected(slice.isFullyRealized());
			// Lets the slice reconcile its measure wrappers before the selected and full wrapper
			// lists are copied from it.
			slice.verifyMeasureWrappers();
			selectedMeasureWrappers.addAll(slice.getSelectedMeasureWrappers());

			allMeasureWrappers.addAll(slice.getAllMeasureWrappers());
			fillComboItems(slice.getDesign().getLogicalDesign().getEntitySet().toArray(), cbEntity, true);
			cbEntity.setSelectedItem(slice.getEntity());
			levelsList.addAll(slice.getLevels());
			rlist = new ArrayList();
			// Selecting the first relational design fires the cbRelDes listener, which fills the
			// physical-model combo with that design's open storage designs.
			slice.getDesign().getRelationalDesigns().addAllElementsTo(rlist);		
			fillComboItems(rlist.toArray(), cbRelDes, true);
			if (rlist.size() > 0) {
				cbRelDes.setSelectedItem(rlist.get(0));
			}
			
			scList.addAll(slice.getSelectionCriterias()); 
			sqlList.addAll(slice.getSQLDefinitions());  
			
			initOracleNames();
			initResponsibleParties();
			initDocuments();
			// Builds the first query text with the options' default values so the Query tab has
			// content before it is ever opened.
			makeQuery();
			enableControls();
			updateSliceMappings();
			// Dynamic properties are rebuilt from the slice's property names, each value read as a
			// String.
			dynamicPropertiesList.clear();
			Iterator iter = slice.getPropertyNames();
			while (iter.hasNext()) {
				String k = (String) iter.next();
				String v = (String) slice.getProperty(k);
				DynamicProperty dp = new DynamicProperty(k, v);
				dynamicPropertiesList.add(dp);
			}
			dynamicPropertiesTable.updateUI();
		}
    }

    /**
     * Lists what a slice-entity attribute may be mapped to: first the checked attribute rows, then
     * the measure of each selected wrapper. Level header rows never count because they are created
     * unchecked and cannot be edited.
     */
    private List getMappings() {
    	List mmo = new ArrayList();
    	Iterator dit = selectedAttributes.iterator();
    	while (dit.hasNext()) {
    		SelObject so = (SelObject) dit.next();
    		if (so.selected) {
	    		mmo.add(so.object);
	    	}
    	}    	
    	
    	Iterator it = selectedMeasureWrappers.iterator();
    	while (it.hasNext()) {
    		MeasureWrapper mw = (MeasureWrapper)it.next();
    		mmo.add(mw.getMeasure());
    	}

    	return mmo;
    }
    
    /**
     * Looks up the mapping saved on the slice for an attribute, comparing by identity; returns
     * null when none is stored. It reads the slice, not smList, so choosing an entity again shows
     * the saved mappings.
     */
    private DesignObject getMapping(ContainedObject attr) {
    	DesignObject mobject = null;
		List ml = slice.getSliceMappings();
		Iterator it = ml.iterator();
		while (it.hasNext()) {
			SliceMapping sm = (SliceMapping)it.next();
			if (sm.getAttribute() == attr) {
				mobject = sm.getMapping();
				return mobject;
			}
		}
		return mobject;
    }
    
    /**
     * Rebuilds smList and the mapping table for the entity in cbEntity. Each attribute gets its
     * saved mapping or null; with no entity chosen, the table is left empty.
     */
    private void updateSliceMappings() {
    	smList.clear();
		// Rows are removed from the last one down so each remaining row index stays valid while
		// earlier rows are deleted.
		int cr = smTable.getRowCount()-1;
		for (int r = cr; r >= 0; r--) {
			((DefaultTableModel)smTable.getModel()).removeRow(r);
		}
  	
    	if (cbEntity.getSelectedItem() != null) {
			ContainerObject en = (ContainerObject)cbEntity.getSelectedItem();
    		// Every element of the chosen entity is cast to Attribute; the combo is filled from
    		// the logical design's entity set.
    		for (int i = 0; i < en.getElements().length; i++) {
    			Attribute attr = (Attribute)en.getElement(i);
    			DesignObject mobject = getMapping(attr);
    			smList.add(slice.new SliceMapping(attr, mobject));
			}
    	} 	
    	
    	Iterator it = smList.iterator();
		while (it.hasNext()) {
			SliceMapping sm = (SliceMapping)it.next();
	    	((DefaultTableModel)smTable.getModel()).addRow(new Object[] {sm.getAttribute().getLongName(), sm.getMapping()});	
		}  		
		smTable.updateUI();
    }
    
    private void enableControls() {
    	enableSliceMappingsControls(cbEntity.getSelectedItem() == null);
    }
    
    /**
     * Both controls are null until the Mapping page has been built. In a read-only dialog they
     * stay disabled whatever the entity selection.
     */
    private void enableSliceMappingsControls(boolean enable) {
    	if (tfEntityName != null) {
    		tfEntityName.setEnabled(isEditable()?enable:false);
    	}
    	if (bnNewEntity != null) {
    		bnNewEntity.setEnabled(isEditable()?enable:false);    	
    	}
    }

    /**
     * Puts measures in dependency order with a depth-first walk and stops at the first cycle
     * found. For example, if formula A refers to "B" and B is plain, the order is B, A.
     */
    private void sortMeasures(List allMeasures) {
    	sortedMeasures.clear();
    	tracedMeasures.clear();
    	cyclicRef = false;
    	measureDependencies = getMeasureDependencies(allMeasures);
    	Iterator it = allMeasures.iterator();
    	while (it.hasNext()) {
    		Measure m = (Measure)it.next();
    		addToSorted(m);
    		if (cyclicRef) {
    			return;
    		}
    	}
    }
    
    /**
     * Adds m after all measures it depends on. A dependency already traced but not yet sorted lies
     * on the current path, so the walk has come back to it. For example, A refers to B and B
     * refers to A: tracing A visits B, B sees A traced but unsorted, and a cycle is reported.
     */
    private void addToSorted(Measure m) {
		if (sortedMeasures.contains(m)) {
			return;
		}
		
		MeasureDependence dep = getMeasureDependence(m, measureDependencies);
		if (dep == null) {
			sortedMeasures.add(m);
			tracedMeasures.add(m);
			return;
		}else {
			if (dep.dependOn.size() == 0) {
				sortedMeasures.add(m);
				tracedMeasures.add(m);
				return;
			}
		}
		
		tracedMeasures.add(m);
    	Iterator it = dep.dependOn.listIterator();
		while (it.hasNext()) {
			Measure dm = (Measure)it.next();
			if (tracedMeasures.contains(dm)) {
				if (sortedMeasures.contains(dm)) {
					continue;
				}else {
					cyclicRef = true;
					// Names the measure that closes the cycle as "Cube"."Measure" for both the
					// popup and the error text.
					String cycleName = "\"" + dm.getCube().getName() + "\"" + "." + "\"" + dm.getName() + "\"";
					JOptionPane.showOptionDialog(Ide.getMainWindow(), 
							MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.CyclicReferenceForMeasureP"), cycleName), 
							Messages.getString("SlicePropertiesDialogEx.ListOfMeasuresWillNotBeComplete"), 
							JOptionPane.OK_OPTION, JOptionPane.ERROR_MESSAGE, null, 
							new String[]{Messages.getString("SlicePropertiesDialogEx.Ok")}, 
							Messages.getString("SlicePropertiesDialogEx.Ok")); //$NON-NLS-1$ //$NON-NLS-2$
					// Marking an error makes makeQuery show eb rather than the partial query.
					error = true;
					eb.append(Messages.getString("SlicePropertiesDialogEx.CyclicReferenceForMeasure") + cycleName);//$NON-NLS-1$
					return;
				}
			}
			if (!sortedMeasures.contains(dm)) {
				addToSorted(dm);
				if (cyclicRef) {
	    			return;
				}else {
					continue;
				}
			}else {
				continue;
			}
		}

		// Reached only when every dependency is sorted, so m lands after all of them.
		sortedMeasures.add(m);
		return;
    }

    /**
     * Linear search by identity; returns null when the measure has no entry.
     */
    private MeasureDependence getMeasureDependence(Measure m, List all) {
    	Iterator it = all.iterator();
    	while (it.hasNext()) {
    		MeasureDependence md = (MeasureDependence)it.next();
    		if (md.measure == m) {
    			return md;
    		}
    	}
    	return null;
    }
    
    /**
     * Builds one MeasureDependence per measure. A formula measure depends on each other measure
     * whose trimmed name appears in its formula wrapped in double quotes; plain measures get an
     * empty list. For example, a formula reading "Sales" - "Cost" depends on Sales and Cost.
     */
    private List getMeasureDependencies(List all) {
    	List dep = new ArrayList();
    	Iterator it = all.iterator();
    	while (it.hasNext()) {
    		Measure m = (Measure)it.next();
    		MeasureDependence md = this.new MeasureDependence(m);
    		if (!m.isFormula()) {
    			dep.add(md);
    			continue;
    		}
    		String formula = m.getFormula();
    		Iterator it1 = all.iterator();
    		while (it1.hasNext()) {
    			Measure m1 = (Measure)it1.next();
    			if (m1 == m) {
    				continue;
    			}
    			String quoted = "\"" + m1.getName().trim() + "\""; //$NON-NLS-1$ //$NON-NLS-2$
    			if (formula.indexOf(quoted) > -1) {
    				md.dependOn.add(m1);
    			}
    		}
    		dep.add(md);
    	}
    	return dep;
    }
    
    /**
     * Rebuilds the query text from current dialog state and options. Order matters: aliases from
     * makeTablesMapAndLinks must exist before any column is written, and the select list comes
     * before FROM, WHERE and GROUP BY, all appended to the same buffer.
     */
    private void makeQuery() {
    	physDesign = (RelationalDesign)cbRelDes.getSelectedItem();
    	storDesign = (StorageDesign)cbStorage.getSelectedItem();
		aggrFirst = aggrCB.isSelected();
		quote = quoteCB.isSelected();
		error = false;
		if (quote) {
			quoteStr = "\""; //$NON-NLS-1$
		}else {
			quoteStr = ""; //$NON-NLS-1$
		}
		schema = tfSchema.getText();
		sb.setLength(0);
		eb.setLength(0);
		
    	sb.append("Select "); //$NON-NLS-1$
    	// All cube measures are sorted, not just the selected ones, so a cycle anywhere in the
    	// cube stops the build.
    	this.sortMeasures(slice.getCube().getMeasures());
    	if (!cyclicRef) {
	    	checkMeasures();
			makeTablesMapAndLinks();
			processMeasures(indent, aggrFirst);
			// The select-list pass adds AS aliases; the GROUP BY pass below writes the same
			// expressions in the same order without them.
			processSelectedAttributes(true);
			sb.append("\nFrom"); //$NON-NLS-1$
			addTables();
			addWhereClause();
			sb.append("\nGroup By"); //$NON-NLS-1$
			processSelectedAttributes(false);
    	}
		// Any recorded error replaces the whole query text with the collected messages.
		if (error) {
			selPane.setText(eb.toString());
		}else {
			selPane.setText(sb.toString());
		}
    }
    
    /**
     * Fills alMeasures with the measures of selected wrappers whose fact entities include fact.
     * Returns -1 when there are none, 1 when any of them spans more than one fact entity, and 0
     * otherwise. For example, with M1 on [F1] and M2 on [F1, F2], fact F1 gives 1.
     */
    private int testForMeasure(ContainerObject fact, List alMeasures) {
    	Iterator it = selectedMeasureWrappers.iterator();
    	boolean multitableMeasure = false;
    	alMeasures.clear();
    	while (it.hasNext()) {
    		MeasureWrapper mw = (MeasureWrapper)it.next();
    		List fe = mw.getMeasure().getFactEntities();
    		if (fe.contains(fact)) {
    			alMeasures.add(mw.getMeasure());
    			if (fe.size() > 1) {
    				multitableMeasure = true;
    			}
    		}
    	}
    	if (alMeasures.size() > 0) {
    		if (multitableMeasure) {
    			return 1;
    		}else {
    			return 0;
    		}
    	}
		return -1;
    }
    /**
     * Maps a logical entity, view, attribute or attribute view to its physical counterpart in
     * physDesign. When a storage design is chosen, tables and columns are further mapped to that
     * design's proxies. A missing counterpart records an error, and the logical object itself is
     * returned so callers can still print a name. Other object types come back unchanged.
     */
    private ModelIDObject getCorrespondentObject(DesignObject obj) {
    	// With a storage design, tables, views and columns resolve to proxies. Attribute views
    	// resolve straight to their column view, as in the relational branch.
    	if (storDesign != null) {
	    	if (obj instanceof Entity) {
	    		Entity ent = (Entity)obj;
	    		Table tab = ent.getEngTable(physDesign);
	    		if (tab != null) {
	    			TableProxy tProxy = (TableProxy)(storDesign.getTableProxySet().getProxy(tab.getObjectID()));
	    			return tProxy;
	    		}else {
	    			error = true;
	    			eb.append(Messages.getString("SlicePropertiesDialogEx.NoCorrespondingTableForEntity") + obj.getName());//$NON-NLS-1$
	    		}
	    	}else if (obj instanceof EntityView) {
	    		EntityView ev = (EntityView)obj;
	    		TableView tab = ((EntityView)ev).getEngTableView(physDesign);
	    		if (tab != null) {
	    			TableViewProxy tProxy = (TableViewProxy)(storDesign.getTableViewProxySet().getProxy(tab.getObjectID()));
	    			return tProxy;
	    		}else {
	    			error = true;
	    			eb.append(MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.NoCorrespondingTableViewForEntityView"), obj.getName()));//$NON-NLS-1$
	    		}
	    	}else if (obj instanceof Attribute) {
	    		Attribute attr = (Attribute)obj;
	    		Column col = attr.getEngColumn(physDesign);
	    		if (col != null) {
	    			ModelIDObject sColumn = storDesign.getColumnProxySet().getProxy(col.getObjectID());
	    			return sColumn;
	    		}else {
	    			error = true;
	    			eb.append(Messages.getString("SlicePropertiesDialogEx.NoCorrespondingColumnForAttribute") + obj.getLongName());//$NON-NLS-1$
	    		}
	    	}else if (obj instanceof AttributeView) {
	    		AttributeView attrv = (AttributeView)obj;
	    		ColumnView colv = attrv.getEngColumnView(physDesign);
	    		if (colv != null) {
	    			return colv;
	    		}else {
	    			error = true;
	    			eb.append(Messages.getString("SlicePropertiesDialogEx.NoCorrespondingcolumnViewForAttributeView") + obj.getLongName());//$NON-NLS-1$
	    		}
	    	}
    	}else {
	    	if (obj instanceof Entity) {
	    		Entity ent = (Entity)obj;
	    		Table tab = ent.getEngTable(physDesign);
	    		if (tab != null) {
	    			return tab;
	    		}else {
	    			error = true;
	    			eb.append(Messages.getString("SlicePropertiesDialogEx.NoCorrespondingTableForEntity") + obj.getName());//$NON-NLS-1$
	    			return obj; 
	    		}
	    	}else if (obj instanceof EntityView) {
	    		EntityView ev = (EntityView)obj;
	    		TableView tab = ((EntityView)ev).getEngTableView(physDesign);
	    		if (tab != null) {
	    			return tab;
	    		}else {
	    			error = true;
	    			eb.append(MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.NoCorrespondingTableViewForEntityView"), obj.getName()));//$NON-NLS-1$
	    			return obj;
	    		}
	    	}else if (obj instanceof Attribute) {
	    		Attribute attr = (Attribute)obj;
	    		Column col = attr.getEngColumn(physDesign);
	    		if (col != null) {
	    			return col;
	    		}else {
	    			error = true;
	    			eb.append(Messages.getString("SlicePropertiesDialogEx.NoCorrespondingColumnForAttribute") + obj.getLongName());//$NON-NLS-1$
	    			return obj;
	    		}
	    	}else if (obj instanceof AttributeView) {
	    		AttributeView attrv = (AttributeView)obj;
	    		ColumnView colv = attrv.getEngColumnView(physDesign);
	    		if (colv != null) {
	    			return colv;
	    		}else {
	    			error = true;
	    			eb.append(Messages.getString("SlicePropertiesDialogEx.NoCorrespondingcolumnViewForAttributeView") + obj.getLongName());//$NON-NLS-1$
	    			return obj;
	    		}
	    	}
    	}
    	return obj;
    }
    
	/**
	 * Only a table proxy can carry its own user schema; everything else, and a proxy without one,
	 * falls back to the dialog's default schema.
	 */
	private String getSchema(ModelIDObject mio) {
		if (mio instanceof TableProxy) {
			StorageObject toSch = ((TableProxy)mio).getUserSchema();
			if (toSch != null) {
				return toSch.getName();
			}
		}
		return schema;
	}
	
    /**
     * Returns the alias for the entity's name, or an empty string when it has none.
     */
    private String factPref(ContainerObject fact) {
    	Object tpref = entMap.get(fact.getName()); 
    	if (tpref == null) {
    		return ""; //$NON-NLS-1$
    	}
    	return (String)tpref;
    }

    /**
     * Writes the FROM entries for fact entities. Without aggregate-first, every used fact is
     * listed as "table alias". With it, a fact whose measures all come from that fact alone
     * becomes an aggregating subquery under its alias, and aggrEntities records it.
     */
    private void processFactEntities() {
    	aggrEntities.clear();
    	usePrefix = false;
    	if (!aggrFirst) {
    		boolean first = true;
        	List allfacts = slice.getCube().getFactEntities();
        	Iterator it = allfacts.iterator();
        	while (it.hasNext()) {
        		ContainerObject fact = (ContainerObject)it.next();
        		List mwl = new ArrayList();
        		if (testForMeasure(fact, mwl) > -1) {
        			ModelIDObject smobj = getCorrespondentObject(fact);
	    			if (smobj != null) {
	    				String schemaName = getSchema(smobj);
            			// With no schema, the bare physical name is written; otherwise schema and
            			// name are joined with a dot.
            			if (schemaName == null || "".equalsIgnoreCase(schemaName)) { //$NON-NLS-1$
            			   if (first) {
           					   first = false;
          		               sb.append("\n" + indent).append(smobj.getName()).append(" " + factPref(fact)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            		       }else {
           		              sb.append(",\n" + indent).append(smobj.getName()).append(" " + factPref(fact)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
           		   		   }
            			}else {
	    				   if (first) {
	    					   first = false;
	    		               sb.append("\n" + indent).append(quoteStr+schemaName+quoteStr+"."+quoteStr+smobj.getName()+quoteStr).append(" " + factPref(fact)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    				   }else {
	    		              sb.append(",\n" + indent).append(quoteStr+schemaName+quoteStr+"."+quoteStr+smobj.getName()+quoteStr).append(" " + factPref(fact)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    		   		   }        				
	    		        }
	    			}
        		}
        	}
    	}else { // facts used only by single-table measures are aggregated in subqueries
    		boolean first = true;
        	List allfacts = slice.getCube().getFactEntities();
        	Iterator it = allfacts.iterator();
        	List alMeasures = new ArrayList();
        	while (it.hasNext()) {
        		ContainerObject fact = (ContainerObject)it.next();
        		int result = testForMeasure(fact, alMeasures);
        		// A fact used by a measure that spans several facts must be joined directly, so it
        		// is listed as an ordinary table.
        		if (result == 1) {
        			ModelIDObject smobj = getCorrespondentObject(fact);
	    			if (smobj != null) {
	    				String schemaName = getSchema(smobj);
            			if (schemaName == null ||"".equalsIgnoreCase(schemaName)) { //$NON-NLS-1$
            			   if (first) {
          					   first = false;
      		                   sb.append("\n" + indent).append(smobj.getName()).append(" " + factPref(fact)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            		        }else {
           		               sb.append(",\n" + indent).append(smobj.getName()).append(" " + factPref(fact)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
           		   		    }
            			}else {
	    				    if (first) {
	    					   first = false;
	        		           sb.append("\n" + indent).append(quoteStr+schemaName+quoteStr+"."+quoteStr+smobj.getName()+quoteStr).append(" " + factPref(fact)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    				    }else {
	     		               sb.append(",\n" + indent).append(quoteStr+schemaName+quoteStr+"."+quoteStr+smobj.getName()+quoteStr).append(" " + factPref(fact)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	     		   		       }        				
	   		            }
	    			}
        		}else if (result == 0) {
        			aggrEntities.add(fact);
        			if (first) {
        				first = false;
        				sb.append("\n" + indent + "(\n"+indent).append("Select ");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        			}else {
        				sb.append(",\n" + indent + "(\n"+indent).append("Select ");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        			}
        			// Inside the subquery, measures are written as full expressions over the
        			// fact's own columns (complex is false), and usePrefix is off so they carry no
        			// alias.
        			processMeasures(indent+indent, false, alMeasures, fact);
        			// Writes the non-additive measures and join columns into the subquery's select
        			// list and leaves them in factRefs for the GROUP BY below.
        			processLinksToDimensions(indent + indent, factRefs, fact);
        			if (fact != null) {
        				ModelIDObject smobj = getCorrespondentObject(fact);
        				if (smobj != null) {
	        				String schemaName = getSchema(smobj);
	            			if (schemaName == null || "".equalsIgnoreCase(schemaName)) { //$NON-NLS-1$
	            				sb.append("\n"+indent).append("From ").append(quoteStr+smobj.getName()+quoteStr); //$NON-NLS-1$//$NON-NLS-2$ 
			    			}else {
			    				sb.append("\n"+indent).append("From ").append(quoteStr+schemaName+quoteStr+"."+quoteStr+smobj.getName()+quoteStr);//$NON-NLS-1$//$NON-NLS-2$ 
			    			}
        				}
        			}
    				// Groups by the same items processLinksToDimensions selected, in the same
    				// order: non-additive measures by expression, other items by physical column
    				// name.
    				sb.append("\n"+indent).append("Group By "); //$NON-NLS-1$ //$NON-NLS-2$
    				boolean lfirst = true;
    				for (int r = 0; r < factRefs.size(); r++) {
    					Object co = factRefs.get(r);
    					boolean meas = co instanceof MeasureWrapper;
    					if (meas) {
    						String expr = getMeasureExpression(((MeasureWrapper)co).getMeasure());
    						if (lfirst) {
    							lfirst = false;
    							sb.append("\n"+indent+indent).append(expr); //$NON-NLS-1$
    						}else {
    							sb.append(",\n"+indent+indent).append(expr); //$NON-NLS-1$
    						}
    					}else {
    						ModelIDObject smobj = getCorrespondentObject((DesignObject)co);
    						if (smobj != null) {
    							if (lfirst) {
    								lfirst = false;
    		        		        sb.append("\n"+indent+indent).append(quoteStr+smobj.getName()+quoteStr); //$NON-NLS-1$
    							}else {
    		        		        sb.append(",\n"+indent+indent).append(quoteStr+smobj.getName()+quoteStr); //$NON-NLS-1$
    							}
    						}
    					}
    				}
        			// Closing the subquery with the fact's alias lets the outer query refer to its
        			// columns as alias."name".
        			sb.append("\n"+indent+") "+factPref(fact)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        		}
        	}
    	}
    	
    	usePrefix = true;
    }

    /**
     * Writes the non-aggregated part of a fact's subquery select list into sb and collects the
     * same items in fref for its GROUP BY. These are: the fact's non-additive measures with AS
     * aliases; the child-to-parent attributes of each rollup link that starts from this fact for a
     * selected level; and this fact's side of each fact join. The first flag is shared across both
     * output loops so commas fall only between items.
     */
    private void processLinksToDimensions(String sindent, List fref, ContainerObject fact) {
    	fref.clear();
    	boolean first = true;
        Iterator it = selectedMeasureWrappers.iterator();
    	while (it.hasNext()) {
    		MeasureWrapper wrap = (MeasureWrapper)it.next();
    		Measure m = wrap.getMeasure();
    		// Only non-additive measures of this exact fact are grouped here; additive ones are
    		// aggregated by processMeasures.
    		if (m.isNonAdditive() && m.getFactEntity() == fact) {
    			fref.add(wrap);
    			if (!first) {
    				sb.append(","); //$NON-NLS-1$
    			}else {
    				first = false;
    			}
    			String expr = getMeasureExpression(m);
    			String ali = expr + " AS \"" + wrap.getMeasure().getName() + "\"";//$NON-NLS-1$ //$NON-NLS-2$
    			sb.append("\n"+sindent).append(ali); //$NON-NLS-1$
    		}
    	}
    	
    	Iterator lit = selectedLevels.iterator();
    	while (lit.hasNext()) {
    		SelectedLevel sl = (SelectedLevel)lit.next();
    		if (sl.rollupLink != null) {
    			if (fact == sl.rollupLink.getFactEntity()) {
    				fref.addAll(sl.rollupLink.getChildToParentAttributes());
    			}
    		}else {
   	   		    Dimension dim = sl.getDimension();
   	   		    Cube cube = slice.getCube();
   	   		    
   	   		    Link link = cube.getFirstLinkToTarget(dim);
   	   		    if (link != null) {
   	   		    	if (fact == link.getRollupLink().getFactEntity()) {
   	   		    		fref.addAll(link.getRollupLink().getChildToParentAttributes());
   	   		    	}
   	   		    }
    		} 
    	}
    	
    	Iterator jit = this.factJoins.iterator();
    	 
    	while (jit.hasNext()) {
    		FactEntitiesJoin dj = (FactEntitiesJoin)jit.next();
    		boolean use = false;
    		List attrs = null;
    		if (dj.getLeftEntity() == fact) {
    			use = true;
    			attrs = dj.getLeftAttributes();
    		}else if (dj.getRightEntity() == fact) {
    			use = true;
    			attrs = dj.getRightAttributes();
    		}
    		// Join attributes are added only when absent, since a column may already be there from
    		// a rollup link.
    		if (use) {
    			Iterator ait = attrs.iterator();
    			while (ait.hasNext()) {
    				DesignObject attr = (DesignObject)ait.next();
    				if (!fref.contains(attr)) {
    					fref.add(attr);
    				}    				
    			}
    		}
    	}
    	
    	// Measures were already written above, so only attributes are emitted here, under their
    	// physical names.
    	for (int r = 0; r < fref.size(); r++) {
    		Object co = fref.get(r);
    		boolean meas = co instanceof MeasureWrapper;
    		if (meas) {
    			continue;
    		}else {
    			DesignObject attr = (DesignObject)fref.get(r);
    			ModelIDObject smobj = getCorrespondentObject(attr);
    			if (smobj != null) {
    				if (first) {
    					first = false;
    	                sb.append("\n"+sindent).append(quoteStr+smobj.getName()+quoteStr); //$NON-NLS-1$
    				}else {
    	                sb.append(",\n"+sindent).append(quoteStr+smobj.getName()+quoteStr); //$NON-NLS-1$
    				}
    			}        			
    		}
    	}    	
    }

    /**
     * Subquery variant: writes only selected wrappers whose measure is in the given list and is
     * not a fact dimension, using full measure expressions.
     */
    private void processMeasures(String sindent, boolean complex, List measures, ContainerObject factEntity) {
    	boolean first = true;
        Iterator it = selectedMeasureWrappers.iterator();
    	while (it.hasNext()) {
    		MeasureWrapper mw = (MeasureWrapper)it.next();
    		if (!mw.getMeasure().isFactDimension() && measures.contains(mw.getMeasure())) {
    			processMeasure(mw, complex, first?false:true, sindent); 
    			first = false;
    		}
    	}    	
    }
    /**
     * Turns a measure into SQL text. A plain measure becomes its fact attribute's column,
     * alias-qualified when usePrefix is on. In a formula, quoted attribute names of every cube
     * fact are replaced by columns, then quoted names of other measures. Example: "Revenue" -
     * "Cost", where Revenue is an attribute of fact T1 on column REVENUE and Cost is a plain
     * measure on T1.COST, gives T1.REVENUE - T1.COST.
     */
    private String getMeasureExpression(Measure m) {
    	Cube cube = m.getCube();
    	String formula = m.getFormula();
    	if (!m.isFormula()) {
    	    if (m.getMeasureFact() != null) {
    	    	ContainedObject attrForMeasure = m.getMeasureFact();
    	    	ModelIDObject attr = getCorrespondentObject(attrForMeasure);
    	    	ContainerObject factEntity = attrForMeasure.getContainer(); 
    	    	if (usePrefix) {
    	    	    return factPref(factEntity)+"."+quoteStr+attr.getName()+quoteStr; //$NON-NLS-1$
    	    	}else {
    	    	    return quoteStr+attr.getName()+quoteStr; //$NON-NLS-1$
    	    	}
    	    }else {
    	    	error = true;
    	    	this.eb.append(MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.FactAttributeNotAssignedForMeasure"), m.getName())); //$NON-NLS-1$
	    		return ""; //$NON-NLS-1$
    	    }
    	}
    	List fes = cube.getFactEntities();
		// A cube with no fact entities records an error, and the formula comes back unchanged.
		if (fes.size() > 0) {
    		Iterator ft = fes.iterator();
    		while (ft.hasNext()) {
    			ContainerObject factEntity = (ContainerObject)ft.next();
    			Collection eLC = factEntity.getElementsCollection();
    			Iterator it = eLC.iterator();
    			while (it.hasNext()) {
    				ContainedObject attrFM = (ContainedObject)it.next();
    				String quoted = "\"" + attrFM.getLongName().trim() + "\""; //$NON-NLS-1$ //$NON-NLS-2$
        			// The long name is tried first. When it matches, continue skips the short-name
        			// test so the same attribute is not replaced twice.
        			if (formula.indexOf(quoted) > -1) {
        				ModelIDObject attr = getCorrespondentObject(attrFM);
        				String al;
        				if (usePrefix) {
        					al = factPref(factEntity)+"."+quoteStr+attr.getName().trim()+quoteStr; //$NON-NLS-1$
        				}else {
        					al = quoteStr+attr.getName().trim()+quoteStr; //$NON-NLS-1$
        				}
        				formula = replace(formula, quoted, al);
        	    		continue;
        			}
        			quoted = "\"" + attrFM.getName().trim() +"\"";//$NON-NLS-1$ //$NON-NLS-2$
        			if (formula.indexOf(quoted) > -1) {
        				ModelIDObject attr = getCorrespondentObject(attrFM);
        				String al;
        				if (usePrefix) {
        					al = factPref(factEntity)+"."+quoteStr+attr.getName().trim()+quoteStr; //$NON-NLS-1$
        				}else {
        					al = quoteStr+attr.getName().trim()+quoteStr; //$NON-NLS-1$
        				}
        				formula = replace(formula, quoted, al);
        			}
        		}
    		}
    		
    		List mList = cube.getMeasures();
    		Iterator it = mList.iterator();
        	while (it.hasNext()) {
        		Measure m1 = (Measure)it.next();
        		if (m1 == m) { // skip the measure itself
        			continue;
        		}
        		String quoted = "\"" + m1.getName().trim()+ "\""; //$NON-NLS-1$ //$NON-NLS-2$
        		if (formula.indexOf(quoted) > -1) {
        			if (!m1.isFormula()) {
    		    	    if (m1.getMeasureFact() != null) {
    		    	    	ContainedObject attrFM = m1.getMeasureFact();
    		    	    	ContainerObject factEntity = attrFM.getContainer();
        				    ModelIDObject attr = getCorrespondentObject(attrFM);
        				    String al;
         		    		if (usePrefix) {
        					    al = factPref(factEntity)+"."+quoteStr+attr.getName().trim()+quoteStr; //$NON-NLS-1$
         		    		}else {
         					    al = quoteStr+attr.getName().trim()+quoteStr; //$NON-NLS-1$
         		    		}
        					formula = replace(formula, quoted, al);
    		    	    }else {
    		    	    	error = true;
    		    	    	this.eb.append(MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.FactAttributeNotAssignedForMeasure"), m1.getName())); //$NON-NLS-1$
    		    	    }
        			}else {
        				// Formula measures are expanded recursively and wrapped in parentheses so
        				// the inner formula's operators keep their grouping. The cycle check in
        				// sortMeasures keeps this recursion finite.
        				formula = replace(formula, quoted, "("+getMeasureExpression(m1)+")");
        			}
        		}
    		}
    	}else {
    		error = true;
    		this.eb.append(MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.FactEntityNotAssignedForCube"), cube.getName())); //$NON-NLS-1$
    	}
		
		return formula;
    }
    
    /**
     * Replaces every occurrence of quoted with ali, left to right. The search resumes after the
     * inserted text, so a replacement containing the pattern is not rescanned. For example,
     * "A"+"A" with "A" → T1.A gives T1.A+T1.A.
     */
    private String replace(String formula, String quoted, String ali) {
    	String aquoted = quoted.trim();
    	String sformula = formula;
    	int index = sformula.indexOf(aquoted);
    	int len = aquoted.length();
    	while (index > -1) {
    		String substr;
    		if (index == 0) {
    			substr = ""; //$NON-NLS-1$
    		}else {
    			substr = sformula.substring(0, index);
    		}
    		int offset = substr.length()+ali.length();
    		sformula = substr + ali + sformula.substring(index+len);
    		index = sformula.indexOf(aquoted, offset);
    	}
    	return sformula;
    }
    
    /**
     * Writes one aggregated select column, "FUNC(src) AS "alias" ,". When complex is true, src is
     * the subquery's alias column, qualified by the fact alias if known; otherwise it is the full
     * measure expression. For example, SUM on a measure over T1.AMOUNT with alias Total gives
     * SUM(T1.AMOUNT) AS "Total" ,.
     */
    private void processMeasure(MeasureWrapper mw, boolean complex, boolean usecomma, String sindent) {
    	String measSrc;
    	if (complex) {
    		if (usePrefix && mw.getMeasure().getFactEntity() != null) {
    			measSrc = factPref(mw.getMeasure().getFactEntity())+".\""+mw.getMeasureAlias()+"\""; //$NON-NLS-1$  //$NON-NLS-2$
    		}else {
    		    measSrc = "\"" + mw.getMeasureAlias()+"\"";    //$NON-NLS-1$  //$NON-NLS-2$   		    
    		}
    	}else {
    		measSrc = getMeasureExpression(mw.getMeasure());
    	}
    	String selCol = mw.getFunctionName() + "(" + measSrc + ") AS " + "\"" + mw.getMeasureAlias() + "\" ,"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    	sb.append("\n" + sindent).append(selCol);  //$NON-NLS-1$
    }

    /**
     * Completes the FROM clause. Fact entities come first via processFactEntities, then every
     * other aliased entity (level entities and rollup-link facts) in alias order. A TreeMap sorts
     * the aliases as strings, so T10 comes before T2.
     */
    private void addTables() {
    	processFactEntities();
    	Map dm = new TreeMap();
		EntitySet es = slice.getDesign().getLogicalDesign().getEntitySet();
    	
    	Iterator entit = entMap.keySet().iterator();
    	while (entit.hasNext()) {
    		String entName = (String)entit.next();
    		// Inverts entMap to alias → name so the TreeMap orders entries by alias.
    		dm.put(entMap.get(entName), entName);
    	}

    	entit = dm.keySet().iterator();
    	while (entit.hasNext()) {
    		Object key = entit.next(); 
    		String entName = (String)dm.get(key);
    		// Fact aliases are skipped because processFactEntities already wrote them. Names not
    		// found in the logical entity set are skipped too.
    		if (!factPrefs.contains(key)) {
    			ContainerObject ent = (ContainerObject)es.getByName(entName);
    			if (ent != null) {
    				ModelIDObject smobj = (ModelIDObject)getCorrespondentObject(ent);
    				if (smobj != null) {
    					String schemaName = getSchema(smobj);
    					if (schemaName == null || "".equalsIgnoreCase(schemaName)) { //$NON-NLS-1$ 
            			   sb.append(",\n" + indent).append(quoteStr+smobj.getName()+quoteStr+ " " + key); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        			    }else {
        				   sb.append(",\n" + indent).append(quoteStr+schemaName+quoteStr+"."+quoteStr+smobj.getName()+quoteStr+ " " + key); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
    	                }
    				}
    			}
    		}
    	}
    }
    
    /**
     * Returns "alias." for an aliased entity and an empty string otherwise, including for null.
     */
    private String getTablePrefix(ContainerObject ent) {
    	if (ent != null) {
    		Object pref = entMap.get(ent.getName());
    		if (pref != null) {
    			return ((String)pref)+"."; //$NON-NLS-1$
    		}
    	}
    	return ""; //$NON-NLS-1$
    }
    
    /**
     * Writes the WHERE clause as equality terms joined by AND. It pairs columns in three groups:
     * each used fact join, left and right attributes by index; each selected level's rollup-link
     * attributes against the key of its hierarchy's first level; and each crossed hierarchy link
     * against the target level's key. A count mismatch records an error instead of terms. For
     * example: T1.CUST = T3.ID AND T3.REG = T4.ID.
     */
    private void addWhereClause() {
    	Cube cube = slice.getCube();
		sb.append("\nWhere"); //$NON-NLS-1$
		boolean first = true;
		for (int i=0; i < factJoins.size(); i++) {
			FactEntitiesJoin fj = (FactEntitiesJoin)factJoins.get(i);
			for (int j=0; j < fj.getLeftAttributes().size(); j++) {
				ContainedObject catr1 = (ContainedObject)fj.getLeftAttributes().get(j);
				ContainedObject catr2 = (ContainedObject)fj.getRightAttributes().get(j);
				String pref1 = getTablePrefix(fj.getLeftEntity());
				String pref2 = getTablePrefix(fj.getRightEntity());
				ModelIDObject mio1 = (ModelIDObject)getCorrespondentObject(catr1);
				ModelIDObject mio2 = (ModelIDObject)getCorrespondentObject(catr2);
				if (!first) {
		    		sb.append(" AND ");
				}else {
					first = false;
				}
				sb.append("\n" + indent).append(pref1+quoteStr+mio1.getName()+quoteStr+" = "+pref2+quoteStr+mio2.getName()+quoteStr); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		Iterator lit = selectedLevels.iterator();
		while (lit.hasNext()) {
			SelectedLevel sl = (SelectedLevel)lit.next();
			// The hierarchy's first level is the one the fact's rollup attributes are matched
			// against.
			Level topLevel = (Level)sl.getHierarchy().getLevels().get(0);
   			Link link = cube.getFirstLinkToTarget(sl.getDimension());
   			if (link != null) {
   				RollupLink rl = link.getRollupLink();
    			// A rollup link chosen on the Dimensions page replaces the cube's first link, but
    			// only when the cube has some link to that dimension at all.
    			if (sl.rollupLink != null) {
    			    rl = sl.rollupLink;
    			}
	    		if (rl.getChildToParentAttributes().size() == topLevel.getLevelKey().size()) {
	    			for (int i = 0; i < rl.getChildToParentAttributes().size(); i++) {
	    				ContainedObject attr = (ContainedObject)rl.getChildToParentAttributes().get(i);
	    				ContainedObject keyAtr = (ContainedObject)topLevel.getLevelKey().get(i);
						String pref1 = getTablePrefix(attr.getContainer());
						String pref2 = getTablePrefix(keyAtr.getContainer());
	
						ModelIDObject mio1 = (ModelIDObject)getCorrespondentObject(attr);
						ModelIDObject mio2 = (ModelIDObject)getCorrespondentObject(keyAtr);
						if (!first) {
				    		sb.append(" AND ");
						}else {
							first = false;
						}
						sb.append("\n" + indent).append(pref1+quoteStr+mio1.getName()+quoteStr+" = "+pref2+quoteStr+mio2.getName()+quoteStr); //$NON-NLS-1$ //$NON-NLS-2$
	    			}
	    		}else {
	    			error = true;
					eb.append(MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.NumberOfReferenceAttributesInCubeDiffer"), cube.getName(), topLevel.getName()));//$NON-NLS-1$ 
	    		}
   			}
		}
		// Joins the level entities crossed while walking each hierarchy down to its selected
		// level.
		for (int i=0; i < links.size(); i++) {
			Link link = (Link)links.get(i);
    		RollupLink rl = link.getRollupLink();
    		Level tarLev = (Level)link.getTargetMDObject();
    		Level souLev = (Level)link.getSourceMDObject();
    		if (rl.getChildToParentAttributes().size() == tarLev.getLevelKey().size()) {
    			for (int j = 0; j < rl.getChildToParentAttributes().size(); j++) {
    				ContainedObject attr = (ContainedObject)rl.getChildToParentAttributes().get(j);
    				ContainedObject keyAtr = (ContainedObject)tarLev.getLevelKey().get(j);
					String pref1 = getTablePrefix(attr.getContainer());
					String pref2 = getTablePrefix(keyAtr.getContainer());

					ModelIDObject mio1 = (ModelIDObject)getCorrespondentObject(attr);
					ModelIDObject mio2 = (ModelIDObject)getCorrespondentObject(keyAtr);
					if (!first) {
			    		sb.append(" AND ");
					}else {
						first = false;
					}
					sb.append("\n" + indent).append(pref1+quoteStr+mio1.getName()+quoteStr+" = "+pref2+quoteStr+mio2.getName()+quoteStr); //$NON-NLS-1$ //$NON-NLS-2$
    			}
    		}else {
    			error = true;
    			eb.append(MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.NumberOfReferenceAttributesInCubeDiffer"), souLev.getName(), tarLev.getName()));//$NON-NLS-1$ 
    		}
		}
    }
    
    /**
     * Expands a calculated attribute's function text. Each quoted name of another attribute on the
     * level's entity is replaced by its alias-qualified physical column. Names with no
     * corresponding object are left as written.
     */
    private String getCAExpression(CalculatedAttribute ca) {
    	Level lev = ca.getLevel();
    	String formula = ca.getFunction();
    	Collection eLC = lev.getLevelEntity().getElementsCollection();
 		Iterator cIt = eLC.iterator(); 
 		while (cIt.hasNext()) {
			DesignObject attrFM = (DesignObject)cIt.next();
			if (attrFM == ca) {
				continue;
			}
			String quoted = "\"" + attrFM.getName().trim() +"\""; //$NON-NLS-1$ //$NON-NLS-2$
			if (formula.indexOf(quoted) > -1) {
				ModelIDObject attr = getCorrespondentObject(attrFM);
				if (attr != null) {
				    String al = getTablePrefix(lev.getLevelEntity())+quoteStr+attr.getName().trim()+quoteStr; //$NON-NLS-1$
				    formula = replace(formula, quoted, al);
				}
			}
 		}
    	return formula;
    }
    
    /**
     * Writes the non-additive measures and then each selected level's checked attributes. It runs
     * twice, with AS aliases for the select list and without them for GROUP BY, so both lists
     * match item for item. In aggregate-first mode, a non-additive measure from an aggregated fact
     * is read as alias."Measure", matching the alias its subquery gave it.
     */
    private void processSelectedAttributes(boolean forSelect) {
         boolean first = true;
         Iterator mit = selectedMeasureWrappers.iterator();
         while (mit.hasNext()) {
         	MeasureWrapper mw = (MeasureWrapper)mit.next();
         	if (mw.getMeasure().isNonAdditive()) {
     			// A comma is written before every item except the first, so the list never ends
     			// with one.
     			if (!first) {
     				sb.append(","); //$NON-NLS-1$
     			}else {
     				first = false;
     			}
         		ContainerObject fact = mw.getMeasure().getFactEntity();
         		String expr = getMeasureExpression(mw.getMeasure());
         		if (forSelect) {
         			if (aggrFirst && aggrEntities.contains(fact)) {
            			expr = factPref(mw.getMeasure().getFactEntity())+".\""+mw.getMeasure().getName()+"\"";
         			}	
         			expr += " AS \"" + mw.getMeasure().getName() + "\"";//$NON-NLS-1$ //$NON-NLS-2$
         		}else {
         			if (aggrFirst && aggrEntities.contains(fact)) {
            			expr = factPref(mw.getMeasure().getFactEntity())+".\""+mw.getMeasure().getName()+"\"";
         			}	
         		}
     			sb.append("\n"+indent).append(expr); //$NON-NLS-1$
         	}
         }
  	 	
      	Iterator lit = selectedLevels.iterator();
      	while (lit.hasNext()) {
			SelectedLevel sl = (SelectedLevel)lit.next();
			Iterator ait = sl.getSelectedAttributes().iterator();
			while (ait.hasNext()) {
				if (!first) {
					sb.append(","); //$NON-NLS-1$
				}else {
					first = false;
				}
				DesignObject attr = (DesignObject)ait.next();
				// Calculated attributes are expanded from their function text. Plain attributes
				// are written as physical columns qualified by the level entity's alias.
				if (attr instanceof CalculatedAttribute) {
					String caExpr = getCAExpression((CalculatedAttribute)attr);
					if (forSelect) {
					    sb.append("\n"+indent).append(caExpr + " AS " + "\"" + attr.getName() + "\"");  //$NON-NLS-1$
					}else {
						sb.append("\n"+indent).append(caExpr);  //$NON-NLS-1$
					}
				}else {
				
					ModelIDObject mio = (ModelIDObject)getCorrespondentObject(attr);
					if (forSelect) {
					    sb.append("\n"+indent).append(getTablePrefix(sl.getLevel().getLevelEntity())+quoteStr+mio.getName()+quoteStr); //$NON-NLS-1$
					}else {
						sb.append("\n"+indent).append(getTablePrefix(sl.getLevel().getLevelEntity())+quoteStr+mio.getName()+quoteStr); //$NON-NLS-1$
					}
				}
			}
		}
    }
    
    /**
     * Outer select list: every selected measure that is not non-additive is aggregated here.
     * Non-additive ones are written by processSelectedAttributes and grouped instead. With complex
     * set, the columns come from aggregating subqueries.
     */
    private void processMeasures(String sindent, boolean complex) {
    	boolean first = true;
        Iterator it = selectedMeasureWrappers.iterator();
    	while (it.hasNext()) {
    		MeasureWrapper mw = (MeasureWrapper)it.next();
    		if (!mw.getMeasure().isNonAdditive()) {
    			processMeasure(mw, complex, first?false:true, sindent); 
    			first = false;
    		}
    	}    	
    }

    /**
     * A semi-additive measure's chosen aggregate function must be defined on the dimension of
     * every selected level. Each missing pair records an error naming the measure and dimension.
     */
    private void checkMeasures() {
    	Iterator it = selectedMeasureWrappers.iterator();
    	while (it.hasNext()) {
    		MeasureWrapper mw = (MeasureWrapper)it.next();
    		if (mw.getMeasure().isSemiAdditive()) {
    			Measure.AggregateFunction af = mw.getAggrFunction();
    			Iterator lit = selectedLevels.iterator();
    			while (lit.hasNext()) {
    				SelectedLevel sl = (SelectedLevel)lit.next();
    				if (!af.isDefinedOnDimension(sl.getDimension())) {
    					error = true;
    					eb.append(MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.SemiAdditiveMeasureNotDefined"), mw.getMeasure().getName(), sl.getDimension().getName())); //$NON-NLS-1$
    				}
    			}
    		}
    	}
    }

    /**
     * Cube fact entities, in cube order, that back at least one selected measure.
     */
    private List getUsedFactEntities() {
    	Cube cube = slice.getCube();
    	List used = new ArrayList();
    	Iterator it = cube.getFactEntities().iterator();
    	List alMeasures = new ArrayList();
    	while (it.hasNext()) {
    		ContainerObject fact = (ContainerObject)it.next();
    		if (testForMeasure(fact, alMeasures) > -1) {
    			used.add(fact);
    		}
    	}
    	return used;
    }

    /**
     * With two or more used facts, the cube needs at least one join fewer than the number of
     * facts; otherwise an error is recorded. For example, three facts and one join fails. Only
     * joins whose two ends are both used are kept.
     */
    private void makeFactJoins() {
		factJoins.clear();
		additonalTables.clear();
		foreignKeys.clear();
		if (usedFactEntities.size() > 1) {
			List collFactJoins = slice.getCube().getJoins();
			if (collFactJoins.size() < usedFactEntities.size()-1) {
				error = true;
				this.eb.append(MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.JoinsNotEnough"), slice.getCube().getName()));//$NON-NLS-1$ 
			}else {
				Iterator it = collFactJoins.iterator();
				while (it.hasNext()) {
					FactEntitiesJoin jj = (FactEntitiesJoin)it.next();
					if (usedFactEntities.contains(jj.getLeftEntity()) && usedFactEntities.contains(jj.getRightEntity())) {
						factJoins.add(jj);
					}
				}
			}
		}
	}
    
    /**
     * Assigns aliases and collects links. Used facts get T1…Tn in cube order. Then, for each
     * selected level, its rollup-link fact and every level entity from the hierarchy's first level
     * down to the selected level get the next free number. An entity already aliased keeps its
     * alias. For example, facts SALES and RETURNS become T1 and T2, and a CUSTOMER level entity
     * becomes T3.
     */
    private void makeTablesMapAndLinks() {
	   	this.usedFactEntities = this.getUsedFactEntities();
	   	makeFactJoins();
	   	// The message tells apart "no measures selected" from "selected measures use no fact
	   	// attributes".
	   	if (usedFactEntities.size() == 0) {
			error = true;
			if (this.selectedMeasureWrappers.size() == 0) {
  				eb.append(Messages.getString("SlicePropertiesDialogEx.NoMeasuresSelected")); //$NON-NLS-1$
			}else {
  				eb.append(Messages.getString("SlicePropertiesDialogEx.NoAttributesUsageInSelectedMeasuresDefinition")); //$NON-NLS-1$
			}
  		}
    	entMap.clear(); 
    	links.clear();
    	factPrefs.clear();
    	int num = 1;
		Iterator itr = usedFactEntities.iterator();
		while (itr.hasNext()) {
    		ContainerObject factEntity = (ContainerObject)itr.next();
    		String pref = tpref + String.valueOf(num);
    		factPrefs.add(pref);
    		entMap.put(factEntity.getName(), pref);
    		num++;
		}

		Iterator lit = selectedLevels.iterator();
		while (lit.hasNext()) {
			SelectedLevel sl = (SelectedLevel)lit.next();
			if (sl.rollupLink != null) {
				ContainerObject ce = sl.rollupLink.getFactEntity();
				if (ce != null) {
					if (entMap.get(ce.getName()) == null) {
						String newPref = tpref + String.valueOf(num);
						entMap.put(ce.getName(), newPref);
						num++;
					}
				}
			}
			Level sl_lev = sl.getLevel();
			// prevLev starts at the first level, so the first step compares a level with itself
			// and adds no link.
			Level prevLev = (Level)sl.getHierarchy().getLevels().get(0);
			Iterator hit = sl.getHierarchy().getLevels().iterator();
			boolean cont = true;
			// walk the hierarchy from the top level down to the selected level
			while (hit.hasNext()) {
				Level hl = (Level)hit.next();
				if (hl == sl_lev) {
					cont = false;
				}
				ContainerObject ce = hl.getLevelEntity();
				if (ce != null) {
					if (entMap.get(ce.getName()) == null) {
						String newPref = tpref + String.valueOf(num);
						entMap.put(ce.getName(), newPref);
						num++;
					}
				}else {
					error = true;
					this.eb.append(MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.NoLevelEntityForLevel"), hl.getName())); //$NON-NLS-1$
				}
				// Consecutive levels on the same entity need no join; different entities need the
				// link between them, or an error is recorded.
				if (prevLev.getLevelEntity() != hl.getLevelEntity()) {
					Link ll = prevLev.getFirstLinkToTarget(hl);
					if (ll != null) {
						if (!links.contains(ll)) {
    					    links.add(ll);
						}
    				}else {
    					error = true;
    					eb.append(MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.NoLinkBetweenLevel"), prevLev.getName(),  hl.getName()));//$NON-NLS-1$ 
    				}
				}
				prevLev = hl;
				// The loop stops only after handling the selected level, so its entity and
				// incoming link are included.
				if (!cont) {
					break;
				}
			}
		}
    }

    /**
     * Replaces selectedLevels with new SelectedLevel objects that copy the dimension, hierarchy,
     * level, selected attributes and rollup link of each given level.
     */
    private void copySelectedLevels(List sels) {
    	Iterator it = sels.iterator();
    	selectedLevels.clear();
    	while (it.hasNext()) {
    		SelectedLevel sl = (SelectedLevel)it.next();
    		SelectedLevel newLev = slice.new SelectedLevel(sl.getDimension(), sl.getHierarchy(), sl.getLevel(), slice);
    		newLev.getSelectedAttributes().addAll(sl.getSelectedAttributes());
    		newLev.rollupLink = sl.rollupLink;
    		selectedLevels.add(newLev);
    	}
    }
    
    
    /**
     * Builds the attribute rows from selectedLevels: a header row for the level, then one row per
     * attribute, checked if the level's selection already lists it. SelObject's constructor also
     * forces key attributes to be selected.
     */
    private void makeSelectedAttributes() {
    	selectedAttributes.clear();
    	for (int i = 0; i < selectedLevels.size(); i++) {
    		SelectedLevel sl = (SelectedLevel)selectedLevels.get(i);
    		Level lev = sl.getLevel();
    		selectedAttributes.add(new SelObject(lev, sl));
    		List alAtr = lev.getAllAttributes();
    		Iterator it = alAtr.iterator();
    		while (it.hasNext()) {
    			DesignObject attr = (DesignObject)it.next();
    			SelObject selObj = new SelObject(attr, sl);
    			if (sl.getSelectedAttributes().contains(attr)) {
    				selObj.selected = true;
    			}
    			selectedAttributes.add(selObj);
    		}
    	}
    }
    
    /**
     * Allocates every working list before any page is built, because the page builders and table
     * models read them. It then adds the pages in the order they appear in the navigation tree.
     * smTable, cbRelDes and the other controls used by initProperties are created here.
     */
    protected void initTree(DefaultMutableTreeNode rootNode) {
    	aggrEntities = new ArrayList();
    	sb = new StringBuffer();
    	eb = new StringBuffer();
    	scList= new ArrayList();
    	levelsList = new ArrayList();
    	selectedMeasureWrappers = new ArrayList();
    	allMeasureWrappers = new ArrayList();
    	selectedLevels = new ArrayList();
    	selectedAttributes = new ArrayList();
    	allDimensions = new ArrayList();
    	smList = new ArrayList();
    	
    	sortedMeasures = new ArrayList();
    	tracedMeasures = new ArrayList();
    	
    	entMap = new HashMap();
    	links = new ArrayList();
    	factPrefs = new ArrayList();
    	factRefs = new ArrayList();
		factJoins = new ArrayList();
		additonalTables = new ArrayList();
		foreignKeys = new ArrayList();
		
		sqlList = new ArrayList();
		
		newSQLList = new ArrayList();

    	addToTree(rootNode, getGeneralPanel());
    	addToTree(rootNode, getMeasuresPanel());
    	addToTree(rootNode, getDimensionsPanel());
    	addToTree(rootNode, getSelAttributesPanel());
    	addToTree(rootNode, getMappingPanel());
    	addToTree(rootNode, getQueryPanel());
  
    	
    	addToTree(rootNode, getCriteriaPanel());
    	addToTree(rootNode, getOracleNamesPanel());
    	addToTree(rootNode, getOracleAWPanel());
    	
    	addToTree(rootNode, getCommentsPanel());
    	addToTree(rootNode, getNotesPanel());
    	addToTree(rootNode, getDescriptionPanel());
    	addToTree(rootNode, getResPartiesPanel());
    	addToTree(rootNode, getDocumentsPanel());
    	addToTree(rootNode, getDynamicPropertiesPanel());
    	addToTree(rootNode, getSummaryPanel());
    }
    
    /**
     * Matches a wrapper by measure identity and by the object ID of its aggregate function.
     */
    private boolean containsWrapperFor(List wl, Measure m, String funcID) {
    	Iterator it = wl.iterator();
    	while (it.hasNext()) {
    		MeasureWrapper mw = (MeasureWrapper)it.next();
    		if (mw.getMeasure() == m && mw.getAggrFunction().getObjectID().equals(funcID)) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Returns the first selected wrapper for the measure, or null when none is selected.
     */
    private MeasureWrapper getMeasureWrapperFor(Measure m) {
    	Iterator it = this.selectedMeasureWrappers.iterator();
    	while (it.hasNext()) {
    		MeasureWrapper mw = (MeasureWrapper)it.next();
    		if (mw.getMeasure() == m) {
    			return mw;
    		}
    	}
    	return null;
    }
    
    /**
     * Writes the dialog state back onto the slice. A chosen entity is given the summary
     * classification type. Selection criteria are kept only if their wrapper's measure and
     * function are still selected; criteria without a wrapper are dropped. Wrappers, levels,
     * mappings and SQL definitions replace the slice's lists wholesale.
     */
    protected void setProperties() {
        slice.setName(tfName.getText());
    	slice.setComment(taComments.getText());
    	slice.setNotes(taNotes.getText());
    	slice.setDescription(taDescription.getText()); 
    	slice.setReadOnlySlice(chReadOnly.isSelected());
    	slice.setFullyRealized(chFullyRealized.isSelected());
    	slice.setEntity((Entity)cbEntity.getSelectedItem());
       	if (slice.getEntity() != null) {
    	    slice.getEntity().setTypeID(getDesignObject().getDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_SUMMARY).getTypeID());
       	}

    	slice.getSelectionCriterias().clear();
    	Iterator cit = scList.iterator();
    	while (cit.hasNext()) {
    		SelectionCriteria sc = (SelectionCriteria)cit.next();
    		if (sc.getMeasureWrapper() != null) { // some criteria have no measure wrapper
        		if (containsWrapperFor(selectedMeasureWrappers, sc.getMeasureWrapper().getMeasure(), sc.getMeasureWrapper().getAggrFunction().getObjectID())) {
        			slice.addSelectionCriteria(sc);
        		}
    		}
    	}
    	slice.getSelectedMeasureWrappers().clear();
    	slice.getSelectedMeasureWrappers().addAll(selectedMeasureWrappers);
    	slice.getSelectedLevels().clear();
    	slice.getSelectedLevels().addAll(selectedLevels);
    	
    	slice.getSliceMappings().clear();
    	Iterator it = smList.iterator();
    	while (it.hasNext()) {
			SliceMapping sm = (SliceMapping)it.next();
			slice.getSliceMappings().add(sm);
    		// An attribute mapped to a selected measure is marked as an aggregate source, and its
    		// formula description is set to FUNC(expression), using the measure model's own
    		// expression method.
    		if (sm.getMapping() instanceof Measure) {
    			Measure m = (Measure)sm.getMapping();
    	    	MeasureWrapper mw = getMeasureWrapperFor(m);
    	    	if (mw != null) {
	    			String mmn = m.getMeasureExpression(m);
					String functionName = mw.getFunctionName();
					String dname = functionName+"("+mmn+")";//$NON-NLS-1$ //$NON-NLS-2$
	    			sm.getAttribute().setSourceType(Messages.getString("SlicePropertiesDialogEx.Aggregate"));//$NON-NLS-1$
	    			sm.getAttribute().setFormulaDesc(dname);
    	    	}
			}
    	}
    	
    	slice.getSQLDefinitions().clear();
    	slice.getSQLDefinitions().addAll(sqlList);
    	
    	setOracleNames();
    	setResponsibleParties();
    	setDocuments();
    	// An edit still open in the dynamic properties table is committed first so its value is
    	// included in what follows.
    	stopCellEditing(dynamicPropertiesTable);
    	slice.clearProperties();
		Iterator it1 = this.dynamicPropertiesList.iterator();
		while (it1.hasNext()) {
			DynamicProperty dp = (DynamicProperty)it1.next();
			slice.setProperty(dp.getName(), dp.getValue());
		}
    }
    
    /**
     * Dimensions of the selected levels, in selectedLevels order.
     */
    private List makeSelectedDimensions() {
    	List dims = new ArrayList();
    	Iterator it = selectedLevels.iterator();
    	while (it.hasNext()) {
    		SelectedLevel sl = (SelectedLevel)it.next();
    		dims.add(sl.getDimension());
    	}
    	return dims;
    }
    
    /**
     * For each wrapper in allWrappers (the new selection) that is not in selWrappers (the old
     * one), creates a selection criterion from its measure's where clause. Nothing is created when
     * the clause is blank, or when a criterion already exists for the same measure and function.
     */
    private void makeSelectionCriteria(List selWrappers, List allWrappers) {
    	Iterator it = allWrappers.iterator();
    	while (it.hasNext()) {
    		MeasureWrapper mw = (MeasureWrapper)it.next();
    		if (selWrappers.indexOf(mw) == -1) {
    			String whereClause = mw.getMeasure().getWhereClause().trim();
    			if ("".equals(whereClause)) {
    				continue;
    			}
    		    SelectionCriteria sc= findSelectionCriteriaFor(mw);
    		    if (sc == null) {
    	    	    sc = ((MultidimensionalDesign)slice.getDesignPart()).createSelectionCriteria();
    	    	    sc.setSlice(slice);
    	    	    sc.setMeasureWrapper(mw);
    	    	    sc.setSelectionCriteria(whereClause);
    	    	    scList.add(sc);
    		        scTable.updateUI();
    		    }
    		}
    	}
    }
    
    /**
     * Finds a criterion whose wrapper has the same measure and the same aggregate function ID;
     * criteria without a wrapper never match.
     */
    private SelectionCriteria findSelectionCriteriaFor(MeasureWrapper mw) {
    	Iterator it = scList.iterator();
    	while (it.hasNext()) {
    		SelectionCriteria sc = (SelectionCriteria)it.next();
    		if (sc.getMeasureWrapper() != null && sc.getMeasureWrapper().getMeasure() == mw.getMeasure() 
    				&& sc.getMeasureWrapper().getAggrFunction().getObjectID().equals(mw.getAggrFunction().getObjectID())) {
    			return sc;    		
    		}
    	}
    	return null;
    }
    
    /**
     * Builds the Measures page once and reuses it. Its table mirrors selectedMeasureWrappers row
     * by row. Double-clicking a row, or the levels button, opens the presummarized-levels dialog
     * for that wrapper over the selected dimensions. Add, Remove and the levels button exist only
     * in an editable dialog.
     */
    protected JPanel getMeasuresPanel() {
    	if (pnMeasures == null) {
    		pnMeasures = createPage(Messages.getString("SlicePropertiesDialogEx.Measures")); //$NON-NLS-1$
    		sTable = new JTable(this.new MeasureWrappersModel());
    		sTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    		sTable.addMouseListener(new MouseAdapter() {
    			public void mouseClicked(MouseEvent e) {
    				if (e.getClickCount() == 2) {
    			       	int selRow = sTable.getSelectedRow();
    			    	if (selRow != -1 && selectedMeasureWrappers.size() > 0 && selRow < selectedMeasureWrappers.size()) {
   	    				   MeasureWrapper mw = (MeasureWrapper)selectedMeasureWrappers.get(selRow);
   	    				   String title = MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.SummaryLevelsFor"), mw.getMeasureAlias());
   	    			  	   (new PresummarizedLevelsDialog(getAppView(), makeSelectedDimensions(), mw.levels, title)).setVisible(true);
   	    			   }
    				}
    			}
    		});
    		JScrollPane scRoles = new JScrollPane(sTable);
    		JPanel pnButtonsMeas = new JPanel(new GridLayout(1, 2));
    		
    		GUIConfiguration config = GUIConfiguration.getInstance();
    		btnProperties = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
    		btnProperties.setToolTipText(BTN_PROPERTIES);
    		btnProperties.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent ae) {
    		    	int selRow = sTable.getSelectedRow();
    		    	if (selRow != -1 && selectedMeasureWrappers.size() > 0 && selRow < selectedMeasureWrappers.size()) {
    		    		MeasureWrapper mw = (MeasureWrapper)selectedMeasureWrappers.get(selRow);
    			        // The measure is looked up by object ID in the design's measure set before
    			        // its own dialog is opened.
    			        Measure m = (Measure)((MultidimensionalDesign)slice.getDesignPart()).getMeasureSet().getObjectByID(mw.getMeasure().getObjectID());
    			        if (m != null) {    			          
    			        	m.showPropertyDialog();
    			        }
    		    	}
    			}
    		});
    		JToolBar tbMeas = new JToolBar(JToolBar.HORIZONTAL);
    		tbMeas.setFloatable(false);
    		tbMeas.add(btnProperties);

   	        if (isEditable()) {
   	    		btnAdd  = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
   	    		btnAdd.setToolTipText(BTN_ADD);
   	    		btnAdd.addActionListener(new ActionListener() {
   	    			public void actionPerformed(ActionEvent ae) {
   	    				// The dialog receives selectedMeasureWrappers. The snapshot taken before
   	    				// it opens lets makeSelectionCriteria find the wrappers that were added.
   	    				List oldWrappers = new ArrayList();
   	    				oldWrappers.addAll(selectedMeasureWrappers);  
     	    		 	(new SelectElementsDialog(getAppView(), allMeasureWrappers, selectedMeasureWrappers)).setVisible(true);
     	    		 	makeSelectionCriteria(oldWrappers, selectedMeasureWrappers);
     	    		 	sTable.updateUI();
   	    			}
   	    		});
   	    		btnRemove = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
   	    		btnRemove.setToolTipText(BTN_REMOVE);
   	    		btnRemove.addActionListener(new ActionListener() {
   	    			public void actionPerformed(ActionEvent ae) {
   	    		    	int selRow = sTable.getSelectedRow();
   	    		    	if (selRow != -1 && selectedMeasureWrappers.size() > 0 && selRow < selectedMeasureWrappers.size()) {
   	    		    		// Criteria tied to a removed wrapper stay in scList until
   	    		    		// setProperties filters them out.
   	    		    		selectedMeasureWrappers.remove(selRow);
   	    		    		sTable.updateUI();
   		    	    	}
   	    			}
   	    		});
   	    		btnSummaryLevels  = new JButton(config.getIcon("LEVEL_ICON", getPreferredIconSize())); //$NON-NLS-1$
   	    		btnSummaryLevels.setToolTipText(Messages.getString("SlicePropertiesDialogEx.SetOracleAWPresummarizedLevels"));
   	    		btnSummaryLevels.addActionListener(new ActionListener() {
   	    			public void actionPerformed(ActionEvent ae) {
   	    		    	int selRow = sTable.getSelectedRow();
   	    		    	if (selRow != -1 && selectedMeasureWrappers.size() > 0 && selRow < selectedMeasureWrappers.size()) {
   	    				   MeasureWrapper mw = (MeasureWrapper)selectedMeasureWrappers.get(selRow);
   	    				   String title = MessageFormat.format(Messages.getString("SlicePropertiesDialogEx.SummaryLevelsFor"), mw.getMeasureAlias());
	    			  	   (new PresummarizedLevelsDialog(getAppView(), makeSelectedDimensions(), mw.levels, title)).setVisible(true);
   	    			   }
   	    			}
   	    		});
   	    		
   	            tbMeas.addSeparator();
   	    		tbMeas.add(btnAdd);
   	    		tbMeas.add(btnRemove);
   	            tbMeas.addSeparator();
   	    		tbMeas.add(btnSummaryLevels);
   	    	} 
       		pnButtonsMeas.add(tbMeas);
    		
    		JPanel pnMeas = new JPanel(new BorderLayout());
    		pnMeas.add(pnButtonsMeas, BorderLayout.NORTH);
    		pnMeas.add(scRoles);
    		
    		pnMeasures.add(pnMeas);
    	}
    	
    	return pnMeasures;
    }

    /**
     * Read-only rows over selectedMeasureWrappers: measure name, aggregate function name, and the
     * function's measure alias.
     */
    private class MeasureWrappersModel extends AbstractTableModel {
        final String[] COL_NAMES = {Messages.getString("SlicePropertiesDialogEx.Measure"),  //$NON-NLS-1$
        		                    Messages.getString("SlicePropertiesDialogEx.AggregateFunction"),  //$NON-NLS-1$
        		                    Messages.getString("SlicePropertiesDialogEx.MeasureAlias")}; //$NON-NLS-1$

        public MeasureWrappersModel() {
        }
        
        public int getColumnCount() {
            return COL_NAMES.length;
        }
        
        public String getColumnName(int column) {
            return COL_NAMES[column];
        }
        
        public int getRowCount() {
            return selectedMeasureWrappers.size();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * The column class is taken from the value in row 0.
         */
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
        	MeasureWrapper mw = (MeasureWrapper)selectedMeasureWrappers.get(rowIndex);
        	if (columnIndex == 0) {
        		return mw.getMeasure().getName();
        	}else if (columnIndex == 1) {
        		return mw.getAggrFunction().name;
        	}else if (columnIndex == 2) {
        		return mw.getAggrFunction().measureAlias;
        	}

            return ""; //$NON-NLS-1$
        }
    }
    
    /**
     * Rebuilds the attribute rows from selectedLevels. A row whose object already had a SelObject
     * (matched by identity) reuses it, so its check state survives level and dimension changes.
     * New objects get fresh rows.
     */
    private void updateSelectedAttributes() {
    	List oldsel = new ArrayList();
    	oldsel.addAll(selectedAttributes);
    	selectedAttributes.clear();
    	
    	for (int i = 0; i < selectedLevels.size(); i++) {
    		SelectedLevel sl = (SelectedLevel)selectedLevels.get(i);
    		SelObject clm = findSelObjectFor(oldsel, sl.getLevel());
   		    if (clm == null) { 
    		    	clm = new SelObject(sl.getLevel(), sl);
   		    }
    		selectedAttributes.add(clm);
    		List alAtr = sl.getLevel().getAllAttributes();
    		Iterator it = alAtr.iterator();
    		while (it.hasNext()) {
    			DesignObject attr = (DesignObject)it.next();
        		SelObject clma = findSelObjectFor(oldsel, attr);
        		if (clma == null) { 
        			clma = new SelObject(attr, sl);
        		}
  			    selectedAttributes.add(clma);
    		}
    	}
    }
    
    /**
     * Identity search; returns null when no row wraps obj.
     */
    private SelObject findSelObjectFor(List oldSel, DesignObject obj) {
    	for (int i = 0; i < oldSel.size(); i++) {
    		SelObject clm = (SelObject)oldSel.get(i);
    		if (clm.object == obj) {
   			    return clm;
    		}
    	}
    	return null;
    }
    
    /**
     * After the dimension dialog, oldDims holds the chosen dimensions. Each keeps its first
     * existing SelectedLevel. A newly chosen dimension gets its first hierarchy's first level, and
     * one without hierarchies gets no row. Levels of dropped dimensions are discarded.
     */
    private void updateSelectedLevels(List oldDims) {
    	List oldl = new ArrayList();
    	oldl.addAll(selectedLevels);
    	selectedLevels.clear();
    	Iterator it = oldDims.iterator();
    	while (it.hasNext()) {
    		Dimension dim = (Dimension)it.next();
    		boolean found = false;
    		Iterator lit = oldl.iterator();
    		while (lit.hasNext()) {
    			SelectedLevel sl = (SelectedLevel)lit.next();
    			if (sl.getDimension() == dim) {
    				selectedLevels.add(sl);
    				found = true;
    				break;
    			}
    		}
    		if (!found) {
    			// add new level: the first level of the first hierarchy
    			if (dim.getHierarchies().size() > 0) {
    				Hierarchy hier = (Hierarchy)dim.getHierarchies().getElement(0);
    				Level lev = (Level)hier.getLevels().get(0);
    				SelectedLevel sl = slice.new SelectedLevel(dim, hier, lev, slice);
    				selectedLevels.add(sl);
    			}
    		}
    	}
    }
    
    /**
     * Builds the Dimensions page once. Its table shows one row per selected level, and its columns
     * edit through ColumnHierLevelCB combos. Double-click and the edit button open the level's own
     * dialog. Add and Remove exist only when the dialog is editable.
     */
    protected JPanel getDimensionsPanel() {
    	if (pnDimensions == null) {
    		pnDimensions = createPage(Messages.getString("SlicePropertiesDialogEx.DimensionsLevels")); //$NON-NLS-1$
    		levelsTable = new JTable(this.new LevelTableModel());
    		levelsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    		levelsTable.addMouseListener(new MouseAdapter() {
    			public void mouseClicked(MouseEvent e) {
    				if (e.getClickCount() == 2) {
    			       	int selRow = levelsTable.getSelectedRow();
    			    	if (selRow != -1 && selectedLevels.size() > 0 && selRow < selectedLevels.size()) {
   	    				SelectedLevel sl = (SelectedLevel)selectedLevels.get(selRow);
   	    			  	sl.getLevel().showPropertyDialog();
   	    			   }
    				}
    			}
    		});
    		JScrollPane scRoles = new JScrollPane(levelsTable);
    		JPanel pnButtonsLevels = new JPanel(new GridLayout(1, 2));
    		
    		JButton editButton;
    		
    		GUIConfiguration config = GUIConfiguration.getInstance();
    		editButton = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
    		editButton.setToolTipText(BTN_PROPERTIES);
    		editButton.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent ae) {
    		    	int selRow = levelsTable.getSelectedRow();
    		    	if (selRow != -1 && selectedLevels.size() > 0 && selRow < selectedLevels.size()) {
    		    		SelectedLevel sl = (SelectedLevel)selectedLevels.get(selRow);
    			        sl.getLevel().showPropertyDialog();
    		    	}
    			}
    		});
    		JToolBar tbLevels = new JToolBar(JToolBar.HORIZONTAL);
    		tbLevels.setFloatable(false);
    		tbLevels.add(editButton);

   	        if (isEditable()) {
   	    		btnAddSL = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
   	    		btnAddSL.setToolTipText(BTN_ADD);
   	    		btnAddSL.addActionListener(new ActionListener() {
   	    			public void actionPerformed(ActionEvent ae) {
     	    		 	// The current dimensions go to the dialog and are read back afterwards as
     	    		 	// the new selection. The levels, then the attribute rows, are rebuilt from
     	    		 	// them.
     	    		 	List oldDims = makeSelectedDimensions();
	    		    	(new SelectElementsDialog(getAppView(), allDimensions, oldDims)).setVisible(true);
	    		    	updateSelectedLevels(oldDims);
	    		    	updateSelectedAttributes();
	    		    	((LevelTableModel)levelsTable.getModel()).dataChanged();
	    		    	attributesTable.updateUI();
   	    			}
   	    		});
   	    		btnRemoveSL = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
   	    		btnRemoveSL.setToolTipText(BTN_REMOVE);
   	    		btnRemoveSL.addActionListener(new ActionListener() {
   	    			public void actionPerformed(ActionEvent ae) {
   	    		    	int selRow = levelsTable.getSelectedRow();
   	    		    	if (selRow != -1 && selectedLevels.size() > 0 && selRow < selectedLevels.size()) {
   	    		    		selectedLevels.remove(selRow);
   	    		    		updateSelectedAttributes();
   	    		    		levelsTable.updateUI();
   	    		    		attributesTable.updateUI();
   		    	    	}
   	    			}
   	    		});
   	            tbLevels.addSeparator();
   	    		tbLevels.add(btnAddSL);
   	    		tbLevels.add(btnRemoveSL);
   	    	} 
       		pnButtonsLevels.add(tbLevels);
    		
    		JPanel pnLevels = new JPanel(new BorderLayout());
    		pnLevels.add(pnButtonsLevels, BorderLayout.NORTH);
    		pnLevels.add(scRoles);
    		
    		pnDimensions.add(pnLevels);
    		
    		Object cb = null; 
    		for (int i = 0; i < 3; i++) {
    			TableColumn col = levelsTable.getColumnModel().getColumn(i);
    			switch (i) {
     			   case 0: 
                      col.setCellEditor(this.new ColumnHierLevelCB());
     			      break;
     			   case 1: 
                      col.setCellEditor(this.new ColumnHierLevelCB());
      			      break;
     			   case 2: 
                      col.setCellEditor(this.new ColumnHierLevelCB());
       			      break;
                   default:
    			      break;
    			}
    		}
    	}
    	
    	return pnDimensions;
    }
    
    /**
     * Refills the mapping combo from getMappings. Any mapping no longer offered, such as one to an
     * unchecked attribute, is cleared both in smList and in the table.
     */
    private void updateComboMappings() {
		this.cbTypes.removeAllItems();
		List mos = getMappings();
		for (int i = 0; i < mos.size(); i++) {
			cbTypes.addItem(mos.get(i));
		}
		
		for (int i = 0; i < smList.size(); i++) {
			SliceMapping sl = (SliceMapping)smList.get(i);
			if (sl.getMapping() != null && !mos.contains(sl.getMapping())) {
				sl.setMapping(null);
				smTable.setValueAt(null, i, 1);
			}
		}
		smTable.updateUI();
    }

    /**
     * Builds the Selected Attributes page once. Column 0 uses a checkbox editor and the shared
     * renderer. Column reordering is disabled because the renderer and model read columns by
     * index.
     */
    protected JPanel getSelAttributesPanel() {
    	if (pnSelAttributes == null) {
    		pnSelAttributes = createPage(Messages.getString("SlicePropertiesDialogEx.SelectedAttributes")); //$NON-NLS-1$
    		attributesTable = new JTable(this.new SelAttributesModel());
    		attributesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    		attributesTable.setDefaultRenderer(Object.class, this.new SelAttributesRenderer());
    		attributesTable.getTableHeader().setReorderingAllowed(false);
    		attributesTable.addMouseListener(new MouseAdapter() {
    			public void mouseClicked(MouseEvent e) {
    				if (e.getClickCount() == 2) {
    			       	int selRow = attributesTable.getSelectedRow();
    			    	if (selRow != -1 && selectedAttributes.size() > 0 && selRow < selectedAttributes.size()) {
    			    		SelObject co = (SelObject)selectedAttributes.get(selRow);
    			    		co.object.showPropertyDialog();
    			    	}
    				}
    			}
    		});
    		TableColumn col = attributesTable.getColumnModel().getColumn(0);
    		col.setCellEditor(this.new SelAttributeEditor());
    		col.setPreferredWidth(5);
    		JScrollPane scAttrs = new JScrollPane(attributesTable);
    		pnSelAttributes.add(scAttrs);
    	}
    	
    	return pnSelAttributes;
    }
    
    /**
     * Rows over selectedLevels. Column 0 shows the dimension, or the chosen rollup link when the
     * cube has more than one rollup link to that dimension; then hierarchy and level.
     */
    private class LevelTableModel extends AbstractTableModel {
        final String[] COL_NAMES = {Messages.getString("SlicePropertiesDialogEx.Dimension"),  //$NON-NLS-1$
        		                    Messages.getString("SlicePropertiesDialogEx.Hierarchy"),  //$NON-NLS-1$
        		                    Messages.getString("SlicePropertiesDialogEx.Level")}; //$NON-NLS-1$

        public LevelTableModel() {
        }
        
        public int getColumnCount() {
            return COL_NAMES.length;
        }
        
        public String getColumnName(int column) {
            return COL_NAMES[column];
        }
        
        public int getRowCount() {
            return selectedLevels.size();
        }
        
        public void dataChanged() {
			fireTableDataChanged();
		}

        /**
         * Hierarchy and level are always editable in an editable dialog. The first column is
         * editable only when there are several rollup links to choose from.
         */
        public boolean isCellEditable(int row, int col) {
        	if (!isEditable()) {
        		return false;
        	}
        	if (col > 0) {
        		return true;
        	}else {
            	SelectedLevel sl = (SelectedLevel)selectedLevels.get(row);
            	List jl = slice.getCube().getAllRollupLinksToTarget(sl.getDimension());
            	if (jl.size() > 1) {
            		return true;
            	}

            	return false;
        	}
        }

        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }
        
        /**
         * Column 0 takes a dimension or a rollup link. A hierarchy change keeps the level if the
         * new hierarchy contains it, otherwise it moves to the first level and rebuilds the
         * attribute rows. A level change always rebuilds the attribute rows.
         */
        public void setValueAt(Object value, int row, int col) {
           	SelectedLevel sl = (SelectedLevel)selectedLevels.get(row);
        	if (col == 0) { 	
        		if (value instanceof Dimension) {
        	    	if (sl.getDimension() != value) {
        	    		sl.setDimension((Dimension)value);
        	    		fireTableDataChanged();
        	    	}
        		}else if (value instanceof RollupLink) {
        			sl.rollupLink = (RollupLink)value;
        			fireTableDataChanged();
        		}
        	}else if (col == 1) {
        		if (value instanceof Hierarchy) {
	    			if (sl.getHierarchy() != value) {
	    				Hierarchy hier = (Hierarchy)value;
	    				Level prev = sl.getLevel();
	    				sl.setHierarchy(hier);
	    				if (!hier.getLevels().contains(prev)) {
	    				    sl.setLevel((Level)hier.getLevels().get(0));
		    			    updateSelectedAttributes();
	    				}
	    				fireTableDataChanged();
	    			}
        		}
        	}else if (col == 2) {
        		if (value instanceof Level) {
        			if (sl.getLevel() != value) {
        				sl.setLevel((Level)value);
		    			updateSelectedAttributes();
        			}
        		}        		 
        	}
        }
        
        /**
         * When several rollup links exist and none is chosen, reading column 0 stores the first
         * one in the row. Displaying the table therefore fixes the link the query uses.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
        	SelectedLevel sl = (SelectedLevel)selectedLevels.get(rowIndex);
            if (columnIndex == 0) {
            	List jl = slice.getCube().getAllRollupLinksToTarget(sl.getDimension());
            	if (jl.size() > 1) {
            		if (sl.rollupLink == null) {
                		sl.rollupLink = (RollupLink)jl.get(0);
                	}
            		return sl.rollupLink;
            	}
            	return sl.getDimension();
            }else if (columnIndex == 1) {
            	return sl.getHierarchy();
            }else if (columnIndex == 2) {
            	return sl.getLevel();
            }

            return new Integer(rowIndex * columnIndex);
        }

    }

    /**
     * One combo reused for all three columns. Its model is rebuilt from the edited row each time:
     * rollup links to the dimension for column 0, the dimension's hierarchies for column 1, the
     * hierarchy's levels for column 2.
     */
    class ColumnHierLevelCB extends DefaultCellEditor {
	   	
    	JComboBox cbox;
    
    	ColumnHierLevelCB() {
    		super(new JComboBox());
    		cbox = (JComboBox)getComponent();
    	}
    
    	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    		SelectedLevel sl = (SelectedLevel)selectedLevels.get(row);
    		if (column == 0) { 
    			if (value instanceof RollupLink) {
    				Dimension dim = sl.getDimension(); 
        			List jl = slice.getCube().getAllRollupLinksToTarget(dim);
    				cbox.setModel(new DefaultComboBoxModel(jl.toArray()));
    				cbox.setSelectedItem(sl.rollupLink);
    			}
    		}
    		if (column == 1) { 
    			if (value instanceof Hierarchy) {
    				SelectedLevel sli = (SelectedLevel)selectedLevels.get(row);
    				cbox.setModel(new DefaultComboBoxModel(sl.getDimension().getHierarchies().toArray()));
    				cbox.setSelectedItem(sli.getHierarchy());
    			}
    		}
    		if (column == 2) {
    			if (value instanceof Level) {
    				SelectedLevel sli = (SelectedLevel)selectedLevels.get(row);
    				cbox.setModel(new DefaultComboBoxModel(sl.getHierarchy().getLevels().toArray()));
    				cbox.setSelectedItem(sli.getLevel());
    			}
    		}
    		return cbox;
    	}
    }

    /**
     * Level header rows are drawn dark gray with white text, key attributes that cannot be
     * unchecked light gray, other rows white with black text. Column 0 of attribute rows is drawn
     * as a checkbox.
     */
    public class SelAttributesRenderer extends DefaultTableCellRenderer {
    	SelAttributesCBRenderer cbRenderer = new SelAttributesCBRenderer();
    	
    	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    		Component comp;
    		
    	   	SelObject clm= (SelObject)selectedAttributes.get(row);
    		
    		if (!(clm.object instanceof Level) && (column == 0)) {
    			comp = cbRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    		}else {
    			comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    		}
    		Color fone = Color.WHITE;
    		Color foref = Color.BLACK;
    		if (!clm.editable) {
    			fone = Color.LIGHT_GRAY; 
    			foref = Color.WHITE; 
    		}
    		
    		if (clm.object instanceof Level) {
    			fone = Color.DARK_GRAY;
    			foref = Color.WHITE; 
    		}
    		
    		comp.setBackground(fone);
    		comp.setForeground(foref);

    		return comp;
    	}
    }
    
	/**
	 * One shared checkbox showing the row's selected flag; it is repositioned for each cell it
	 * paints.
	 */
	public class SelAttributesCBRenderer extends JCheckBox implements TableCellRenderer {
	  	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	  	   	SelObject clm = (SelObject)selectedAttributes.get(row);
	        setSelected(clm.selected);
	        return this;
    	}
	}
	   
    /**
     * Two columns: a status cell (a label for level rows, a checkbox value for attributes) and the
     * object's name. Only column 0 of editable rows can change.
     */
    private class SelAttributesModel extends AbstractTableModel {
        final String[] COL_NAMES = {Messages.getString("SlicePropertiesDialogEx.Status"),  //$NON-NLS-1$
        		                    Messages.getString("SlicePropertiesDialogEx.AttributesLevels")}; //$NON-NLS-1$

        public SelAttributesModel() {
        }
        
        public int getColumnCount() {
            return COL_NAMES.length;
        }
        
        public String getColumnName(int column) {
            return COL_NAMES[column];
        }
        
        public int getRowCount() {
            return selectedAttributes.size();
        }

        public boolean isCellEditable(int row, int col) {
        	if (!isEditable()) {
        		return false;
        	}

        	if (col > 0) {
        		return false;
        	}
        	SelObject co = (SelObject)selectedAttributes.get(row);

        	return co.editable;
        }

        /**
         * Updates the row's flag and the owning SelectedLevel's attribute list together. It then
         * refreshes the mapping choices, since checked attributes are what mappings may target.
         */
        public void setValueAt(Object value, int row, int col) {
        	if (col == 0) {
            	SelObject co = (SelObject)selectedAttributes.get(row);
            	if (co.editable) {
            		if (value instanceof Boolean) {
            			co.selected = ((Boolean)value).booleanValue();
            			if (co.selected && !co.selAttrs.contains(co.object)) {
            				co.selAttrs.add(co.object);
            			}else {
            				co.selAttrs.remove(co.object);
            			}
            			updateComboMappings();
            		}
            	}
            	
            }
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
        	SelObject co = (SelObject)selectedAttributes.get(rowIndex);
            if (columnIndex == 1) {
            	return co.object.getName(); 
            }else if ((columnIndex == 0) && (co.object instanceof Level)){
            	return Messages.getString("SlicePropertiesDialogEx.LevelL"); //$NON-NLS-1$
            }else if (columnIndex == 0) {
            	return Boolean.valueOf(co.selected);
            }

            return new Integer(rowIndex * columnIndex);
        }
    }
    
    /**
     * One attribute-table row, tied to the selected-attribute list of its SelectedLevel. Level
     * rows start unchecked and locked. Key attributes of the level are forced checked, locked, and
     * added to that list. Other attributes are editable and checked when the list already holds
     * them.
     */
    class SelObject {
    	boolean selected; 
    	boolean editable;
    	DesignObject object;
   	    Level level;
   	    List selAttrs;

    	SelObject(DesignObject ca, SelectedLevel sl) {
    		selected = false;
    		this.object = ca;
    		this.level = sl.getLevel();
    		this.selAttrs = sl.getSelectedAttributes();
    		
    		if (ca instanceof Level) {
    			editable = false;
    		}else {
        	    if (selAttrs.contains(ca)) {
        	    	selected = true;
        	    }
    			if (level.getLevelKey().contains(ca)) {
    				editable = false;
    				selected = true;
            	    if (!selAttrs.contains(ca)) {
            	        selAttrs.add(ca);
            	    }
    			}else {
    				editable = true;
    			}
    		}
    	}  
    	
    	/**
    	 * Keeps selAttrs in step with the flag: adds the object on a false→true change and removes
    	 * it on true→false.
    	 */
    	void setSelected(boolean val) {
    		if (!selected && val) {
    			selAttrs.add(object);
    		}else if (selected && !val) {
    			selAttrs.remove(object);
    		}
    		this.selected = val;
    	}
    }
    
    /**
     * A measure paired with the other measures its formula refers to by quoted name.
     */
    class MeasureDependence {
    	Measure measure;
    	List dependOn = new ArrayList();
    	
    	MeasureDependence(Measure m) {
    		this.measure = m;
    	}
    }
    
    /**
     * Checkbox editor for column 0; it starts from the row's state only for editable attribute
     * rows.
     */
    class SelAttributeEditor extends DefaultCellEditor {
    	
    	JCheckBox cbox;
    
    	SelAttributeEditor() {
    		super(new JCheckBox());
    		cbox = (JCheckBox)getComponent();
    	}
    
    	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        	SelObject co = (SelObject)selectedAttributes.get(row);
    		if (column == 0 && !(co.object instanceof Level)) {
    			if (co.editable) {
    				cbox.setSelected(co.selected);
    			}
    		}
    		return cbox;
    	}
    }

    
    /**
     * Creates an entity in the logical design, named from the text field unless that is empty, and
     * selects it. Selection fires the combo listener, which rebuilds the mapping table and
     * disables these controls. Then one attribute per mapping candidate is created on the entity,
     * named after the candidate and mapped to it.
     */
    private void newEntity() {
		newEntity = slice.getDesign().getLogicalDesign().createEntity();
		if (!"".equalsIgnoreCase(tfEntityName.getText())) {
    		newEntity.setName(tfEntityName.getText());
    	}
		cbEntity.addItem(newEntity);
		cbEntity.setSelectedItem(newEntity);
		Iterator it = getMappings().iterator();
		while (it.hasNext()) {
			DesignObject o = (DesignObject)it.next();
    		Attribute attr = ((Entity)newEntity).createAttribute(o.getName());
			smList.add(slice.new SliceMapping(attr, o));
		}

        // smList has just been rebuilt by the combo listener, so these rows match it index for
        // index.
        Iterator sit = smList.iterator();
        while (sit.hasNext()) {
			SliceMapping sl = (SliceMapping)sit.next();
	    	((DefaultTableModel)smTable.getModel()).addRow(new Object[] {sl.getAttribute().getLongName(), sl.getMapping()});	
		}  		
		smTable.updateUI();
    }
    
    /**
     * Builds the Mapping page once. The mapping column edits through cbTypes; this is filled from
     * getMappings here and refreshed by updateComboMappings when attribute checks change.
     */
    protected JPanel getMappingPanel() {
    	if (pnMapping == null) {
    		this.pnMapping = createPage(Messages.getString("SlicePropertiesDialogEx.SliceToEntityMappings")); //$NON-NLS-1$

    		JPanel pn = new JPanel(new BorderLayout());
    		JPanel pnN = new JPanel(new FlowLayout(FlowLayout.LEFT));
    		pnN.setBorder(BorderFactory.createEtchedBorder());
    		JLabel lbl = new JLabel(Messages.getString("SlicePropertiesDialogEx.EntityName")); //$NON-NLS-1$
    		pnN.add(lbl);
    		tfEntityName = new JTextField(13);
    		pnN.add(tfEntityName);
    		bnNewEntity = new JButton(Messages.getString("SlicePropertiesDialogEx.NewEntity")); //$NON-NLS-1$
    		bnNewEntity.setEnabled(isEditable());
    		bnNewEntity.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent ae) {
    				newEntity();
    			}
    		});
    		pnN.add(bnNewEntity);
    		pn.add(pnN, BorderLayout.NORTH);
    		
    		smTable = new JTable(this.new SliceMappingsTableModel());
    		cbTypes = new JComboBox(getMappings().toArray()); 
    		smTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(cbTypes));

    		smTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    		smTable.addMouseListener(new MouseAdapter() {
    			public void mouseClicked(MouseEvent e) {
    				if (e.getClickCount() == 2) {
    			       	int selRow = smTable.getSelectedRow();
    			    	if (selRow > -1 && smList.size() > 0 && selRow < smList.size()) {
   	    				   SliceMapping sl = (SliceMapping)smList.get(selRow);
   	    			  	   sl.getAttribute().showPropertyDialog();
   	    			   }
    				}
    			}
    		});
    		pn.add(new JScrollPane(smTable), BorderLayout.CENTER);
    		
    		pnMapping.add(pn);
    	}
    	
    	return pnMapping;
    }
    
    /**
     * Builds the Query page once: a text area for the generated query and an Options tab with
     * schema, models, aggregate-first and quoting. QueryGenerator rebuilds the text each time the
     * query tab is selected, so option changes apply on return to it.
     */
    protected JPanel getQueryPanel() {
    	if (pnQuery == null) {
    		pnQuery = createPage(Messages.getString("SlicePropertiesDialogEx.QueryWizard")); //$NON-NLS-1$
    		tab = new JTabbedPane();
    		JPanel sqlPane = new JPanel(new BorderLayout());
    		selPane = new JTextArea();
    		selPane.setEditable(true);
    		JScrollPane sTextPane = new JScrollPane(selPane);
    		SimpleAttributeSet attributes = new SimpleAttributeSet();
    		StyleConstants.setAlignment(attributes, StyleConstants.ALIGN_LEFT);
    		sTextPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    		sTextPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    		sqlPane.add(sTextPane, BorderLayout.CENTER);
    		
    		JPanel pnParams = new JPanel(new GridLayout(0, 1, 10, 10));
    		
    		JLabel schLabel = new JLabel(Messages.getString("SlicePropertiesDialogEx.DefaultSchema")); //$NON-NLS-1$
    		schLabel.setPreferredSize(getDefaultSize());
    		tfSchema = new JTextField(""); //$NON-NLS-1$
    		tfSchema.setPreferredSize(getDefaultSize());
    		pnParams.add(createRow(schLabel, tfSchema));
    		
    		JLabel reldLabel = new JLabel(Messages.getString("SlicePropertiesDialogEx.RelationalModel")); //$NON-NLS-1$
    		reldLabel.setPreferredSize(getDefaultSize());
    		this.cbRelDes = new JComboBox();
    		cbRelDes.setPreferredSize(getDefaultSize());
    		pnParams.add(createRow(reldLabel, cbRelDes));
    		
    		JLabel physModLabel = new JLabel(Messages.getString("SlicePropertiesDialogEx.PhysicalModel")); //$NON-NLS-1$
    		physModLabel.setPreferredSize(getDefaultSize());
    		cbStorage = new JComboBox();
    		cbStorage.setPreferredSize(getDefaultSize());
    		// Each relational design change refills the physical-model combo with that design's
    		// open storage designs. DefaultComboBoxModel selects the first one when the list is
    		// not empty. A null selection empties it.
    		cbRelDes.addActionListener(new java.awt.event.ActionListener() {
    		    public void actionPerformed(java.awt.event.ActionEvent evt) {
    		    	Object ro = cbRelDes.getSelectedItem();
    		    	if (ro != null && ro instanceof RelationalDesign) {
    			    	RelationalDesign rm = (RelationalDesign)ro;
     			        List l = new ArrayList();
    			        StorageDesign storageDesigns[] = rm.getStorageDesignFactory().getOpenStorageDesigns();
    			        for (int i = 0; i < storageDesigns.length; i++) {
    			        	l.add(storageDesigns[i]);
    			        }
    	    		    cbStorage.setModel(new DefaultComboBoxModel(l.toArray()));
    		    	}else if (ro == null) {
    		    		cbStorage.setModel(new DefaultComboBoxModel(new Object[]{}));
    		    	}
    		    }
    		});
    		pnParams.add(createRow(physModLabel, cbStorage));
    		
    		JLabel aggrLabel = new JLabel(Messages.getString("SlicePropertiesDialogEx.AggregateFactsFirst")); //$NON-NLS-1$
    		aggrLabel.setPreferredSize(getDefaultSize());
    		aggrLabel.setToolTipText(Messages.getString("SlicePropertiesDialogEx.OptionForLargeDimensionTables")); //$NON-NLS-1$
    		aggrCB = new JCheckBox();
    		aggrCB.setToolTipText(aggrLabel.getToolTipText());
    		aggrCB.setPreferredSize(getDefaultSize());
    		pnParams.add(createRow(aggrLabel, aggrCB));
    		
    		JLabel quoteLabel = new JLabel(Messages.getString("SlicePropertiesDialogEx.UseQuotedNames")); //$NON-NLS-1$
    		quoteLabel.setPreferredSize(getDefaultSize());
    		quoteCB = new JCheckBox();
    		quoteCB.setPreferredSize(getDefaultSize());
    		pnParams.add(createRow(quoteLabel, quoteCB));
    		
    		tab.addTab(Messages.getString("SlicePropertiesDialogEx.Query"), sqlPane); //$NON-NLS-1$
    		
    		JPanel opPane = new JPanel(new BorderLayout());
    		opPane.add(pnParams, BorderLayout.NORTH);
    		tab.addTab(Messages.getString("SlicePropertiesDialogEx.Options"), opPane); //$NON-NLS-1$
    		
    		QueryGenerator ch = this.new QueryGenerator();
    		
    		tab.addChangeListener(ch);

    		pnQuery.add(tab);
    	}
    	
    	return pnQuery;
    }
    
    /**
     * Builds the Selection Criteria page once. Editing a criterion first gives it the current
     * selected wrappers and makes its dialog modal when the slice is modal or shown for the first
     * time.
     */
    protected JPanel getCriteriaPanel() {
    	if (pnCriteria == null) {
    		pnCriteria = createPage(Messages.getString("SlicePropertiesDialogEx.SelectionCriteria")); //$NON-NLS-1$
    		scTable = new JTable(this.new SelectionCriteriaTableModel());
    		scTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    		scTable.addMouseListener(new MouseAdapter() {
    			public void mouseClicked(MouseEvent e) {
    				if (e.getClickCount() == 2) {
    			       	int selRow = scTable.getSelectedRow();
    			    	if (selRow > -1 && scList.size() > 0 && selRow < scList.size()) {
    			    		SelectionCriteria sl = (SelectionCriteria)scList.get(selRow);
    	    			  	sl.showModal = slice.showModal || slice.showForFirstTime(); 
    	    			  	sl.setMeasureWrappersList(selectedMeasureWrappers);
    	    			  	sl.showPropertyDialog();
   	    			   }
    				}
    			}
    		});
    		JScrollPane scRoles = new JScrollPane(scTable);
    		JPanel pnButtonsSC = new JPanel(new GridLayout(1, 2));
    		
    		JButton editButton;
    		
    		GUIConfiguration config = GUIConfiguration.getInstance();
    		editButton = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
    		editButton.setToolTipText(BTN_PROPERTIES);
    		editButton.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent ae) {
    		    	int selRow = scTable.getSelectedRow();
    		    	if (selRow > -1 && scList.size() > 0 && selRow < scList.size()) {
    		    		SelectionCriteria sl = (SelectionCriteria)scList.get(selRow);
    			        sl.showModal = slice.showModal || slice.showForFirstTime(); 
    			        sl.setMeasureWrappersList(selectedMeasureWrappers);
    			        sl.showPropertyDialog();
    		    	}
    			}
    		});
    		JToolBar tbSC = new JToolBar(JToolBar.HORIZONTAL);
    		tbSC.setFloatable(false);
    		tbSC.add(editButton);

   	        if (isEditable()) {
   	        	JButton addButton = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
   	        	addButton.setToolTipText(BTN_ADD);
   	        	addButton.addActionListener(new ActionListener() {
   	        		public void actionPerformed(ActionEvent ae) {
   	        			// A criterion added here has no measure wrapper; unless its dialog sets
   	        			// one, setProperties does not keep it.
   	        			SelectionCriteria sc = ((MultidimensionalDesign)slice.getDesignPart()).createSelectionCriteria();
   	        			sc.setSlice(slice);
   	        			scList.add(sc);
     	    		 	scTable.updateUI();
   	        		}
   	        	});
   	        	JButton removeButton = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
   	        	removeButton.setToolTipText(BTN_REMOVE);
   	        	removeButton.addActionListener(new ActionListener() {
   	        		public void actionPerformed(ActionEvent ae) {
   	        			int selRow = scTable.getSelectedRow();
   	        			if (selRow != -1 && scList.size() > 0 && selRow < scList.size()) {
   	        				scList.remove(selRow);
   	        				scTable.updateUI();
   	        			}
   	        		}
   	        	});

   	            tbSC.addSeparator();
   	        	tbSC.add(addButton);
   	        	tbSC.add(removeButton);
   	    	} 
       		pnButtonsSC.add(tbSC);
    		
    		JPanel pnSC = new JPanel(new BorderLayout());
    		pnSC.add(pnButtonsSC, BorderLayout.NORTH);
    		pnSC.add(scRoles);
    		
    		pnCriteria.add(pnSC);
    	}
    	
    	return pnCriteria;
    }    
    
    /**
     * Read-only rows over scList: name, wrapper's measure alias (empty without a wrapper), and
     * where clause.
     */
    private class SelectionCriteriaTableModel extends AbstractTableModel {
        public SelectionCriteriaTableModel() {
        }
        
        public int getColumnCount() {
            return 3;
        }
        
        public String getColumnName(int column) {
        	if (column == 0) {
        		return Messages.getString("SlicePropertiesDialogEx.Name");
        	}else if (column == 1) {
        		return Messages.getString("SlicePropertiesDialogEx.MeasureAlias");
        	}else if (column == 2) {
        		return Messages.getString("SlicePropertiesDialogEx.WhereClause");
        	}
        	return ""; //$NON-NLS-1$
        }
        
        public int getRowCount() {
            return scList.size();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }
        
        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
        	SelectionCriteria scr = (SelectionCriteria)scList.get(rowIndex);
        	if (columnIndex == 0) {
        		return scr.getName();
        	}else if (columnIndex == 1) {
        		if (scr.getMeasureWrapper() != null) {
        			return scr.getMeasureWrapper().getMeasureAlias();
        		}else {
        			return ""; //$NON-NLS-1$
        		}
        	}else if (columnIndex == 2) {
        		return scr.getSelectionCriteria();
        	}
        	
            return new Integer(rowIndex * columnIndex);
        }
    }

    /**
     * Read-only single-column table showing the name of each SQL access definition in sqlList.
     */
    private class SQLToAWTableModel extends AbstractTableModel {
         
        public SQLToAWTableModel() {
        }
        
        public int getColumnCount() {
            return 1;
        }
        
        public String getColumnName(int column) {
        	if (column == 0) {
        		return Messages.getString("SlicePropertiesDialogEx.Name");
        	}else if (column == 1) {
        		return Messages.getString("SlicePropertiesDialogEx.MeasureAlias");
        	}else if (column == 2) {
        		return Messages.getString("SlicePropertiesDialogEx.WhereClause");
        	}
        	return ""; //$NON-NLS-1$
        }
        
        public int getRowCount() {
            return sqlList.size();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public Class getColumnClass(int columnIndex) {
            return getValueAt(0, columnIndex).getClass();
        }
        
        public Object getValueAt(int rowIndex, int columnIndex) {
        	SQLAccessToAW sql = (SQLAccessToAW)sqlList.get(rowIndex);
        	if (columnIndex == 0) {
        		return sql.getName();
        	}
            return new Integer(rowIndex * columnIndex);
        }
    }
    
    /**
     * Builds the SQL access page once. Double-click verifies a definition's contents before
     * opening its dialog; the edit button opens the dialog directly.
     */
    protected JPanel getOracleAWPanel() {
    	if (pnOracleAW == null) {
    		pnOracleAW = createPage(Messages.getString("SlicePropertiesDialogEx.SQLAccessToOracleAW")); //$NON-NLS-1$
    		sqlTable = new JTable(this.new SQLToAWTableModel());
    		sqlTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    		sqlTable.addMouseListener(new MouseAdapter() {
    			public void mouseClicked(MouseEvent e) {
    				if (e.getClickCount() == 2) {
    			       	int selRow = sqlTable.getSelectedRow();
    			    	if (selRow > -1 && sqlList.size() > 0 && selRow < sqlList.size()) {
    			    		SQLAccessToAW sql = (SQLAccessToAW)sqlList.get(selRow);
    			    		sql.verifyDefinitions();
    			    		sql.showPropertyDialog();
   	    			   }
    				}
    			}
    		});
    		JScrollPane scRoles = new JScrollPane(sqlTable);
    		JPanel pnButtonsSQL = new JPanel(new GridLayout(1, 2));
    		pnButtonsSQL.setPreferredSize(new java.awt.Dimension(325, 35));
    		
    		JButton editButton;
    		
    		GUIConfiguration config = GUIConfiguration.getInstance();
    		editButton = new JButton(config.getIcon("EDIT_ICON", getPreferredIconSize())); //$NON-NLS-1$
    		editButton.setToolTipText(BTN_PROPERTIES);
    		editButton.addActionListener(new ActionListener() {
    			public void actionPerformed(ActionEvent ae) {
    		    	int selRow = sqlTable.getSelectedRow();
    		    	if (selRow > -1 && sqlList.size() > 0 && selRow < sqlList.size()) {
    		    		SQLAccessToAW sql = (SQLAccessToAW)sqlList.get(selRow);
     			        sql.showPropertyDialog();
    		    	}
    			}
    		});
    		JToolBar tbSQL = new JToolBar(JToolBar.HORIZONTAL);
    		tbSQL.setFloatable(false);
    		tbSQL.add(editButton);

   	        if (isEditable()) {
   	        	JButton addButton = new JButton(config.getIcon("ADD_ICON", getPreferredIconSize())); //$NON-NLS-1$
   	        	addButton.setToolTipText(BTN_ADD);
   	        	addButton.addActionListener(new ActionListener() {
   	        		public void actionPerformed(ActionEvent ae) {
   	        			// New definitions go both to sqlList, which setProperties saves, and to
   	        			// newSQLList.
   	        			SQLAccessToAW sql = slice.getMultidimensionalDesign().createSQLAccessToAW();
   	        			sql.setSlice(slice);
   	        			newSQLList.add(sql);
   	        			sqlList.add(sql);
     	    		 	sqlTable.updateUI();
   	        		}
   	        	});
   	        	JButton removeButton = new JButton(config.getIcon("REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
   	        	removeButton.setToolTipText(BTN_REMOVE);
   	        	removeButton.addActionListener(new ActionListener() {
   	        		public void actionPerformed(ActionEvent ae) {
   	        			int selRow = sqlTable.getSelectedRow();
   	        			if (selRow != -1 && sqlList.size() > 0 && selRow < sqlList.size()) {
   	        				sqlList.remove(selRow);
   	        				sqlTable.updateUI();
   	        			}
   	        		}
   	        	});
   	            tbSQL.addSeparator();
   	        	tbSQL.add(addButton);
   	        	tbSQL.add(removeButton);
   	    	} 
       		pnButtonsSQL.add(tbSQL);
    		
    		JPanel pnSC = new JPanel(new BorderLayout());
    		pnSC.add(pnButtonsSQL, BorderLayout.NORTH);
    		pnSC.add(scRoles);
    		
    		pnOracleAW.add(pnSC);
    	}
    	
    	return pnOracleAW;
    }

    /**
     * Commits the edit in progress, if any, so the model holds the typed value; does nothing when
     * no cell is being edited.
     */
    private static void stopCellEditing(JTable table) {
    	int c = table.getEditingColumn();
    	int r = table.getEditingRow();
    	if (c > -1 && r > -1) {
    		TableCellEditor ce = table.getCellEditor(r, c);
    		ce.stopCellEditing();
    	}
    }
    
    /**
     * Regenerates the query whenever the tabbed pane switches to its first tab, the query text.
     */
    class QueryGenerator implements ChangeListener {
        public QueryGenerator() {
        }

		public void stateChanged(ChangeEvent e) {
    		if (e.getSource() == tab && tab.getSelectedIndex() == 0) {
     			makeQuery();
    		}
		}
    }
    
    /**
     * Rows are added by updateSliceMappings and newEntity. An edit in column 1 is also stored on
     * the SliceMapping at the same index of smList, so row order must match smList.
     */
    private class SliceMappingsTableModel extends DefaultTableModel {
        public SliceMappingsTableModel() {
        }
        
        public int getColumnCount() {
            return 2;
        }
        
        public int getRowCount() {
        	// Returns 0 while dataVector is not yet set.
        	if (dataVector == null) {
        		return 0;
        	}
            return dataVector.size();
        }

        public String getColumnName(int column) {
        	if (column == 0) {
        		return Messages.getString("SlicePropertiesDialogEx.Attributes");
        	}else if (column == 1) {
        		return Messages.getString("SlicePropertiesDialogEx.Mappings");
        	}
        	return ""; //$NON-NLS-1$
        	
        }
        
        public boolean isCellEditable(int row, int col) {
       	    if (!isEditable()) {
        		return false;
        	}
        	if (col > 0) {
        		return true;
        	}
            return false;
        }

        public void setValueAt(Object value, int row, int col) {
        	if (col == 1) {
        		if (value instanceof DesignObject) {
        			SliceMapping sl = (SliceMapping)smList.get(row);
               		sl.setMapping((DesignObject)value);
        		}
        	}
        	super.setValueAt(value, row, col);
        }
    }
    
}
