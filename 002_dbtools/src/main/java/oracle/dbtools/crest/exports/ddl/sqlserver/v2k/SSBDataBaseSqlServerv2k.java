package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataFileSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.DataBaseSqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * This class provides exporting in the SQLSERVER database from
 * the SQLSERVER Database object
 */
public class SSBDataBaseSqlServerv2k extends AbstractSSBSqlServer {

	
	
	private StorageDesignSqlServer storageDesign;
	
	/**
	 * Instance state set by appendFileSpec and read by appendFileGroup and appendLogOn, so those
	 * three must run in that order. It is never reset to false when PRIMARY exists but has no
	 * datafiles, so a reused instance keeps the value from an earlier database.
	 */
	boolean existsPrimary = false;

	@Override
	protected void doAppend(StringBuffer out, Object object, boolean showGen) {
		DataBaseSqlServerv2k db  = (DataBaseSqlServerv2k)object;
		// Cached in a field because every helper formats names through it; it must be set before
		// any append method runs.
		storageDesign = (StorageDesignSqlServer)getStorageDesign(object);
		
		appendComment(out, db);
		appendNewLine(out, showGen, 0);
				
		appendCreate(out,db,showGen);
		// Order matters: appendFileSpec sets existsPrimary, which decides whether the filegroup
		// and LOG ON sections are written at all.
		appendFileSpec(out, db, showGen);
		appendFileGroup(out, db, showGen);
		appendLogOn(out,db,showGen);
		appendCollate(out,db,showGen);
		appendNewLine(out, showGen, 0);
		appendStringWithSpace(out, "GO");
		appendNewLine(out, showGen, 0);
		appendNewLine(out, showGen, 0);
		// Counted only after the GO that closes the CREATE DATABASE batch; the ALTER DATABASE that
		// follows is a separate batch.
		DDLFileMaker.incrementCreateDatabase();
		appendAlterDatabase(out,db,showGen);

	}

	/**
	 * Provides appending in Buffer the CREATE string, 
	 * 
	 * @param out the output StringBuffer
	 * @param dbsqlserver the DataBaseSqlServerv2k object
	 */
	protected void appendCreate(StringBuffer out,
			DataBaseSqlServerv2k dbsqlserver, boolean showGen) {
		appendCreate(out);
		appendStringWithSpace(out, "DATABASE");
		appendStringWithSpace(out, storageDesign.getFormatedName(dbsqlserver.getName()));
		appendNewLine(out, showGen, 1);
	}
	
	/**
	 * Provides appending in Buffer the file Specification string, 
	 * 
	 * @param out the output StringBuffer
	 * @param dbsqlserver the DataBaseSqlServerv2k object
	 */
	protected void appendFileSpec(StringBuffer out, 
			DataBaseSqlServerv2k dbsqlserver, boolean showGen) {
		
		existsPrimary = false;
		StorageObjectCollection filegroups = dbsqlserver.getFilegroups();
		
		// Only a filegroup named exactly PRIMARY through containsName starts the ON clause;
		// without it no filegroups or log files are written.
		if(filegroups.containsName("PRIMARY")){
			
			FileGroupSqlServer primary = (FileGroupSqlServer) filegroups.getByName("PRIMARY");
			if( primary != null ) {
				// A PRIMARY filegroup with a null datafile collection produces no ON clause and
				// leaves existsPrimary false.
				if (primary.getDatafiles() == null ) {
					
				}else if (!checkFileGroupValidity(primary)) {

					// An invalid PRIMARY is written as an SQL comment instead of failing, so the
					// script still shows which filegroup was skipped.
					appendNewLine(out, showGen, 1);
					appendStringWithSpace(out, "-- Invalid filegroup");
					appendStringWithSpace(out, storageDesign.getFormatedName(primary.getName()));
				} else {

					StorageObjectCollection dataFiles = primary.getDatafiles();
					//see if there is at least one datafile
					
					if ( dataFiles.size()>0 ){
						existsPrimary = true;
						appendStringWithSpace(out, "ON");
						appendStringWithSpace(out, "PRIMARY");
						appendNewLine(out, showGen, 1);
						// appendDataFiles trims the trailing comma, so the next filegroup adds its
						// own leading comma.
						appendDataFiles(out,dataFiles,showGen);
					}
				}
			}
		}else {
			//we assume there is no PRIMARY FileGroup
			existsPrimary = false;
		}
		
	}

	/**
	 * Provides appending in Buffer the FileGroup string, 
	 * 
	 * @param out the output StringBuffer
	 * @param dbsqlserver the DataBaseSqlServerv2k object
	 */
	protected void appendFileGroup(StringBuffer out, 
			DataBaseSqlServerv2k dbsqlserver, boolean showGen) {
		if (existsPrimary) {
			StorageObjectCollection filegroups = dbsqlserver.getFilegroups();
			String name;
			for (Iterator iterator = filegroups.iterator(); iterator.hasNext();) {
				FileGroupSqlServer fgsqlserver = (FileGroupSqlServer) iterator
						.next();
				name = fgsqlserver.getName();
				// PRIMARY is compared without regard to case here but matched by containsName
				// above, so a differently cased PRIMARY may be skipped in both places.
				if (!name.equalsIgnoreCase("PRIMARY")) {

					if (!checkFileGroupValidity(fgsqlserver) ) {

						appendNewLine(out, showGen, 1);
						appendStringWithSpace(out, "-- Invalid filegroup");
						appendStringWithSpace(out, storageDesign.getFormatedName(fgsqlserver.getName()));
					} else {
						// The comma goes before each extra filegroup because the list before it
						// already had its trailing comma removed.
						appendComma(out);
						appendNewLine(out, showGen, 1);
						appendGroup(out, fgsqlserver, showGen);
					}
				}
			}
		}
	}
	
	/**
	 * Provides appending in Buffer the COllation string, 
	 * 
	 * @param out the output StringBuffer
	 * @param dbsqlserver the DataBaseSqlServerv2k object
	 */
	protected void appendCollate(StringBuffer out, 
			DataBaseSqlServerv2k dbsqlserver, boolean showGen) {
		
		String name = dbsqlserver.getCollationName();
		
		// A blank or whitespace-only collation name omits the COLLATE clause entirely.
		if(name != null && !name.trim().equalsIgnoreCase("")){
			appendNewLine(out, showGen, 1);
			appendStringWithSpace(out, "COLLATE");
			appendStringWithSpace(out, name);
		}
		
	}
	
	
	/**
	 * Provides appending in Buffer the Log step after the FileGroup section, 
	 * 
	 * @param out the output StringBuffer
	 * @param dbsqlserver the DataBaseSqlServerv2k object
	 */
	protected void appendLogOn(StringBuffer out, 
			DataBaseSqlServerv2k dbsqlserver, boolean showGen) {
		if(existsPrimary){
			StorageObjectCollection dfsqlservers = (StorageObjectCollection) dbsqlserver
			.getTransactionLogs();
			
			boolean isWritten=false;
			int lastEnd = out.length();
			for (Iterator iterator = dfsqlservers.iterator(); iterator.hasNext();) {
				DataFileSqlServer dfsqlserver = (DataFileSqlServer) iterator.next();
				
				// Log files not linked to a database are skipped without any output.
				if(dfsqlserver.getDataBase()!= null){//dataBase can be null
					if(checkDataFileValidity(dfsqlserver) ) {
						// LOG ON is written once, before the first valid log file; if none is
						// valid, the keyword is omitted.
						if(!isWritten){
							appendNewLine(out, showGen, 1);
							appendStringWithSpace(out,"LOG ON");
							appendNewLine(out, showGen, 1);
						}
						
						isWritten=true;
						appendDataFile(out, dfsqlserver,showGen);
						lastEnd = out.length();
					}
					else {
						appendNewLine(out, showGen, 1);
						appendStringWithSpace(out, "-- Invalid datafile name");
						appendStringWithSpace(out, storageDesign.getFormatedName(dfsqlserver.getName()));
					}
				}
			}
			
			// Each appendDataFile ends with a comma and a newline; this removes them from the last
			// log file only when one was written.
			String tail = out.substring(lastEnd);
			out.setLength(lastEnd);
			deleteLastComma(out, showGen,isWritten);
			out.append(tail);

		}
	}
	
	/**
	 * Provides appending in Buffer the ALTER DATABASE part 
	 * 
	 * @param out the output StringBuffer
	 * @param dbsqlserver the DataBaseSqlServerv2k object
	 */
	protected void appendAlterDatabase(StringBuffer out, 
			DataBaseSqlServerv2k dbsqlserver, boolean showGen) {
		
		appendStringWithSpace(out, "ALTER");		
		appendStringWithSpace(out, "DATABASE");
		// The ALTER uses getLongName while CREATE uses getName, so the two statements name the
		// database the same way only if those values agree.
		appendStringWithSpace(out, storageDesign.getFormatedName(dbsqlserver.getLongName()));
		appendNewLine(out, showGen, 1);
		appendStringWithSpace(out, "SET");
		appendStateOption(out, dbsqlserver, showGen);
		appendCursorOption(out, dbsqlserver, showGen);
		appendAutoOption(out, dbsqlserver, showGen);
		appendSqlOption(out, dbsqlserver, showGen);
		appendRecoveryOption(out, dbsqlserver, showGen);
		
		appendStringWithSpace(out, "GO");
		appendNewLine(out, showGen, 0);
	}
	/**
	 * Provides appending in Buffer the State and Security Options string 
	 * 
	 * @param out the output StringBuffer
	 * @param dbsqlserver the DataBaseSqlServerv2k object
	 */
	protected void appendStateOption(StringBuffer out, 
			DataBaseSqlServerv2k dbsqlserver, boolean showGen){
		appendStringWithSpace(out, dbsqlserver.getUserState());
		appendComma(out);
		// Every option line ends with a comma except TORN_PAGE_DETECTION, which is always written
		// last by appendRecoveryOption, so the SET list ends without a trailing comma.
		appendNewLine(out, showGen, 1);
	}
	
	/**
	 * Provides appending in Buffer the Cursor Options string 
	 * 
	 * @param out the output StringBuffer
	 * @param dbsqlserver the DataBaseSqlServerv2k object
	 */
	protected void appendCursorOption(StringBuffer out, 
			DataBaseSqlServerv2k dbsqlserver, boolean showGen){
		appendStringWithSpace(out, "CURSOR_CLOSE_ON_COMMIT");
		appendStringWithSpace(out, dbsqlserver.getCursorCloseOnCommit());
		appendComma(out);
		appendNewLine(out, showGen, 1);
		
		appendStringWithSpace(out, "CURSOR_DEFAULT");
		appendStringWithSpace(out, dbsqlserver.getCursorDefault());
		appendComma(out);
		appendNewLine(out, showGen, 1);
	}
	
	/**
	 * Provides appending in Buffer the Auto Options string 
	 * 
	 * @param out the output StringBuffer
	 * @param dbsqlserver the DataBaseSqlServerv2k object
	 */
	protected void appendAutoOption(StringBuffer out, 
			DataBaseSqlServerv2k dbsqlserver, boolean showGen){
		
		appendStringWithSpace(out, "AUTO_CLOSE");
		appendStringWithSpace(out,dbsqlserver.getAutoClose());
		appendComma(out);
		appendNewLine(out, showGen, 1);
		
		appendStringWithSpace(out, "AUTO_CREATE_STATISTICS");
		appendStringWithSpace(out, dbsqlserver.getAutoCreateStatistics());
		appendComma(out);
		appendNewLine(out, showGen, 1);
		
		appendStringWithSpace(out, "AUTO_SHRINK");
		appendStringWithSpace(out, dbsqlserver.getAutoShrink());
		appendComma(out);
		appendNewLine(out, showGen, 1);
		
		appendStringWithSpace(out, "AUTO_UPDATE_STATISTICS");
		appendStringWithSpace(out, dbsqlserver.getAutoUpdateStatistics());
		appendComma(out);
		appendNewLine(out, showGen, 1);
	}
	
  
	/**
	 * Provides appending in Buffer the SQL Options string 
	 * 
	 * @param out the output StringBuffer
	 * @param dbsqlserver the DataBaseSqlServerv2k object
	 */
	protected void appendSqlOption(StringBuffer out, 
			DataBaseSqlServerv2k dbsqlserver, boolean showGen){
		appendStringWithSpace(out, "ANSI_NULLS");
		appendStringWithSpace(out, dbsqlserver.getAnsiNulls());
		appendComma(out);
		appendNewLine(out, showGen, 1);
		
		// An empty string means the option is left unset and its line is dropped; a null value
		// would throw here, unlike the unconditional options.
		if(!dbsqlserver.getAnsiPadding().equalsIgnoreCase("")) {
			appendStringWithSpace(out,"ANSI_PADDING");
			appendStringWithSpace(out, dbsqlserver.getAnsiPadding());
			appendComma(out);
			appendNewLine(out, showGen, 1);
		}
		
		if(!dbsqlserver.getAnsiWarnings().equalsIgnoreCase("")) {
			appendStringWithSpace(out,"ANSI_WARNINGS");
			appendStringWithSpace(out, dbsqlserver.getAnsiWarnings());
			appendComma(out);
			appendNewLine(out, showGen, 1);
		}
		
		if(!dbsqlserver.getArithabort().equalsIgnoreCase("")) {
			appendStringWithSpace(out,"ARITHABORT");
			appendStringWithSpace(out, dbsqlserver.getArithabort());
			appendComma(out);
			appendNewLine(out, showGen, 1);
		}
		
		if(!dbsqlserver.getConcatNullYieldsNull().equalsIgnoreCase("")) {
			appendStringWithSpace(out,"CONCAT_NULL_YIELDS_NULL");
			appendStringWithSpace(out, dbsqlserver.getConcatNullYieldsNull());
			appendComma(out);
			appendNewLine(out, showGen, 1);
		}
		
		if(!dbsqlserver.getNumericRoundabort().equalsIgnoreCase("")) {
			appendStringWithSpace(out,"NUMERIC_ROUNDABORT");
			appendStringWithSpace(out,dbsqlserver.getNumericRoundabort());
			appendComma(out);
			appendNewLine(out, showGen, 1);
		}
		
		
		appendStringWithSpace(out,"QUOTED_IDENTIFIER");
		appendStringWithSpace(out, dbsqlserver.getQuotedIdentifier());
		appendComma(out);
		appendNewLine(out, showGen, 1);
		
		if(!dbsqlserver.getRecursiveTriggers().equalsIgnoreCase("")) {
			appendStringWithSpace(out,"RECURSIVE_TRIGGERS");
			appendStringWithSpace(out, dbsqlserver.getRecursiveTriggers());
			appendComma(out);
			appendNewLine(out, showGen, 1);
		}
		
	}

	/**
	 * Provides appending in Buffer the Recovery and Torn Page Options string 
	 * 
	 * @param out the output StringBuffer
	 * @param dbsqlserver the DataBaseSqlServerv2k object
	 */
	protected void appendRecoveryOption(StringBuffer out, 
			DataBaseSqlServerv2k dbsqlserver, boolean showGen){
		
		appendStringWithSpace(out,"RECOVERY");
		appendStringWithSpace(out, dbsqlserver.getRecovery());
		appendComma(out);
		appendNewLine(out, showGen, 1);
		
		appendStringWithSpace(out,"TORN_PAGE_DETECTION");
		appendStringWithSpace(out,dbsqlserver.getTornPageDetection());
		appendNewLine(out, showGen, 0);
	}
	
	/**
	 * check the validity of the file group 
	 * 
	 * @param fg the FileGroup object supposed to be a FileGroupSqlServer
	 */
	private boolean checkFileGroupValidity(FileGroupSqlServer fg){
		StorageObjectCollection idf = fg.getDatafiles();

		// A filegroup with no datafiles counts as invalid, so it is written as an SQL comment
		// rather than as an empty FILEGROUP clause.
		if (idf == null || idf.size() ==0)
				return false;

		String name;
		DataFileSqlServer dfs;
		for (Iterator iterator = idf.iterator(); iterator
				.hasNext();) {
			dfs = (DataFileSqlServer) iterator.next();
			name = dfs.getFileName();

			// One datafile with a blank physical filename makes the whole filegroup invalid.
			if (name == null || name.trim().equalsIgnoreCase("")) {

				return false;

			}
		}
		
		return true;
		
	}
	/**
	 * check the validity of the data file 
	 * 
	 * @param dfs the Datafile object supposed to be a DataFileSqlServer
	 */
	private boolean checkDataFileValidity(DataFileSqlServer dfs){
		String name;
		name = dfs.getFileName();
		if (name == null || name.trim().equalsIgnoreCase("")) {
			return false;
		}
		return true;
	}
	/**
	 * Provides appending in Buffer the DataFile to one group 
	 * 
	 *
	 * @param out the output StringBuffer
	 * @param group the Object supposed to be a FileGroupSqlServer
	 */
	protected void appendGroup(StringBuffer out, FileGroupSqlServer group, boolean showGen) {
		StorageObjectCollection idf = group.getDatafiles();

		appendStringWithSpace(out, "FILEGROUP");

		appendStringWithSpace(out, storageDesign.getFormatedName(group.getName()));
		appendNewLine(out, showGen, 1);
		appendDataFiles(out, idf, showGen);

		
	}
	
	/**
	 * Provides appending in Buffer the DataFiles Spec 
	 * 
	 *
	 * @param out Buffer where to append
	 * @param idf DataFiles
	 */
	protected void appendDataFiles(StringBuffer out, StorageObjectCollection idf, boolean showGen){
		DataFileSqlServer object;
		boolean isAppended = false;
		int count;
		for (Iterator iterator = idf.iterator(); iterator.hasNext();) {
			object = (DataFileSqlServer) iterator.next();
			isAppended = true;
			appendDataFile(out, (DataFileSqlServer)object,showGen);
		}

		if (isAppended) {
			
			if (showGen) {
				// Removes the trailing ", " plus the newline and indent written after the last
				// datafile; with no pretty printing the newline is counted as 1 character.
				count = NEWLINE.length() + "    ".length();
			} else {
				count = 1;
			}

			// The end index is length - 1, so the final character is kept, unlike deleteLastComma,
			// which deletes through the end of the buffer.
			out.delete(out.length() - count - 2, out.length() - 1);
		}
		
	}
	
	
	/**
	 * Tells whether the object is a database marked for generation. 
	 * 
	 * @param obj object for test
	 * @return true if obj is a DataBaseSqlServerv2k marked for generation.
	 */
	public boolean canHandle(Object obj) {
		// Only databases marked for generation are handled; unmarked ones are skipped by the
		// caller's selection.
		return obj instanceof DataBaseSqlServerv2k && ((DataBaseSqlServerv2k)obj).isMarkedGenerate();
	}

	/**
	 * Provides appending in Buffer the DataFile 
	 * 
	 * @param out the output StringBuffer
	 */
	protected void appendDataFile(StringBuffer out, DataFileSqlServer object, boolean showGen) {
	
		appendStringWithSpace(out, '(');
		appendNewLine(out, showGen, 1);
		// NAME is left out when the logical name is blank, and FILENAME then becomes the first
		// entry in the parentheses.
		appendNameWithQuotes(out, showGen, object);
		appendFilename(out, showGen, object);
		appendInitialSize(out, showGen, object);
		// MAXSIZE writes no trailing comma; FILEGROWTH adds its own leading comma, so the list
		// stays well formed whether or not growth is present.
		appendMaxSize(out,object);
		appendGrowthValue(out, showGen, object);
		appendNewLine(out, showGen, 1);    
		appendString(out,')');
		appendComma(out);
		appendNewLine(out, showGen, 1);

		
	}


	
	/**
	 * Provides appending in Buffer to delete last comma 
	 * 
	 * @param out buffer where to delete comma
	 * @param showGen flag for pretty printer
	 * @param logWritten whether a log file was written
	 */
	private void deleteLastComma(StringBuffer out,boolean showGen, boolean logWritten) {
		int count;
		if(showGen){
			count = NEWLINE.length() + "    ".length();
		}
		else{
			count=1;
		}


		if(logWritten){
			// Deletes through the end of the buffer: the trailing comma, space and newline or
			// indent after the last log file.
			out.delete(out.length() - count - 2, out.length());
		}
		
	}
	
	/**
	 * Provides appending in Buffer the name with prefix and quotes
	 * 
	 * @param out the output StringBuffer
	 * @param showGen flag for pretty printer
	 * @param object object containing the string, supposed to be a DataFileSqlServer
	 */
	private void appendNameWithQuotes(StringBuffer out, boolean showGen,
			DataFileSqlServer object) {

		if(!object.getName().trim().equalsIgnoreCase("")){
			appendStringWithSpace(out, "NAME");
			appendStringWithSpace(out,'=');
			appendString(out,'\'');
			appendString(out, object);
			appendString(out,'\'');
			appendComma(out);
			appendNewLine(out, showGen, 1);
		}
	}
	
	/**
	 * Provides appending in Buffer the file name with quotes and comma
	 * 
	 * @param out the output StringBuffer
	 * @param showGen boolean value for the pretty printer
	 * @param object the object where the method gets the value with which construct the script
	 */
	private void appendFilename(StringBuffer out, boolean showGen,
			DataFileSqlServer object) {
		appendStringWithSpace(out, "FILENAME");
		appendStringWithSpace(out,'=');
		appendString(out,'\'');
		appendString(out, object.getFileName());
		appendString(out,'\'');
		appendComma(out);
		appendNewLine(out, showGen, 1);
	}
	
	/**
	 * Provides appending in Buffer the initial size
	 * 
	 * @param out the output StringBuffer
	 * @param showGen boolean value for the pretty printer
	 * @param dfs the object where the method gets the value with which construct the script
	 */
	private void appendInitialSize(StringBuffer out, boolean showGen,
			DataFileSqlServer dfs) {
		
		// A size of 0 means the size is not set, so SIZE is omitted and the server default
		// applies.
		if(dfs.getInitialSize()==0) {
			//do nothing
		}else{
			appendStringWithSpace(out,"SIZE");
			appendStringWithSpace(out,'=');
			appendString(out, dfs.getInitialSize());
			appendComma(out);
			appendNewLine(out, showGen, 1);
		}
	}
	
	/**
	 * Provides appending in Buffer the maximum size
	 * 
	 * @param out the output StringBuffer
	 * @param object the object where the method gets the value with which construct the script
	 */
	private void appendMaxSize(StringBuffer out, DataFileSqlServer object) {
		appendStringWithSpace(out,"MAXSIZE");
		appendStringWithSpace(out,'=');	
		if(object.getIsUnlimited()){
			appendString(out, "UNLIMITED");
		}else{
			appendString(out, object.getMaxSize());
		}
	}
	
	/**
	 * Provides appending in Buffer the growth value
	 * 
	 * @param out the output StringBuffer
	 * @param showGen boolean value for the pretty printer
	 * @param dfs the object where the method gets the value with which construct the script
	 */
	private void appendGrowthValue(StringBuffer out, boolean showGen,
			DataFileSqlServer dfs) {
		
		// A growth of 0 omits FILEGROWTH.
		if(dfs.getGrowthValue()==0){
			//do nothing
		}
		else{
			appendComma(out);
			appendNewLine(out, showGen, 1);
			appendStringWithSpace(out, "FILEGROWTH");
			appendStringWithSpace(out,'=');
			appendString(out, dfs.getGrowthValue());
			// Any other growth method is written as a bare number with no unit suffix.
			if(dfs.getGrowthMethod().equalsIgnoreCase("By Percent"))
				appendStringWithSpace(out,'%');
		}
		
		
	}
}
