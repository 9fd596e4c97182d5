package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.StringTokenizer;
import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionLobItemOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.HashPartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ListStorageTemplatePartitionOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PartitionListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionListOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Importer for CREATE TABLE DDL aimed at the v10g storage model; the sub-partition parsers add
 * tablespaces, template sub-partitions and LOB items to storageDesign and attach them to
 * tableProxy.
 */
public class SHCreateTableOraclev10g extends DDLStatementHandler implements SectionConstants, CreateTableHandler {

	private StorageDesignOraclev10g storageDesign = null;
	private TableProxyOraclev10g tableProxy = null;

	private static final Logger LOGGER = new Logger(SHCreateTableOraclev10g.class);
	/**
	 * Parses a HASH sub-partition clause and returns the text that follows it. Whether a count,
	 * STORE IN tablespaces or a SUBPARTITION TEMPLATE is read depends on the first token after the
	 * column list.
	 */
	private String doSubPartByHash(String text, PartitionListOraclev10g partitionList) {
		partitionList.setSubpartitionType("HASH");
		text  = Token.getStringAfter(text, "SUBPARTITION BY HASH");
		// Each comma-separated name inside the first bracket pair becomes a sub-partition column,
		// so "SUBPARTITION BY HASH (a, b)" calls setSubPartitionsColumnList twice, once with a and
		// once with b.
		StringTokenizer itColumns = new StringTokenizer(Token.getValBetweenBrackets( text, 1), ",");
		while (itColumns.hasMoreTokens()) {
			String token = itColumns.nextToken();
			partitionList.setSubPartitionsColumnList(Token.getName(token.trim()));
		}
		text  = Token.getValAfterBrackets(text, 1);
		
		if(Token.getFirstToken(text).equalsIgnoreCase("SUBPARTITIONS")) {
			text  = Token.cutTokenFromFront(text,"SUBPARTITIONS");
			String firstToken = Token.getFirstToken(text);
			//quantity
			text  = Token.cutTokenFromFront(text, firstToken);
			try {
				partitionList.setSubPartitionsQuantity(Integer.parseInt(firstToken));
			} catch (NumberFormatException nfe) {
				LOGGER.error("wrong format in SHCreateTableOracle.doSubPartByHash : " + nfe.getMessage());
				importLog.addWarning("Wrong SUBPARTITIONS format in statement " + statement);
			}
			if (Token.startsWithString(text, "STORE IN")) { //$NON-NLS-1$
				String subPartTSlist = Token.getValBetweenBrackets( text, 1);
				text  = Token.getValAfterBrackets(text, 1);
				StringTokenizer it = new StringTokenizer(subPartTSlist, ",");
				while (it.hasMoreTokens()) {
					String tablespaceName = Token.getName( it.nextToken().trim());
					TableSpaceOracle tablespace = (TableSpaceOracle) storageDesign.getTableSpaceSet().getByName( tablespaceName);
					// An unknown tablespace name is created in the storage design and stamped,
					// except SYSTEM, which is never created; when SYSTEM is not already known it
					// is just skipped.
					if ( tablespace == null && !"SYSTEM".equalsIgnoreCase(tablespaceName)) {
						tablespace = storageDesign.getTableSpaceSet().createTableSpace();
						tablespace.setName( tablespaceName);
						design.getRelationalDesign().stampModelObjectDDL(tablespace);
					} 
					
					if (tablespace != null)
						partitionList.setSubPartitionsTableSpaces( tablespace.getObjectID());
				}
			}
		}
		else if(Token.getFirstToken(text).equalsIgnoreCase("SUBPARTITION")) {
			// The template branch is taken only when TEMPLATE is the token straight after
			// SUBPARTITION; otherwise the text is returned unchanged.
			if(Token.getFirstToken(Token.cutTokenFromFront(text,"SUBPARTITION")).equalsIgnoreCase("TEMPLATE")) {
				partitionList.setUseSubpartStorageTemplate("YES");
				text  = Token.getStringAfter(text, "TEMPLATE");
				if (text.startsWith("(")) {
					String hashSubPartList = Token.getValBetweenBrackets( text, 1).trim();
					text  = Token.getValAfterBrackets(text, 1);
					StringTokenizer it = new StringTokenizer(hashSubPartList, ",");
					while (it.hasMoreTokens()) {
						String subPart = it.nextToken();
						// Commas inside brackets split one sub-partition across tokens, so pieces
						// are joined back while an open bracket is unmatched. For example
						// "SUBPARTITION s1 LOB(a) STORE AS (TABLESPACE t1" and " t2)" become one
						// entry.
						while (Token.hasOpenBracket(subPart) && it.hasMoreTokens()) {
							subPart = subPart + "," + it.nextToken();
						}
						if (Token.hasToken(subPart, "SUBPARTITION")) {
							String subPartName = Token.getQuotedNameAfterToken(subPart, "SUBPARTITION");
							HashPartitionOraclev10g	part =(HashPartitionOraclev10g)storageDesign.getHashPartitionSet().createHashPartition();						
							// When no name follows SUBPARTITION, the word read is a clause keyword
							// rather than a name, so the part is left unnamed while still being
							// created and attached.
							if (!subPartName.equalsIgnoreCase("TABLESPACE") && !subPartName.equalsIgnoreCase("OVERFLOW") &&
									!subPartName.equalsIgnoreCase("COMPRESS") && !subPartName.equalsIgnoreCase("NOCOMPRESS") &&
									!subPartName.equalsIgnoreCase("LOB") && !subPartName.equalsIgnoreCase("VARRAY") ) {
								part.setName(subPartName);
							}
							design.getRelationalDesign().stampModelObjectDDL(part);
							part.setPartOfStorageTable(tableProxy);
						    initHashSubPartition( subPart, part);							
						}
					}
				}
				else {
					// A template without brackets is read as a plain sub-partition count.
					String firstToken = Token.getFirstToken(text);
					text  = Token.cutTokenFromFront(text, firstToken);
					try {
						partitionList.setSubPartitionsQuantity(Integer.parseInt(firstToken));
					} catch (NumberFormatException nfe) {
						LOGGER.error("wrong format in SHCreateTableOracle.doSubPartByHash : " + nfe.getMessage());
						importLog.addWarning("Wrong SUBPARTITION TEMPLATE format in statement " + statement);
					}
				}
			}
		}
		
		return text;
	}
	
	
	/**
	 * Assigns tablespaces and LOB items to one hash template sub-partition from its text. A
	 * TABLESPACE preceded by OVERFLOW sets the IOT overflow tablespace instead of the main one.
	 */
	private void initHashSubPartition( String text, HashPartitionOraclev10g part)
{
	String sub_part2 = text;
	while ( Token.hasToken( sub_part2, "TABLESPACE")) { //$NON-NLS-1$
		String check2 = Token.getStringBeforeToken( sub_part2, "TABLESPACE"); //$NON-NLS-1$
		// A TABLESPACE inside an unclosed bracket belongs to a nested clause such as LOB storage,
		// so the bracketed group is skipped and the search goes on after it.
		if (Token.hasOpenBracketNoClose( check2)) {
			sub_part2 = Token.getValAfterBrackets(sub_part2,1);
			continue;
		}
		String tableSpaceName = Token.getQuotedNameAfterToken( sub_part2, "TABLESPACE"); //$NON-NLS-1$
		// The quoted-name read can run on into the next item, so only the part before the first
		// comma is kept as the name.
		if ( tableSpaceName.indexOf(",") > 0)
			tableSpaceName = Token.getStringBefore( tableSpaceName, ",").trim();
		if ( !tableSpaceName.equals("")) { //$NON-NLS-1$
			TableSpaceOracle ts = (TableSpaceOracle) storageDesign.getTableSpaceSet().getByName( tableSpaceName);
			if (ts == null && !"SYSTEM".equalsIgnoreCase(tableSpaceName)) {
				ts = storageDesign.getTableSpaceSet().createTableSpace();
				ts.setName( tableSpaceName);
				design.getRelationalDesign().stampModelObjectDDL(ts);
			}
			if (ts != null) {
				String beforeTS = Token.getTokenBefore( sub_part2, "TABLESPACE"); //$NON-NLS-1$
				if ( beforeTS.equalsIgnoreCase("OVERFLOW")) //$NON-NLS-1$
					part.setIotOverflowTablespace(ts);
				else
					part.setTableSpace(ts);
			}
		}	
		sub_part2 = Token.getStringAfterToken( sub_part2, "TABLESPACE"); //$NON-NLS-1$
	}
	// handle LOB items
	String sub_part3 = text;
	while ( Token.hasToken( sub_part3, "LOB")) { //$NON-NLS-1$
		sub_part3 = Token.getStringAfter( sub_part3, "LOB"); //$NON-NLS-1$
		String lobname = Token.getFirstName( Token.getValBetweenBrackets( sub_part3, 1), '"', '"');
		HashPartitionLobItemOraclev10g lobItem = (HashPartitionLobItemOraclev10g) storageDesign.getHashPartitionLobItemSet().createHashPartitionLobItem();
		lobItem.setName(lobname);
		design.getRelationalDesign().stampModelObjectDDL(lobItem);
		lobItem.setLobColumn(tableProxy.getColumnProxyByName(lobname));
		lobItem.setHashPartition(part);
		
		String storeAs = "STORE AS"; //$NON-NLS-1$
		// The text is upper-cased only for this look-ahead; the cut below still works on the
		// original text, so SECUREFILE or BASICFILE becomes the anchor when it follows STORE AS.
		if (Token.getTokenAfter(sub_part3.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE")) { //$NON-NLS-1$ //$NON-NLS-2$
			storeAs = "SECUREFILE";
		} else if (Token.getTokenAfter(sub_part3.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE")) { //$NON-NLS-1$ //$NON-NLS-2$
			storeAs = "BASICFILE";
		}  
		sub_part3 = Token.getStringAfter( sub_part3, storeAs);
		String beforeTS = Token.getStringBeforeToken( sub_part3, "TABLESPACE"); //$NON-NLS-1$
		// A LOB tablespace is taken only when TABLESPACE comes before any further LOB keyword;
		// otherwise it belongs to a later LOB item, which the next loop turn handles.
		if ( beforeTS.length() > 0 && !Token.hasToken(beforeTS, "LOB")) {
			String tablespace = Token.getQuotedNameAfterToken( sub_part3, "TABLESPACE"); //$NON-NLS-1$
			if ( !tablespace.equals("")) { //$NON-NLS-1$
				TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName( tablespace );
				if (ts == null && !"SYSTEM".equalsIgnoreCase(tablespace)) {
					ts = (TableSpaceOraclev10g)storageDesign.getTableSpaceSet().createTableSpace();
					ts.setName( tablespace);
					design.getRelationalDesign().stampModelObjectDDL(ts);
				}	
				if (ts != null) {
					lobItem.setTableSpace(ts);		
				}
			}
		}
	}
}
/**
 * Parses a LIST sub-partition clause with a single column and an optional SUBPARTITION TEMPLATE,
 * and returns the text after it.
 */
private String doSubPartByList(String text, PartitionListOraclev10g partitionList) {
	partitionList.setSubpartitionType("LIST");
	text = Token.getStringAfter(text, "SUBPARTITION BY LIST"); //$NON-NLS-1$
	partitionList.setSubPartitionsColumnList( Token.getName( Token.getValBetweenBrackets( text, 1).trim()));
	text  = Token.getValAfterBrackets(text, 1);


	if(Token.getFirstToken(text).equalsIgnoreCase("SUBPARTITION")) {
		if (Token.getFirstToken(Token.cutTokenFromFront(text,"SUBPARTITION")).equalsIgnoreCase("TEMPLATE")) {
			partitionList.setUseSubpartStorageTemplate("YES");
			text  = Token.getStringAfter(text, "TEMPLATE"); //$NON-NLS-1$
			String hashSubPartList = Token.getValBetweenBrackets( text, 1).trim();
			text  = Token.getValAfterBrackets(text, 1);
			StringTokenizer it = new StringTokenizer(hashSubPartList, ",");
			while (it.hasMoreTokens()) {
				String subPart = it.nextToken();
				while (Token.hasOpenBracket(subPart) && it.hasMoreTokens()) {
					subPart = subPart + "," + it.nextToken();
				}
				if (Token.hasToken(subPart, "SUBPARTITION")) {
					String subPartName = Token.getQuotedNameAfterToken(subPart, "SUBPARTITION");
					
					ListStorageTemplatePartitionOraclev10g  part = (ListStorageTemplatePartitionOraclev10g)storageDesign.getListStorageTemplatePartitionSet().createListStorageTemplatePartition();
					// Here an unnamed template entry shows up as the VALUES keyword, so no name is
					// set for it.
					if (!subPartName.equalsIgnoreCase("VALUES")) { //$NON-NLS-1$
						part.setName(subPartName);
					}
					design.getRelationalDesign().stampModelObjectDDL(part);
					part.setPartOfStorageTable(tableProxy);
					initListSubPartition( subPart, part);
				}
			}
		}
	}
	return text;
}

/**
 * Fills one list template sub-partition with its value list, tablespace, compression flag and LOB
 * items.
 */
private void initListSubPartition(String substring, ListStorageTemplatePartitionOraclev10g part)
{
	String sub_part2 = substring;
	if (Token.hasToken(sub_part2, "VALUES")) {
	String values =	Token.getValBetweenBrackets( Token.getStringAfter( sub_part2, "VALUES"), 1).trim();
	if (values.equalsIgnoreCase("DEFAULT")) //$NON-NLS-1$
	part.setValueList("DEFAULT");
	else 
		part.setValueList(values);		
		
	}
	String tablespace1 = Token.getStringBeforeToken( sub_part2, "TABLESPACE"); //$NON-NLS-1$
	// A TABLESPACE right after an open bracket is inside nested storage, such as a LOB clause, and
	// is not the sub-partition tablespace.
	if ( tablespace1.length() > 0 && !Token.endsWithOpenBracket(tablespace1)) {
		String tablespace = Token.getQuotedNameAfterToken( sub_part2, "TABLESPACE"); //$NON-NLS-1$
		if ( !tablespace.equals("")) { //$NON-NLS-1$
			if ( tablespace.indexOf(",") > 0)
				tablespace = Token.getStringBefore( tablespace, ",").trim();
			TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName( tablespace );
			if (ts == null && !"SYSTEM".equalsIgnoreCase(tablespace)) {
				ts = (TableSpaceOraclev10g)storageDesign.getTableSpaceSet().createTableSpace();
				ts.setName(tablespace);
				design.getRelationalDesign().stampModelObjectDDL(ts);
			}
			if (ts != null) {
				part.setTablespace(ts);
				
			}
			}
	}
		
	// NOCOMPRESS is checked only when COMPRESS is not found, so the order of these two checks
	// decides which flag is set.
	if (Token.hasToken(sub_part2, "COMPRESS")) {
		part.setDataSegmentCompression("YES");
	} else {
		if (Token.hasToken(sub_part2, "NOCOMPRESS")) {
			part.setDataSegmentCompression("NO");
		}}
	
	// handle LOB items
		String sub_part3 = substring;
		while ( Token.hasToken( sub_part3, "LOB")) { //$NON-NLS-1$
			sub_part3 = Token.getStringAfter( sub_part3, "LOB"); //$NON-NLS-1$
			String lobname = Token.getFirstName( Token.getValBetweenBrackets( sub_part3, 1), '"', '"');
			HashPartitionLobItemOraclev10g lobItem = (HashPartitionLobItemOraclev10g) storageDesign.getHashPartitionLobItemSet().createHashPartitionLobItem();
			lobItem.setName(lobname);
			design.getRelationalDesign().stampModelObjectDDL(lobItem);
			lobItem.setLobColumn(tableProxy.getColumnProxyByName(lobname));
			lobItem.setListTemplatePartition(part);
			
			String storeAs = "STORE AS"; //$NON-NLS-1$
			if (Token.getTokenAfter(sub_part3.toUpperCase(), "STORE AS").equalsIgnoreCase("SECUREFILE")) { //$NON-NLS-1$ //$NON-NLS-2$
				storeAs = "SECUREFILE";
			} else if (Token.getTokenAfter(sub_part3.toUpperCase(), "STORE AS").equalsIgnoreCase("BASICFILE")) { //$NON-NLS-1$ //$NON-NLS-2$
				storeAs = "BASICFILE";
			}  
			sub_part3 = Token.getStringAfter( sub_part3, storeAs);
			String beforeTS = Token.getStringBeforeToken( sub_part3, "TABLESPACE"); //$NON-NLS-1$
			if ( beforeTS.length() > 0 && !Token.hasToken(beforeTS, "LOB")) {
				String tablespace = Token.getQuotedNameAfterToken( sub_part3, "TABLESPACE"); //$NON-NLS-1$
				if ( !tablespace.equals("")) { //$NON-NLS-1$
					TableSpaceOraclev10g ts = (TableSpaceOraclev10g) storageDesign.getTableSpaceSet().getByName( tablespace );
					if (ts == null && !"SYSTEM".equalsIgnoreCase(tablespace)) {
						ts = (TableSpaceOraclev10g)storageDesign.getTableSpaceSet().createTableSpace();
						ts.setName( tablespace);
						design.getRelationalDesign().stampModelObjectDDL(ts);
					}	
					if (ts != null) {
						lobItem.setTableSpace(ts);		
					}
				}
			}
		}

}
	/**
	 * Parses a RANGE sub-partition clause. Range sub-partitions exist only in the v11g model; for
	 * other lists the first bracketed group is skipped and nothing is recorded.
	 */
	private String doSubPartByRange(String text, PartitionListOraclev10g partitionList) {
		if (!(partitionList instanceof PartitionListOraclev11g)) {
			return Token.getValAfterBrackets(text, 1);
		}
		
		partitionList.setSubpartitionType("RANGE");
		text  = Token.getStringAfter(text, "SUBPARTITION BY RANGE");
		String sPartByRange = Token.getValBetweenBrackets( text, 1);
		StringTokenizer it1 = new StringTokenizer(sPartByRange, ",");
		while (it1.hasMoreTokens()) {
			String token = it1.nextToken();
			partitionList.setSubPartitionsColumnList(Token.getName(token.trim()));
		}
		text  = Token.getValAfterBrackets(text, 1);
		
		if(Token.getFirstToken(text).equalsIgnoreCase("SUBPARTITION")) {
			if (Token.getFirstToken(Token.cutTokenFromFront(text,"SUBPARTITION")).equalsIgnoreCase("TEMPLATE")) {
				partitionList.setUseSubpartStorageTemplate("YES");
				text  = Token.getStringAfter(text, "TEMPLATE"); //$NON-NLS-1$
				String hashSubPartList = Token.getValBetweenBrackets( text, 1).trim();
				text  = Token.getValAfterBrackets(text, 1);
				it1 = new StringTokenizer(hashSubPartList, ",");
				// The position counts every template entry, starting at 1, including entries
				// without a SUBPARTITION keyword, so it follows the order of the DDL.
				int position = 0;
				while (it1.hasMoreTokens()) {
					position++;
					String subPart = it1.nextToken();
					while (Token.hasOpenBracket(subPart) && it1.hasMoreTokens()) {
						subPart = subPart + "," + it1.nextToken();
					}
					if (Token.hasToken(subPart, "SUBPARTITION")) {
						String subPartName = Token.getQuotedNameAfterToken(subPart, "SUBPARTITION");
						PartitionOraclev11g part = (PartitionOraclev11g)storageDesign.getPartitionSet().createPartition();
						if (!subPartName.equalsIgnoreCase("VALUES")) { //$NON-NLS-1$
							part.setName(subPartName);
						}
						design.getRelationalDesign().stampModelObjectDDL(part);
						//make part of table.
						part.setPartOfStorageTable(tableProxy);
						part.setPosition(position);
						initRangeSubPartition( subPart, part);
					}
				}
			}
		}
		return text;
	}}
