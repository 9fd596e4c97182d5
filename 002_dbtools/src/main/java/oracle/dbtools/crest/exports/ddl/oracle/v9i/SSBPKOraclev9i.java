/*
 * Emits an ALTER TABLE ... MODIFY CONSTRAINT ... ENABLE EXCEPTIONS INTO statement for a primary
 * key that is marked for generation, enabled, and names an exceptions table. The output is framed
 * by the exceptions table's before and after alter scripts. Each emitted statement bumps the
 * alter-table counter in DDLFileMaker.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PKProxyOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBPKOraclev9i extends AbstractSSBOracle {

	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer appendTo, Object modelObject, boolean deleteBeforeCreate) {
		
		StringBuffer sb = new StringBuffer();
		String alterStatement = "";

		PKProxyOraclev9i pkProxy = (PKProxyOraclev9i) modelObject;
		
		// If the key has no exceptions table, or its enable value is anything other than "YES" in
		// any case, nothing is appended, not even the leading newline.
		if(pkProxy.getExceptionsTable() != null && "YES".equalsIgnoreCase(pkProxy.getEnable())){
			storageDesign = pkProxy.getStorageDesign();
			TableProxyOracle exTableProxy = pkProxy.getExceptionsTable();
			
			appendNewLine(appendTo, deleteBeforeCreate, 1);
			appendBeforeAlterScript(appendTo, deleteBeforeCreate, (ContainerObject) exTableProxy.getObject());
			
			appendStringWithSpace(sb, "ALTER");
			appendStringWithSpace(sb, "TABLE");
			// The key's table name is formatted with the key's storage design, while the
			// exceptions table below uses its own.
			appendStringWithSpace(sb, storageDesign.getFormatedName(pkProxy.getTable().getLongName()));
			
			alterStatement = sb.toString();
			
			appendNewLine(sb, deleteBeforeCreate, 1);
			appendStringWithSpace(sb, "MODIFY");
			appendStringWithSpace(sb, "CONSTRAINT");
			appendStringWithSpace(sb, storageDesign.getFormatedName(pkProxy.getName()));
			appendStringWithSpace(sb," ENABLE EXCEPTIONS INTO ");
			appendStringWithSpace(sb,exTableProxy.getStorageDesign().getFormatedName(exTableProxy.getLongName()));
			
			appendToBuffer(appendTo, sb, alterStatement);
			appendNewLine(sb, deleteBeforeCreate, 1);
			appendLineFinisher(sb, deleteBeforeCreate);
			appendNewLine(sb, deleteBeforeCreate, 1);
			appendToBuffer(appendTo, sb, alterStatement);
			
			DDLFileMaker.incrementAlterTable();
			
			appendAfterAlterScript(appendTo, deleteBeforeCreate, (ContainerObject) exTableProxy.getObject());
		}
	}

	

	@Override
	public boolean canHandle(Object modelObject) {
		// Keys not marked for generation are rejected here as well as those of other types.
		return modelObject instanceof PKProxyOraclev9i && ((PKProxyOraclev9i)modelObject).isMarkedGenerate();
	}
	
}
