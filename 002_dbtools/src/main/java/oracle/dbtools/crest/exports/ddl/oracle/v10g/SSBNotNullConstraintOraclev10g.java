/*
 * Builds an Oracle ALTER TABLE ... MODIFY CONSTRAINT ... ENABLE EXCEPTIONS INTO statement for a
 * column's not-null constraint and appends it to the caller's buffer. doAppend assembles the
 * statement in a scratch buffer. It keeps the ALTER TABLE header as a separate string that is
 * passed with each flush. The statement is wrapped in the before and after alter scripts of the
 * exceptions table's object. Nothing is written unless the column names an exceptions table and
 * its enable flag is YES.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBNotNullConstraintOraclev10g extends AbstractSSBOracle {

	/**
	 * Reassigned from the column on every doAppend call and used to format each emitted name.
	 */
	private StorageDesign storageDesign;

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#doAppend(java.lang.StringBuffer, java.lang.Object, boolean)
	 */
	@Override
	protected void doAppend(StringBuffer toAppend, Object object,
			boolean appendLineEnd) {
		StringBuffer buffAux = new StringBuffer();
		String stringStatement = "";
		
		ColumnProxyOracle columnProxyOracle = (ColumnProxyOracle) object;
		storageDesign = columnProxyOracle.getStorageDesign();
		
		// Both conditions must hold. A column with an exceptions table but an enable value of NO
		// or null produces no output, because equalsIgnoreCase is called on the literal and so
		// tolerates null.
		if(columnProxyOracle.getNncExceptionsTable() != null &&
				"YES".equalsIgnoreCase(columnProxyOracle.getNncEnable())) {
			TableProxyOracle table = columnProxyOracle.getTableProxy();
			TableProxyOracle exceptionsTable = columnProxyOracle.getNncExceptionsTable();

			appendBeforeAlterScript(toAppend, appendLineEnd, (ContainerObject) exceptionsTable.getObject());
			
			appendNewLine(buffAux, appendLineEnd, 0);
			appendStringWithSpace(buffAux, "ALTER");
			appendStringWithSpace(buffAux, "TABLE");
			appendStringWithSpace(buffAux, storageDesign.getFormatedName(table.getLongName()));
			// Snapshot of the header taken before the MODIFY clause is added, and handed to both
			// appendToBuffer calls below.
			stringStatement = buffAux.toString();
			
			appendNewLine(buffAux, appendLineEnd, 0);
			appendStringWithSpace(buffAux, "MODIFY");
			appendStringWithSpace(buffAux, "CONSTRAINT");
			// The design-side name is used only when the not-null name is marked as changed;
			// otherwise the name comes from the underlying column.
			appendStringWithSpace(buffAux, storageDesign.getFormatedName(columnProxyOracle.isNotNullConstraintNameChanged() ? columnProxyOracle.getNncName() : columnProxyOracle.getColumn().getNotNullConstraintName()));
			appendStringWithSpace(buffAux, " ENABLE EXCEPTIONS INTO ");
			appendStringWithSpace(buffAux, storageDesign.getFormatedName(exceptionsTable.getLongName()));
			appendToBuffer(toAppend, buffAux, stringStatement);
			
			appendNewLine(buffAux, appendLineEnd, 0);
			appendLineFinisher(buffAux, appendLineEnd);
			appendToBuffer(toAppend, buffAux, stringStatement);
			// Counted once per emitted statement, and only inside the enabled branch.
			DDLFileMaker.incrementAlterTable();
			
			appendAfterAlterScript(toAppend, appendLineEnd, (ContainerObject) exceptionsTable.getObject());
		}
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#canHandle(java.lang.Object)
	 */
	@Override
	public boolean canHandle(Object object) {
		// Accepts every column proxy without checking a generate mark; all filtering for columns
		// happens in doAppend.
		return object instanceof ColumnProxyOracle;
	}
}
