package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.exports.ddl.oracle.SSBAutoIncrementColumnOracle;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBCreateBitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBTriggerOraclev10g;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.TableSelection;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.BitmapJoinIndexOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * 
 * CSSBCreateRenameTableOraclev10g
 * 
 * This class used to render 10g specific create table sql statements.
 */
public class CSSBCreateRenameTableOraclev10g extends AbstractCSSBOraclev10g {

	private CSSBIndexOraclev10g cssbIndex = null;
	private SSBCreateBitmapJoinIndexOraclev10g ssbBJIndex = null;
	private SSBAutoIncrementColumnOracle ssbAutoIncCol = null;
	private SSBTriggerOraclev10g ssbTriggers = null;
	private String directoryName;
	
	public String getTableName(CompareObjectSelection selection) {
		final String schema = selection.getChoosedPropertyValue(PropertiesComparator.SCHEMA);
		if ("".equals(schema)) {
			final String name = selection.getChoosedPropertyValue(PropertiesComparator.NAME);
			return (storageDesign.getFormatedName(name));
		}

		return (storageDesign.getFormatedName(schema) + '.' + 
				storageDesign.getFormatedName(selection.getChoosedPropertyValue(PropertiesComparator.NAME)));
	}

	protected String getColumnName(CompareObjectSelection selection) {
		return (selection.getChoosedPropertyValue(PropertiesComparator.NAME));
	}

	private void createExtDirectory(StringBuffer xsql, TableSelection selection, boolean newLine) {
	    final StringBuffer sql = new StringBuffer();
	    TableProxy proxyM = null;
	    Table tableM = null;

	    if(selection == null)
	      return;

	    if(selection.getObject() instanceof Table) {
	      tableM = (Table)selection.getObject();
	      final Design design = tableM.getDesign();
	      // Assigns the shared storageDesign field, which later calls in this object (formatting
	      // names, dropExtDir) depend on.
	      storageDesign = (StorageDesignOracle)design.
	                           getStorageDesign(design.getSelectedRDBMSSite(), tableM);
	      proxyM = (TableProxyOraclev10g)storageDesign.getTableProxySet().
	                                           getProxy(tableM.getObjectID());
	    }
	    else if(selection.getObject() instanceof TableProxyOracle) {
	      proxyM = (TableProxyOracle)selection.getObject();
	      tableM = (Table)proxyM.getObject();
	      final Design design = tableM.getDesign();
	      storageDesign = (StorageDesignOraclev10g)design.
	                           getStorageDesign(design.getSelectedRDBMSSite(), tableM);
	    }
	    else {
	      return;
	    }
	    
	    final TableSelection tblSelection=(TableSelection)selection.getCorrespondentNode();
	    String unloadDirectory=tblSelection.getUnloadDirectory();

	    // Use the value in the model , if no value is set up in the selection 
	    if(("").equals(unloadDirectory) ){ 
	    	unloadDirectory=tblSelection.getObject().getDesign().getUnloadDirectory();
	    }
	    
	    appendNewLine(xsql, newLine, 0);
	    appendNewLine(xsql, newLine, 0);

	    // Append the create directory clause
	    appendStringWithSpace(sql, "CREATE OR REPLACE DIRECTORY");
	    // Names over 30 characters fall back to the bare table name, so the "_dir" suffix never
	    // pushes a name past the 30 character limit of this version; the fallback directory then
	    // shares the table's name.
	    directoryName = tableM.getName() + "_dir";
	    if(directoryName.length() > 30)
	      directoryName = tableM.getName();
	    appendStringWithSpace(sql, storageDesign.getFormatedName(directoryName));
	    appendNewLine(sql, newLine, 1);
	    appendStringWithSpace(sql, "AS");
	    // The path is wrapped in single quotes verbatim; a quote inside the path would end the
	    // literal early.
	    appendStringWithSpace(sql, '\'' + unloadDirectory + '\'');
	    appendToBuffer(xsql, sql, sql.toString());
	    appendNewLine(xsql, newLine, 0);
	    appendLineFinisher(sql, newLine);
	}

	private String newline(){
		return SQLStatementBuilder.NEWLINE;
	}
	
	public String newTab(){
		return "    ";
	}
	
	/**
	 * Maps a column type to its oracle_loader field spec. For example, "VARCHAR2 (20 BYTE)" gives
	 * "name CHAR (20)", DATE gives a DATE mask from the design's date format, and TIMESTAMP
	 * variants choose among plain, WITH TIMEZONE and WITH LOCAL TIMEZONE masks. Any other type, or
	 * a CHAR type with no bracketed length, returns just the column name.
	 */
	public static String getColumnAndTypePresentation(String ssbColNam, String coltype, Design design ){
		String ucType = coltype.toUpperCase();
		// Any type containing "CHAR" (CHAR, VARCHAR2, NCHAR, NVARCHAR2) is matched here, before
		// the DATE and TIMESTAMP checks.
		int idx = ucType.indexOf("CHAR");
		
		if ( idx > -1 ){
			String fieldLen = Token.getValBetweenBrackets(ucType);
			
			if ( fieldLen.length() > 0 ){
				return ( ssbColNam + " CHAR (" + Token.getFirstToken(fieldLen) + ')' );
			}
		}
		else if ( ucType.indexOf("DATE") > -1 ){
			return (ssbColNam + " CHAR DATE_FORMAT DATE MASK '" + design.getEngDateFormat() + "'");
		}
		else if ( (idx = ucType.indexOf("TIMESTAMP")) > -1 ) {

			if ( ( idx = ucType.indexOf("ZONE") ) == -1 ) {
				return (ssbColNam + " CHAR DATE_FORMAT TIMESTAMP MASK '" + design.getEngTimestampFormat() + "'");
			}
			else {
				// LOCAL is checked only after ZONE is found, so "WITH LOCAL TIME ZONE" uses the
				// plain timestamp mask while "WITH TIME ZONE" uses the WTZ mask.
				if (( idx = ucType.indexOf("LOCAL") ) == -1 ){
					return (ssbColNam + " CHAR DATE_FORMAT TIMESTAMP WITH TIMEZONE MASK '" + design.getEngTimestampWTZFormat() + "'");
				}
				else {
					return (ssbColNam + " CHAR DATE_FORMAT TIMESTAMP WITH LOCAL TIMEZONE MASK '" + design.getEngTimestampFormat() + "'");
				}			
			}
		}
		return ssbColNam;
	}
	
	/**
	 * Writes the field list in the same order and with the same skips as appendElementListExt, so
	 * each field matches its column by position. Large object columns are read from a separate
	 * file named by a "<column>_fil" field and listed under COLUMN TRANSFORMS.
	 */
	private void addColumnsAndTransforms(StringBuffer xsql, TableProxy proxyM, TableSelection selection)
	{
		final List childList = selection.getChildObjects((byte)0);
		boolean separator = true;
		StringBuffer transforms = new StringBuffer();
		final Design design = proxyM.getDesign();
		
		if (childList.size() > 0) {
			for(Iterator it = childList.iterator(); it.hasNext();)
			{
				final CompareObjectSelection child = (CompareObjectSelection)it.next();

				// Columns only in the new model, or selected for drop, have no data in the unload
				// file and are skipped.
				if(child.canBeCreate() || (child.canBeDrop() && child.isSelected()))
					continue;

				final CompareObjectSelection colSelection = (CompareObjectSelection)child.getCorrespondentNode();
				if(isVirtualColumn(colSelection))
					continue;

				final String colSQLLName = 
					storageDesign.getFormatedName(colSelection.getChoosedPropertyValue(PropertiesComparator.NAME));

				String coltype = ""; 
				Column col = (Column)colSelection.getObject();
				if (col != null){
					coltype = col.getDatatypeString(proxyM.getStorageDesign().getRDBMSType().getName());
				}
				
				String ssbColNam = colSQLLName; 
				// Names not already quoted are upper-cased and quoted so they match the column
				// names in the external table.
				if(!ssbColNam.startsWith("\"")){
					ssbColNam='"'+ssbColNam.toUpperCase()+'"';
				}
				
				if(separator){
					xsql.append(newline()).append(newTab()).append(newTab()).append(newTab());
					xsql.append('(');
					separator = false;
				} else
					xsql.append(',');
				 
				xsql.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab());
				
				// Only these four types go through LOBFILE transforms; any other type, including
				// LONG RAW, falls through to the plain field spec.
				if ( !( coltype.equals("BLOB") || coltype.equals("CLOB") || coltype.equals("NCLOB") || coltype.equals("XMLTYPE") ) ){
					xsql.append(getColumnAndTypePresentation(ssbColNam, coltype, design));
					continue;
				}
				
				String colNam = ssbColNam;
				if(colNam.startsWith("\""))
					colNam = colNam.substring(1,colNam.length()-1);
				
				String filename = colNam + "_fil";
				xsql.append(filename);
				if ( transforms.length() > 0 ){
					transforms.append(',');
				}
					  
				transforms.append(newline()).append(newTab()).append(newTab()).append(newTab()).append(newTab());
				transforms.append(ssbColNam).append(" FROM LOBFILE ");
				transforms.append('(').append(filename).append(')');
				
				// LONG RAW can never reach here because it returned earlier, so only BLOB gets the
				// BLOB keyword; CLOB-like data is loaded as character data.
				if ( coltype.equals("BLOB") || coltype.equals("LONG RAW"))
					transforms.append(" BLOB");
			}
			
			if(!separator){
				xsql.append(newline()).append(newTab()).append(newTab()).append(newTab());
				xsql.append(')');
				if ( transforms.length() > 0 ){
					xsql.append(newline()).append(newTab()).append(newTab()).append(newTab());
       			
					xsql.append("COLUMN TRANSFORMS");
				
					xsql.append(newline()).append(newTab()).append(newTab()).append(newTab());
					xsql.append('(');
				
					xsql.append(transforms);
					
					xsql.append(newline()).append(newTab()).append(newTab()).append(newTab());
					xsql.append(')');
				}
			}
		}
	}

	/**
	 * Creates the external Table
	 *
	 * @param xsql
	 * @param tblName	 : table Name
	 * @param tableSel   : Used to embbed columns that exists both in oldmodel and newmodel 
	 * @param uploadFileName
	 * @param newLine
	 */
	private void createExtTable(StringBuffer xsql, String tblName, TableSelection tableSel,
								String uploadFileName, boolean newLine) {
		final StringBuffer sql = new StringBuffer();
		Table tableM;
		TableProxyOracle proxyM = null;

		if(tableSel == null)
			return;

		if(tableSel.getObject() instanceof Table) {
			tableM = (Table)tableSel.getObject();
			final Design design = tableM.getDesign();
			// Same storageDesign side effect as in createExtDirectory; if the object is neither a
			// Table nor a TableProxyOracle, storageDesign and proxyM keep their previous values
			// and proxyM stays null.
			storageDesign = (StorageDesignOracle)design.getStorageDesign(design.getSelectedRDBMSSite(), tableM);
			proxyM = (TableProxyOraclev10g)storageDesign.getTableProxySet().getProxy(tableM.getObjectID());
		}
		else if(tableSel.getObject() instanceof TableProxyOracle) {
			proxyM = (TableProxyOracle)tableSel.getObject();
			tableM = (Table)proxyM.getObject();
			final Design design = tableM.getDesign();
			storageDesign = (StorageDesignOraclev10g)design.getStorageDesign(design.getSelectedRDBMSSite(), tableM);
		}

		appendStringWithSpace(sql, "CREATE");
		appendStringWithSpace(sql, "TABLE");
		appendStringWithSpace(sql, tblName);
				
		final String head = sql.toString();

		appendElementListExt(sql, proxyM, tableSel, newLine);
		appendNewLine(sql, newLine, 1);
		appendStringWithSpace(sql, "ORGANIZATION");
		appendString(sql, "EXTERNAL");
		appendNewLine(sql, newLine, 1);
		appendString(sql, '(');
		appendNewLine(sql, newLine, 2);
		appendString(sql, "TYPE oracle_loader");
		appendNewLine(sql, newLine, 2);
		// Relies on directoryName set by createExtDirectory; if that method was not called first
		// for this table, this refers to the previous table's directory or to null.
		appendString(sql, "DEFAULT DIRECTORY " + storageDesign.getFormatedName(directoryName));
		appendNewLine(sql, newLine, 2);
		appendString(sql, "ACCESS PARAMETERS");
		appendNewLine(sql, newLine, 2);
		appendString(sql, '(');
		appendNewLine(sql, newLine, 3);
		// The record delimiter is the multi-character sequence |@*|\r\n, so a plain line break
		// inside field data does not end a record; the unload file must end each row with exactly
		// this sequence.
		appendString(sql, "RECORDS DELIMITED BY '|@*|\\r\\n'");
		appendNewLine(sql, newLine, 3);
		appendString(sql, "FIELDS TERMINATED BY '|' OPTIONALLY ENCLOSED BY '\"' NOTRIM");

		addColumnsAndTransforms(sql, proxyM, tableSel);

		appendNewLine(sql, newLine, 2);
		appendString(sql, ')');
		appendNewLine(sql, newLine, 2);
		appendString(sql, "LOCATION");
		appendNewLine(sql, newLine, 2);
		appendString(sql, '(');
		appendNewLine(sql, newLine, 3);
		// The location is always the given file name with ".txt" appended, resolved inside the
		// directory named by directoryName.
		appendString(sql, '\'' + uploadFileName + ".txt'");
		appendNewLine(sql, newLine, 2);
		appendString(sql, ')');
		appendNewLine(sql, newLine, 1);
		// REJECT LIMIT 0 makes the first row that fails to convert abort the query instead of
		// being skipped.
		appendString(sql, ") REJECT LIMIT 0");

		// Only the CREATE TABLE head is passed as the tag here, while the full statement text
		// accumulated in sql is what gets written.
		appendToBuffer(xsql, sql, head);
		appendNewLine(sql, newLine, 0);
		appendLineFinisher(sql, newLine);
		appendToBuffer(xsql, sql, sql.toString());
		CDDLFileMaker.incrementCreateTable();
	}
	
	

	private void dropExtTable(StringBuffer xsql, String tableName, boolean newLine) {
		final StringBuffer sql = new StringBuffer();
		appendNewLine(xsql, newLine, 0);
		appendNewLine(xsql, newLine, 0);
		appendStringWithSpace(sql, "DROP");
		appendStringWithSpace(sql, "TABLE");
		appendStringWithSpace(sql, tableName);
		appendToBuffer(xsql, sql, sql.toString());
		appendLineFinisher(sql, newLine);
		appendToBuffer(xsql, sql, sql.toString());
		CDDLFileMaker.incrementDropTable();
	}

	private void dropExtDir(StringBuffer xsql, boolean newLine) {
		final StringBuffer sql = new StringBuffer();
		appendNewLine(xsql, newLine, 0);
		appendNewLine(xsql, newLine, 0);
		appendStringWithSpace(sql, "DROP DIRECTORY");
		appendStringWithSpace(sql, storageDesign.getFormatedName(directoryName));
		appendToBuffer(xsql, sql, sql.toString());
		appendLineFinisher(sql, newLine);
		appendToBuffer(xsql, sql, sql.toString());
	}
	
	private void appendElementListExt(StringBuffer sql, TableProxyOracle tableProxy, TableSelection tableSel,
								boolean newLine)
	{
		final List childList = tableSel.getChildObjects((byte)0);
		String elementType;
		boolean separator = true;

		if (childList.size() > 0)
			for(Iterator it = childList.iterator(); it.hasNext();)
			{
				final CompareObjectSelection child = (CompareObjectSelection)it.next();

				if(child.canBeCreate() || (child.canBeDrop() && child.isSelected()))
					continue;

				final CompareObjectSelection colSelection = (CompareObjectSelection)child.getCorrespondentNode();
				if(isVirtualColumn(colSelection))
					continue;

				if(separator) {
					appendStringWithSpace(sql, '(');
					separator = false;
				}
				else
					appendStringWithSpace(sql, ',');

				appendNewLine(sql, newLine, 1);
				appendString(sql, ' ');
				appendStringWithSpace(sql, storageDesign.getFormatedName(colSelection.
					getChoosedPropertyValue(PropertiesComparator.NAME)));

				final Column col = (Column)colSelection.getObject();
				if(col == null)
					elementType = colSelection.getChoosedPropertyValue(PropertiesComparator.DATA_TYPE);
				else 
					elementType = col.getDatatypeString(tableProxy.getStorageDesign().getRDBMSType().getName());

				// The external table declares XMLTYPE columns as CLOB and BFILE columns as
				// VARCHAR2 (255 BYTE), so the loader can read their unloaded text.
				if(elementType.equalsIgnoreCase("XMLTYPE"))
					elementType = "CLOB";
				else if(elementType.equalsIgnoreCase("BFILE"))
					elementType = "VARCHAR2 (255 BYTE)";

				appendStringWithSpace(sql, elementType);
			}

		if(!separator) {
			appendNewLine(sql, newLine, 1);
			appendStringWithSpace(sql, ')');
		}
	}

	private void appendBitmapJoinIndexes(StringBuffer sql, TableProxyOraclev10g tableProxy, boolean newLine) {
		for(Iterator it = tableProxy.getBjIndexes().iterator(); it.hasNext();)
		{
			final Object bjIndex = it.next();
			if(ssbBJIndex == null)
				ssbBJIndex = new SSBCreateBitmapJoinIndexOraclev10g();
			// Bitmap join indexes with no index columns are skipped.
			if(((BitmapJoinIndexOraclev10g)bjIndex).getIndexColumnSet().size() > 0)
				if(ssbBJIndex.canHandle(bjIndex))
					ssbBJIndex.doAppendBJIndex(sql, bjIndex, newLine);
		}
	}

	private void appendAutoIncTriggers(StringBuffer sql, TableProxyOraclev10g tableProxy, boolean newLine) {
		// Only columns marked auto-increment get a sequence and trigger; the generator is created
		// on first use with the current storageDesign.
		for(Column col : (Collection<Column>)((Table)tableProxy.getObject()).getElementsCollection())
		{
			if(!col.isAutoIncrementColumn())
				continue;
			
			if(ssbAutoIncCol == null)
				ssbAutoIncCol = new SSBAutoIncrementColumnOracle(storageDesign);
			ssbAutoIncCol.appendAutoIncrementSequenceAndTrigger(sql, col, newLine);
		}
	}

	private void appendTriggers(StringBuffer sql, TableProxyOraclev10g tableProxy, boolean newLine) {
		for(Iterator it = tableProxy.getTriggers().iterator(); it.hasNext();)
		{
			final Object trigger = it.next();
			if(ssbTriggers == null)
				ssbTriggers = new SSBTriggerOraclev10g();
			if(ssbTriggers.canHandle(trigger))
				ssbTriggers.doAppendTrigger(sql, trigger, newLine);
		}
	}

	protected CSSBIndexOraclev10g getCSSBIndex() {
		if(cssbIndex == null) {
			cssbIndex = new CSSBIndexOraclev10g();
			// The index builder is created once and keeps the storageDesign current at that time,
			// even if this object later switches to another design.
			cssbIndex.setStorageDesign((StorageDesignOraclev10g)storageDesign);
		}
		return cssbIndex;
	}

	/**
	 * Orders partitions by ascending position so they are emitted in declared order; equal
	 * positions compare as 0.
	 */
	static class PossitionComparator implements Comparator {
		@Override
		public int compare(Object p1, Object p2)
		{
			if(((PartitionOraclev10g)p1).getPosition() > ((PartitionOraclev10g)p2).getPosition())
				return 1;
			if(((PartitionOraclev10g)p1).getPosition() < ((PartitionOraclev10g)p2).getPosition())
				return -1;
			return 0;
		}
	}

	static class GlobalPossitionComparator implements Comparator {
		@Override
		public int compare(Object p1, Object p2)
		{
			if(((IndexGlobalPartitionOraclev10g)p1).getPosition() >
				((IndexGlobalPartitionOraclev10g)p2).getPosition())
				return 1;
			if(((IndexGlobalPartitionOraclev10g)p1).getPosition() <
				((IndexGlobalPartitionOraclev10g)p2).getPosition())
				return -1;
			return 0;
		}
	}
}
