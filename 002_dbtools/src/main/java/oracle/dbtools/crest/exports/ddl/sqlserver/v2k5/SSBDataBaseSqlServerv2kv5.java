/*
 * Generates SQL Server 2005 DDL for one database model object. It writes CREATE DATABASE with its
 * PRIMARY data files, other filegroups, log files and collation, then a GO, then ALTER DATABASE
 * ... SET with the database options and another GO. doAppend fixes the order and appends
 * everything to the caller's StringBuffer. Two fields carry state between the helpers:
 * storageDesign, set first and used to format emitted names, and existsPrimary, set while writing
 * the PRIMARY file spec and read afterwards to decide whether filegroup and log clauses appear.
 * Each data file entry ends with a separator that is trimmed after the last entry.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * State for one database is kept in the two fields below, so each doAppend call overwrites
 * whatever the previous call left there.
 */
public class SSBDataBaseSqlServerv2kv5 extends AbstractSSBSqlServer 
{
	/**
	 * Assigned at the start of doAppend from getStorageDesign. Every helper that formats a
	 * database, filegroup or file name reads it, so those helpers depend on doAppend having set it
	 * for the current database.
	 */
	private StorageDesignSqlServer storageDesign;
	/**
	 * Written only by appendFileSpec, which clears it and then sets it true once a valid PRIMARY
	 * group with data files has been written. appendFileGroup and appendLogOn return without
	 * output while it is false, so appendFileSpec must run before them.
	 */
	boolean existsPrimary = false;
        
	/**
	 * Emits the header comment, CREATE DATABASE name, ON PRIMARY files, FILEGROUP clauses, LOG ON,
	 * COLLATE, GO, and finally the ALTER DATABASE block. The order matters because appendFileSpec
	 * sets existsPrimary, which the filegroup and log helpers read.
	 */
	protected void doAppend(StringBuffer sb, Object paremeter, boolean preference) 
	{
		DataBaseSqlServerv2k5 database = (DataBaseSqlServerv2k5)paremeter;
		// This must come before any name formatting below, because every helper writes names
		// through this field.
		storageDesign = (StorageDesignSqlServer)getStorageDesign(paremeter);
		
		appendComment(sb, database);
		
		appendNewLine(sb, preference, 0);
		appendCreate(sb, database, preference);
		appendFileSpec(sb, database, preference);
		appendFileGroup(sb, database, preference);
		appendLogOn(sb, database, preference);
		appendCollate(sb, database, preference);

		appendNewLine(sb, preference, 0);
		appendStringWithSpace(sb, "GO");
		appendNewLine(sb, preference, 0);
		appendNewLine(sb, preference, 0);
                
                // A static call made once per database, after its CREATE statement and before the
                // ALTER block.
                DDLFileMaker.incrementCreateDatabase();
		// The ALTER statement comes after the GO, so it runs as a separate batch from CREATE
		// DATABASE.
		appendAlterDatabase(sb, database, preference);

	}//end doAppend()
	//--------------------------------------------------------------------------	
	
	protected void appendCreate(StringBuffer sb, DataBaseSqlServerv2k5 database, boolean preference)
	{
		appendCreate(sb);
		
		appendStringWithSpace(sb, "DATABASE");
		// CREATE formats the plain model name; the ALTER statement later formats getLongName
		// instead.
		appendStringWithSpace(sb, storageDesign.getFormatedName(database.getName()));
		
		appendNewLine(sb, preference, 1);		
	}
	//--------------------------------------------------------------------------	
	
	protected void appendFileSpec(StringBuffer sb, DataBaseSqlServerv2k5 database, boolean preference)
	{		
		// Reset on every call, so a value left over from a previous database cannot enable the
		// filegroup and log clauses.
		existsPrimary = false;
		StorageObjectCollection collection = database.getFilegroups();
		// Without a filegroup named PRIMARY, no ON clause is written, and the later FILEGROUP and
		// LOG ON clauses are suppressed as well.
		if (!collection.containsName("PRIMARY"))
		{
			existsPrimary = false;
			return;
		}
		FileGroupSqlServer group = (FileGroupSqlServer)collection.getByName("PRIMARY");
		// A PRIMARY entry with no group object or no datafile list returns with existsPrimary
		// left false.
		if (group == null || group.getDatafiles() == null)
			return;
		
		// An invalid PRIMARY group writes only an SQL comment line and leaves existsPrimary
		// false, so the later FILEGROUP and LOG ON clauses are skipped.
		if (!checkFileGroupValidity(group))
		{
			appendNewLine(sb, preference, 1);
			appendStringWithSpace(sb, "-- Invalid filegroup");
			appendStringWithSpace(sb, storageDesign.getFormatedName(group.getName()));
		}		
		else
		{
			collection = group.getDatafiles();
			if (collection.size() > 0)
			{
				// Setting the flag here is what lets appendFileGroup and appendLogOn produce
				// output.
				existsPrimary = true;
				appendStringWithSpace(sb, "ON");
				appendStringWithSpace(sb, "PRIMARY");
				appendNewLine(sb, preference, 1);
		
				// Writes each PRIMARY file, then trims the characters after the last one.
				appendDataFiles(sb, collection, preference);
			}
		}
	}//end appendFileSpec
	//--------------------------------------------------------------------------	
	
	protected void appendFileGroup(StringBuffer sb, DataBaseSqlServerv2k5 database, boolean preference)
	{
		// Secondary filegroups appear only after a valid PRIMARY; otherwise nothing is written,
		// not even invalid-group comment lines.
		if (!existsPrimary)
			return;
		StorageObjectCollection collection = database.getFilegroups();
		Iterator it = collection.iterator();
		while (it.hasNext())
		{
			FileGroupSqlServer group = (FileGroupSqlServer)it.next();
			// PRIMARY was already written by appendFileSpec. The comparison ignores case, so a
			// group named primary is skipped here too.
			if (group.getName().equalsIgnoreCase("PRIMARY"))
				continue;
		
			// A group with no data files, or with any file whose file name is blank, is reported
			// as an SQL comment line and left out of the statement.
			if (!checkFileGroupValidity(group))
			{	
				appendNewLine(sb, preference, 1);
				appendStringWithSpace(sb, "-- Invalid filegroup");
				appendStringWithSpace(sb, storageDesign.getFormatedName(group.getName()));
				continue;
			}
			
			// The comma is written before each group rather than after it, so no comma follows the
			// last group.
			appendComma(sb);
			appendNewLine(sb, preference, 1);
                        appendGroup(sb, group, preference);
		}
	}//end appendFileGroup
	//--------------------------------------------------------------------------	
	
	protected void appendCollate(StringBuffer sb, DataBaseSqlServerv2k5 database, boolean preference)
	{
		String collationName = database.getCollationName();
		// A null, empty or whitespace-only collation name counts as absent, and no COLLATE clause
		// is written.
		if (collationName != null && !collationName.trim().equalsIgnoreCase(""))
		{
			appendNewLine(sb, preference, 1);
			appendStringWithSpace(sb, "COLLATE");
			appendStringWithSpace(sb, collationName);
		}
	}//end appendCollate
	//--------------------------------------------------------------------------	

	protected void appendLogOn(StringBuffer sb, DataBaseSqlServerv2k5 database, boolean preference)
	{
		// Same gate as appendFileGroup: log files are written only after a valid PRIMARY.
		if (!existsPrimary)
			return;
		StorageObjectCollection collection = database.getTransactionLogs();
		Iterator it = collection.iterator();
		boolean existsSomething = false;
		while (it.hasNext())
		{
			DataFileSqlServer dataFile = (DataFileSqlServer)it.next();
			// Log files whose getDataBase is null are skipped without any output. Of the rest,
			// files with a non-blank file name are written and the others produce an invalid-name
			// comment line.
			if (dataFile.getDataBase() != null && checkDataFileValidity(dataFile))
			{
				// The LOG ON header is written once, just before the first valid log file; if no
				// log file is valid, no header appears.
				if (!existsSomething)
				{
					appendNewLine(sb, preference, 1);
					appendStringWithSpace(sb, "LOG ON");
					appendNewLine(sb, preference, 1);
				}
				
				existsSomething = true;
				appendDataFile(sb, dataFile, preference);
			}
			else if (dataFile.getDataBase() != null && !checkDataFileValidity(dataFile))
			{
				appendNewLine(sb, preference, 1);
				appendStringWithSpace(sb, "-- Invalid datafile name");
				appendStringWithSpace(sb, storageDesign.getFormatedName(dataFile.getName()));
			}
		}
		// Each appendDataFile ends with a separator, so the trailing characters are trimmed here.
		// When no log file was written, nothing is deleted.
		deleteLastComma(sb, preference, existsSomething);
	}//end appendLogOn
	//--------------------------------------------------------------------------	
	
	protected void appendAlterDatabase(StringBuffer sb, DataBaseSqlServerv2k5 database, boolean preference)
	{
		// The ALTER target is the formatted long name, whereas CREATE used getName.
		appendStringWithSpace(sb, "ALTER");
		appendStringWithSpace(sb, "DATABASE");
		appendStringWithSpace(sb, storageDesign.getFormatedName(database.getLongName()));
		appendNewLine(sb, preference, 1);
		// The options follow as one comma-separated list. Every option helper ends each entry with
		// a comma, except the final TORN_PAGE_DETECTION entry in appendRecoveryOption.
		appendStringWithSpace(sb, "SET");
		
		appendStateOption(sb, database, preference);
		appendCursorOption(sb, database, preference);
		appendAutoOption(sb, database, preference);
		appendSqlOption(sb, database, preference);
		appendRecoveryOption(sb, database, preference);
		
		appendStringWithSpace(sb, "GO");
		appendNewLine(sb, preference, 0);
	}//end appendAlterDatabase	
	//--------------------------------------------------------------------------	

	protected void appendStateOption(StringBuffer sb, DataBaseSqlServerv2k5 database, boolean preference)
	{
		// Writes the user-state value on its own, with no keyword before it, as the first item of
		// the SET list.
		appendStringWithSpace(sb, database.getUserState());
		appendComma(sb);
		appendNewLine(sb, preference, 1);
	}//end appendStateOption
	//--------------------------------------------------------------------------	

	protected void appendCursorOption(StringBuffer sb, DataBaseSqlServerv2k5 database, boolean preference)
	{
		appendStringWithSpace(sb, "CURSOR_CLOSE_ON_COMMIT");
		appendStringWithSpace(sb, database.getCursorCloseOnCommit());
		appendComma(sb);
		appendNewLine(sb, preference, 1);

		appendStringWithSpace(sb, "CURSOR_DEFAULT");
		appendStringWithSpace(sb, database.getCursorDefault());
		appendComma(sb);
		appendNewLine(sb, preference, 1);		
	}//end appendCursorOption
	//--------------------------------------------------------------------------	
	
	protected void appendAutoOption(StringBuffer sb, DataBaseSqlServerv2k5 database, boolean preference)
	{
		appendStringWithSpace(sb, "AUTO_CLOSE");
		appendStringWithSpace(sb, database.getAutoClose());
		appendComma(sb);
		appendNewLine(sb, preference, 1);
		
		appendStringWithSpace(sb, "AUTO_CREATE_STATISTICS");
		appendStringWithSpace(sb, database.getAutoCreateStatistics());
		appendComma(sb);
		appendNewLine(sb, preference, 1);		

		appendStringWithSpace(sb, "AUTO_SHRINK");
		appendStringWithSpace(sb, database.getAutoShrink());
		appendComma(sb);
		appendNewLine(sb, preference, 1);
		
		appendStringWithSpace(sb, "AUTO_UPDATE_STATISTICS");
		appendStringWithSpace(sb, database.getAutoUpdateStatistics());
		appendComma(sb);
		appendNewLine(sb, preference, 1);
	}//end appendAutoOption
	//--------------------------------------------------------------------------	
	
	protected void appendSqlOption(StringBuffer sb, DataBaseSqlServerv2k5 database, boolean preference)
	{
		// ANSI_NULLS and QUOTED_IDENTIFIER are always written; each other option in this method is
		// left out when its getter returns an empty string.
		appendStringWithSpace(sb, "ANSI_NULLS");
		appendStringWithSpace(sb, database.getAnsiNulls());
		appendComma(sb);
		appendNewLine(sb, preference, 1);
		
		// Only an exactly empty value skips the option; a string of spaces is still written.
		if (!database.getAnsiPadding().equalsIgnoreCase(""))
		{
			appendStringWithSpace(sb, "ANSI_PADDING");
			appendStringWithSpace(sb, database.getAnsiPadding());
			appendComma(sb);
			appendNewLine(sb, preference, 1);
		}

		if (!database.getAnsiWarnings().equalsIgnoreCase(""))
		{
			appendStringWithSpace(sb, "ANSI_WARNINGS");
			appendStringWithSpace(sb, database.getAnsiWarnings());
			appendComma(sb);
			appendNewLine(sb, preference, 1);
		}

		if (!database.getArithabort().equalsIgnoreCase(""))
		{
			appendStringWithSpace(sb, "ARITHABORT");
			appendStringWithSpace(sb, database.getArithabort());
			appendComma(sb);
			appendNewLine(sb, preference, 1);
		}

		if (!database.getConcatNullYieldsNull().equalsIgnoreCase(""))
		{
			appendStringWithSpace(sb, "CONCAT_NULL_YIELDS_NULL");
			appendStringWithSpace(sb, database.getConcatNullYieldsNull());
			appendComma(sb);
			appendNewLine(sb, preference, 1);
		}

		if (!database.getNumericRoundabort().equalsIgnoreCase(""))
		{
			appendStringWithSpace(sb, "NUMERIC_ROUNDABORT");
			appendStringWithSpace(sb, database.getNumericRoundabort());
			appendComma(sb);
			appendNewLine(sb, preference, 1);
		}
		
		appendStringWithSpace(sb, "QUOTED_IDENTIFIER");
		appendStringWithSpace(sb, database.getQuotedIdentifier());
		appendComma(sb);
		appendNewLine(sb, preference, 1);
		
		if (!database.getRecursiveTriggers().equalsIgnoreCase(""))
		{
			appendStringWithSpace(sb, "RECURSIVE_TRIGGERS");
			appendStringWithSpace(sb, database.getRecursiveTriggers());
			appendComma(sb);
			appendNewLine(sb, preference, 1);		
		}
	}//end appendSqlOption
	//--------------------------------------------------------------------------	

	protected void appendRecoveryOption(StringBuffer sb, DataBaseSqlServerv2k5 database, boolean preference)
	{
		// RECOVERY ends with a comma because TORN_PAGE_DETECTION follows. TORN_PAGE_DETECTION has
		// no comma, which closes the SET list, and ends with a newline before the GO.
		appendStringWithSpace(sb, "RECOVERY");
		appendStringWithSpace(sb, database.getRecovery());
		appendComma(sb);
		appendNewLine(sb, preference, 1);
		
		appendStringWithSpace(sb, "TORN_PAGE_DETECTION");
		appendStringWithSpace(sb, database.getTornPageDetection());
		appendNewLine(sb, preference, 0);
	}//end appendRecoveryOption
	//--------------------------------------------------------------------------	
	
	private boolean checkFileGroupValidity(FileGroupSqlServer group)
	{
		// A group is valid only when it has at least one data file and every data file has a
		// non-null, non-blank file name. One bad file rejects the whole group: files with file
		// names a.mdf and blank give false.
		StorageObjectCollection collection = group.getDatafiles();
		if (collection == null || collection.size() == 0)
			return false;

		Iterator it = collection.iterator();
		while (it.hasNext())
		{
			DataFileSqlServer dataFile = (DataFileSqlServer)it.next();
			if (dataFile.getFileName() == null || dataFile.getFileName().trim().equalsIgnoreCase(""))
				return false;
		}//end While
	
		return true;
	}//end checkFileGroupValidity
	//--------------------------------------------------------------------------	

	private boolean checkDataFileValidity(DataFileSqlServer dataFile)
	{
		// Applies the same file-name rule as checkFileGroupValidity to a single file; the logical
		// name is not checked.
		if (dataFile.getFileName() == null || dataFile.getFileName().trim().equalsIgnoreCase(""))
			return false;
		return true;
	}//end checkDataFileValidity
	//--------------------------------------------------------------------------	
	
	protected void appendGroup(StringBuffer sb, FileGroupSqlServer group, boolean preference)
	{
            // Does no validity check itself; appendFileGroup calls it only for groups that passed
            // checkFileGroupValidity.
            StorageObjectCollection collection = group.getDatafiles();
            appendStringWithSpace(sb, "FILEGROUP");
            appendStringWithSpace(sb, storageDesign.getFormatedName(group.getName()));
            appendNewLine(sb, preference, 1);

            appendDataFiles(sb, collection, preference);
        }//end appendGroup
	//--------------------------------------------------------------------------	
	
	protected void appendDataFiles(StringBuffer sb, StorageObjectCollection collection, boolean preference)
	{
		Iterator it = collection.iterator();
		boolean existsSomething = false;
		while (it.hasNext())
		{
			existsSomething = true;
			DataFileSqlServer dataFile = (DataFileSqlServer)it.next();
			appendDataFile(sb, dataFile, preference);
		}
		if (existsSomething)
		{
			int length;
			if (preference)
				length = NEWLINE.length() + "    ".length();
			else
				length = 1;
			
			// Runs only when at least one file was written. The range is length + 1 characters
			// ending one before the buffer's end, so the final character is kept. With preference
			// true and a one-character NEWLINE, length is 5 and the range runs from 7 before the
			// end to 1 before it, removing 6 characters. With preference false it removes 2
			// characters.
			sb.delete(sb.length() - length - 2, sb.length() - 1);
		}
	}//end appendDataFiles
	//--------------------------------------------------------------------------	

	public boolean canHandle(Object paremeter) 
	{		
		// Only databases flagged for generation are accepted; any other object type returns false.
		if (paremeter instanceof DataBaseSqlServerv2k5)
			return (((DataBaseSqlServerv2k5)paremeter).isMarkedGenerate());
		else
			return false;
	}//end canHandle
	//--------------------------------------------------------------------------	
	
	protected void appendDataFile(StringBuffer sb, DataFileSqlServer dataFile, boolean preference)
	{
		// Each file becomes a parenthesised block. NAME, FILENAME and SIZE each end with a comma,
		// MAXSIZE does not, and FILEGROWTH writes its comma before itself, so no comma follows the
		// last item inside the parentheses.
		appendStringWithSpace(sb, '(');
		appendNewLine(sb, preference, 1);
		
		appendNameWithQuotes(sb, preference, dataFile);
		appendFilename(sb, preference, dataFile);
		appendInitialSize(sb, preference, dataFile);
		appendMaxSize(sb, dataFile);
		appendGrowthValue(sb, preference, dataFile);
		
		appendNewLine(sb, preference, 1);
		appendString(sb, ')');
		// This trailing comma separates consecutive file blocks; callers trim the end of the
		// buffer after the last block.
		appendComma(sb);
		appendNewLine(sb, preference, 1);
	}//end appendDataFile
	//--------------------------------------------------------------------------	
	
	private void deleteLastComma(StringBuffer sb, boolean preference, boolean existsSomething)
	{
		int length;
		// Uses the same length rule as appendDataFiles, but the deletion runs to the very end of
		// the buffer and removes length + 2 characters, which is 3 when preference is false.
		if (preference)
			length = NEWLINE.length() + "    ".length();
		else
			length = 1;
		
		if (existsSomething)
			sb.delete(sb.length() - length - 2, sb.length());		
	}//end deleteLastComma()
	//--------------------------------------------------------------------------	
	
	private void appendNameWithQuotes(StringBuffer sb, boolean preference, DataFileSqlServer dataFile)
	{
		// The NAME entry is omitted when the file's name is blank after trimming; FILENAME is
		// always written.
		if (!dataFile.getName().trim().equalsIgnoreCase(""))
		{
			appendStringWithSpace(sb, "NAME");
			appendStringWithSpace(sb, '=');
			appendString(sb, '\'');
			appendString(sb, dataFile);
			appendString(sb, '\'');
			appendComma(sb);
			appendNewLine(sb, preference, 1);
		}
	}//end appendNameWithQuotes()
	//--------------------------------------------------------------------------	
	
	private void appendFilename(StringBuffer sb, boolean preference, DataFileSqlServer dataFile)
	{
		appendStringWithSpace(sb, "FILENAME");
		appendStringWithSpace(sb, '=');
		appendString(sb, '\'');
		appendString(sb, dataFile.getFileName());
		appendString(sb, '\'');
		appendComma(sb);
		appendNewLine(sb, preference, 1);
	}//end appendFilename
	//--------------------------------------------------------------------------	
	
	private void appendInitialSize(StringBuffer sb, boolean preference, DataFileSqlServer dataFile)
	{
		// An initial size of zero counts as unset, so no SIZE entry is written.
		if (dataFile.getInitialSize() != 0)
		{
			appendStringWithSpace(sb, "SIZE");
			appendStringWithSpace(sb, '=');
			appendString(sb, dataFile.getInitialSize());
			appendComma(sb);
			appendNewLine(sb, preference, 1);
		}
		
	}//end appendInitialSize()
	//--------------------------------------------------------------------------	
	
	private void appendMaxSize(StringBuffer sb, DataFileSqlServer dataFile)
	{
		appendStringWithSpace(sb, "MAXSIZE");
		appendStringWithSpace(sb, '=');
		// MAXSIZE is always present: UNLIMITED when the unlimited flag is set, otherwise the
		// numeric maximum size with no unit added.
		if (dataFile.getIsUnlimited())
			appendString(sb, "UNLIMITED");
		else
			appendString(sb, dataFile.getMaxSize());
	}//end appendMaxSize()
	//--------------------------------------------------------------------------	

	private void appendGrowthValue(StringBuffer sb, boolean preference, DataFileSqlServer dataFile)
	{
		// A growth value of zero omits FILEGROWTH entirely, including its leading comma.
		if (dataFile.getGrowthValue() != 0)
		{
			appendComma(sb);
			appendNewLine(sb, preference, 1);
			
			appendStringWithSpace(sb, "FILEGROWTH");
			appendStringWithSpace(sb, '=');
			appendString(sb, dataFile.getGrowthValue());
			// Only the method text By Percent, in any letter case, adds a percent sign; any other
			// method leaves the bare number.
			if (dataFile.getGrowthMethod().equalsIgnoreCase("By Percent"))
				appendStringWithSpace(sb, '%');
		}
	}//end appendGrowthValue()
	//--------------------------------------------------------------------------	
}//end class
//end file
//--------------------------------------------------------------------------
