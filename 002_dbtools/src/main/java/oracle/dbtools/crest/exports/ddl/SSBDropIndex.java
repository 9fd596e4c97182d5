/*
 * Emits a DROP INDEX statement for non-foreign-key indexes, given as a relational Index or an
 * IndexProxy. Foreign-key indexes are rejected here and left to SSBDropFK. The index name is
 * formatted by a storage design: the proxy's own, or the model's design for the selected RDBMS
 * site.
 */
package oracle.dbtools.crest.exports.ddl;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;

public class SSBDropIndex extends SQLStatementBuilder {
	
	@Override
	public boolean canHandle(Object paramObject)
	{
		if(paramObject instanceof Index && !((Index)paramObject).isFK())
		{
			// For a relational Index, the drop flags are read from the index itself.
			return ((Index)paramObject).isDropEnabled() && !((Index)paramObject).shouldBeDroppedIndirectly();
		}
		else if(paramObject instanceof IndexProxy && !((IndexProxy)paramObject).getIndex().isFK())
		{
			// For a proxy, the drop flags are read from the proxy rather than from its underlying
			// index.
			return ((IndexProxy)paramObject).isDropEnabled() && !((IndexProxy)paramObject).shouldBeDroppedIndirectly();
			
		}
		
		return false;
	}
	
	@Override
	protected void doAppend(StringBuffer sbuffer, Object paramObject, boolean paramBoolean)
	{
		StringBuffer sb = new StringBuffer();
		String tabName = null;
		
		if (paramObject == null)
			return;
		

		if(paramObject instanceof Index || paramObject instanceof IndexProxy)
		{
	        StorageDesign dbDesign = null;
			ModelIDObject idObj = (ModelIDObject) paramObject;
	
			           
			// A proxy carries its own storage design. A relational index looks its design up
			// through the model by its selected RDBMS site.
			if ( idObj instanceof IndexProxy ) {
				dbDesign = ((IndexProxy)idObj).getStorageDesign();
			}
			else {
				dbDesign = idObj.getDesign().getStorageDesign(idObj.getSelectedRDBMSSite());
			}
	
			appendDrop(sb);
			appendStringWithSpace(sb, "INDEX");
			// Oracle proxies are named by getUserNameAndName; every other index uses its long
			// name. Either result passes through getFormatedName.
			appendStringWithSpace(sb, dbDesign.getFormatedName(idObj instanceof IndexProxyOracle ? ((IndexProxyOracle)idObj).getUserNameAndName() : idObj.getLongName()));
	
			appendToBuffer(sbuffer, sb, sb.toString());
			appendNewLine(sb, paramBoolean, 0);
	
			// Only DB2 and UDB proxies get the UDB-specific line finisher.
			if(paramObject instanceof IndexProxyDB2 || paramObject instanceof IndexProxyUDB)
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
}
