/*
 * Keeps an index's v10g storage settings and tracks which global range or hash partitions belong
 * to it. setIndexPartitioned picks the partitioning mode, and that mode decides whether the
 * inherited partitions set may take new elements. setIndexGlobalPartitionsList binds the proxy to
 * a partitions list and fills partitions from the design's global or hash partition set. The two
 * changed callbacks keep partitions in step as partition objects are added to, removed from, or
 * edited in those sets; initPartitions is what subscribes this proxy to the hash partition set.
 * copy rebuilds these settings on the matching proxy of another storage design and creates missing
 * named dependents there as raw objects.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.IndexPropertyDialogOraclev10g;

public class IndexProxyOraclev10g extends oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle
{
	/**
	 * Position matters: setIndexPartitioned and setIndexGlobalPartitionsList compare against
	 * entries 2 and 4. Entry 2 selects the global partition set and entry 4 the hash partition
	 * set, so reordering the array changes which mode uses which set.
	 */
	private static final String[] PARTITIONED = 
			{
					"NON_PARTITIONED",
					"LOCAL",
					"GLOBAL BY RANGE",
					"GLOBAL HASH PARTITIONED BY QUANTITY",
					"GLOBAL HASH PARTITIONED BY LIST"
			};
	/**
	 * Shared by all instances and built from PARTITIONED on the first call to
	 * checkPartitionedChoices.
	 */
	private static Set partitionedSet = null;
	
	/**
	 * setNonLeaf only replaces this value with one that ConstantsOracle.checkYesNo accepts.
	 */
	private String nonLeaf = "NO";
	private int batchSize = 1000;
    TableSpaceOracle workTablespace = null;

	public IndexProxyOraclev10g(Index index, StorageDesign storageDesign)
	{
		super(index, storageDesign);
	}
	
	public IndexProxyOraclev10g(Design design, String objectID,
			String identityID, StorageDesign storageDesign)
	{
		super(design, objectID, identityID, storageDesign);
	}
	
	/**
	 * Runs the inherited setup first, then subscribes to the v10g hash partition set so that its
	 * add and remove events reach changed(ModelObjectSet, ModelObjectSetEvent). The cast requires
	 * sd to be a StorageDesignOraclev10g.
	 */
	protected void initPartitions(final StorageDesignOracle sd)
	{
		super.initPartitions(sd);
		((StorageDesignOraclev10g) sd).getIndexHashPartitionSet().addSetListener(this);
	}
	
    /**
     * Returns the same array that checkPartitionedChoices builds its lookup from.
     */
    public static String[] getPartitionedChoices()
    {
        return PARTITIONED;
    }
	
	/**
	 * Values outside PARTITIONED are dropped without any event. The membership test is exact, but
	 * the comparisons below ignore case.
	 */
	public void setIndexPartitioned(final String partitioned)
	{
		if (checkPartitionedChoices(partitioned))
		{
			// Switching to a different mode empties partitions. Setting the current mode again
			// keeps them.
			if (!this.partitioned.equalsIgnoreCase(partitioned))
			{
				partitions.removeAll();				
			}
			this.partitioned = partitioned;
			if (partitioned.equalsIgnoreCase(PARTITIONED[2]))
			{
				enableSubPartitionsByRange();
			}
			else
			{
				if (partitioned.equalsIgnoreCase(PARTITIONED[4]))
				{
					enableSubPartitionsByHash();
				}
				else
				{
					// Every mode other than entries 2 and 4, for example "LOCAL", locks partitions
					// against new elements and empties them.
					partitions.setForbiddenCreateElement(true);
					partitions.removeAll();
				}
			}
			// Listeners are notified for every accepted value, even when the mode is unchanged.
			fireDataFieldChange();
		}
	}	
	
	/**
	 * Walks the design's global partition set. When a partition's list is this proxy's list by
	 * identity, partitions is marked forbidden to create elements. A null list never matches.
	 */
	private void enableSubPartitionsByRange()
	{
		for (Iterator it = ((StorageDesignOraclev10g) getStorageDesign()).getIndexGlobalPartitionSet().iterator(); it.hasNext();)
		{
			IndexGlobalPartitionOraclev10g indexGlobalPartition = (IndexGlobalPartitionOraclev10g) it.next();
			if (indexGlobalPartition.getIndexGlobalPartList() != null)
			{
				if (indexGlobalPartition.getIndexGlobalPartList() == getIndexGlobalPartitionsList())
				{
					partitions.setForbiddenCreateElement(true);
				}			
			}
		}
	}
	
	/**
	 * Same scan as enableSubPartitionsByRange, but over the v10g hash partition set.
	 */
	private void enableSubPartitionsByHash()
	{
		for (Iterator it = ((StorageDesignOraclev10g) getStorageDesign()).getIndexHashPartitionSet().iterator(); it.hasNext();)
		{
			IndexHashPartitionOraclev10g indexHashPartition = (IndexHashPartitionOraclev10g) it.next();
			if (indexHashPartition.getIndexGlobalPartList() != null)
			{
				if (indexHashPartition.getIndexGlobalPartList() == getIndexGlobalPartitionsList())
				{
					partitions.setForbiddenCreateElement(true);
				}			
			}
		}
	}	
    
    /**
     * The set is built once and compared by exact string equality, so "local" is rejected here
     * although later checks ignore case.
     */
    private boolean checkPartitionedChoices(String value)
    {
        if (partitionedSet == null) {
          partitionedSet = new HashSet();
          partitionedSet.addAll(Arrays.asList(getPartitionedChoices()));
        }
        return partitionedSet.contains(value);
    }

	/**
	 * A new dialog is opened only when none is already visible for this proxy.
	 */
	public void showPropertyDialog()
    {
		if (!isDialogVisible())
		{
			new IndexPropertyDialogOraclev10g(getDesign().getAppView(), getStorageDesign(), 
					this).show();
		}
    }
	
	/**
	 * Reacts to an edit of a single partition object. If its list is now this proxy's list, the
	 * partition is reparented to partitions and added; otherwise it is removed, so a partition
	 * moved to another list leaves this proxy.
	 */
	public void changed(StorageObject source, ObjectChangeEvent event)
	{
		if (event.getAffected() instanceof IndexGlobalPartitionOracle)
		{
			IndexGlobalPartitionOracle indexGlobalPartition = (IndexGlobalPartitionOracle) event.getAffected();
			if ( indexGlobalPartition.getIndexGlobalPartList() != null
					&& indexGlobalPartition.getIndexGlobalPartList() == getIndexGlobalPartitionsList())
			{
				indexGlobalPartition.setParent(partitions);				
				partitions.add(indexGlobalPartition);				
			}
			else
			{
				partitions.remove(indexGlobalPartition);				
			}			
		}
		else if (event.getAffected() instanceof IndexHashPartitionOraclev10g)
		{
			IndexHashPartitionOraclev10g indexHashPartition = (IndexHashPartitionOraclev10g) event.getAffected();
			if ( indexHashPartition.getIndexGlobalPartList() != null
					&& indexHashPartition.getIndexGlobalPartList() == getIndexGlobalPartitionsList())
			{
				indexHashPartition.setParent(partitions);				
				partitions.add(indexHashPartition);				
			}
			else
			{
				partitions.remove(indexHashPartition);				
			}			
		}		
	}
	
	/**
	 * For type 1 events the proxy subscribes to the affected partition and then adds it or removes
	 * it by its list. For type 0 events it removes the partition and unsubscribes. Other event
	 * types and other object kinds are ignored.
	 */
	public void changed(final ModelObjectSet set, final ModelObjectSetEvent event)
	{
		if (event.isType(1))
		{
			if (event.getAffected() instanceof IndexGlobalPartitionOracle)
			{
				IndexGlobalPartitionOracle indexGlobalPartition = (IndexGlobalPartitionOracle) event.getAffected();
				indexGlobalPartition.addObjectListener(this);
				if (indexGlobalPartition.getIndexGlobalPartList() != null
						&& indexGlobalPartition.getIndexGlobalPartList() == getIndexGlobalPartitionsList() && !partitions.contains(indexGlobalPartition))
				{
					indexGlobalPartition.setParent(partitions);				
					partitions.add(indexGlobalPartition);				
				}
				else
				{
					partitions.remove(indexGlobalPartition);				
				}
			}
			else if (event.getAffected() instanceof IndexHashPartitionOraclev10g)
			{
				IndexHashPartitionOraclev10g indexHashPartition = (IndexHashPartitionOraclev10g) event.getAffected();
				indexHashPartition.addObjectListener(this);
				if (indexHashPartition.getIndexGlobalPartList() != null
						&& indexHashPartition.getIndexGlobalPartList() == getIndexGlobalPartitionsList() && !partitions.contains(indexHashPartition))
				{
					indexHashPartition.setParent(partitions);				
					partitions.add(indexHashPartition);				
				}
				else
				{
					partitions.remove(indexHashPartition);				
				}
			}
		}
		else if (event.isType(0))
		{
			if (event.getAffected() instanceof IndexGlobalPartitionOracle)
			{
				IndexGlobalPartitionOracle indexGlobalPartition = (IndexGlobalPartitionOracle) event.getAffected();
				partitions.remove(indexGlobalPartition);
				indexGlobalPartition.removeObjectListener(this);
			}
			else if (event.getAffected() instanceof IndexHashPartitionOraclev10g)
			{
				IndexHashPartitionOraclev10g indexHashPartition = (IndexHashPartitionOraclev10g) event.getAffected();
				partitions.remove(indexHashPartition);
				indexHashPartition.removeObjectListener(this);
			}
		}		
	}	
	
	/**
	 * Binding a list other than the current one first empties and locks partitions. With null, any
	 * current list stays referenced, but partitions are emptied and locked. A non-null list is
	 * told about this proxy and unlocks partitions before they are refilled.
	 */
	public void setIndexGlobalPartitionsList(IndexGlobalPartitionsListOracle indexGlobalPartList)
	{
		if (this.indexGlobalPartList != null)
		{
			if (this.indexGlobalPartList != indexGlobalPartList)
			{
				partitions.removeAll();
				partitions.setForbiddenCreateElement(true);						
			}
		}
		if (indexGlobalPartList != null)
		{
			this.indexGlobalPartList = indexGlobalPartList;
			this.indexGlobalPartList.setIndex(this);
			partitions.setForbiddenCreateElement(false);						
			partitions.setLogicalParent(indexGlobalPartList);
			// The mode is read from the proxy that the list itself reports, not from
			// this.partitioned.
			if (((IndexProxyOracle) indexGlobalPartList.getIndex()).getIndexPartitioned().equalsIgnoreCase(PARTITIONED[2]))
			{
				// Range mode backs partitions with the global partition set and pulls in the
				// entries whose list is this one.
				partitions.setStorageObjectSet(((StorageDesignOraclev10g) getStorageDesign()).getIndexGlobalPartitionSet());
				addIGPFromDesign(((StorageDesignOraclev10g) getStorageDesign()).getIndexGlobalPartitionSet());
			}
			else
			{
				if (((IndexProxyOracle) indexGlobalPartList.getIndex()).getIndexPartitioned().equalsIgnoreCase(PARTITIONED[4]))
				{				
					// Hash mode does the same with the v10g hash partition set.
					partitions.setStorageObjectSet(((StorageDesignOraclev10g) getStorageDesign()).getIndexHashPartitionSet());
					addIndexHashPartitionFromDesign(((StorageDesignOraclev10g) getStorageDesign()).getIndexHashPartitionSet());
				}
				else
				{			
					// Any other mode leaves the list bound but keeps partitions empty and locked.
					partitions.removeAll();
					partitions.setForbiddenCreateElement(true);						
				}
			}
		}		
		// Fires even when nothing changed, including for null.
		fireDataFieldChange();	
	}		

	/**
	 * Subscribes to every partition in cols, matching or not, so a later edit that assigns one to
	 * this list reaches changed(StorageObject, ObjectChangeEvent). Each element must be an
	 * IndexHashPartitionOraclev10g.
	 */
	protected void addIndexHashPartitionFromDesign(StorageObjectSet cols)
	{
		for (Iterator it = cols.iterator(); it.hasNext();)
		{
			IndexHashPartitionOraclev10g indexHashPartition = (IndexHashPartitionOraclev10g) it.next();
			indexHashPartition.addObjectListener(this);
			if (indexHashPartition.getIndexGlobalPartList() != null
					&& indexHashPartition.getIndexGlobalPartList() == getIndexGlobalPartitionsList())
			{
				indexHashPartition.setParent(partitions);
				partitions.add(indexHashPartition);								
			}
			else
			{
				partitions.remove(indexHashPartition);
			}
		}
	}
	
	// Spatial
	public String getLayerType()
	{
		return this.getIndex().getLayerType();
	}
	
	public String etGeodetic()
	{
		return this.getIndex().getGeodetic();
	}
	
	public String getDimensionsNumber()
	{
		return String.valueOf(this.getIndex().getDimensionsNumber());
	}
	
	// Advanced
	public int getBatchSize()
	{
		return batchSize;
	}

	public void setBatchSize(int batchSize)
	{
		this.batchSize = batchSize;
	}

	public TableSpaceOracle getWorkTablespace()
	{
		return workTablespace;
	}

	public void setWorkTablespace(TableSpaceOracle workTablespace)
	{
		this.workTablespace = workTablespace;
	}

	public String getNonLeaf()
	{
		return nonLeaf;
	}

	/**
	 * A value that checkYesNo rejects is ignored and the previous value is kept.
	 */
	public void setNonLeaf(String nonLeaf)
	{
		if (ConstantsOracle.checkYesNo(nonLeaf))
		{
			this.nonLeaf = nonLeaf;
		}
	}
	
	public void copy(StorageDesign storageDesign)
	{
        // The index lookup is by name. If no index has that name, nothing is copied.
        Index index = (Index)(storageDesign.getPhysicalDesign().getTableSet().getGlobalIndexSet().getByName(getObject().getName()));        
        IndexProxyOraclev10g indexProxy = null;
        // The target proxy is found by the object ID of the index that matched by name.
        RelationalObjectProxy inspectedObject = index == null ? null : ((StorageDesignOraclev10g)storageDesign).getIndexProxySet().getProxy(index.getObjectID());
        // A raw source copies nothing, even when a target proxy exists.
        if (inspectedObject != null && !this.isRawObject())
        {
            indexProxy = (IndexProxyOraclev10g)inspectedObject;
        }
        if (indexProxy != null)
        {
        	indexProxy.setName(getName());
    		// IndexPartitioned Oracle
    		indexProxy.setIndexPartitioned(getIndexPartitioned());
        	
    		// IndexGlobalPartitionsList Oracle
    		if(getIndexGlobalPartitionsList() != null)
    		{
    			// The list is matched by name in the target design and created as a raw object if
    			// it is missing. In both cases binding it through setIndexGlobalPartitionsList
    			// refills the target's partitions according to its mode, which was set just above.
    			IndexGlobalPartitionsListOraclev10g indexGlobalPartitionsListOraclev10g = (IndexGlobalPartitionsListOraclev10g)((StorageDesignOraclev10g) storageDesign).getIndexGlobalPartitionsListSet().getByName(getIndexGlobalPartitionsList().getName());
    			if (indexGlobalPartitionsListOraclev10g == null)
    			{
    				indexGlobalPartitionsListOraclev10g = (IndexGlobalPartitionsListOraclev10g) ((StorageDesignOraclev10g) storageDesign).getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
    				indexGlobalPartitionsListOraclev10g.setName(getIndexGlobalPartitionsList().getName());
    				indexGlobalPartitionsListOraclev10g.setRawObject(true);
    				indexGlobalPartitionsListOraclev10g.setIndex(indexProxy);
    				indexProxy.setIndexGlobalPartitionsList(indexGlobalPartitionsListOraclev10g);
    			}
    			else
    			{
    				indexGlobalPartitionsListOraclev10g.setIndex(indexProxy);
    				indexProxy.setIndexGlobalPartitionsList(indexGlobalPartitionsListOraclev10g);
    			}
    			
    		}
    		// IndexGlobalPartition Oracle
			IndexGlobalPartitionOraclev10g indexGlobalPartitionOraclev10g;
    		// Each source partition is matched by name in the target global partition set, created
    		// raw if it is missing, and pointed at the target proxy's list. Every element must be
    		// an IndexGlobalPartitionOraclev10g.
    		for (Iterator it = partitions.iterator(); it.hasNext();)
            {
				indexGlobalPartitionOraclev10g = (IndexGlobalPartitionOraclev10g) it.next();
				IndexGlobalPartitionSetOracle targetPartitionSet = ((StorageDesignOraclev10g) storageDesign).getIndexGlobalPartitionSet();
				IndexGlobalPartitionOraclev10g targetPartition = (IndexGlobalPartitionOraclev10g) targetPartitionSet.getByName(indexGlobalPartitionOraclev10g.getName());
    			if (targetPartition == null)
    			{
    				targetPartition = (IndexGlobalPartitionOraclev10g) targetPartitionSet.createIndexGlobalPartition();
    				targetPartition.setName(indexGlobalPartitionOraclev10g.getName());
    				targetPartition.setRawObject(true);
    			}
    			// This must come before addIGPFromDesign, which attaches a partition only if its
    			// list is identical to the proxy's list.
    			targetPartition.setIndexGlobalPartList(indexProxy.getIndexGlobalPartitionsList());
    			// This rescans the whole global partition set on every iteration, so a partition
    			// created above gets attached to the copied proxy.
    			indexProxy.addIGPFromDesign(targetPartitionSet);
            }    		
    		// User Oracle
    		if(getUser() != null)
    		{
    			// User, tablespace and segment follow the same pattern: match by name in the
    			// target design, create a raw object if missing, then assign it.
    			UserOraclev10g userOraclev10g = (UserOraclev10g)((StorageDesignOraclev10g) storageDesign).getUserSet().getByName(getUser().getName());
    			if (userOraclev10g == null)
    			{
    				userOraclev10g = (UserOraclev10g) ((StorageDesignOraclev10g) storageDesign).getUserSet().createUser();
    				userOraclev10g.setName(getUser().getName());
    				userOraclev10g.setRawObject(true);
    				indexProxy.setUser(userOraclev10g);
    			}
    			else
    			{
    				indexProxy.setUser(userOraclev10g);
    			}    			
    		}
    		// BitmapIndex Oracle
    		indexProxy.setBitmapIndex(getBitmapIndex()); 
    		// TableSpace Oracle
    		if(getTableSpace() != null)
    		{
    			TableSpaceOraclev10g tableSpaceOraclev10g = (TableSpaceOraclev10g)((StorageDesignOraclev10g) storageDesign).getTableSpaceSet().getByName(getTableSpace().getName());
    			if (tableSpaceOraclev10g == null)
    			{
    				tableSpaceOraclev10g = (TableSpaceOraclev10g) ((StorageDesignOraclev10g) storageDesign).getTableSpaceSet().createTableSpace();
    				tableSpaceOraclev10g.setName(getTableSpace().getName());
    				tableSpaceOraclev10g.setRawObject(true);
    				indexProxy.setTableSpace(tableSpaceOraclev10g);
    			}
    			else
    			{
    				indexProxy.setTableSpace(tableSpaceOraclev10g);
    			}    			
    		}
    		// Logging Oracle
    		indexProxy.setLogging(getLogging());     		
    		// Segment Oracle
    		if(getSegment() != null)
    		{
    			SegmentOraclev10g segmentOraclev10g = (SegmentOraclev10g)((StorageDesignOraclev10g) storageDesign).getSegmentSet().getByName(getSegment().getName());
    			if (segmentOraclev10g == null)
    			{
    				segmentOraclev10g = (SegmentOraclev10g) ((StorageDesignOraclev10g) storageDesign).getSegmentSet().createSegment();
    				segmentOraclev10g.setName(getSegment().getName());
    				segmentOraclev10g.setRawObject(true);
    				indexProxy.setSegment(segmentOraclev10g);
    			}
    			else
    			{
    				indexProxy.setSegment(segmentOraclev10g);
    			}    			
    		}

    		//Oracle class
    		indexProxy.setCompress(getCompress());
    		indexProxy.setParallel(getParallel());
    		indexProxy.setDegree(getDegree());
    		indexProxy.setSortedRows(getSortedRows());
    		indexProxy.setComputeStatistics(getComputeStatistics());
    		indexProxy.setOnline(getOnline());

    		// The target becomes non-raw only after all settings are copied, so a later copy from
    		// it is not skipped by the raw check.
    		indexProxy.setRawObject(false);
        }
	}
}
