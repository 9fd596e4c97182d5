/*
 * Writes an ALTER TABLE ... ADD CONSTRAINT ... FOREIGN KEY statement for SQL Server, ending with
 * GO and wrapped in the owning table's before and after alter scripts. doAppend accepts either a
 * foreign key proxy or an FK-index association, resolving the latter to a proxy through the
 * storage design of the design's selected RDBMS site. It stores that storage design in a field
 * before calling the private helpers, and the column and reference helpers format names through
 * it, so they depend on doAppend having set it. The optional ON DELETE, ON UPDATE and NOT FOR
 * REPLICATION clauses follow the column lists in that order.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FKProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySqlServerv2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBFKSqlServerv2k5
  extends AbstractSSBSqlServer
{
  
  StorageDesignSqlServerv2k5 storageDesign;
  
  @Override
  protected void doAppend(StringBuffer buffer, Object obj, boolean format) {
    FKProxySqlServerv2k5 fkProxy;
    if(obj instanceof FKIndexAssociation)
    {
      FKIndexAssociation fiAssociation = (FKIndexAssociation) obj;
      RelationalDesign rd =  (RelationalDesign) fiAssociation.getDesignPart();
      StorageDesign sdr = rd.getStorageDesign(rd.getSelectedRDBMSSite());
      storageDesign = (StorageDesignSqlServerv2k5) sdr;
      // Proxies are looked up by object ID: the association's own ID first, then its local FK
      // index's ID; if neither finds a proxy, nothing at all is written.
      fkProxy = (FKProxySqlServerv2k5)storageDesign.getFKProxySet().getProxy(fiAssociation.getObjectID());
      if (fkProxy==null)
      {
        String id = fiAssociation.getLocalFKIndex().getObjectID();
        fkProxy = (FKProxySqlServerv2k5)storageDesign.getFKProxySet().getProxy(id);
        if(fkProxy==null){
          return;
        }
      }
      
    }else
    {
      fkProxy = (FKProxySqlServerv2k5) obj;
      storageDesign = (StorageDesignSqlServerv2k5) fkProxy.getStorageDesign();
    }
    appendBeforeAlterScript(buffer, format, fkProxy.getTable());
    appendComment(buffer, fkProxy);
    appendNewLine(buffer, format, 0);
    appendDataBase(buffer, ((TableProxySqlServerv2k5) fkProxy.getTableProxy()).getDatabase(), format);
    appendNewLine(buffer, format, 0);
    appendStringWithSpace(buffer, "ALTER");
    appendStringWithSpace(buffer, "TABLE");
    String schema = fkProxy.getTableSchema();
    // An empty schema gives the bare formatted table name; otherwise schema and table are
    // formatted separately and joined by a dot.
    if(! "".equalsIgnoreCase(schema)){
    	appendStringWithSpace(buffer, storageDesign.getFormatedName(schema) +'.'+ storageDesign.getFormatedName(fkProxy.getTableName()));
      }else{
        appendStringWithSpace(buffer, storageDesign.getFormatedName(fkProxy.getTableName()));
    }
    appendNewLine(buffer, format, 1);
    appendStringWithSpace(buffer, "ADD");
    appendStringWithSpace(buffer, "CONSTRAINT");
    appendStringWithSpace(buffer, storageDesign.getFormatedName(fkProxy.getName()));
    appendStringWithSpace(buffer, "FOREIGN KEY");
    appendColumns(buffer, fkProxy, format);
    appendReferences(buffer, fkProxy, format); 
    appendOnDelete(buffer, fkProxy, format); 
    appendOnUpdate(buffer, fkProxy, format);  
    appendForReplication(buffer, fkProxy, format);
    appendNewLine(buffer, format, 0); 
    appendStringWithSpace(buffer, "GO");
    appendNewLine(buffer, format, 0); 
    appendNewLine(buffer, format, 0); 
    // Counted only when the statement was actually written, after the early return for an
    // unresolved proxy.
    DDLFileMaker.incrementAlterTable();
    appendAfterAlterScript(buffer, format, fkProxy.getTable());
    
  }

  private void appendColumns(StringBuffer buffer, FKProxySqlServerv2k5 fkProxy, boolean format)
  {
    ColumnProxy[] columns = fkProxy.getColumnProxies();
    // With no columns the whole parenthesized list is skipped, so FOREIGN KEY is followed directly
    // by the REFERENCES clause.
    if (columns.length > 0)
    {
      appendNewLine(buffer, format, 1);
      appendStringWithSpace(buffer, '(');
      appendNewLine(buffer, format, 1); 
      for (int i = 0; i < columns.length; i++)
      {
        appendString(buffer, ' ');
        appendString(buffer, storageDesign.getFormatedName(columns[i].getName()));
        // A comma follows every column except the last: columns A, B, C give A, B, C, with a line
        // break after each when formatting is on.
        if (i != columns.length - 1)
          appendComma(buffer);
        appendNewLine(buffer,format,1);
      }
      appendStringWithSpace(buffer, ')');
    }
  }

  private void appendReferences(StringBuffer buffer, FKProxySqlServerv2k5 fkProxy, boolean format)
  {
    appendNewLine(buffer, format, 1);
    appendStringWithSpace(buffer, "REFERENCES");
    appendStringWithSpace(buffer, storageDesign.getFormatedName(fkProxy.getReferenceTable()));
    Column refcolumns[] = fkProxy.getRefColumns();    
    appendNewLine(buffer, format, 1);
    appendStringWithSpace(buffer, '(');
    appendNewLine(buffer, format, 1);
    // Unlike appendColumns, the parentheses are written even when there are no referenced columns.
    for (int i = 0; i < refcolumns.length; i++)
    {
      appendString(buffer, ' ');
      appendStringWithSpace(buffer, storageDesign.getFormatedName(refcolumns[i].getName()));
      if (i != refcolumns.length - 1)
        appendComma(buffer);
      appendNewLine(buffer, format, 1);
    }
    appendStringWithSpace(buffer, ')');
  }

  private void appendOnDelete(StringBuffer buffer, FKProxySqlServerv2k5 fkProxy, boolean format)
  {
	// The delete rule is read from the underlying Index's FK association, not from the proxy; only
	// CASCADE, in any letter case, produces output.
	if(((Index)fkProxy.getObject()).getFKAssociation().getDeleteRule().equalsIgnoreCase(
		"CASCADE")){
	    appendNewLine(buffer, format, 1);
	    appendStringWithSpace(buffer, "ON");
	    appendStringWithSpace(buffer, "DELETE");
	    appendStringWithSpace(buffer, "CASCADE");
	}
  }

  private void appendOnUpdate(StringBuffer buffer, FKProxySqlServerv2k5 fkProxy, boolean format)
  {
  	// The update rule comes from the proxy itself; any value other than CASCADE writes nothing.
  	if(fkProxy.getOnUpdate().equalsIgnoreCase("CASCADE")){
	    appendNewLine(buffer, format, 1);
	    appendStringWithSpace(buffer, "ON");
	    appendStringWithSpace(buffer, "UPDATE");
	    appendStringWithSpace(buffer, "CASCADE"); 	    
  	}
  }
  
  private void appendForReplication(StringBuffer buffer, FKProxySqlServerv2k5 fkProxy, boolean format)
  {
	// The clause is written when the proxy's replication setting equals NO, ignoring case; every
	// other value writes nothing.
	if(fkProxy.getForReplication().equalsIgnoreCase("NO")){
    appendNewLine(buffer, format, 1);
    appendStringWithSpace(buffer, "NOT FOR REPLICATION"); 
	}
  }
  
  @Override
  public boolean canHandle(Object arg0) {
    // For a proxy whose storage design is not open, only an FK proxy is decided early, by its
    // underlying object's generate flag; any other such proxy reaches the final check and fails
    // it. When this first test fails, an association is decided by its own generate flag.
    boolean rtn = arg0 instanceof RelationalObjectProxy && !((RelationalObjectProxy)arg0).getStorageDesign().isOpen();
    if (rtn) {
      if (arg0 instanceof FKProxySqlServerv2k5) {
      return ((RelationalObjectProxy)arg0).getObject().isMarkedGenerate();
      }
    } else if(arg0 instanceof FKIndexAssociation)
    	  return ((FKIndexAssociation)arg0).isMarkedGenerate();
		// Reached when neither earlier branch returned: only an FK proxy marked for generation
		// whose table proxy has a database that is set and not the null instance passes.
		return arg0 instanceof FKProxySqlServerv2k5 &&
	     ((TableProxySqlServerv2k5)((FKProxySqlServerv2k5)arg0).getTableProxy()).getDatabase()!=null &&
	     ! ((TableProxySqlServerv2k5)((FKProxySqlServerv2k5)arg0).getTableProxy()).getDatabase().isNullInstance() 
	     && ((FKProxySqlServerv2k5)arg0).isMarkedGenerate();
  }
  
  
}
