package oracle.dbtools.crest.imports.ddl.oracle.v10g;
import java.util.StringTokenizer;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.LobStorageOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.LobStorageOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Statement handler for an Oracle 10g CREATE TABLE statement.
 */
public class SHCreateTableOraclev10g extends DDLStatementHandler implements SectionConstants, CreateTableHandler
{

	private StorageDesignOraclev10g	storageDesign							= null;

	private TableProxyOraclev10g	tableProxy								= null;

	private String					outSideBrackets;

	private static final Logger		LOGGER									= new Logger(SHCreateTableOraclev10g.class);

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement that defines a range subpartition.<br>
	 **/
	//********************************************************************************************************************************
	private void initRangeSubPartition(String subPartition, PartitionOraclev10g rangeSubPartition)
	{
		if (Token.hasToken(subPartition, "VALUES"))
		{
			rangeSubPartition.setValueList(Token.getValBetweenBrackets(Token.getStringAfter(subPartition, "VALUES"), 1).trim());
		}

		String beforeTSpace = Token.getStringBeforeToken(subPartition, "TABLESPACE");

		// A TABLESPACE right after an open bracket belongs to a nested clause (such as LOB
		// storage) rather than to the subpartition, so it is skipped.
		if (((beforeTSpace.length() > 0) && (!Token.endsWithOpenBracket(beforeTSpace))))
		{
			// Initialise the table space
			String tSpaceName = Token.getQuotedNameAfterToken(subPartition, "TABLESPACE");
			// A tablespace named after OVERFLOW belongs to the overflow segment, not to the
			// subpartition.
			if ((!tSpaceName.equals("")) && (!Token.getTokenBefore(subPartition, "TABLESPACE").equalsIgnoreCase("OVERFLOW")))
			{
				// Keep only the name before a comma
				if (tSpaceName.indexOf(",") > 0)
				{
					tSpaceName = Token.getStringBefore(tSpaceName, ",").trim();
				}
				TableSpaceOraclev10g tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tSpaceName);

				/* If the tablespace is not found, then create new one, but not one named SYSTEM */
				if (tSpace == null && !"SYSTEM".equalsIgnoreCase(tSpaceName))
				{
					tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
					tSpace.setName(tSpaceName);
					design.getRelationalDesign().stampModelObjectDDL(tSpace);
				}
				/* If a name of a tablespace is specified */
				if (tSpace != null)
				{
					rangeSubPartition.setTableSpace(tSpace);
				}
			}
		}

		/* table compression */
		if (Token.hasToken(subPartition, "COMPRESS"))
		{
			rangeSubPartition.setDataSegmentCompression("YES");
		}
		else if (Token.hasToken(subPartition, "NOCOMPRESS"))
		{
			rangeSubPartition.setDataSegmentCompression("NO");
		}

		/* LOB's */
		while (Token.hasToken(subPartition, "LOB"))
		{
			String lob = Token.getStringAfter(subPartition, "LOB");
			String lobCol = Token.getFirstName(Token.getValBetweenBrackets(lob, 1), '"', '"');

			// Create a lob item
			HashPartitionLobItemOraclev10g lobItem = (HashPartitionLobItemOraclev10g) storageDesign.getHashPartitionLobItemSet()
					.createHashPartitionLobItem();
			lobItem.setName(lobCol);
			design.getRelationalDesign().stampModelObjectDDL(lobItem);
			lobItem.setLobColumn(tableProxy.getColumnProxyByName(lobCol));
			lobItem.setRangePartition(rangeSubPartition);

			/* Storage keyword that follows the LOB column */
			String storage = "STORE AS";
			// The storage keyword used to skip ahead depends on whether SECUREFILE or BASICFILE
			// follows STORE AS; otherwise STORE AS itself is skipped.
			if (Token.getTokenAfter(lob.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE"))
			{
				storage = "SECUREFILE";
			}
			else if (Token.getTokenAfter(lob.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE"))
			{
				storage = "BASICFILE";
			}
			lob = Token.getStringAfter(lob, storage);

			/* Get table space name */
			String beforeLobTSpace = Token.getStringBeforeToken(lob, "TABLESPACE");
			if ((beforeLobTSpace.length() > 0) && (!Token.hasToken(beforeLobTSpace, "LOB")))
			{
				// Initialise the table space
				String tSpaceName = Token.getQuotedNameAfterToken(lob, "TABLESPACE");
				if (!tSpaceName.equals(""))
				{
					TableSpaceOraclev10g tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tSpaceName);

					/* If the tablespace is not found, then create new one, but not one named SYSTEM */
					if (tSpace == null && !"SYSTEM".equalsIgnoreCase(tSpaceName))
					{
						tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
						tSpace.setName(tSpaceName);
						design.getRelationalDesign().stampModelObjectDDL(tSpace);
					}
					/* If a name of a tablespace is specified */
					if (tSpace != null)
					{
						lobItem.setTableSpace(tSpace);
					}
				}
			}

			// Continue with the remaining text after this LOB's storage keyword so the loop moves
			// on to the next LOB clause and ends when none is left.
			subPartition = lob;
		}
	}

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement associated with a range partition.<br>
	 **/
	//********************************************************************************************************************************
	private void doRangePartitions(String tableName, PartitionListOraclev10g listRange, String partitionType)
	{
		// This variable will be the list of partition definitions
		String partitionList = Token.getValBetweenBrackets(tableName, 1).trim();

		/* Split into partitions, which are delimited by comma */
		StringTokenizer comma = new StringTokenizer(partitionList, ",");
		// Position is counted for every comma-separated chunk, including chunks that carry no
		// PARTITION keyword, so positions can skip numbers; it starts at 1 for the first chunk.
		int position = 0;
		while (comma.hasMoreTokens())
		{
			// Seperate partitions by ","
			position++;
			String aPartition = comma.nextToken();

			/* Special partition may contain the comma separator inside, we must control that */
			while (Token.hasOpenBracket(aPartition) && comma.hasMoreTokens())
			{
				// A comma inside brackets (a value list or storage clause) splits one partition
				// across several tokens; rejoin tokens until the brackets of this partition are
				// balanced, or the input runs out. Example: "PARTITION p1 VALUES LESS THAN (10,
				// 20) TABLESPACE t" arrives as two tokens and is put back together here.
				aPartition += "," + comma.nextToken();
			}

			/* Now really create partition, if a current partition is not a part instruction */
			if (Token.hasToken(aPartition, "PARTITION"))
			{
				String partitionName = Token.getQuotedNameAfterToken(aPartition, "PARTITION");
				PartitionOraclev10g aRangePartition = ((PartitionOraclev10g) storageDesign.getPartitionSet().createPartition());
				// When the PARTITION keyword has no name after it, the next token read is the
				// VALUES keyword; the partition is then left unnamed instead of taking that
				// keyword as its name.
				if (!partitionName.equalsIgnoreCase("VALUES"))
				{
					aRangePartition.setName(partitionName);
				}
				design.getRelationalDesign().stampModelObjectDDL(aRangePartition);
				aRangePartition.setPartitionList(listRange);
				aRangePartition.setPosition(position);

				// Range partitions carry their upper bound after "LESS THAN"
				if (partitionType.equals("RANGE"))
				{
					// Step over "LESS THAN"
					aPartition = Token.getStringAfter(aPartition, "LESS THAN");
					aRangePartition.setValueList(Token.getValBetweenBrackets(aPartition, 1).trim());
					// From here on aPartition holds only the text after the bound, so the bound's
					// brackets are not searched again for SUBPARTITION, LOB or TABLESPACE.
					aPartition = Token.getValAfterBrackets(aPartition, 1);
				}

				// Does this partition have sub-partition instructions
				String subPartition = aPartition;
				if (Token.hasToken(aPartition, "SUBPARTITION"))
				{
					// Partition-level attributes are read only from the text before the first
					// SUBPARTITION, so a subpartition's TABLESPACE or LOB is not applied to the
					// parent partition.
					subPartition = Token.getStringBeforeToken(aPartition, "SUBPARTITION");
				}

				/* Does this partition have a LOB clause */
				String lob = subPartition;
				if (Token.hasToken(lob, "LOB"))
				{
					// The LOB, NESTED TABLE and OVERFLOW clauses are cut off in turn, so LOGGING,
					// COMPRESS and TABLESPACE below are taken only from the partition's own
					// segment text.
					lob = Token.getStringBeforeToken(lob, "LOB");
				}

				/* Some Nested Tables support */
				if (lob.toUpperCase().indexOf("NESTED TABLE") > -1)
				{
					lob = Token.getStringBefore(lob, "NESTED TABLE");
				}
				/* Get the partition segment information */
				String partSegment = lob;

				/* Does this partition have a OVERFLOW clause */
				if (Token.hasToken(lob, "OVERFLOW"))
				{
					// The text after OVERFLOW describes a separate segment; only the text before
					// it is the partition segment.
					partSegment = Token.getStringBeforeToken(lob, "OVERFLOW");
					String overflow = Token.getStringAfter(lob, "OVERFLOW");
					initOverflowSegment(overflow, aRangePartition);
				}

				// Initialise segment
				initPartSegment(partSegment, aRangePartition);

				// Initialise the table space
				String tSpaceName = Token.getQuotedNameAfterToken(partSegment, "TABLESPACE");
				if (!tSpaceName.equals(""))
				{
					TableSpaceOraclev10g tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tSpaceName);

					/* If the tablespace is not found, then create new one, but not one named SYSTEM */
					if (tSpace == null && !"SYSTEM".equalsIgnoreCase(tSpaceName))
					{
						tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
						tSpace.setName(tSpaceName);
						design.getRelationalDesign().stampModelObjectDDL(tSpace);
					}
					/* If a name of a tablespace is specified */
					if (tSpace != null)
					{
						aRangePartition.setTableSpace(tSpace);
					}
				}

				/* Logging */
				if (Token.hasToken(lob, "LOGGING"))
				{
					aRangePartition.setLogging("YES");
				}
				else if (Token.hasToken(lob, "NOLOGGING"))
				{
					aRangePartition.setLogging("NO");
				}
				else
				{
					// An empty string marks that neither LOGGING nor NOLOGGING was given.
					aRangePartition.setLogging("");
				}

				/* table compression */
				if (Token.hasToken(lob, "COMPRESS"))
				{
					aRangePartition.setDataSegmentCompression("YES");
				}
				else if (Token.hasToken(lob, "NOCOMPRESS"))
				{
					aRangePartition.setDataSegmentCompression("NO");
				}

				// Initialise the LOB segments
				initLobStorage(subPartition, aRangePartition);

				// And finally add in the subpartitions
				initSubPartitions(aPartition, aRangePartition, listRange.getSubpartitionType());
			}
		}
	}

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement associated with a segment for a list partition.<br>
	 **/
	//********************************************************************************************************************************
	private void initPartSegment(String partSegment, ListPartitionOraclev10g listPartition)
	{

		SegmentOraclev10g segment = null;
		// A segment object is created only if at least one physical attribute or STORAGE clause is
		// present.
		if ((Token.hasToken(partSegment, "PCTFREE")) || (Token.hasToken(partSegment, "PCTUSED"))
				|| (Token.hasToken(partSegment, "INITRANS")) || (Token.hasToken(partSegment, "MAXTRANS"))
				|| (Token.hasToken(partSegment, "STORAGE")))
		{
			segment = (SegmentOraclev10g) storageDesign.getSegmentSet().createSegment();

			if (segment != null)
			{
				initPctFree(partSegment, segment);
				initPctUsed(partSegment, segment);
				initInitrans(partSegment, segment);
				initMaxtrans(partSegment, segment);
				initStorage(partSegment, segment);

				design.getRelationalDesign().stampModelObjectDDL(segment);

				// Where is this segment stored
				listPartition.setSegment(storageDesign.getSegmentSet().findEqual(segment));
			}
		}
	}

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement associated with a segment for a range partition.<br>
	 **/
	//********************************************************************************************************************************
	private void initPartSegment(String partSegment, PartitionOraclev10g rangePartition)
	{

		SegmentOraclev10g segment = null;
		if ((Token.hasToken(partSegment, "PCTFREE")) || (Token.hasToken(partSegment, "PCTUSED"))
				|| (Token.hasToken(partSegment, "INITRANS")) || (Token.hasToken(partSegment, "MAXTRANS"))
				|| (Token.hasToken(partSegment, "STORAGE")))
		{
			segment = (SegmentOraclev10g) storageDesign.getSegmentSet().createSegment();

			if (segment != null)
			{
				initPctFree(partSegment, segment);
				initPctUsed(partSegment, segment);
				initInitrans(partSegment, segment);
				initMaxtrans(partSegment, segment);
				initStorage(partSegment, segment);
				design.getRelationalDesign().stampModelObjectDDL(segment);

				// Where is this segment stored
				rangePartition.setSegment(storageDesign.getSegmentSet().findEqual(segment));
			}
		}
	}

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement associated with a sub partition.<br>
	 **/
	//********************************************************************************************************************************
	private void initSubPartitions(String subPartitions, AbstractStorageObjectOracle partitionOwner, String subPartType)
	{
		String subPartition = subPartitions;

		/************************************/
		/* LIST partition                   */
		/************************************/
		if ("LIST".equalsIgnoreCase(subPartType))
		{
			while (Token.hasToken(subPartition, "SUBPARTITION"))
			{
				String hashSubPartitionName = Token.getQuotedNameAfterToken(subPartition, "SUBPARTITION");
				// Each pass consumes text up to and past one SUBPARTITION keyword, so the loop
				// ends when no keyword remains.
				subPartition = Token.getStringAfter(subPartition, "SUBPARTITION");
				String aSubPartition = Token.getStringBeforeToken(subPartition, "SUBPARTITION");
				// For the last subpartition there is no following SUBPARTITION keyword, so the
				// whole remaining text is used.
				if (aSubPartition.length() == 0)
				{
					aSubPartition = subPartition;
				}

				ListStorageTemplatePartitionOraclev10g aHashPartition = ((ListStorageTemplatePartitionOraclev10g) storageDesign
						.getListStorageTemplatePartitionSet().createListStorageTemplatePartition());
				if (!hashSubPartitionName.equalsIgnoreCase("VALUES"))
				{
					aHashPartition.setName(hashSubPartitionName);
				}
				design.getRelationalDesign().stampModelObjectDDL(aHashPartition);
				aHashPartition.setSubPartitionOf(partitionOwner);

				// Set values
				initListSubPartition(aSubPartition, aHashPartition);
			}
		}

		/************************************/
		/* HASH partition                   */
		/************************************/
		else if ("HASH".equalsIgnoreCase(subPartType))
		{
			/* HASH subpartitioning with SUBPARTITIONS and STORE IN */
			if (Token.hasToken(subPartition, "SUBPARTITIONS"))
			{
				try
				{
					// Number of sub-partitions
					int subPQuantity = Integer.parseInt(Token.getTokenAfter(subPartition, "SUBPARTITIONS").trim());
					if (partitionOwner instanceof PartitionOraclev10g)
					{
						((PartitionOraclev10g) partitionOwner).setSubPartitionsQuantity(subPQuantity);
					}
					else if (partitionOwner instanceof ListPartitionOraclev11g)
					{
						((ListPartitionOraclev11g) partitionOwner).setSubPartitionsQuantity(subPQuantity);
					}
				}
				catch (NumberFormatException e)
				{
					LOGGER.error("wrong format in SHCreateTableOraclev10g.initSubPartitions : " + e.getMessage());
					importLog.addWarning("Wrong SUBPARTITIONS format in statement " + statement);
				}

				// Table spaces
				String tableSpaces = Token.getValBetweenBrackets(Token.getStringAfter(subPartition, "STORE IN"), 1);
				StringTokenizer tSpaceNames = new StringTokenizer(tableSpaces, ",");
				while (tSpaceNames.hasMoreTokens())
				{
					String tSpaceName = tSpaceNames.nextToken().trim();
					TableSpaceOracle tablespace = (TableSpaceOracle) ((StorageDesignOracle) getStorageDesign()).getTableSpaceSet().getByName(tSpaceName);
					// Tablespaces named in STORE IN are only looked up, never created; unknown
					// names are ignored.
					if (tablespace != null)
					{
						if (partitionOwner instanceof PartitionOraclev10g)
						{
							((PartitionOraclev10g) partitionOwner).setSubPartitionsTableSpaces(tablespace.getObjectID());
						}
						else if (partitionOwner instanceof ListPartitionOraclev11g)
						{
							((ListPartitionOraclev11g) partitionOwner).setSubPartitionsTableSpaces(tablespace.getObjectID());
						}
					}
				}
			}

			/* HASH subpartitioning with SUBPARTITION */
			else
			{

				while (Token.hasToken(subPartition, "SUBPARTITION"))
				{
					String hashSubPartitionName = Token.getQuotedNameAfterToken(subPartition, "SUBPARTITION");
					subPartition = Token.getStringAfter(subPartition, "SUBPARTITION");
					String aSubPartition = Token.getStringBeforeToken(subPartition, "SUBPARTITION");
					if (aSubPartition.length() == 0)
					{
						aSubPartition = subPartition;
					}

					HashPartitionOraclev10g aHashPartition = ((HashPartitionOraclev10g) storageDesign.getHashPartitionSet().createHashPartition());
					// When SUBPARTITION has no name, the word read as its name is the next keyword
					// of the clause; these keywords are not used as names.
					if (!hashSubPartitionName.equalsIgnoreCase("TABLESPACE") && !hashSubPartitionName.equalsIgnoreCase("OVERFLOW")
							&& !hashSubPartitionName.equalsIgnoreCase("COMPRESS") && !hashSubPartitionName.equalsIgnoreCase("NOCOMPRESS")
							&& !hashSubPartitionName.equalsIgnoreCase("LOB") && !hashSubPartitionName.equalsIgnoreCase("VARRAY"))
					{
						aHashPartition.setName(hashSubPartitionName);
					}
					design.getRelationalDesign().stampModelObjectDDL(aHashPartition);
					aHashPartition.setSubPartitionOf(partitionOwner);

					// Set values
					initHashSubPartition(aSubPartition, aHashPartition);
				}
			}
		}

		/************************************/
		/* RANGE partition                  */
		/************************************/
		else if ("RANGE".equalsIgnoreCase(subPartType))
		{
			// Range subpartitions are numbered from 1 in the order they appear within this
			// partition.
			int position = 0;
			while (Token.hasToken(subPartition, "SUBPARTITION"))
			{
				position++;
				String partitionName = Token.getQuotedNameAfterToken(subPartition, "SUBPARTITION");
				subPartition = Token.getStringAfter(subPartition, "SUBPARTITION");
				String aSubPartition = Token.getStringBeforeToken(subPartition, "SUBPARTITION");
				if (aSubPartition.length() == 0)
				{
					aSubPartition = subPartition;
				}
				PartitionOraclev11g aRangePartition = (PartitionOraclev11g) storageDesign.getPartitionSet().createPartition();
				if (!partitionName.equalsIgnoreCase("VALUES"))
				{
					aRangePartition.setName(partitionName);
				}
				design.getRelationalDesign().stampModelObjectDDL(aRangePartition);
				aRangePartition.setSubPartitionOf(partitionOwner);
				aRangePartition.setPosition(position);

				// Set values
				initRangeSubPartition(aSubPartition, aRangePartition);
			}
		}
	}

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement associated with a table LOB's.<br>
	 **/
	//********************************************************************************************************************************
	private void initTableLobStorages()
	{

		String lobStg = this.outSideBrackets;
		// Each pass handles one LOB clause and advances past it, so every LOB clause outside the
		// column list gives one LOB storage object.
		while (Token.hasToken(lobStg, "LOB"))
		{
			LobStorageOraclev10g lobStorage = (LobStorageOraclev10g) storageDesign.getLobStorageSet().createLobStorage();
			design.getRelationalDesign().stampModelObjectDDL(lobStorage);

			lobStorage.setTable(tableProxy);
			/* LOB column name */
			lobStg = Token.getStringAfter(lobStg, "LOB");
			lobStorage.setColumn(Token.getValBetweenBrackets(lobStg, 1).replaceAll("\"", "").trim());

			/* Storage keyword that follows the LOB column */
			String storage = "STORE AS";
			if (Token.getTokenAfter(lobStg.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE"))
			{
				storage = "SECUREFILE";
				if (lobStorage instanceof LobStorageOraclev11g)
				{
					((LobStorageOraclev11g) lobStorage).setLobStorageType("SECUREFILE");
				}
			}
			else if (Token.getTokenAfter(lobStg.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE"))
			{
				storage = "BASICFILE";
				if (lobStorage instanceof LobStorageOraclev11g)
				{
					((LobStorageOraclev11g) lobStorage).setLobStorageType("BASICFILE");
				}
			}

			lobStg = Token.getStringAfter(lobStg, storage);
			String segmentName = Token.getFirstToken(lobStg);
			// A segment name written directly against its bracket, as in "seg(", is cut at the
			// bracket. Example: "LOBSEG(TABLESPACE" becomes "LOBSEG".
			int ind = segmentName.indexOf("(");
			if (ind >= 0)
			{
				segmentName = segmentName.substring(0, ind);
			}
			// With no segment name before the storage bracket, the segment name is left unset.
			if (segmentName.length() > 0)
			{
				lobStorage.setLobSegmentName(Token.getName(segmentName));
			}

			String lobStorageStorage = Token.getValBetweenBrackets(lobStg, 1).trim();

			/* Provide table space name */
			String tSpaceName = Token.getQuotedNameAfterToken(lobStorageStorage, "TABLESPACE");
			if (!tSpaceName.equals(""))
			{
				TableSpaceOraclev10g tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tSpaceName);

				/* If the tablespace is not found, then create new one, but not one named SYSTEM */
				if (tSpace == null && !"SYSTEM".equalsIgnoreCase(tSpaceName))
				{
					tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
					tSpace.setName(tSpaceName);
					design.getRelationalDesign().stampModelObjectDDL(tSpace);
				}
				/* If a name of a tablespace is specified */
				if (tSpace != null)
				{
					lobStorage.setTableSpace(tSpace);
				}
			}

			/* Initialise the LOB storage parameters */
			initLobStorageStorage(lobStorageStorage, lobStorage);
		}
	}

	//********************************************************************************************************************************
	/**
	 ** Initialise the part of the DDL statement associated with a partition LOB's.<br>
	 **/
	//********************************************************************************************************************************
	private void initLobStorage(String lobStorageString, AbstractStorageObjectOracle owner)
	{
		// Initialise the LOB segments
		if (Token.hasToken(lobStorageString, "LOB"))
		{
			LobStorageOraclev10g lobStorage = (LobStorageOraclev10g) storageDesign.getLobStorageSet().createLobStorage();
			design.getRelationalDesign().stampModelObjectDDL(lobStorage);

			// The owner is linked according to its partition kind; an owner of any other kind is
			// left unlinked.
			if (owner instanceof PartitionOraclev10g)
			{
				lobStorage.setPartition((PartitionOraclev10g) owner);
			}
			else if (owner instanceof ListPartitionOraclev10g)
			{
				lobStorage.setListPartition((ListPartitionOraclev10g) owner);
			}
			/* LOB column name */
			lobStorageString = Token.getStringAfter(lobStorageString, "LOB");
			lobStorage.setColumn(Token.getValBetweenBrackets(lobStorageString, 1).replaceAll("\"", "").trim());

			/* Storage keyword that follows the LOB column */
			String storage = "STORE AS";
			if (Token.getTokenAfter(lobStorageString.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE"))
			{
				storage = "SECUREFILE";
				if (lobStorage instanceof LobStorageOraclev11g)
				{
					((LobStorageOraclev11g) lobStorage).setLobStorageType("SECUREFILE");
				}
			}
			else if (Token.getTokenAfter(lobStorageString.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE"))
			{
				storage = "BASICFILE";
				if (lobStorage instanceof LobStorageOraclev11g)
				{
					((LobStorageOraclev11g) lobStorage).setLobStorageType("BASICFILE");
				}
			}

			lobStorageString = Token.getStringAfter(lobStorageString, storage);
			// The LOB segment name is the token before the opening bracket of the storage clause.
			lobStorage.setName(Token.getName(Token.getTokenBefore(lobStorageString, "(").trim()));

			// Tablespace and storage parameters come only from the first bracketed group after the
			// storage keyword.
			String lobStorageStorage = Token.getValBetweenBrackets(lobStorageString, 1).trim();

			/* Provide table space name */
			String tSpaceName = Token.getQuotedNameAfterToken(lobStorageStorage, "TABLESPACE");
			if (!tSpaceName.equals(""))
			{
				TableSpaceOraclev10g tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName(tSpaceName);

				/* If the tablespace is not found, then create new one, but not one named SYSTEM */
				if (tSpace == null && !"SYSTEM".equalsIgnoreCase(tSpaceName))
				{
					tSpace = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().createTableSpace();
					tSpace.setName(tSpaceName);
					design.getRelationalDesign().stampModelObjectDDL(tSpace);
				}
				/* If a name of a tablespace is specified */
				if (tSpace != null)
				{
					lobStorage.setTableSpace(tSpace);
				}
			}

			/* Initialise the LOB storage parameters */
			initLobStorageStorage(lobStorageStorage, lobStorage);
		}
	}
}
