/*
 * Models one relational table in a design: its columns, keys and indexes, foreign-key
 * associations, check constraints, volume and normalization statistics, spatial definitions,
 * column groups, FK arcs and display fonts. Key-set additions and removals arrive through the
 * SetListener callback, and index PK/unique transitions arrive as object change events; both sort
 * a placeholder for each index into four filtered collections (plain indexes, primary keys, unique
 * constraints, FK associations) and the design-wide index-only list, and getChild exposes those
 * collections as extra tree children. FK associations live in fkList, are mirrored in the design's
 * FK association set and are grouped by generator ID in generatedLists so that a generator's FKs
 * can be dropped together. Copy, backup, restore and applyChangesTo push this table's properties
 * and structure onto another Table, and tables based on a structured type rebuild their columns
 * from that type's elements.
 */
package oracle.dbtools.crest.model.design.relational;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObjectPH_ShortName;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.KeyObjectSet;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.constraint.TableCheckConstraintListener;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraintEvent;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.StructuredTypeSet;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntitySet;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.xtdmapping.MappingCollector;
import oracle.dbtools.crest.model.xtdmapping.RMExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.editor.relational.FKUtilities;
import oracle.dbtools.crest.swingui.editor.relational.TablePropertiesDialogEx;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

public class Table extends ContainerWithKeyObject implements SetListener, EditableFonts {

	/**
	 * Element descriptor for the primary-key collection in initIndexFilters; the other three
	 * collections use a class as descriptor instead of this string.
	 */
	public static final String PK_INDEX = "PK_INDEX.class";
	
	/**
	 * Zero-length Index array returned by getKeyArrayPrototype, so key arrays for this table are
	 * typed as Index arrays.
	 */
	private static final KeyObject[] KEY_PROTOTYPE = new Index[0];
	/**
	 * Array prototype for toArray in getFKAssociations and getFKIndexAssociationsWith, whose
	 * results are then cast to FKIndexAssociation arrays.
	 */
	private static final Object[] INDEX_ASSOCIATION_PROTO = (Object [])FKIndexAssociationSet.PROTOTYPE_ARRAY;
	private List<ColumnGroup> columnGroupsSet;
	/**
	 * Step between arc size indexes: updateArcSizeIndexes gives the arc at position i the value 20
	 * * (i + 1), so 20, 40, 60 for three arcs.
	 */
	private static final int ARC_SIZE_INDEX = 20;

    /**
     * Only changed through setBeingRecreated and read back through isBeingRecreated; nothing else
     * in this class looks at it.
     */
    private boolean beingRecreated = false;
	/**
	 * The table's key set; initIndexFilters registers this table as its set listener so index
	 * additions and removals reach changed(DesignObjectSet, SetEvent).
	 */
	private KeyObjectSet allkeys;

	/**
	 * Placeholders for plain indexes, meaning keys that are neither PK, unique nor FK; getIndexes
	 * returns this collection.
	 */
	private DesignObjectCollection indSet;
	/**
	 * Placeholders for PK indexes; hasPrimaryKey only tests whether this collection is non-empty,
	 * so it depends on the change handlers keeping it current.
	 */
	private DesignObjectCollection pkSet;
    /**
     * Placeholders for unique constraints; hasUniqueKeys tests its size.
     */
    private DesignObjectCollection unSet;
	/**
	 * Placeholders for FK associations rather than for the local FK indexes, so an FK index never
	 * shows among plain indexes once its association is attached.
	 */
	private DesignObjectCollection fkSet;
    /**
     * Design-wide work list of plain indexes taken from RelationalDesign; plain indexes of
     * non-backup tables are added to it next to indSet.
     */
    private DesignObjectCollection indexOnlySet;

    /**
     * TableLevelConstraint objects owned by this table; adding or removing one fires a
     * TableLevelConstraintEvent to TableCheckConstraintListener listeners.
     */
    private List checkConstraints;
    
    private boolean userDefinedOid;
    /**
     * Reused list that getOidPKColumns clears and refills; callers receive this list itself, not a
     * fresh one.
     */
    private List oidPKColumns;
    
	/**
	 * Object ID of another table; getPossibleSplits collects sibling tables whose value equals
	 * this table's object ID.
	 */
	private String splittedTableID;
    
    private boolean oidIsPK;

    // statistics for table

    private String scope = ""; //$NON-NLS-1$
    /**
     * Volumes are kept as strings; the constructor sets min 0, expected 0 and max 9999999, and
     * their setters ignore null but store any other string unparsed.
     */
    private String minVolumes;
    private String expectedVolumes;
    private String maxVolumes;
    
    /**
     * Parsed from a string in setGrowthPercent; text that doesn't parse leaves the previous value
     * in place.
     */
    private int growthPercent;
    /**
     * Always one of GROWTH_TYPES, because setGrowthType rejects any other value.
     */
    private String growthType;
    
    /**
     * Always one of NORMAL_FORMS, because setNormalForm rejects any other value.
     */
    private String normalForm;
    private String adequatelyNormalized;

    
    /**
     * Allowed growth types; checkGrowth matches them exactly, so "month" in lower case is
     * rejected.
     */
    public static final String[] GROWTH_TYPES = {"Day", "Month", "Year"};
    /**
     * Lookup set built lazily from GROWTH_TYPES on the first checkGrowth call and shared by all
     * tables.
     */
    private static Set growthSet = null;
    
    /**
     * Allowed normal forms, matched exactly by checkNormalForm.
     */
    public static final String[] NORMAL_FORMS = {"None", "First", "Second", "Third", "Fourth"};
    private static Set normalFormSet = null;
    
    /**
     * Allowed values of adequatelyNormalized, matched exactly by checkYesNo.
     */
    public static final String[] YES_NO_STATES = {"YES", "NO"};
    
    /**
     * Prefix of the name addOidColumn gives the OID primary key: a table named EMP gets the key
     * Oid_PK_EMP.
     */
    public static final String OID_PK = "Oid_PK_";
    
    private static Set yesNoSet = null;
    
    /**
     * Set and read through setSpatialTable and isSpatialTable, and copied by copy, backupTo,
     * restoreTo and applyChangesTo.
     */
    private boolean isSpatialTable;
    /**
     * SpatialColumnDefObject entries; getSpatialDefinitions creates the list lazily, so it may be
     * null until first read.
     */
    private List  spatialDefinitions;

    //font and color
    private List editableFonts;
    
    /**
     * FKArc objects of this table; their order decides the size index each arc receives in
     * updateArcSizeIndexes.
     */
    private List arcs;
    
    /**
     * Passed to the naming-standard calls that build FK and index names in addForeignKey and
     * createIndex.
     */
    private String abbreviation="";
    
    /**
     * Maps a generator ID to the HashSet of FK associations made for it; addToMap fills it and
     * removeAllGeneratedFKs drops a whole entry at once.
     */
    private Map generatedLists = new TreeMap();
    
    /**
     * FK associations whose local side is this table, in insertion order; getFKAssociations,
     * countRelations and most FK lookups read this list.
     */
    private List<FKIndexAssociation> fkList = new ArrayList<FKIndexAssociation>();
	/**
	 * FK recreations queued until their remote table and key can be found; null whenever nothing
	 * is pending, since addPending creates it and removePending discards it once empty.
	 */
	private List pendingFKassociation = null; 
	
	/**
	 * Sets the statistics defaults (growth type "Year", normal form "Third", adequately normalized
	 * "NO"), prepares the OID, check constraint, font and arc lists, and only then builds the
	 * index filters, which need the key set the superclass constructor has made.
	 */
	public Table(DesignPart part) {
		super(part);
		minVolumes = "0";
		expectedVolumes = "0";
		maxVolumes = "9999999";
		
		growthPercent = 0;
		growthType = GROWTH_TYPES[2];

		normalForm = NORMAL_FORMS[3];
		adequatelyNormalized = YES_NO_STATES[1];
		
		userDefinedOid = true;
		oidPKColumns = new ArrayList();
		
		splittedTableID = "";
		
		oidIsPK = false;
        checkConstraints = new ArrayList();

        editableFonts = null;
        // Copies default fonts only when the design part and its app view exist; otherwise the
        // font list stays empty.
        initEditableFonts();
        
        this.arcs = new ArrayList();

		// Must come after the superclass constructor because initIndexFilters reads getKeySet and
		// registers this table on it.
		this.initIndexFilters();
    }

	/*
     * should be inited after primary key is set initiated
     */
    public void initIndexFilters() {
		// Builds fresh filter collections each time, so calling this again drops all placeholders
		// held by the previous ones.
		allkeys = getKeySet();
		indSet = new DesignObjectCollection();
		pkSet = new  DesignObjectCollection();
	    unSet = new  DesignObjectCollection();
		fkSet = new  DesignObjectCollection();
	    	
	    unSet.setParent(this);
	    pkSet.setParent(this);
		indSet.setParent(this);
		fkSet.setParent(this);
	    	
		indSet.setDesign(getDesign());
		indSet.setName(Messages.getString("Table.Indexes"));
    	indSet.setParent(this);
	    fkSet.setDesign(getDesign());
	    fkSet.setName(Messages.getString("Table.ForeignKeys"));
	    pkSet.setDesign(getDesign());
	    pkSet.setName(Messages.getString("Table.PrimaryKeys"));
	    unSet.setDesign(getDesign());
	    unSet.setName(Messages.getString("Table.UniqueConstraints"));
	    fkSet.setParent(this);
		// Without this registration, newly added or removed indexes would never be sorted into the
		// filter collections.
		allkeys.addSetListener(this);
		// Only a table with a design part gets the design-wide index-only list; without one the
		// field keeps its earlier value.
		if (getDesignPart() != null) {
			indexOnlySet = ((RelationalDesign)getDesignPart()).getIndexOnlyPlaceHolderSet();
		}
        // The element descriptor tells each collection which kind of element it holds; the PK
        // collection is tagged with the PK_INDEX string.
        indSet.setElementDescriptor(Index.class);
        pkSet.setElementDescriptor(Table.PK_INDEX);
        unSet.setElementDescriptor(Index.class);
        fkSet.setElementDescriptor(FKIndexAssociation.class);
    }

	/**
	 * Returns TYPE_NAME, "Table", which is also the key used to look up default fonts and colors.
	 */
	public String getObjectTypeName(){
		return TYPE_NAME;
	}

	public KeyObject [] getKeyArrayPrototype(){
		return KEY_PROTOTYPE;
	}
	
	public Class getContainedClass(){
		return Column.class;
	}
	
	public String getIDPrefix(){
		// The prefix comes from the "table id prefix" preference.
		return getPreference("table id prefix");
	}
    
    public final static String TYPE_NAME= "Table";

    /**
     * when change on an index occurs, we place it in the appropriate list.
     */
    public void changed(DesignObject affected, ObjectChangeEvent changeData) 
    {
    	super.changed(affected,changeData);
    	if(affected instanceof Index)
    	{
    		// An index becoming PK gets one placeholder in pkSet and leaves the plain, index-only
    		// and unique lists.
    		if(changeData.isType(ObjectChangeEvent.KEY_CHANGED_TO_PK))
    		{
    			if(!pkSet.containsPlaceHolderFor(affected))
    			{
    				pkSet.add(new ContainerObjectPH_ShortName(getDesignPart(), affected));
    			}
    			indSet.removePlaceHolderFor(affected);
                indexOnlySet.removePlaceHolderFor(affected);
                unSet.removePlaceHolderFor(affected);
    		}
    		else if(changeData.isType(ObjectChangeEvent.KEY_CHANGED_NO_PK))
    		{
    			// An index leaving PK returns to the plain lists only when it is not unique; a
    			// unique one is not put back into unSet here.
    			pkSet.removePlaceHolderFor(affected);
                if( !((Index)affected).isUnique() ) {
    			indSet.add(new ContainerObjectPH_ShortName(getDesignPart(), affected));
                    if( ! isBackup() ) { // do not add to work list when we are doing backup
                       	indexOnlySet.add(new ContainerObjectPlaceHolder(getDesignPart(), affected));
                    }
                }
    		}
            // An index becoming unique leaves both plain lists and gains a placeholder in unSet.
            if(changeData.isType(ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE))
    		{
    			indSet.removePlaceHolderFor(affected);
                indexOnlySet.removePlaceHolderFor(affected);
    			unSet.add(new ContainerObjectPH_ShortName(getDesignPart(), affected));     			
    		}
    		else if(changeData.isType(ObjectChangeEvent.KEY_CHANGED_NO_UNIQUE))
    		{
    			// The removal from unSet is only attempted when that collection has children.
    			if(unSet.getNumberOfChildren() > 0){
    				unSet.removePlaceHolderFor(affected);
    			}
                // An index that stops being unique but is still PK stays out of the plain lists.
                if( !((Index)affected).isPK() ) {
					indSet.add(new ContainerObjectPH_ShortName(getDesignPart(), affected));
                    if( ! isBackup() ) { // do not add to work list when we are doing backup
                       	indexOnlySet.add(new ContainerObjectPlaceHolder(getDesignPart(), affected));
                    }
				}
    		}
    	}
    	else if(affected instanceof FKArc){
    		// Only the OBJECT_REMOVED constant is compared, by identity; removeArc then recomputes
    		// the size indexes of the remaining arcs.
    		if(changeData == ObjectChangeEvent.OBJECT_REMOVED){
    			removeArc((FKArc)affected);
    		}
    	}
    }

    /**
     * Collects keys that are PK or unique, in key-set order.
     */
    public List getPKandUKConstraints(){
    	List res = new ArrayList();
    	for(Iterator i = getKeySet().iterator();i.hasNext();){
       		KeyObject key = (KeyObject)i.next();
       		if(!(key.isPK() || key.isUnique())){ continue; }
       		res.add(key);
    	}
    	return res;
    }
    
    /**
     * Collects every key except FK keys, in key-set order.
     */
    public List getAllInds_PK_UK_NoFKeys(){
    	List res = new ArrayList();
    	for(Iterator i = getKeySet().iterator();i.hasNext();){
       		KeyObject key = (KeyObject)i.next();
       		if(key.isFK()){ continue; }
       		res.add(key);
    	}
    	return res;
    }
 
    /**
     * Orders keys as PK first, then unique keys, then plain indexes, then FK indexes; for keys
     * [FK1, UK1, IX1, PK] the loop gives res [PK, UK1], ind_res [IX1], fk_res [FK1], and the
     * result is [PK, UK1, IX1, FK1]. Each key is cast to Index.
     */
    public List getAllInds_FKeyInds(){
    	List res = new ArrayList();
    	List ind_res = new ArrayList();
    	List fk_res = new ArrayList();
    	for(Iterator i = getKeySet().iterator();i.hasNext();){
       		Index ind = (Index)i.next();
       		if(ind.isPK()){
       			// PK is tested first and inserted at the front, so an index that is both PK and
       			// unique is treated as the PK.
       			res.add(0, ind); 
       			continue;
       		}
       		if(ind.isUnique()){
       			res.add(ind);
       			continue;
       		}
       		if(ind.isFK()){
       			fk_res.add(ind);
       			continue;
       		}
       		ind_res.add(ind);
    	}
		res.addAll(ind_res);
		res.addAll(fk_res);
    	return res;
    }

    /**
     * when index or pk group is generated, or fk's are generated ad hoc. 
     */
    public void changed(DesignObjectSet set, SetEvent event) 
    {
    	if(set instanceof StructuredTypeSet || set instanceof SchemaObjectSet){
    		super.changed(set, event);
    		return;
    	}
    	if(event == SetEvent.OBJECT_ADDED){
    		Index ind = (Index)event.getAffected(); 
    		// Listening to the index lets later PK or unique transitions reach
    		// changed(DesignObject, ObjectChangeEvent).
    		ind.addObjectListener(this);
    		if(ind.isFK()){
    			// An FK index is represented by its association, added only once even when several
    			// indexes share it.
    			if(!fkSet.containsPlaceHolderFor(ind.getFKAssociation())){
        			fkSet.add(new DesignObjectPH_ShortName(ind.getFKAssociation()));			
    			}
        	}
        	else if(ind.isUnique() || ind.isPK()){
        		// Unique is tested before PK here, so an index that is both lands in unSet.
        		if(ind.isUnique()){
        			unSet.add(new ContainerObjectPH_ShortName(getDesignPart(), ind));			
        		} else {
        			pkSet.add(new ContainerObjectPH_ShortName(getDesignPart(), ind));			
        		}
        	} else {
        		indSet.add(new ContainerObjectPH_ShortName(getDesignPart(), ind));
                // A plain index of a backup table is kept out of the design-wide work list, as the
                // existing comment says.
                if( ! isBackup() ) { // do not add to work list when we are doing backup
            		indexOnlySet.add(new ContainerObjectPlaceHolder(getDesignPart(), ind));
                }
        	}
    	}
    	else if(event == SetEvent.OBJECT_REMOVED){
    		Index ind = (Index)event.getAffected();
    		// The index's flags are read at removal time; a non-FK index is removed from every
    		// non-FK list because it may have changed category since it was added.
    		if(ind.isFK()){
        		fkSet.removePlaceHolderFor(ind.getFKAssociation());
        	} else {
				indSet.removePlaceHolderFor(ind);
                indexOnlySet.removePlaceHolderFor(ind);
				pkSet.removePlaceHolderFor(ind);
     			unSet.removePlaceHolderFor(ind);
        	}
    	}
    }
	
	/**
	 * Adds three to the superclass count; getChild maps the positions at the end of that range to
	 * the key collections.
	 */
	public int getNumberOfChildren(){
		return super.getNumberOfChildren()+3;
	}
	
	/**
	 * With a superclass count S and total N = S + 3, positions below S - 1 go to the superclass, N
	 * - 2 is indSet, N - 3 unSet, N - 4 pkSet and any other position is fkSet; for S = 5, N = 8:
	 * 0..3 columns, 4 pkSet, 5 unSet, 6 indSet, 7 fkSet.
	 */
	public ModelObject getChild(int i){
		if (i < super.getNumberOfChildren()-1){
			return super.getChild(i);
		}
		if (i == getNumberOfChildren()-2){
			return indSet;
		}
		if (i == getNumberOfChildren()-3) {
            return unSet;
        }
		if (i == getNumberOfChildren()-4) {
            return pkSet;
        }
		return fkSet;
	}

	 /**
	  * Returns N for fkSet, N - 1 for indSet, N - 3 for pkSet and N - 2 for unSet, where N is
	  * getNumberOfChildren; any other object is looked up by the superclass.
	  */
	 public int getIndexForChild(ModelObject ne) {
	        if (ne == fkSet) {
	            return getNumberOfChildren();
	        } else if (ne == indSet) {
	            return getNumberOfChildren() - 1;
	        } else if (ne == pkSet) {
				return getNumberOfChildren() - 3;
	        } else if (ne == unSet) {
				return getNumberOfChildren() - 2;
	        }

	   		return super.getIndexForChild(ne);
	    }

	/**
	 * The key set this table gets is an IndexSet bound to it, which is why key-set elements are
	 * cast to Index throughout this class.
	 */
	protected KeyObjectSet createKeySet(){
		return new IndexSet(getDesignPart(), this);
	}

	public Column createColumn(){
		return createColumn (null);
	}
	
	public Column createColumn(String name){
		return createColumn (name, null);
	}
	
	/**
	 * Non-backup tables also register each added item in the design-wide ColumnSet, so backup
	 * copies stay out of it.
	 */
	public void add(ContainedObject item){
		super.add(item);
		if(!isBackup()){
			getColumnSet().add(item);
		}	
	}

    /**
     * The column inherits the table's backup flag; a null id keeps the ID the Column constructor
     * gives, and the name is applied only after the column has been added.
     */
    public Column createColumn(String name, String id){
		Column element = new Column(getDesignPart());
		element.setBackup(isBackup());
		element.setDesign(getDesign());
		element.setContainer(this);
		if (id != null) {
			element.setObjectID(id);
		}
		
		element.setDesignObjectSet(getColumnSet());
		add(element);

		if (name != null) {
			element.setName(name);
        }
		return element;
    }

	/**
	 * Attaches an existing column; going through add means a non-backup table also puts it into
	 * the design-wide ColumnSet.
	 */
	public void addColumn(Column column) {
		column.setDesign(getDesign());
		column.setContainer(this);
		this.add(column);
	}

    /**
     *creates a contained object with a specific objectID.
     *note: only to be used at xml load time as no naming standards are applied.
     *
     *@param id the uniq identification string
     *@return the fully initialized and added container
     */
    public ContainedObject createContainedObject(String id){
    	return createColumn (null, id);
	}

    
	/**
	 * Copies use, logical type, domain, structured and collection type, reference flag and data
	 * type parameters from the remote source column, adds the new column, links it to the source
	 * under the association and adds it to the association's local FK index, which must already
	 * exist.
	 */
	public Column createColumnFK(Column source, FKIndexAssociation association){
        Column element = new Column(getDesignPart(), source,association);
		element.setDesign(getDesign());
		element.setPreviousColumn(false);
		element.setUse(source.getUse());
		element.setLogicalDatatype(source.getLogicalDatatype());
		element.setDomain(source.getDomain());
		element.setStructuredType(source.getStructuredType());
		element.setCollectionType(source.getCollectionType());
		element.setReference(source.isReference());
		element.copyParametersFrom(source);
		element.setContainer(this);
		add(element);
		element.addFKAssociation(source,association);
        association.getLocalFKIndex().add(element);
		return element;
    }

	/**
	 * Adds a reference column to the current table to the specified structured type.
	 * 
	 * @param structuredType 	  The Structured Type that the column will reference.
	 * @param association 		  The FK association the new column belongs to.
	 */
	public Column createRefToStructuredType(StructuredType structuredType, FKIndexAssociation association){
		// Use 3 is the structured-type code listed at copyTEtoColumn; the scope ID is the object
		// ID of the association's original container.
		Column column = new Column(getDesignPart());
		column.setDesign(getDesign());
		column.setContainer(this);
		column.setPreviousColumn(false);
		column.setUse((short) 3); // structured type use
		column.setStructuredType(structuredType);
		column.setReference(true);
		column.setScopeId(association.getOriginalContainer().getObjectID());
		add(column);
		
		Column oidElement = (Column)association.getOriginalContainer().getOidElement();
		// The FK link is made only when the original container has an OID column, but the column
		// joins the local FK index either way.
		if(oidElement != null)
			column.addFKAssociation(oidElement, association);
		
		association.getLocalFKIndex().add(column);
		return column;
	}

	/**
	 * Unlike the association variant, this copies no types from the source and does not touch any
	 * FK index; the Column constructor receives the reference.
	 */
	public Column createColumnFK(Column source, FKIndexAssociationReference reference){
		Column element = new Column(getDesignPart(), source, reference);
		element.setDesign(getDesign());
		element.setPreviousColumn(false);
		element.setContainer(this);
		add(element);
		return element;
	}
    
    /**
     * Create a temporary placeholder for a column that is part of a FK index, but not yet reference any real column.
     * Connection is supposed to be done later.
     * @param id object id of the placeholder column
     * @return the placeholder column
     */

	public Column createTemporaryFKColumn(String id){
		Column element = new Column(getDesignPart());
		element.setDesign(getDesign());
		element.setPreviousColumn(false);
		element.setContainer(this);
		element.setObjectID(id);
		element.setRealFKPlaceHolder(true);
		add(element);
        return element;
    }

    
    /**
     * Used while loading: keeps the given ID, sets no name and applies no naming standards.
     */
    public Column recreateColumn(String id){
		Column element = new Column(getDesignPart());
		element.setObjectID(id);
		element.setDesign(getDesign());
		element.setContainer(this);
		add(element);
		return element;
    }

    /**
     * Uses the key's own generator ID as the generator of the new association.
     */
    public FKIndexAssociation addFK(KeyObject ind)
    {
    	return addFK(ind, ind.getGeneratorID());		
    }

    /**
     * Uses the object ID of the given design object as the generator ID.
     */
    public FKIndexAssociation addFK(KeyObject ind, DesignObject o)
    {
    	return addFK(ind, o.getObjectID());		
    }
    
  
    
    public FKIndexAssociation addFK(KeyObject ind, String generatorID)
    {
		return addFK(ind, generatorID, null);
    }
    
    public FKIndexAssociation addFK(KeyObject ind, String generatorID, FKIndexAssociationReference reference)
    {
		return addFK(ind, generatorID, reference, null);
	
    }
    
	/**
	 * Creates the copy from an existing association's remote index with a null generator ID,
	 * handing the existing association to the FKIndexAssociation constructor; isBackupFK on the
	 * result then decides whether it gets the design FK set as parent.
	 */
	public FKIndexAssociation addBackupFK(FKIndexAssociation assoc) {
		return addFK(assoc.getRemoteIndex(), null, null, assoc);
    }
    
	/**
	 * Builds and registers a new association: parent, design, local ID, design registration unless
	 * this table is a backup, remote key, generator ID and the default delete rule from the app
	 * settings, then addFKAssociation adds it to fkList and fires FKINDEX_ADDED.
	 */
	public FKIndexAssociation addFK(KeyObject ind, String generatorID, FKIndexAssociationReference reference, FKIndexAssociation assoc)
    {
		FKIndexAssociation fkia = new FKIndexAssociation(getDesignPart(), assoc);
		if( reference != null) {
			reference.setObject(fkia);
		}
		// backup FKs don't get the FK association set as parent here
		if(!fkia.isBackupFK()) {
		    fkia.setParent(((RelationalDesign)getDesignPart()).getFKIndexAssociationSet());
		}
		fkia.setDesign(getDesign());
		assignLocalID(fkia);
		if(!isBackup()){
			getDesign().addDesignObject(fkia);
		}
		
		fkia.setKeyObject(ind);
		fkia.setGeneratorID(generatorID);
		fkia.setDeleteRule(getDesign().getAppView().getSettings().getDefaultFKDeleteRule());
		addFKAssociation(fkia);
		// addToMap runs with the caller's generator ID, so a null ID records nothing in
		// generatedLists even though the local index later gets USER_GENERATED.
		addToMap(generatorID, fkia);
        Index localInd = fkia.getLocalFKIndex();
        if(localInd != null) {
        	if(generatorID == null) {
        		// The local FK index always gets a generator ID: the given one, or USER_GENERATED
        		// when it is null.
        		generatorID = ModelIDObject.USER_GENERATED; // we need to have something
        	}
            localInd.setGeneratorID(generatorID);
        }
        return fkia;
    }	

		
	/**
	 * Adds an FK relation to this table using the given local columns.
	 * @param index  Index with elements from remote table.
	 * @param elements local columns of this table, one for each index column
	 * @return the new association, or null if the columns don't fit
	 */
	public FKIndexAssociation addForeignKey(Index index, List elements) {
		// Returns null when the number of local columns differs from the index's columns, or when
		// any column belongs to another table; with index columns (A, B) and elements [x, y], x is
		// linked to A and y to B, so elements must follow the index column order.
		Column[] columns = index.getColumns();
		if (columns.length != elements.size()) {
			return null;
		}
		// check if is possible
		for (Iterator j = elements.iterator(); j.hasNext();) {
			Column column = (Column) j.next();
			if (column.getContainer() != this) {
				return null;
			}
		}

		FKIndexAssociation ia = new FKIndexAssociation(getDesignPart());
		
		NamingStandardRule namingStandardRule = getDesign().getNamingStandardRule();
		// The FK name comes from the naming standards with sequence number 1, this table's name
		// and abbreviation, and the remote table and index.
		String name = ApplyNamingStandards.createFK_Name(getName(),  index.getTable(), index, 1, namingStandardRule, getDesignPart().getName(), getAbbreviation());
		ia.setObjectID(new GUID().toString());
		ia.setContainerWithKeyObject(this);
		ia.setName(name);
		boolean propagatePKChanges = true;
		// Propagation of PK changes is switched off only when there are columns to wire, and the
		// finally block switches it back on even if wiring throws.
		if (elements.size() == 0) {
			propagatePKChanges = false;
		}
		if (propagatePKChanges) {
			getDesign().setPropagatePKChahges(false);
		}
		try {
			ia.getLocalFKIndex().getElementsCollection().addAll(elements);
			ia.setKeyObject(index);		
			recreateFK(ia, index);
			for (int j = 0; j < columns.length; j++) {
				((Column) elements.get(j)).addFKAssociation(columns[j], ia);
			}
		} finally {
			if (propagatePKChanges) {
				getDesign().setPropagatePKChahges(true);
			}
		}
		return ia;
}

	/**
	 * Re-attaches an existing association: it is parented to the design FK set unless it is a
	 * backup FK or this is a backup table, but it is added to that set in every case; fkList and
	 * fkSet are guarded against duplicates.
	 */
	public FKIndexAssociation recreateFK(FKIndexAssociation assoc, KeyObject remoteIndex){
		assoc.setDesign(getDesign());
		assoc.setContainerWithKeyObject(this);
		// Backup relations and backup containers don't get the parent set here
		if(!assoc.isBackupFK() && !isBackup()) {
		    assoc.setParent(((RelationalDesign)getDesignPart()).getFKIndexAssociationSet());
		}
		((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().add(assoc);
		assoc.setKeyObject(remoteIndex);
		
		if(!fkList.contains(assoc)){
			fkList.add(assoc);
		}
		assignLocalID(assoc);
		getDesign().addDesignObject(assoc);
		
		// The association is filed under the remote index's generator ID, not under an ID passed
		// by the caller.
		addToMap(remoteIndex.getGeneratorID(), assoc);
		Index localIndex = assoc.getLocalFKIndex();

		if(!fkSet.containsPlaceHolderFor(assoc)){
			fkSet.add(new DesignObjectPH_ShortName(assoc));
		}
		// The local FK index now shows through its association in fkSet, so its plain-index
		// placeholders are removed.
		indSet.removePlaceHolderFor(localIndex);
        indexOnlySet.removePlaceHolderFor(localIndex);
        // FKINDEX_ADDED is a shared constant event, so the affected association is set on it right
        // before firing and listeners read it during fireChange.
        ObjectChangeEvent.FKINDEX_ADDED.setAffected(assoc);
		fireChange(ObjectChangeEvent.FKINDEX_ADDED);

		return assoc;		
	}

	/**
	 * Like the two-argument variant but also applies the delete rule and, when localIndexID is
	 * given, looks up that key and links it and the association to each other; a null ID keeps the
	 * association's current local index.
	 */
	public FKIndexAssociation recreateFK(FKIndexAssociation assoc, 
										KeyObject remoteIndex,
										String localIndexID,
										String deleteRule) {

		assoc.setDesign(getDesign());
		assoc.setContainerWithKeyObject(this);
		if(!assoc.isBackupFK() && !isBackup()) {
		    assoc.setParent(((RelationalDesign)getDesignPart()).getFKIndexAssociationSet());
		}
		assoc.setKeyObject(remoteIndex);
		assoc.setDeleteRule(deleteRule);

		if(localIndexID != null){
			Index localIndex = (Index)getKeyObject(localIndexID);
			assoc.setLocalFKIndex(localIndex);
			localIndex.setFKAssociation(assoc);
		}
		// Here the design FK set only receives the association when it doesn't hold it yet.
		if(!((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().contains(assoc)){
			((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().add(assoc);
		}
		
		if(!fkList.contains(assoc)){
			fkList.add(assoc);
		}
		assignLocalID(assoc);
		getDesign().addDesignObject(assoc);
		addToMap(remoteIndex.getGeneratorID(), assoc);
		Index localIndex = assoc.getLocalFKIndex();

		if(!fkSet.containsPlaceHolderFor(assoc)){
			fkSet.add(new DesignObjectPH_ShortName(assoc));
		}
		indSet.removePlaceHolderFor(localIndex);
        indexOnlySet.removePlaceHolderFor(localIndex);
        
        ObjectChangeEvent.FKINDEX_ADDED.setAffected(assoc);
		fireChange(ObjectChangeEvent.FKINDEX_ADDED);
		
		return assoc;		
	}

    /**
     * Builds a new association from persisted values: ID, remote key, comment, notes, delete rule,
     * optional local index and name, then registers it like the other recreate variants.
     */
    public FKIndexAssociation recreateFK(KeyObject remoteIndex,
                                         String assocID,
										String localIndexID,
                                         String deleteRule,
                                         String name,
                                         String comment,
										String notes)
    {
        FKIndexAssociation assoc = new FKIndexAssociation(getDesignPart());
		assoc.setDesign(getDesign());
		assoc.setContainerWithKeyObject(this);
		if(!assoc.isBackupFK()) {
	        assoc.setParent(((RelationalDesign)getDesignPart()).getFKIndexAssociationSet());
		}
		assoc.setObjectID(assocID);
        assoc.setKeyObject(remoteIndex);
        assoc.setComment(comment);
		assoc.setNotes(notes);
		assoc.setDeleteRule(deleteRule);

		if(localIndexID != null){
			Index localIndex = (Index)getKeyObject(localIndexID);
			assoc.setLocalFKIndex(localIndex);
			localIndex.setFKAssociation(assoc);
		}
		((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().add(assoc);
        assoc.setName(name);
        // The association was just created here, so it is appended to fkList without a contains
        // check.
        fkList.add(assoc);			
		assignLocalID(assoc);
		getDesign().addDesignObject(assoc);
		addToMap(remoteIndex.getGeneratorID(), assoc);
		Index localIndex = assoc.getLocalFKIndex();

		if(!fkSet.containsPlaceHolderFor(assoc)){
			fkSet.add(new DesignObjectPH_ShortName(assoc));
		}
		indSet.removePlaceHolderFor(localIndex);
        indexOnlySet.removePlaceHolderFor(localIndex);
        
        ObjectChangeEvent.FKINDEX_ADDED.setAffected(assoc);
		fireChange(ObjectChangeEvent.FKINDEX_ADDED);

		return assoc;
	}

    /* Queues the recreation of an FK association; it is resolved later by attemptRecreateFK
     * once the remote table and key can be found.
     * 
     * @param remote table id
     * @param remote key id
     * @param fk id
     * @param local index id
     * @param delete rule
     * @param name
     * @param comments
     * @param notes
     * @param mandatory
     * @param transferable
     */
   	public void recreateFK(String remoteTableID, 
                           String remoteKeyID,
                           String fkID, 
						   String localIndexID,
                           String deleteRule, 
                           String name, 
                           String comment, 
						   String notes,
						   String mandatory,
						   String transferable){
		
		// The FK is only created when attemptRecreateFK resolves this entry, which happens once
		// the remote table and key exist in the design.
		addPending(new PendingFKAssociationRecreation(remoteTableID, remoteKeyID,
													  fkID, localIndexID, deleteRule,
													  name,comment,notes, mandatory, transferable));
		
	}
	/**
	 * Ensures that FK associations which couldn't be recreated earlier from persistence store
	 * get recreated.
	 */
	public void attemptRecreateFK(){
		// Iterates over an array snapshot because each successful resolve removes its entry from
		// pendingFKassociation; entries that still can't be resolved remain queued for a later
		// call.
		if(pendingFKassociation != null){
			Object[] pending = pendingFKassociation.toArray();
			for(int i = 0; i < pending.length; i++){
				((PendingFKAssociationRecreation)pending[i]).resolve();
			}
		}
	}
	
	/**
	 * Creates the pending list on first use.
	 */
	private void addPending(PendingFKAssociationRecreation p){
		if(pendingFKassociation == null){
			pendingFKassociation = new ArrayList();
		}
		pendingFKassociation.add(p);
	}

	/**
	 * Discards the list once it is empty, so hasPendingFKAssociationRecreations and
	 * attemptRecreateFK see null rather than an empty list.
	 */
	private void removePending(PendingFKAssociationRecreation p){
		if(pendingFKassociation != null){
			pendingFKassociation.remove(p);
			if(pendingFKassociation.size() <= 0){
				pendingFKassociation = null;
			}
		}
	}
	
	/**
	 * Only delegates to the superclass and returns its result.
	 */
	public boolean setName(String name){
		boolean rv = super.setName(name);
		
		return rv;
	}

	public boolean hasPendingFKAssociationRecreations(){
		return pendingFKassociation != null && pendingFKassociation.size() > 0;
	}

	/**
	 * Holds an FK association's persisted values as strings until resolve can find the remote
	 * table and key; it calls the enclosing table's recreateFK and removePending.
	 */
	private class PendingFKAssociationRecreation{
		private String remoteTableID;
		private String remoteKeyID;
		private String fkID;
		private String name;
		private String comment;
		private String notes;
		private String deleteRule, mandatory, transferable;
		private String localIndexID = null;
		
		/**
		 * Leaves localIndexID, mandatory and transferable null; the ten-argument constructor fills
		 * them afterwards.
		 */
		PendingFKAssociationRecreation(String remoteTableID, 
                          String remoteKeyID,
                          String fkID, 
                          String deleteRule, 
                          String name, 
                          String comment,
          				  String notes ){
			this.remoteTableID = remoteTableID;
			this.remoteKeyID = remoteKeyID;
			this.fkID = fkID;
			this.deleteRule = deleteRule;
			this.name = name; 
			this.comment = comment;
			this.notes = notes;
		}

		PendingFKAssociationRecreation(String remoteTableID, 
			   						   String remoteKeyID,
			   						   String fkID, 
			   						   String localIndexID,
			   						   String deleteRule, 
			   						   String name, 
			   						   String comment,
			   						   String notes,
			   						   String mandatory,
			   						   String transferable ){
		
			this(remoteTableID, remoteKeyID, fkID, deleteRule, name, comment, notes);
			this.localIndexID = localIndexID;
			this.mandatory = mandatory;
			this.transferable = transferable;
		}
		
		/**
		 * Does nothing while the remote table or its key is unknown, so the entry stays pending.
		 */
		public void resolve(){
			// Looks the remote table up by ID in the design and the key by ID in that table,
			// recreates the association, applies the mandatory and transferable flags, resets its
			// edge parameters and drops this entry from the queue.
			Table remoteTable = 
				(Table)getDesign().getDesignObject(remoteTableID);
			if(remoteTable != null){
				Index remoteIndex = (Index)remoteTable.getKeyObject(remoteKeyID);
				if(remoteIndex == null){
					return;
				}
				FKIndexAssociation assoc = recreateFK(remoteIndex, fkID,
													  localIndexID,
													  deleteRule, 
													  name,  
													  comment,
													  notes);
				// Mandatory "true" in any case sets true, an empty string derives the flag from
				// the columns, and anything else, including null, sets false.
				if(mandatory != null && "true".equalsIgnoreCase(mandatory)) {
					assoc.setMandatory(true);
				} else {
					if("".equals(mandatory)) {
						assoc.resetMandatoryUsingColumns();
					} else {
						assoc.setMandatory(false);
					}
				}
				// Transferable is true for "true" in any case or an empty string, and false for
				// null or any other text.
				if(transferable == null || !("true".equalsIgnoreCase(transferable) || "".equals(transferable))) {
					assoc.setTransferable(false);
				} else {
					assoc.setTransferable(true);
				}

				assoc.resetEdgeParams();
				if(pendingFKassociation != null){
					Table.this.removePending(this);
				}
			}
		}
	}

	/**
	 * Returns the first column of this table that refers to the remote column under the given
	 * association, or null.
	 */
	public Column getColumnForDelegate(FKIndexAssociation associ, Column remote)
	{
		Column[] coll = (Column[])getElements();
		for(int i = 0; i < coll.length; i++) {
			if(coll[i].isReferingTo(associ, remote)){
				return coll[i];
			}
		}
		return null;
	}
	
	/**
	 * Counts the FK associations of this table that reference the given key.
	 * @param remoteIndex referenced key
	 * @return number of associations
	 */
	public int getNumberOfFKAssociationFor(KeyObject remoteIndex){
		// Compares each association's key with the given key by identity, not equals.
		int count = 0;
		FKIndexAssociation[] fkas = getFKAssociations();
		for(int i = 0; i < fkas.length; i++){
			if(fkas[i].getKeyObject() == remoteIndex){ 
				count++;
			}
		}
		return count;
	}

	/**
	 * True when an FK association of this table references the given key.
	 */
	public boolean hasFKAssociationFor(KeyObject remoteIndex){
		return getNumberOfFKAssociationFor(remoteIndex) > 0;
	}

	/**
	 * Keeps only FK columns that take part in the given association, in column order.
	 */
	public Column[] getAllFKColumns(FKIndexAssociation foreignKey){
		List reslt=new ArrayList();
		Column[] coll = (Column[])getElements();
		for(int i=0;i<coll.length;i++){
			if(!coll[i].isFKColumn()){continue;}
			if(coll[i].isPartOfFKIndexAssociation(foreignKey)){
				reslt.add(coll[i]);
			}
		}
		return (Column[])reslt.toArray(new Column[0]);
	}

	public Column getFKColumn(FKIndexAssociation associ, Column remote){
		Column[] coll = (Column[])getElements();
		for(int i = 0; i < coll.length; i++){
			if(coll[i].isReferingTo(associ, remote)){
				return coll[i];
			}
		}
		return null;
	}

	/**
	 * Collects columns whose isFKPlaceHolderColumn is true, in column order.
	 */
	public Column[] getAllFKPlaceHolderColumns() {
		
		List all = new ArrayList();
		Column[] coll = (Column[])getElements();
		for(int i = 0; i < coll.length; i++){
			if(coll[i].isFKPlaceHolderColumn()){
				all.add(coll[i]);
			}
		}
		
		return (Column[])all.toArray(new Column[0]);

		
	}

	/**
	 * Null generator IDs are ignored; because the value is a HashSet, filing the same association
	 * twice under "E1" keeps one entry.
	 */
	protected void addToMap(String generatorID, FKIndexAssociation assoc){	
		if(generatorID != null){
			Set list = (Set)generatedLists.get(generatorID);
			if(list == null){
				list = new HashSet();
				generatedLists.put(generatorID, list);
			}
			list.add(assoc);
		}
	}

   public void removeAllGeneratedFKs(DesignObject gen) {
        removeAllGeneratedFKs(gen.getObjectID());
    }

    /**
     * Removes each association filed under the ID through removeFKAssociation and then the map
     * entry itself; an unknown ID does nothing.
     */
    public void removeAllGeneratedFKs(String genID) {
        Set fks = (Set)generatedLists.get(genID);
        if(fks != null) {
            Iterator i = fks.iterator();
            while(i.hasNext()) {
                FKIndexAssociation fk = (FKIndexAssociation)i.next();
                removeFKAssociation(fk);
            }
			generatedLists.remove(genID);		
        }
    }

	/**
	 * Returns an array snapshot, so callers can remove associations while walking it.
	 */
	public FKIndexAssociation[] getFKAssociations() {
		return (FKIndexAssociation[])fkList.toArray(INDEX_ASSOCIATION_PROTO);
	}
	
	public FKIndexAssociation getFKIndexAssociationByName(String fkName) {
		Iterator it = fkList.iterator();
		while (it.hasNext()) {
			FKIndexAssociation fkAssociation = (FKIndexAssociation) it.next();
			if (fkAssociation.getName().equalsIgnoreCase(fkName)) {
				return fkAssociation;
			}
		}
		return null;
	}
	
	/**
	 * Returns the live list; changes to it change this table's FK list directly.
	 */
	public java.util.List<FKIndexAssociation> getFKAssociationsList() {
		return fkList;
	}
	
	/**
	 * Intersects this table's FK list with the design-wide associations involving the other table;
	 * the HashSet does not keep fkList order.
	 */
	public FKIndexAssociation[] getFKIndexAssociationsWith(Table otherTab) {
		Collection cols = new HashSet();
        Collection otherSet = ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().getAssociationsWith(otherTab);
        cols.addAll(fkList);
		cols.retainAll(otherSet);

		return (FKIndexAssociation[])cols.toArray(INDEX_ASSOCIATION_PROTO);
	}

	/**
	 * The target key's container is cast to Table; returns the first association with that table
	 * whose key is the target, by identity.
	 */
	public FKIndexAssociation getFKIndexAssociationFor(KeyObject target){
		FKIndexAssociation[] avail = getFKIndexAssociationsWith((Table)target.getContainerObject());
		
		for(int i = 0; i < avail.length; i++){
			if(avail[i].getKeyObject() == target){
				return avail[i];
			}
		}
		
		return null;
	}

	/**
	 * Backup FKs stay out of the design FK set and don't get their FK elements added; for other
	 * FKs the elements are added only while the design propagates PK changes.
	 */
	public void addFKAssociation(FKIndexAssociation assoc){
		assoc.setContainerWithKeyObject(this);
		if(!assoc.isBackupFK()) { // Do not add backup FK to work list
            ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().add(assoc);
        }
        if(getDesign().isPropagatePKChahges()&&!assoc.isBackupFK()) {
            assoc.addAllFKElements();
        }
		fkList.add(assoc);

		Index localIndex = assoc.getLocalFKIndex();
		if(!fkSet.containsPlaceHolderFor(assoc)){
			fkSet.add(new DesignObjectPH_ShortName(assoc));
		}
		indSet.removePlaceHolderFor(localIndex);
        indexOnlySet.removePlaceHolderFor(localIndex);
        ObjectChangeEvent.FKINDEX_ADDED.setAffected(assoc);
		fireChange(ObjectChangeEvent.FKINDEX_ADDED);
    }
    
   /**
    * Re-runs the four-argument recreateFK with the association's own remote index, local index ID
    * and delete rule, so the local FK index must exist.
    */
   public void addRecreateFKAssociation(FKIndexAssociation associ){
        recreateFK(associ,
                   associ.getRemoteIndex(),
                   associ.getLocalFKIndex().getObjectID(),
                   associ.getDeleteRule());
    }


	/**
	 * Unlike addFKAssociation this fires no FKINDEX_ADDED event; the local index is the
	 * association's own one, given the ID fkIndexId and added through createIndexFK.
	 */
	public void restoreFKAssociation(FKIndexAssociation assoc, String fkIndexId){
		assoc.setContainerWithKeyObject(this);
		((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().add(assoc);
		// No need to add columns it will be done with column restore
		Index localIndex = createIndexFK(assoc, fkIndexId);


		fkList.add(assoc);
		if(!fkSet.containsPlaceHolderFor(assoc)){
			fkSet.add(new DesignObjectPH_ShortName(assoc));
		}
		indSet.removePlaceHolderFor(localIndex);
        indexOnlySet.removePlaceHolderFor(localIndex);
    }


	// === === === === === === === === === === === === === === === === === === === === === === === ===
	//used when removing an index, findast FK manually as they are not listening to index
	public void removeDependentFKAssociations(Index remIndex){
		// For each association in the design that uses the removed key: strips its FK elements,
		// removes it from its owning table and removes its local FK index from that index's
		// top-level container.
		Collection<FKIndexAssociation> col = (Collection<FKIndexAssociation>)((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().getAssociationsWith(remIndex);
		Iterator<FKIndexAssociation> iter = col.iterator();
		while(iter.hasNext()){
			FKIndexAssociation assoc = iter.next();
			assoc.removeAllFKElements();
			Index localIndex = assoc.getLocalFKIndex();
			((Table)localIndex.getContainerWithKeyObject()).removeFKAssociation(assoc);
			((ContainerWithKeyObject)localIndex.getTopLevelContainer()).remove(localIndex);
		}
	}
    
	//used when removing an index, findast FK manually as they are not listening to index
	public void removeDependentFKAssociations(){
		// Same teardown as the key variant, for every design-wide association involving this
		// table.
		Collection<FKIndexAssociation> col = (Collection<FKIndexAssociation>)((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().getAssociationsWith(this);
		Iterator<FKIndexAssociation> iter = col.iterator();
		while(iter.hasNext()){
			FKIndexAssociation assoc = (FKIndexAssociation)iter.next();
			assoc.removeAllFKElements();
			Index localIndex = assoc.getLocalFKIndex();
			((Table)localIndex.getContainerWithKeyObject()).removeFKAssociation(assoc);
			((ContainerWithKeyObject)localIndex.getTopLevelContainer()).remove(localIndex);
		}
	}

	/**
	 * Removing a PK or unique key first tears down FKs that depend on it in other tables; removing
	 * an FK index removes its association only while the design FK set still holds it. The key
	 * then leaves the global index set before the superclass removes it.
	 */
	public void remove(KeyObject index){		
		if(index.isPK() || index.isUnique()){
			removeDependentFKAssociations((Index)index);
		}
		if(index.isPK()){ pkSet.remove(index); }
		if(index.isFK()){
			if(((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().contains(index.getFKAssociation())){
				removeFKAssociation(index.getFKAssociation());
			}
		}
		((RelationalDesign)getDesignPart()).getGlobalIndexSet().remove(index);
		
		super.remove(index);
		
	}

	/**
	 * Removes keys, then clears this table from table views, then deletes its arcs, then runs the
	 * superclass removal; the finally block restores the silent flag even when removal throws.
	 */
	public void remove(){
		
		// set all FKAsscoations in silent remove, so that listeners on Table are not running 
		// when we start deleting columns and indexes
		FKIndexAssociation[] fks = getFKAssociations();
		for(int i = 0; i < fks.length; i++){
			fks[i].setSilentRemove(true);
		}

		try {
		
			removeAllKeys();
			clearViews();
			deleteAllArcs();
			super.remove();
		} finally {
			for(int i = 0; i < fks.length; i++){
				fks[i].setSilentRemove(false);
			}		
		}
	}


	/**
	 * Works on an array snapshot because removeFKAssociation shrinks fkList.
	 */
	public void removeAllFKAssociations(){
		FKIndexAssociation[] fks = getFKAssociations();
		for(int i = 0; i < fks.length; i++){
			removeFKAssociation(fks[i]);
		}
	}

	/**
	 * Works on an array snapshot of the keys, since each key's remove changes the key set.
	 */
	public void removeAllKeys(){
		KeyObject[] keys = getKeys();
		for(int i = 0; i < keys.length; i++){
			keys[i].remove();
		}
	}

    /**
     * Asks every TableView in the design to clear this table.
     */
    public void clearViews(){
    	for ( Iterator iterator = ((RelationalDesign)getDesignPart()).getTableViewSet().iterator() ; iterator.hasNext(); ) {
			TableView tableView = (TableView)iterator.next();
			tableView.clear(this);
		}
    }
	/**
	 * Strips FK elements first while the association is still linked, then unlinks it from fkList,
	 * the design and the design FK set, detaches listeners between it, its original container and
	 * the remote key before clearing the key, and finally fires FKINDEX_REMOVED.
	 */
	public void removeFKAssociation(FKIndexAssociation assoc){

		assoc.removeAllFKElements();

		removeFKAssociationFromList(assoc);
		getDesign().removeDesignObject(assoc);
		((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().remove(assoc);
		removeContainerListener(assoc);
		if(assoc.getOriginalContainer() != null){
			assoc.getOriginalContainer().removeContainerListener(assoc);
			assoc.removeObjectListener(assoc.getOriginalContainer());
		}

		if(assoc.getKeyObject() != null){
			assoc.getKeyObject().removeObjectListener(this);
			assoc.getKeyObject().removeContainerListener(assoc);
			assoc.setKeyObject(null);
		}	
		
		
		assoc.removeObjectListener(this);
		assoc.callRemoveListeners();
		
		ObjectChangeEvent.FKINDEX_REMOVED.setAffected(assoc);
		fireChange(ObjectChangeEvent.FKINDEX_REMOVED);
		clearDeleteFKcolumnChoose();
	}
	
	private void clearDeleteFKcolumnChoose() {
	}
	
	public void removeFKAssociationFromList(FKIndexAssociation assoc){
		fkList.remove(assoc);
	}

	/**
	 * A null key gives false; otherwise keys are compared with equals against each association's
	 * key.
	 */
	public boolean isAssociated(KeyObject key){
		if(key == null) return false;
		for ( Iterator iterator = fkList.iterator() ; iterator.hasNext(); ) {
			FKIndexAssociation fkia = (FKIndexAssociation)iterator.next();
			if(key.equals(fkia.getKeyObject())){
				return true;
			}
		}
		return false;
	}

	public KeyObject createKeyObject(String id){
		return createIndex(id);
	}

	public Index createIndex(){
		return createIndex(null);
	}
	

	/**
	 * The name comes from the naming standards using the current key count as sequence number, so
	 * it is computed before the index is added; with two keys the sequence passed is 2.
	 */
	public Index createIndex(String id){
		Index ind = new Index(getDesignPart());
		ind.setBackup(isBackup());
		ind.setObjectID(id);

        String indName = getName();
		ind.setName(ApplyNamingStandards.createIndexName(indName, 
                                                         getKeySet().size(), 
                                                         getDesignPart().getDesign().getDLSettings().getNamingStandardRule(), 
														 getDesignPart().getName(), 
														 getAbbreviation()));
		
		add(ind);
		return ind;
	}

	/**
	 * Builds a new index for the association with a null object ID and links the association to it
	 * before adding.
	 */
	public Index createIndexFK(FKIndexAssociation assoc){
		Index ind = new Index(getDesignPart(), assoc);
		ind.setBackup(isBackup());
		ind.setObjectID(null);
		
		ind.setFKAssociation(assoc);

		add(ind);
		return ind;		
	}	

	/**
	 * Reuses the association's existing local index, gives both the table's backup flag, applies
	 * the given ID and adds the index to this table.
	 */
	public Index createIndexFK(FKIndexAssociation assoc, String indID){
		Index ind = assoc.getLocalFKIndex();
		ind.setBackup(isBackup());
		assoc.setBackup(isBackup());
		
		ind.setObjectID(indID);
		ind.setFKAssociation(assoc);

		add(ind);
		return ind;		
	}

    /**
     * Columns of every table live in the design-wide ColumnSet, which also serves as this table's
     * contained set.
     */
    public ColumnSet getColumnSet() {
        return ((RelationalDesign)getDesignPart()).getColumnSet();
    }

	public DesignObjectSet getContainedSet(){
		return getColumnSet();
	}

    /**
     * replace always returns true, so every placeholder column is visited and the result is true.
     */
    public boolean reconnectFKColumns(){
		Column [] cols = getAllFKPlaceHolderColumns();
		boolean rv = true;
		for(int i = 0; i < cols.length; i++){
		    rv = rv && replace(cols[i]);
		}
		return rv;
    }
	
	public boolean reconnectFK() {
		return false;
	}

    /**
     * Loads the column's delegate only when it isn't loaded yet.
     */
    private boolean replace(Column col){
		if (!col.isAdapterLoaded()) {
			col.loadDelegate();
		}
		return true;
	}

	public boolean isBeingRecreated(){
		return beingRecreated;
	} 
	
	public boolean isMtoNjoinCandidate() {
		return false;
	}
	
	public void setBeingRecreated(boolean busy){
		beingRecreated = busy;
	}
	
	
	public int getByteSize(String typeid) {
		int rv = super.getByteSize(typeid);
		
		return rv; 
	}
	
	/**
	 * Returns 0 for null or a non-Table argument; otherwise counts associations in fkList whose
	 * container-with-key-object equals the argument.
	 */
	public int countRelationsWith(ContainerWithKeyObject table) {
		if(table == null || !(table instanceof Table) )
			return 0;
		
		int count = 0;
		FKIndexAssociation[] coll = getFKAssociations();

		for(int i = 0; i < coll.length; i++) {
			if(table.equals(coll[i].getContainerWithKeyObject()))
				count++;
		}
		return count;
	}
	
	/**
	 * Number of FK associations whose local side is this table.
	 */
	public int countRelations() {
		return fkList.size();
	}
	
	public List getCheckConstraints(){
		return checkConstraints;
	}

    /**
     * The new constraint is not added to this table; addCheckConstraint must be called for that.
     */
    public TableLevelConstraint createCheckConstraint(){
    	TableLevelConstraint constraint = new TableLevelConstraint(getDesignPart());
    	return constraint;
    }

    public TableLevelConstraint createCheckConstraint(String name, String rule){
    	TableLevelConstraint constraint = new TableLevelConstraint(getDesignPart());
    	constraint.setName(name);
    	constraint.setRule(rule);
    	
    	return constraint;
    }

    /**
     * Duplicates are ignored; a new constraint gets this table as owner and the shared ADDED event
     * is fired with it as affected object.
     */
    public void addCheckConstraint(TableLevelConstraint constraint){
    	if(!checkConstraints.contains(constraint)){    		
    		checkConstraints.add(constraint);
    		constraint.setTable(this);
    		TableLevelConstraintEvent event = TableLevelConstraintEvent.TABLE_CHECK_CONSTRAINT_ADDED;
    		event.setAffected(constraint);
    		fireChange(event);
    	}
    }

    /**
     * Fires the REMOVED event only when the constraint was present.
     */
    public void removeCheckConstraint(TableLevelConstraint constraint){
    	if(checkConstraints.contains(constraint)){    		
    		checkConstraints.remove(constraint);
    		TableLevelConstraintEvent event = TableLevelConstraintEvent.TABLE_CHECK_CONSTRAINT_REMOVED;
    		event.setAffected(constraint);
    		fireChange(event);
    	}
    }

    /**
     * Fires a REMOVED event for each constraint before the list is cleared.
     */
    public void clearCheckConstraints(){
		for (Iterator iterator = checkConstraints.iterator(); iterator.hasNext();) {
			TableLevelConstraint constraint = (TableLevelConstraint) iterator.next();
			TableLevelConstraintEvent event = TableLevelConstraintEvent.TABLE_CHECK_CONSTRAINT_REMOVED;
    		event.setAffected(constraint);
    		fireChange(event);
		}
    	checkConstraints.clear();
    }

    
    /**
     * Compares each constraint's getID with the argument and returns the first match, or null.
     */
    public TableLevelConstraint getCheckConstraintByID(String objectID){
    	for(Iterator i = checkConstraints.iterator();i.hasNext();){
    		TableLevelConstraint constraint = (TableLevelConstraint)i.next();
    		if(constraint.getID().equals(objectID)){
    			return constraint;
    		}
    	}
    	return null;
    }
    
    /**
     * Marks the table dirty, stamps the change time and notifies only listeners that are
     * TableCheckConstraintListener.
     */
    protected void fireChange(TableLevelConstraintEvent event){
		setDirty(true);
		getChange().setTimeNow();
		for(Object listener : getListeners()){
			if(listener instanceof TableCheckConstraintListener){
				((TableCheckConstraintListener)listener).changed((TableLevelConstraint) event.getAffected(), event);
			}
		}
	}

	/**
	 * False only when the generator ID is not USER_GENERATED (ignoring case) and neither the
	 * entity set nor the relation set of the logical design holds an object with that ID.
	 */
	public boolean hasAliveGenerator() {
		EntitySet entitySet = getDesign().getLogicalDesign().getEntitySet();
		if (!ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID()) && 
				entitySet.getObjectByID(getGeneratorID()) == null && 
				getDesign().getLogicalDesign().getRelationSet().getObjectByID(getGeneratorID()) == null) {
			return false;
		}
		return true;
	}

	public void showPropertyDialog() {
		// A new properties dialog is opened only when none is visible.
		if(!isDialogVisible()){
			TablePropertiesDialogEx um = new TablePropertiesDialogEx(getDesign().getAppView(), this);
			um.initProperties(this);
			um.show();
		}
	}

	public boolean hasPrimaryKey(){
		if(pkSet.size() > 0){
			return true;
		}
		return false;
	}

	public boolean hasUniqueKeys(){
		if(unSet.size() > 0){
			return true;
		}
		return false;
	}

	public DesignObjectCollection getPKeys(){
		return pkSet;
	}

	public DesignObjectCollection getUKeys(){
		return unSet;
	}

	public DesignObjectCollection getIndexes(){
		return indSet;
	}


    /**
	 * @return Returns the scope.
	 */
	public String getScope() {
		return scope;
	}
	/**
	 * @param newScope The scope to set.
	 */
	public void setScope(String newScope) {

		// An equal non-null scope is ignored; null is stored.
		if (newScope != null && newScope.equals(scope)){
			return;
		}

		this.scope = newScope;
	}
	
	/**
	 * An empty schema gives the bare name; otherwise schema and name are joined with a dot, as in
	 * HR.EMP.
	 */
	public String getLongName() {
		StringBuffer sb = new StringBuffer();
		if("".equals(getSchema())) {
			return getName();
		}
		sb.append(getSchema()).append('.').append(getName());
		return sb.toString();
	}
	
	/**
	 * Builds the shared set on first use; matching is exact, so only "Day", "Month" and "Year"
	 * pass.
	 */
	private boolean checkGrowth(String aPar) {
		if (growthSet == null) {
			growthSet = new HashSet();
			growthSet.addAll(Arrays.asList(GROWTH_TYPES));
		}
		return growthSet.contains(aPar);
	}
	
	/**
	 * Builds the shared set on first use; only "YES" and "NO" pass.
	 */
	private boolean checkYesNo(String aPar) {
		if (yesNoSet == null) {
			yesNoSet = new HashSet();
			yesNoSet.addAll(Arrays.asList(YES_NO_STATES));
		}
		return yesNoSet.contains(aPar);
	}

	/**
	 * Builds the shared set on first use; only the five NORMAL_FORMS values pass.
	 */
	private boolean checkNormalForm(String aPar) {
		if (normalFormSet == null) {
			normalFormSet = new HashSet();
			normalFormSet.addAll(Arrays.asList(NORMAL_FORMS));
		}
		return normalFormSet.contains(aPar);
	}

	
	/**
	 * @return Returns the adequatelyNormalized.
	 */
	public String getAdequatelyNormalized() {
		return adequatelyNormalized;
	}
	/**
	 * @param adequatelyNormalized The adequatelyNormalized to set.
	 */
	public void setAdequatelyNormalized(String adequatelyNormalized) {
		
		// Values other than "YES" or "NO" leave the current value unchanged.
		if (checkYesNo(adequatelyNormalized)) {
			this.adequatelyNormalized = adequatelyNormalized;
		}
	}
	/**
	 * @return Returns the expectedVolumes.
	 */
	public String getExpectedVolumes() {
		return expectedVolumes;
	}
	/**
	 * @param expectedVolumes The expectedVolumes to set.
	 */
	public void setExpectedVolumes(String expectedVolumes) {
		
		// Stores any non-null string as it is; null keeps the old value.
		try {
			if (expectedVolumes != null) {
				this.expectedVolumes = expectedVolumes;
				
			}
		} catch (NumberFormatException e) {
		}
	}
	/**
	 * @return Returns the growthPercent.
	 */
	public String getGrowthPercent() {
		// String form of the stored integer, as copy and backupTo pass it back through
		// setGrowthPercent.
		return Integer.toString(growthPercent);
	}
	
	/**
	 * @return Returns the growthPercent.
	 */
	public int getGrowthPercentInt() {
		return growthPercent;
	}

	/**
	 * @param growthPercent The growthPercent to set.
	 */
	public void setGrowthPercent(String growthPercent) {
		
		try {
			// "15" stores 15; text such as "abc", or null, throws NumberFormatException inside
			// parseInt and leaves the old value.
			this.growthPercent = Integer.parseInt(growthPercent);
		} catch (NumberFormatException e) {
			
		}
	}
	/**
	 * @return Returns the growthType.
	 */
	public String getGrowthType() {
		return growthType;
	}
	/**
	 * @param growthType The growthType to set.
	 */
	public void setGrowthType(String growthType) {

		// Values outside GROWTH_TYPES leave the current value unchanged.
		if (checkGrowth(growthType)) {
			this.growthType = growthType;
		}
	}
	/**
	 * @return Returns the maxVolumes.
	 */
	public String getMaxVolumes() {
		return maxVolumes;
	}
	/**
	 * @param maxVolumes The maxVolumes to set.
	 */
	public void setMaxVolumes(String maxVolumes) {
		
		// Null leaves the current value; any other string is stored unchecked.
		if (maxVolumes != null) {
			this.maxVolumes = maxVolumes;		
		}
	}

	/**
	 * @return Returns the minVolumes.
	 */
	public String getMinVolumes() {
		return minVolumes;
	}
	/**
	 * @param minVolumes The minVolumes to set.
	 */
	public void setMinVolumes(String minVolumes) {
		
		// Null leaves the current value; any other string is stored unchecked.
		if (minVolumes != null) {
			this.minVolumes = minVolumes;
		}
	}
	/**
	 * @return Returns the normalForm.
	 */
	public String getNormalForm() {
		return normalForm;
	}

	
	/**
	 * @param normalForm The normalForm to set.
	 */
	public void setNormalForm(String normalForm) {

		// Values outside NORMAL_FORMS leave the current value unchanged.
		if (checkNormalForm(normalForm)) {
			this.normalForm = normalForm;
		}
	}

	
    
    public boolean canCopy(){
    	return true;
    }

    /**
     * True as soon as one copied object is a Column; other copied objects are skipped.
     */
    public boolean canPaste(){
    	for(Object copied : getAppView().getCopiedObjects()){
    		if(copied == null || !(copied instanceof Column)){ continue; }
    		// only columns can be pasted within a table
    		return true;
    	}
    	return false;
    }

    public void copy(DesignObject targetObject){
		copy(targetObject, null);
    }
    
    /**
     * Copies properties, columns, non-FK keys, check constraints, spatial definitions, scripts and
     * column groups into the target; when a map is given it records each source object ID against
     * its copy, which copyForeignKeys and ColumnGroup.copy later rely on, so this must run before
     * those.
     */
    public void copy(DesignObject targetObject, Map copiedObjectMap){
		Table targetTable = (Table)targetObject;
		super.copy(targetTable);
		targetTable.setTypeID(getTypeID());
		targetTable.setScope(getScope());
		targetTable.setBasedOnStructuredType(getBasedOnStructuredType());
		targetTable.setAbbreviation(getAbbreviation());
		
		targetTable.setOidIsPK(isOidIsPK());
		
		
		targetTable.setMinVolumes(getMinVolumes());
		targetTable.setExpectedVolumes(getExpectedVolumes());
		targetTable.setMaxVolumes(getMaxVolumes());
		
		targetTable.setGrowthPercent(getGrowthPercent());
		targetTable.setGrowthType(getGrowthType());
		
		targetTable.setNormalForm(getNormalForm());
		targetTable.setAdequatelyNormalized(getAdequatelyNormalized());
		// first copy all columns, then the table definitions
		
		// copy if table is not based on structured type
		if (!isBST()) {
			// For ordinary tables each column is recreated through createColumn, so it gets a new
			// ID and naming standards, and then receives the source column's settings.
			ContainedObject[] containedObjects = getElements();
			for(int i = 0; i < containedObjects.length; i++){
				Column column = (Column)containedObjects[i];
				//create column via column factory and naming standards
				Column newColumn = targetTable.createColumn();
				column.copy(newColumn);
				if (copiedObjectMap != null){
					//for later mapping of the column itself or a fk via rmmap
					copiedObjectMap.put(column.getObjectID(), newColumn);
				}
			}
		} else { // is based on  a structured type
			// set all parameters of columns
			ContainedObject[] containedObjects = getElements(); 
			for(int i = 0; i < containedObjects.length; i++){
				Column column = (Column)containedObjects[i];
				
				// For structured-type tables the target already has its columns, so each source
				// column is matched to a target column by structured attribute ID and given the
				// source column's object ID.
				if (!column.isOid()) {
					String stAttID = column.getStructAttributeID();
					// skip columns which are not based on a st attribute
					if (stAttID != null && !"".equals(stAttID)) {
						//get the right column in the target table structure, which has cleared all column attributes already
						Column newColumn = (Column) targetTable.getElementByStructAttributeID(stAttID);						

						// When the attribute ID is not found in the target, the map is used to
						// translate it into the ID of the copied attribute and the lookup is tried
						// again.
						if (newColumn == null && copiedObjectMap != null){
							//If stAttID cannot be found, need to get the right id via map as stAttID
							//was copied from another structured type. The attribute in struct type based
							//tables are connected via st-element-id's which are one level up in the object
							//hierarchie
							DesignObject copiedAttribute = (DesignObject)copiedObjectMap.get(stAttID);
							if (copiedAttribute != null){
								stAttID = copiedAttribute.getObjectID();
								newColumn = (Column) targetTable.getElementByStructAttributeID(stAttID);
							}
						} 
						if (newColumn != null) {
							//set new objectID and own object properties which can be set via factory meth. of table
							newColumn.setObjectID(column.getObjectID());
							//set attributes of new Column
							column.copy(newColumn);
						}
					}
				} else { // the oid column
					// The OID column is matched by the target's own OID element rather than by
					// attribute ID.
					Column oidElement = (Column) targetTable.getOidElement();
					if (oidElement != null) {
						oidElement.setObjectID(column.getObjectID());
						column.copy(oidElement);
					}
				}
			}
		}		
		
        KeyObject [] keys = getKeys();
        for (int i = 0; i < keys.length; i++) {
            KeyObject currentKey = keys[i];
            KeyObject ind = null;
            

            // FK keys are skipped here; copyForeignKeys recreates them once all tables are copied.
            if (!currentKey.isFK()) {
                //use oid index key if exists
            		if(currentKey.isOidKey()){ ind = targetTable.getOidKey(); }
            		// A copied OID key reuses the target's existing OID key; every other key gets
            		// a new key object.
            		if(ind == null){
            			ind = targetTable.createKeyObject();
            		}
            		
            		currentKey.copy(ind);
            		ind.setContainerObject(targetTable);
                    if(currentKey instanceof Index) {
                    	((Index)ind).setIndexState(((Index)currentKey).getIndexState());
                    }
                    if(copiedObjectMap != null) {
                    	copiedObjectMap.put(currentKey.getObjectID(), ind);
                    }
            }
        }
        //saves the source pks in the target
        targetTable.setPKName(getPKName());
        // Constraints are rebuilt from name and rule, so they get fresh objects; the map records
        // old constraint ID to new constraint.
        for(int i = 0; i < getCheckConstraints().size(); i++){
        	TableLevelConstraint currentConstraint = (TableLevelConstraint)getCheckConstraints().get(i);
        	TableLevelConstraint constraint = targetTable.createCheckConstraint(currentConstraint.getName(), currentConstraint.getRule());
        	targetTable.addCheckConstraint(constraint);
         
        	if (copiedObjectMap != null){
        		copiedObjectMap.put(currentConstraint.getObjectID(), constraint);
        	}
        }
        targetTable.setSpatialTable(isSpatialTable());
        
        // Target spatial definitions are replaced, with the map passed so their references can
        // follow the copies.
        targetTable.getSpatialDefinitions().clear();
		for(SpatialColumnDefObject sdo : (List<SpatialColumnDefObject>)getSpatialDefinitions()){
			SpatialColumnDefObject spDef = new SpatialColumnDefObject(targetTable);
			sdo.copyTo(spDef, copiedObjectMap);
			targetTable.addSpatialDefinition(spDef);
		}
		targetTable.setBeforeDrop(getBeforeDrop());
		targetTable.setBeforeCreate(getBeforeCreate());
		targetTable.setAfterCreate(getAfterCreate());
		targetTable.setEndOfScript(getEndOfScript());
		targetTable.setShouldGenerateScript(getShouldGenerateScript());
		
		// Column groups are recreated and their column IDs translated through the map, dropping
		// columns that were not copied.
		targetTable.getColumnGroupsSet().clear();
		for(ColumnGroup group: (List<ColumnGroup>)getColumnGroupsSet()){
			ColumnGroup newGroup = targetTable.createColumnGroup(group.getName(),null);
			targetTable.getColumnGroupsSet().add(newGroup);
			group.copy(newGroup, copiedObjectMap);
		}
    }

    /**
     * copies the foreign key relations that are contained in source to target
     * 
     * @param target
     * @param copiedObjectMap
     */
	public void copyForeignKeys(Table target, Map copiedObjectMap) {
		
		// without a map of copied objects there is nothing to copy
		if (copiedObjectMap == null){ return; }

		// copy all available foreign keys
		FKIndexAssociation[] fkAssociations = getFKAssociations();
		// Associations without a remote index are skipped, and across designs so are those whose
		// remote index has no copy in the map.
		for (int i = 0; i < fkAssociations.length; i++) {
			FKIndexAssociation fkAssociation = fkAssociations[i];
			Index remoteIndex = fkAssociation.getRemoteIndex();
			if (remoteIndex == null) { continue; }// skip foreign keys without remote column/index
			
			boolean isSameDesign = (this.getDesignPart() == target.getDesignPart());
			Object remoteIndexObj = copiedObjectMap.get(remoteIndex.getObjectID());
			if (!isSameDesign && remoteIndexObj == null) {
				continue; // skip fks to remote models currently not in copied map
			}
			
			//get copy of fk object and copy fk col settings
			FKIndexAssociation copyFK = new FKIndexAssociation(target.getDesignPart());
			// The copy takes this table's backup flag and a local ID before its key is set.
			copyFK.setBackup(this.isBackup());//inherit design behaviour of global table
			
			assignLocalID(copyFK);//identity
						
			// The copied remote index is used when the remote table was copied too; otherwise the
			// FK keeps pointing at the original remote index.
			KeyObject copyRemoteIndex = (remoteIndexObj != null) ? (KeyObject) remoteIndexObj : remoteIndex;
			copyFK.setKeyObject(copyRemoteIndex);

			Index localIndex = fkAssociation.getLocalFKIndex();
			
			//create local fk index 
			Index copyLocalFKIndex = target.createIndexFK(copyFK);
			
			//inherit fk columns and their connection to each other
			Collection<Column> localColumns = (Collection<Column>)localIndex.getElementsCollection();
			for (Column col : localColumns) {
				// connect and prepare columns for fk 
				Object copyLocalFKColumn = copiedObjectMap.get(col.getObjectID());				
								
				Column remoteColumn = col.getReferencedColumn(fkAssociation);
				// The remote column is translated through the map only when the remote index was
				// translated; a column pair is linked only when both sides resolve to Column
				// objects.
				Object copyRemoteColumn = (remoteIndexObj != null) ? copiedObjectMap.get(remoteColumn.getObjectID()) : remoteColumn;
				if (copyLocalFKColumn instanceof Column &&
					copyRemoteColumn instanceof Column) {
					//connect fk cols to remote cols and add the column to the fk index
					Column copyFKCol = (Column) copyLocalFKColumn;
					Column copyReferencedCol = (Column) copyRemoteColumn;
					copyFKCol.addFKAssociation(copyReferencedCol, copyFK);
					copyLocalFKIndex.add(copyFKCol);
				}
			}
			
			//set index parameter nonunique,unique, locks, recompute...
			localIndex.copy(copyLocalFKIndex);
			
			//persist index and share table's parameter with fk association, remote index and local fk columns
			target.recreateFK(copyFK, copyRemoteIndex, copyLocalFKIndex.getObjectID(), null);
			
			// Settings are copied from the source association after recreateFK; within one design
			// the copy is then given a generated name.
			fkAssociation.copy(copyFK);
			if (isSameDesign) { 
				// within the same design the copy needs its own name
				String copyFKName = FKUtilities.generateFKName(target, copyFK.getRemoteTable(), copyFK.getRemoteIndex());				
				copyFK.setName(copyFKName);
			} 
			
			copyFK.resetEdgeParams();
			if (copiedObjectMap != null) { // store fk to map to handle mapping and arc copy
				copiedObjectMap.put(fkAssociation.getObjectID(), copyFK);
			}			
			
		}
	} 

    /**
     * Marks the target as backup first, so columns and keys created through it carry the flag,
     * then copies properties, columns, non-FK keys, constraints, spatial definitions, scripts and
     * column groups while keeping every object ID.
     */
    public void backupTo(Table targetObject){
		Table targetTable = targetObject;
		targetTable.setBackup(true);
		super.copy(targetTable);
		targetTable.setObjectID(getObjectID());
		targetTable.setTypeID(getTypeID());
		targetTable.setScope(getScope());
		targetTable.setBasedOnStructuredType(getBasedOnStructuredType());
		targetTable.setAbbreviation(getAbbreviation());
		targetTable.setOidIsPK(isOidIsPK());
		targetTable.setMinVolumes(getMinVolumes());
		targetTable.setExpectedVolumes(getExpectedVolumes());
		targetTable.setMaxVolumes(getMaxVolumes());
		
		targetTable.setGrowthPercent(getGrowthPercent());
		targetTable.setGrowthType(getGrowthType());
		
		targetTable.setNormalForm(getNormalForm());
		targetTable.setAdequatelyNormalized(getAdequatelyNormalized());
		
		// copy if structuredtype is not BST
		if (!isBST()) {
			// Each column is built directly rather than through createColumn, so no naming
			// standards apply and the source object ID is kept.
			for(int i = 0; i < getElements().length; i++){
				Column column = (Column)getElements()[i];
	            Column c = new Column(targetTable.getDesignPart());
	            c.setDesign(targetTable.getDesign());
	            c.setContainer(targetTable);
	            c.setObjectID(column.getObjectID());
	            targetTable.add(c);
				column.copy(c);
			}
			
		} else {
			for(int i = 0; i < getElements().length; i++){
				Column column = (Column)getElements()[i];
				if (!column.isOid()) {
					String stAttID = column.getStructAttributeID();
					if (stAttID != null && !"".equals(stAttID)) {
						// For structured-type tables the target column is found by structured
						// attribute ID and reused with the source object ID.
						Column newColumn = (Column) targetTable.getElementByStructAttributeID(stAttID);						
						newColumn.setObjectID(column.getObjectID());
						column.copy(newColumn);
					}
					
				} else {
					Column oidElement = (Column) targetTable.getOidElement();
					if (oidElement != null) {
						oidElement.setObjectID(column.getObjectID());
						column.copy(oidElement);
					}
				}
			}
		}
        KeyObject [] keys = getKeys();
        for (int i = 0; i < keys.length; i++) {
            Index ind = null;
            Index currentKey = (Index)keys[i];
            if (!currentKey.isFK()) {
            	if(currentKey.isOidKey()){
            		ind = (Index)targetTable.getOidKey();
            	}
            	
            	if(ind == null) { ind = (Index)targetTable.createKeyObject(); }
            	
                currentKey.copy(ind);
                ind.setContainerObject(targetTable);
                ind.setObjectID(currentKey.getObjectID());
                ind.setIndexState(currentKey.getIndexState());
                
                // A copied PK key is registered as the PK of its container through setPK.
                if (currentKey.isPK()) { 
                    ind.getContainerWithKeyObject().setPK(ind); 
                }
            }
        }
		targetTable.setPKName(getPKName());
		targetTable.clearCheckConstraints();
        for(int i = 0; i < getCheckConstraints().size(); i++){
        	TableLevelConstraint currentConstraint = (TableLevelConstraint)getCheckConstraints().get(i);
        	TableLevelConstraint constraint = targetTable.createCheckConstraint(currentConstraint.getName(), currentConstraint.getRule());
            constraint.setID(currentConstraint.getID());
        	targetTable.addCheckConstraint(constraint);
        }
        targetTable.setSpatialTable(isSpatialTable());
        
        targetTable.getSpatialDefinitions().clear();
		for(SpatialColumnDefObject sdo : (List<SpatialColumnDefObject>)getSpatialDefinitions()){
			SpatialColumnDefObject spDef = new SpatialColumnDefObject(targetTable);
			sdo.copyTo(spDef);
			spDef.setObjectID(sdo.getObjectID());
			targetTable.addSpatialDefinition(spDef);
		}
		targetTable.setBeforeDrop(getBeforeDrop());
		targetTable.setBeforeCreate(getBeforeCreate());
		targetTable.setAfterCreate(getAfterCreate());
		targetTable.setEndOfScript(getEndOfScript());
		targetTable.setShouldGenerateScript(getShouldGenerateScript());

		targetTable.getColumnGroupsSet().clear();
		for(ColumnGroup group: (List<ColumnGroup>)getColumnGroupsSet()){
			ColumnGroup newGroup = targetTable.createColumnGroup(group.getName(),null);
			targetTable.getColumnGroupsSet().add(newGroup);
			group.copy(newGroup);
		}
   }

    /**
     * FKs without a remote index are skipped; each other FK is turned into a backup association on
     * the target through addBackupFK and then fills it through its own backupTo, reporting into
     * the given view.
     */
    public void backupFKeysTO(Table targetObject, DesignPartView problems){
		FKIndexAssociation[] fks = getFKAssociations();
		
		for(int i = 0; i < fks.length; i++){
            FKIndexAssociation currentFK = fks[i];
            if(currentFK.getRemoteIndex() != null) {
                currentFK.backupTo(targetObject.addBackupFK(currentFK), problems);
            }
		}
	}

    /**
     * Columns of ordinary tables are recreated with their original name and ID; FK keys and the
     * OID key are not recreated here, and constraints and spatial definitions keep their IDs.
     */
    public void restoreTo(Table targetObject){
		Table targetTable = (Table)targetObject;
		super.copy(targetTable);
		targetTable.setObjectID(getObjectID());
		targetTable.setTypeID(getTypeID());
		targetTable.setScope(getScope());
		targetTable.setBasedOnStructuredType(getBasedOnStructuredType());
		targetTable.setAbbreviation(getAbbreviation());
		targetTable.setOidIsPK(isOidIsPK());
		targetTable.setMinVolumes(getMinVolumes());
		targetTable.setExpectedVolumes(getExpectedVolumes());
		targetTable.setMaxVolumes(getMaxVolumes());
		
		targetTable.setGrowthPercent(getGrowthPercent());
		targetTable.setGrowthType(getGrowthType());
		
		targetTable.setNormalForm(getNormalForm());
		targetTable.setAdequatelyNormalized(getAdequatelyNormalized());

		if (!isBST()) {
			for(int i = 0; i < getElements().length; i++){
				Column column = (Column)getElements()[i];
				Column c = targetTable.createColumn(column.getName(), column.getObjectID());
				column.copy(c);
				c.setObjectID(column.getObjectID());
			}
		}
		
        KeyObject [] keys = getKeys();
        for (int i = 0; i < keys.length; i++) {
            KeyObject key = keys[i];
            if (!key.isFK() && !key.isOidKey()) {
            	KeyObject ind = targetTable.createKeyObject(key.getObjectID());
                key.copy(ind);
                ind.setContainerObject(targetTable);
                ind.setObjectID(key.getObjectID());
                
                if(key instanceof Index){
                	((Index)ind).setIndexState(((Index)key).getIndexState());
                }
            }
        }
		targetTable.setPKName(getPKName());
		targetTable.clearCheckConstraints();
        for(int i = 0; i < getCheckConstraints().size(); i++){
        	TableLevelConstraint currentConstraint = (TableLevelConstraint)getCheckConstraints().get(i);
        	TableLevelConstraint constraint = targetTable.createCheckConstraint(currentConstraint.getName(), currentConstraint.getRule());
            constraint.setID(currentConstraint.getID());
        	targetTable.addCheckConstraint(constraint);
        }
        targetTable.setSpatialTable(isSpatialTable());
        
        targetTable.getSpatialDefinitions().clear();
		for(SpatialColumnDefObject sdo : (List<SpatialColumnDefObject>)getSpatialDefinitions()){
			SpatialColumnDefObject spDef = new SpatialColumnDefObject(targetTable);
			sdo.copyTo(spDef);
			spDef.setObjectID(sdo.getObjectID());
			targetTable.addSpatialDefinition(spDef);
		}
		targetTable.setBeforeDrop(getBeforeDrop());
		targetTable.setBeforeCreate(getBeforeCreate());
		targetTable.setAfterCreate(getAfterCreate());
		targetTable.setEndOfScript(getEndOfScript());
		targetTable.setShouldGenerateScript(getShouldGenerateScript());
		targetTable.getColumnGroupsSet().clear();
		for(ColumnGroup group: (List<ColumnGroup>)getColumnGroupsSet()){
			ColumnGroup newGroup = targetTable.createColumnGroup(group.getName(),null);
			targetTable.getColumnGroupsSet().add(newGroup);
			group.copy(newGroup);
		}
   }

	/**
	 * After the superclass, writes this table's properties onto a Table target, reconciles check
	 * constraints by object ID and rebuilds column groups; the target's spatial definitions are
	 * cleared here and applySpatialColumndefinitions is the method that copies them.
	 */
	public void applyChangesTo(DesignObject aDO) {
		super.applyChangesTo(aDO);
		
		if (aDO instanceof Table) {
			// inner part, write all local properties
			Table targetTable = (Table) aDO;
			targetTable.setObjectID(this.getObjectID());
			
			targetTable.setTypeID(getTypeID());
			targetTable.setScope(getScope());
			targetTable.setBasedOnStructuredType(getBasedOnStructuredType());
			targetTable.setAbbreviation(getAbbreviation());
			targetTable.setSchemaObject(getSchemaObject());
			targetTable.setOidIsPK(isOidIsPK());
			targetTable.setMinVolumes(getMinVolumes());
			targetTable.setExpectedVolumes(getExpectedVolumes());
			targetTable.setMaxVolumes(getMaxVolumes());
			
			targetTable.setGrowthPercent(getGrowthPercent());
			targetTable.setGrowthType(getGrowthType());
			
			targetTable.setNormalForm(getNormalForm());
			targetTable.setAdequatelyNormalized(getAdequatelyNormalized());			
				
			targetTable.setSpatialTable(isSpatialTable());
	        
			targetTable.getSpatialDefinitions().clear();

			targetTable.setBeforeDrop(getBeforeDrop());
			targetTable.setBeforeCreate(getBeforeCreate());
			targetTable.setAfterCreate(getAfterCreate());
			targetTable.setEndOfScript(getEndOfScript());
			targetTable.setShouldGenerateScript(getShouldGenerateScript());
			
			// copy all check constraints created
			List targetConstraints = targetTable.getCheckConstraints();
			// Walks the target constraints from the end: a target constraint with a match here
			// takes its name and rule, one without a match is removed.
			for(int i = targetConstraints.size() - 1; i >= 0 ; i--){
				TableLevelConstraint c = (TableLevelConstraint)targetConstraints.get(i);
				TableLevelConstraint c2 = getCheckConstraintByID(c.getObjectID());
				if(c2 != null){ 
					c.setName(c2.getName());
					c.setRule(c2.getRule());
				} else {
					c.remove();
				}
			}
			
			// Constraints present here but missing on the target are created there with the same
			// ID.
			for(Iterator it = getCheckConstraints().iterator(); it.hasNext();){
				TableLevelConstraint c = (TableLevelConstraint)it.next();
				if(targetTable.getCheckConstraintByID(c.getObjectID()) == null){
					// was added -> must be copied (createCopy)
					TableLevelConstraint newConst = targetTable.createCheckConstraint(c.getName(), c.getRule());
					newConst.setID(c.getID());
					targetTable.addCheckConstraint(newConst);
				}
			}

			targetTable.getColumnGroupsSet().clear();
			for(ColumnGroup group: (List<ColumnGroup>)getColumnGroupsSet()){
				ColumnGroup newGroup = targetTable.createColumnGroup(group.getName(),null);
				targetTable.getColumnGroupsSet().add(newGroup);
				group.copy(newGroup);
			}
		}
	}

	/**
	 * Replaces the target's spatial definitions with copies that keep the source object IDs.
	 */
	public void applySpatialColumndefinitions(Table target){
		target.getSpatialDefinitions().clear();
		for(SpatialColumnDefObject sdo : (List<SpatialColumnDefObject>)getSpatialDefinitions()){
			SpatialColumnDefObject spDef = new SpatialColumnDefObject(target);
			sdo.copyTo(spDef);
			spDef.setObjectID(sdo.getObjectID());
			target.addSpatialDefinition(spDef);
		}
	}

    /**
     * Creates a new column for each copied Column and copies its settings; other copied objects
     * are ignored.
     */
    public void paste(){
    	for(Object copied : getAppView().getCopiedObjects()){
    		if(copied == null || !(copied instanceof Column)){ continue; }
    		// only columns are pasted
    		Column c = createColumn();
    		((Column)copied).copy(c);
    	}
    }

	/**
	 * The first mapping to the logical design decides when it points to an object: an Entity is
	 * returned, anything else yields null; otherwise the generator is used when it is an Entity,
	 * and null is returned if it isn't.
	 */
	public Entity getEngEntity() {
		MappingCollector rmapCollector = getRMExtendedMap().getOrCreateCollector(this);
        Entity entity = null;
        List rmaps = rmapCollector.getMappingsForDesignPart(getDesign().getLogicalDesign().getObjectID());
        
        if(rmaps.size() > 0) {
        	DesignObject connectedObject = ((XtdMapping)rmaps.get(0)).getObjectMappedTo(this);
            if (connectedObject != null) {
                if(connectedObject instanceof Entity)
                    return (Entity)connectedObject;
                else
                    return null;
            }
        }

	 	DesignObject dObj = this.getGenerator();
	    if (dObj instanceof Entity) {
	    	entity = (Entity)dObj;
			if(entity == null){
		    	if(!ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID())) {
					entity = (Entity) getDesign().getLogicalDesign().getEntitySet().getObjectByID(getGeneratorID());
		    	}
		        if(entity == null) {
		        	entity = (Entity)getDesign().getLogicalDesign().getEntitySet().getObjectGeneratedBy(getObjectID());
		        }
			}
        }
		
        return entity;
	}
	

	/**
	 * Collects only mappings to the logical design whose mapped object is an Entity.
	 */
	public List getMappingsToEntities() {
		MappingCollector rmapCollector = getRMExtendedMap().getOrCreateCollector(this);
		List rmappint = new ArrayList();
        
		List rmaps = rmapCollector.getMappingsForDesignPart(getDesign().getLogicalDesign().getObjectID());
        for (Iterator iter = rmaps.iterator(); iter.hasNext();) {
        	XtdMapping xtdMapping = (XtdMapping) iter.next();
        	DesignObject connectedObject = xtdMapping.getObjectMappedTo(this);
            if (connectedObject != null) {
                if(connectedObject instanceof Entity) {
                    rmappint.add(xtdMapping);
                }
            }
		}
		
		return rmappint;
	}

	/**
	 * Compares mapped entities with the given entity by identity.
	 */
	public boolean hasMappingWithEntity(Entity controlEntity) {
		MappingCollector rmapCollector = getRMExtendedMap().getOrCreateCollector(this);
        
		List rmaps = rmapCollector.getMappingsForDesignPart(getDesign().getLogicalDesign().getObjectID());
        for (Iterator iter = rmaps.iterator(); iter.hasNext();) {
        	XtdMapping xtdMapping = (XtdMapping) iter.next();
        	DesignObject connectedObject = xtdMapping.getObjectMappedTo(this);
            if (connectedObject != null) {
                if(connectedObject instanceof Entity) {
                	if (connectedObject == controlEntity){
                		return true;
                	}
                }
            }
		}
		return false;
	}

    /**
     * Tries the first mapping to the logical design, then the generator, and then looks a Relation
     * up by generator ID (unless USER_GENERATED) and finally by this table's object ID as
     * generated object.
     */
    public Relation getEngRelation() {
		MappingCollector rmapCollector = getRMExtendedMap().getOrCreateCollector(this);
        Relation relation = null;
        List rmaps = rmapCollector.getMappingsForDesignPart(getDesign().getLogicalDesign().getObjectID());
        
        if(rmaps.size() > 0) {
        	DesignObject connectedObject = ((XtdMapping)rmaps.get(0)).getObjectMappedTo(this);
            if (connectedObject != null && connectedObject instanceof Relation) {
				return (Relation)connectedObject;
            }
        }

	 	DesignObject dObj = this.getGenerator();
		if(dObj != null && dObj instanceof Relation) 
			return (Relation)dObj;
		if(relation == null) {
	    	if(!ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID())) {
				relation = (Relation)getDesign().getLogicalDesign().getRelationSet().getObjectByID(getGeneratorID());  
	    	}
	        if(relation == null) {
	        	relation = (Relation)getDesign().getLogicalDesign().getRelationSet().getObjectGeneratedBy(getObjectID());
	        }
		}
		
        return relation;
    }     

	/**
	 * Removes FK associations before keys and keys before columns.
	 */
	protected void clearStructure() {
		removeAllFKAssociations();
		removeAllKeys();
		removeAll();
	}
	
	/**
	 * For a structured-type table other than XMLTYPE (ignoring case) it drops columns whose
	 * attribute is gone, adds the OID column to an empty table, creates or updates a column per
	 * attribute and reorders columns to match the type; other tables get use code 3 for
	 * non-reference structured columns and 4 for collection columns.
	 */
	protected void updateStructure() {
		if (isBST()) {
			StructuredType bst = getBasedOnStructuredType();

			if (!"XMLTYPE".equalsIgnoreCase(bst.getName())) {
				List sortedElements = bst.getAllElements();
				
				ContainedObject[] containedObjects = getElements();
				
				// remove columns whose type element no longer exists
				for(int i = 0; i < containedObjects.length; i++) {
					// The OID column has no attribute, so it is never removed by this check.
					if (!containedObjects[i].isOid()) {
						TypeElement element = findTypeElement(sortedElements, containedObjects[i].getStructAttributeID());
						if (element == null) {
							containedObjects[i].remove();
						}
					}
				}
				
				
				addOidColumn();
				
				updateElements(sortedElements);
				
				//move columns to new locations - put all columns in same order as the defined in their base type
				for(int i = 0; i < sortedElements.size(); i++) {
					ContainedObject tableColumn = getElementByStructAttributeID(((TypeElement)sortedElements.get(i)).getObjectID());
					if (tableColumn != null) {
						// Attribute i goes to position i + 1 because the OID column holds position
						// 0.
						moveToIndex(tableColumn, i+1); //positions start after the Oid column
					}
				}
			}
		} else {
			ContainedObject[] containedObjects = getElements();
			for(int i = 0; i < containedObjects.length; i++) {
				Column c = (Column)containedObjects[i];
				if (c.getDataType() instanceof StructuredType && !c.isReference()) {
					c.setUse((short) 3);
				} else if (c.getDataType() instanceof CollectionType) {
					c.setUse((short) 4);
				}
			}
		}
	}
	
	/**
	 * Matches attribute IDs ignoring case and returns the first match, or null.
	 */
	private TypeElement findTypeElement(List list, String stAttributeID) {
		for(int i = 0; i < list.size(); i++) {
			TypeElement element = (TypeElement)list.get(i);
			
			if (element.getObjectID().equalsIgnoreCase(stAttributeID)) {
				return element;
			}
		}
		
		return null;
	}

	/**
	 * Runs only on a table with no columns; a backup table gets a bare column instead of one made
	 * through createColumn, and in both cases a PK index named Oid_PK_ plus the table name is
	 * created on it and flagged as the OID key.
	 */
	private void addOidColumn() {
		//adding OID
		if (getElementsCollection().size() == 0) {
			Column column;
			if (isBackup()) {
				column = new Column(getDesignPart());
				column.setName("Oid");
			} else {
				column = createColumn("Oid");
			}
			column.setOid(true);
			column.setUse((short) 3);
			column.setStructuredType(getBasedOnStructuredType());
			column.setReference(true);
			addColumn(column);
			column.setNullsAllowed(false);

			Index oidIndex = createIndex();
			oidIndex.setPK(true);
			oidIndex.add(column);
			oidIndex.setName(Table.OID_PK + getName());
			oidIndex.setOidKey(true);

			setUserDefinedOid(true);
		}
	}

	
	/**
	 * Creates a column for each attribute that has none yet and then copies the attribute's
	 * settings onto every matching column.
	 */
	private void updateElements(List elements) {
		for (int i = 0; i < elements.size(); i++) {
			TypeElement element = (TypeElement)elements.get(i);
			Column column = (Column)getElementByStructAttributeID(element.getObjectID());
		
			if (column == null) {
				if (isBackup()) {
					column = new Column(getDesignPart());
					column.setName(element.getName());
					column.setStructAttributeID(element.getObjectID());
				} else {
					column = createColumn(element.getName());
					column.setStructAttributeID(element.getObjectID());
				}
				addColumn(column);
			}
			
			copyTEtoColumn(element, column);
		}
	}

	/**
	 * A non-reference structured attribute gets a column plus one nested column per attribute of
	 * its type, recursing deeper through createNestedColumnsOnly; any other attribute gets a
	 * single column under the given parent.
	 */
	public void createColumnAndNestedColumns(TypeElement element, Column parentColumn) {
		if (element.getType() instanceof StructuredType && !element.isReference()) {
			Column column = (Column)getElementByStructAttributeID(element.getObjectID(), parentColumn);
			
			if (column == null) {
				column = new Column(getDesignPart());
				column.setName(element.getName());
				column.setStructAttributeID(element.getObjectID());
				column.setParentObject(parentColumn);
				addColumn(column);
			}
			
			copyTEtoColumn(element, column);
			
			TypeElement[] elements = ((StructuredType)element.getType()).getElements();
			for(int i = 0; i < elements.length; i++) {
				TypeElement nestedElement = elements[i];

				Column nestedColumn = (Column)getElementByStructAttributeID(nestedElement.getObjectID(), column);
				if (nestedColumn == null) {
					nestedColumn = new Column(getDesignPart());
					// The nested column starts with the parent attribute's name, but
					// copyTEtoColumn then renames it to the nested attribute's name.
					nestedColumn.setName(element.getName());
					nestedColumn.setStructAttributeID(nestedElement.getObjectID());
					nestedColumn.setParentObject(column);
					addColumn(nestedColumn);
				}
				copyTEtoColumn(nestedElement, nestedColumn);
				
				if (nestedElement.getType() instanceof StructuredType && !nestedElement.isReference() ) {
					createNestedColumnsOnly((TypeElement) nestedElement, nestedColumn);
				}
			}
		
		} else {
			Column column = (Column)getElementByStructAttributeID(element.getObjectID(), parentColumn);
			
			if (column == null) {
				column = new Column(getDesignPart());
				column.setName(element.getName());
				column.setStructAttributeID(element.getObjectID());
				column.setParentObject(parentColumn);
				addColumn(column);
			}
			
			copyTEtoColumn(element, column);
		}
	}
	
	/**
	 * Recurses through non-reference structured attributes, creating nested columns under the
	 * given column; any other attribute gets a single column under it.
	 */
	public void createNestedColumnsOnly(TypeElement element, Column column) {
		
		if (element.getType() instanceof StructuredType && !element.isReference()) {
			TypeElement[] elements = ((StructuredType)element.getType()).getElements();
			for(int i = 0; i < elements.length; i++) {
				TypeElement nestedElement = elements[i];

				Column nestedColumn = (Column)getElementByStructAttributeID(nestedElement.getObjectID(), column);
				if (nestedColumn == null) {
					nestedColumn = new Column(getDesignPart());
					nestedColumn.setName(element.getName());
					nestedColumn.setStructAttributeID(nestedElement.getObjectID());
					nestedColumn.setParentObject(column);
					addColumn(nestedColumn);
				}
				copyTEtoColumn(nestedElement, nestedColumn);
				
				if (nestedElement.getType() instanceof StructuredType && !nestedElement.isReference() ) {
					createNestedColumnsOnly((TypeElement) nestedElement, nestedColumn);
				}
			}
		
		} else {
			Column containerColumn = (Column)getElementByStructAttributeID(element.getObjectID(), column);
			
			if (containerColumn == null) {
				containerColumn = new Column(getDesignPart());
				containerColumn.setName(element.getName());
				containerColumn.setStructAttributeID(element.getObjectID());
				containerColumn.setParentObject(column);
				addColumn(containerColumn);
			}
			
			copyTEtoColumn(element, containerColumn);
		}
	}

	/**
	 * Skips reference columns; removes nested columns whose attribute no longer exists, working on
	 * an array snapshot, then creates or updates one nested column per attribute of the type, one
	 * level deep only.
	 */
	public void createNestedColumnsOnly(StructuredType type, Column column) {
		if (!column.isReference()) {

			//remove columns which are not part of bSt anymore
			List sortedElements  = type.getAllElements();
			Object[] cos = column.getNestedObjects().toArray();
			for (int i = 0; i < cos.length; i++) {  
				ContainedObject co = (ContainedObject) cos[i];				
				TypeElement element = findTypeElement(sortedElements, co.getStructAttributeID());				
				if (element == null) {
					removeNestedCOFor(co);
					co.remove();
					nestedElements.remove(co);
				}
			}
			
			TypeElement[] elements = type.getElements();
			for(int i = 0; i < elements.length; i++) {
				TypeElement nestedElement = (TypeElement)elements[i];

				Column nestedColumn = (Column)getElementByStructAttributeID(nestedElement.getObjectID(), column);
				if (nestedColumn == null) {
					nestedColumn = new Column(getDesignPart());
					nestedColumn.setName(nestedElement.getName());
					nestedColumn.setStructAttributeID(nestedElement.getObjectID());
					nestedColumn.setParentObject(column);
					addColumn(nestedColumn);
				}
				copyTEtoColumn(nestedElement, nestedColumn);				
			}
		}
	}

	
	/**
	 * Acts only when the attribute has a structured type.
	 */
	public void createNestedCol(TypeElement element, Column column) {
		if (element.getStructuredType() != null) {
			Column nestedColumn = (Column)getElementByStructAttributeID(element.getObjectID(), column);
			if (nestedColumn == null) {
				nestedColumn = new Column(getDesignPart());
				nestedColumn.setName(element.getName());
				nestedColumn.setStructAttributeID(element.getObjectID());
				nestedColumn.setParentObject(column);
				addColumn(nestedColumn);
			}
			copyTEtoColumn(element, nestedColumn);
		}
	}
	
	// use codes: 0 domain, 1 logical type, 2 distinct type, 3 structured type, 4 collection type
	private void copyTEtoColumn(TypeElement element, Column column) {
		column.setName(element.getName());	

		if(element.getType() instanceof LogicalDatatype) {
			column.setUse((short) 1);
			column.setLogicalDatatype((LogicalDatatype)element.getType());
			column.setReference(false);
			
			String units = element.getUnits();
			if (units == null || "".equals(units) || element.getSize().equals("")) {
				column.setDataTypeParameter("size", element.getSize());
			} else {
				column.setDataTypeParameter("size", element.getSize() + " " + units);
			}
			column.setDataTypeParameter("precision", Integer.toString(element.getPrecision()));
			column.setDataTypeParameter("scale", Integer.toString(element.getScale()));
		} else if (element.getType() instanceof DistinctType) {
			column.setUse((short) 2);
			column.setDistinctType((DistinctType)element.getType());
			column.setReference(false);
		} else if (element.getType() instanceof StructuredType) {
			column.setUse((short) 3);
			column.setReference(element.isReference());
			column.setStructuredType((StructuredType)element.getType());			
		} else if (element.getType() instanceof CollectionType) {
			column.setUse((short) 4);
			column.setCollectionType((CollectionType)element.getType());
		} else if (element.getType() instanceof Domain) {
			Domain domain = (Domain)element.getType();
			column.setUse((short) 0);
			column.setDomain(domain);
			column.setReference(false);
			
			column.setDataTypeParameter("size", domain.getSize());
			column.setDataTypeParameter("precision", domain.getPrecision());
			column.setDataTypeParameter("scale", domain.getScale());			
		}
		
		column.setNullsAllowed(!element.isMandatory());
	}
	
	/**
	 * Excludes the OID column, reference columns and columns whose data type is structured.
	 */
	public List getNonStructuredElements() {
		List elements = new ArrayList();
		
		for (Iterator iter = getElementsCollection().iterator(); iter.hasNext();) {
			Column element = (Column) iter.next();
			if (!element.isOid() && !element.isReference() && !(element.getDataType() instanceof StructuredType)) {
				elements.add(element);
			}
		}
			
		return elements;
	}

	public boolean isUserDefinedOid() {
		return userDefinedOid;
	}

	public void setUserDefinedOid(boolean value) {
		this.userDefinedOid = value;
	}
	
	/**
	 * Refills the shared list with the PK columns, but leaves it empty when the PK contains the
	 * OID column; without a PK the list is returned unchanged.
	 */
	public List getOidPKColumns() {
		Index pk = (Index)getPK();
		if (pk != null) {
			oidPKColumns.clear();
			
			Column oidColumn = (Column)getOidElement();
			
			if (oidColumn != null && pk.contains(oidColumn)) {
				return oidPKColumns;
			}
			
			for (Iterator iter = pk.getElementsCollection().iterator(); iter.hasNext();) {
				Column column = (Column) iter.next();
				oidPKColumns.add(column);
			}
		}
		
		return oidPKColumns;
	}

	public void setOidPKColumns(List columns) {
		oidPKColumns = columns;
	}
	
	/**
	 * Subtable columns are added only when this table has substitution children and no
	 * substitution of its own.
	 */
	public List getAllPossibleElements() {
		List elements = new ArrayList();
		
		elements.addAll(getElementsCollection());			
		if (hasTypeSubstitutionChildren() && getTypeSubstitution() == null) { // has only subsTypes
			elements.addAll(getElementsFromSubTables());
		} 
		
		return elements;
	}
	
	/**
	 * Recurses through every level of subtables, adding each subtable's columns for its own
	 * structured type's attributes.
	 */
	private List getElementsFromSubTables() {
		List elements = new ArrayList();
		if (hasTypeSubstitutionChildren()) {
			for (Iterator i = getSubTypeSubstitutions().iterator(); i.hasNext();) {
				
				TypeSubstitution substitution = (TypeSubstitution) i.next();
				Table subTable = (Table)substitution.getChildContainerObject();
				elements.addAll(subTable.getElementsFromStructuredType(subTable.basedOnStructuredType));
				elements.addAll(subTable.getElementsFromSubTables());			}
		}
		
		return elements;
	}

	/**
	 * Returns columns matching the type's attributes in attribute order; attributes without a
	 * column are skipped and a null type gives an empty list.
	 */
	private List getElementsFromStructuredType(StructuredType structuredType) {
		List elements = new ArrayList();
		
		if (structuredType != null) {
			TypeElement[] typeElements = structuredType.getElements();
			for (int i = 0; i < typeElements.length; i++) {
				ContainedObject containedObject = getElementByStructAttributeID(typeElements[i].getObjectID());
				if (containedObject != null) {
					elements.add(containedObject);
				}
			}
		}		
		
		return elements;
	}
	
	/**
	 * Scans the design-wide FK set for any association whose remote table is this one.
	 */
	public boolean isReferencedByFKs() {
		for (Iterator iterator = ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().iterator(); iterator.hasNext();) {
			FKIndexAssociation fk = (FKIndexAssociation) iterator.next();
			if (fk.getRemoteTable() == this) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * With substitution children only the subtables' atomic columns and nested elements are
	 * collected, one level down, not this table's own; duplicates are skipped by a linear contains
	 * check.
	 */
	public List getAllNestedElements() {
		List elements = new ArrayList();
		if (hasTypeSubstitutionChildren()) {
			for (Iterator i = getSubTypeSubstitutions().iterator(); i.hasNext();) {
				
				TypeSubstitution substitution = (TypeSubstitution) i.next();
				Table subTable = (Table)substitution.getChildContainerObject();
				
				ContainedObject [] cos = subTable.getElements();
		           for(int j = 0; j < cos.length; j++){
					if (((Column) cos[j]).isAtomic()) {
						if (!elements.contains(cos[j])) {
				           	elements.add(cos[j]);
						}
					}
		           }
				for (Iterator iter = subTable.getNestedElements().iterator(); iter.hasNext();) {
					Column cobj = (Column) iter.next();
					if (cobj.isAtomic()) {
						if (!elements.contains(cobj)) {
				           	elements.add(cobj);
						}
					}
				}
			}
		} else {
	           ContainedObject [] cos = getElements();
	           for(int j = 0; j < cos.length; j++){
				if (((Column) cos[j]).isAtomic()) {
					if (!elements.contains(cos[j])) {
			           	elements.add(cos[j]);
					}
				}
	           }
			for (Iterator iter = getNestedElements().iterator(); iter.hasNext();) {
				Column cobj = (Column) iter.next();
				if (cobj.isAtomic()) {
					if (!elements.contains(cobj)) {
			           	elements.add(cobj);
					}
				}
			}
		}
		
		return elements;
	}

	public String getSplittedTableID() {
		return splittedTableID;
	}
	public void setSplittedTableID(String splittedTableID) {
		this.splittedTableID = splittedTableID;
	}
	
	/**
	 * Takes the parent as a TableSet and collects tables whose split-from ID equals this object
	 * ID, ignoring case.
	 */
	public List getPossibleSplits() {
		List splits = new ArrayList();
		
		TableSet tables = (TableSet) getParent();
		for (Iterator iter = tables.iterator(); iter.hasNext();) {
			Table table = (Table) iter.next();
			if (table.getSplittedTableID().equalsIgnoreCase(getObjectID())) {
				splits.add(table);
			}
		}
		
		return splits;
	}
	
	/**
	 * Returns the first deleted mapping to the logical design, or null.
	 */
	public XtdMapping getDeletedMapping() {
		List rm = getRMExtendedMap().getDeletedMappingsForDesignPart(this, getDesign().getLogicalDesign().getObjectID());
		
		if(rm.size() > 0){
			return (XtdMapping)rm.get(0);
		}
		return null;
	}

	/**
	 * Exact, case-sensitive match on object ID; null when no key matches.
	 */
	public Index getIndexByID(String id) {
		
		Iterator iter = getKeySet().iterator();
		while (iter.hasNext()) {
			Index dObj = (Index) iter.next();
			if(dObj.getObjectID().equals(id)) {
				return dObj;
			}
		}
		
		return null;
	}

    /**
     * Exact, case-sensitive match on name; null when no key matches.
     */
    public Index getIndexByName(String name) {
		
        KeyObject [] keys = getKeys();
        for(int i = 0; i < keys.length; i++){
            Index indx = (Index)keys[i];
            if(indx.getName().equals(name)){ return indx; }
        }
		
		return null;
	}

    /**
	 * @return Returns the isSpatialTable.
	 */
	public boolean isSpatialTable() {
		return isSpatialTable;
	}
	/**
	 * @param isSpatialTable The isSpatialTable to set.
	 */
	public void setSpatialTable(boolean isSpatialTable) {
		this.isSpatialTable = isSpatialTable;
	}
	/**
	 * @return Returns the spatialDefinitions.
	 */
	public List getSpatialDefinitions() {
		// Creates the list on first read so callers never get null.
		if(spatialDefinitions == null){
			spatialDefinitions = new ArrayList();
		}
		return spatialDefinitions;
	}
	/**
	 * @param spatialDefinitions The spatialDefinitions to set.
	 */
	public void setSpatialDefinitions(List spatialDefinitions) {
		this.spatialDefinitions = spatialDefinitions;
	}
	
	/**
	 * Adds the definition only when the list doesn't already contain it.
	 */
	public void addSpatialDefinition(SpatialColumnDefObject scdo){
		if(!getSpatialDefinitions().contains(scdo)){
			getSpatialDefinitions().add(scdo);
		}
	}
	/**
	 * @return Returns the oidIsPK.
	 */
	public boolean isOidIsPK() {
		return oidIsPK;
	}
	
	/**
	 * @param oidIsPK The oidIsPK to set.
	 */
	public void setOidIsPK(boolean oidIsPK) {
		this.oidIsPK = oidIsPK;
	}
	
	/**
	 * Depth-first: this table's structured type first, then each subtable's types recursively; a
	 * table not based on a structured type adds nothing and its subtables are not visited.
	 */
	public List getAllowedStrTypeInstances() {
		ArrayList list = new ArrayList();
		
		addStructuredSubTypeInstances(this, list);
		
		return list;
	}
	
	private void addStructuredSubTypeInstances(Table table, List types) {
		if (table.isBST()) {
			types.add(table.getBasedOnStructuredType());
			
			List subTables = table.getSubTypeSubstitutions();
			for (Iterator i = subTables.iterator(); i.hasNext();) {
				TypeSubstitution subType = (TypeSubstitution) i.next();
				addStructuredSubTypeInstances((Table)subType.getChildContainerObject(), types);
			}
		} 
	}

    /**
     * Fills the list with copy() of each default FontObject for tables; without a design part or
     * app view it stays empty.
     */
    private void initEditableFonts(){
    	editableFonts = new ArrayList();

		if(getDesignPart() != null && getDesignPart().getAppView() != null) {
			DefaultFontAndColor fontColorObject = getDesign().getDLSettings().getDefaultFCObject(Table.TYPE_NAME);
			if(fontColorObject != null) {
				List fonts = fontColorObject.getEditableFonts();
				for(int i = 0; i < fonts.size(); i++) {
					editableFonts.add(((FontObject)fonts.get(i)).copy());
				}
			}
		}
		
		
	}

    public List getEditableFonts(){
    	return editableFonts;
    }
    
    /**
     * Matches the font type ignoring case; null when none matches.
     */
    public FontObject getFontObject(String type){
    	for(int i = 0; i < editableFonts.size(); i++){
			FontObject fontObject = (FontObject)editableFonts.get(i);
    		if(type.equalsIgnoreCase(fontObject.getType())){
    			return fontObject;
    		}
    	}
    	return null;
    }

    /**
     * With apply true, reloads default fonts, resets custom formats of top views and clears both
     * colors in favour of the defaults; with apply false and modified defaults, only fills colors
     * that are still null and sets use-default-color to false.
     */
    public void resetFontsAndColors(boolean apply){
		if(apply){
			editableFonts.clear();
			if(getDesignPart() != null) {
				DefaultFontAndColor fontColorObject = getDesign().getDLSettings().getDefaultFCObject(Table.TYPE_NAME);
				if(fontColorObject != null) {
					List fonts = fontColorObject.getEditableFonts();
					for(int i = 0; i < fonts.size(); i++) {
						editableFonts.add(((FontObject)fonts.get(i)).copy());
					}
				}
			}
			resetAllTopViewsCustomFormat();//also reset custom format
			setBackgroundColor(null);
			setForegroundColor(null);
			setUseDefaultColor(true);
		} else {
			//update primitive model elements with default value when no instance value was set
			if(DefaultFontAndColor.isModified(Table.TYPE_NAME)){
				DefaultFontAndColor defFCObj = getDesign().getDLSettings().getDefaultFCObject(Table.TYPE_NAME);
				if(defFCObj != null) {
					if(getBackgroundColor() == null) setBackgroundColor(defFCObj.getBackgroundColor());
					if(getForegroundColor() == null) setForegroundColor(defFCObj.getForegroundColor());
				}
				setUseDefaultColor(apply);
			}
		}
	}


	/**
	 * Preorder list of all subtables: each child followed by its own descendants.
	 */
	public List getAllSubstitutionTables(){
		List rv = new ArrayList();
		if (hasTypeSubstitutionChildren()) {
			for (Iterator i = getSubTypeSubstitutions().iterator(); i.hasNext();) {
				
				TypeSubstitution substitution = (TypeSubstitution) i.next();
				Table subTable = (Table)substitution.getChildContainerObject();
				rv.add(subTable);
				rv.addAll(subTable.getAllSubstitutionTables());
			}
		}
		return rv;
	}

	public int getFKAssociationsCount() {
		return fkList.size();
	}

	/**
	 * Associations whose local FK index contains the column.
	 */
	public List getFKeysOnColumn(Column column){
		List rv = new ArrayList();
		for ( Iterator iterator = fkList.iterator() ; iterator.hasNext(); ) {
			FKIndexAssociation fk = (FKIndexAssociation)iterator.next();
			if(fk.getLocalFKIndex().contains(column)){
				rv.add(fk);
			}
		}
		return rv;
	}

	/**
	 * Ignores arcs that already exist, then binds the arc to this table, listens to it and
	 * renumbers all size indexes.
	 */
	public void addArc(FKArc arc){
		if(!arcExists(arc)){
			arcs.add(arc);
			arc.setTable(this);
			arc.addObjectListener(this);
			updateArcSizeIndexes();
		}
	}

	/**
	 * An arc exists when it is the same object, or when another arc holds a non-empty FK set of
	 * equal size containing all of its FKs, so {A, B} matches {B, A}.
	 */
	public boolean arcExists(FKArc arc){
		if(arcs.contains(arc)){ return true; }

		for(Iterator i = arcs.iterator();i.hasNext();){
			FKArc currentArc = (FKArc)i.next();
			if(currentArc.getFkeys().size() > 0 &&
			   currentArc.getFkeys().size() == arc.getFkeys().size() &&
			   currentArc.getFkeys().containsAll(arc.getFkeys())){
				return true;
			} 
		}
		return false;
	}
	
	/**
	 * True when some arc contains every given FK; an empty list matches whenever at least one arc
	 * exists.
	 */
	public boolean arcExists(List fkeysCol){
		for(Iterator i = arcs.iterator();i.hasNext();){
			FKArc currentArc = (FKArc)i.next();
			if(currentArc.getFkeys().containsAll(fkeysCol)){
				return true;
			} 
		}
		return false;
	}

	/**
	 * Stops listening to the arc and renumbers the remaining arcs.
	 */
	public void removeArc(FKArc arc){
		arcs.remove(arc);
		arc.removeObjectListener(this);
		updateArcSizeIndexes();
	}

	/**
	 * Walks an array snapshot from the end, so removals triggered by arc.remove don't disturb the
	 * iteration.
	 */
	public void deleteAllArcs() {
		Object [] arcList = arcs.toArray();
		for(int i = arcList.length - 1; i >= 0; i--){
			FKArc arc = (FKArc)arcList[i];
			arc.remove();
		}
	}

	public List getArcs(){
		return arcs;
	}

	public void clearArcs() {
		arcs.clear();
	}
	
	/**
	 * Numbers arcs by list position: three arcs get 20, 40 and 60.
	 */
	private void updateArcSizeIndexes(){
		Object [] arcList = arcs.toArray();
		for(int i = 0; i < arcList.length; i++){
			((FKArc)arcList[i]).setSizeIndex(ARC_SIZE_INDEX * (i + 1));
		}
	}

	public boolean inArc(FKIndexAssociation assoc){
		Iterator iter = arcs.iterator();
		while(iter.hasNext()){
			FKArc arc = (FKArc)iter.next();
			if(arc.containsFKey(assoc))
				return true;
		}
		return false;
	}

	/**
	 * Adds each arc to the workspace with an empty rectangle when shown and removes it when
	 * hidden.
	 */
	public void showArcs(boolean arcsVisible){
		Object [] arcList = arcs.toArray();
		for(int i = 0; i < arcList.length; i++){
			FKArc currentArc = (FKArc)arcList[i];
			currentArc.setVisible(arcsVisible);
			if(arcsVisible){
				getDesignPart().getMainView().getWorkSpace().addFKArc(currentArc, new Rectangle());
			} else {
				getDesignPart().getMainView().getWorkSpace().removeFKArc(currentArc);
			}
		}
	}
	
	/**
	 * True when any FK association of this table is not transferable.
	 */
	public boolean hasNoneTransferableFK(){
	    FKIndexAssociation[] arr = getFKAssociations();
		for(int i = 0; i < arr.length; i++){
			if(!arr[i].isTransferable()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Outside a repository always true; in a repository false unless checked out by the current
	 * user, and then true unless the table has a repository OID and is referenced by FKs.
	 */
	public boolean canBedeleted() {
		if (getDesign().isRepositoryRelated()) {
			if (getDesignPart().isCheckedOutByMe()) {
				if (getRepositoryOID() != null) {
					return !isReferencedByFKs();
				}
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @param abbreviation The abbreviation to set.
	 */
	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}
	/**
	 * @return Returns the abbreviation.
	 */
	public String getAbbreviation() {
		return abbreviation;
	}

	/**
	 * A named group of column object IDs with a note; the IDs are kept as strings, not as column
	 * objects.
	 */
	public class ColumnGroup {
		String name="";
		String objectId="";
		String note = "";
		public static final String TYPE_NAME= "ColumnGroup";
		List<String> columns=null;
		

		/**
		 * Each group gets a new GUID as object ID.
		 */
		public ColumnGroup(String aName){
			name = aName;
			columns = new ArrayList<String>();
			objectId = new GUID().toString();
		}
		

		public void setName(String name) {
			this.name = name;
		}


		public String getName() {
			return name;
		}


		public void setObjectID(String objectId) {
			this.objectId = objectId;
		}


		public String getObjectID() {
			return objectId;
		}
		
		public List<String> getColumns(){
			return columns;
		}

		public void setNote(String note) {
			this.note = note;
		}


		public String getNote() {
			return note;
		}
		
		/**
		 * Joins column IDs with single spaces, so ["c1", "c2"] gives "c1 c2"; no columns give an
		 * empty string.
		 */
		public String getColumnRefs(){
			if(columns.size() > 0){
				StringBuffer sbColumns = new StringBuffer();
				boolean first=true;
				for(String colID:columns){
					if(first){
						sbColumns.append(colID);
						first = false;
					} else {
						sbColumns.append(' ').append(colID);
					}
				}
				return sbColumns.toString();	
			}
			return "";
		}
		
		/**
		 * Null leaves the list unchanged; otherwise the list is replaced by the tokens split on
		 * single spaces.
		 */
		public void setColumnRefs(String refs){
			if(refs != null){
				columns.clear();
				String [] splitted = refs.split(" ");
				for(int i = 0; i < splitted.length;i++){
					columns.add(splitted[i]);
				}
			}
		}
		
		/**
		 * The target keeps the source object ID; with a map each column ID is translated to its
		 * copy's ID and IDs without a copy are dropped.
		 */
		public void copy(ColumnGroup target, Map changedObjectsMap){
			target.setObjectID(getObjectID());
			target.setName(getName());
			target.setNote(getNote());
			target.getColumns().clear();
			if (changedObjectsMap == null){
				target.getColumns().addAll(getColumns());
			} else {
				List nCols = target.getColumns();
				for (String colID : getColumns()) {
					Column nCol = (Column) changedObjectsMap.get(colID);
					if (nCol != null){
						nCols.add( nCol.getObjectID());
					}
				}
			}
		}
		
		public void copy(ColumnGroup target){
			copy(target, null);
		}
		
	}

	/**
	 * Placeholder whose display text is only the object's name.
	 */
	public class DesignObjectPH_ShortName extends DesignObjectPlaceHolder {
		public DesignObjectPH_ShortName(DesignObject object) {
			super(object);
		}

		public String toString() {
			return getDesignObject().getName();
		}
	}
	
	
	/**
	 * Adds the group only when it isn't in the list yet.
	 */
	public void addColumnGroup(ColumnGroup aColumnGroup){
		if(!getColumnGroupsSet().contains(aColumnGroup)){
			getColumnGroupsSet().add(aColumnGroup);
		}
	}
	
	public void removeColumnGroup(ColumnGroup aColumnGroup){
		getColumnGroupsSet().remove(aColumnGroup);
	}

	/**
	 * Creates the list on first use.
	 */
	public List getColumnGroupsSet() {
		if(columnGroupsSet==null){
			columnGroupsSet= new ArrayList();
		}
		return columnGroupsSet;
	}
	
	/**
	 * The new group has a null name and is added to this table.
	 */
	public ColumnGroup createColumnGroup(){
		ColumnGroup cg = new ColumnGroup(null);
		addColumnGroup(cg);
		return cg;
	}

	/**
	 * Unlike the no-argument variant this does not add the group; callers such as copy add it
	 * themselves.
	 */
	public ColumnGroup createColumnGroup(String name, String objectId){
		ColumnGroup cg = new ColumnGroup(null);
		if(objectId!=null)
			cg.setObjectID(objectId);
		if (name != null)
			cg.setName(name);
		return cg;
	}

	/**
	 * First group whose object ID equals the argument, or null.
	 */
	public ColumnGroup getColumnGroupByID(String objectId){
		for(ColumnGroup group:(List<ColumnGroup>)getColumnGroupsSet()){
			if(group.getObjectID().equals(objectId)){
				return group;
			}
		}
		return null;
	}

	/**
	 * Reorders the key set according to the given list.
	 */
	public void applyIndexOrderFromList(List ll){
		getKeySet().applyOrderFromList(ll);
	}

	/**
	 * Resolves table/<objectID>.xml under the design part's storage path to a canonical path; an
	 * IOException yields null.
	 */
	public String getStorageName(){
		try{
			return new File(getDesignPart().getStoragePath(),"table/" + getObjectID()+".xml").getCanonicalPath();
		} catch(IOException exc){ 
			return null;
		}
	}

	/**
	 * Adds the new definition without a duplicate check.
	 */
	public SpatialColumnDefObject createSpatialDefinition() {
		SpatialColumnDefObject defObject = new SpatialColumnDefObject(this);
		getSpatialDefinitions().add(defObject);
		return defObject;
	}

	public void removeSpatialDefinition(SpatialColumnDefObject defObject) {
		getSpatialDefinitions().remove(defObject);
	}

	public SpatialColumnDefObject getSpatialDefinitionByID(String defID) {
		for(SpatialColumnDefObject defObject:(List<SpatialColumnDefObject>)getSpatialDefinitions()){
			if(defObject.getObjectID().equals(defID)){
				return defObject;
			}
		}
		return null;
	}
	
	/**
	 * First column whose property equals the value; columns lacking the property never match.
	 */
	public Column getColumnByProperty(String propName, String propValue){
		for( Column col: (Collection<Column>)getElementsCollection()){
			String currentValue = col.getProperty(propName);
			if (currentValue != null){
				if (currentValue.equals(propValue)){
					return col;
				}
			}
		}
		return null;
	}
	
	/**
	 * All columns whose property equals the value, in column order.
	 */
	public Object[] getColumnsByProperty(String propertyName, String propertyValue){
		List rv = new ArrayList();
		
		for (Column col : (Collection<Column>)getElementsCollection()) {
			String value = col.getProperty(propertyName);
			if(value != null && value.equals(propertyValue)){
				rv.add(col);
			}
		}
		return rv.toArray();
	}
	
	public boolean hasProxyToDelete(){
		return true;
	}
	
	public List getAllFKeysEndingToTable() {
		return ((RelationalDesign)getDesignPart()).getFKIndexAssociationSet().getFKeysEndingTo(this);
	}
	
	
	/**
	 * Returns a PK, unique key or unique plain index of this table that is an index for the given columns.
	 * @param pk the columns to look for
	 * @return the index or null
	 */
	public Index getUniqueIndex_PK_UK(Column[] pk){
		for(Iterator i = getKeySet().iterator(); i.hasNext();){
			Index ind = (Index)i.next();
			if ((ind.isPK() || ind.isUnique() || ind.isUniquePlainIndex()) && ind.isIndexForColumns(pk)) {
				return ind;
			}
		}
		return null;
	}

	/**
	 * Looks only at plain indexes, never PK, unique, unique plain or FK, and returns the first one
	 * that covers the given columns.
	 */
	public Index getIndex(Column[] pk){
		for(Iterator i = getKeySet().iterator(); i.hasNext();){
			Index ind = (Index)i.next();
			if (!ind.isPK() && !ind.isUnique() && !ind.isUniquePlainIndex() && !ind.isFK()) {
			   if (ind.isIndexForColumns(pk))
			      return ind;
			}
		}
		return null;
	}
	
	/**
	 * Returns another column of this table with the same datatype and a matching name
	 * (the provided name, or the name of the given column when none is provided)
	 * that doesn't already refer to the given column.
	 * @param column
	 * @param providedName
	 * @param excludeFKs
	 * @return
	 */
	public Column getEquivelentColumn(Column column, String providedName, boolean excludeFKs) {
		for (Iterator i = getElementsCollection().iterator(); i.hasNext();) {
			Column currentColumn = (Column) i.next();
			
			if (currentColumn == column) { continue; }
			if (currentColumn.isFKColumn() && excludeFKs) { continue; }
			
			boolean nameEquivelent = false;
			
			if (providedName == null || "".equals(providedName)) {
				nameEquivelent = column.getName().equalsIgnoreCase(currentColumn.getName());
			} else {
				nameEquivelent = providedName.equalsIgnoreCase(currentColumn.getName());
			}
			
			if (!nameEquivelent) { continue; }
			
			// A candidate is returned only when its data type equals the column's and it does not
			// already refer to that column.
			if (currentColumn.hasEqulaDataType(column) && !currentColumn.isReferingTo(column)) {
				// if both names are equal and datatype is equal we can use same fk
				return currentColumn;
			}
		}
		
		return null;
	}

	/**
	 * Defaults to excluding FK columns from the search.
	 */
	public Column getEquivelentColumn(Column column, String providedName) {
		return getEquivelentColumn(column, providedName, true);
	}
    
    /**
     * The name comes from the design's naming standard rule applied to the remote column.
     */
    public String createFKColumnName(Column remoteCol){
		return ApplyNamingStandards.createFKColumnName(remoteCol, getDesign().getNamingStandardRule());
	}

	/**
	 * Does nothing once any identity column is found; a single auto-increment column becomes
	 * identity only if mandatory, and with several, the first one that is a PK element is chosen,
	 * but only when the PK has exactly one column.
	 */
	public void resetIdentityColumn(){
		List autoIncCols = new ArrayList();
		for (Iterator iter = getElementsCollection().iterator(); iter.hasNext();) {
			Column col = (Column) iter.next();
			if(col.isIdentityColumn()){ return; }
			if(col.isAutoIncrementColumn()){ 
				autoIncCols.add(col);
			}
		}
		if(autoIncCols.size() == 1){
			Column autoIncCol = (Column)autoIncCols.get(0);
			if(autoIncCol.isMandatory()){
				autoIncCol.setIdentityColumn(true);
				return;
			}
		} else if(autoIncCols.size() > 1){
			// search for pkcolumn only if the pk has only one column
			KeyObject pk = getPK();
			if(pk != null && pk.getElementsCollection().size() == 1){
				for (Iterator iter = autoIncCols.iterator(); iter.hasNext();) {
					Column col = (Column) iter.next();
					if(col.isPKElement()){
						col.setIdentityColumn(true);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * The extended mapping store belongs to the relational design, shared by all its tables.
	 */
	public RMExtendedMap getRMExtendedMap(){
		return ((RelationalDesign)getDesignPart()).getRMExtendedMap();
	}
}
