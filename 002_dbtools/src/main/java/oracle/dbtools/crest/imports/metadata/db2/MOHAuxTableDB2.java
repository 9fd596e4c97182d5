/*
 * Imports DB2 auxiliary tables from the SYSIBM catalog into the DB2 storage design. extract turns
 * each selected creator entry into one AUX TABLE object per catalog table of TYPE 'X'. generate
 * then creates an AUXTableDB2 for each such object, links its owner and table space, and calls
 * initProps and initAuxIndexes. initAuxIndexes writes the indexCreator field just before each
 * initStorageTemplate call, which binds that field, so those two steps must stay in that order. A
 * failed catalog query is logged and leaves a null result set, which skips that step without
 * aborting the import.
 */
package oracle.dbtools.crest.imports.metadata.db2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableIndexDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxySetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHAuxTableDB2 extends AbstractMOHandler {

	/**
	 * The same string filters objects in generate and tags the objects built by extract, so the
	 * two methods must agree on it.
	 */
	public static final String OBJECT_TYPE = "AUX TABLE";
	
    final static private Logger LOGGER = new Logger(MOHAuxTableDB2.class);

    // Creator of the index whose storage template is being built.
    private String indexCreator;

	public MOHAuxTableDB2(AbstractDBMExtractionHandler parentHandler, ApplicationView applicationView) {
		super(parentHandler, applicationView);
	}

	@Override
	public String getType() {
		return OBJECT_TYPE;
	}

	@Override
    public void generate(Connection connection, List objectToImport, ImportLogger currentLogger) throws Exception {

		// Objects of any other type are skipped entirely: they are neither counted as imported nor
		// marked as handled.
		for(int i = 0; i < objectToImport.size(); i++) 
		{
			DBObject obj = (DBObject)objectToImport.get(i);
			String objName = obj.getName();
			String owner = obj.getSchema();
			if(OBJECT_TYPE.equalsIgnoreCase(obj.getType()))
			{
				 PreparedStatement ptStmt = null;
				 ResultSet rs = null;
				 try
				 {
				 	StringBuffer query = new StringBuffer();
    		 		query.append("SELECT TSNAME from SYSIBM.SYSTABLES ");
    		 		// Both name and creator are bound, so an aux table with the same name under
    		 		// another creator is not picked up.
    		 		query.append("WHERE TYPE = 'X' and NAME = ? and CREATOR = ?");

    		 		ptStmt = connection.prepareStatement(query.toString());
    		 		ptStmt.setString(1, obj.getName());
    		 		ptStmt.setString(2, owner);
    		 		rs = ptStmt.executeQuery();
				 }
				 catch(SQLException exc)
				 {
		            // After a failure rs stays null, yet the object is still counted and marked
		            // handled below, just without a model element.
		            LOGGER.error("MOHAuxTableDB2.generate():", exc); 
				 }

		        if (rs != null) {
		            // Only the first matching row is used; with no row, nothing is created but the
		            // object still counts as imported.
		            if (rs.next()) {

						StorageDesign storageDesign = getStorageDesign();
						// A null design also fails the instanceof test, so this guards both a
						// missing design and one that is not DB2.
						if (storageDesign == null || !(storageDesign instanceof AbstractStorageDesignDB2)) {
							LOGGER.error("Unable to find Storage Design!");
						} else  {

							AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2)storageDesign;
		            		String tsName = rs.getString(1);
		
							AUXTableDB2 auxObj = sd.getAUXTableSet().createAUXTable();
							auxObj.setName(objName);

				 			// The owner is created the first time a schema is seen, so later aux
				 			// tables of the same schema share one Owner.
				 			Owner aOwner = (Owner)sd.getOwnerSet().getByName(owner);
							if (aOwner == null) {
								aOwner = (Owner)sd.getOwnerSet().createElement(owner);
								aOwner.setName(owner);
				 			} 
				 			
				 			if (aOwner != null) {
				 				auxObj.setOwner(aOwner);
				 			}

							// The table space is linked only if it already exists in the design;
							// otherwise the aux table keeps no table space.
							TableSpaceDB2 ts = (TableSpaceDB2)sd.getTableSpaceSet().getByName(tsName);
							if (ts != null) {
								auxObj.setTableSpace(ts);
							}

							// Both helpers look rows up by the aux table name just set and by the
							// same owner string.
							initProps(connection, auxObj, owner);	
							initAuxIndexes(connection, auxObj, owner);							
					    } // if (storageDesign == null...
		            } // if (rs.next())
		            rs.close();
		        }

		        if (ptStmt != null) ptStmt.close();

		        // Incremented once per AUX TABLE object, whether or not a catalog row was found.
		        currentLogger.incrementImportedStatements();
		        addToHandledObjects(obj);
			} // if (OBJECT_TYPE...
		} // for
    }

	/**
	 * Links the aux table to its base table, column and partition from SYSAUXRELS. With several
	 * rows, each one overwrites the previous values, so the last row wins. The partition number is
	 * set even when the base table is not in the design; JDBC getInt gives 0 for a NULL partition.
	 */
	private void initProps(Connection connection, AUXTableDB2 auxObj, String owner) throws Exception {

		 PreparedStatement ptStmt = null;
		 ResultSet rs = null;
		 try
		 {
		 	StringBuffer query = new StringBuffer();
		 	query.append("SELECT TBNAME, COLNAME, PARTITION ");
		 	query.append("from SYSIBM.SYSAUXRELS ");
		 	query.append("WHERE AUXTBNAME = ?");
		 	query.append(" AND AUXTBOWNER = ?");
		
		 	ptStmt = connection.prepareStatement(query.toString());
		 	ptStmt.setString(1, auxObj.getName());
		 	ptStmt.setString(2, owner);
		 	rs = ptStmt.executeQuery();
		 }
		 catch(SQLException exc)
		 {
            LOGGER.error("MOHAuxTableDB2.initProps():", exc); 
		 }
		
		 if (rs != null) {
		 	while(rs.next()) {
		 		String baseTableName = rs.getString(1);
		 		String colName = rs.getString(2);
		 		int partNr = rs.getInt(3);


				StorageDesign storageDesign = getStorageDesign();
				if (storageDesign == null || !(storageDesign instanceof AbstractStorageDesignDB2)) {
					LOGGER.error("Unable to find Storage Design!");
				} else  {

					AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2)storageDesign;

					@SuppressWarnings("unchecked")
					TableProxySetDB2 tset = (TableProxySetDB2)sd.getTableProxySet();
					// The base table is matched by name only, not by creator.
					TableProxyDB2 table = tset.getByName(baseTableName);
					if(table != null){
						auxObj.setTable(table);

						@SuppressWarnings("unchecked")
						ColumnProxyDB2 column = (ColumnProxyDB2)table.getColumnProxyByName(colName);
						if(column != null) {
							auxObj.setColumn(column);
						}

				 	}
					auxObj.setPartNumber(partNr);	
				}
		 	}
		 	rs.close();
		 }

		 if (ptStmt != null) ptStmt.close();
	}

	/**
	 * Creates one AUXTableIndexDB2 per index on the aux table and builds its storage template.
	 * Indexes named as ixowner/ixname in SYSTABCONST are excluded by the NOT EXISTS clause. Each
	 * row is processed on its own, so two index rows yield two index objects.
	 */
	private void initAuxIndexes(Connection connection, AUXTableDB2 auxObj, String owner) throws Exception {

		 PreparedStatement ptStmt = null;
		 ResultSet rs = null;
		 try
		 {
		 	StringBuffer query = new StringBuffer();
		 	query.append("SELECT i.NAME, i.PGSIZE, i.BPOOL, ");
		 	query.append("i.CLOSERULE, i.COPY, i.CREATOR ");
		 	query.append("from SYSIBM.SYSINDEXES i ");
		 	query.append("WHERE i.TBNAME = ?");
		 	query.append(" AND i.TBCREATOR = ?");
		 	query.append(" AND not exists (");
		 	query.append(" select 1 from sysibm.systabconst t ");
		 	query.append("where ");
		 	query.append("t.ixowner = i.creator and ");
		 	query.append("t.ixname = i.name)");
		
		 	ptStmt = connection.prepareStatement(query.toString());
		 	ptStmt.setString(1, auxObj.getName());
		 	ptStmt.setString(2, owner);
		 	rs = ptStmt.executeQuery();
		 }
		 catch(SQLException exc)
		 {
            LOGGER.error("MOHAuxTableDB2.initAuxIndexes():", exc); 
		 }

		 if (rs != null) {
		 	while(rs.next()) {
		 		String name = rs.getString(1);
		 		int pgsize = rs.getInt(2);
		 		String bpool = rs.getString(3);
		 		String closeRule = rs.getString(4);
		 		String copy = rs.getString(5);
		 		String ownerName = rs.getString(6);

				StorageDesign storageDesign = getStorageDesign();
				if (storageDesign == null || !(storageDesign instanceof AbstractStorageDesignDB2)) {
					LOGGER.error("Unable to find Storage Design!");
				} else  {

					AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2)storageDesign;

					AUXTableIndexDB2 auxTableIdx = sd.getAUXTableIndexSet().createAUXTableIndex();
					auxTableIdx.setAuxTable(auxObj);
					auxTableIdx.setName(name);

					// Unlike generate, a missing owner is not created here; the index is simply
					// left without one.
					Owner owner2 = (Owner)sd.getOwnerSet().getByName(ownerName);
					if (owner2 != null) {
						auxTableIdx.setOwner(owner2);
					}

					// The page size becomes a piece size string, e.g. 4 gives "4 K".
					auxTableIdx.setPieceSize(pgsize + " K");

					BufferPoolDB2 bufferPool = (BufferPoolDB2)sd.getBufferPoolSet().getByName(bpool);
					if (bufferPool != null) {
						auxTableIdx.setBufferPool(bufferPool);
					}

					// Only "Y" in any case gives true; any other value, including null, gives
					// false.
					if ("Y".equalsIgnoreCase(closeRule)) {
						auxTableIdx.setClose(true);
					} else {
						auxTableIdx.setClose(false);
					}

					if ("Y".equalsIgnoreCase(copy)) {
						auxTableIdx.setCopy(true);
					} else {
						auxTableIdx.setCopy(false);
					}

					// initStorageTemplate binds this field as IXCREATOR, so it must hold this
					// row's creator before the call.
					indexCreator = ownerName;
					initStorageTemplate(connection, auxTableIdx);
				} // if (storageDesign == null...
		 	} // while rs.next()
		 	rs.close();
		 }

		 if (ptStmt != null) ptStmt.close();
	}


	/**
	 * Builds one storage template for an aux table index from SYSINDEXPART, matching on the index
	 * name and creator.
	 */
	private void initStorageTemplate(Connection connection, AUXTableIndexDB2 auxTableIdx) throws Exception {

		 PreparedStatement ptStmt = null;
		 ResultSet rs = null;
		 try
		 {
		 	StringBuffer query = new StringBuffer();
		 	query.append("SELECT VCATNAME, STORNAME, PQTY, SQTY, ");
		 	query.append("FREEPAGE, PCTFREE, GBPCACHE ");
		 	query.append("from SYSIBM.SYSINDEXPART ");
		 	query.append("WHERE IXNAME = ?");
		 	query.append(" AND IXCREATOR = ?");
		
		 	ptStmt = connection.prepareStatement(query.toString());
		 	ptStmt.setString(1, auxTableIdx.getName());
		 	// Reads the creator stored by initAuxIndexes for the current index.
		 	ptStmt.setString(2, indexCreator);
		 	rs = ptStmt.executeQuery();
		 }
		 catch(SQLException exc)
		 {
            LOGGER.error("MOHAuxTableDB2.initStorageTemplate():", exc); 
		 }

		 if (rs != null) {
		 	// Only the first SYSINDEXPART row for the index is read, so further partition
		 	// rows never affect the template.
		 	if(rs.next()) {
		 		String vcatName = rs.getString(1);
		 		// Trimmed so that a blank-padded storage group name counts as empty in the check
		 		// below.
		 		String storName = rs.getString(2).trim();
		 		int primQty = rs.getInt(3);
		 		int secQty = rs.getInt(4); 
		 		int freePage = rs.getInt(5);
		 		int pctFree = rs.getInt(6);
		 		String gbpCache = rs.getString(7);

				StorageDesign storageDesign = getStorageDesign();
				if (storageDesign == null || !(storageDesign instanceof AbstractStorageDesignDB2)) {
					LOGGER.error("Unable to find Storage Design!");
				} else  {

					AbstractStorageDesignDB2 sd = (AbstractStorageDesignDB2)storageDesign;

					StorageTemplateDB2 template = sd.getStorageTemplateSet().createStorageTemplate();
					auxTableIdx.setStorageTemplate(template);

					// A non-empty storage group name wins; only when it is empty is the VCAT used.
					// Either one is linked only if already present in the design.
					if (!"".equalsIgnoreCase(storName)) {
						StorageGroupDB2 storGroup = (StorageGroupDB2)sd.getStorageGroupSet().getByName(storName);
						if (storGroup != null) {
							template.setStorageGroup(storGroup);
						}
					} else {
						VCatDB2 vcat = (VCatDB2)sd.getVCatSet().getByName(vcatName);
						if (vcat != null) {
							template.setVCat(vcat);
						}
					}

					// JDBC getInt turns NULL quantities into 0, so missing values are stored as 0.
					template.setSgPriqty(primQty);
					template.setSgSeqty(secQty);
					template.setFreePage(freePage);
					template.setPctFree(pctFree);

					// A, N and S map to ALL, NONE and SYSTEM, an empty code maps to CHANGED, and
					// any other code leaves the cache setting untouched.
					if ("A".equalsIgnoreCase(gbpCache)) {
						template.setGbCache("ALL");
					} else if ("N".equalsIgnoreCase(gbpCache)) {
						template.setGbCache("NONE");
					} else if ("S".equalsIgnoreCase(gbpCache)) {
						template.setGbCache("SYSTEM");
					} else if ("".equalsIgnoreCase(gbpCache)) {
						template.setGbCache("CHANGED");
					} 

					// The template returned by removeIfExistEqual replaces the new one on the
					// index whenever it is a different instance, so the index ends up pointing at
					// whatever instance the set returns.
					StorageTemplateDB2 tname = (StorageTemplateDB2)sd.getStorageTemplateSet().removeIfExistEqual(template);
					if(tname!=auxTableIdx.getStorageTemplate()) {
						auxTableIdx.setStorageTemplate(tname);
					}
				} // if (storageDesign == null...
		 	} // if rs.next()
		 	rs.close();
		 }

		 if (ptStmt != null) ptStmt.close();
	}

    /**
     * Expands each selected entry into its aux tables: the entry's name is bound as CREATOR, and
     * each matching row becomes an AUX TABLE DBObject whose schema is that creator and whose
     * selected flag comes from isAllSelected. Unselected entries are skipped, and the returned
     * list holds only the new objects, not the input entries.
     */
    @Override
    public List extract(Connection connection, List objectToExtract) throws Exception {

       ArrayList<DBObject> selectedObjects = new ArrayList<DBObject>();

       for(Iterator iter = objectToExtract.iterator(); iter.hasNext();)
       {
           DBObject elem = (DBObject)iter.next();
           if (elem.isSelected()) {

			 // extract dependent objects
             PreparedStatement ptStmt = null;
             ResultSet rs = null;
             try
             {
             	StringBuffer query = new StringBuffer();
	             query.append("SELECT name from SYSIBM.SYSTABLES").append(' ');
	             query.append("WHERE TYPE = 'X' and CREATOR = ?");
				 ptStmt = connection.prepareStatement(query.toString());
				 ptStmt.setString(1, elem.getName());
	             rs = ptStmt.executeQuery();
             }
             catch(SQLException exc)
             {
             		// Only the message is logged; this entry then contributes no objects and the
             		// loop moves on to the next one.
             		LOGGER.error("MOHAuxTableDB2.extract(): " + exc.getMessage());
             }
             
             if (rs != null) {
              while(rs.next()) {
		            String objectName = rs.getString(1);
                  selectedObjects.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(),
                  objectName, OBJECT_TYPE, elem.getName()));
              }
	          rs.close();
             }
	         
	         if (ptStmt != null) ptStmt.close();
		    // end extract dependent objects
           } // if (elem....
       } // for
       // Empty when nothing is selected or no creator owns an aux table.
       return selectedObjects;
    }

}
