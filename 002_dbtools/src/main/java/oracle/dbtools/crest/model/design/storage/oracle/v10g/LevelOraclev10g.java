/*
 * A v10g level whose copy rebuilds it in another storage design, together with its level table,
 * columns, new name and comment.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.LevelOracle;

public class LevelOraclev10g extends LevelOracle
{
	public LevelOraclev10g(StorageDesign storageDesign)
	{
		super(storageDesign);
	}
	
	/**
	 * An existing level of the same name is overwritten only when this object is not raw. A missing
	 * one is created. Otherwise nothing is copied.
	 */
	public void copy(StorageDesign storageDesign)
	{
        LevelOraclev10g level = null;
        StorageObject inspectedObject = (StorageObject)((StorageDesignOraclev10g)storageDesign).getLevelSet().getByName(getName());
        if (inspectedObject != null)
        {
            if (!isRawObject())
            {
                level = (LevelOraclev10g)inspectedObject;
            }
        }
        else
        {
            level = (LevelOraclev10g)((StorageDesignOraclev10g)storageDesign).getLevelSet().createLevel();
        }
        
        if (level != null)
        {            
            level.setName(getName());

            //getLevelTable
            if(getLevelTable() != null)
    		{
            	// The table proxy is matched by name. A missing one is created from the same
            	// relational table object and marked raw.
            	TableProxyOraclev10g tableProxyOraclev10g = (TableProxyOraclev10g)((TableProxySetOraclev10g) ((StorageDesignOraclev10g) storageDesign).getTableProxySet()).getByName(getLevelTable().getName());
    			if (tableProxyOraclev10g == null)
    			{
    				tableProxyOraclev10g = (TableProxyOraclev10g)((TableProxySetOraclev10g) ((StorageDesignOraclev10g) storageDesign).getTableProxySet()).createProxy(getLevelTable().getObject());
    				tableProxyOraclev10g.setName(getLevelTable().getName());
    				tableProxyOraclev10g.setRawObject(true);
    				level.setLevelTable(tableProxyOraclev10g);
    			}
    			else
    			{
    				level.setLevelTable(tableProxyOraclev10g);
    			}
    			
    		}
            
            // column info
           	level.recreateColumnSet(getColumnSet().toString());
            
            level.setNewName(getNewName());

    		// comments
            level.setComment(getComment());

            // The target is marked non-raw only after it is fully filled.
            level.setRawObject(false);
        }
	}		
}
