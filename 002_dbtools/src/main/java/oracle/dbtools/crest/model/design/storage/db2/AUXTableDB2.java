/*
 * Models a DB2 auxiliary table in a storage design. It holds links to an owner, a tablespace, a
 * base table proxy, a column proxy and a part number, and it shows one child: a collection of its
 * auxiliary table indexes. That collection is kept in step with the design's AUX index set. The
 * constructor listens to the set and adopts indexes already pointing here, set events add or drop
 * indexes, and each index's change events re-check whether getAuxTable() is this table. copy
 * reproduces the table and its links in another design by matching names.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
import oracle.dbtools.crest.swingui.editor.storage.db2.AUXTablePropertyDialogDB2;

public class AUXTableDB2 extends AbstractStorageObjectDB2 implements ModelObjectSetListener, StorageObjectListener {

	private Owner owner = null;
	private TableSpaceDB2 tableSpace = null;
	private TableProxyDB2 table = null;
	private ColumnProxyDB2 column = null;
	private int partNumber = 0;
	
	StorageObjectCollection aindexes;
	
	public static final String TYPE_NAME = "AXTable";
	public static final String OLD_TYPE_NAME = "AUXTable";

	public AUXTableDB2(StorageDesign design) {
		super();
		setStorageDesign(design);
		aindexes = new StorageObjectCollection(((AbstractStorageDesignDB2) design).getAUXTableIndexSet());

		aindexes.setParent(this);
		aindexes.setName(Messages.getString("AUXTableDB2.Indexes"));
		aindexes.setClassForParent(AUXTableDB2.class);
		aindexes.setSetMethod("setAuxTable");
        aindexes.setIcon(GUIConfiguration.getInstance().getIcon("INDEX_FOLDER_ICON", 16));		
        ((AbstractStorageDesignDB2) design).getAUXTableIndexSet().addSetListener(this);		
		addAUXIndexesFromDesign(((AbstractStorageDesignDB2) design).getAUXTableIndexSet());
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	public String getOldObjectTypeName() {
		return OLD_TYPE_NAME;
	}
	
	public String getIDPrefix() {
		return "AUXTBL";
	}
	
	public ColumnProxyDB2 getColumn() {
		return column;
	}
	
	public void setColumn(ColumnProxyDB2 column) {
		this.column = column;
		fireDataFieldChange();
	}
	
    public int getPartNumber() {
        return partNumber;
    }
    
    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
		fireDataFieldChange();
    }
	
	public TableProxyDB2 getTable() {
		return table;
	}
	
	public void setTable(TableProxyDB2 table) {
		this.table = table;
		fireDataFieldChange();
	}


	public TableSpaceDB2 getTableSpace() {
		return tableSpace;
	}

    public DataBaseDB2 getDatabase() {
        // Derived from the tablespace; null when no tablespace is set.
        if(tableSpace!=null) return tableSpace.getDataBase();
        return null;
    }
	
	public void setTableSpace(TableSpaceDB2 tableSpace) {
		// A null tablespace is ignored, so this setter cannot clear an existing one.
		if (tableSpace != null) {
			this.tableSpace = tableSpace;
			fireDataFieldChange();
		}
	}

	public void showPropertyDialog() {
		if (!isDialogVisible()) {
		    new AUXTablePropertyDialogDB2(getDesign().getAppView(), getStorageDesign(), 
		            this).show(); 
        }
	}

	public int getNumberOfChildren() {
		// The single child, at index 0, is the index collection. Any other index gives null, and
		// getIndexForChild gives -1 for anything else.
		return 1;
	}

	public ModelObject getChild(int childIndex) {
		switch (childIndex) {
		case 0:
			return aindexes;

		default:
			return null;
		}
	}
	public Object getChildPlain(int childIndex) {
		return getChild(childIndex);
	}
	public int getIndexForChild(ModelObject child) {
		if (child == aindexes) {
			return 0;
		}
		return -1;
	}
	public int getIndexForChild(Object child) {
		if (child == aindexes) {
			return 0;
		}
		return -1;
	}

	public boolean isLeaf() {
		return false;
	}

	/**
	 * @return owner
	 */
	public Owner getOwner() {
		return owner;
	}
	
    public void setOwner(Owner owner) {
        this.owner = owner;
        fireChange(ObjectChangeEvent.NAME_CHANGED); 
    }
     
	public String getLongName() {
	    // With owner OWN1 and name AUX1 this gives OWN1.AUX1; without an owner it is the plain
	    // name.
	    if(getOwner()!=null)
	    return new StringBuffer(getOwner().getName()).append('.').
	    append(getName()).toString();
	    return super.getName();
	}	
	
	public boolean allowName(String name, boolean shortname) {
	      // Any name is allowed while loading, or when the object belongs to no set.
	      if (getStorageDesign() != null && getStorageDesign().isLoading())
	            return true;
	        ModelObjectSet objset = getObjectSet();
	        if (objset == null)
	            return true;
	        // check for existing object with the same name
	        if (!shortname && getOwner()!=null && !getOwner().isNullInstance())
	            name = new StringBuffer().
	                append(getOwner().getName()).append('.').append(name).toString();
	        return !objset.containsLongName(this, name);
	}

	private void addAUXIndexesFromDesign(StorageObjectSet aux){
		// Walks the whole set. Indexes pointing at this table are reparented into aindexes, and
		// every other one is removed from it, so an index moved to another table drops out.
		for(Iterator it = aux.iterator(); it.hasNext();){
			AUXTableIndexDB2 stob = (AUXTableIndexDB2)it.next();
			if (stob.getAuxTable() != null && stob.getAuxTable() == this) {
				stob.setParent(aindexes);
				aindexes.add(stob);
			}
			else
				aindexes.remove(stob);
		}		
	
	}
	
	public void changed(StorageObject object, ObjectChangeEvent e) {
		// Re-checks membership whenever an index this table listens to reports a change. The index
		// is adopted with this as its PAC element if it points here, and removed otherwise.
		if (e.getAffected() instanceof AUXTableIndexDB2) {
			AUXTableIndexDB2 affected = (AUXTableIndexDB2) e.getAffected();
			if (affected.getAuxTable() != null && affected.getAuxTable() == this) {
				affected.setParent(aindexes);
				aindexes.add(affected);
				affected.setPAC_Element(this);
			}
			else {
				aindexes.remove(affected);
			}
		}
		
	}
	
	public void changed(ModelObjectSet set, ModelObjectSetEvent e) {
		// type 1: element added to the set
		if (e.isType(1)) {
			if (e.getAffected() instanceof AUXTableIndexDB2) {
				AUXTableIndexDB2 affected = (AUXTableIndexDB2) e.getAffected();
				// Listening to the new index lets its later change events reach
				// changed(StorageObject, ObjectChangeEvent).
				affected.addObjectListener(this);
				if (affected.getAuxTable() != null && affected.getAuxTable() == this) {
					affected.setParent(aindexes);
					aindexes.add(affected);
					affected.setPAC_Element(this);
				}
				else {
					aindexes.remove(affected);
				}
			}
		// type 0: element removed from the set
		} else if (e.isType(0)) {
			if (e.getAffected() instanceof AUXTableIndexDB2) {
				AUXTableIndexDB2 affected = (AUXTableIndexDB2) e.getAffected();
				aindexes.remove(affected);
				// Stops listening to a removed index so its changes no longer reach this table.
				affected.removeObjectListener(this);
			}
		}
		
	}
	
	public List getAuxIndexes(){
		// Returns a new list, so callers can change it without touching aindexes.
		List result = new ArrayList();
		aindexes.addAllElementsTo(result);
		return result;
	}
	
	
	/**
	 * Copies into the target design by name: a new table is created if none exists, but an
	 * existing one is updated only when this object is not raw; otherwise nothing is copied.
	 */
	public void copy(StorageDesign design) {
		AUXTableDB2 auxInModel = null;
		// Lookup is by name only. If a match exists and this object is raw, auxInModel stays null
		// and nothing at all is copied.
		StorageObject sob = (StorageObject) ((AbstractStorageDesignDB2) design).getAUXTableSet().getByName(getName());
		if (sob  == null){
			auxInModel = (AUXTableDB2) ((AbstractStorageDesignDB2) design).getAUXTableSet().createAUXTable();
		}
		else
			if (!isRawObject())
				auxInModel = (AUXTableDB2)sob;
		
		if (auxInModel != null){
			auxInModel.setName(getName());
			
			// Each index is matched by name in the target and created there as a raw object if
			// missing. It is then pointed at the copy, and the copy rescans the target set to
			// adopt it.
			for(Iterator it = aindexes.iterator(); it.hasNext();){
				AUXTableIndexDB2 stob = (AUXTableIndexDB2)it.next();
				AUXTableIndexDB2 stobInModel = (AUXTableIndexDB2) ((AbstractStorageDesignDB2) design).getAUXTableIndexSet().getByName(stob.getName());
				if (stobInModel == null){
					stobInModel = (AUXTableIndexDB2)((AbstractStorageDesignDB2) design).getAUXTableIndexSet().createAUXTableIndex();
					stobInModel.setName(stob.getName());
					stobInModel.setAuxTable(auxInModel);
					stobInModel.setRawObject(true);
					auxInModel.addAUXIndexesFromDesign(((AbstractStorageDesignDB2) design).getAUXTableIndexSet());
				}
				else{
					stobInModel.setAuxTable(auxInModel);
					auxInModel.addAUXIndexesFromDesign(((AbstractStorageDesignDB2) design).getAUXTableIndexSet());
				}
			}
			// Owner, tablespace, table and column follow one pattern: reuse the target object of
			// the same name, or create a raw placeholder that carries just that name.
			if (getOwner() != null){
				Owner owner = (Owner) ((AbstractStorageDesignDB2) design).getOwnerSet().getByName(getOwner().getName());
				if (owner  == null){
					owner = (Owner)((AbstractStorageDesignDB2) design).getOwnerSet().createElement(null);
					owner.setName(getOwner().getName());
					owner.setRawObject(true);
					auxInModel.setOwner(owner);
				}
				else
					auxInModel.setOwner(owner);
			}
			if (getTableSpace() != null){
				TableSpaceDB2 tspace = (TableSpaceDB2) ((AbstractStorageDesignDB2) design).getTableSpaceSet().getByName(getTableSpace().getName());
				if (tspace  == null){
					tspace = (TableSpaceDB2) ((AbstractStorageDesignDB2) design).getTableSpaceSet().createTableSpace();
					tspace.setName(getTableSpace().getName());
					tspace.setRawObject(true);
					auxInModel.setTableSpace(tspace);
				}
				else
					auxInModel.setTableSpace(tspace);		
			}
			if (getTable() != null){
				TableProxyDB2 master = (TableProxyDB2) ((TableProxySetDB2)design.getTableProxySet()).getByName(getTable().getName());
				if (master  == null){
					master = (TableProxyDB2)((TableProxySetDB2)design.getTableProxySet()).createProxy(getTable().getObject());
					master.setName(getTable().getName());
					master.setRawObject(true);
					auxInModel.setTable(master);
				}
				else
					auxInModel.setTable(master);
			}

			if (getColumn() != null){
				ColumnProxyDB2 column = (ColumnProxyDB2) ((ColumnProxySetDB2)design.getColumnProxySet()).getByName(getColumn().getName());
				if (column  == null){
					column = (ColumnProxyDB2)((ColumnProxySetDB2)design.getColumnProxySet()).createProxy(getColumn().getObject());
					column.setName(getColumn().getName());
					column.setRawObject(true);
					auxInModel.setColumn(column);
				}
				else
					auxInModel.setColumn(column);
			}

			auxInModel.setPartNumber(getPartNumber());
			auxInModel.setComment(getComment());
			// The copy itself ends as a non-raw object, while placeholders created above stay raw.
			auxInModel.setRawObject(false);
		}
	}

	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("TABLE_ICON", 16);
	}	
	
	public void clearMergableStructure(Map mergedPACIDs) {
		if (mergedPACIDs != null) {
			// Children are copied into a list first, so removing them does not disturb the
			// iteration.
			List children = new ArrayList();
			aindexes.addAllElementsTo(children);
			Iterator itch = children.iterator();
			while (itch.hasNext()) {
				StorageObject child = (StorageObject)itch.next();
				// A child survives only if its object ID maps to a non-null value in mergedPACIDs.
				// A null map leaves every child in place.
				if (mergedPACIDs.get(child.getObjectID()) == null) {
					/* remove children that are not part of the merge */
					child.remove(true);
				}
			}
		}
	}	
	
	/**
	 * @return the aindexes
	 */
	public StorageObjectCollection getAUXTableIndexes() {
		return aindexes;
	}

	/**
	 * Create a new index in the collection for this table
	 */
	public AUXTableIndexDB2 createAUXTableIndex() {
		// Created through the collection, which is backed by the design's AUX index set.
		AUXTableIndexDB2 result = (AUXTableIndexDB2) aindexes.createElement(null);
		result.setAuxTable(this);
		result.setPAC_Element(this);
		return result;
	}

}
