/*
 * Models one slice of a cube in a multidimensional design: the measure and aggregate-function
 * pairs it selects (MeasureWrapper), the dimension levels it selects (SelectedLevel), selection
 * criteria, attribute mappings and SQL definitions. verifyMeasureWrappers rebuilds every pair from
 * the current cube and carries the old selection over, and getSelectedLevels prunes or repairs
 * selected levels whose dimension, hierarchy or level no longer resolve in the design. The inner
 * classes keep object IDs next to object references and resolve missing objects lazily through the
 * design part's sets, so they can be built from IDs before those objects exist. setCube must be
 * called before verifyMeasureWrappers, and before getUsedDimensions outside loading, because both
 * dereference the cube.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.metadata.ID_ObjectPropertyTranslator;
import oracle.dbtools.crest.swingui.editor.multidimensional.SlicePropertiesDialogEx;

/**
 * A dimensional object.
 *
 */
public class Slice extends AbstractMDObject {
	/**
	 * Starts true; only setReadOnlySlice changes it.
	 */
	private boolean readOnlySlice = true;
	private List levels = new ArrayList();
	private boolean fullyRealized;
	private Entity entity;
	private List selectionCriterias = new ArrayList();
	private Cube cube;

	public static final String TYPE_NAME = "Slice";
	/**
	 * Represents association object between Slice and Measure, AggregateFunction
	 * 
	 *
	 */
	private List selectedMeasureWrappers = new ArrayList();
	/**
	 * Every measure and aggregate-function pair of the cube, refilled by verifyMeasureWrappers;
	 * selectedMeasureWrappers holds the chosen ones.
	 */
	private List allMeasureWrappers = new ArrayList();
	/**
	 * Pruned in place each time getSelectedLevels runs with a cube set.
	 */
	private List selectedLevels = new ArrayList();
	
	private List sliceMappings = new ArrayList();
	private List sqlDefinitions = new ArrayList();
	
	public Slice(DesignPart designPart) {
		super(designPart);
	}

	public String getObjectTypeName(){
		return TYPE_NAME;
	}	
	
	public boolean isDesignLevelAccessibleObject() {
		return true;
	}	
	
	public String getIDPrefix() {
		return TYPE_NAME;
	}	

	/**
	 * The visibility check keeps a second dialog from opening while one is already shown.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			SlicePropertiesDialogEx dialog = new SlicePropertiesDialogEx(
					getDesign().getAppView(), this);
			dialog.initProperties(this);
			dialog.show();
		}
	}

	public Entity getEntity() {
		return entity;
	}

	/**
	 * A non-null entity is stamped with the type ID of the summary classification from the design
	 * settings; null only clears the reference.
	 */
	public void setEntity(Entity entity) {
		this.entity = entity;
		if (entity != null)
			entity.setTypeID(getDesign().getDLSettings()
					.getClassificationTypeByName(ContainerObject.TYPE_SUMMARY)
					.getTypeID());
	}

	public boolean isFullyRealized() {
		return fullyRealized;
	}

	public void setFullyRealized(boolean fullyRealized) {
		this.fullyRealized = fullyRealized;
	}

	public boolean isReadOnlySlice() {
		return readOnlySlice;
	}

	public void setReadOnlySlice(boolean readOnlySlice) {
		this.readOnlySlice = readOnlySlice;
	}

	public List getLevels() {
		return levels;
	}

	public void addLevel(Level level) {
		levels.add(level);
	}

	public void removeLevel(Level level) {
		levels.remove(level);
	}

	public List getSelectionCriterias() {
		return selectionCriterias;
	}

	/**
	 * The back-reference is set first because getWhereClauseFor matches criteria to wrappers and
	 * each criterion must know its slice.
	 */
	public void addSelectionCriteria(SelectionCriteria criteria) {
		criteria.setSlice(this);
		selectionCriterias.add(criteria);
	}

	public void removeSelectionCriteria(SelectionCriteria criteria) {
		selectionCriterias.remove(criteria);
	}

	public SelectionCriteria createSelectionCriteria() {
		SelectionCriteria sc = getMultidimensionalDesign()
				.createSelectionCriteria();
		addSelectionCriteria(sc);
		return sc;
	}

	public Cube getCube() {
		return cube;
	}

	public void setCube(Cube cube) {
		this.cube = cube;
	}

	
	/**
	 * Replaces the selection in meList order, but reuses an already selected wrapper with the same
	 * measure ID and aggregate ID, so that wrapper keeps its identity and levels. The old
	 * selection is snapshotted before the clear because the lookup searches it.
	 */
	public void applyMeasureWrappers(List meList) {
		MeasureWrapper[] thisList = (MeasureWrapper[]) selectedMeasureWrappers
				.toArray(new MeasureWrapper[0]);
		
		selectedMeasureWrappers.clear();

		Iterator meListIter = meList.iterator();
		while (meListIter.hasNext()) {
			MeasureWrapper currMe = (MeasureWrapper) meListIter.next();
			MeasureWrapper sameMe = getMeasureWrapperFor(currMe, thisList);
			if (sameMe != null){
				selectedMeasureWrappers.add(sameMe);
			} else {
				selectedMeasureWrappers.add(currMe);
			}
		}
		
	}
		
	/**
	 * Measure IDs must be equal and non-null; aggregate IDs must be equal or both null. Example:
	 * an old (M1, null) matches a new (M1, null) but not (M1, A1).
	 */
	private MeasureWrapper getMeasureWrapperFor(MeasureWrapper currMe, MeasureWrapper[] thisList) {
		for (int i = 0; i < thisList.length; i++) {
			MeasureWrapper mw = thisList[i];
			if (mw.measureId != null && mw.measureId.equals(currMe.measureId)){
				if (mw.aggrFuncId != null && currMe.aggrFuncId != null && mw.aggrFuncId.equals(currMe.aggrFuncId)){
					return mw;
				} else if (mw.aggrFuncId == null && currMe.aggrFuncId == null){
					return mw;
				}
			}			
		}
		return null;
	}

	public SelectedLevel createSelectedLevel(){
		return new SelectedLevel(this);
	}
			
	public void applySelectedLevels(List slList) {
		selectedLevels.clear();
		selectedLevels.addAll(slList);	
	}

	public List getSelectedMeasureWrappers() {
		return selectedMeasureWrappers;
	}

	public List getAllMeasureWrappers(){
		return allMeasureWrappers;
	}

	/**
	 * Rebuilds the list of all MeasureWrappers from the cube's measures and their
	 * aggregation functions, then keeps the previously selected wrappers selected.
	 */
	public void verifyMeasureWrappers(){
		// Copy of the old selection, taken before the lists are cleared, used at the end to
		// reselect.
		List selectedWrapperList = new ArrayList();
		selectedWrapperList.addAll(selectedMeasureWrappers);
		allMeasureWrappers.clear();
		
		for (Iterator meIter = cube.getMeasures().iterator(); meIter.hasNext();) {
			Measure me = (Measure) meIter.next();
			// A measure with no aggregate functions gets one created, added and made its default;
			// the loop then wraps the measure's functions, giving them the new function's levels.
			if (me.getAggregateFunctions().size() == 0){
				Measure.AggregateFunction currAgFun = me.createAggregateFunction();
				me.addAggregateFunction(currAgFun);
				me.setDefaultAggregationFunction(currAgFun);
				for (Iterator aggIter = me.getAggregateFunctions().iterator(); aggIter.hasNext();) {
					Measure.AggregateFunction agFun = (Measure.AggregateFunction) aggIter.next();
					MeasureWrapper newMeasureWrapper = new MeasureWrapper(me, agFun, this);
					newMeasureWrapper.levels.addAll(currAgFun.levels);
					allMeasureWrappers.add(newMeasureWrapper);
				}
			} else {
				// For a measure defined as AW calculated, only its first function is wrapped, and
				// that function's name is overwritten with "OLAP".
				if (me.isDefinedAsOracleAWCalculated()) {
					Measure.AggregateFunction agFun = (Measure.AggregateFunction) me.getAggregateFunctions().get(0);
					agFun.name = "OLAP";
					MeasureWrapper newMeasureWrapper = new MeasureWrapper(me, agFun, this);
					newMeasureWrapper.levels.addAll(agFun.levels);
					allMeasureWrappers.add(newMeasureWrapper);
				} else {
					for (Iterator iterAgFun = me.getAggregateFunctions().iterator(); iterAgFun.hasNext();) {
						Measure.AggregateFunction agFun = (Measure.AggregateFunction) iterAgFun.next();
						MeasureWrapper newMeasureWrapper = new MeasureWrapper(me, agFun, this);
						newMeasureWrapper.levels.addAll(agFun.levels);
						allMeasureWrappers.add(newMeasureWrapper);
					}
				}
			}
		}
		// Each new wrapper that matches an old selected one is selected in its place and takes
		// over the old wrapper's levels. The inner check stops the same pair being selected twice.
		// Example: old (Sales, SUM) with levels [Year] becomes the new (Sales, SUM) wrapper with
		// [Year]; an old (Sales, AVG) is dropped if AVG is gone.
		selectedMeasureWrappers.clear();
		//find and add selectedWrappers to the selectedMeasureWrappers
		for (Iterator selWrappersIter = allMeasureWrappers.iterator(); selWrappersIter.hasNext();) {
			MeasureWrapper wrapper = (MeasureWrapper) selWrappersIter.next();
			MeasureWrapper currWrapper = findMeasureWrapper(selectedWrapperList, wrapper);
			if (currWrapper != null){
				if (findMeasureWrapper(selectedMeasureWrappers, currWrapper) == null){
					selectedMeasureWrappers.add(wrapper);
					wrapper.levels.clear();
					wrapper.levels.addAll(currWrapper.levels);
				}
			}
		}
	}

	/**
	 * Searches for the same MeasureWrapper in list.
	 * @param selectedWrappers 
	 * @param wrapper
	 * @return MeasureWrapper same as wrapper
	 */
	private MeasureWrapper findMeasureWrapper(List selectedWrappers, MeasureWrapper wrapper){
		String wrapMeasureId = wrapper.getMeasure().getObjectID();
		String wrapAggrId = wrapper.getAggrFunction().getObjectID();
		MeasureWrapper currWrap;
		for (Iterator selWrappersIter = selectedWrappers.iterator(); selWrappersIter.hasNext();) {
			currWrap = (MeasureWrapper) selWrappersIter.next();
			// AW-calculated measures match on the same Measure object only; other measures match
			// on case-insensitive object IDs of both measure and function, skipping entries whose
			// measure or function do not resolve.
			if(wrapper.getMeasure().isDefinedAsOracleAWCalculated()) {
				// CR expects to have in the selectedWrappers and in the  allMeasureWrappers same objects for AW measures
				if(wrapper.getMeasure() == currWrap.getMeasure()) {
					return currWrap;				
				}
			} else {
				if (currWrap.getAggrFunction() != null && currWrap.getMeasure() != null){
					if (currWrap.getMeasure().getObjectID().equalsIgnoreCase(wrapMeasureId) && 
						currWrap.getAggrFunction().getObjectID().equalsIgnoreCase(wrapAggrId)){
						return currWrap;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * The measure and function are resolved from these IDs on the first getMeasure or
	 * getAggrFunction call.
	 */
	public MeasureWrapper createMeasureWrapper(String measureID, String aggrFunID){
		return new MeasureWrapper(measureID, aggrFunID, this);
	}

	public MeasureWrapper createMeasureWrapper(Measure me, Measure.AggregateFunction agFun){
		return new MeasureWrapper(me, agFun, this);
	}
		
	public MeasureWrapper createMeasureWrapper(){
		return new MeasureWrapper(this);
	}
		
	/**
	 * Returns the live list after filtering it through isCorrect, which may also repair a level's
	 * hierarchy or level; with no cube the list comes back unfiltered.
	 */
	public List getSelectedLevels(){
		if (getCube() != null){
			List origLevels = new ArrayList();
			origLevels.addAll(selectedLevels);
			selectedLevels.clear();
			
			List dims = null;
			
			/**
			 * In case of LOADING operation CubeSet is usually behind the SliceSet in Multidimensional file.
			 * So the CubeSet's content and the Cube's DimensionSet is empty at this point
			 * and we shouln't make verifications based on this info until the operation is done.
			 */
			if (!getDesign().isLoading()){
				dims = getCube().getDimensions();
			}

			// While loading, dims stays null, so only the design-level lookups in isCorrect apply.
			Iterator slIter = origLevels.iterator();
			while (slIter.hasNext()) {
				SelectedLevel sl = (SelectedLevel) slIter.next();
				if (isCorrect(sl, dims)){
					selectedLevels.add(sl);
				}
			}		
		}
		return selectedLevels;
	}
	
	/**
	 * One entry per selected level, so a dimension used by two levels appears twice. Reads the
	 * field directly, so no pruning happens. Outside loading only dimensions the cube holds are
	 * kept.
	 */
	public List getUsedDimensions(){
		List dims = new ArrayList();
		List cubeDimSet = null;

		/**
		 * In case of LOADING operation CubeSet is usually behind the SliceSet in Multidimensional file.
		 * So the CubeSet's content and the Cube's DimensionSet is empty at this point
		 * and we shouln't make verifications based on this info until the operation is done.
		 */
		if (!getDesign().isLoading()){
			cubeDimSet = getCube().getDimensions();
		}

		
		Iterator levelsIter = selectedLevels.iterator();
		while (levelsIter.hasNext()) {
			SelectedLevel sl = (SelectedLevel) levelsIter.next();
			Dimension sld = sl.getDimension();
			if (cubeDimSet != null){
				if (cubeDimSet.contains(sld)){
					dims.add(sld);									
				}
			} else {
				dims.add(sld);
			}
		}
		return dims;
	}
	
	/**
	 * A level passes only if its dimension resolves by ID and, when dims is given, is one of them.
	 * An unresolved hierarchy falls back to the dimension's first hierarchy and its first level. A
	 * level outside its hierarchy is replaced by the hierarchy's first level. Both repairs go
	 * through setLevel, which resets the selected attributes to the level key.
	 */
	private boolean isCorrect(SelectedLevel sl, List dims){
		MultidimensionalDesign mdd = (MultidimensionalDesign)getDesignPart();
		Dimension dim = (Dimension)mdd.getDimensionSet().getObjectByID(sl.dimensionId);
		if (dim == null){
			return false;
		} else {
			if (dims != null){
				if (dims.indexOf(dim) == -1){
					return false;
				}
			}
		}
		
		Hierarchy h = (Hierarchy)mdd.getHierarchySet().getObjectByID(sl.hierarchyId);
		if (h == null){
			// Fall back to the first level of the first hierarchy
			if (dim.getHierarchies().size() > 0){
				Hierarchy firstH = (Hierarchy) dim.getHierarchies().getElement(0);
				List levels = firstH.getLevels();
				if(levels.size() > 0){
					Level level = (Level) firstH.getLevels().get(0);
					sl.setHierarchy(firstH);
					sl.setLevel(level);
					return true;					
				}
			}

			return false;
		}
		
		Level lvl = (Level)mdd.getLevelSet().getObjectByID(sl.levelId);			
		if (lvl == null){
			return false;
		}
		
		if(!h.getLevels().contains(lvl)) {
			// Assign first level to the selected level as a last effort to preserve valid data
			sl.setLevel((Level)h.getLevels().get(0));
		}
		
		return true;
	}

	public List getSliceMappings() {
		return sliceMappings;
	}

	/**
	 * Searches only the selected wrappers: the measure by identity, the function ID by exact,
	 * case-sensitive equality.
	 */
	public MeasureWrapper getMeasureWrapper(Measure me, String aggrFunID){
		MeasureWrapper mw;
		for (Iterator iter=selectedMeasureWrappers.iterator(); iter.hasNext();) {
			mw = (MeasureWrapper)iter.next();
			if (mw.getMeasure() == me && mw.getAggrFunction().objectId.equals(aggrFunID)) {
				return mw;
			}
		}
		return null;
	}
	
	/**
	 * The measure ID is compared case-insensitively and the function ID case-sensitively; a null
	 * for either ID returns null.
	 */
	public MeasureWrapper getMeasureWrapper(String measureID, String aggrFunID){
		if (measureID == null || aggrFunID == null){
			return null;
		}
		MeasureWrapper mw;
		for (Iterator iter=selectedMeasureWrappers.iterator(); iter.hasNext();) {
			mw = (MeasureWrapper)iter.next();
			if (mw.getMeasure().getObjectID().equalsIgnoreCase(measureID) && mw.getAggrFunction().objectId.equals(aggrFunID)) {
				return mw;
			}
		}
		return null;
	}
				
	/**
	 * Joins the trimmed, non-blank criteria attached to this exact wrapper object with " AND ".
	 * Example: "a=1", "  ", "b=2" give "a=1 AND b=2"; no match gives "".
	 */
	public String getWhereClauseFor(MeasureWrapper meView){
		String whereClause = "";
		boolean firstSC = true;
		for (Iterator scIter = selectionCriterias.iterator(); scIter.hasNext();) {
			SelectionCriteria sc = (SelectionCriteria) scIter.next();
			if (sc.getMeasureWrapper() == meView){
				String currWhere = sc.getSelectionCriteria().trim();
				if (!"".equals(currWhere)){
					if (firstSC){
						whereClause = currWhere;
						firstSC = false;
					} else {
						whereClause += " AND " + currWhere;
					}
				}
			}
		}
		return whereClause.trim();
	}
	
	public List getSQLDefinitions() {
		return sqlDefinitions;
	}

	/**
	 * Returns the path of this slice's storage file within the {@link DesignPart} storage path.
	 */
	public String getStorageName() {
		// Builds <storage path>/slice/<object ID>.xml and canonicalizes it; an IOException from
		// canonicalization returns null.
		try {
			return new File(getDesignPart().getStoragePath(),
					TYPE_NAME.toLowerCase() + "/" + getObjectID() + ".xml")
					.getCanonicalPath(); 
		} catch (IOException e) {
			return null;
		}
	}

	//*************************************************
	//Inner classes
	//*************************************************
	public class MeasureWrapper implements ID_ObjectPropertyTranslator {
		Measure measure;
		Measure.AggregateFunction aggrFunction;
		
		String measureId;
		String aggrFuncId;
		/**
		 * Levels this pair applies to; verifyMeasureWrappers copies them from the aggregate
		 * function or from the previously selected wrapper.
		 */
		public List levels = new ArrayList();
		
		private Slice slice;
		
		/**
		 * An ID is captured only for a non-null object, so a null argument leaves that ID null.
		 */
		public MeasureWrapper(Measure me, Measure.AggregateFunction agFun, Slice slice){
			this.measure = me;
			this.slice = slice;
			if (measure != null){
				this.measureId = measure.getObjectID();
			}
			this.aggrFunction = agFun;
			if (agFun != null){
				this.aggrFuncId = agFun.getObjectID();
			}
			//Possibility exists that the objects were not resolved yet and should be resolved later		
		}

		MeasureWrapper(String measureID, String aggrFunID, Slice slice){
			this.slice = slice;
			this.measureId = measureID;
			this.aggrFuncId = aggrFunID;	
		}

		MeasureWrapper(Slice slice){
			this.slice = slice;
		}
		
		public String getFunctionName(){
			if (getAggrFunction() != null){
				return getAggrFunction().name;
			} else {
				return "";				
			}
		}
		
		public String getMeasureAlias(){
			if (getAggrFunction() != null){
				return getAggrFunction().measureAlias;
			} else {
				return "";				
			}
		}
		
		/**
		 * Looks up the function on the resolved measure by aggrFuncId; a null result is not
		 * cached, so the next call tries again.
		 */
		public Measure.AggregateFunction getAggrFunction(){
			if (aggrFunction == null && getMeasure() != null){
				aggrFunction = (Measure.AggregateFunction)getMeasure().getAggregateFunctionById(aggrFuncId);
			}
			return aggrFunction;
		}
			
		/**
		 * Resolution goes through the enclosing slice's design part, which must be a
		 * MultidimensionalDesign.
		 */
		public Measure getMeasure(){
			if (measure == null){
				measure =  (Measure)((MultidimensionalDesign)getDesignPart()).getMeasureSet().getObjectByID(measureId);			
			}
			return measure;
		}
		
		/**
		 * Returns "empty" when either the measure or the function cannot be resolved.
		 */
		public String toString(){
			if (getMeasure() != null && getAggrFunction() != null){
				return getMeasure().getName()+" : "+getAggrFunction().name;
			} else {
				return "empty";
			}
		}
		
		public List getLevels() {
			return levels;
		}

		public String getMeasureId() {
			return measureId;
		}

		/**
		 * Changes only the ID; a measure already resolved stays cached and getMeasure keeps
		 * returning it.
		 */
		public void setMeasureId(String measureId) {
			this.measureId = measureId;
		}

		public String getAggrFuncId() {
			return aggrFuncId;
		}

		/**
		 * Changes only the ID; a function already resolved stays cached and getAggrFunction keeps
		 * returning it.
		 */
		public void setAggrFuncId(String aggrFuncId) {
			this.aggrFuncId = aggrFuncId;
		}

		/*************************************************************************************************************
		 *                            INTERFACE: ID_ObjectPropertyTranslator
		 ********************************************************************************************************/
		public Object translateIdToObject(String propertyName, String id) {
			return slice.translateIdToObject(propertyName, id);
		}

		public String translateObjectToID(String propertyName, Object object) {
			return slice.translateObjectToID(propertyName, object);
		}
		
		
		
	}
		
	/**
	 * Links a fixed attribute to a changeable mapping target; the copy constructor copies both
	 * references.
	 */
	public class SliceMapping {
		private final Attribute attribute;
		private DesignObject mapping;
		
		public SliceMapping(SliceMapping orig){
			this.attribute = orig.getAttribute();
			this.mapping = orig.getMapping();
		}

		public SliceMapping(Attribute attr, DesignObject map) {
			this.attribute = attr;
			this.mapping = map;
		}

		public DesignObject getMapping() {
			return mapping;
		}

		public void setMapping(DesignObject map) {
			this.mapping = map;
		}

		public Attribute getAttribute() {
			return attribute;
		}
	}

	/**
	 * Names a dimension, hierarchy and level by ID and resolves each lazily like MeasureWrapper.
	 * Selected attributes are kept either as objects or as a pending ID string (selAttrIDs) that
	 * is parsed on demand.
	 */
	public class SelectedLevel implements ID_ObjectPropertyTranslator{
		String dimensionId;
		String hierarchyId;
		String levelId;
		Dimension dimension;
		Hierarchy hierarchy;
		Level level;
		String selAttrIDs;
		public RollupLink rollupLink;
		
		List selectedAttributes = new ArrayList();
		Slice slice;
		
		public SelectedLevel(String dimID, String hieID, String levID, Slice slice){
			this.slice = slice;
			this.dimensionId = dimID;
			this.hierarchyId = hieID;
			this.levelId = levID;
		}
		
		/**
		 * All three arguments must be non-null because their IDs are read at once.
		 */
		public SelectedLevel(Dimension dim, Hierarchy hie, Level lev, Slice slice){
			this.slice = slice;
			this.dimension = dim;
			this.hierarchy = hie;
			this.level = lev;
			
			this.dimensionId = dim.getObjectID();
			this.hierarchyId = hie.getObjectID();
			this.levelId = lev.getObjectID();
		}
		
		public SelectedLevel(Slice slice){
			this.slice = slice;
		}
		
		public Dimension getDimension() {
			if (dimension == null){
				dimension = (Dimension)((MultidimensionalDesign)getDesignPart()).getDimensionSet().getObjectByID(dimensionId);
			}
			return dimension;
		}
		
		public void setDimension(Dimension dimension) {
			this.dimension = dimension;
			this.dimensionId = dimension.getObjectID();
		}
		
		public Hierarchy getHierarchy() {
			if (hierarchy == null){
				hierarchy = (Hierarchy)((MultidimensionalDesign)getDesignPart()).getHierarchySet().getObjectByID(hierarchyId);
			}
			return hierarchy;
		}
		
		public void setHierarchy(Hierarchy hierarchy) {
			this.hierarchy = hierarchy;
			this.hierarchyId = hierarchy != null ? hierarchy.getObjectID() : null;
		}
		
		public Level getLevel() {
			if (level == null){
				level = (Level)((MultidimensionalDesign)getDesignPart()).getLevelSet().getObjectByID(levelId);
			}			
			return level;
		}
		
		/**
		 * Setting the same level does nothing; a new level discards any pending attribute IDs and
		 * resets the selection to that level's key attributes.
		 */
		public void setLevel(Level level) {
			if (this.level != level){
				this.level = level;
				this.levelId = level.getObjectID();
				selectedAttributes.clear();
				this.selAttrIDs = null;

				//Adds attributes from the LevelKey
				selectedAttributes.addAll(level.getLevelKey());
			}
		}
		
		/**
		 * Removes attributes the level no longer finds by ID. Iterates over an array snapshot so
		 * removing from the list during the loop is allowed. Uses the level field directly, not
		 * getLevel.
		 */
		public void validateSelectedAttributes() {
			DesignObject attr;
			Object[] selAttrs = selectedAttributes.toArray();
			for (int i = 0; i < selAttrs.length; i++) {
				attr = level.getAttributeById(((DesignObject)selAttrs[i]).getObjectID());
				if (attr == null){
					selectedAttributes.remove(selAttrs[i]);
				}
			}
		}		
		
		public String toString(){
			if (getDimension() != null){
				return getDimension().getName();	
			} else {
				return "empty";
			}
		}
		
		/**
		 * 
		 * @return ID's of the level's attributes as the ',' delimited string
		 */
		public String getSelAttrIDs() {
			// Called first so pending IDs are parsed and stale attributes dropped before joining.
			// Example: [A1, A2] gives "A1,A2".
			getSelectedAttributes();
			StringBuffer ids = new StringBuffer();
			boolean first = true;
			DesignObject selAttr;
			for (int i = 0; i < selectedAttributes.size(); i++) {
				selAttr = (DesignObject)selectedAttributes.get(i);
				if (first == false){
					ids.append(",").append(selAttr.getObjectID());
				} else {
					ids.append(selAttr.getObjectID());
					first = false;
				}
			}
			return ids.toString();
		}
		
		/**
		 * 
		 * @param selAttrIDs ID's of the level's attributes are delimited by ';' or ','
		 */
		public void setSelAttrIDs(String selAttrIDs) {
			// Clearing the list makes the next getSelectedAttributes parse the new string.
			this.selAttrIDs = selAttrIDs;
			selectedAttributes.clear();
		}
		
		
		public List getSelectedAttributes(){
			// Parses only when the list is empty and the string is non-empty. A semicolon anywhere
			// makes ';' the only separator: "a;b,c" gives "a" and "b,c". IDs the level does not
			// know are skipped. The string is cleared even if the level cannot be resolved.
			if (selectedAttributes.size() == 0 && selAttrIDs != null && !"".equalsIgnoreCase(selAttrIDs)){
				String[] selAttrIDsArr;
				if (selAttrIDs.indexOf(';') > -1){
					selAttrIDsArr = selAttrIDs.split(";");
				} else {
					selAttrIDsArr = selAttrIDs.split(",");
				}
				Level lev = getLevel();
				if (lev != null){
					DesignObject selAttrObj;
					for (int i = 0; i < selAttrIDsArr.length; i++) {
						selAttrObj = lev.getAttributeById(selAttrIDsArr[i]);
						if (selAttrObj != null){
							selectedAttributes.add(selAttrObj);
						}
					}
				}
				selAttrIDs = null;
			}
			validateSelectedAttributes();
			return selectedAttributes;
		}

		/**
		 * 
		 * @return Returns rollupLink
		 */
		public RollupLink getRollupLink() {
			return rollupLink;
		}
		
		public void setRollupLink(RollupLink rollupLink) {
			this.rollupLink = rollupLink;
		}
				
		/*************************************************************************************************************
		 *                            INTERFACE: ID_ObjectPropertyTranslator
		 ********************************************************************************************************/

		public Object translateIdToObject(String propertyName, String id) {
			// A level with no owning slice translates to null.
			if (slice != null){
				return slice.translateIdToObject(propertyName, id);			
			} else {
				return null;
			}
		}

		public String translateObjectToID(String propertyName, Object object) {
			if (slice != null){
				return slice.translateObjectToID(propertyName, object);
			} else {
				return null;
			}
		}
		
	}
	
}
