/*
 * Generates the Oracle ALTER TABLE ... ADD CONSTRAINT ... FOREIGN KEY statement for one foreign
 * key, taking either a relational FKIndexAssociation or an FKProxyOraclev9i. doAppend resolves the
 * proxy and its storage design into the storageDesign field, which appendReferences,
 * appendOnDelete, appendConstraintState and appendExceptionTable then read. The order is: the main
 * statement, an optional separate MODIFY CONSTRAINT RELY statement, the table's after-alter
 * script, and an optional ENABLE EXCEPTIONS INTO statement. Each emitted ALTER bumps the
 * alter-table counter in DDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.FKProxyOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBFKOraclev9i  extends AbstractSSBOracle {
	
	/**
	 * Set by doAppend from the association's relational design or from the proxy; the helpers
	 * depend on it being assigned first.
	 */
	private StorageDesignOracle storageDesign;

	
	@Override
	protected void doAppend(StringBuffer s,  Object  o, boolean formatted) {
		StringBuffer sb = new StringBuffer();
		String statement = "";
		
		FKProxyOraclev9i fkProxy;
		if (o instanceof FKIndexAssociation) {
			FKIndexAssociation fkia=(FKIndexAssociation)o;
			RelationalDesign dp=(RelationalDesign)fkia.getDesignPart();
			// For an association, the storage design is the one for the relational design's
			// currently selected RDBMS site.
			storageDesign = (StorageDesignOracle)dp.getStorageDesign(dp.getSelectedRDBMSSite());
			// The proxy is looked up by the association's ID first, then by its local FK index ID.
			// If both lookups miss, nothing is written and no error is counted.
			fkProxy = (FKProxyOraclev9i) storageDesign.getFKProxySet().getProxy(fkia.getObjectID());
			if (fkProxy == null) {
				fkProxy = (FKProxyOraclev9i)storageDesign.getFKProxySet().getProxy(fkia.getLocalFKIndex().getObjectID());
				if (fkProxy == null) {
					return;
				}
			}
		} else {
		     fkProxy = (FKProxyOraclev9i)o;
		    storageDesign = (StorageDesignOracle)fkProxy.getStorageDesign();
		}
		//If the constraint has no columns then don't generate the statement
		if (fkProxy.getIndex().getElements().length>0) {
			
			appendComment(s, fkProxy);
			
		    // The owning table's proxy supplies the table name, the name-length limit and the
		    // object whose before- and after-alter scripts wrap the statement.
		    TableProxyOracle tableProxy = (TableProxyOracle)fkProxy.getStorageDesign().getTableProxySet().getProxy(fkProxy.getTable().getObjectID());
			
			appendBeforeAlterScript(s, formatted, (ContainerObject)tableProxy.getObject());
			
			String FKName = fkProxy.getName();
			
			//check for length of name  
			if (FKName.length() > tableProxy.getMaxNameLength()) {

				// An FK name longer than the limit only adds an error comment and an error count;
				// the ALTER is still generated with that name.
				appendNewLine(s, formatted,0);
			
				appendStringWithSpace(s , "--  ERROR: FK name length exceeds maximum allowed length("+tableProxy.getMaxNameLength()+")");
				
				appendNewLine(s, formatted,0);
				
				// Increment Error Count
			    DDLFileMaker.incrementErrors();
					
			}
			appendStringWithSpace(sb, "ALTER");
	        appendStringWithSpace(sb, "TABLE");
	        appendStringWithSpace(sb, fkProxy.getStorageDesign().getFormatedName(tableProxy.getLongName()));
			
	        // Prefix snapshot "ALTER TABLE name " taken before the constraint body and passed to
	        // both appendToBuffer calls.
	        statement = sb.toString();
	        appendNewLine(sb, formatted,1);
	        appendStringWithSpace(sb, "ADD");
	        appendStringWithSpace(sb, "CONSTRAINT");
	        appendStringWithSpace(sb, storageDesign.getFormatedName(fkProxy.getName()));
	        appendStringWithSpace(sb, "FOREIGN KEY");
	        appendNewLine(sb, formatted,1);
	       	        
			appendStringWithSpace(sb, '(');
			appendNewLine(sb, formatted, 0);
			// The column list comes already formatted from the proxy via
			// getColumns(storageDesign).
			appendString(sb, fkProxy.getColumns(storageDesign));
			appendNewLine(sb, formatted, 1);
			appendStringWithSpace(sb, ')');
	        
	        appendReferences(sb, fkProxy, formatted);
	        appendOnDelete(sb, fkProxy, formatted);
	        appendConstraintState(sb, fkProxy, formatted);
	        appendToBuffer(s, sb, statement);

	        appendNewLine(sb, formatted, 0);
	        appendLineFinisher(sb, formatted);
	        appendNewLine(sb, formatted, 0);
	        appendToBuffer(s, sb, statement);
	        // Increment Alter Table Count
	        DDLFileMaker.incrementAlterTable();
	        
	        //RELY Option needs to be a separate alter constraint statement
	         if ((fkProxy.getRely().equals("YES")) && (fkProxy.getValidate().equals("NO"))) {

	        	 // RELY is issued as its own MODIFY CONSTRAINT statement only when Rely is "YES"
	        	 // and Validate is "NO". Both checks are case-sensitive, unlike the other flag
	        	 // checks in this file.
	        	 appendStringWithSpace(sb, "ALTER");
	             appendStringWithSpace(sb, "TABLE");
	             appendStringWithSpace(sb, storageDesign.getFormatedName(tableProxy.getLongName()));
	             appendNewLine(sb, formatted,1);
	             appendStringWithSpace(sb, "MODIFY");
	             appendStringWithSpace(sb, "CONSTRAINT");
	             appendStringWithSpace(sb, storageDesign.getFormatedName(FKName));
	             
	             statement = sb.toString();
	             appendStringWithSpace(sb, "RELY");
	             
	            
	             appendToBuffer(s, sb, statement);
	             appendNewLine(sb, formatted, 0);
	             appendLineFinisher(sb, formatted);
	             appendNewLine(sb, formatted, 0);
	             appendToBuffer(s, sb, statement);
	             // Increment Alter Table Count
	             DDLFileMaker.incrementAlterTable();
	        }
	        
			// The after-alter script follows both constraint statements, but comes before the
			// exceptions statement.
			appendAfterAlterScript(s, formatted, (ContainerObject)tableProxy.getObject());
	        	        
	        //EXCEPTION TABLE	        
	        appendExceptionTable(s, fkProxy, formatted);
	        
		} else {
			appendNewLine(s, formatted, 0);
			s.append("-- Error - Foreign Key ");
			s.append(storageDesign.getFormatedName(fkProxy.getName()));
			s.append(" has no columns");
			appendNewLine(s, formatted, 0);
			DDLFileMaker.incrementErrors();
		}
	}
	
	private void  appendExceptionTable(StringBuffer buffer, FKProxyOraclev9i fkProxy, boolean formatted) {
		StringBuffer sb = new StringBuffer();
		String statement = "";
                
        // An ENABLE EXCEPTIONS INTO statement is written only when an exceptions table is set and
        // Enable is "YES"; its ALTER TABLE target is the FK's own table, not the exceptions table.
        if (fkProxy.getExceptionsTable()!=null) {
        	//If it is ENABLED state then create exception table script
        	if ("YES".equalsIgnoreCase(fkProxy.getEnable())) {
		                appendNewLine(buffer, formatted,1);
	        		appendStringWithSpace(sb, "ALTER");
	        		appendStringWithSpace(sb, "TABLE");
	        		
	        		TableProxyOracle table = fkProxy.getExceptionsTable();
	        		appendStringWithSpace(sb, table.getStorageDesign().getFormatedName(fkProxy.getTable().getLongName()));
	        		statement = sb.toString();
	        		appendNewLine(sb, formatted,1);
	        		appendStringWithSpace(sb, "MODIFY");
	                    appendStringWithSpace(sb, "CONSTRAINT");
	                    appendStringWithSpace(sb, storageDesign.getFormatedName(fkProxy.getName()));
	                    
	                    appendStringWithSpace(sb, " ENABLE EXCEPTIONS INTO ");
	                    appendStringWithSpace(sb, table.getStorageDesign().getFormatedName(table.getLongName()));
	                    
	                    appendToBuffer(buffer, sb, statement);
	                    appendNewLine(sb, formatted,1);
	                    appendLineFinisher(sb, formatted);
	                    appendToBuffer(buffer, sb, statement);
	                    // Increment Alter Table Count
	                    DDLFileMaker.incrementAlterTable();
        	}
    	}
	  
	}
	
	@Override
	public boolean canHandle(Object  o) {
		// A proxy whose storage design is not open is judged by its underlying relational object's
		// generate flag. An association uses its own flag. Anything else is accepted only if it is
		// an FKProxyOraclev9i marked for generation.
		if (o instanceof RelationalObjectProxy && !((RelationalObjectProxy)o).getStorageDesign().isOpen()) {
			if (o instanceof FKProxyOraclev9i) {
				return ((RelationalObjectProxy)o).getObject().isMarkedGenerate();
			}
		} else if (o instanceof FKIndexAssociation) {
			return ((FKIndexAssociation)o).isMarkedGenerate();
		}
		return (( o instanceof FKProxyOraclev9i ) && ((FKProxyOraclev9i)o).isMarkedGenerate());
	}

	private void appendReferences(StringBuffer sb, FKProxyOraclev9i fkProxy, boolean formatted) {
		appendNewLine(sb, formatted, 1);
		appendStringWithSpace(sb, "REFERENCES");
		appendStringWithSpace(sb, storageDesign.getFormatedName(fkProxy.getReferenceTable()));
		// The referenced column list is omitted when the FK's table reports isBST(); then only the
		// table name follows REFERENCES.
		if (! fkProxy.getFKTable().isBST()) {
			appendNewLine(sb, formatted, 1);
			appendStringWithSpace(sb, '(');
			appendNewLine(sb, formatted, 0);
			appendString(sb, fkProxy.getReferenceColumns(storageDesign));
			appendNewLine(sb, formatted, 1);
			appendStringWithSpace(sb, ')');
		}
	}

	private void appendOnDelete(StringBuffer sb, FKProxyOraclev9i fkProxy, boolean formatted) {
		Index index = (Index) fkProxy.getObject();
		FKIndexAssociation fkia = index.getFKAssociation();
		
		String delRl = fkia.getDeleteRule();
		//Delete Rule 'SET DEFAULT' is not supported by Oracle
        if (delRl.equalsIgnoreCase("SET DEFAULT")) {
        	if (fkia.isMandatory()) {
        		delRl = "RESTRICT";
        	} else {
        		delRl = "SET NULL";
        	}
        }

        // RESTRICT and NO ACTION write nothing; any other rule is copied verbatim, e.g. CASCADE
        // gives ON DELETE CASCADE.
        if (!delRl.equalsIgnoreCase("RESTRICT") && !delRl.equalsIgnoreCase("NO ACTION")) {
            appendNewLine(sb, formatted,1);
            
            appendStringWithSpace(sb, "ON");
            appendStringWithSpace(sb, "DELETE");      
            appendStringWithSpace(sb, delRl);
        }
	}

	private void appendConstraintState(StringBuffer sb, FKProxyOraclev9i fkProxy, boolean formatted) {
		// State keywords are written only when the storage design is open; otherwise the
		// constraint gets no deferrability or validation clause.
		if (storageDesign.isOpen()) {
			appendNewLine(sb, formatted, 1);
			if ("NO".equalsIgnoreCase(fkProxy.getDeferrable())) {
				appendStringWithSpace(sb, "NOT");
				appendStringWithSpace(sb, "DEFERRABLE");
			} else {
				appendStringWithSpace(sb, "DEFERRABLE");
				if ("DEFERRED".equalsIgnoreCase(fkProxy.getInitially())) {
					appendStringWithSpace(sb, "INITIALLY");
					appendStringWithSpace(sb, "DEFERRED");
				}
			}

			// DISABLE is written when Enable is not "YES", followed by VALIDATE if Validate is
			// "YES"; an enabled constraint gets no keyword here.
			if (!"YES".equalsIgnoreCase(fkProxy.getEnable())) {
				appendStringWithSpace(sb, "DISABLE");
				if ("YES".equalsIgnoreCase(fkProxy.getValidate())) {
					appendStringWithSpace(sb, "VALIDATE");
				}
			}  

			// NOVALIDATE depends only on Validate, so Enable "NO" with Validate "NO" gives DISABLE
			// NOVALIDATE, and Enable "YES" with Validate "NO" gives just NOVALIDATE.
			if (!"YES".equalsIgnoreCase(fkProxy.getValidate())) {
				appendStringWithSpace(sb, "NOVALIDATE");
			}
			
			if (fkProxy.getExceptionsTable() != null) {
	                appendNewLine(sb, formatted,1);
				sb.append("EXCEPTIONS INTO ").append(storageDesign.getFormatedName(fkProxy.getExceptionsTable().getLongName()));
			}

		}
	}
}
