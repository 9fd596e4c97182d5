/*
 * Emits, for a column proxy whose not-null constraint is enabled and has an exceptions table, an
 * ALTER TABLE ... MODIFY CONSTRAINT ... ENABLE EXCEPTIONS INTO statement. The statement is framed
 * by the exceptions table's before and after alter scripts. canHandle accepts any
 * ColumnProxyOracle, so doAppend itself filters out columns that do not qualify and writes nothing
 * for them.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBNotNullConstraintOraclev9i extends AbstractSSBOracle {

	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer appendTo, Object modelObject, boolean deleteBeforeCreate) {
		
		StringBuffer sb = new StringBuffer();
		String alterStatement = "";

		ColumnProxyOracle nncProxy = (ColumnProxyOracle) modelObject;
		
		// Both tests must pass for anything to be written. The enable flag is compared
		// case-insensitively, so "yes" also qualifies.
		if(nncProxy.getNncExceptionsTable()!= null && "YES".equalsIgnoreCase(nncProxy.getNncEnable())){
			storageDesign = nncProxy.getStorageDesign();
			TableProxyOracle tableProxy = nncProxy.getTableProxy();
			TableProxyOracle exTableProxy = nncProxy.getNncExceptionsTable();
			
			appendBeforeAlterScript(appendTo, deleteBeforeCreate, (ContainerObject) exTableProxy.getObject());
			
			appendNewLine(sb, deleteBeforeCreate, 0);
			appendStringWithSpace(sb, "ALTER");
			appendStringWithSpace(sb, "TABLE");
			appendStringWithSpace(sb, tableProxy.getStorageDesign().getFormatedName(tableProxy.getLongName()));
			
			// Snapshot of the ALTER TABLE prefix, captured before the MODIFY clause and passed
			// with each appendToBuffer call below.
			alterStatement = sb.toString();
			
			appendNewLine(sb, deleteBeforeCreate, 0);
			appendStringWithSpace(sb, "MODIFY");
			appendStringWithSpace(sb, "CONSTRAINT");
			// A renamed constraint uses the proxy's own name; otherwise the column's current
			// not-null constraint name is formatted.
			appendStringWithSpace(sb, storageDesign.getFormatedName(nncProxy.isNotNullConstraintNameChanged() ? nncProxy.getNncName() : nncProxy.getColumn().getNotNullConstraintName()));
			appendStringWithSpace(sb," ENABLE EXCEPTIONS INTO ");
			// The exceptions table name is formatted with the constrained table's storage design,
			// not with the exceptions table's own.
			appendStringWithSpace(sb,tableProxy.getStorageDesign().getFormatedName(exTableProxy.getLongName()));
			
			appendToBuffer(appendTo, sb, alterStatement);
			appendNewLine(sb, deleteBeforeCreate, 0);
			appendLineFinisher(sb, deleteBeforeCreate);
			appendToBuffer(appendTo, sb, alterStatement);
			
			DDLFileMaker.incrementAlterTable();
			
			appendAfterAlterScript(appendTo, deleteBeforeCreate, (ContainerObject) exTableProxy.getObject());
		}
	}

	

	@Override
	public boolean canHandle(Object modelObject) {
		return modelObject instanceof ColumnProxyOracle;
	}

	
	
}
