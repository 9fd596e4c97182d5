package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.GlobalCandidateKeySet;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.editor.relational.IndexPropertiesDialogEx;

public class Index extends KeyObject {

	public static final String VALUE_ASCENDING="ASC";
	public static final String VALUE_DESCENDING="DESC";
	private static final String[] SORT_ORDER_CHOICES = {
		VALUE_ASCENDING,VALUE_DESCENDING
	};
	private static String SORT_ORDER = "sortOrder";
	private static String COLUMN_ID = "columnID";
	/**
	 * Stores index abstract state. It means that can have next values: "Plain
	 * Index", "Primary Constraint", "Unique Constraint", "Unique Plain Index",
	 * "Foreign Key" etc. This state will be used only internally.
	 */
	private String indexState = "Plain Index";

	private static Set indexStateSet = null;

	private Map sortMap = new TreeMap();

	// Start of spatial support
	private String indexExpression = "";
	
	private boolean isSpatialIndex = false;
	
	public static final String POINT = "POINT";
	public static final String LINE = "LINE";
	public static final String POLYGON = "POLYGON";
	public static final String COLLECTION = "COLLECTION";
	public static final String MULTIPOINT = "MULTIPOINT";
	public static final String MULTILINE = "MULTILINE";
	public static final String MULTIPOLYGON = "MULTIPOLYGON";
		
	private static final String[] CONSTRAIN_LAYER_TYPES = {
		"", POINT, LINE, POLYGON, COLLECTION, MULTIPOINT, MULTILINE, MULTIPOLYGON
	};

	private String layerType; 
	
	public static final String[] YES_NO_STATES = {"YES", "NO"};
	private String geodetic = YES_NO_STATES[0];
	
	private int dimensionsNumber = 2;
	
	private SpatialColumnDefObject spatialColumnDefiniton = null;
	//End of spatial support

	private String idOfRecoveredIntegrityIndex;
	
	private IndexMemento memento;

	public static final String TYPE_NAME = "Index"; //$NON-NLS-1$

	/**
	 * Creates an index in the given design part.
	 * 
	 * @param newPart
	 */
	public Index(DesignPart newPart) {
		super(newPart);
	}
	
	/**
	 * Index as a foreign key constructor
	 * 
	 * @param newPart
	 * @param fkass
	 */
	public Index(DesignPart newPart, FKIndexAssociation fkass) {
		this(newPart);
		this.indexState = "Foreign Key";
		this.name = fkass.getName();
		setFKAssociation(fkass);
	}

	/**
	 * The getObjectTypeName defines object type's name
	 * 
	 * @return - the "Index" string
	 */
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	/**
	 * gets name prefix for id generation.
	 */
	public String getIDPrefix() {
		return getPreference("index id prefix");
	}

	public int getByteSize(String sizeKey) {
		return super.getByteSize(sizeKey);
	}

	/**
	 * gets the columnSet from super container
	 */
	public ColumnSet getColumnSet() {
		return ((RelationalDesign) getDesignPart()).getColumnSet();
	}

	/**
	 * Implements the getContainedSet of KeyObject abstract class
	 * 
	 * @return - the columnset field
	 */
	public DesignObjectSet getContainedSet() {
		return getColumnSet();
	}

	/**
	 * Returns Collection containing elements of this DesignObjectSet
	 * 
	 * @return the elements collection
	 */
	public Collection getElementsCollection() {
		return super.getElementsCollection();
	}

	public void add(ContainedObject designObject) {
		super.add(designObject);
		
		// Objects without an ID are added to the index without any sort entry, and
		// getColumnSortOrder later reports them as "ASC".
		if ( designObject.getObjectID() != null ){
			sortMap.put(designObject.getObjectID(), Index.VALUE_ASCENDING);
		}
	}
	
	public void remove(ContainedObject designObject) {
		super.remove(designObject);
		
		if ( designObject.getObjectID() != null ){
			sortMap.remove(designObject.getObjectID());
		}
	}
	
	/**
	 * The cast fails for an object that is not a ContainedObject, and an object with a null ID is
	 * skipped silently.
	 */
	public void setColumnSortOrder( Object object, String order ){
		if ( ((ContainedObject)object).getObjectID() != null ){
			sortMap.put( ((ContainedObject)object).getObjectID(), order);
		}
	}
	
	/**
	 * For a Column or ColumnProxy this returns "ASC" when its ID is null, when no order is stored,
	 * or when the stored order is blank; otherwise it returns the stored string as it is.
	 */
	public String getColumnSortOrder( Object object ){
		String order = null;
		
		if ( object instanceof Column ) {
			if ( ((ContainedObject)object).getObjectID() == null )
				return Index.VALUE_ASCENDING;
			
			order = (String) sortMap.get(((ContainedObject)object).getObjectID()) ;
			
			if ( order != null  ){
				if ( "".equals(order.trim()) )
					order = Index.VALUE_ASCENDING;
				return order;
			} else {				
				// This assignment has no effect on the result: the branch falls through to the
				// single-space return.
				order = Index.VALUE_ASCENDING;
			}
		}
		else if ( object instanceof ColumnProxy ) {
			if ( ((ColumnProxy)object).getObjectID() == null )
				return Index.VALUE_ASCENDING;
			
			order = (String) sortMap.get(((ColumnProxy)object).getObjectID()) ;
			
			if ( order != null  ){
				if ( "".equals(order.trim()) )
					order = Index.VALUE_ASCENDING;
				return order;
			} else {				
				order = Index.VALUE_ASCENDING;
			}
		}
		
		// Any object that is neither a Column nor a ColumnProxy gets a single space rather than
		// null or "ASC", so callers can tell an unsupported object from a real order.
		return  " ";
	}

	/**
	 * Notifies this object that a designPart change occured in a
	 * DesignObject that this object listens to (for example, after the change
	 * of one of the list item objects).
	 * 
	 * @param part
	 *            the DesignObject that has changed
	 * @param change
	 *            event that describes the specific change that took place
	 */
	public void changed(DesignObject part, ObjectChangeEvent change) {
		super.changed(part, change);
		if (change.isType(ObjectChangeEvent.NAME_CHANGED)) {
			if (isOidKey() && part == getContainerObject()) {
				// An OID key is renamed only when its own container is renamed; for example, a
				// table named "EMP" gives "Oid_PK_EMP".
				setName("Oid_PK_" + part.getName());
			}
			sharedEvent.setElement(part);
			sharedEvent.setType(8);
			fireChange(sharedEvent);
		}
	}

	/**
	 * Returns true if the columns are ascending
	 * 
	 * @return True if "ASC" 
	 */
	public boolean isSortOrderColumnsAscending() {
		return getSortOrderColumnsString().equalsIgnoreCase(VALUE_ASCENDING);
	}

	/**
	 * Implements the shouldBeDroppedIndirectly of DesignObject
	 * 
	 * @return - true if drop dependency is used and the containing object is dropped
	 */
	public boolean shouldBeDroppedIndirectly() {
		if (Design.USE_DROP_DEPENDENCY) {
			return getContainerWithKeyObject().isDropEnabled()
					|| getContainerWithKeyObject().shouldBeDroppedIndirectly();
		}
		return false;
	}

	public static final String[] getSortOrderColumnsChoices() {
		return SORT_ORDER_CHOICES;
	}

	/**
	 * This always returns "Edit", so isSortOrderColumnsAscending always returns false.
	 */
	public String getSortOrderColumnsString() {
		return "Edit";
	}

	public int getMaxNameLength() {
		if (isPK()) {
			// A PK name is limited to 8 characters whatever the inherited limit is.
			return 8;
		}
		return super.getMaxNameLength();
	}

	/**
	 * Checks whether the given value is a known index state.
	 * 
	 * @return True if the state is one of the index states.
	 */
	private boolean checkIndexStateValue(String state) {
		// The set is filled lazily and without synchronization, and every instance shares it.
		if (indexStateSet == null) {
			indexStateSet = new HashSet();
			indexStateSet.addAll(Arrays.asList(KeyObject.INDEX_STATES));
		}
		return indexStateSet.contains(state);
	}

	/**
	 * Check if this index has foreign key associations.
	 * 
	 * @return True if it has associations.
	 */
	public boolean hasFKAssociations() {
		Iterator iter = ((RelationalDesign) getDesignPart()).getFKIndexAssociationSet().iterator();
		while (iter.hasNext()) {
			FKIndexAssociation fkia = (FKIndexAssociation) iter.next();
			// A FK association whose remote index has a null ID throws here.
			if (fkia.getRemoteIndex().getObjectID().equals(this.getObjectID())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the index state.
	 */
	public void setIndexState(String stateValue) {
		// An unknown state value is silently ignored, and no flags or fields change.
		if (checkIndexStateValue(stateValue)) {

			String oldValue = getIndexState();

			indexState = stateValue;

			// Promoting to "Primary Constraint" first demotes the table's current PK, if there is
			// one, to "Unique Constraint", so a table never holds two PK indexes.
			if ("Primary Constraint"
					.equalsIgnoreCase(stateValue)) {
				if (!this.isPK()) {
					Index anotherIndx = 
						(Index) getContainerWithKeyObject().getPK();
					
					if(anotherIndx != null){
						anotherIndx
								.setIndexState("Unique Constraint");
					}
					setPK(true);
				}
				makeValidPKIfNotEmpty();
			} else if ("Unique Constraint".equalsIgnoreCase(stateValue)) {
				// A PK that is moved to "Unique Constraint" only loses its PK flag, and its unique
				// flag is left as it is.
				if (this.isPK()) { // Don't allow to change to "Unique" 
								   // if this index is PK.
					setPK(false);
				} else if (!isUnique()) {
					setUnique(true);
				}
			} else {
				// A PK or unique index referenced by foreign keys keeps its previous state.
				if ((isPK() || isUnique()) && hasFKAssociations()) {
					indexState = oldValue;
				} else {
					if (isPK()) {
						setPK(false);
					}
					if (isUnique()) {
						setUnique(false);
					}
				}
			}
		}
	}

	//Start overwriting setMarkedGenerate and setDropEnabled to syncronize FK.
	
	public void setMarkedGenerate(boolean newFlag) {
		super.setMarkedGenerate(newFlag);
		if( getFKAssociation() != null ){
			getFKAssociation().synchronizeMarkedGenerate(newFlag);
		}
	}

	public void setDropEnabled(boolean newFlag) {
		super.setDropEnabled(newFlag);		
		if( getFKAssociation() != null ){
			getFKAssociation().setDropEnabled(newFlag);
		}
	}


	//End overwriting setMarkedGenerate and setDropEnabled to syncronize FK.

	
	/**
	 * Gets the index state.
	 */
	public String getIndexState() {
		// The PK, unique and FK flags take precedence over the stored indexState string, so the
		// string only matters for a plain index.
		if (isPK()) {
			return "Primary Constraint";
		} else if (isUnique()) {
			return "Unique Constraint";
		} else if (isFK()) {
			return "Foreign Key";
		} 
		
		// Need to patch incorrect state, if this index isn't PK.
		if ( !isPK() &&  "Primary Constraint".equalsIgnoreCase(indexState)){
			return "Plain Index";
		}
			

		return indexState;
	}

	/**
	 * Returns the CandidateKey mapped to this index in the scope of the given entity.
	 * @param entity
	 *            the specific Entity
	 * @return The CandidateKey object which is mapped to this object in a scope
	 *         of the specified Entity.
	 * @see XtdMapping
	 * @see CandidateKey
	 */
	public CandidateKey getEngCandidateKey(Entity entity) {
		// Only the first mapping whose candidate key belongs to the given entity is returned; if
		// none matches, the result is null.
		CandidateKey pk = null;
		RMExtendedMap rmExt = getRMExtendedMap();		
    	List mappings = rmExt.getMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
    	if (mappings.size() > 0) {
    		for (int i = 0; i < mappings.size(); i++) {
        		XtdMapping map = (XtdMapping) mappings.get(i);
        		CandidateKey ck = (CandidateKey) map.getObjectMappedTo(this);
        		if (ck != null)
        			if (ck.getContainerWithKeyObject() == entity) {
        				pk = ck;
        				break;
        			}
        	}
    	}
    	return pk;
	}
	
	public XtdMapping getMappingFor(Entity entity) {
		XtdMapping res = null;
		if (entity != null) {
			RMExtendedMap rmExt = getRMExtendedMap();		
	    	List mappings = rmExt.getMappingsForDesignPart(this, 
	    			getDesign().getLogicalDesign().getObjectID());
	    	if (mappings.size() > 0) {
	    		for (int i = 0; i < mappings.size(); i++) {
	        		XtdMapping map = (XtdMapping) mappings.get(i);
	        		CandidateKey ck = (CandidateKey) map.getObjectMappedTo(this);
	        		if (ck != null)
	        			if (ck.getContainerWithKeyObject() == entity) {
	        				res = map;
	        				break;
	        			}
	        	}
	    	}
		}
		return res;
	}
	
	public List getMappingsFor(Entity entity) {
		List res = new ArrayList();
		if (entity != null) {
			RMExtendedMap rmExt = getRMExtendedMap();		
	    	List mappings = rmExt.getMappingsForDesignPart(this, 
	    			getDesign().getLogicalDesign().getObjectID());
	    	if (mappings.size() > 0) {
	    		for (int i = 0; i < mappings.size(); i++) {
	        		XtdMapping map = (XtdMapping) mappings.get(i);
	        		CandidateKey ck = (CandidateKey) map.getObjectMappedTo(this);
	        		if (ck != null)
	        			if (ck.getContainerWithKeyObject() == entity) {
	        				res.add(map);
	        			}
	        	}
	    	}
		}
		return res;
	}
	
	/**
	 * Returns the CandidateKey of the first mapping of this index.
	 * @see #getEngCandidateKey(Entity)
	 */
	public CandidateKey getEngCandidateKey() {
		RMExtendedMap rmExt = getRMExtendedMap();		
    	List mappings = rmExt.getMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
    	if (mappings.size() > 0) {
    		// This uses whichever mapping comes first, with no check of the entity, and it can
    		// return null if that mapping has no target.
    		return (CandidateKey) ((XtdMapping)mappings.get(0)).getObjectMappedTo(this);
    	}
    	return null;
	}
	
	/**
	 * Checks is generator object is alive or not 
	 */
	public boolean hasAliveGenerator() {
		final GlobalCandidateKeySet ks = getDesign().getLogicalDesign().getGlobalCandidateKeySet();
		// FK indexes and user-generated indexes always count as alive; any other index is alive
		// only while its generating candidate key still exists.
		if (!isFK() && !ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID())) {
			if (ks.getObjectByID(getGeneratorID()) == null)
				return false;
		}
		return true;
	}
	
	/**
	 * Shows Index Property Dialog
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			IndexPropertiesDialogEx dlg = new IndexPropertiesDialogEx(getDesign()
					.getAppView(), this);
			List collColObj = new ArrayList();
			collColObj.addAll(getTable().getElementsCollection());
			dlg.setColumnsList(collColObj);
			// A fresh memento is forced here so that the dialog starts from the current state and
			// not from an older snapshot.
			IndexMemento indxMem = getIndexMemento(true);
			dlg.initProperties(indxMem);
			dlg.show();
		}

	}
	
	public boolean isDropEnabled() {
		if (isFK()) {
			// An FK index takes its drop flag from its association, and this throws if isFK() is
			// true while the association is null.
			return getFKAssociation().isDropEnabled();
		}
		return super.isDropEnabled();

	}
	
	protected void clearStructure() {
	}
	
	protected void updateStructure() {
	}
	
	public String getIndexExpression() {
		return indexExpression;
	}

	public void setIndexExpression(String indexExpression) {
		this.indexExpression = indexExpression;
	}	
	
	/**
	 * Checks whether the index expression is not an empty String.
	 */
	public boolean hasIndexExpression(){
		// This throws if the expression has been set to null.
		return !getIndexExpression().equals("");
	}
		
	public boolean isSpatialIndex() {
		return isSpatialIndex;
	}
	
	public void setSpatialIndex(boolean isSpatialIndex) {
		this.isSpatialIndex = isSpatialIndex;
	}

	public static final String[] getConstrainLayerTypeChoices() {
		return CONSTRAIN_LAYER_TYPES;
	}

	public int getDimensionsNumber() {
		return dimensionsNumber;
	}

	public void setDimensionsNumber(int dimensionsNumber) {
		this.dimensionsNumber = dimensionsNumber;
	} 

	public String getGeodetic() {
		return geodetic;
	}

	public void setGeodetic(String geodetic) {
		// A value outside YES/NO is ignored and the previous value is kept.
		if (Arrays.asList(YES_NO_STATES).contains(geodetic)) {
			this.geodetic = geodetic;
		}
	}

	public String getLayerType() {
		return layerType;
	}

	public void setLayerType(String layerType) {
		// Values outside the list, including null, are ignored; the empty string is accepted and
		// clears the constraint.
		if (Arrays.asList(CONSTRAIN_LAYER_TYPES).contains(layerType)) {
			this.layerType = layerType;
		}
	}

	public static String[] getGeodeticChoices() {
		return YES_NO_STATES;
	}

	public SpatialColumnDefObject getSpatialColumnDefiniton() {
		return spatialColumnDefiniton;
	}

	public void setSpatialColumnDefiniton(
			SpatialColumnDefObject spatialColumnDefiniton) {
		this.spatialColumnDefiniton = spatialColumnDefiniton;
	}
	
	public Table getTable() { 
		return (Table)	
				getContainerWithKeyObject();
	}
	
	// Sets the generate flag without propagating it to the FK association.
	public void synchronizeMarkedGenerate( boolean newFlag ){
		super.setMarkedGenerate(newFlag);
	}
	
	public boolean shouldBeEngineered(XtdMapping mapping)
	{
		return mapping.getIndexes().contains(getObjectID());
	}
	
	/**
	 * Whether this Index either primary or secondary contains column that is
	 * included in some optional FK
	 */
	public boolean hasColumnInOptionalFK() {
		for ( Iterator<Column> cit = getElementsCollection().iterator(); cit.hasNext(); ) {
			Column c = cit.next();
			if (c.isInOptionalFK())
				return true;
		}
		return false;
	}
	
	/**
	 * Whether this Index either primary or secondary contains column that is
	 * included in some FK in arc
	 */
	public boolean hasColumnInFKinArc() {
		for ( Iterator<Column> cit = getElementsCollection().iterator(); cit.hasNext(); ) {
			Column c = cit.next();
			if (c.isInFKinArc())
				return true;
		}
		return false;
	}
	
	/**
	 * Implements the copy of DesignObject
	 * 
	 * @param newObject
	 *            - the new instance to populate
	 */
	public void copy(DesignObject newObject) {
		super.copy(newObject);
		Index newIndex = (Index) newObject;
		// The index state is copied before the columns, and sort orders are matched to the new
		// table's columns first by ID and then by name; columns that match neither way are
		// skipped.
		newIndex.setIndexState(getIndexState());
		newIndex.setIndexExpression(getIndexExpression());
		newIndex.setSpatialIndex(isSpatialIndex());
		newIndex.setLayerType(getLayerType());
		newIndex.setDimensionsNumber(getDimensionsNumber());
		newIndex.setGeodetic(getGeodetic());
		
		
		// copy sort order
		for ( Iterator<Column> cit = getElementsCollection().iterator(); cit.hasNext(); ) {
			Column c = cit.next();			
			String sortOrder = getColumnSortOrder(c);
			Table t = (Table) newIndex.getContainerWithKeyObject();
			Column newcolumn = (Column) t.getElementByID(c.getObjectID());
			// fall back to lookup by name
			if (newcolumn == null)
				newcolumn = (Column) t.getElementByName(c.getName());			
			if (newcolumn != null)
				newIndex.setColumnSortOrder(newcolumn, sortOrder);
		}
	}
	
	public IndexMemento getIndexMemento() {
		return getIndexMemento(false);
	}
	
	public IndexMemento getIndexMemento(boolean alwaysRead) {
		// A memento is cached once and reused unless alwaysRead forces a rebuild.
		IndexMemento memento_local = Index.this.memento;
		if (alwaysRead || memento_local == null) {
			memento = new IndexMemento(Index.this); 
		}
		return memento;
	}
	
	public void restoreFromMemento(IndexMemento indxMem) {
		setSchemaObject(indxMem.schemaObject);
		setName(indxMem.name);								
		setObjectID(indxMem.id);
		setComment(indxMem.comments);
		setCommentInRDBMS(indxMem.comments_in_rdbms);						
		setNotes(indxMem.notes);
		setMarkedGenerate(indxMem.generate_in_DDL);
		setShouldEngineer(indxMem.engineer);
		setIndexExpression(indxMem.expression);
		setSpatialIndex(indxMem.spatial);
		setGeodetic(indxMem.is_geodetic);
		setLayerType(indxMem.layer_type);
		setDimensionsNumber(indxMem.dimensionsNumber);
		setOidKey(indxMem.isOidKey);
		ContainedObject[] cols = getElements();
		List colobjs = new ArrayList();
		final Table tab = getTable();
		// A memento column missing from the table is dropped, except in a BST table, where the OID
		// column takes its place.
		for (IndexMemento.ColWr col : indxMem.columns) {
			Column colobj = (Column) tab.getElementByID(col.col_id);
			if (colobj != null) {
				colobjs.add(colobj);
			}
			// a missing column of a BST table is replaced by its OID column
			else if (tab.isBST()) {
				colobjs.add((Column)tab.getOidElement());
			}
		}
		// remove columns no longer in the memento
		for (int i = 0; i < cols.length; i++) {
			Column bad = (Column) cols[i];
			if (!colobjs.contains(bad)) {				
				remove(bad);
			}
		}
		// add missing columns and move all into the memento's order
		List pklist = (List)getElementsCollection();
		int base = 0;
		for (Iterator<Column> it = colobjs.iterator(); it.hasNext(); ) {
			Column c = (Column) it.next();
			if (pklist.indexOf(c) < 0) {
				add(c);
				moveToIndex(c, base);
			} else {
				moveToIndex(c, base);
			}
			base++;
		}
		// sort orders
		for (IndexMemento.ColWr colwr : indxMem.columns) {
			Column col = (Column) tab.getElementByID(colwr.col_id);
			if (col != null) {
				String sort_order = colwr.sort_order;		
				setColumnSortOrder(col, sort_order);
			}
		}
		
		String idx_state = indxMem.index_state;
		// The state is restored last because setIndexState checks the PK and FK associations
		// against the restored columns.
		setIndexState(idx_state);
	}
	
	public static class IndexColumnUsage {

		String columnID;
		String sortOrder;

		public String getColumnID() {
			return columnID;
		}

		public void setColumnID(String columnID) {
			this.columnID = columnID;
		}

		public String getSortOrder() {
			return sortOrder;
		}

		public void setSortOrder(String sortOrder) {
			this.sortOrder = sortOrder;
		}
	}

	public String getIdOfRecoveredIntegrityIndex() {
		return idOfRecoveredIntegrityIndex;
	}

	public void setIdOfRecoveredIntegrityIndex(String idOfRecoveredIntegrityIndex) {
		this.idOfRecoveredIntegrityIndex = idOfRecoveredIntegrityIndex;
	}

	public IndexColumnUsage createIndexColumnUsage() {
		return new Index.IndexColumnUsage();
	}

	/**
	 * Each entry is a map holding the column ID, plus "sortOrder" only when the order is "DESC".
	 */
	public List getIndexColumnUsageList() {
		List ret = new ArrayList();
		
		for (Iterator<Column> iter = getElementsCollection().iterator(); iter.hasNext();) {
			Column col = iter.next();
			
			Map map = new TreeMap();
			map.put(COLUMN_ID, col.getObjectID());					
			String order = getColumnSortOrder(col);
			// only descending order is stored, ascending is the default
			if(Index.VALUE_DESCENDING.equals(order))
				map.put(SORT_ORDER, order);
					
			ret.add(map);
		}
		
		return ret;

	}

	/**
	 * Entries that are not maps, have no column ID, or name an unknown column are skipped;
	 * anything other than "DESC" becomes "ASC".
	 */
	public void applyIndexColumnUsageList(List usageList) {
		
		List columns = new ArrayList();
		List sortOrders = new ArrayList();
		
		for (Iterator iter = usageList.iterator(); iter.hasNext();) {
			
			Object obj = iter.next();
			if (obj instanceof Map) {

				Map map = (Map) obj;
				
				String colId = (String) map.get(COLUMN_ID);
				if (colId != null) {
					Column col = (Column) ((Table) getContainerWithKeyObject())
							.getElementByID(colId);
					if (col != null) {
						columns.add(col);
						String sortOrder = (String) map.get(SORT_ORDER);
						if (sortOrder != null && Index.VALUE_DESCENDING.equals(sortOrder) ) 
							sortOrders.add(Index.VALUE_DESCENDING);
						else 
							sortOrders.add(Index.VALUE_ASCENDING);
					}
				}
			}
		}

		// Columns left out of the list are removed first, and the rest are then added and moved so
		// the index order matches the list.
		ContainedObject[] cos = getElements();
		for (int i = 0; i < cos.length; i++) {
			if (!columns.contains(cos[i])) {
				remove(cos[i]);
			}
		}
				
		for (int i = 0; i < columns.size(); i++) {
			Column tmpCol = (Column) columns.get(i);
			if (!this.contains(tmpCol)) {
				this.add(tmpCol);
			}
			
			this.moveToIndex(tmpCol, i);
			
			this.setColumnSortOrder(tmpCol, (String) sortOrders.get(i));
		}
		
	}

	public void setFKAssociation(FKIndexAssociation fkass) {
		super.setFKAssociation(fkass);
		// This always sets the state string, even when the association is null.
		indexState = "Foreign Key";
	}

	public void addIndexColumnUsage(Index.IndexColumnUsage icu) {
		if (icu.getColumnID() != null) {
			final Column col = (Column) ((Table) getContainerWithKeyObject())
					.getElementByID(icu.getColumnID());
			if (col != null) {
				// add column
				if(!this.contains(col)) this.add(col);
				// set sort order
				if (icu.getSortOrder() != null
						&& Index.VALUE_DESCENDING.equals(icu.getSortOrder())) {
					this.setColumnSortOrder(col, Index.VALUE_DESCENDING);					
				} else {
					this.setColumnSortOrder(col, Index.VALUE_ASCENDING);
				}
			}
		}
	}

	/**
	 * This is true only for the same column instances in the same order; for example, [A, B] does
	 * not match [B, A].
	 */
	public boolean isIndexForColumns(Column[] columns) {
		ContainedObject[] cos = this.getElements();
		
		if (columns.length != cos.length) {
			return false;
		}
		
		for (int i = 0; i < cos.length; i++) {
			if (cos[i] != columns[i]) {
				return false;
			}
		}
		return true;
	}
	
	public boolean isUniquePlainIndex() {
		return "Unique Plain Index".equalsIgnoreCase(getIndexState());
	}

	public Column[] getColumns() {
		return (Column[]) getElementsCollection().toArray(new Column[0]);
	}

	public RMExtendedMap getRMExtendedMap() {
		return ((RelationalDesign)getDesignPart()).getRMExtendedMap();
	}

	/**
	 * This produces "schema.table.index", or "table.index" when there is no schema, or just the
	 * name when there is no container.
	 */
	public String getVeryLongName() {
		ContainerObject cont = getContainerWithKeyObject();
		if (cont != null) {
			SchemaObject schObj = cont.getSchemaObject();
			if (schObj != null) {
				StringBuffer ret = new StringBuffer(schObj.getName());
				ret.append(".").append(cont.getName()).append(".").append(getName());
				return ret.toString();
			} else {
				StringBuffer ret = new StringBuffer(cont.getName());
				ret.append(".").append(getName());
				return ret.toString();
			}
		}
		
		return getName();
	}
}
