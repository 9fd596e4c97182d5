package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/**
 * Cluster definition
 * @depend - - - oracle.dbtools.crest.model.design.storage.oracle.UserOracle
 * @depend - - - oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle
 * @depend - - - oracle.dbtools.crest.model.design.storage.oracle.ClusterColumnOracle
 * @depend - - - oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexOracle
 */
public abstract class ClusterOracle extends AbstractStorageObjectOracle 
			implements ModelObjectSetListener, StorageObjectListener {

	/**
	 * The list of units values
	 */
	private static final String[] UNITS = new String[] { "", "K" };
	/**
	 * The list of units values
	 */
	private static List measureUnitList = Arrays.asList(UNITS);
	/**
	 * Cluster attributes. The YES/NO options start as "YES" for indexed and "NO" for the rest, and
	 * values rejected by checkYesNo are ignored.
	 */
	private UserOracle user = null;
	private int size = 0;
	/**
	 * Built lazily by checkUnit and shared by all clusters.
	 */
	private static Set unitSet = null;
	/**
	 * The empty unit ("") is the default. The only other allowed unit is "K".
	 */
	private String measureUnit = UNITS[0];
	private TableSpaceOracle tableSpace = null;
	private SegmentOracle segment = null;
	private String indexed = "YES";
	private String singleTable = "NO";
	private int hashKeys = 0;
	private String hashExpression = "";
	private String parallel = "NO";
	private int degree = 0;
	private String cache = "NO";
	private String rowDependency = "NO";
	
	/**
	 * Children shown under the cluster: index 0 is aindexes and index 1 is columns. getChild and
	 * getIndexForChild depend on this order. Both stay null when the no-argument constructor is
	 * used.
	 */
	StorageObjectCollection aindexes;
	StorageObjectCollection columns;
 
	/**
	 * Name of the TYPE values.
	 */
	public static final String TYPE_NAME = "Cluster";

		/**
	 * constructor
	 */
	public ClusterOracle(){
		
	}
	
	/**
	 * constructor
	 * @param design the storage design
	 */
	public ClusterOracle(StorageDesign design) {
		super();
		setStorageDesign(design);
		// The constructor expects a StorageDesignOracle and throws ClassCastException for any
		// other StorageDesign.
		columns = new StorageObjectCollection(((StorageDesignOracle)design).getClusterColumnSet());
		aindexes = new StorageObjectCollection(((StorageDesignOracle)design).getClusterIndexSet());
		columns.setParent(this);
		columns.setName(Messages.getString("TableProxy.Columns"));
		columns.setSetMethod("setCluster");
		columns.setClassForParent(ClusterOracle.class);
		columns.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON",16));
		aindexes.setParent(this);
		aindexes.setName(Messages.getString("TableProxy.Indexes"));
		// "setCluster" is the setter the collection uses to attach new elements to this cluster.
		aindexes.setSetMethod("setCluster");
		aindexes.setClassForParent(ClusterOracle.class);
		// A cluster holds at most one index.
		aindexes.setAllowedNumberOfElements(1);
		aindexes.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON",16));
		((StorageDesignOracle)design).getClusterIndexSet().addSetListener(this);
		((StorageDesignOracle)design).getClusterColumnSet().addSetListener(this);
		// Set listeners are added before the existing elements are scanned, so elements added
		// later are caught by changed(). The scan then picks up any indexes and columns that
		// already point at this cluster.
		addIndFromDesign(((StorageDesignOracle)design).getClusterIndexSet());
		addColumnFromDesign(((StorageDesignOracle)design).getClusterColumnSet());
	}

	public String getIDPrefix() {
		return "CL";
	}

	/**
	 * @see oracle.dbtools.crest.model.ModelObject#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	
	/**
	 * Returns the User.
	 * @return User
	 */
	public UserOracle getUser() {
		return user;
	}

	/**
	 * Sets the user.
	 * @param user The user to set
	 */
	public void setUser(UserOracle user) {
		this.user = user;
		// The owning user is part of the long name, so NAME_CHANGED is fired.
		fireChange(ObjectChangeEvent.NAME_CHANGED);
	}


	/**
	 * Returns the size.
	 * @return int
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Sets the size.
	 * @param size The size to set
	 */
	public void setSize(int size) {
		this.size = size;
		fireDataFieldChange();
	}
	
	 /**
     * Returns a list of the available datamodel units.
     * @return datamodel unit names.
     */
    public static String[] getUnitChoices() {
        return UNITS;
    }
    
    /**
     * Lazy initialisation without synchronisation. Only "" and "K" pass, and null fails.
     */
    protected boolean checkUnit(String value) {
        if (unitSet == null) {
            unitSet = new HashSet();
            unitSet.addAll(Arrays.asList(getUnitChoices()));    
        }    
        return unitSet.contains(value);
    }


	/**
	 * Sets the measureUnit.
	 * @param measureUnit The measureUnit to set
	 */
	public void setMeasureUnit(String measureUnit) {
		if (checkUnit(measureUnit)) {
			this.measureUnit = measureUnit;
			fireDataFieldChange();
		}
	}

	/**
	 * Returns the measureUnit.
	 * @return String
	 */
	public String getMeasureUnit() {
		return measureUnit;
	}

	/**
	 * Returns the tableSpace.
	 * @return TableSpaceOracle
	 */
	public TableSpaceOracle getTableSpace() {
		return tableSpace;
	}

	/**
	 * Sets the tableSpace.
	 * @param tableSpace The tableSpace to set
	 */
	public void setTableSpace(TableSpaceOracle tableSpace) {
		if (this.tableSpace != tableSpace) {
			this.tableSpace = tableSpace;
			fireDataFieldChange();
		}
	}
	
	/**
	 * Returns the segment.
	 * @return SegmentOracle
	 */
	public SegmentOracle getSegment() {
		return segment;
	}

	/**
	 * Sets the segment.
	 * @param segment The segment to set
	 */
	public void setSegment(SegmentOracle segment) {
		this.segment = segment;
		fireDataFieldChange();		
	}

	/**
	 * Sets the indexed.
	 * @param indexed The indexed to set
	 */
	public void setIndexed(String indexed) {
		if (ConstantsOracle.checkYesNo(indexed)) {
			this.indexed = indexed;
			fireDataFieldChange();
		}
	}

	/**
	 * Returns the indexed.
	 * @return String
	 */
	public String getIndexed() {
		return indexed;
	}

	/**
	 * Sets the singleTable.
	 * @param singleTable The singleTable to set
	 */
	public void setSingleTable(String singleTable) {
		if (ConstantsOracle.checkYesNo(singleTable)) {
			this.singleTable = singleTable;
			fireDataFieldChange();
		}
	}
		/**
	 * Returns the singleTable.
	 * @return String
	 */
	public String getSingleTable() {
			return singleTable;
	}

	/**
	 * Returns the hashKeys.
	 * @return int
	 */
	public int getHashKeys() {
		return hashKeys;
	}

	/**
	 * Sets the hashKeys.
	 * @param hashKeys The hashKeys to set
	 */
	public void setHashKeys(int hashKeys) {
		this.hashKeys = hashKeys;
		fireDataFieldChange();
	}

	
	/**
	 * Returns the hashExpression.
	 * @return String
	 */
	public String getHashExpression() {
		return hashExpression;
	}

	/**
	 * Sets the hashExpression.
	 * @param hashExpression The hashExpression to set
	 */
	public void setHashExpression(String hashExpression) {
		this.hashExpression = hashExpression;
		fireDataFieldChange();
	}

	/**
	 * Sets the parallel.
	 * @param parallel The parallel to set
	 */
	public void setParallel(String parallel) {
		if (ConstantsOracle.checkYesNo(parallel)) {
			this.parallel = parallel;
			fireDataFieldChange();
		}
	}

	/**
	 * Returns the parallel.
	 * @return String
	 */
	public String getParallel() {
		return parallel;
	}



	/**
	 * Returns the degree.
	 * @return int
	 */
	public int getDegree() {
		return degree;
	}

	/**
	 * Sets the degree.
	 * @param degree The degree to set
	 */
	public void setDegree(int degree) {
		this.degree = degree;
		fireDataFieldChange();
	}

	/**
	 * Sets the cache.
	 * @param cache The cache to set
	 */
	public void setCache(String cache) {
		if (ConstantsOracle.checkYesNo(cache)) {
			this.cache = cache;
			fireDataFieldChange();
		}
	}

	/**
	 * Returns the cache.
	 * @return String
	 */
	public String getCache() {
		return cache;
	}

	/**
	 * Sets the rowDependency.
	 * @param rowDependency The rowDependency to set
	 */
	public void setRowDependency(String rowDependency) {
		if (ConstantsOracle.checkYesNo(rowDependency)) {
			this.rowDependency = rowDependency;
			fireDataFieldChange();
		}
	}

	/**
	 * Returns the rowDependency.
	 * @return String
	 */
	public String getRowDependency() {
		return rowDependency;
	}


	/**
	 * @return Returns the measureUnitList.
	 */
	public static List getMeasureUnitValues() {
		return measureUnitList;
	}
	
	public String getLongName() {
		if (this.getUser() != null && !"".equals(this.getUser().getLongName())) {
			return new StringBuffer(this.getUser().getLongName()).append('.').append(getName()).toString();
		} else {
			return super.getLongName();
		}
	}
	
	/**
	 * While the design is loading, or before the cluster belongs to a set, every name is accepted.
	 * Otherwise the long name must be unique among siblings.
	 */
	public boolean allowName(String newName, boolean shortName) {
		if (getStorageDesign() != null && getStorageDesign().isLoading()) {
			return true;
		}
		ModelObjectSet siblings = getObjectSet();
		if (siblings == null) {
			return true;
		}
		if (!shortName) {
			if (this.getUser() != null) {
				newName = this.getUser().getLongName() + '.' + newName;
			}
		}
		return !siblings.containsLongName(this, newName);
	}
	
	/**
	 * The maximum length for the name
	 * @return int
	 */
	public int getMaxNameLength() {
		// Names are limited to 30 characters.
		return 30;
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObject#getNumberOfChildren()
	 */
	public int getNumberOfChildren() {
		return 2;
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObject#getChild(int)
	 */
	public ModelObject getChild(int i) {
		switch (i) {
			case 0: {
				return aindexes;
			}
			case 1: {
				return columns;
			}
			default:
				return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObject#getChildPlain(int)
	 */
	public Object getChildPlain(int i) {
		return getChild(i);
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObject#getIndexForChild(oracle.dbtools.crest.model.ModelObject)
	 */
	public int getIndexForChild(ModelObject obj) {
		// Both overloads compare by reference, so only the collection instances themselves are
		// found. Anything else gives -1.
		if (obj == aindexes) {
				return 0;
		}
		if (obj == columns) {
			return 1;
		}
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObject#getIndexForChild(java.lang.Object)
	 */
	public int getIndexForChild(Object obj) {
		if (obj == aindexes) {
				return 0;
		}
		if (obj == columns) {
			return 1;
		}
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObject#isLeaf()
	 */
	public boolean isLeaf() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObject#clearChildren()
	 */
	public void clearChildren() {
		aindexes.removeAll();
		columns.removeAll();
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObjectSetListener#changed(oracle.dbtools.crest.model.ModelObjectSet, oracle.dbtools.crest.model.ModelObjectSetEvent)
	 */
	public void changed(ModelObjectSet source, ModelObjectSetEvent event) {
		// event type 1: element added to the set, type 0: element removed
		if (event.isType(1)) {
			// On an add, the new element is registered for change events so that a later
			// setCluster moves it between clusters. It is adopted only if it names this cluster
			// and is not already present, and otherwise it is removed from this collection.
			if (event.getAffected() instanceof ClusterColumnOracle) {
				ClusterColumnOracle affected = (ClusterColumnOracle)event.getAffected();
				affected.addObjectListener(this);
				if (affected.getCluster() != null && affected.getCluster() == this && !columns.contains(affected)) {
					affected.setParent(columns);
					columns.add(affected);
				} else {
					columns.remove(affected);
				}
			} else if (event.getAffected() instanceof ClusterIndexOracle) {
				ClusterIndexOracle affected = (ClusterIndexOracle)event.getAffected();
				affected.addObjectListener(this);
				if (affected.getCluster() != null && affected.getCluster() == this && !aindexes.contains(affected)) {
					affected.setParent(aindexes);
					aindexes.add(affected);
				} else {
					aindexes.remove(affected);
				}
			}
		} else if (event.isType(0)) {
			// On a removal, the element is dropped whether or not it belonged to this cluster.
			if (event.getAffected() instanceof ClusterColumnOracle) {
				ClusterColumnOracle affected = (ClusterColumnOracle)event.getAffected();
				columns.remove(affected);
			}
			if (event.getAffected() instanceof ClusterIndexOracle) {
				ClusterIndexOracle affected = (ClusterIndexOracle)event.getAffected();
				aindexes.remove(affected);
			}
		}
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.design.storage.StorageObjectListener#changed(oracle.dbtools.crest.model.design.storage.StorageObject, oracle.dbtools.crest.model.ObjectChangeEvent)
	 */
	public void changed(StorageObject source, ObjectChangeEvent event) {
		// Fired when a child changes, for example after setCluster. The element is adopted when it
		// now points at this cluster and is removed when it does not, which keeps the folders
		// matching each element's cluster reference.
		if (event.getAffected() instanceof ClusterIndexOracle) {
			ClusterIndexOracle affected = (ClusterIndexOracle)event.getAffected();
			if (affected.getCluster() != null && affected.getCluster() == this) {
				if (!aindexes.contains(affected)) {
					affected.setParent(aindexes);
					aindexes.add(affected);
				}
			} else {
				aindexes.remove(affected);
			}
		} else 	if (event.getAffected() instanceof ClusterColumnOracle) {
			ClusterColumnOracle affected = (ClusterColumnOracle)event.getAffected();
			if (affected.getCluster() != null && affected.getCluster()== this) {
				if (!columns.contains(affected)) {
					affected.setParent(columns);
					columns.add(affected);
				}
			} else {
				columns.remove(affected);
			}
		}
	}
	
	/**
	 * Adopts the indexes in the set that already point at this cluster. Every element is cast, so
	 * the set must hold only ClusterIndexOracle.
	 */
	public void addIndFromDesign(StorageObjectSet design) {
		Iterator it = design.iterator();
		while(it.hasNext()) {
			ClusterIndexOracle ind = (ClusterIndexOracle)it.next(); 
			if (ind.getCluster() != null && ind.getCluster() == this) {
				ind.setParent(aindexes);
				aindexes.add(ind);
			} else {
				aindexes.remove(ind);
			}
		}
	}
	
	public void addColumnFromDesign(StorageObjectSet design) {
		Iterator it = design.iterator();
		while(it.hasNext()) {
			ClusterColumnOracle column = (ClusterColumnOracle)it.next(); 
			if (column.getCluster() != null && column.getCluster() == this) {
				column.setParent(columns);
				columns.add(column);
			} else {
				columns.remove(column);
			}
		}
	}	
	
	/**
	 *
	 * @return list
	 */
	public List getColumns() {
		List result = new ArrayList();
		columns.addAllElementsTo(result);
		return result;
	}
	
	/**
	 *
	 * @return list
	 */
	public List getIndexes() {
		List result = new ArrayList();
		aindexes.addAllElementsTo(result);
		return result;
	}
	
	public StorageObjectCollection getColumnsCollection() {
		return columns;
	}
	
	public StorageObjectCollection getIndexesCollection() {
		return aindexes;
	}
	
	/**
	 * Returns null when the collection has no backing set. Otherwise the new column is created
	 * with a default name.
	 */
	public ClusterColumnOracle createColumn() {
		if (columns.getStorageObjectSet() != null) {
			return (ClusterColumnOracle)columns.createElement(null);
		}
		return null;
	} 

	public ClusterIndexOracle createIndex() {
		if (aindexes.getStorageObjectSet() != null) {
			return (ClusterIndexOracle)aindexes.createElement(null);
		}
		return null;
	} 

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObject#getIcon()
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("CLUSTER_ICON", 16);
	}
	
	
	/**
	 * @see oracle.dbtools.crest.model.design.DesignObject#clearNoneMergableStructure()
	 */
	public void clearNoneMergableStructure() {
		// Only the columns are cleared here. Indexes are handled by clearMergableStructure.
		columns.removeAll();
	}
	
	/**
	 * @see oracle.dbtools.crest.model.design.DesignObject#clearMergableStructure(java.util.Map)
	 */
	public void clearMergableStructure(Map results) {
		// Removes every index whose object ID has no entry in results. A null map leaves all
		// indexes untouched.
		if (results != null) {
			Iterator it  = aindexes.iterator();
			while(it.hasNext()) {
				StorageObject ind = (StorageObject)it.next();
				if (results.get(ind.getObjectID()) == null) {
					ind.remove(true);
				}
			}
		}
	}
}
