/*
 * Holds the spatial metadata dialog's state for one table: its spatial columns, the chosen column,
 * and that column's SRID, index name and dimension list, all loaded through ProcessSQL.
 * setDBObject must be called before setInitialModelData, and setInitialModelData must run before
 * the column getters, since spatialcols stays null until then. setModelDataForColumn reloads the
 * per-column values when the user switches column, and applyModelData writes dimList and
 * spatialRefID back for spatialcol. getDimensionList returns the live list, so edits made through
 * it change what applyModelData writes.
 */
package oracle.dbtools.spatial.dialogs.metadata.model;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

public class SpatialMetadataModel 
{
	private String tableName;
	private String spatialIndex;
	private String spatialRefID = "";
	private Vector spatialcols = null;	
	private Vector dimList = new Vector();
    private DBObject dbObject;
    private ProcessSQL processSql = null;
    private String spatialcol = null;
    /**
     * When the caller sets this, setInitialModelData keeps the column given through
     * setCurrrentColumn; when it is false, that method picks the first spatial column.
     */
    private boolean isColumnSelected;

    public SpatialMetadataModel()
    {
        processSql = new ProcessSQL(); 
    }

    public void setDBObject(DBObject dbObj)
    {
        this.dbObject = dbObj;
    }

    public void setIsColumnSelected(boolean yesNo)
    {
        isColumnSelected = yesNo;
    }

    public boolean getIsColumnSelected()
    {
       return isColumnSelected;
    }
    
    
    public void setCurrrentColumn(String column)
    {
    	spatialcol = column;
    }

    public String getCurrentColumn()
    {
        return spatialcol;
    }

    public Vector getDimensionList()
    {
    	return dimList;
    }

    public int getDimensionSize()
    {
    	return dimList.size();
    }

    public void removeDimension(int i)
    {
    	dimList.remove(i);
    }

    public void addDimension(SpatialDimension sdim)
    {
    	dimList.add(sdim);
    }

    /**
     * True when the current column is one of the loaded spatial columns; the column list must
     * already be filled by setInitialModelData.
     */
    public boolean isSingleColumnSpatial()
    {
       for(int x = 0; x < getSpatialColumnSize(); x++)
       {
          String col = getCurrentColumn();
    	  if (getSpatialColumn(x).equals(col))
            return true;
       }
       return false;
    }

    

   /**
    * Get the data for the initial construction of the interface.
    */
   public void setInitialModelData() 
   {
       Vector results = null;
       String sridString = "";
       String indexName = "";
       // Both lists are reset so a reload does not append to the previous table's dimensions.
       dimList.clear();
       this.spatialcols = null;
       setTableName(this.dbObject.getObjectName());
       setSpatialColumns(processSql.getSpatialColumns(dbObject));

       // With no column chosen by the caller, the first spatial column is used; for a table with
       // no spatial columns getFirstColumn gives null, so the SRID and index stay empty and no
       // dimensions load.
       if (isColumnSelected == false)
    	spatialcol = getFirstColumn();
       
       if (spatialcol != null)
       {
           sridString = processSql.getSpatialSRID(dbObject, spatialcol);
           indexName = processSql.getSpatialIndex(dbObject, spatialcol);
       } 

       setSpatialRefID(sridString);
       setSpatialIndex(indexName);
       if (spatialcol != null)
       {
    	   results = processSql.getSpatialDimensions( dbObject, spatialcol);
    	   for(int i=0;i<results.size();i++)
               addDimension((SpatialDimension)results.elementAt(i));
       }

   }
   
   
   /**
    * Write the correct information to the current spatial column info
    */
   public void applyModelData() 
   {
       // Metadata is replaced by delete then insert in one transaction: a failed insert rolls the
       // delete back to the savepoint, so the column keeps its metadata.
       Connection conn = dbObject.getConnection();
       if(!Connections.getInstance().lock(conn))
           return;
       try
       {
           // With autocommit off from here, the commit calls inside deleteSpatialMetadata and
           // insertSpatialMetadata are skipped, which keeps the delete and the insert in the one
           // transaction the savepoint covers.
           boolean autoCommit = conn.getAutoCommit();
           conn.setAutoCommit(false);
           try
           {
               Savepoint savepoint = conn.setSavepoint();
               processSql.deleteSpatialMetadata(dbObject, spatialcol);
               if (!processSql.insertSpatialMetadata(dbObject, spatialcol, dimList, spatialRefID))
                   conn.rollback(savepoint);
           }
           finally
           {
               // Turning autocommit back on commits what is left; with it off the caller's
               // transaction keeps the change.
               conn.setAutoCommit(autoCommit);
           }
       }
       catch (SQLException e)
       {
           Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
       }
       finally
       {
           Connections.getInstance().unlock(conn);
       }
   }

   /**
    * This will retrieve the metadata when the user switches between spatial columns. 
    */
    public void setModelDataForColumn(String column)
    {
	   Vector results = null;
	   this.dimList.clear();
	   spatialcol = column;
       setSpatialRefID(processSql.getSpatialSRID(dbObject, spatialcol));
       setSpatialIndex(processSql.getSpatialIndex(dbObject, spatialcol));
       // The SRID and index are looked up even for a null column; only the dimension query is
       // guarded, so a null column leaves dimList empty.
       if (spatialcol != null)
           results = processSql.getSpatialDimensions(dbObject, spatialcol);
       if (results != null)
           for(int i=0;i<results.size();i++)
               addDimension((SpatialDimension)results.elementAt(i));
    }

	public String getTableName() 
    {
		return tableName;
	}

	public void setTableName(String tableName) 
    {
		this.tableName = tableName;
	}

	public String getSpatialIndex() 
    {
		return spatialIndex;
	}

	public void setSpatialIndex(String spatialIndex) 
    {
		this.spatialIndex = spatialIndex;
	}

	public String getSpatialRefID() 
    {
		return spatialRefID.toString();
	}

	/**
	 * Null is stored as the empty string, so getSpatialRefID never returns null;
	 * insertSpatialMetadata binds SRID as null for an empty or non-numeric value.
	 */
	public void setSpatialRefID(String spatialRefCode) 
    {
    	if(spatialRefCode == null)
    		this.spatialRefID = "";
    	else
    		this.spatialRefID = spatialRefCode;
	}
    
    public String getFirstColumn(){
    	return getSpatialColumn(0);
    }
    
	public Vector getSpatialColumns() 
    {
		return spatialcols;
	}

	/**
	 * Returns null rather than throwing when i is past the end, for example i = 0 on an empty
	 * list.
	 */
	public String getSpatialColumn(int i) 
	{
		if(this.spatialcols.size()>i)
			return (String)this.spatialcols.elementAt(i);
		else
			return null;
		
	}
	public int getSpatialColumnSize() 
	{
		return this.spatialcols.size();
	}

	public void setSpatialColumns(Vector spatialcol) 
    {
		this.spatialcols = spatialcol;
	}
}
