package oracle.dbtools.spatial.dialogs.metadata.model;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.spatial.SpatialUtils;

/**
 * Contains the SQL calls used to read and write the spatial metadata
 */

public class ProcessSQL
{
 /**
  * Get a list of the spatial columns in the table described in dbObject
  * @param dbObject The db object (table for example) for which spatial columns will be found
  * @return A Vector of spatial columns
  */
    public Vector getSpatialColumns(DBObject dbObject)
    {
        Vector results = new Vector();
        ResultSetWrapper qr = null;
        HashMap bindsMap = new HashMap();
        Connection conn = dbObject.getConnection();
        String selectedName = dbObject.getObjectName();
        String currnetSchema = dbObject.getSchemaName();
        // The lock must succeed before any query runs; on failure an empty Vector comes back, so
        // callers cannot tell a busy connection from a table with no spatial columns.
        if(!Connections.getInstance().lock(conn))
            return results;
        
        try
        {
            DBUtil dbUtil = DBUtil.getInstance(conn);
            // Errors are not raised here, so a failed query can leave qr null and the method
            // returns an empty Vector instead of throwing.
            dbUtil.setRaiseError(false);
            String spatialcols = SpatialUtils.getQuery("spatialcols", conn);
            bindsMap.put("OWNER_NAME", currnetSchema);
            bindsMap.put("TABLE_NAME", selectedName);
            qr = dbUtil.executeOracleQuery(spatialcols,bindsMap);
            
            
            // A null wrapper means the query did not run; the result stays empty.
            if (qr!=null) 
            {
              ResultSet rs = qr.getResultSet();
              while (rs.next()){
                  results.add(rs.getString("COLUMN_NAME"));
              }
            }
        }
        catch (SQLException e)
        {
            // SQL errors are logged and swallowed; whatever columns were read before the failure
            // are still returned.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        finally
        {     
              if (qr != null){
                  qr.close();
              }
              // Unlock runs in finally so the connection is released even when the query or
              // reading fails.
              Connections.getInstance().unlock(conn);
        }

        return results;
    }

	/**
	* Get a list of dimensions for the table and column described in dbObject
	* @param dbObject The db object (table for example) for which the spatial dimensions will be gathered
	* @param colName  The spatial column name for which the dimensions will be found
	* @return A vector containing the SpatialDimension objects
	*/
    public Vector getSpatialDimensions(DBObject dbObject, String colName)
    {	
        Vector results = new Vector();
        ResultSetWrapper qr = null;
        HashMap bindsMap = new HashMap();
        Connection conn = dbObject.getConnection();
        String selectedName = dbObject.getObjectName();
        String currnetSchema = dbObject.getSchemaName();
        if(!Connections.getInstance().lock(conn))
            return results;
        
        try
        {
            DBUtil dbUtil = DBUtil.getInstance(conn);
            dbUtil.setRaiseError(false);
            String verticesQuery = SpatialUtils.getQuery("spatialmetadatadims", conn);
            bindsMap.put("OWNER_NAME", currnetSchema);
            bindsMap.put("TABLE_NAME", selectedName);
            bindsMap.put("COLUMN_NAME", colName);
            qr = dbUtil.executeOracleQuery(verticesQuery,bindsMap);
            
            
            if (qr!=null) 
            {
              ResultSet rs = qr.getResultSet();
              while (rs.next())
              {
                  SpatialDimension sdim = new SpatialDimension();	
                  String dimname = rs.getString("SDO_DIMNAME");
                  // getDouble returns 0 for a SQL NULL, so a missing bound shows as "0.0" rather
                  // than blank.
                  Double lowBoundary = rs.getDouble("SDO_LB");
                  Double upperBoundary = rs.getDouble("SDO_UB");
                  Double tolerance = rs.getDouble("SDO_TOLERANCE");
                  sdim.setName(dimname);
                  // Values are kept as text; Double.toString gives forms like "0.005" or "1.0E-4",
                  // which numericLiteral in insertSpatialMetadata accepts when written back.
                  sdim.setLowBoundary(lowBoundary.toString());
                  sdim.setUpperBoundary(upperBoundary.toString());
                  sdim.setTolerance(tolerance.toString());
                  results.add(sdim);
              }
            }
            
        }
        catch (SQLException e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        finally
        {
          if (qr!=null) //always close
            qr.close();
          Connections.getInstance().unlock(conn);
        }
        return results;        
    }
    
    /**
     * A query that will pull out the SRID for the spatial column colName in the table described in 
     * the dbObject.
     * @param dbObject The database object (table for example) where the spatial column resides
     * @param colName The spatial column name for which the srid will be found.
     * @return A String the is the srid or is blank
     */
    public String getSpatialSRID(DBObject dbObject, String colName)
    {
        ResultSetWrapper qr = null;
        HashMap bindsMap = new HashMap();
        Connection conn = dbObject.getConnection();
        String selectedName = dbObject.getObjectName();
        String currnetSchema = dbObject.getSchemaName();
        // Empty string is returned when the lock fails, no row exists, the SRID is NULL, or the
        // query fails.
        String sridString = "";

        if(!Connections.getInstance().lock(conn))
            return sridString;
        
        try
        {
            DBUtil dbUtil = DBUtil.getInstance(conn);
            dbUtil.setRaiseError(false);
            String windowQuery = SpatialUtils.getQuery("spatialmetadatasrid", conn);
            bindsMap.put("OWNER_NAME", currnetSchema);
            bindsMap.put("TABLE_NAME", selectedName);
            bindsMap.put("COLUMN_NAME", colName);
            qr = dbUtil.executeOracleQuery(windowQuery,bindsMap);
            
            
            if (qr!=null) 
            {
              ResultSet rs = qr.getResultSet();
              if (rs.next())
              {                
                  // getInt would turn a NULL SRID into 0, so the raw object is checked first to
                  // keep NULL as blank.
                  if (rs.getObject("SRID") == null)
                      sridString = "";
                  else               
                      sridString = (Integer.valueOf(rs.getInt("SRID"))).toString();
               
              }
            }
        }
        catch (SQLException e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
        finally
        {
          if (qr!=null) //always close
            qr.close();
          Connections.getInstance().unlock(conn);
        }
        
        return sridString;
    }

    /**
    * Get the index for the column colName in the table described in dbObject
    * @param dbObject The db object (table for example) where the spatial column resides
    * @param colName  The spatial column name for which the index name will be found
    * @return A String containing the name of the spatial index
    */
   public String getSpatialIndex(DBObject dbObject, String colName)
   {
       ResultSetWrapper qr = null;
       HashMap bindsMap = new HashMap();
       Connection conn = dbObject.getConnection();
       String selectedName = dbObject.getObjectName();
       String currnetSchema = dbObject.getSchemaName();
       // Stays empty when no index row is found; only the first row is read if several match.
       String indexName = "";
       if(!Connections.getInstance().lock(conn))
           return indexName;
       
       try
       {
           DBUtil dbUtil = DBUtil.getInstance(conn);
           dbUtil.setRaiseError(false);
           String indexQuery = SpatialUtils.getQuery("spatialindex", conn);
           bindsMap.put("OWNER_NAME", currnetSchema);
           bindsMap.put("TABLE_NAME", selectedName);
           bindsMap.put("COLUMN_NAME", colName);
           qr = dbUtil.executeOracleQuery(indexQuery,bindsMap);
           if (qr!=null) 
           {
             ResultSet rs = qr.getResultSet();
             if (rs.next())
             {
            	 indexName = rs.getString("INDEX_NAME");
             }
           }
       }
       catch (SQLException e)
       {
           Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
       }
       finally
       {
         if (qr!=null) //always close
           qr.close();
         Connections.getInstance().unlock(conn);
       }
       
       return indexName;
   }    

    /**
    * Deletes existing spatial metadata
    * @param DBObject dbObj contains the name of the table to update and current connection
    * @param colName --> The name of the column to remove metadata from
    */
   public void deleteSpatialMetadata(DBObject dbObj, String colName)
   {
       HashMap bindsMap = new HashMap();
       Connection conn = dbObj.getConnection();
       
       if(!Connections.getInstance().lock(conn))
           return;

       try{  
           DBUtil dbUtil = DBUtil.getInstance(conn);
           // Unlike the readers, errors are raised here so a failed delete reaches the catch and
           // is logged.
           dbUtil.setRaiseError(true);
           String sqlStatement = SpatialUtils.getQuery("deletespatialmetadata", conn);
           // Only table and column names are bound; no owner is passed.
           bindsMap.put("TABLE_NAME", dbObj.getObjectName());
           bindsMap.put("COLUMN_NAME", colName);
           dbUtil.executeUpdate(sqlStatement, bindsMap);
           // Commit only when autocommit is on; with autocommit off the caller's transaction keeps
           // the change.
           if (conn.getAutoCommit())
        	   conn.commit();
       }catch(Exception ex){
       	  Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
       }
       finally{
           Connections.getInstance().unlock(conn);
       }
   }
	    
    /**
    * Insert the new metadata
    * @param DBObject dbObj --> contains table name and current connection
    * @param String colName --> The name of the column that holds spatial data
    * @param dims  --> A vector filled with a tuple per dimension
    * @param sridStr --> The spatial id
    * @return whether the metadata row was inserted
    */ 
   public boolean insertSpatialMetadata(DBObject dbObj, String colName, Vector dims, String sridStr)
   {
       HashMap bindsMap = new HashMap();
       Connection conn = dbObj.getConnection();
       Integer srid = null;
       String dimsString = "";
       if(!Connections.getInstance().lock(conn))
           return false;
       try{
 	  	   DBUtil dbUtil = DBUtil.getInstance(conn);
           dbUtil.setRaiseError(true);
           // Each dimension becomes MDSYS.SDO_DIM_ELEMENT('X',-180,180,0.005); elements are comma
           // separated, e.g. two dims give "elem1,elem2" inside SDO_DIM_ARRAY(...). An empty
           // Vector gives MDSYS.SDO_DIM_ARRAY().
           for (int i = 0; i < dims.size(); i++)
           {
        	   SpatialDimension sdim = (SpatialDimension)dims.elementAt(i);
        	   if(i!=0)
        		   dimsString+=",";
        	   String sdim_element = "MDSYS.SDO_DIM_ELEMENT(";
        	   // quotes inside the name are doubled so the SQL literal stays intact
        	   String dimName = sdim.getName() == null ? null : sdim.getName().replace("'", "''");
        	   // The bounds and tolerance go through numericLiteral, so any text that is not a
        	   // number throws and nothing is inserted. A null name is written as the text 'null'.
        	   dimsString+=(sdim_element+"'"+dimName+"'"+","+numericLiteral(sdim.getLowBoundary())+","+numericLiteral(sdim.getUpperBoundary())+","+numericLiteral(sdim.getTolerance())+")");
           }
           dimsString = "MDSYS.SDO_DIM_ARRAY("+dimsString+")";
           String insertStatement = SpatialUtils.getQuery("insertspatialmetadata", conn);
           // The dimension array is spliced into the SQL text, not bound, because it is a
           // constructor expression.
           insertStatement = SpatialUtils.replaceAll(insertStatement, "<DIMS>", dimsString);
           bindsMap.put("TABLE_NAME", dbObj.getObjectName());
           bindsMap.put("COLUMN_NAME", colName);
           // A blank or non-numeric SRID is bound as NULL rather than failing the insert; e.g.
           // "8307" binds 8307, "abc" binds NULL.
           if (sridStr.length() == 0)
               bindsMap.put("SRID", null);
           else{
               try{
                   srid = Integer.parseInt(sridStr);
                   bindsMap.put("SRID", srid);
               }catch(NumberFormatException nfe){
               	bindsMap.put("SRID", null);
               }
           }
           // A failed insert is reported by DBUtil and counts no row.
           int inserted = dbUtil.executeUpdate(insertStatement, bindsMap);
           if (conn.getAutoCommit())
        	   conn.commit();
           return inserted > 0;
       }catch(Exception ex){
       	Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
       	return false;
       }
       finally{
           Connections.getInstance().unlock(conn);
       }       
   }

   /**
    * Formats a dimension value as a SQL numeric literal
    * @param value the text entered for the dimension value
    * @return the value written as a number
    */
   private static String numericLiteral(String value)
   {
       // BigDecimal parsing rejects anything but a plain or exponent number, e.g. " 1.5 " becomes
       // "1.5" and "1.0E-4" becomes "0.00010"; null input throws NullPointerException.
       return new BigDecimal(value.trim()).toString();
   }
}
