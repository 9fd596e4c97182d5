/*
 * Generates the Oracle DDL that creates an external table from a model object, followed by GRANT
 * statements for that table's permissions. doAppend stores the table's storage design in a field,
 * and appendCreate, appendElementList and appendExternalTableClause read that field to format
 * names, so they only work after doAppend has set it. The CREATE text is built in a sub-buffer in
 * clause order: column list, ORGANIZATION EXTERNAL, REJECT LIMIT, then PARALLEL. That sub-buffer
 * is handed to appendToBuffer along with its "CREATE TABLE name" prefix. A table with no columns
 * yields an error comment and bumps the error counter instead of any DDL.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ExternalTableColumnOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ExternalTableOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.util.string.StringUtilities;

public class SSBExternalTableOraclev10g extends AbstractSSBOracle {
	/**
	 * Overwritten on every doAppend call; it holds the design of the table currently being
	 * scripted.
	 */
	private StorageDesign storageDesign;

	
	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean format) {
		StringBuffer subBuffer = new StringBuffer();
		String FILE_NAME = "";

		ExternalTableOraclev10g externalTableOraclev10g =(ExternalTableOraclev10g) object;
		// This must be set before either branch, because the error branch below also formats the
		// name through it.
		storageDesign = externalTableOraclev10g.getStorageDesign();
		// A table with an empty column list cannot be created, so it takes the error branch and
		// produces no CREATE statement.
		if (externalTableOraclev10g.getColumns().size() != 0) {
			appendComment(buffer, externalTableOraclev10g);
			
			appendCreate(subBuffer, externalTableOraclev10g);
			// This snapshot holds only the "CREATE TABLE name" prefix, taken before the column
			// list is added, and is passed to both appendToBuffer calls.
			String contextName = subBuffer.toString();

			appendElementList(subBuffer, externalTableOraclev10g, format);

			appendExternalTableClause(subBuffer, externalTableOraclev10g, format);

			appendRejectLimit(subBuffer, externalTableOraclev10g, format);

			appendParallel(subBuffer, externalTableOraclev10g, format);

			appendToBuffer(buffer, subBuffer, contextName);
			appendNewLine(subBuffer, format, 0);
			appendLineFinisher(subBuffer, format);
			appendToBuffer(buffer, subBuffer, contextName);
			// GRANT statements go straight into the main buffer after the CREATE statement has
			// been flushed, so they follow it in the output.
			appendPermissions(buffer,externalTableOraclev10g);
			// The create counter only moves on the success path; the else branch counts an error
			// instead.
			DDLFileMaker.incrementCreateTable();
		} else {
			appendNewLine(buffer, format, 0);
			buffer.append("-- Error - External table ");
			buffer.append(storageDesign.getFormatedName(externalTableOraclev10g.getName()));
			buffer.append(" has no columns");
			DDLFileMaker.incrementErrors();
			appendNewLine(buffer, format, 0);
			appendNewLine(buffer, format, 0);
		}
	}

	private void appendCreate(StringBuffer buffer,ExternalTableOraclev10g externalTableOraclev10g) {
		appendStringWithSpace(buffer, "CREATE");
		appendStringWithSpace(buffer, "TABLE");
		appendStringWithSpace(buffer, storageDesign.getFormatedName(externalTableOraclev10g.getLongName()));
	}

	private void appendElementList(StringBuffer buffer,
			ExternalTableOraclev10g externalTableOraclev10g, boolean format) {

		// Writes the parenthesised column list. The first column is preceded by '(' and every
		// later one by ','. doAppend only calls this with at least one column, so the opening
		// parenthesis is always written before the closing one at the end.
		appendNewLine(buffer, format, 1);
        StorageObjectCollection colList = externalTableOraclev10g.getColumns();
		Object tableColumn = null;
        for (int i = 0; i < colList.size(); ++i) {
            if (i == 0){
                appendStringWithSpace(buffer, '(');
                appendNewLine(buffer, format, 1);
            }else{
                appendStringWithSpace(buffer, ',');
                appendNewLine(buffer, format, 1);
            }
            ExternalTableColumnOraclev10g tableCol = (ExternalTableColumnOraclev10g) colList.getElement(i);
            appendStringWithSpace (buffer,storageDesign.getFormatedName(tableCol.getName()));
                        
            String type = tableCol.getDatatype();
            // Example: datatype "TIMESTAMP WITH TIME ZONE" with precision 6 gives TIMESTAMP, then
            // (6), then WITH TIME ZONE. The precision has to sit between the keyword and the time
            // zone clause, which is why the stored type is split.
            if (type.startsWith("TIMESTAMP")){
        		appendStringWithSpace(buffer, "TIMESTAMP");
        		if (tableCol.getPrecision() > 0) {
        			buffer.append('(').append(tableCol.getPrecision());
        			appendStringWithSpace(buffer, ')');
        		}
        		// substring(10) skips the nine letters of TIMESTAMP plus the following space.
        		if (type.indexOf("WITH") > -1)// time zone clause after "TIMESTAMP "
        			appendStringWithSpace(buffer, type.substring(10));
            }else if (type.equalsIgnoreCase("INTERVAL YEAR TO MONTH")) {
        		appendStringWithSpace(buffer, "INTERVAL YEAR");
        		if (tableCol.getPrecision() > 0) {
        			buffer.append('(').append(tableCol.getPrecision());
        			appendStringWithSpace(buffer, ')');
        		}
        		appendStringWithSpace(buffer, "TO MONTH");
            }else if (type.equalsIgnoreCase("INTERVAL DAY TO SECOND")) {
        		// Precision belongs to the DAY field and scale to the SECOND field. Example:
        		// precision 2 and scale 6 give INTERVAL DAY (2) TO SECOND (6); a value of zero or
        		// less drops that parenthesis.
        		appendStringWithSpace(buffer, "INTERVAL DAY");
        		if (tableCol.getPrecision() > 0) {
        			buffer.append('(').append(tableCol.getPrecision());
        			appendStringWithSpace(buffer, ')');
        		}
        		appendStringWithSpace(buffer, "TO SECOND");
        		if (tableCol.getScale() > 0) {
        			buffer.append('(').append(tableCol.getScale());
        			appendStringWithSpace(buffer, ')');
        		}
            }else{
                appendStringWithSpace(buffer, type);
            	// Any type containing CHAR (for example NVARCHAR2), as well as RAW and UROWID,
            	// takes a length. A size of zero or less writes the bare type name.
            	if (type.indexOf("CHAR") > -1 
            	|| type.equals("RAW") 
            	|| type.equals("UROWID") ){//with size columns
            		if (tableCol.getSize() > 0) {
            			buffer.append('(').append(tableCol.getSize());
            			//units only apply to these datatypes
            			if (tableCol.getUnits().equalsIgnoreCase("")==false
            					&& 
            					((type.equalsIgnoreCase("CHAR")) ||
            							(type.equalsIgnoreCase("VARCHAR2")) ||
            							(type.equalsIgnoreCase("VARCHAR")) 
            					)
            				){   
            				// Example: VARCHAR2 with size 20 and units BYTE gives (20 BYTE).
            				// NVARCHAR2 never gets units, because only CHAR, VARCHAR2 and VARCHAR
            				// qualify.
            				buffer.append(' ').append(tableCol.getUnits());
            			}
            			appendStringWithSpace(buffer, ')');
            		}
            	}else{//with scale columns
            		// Example: NUMBER with precision 10 and scale 2 gives (10,2), and scale 0
            		// gives (10). Any non-zero scale is written, including a negative one. A
            		// precision of zero or less writes no parenthesis at all.
            		if (tableCol.getPrecision() > 0) {
            			buffer.append('(').append(tableCol.getPrecision());
            			if (tableCol.getScale()!= 0) {
            				appendStringWithSpace(buffer, ',');
            				buffer.append(tableCol.getScale());
            			}
            			appendStringWithSpace(buffer, ')');
            		}
            	}
            }
        }
        appendNewLine(buffer, format, 1);
        appendStringWithSpace(buffer, ')');
	}


	private void appendExternalTableClause(StringBuffer buffer,
			ExternalTableOraclev10g externalTableOraclev10g, boolean format) {
		// TYPE is written only when the driver type is not blank after trimming, and DEFAULT
		// DIRECTORY only when a directory object is set.
		appendNewLine(buffer, format, 1);
		appendStringWithSpace(buffer, "ORGANIZATION");
		appendStringWithSpace(buffer, "EXTERNAL");
		appendNewLine(buffer, format, 1);
		appendStringWithSpace(buffer, '(');

		if (!("".equalsIgnoreCase(externalTableOraclev10g.getAccessDriverType().trim()))) {
			appendNewLine(buffer, format, 1);
			appendStringWithSpace(buffer, "TYPE");
			appendStringWithSpace(buffer, externalTableOraclev10g.getAccessDriverType());
		}
		
		if (externalTableOraclev10g.getDefaultDir() != null) {
			appendNewLine(buffer, format, 1);
			appendStringWithSpace(buffer, "DEFAULT");
			appendStringWithSpace(buffer, "DIRECTORY");
			appendStringWithSpace(buffer, storageDesign.getFormatedName(
					externalTableOraclev10g.getDefaultDir().getName()));
		}
		// The access parameters type chooses the form: "Opaque Format Spec" wraps the spec in
		// parentheses, and "CLOB Subquery" writes USING CLOB plus the subquery. Any other value
		// writes no ACCESS PARAMETERS clause.
		if (externalTableOraclev10g.getAccessParametersType().equalsIgnoreCase("Opaque Format Spec")){
			appendNewLine(buffer, format, 1);
			appendStringWithSpace(buffer, "ACCESS");
			appendStringWithSpace(buffer, "PARAMETERS");
			
			appendNewLine(buffer, format, 2);
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer, externalTableOraclev10g.getOpaqueFormatSpec());
			appendNewLine(buffer, format, 2);
			appendStringWithSpace(buffer, ')');
		
		}else if (externalTableOraclev10g.getAccessParametersType().equalsIgnoreCase("CLOB Subquery")){
			appendNewLine(buffer, format, 1);
			appendStringWithSpace(buffer, "ACCESS");
			appendStringWithSpace(buffer, "PARAMETERS");
			appendNewLine(buffer, format, 1);
			appendStringWithSpace(buffer, "USING");
			appendStringWithSpace(buffer, "CLOB");
			appendStringWithSpace(buffer, externalTableOraclev10g.getClobSubquery());
		} 
		
		appendNewLine(buffer, format, 1);
		appendStringWithSpace(buffer, "LOCATION");
		appendStringWithSpace(buffer, '(');
		// Quotes are added only where missing. Example: data.csv becomes 'data.csv', while
		// 'data.csv' is written unchanged.
		if (!externalTableOraclev10g.getLocation().startsWith("'")){
			appendString(buffer, '\'');
		}
		appendString(buffer, externalTableOraclev10g.getLocation());
		if (!externalTableOraclev10g.getLocation().endsWith("'")){
			appendStringWithSpace(buffer, '\'');
		}
		appendStringWithSpace(buffer, ')');
		appendNewLine(buffer, format, 1);
		appendStringWithSpace(buffer, ')');
	}
	
	private void appendParallel(StringBuffer buffer,
			ExternalTableOraclev10g externalTableOraclev10g, boolean format) {
		// Only the value PARALLEL (any case) writes the clause, followed by the stored degree; any
		// other value writes nothing.
		if (externalTableOraclev10g.getParallel().equalsIgnoreCase("PARALLEL")){
			appendNewLine(buffer, format, 1);
			appendStringWithSpace(buffer, externalTableOraclev10g.getParallel());
			appendStringWithSpace(buffer, externalTableOraclev10g.getParallelNum());
		}
	}

	private void appendRejectLimit(StringBuffer buffer,
			ExternalTableOraclev10g externalTableOraclev10g, boolean format) {
		// REJECT LIMIT is always written, using the stored value as it is.
		appendNewLine(buffer, format, 1);
		appendStringWithSpace(buffer, "REJECT");
		appendStringWithSpace(buffer, "LIMIT");
		appendStringWithSpace(buffer, externalTableOraclev10g.getRejectLimit());
	}


	@Override
	public boolean canHandle(Object object) {
		// Only version-10g external tables that are marked for generation are handled.
		return object instanceof ExternalTableOraclev10g && ((ExternalTableOraclev10g) object).isMarkedGenerate();
	}
	
	protected void appendPermissions(StringBuffer buffer, 
			ExternalTableOracle externalTableOracle) {		
		StorageDesignOracle storageDesignOracle = externalTableOracle.getStorageDesignOracle();
		StringBuffer subBuffer = new StringBuffer();
		// Scans every permission in the design and keeps those that belong to this table and name
		// a user or a role. One permission can produce two GRANT statements: one for its plain
		// privileges and one for its privileges with grant option.
		for (Iterator iterator = storageDesignOracle.getPermissionsSet().iterator(); iterator.hasNext();) {
			PermissionsOracle permissionsOracle = (PermissionsOracle) iterator.next();		
			if (externalTableOracle.equals(permissionsOracle.getExternalTableOracle()) && (permissionsOracle.getUser() != null || permissionsOracle.getRole() != null)	) {
				if (StringUtilities.isNotEmpty(permissionsOracle.getPrivileges())) {
					appendPrivileges(buffer, subBuffer, permissionsOracle, externalTableOracle, storageDesignOracle, false);
				}
				if (StringUtilities.isNotEmpty(permissionsOracle.getPrivilegesWithGrantOption())) {
					appendPrivileges(buffer, subBuffer, permissionsOracle, externalTableOracle, storageDesignOracle, true);
				}
			}
		}
	}
	
	private void appendPrivileges(StringBuffer buffer, StringBuffer subBuffer, PermissionsOracle permissionsOracle,
			ExternalTableOracle externalTableOracle, StorageDesignOracle storageDesignOracle, boolean withGrantOption) {
		subBuffer.append(NEWLINE);
		appendComment(subBuffer, permissionsOracle);
		appendStringWithSpace(subBuffer, "GRANT");
		if (withGrantOption) {
			subBuffer.append(permissionsOracle.getPrivilegesWithGrantOption());
		} else {
			subBuffer.append(permissionsOracle.getPrivileges());
		}
		appendObject(subBuffer, externalTableOracle, storageDesignOracle);
		appendTo(subBuffer, permissionsOracle, storageDesignOracle);
		if (withGrantOption) {
			appendGrantOption(subBuffer,permissionsOracle);
		}
		// The info text is captured before the trailing newline and semicolon are added.
		String info = subBuffer.toString();
		subBuffer.append(NEWLINE).append(';').append(NEWLINE);
		appendToBuffer(buffer, subBuffer, info);
	}

	private void appendObject(StringBuffer buffer, ExternalTableOracle externalTableOracle, 
			StorageDesign storageDesign) {
		buffer.append(NEWLINE);
		appendStringWithSpace(buffer, "ON");

		appendStringWithSpace(buffer, storageDesign.getFormatedName(externalTableOracle.getLongName()));
	}

	private void appendTo(StringBuffer buffer, PermissionsOracle permissionsOracle,
			StorageDesign storageDesign) {
		appendStringWithSpace(buffer, "TO");
		// PUBLIC wins over a user or role when it is "YES" (any case); after that, a user is
		// chosen before a role.
		if ("YES".equalsIgnoreCase(permissionsOracle.getPublic()) ) {
			appendStringWithSpace(buffer, "PUBLIC");
		} else if (permissionsOracle.getUser() != null) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(permissionsOracle.getUser().getName()));
		} else if (permissionsOracle.getRole() != null) {
			appendStringWithSpace(buffer, storageDesign.getFormatedName(permissionsOracle.getRole().getName()));
		}
	}
	

	private void appendGrantOption(StringBuffer buffer, PermissionsOracle permissionsOracle) {
		// WITH GRANT OPTION is written only when no role is set, so a grant to a role never
		// carries it here.
		if (permissionsOracle.getRole() == null) {
			appendStringWithSpace(buffer, "WITH GRANT OPTION");
		}
	} 
}
