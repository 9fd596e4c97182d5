/*
 * Emits a DROP VIEW statement for a relational TableView or a TableViewProxy. Any before-drop
 * script comes first, and the line finisher depends on whether the proxy is DB2 or UDB. The view
 * name is formatted by the proxy's storage design or by the model's design for the selected RDBMS
 * site.
 */
package oracle.dbtools.crest.exports.ddl;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;

public class SSBDropView extends SQLStatementBuilder
{
  @Override
  public boolean canHandle(Object paramObject)
  {
	// Unlike tables and indexes, view proxies are checked only for isDropEnabled, with no
	// indirect-drop test.
	if (paramObject instanceof TableView)
	  return ((TableView)paramObject).isDropEnabled();
	else if(paramObject instanceof TableViewProxy)
	  return ((TableViewProxy)paramObject).isDropEnabled();
	else
		return false;
  }

  @Override
  protected void doAppend(StringBuffer sbuffer, Object paramObject, boolean paramBoolean) {
	StringBuffer sb = new StringBuffer();
	String tabName = null;

	if (paramObject == null)
	  return;

	ModelIDObject idObj = (ModelIDObject) paramObject;
	TableView tabView = null;

	StorageDesign dbDesign = null;
	if (paramObject instanceof TableViewProxy) {
	  dbDesign = ((TableViewProxy)paramObject).getStorageDesign();
	  // A proxy is unwrapped to its relational view, which the before-drop script is built from.
	  tabView = (TableView)((TableViewProxy)paramObject).getObject();
	} else {
	  dbDesign = idObj.getDesign().getStorageDesign(idObj.getSelectedRDBMSSite());
	  tabView = (TableView)paramObject;
	}

	// Here the before-drop script goes into sb, not sbuffer, so it is handed to appendToBuffer
	// together with the DROP VIEW text.
	appendBeforeDropScript(sb, paramBoolean, tabView);

	appendDrop(sb);
	appendStringWithSpace(sb, "VIEW");
	appendStringWithSpace(sb, dbDesign.getFormatedName(idObj.getLongName()));

	appendToBuffer(sbuffer, sb, sb.toString());
	appendNewLine(sb, paramBoolean, 0);

	if(paramObject instanceof TableViewProxyDB2 || paramObject instanceof TableViewProxyUDB)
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
