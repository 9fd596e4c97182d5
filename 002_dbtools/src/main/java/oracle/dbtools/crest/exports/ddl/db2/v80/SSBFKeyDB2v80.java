/*
 * Generates a DB2 ALTER TABLE ... ADD CONSTRAINT ... FOREIGN KEY statement from either a
 * relational foreign-key association or an FK proxy. doAppend first resolves the proxy and stores
 * its v8 storage design in a field. The private helpers read that field for name formatting and
 * owner lookup, so they depend on that assignment. The statement is assembled in a fixed order:
 * table, constraint name, local columns, referenced table and columns, delete rule, then the
 * optional NOT ENFORCED. A proxy without columns produces an error comment and bumps the error
 * counter instead.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.FKProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.FKProxyDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBFKeyDB2v80 extends AbstractSSBDB2 {

	private StorageDesignDB2v80 storageDesign;

	// Returns the table's explicit owner, or null when there is none or it is "[Implicit]"
	private StorageObject getOwner(Table table) {
		Object owner = null;
		// The table proxy is found by the table's object ID in the current design. A table with no
		// proxy there has no owner, so its name is written unqualified.
		TableProxyDB2 tableProxy = (TableProxyDB2)storageDesign.getTableProxySet().getProxy(table.getObjectID());
		if(tableProxy != null && tableProxy.getOwner() != null && !tableProxy.getOwner().getName().equalsIgnoreCase("[Implicit]"))
				owner = tableProxy.getOwner();
		return (StorageObject)owner;	      
	}


	public boolean canHandle(Object obj) {
		// When the proxy's design is not open, only an FK v80 proxy is accepted, and its
		// underlying object's generate flag decides. Other proxies fall through to the last line
		// and are rejected. When the design is open, the proxy's own flag is checked instead.
		if(obj instanceof RelationalObjectProxy && !((RelationalObjectProxy)obj).getStorageDesign().isOpen()) {
			if(obj instanceof FKProxyDB2v80)
				return ((RelationalObjectProxy)obj).getObject().isMarkedGenerate();
		} else if(obj instanceof FKIndexAssociation)
			return ((FKIndexAssociation)obj).isMarkedGenerate();
		return obj instanceof FKProxyDB2v80 && ((FKProxyDB2v80)obj).isMarkedGenerate();
	}
        
	@Override
    protected void doAppend(StringBuffer sb, Object obj, boolean genExtendedAttrs) {
        FKProxyDB2 fkProxy = null;
        if(obj instanceof FKIndexAssociation) {
			FKIndexAssociation association = (FKIndexAssociation)obj;
            RelationalDesign relationalDesign = (RelationalDesign)association.getDesignPart();
            // The design used is the one for the relational design's selected RDBMS site, cast to
            // the v8 storage design.
            storageDesign = (StorageDesignDB2v80)relationalDesign.getStorageDesign(relationalDesign.getSelectedRDBMSSite());
            fkProxy = (FKProxyDB2)storageDesign.getFKProxySet().getProxy(association.getObjectID());
			
			// If no proxy is registered under the association's ID, the lookup is retried with the
			// local FK index's ID. If that also fails, nothing is written and no counter changes.
			if(fkProxy == null){
				fkProxy = (FKProxyDB2)storageDesign.getFKProxySet().getProxy(association.getLocalFKIndex().getObjectID());
				if(fkProxy == null){
					return;
				}
			}
        } else {
            fkProxy = (FKProxyDB2)obj;
            storageDesign = (StorageDesignDB2v80)fkProxy.getStorageDesign();
        }

		
        if(fkProxy.getColumnProxies().length > 0) {
			// The before and after alter scripts bracket the statement for the proxy's table. The
			// alter-table counter is bumped only on this path.
			appendBeforeAlterScript(sb, genExtendedAttrs, fkProxy.getTable());
			appendStringWithSpace(sb, "ALTER");
			appendStringWithSpace(sb, "TABLE");
			StorageObject owner = this.getOwner(fkProxy.getTable());
			// With an owner, the name is written as the formatted owner, a dot, then the formatted
			// table name, for example OWNER.TABLE. Without an owner, only the formatted table name
			// is written.
			if(owner != null) 
	        	appendStringWithSpace(sb, storageDesign.getFormatedName(owner.getName()) + '.' + 
	        							storageDesign.getFormatedName(fkProxy.getTable().getName()));
	        else
	        	appendStringWithSpace(sb, storageDesign.getFormatedName(fkProxy.getTable().getName()));

			appendNewLine(sb, genExtendedAttrs, 1);
			appendStringWithSpace(sb, "ADD");
			appendStringWithSpace(sb, "CONSTRAINT");
			
					
			appendStringWithSpace(sb, storageDesign.getFormatedName(fkProxy.getName()));
			appendStringWithSpace(sb, "FOREIGN KEY");
			appendColumns(sb, fkProxy, genExtendedAttrs);
			appendReferences(sb, fkProxy, genExtendedAttrs);
			appendOnDelete(sb,fkProxy,genExtendedAttrs);
			appendEnforced(sb,fkProxy,genExtendedAttrs);
			appendNewLine(sb, genExtendedAttrs, 0);
	        appendLineFinisher(sb, genExtendedAttrs);
			appendNewLine(sb, genExtendedAttrs, 0);
	        
			DDLFileMaker.incrementAlterTable();
			appendAfterAlterScript(sb, genExtendedAttrs, fkProxy.getTable());
        } else {
			appendNewLine(sb, genExtendedAttrs, 0);
        	sb.append("-- Error - Foreign Key ");
        	sb.append(storageDesign.getFormatedName(fkProxy.getTableName()) + '.' + storageDesign.getFormatedName(fkProxy.getName()));
        	sb.append(" has no columns");
			appendNewLine(sb, genExtendedAttrs, 0);
        	DDLFileMaker.incrementErrors();
        }
    }

    private void appendColumns(StringBuffer sb, FKProxyDB2 fk, boolean genExtendedAttrs) {
        ColumnProxy[] columns = fk.getColumnProxies();
        if(columns.length > 0) {
            appendNewLine(sb, genExtendedAttrs, 1);
            appendStringWithSpace(sb, '(');
            appendNewLine(sb, genExtendedAttrs, 1);
            // Each name gets a leading space and, except after the last, a comma. For columns A, B
            // this writes " A," then " B", with appendNewLine called after each.
            for(int i=0; i<columns.length; i++) {
                appendString(sb, ' ');
                appendString(sb, storageDesign.getFormatedName(columns[i].getName()));
                if(i != columns.length-1)
                    appendComma(sb);
                appendNewLine(sb, genExtendedAttrs, 1);
            }
            appendStringWithSpace(sb, ')');
            appendNewLine(sb, genExtendedAttrs, 1);
        }
    }

    private void appendReferences(StringBuffer sb, FKProxyDB2 fk, boolean genExtendedAttrs) {
        appendStringWithSpace(sb, "REFERENCES");
		StorageObject owner = this.getOwner(fk.getRemoteTable());
		if(owner != null) 
        	appendStringWithSpace(sb, storageDesign.getFormatedName(owner.getName()) + '.' + 
        							storageDesign.getFormatedName(fk.getRemoteTable().getName()));
        else
        	appendStringWithSpace(sb, storageDesign.getFormatedName(fk.getRemoteTable().getName()));

        Column[] columns = fk.getRefColumns();
        appendNewLine(sb, genExtendedAttrs, 1);
        appendStringWithSpace(sb, '(');
        appendNewLine(sb, genExtendedAttrs, 1);
        // Unlike appendColumns, the referenced list is written even when it is empty, leaving just
        // the parentheses.
        for(int i=0; i<columns.length; i++) {
            appendString(sb, ' ');
            appendString(sb, storageDesign.getFormatedName(columns[i].getName()));
            if(i != columns.length-1)
                appendComma(sb);
            appendNewLine(sb, genExtendedAttrs, 1);
        }
        appendStringWithSpace(sb, ')');
    }
    
    private void appendOnDelete(StringBuffer sb, FKProxyDB2 fk, boolean genExtendedAttrs) {
		// The cast requires the proxy's object to be an Index, and the delete rule comes from that
		// index's FK association.
		FKIndexAssociation association = ((Index)fk.getObject()).getFKAssociation();
        String del = association.getDeleteRule();
        // SET DEFAULT is never written. A mandatory association turns it into RESTRICT and an
        // optional one into SET NULL, and every other rule is written as stored.
        if(del.equalsIgnoreCase("SET DEFAULT")){
            if(association.isMandatory()){
                del = "RESTRICT";
            } else {
                del = "SET NULL";
            }
        }

        appendNewLine(sb, genExtendedAttrs, 1);
        appendStringWithSpace(sb, "ON");
		appendStringWithSpace(sb,  "DELETE");
        appendStringWithSpace(sb, del);
    }
	
	 private void appendEnforced(StringBuffer sb, FKProxyDB2 fk, boolean genExtendedAttrs) {
        String enforced = fk.getEnforced();
        // Only "NO", in any case, adds NOT ENFORCED. Any other value writes nothing.
        if(enforced.equalsIgnoreCase("NO")){
			appendNewLine(sb, genExtendedAttrs, 1);
            appendStringWithSpace(sb, "NOT");
            appendStringWithSpace(sb, "ENFORCED");
		}
    }
}
