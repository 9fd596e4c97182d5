/*
 * Imports DB2 buffer pools into the UDB storage design. extract returns one DBObject per distinct
 * pool name. generate, for every BUFFERPOOL object in its list, reads all rows of
 * SYSCAT.BUFFERPOOLS and creates or updates the matching BufferPoolUDB. It also stores a
 * per-partition size string built from SYSCAT.BUFFERPOOLDBPARTITIONS. Pools already in the design
 * are found by name and updated rather than added twice.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHBufferpoolUDB extends AbstractMOHandler {

  public static final String OBJECT_TYPE = "BUFFERPOOL";
  private static final Logger LOGGER = new Logger(MOHBufferpoolUDB.class);  
  
  public MOHBufferpoolUDB(AbstractDBMExtractionHandler dbmeHandler, ApplicationView view) {
        super(dbmeHandler,view);
     }
        public String getType(){
            return OBJECT_TYPE; 
        }

    /**
     * The query does not filter on the object's name, so each BUFFERPOOL object applies every pool
     * row; a repeated pass finds the pools by name and overwrites the same fields.
     */
    public void generate(Connection connection, List dbobjects, ImportLogger importLogger) throws Exception {

        DBObject dbo;
    String    name;
    
    for (int i = 0; i < dbobjects.size(); i++) {
      dbo  = (DBObject)dbobjects.get(i);
      if (OBJECT_TYPE.equalsIgnoreCase(dbo.getType())){
                Statement stmt = connection.createStatement();
                ResultSet rs = null;          
        try{
          StringBuffer buffer = new StringBuffer();
          buffer.append("select ");
          buffer.append("bpname,bufferpoolid,ngname,npages,pagesize, ");
          buffer.append("estore,numblockpages,blocksize ");
          buffer.append("FROM syscat.BUFFERPOOLS  ");
          rs = stmt.executeQuery(buffer.toString());
        }catch (Exception e){
          LOGGER.error("MOHBufferpoolUDB.generate():",e);        
        }
        if (rs != null){
          while(rs.next()) {                
            name        = rs.getString(1); //bpname
            String scope    = rs.getString(3); //ngname
            int size    = rs.getInt(4);    //npages
            int pageSize    = rs.getInt(5);    //pagesize
            String extendedStorage = rs.getString(6);    //estore = Y/N
            String bufferPoolId = rs.getString(2);
            // The cast requires a UDB storage design; if the design is null, the row is read but
            // nothing is stored.
            StorageDesignUDB storageDesign = (StorageDesignUDB)getStorageDesign();
            if (storageDesign != null){
                BufferPoolUDB bufferPool = (BufferPoolUDB)storageDesign.getBufferPoolSet().getByName(name);
                if (bufferPool == null){
                     bufferPool = storageDesign.getBufferPoolSet().createBufferPool();
                     bufferPool.setName(name);
                }
                // Size is the catalog's npages value, a page count.
                bufferPool.setSize(size);
                if (scope != null){
                    bufferPool.setScope(scope);
                }
                // The catalog page size in bytes is divided by 1024, e.g. 4096 becomes 4; a zero
                // page size leaves the pool's current setting unchanged.
                if (pageSize != 0){
                    bufferPool.setPageSize(pageSize/1024);    
                }            
                // Extended storage is only ever switched on; an N value leaves whatever an
                // existing pool already had.
                if ("Y".equalsIgnoreCase(extendedStorage)){
                	bufferPool.setExtendedStorage(true);
                }
                // One extra catalog query per pool row, keyed by the numeric pool id.
                bufferPool.setNodesWithDiffSize(getDiffSizePartitions(connection,bufferPoolId));

            } 
          }
          rs.close();
        }
        stmt.close();
        importLogger.incrementImportedStatements();
        addToHandledObjects(dbo);
      }
    } 
  }

  /**
   * Builds a comma-separated "partition size pages" string in partition order, e.g. rows (1, 2000)
   * and (3, 500) give "1 size 2000,3 size 500"; no rows, or a failed query, give an empty string.
   * The pool id is inserted directly into the SQL text, as read from the BUFFERPOOLS row.
   */
  private String getDiffSizePartitions(Connection connection,String bufferPoolId) throws Exception{
    String dbpartitionnum;
    String npages;
    StringBuffer result = new StringBuffer();
    Statement stmt = connection.createStatement();
    ResultSet rs = null;          
    try{
      StringBuffer buffer = new StringBuffer();
      buffer.append("select ");
      buffer.append(" dbpartitionnum,npages ");
      buffer.append("FROM syscat.BUFFERPOOLDBPARTITIONS ");
      buffer.append("where BUFFERPOOLID = ").append(bufferPoolId);
      buffer.append(" order by DBPARTITIONNUM");
      rs = stmt.executeQuery(buffer.toString());
    }catch (Exception e){
      LOGGER.error("MOHBufferpoolUDB.generate():",e);        
    }
    if (rs != null){
      while(rs.next()) {                
        dbpartitionnum = rs.getString(1); //dbpartitionnum
        npages         = rs.getString(2); //npages

        if (result.length() > 0){
          result.append(',');
        }
        result.append(dbpartitionnum);
        result.append(' ');
        result.append("size");
        result.append(' ');
        result.append(npages);
        
      }
      rs.close();
    }
    stmt.close();
    return result.toString();
  }

    /**
     * Buffer pools are database-wide, so the schema list plays no part; each name becomes a
     * DBObject with the global all-selected flag, type BUFFERPOOL and no schema.
     */
    public List extract(Connection connection, List schemas) throws Exception {
        List result = new ArrayList();
        Statement stmt = connection.createStatement();
        ResultSet rs = null;          
    try{
      StringBuffer buffer = new StringBuffer();
      buffer.append("select distinct bpname ");
      buffer.append("FROM syscat.BUFFERPOOLS  ");
      rs = stmt.executeQuery(buffer.toString());
    }catch (Exception e){
      LOGGER.error("MOHBufferpoolUDB.generate():",e);        
    }
    if (rs != null){
      while(rs.next()) {                
        String name      = rs.getString(1); 
	         result.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE));
      }
      rs.close();
    }
    stmt.close();
        return result;
      }
}
