/*
 * Imports DB2 tablespaces and their partitions from SYSIBM.SYSTABLESPACE and SYSIBM.SYSTABLEPART
 * into the DB2 storage design. extract lists the tablespace names created by each selected owner.
 * For each TABLESPACE object, generate reads one catalog row, maps its one-letter codes to the
 * design's words, and builds a TableSpaceDB2 under the database of the same name. When the row
 * reports partitions, initTablespacePartitions adds a PartitionDB2 and a storage template for each
 * partition row. Databases, buffer pools, storage groups and VCats are only looked up here, so
 * they must already be in the design to be linked.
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
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.PartitionDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageTemplateDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.VCatDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles tablespaces  
 */
public class MOHTablespaceDB2 extends AbstractMOHandler
{
	/**
	 * Matched case-insensitively against each object's type in generate, and given as the type of
	 * every object extract returns.
	 */
	public static final String OBJECT_TYPE = "TABLESPACE";
	private static final Logger LOGGER = new Logger(MOHTablespaceDB2.class);

	public MOHTablespaceDB2(final AbstractDBMExtractionHandler handler, ApplicationView app)
	{
		super(handler, app);
	}

	@Override
	public String getType()
	{
		return OBJECT_TYPE;
	}

	@Override
	public void generate(Connection connection, List objects, ImportLogger logger) throws Exception
	{

		for (int i = 0; i < objects.size(); i++)
		{
			DBObject dbObject = (DBObject) objects.get(i);

			String name = dbObject.getName();

			// Non-matching objects are skipped; matching ones are counted and marked handled even
			// when the query fails, no row matches or no database is found.
			if (OBJECT_TYPE.equalsIgnoreCase(dbObject.getType()))
			{
				PreparedStatement pst = null;
				ResultSet rs = null;
				try
				{
					StringBuffer sb = new StringBuffer();
					sb.append("SELECT TYPE, PARTITIONS, DBNAME, ");
					sb.append("DSSIZE, SEGSIZE, BPOOL, LOCKRULE, LOCKMAX, ");
					sb.append("CLOSERULE, ENCODING_SCHEME, LOCKPART, MAXROWS, ");
					sb.append("OBID, PSID, NACTIVE, CREATEDBY, SPACE ");
					sb.append("from SYSIBM.SYSTABLESPACE").append(' ');
					sb.append("WHERE NAME = ?");

					pst = connection.prepareStatement(sb.toString());
					pst.setString(1, name);
					rs = pst.executeQuery();
				}
				catch (SQLException e)
				{
					LOGGER.error("MOHTablespaceDB2.generate():", e);
				}
				if (rs != null)
				{
					if (rs.next())
					{
						StorageDesign sd = getStorageDesign();
						if (sd != null && sd instanceof AbstractStorageDesignDB2)
						{
							AbstractStorageDesignDB2 sdDB2 = (AbstractStorageDesignDB2) sd;
							String aType = rs.getString(1);
							int aNumParts = rs.getInt(2);
							String aDBName = rs.getString(3);
							int aDSSize = rs.getInt(4);
							int aSegSize = rs.getInt(5);
							String aBPool = rs.getString(6);
							String aLockRule = rs.getString(7);
							int aLockMax = rs.getInt(8);
							String aCloseRule = rs.getString(9);
							String aCCSID = rs.getString(10);
							String aLockPart = rs.getString(11);
							int aMaxRows = rs.getInt(12);
							int aObid = rs.getInt(13);
							int aPsid = rs.getInt(14);
							int aNactive = rs.getInt(15);
							String aCreatedBy = rs.getString(16);
							int aSpace = rs.getInt(17);

							// The tablespace is created only if a database of this name already
							// exists in the design; otherwise the row is dropped without a log
							// entry.
							DataBaseDB2 aDB = (DataBaseDB2) sdDB2.getDataBaseSet().getByName(aDBName);

							if (aDB != null)
							{

								TableSpaceDB2 ts = (TableSpaceDB2) sdDB2.getTableSpaceSet().createTableSpace();
								ts.setName(name);
								ts.setDataBase(aDB);
								// Only type O is mapped; other types leave the tablespace type
								// untouched unless partitions set it below.
								if ("O".equalsIgnoreCase(aType))
								{
									ts.setType("LOB");									
								}
								
								// Integer division truncates: DSSIZE 4194304 gives "4 G", and
								// 1572864 gives "1 G".
								ts.setDsSize(aDSSize/1048576+ " G");
								ts.setSegSize(""+aSegSize);
								
								// A buffer pool missing from the design leaves the tablespace
								// without one.
								BufferPoolDB2 bp = (BufferPoolDB2) sdDB2.getBufferPoolSet().getByName(aBPool);
								if (bp != null)
								{
									ts.setBufferPool(bp);
								}

								// Lock rule codes map to lock size names; any other code, or null,
								// leaves the lock size unset.
								if ("A".equalsIgnoreCase(aLockRule))
								{
									ts.setLockSize("ANY");
								}
								else if ("L".equalsIgnoreCase(aLockRule))
								{
									ts.setLockSize("LOB");
								}
								else if ("P".equalsIgnoreCase(aLockRule))
								{
									ts.setLockSize("PAGE");
								}
								else if ("R".equalsIgnoreCase(aLockRule))
								{
									ts.setLockSize("ROW");
								}
								else if ("S".equalsIgnoreCase(aLockRule))
								{
									ts.setLockSize("TABLESPACE");
								}
								else if ("T".equalsIgnoreCase(aLockRule))
								{
									ts.setLockSize("TABLE");
								}


								ts.setLockMax(aLockMax);
								// Any close rule other than N, including null, sets close to true.
								if ("N".equalsIgnoreCase(aCloseRule))
									ts.setClose(false);
								else
									ts.setClose(true);
								// After trimming, E, A and U map to EBCDIC, ASCII and UNICODE;
								// other codes leave the CCSID unset.
								if (aCCSID.trim().equalsIgnoreCase("E"))
									ts.setCcsid("EBCDIC");
								else
								if (aCCSID.trim().equalsIgnoreCase("A"))
									ts.setCcsid("ASCII");
								else
								if (aCCSID.trim().equalsIgnoreCase("U"))
									ts.setCcsid("UNICODE");
									
								if ("Y".equalsIgnoreCase(aLockPart))
									ts.setLockPart(true);
								else
									ts.setLockPart(false);

								ts.setMaxRows(aMaxRows);
								ts.setObid(aObid);
								ts.setPsid(aPsid);
								ts.setNactive(aNactive);
								ts.setCreatedBy(aCreatedBy);
								ts.setSpace(aSpace);
								
								// PARTITIONED replaces any LOB type set above. ts must already
								// have its name and database, since initTablespacePartitions
								// queries by both.
								ts.setNumParts(aNumParts);
								if (aNumParts > 0)
								{
									ts.setType("PARTITIONED");
									initTablespacePartitions(connection, ts);
								}
							}
						}
						else
						{
							LOGGER.error("Unable to find Storage Design!");
						}
					}
					rs.close();
				}
				if (pst != null)
				{
					pst.close();
				}
				logger.incrementImportedStatements();
				addToHandledObjects(dbObject);
			}
		}
	}

	/**
	 * Queries the partitions of the tablespace within its database in ascending partition order,
	 * and creates one partition with its own storage template for each row numbered above zero.
	 * Query errors are logged and leave ts without partitions.
	 */
	private void initTablespacePartitions(Connection connection, TableSpaceDB2 ts) throws Exception
	{
		PreparedStatement pst = null;
		ResultSet rs = null;
		try
		{
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT PARTITION, COMPRESS, ");
			sb.append("VCATNAME, STORNAME, PQTY, SQTY, FREEPAGE, PCTFREE, GBPCACHE, TRACKMOD ");
			sb.append("from SYSIBM.SYSTABLEPART ");
			sb.append("WHERE TSNAME = ? ");
			sb.append("AND DBNAME = ? ");
			sb.append("ORDER BY PARTITION");

			pst = connection.prepareStatement(sb.toString());
			pst.setString(1, ts.getName());
			pst.setString(2, ts.getDataBase().getName());
			rs = pst.executeQuery();
		}
		catch (SQLException e)
		{
			LOGGER.error("MOHTablespaceDB2.initTablespacePartitions():", e);
		}
		if (rs != null)
		{
			while (rs.next())
			{
				int aPartition = rs.getInt(1);
				String aCompress = rs.getString(2);
				String aVCat = rs.getString(3);
				String aStorageGroup = rs.getString(4).trim();
				// PQTY and SQTY are stored in 4K pages
				int aPriQty = rs.getInt(5)*4;
				// Scaled like the primary quantity: SQTY 10 becomes 40, just as PQTY 25 becomes
				// 100.
				int aSecQty = rs.getInt(6)*4;
				int aFreePage = rs.getInt(7);
				int aPctFree = rs.getInt(8);
				String aGbpCache = rs.getString(9);
				String aTrackMod = rs.getString(10);
				
				// Rows numbered zero get no partition.
				if (aPartition > 0)
				{
					StorageDesign sd = getStorageDesign();
					PartitionDB2 partition = null;
					if (sd != null && sd instanceof AbstractStorageDesignDB2)
					{
						AbstractStorageDesignDB2 sdDB2 = (AbstractStorageDesignDB2) sd;

						ts.setType("PARTITIONED");
						
						partition = sdDB2.getPartitionSet().createPartition();
						partition.setTableSpace(ts);
						partition.setPartNumber(aPartition);
						if ("Y".equalsIgnoreCase(aCompress))
							partition.setCompress(true);
						else
							partition.setCompress(false);
						
						StorageTemplateDB2 str = sdDB2.getStorageTemplateSet().createStorageTemplate();
						partition.setStorageTemplate(str);
						// A named storage group takes precedence; only a blank storage group name
						// makes the template refer to the VCat instead. A name not found in the
						// design leaves the template without either.
						if (!"".equalsIgnoreCase(aStorageGroup))
						{
							StorageGroupDB2 aSG = (StorageGroupDB2)sdDB2.getStorageGroupSet().getByName(aStorageGroup);
							if (aSG != null)
							{
								str.setStorageGroup(aSG);
							}
						}
						else
						{
							VCatDB2 aVc = (VCatDB2)sdDB2.getVCatSet().getByName(aVCat);
							if (aVc != null)
							{
								str.setVCat(aVc);
							}							
						}
						str.setSgPriqty(aPriQty);
						str.setSgSeqty(aSecQty);
						str.setFreePage(aFreePage);
						str.setPctFree(aPctFree);
						// A, N and S map to ALL, NONE and SYSTEM; an empty string maps to CHANGED;
						// any other value, including null, leaves the setting unset.
						if ("A".equalsIgnoreCase(aGbpCache))
							str.setGbCache("ALL");
						else if ("N".equalsIgnoreCase(aGbpCache))
							str.setGbCache("NONE");
						else if ("S".equalsIgnoreCase(aGbpCache))
							str.setGbCache("SYSTEM");
						else if ("".equalsIgnoreCase(aGbpCache))
							str.setGbCache("CHANGED");

						// Any value other than N, including null, turns track mode on.
						if ("N".equalsIgnoreCase(aTrackMod))
							str.setTrackMode(false);
						else
							str.setTrackMode(true);
						
						// reuse an equal existing template instead of keeping a duplicate
						StorageTemplateDB2 str2 = (StorageTemplateDB2)sdDB2.getStorageTemplateSet().removeIfExistEqual(str);
						// If the set hands back a template other than the one just made, the
						// partition is switched to that one.
						if (str2 != partition.getStorageTemplate())
							partition.setStorageTemplate(str2);
					}
					else
					{
						LOGGER.error("Unable to find Storage Design!");
					}
				}
				
			}
			rs.close();
		}
		if (pst != null)
		{
			pst.close();
		}
    }

	@Override
	public List extract(Connection connection, List objects) throws Exception
	{
		// Returns one TABLESPACE object per SYSTABLESPACE row whose CREATOR matches a selected
		// input object's name; unselected objects add nothing.
		List dependentObjects = new ArrayList();
		DBObject dbObject = null;
		Iterator dbObjects = objects.iterator();
		while (dbObjects.hasNext())
		{
			dbObject = (DBObject) dbObjects.next();
			if (dbObject.isSelected())
			{
				PreparedStatement pst = null;
				ResultSet rs = null;
				try
				{
					StringBuffer sb = new StringBuffer();
					sb.append("SELECT name from SYSIBM.SYSTABLESPACE").append(' ');
					sb.append("WHERE CREATOR = ?");
					pst = connection.prepareStatement(sb.toString());
					pst.setString(1, dbObject.getName());
					rs = pst.executeQuery();
				}
				catch (SQLException e)
				{
					LOGGER.error("MOHTablespaceDB2.extract(): " + e.getMessage());
				}
				if (rs != null)
				{
					while (rs.next())
					{
						String name = rs.getString(1);
						DBObject object = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, OBJECT_TYPE,
								dbObject.getName());
						dependentObjects.add(object);
					}
					rs.close();
				}
				if (pst != null)
				{
					pst.close();
				}
			}
		}
		return dependentObjects;
	}

}
