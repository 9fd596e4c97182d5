/*
 * Emits a DROP statement for a relational Table or a TableProxy, preceded by any before-drop
 * script for the relational table. Oracle proxies that carry a snapshot are dropped as a
 * MATERIALIZED VIEW. Other Oracle proxies are dropped as a table with CASCADE CONSTRAINTS. The
 * line finisher depends on whether the proxy is DB2 or UDB.
 */
package oracle.dbtools.crest.exports.ddl;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;

public class SSBDropTable extends SQLStatementBuilder
{
  @Override
  public boolean canHandle( Object paramObject )
  {
	// A relational Table is checked only for isDropEnabled. A proxy must also not be dropped
	// indirectly.
	if (paramObject instanceof Table)
	  return ((Table) paramObject).isDropEnabled();
	else if (paramObject instanceof TableProxy)
	  return ((TableProxy) paramObject).isDropEnabled() && !((TableProxy) paramObject).shouldBeDroppedIndirectly();
	else
	  return false;
  }

  @Override
  protected void doAppend( StringBuffer sbuffer, Object paramObject, boolean paramBoolean )
  {
	StringBuffer sb = new StringBuffer();
	String tabName = null;

	if (paramObject == null)
	  return;

	ModelIDObject idObj = (ModelIDObject) paramObject;
	Table relObj = null;

	StorageDesign dbDesign = null;
          
	TableProxy proxy = null;
	if ( idObj instanceof TableProxy )
	{
      proxy = (TableProxy)idObj;
	  dbDesign = proxy.getStorageDesign();

	  // The relational table behind the proxy is what the before-drop script is generated from.
	  relObj = (Table)proxy.getObject();
	}
	else
	{
	  dbDesign = idObj.getDesign().getStorageDesign(idObj.getSelectedRDBMSSite());
	  relObj = (Table)paramObject;
	}

	// The before-drop script is written directly into sbuffer, so it precedes the DROP text built
	// in sb.
	appendBeforeDropScript(sbuffer, paramBoolean, relObj);
    
	appendDrop(sb);
	// Only an Oracle proxy with a snapshot switches the keyword. A relational Table has a null
	// proxy and always gets TABLE.
	if (proxy instanceof TableProxyOracle && ((TableProxyOracle)proxy).getSnapshot() != null)
	{
		  appendStringWithSpace(sb, "MATERIALIZED VIEW");
	}
	else
	{
		  appendStringWithSpace(sb, "TABLE");
	}
	appendStringWithSpace(sb, dbDesign.getFormatedName(idObj.getLongName()));
	// For example, an Oracle proxy without a snapshot yields the drop, then TABLE, the formatted
	// name and CASCADE CONSTRAINTS. Relational tables and non-Oracle proxies get no cascade
	// clause.
	if(proxy instanceof TableProxyOracle && ((TableProxyOracle)proxy).getSnapshot() == null)
	{
		appendStringWithSpace(sb, "CASCADE CONSTRAINTS");
	}
	
	appendToBuffer(sbuffer, sb, sb.toString());
	appendNewLine(sb, paramBoolean, 0);

    // The choice rests on the proxy. A relational Table leaves proxy null and falls through to the
    // generic finisher.
    if(proxy instanceof TableProxyDB2 || proxy instanceof TableProxyUDB)
	{
		AbstractSSBDB2.appendLineFinisherUDB(sb, paramBoolean);
	}
	else
	{
		appendLineFinisher(sb, paramBoolean);
	}
    
	appendToBuffer(sbuffer, sb, sb.toString());
  }
}
