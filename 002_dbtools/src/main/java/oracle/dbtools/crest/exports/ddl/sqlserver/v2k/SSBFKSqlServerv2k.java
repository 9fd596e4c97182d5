/*
 * Builds an ALTER TABLE ... ADD CONSTRAINT ... FOREIGN KEY statement for SQL Server 2000. doAppend
 * accepts either a foreign key proxy directly or a foreign key association, which it maps to a
 * proxy in the selected RDBMS site's storage design. It stores that storage design in a field that
 * every helper then uses for name formatting. The statement is assembled in a fixed order:
 * constrained columns, the REFERENCES target and its columns, optional ON DELETE and ON UPDATE
 * CASCADE clauses, and NOT FOR REPLICATION. The whole statement is wrapped by the base class's
 * before and after alter scripts for the table.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.FKProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.TableProxySqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * DDL export plugin for SQL Server 2K foreign keys.<br/>
 * 
 */
public class SSBFKSqlServerv2k extends AbstractSSBSqlServer {

   /**
    * Package-visible and reassigned at the start of each doAppend, so the helpers must only run
    * inside that call.
    */
   StorageDesignSqlServer storageDesign;

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void doAppend(StringBuffer sb, Object object, boolean fromDesign) {
        
        FKProxySqlServerv2k cachedFKProxy;
        if (object instanceof FKIndexAssociation) {
            // resolve the FK proxy from the association, falling back to its local FK index
            FKIndexAssociation indexFK = (FKIndexAssociation)object;
            // For an association, the storage design is the one for the relational design's
            // selected RDBMS site, not one attached to the object itself.
            storageDesign = (StorageDesignSqlServer) ((RelationalDesign) indexFK.getDesignPart()).getStorageDesign(
                ((RelationalDesign) indexFK.getDesignPart()).getSelectedRDBMSSite());
            // Proxies are looked up by object ID: first the association's own ID, then the ID of
            // its local FK index.
            cachedFKProxy = (FKProxySqlServerv2k)storageDesign.getFKProxySet().getProxy(indexFK.getObjectID());
            if (cachedFKProxy == null) {
                cachedFKProxy = (FKProxySqlServerv2k)storageDesign.getFKProxySet().getProxy(indexFK.getLocalFKIndex().getObjectID());
                if (cachedFKProxy == null) {
                    // When neither lookup finds a proxy, the association produces no output at
                    // all.
                    return;
                }
            }
        } else {
            cachedFKProxy = (FKProxySqlServerv2k) object;
            storageDesign = (StorageDesignSqlServer) cachedFKProxy.getStorageDesign();
        }
		appendBeforeAlterScript(sb, fromDesign, cachedFKProxy.getTable());
		appendComment(sb, cachedFKProxy);
		appendNewLine(sb, fromDesign, 0);
		appendNewLine(sb, fromDesign, 0);
		appendStringWithSpace(sb, "ALTER");
		appendStringWithSpace(sb, "TABLE");
			String schema = cachedFKProxy.getTableUser();
			String tableName=cachedFKProxy.getTableName();
			// An empty owner string gives an unqualified table name; otherwise both parts are
			// formatted separately and joined with a dot, e.g. dbo.Orders.
			if (!"".equalsIgnoreCase(schema)){
			   appendStringWithSpace(sb, storageDesign.getFormatedName(schema)+'.'+storageDesign.getFormatedName(tableName));
			}
			else{
				appendStringWithSpace(sb, storageDesign.getFormatedName(tableName));
			}

		appendNewLine(sb, fromDesign, 1);
		appendStringWithSpace(sb, "ADD");
		appendStringWithSpace(sb, "CONSTRAINT");
		appendStringWithSpace(sb, storageDesign.getFormatedName(cachedFKProxy.getName()));
		
		appendStringWithSpace(sb, "FOREIGN KEY");
		appendColumns(sb, cachedFKProxy, fromDesign);
		
		appendReferences(sb, cachedFKProxy, fromDesign);
		appendOnDelete(sb, cachedFKProxy, fromDesign);
		appendOnUpdate(sb, cachedFKProxy, fromDesign);
		appendForReplication(sb, cachedFKProxy, fromDesign);
		
		appendNewLine(sb, fromDesign, 0);
		appendStringWithSpace(sb, "GO");
		appendNewLine(sb, fromDesign, 0);
		appendNewLine(sb, fromDesign, 0);
		DDLFileMaker.incrementAlterTable();
		// The after-alter script runs only once the statement and its GO have been written.
		appendAfterAlterScript(sb, fromDesign, cachedFKProxy.getTable());
	}


	/**
	 * Writes the constrained columns as a parenthesised, comma-separated list, one per line; an
	 * empty column array writes nothing, not even the parentheses.
	 */
	private void appendColumns(StringBuffer sb, FKProxySqlServerv2k cachedFKProxy, boolean fromDesign) {
		ColumnProxy[] columnProxies=cachedFKProxy.getColumnProxies();
		if(columnProxies.length>0){
			appendNewLine(sb, fromDesign, 1);
			appendStringWithSpace(sb, '(');
			appendNewLine(sb, fromDesign, 1);
			for (int i = 0; i < columnProxies.length; i++) {
				appendString(sb, ' ');
				appendString(sb, storageDesign.getFormatedName(columnProxies[i].getName()));
				if(i!=columnProxies.length-1){
					appendComma(sb);
				}
				appendNewLine(sb, fromDesign, 1);
			}
			appendStringWithSpace(sb, ')');
		}
	}

	private void appendReferences(StringBuffer sb, FKProxySqlServerv2k cachedFKProxy, boolean fromDesign) {
		appendNewLine(sb, fromDesign, 1);
		appendStringWithSpace(sb, "REFERENCES");
		appendStringWithSpace(sb, storageDesign.getFormatedName(cachedFKProxy.getReferenceTable()));
		
		Column[] refColumns=cachedFKProxy.getRefColumns();
		appendNewLine(sb, fromDesign, 1);
		appendStringWithSpace(sb, '(');
		appendNewLine(sb, fromDesign, 1);

		// Unlike appendColumns, the referenced column list is always written, so an empty array
		// yields just "( )".
		for (int i = 0; i < refColumns.length; i++) {
			appendString(sb, ' ');
			appendStringWithSpace(sb, storageDesign.getFormatedName(refColumns[i].getName()));
			if(i!=refColumns.length-1){
				appendComma(sb);
			}
			appendNewLine(sb, fromDesign, 1);
		}
		appendStringWithSpace(sb, ')');
	}
	
	private void appendOnDelete(StringBuffer sb, FKProxySqlServerv2k cachedFKProxy, boolean fromDesign) {
        // The delete rule comes from the FK association of the underlying index, not from the
        // proxy as the update rule does.
        FKIndexAssociation indexFk = ((Index)cachedFKProxy.getObject()).getFKAssociation();
		// Only CASCADE is written; any other rule emits no ON DELETE clause.
		if (indexFk.getDeleteRule().equalsIgnoreCase("CASCADE")) {
			appendNewLine(sb, fromDesign, 1);
			appendStringWithSpace(sb, "ON");
			appendStringWithSpace(sb, "DELETE");
			appendStringWithSpace(sb, indexFk.getDeleteRule());
			appendNewLine(sb, fromDesign, 1);
		}
	}
	private void appendOnUpdate(StringBuffer sb, FKProxySqlServerv2k cachedFKProxy, boolean fromDesign) {
		if (cachedFKProxy.getOnUpdate().equalsIgnoreCase("CASCADE")) {

			appendNewLine(sb, fromDesign, 1);
			appendStringWithSpace(sb, "ON");
			appendStringWithSpace(sb, "UPDATE");
			appendStringWithSpace(sb, cachedFKProxy.getOnUpdate());
		
		}
	}
	
	private void appendForReplication(StringBuffer sb, FKProxySqlServerv2k cachedFKProxy, boolean fromDesign) {
		// A for-replication value of NO emits NOT FOR REPLICATION; any other value adds nothing.
		if (cachedFKProxy.getForReplication().equalsIgnoreCase("NO")){
			appendNewLine(sb, fromDesign, 1);
			appendStringWithSpace(sb, "NOT FOR REPLICATION");
		}
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canHandle(Object object) {
		// A proxy whose storage design is not open is judged by its underlying object's generate
		// flag; a non-FK proxy in that case falls through to the final test and is rejected.
		if (object instanceof RelationalObjectProxy && !((RelationalObjectProxy)object).getStorageDesign().isOpen()){
			if(object instanceof FKProxySqlServerv2k){
				return ((RelationalObjectProxy)object).getObject().isMarkedGenerate();
			}
		} else if (object instanceof FKIndexAssociation){
			// Associations are accepted on their own generate flag alone, with no database check.
			return ((FKIndexAssociation)object).isMarkedGenerate();
		}
		// The remaining case is an FK proxy in an open storage design, which needs its table proxy
		// bound to a non-null, non-null-instance database and must itself be marked for
		// generation.
		return object instanceof FKProxySqlServerv2k && ((TableProxySqlServerv2k)((FKProxySqlServerv2k)object).getTableProxy()).getDatabase()!=null && !((TableProxySqlServerv2k)((FKProxySqlServerv2k)object).getTableProxy()).getDatabase().isNullInstance()
				&& ((FKProxySqlServerv2k)object).isMarkedGenerate();
	}
}
