/*
 * Models a multidimensional cube within a design part: its fact entities, measures, precalculated
 * slices, joins between fact entities and partitioning choice, with dimensions derived from its
 * outgoing links to dimension objects. Dimension order asked for through addDimension and
 * moveDimensionToIndex is queued in a pending list and applied to the link order on the next
 * getDimensions call, which then empties the queue. The attributeIsDeleted and entityIsDeleted
 * callbacks strip a deleted attribute or entity from rollup links, measures and joins. Font
 * settings are copied from the design's default font-and-color object at construction and on a
 * reset to defaults.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.editor.multidimensional.CubePropertiesDialogEx;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class Cube extends AbstractMDObject implements EditableFonts{

	// related entity object <<Fact>>
	private ContainerObject factEntity;
	// cube measures
	private final List measures = new ArrayList();
	// set in case that calculated data sets are not stored in a Data Wharehouse
	private boolean virtual = true;
	// in case of virtual cube, whether fact tables must be partitioned
	private boolean partitioned = true;
	// description of partitioning criteria
	private String partitioningDescription = ""; // NOI18N
	// if cube is not virtual, details for the cube's full materialization
	private Slice fullCubeMaterialization;
	// if cube is not virtual, list of precalculated data sets stored within a Data Wharehouse
	private final List precalculatedSlices = new ArrayList();
	/**
	 * Every fact entity of the cube; setFactEntity and addFactEntity append here without
	 * duplicates, and getFactEntity falls back to the first element.
	 */
	private final List factEntities = new ArrayList();
	/**
	 * FactEntitiesJoin objects between fact entities; entityIsDeleted drops each join that touches
	 * a deleted entity.
	 */
	private final List joins = new ArrayList();
	
	/**
	 * Partitioning target; the hierarchy can also be resolved later from hierarchyID by
	 * getPartHierarchy.
	 */
	private Dimension partDimension;
	private Hierarchy partHierarchy;
	private Level partLevel;
	// dimensions order - need this as cube regenerates it's dimension set every time and order might be messed up.
	private final List dimensionsOrderList = new ArrayList();
	// global composites for optimization
	private boolean useGlobalComposites;
	private boolean compressedComposites;
	//registry workaround
	private String hierarchyID; 
        
	private final List sqlDefinitions = new ArrayList();
	/**
	 * Per-cube list of FontObject.copy() results taken from the design's defaults; empty when
	 * there is no design part or no default object.
	 */
	private List editableFonts;
	
	public static final String TYPE_NAME = "Cube"; // NOI18N
	
	public Cube(final DesignPart designPart) {
		super(designPart);
		initEditableFonts();
	}

    public String getObjectTypeName() {
	    return TYPE_NAME;
    }
    
    public boolean isDesignLevelAccessibleObject() {
	    return true;
    }
    
    public String getIDPrefix() {
	    return TYPE_NAME;
    }
    
    public void showPropertyDialog(){
		if(!isDialogVisible()){
			final CubePropertiesDialogEx dlg = new CubePropertiesDialogEx(getDesign().getAppView(), this);
			dlg.initProperties(this);
			dlg.show();
		}
	}
    
    /**
	 * @return the FactEntity
	 */
	public ContainerObject getFactEntity() {
		// The preferred entity counts only while it is still in factEntities; e.g. with factEntity
		// A and factEntities [B, C], the result is B.
		if(factEntity != null && factEntities.contains(factEntity))
			return factEntity;
		
		if(factEntities.size() > 0)
			return (ContainerObject)factEntities.get(0);

		return null;
	}
	/**
	 * @param aFactEntity The FactEntity to set.
	 */
	public void setFactEntity(ContainerObject aFactEntity) {
		factEntity = aFactEntity;
		if(factEntity != null){
			// Marks a logical entity with the design's fact classification type.
			if(factEntity instanceof Entity){
				((Entity)factEntity).setTypeID(factEntity.getDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_FACT).getTypeID());
			}
			factEntity.setDirty(true);
			// A null argument clears the preference and leaves factEntities untouched.
			if(!factEntities.contains(factEntity)){
				factEntities.add(factEntity);
			}
		}
	}
	/**
	 * @return the FullCubeMaterialization
	 */
	public Slice getFullCubeMaterialization() {
		return fullCubeMaterialization;
	}
	/**
	 * @param aFullCubeMaterialization The FullCubeMaterialization to set.
	 */
	public void setFullCubeMaterialization(Slice aFullCubeMaterialization) {
		fullCubeMaterialization = aFullCubeMaterialization;;
	}
	/**
	 * @return the Partitioned
	 */
	public boolean isPartitioned() {
		return partitioned;
	}
	/**
	 * @param aPartitioned The Partitioned to set.
	 */
	public void setPartitioned(boolean aPartitioned) {
		partitioned = aPartitioned;
	}
	/**
	 * @return the PartitioningDescription
	 */
	public String getPartitioningDescription() {
		return partitioningDescription;
	}
	/**
	 * @param aPartitioningDescription The PartitioningDescription to set.
	 */
	public void setPartitioningDescription(String aPartitioningDescription) {
		partitioningDescription = aPartitioningDescription;
	}
	/**
	 * @return the Virtual
	 */
	public boolean isVirtual() {
		return virtual;
	}
	/**
	 * @param aVirtual The Virtual to set.
	 */
	public void setVirtual(boolean aVirtual) {
		virtual = aVirtual;;
	}
	
	public List getDimensions(){
		// Applies the queued order once: each queued dimension's link is moved to its queue
		// position, then the queue is cleared so later calls keep the link order as it is.
		int size = dimensionsOrderList.size();
		if(size > 0){
			for(int i = 0; i < size; i++){
				moveToIndex((Dimension)dimensionsOrderList.get(i), i);
			}
			dimensionsOrderList.clear();
		}
		// Collects link targets in link order; the indexOf check keeps a dimension once even when
		// several links point at it.
		List dims = new ArrayList();
		Link.Connection[] conns = getAllLinks();
		for(int i = 0; i < conns.length; i++){
			Link.Connection conn = conns[i];
			if(conn.getLink().getTargetMDObject() instanceof Dimension){
				Dimension dim = (Dimension)conn.getLink().getTargetMDObject();
				if(dims.indexOf(dim) == -1){
					dims.add(dim);
				}
			}
		}
		return dims;
	}
	
	/**
	 * Only queues the dimension for ordering; it creates no link and adds nothing that
	 * getDimensions returns.
	 */
	public void addDimension(final Dimension aDimension){
		dimensionsOrderList.add(aDimension);
	}
	
	public void removeDimension(final Dimension aDimension){
		dimensionsOrderList.remove(aDimension);
	}
	
	public void moveDimensionToIndex(final Dimension aDimension, final int index){
		// An unknown dimension or an index outside the queue is ignored; e.g. with three queued
		// dimensions, index 3 does nothing.
		if(dimensionsOrderList.contains(aDimension) && dimensionsOrderList.size() > index && index >= 0){
			dimensionsOrderList.remove(aDimension);
			dimensionsOrderList.add(index, aDimension);
		}
	}
	
	/**
	 * Returns the rollup link of the first link whose target is this exact dimension instance, or
	 * null when there is none.
	 */
	public RollupLink getRollUpLink(Dimension dimension) {
		Link.Connection[] conns = getAllLinks();
		for(int i = 0; i < conns.length; i++){
			Link.Connection conn = conns[i];
			if(conn.getLink().getTargetMDObject() instanceof Dimension && conn.getLink().getTargetMDObject() == dimension){
				return conn.getLink().getRollupLink();
			}
		}
		return null;
	}
	
	public void moveToIndex (Dimension dimension, int index) {
		Link.Connection[] conns = getAllLinks();
		for(int i = 0; i < conns.length; i++){
			Link.Connection conn = conns[i];
			if(conn.getLink().getTargetMDObject() instanceof Dimension && conn.getLink().getTargetMDObject() == dimension){
				// Clamps the index to the last link position; e.g. with 4 links, index 7 becomes
				// 3. Every link to the dimension is moved in turn.
				if(index < conns.length){
					moveToIndex(conn, index);
				} else {
					moveToIndex (conn, conns.length - 1);
				}
			}
		}
	}
		
	/**
	 * @return the Measures
	 */
	public List getMeasures() {
		// Returns the internal list itself; adding through it skips the setCube back-reference
		// that addMeasure sets.
		return measures;
	}
	/**
	 * @param mName name of measure
	 * @return the Measure
	 */
	public Measure getMeasureByName(String mName) {
		Iterator it = measures.iterator();
		while(it.hasNext()){
			Measure m = (Measure)it.next();
			// Case-insensitive match where the first hit wins; a null name matches nothing and
			// gives null.
			if(m.getName().equalsIgnoreCase(mName)){
				return m;
			}
		}
		return null;
	}
	/**
	 * @param aMeasure The Measure to add.
	 */
	public void addMeasure(Measure aMeasure) {
		measures.add(aMeasure);
		aMeasure.setCube(this);
	}
	/**
	 * @param aMeasure The Measure to remove.
	 */
	public void removeMeasure(Measure aMeasure) {
		// Detaches the measure from this cube before removing it from the design.
		measures.remove(aMeasure);
		aMeasure.setCube(null);
		aMeasure.remove();
	}
	/**
	 * @return the PrecalculatedSlices
	 */
	public List getPrecalculatedSlices() {
		return precalculatedSlices;
	}
	/**
	 * @param aSlice The Slice to add.
	 */
	public void addPrecalculatedSlice(Slice aSlice) {
		aSlice.setCube(this);
		precalculatedSlices.add(aSlice);
	}
	/**
	 * @param aSlice The Slice to remove.
	 */
	public void removePrecalculatedSlice(Slice aSlice) {
		precalculatedSlices.remove(aSlice);
		aSlice.remove();
	}

	public List getAllJoinAttributes() {
		final List result = new ArrayList();
		// Concatenates the child-to-parent attributes of every outgoing link's rollup link;
		// duplicates across links are kept.
		for(Object dim : getOutgoingLinks()) {
			final RollupLink rollupLink = ((Link)dim).getRollupLink();
			result.addAll(rollupLink.getChildToParentAttributes());
		}
		return result;
	}

	public Measure getMeasureForAttribute(ContainedObject attribute) {
		for(Object measureObject : getMeasures()) {
			final Measure measure = (Measure)measureObject;
			// Compared by identity, so only the very attribute instance matches.
			if(measure.getMeasureFact() == attribute)
				return measure;
		}
		return null;
	}
	/**
	 * @return the FactEntities
	 */
	public List getFactEntities() {
		return factEntities;
	}
	
	public void addFactEntity(final ContainerObject entity){
		// Nulls and duplicates are ignored; unlike setFactEntity this neither marks the entity
		// dirty nor changes the preferred fact entity.
		if(!factEntities.contains(entity) && entity != null){
			factEntities.add(entity);
			if(entity instanceof Entity){
				((Entity)entity).setTypeID(entity.getDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_FACT).getTypeID());
			}
		}
	}
	/**
	 * @return the Joins
	 */
	public List getJoins() {
		return joins;
	}
	
	public void addFactEntitiesJoin(final FactEntitiesJoin aJoin){
		if(aJoin != null){
			aJoin.setCube(this);
			joins.add(aJoin);
		}
	}
	
	public Dimension getPartDimension() {
		return partDimension;
	}
	public void setPartDimension(Dimension aPartDimension) {
		partDimension = aPartDimension;
	}
	public Hierarchy getPartHierarchy() {
		//workaround for registry
		if(partHierarchy == null && hierarchyID != null){
			partHierarchy = (Hierarchy)((MultidimensionalDesign)getDesignPart()).getHierarchySet().getObjectByID(hierarchyID);
		}
		return partHierarchy;
	}
	public void setPartHierarchy(Hierarchy aPartHierarchy) {
		partHierarchy = aPartHierarchy;
	}
	/**
	 * @return the PartLevel
	 */
	public Level getPartLevel() {
		return partLevel;
	}
	/**
	 * @param aLevel The PartLevel to set.
	 */
	public void setPartLevel(Level aLevel) {
		partLevel = aLevel;
	}
	/**
	 * @return the DimensionsOrderList
	 */
	public List getDimensionsOrderList() {
		return dimensionsOrderList;
	}
	/**
	 * @return the UseGlobalComposites
	 */
	public boolean isUseGlobalComposites() {
		return useGlobalComposites;
	}
	/**
	 * @param aUseGlobalComposites The UseGlobalComposites to set.
	 */
	public void setUseGlobalComposites(boolean aUseGlobalComposites) {
		useGlobalComposites = aUseGlobalComposites;
	}
	/**
	 * @return the CompressedComposites
	 */
	public boolean isCompressedComposites() {
		return compressedComposites;
	}
	/**
	 * @param aCompressedComposites The CompressedComposites to set.
	 */
	public void setCompressedComposites(boolean aCompressedComposites) {
		compressedComposites = aCompressedComposites;
	}
	//registry workaround
	public void setPartHierarchyID(final String aHierarchyID){
		hierarchyID = aHierarchyID;
	}
	
	public boolean hasRolePlayingDimensions(){
		Iterator it = getDimensions().iterator();
		while(it.hasNext()){
			// A dimension reached by more than one rollup link counts as role-playing.
			// getDimensions also applies any queued dimension order first.
			if(getAllRollupLinksToTarget((Dimension)it.next()).size() > 1){
				return true;
			}
		}
		return false;
	}
        
        public List getSQLDefinitions() {
            return sqlDefinitions;
        }

	public void attributeIsDeleted(ContainedObject attributeToDelete) {
		// Remove the attribute from the child-to-parent attributes of all rollup links
		for(Object linkObject : getOutgoingLinks()) {
			Link link= (Link)linkObject;
			RollupLink rollupLink = link.getRollupLink();
			// Links without a rollup link are skipped.
			if(rollupLink != null)
				rollupLink.getChildToParentAttributes().remove(attributeToDelete);
		}
			
		// Clear the fact of measures based on the attribute
		for(Object measureObject : getMeasures()) {
			Measure measure = (Measure)measureObject;
			// Formula measures keep their fact.
			if(!measure.isFormula() && measure.getMeasureFact() == attributeToDelete)
				measure.setMeasureFact(null);
		}

		// Remove from joins
		for(Object joinObject : getJoins()) {
			FactEntitiesJoin join = (FactEntitiesJoin)joinObject;
			List attributes = join.getRightAttributes();
			// Replaces the match with null instead of removing it, so left and right lists stay
			// aligned by index; e.g. left [a, b], right [x, y], deleting b gives left [a, null],
			// and the pair pass below leaves [a] and [x].
			for(int i=0;i<attributes.size();i++) {
				if(((ContainedObject)attributes.get(i)) == attributeToDelete) {
					attributes.remove(i);
					attributes.add(i, null);
				}
			}
			attributes = join.getLeftAttributes();
			for(int i=0;i<attributes.size();i++) {
				if(((ContainedObject)attributes.get(i)) == attributeToDelete) {
					attributes.remove(i);
					attributes.add(i, null);
				}
			}
			// Drops every attribute pair that contains a null.
			Object[] left = join.getLeftAttributes().toArray();
			Object[] right = join.getRightAttributes().toArray();
			join.getLeftAttributes().clear();
			join.getRightAttributes().clear();
			// Pairs are matched by position, so the right list needs at least as many entries as
			// the left one.
			for(int i=0;i<left.length;i++) {
				if(left[i] != null && right[i] != null) {
					join.getLeftAttributes().add(left[i]);
					join.getRightAttributes().add(right[i]);
				}
			}	
		}
			
	}
	
	public void entityIsDeleted(ContainerObject deletedEntity){
		// Clears the preference when the deleted entity is the effective fact entity, including
		// the case where it was only the first element of factEntities.
		if(getFactEntity() == deletedEntity){
			setFactEntity(null);
		}
		getFactEntities().remove(deletedEntity);
		
		// Takes a snapshot before clearing so the joins can be re-added while iterating; joins
		// that touch the deleted entity get remove() instead.
		Object[] list = getJoins().toArray();
		getJoins().clear();
		for(int i = 0; i < list.length; i++){
			FactEntitiesJoin join = (FactEntitiesJoin)list[i];
			if(join.getLeftEntity() != deletedEntity && join.getRightEntity() != deletedEntity){
				getJoins().add(join);
			} else {
				join.remove();
			}
		}
	}
	
	private void initEditableFonts(){
		editableFonts = new ArrayList();
		if(getDesignPart() != null){
			final DefaultFontAndColor defaultFc = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
			if(defaultFc != null){
				final Iterator it = defaultFc.getEditableFonts().iterator();
				while(it.hasNext()){
					FontObject fontObject = (FontObject)it.next();
					editableFonts.add(fontObject.copy());
				}
			}
		}
	}

	public List getEditableFonts() {
		return editableFonts;
	}

	public FontObject getFontObject(String type) {
		Iterator it = editableFonts.iterator();
		while(it.hasNext()){
			FontObject fontObject = (FontObject)it.next();
			if(type.equalsIgnoreCase(fontObject.getType())){
				return fontObject;
			}
		}
		return null;
	}

	public void resetFontsAndColors(boolean useDefault) {
		// With useDefault, fonts are reloaded as fresh copies of the defaults and both colors are
		// cleared so the defaults apply.
		if(useDefault){
			editableFonts.clear();
			if(getDesignPart() != null){
				final DefaultFontAndColor defaultFc = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
				if(defaultFc != null){
					final Iterator it = defaultFc.getEditableFonts().iterator();
					while(it.hasNext()){
						FontObject fontObject = (FontObject)it.next();
						editableFonts.add(fontObject.copy());
					}
				}
			}
			setBackgroundColor(null);
			setForegroundColor(null);
			setUseDefaultColor(useDefault);
		} else if (DefaultFontAndColor.isModified(TYPE_NAME)){
			final DefaultFontAndColor defaultFc = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
			if(defaultFc != null){
				if(getBackgroundColor() == null){
					setBackgroundColor(defaultFc.getBackgroundColor());
				}
				if(getForegroundColor() == null){
					setForegroundColor(defaultFc.getForegroundColor());
				}
			}
			setUseDefaultColor(useDefault);
		}
	}
        
        public String getStorageName() {
            try {
                // Resolves to <storage path>/cube/<object ID>.xml as a canonical path; an
                // IOException yields null.
                return new File(getDesignPart().getStoragePath(), "cube/" + getObjectID() + ".xml").getCanonicalPath(); // NOI18N
            } catch(IOException ioe) {
                return null;
            }
        }
	
        public Measure createAndAddMeasure() {
            // The design part creates the measure; addMeasure then stores it in measures.
            Measure measure = ((MultidimensionalDesign)getDesignPart()).createMeasure();
            measure.setCube(this);
            addMeasure(measure);
            return measure;
        }
        
        public Slice createAndAddSlice() {
            Slice result = ((MultidimensionalDesign)getDesignPart()).createSlice();
            addPrecalculatedSlice(result);
            return result;
        }
        
        public FactEntitiesJoin createAndAddFactEntitiesJoin() {
            FactEntitiesJoin result = ((MultidimensionalDesign)getDesignPart()).createFactEntitiesJoin();
            addFactEntitiesJoin(result);
            return result;
        }
	
}
