/*
 * A DB2 v8 tablespace that can be tied to one partitioned table proxy and can copy itself into
 * another storage design. While a partition table is set, the partition count comes from that
 * table. Setting the table also updates the maximum partition count and forces the type to
 * PARTITIONED. copy finds or creates the same-named tablespace in the target design. It resolves
 * each referenced partition, database, storage template, table proxy and buffer pool there by
 * name, creating raw placeholders for missing ones, then copies the scalar settings and clears the
 * raw flag on the result.
 */
package oracle.dbtools.crest.model.design.storage.db2.v80;

import java.util.List;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.swingui.editor.storage.db2.v80.TableSpacePropertyDialogDB2v80;

public class TableSpaceDB2v80 extends TableSpaceDB2 {
	/**
	 * The table proxy whose partitions this tablespace holds; null when the tablespace is not tied
	 * to a table.
	 */
	private TableProxyDB2v80 partTable = null;
	
    public TableSpaceDB2v80(StorageDesign parent) {
        super(parent);
    }
    
    /**
     * Delegates to the partition table when one is set, so the count follows that table; otherwise
     * it returns the stored numParts field.
     */
    public int getNumParts() {
    	if (partTable != null) {
    		return partTable.getNumParts();
    	}
    	return numParts;
    }
    
    public TableProxyDB2v80 getPartTable() {
    	return partTable;
    }
    
    public void setPartTable(TableProxyDB2v80 newTab) {
    	// Only a real change resets the maximum partition count and fires a change event. For
    	// example, a table with 4 parts sets the maximum to 4, and clearing the table sets it to
    	// 0.
    	if (partTable != newTab) {
    		partTable = newTab;
    		
    		if (newTab != null) {
    			setMaxPartitionCount(getNumParts());
    		} else {
    			setMaxPartitionCount(0);
    		}
    		
    		fireDataFieldChange();
    	}
    	
    	// This runs even when the table did not change, so setting the same table again still
    	// forces the type to PARTITIONED if the type was changed meanwhile.
    	if (partTable != null && !isPartitioned()) {
			type = "PARTITIONED";
			fireDataFieldChange();
    	}
    }
    
    public void setPartIndex(IndexProxyDB2 newIdx) {
    	
    }
    
	public void showPropertyDialog() {
		// A new dialog is opened only when isDialogVisible is false for this tablespace.
		if (!isDialogVisible()) {
			(new TableSpacePropertyDialogDB2v80(getDesign().getAppView(), getStorageDesign(), this)).show();
		}
	}
	
	public void copy(StorageDesign sd) {
		TableSpaceDB2v80 ts = null;
		
		// The target is matched by name, and the casts require sd to be a StorageDesignDB2v80.
		StorageObject existing = (StorageObject)((StorageDesignDB2v80)sd).getTableSpaceSet().getByName(getName());
		
		if (existing != null) {
			// An existing target is reused only when this tablespace is not raw, so a raw source
			// copies nothing; a missing target is created in either case.
			if (!isRawObject()) {
				ts = (TableSpaceDB2v80)existing;				
			}
		} else {
			ts = (TableSpaceDB2v80)((StorageDesignDB2v80)sd).getTableSpaceSet().createTableSpace();	
		}
		
		if (ts != null) {			
			ts.setName(getName());
			
			// copy partitions
			for (PartitionDB2 part : (List<PartitionDB2>)getPartitionsList()) {
				PartitionDB2 tmpPart = (PartitionDB2)((StorageDesignDB2v80)sd).getPartitionSet().getByName(part.getName());
				if (tmpPart == null) {
					PartitionDB2 newPart = ((StorageDesignDB2v80)sd).getPartitionSet().createPartition();
					newPart.setName(part.getName());
					newPart.setTableSpace(ts);
					newPart.setRawObject(true);					
					ts.getTSPartitions().add(newPart);
				} else {
					tmpPart.setTableSpace(ts);
					ts.getTSPartitions().add(tmpPart);
				}
			}
			
			ts.setType(getType());
			
			ts.setClustered(getClustered());
			
			// A missing database, and likewise a missing storage template or buffer pool below, is
			// created carrying only the source name and flagged raw.
			if (getDataBase() != null) {
				DataBaseDB2 tmpDBase = (DataBaseDB2)((StorageDesignDB2v80)sd).getDataBaseSet().getByName(
						getDataBase().getName());
				
				if (tmpDBase == null) {
					DataBaseDB2 dbase = ((StorageDesignDB2v80)sd).getDataBaseSet().createDataBase();
					dbase.setName(getDataBase().getName());
					dbase.setRawObject(true);
					
					ts.setDataBase(dbase);
				} else {
					ts.setDataBase(tmpDBase);
				}
			}
			
			if (getStorageTemplate() != null) {
				StorageTemplateDB2 tmpSTemplate = (StorageTemplateDB2)
						((StorageDesignDB2v80)sd).getStorageTemplateSet().getByName(getStorageTemplate().getName());
				
				if (tmpSTemplate == null) {
					StorageTemplateDB2 stemplate = ((StorageDesignDB2v80)sd).getStorageTemplateSet().createStorageTemplate();
					stemplate.setName(getStorageTemplate().getName());
					stemplate.setRawObject(true);					
					ts.setStorageTemplate(stemplate);
				} else {
					ts.setStorageTemplate(tmpSTemplate);
				}
			}
			
			ts.setLobLogging(isLobLogging());
			
			ts.setDsSize(getDsSize());
			ts.setSegSize(getSegSize());
			
			// A missing partition table proxy is created from the same relational object and
			// flagged raw; setPartTable then sets the maximum partition count and the PARTITIONED
			// type on the target.
			if (getPartTable() != null) {
				TableProxyDB2v80 tmpTab = (TableProxyDB2v80)((TableProxySetDB2v80)((StorageDesignDB2v80)sd).getTableProxySet()).getByName(
						getPartTable().getName());
				if (tmpTab == null) {
					TableProxyDB2v80 ntab = (TableProxyDB2v80)((TableProxySetDB2v80)((StorageDesignDB2v80)sd).getTableProxySet()).createProxy(
							getPartTable().getObject());
					ntab.setName(getPartTable().getName());		
					ntab.setRawObject(true);
					
					ts.setPartTable(ntab);
				} else {
					ts.setPartTable(tmpTab);
				}
			}
			
			// The source count passed here comes from the source's partition table when one is
			// set, otherwise from its stored numParts.
			ts.setNumParts(getNumParts());
			
			if (getBufferPool() != null) {
				BufferPoolDB2 tmpBPool = (BufferPoolDB2)((StorageDesignDB2v80)sd).getBufferPoolSet().getByName(
						getBufferPool().getName());
				
				if (tmpBPool == null) {
					BufferPoolDB2 newBPool = (BufferPoolDB2)((StorageDesignDB2v80)sd).getBufferPoolSet().createElement(null);
					newBPool.setName(getBufferPool().getName());
					newBPool.setRawObject(true);					
					ts.setBufferPool(newBPool);
				} else {
					ts.setBufferPool(tmpBPool);
				}
			}
			
			ts.setLockSize(getLockSize());
			ts.setLockMax(getLockMax());
			
			ts.setClose(isClose());
			ts.setCompress(isCompress());
			
			ts.setCcsid(getCcsid());
			
			ts.setLockPart(isLockPart());
			ts.setMaxRows(getMaxRows());
			
			// The user set is carried as its string form and rebuilt on the target.
			ts.recreateUserSet(getUserSet().toString());
			
			ts.setGrantOption(getGrantOption());
			
			ts.setComment(getComment());
			
			// The raw flag is cleared last, after every field has been filled in.
			ts.setRawObject(false);
		}
	}
}
