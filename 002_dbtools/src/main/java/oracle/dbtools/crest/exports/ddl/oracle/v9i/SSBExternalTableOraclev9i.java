/*
 * Builds the Oracle DDL for one external table: a CREATE TABLE with the column list and
 * ORGANIZATION EXTERNAL clause, followed by GRANT statements for its permissions. doAppend drives
 * the whole path and calls the private append helpers in statement order, each writing into a
 * working buffer. doAppend passes that buffer to appendToBuffer together with a snapshot of the
 * "CREATE TABLE name" prefix. The storageDesign field is set at the start of doAppend, and
 * appendElementList and appendExternalTableClause read it, so those helpers only work after
 * doAppend has run for the same table. Successful tables bump the create-table counter in
 * DDLFileMaker; tables without columns bump the error counter instead.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ExternalTableColumnOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ExternalTableOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.util.string.StringUtilities;

public class SSBExternalTableOraclev9i extends AbstractSSBOracle {
	
	/**
	 * Storage design of the table being generated, reassigned on each doAppend call and shared
	 * with the column and external-clause helpers for name formatting.
	 */
	private StorageDesign storageDesign;
	
	@Override
	protected void doAppend(StringBuffer s,  Object  o, boolean formatted) {
		StringBuffer sb = new StringBuffer();
		String statement = "";
		
		// canHandle only accepts ExternalTableOraclev9i, so this cast holds for objects routed
		// here through canHandle.
		ExternalTableOraclev9i table = (ExternalTableOraclev9i)o;
		storageDesign = table.getStorageDesign();
		
		//If there are no columns, do not generate ddl script
		if (table.getColumns().size()!=0) {
			
			appendComment(s, table);
	        appendCreate(sb, table);
	        // Snapshot of the statement prefix ("CREATE TABLE name ") taken before the column list
	        // is added; both appendToBuffer calls below receive it.
	        statement = sb.toString();
	        appendElementList(sb, table, formatted);
	        appendExternalTableClause(sb, table, formatted);
	        appendRejectLimit(sb, table, formatted);
	        appendParallel(sb, table, formatted);
	        appendToBuffer(s, sb, statement);

	        // The terminator is built in the same working buffer and passed through appendToBuffer
	        // with the same prefix snapshot as the body.
	        appendNewLine(sb, formatted, 0);
	        appendLineFinisher(sb, formatted);
	        appendToBuffer(s, sb, statement);
	        
	        //Append privileges if it exists
	        appendPermissions(s, table);
	        
	        // Counted only on the success path; the no-columns branch counts an error instead.
	        DDLFileMaker.incrementCreateTable();
		} else {
			// A table with zero columns yields only a comment line naming the table, so no invalid
			// CREATE TABLE with an empty column list is written.
			appendNewLine(s, formatted, 0);
			s.append("-- Error - External table ");
			s.append(storageDesign.getFormatedName(table.getName()));
			s.append(" has no columns");
			DDLFileMaker.incrementErrors();
			appendNewLine(s, formatted, 0);
			appendNewLine(s, formatted, 0);
		}
	}

	private void appendCreate(StringBuffer sb,
			ExternalTableOraclev9i table) {

        appendStringWithSpace(sb, "CREATE");
        appendStringWithSpace(sb, "TABLE");
        appendStringWithSpace(sb, table.getStorageDesign().getFormatedName(table.getLongName()));


	}

	private void appendElementList(StringBuffer sb,
			ExternalTableOraclev9i table, boolean formatted) {
       ExternalTableColumnOraclev9i element=null;
       String datatype=null;
       // Each column starts on its own line at indent level 1; the first is preceded by "(" and
       // every later one by ",".
       appendNewLine(sb, formatted,1);
       
		StorageObjectCollection columns=table.getColumns();        
        for	(int i=0;	i<columns.size();	i++)	{
        	if (i==0) {
        		appendStringWithSpace(sb,	'('); 
        		appendNewLine(sb, formatted,1);
	        } else {
	        	appendStringWithSpace(sb,	','); 
	        	appendNewLine(sb, formatted,1);
	        }
			element=(ExternalTableColumnOraclev9i) columns.getElement(i);
			appendStringWithSpace(sb, storageDesign.getFormatedName(element.getName()));
			
	        datatype=element.getDatatype();
            // Any datatype starting with TIMESTAMP is rebuilt so the precision sits right after
            // the keyword; for "TIMESTAMP WITH TIME ZONE" with precision 6, substring(10) drops
            // "TIMESTAMP " and the output reads TIMESTAMP(6) WITH TIME ZONE.
            if (datatype.startsWith("TIMESTAMP")){
            	appendStringWithSpace(sb, "TIMESTAMP");
            	
        		if (element.getPrecision() > 0) {
        			sb.append('(').append(element.getPrecision());
    			    appendStringWithSpace(sb, ')');
        		} 
        		if (datatype.indexOf("WITH") >-1) {
        			appendStringWithSpace(sb,datatype.substring(10));
        		}
            } else if (datatype.equalsIgnoreCase("INTERVAL YEAR TO MONTH")) {
            	appendStringWithSpace(sb, "INTERVAL YEAR");
            	
        		if (element.getPrecision() > 0) {
        			sb.append('(').append(element.getPrecision());
    			    appendStringWithSpace(sb, ')');
        		}
        		
        		appendStringWithSpace(sb, "TO MONTH");
        		
            } else if (datatype.equalsIgnoreCase("INTERVAL DAY TO SECOND")) {
            	// Day-to-second intervals use precision for the day part and scale for the seconds
            	// part, e.g. INTERVAL DAY(2) TO SECOND(6).
            	appendStringWithSpace(sb, "INTERVAL DAY");
            	
        		if (element.getPrecision() > 0) {
        			sb.append('(').append(element.getPrecision());
    			    appendStringWithSpace(sb, ')');
        		}
        		
        		appendStringWithSpace(sb, "TO SECOND");
    			
        		if (element.getScale() > 0) {
        			sb.append('(').append(element.getScale());
    			    appendStringWithSpace(sb, ')');
        		}
        		
            } else {
            	appendStringWithSpace(sb,datatype);
	        	
	        	// Character-like types, and RAW and UROWID, are sized by getSize; a size of 0 or
	        	// less writes no length at all.
	        	if (datatype.indexOf("CHAR") >-1 || datatype.equals("RAW") || datatype.equals("UROWID") ) {
	        		if (element.getSize() > 0) {
	        			sb.append('(').append(element.getSize());
	        			// Length semantics are added only for CHAR, VARCHAR2 and VARCHAR with
	        			// non-empty units, giving for example VARCHAR2(20 BYTE); other character
	        			// types get only the number.
	        			if ( (!element.getUnits().equalsIgnoreCase("")) && (datatype.equalsIgnoreCase("CHAR") || datatype.equalsIgnoreCase("VARCHAR2") || datatype.equalsIgnoreCase("VARCHAR")) ) {
	        				sb.append(' ').append(element.getUnits());
	        			}
	        			appendStringWithSpace(sb, ')');
	        		} 
	        	} else {
	        		// Other types use precision and scale, e.g. precision 10, scale 2 gives
	        		// NUMBER(10,2). A scale of 0 writes only the precision, and a precision of 0
	        		// drops both even when a scale is set.
	        		if (element.getPrecision() > 0) {
	        			sb.append('(').append(element.getPrecision());
	        			if (element.getScale() != 0) {
	        				appendStringWithSpace(sb,',');
		        			sb.append(element.getScale());
	        			}
	        			appendStringWithSpace(sb, ')');
	        		} 
    			}
            }
        } //end for	
        
        // Closes the column list; doAppend only calls this when there is at least one column, so
        // "(" has always been written.
        appendNewLine(sb, formatted,1);
        appendStringWithSpace(sb,	')');                                                      

	}

	private void appendExternalTableClause(StringBuffer sb,
			ExternalTableOraclev9i table, boolean formatted) {
        appendNewLine(sb, formatted,1);
        appendStringWithSpace(sb,"ORGANIZATION");
        appendStringWithSpace(sb,"EXTERNAL");
        appendNewLine(sb, formatted,1);
        appendStringWithSpace(sb,	'(');   
        
        // The TYPE clause is skipped when the access driver type is empty or only whitespace.
        if (!("").equalsIgnoreCase(table.getAccessDriverType().trim())) {
	        appendNewLine(sb, formatted,1);
	        appendStringWithSpace(sb,"TYPE");
	        appendStringWithSpace(sb,table.getAccessDriverType());
        }
        if(table.getDefaultDir()!=null){
            appendNewLine(sb, formatted,1);
            appendStringWithSpace(sb,"DEFAULT");
            appendStringWithSpace(sb,"DIRECTORY");
            appendStringWithSpace(sb,storageDesign.getFormatedName(table.getDefaultDir().getName()));
        }
        // The access parameters type selects between an opaque spec in parentheses and a USING
        // CLOB subquery, compared case-insensitively; any other value writes no ACCESS PARAMETERS
        // clause.
        if (table.getAccessParametersType().equalsIgnoreCase("Opaque Format Spec")) {
            appendNewLine(sb, formatted,1);
            appendStringWithSpace(sb,"ACCESS");
            appendStringWithSpace(sb,"PARAMETERS");
            appendNewLine(sb, formatted,2);
            appendStringWithSpace(sb,	'('); 
            appendStringWithSpace(sb,table.getOpaqueFormatSpec());
            appendNewLine(sb, formatted,2);
            appendStringWithSpace(sb,	')');                                                      
        } else if (table.getAccessParametersType().equalsIgnoreCase("CLOB Subquery")) {
            appendNewLine(sb, formatted,1);
            appendStringWithSpace(sb,"ACCESS");
            appendStringWithSpace(sb,"PARAMETERS");
            appendNewLine(sb, formatted,1);
            appendStringWithSpace(sb,"USING");
            appendStringWithSpace(sb,"CLOB");
            appendStringWithSpace(sb,table.getClobSubquery());	
        }
        appendNewLine(sb, formatted,1);
        appendStringWithSpace(sb,"LOCATION");
        appendStringWithSpace(sb,	'('); 
       
        //Check if the location already has '' or not
        if (!table.getLocation().startsWith("'")) {
        	appendString(sb,'\'');
        }
        appendString(sb,table.getLocation());
        if (!table.getLocation().endsWith("'")) {
   		 	appendStringWithSpace(sb,'\'');
        }
        
        appendStringWithSpace(sb,	')');
        appendNewLine(sb, formatted,1);
        appendStringWithSpace(sb,	')');                                                      

	}
	
	private void appendParallel(StringBuffer sb,
			ExternalTableOraclev9i table, boolean formatted) {

    	// PARALLEL and its degree are written only when the parallel setting equals "PARALLEL" in
    	// any case; other values add nothing.
    	if (table.getParallel().equalsIgnoreCase("PARALLEL")){
            appendNewLine(sb, formatted,1);
			appendStringWithSpace(sb, table.getParallel());
			appendStringWithSpace(sb, table.getParallelNum());
		}

	}
	
	private void appendRejectLimit(StringBuffer sb,
			ExternalTableOraclev9i table, boolean formatted) {
		// REJECT LIMIT is always emitted, with the stored value written as is.
		appendNewLine(sb, formatted,1);
        appendStringWithSpace(sb, "REJECT");
        appendStringWithSpace(sb, "LIMIT");
        appendStringWithSpace(sb, table.getRejectLimit());
	}

	@Override
	public boolean canHandle(Object  o) {
		return (o instanceof ExternalTableOraclev9i) && ((ExternalTableOraclev9i)o).isMarkedGenerate();
	}
	
	/**
	 * Scans every permission in the storage design and keeps those bound to this table that name a
	 * user or a role. Each match can yield up to two GRANT statements: one for plain privileges
	 * and one for privileges with grant option, each written only when its list is non-empty.
	 */
	protected void appendPermissions(StringBuffer sb, ExternalTableOracle externalTable) {
		
		StorageDesignOracle storageDesign = externalTable.getStorageDesignOracle();
		StringBuffer temp = new StringBuffer();
		
		for (Iterator it = storageDesign.getPermissionsSet().iterator(); it.hasNext(); ) {
			PermissionsOracle permissions = (PermissionsOracle) it.next();
			if (externalTable.equals(permissions.getExternalTableOracle()) && (permissions.getUser() != null || permissions.getRole() != null)) {

				if (StringUtilities.isNotEmpty(permissions.getPrivileges())) {
				    appendPrivileges(sb, temp, permissions, externalTable, storageDesign, false);
				}
				
				if (StringUtilities.isNotEmpty(permissions.getPrivilegesWithGrantOption())) {
				    appendPrivileges(sb, temp, permissions, externalTable, storageDesign, true);
				}
			}
		}
	}
	
	/**
	 * Composes GRANT privileges ON table TO grantee, plus WITH GRANT OPTION in the grant-option
	 * pass. The snapshot s is taken before the newline and ";" are appended and is passed to
	 * appendToBuffer.
	 */
	private void appendPrivileges(StringBuffer sb, StringBuffer temp, PermissionsOracle permissions, ExternalTableOracle externalTable, StorageDesignOracle storageDesign, boolean grantOption) {

		temp.append(NEWLINE);
		appendComment(temp, permissions);
		appendStringWithSpace(temp, "GRANT");

		if (grantOption) {
		    temp.append(permissions.getPrivilegesWithGrantOption());
		} else {
		    temp.append(permissions.getPrivileges());
		}

		appendObject(temp, externalTable, storageDesign);
		appendTo(temp, permissions, storageDesign);

		if (grantOption) {
		    appendGrantOption(temp, permissions);
		}

		String s = temp.toString();
		temp.append(NEWLINE);
		temp.append(';');
		temp.append(NEWLINE);
		appendToBuffer(sb, temp, s);
	}

    private void appendObject(StringBuffer sb, ExternalTableOracle externalTable, StorageDesign storageDesign) {
	    sb.append(NEWLINE);
	    appendStringWithSpace(sb, "ON");
	    appendStringWithSpace(sb, storageDesign.getFormatedName(externalTable.getLongName()));
    }

    private void appendTo(StringBuffer sb, PermissionsOracle permissions, StorageDesign storageDesign) {
	    appendStringWithSpace(sb, "TO");

		// The grantee is chosen in priority order: PUBLIC when the public flag is "YES", otherwise
		// the user, otherwise the role.
		if ("YES".equalsIgnoreCase(permissions.getPublic())) {
			appendStringWithSpace(sb, "PUBLIC");
		} else if (permissions.getUser() != null) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(permissions.getUser().getName()));
		} else if (permissions.getRole() != null) {
			appendStringWithSpace(sb, storageDesign.getFormatedName(permissions.getRole().getName()));
		}
    }

    private void appendGrantOption(StringBuffer sb, PermissionsOracle permissions) {
		// WITH GRANT OPTION is left off when the permission names a role, even in the grant-option
		// pass.
		if (permissions.getRole() == null) {
			appendStringWithSpace(sb, "WITH GRANT OPTION");
		}
    }
}
