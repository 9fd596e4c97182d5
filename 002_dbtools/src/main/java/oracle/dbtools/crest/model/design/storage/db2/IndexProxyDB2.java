/*
 * Models the DB2 storage properties of one relational index: its physical options, catalog
 * statistics, owner, and a collection of index partitions kept in step with the storage design's
 * index partition set through listener callbacks. The partition callbacks adopt, drop and renumber
 * partitions, and they report the partition count to the table's tablespace. A second part
 * estimates index space. getInitialNumberUsedPages and getMaxNumberUsedPages set the shared
 * rowsForCalculation field, then walk leaf pages, non-leaf levels, free and space-map pages, using
 * a Unique or NonUnique State that checkState picks from the index state. getProposedQTY turns
 * those page counts into primary and secondary quantities in KB and rebuilds proposedQTYRemarks on
 * each call.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.Constants;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.ApplyNamingStandards;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.swingui.editor.storage.db2.IndexPropertyDialogDB2;
import oracle.dbtools.crest.util.propertymap.PropertiesPropagator;
import oracle.dbtools.crest.util.propertymap.PropertyWrapper;

public class IndexProxyDB2 extends IndexProxy 
			implements ModelObjectSetListener, OwnedObject, StorageObjectListener, Constants, PropertiesPropagator {
	
	/**
	 * Index states that checkUniqueness treats as unique; the match is exact and case-sensitive.
	 */
	private static final String[] INDEX_STATES = {"Unique Constraint","Primary Constraint","Unique Plain Index"};
	/**
	 * Shared by all instances and filled from INDEX_STATES on the first checkUniqueness call; it
	 * stays null until then.
	 */
	private static Set indexUniqueSet = null;
	
    /**
     * isPartitioned compares only against the third entry; new proxies start with the first.
     */
    public static final String[] CLUSTER_TYPES = {
		"NONE", "CLUSTERED", "CLUSTERED_PARTITIONED"
	};
	
	/**
	 * Apart from the blank first entry meaning no size, each entry is a number followed by " K".
	 * getPieceSizeKB drops the last character before parsing, and transformPSizeToLong drops the
	 * last two.
	 */
	public static final String[] PIECE_SIZES = {
		" ","254 K","512 K","1024 K","2048 K","4096 K","8192 K","16384 K","32768 K","65536 K",
		"131072 K","262144 K","524288 K","1048576 K","2097152 K",
		"4194304 K","8388608 K","16777216 K","33554432 K","67108864 K"
	};
	
	/**
	 * Created on first use by getOwnedObjectImpl, bound to the storage design's owner set.
	 */
	protected OwnedObjectImpl ownedObjectImpl = null;
	
    protected boolean whereNotNull = false;
	protected StorageTemplateDB2 storageTemplate = null;
	protected StorageGroupDB2 storageGroup = null;
	protected String clusterType = CLUSTER_TYPES[0];
	protected String pieceSize = PIECE_SIZES[0];
	protected BufferPoolDB2 bufferPool = null;
	protected boolean close = true;
	protected boolean defer = false;
	protected boolean copy = false;

	private boolean hasAssignedIntgrityIndex=false;
	
	/**
	 * These catalog statistics are only stored and returned here; each setter fires a data-field
	 * change.
	 */
	protected int isobid = 0;
	protected String createdBy = "";
	protected int firstKeyCard = 0;
	protected int fullKeyCard = 0;
	protected int numberLeaf = 0;
	protected int numberLevels = 0;
	protected int catalogSpace = 0;
	protected int clusterRatio = 0;

	/**
	 * Created lazily by getIndexSpace; the interval and calculate-quantity accessors below
	 * delegate to it.
	 */
	protected IndexSpaceDB2 indexSpace;
	/**
	 * Kept within 0..4294967294 by checkInitial. It is the divisor in getNumberOfDuplicates, where
	 * 0 means one duplicate per key.
	 */
	protected long initial = 0;
	/**
	 * Must not exceed initial, so set initial before setting this.
	 */
	protected long frequencyCount = 0;
	protected float frequencyPercent = 0;
	protected float updateRatePercent = 0;
	
	protected TableSpaceDB2 tablespace;
	
	/**
	 * Stays null when the proxy is built with withPartitions false; getNumParts, removePartitions
	 * and clearNoneMergableStructure check for that.
	 */
	StorageObjectCollection indparts;
	
	/**
	 * checkState reassigns state before every per-key size lookup, so it follows the current index
	 * state.
	 */
	protected final State UNIQUE = new Unique();
	protected final State NONUNIQUE = new NonUnique();
	protected State state = NONUNIQUE;

	/**
	 * Selectors passed to getProposedQTY; any value other than PRIQTY yields the secondary
	 * quantity.
	 */
	protected static final int PRIQTY = 1;
	protected static final int SECQTY = 2;
	
	protected static final int INITIALROWS = 1;
	protected static final int MAXROWS = 2;
	
	/**
	 * Read by getRowNumberOfTableProxy deep inside the page formulas and set only by
	 * getInitialNumberUsedPages and getMaxNumberUsedPages. It keeps whatever the last of those
	 * calls set.
	 */
	protected int rowsForCalculation = INITIALROWS;
	/**
	 * Cleared at the start of every getProposedQTY call, so it only describes the most recent
	 * proposal.
	 */
	protected StringBuffer proposedQTYRemarks = new StringBuffer();
	
	/**
	 * The constraint group covers primary-key or unique indexes and the index group covers the
	 * rest. oldStatusGroup holds the previous value so that changed(DesignObject, ...) can detect
	 * a switch.
	 */
	private int statusGroup;
	private int oldStatusGroup;
	
	public static final int STATUSGROUP_CONSTRAINT = 1;
	public static final int STATUSGROUP_INDEX = 2;
	

	public static final String INTEGRITY_INDEX_PREFIX = "I";
	
	
	private boolean processedInDDLImport = false;
	private boolean allowIntegrityIndexNR = true;
	
	private List propertyWrapperList = null;
	
	private boolean noIntegrity = false;
	
	/**
	 * Upper bound, in KB, for both quantities returned by getProposedQTY.
	 */
	private static int maxQTY = 4194304;
	
	/**
	 * Same as the three-argument form with partitions enabled.
	 */
	public IndexProxyDB2(Index index, StorageDesign design) {
		   this(index, design, true);
	}

    /**
     * Both status fields start equal, so no group switch is reported at creation. With partitions,
     * the collection wraps the design's index partition set, and this proxy listens to both sets;
     * changed(ModelObjectSet, ...) tells them apart by identity.
     */
    public IndexProxyDB2(Index index, StorageDesign design, boolean withPartitions) {
        super(index, design);
        statusGroup = getStatusGroup(index);
        oldStatusGroup = statusGroup;
        if (withPartitions) {
            // Requires the storage design to be an AbstractStorageDesignDB2; any other type fails
            // the cast.
            indparts = new StorageObjectCollection(((AbstractStorageDesignDB2)design).getIndexPartitionSet());
            indparts.setParent(this);
            indparts.setName(Messages.getString("IndexProxyDB2.Partitions"));
            indparts.setSetMethod("setIndex");
            indparts.setClassForParent(IndexProxyDB2.class);
            ((AbstractStorageDesignDB2)design).getIndexPartitionSet().addSetListener(this);
            indparts.addSetListener(this);
        }
    }
    
    public IndexProxyDB2(Design design, String ownerName, String ddlTextExtension,StorageDesign storageDesign) {
    	this(design, ownerName, ddlTextExtension, storageDesign, true);
    }

    /**
     * Same wiring as the Index-based constructor, but the index is read through getObject() after
     * the superclass has built it.
     */
    public IndexProxyDB2(Design design, String ownerName, String ddlTextExtension,StorageDesign storageDesign, boolean withPartitions) {
        super(design, ownerName, ddlTextExtension, storageDesign);
        statusGroup = getStatusGroup((Index)getObject());
        oldStatusGroup = statusGroup;
        if(withPartitions) {
          indparts = new StorageObjectCollection(((AbstractStorageDesignDB2)storageDesign).getIndexPartitionSet());
          indparts.setParent(this);
          indparts.setName(Messages.getString("IndexProxyDB2.Partitions"));
          indparts.setSetMethod("setIndex");
          indparts.setClassForParent(IndexProxyDB2.class);
          ((AbstractStorageDesignDB2)storageDesign).getIndexPartitionSet().addSetListener(this);
          indparts.addSetListener(this);
        }
    }

	/**
	 * Fires NAME_CHANGED because getLongName uses the owner as its prefix.
	 */
	public void setOwner(Owner owner) {
		getOwnedObjectImpl().setOwner(owner);
		fireChange(ObjectChangeEvent.NAME_CHANGED);
	}

	public Owner getOwner() {
		return getOwnedObjectImpl().getOwner();
	}
	
	/**
	 * The owner set is taken from the storage design on first use and kept afterwards.
	 */
	private OwnedObjectImpl getOwnedObjectImpl() { 
		if(ownedObjectImpl == null) {
			ownedObjectImpl = new OwnedObjectImpl();
			ownedObjectImpl.setOwnerSet(((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet());
		}
		return ownedObjectImpl;
	}
	
    public boolean isWhereNotNull() {
        return whereNotNull;
    }

    public void setWhereNotNull(boolean whereNotNull) {
        this.whereNotNull = whereNotNull;
        fireDataFieldChange();
    }

	public StorageTemplateDB2 getStorageTemplate() {
		return storageTemplate;
	}
	
	public void setStorageTemplate(StorageTemplateDB2 storageTemplate) {
		this.storageTemplate = storageTemplate;
		fireDataFieldChange();
	}
		
	public String getClusterType() {
		return clusterType;
	}
	
	/**
	 * A repeated non-null value returns at once. The new type is assigned before the other steps,
	 * so it stays even if a later step throws; the catch then discards the exception and no change
	 * event fires.
	 */
	public void setClusterType(String clusterType) {
		
		if(clusterType != null && clusterType.equals(this.clusterType)) return;
		
		try {			
			this.clusterType = clusterType;
	        // Leaving the partitioned type removes every existing partition and blocks creating
	        // new ones; entering it allows creation again.
	        if (!isPartitioned()) {
	           removePartitions();
	           ((StorageObjectCollection)indparts).setForbiddenCreateElement(true);
	        } else {
	        	 ((StorageObjectCollection)indparts).setForbiddenCreateElement(false);
	        }
	        // The table's tablespace names this index as its partitioning index only while the
	        // index is partitioned; the table proxy must be a TableProxyDB2.
	        TableSpaceDB2 tableSpace = ((TableProxyDB2)getTableProxy()).getTableSpace();
	        if(tableSpace != null) {
		        if(isPartitioned() && tableSpace.getPartIndex() != this) {
					tableSpace.setPartIndex(this);
		        } else if(!isPartitioned() && tableSpace.getPartIndex() == this ){
					tableSpace.setPartIndex(null);
		        }
	        }
			fireDataFieldChange();			
        } catch(Exception e) {
        	
        }
	}

	public String getPieceSize() {
		return pieceSize;
	}
	
	/**
	 * Drops the final character, trims and parses: "254 K" gives 254. A string of two characters
	 * or fewer, such as the blank default, gives 0, and an unparsable one gives 2097152.
	 */
	public int getPieceSizeKB() {
		 String pieceSize = getPieceSize();
		 if(pieceSize.length() > 2) {
			 try {
				 return Integer.parseInt(pieceSize.substring(0, (pieceSize.length() - 1)).trim());
			 } catch(NumberFormatException nfe) {
				 return 2097152;
			 } 
		 }
		 return 0;
	}

	
	public void setPieceSize(String pieceSize) {
		this.pieceSize = pieceSize;
		fireDataFieldChange();
	}

	public BufferPoolDB2 getBufferPool() {
		return bufferPool;
	}
	
	public void setBufferPool(BufferPoolDB2 bufferPool) {
		this.bufferPool = bufferPool;
		fireDataFieldChange();
	}

	public boolean isClose() {
		return close;
	}
	
	public void setClose(boolean close) {
		this.close = close;
		fireDataFieldChange();
	}

	public boolean isDefer() {
		return defer;
	}
	
	public void setDefer(boolean defer) {
		this.defer = defer;
		fireDataFieldChange();
	}	

	public boolean isCopy() {
		return copy;
	}
	
	public void setCopy(boolean copy) {
		this.copy = copy;
		fireDataFieldChange();
	}

	/**
	 * Reacts when a partition's index reference changes. A partition now pointing here but missing
	 * from the collection is adopted. One pointing elsewhere or nowhere is dropped. Either way the
	 * tablespace's partition count is updated.
	 */
	public void changed(StorageObject object, ObjectChangeEvent event) {
		if(event.getAffected() instanceof IndexPartitionDB2) {
			IndexPartitionDB2 affected = (IndexPartitionDB2)event.getAffected();
			if(affected.getIndex() != null && affected.getIndex() == this && !indparts.contains(affected)) {
				affected.setParent(indparts);
				indparts.add(affected);
				affected.setPAC_Element(this);
				if(!getStorageDesign().isLoading()) {
				   // The listener is detached while renumbering so this proxy does not react to
				   // its own change. The partition takes the new collection size, so a third
				   // partition becomes number 3. During loading, stored numbers are kept.
				   affected.removeObjectListener(this);
				   affected.setPartNumber(indparts.size());
				   affected.addObjectListener(this);
				}
				synchronizeTablespacePartNum();
			} else if((affected.getIndex() == null || (affected.getIndex() != null && affected.getIndex() != this)) && indparts.contains(affected)) {
				indparts.remove(affected);
				synchronizeTablespacePartNum();
			}
		}
	}

	
	/**
	 * Copies the current partition count into the tablespace's maximum partition count when both
	 * the table proxy and its tablespace exist.
	 */
	private void synchronizeTablespacePartNum() {
		if(getTableProxy() != null) {
			TableProxyDB2 tableProxy = (TableProxyDB2)getTableProxy();			
			if(tableProxy.getTableSpace() != null) {
				tableProxy.getTableSpace().setMaxPartitionCount(getNumParts());
			}			
		}
	}
	
	/**
	 * Builds the shared set on first use, then tests membership.
	 */
	protected boolean checkUniqueness(String indexState){
		if(indexUniqueSet == null) {
			indexUniqueSet = new HashSet();
			indexUniqueSet.addAll(Arrays.asList(INDEX_STATES));
		}
		return indexUniqueSet.contains(indexState);
	}
		
	public boolean isUnique() {		
        return checkUniqueness(getIndex().getIndexState());			
	}
	
    /**
     * Unlike isUnique, this comparison ignores case.
     */
    public boolean isUniquePlainIndex() {
        return getIndex().getIndexState().equalsIgnoreCase("Unique Plain Index");                
    }
    
	public int getNumParts() {
		if(indparts != null) {
			return indparts.size();
		}
		return 0;
	}
	
	/**
	 * Asks the design-wide partition set for this index's partitions instead of reading indparts.
	 */
	public IndexPartitionDB2[] getPartitions() {
		return ((AbstractStorageDesignDB2)getStorageDesign()).getIndexPartitionSet().getPartitionsFor(this);
	}
	
	public static String[] getClusterTypeValues() {
		return CLUSTER_TYPES;
	}
	
	public static String[] getPieceSizesValues() {
		return PIECE_SIZES;
	}
	
	public void setIsobid(int isobid) {
		this.isobid = isobid;
		fireDataFieldChange();
	}
	public int getIsobid() {
		return isobid;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
		fireDataFieldChange();		
	}
	
	public String getCreatedBy() {
		return createdBy;
	}
	
	public void setFirstKeyCard(int firstKeyCard) {
		this.firstKeyCard = firstKeyCard;
		fireDataFieldChange();
	}
	public int getFirstKeyCard() {
		return firstKeyCard;
	}

	public void setFullKeyCard(int fullKeyCard) {
		this.fullKeyCard = fullKeyCard;
		fireDataFieldChange();
	}

	public int getFullKeyCard() {
		return fullKeyCard;
	}

	public void setNumberLeaf(int numberLeaf) {
		this.numberLeaf = numberLeaf;
		fireDataFieldChange();
	}
	
	public int getNumberLeaf() {
		return numberLeaf;
	}
	
	public void setNumberLevels(int numberLevels) {
		this.numberLevels = numberLevels;
		fireDataFieldChange();		
	}

	public int getNumberLevels() {
		return numberLevels;
	}	
	
	public void setCatalogSpace(int catalogSpace) {
		this.catalogSpace = catalogSpace;
		fireDataFieldChange();
	}

	public int getCatalogSpace() {
		return catalogSpace;
	}

	public void setClusterRatio(int clusterRatio) {
		this.clusterRatio = clusterRatio;
		fireDataFieldChange();		
	}	

	public int getClusterRatio() {
		return clusterRatio;
	}
	
	/**
	 * Fires a change, whereas setSpaceAllocationInterval does not.
	 */
	public void setMaintenanceInterval(int interval){
		getIndexSpace().setMaintenanceInterval(interval);
		fireDataFieldChange();		
	}
		
	public int getMaintenanceInterval(){
		return getIndexSpace().getMaintenanceInterval();		
	}
	
	public void setSpaceAllocationInterval(int interval){
		getIndexSpace().setSpaceAllocationInterval(interval);		
	}
		
	public int getSpaceAllocationInterval(){
		return getIndexSpace().getSpaceAllocationInterval();		
	}
	
	/**
	 * Accepts 0..4294967294 inclusive.
	 */
	public boolean checkInitial(long value) {
		return (value <= 4294967294L) && (value >= 0);
	}
	
	/**
	 * Out-of-range values are ignored silently and fire no event.
	 */
	public void setInitial(long initial) {
		if(checkInitial(initial)) {
			this.initial = initial;
			fireDataFieldChange();
		}
	}

	public long getInitial() {
		return initial;
	}

	/**
	 * Bounded by the current initial value as well: with initial 100, a value of 150 is rejected.
	 */
	public boolean checkFrequencyCount(long value) {
		return (value <= 4294967294L) && (value >= 0) && (value <= getInitial());
	}

	
	public void setFrequencyCount(long frequencyCount) {
		if(checkFrequencyCount(frequencyCount)) {
			this.frequencyCount = frequencyCount;
			fireDataFieldChange();
		}
	}
	
	public long getFrequencyCount() {
		return frequencyCount;
	}	
	
	public boolean checkFrequencyPercent(float value) {
		return (value <= 100) && (value >= 0);
	}

	public void setFrequencyPercent(float frequencyPercent) {
		if(checkFrequencyPercent(frequencyPercent)) {
			this.frequencyPercent = frequencyPercent;
		    fireDataFieldChange();
		}
	}

	public float getFrequencyPercent() {
		return frequencyPercent;
	}

	/**
	 * Accepts 0 up to but not including 10000, so values above 100 are allowed here.
	 */
	public boolean checkUpdateRatePercent(float value) {
		return (value < 10000) && (value >= 0) ;
	}

	public void setUpdateRatePercent(float updateRatePercent) {
		if(checkUpdateRatePercent(updateRatePercent)) {
			this.updateRatePercent = updateRatePercent;
		    fireDataFieldChange();
		}
	}

	public float getUpdateRatePercent() {
		return updateRatePercent;
	}	
	
	/**
	 * Built once, with an object ID of this proxy's ID plus "SPACE" and this proxy registered as
	 * its listener.
	 */
	public IndexSpaceDB2 getIndexSpace() {
		if (indexSpace == null) {
			indexSpace = new IndexSpaceDB2();
	        indexSpace.setDesign(getDesign());
	        indexSpace.setStorageDesign(getStorageDesign());
	        indexSpace.setObjectID(getObjectID() + "SPACE");
	        indexSpace.addObjectListener(this);			
		}
		return indexSpace;
	}
		
	/**
	 * Divides the table's initial row count by initial and truncates: 10000 rows and initial 400
	 * give 25. Initial 0 gives 1, and fewer rows than initial give 0.
	 */
	public int getNumberOfDuplicates() {
		TableProxyDB2 tableProxy = (TableProxyDB2)getTableProxy();
		if(getInitial() != 0) {
			return (int)(tableProxy.getInitialRowNumber()/getInitial());
		}
		return 1;
	}	
	
	public void setCalculatePrimaryQuantity(boolean calculate) {
		getIndexSpace().setCalculatePrimaryQuantity(calculate);
	}

	public boolean getCalculatePrimaryQuantity() {
		return getIndexSpace().getCalculatePrimaryQuantity();
	}

	
	public void setCalculateSecondaryQuantity(boolean calculate) {
		getIndexSpace().setCalculateSecondaryQuantity(calculate);
	}

	public boolean getCalculateSecondaryQuantity() {
		return getIndexSpace().getCalculateSecondaryQuantity();
	}		
	
	/**
	 * The only child is the partition collection, at position 0; any other position or object
	 * gives null or -1.
	 */
	public int getNumberOfChildren() {
		return 1;
	}

	public ModelObject getChild(int index) {
	    switch(index) {
	    case 0:
	      return indparts;
	    }
		return null;
	}

	public Object getChildPlain(int index) {
		    return getChild(index);
    }

	public int getIndexForChild(ModelObject object) {
	    if(object == indparts)
	      return 0;
		return -1;
    }
		
	public int getIndexForChild(Object object) {
	    if(object == indparts)
	       return 0;
		return -1;
    }
		
	public boolean isLeaf() {
		return false;
	}

	/**
	 * Returns the name unchanged; no rules are applied at this level.
	 */
	protected String applyNameRules(String inName){
		return inName;
	}
	
    /**
     * Recomputes the status group from the changed index and fires a data-field change only when
     * the group switched. A rename also renames a per-index storage template. The object must be
     * an Index.
     */
    public void changed(DesignObject object, ObjectChangeEvent event) {   	   
        super.changed(object, event);
        setStatusGroup(getStatusGroup((Index)object));
        if(getOldStatusGroup() != getStatusGroup()) {
        	fireDataFieldChange();
        }
		if(event.isType(ObjectChangeEvent.NAME_CHANGED)) {
			synchronizeStorageTemplateName();
		}
    }
    
    /**
     * Handles two sources. Events from indparts only act on type-1 events for a partition with no
     * index: it is removed again, numbered with the collection size after the removal, and given
     * this index. Events from the design-wide set drive adoption on type 1 and removal on type 0.
     */
    public void changed(ModelObjectSet set, ModelObjectSetEvent event) {    	
    	if(set == indparts) {
    	   if(event.isType(1) && event.getAffected() instanceof IndexPartitionDB2) {
    		  IndexPartitionDB2 affected = (IndexPartitionDB2)event.getAffected();
    		  if(affected.getIndex() == null) {
         	     affected.setParent(null);
         	     indparts.remove(affected);  
                 if(!getStorageDesign().isLoading()) {
                    affected.removeObjectListener(this);
             	    affected.setPartNumber(indparts.size());
		            affected.addObjectListener(this);
                 }
                 affected.setIndex(this);
    		  }
    	   }
    	} else {
    	   if(event.isType(1)) {
    		 if(event.getAffected() instanceof IndexPartitionDB2) {
        		 IndexPartitionDB2 affected = (IndexPartitionDB2)event.getAffected();
        		 // Every type-1 partition is listened to, even one for another index, so later
        		 // index changes reach changed(StorageObject, ...).
        		 affected.addObjectListener(this);
        		 if(affected.getIndex() != null && affected.getIndex() == this) {
            	    affected.setParent(indparts);
            	    if(!getStorageDesign().isLoading()) {
            	      affected.removeObjectListener(this);
                	  // Numbered size + 1 before the add, so the number equals its position once
                	  // added.
                	  affected.setPartNumber(indparts.size() + 1);
                	  affected.addObjectListener(this);
            	    }
            	    indparts.add(affected);
            	    affected.setPAC_Element(this);
        		 }
    		 }
    	   } else if(event.isType(0)) {
    		  if(event.getAffected() instanceof IndexPartitionDB2) {
        		  IndexPartitionDB2 affected = (IndexPartitionDB2)event.getAffected();
        	      // Removal renumbers the remainder 1..n in order. Removing part 2 of 3 turns part
        	      // 3 into part 2; during loading, numbers are left as stored.
        	      affected.removeObjectListener(this);
        	      if(indparts.contains(affected)) {
        	    	 indparts.remove(affected);
        	     	 if(!getStorageDesign().isLoading()) {
        	     		for(int i = 0; i < indparts.size(); i++) {
        	     			((IndexPartitionDB2)indparts.getElement(i)).removeObjectListener(this);
        	     			((IndexPartitionDB2)indparts.getElement(i)).setPartNumber(i+1);
        	     			((IndexPartitionDB2)indparts.getElement(i)).addObjectListener(this);
        	     		}
        	     	 }   
        	      }
    		  }
    	   }
    	}
    }

    /**
     * Case-insensitive, like isUniquePlainIndex.
     */
    public boolean isUniqueConstraint() {
    	
        return getIndex().getIndexState().equalsIgnoreCase("Unique Constraint");                
    }    
    
    /**
     * Opens the dialog only when none is already visible.
     */
    public void showPropertyDialog() {
        if(!isDialogVisible())
        	 new IndexPropertyDialogDB2(getDesign().getAppView(), getStorageDesign(), this).show();
    }

    /**
     * Case-insensitive match against CLUSTERED_PARTITIONED.
     */
    public boolean isPartitioned() {
        return clusterType.equalsIgnoreCase(CLUSTER_TYPES[2]);
    }

    protected void checkState() {
        if(isUnique()) {
        	state = UNIQUE;
        } else {
        	state = NONUNIQUE;
        }    	
    }

    private int getSpacePerKeyL() {
    	checkState();
    	return state.getSpacePerKeyL();
    }
    
    private int getSpacePerKeyNL() {
    	checkState();
    	return state.getSpacePerKeyNL();
    }

    /**
     * Column bytes plus one byte per element that allows nulls. Columns of 4 and 10 bytes with one
     * nullable give 15.
     */
    private int getIndexByteSize() {
    	return getByteSize() + getIndex().getNumberOfNullsAllowingElements();
    }
    
    /**
     * Each element is cast to Column and sized by its data type for this proxy's RDBMS type.
     */
    private int getByteSize() {
    	int size = 0;
    	Column[] elements = (Column[]) getIndex().getElements();
        int col=0;
        while (col<elements.length){
        	size = size + elements[col].getDataType(getRDBMSType().toString()).getByteSize();
        	col++;
        }
        return size;    	
    }
    
    /**
     * LOB tablespaces count as large. Otherwise a parsed size of 4 or more counts as large: "8M"
     * gives true and "2M" gives false.
     */
    boolean isLargeTSforTable(){
        if (((TableProxyDB2)getTableProxy()).getTableSpace().getType().equalsIgnoreCase("LOB")) {
        	return true;
        }
        
        // Only the 'M' suffix is replaced, and the result is trimmed. A value that can't be
        // parsed counts as not large.
        String dsSize=((TableProxyDB2)getTableProxy()).getTableSpace().getDsSize().replace('M',' ').trim();
        try{
        	int intsize=Integer.parseInt(dsSize);
        	if(intsize < 4){
        		return false;
        	}
        	else{
        		return true;
        	}
        } catch(Exception e) {
        	//do nothing, just treat large as false 
        }
        return false;
    }
        
    /**
     * The RID takes 5 bytes for a large tablespace and 4 otherwise. It also takes 4 when either
     * this proxy's own tablespace or the table's tablespace is unset.
     */
    private int getRIDSize() {        
    	if (getTablespace() == null || ((TableProxyDB2)getTableProxy()).getTableSpace() == null) {
    		return 4;
    	}
        
        if(isLargeTSforTable()) {
        	return 5;
        }
        return 4;
    }
    
    /**
     * Leaf pages use 4038 bytes minus the free percentage: 10% free gives floor(90*4038/100) =
     * 3634.
     */
    private int getMaxUsableSpacePerPageL() {
    	return (int)Math.floor(((100-getPercentageFree())*4038)/100f);
    }

    /**
     * Non-leaf pages use 4046 bytes but at least 90% of them: 0% free gives 4046, and 20% free
     * still gives floor(90*4046/100) = 3641.
     */
    private int getMaxUsableSpacePerPageNL() {
    	return (int)Math.floor((Math.max(90,100-getPercentageFree())*4046f)/100f);
    }
    
    private int getEntriesPerPageL() {
    	checkState();
    	return state.getEntriesPerPageL();
    }

    /**
     * Both operands are ints, so the division truncates before Math.floor: 4046/21 gives 192.
     */
    private int getEntriesPerPageNL() {
    	return (int)Math.floor(getMaxUsableSpacePerPageNL()/getSpacePerKeyNL());
    }

    
    /**
     * Free space counts only when a storage template is set and the table's insert method is
     * "Load/Reorg"; otherwise it is 0.
     */
    private int getPercentageFree() {
    	if (getStorageTemplate() != null && ((TableProxyDB2)getTableProxy()).getInsertMethod().equalsIgnoreCase("Load/Reorg")) {
    		return getStorageTemplate().getPctFree();
    	}
    	return 0;
    }
 
    /**
     * Same condition as getPercentageFree; 0 means no free pages are reserved.
     */
    private int getFreePage() {
    	if (getStorageTemplate() != null && ((TableProxyDB2)getTableProxy()).getInsertMethod().equalsIgnoreCase("Load/Reorg")) {
    		return getStorageTemplate().getFreePage();
    	}
    	return 0;
    }
    
    private int getAverageNumberDuplicatesPerKey() {     	
    	return getNumberOfDuplicates();
    }
 
    /**
     * floor(duplicates * usable / key size): 1 duplicate, 4038 usable and a 20-byte key give 201.
     */
    private int getKeyEntriesPerPageL() {    	
    	return (int)Math.floor((getAverageNumberDuplicatesPerKey()*getMaxUsableSpacePerPageL())/(float)getSpacePerKeyL());
    }

    /**
     * The product is divided by the duplicates before the subtraction: 4038 - 201*20/1 leaves 18
     * bytes.
     */
    private int getRemainingSpacePerPageL() {
    	return (int)Math.floor(getMaxUsableSpacePerPageL() - (getKeyEntriesPerPageL()*getSpacePerKeyL())/(float)getAverageNumberDuplicatesPerKey());
    }

    /**
     * Room left after one key prefix of index bytes + 4, at 5 bytes per record: 18 - 14 = 4 gives
     * 0.
     */
    private int getDataRecordsPerPartialEntryL() {    	
    	return (int)Math.floor((getRemainingSpacePerPageL() - (getIndexByteSize() + 4)) / 5f);
    }
    
    /**
     * Gives 0 when no record fits. Otherwise duplicates / ceil(duplicates / records): 10
     * duplicates and 4 records give 10/3 = 3.
     */
    private int getPartialEntriesPerPageL() {
    	if(getDataRecordsPerPartialEntryL() < 1){
    		return 0;
    	}
    	
    	float ratio = (getAverageNumberDuplicatesPerKey()/(float)getDataRecordsPerPartialEntryL());
    	return getAverageNumberDuplicatesPerKey()/(int)Math.ceil(ratio);
    }
    
    /**
     * Uses the initial or maximum row count, whichever rowsForCalculation currently selects.
     */
    private long getRowNumberOfTableProxy(){
    	TableProxyDB2 proxy=(TableProxyDB2)getTableProxy();
    	if (rowsForCalculation == INITIALROWS) {
    		return proxy.getInitialRowNumber();
    	}
    	else{
    		return proxy.getMaxRowNumber();
    	}
    }
    
    /**
     * ceil(rows / entries per leaf page): 10000 rows at 200 per page give 50.
     */
    private long getNumberLeafPages(){
    	return (long) Math.ceil(getRowNumberOfTableProxy()/(float)getEntriesPerPageL());
    }
    
    /**
     * Each non-leaf page has at least 2 children.
     */
    private int getMinNumberChildPages() {    	
    	return Math.max(2, getEntriesPerPageNL()+1);
    }
    
    private long getLevel2Pages(){
    	return (long) Math.ceil(getNumberLeafPages()/(float)getMinNumberChildPages());
    }
    
    private long getLevelXPages(float levPages){
    	return (long) Math.ceil(levPages/(float)getMinNumberChildPages());
    }
    
    /**
     * Adds each level above the leaves until a level has one page. With 1000 leaves and 10
     * children per page: 100 + 10 + 1 = 111.
     */
    private long getNumberNonleafPages() {    	
    	long numberNonleaf = getLevel2Pages();
    	long numberLevel = getLevel2Pages();
    	while (numberLevel > 1) {
    		numberLevel = getLevelXPages(numberLevel);
    		numberNonleaf = numberNonleaf+numberLevel;
    	}
    	return numberNonleaf;
    }
    
    /**
     * One free page per freePage leaf pages: 50 leaves and freePage 10 give 5. A freePage of 0
     * gives 0.
     */
    private long getFreePages() {
    	if (getFreePage() != 0) {
    		return (long)Math.floor(getNumberLeafPages()/(float)getFreePage());
    	}
    	return 0;    	
    }
    
    /**
     * A tree has at least 2 pages even with no rows.
     */
    private long getTreePages() {
    	return Math.max(2L, (getNumberLeafPages()+getNumberNonleafPages()));    	
    }
    
    /**
     * One space-map page per 8131 tree and free pages, rounded up.
     */
    private long getSpaceMapPages() {
    	return (long)Math.ceil((getFreePages()+getTreePages())/8131f);    	
    }
    
    /**
     * One header page plus space-map, tree and free pages, with a minimum of 4.
     */
    private int getNumberIndexPages() {
    	return (int)Math.max(4L,(1+getSpaceMapPages()+getTreePages()+getFreePages()));
    }
    
    private int getRequiredSpacePages() {
    	return getNumberIndexPages()+2;
    }
    
    /**
     * Sets the row selector first, so the page count reflects initial rows; the selector stays set
     * afterwards.
     */
    public int getInitialNumberUsedPages(){    	
        rowsForCalculation = INITIALROWS;
        return getRequiredSpacePages();
    }

    public int getMaxNumberUsedPages(){
        rowsForCalculation = MAXROWS;
        return getRequiredSpacePages();
    }
    
    /**
     * Pages are 4 KB each.
     */
    public long getInitialNumberUsedKB(){
    	return 4 * getInitialNumberUsedPages();
    }

    public long getMaxNumberUsedKB(){
    	return 4 * getMaxNumberUsedPages();
    }
    
    // number of pieces allowed for the table's table space (254 for large or LOB table spaces, otherwise 32)
    private int getNumberOfPieces() {
    	// Drops the last two characters of the size before parsing. A short or unparsable value
    	// gives 0, which returns 32 unless the type is LOB. A missing tablespace also gives 32.
    	if (((TableProxyDB2)getTableProxy()).getTableSpace() != null) {
    		String dsSize=((TableProxyDB2)getTableProxy()).getTableSpace().getDsSize();
    		
    		int size = 0;
    		if(dsSize.length() > 2) {
    			try {
    				size = Integer.parseInt(dsSize.substring(0, (dsSize.length() - 2)));
    			} catch(Exception e) {
    				size = 0;
    			} 
    		}    		
    		if (size >=4 || ((TableProxyDB2)getTableProxy()).getTableSpace().getType().equalsIgnoreCase("LOB")){
    			return 254;
    		}
    	}
    	return 32;
    }
    
    /**
     * Parses a size in the format "NNNNNNNNN K" into its numeric part.
     */
	public int transformPSizeToLong(String piecezise) {
		// "254 K" gives 254; calling it with the blank entry throws.
		return Integer.parseInt(piecezise.substring(0, piecezise.length() - 2));
	}
    
    /*
     * Returns the smallest piece size from PIECE_SIZES that is larger than the given value,
     * or the largest piece size if none is.
     */
	int chooseProperPieceSize(int minprops) {
		// Starts at 1 to skip the blank entry, and the comparison is strict: 124 gives 254, 3000
		// gives 4096, and 4096 gives 8192.
		for(int i=1; i<PIECE_SIZES.length; i++) {
			int psiscar = transformPSizeToLong(PIECE_SIZES[i]);
			if(minprops <  psiscar)  {
				return psiscar;
			}
		}
		return transformPSizeToLong(PIECE_SIZES[PIECE_SIZES.length - 1]);
	}
	
    public int getProposedPRIQTY() {
        return getProposedQTY(PRIQTY);
    }
        
    /** 
     *  Proposes the primary (PRIQTY) or secondary (SECQTY) space quantity in KB,
     *  recording any adjustments in the proposed quantity remarks.
     */        
    public int getProposedQTY(int pri0sec1) {

        // Kilobytes per 4 KB page.
        int FULLPAGES      = 4;
        /* piece size in 4k pages */
	    int pPSPT		   = (int) Math.ceil(getPieceSizeKB() / 4f);
	    int FLEXPAGES      = 0;
        int PXPAGES        = 0;
        
        // The maximum is computed before the initial count, so rowsForCalculation is left at
        // INITIALROWS after this method.
        int roundRows= getMaxNumberUsedPages();

        // Both page counts are raised to at least 3.
        int NROWS          = Math.max(3, getInitialNumberUsedPages());
        int MAXPAGES       = Math.max(3, roundRows);
        proposedQTYRemarks.setLength(0);
        /*
         * MAXPAGES is too large for given PIECE.SIZE boundaries, get a new PSIZE so we can get 
         * a space large enough to place at least MAXPAGES pages
         */
        if (getNumParts() == 0) {
        	// Without partitions, the data sets may not hold MAXPAGES. Example: 32 pieces with a
        	// blank size give 0 < 1000, so 1000/32*4 = 124 is rounded up to 254 K, and pPSPT
        	// becomes 63.
        	int icurrDSSS = getNumberOfPieces();
        	if((icurrDSSS * pPSPT) < MAXPAGES) {
        		proposedQTYRemarks.append(Messages.getString("IndexProxyDB2.CurrentPIECESIZENotSufficient"));
        		int currentPIECESIZE = MAXPAGES / icurrDSSS * 4;
        		int proposedPIECESIZE = chooseProperPieceSize(currentPIECESIZE);
        		proposedQTYRemarks
        		.append(MessageFormat.format(Messages.getString("IndexProxyDB2.PIECESIZEProposed"), 
        				                     Integer.toString(proposedPIECESIZE)));
        		pPSPT = proposedPIECESIZE / 4;
        	}
    	    // The primary starts at the initial pages but is capped at one piece, with the
    	    // secondary a tenth of it: NROWS 100 and pPSPT 63 give 63 and 6.
    	    FLEXPAGES = NROWS;
    	    if(FLEXPAGES >= pPSPT) {
    	    	FLEXPAGES = pPSPT ;
    	    	PXPAGES    = FLEXPAGES /10;
    	    } else {
        	    // The secondary is at least 3. If primary + 118 secondaries cannot reach
        	    // min(piece, MAXPAGES), both become ceil(target/119): a target of 65536 gives 551.
        	    PXPAGES = Math.max(3,FLEXPAGES / 10);  	        
    	    	if(FLEXPAGES + 118 * PXPAGES < Math.min(pPSPT,MAXPAGES)) {
        	    	FLEXPAGES = (int) Math.ceil(Math.min(pPSPT,MAXPAGES)/119f);
    	    		PXPAGES = FLEXPAGES;
    	    		proposedQTYRemarks.append(Messages.getString("IndexProxyDB2.SizeAdjusted"));    	    		
    	    	}    	    	
    	    }
        } else {
    	    // With partitions, no piece-size check is made; the same 119-extent adjustment is made
    	    // against MAXPAGES.
    	    FLEXPAGES = NROWS;
    	    PXPAGES  = Math.max(3,FLEXPAGES / 10);
	        if(FLEXPAGES + 118 * PXPAGES < MAXPAGES) {
	        	FLEXPAGES = (int) Math.ceil(MAXPAGES/119f);
    	    	PXPAGES   = FLEXPAGES;
    	    	proposedQTYRemarks.append(Messages.getString("IndexProxyDB2.SizeAdjusted"));    	    		
	        }
        }
        int PRIQTYKB    = FLEXPAGES * FULLPAGES;
        // no secondary quantity when initial and maximum pages are equal
        int SECQTYKB    = NROWS == MAXPAGES ? 0 : PXPAGES * FULLPAGES;
        // Caps each quantity at maxQTY: 5000000 KB becomes 4194304.
        int CQTY = (int)Math.min(Math.min(PRIQTYKB,  maxQTY),Integer.MAX_VALUE);
        int CSQTY = (int)Math.min(Math.min(SECQTYKB, maxQTY),Integer.MAX_VALUE);
        return pri0sec1 == PRIQTY ? CQTY : CSQTY;

    }

    public int getProposedSECQTY() {
        return getProposedQTY(SECQTY);
    }
    
    public String getProposedQTYRemarks() {
    	return proposedQTYRemarks.toString();
    }

    /**
     * Primary-key or unique indexes fall in the constraint group; all others fall in the index
     * group.
     */
    public int getStatusGroup(Index index) {
    	return  index.isPK() || index.isUnique() ? STATUSGROUP_CONSTRAINT : STATUSGROUP_INDEX; 
    }
    
    /**
     * Moves the current value into oldStatusGroup before overwriting, so old always holds the
     * value from the previous call.
     */
    private void setStatusGroup(int statusGroup) {
    	oldStatusGroup = this.statusGroup;
        this.statusGroup = statusGroup;
    }

    public int getStatusGroup() {
    	return statusGroup;
    }

    public int getOldStatusGroup() {
    	return oldStatusGroup;
    }    
    
    /**
     * Partitions are copied into an array first, so the removal loop does not iterate the
     * collection while each remove() runs.
     */
    private void removePartitions() {
		if(indparts != null) {
			int size = indparts.size();  
			if(size > 0) {
    		   IndexPartitionDB2[] parts = new IndexPartitionDB2[size]; 
    		   Iterator iterator = indparts.iterator();
    		   int i = 0;
               while(iterator.hasNext()) {
       			  parts[i] = (IndexPartitionDB2)iterator.next();
    			  i++;
    		   }
       		   for(int j = 0; j < size; j++) {
       			  parts[j].remove();
       		   }	
			}
		} 
    }
    
	public TableSpaceDB2 getTablespace() {
		return tablespace;
	}

	/**
	 * A null tablespace is ignored, so this setter cannot clear the field.
	 */
	public void setTablespace(TableSpaceDB2 tablespace) {
		if(tablespace != null) {
		   this.tablespace = tablespace;
		   fireDataFieldChange();
		}
	}
	
	public StorageGroupDB2 getStorageGroup() {
		return storageGroup;
	}

	public void setStorageGroup(StorageGroupDB2 storageGroup) {
		this.storageGroup = storageGroup;
		fireDataFieldChange();
	}

	public boolean isProcessedInDDLImport(){
		return processedInDDLImport;
	}

	public void setProcessedInDDLImport(boolean processedInDDLImport){
		this.processedInDDLImport = processedInDDLImport;
	}

	public boolean isAllowIntegrityIndexNR(){
		return allowIntegrityIndexNR;
	}

	public void setAllowIntegrityIndexNR(boolean allowIntegrityIndexNR){
		this.allowIntegrityIndexNR = allowIntegrityIndexNR;
	}
	
	public StorageObjectCollection getIndexPartitions(){
		return indparts;
	}

	/**
	 * Built once with nine entries that name getters and setters of this class as strings.
	 * Renaming one of those methods breaks the matching entry.
	 */
	public List getPropertyWrapperList() {
		if(propertyWrapperList == null) {
		   propertyWrapperList = new ArrayList();
		   propertyWrapperList.add(new PropertyWrapper("Owner", this, "getOwner", "setOwner", Owner.class));
		   propertyWrapperList.add(new PropertyWrapper("Where Not Null", this, "isWhereNotNull", "setWhereNotNull", boolean.class));   
		   propertyWrapperList.add(new PropertyWrapper("Storage Template", this, "getStorageTemplate", "setStorageTemplate", StorageTemplateDB2.class));
		   propertyWrapperList.add(new PropertyWrapper("Cluster Type", this, "getClusterType", "setClusterType", String.class));		   
		   propertyWrapperList.add(new PropertyWrapper("Piece Size", this, "getPieceSize", "setPieceSize", String.class));		   
		   propertyWrapperList.add(new PropertyWrapper("BufferPool", this, "getBufferPool", "setBufferPool", BufferPoolDB2.class));
		   propertyWrapperList.add(new PropertyWrapper("Close", this, "isClose", "setClose", boolean.class));
		   propertyWrapperList.add(new PropertyWrapper("Defer", this, "isDefer", "setDefer", boolean.class));
		   propertyWrapperList.add(new PropertyWrapper("Copy", this, "isCopy", "setCopy", boolean.class));
		}
		return propertyWrapperList;
	}
	
	public boolean isHasAssignedIntgrityIndex() {
		return hasAssignedIntgrityIndex;
	}


	public void setHasAssignedIntgrityIndex(boolean hasAssignedIntgrityIndex) {
		this.hasAssignedIntgrityIndex = hasAssignedIntgrityIndex;
	}
	
	/**
	 * Runs only when the settings ask for one storage template per index and the current template
	 * is not used by another definition. The name is built from the index name, the naming rule
	 * and the physical design name.
	 */
	public void synchronizeStorageTemplateName() {
		if(getDesign().getAppView().getSettings().newDB2StorageTemplatePerIndex()) {
			StorageTemplateDB2 storageTemplate = getStorageTemplate();
			if(storageTemplate != null && !storageTemplate.isUsedInOtherDefinitions(this)) {
				String namRS = getDesign().getAppView().getSettings().getNamingRuleStIndexDB2();
				storageTemplate.setName(ApplyNamingStandards.createIndexStorageTemplateDB2_Name(getName(), 
						                                                                        namRS,
						                                                                        getStorageDesign().getPhysicalDesign().getName()));
			}
		}
	}
	
	public boolean isNoIntegrity() {
		return noIntegrity;
	}
	
	public void setNoIntegrity(boolean noIntegrity){
		this.noIntegrity = noIntegrity;
	}
	
	/**
	 * Empties the partition collection when one exists.
	 */
	public void clearNoneMergableStructure() {
		if(indparts != null) {
		   indparts.removeAll();	
		}
	}

	/**
	 * Prefix order: an explicit non-null owner; else the owner matching the index's schema; else,
	 * only while the storage design is not open, the schema's own long name; else the inherited
	 * long name.
	 */
	public String getLongName() {		
        if((getOwner() == null) || getOwner().isNullInstance()) {
		   SchemaObject schemaObject = ((ContainerObject)getObject()).getSchemaObject();
		   if(schemaObject != null) {
			  StorageObject storageObject = ((AbstractStorageDesignDB2)getStorageDesign()).getOwnerSet().getBySchemaObject(schemaObject);
              if(storageObject != null && !storageObject.isNullInstance()) {
                 return new StringBuffer(storageObject.getLongName()).append('.').append(getName()).toString();
			  } else if(!getStorageDesign().isOpen()){
     		      return new StringBuffer(schemaObject.getLongName()).append('.').append(getName()).toString();
		      }
		   }
		} else {
		  return new StringBuffer(getOwner().getLongName()).append('.').append(getName()).toString();
		}
        return super.getLongName();
	}
	
	/**
	 * An explicitly changed name wins. Otherwise a foreign-key index with an association takes the
	 * association's name, and substitution is applied to the result.
	 */
	public String getName() {
		if(isNameChanged()) {
			return super.getName();
		}
		Index indObj = (Index)getObject();
		String name = indObj.getName(); 
		if(indObj.isFK() && indObj.getFKAssociation() != null) {
		   name = indObj.getFKAssociation().getName();	
		}
		return applyNameSubstitution(name);
	}
	
	/**
	 * Needs the partition collection, so the proxy must have been built with partitions.
	 */
	public IndexPartitionDB2 createIndexPartition() {
		IndexPartitionDB2 part = (IndexPartitionDB2)indparts.createElement(null);
		part.setIndex(this);
		part.setPAC_Element(this);
		return part;
	}

	/**
	 * Per-key size rules that differ between unique and non-unique indexes; as inner classes they
	 * read the enclosing proxy's sizes.
	 */
	abstract class State {
		public abstract int getSpacePerKeyL();
		public abstract int getSpacePerKeyNL();
		public abstract int getEntriesPerPageL();
	}
	
	/**
	 * Leaf key is index bytes + RID + 3: 10 bytes with a 4-byte RID give 17, so 4038/17 gives 237
	 * entries. Non-leaf key is index bytes + 7.
	 */
	class Unique extends State {
		public int getSpacePerKeyL() {
			return getIndexByteSize() + getRIDSize() + 3;
		}
		
		public int getSpacePerKeyNL() {
			return getIndexByteSize() + 7;
		}
		
		public int getEntriesPerPageL() {
			return (int)Math.floor(getMaxUsableSpacePerPageL()/getSpacePerKeyL());
		}
	}
	/**
	 * Leaf key is index bytes + 4 plus RID + 1 per duplicate: 10 bytes, 5 duplicates and a 4-byte
	 * RID give 39. Non-leaf key is index bytes + RID + 7. Leaf entries are full plus partial
	 * entries, at least 1.
	 */
	class NonUnique extends State {
		
		public int getSpacePerKeyL() {
			return getIndexByteSize() + 4 + getAverageNumberDuplicatesPerKey() * (getRIDSize() + 1);			
		}
		public int getSpacePerKeyNL() {
			return getIndexByteSize() + getRIDSize() + 7;
		}		
		public int getEntriesPerPageL() {
			return Math.max(1, getKeyEntriesPerPageL()+getPartialEntriesPerPageL());
		}
	}
}
