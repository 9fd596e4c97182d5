/*
 * Writes a CREATE DATABASE statement for a DataBaseOraclev9i design element into a StringBuffer,
 * putting SQL comment marks before the header and before each clause line so the whole statement
 * comes out commented out. canHandle accepts only such elements that are marked for generation.
 * doAppend then stores the element's storage design in a field and calls the private helpers in a
 * fixed order, each adding one clause or nothing. Redo log groups and database data files come
 * from the shared storage design and are kept only when their database matches this one, while the
 * undo tablespace lists all of its own files.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RedoLogGroupOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DataBaseOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TemporaryTablespaceOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UndoTablespaceOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Generator plugged in through AbstractSSBOracle: canHandle decides whether an element belongs to
 * it and doAppend writes the text.
 */
public class SSBDataBaseOraclev9i extends AbstractSSBOracle {

	
	/**
	 * Storage design of the database most recently passed to doAppend. The temporary and undo
	 * tablespace helpers read it to format names, so they must only run after doAppend has set it.
	 */
	private StorageDesign storageDesign;
	
	/**
	 * True only for a DataBaseOraclev9i whose generate flag is set; any other object, including
	 * null, is refused by the instanceof test.
	 */
	@Override
	public boolean canHandle(Object element) {
		return element instanceof DataBaseOraclev9i && ((DataBaseOraclev9i)element).isMarkedGenerate();
	}

	/**
	 * The order of the helper calls below is the order of the clauses in the output, and the
	 * comment markers and indentation each helper adds assume this sequence.
	 */
	@Override
	protected void doAppend(StringBuffer outStream, Object element, boolean pretty){
	    DataBaseOraclev9i dataBaseOracle = (DataBaseOraclev9i)element;
	    storageDesign = dataBaseOracle.getStorageDesign();
	    
		appendComment(outStream,dataBaseOracle);
		// The database name is passed through the storage design's name formatter rather than
		// written raw; each later clause goes on its own line with the same comment prefix.
		outStream.append(" -- CREATE DATABASE ").append(dataBaseOracle.getStorageDesign().getFormatedName(dataBaseOracle.getName())).append(' ');
				
		appendSysPass(outStream, dataBaseOracle, pretty);
		appendSystemPass(outStream, dataBaseOracle, pretty);
		appendControlFileReuse(outStream, dataBaseOracle);
		appendLogFiles(outStream, dataBaseOracle);
		appendMaxLogFiles(outStream, dataBaseOracle);
		appendMaxLogMembers(outStream, dataBaseOracle);
		appendMaxLogHistory(outStream, dataBaseOracle);
		appendMaxDataFiles(outStream, dataBaseOracle);
		appendMaxInstances(outStream, dataBaseOracle);
		appendArchiveLog(outStream, dataBaseOracle);
		appendForceLogging(outStream,dataBaseOracle, pretty);
		appendCharacterSet(outStream, dataBaseOracle);
		appendNationalCharacterSet(outStream, dataBaseOracle);
		appendDataFiles(outStream, dataBaseOracle);
		appendExtentManagement(outStream, dataBaseOracle, pretty);
		appendTempTablespace(outStream, dataBaseOracle, pretty);
		appendUndoTablespace(outStream, dataBaseOracle, pretty);
		appendTimeZone(outStream, dataBaseOracle, pretty);
		appendNewLine(outStream, pretty,0);
		
		// Called once per database statement, after all clauses have been appended.
		DDLFileMaker.incrementCreateDatabase();
	}

	/**
	 * Adds a USER SYS IDENTIFIED BY clause only when the stored value is not the empty string;
	 * comparing from the literal keeps the test itself from throwing on null.
	 */
	private void appendSysPass(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement,
                               boolean pretty) {
		if(!"".equalsIgnoreCase(oracleDbElement.getPassForSYS()))
            { appendNewLine(ssbBuf, pretty, 0); appendStringWithSpace(ssbBuf," --  "); appendStringWithSpace(ssbBuf,"USER");appendStringWithSpace(ssbBuf,"SYS");appendStringWithSpace(ssbBuf,"IDENTIFIED");appendStringWithSpace(ssbBuf,"BY");appendStringWithSpace(ssbBuf,oracleDbElement.getPassForSYS()); }
	}
	
	/**
	 * Same pattern as the SYS clause, but for the SYSTEM user.
	 */
	private void appendSystemPass(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement,
                                  boolean pretty) {
		if(!"".equalsIgnoreCase(oracleDbElement.getPassForSYSTEM()))
            { appendNewLine(ssbBuf, pretty, 0); appendStringWithSpace(ssbBuf," --  "); appendStringWithSpace(ssbBuf,"USER");appendStringWithSpace(ssbBuf,"SYSTEM");appendStringWithSpace(ssbBuf,"IDENTIFIED");appendStringWithSpace(ssbBuf,"BY");appendStringWithSpace(ssbBuf,oracleDbElement.getPassForSYSTEM()); }
	}
	
	/**
	 * Needs a non-null control file reuse value; only a case-insensitive "YES" adds CONTROLFILE
	 * REUSE.
	 */
	private void appendControlFileReuse(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement) {
		if(oracleDbElement.getControlFileReuse().equalsIgnoreCase("YES"))
            ssbBuf.append(NEWLINE).append(" --  ").append("    ").append("CONTROLFILE REUSE");
	}
	
	/**
	 * Scans every redo log group in the storage design, not only this database's, so the GROUP
	 * numbers follow the set's iteration order among matching groups.
	 */
	private void appendLogFiles(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement) {
		RedoLogGroupOracle redoLogGroupOracle;
		Iterator iterator = ((StorageDesignOracle)oracleDbElement.getStorageDesign()).getRedoLogGroupSet().iterator();
		// The first matching group writes the LOGFILE keyword, and each later one writes a comma
		// first. With no matching group, no LOGFILE clause appears at all.
		boolean first=false;
		int i=0;
		
		while(iterator.hasNext()) {
			redoLogGroupOracle = (RedoLogGroupOracle)iterator.next();
			// only redo log groups belonging to this database are written, numbered from 1
			if(redoLogGroupOracle.getDataBase()!=null&& redoLogGroupOracle.getDataBase().toString().equalsIgnoreCase(oracleDbElement.toString())) {
			
					++i;				
					if(first==false)
					{
						ssbBuf.append(NEWLINE).append(" --  ").append("    ");
						appendStringWithSpace(ssbBuf,"LOGFILE");
						first=true;
					}
					else
					{
						 appendStringWithSpace(ssbBuf,',');
					}
					
					// For two matching groups the output reads LOGFILE, GROUP 1 and its file and
					// size, a comma, then GROUP 2 on the next line.
					ssbBuf.append(NEWLINE).append(" --  ").append("    ").append("    ");
					appendStringWithSpace(ssbBuf,"GROUP");
					appendStringWithSpace(ssbBuf,i);
				
					// An empty file name drops the parenthesised quoted name, leaving just GROUP n
					// SIZE.
					if(!"".equalsIgnoreCase(redoLogGroupOracle.getFileName()))
						{ appendStringWithSpace(ssbBuf,'('); appendString(ssbBuf,'\''); appendString(ssbBuf,redoLogGroupOracle.getFileName()); appendStringWithSpace(ssbBuf,'\''); appendStringWithSpace(ssbBuf,')');
						}
				
					// Size and unit are written exactly as stored, for example SIZE 10 followed by
					// the unit string.
					appendStringWithSpace(ssbBuf,"SIZE");
					appendStringWithSpace(ssbBuf,redoLogGroupOracle.getSize());
					appendStringWithSpace(ssbBuf,redoLogGroupOracle.getMeasureUnit());
				
					if(redoLogGroupOracle.getReuse().equalsIgnoreCase("YES"))
						appendStringWithSpace(ssbBuf,"REUSE");
			}
		}
	}
	
	/**
	 * Unlike the optional clauses, the MAX limits are written unconditionally, so a stored zero
	 * still produces MAXLOGFILES 0.
	 */
	private void appendMaxLogFiles(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement) {
		int intMaxLogFiles = oracleDbElement.getMaxLogFiles();
		ssbBuf.append(NEWLINE).append(" --  ").append("    ");
		appendStringWithSpace(ssbBuf,"MAXLOGFILES");
		appendStringWithSpace(ssbBuf,intMaxLogFiles);
		
	}
	
	private void appendMaxLogMembers(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement) {
		int intMaxLogMembers = oracleDbElement.getMaxLogMembers();
		ssbBuf.append(NEWLINE).append(" --  ").append("    ");
		appendStringWithSpace(ssbBuf,"MAXLOGMEMBERS");
		appendStringWithSpace(ssbBuf,intMaxLogMembers);
	}
	
	private void appendMaxLogHistory(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement) {
		int intMaxLogHistory = oracleDbElement.getMaxLogHistory();
		ssbBuf.append(NEWLINE).append(" --  ").append("    ");
		appendStringWithSpace(ssbBuf,"MAXLOGHISTORY");
		appendStringWithSpace(ssbBuf,intMaxLogHistory);
	}
	
	private void appendMaxDataFiles(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement) {
		int intMaxDataFiles = oracleDbElement.getMaxDataFiles();
		ssbBuf.append(NEWLINE).append(" --  ").append("    ");
		appendStringWithSpace(ssbBuf,"MAXDATAFILES");
		appendStringWithSpace(ssbBuf,intMaxDataFiles);	
	}
	
	private void appendMaxInstances(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement) {
		int intMaxInstances = oracleDbElement.getMaxInstances();
		ssbBuf.append(NEWLINE).append(" --  ").append("    ");
		appendStringWithSpace(ssbBuf,"MAXINSTANCES");
		appendStringWithSpace(ssbBuf,intMaxInstances);		
	}
	
	/**
	 * The archive log value is checked for null before the comparison; anything other than "YES"
	 * leaves the database without an ARCHIVELOG clause.
	 */
	private void appendArchiveLog(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement) {
		String strArchiveLog = oracleDbElement.getArchiveLog();
		if(strArchiveLog!=null && strArchiveLog.equalsIgnoreCase("YES")) {
			ssbBuf.append(NEWLINE).append(" --  ").append("    ");
			appendStringWithSpace(ssbBuf,"ARCHIVELOG");
		}
	}
	
	/**
	 * The literal-first comparison means a null or any non-"YES" value writes no FORCE LOGGING.
	 */
	private void appendForceLogging(StringBuffer ssbBuf,DataBaseOraclev9i oracleDbElement, boolean pretty) {
		if("YES".equalsIgnoreCase(oracleDbElement.getForceLogging())) {
			appendNewLine(ssbBuf,pretty,0); appendStringWithSpace(ssbBuf," --  "); appendStringWithSpace(ssbBuf,"FORCE");appendStringWithSpace(ssbBuf,"LOGGING"); }
	}
	
	/**
	 * The character set value is appended as stored, directly after the CHARACTER SET keywords.
	 */
	private void appendCharacterSet(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement) {
		String strCharSet =  oracleDbElement.getCharacterSet();
		if(!"".equalsIgnoreCase(strCharSet))
            ssbBuf.append(NEWLINE).append(" --  ").append("    ").append("CHARACTER SET ").append(strCharSet);
	}
	
	private void appendNationalCharacterSet(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement) {
		String strNatCharSet =  oracleDbElement.getNationalCharacterSet();
		if(!"".equalsIgnoreCase(strNatCharSet)) {
			ssbBuf.append(NEWLINE).append(" --  ").append("    ");
			appendStringWithSpace(ssbBuf,"NATIONAL CHARACTER SET");
			appendStringWithSpace(ssbBuf,strNatCharSet);
			
		}
	}
	
	/**
	 * Uses the same database filter as the redo log groups: files whose database is null or whose
	 * database has a different toString are skipped.
	 */
	private void appendDataFiles(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement) {
		DataFileOracle dataFileOracle;
		Iterator iterator = ((StorageDesignOracle)oracleDbElement.getStorageDesign()).getDataFileSet().iterator();
		boolean first = false;
		
		while(iterator.hasNext()) {
			dataFileOracle = (DataFileOracle)iterator.next();
			if(dataFileOracle.getDataBase()!=null&& dataFileOracle.getDataBase().toString().equalsIgnoreCase(oracleDbElement.toString()))
			{
				// The DATAFILE keyword comes before the first kept file only, and commas separate
				// later files.
				if(first==false)
				{
					ssbBuf.append(NEWLINE).append(" --  ").append("    ").append("DATAFILE");
					first = true;
				}
				else {appendStringWithSpace(ssbBuf,',');}
				ssbBuf.append(NEWLINE).append(" --  ").append("    ").append("    ");
				appendString(ssbBuf,'\'');
				appendString(ssbBuf,dataFileOracle.getFileName());
				appendStringWithSpace(ssbBuf,'\'');
				appendStringWithSpace(ssbBuf,"SIZE");
				appendStringWithSpace(ssbBuf,dataFileOracle.getSize());
				appendStringWithSpace(ssbBuf,dataFileOracle.getMeasureUnit());
				
				if(dataFileOracle.getReuse().equalsIgnoreCase("YES"))
					appendStringWithSpace(ssbBuf,"REUSE");
				
				// AUTOEXTEND is written only for ON or OFF in any case, so any other value,
				// including null, adds no autoextend clause. For ON with next 1024 and max size
				// "2048", the text becomes AUTOEXTEND ON NEXT 1024 K MAXSIZE 2048 K.
				if("ON".equalsIgnoreCase(dataFileOracle.getAutoextend()) || "OFF".equalsIgnoreCase(dataFileOracle.getAutoextend()))
				{
					appendStringWithSpace(ssbBuf,"AUTOEXTEND");
					appendStringWithSpace(ssbBuf,dataFileOracle.getAutoextend());
					if(dataFileOracle.getAutoextend().equalsIgnoreCase("ON"))
					{
						appendStringWithSpace(ssbBuf,"NEXT");
                        appendStringWithSpace(ssbBuf, dataFileOracle.getNextBlockSize());
                        appendStringWithSpace(ssbBuf, "K");
						appendStringWithSpace(ssbBuf,"MAXSIZE");
						// A max size of "UNLIMITED" is written as the keyword. Any other value is
						// taken as a number of kilobytes and gets the K suffix.
						if(dataFileOracle.getMaxSize().equalsIgnoreCase("UNLIMITED"))
							appendStringWithSpace(ssbBuf,"UNLIMITED");
						else
							{
							appendStringWithSpace(ssbBuf,dataFileOracle.getMaxSize());
							appendStringWithSpace(ssbBuf,"K");
							}
					}
						
				}
			}
		}
	}
	
	/**
	 * Overload for the undo tablespace: lists every file of the tablespace without a database
	 * filter, breaks lines through appendNewLine with the pretty flag, and quotes the name with
	 * addQuotes instead of adding quote characters one by one.
	 */
	private void appendDataFiles(StringBuffer ssbBuf, UndoTablespaceOraclev9i undoTSElement, boolean pretty) {
		DataFileOracle dataFileOracle;
		Iterator iterator = undoTSElement.getDfiles().iterator();
			
		boolean first = false;
		
		while(iterator.hasNext()) {
			dataFileOracle = (DataFileOracle)iterator.next();
		
			if(first==false)
			{
				{appendNewLine(ssbBuf, pretty, 0); appendStringWithSpace(ssbBuf," --  ");appendStringWithSpace(ssbBuf,"DATAFILE");}
				first = true;
			}
			else {appendStringWithSpace(ssbBuf,',');}
				{appendNewLine(ssbBuf, pretty, 0); appendStringWithSpace(ssbBuf," --  "); ssbBuf.append("    ").append(addQuotes(dataFileOracle.getFileName(), true));}
				// Although indented like a nested block, these lines run once for every file in
				// the loop.
				appendStringWithSpace(ssbBuf,"SIZE");
				appendStringWithSpace(ssbBuf,dataFileOracle.getSize());
				appendStringWithSpace(ssbBuf,dataFileOracle.getMeasureUnit());
				
				if(dataFileOracle.getReuse().equalsIgnoreCase("YES"))
					appendStringWithSpace(ssbBuf,"REUSE");
				
				// Same AUTOEXTEND rules as the database data files: only ON or OFF produce the
				// clause, and only ON adds NEXT and MAXSIZE.
				if("ON".equalsIgnoreCase(dataFileOracle.getAutoextend()) || "OFF".equalsIgnoreCase(dataFileOracle.getAutoextend()))
				{
					appendStringWithSpace(ssbBuf,"AUTOEXTEND");
					appendStringWithSpace(ssbBuf,dataFileOracle.getAutoextend());
					if(dataFileOracle.getAutoextend().equalsIgnoreCase("ON"))
					{
						appendStringWithSpace(ssbBuf,"NEXT");
                        appendStringWithSpace(ssbBuf, dataFileOracle.getNextBlockSize());
                        appendStringWithSpace(ssbBuf, "K");
						appendStringWithSpace(ssbBuf,"MAXSIZE");
						if(dataFileOracle.getMaxSize().equalsIgnoreCase("UNLIMITED"))
							appendStringWithSpace(ssbBuf,"UNLIMITED");
						else
							{
							appendStringWithSpace(ssbBuf,dataFileOracle.getMaxSize());
							appendStringWithSpace(ssbBuf,"K");
							}
					}
						
				}
			}
		}
	
	/**
	 * Needs a non-null extent management value; only LOCAL writes EXTENT MANAGEMENT LOCAL.
	 */
	private void appendExtentManagement(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement, boolean pretty) {
		if(oracleDbElement.getExtentManagement().equalsIgnoreCase("LOCAL")) { appendNewLine(ssbBuf, pretty, 0); appendStringWithSpace(ssbBuf," --  "); appendStringWithSpace(ssbBuf,"EXTENT");appendStringWithSpace(ssbBuf,"MANAGEMENT");appendStringWithSpace(ssbBuf,"LOCAL"); }
	}
	
	/**
	 * With no temporary tablespace nothing is written. Otherwise the DEFAULT TEMPORARY TABLESPACE
	 * name comes first, then its tempfile, then its uniform extent clause.
	 */
	private void appendTempTablespace(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement, boolean pretty) {
		if(oracleDbElement.getTempTablespace()!=null)
		{
			TemporaryTablespaceOraclev9i temporaryTablespaceOracle = oracleDbElement.getTempTablespace(); { appendNewLine(ssbBuf, pretty, 0); appendStringWithSpace(ssbBuf," --  "); appendStringWithSpace(ssbBuf,"DEFAULT");appendStringWithSpace(ssbBuf,"TEMPORARY");appendStringWithSpace(ssbBuf,"TABLESPACE");
                                                                                                                                                                                                                                                                                                                             // Name formatting goes through the storageDesign
                                                                                                                                                                                                                                                                                                                             // field set in doAppend.
                                                                                                                                                                                                                                                                                                                             appendStringWithSpace(ssbBuf,storageDesign.getFormatedName(temporaryTablespaceOracle.getName())); }
			appendTempFile(ssbBuf,temporaryTablespaceOracle, pretty);
			appendExtent(ssbBuf,temporaryTablespaceOracle, pretty);	
		}
	}
	
	/**
	 * A file name that is empty after trimming skips the whole TEMPFILE clause, including size and
	 * autoextend. The name must be non-null for trim to succeed.
	 */
	private void appendTempFile(StringBuffer ssbBuf, TemporaryTablespaceOraclev9i tempTsElement, boolean pretty) {
		if(!"".equalsIgnoreCase(tempTsElement.getFilename().trim()))
		{
			{ appendNewLine(ssbBuf, pretty, 0); appendStringWithSpace(ssbBuf," --  "); appendStringWithSpace(ssbBuf,"TEMPFILE");appendString(ssbBuf,'\''); appendString(ssbBuf,tempTsElement.getFilename()); appendStringWithSpace(ssbBuf,'\'');	}
					
			// A size of 0 leaves out SIZE, so TEMPFILE can be followed directly by REUSE or
			// AUTOEXTEND.
			if(tempTsElement.getSize()!=0)
			{
				appendStringWithSpace(ssbBuf,"SIZE");
				appendStringWithSpace(ssbBuf,tempTsElement.getSize());
				appendStringWithSpace(ssbBuf,tempTsElement.getMeasureUnitSize());
			}
			
			if("YES".equalsIgnoreCase(tempTsElement.getReuse()))
				appendStringWithSpace(ssbBuf,"REUSE");
					
			// Unlike data files, AUTOEXTEND is always written here, followed by the stored value
			// as it stands.
			appendStringWithSpace(ssbBuf,"AUTOEXTEND");
			appendStringWithSpace(ssbBuf,tempTsElement.getAutoextend());
			
			// For ON with next 512 and max size "UNLIMITED", the text reads AUTOEXTEND ON NEXT 512
			// K MAXSIZE UNLIMITED.
			if(tempTsElement.getAutoextend().equalsIgnoreCase("ON"))
			{
				appendStringWithSpace(ssbBuf,"NEXT");
                appendStringWithSpace(ssbBuf, tempTsElement.getNextBlockSize());
                appendStringWithSpace(ssbBuf, "K");
				appendStringWithSpace(ssbBuf,"MAXSIZE");
				if(tempTsElement.getMaxSize().equalsIgnoreCase("UNLIMITED"))
					appendStringWithSpace(ssbBuf,"UNLIMITED");
				else
					{
					appendStringWithSpace(ssbBuf,tempTsElement.getMaxSize());
					appendStringWithSpace(ssbBuf,"K");
					}
			}
		}
	}
	
	/**
	 * A uniform size of 0 writes nothing. For example, 1 with unit M gives EXTENT MANAGEMENT LOCAL
	 * UNIFORM SIZE 1 M.
	 */
	private void appendExtent(StringBuffer ssbBuf, TemporaryTablespaceOraclev9i tempTsElement, boolean pretty) {
		if(tempTsElement.getUniformSize()!=0) { appendNewLine(ssbBuf, pretty, 0); appendStringWithSpace(ssbBuf," --  "); appendStringWithSpace(ssbBuf,"EXTENT");appendStringWithSpace(ssbBuf,"MANAGEMENT");appendStringWithSpace(ssbBuf,"LOCAL");appendStringWithSpace(ssbBuf,"UNIFORM");appendStringWithSpace(ssbBuf,"SIZE");
                                               appendStringWithSpace(ssbBuf,tempTsElement.getUniformSize());appendStringWithSpace(ssbBuf,tempTsElement.getMeasureUnitUniformSize()); }
	}
	
	/**
	 * With no undo tablespace nothing is written. Otherwise the UNDO TABLESPACE name is formatted
	 * through the stored storage design and followed by the undo file list from the overload of
	 * appendDataFiles.
	 */
	private void appendUndoTablespace(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement, boolean pretty) {
		if(oracleDbElement.getUndoTablespace()!=null)
		{
			UndoTablespaceOraclev9i undoTablespaceOracle = oracleDbElement.getUndoTablespace();
			{ appendNewLine(ssbBuf, pretty, 0); appendStringWithSpace(ssbBuf," --  "); appendStringWithSpace(ssbBuf,"UNDO");appendStringWithSpace(ssbBuf,"TABLESPACE");
                                                                                            appendStringWithSpace(ssbBuf,storageDesign.getFormatedName(undoTablespaceOracle.getName())); }
			appendDataFiles(ssbBuf,undoTablespaceOracle, pretty);
		}
	}
	
	/**
	 * Writes SET TIME_ZONE = followed by the quoted value, for example '+01:00', unless the stored
	 * value is the empty string.
	 */
	private void appendTimeZone(StringBuffer ssbBuf, DataBaseOraclev9i oracleDbElement, boolean pretty) {
		if(!"".equalsIgnoreCase(oracleDbElement.getTimeZone())) { appendNewLine(ssbBuf, pretty, 0); appendStringWithSpace(ssbBuf," --  "); appendStringWithSpace(ssbBuf,"SET");appendStringWithSpace(ssbBuf,"TIME_ZONE");appendStringWithSpace(ssbBuf,'='); appendString(ssbBuf,'\''); appendString(ssbBuf,oracleDbElement.getTimeZone()); appendStringWithSpace(ssbBuf,'\''); }
	}
	
}
