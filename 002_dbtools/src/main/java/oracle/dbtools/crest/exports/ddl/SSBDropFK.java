/*
 * Builds an ALTER TABLE statement that drops a foreign key, for a foreign-key index given either
 * as a relational Index or as a storage IndexProxy. canHandle accepts only foreign-key indexes
 * whose FK association allows dropping and is not dropped indirectly. doAppend then writes the
 * statement into the caller's buffer. For an Index, the table name comes from the FK association;
 * for a proxy, it is the table proxy's long name.
 */
package oracle.dbtools.crest.exports.ddl;

import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;

public class SSBDropFK extends SQLStatementBuilder {

	@Override
	public boolean canHandle(Object paramObject)
	{
		if(paramObject instanceof Index && ((Index)paramObject).isFK())
		{
			FKIndexAssociation fkIndex = ((Index)paramObject).getFKAssociation();
			
			// The flags are read from the FK association, not the index. An FK that is
			// drop-disabled or dropped indirectly yields false, so this builder writes nothing for
			// it.
			return fkIndex.isDropEnabled() && !fkIndex.shouldBeDroppedIndirectly();
		}
		else if(paramObject instanceof IndexProxy && ((IndexProxy)paramObject).getIndex().isFK())
		{
			FKIndexAssociation fkIndex = ((IndexProxy)paramObject).getIndex().getFKAssociation();
			
			return fkIndex.isDropEnabled() && !fkIndex.shouldBeDroppedIndirectly();
		}
		
		return false;
	}

	@Override
	protected void doAppend(StringBuffer sbuffer, Object paramObject, boolean paramBoolean)
	{
		StringBuffer sb = new StringBuffer();
		
		// A null object returns before anything is appended to sbuffer.
		if (paramObject == null)
			return;
		

		if(paramObject instanceof Index)
		{
			FKIndexAssociation fkAssociation = ((Index)paramObject).getFKAssociation();
			
			appendStringWithSpace(sb, "ALTER");
			appendStringWithSpace(sb, "TABLE");
			appendStringWithSpace(sb, fkAssociation.getTable());
	
			// paramBoolean is passed to every newline and finisher helper, so this one flag
			// controls the layout of the whole statement.
			appendNewLine(sb, paramBoolean, 1);
			appendDrop(sb);
			appendStringWithSpace(sb, "FOREIGN KEY");
			appendStringWithSpace(sb, fkAssociation.getName());
	
			// The statement body goes to appendToBuffer before the trailing newline and finisher
			// are added to sb.
			appendToBuffer(sbuffer, sb, sb.toString());
			appendNewLine(sb, paramBoolean, 0);
	
			appendLineFinisher(sb, paramBoolean);
			appendToBuffer(sbuffer, sb, sb.toString());
		}
		else if(paramObject instanceof IndexProxy)
		{
			IndexProxy fkAssociation = (IndexProxy)paramObject;
			
			appendStringWithSpace(sb, "ALTER");
			appendStringWithSpace(sb, "TABLE");
			appendStringWithSpace(sb, fkAssociation.getTableProxy().getLongName());
	
			appendNewLine(sb, paramBoolean, 1);
			appendDrop(sb);
			appendStringWithSpace(sb, "FOREIGN KEY");
			appendStringWithSpace(sb, fkAssociation.getName());
	
			appendToBuffer(sbuffer, sb, sb.toString());
			appendNewLine(sb, paramBoolean, 0);
	
			// DB2 and UDB proxies use the AbstractSSBDB2 finisher. Every other proxy, and every
			// relational Index above, uses the generic one.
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
