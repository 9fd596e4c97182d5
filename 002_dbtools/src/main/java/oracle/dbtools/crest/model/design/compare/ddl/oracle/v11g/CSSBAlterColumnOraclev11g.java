/*
 * Extends the 10g column alter-SQL builder with Oracle 11g virtual columns. appendColumnOptions
 * writes either an AS ( expression ) VIRTUAL clause or the default clause, and then NOT NULL when
 * nulls are disallowed. appendDatatype leaves out the type for virtual columns of unknown type.
 * Index-organized, clustered and temporary tables make appendError add error lines to the SQL and
 * to the CDDLFileMaker error count.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v11g;

import oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g.CSSBAlterColumnOraclev10g;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ColumnProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBAlterColumnOraclev11g extends CSSBAlterColumnOraclev10g {

	@Override
	protected void appendDatatype(StringBuffer generatedSQL, String datatype,
			ColumnProxyOraclev10g columnProxy, boolean commentsEnabled) {

		// A virtual column with an UNKNOWN data type gets no data type
		// clause.
		if (datatype.equalsIgnoreCase("unknown") && columnProxy.isVirtual()) {
			return;
		}

		super.appendDatatype(generatedSQL, datatype, columnProxy,
				commentsEnabled);
	}

	@Override
	protected void appendColumnOptions(StringBuffer generatedSQL,
			TableProxyOraclev10g tableProxy, Column column,
			ColumnProxyOraclev10g columnProxy, boolean commentsEnabled) {

		// Virtual columns get their expression instead of a DEFAULT clause; the cast requires
		// every virtual proxy here to be a ColumnProxyOraclev11g.
		if (columnProxy.isVirtual()) {

			appendVirtualColumnDefinition(generatedSQL, tableProxy,
					(ColumnProxyOraclev11g) columnProxy, commentsEnabled);

		} else {
			appendWithDefaultDefinition(generatedSQL, columnProxy);
		}

		// NOT NULL follows whichever clause was written, so it applies to virtual and ordinary
		// columns alike.
		if (column.getNullsAllowed() == false) {
			appendNotNullDefinition(generatedSQL, columnProxy, commentsEnabled);
		}
	}

	@Override
	protected void appendVirtualColumnDefinition(StringBuffer generatedSQL,
			TableProxyOraclev10g tableProxy,
			ColumnProxyOraclev11g columnProxy, boolean commentsEnabled) {

		// AS ( expression ) VIRTUAL

		appendStringWithSpace(generatedSQL, "AS");
		appendStringWithSpace(generatedSQL, '(');
		appendStringWithSpace(generatedSQL, columnProxy.getColumnExpression());
		appendStringWithSpace(generatedSQL, ')');
		appendStringWithSpace(generatedSQL, "VIRTUAL");

		// Flag table kinds that cannot hold virtual columns.
		if (tableProxy.getOrganization().equalsIgnoreCase("INDEX")) {
			appendError(generatedSQL,
					"--  ERROR: Virtual columns not supported for Organization INDEX",
					commentsEnabled);
		}

		if (tableProxy.getCluster() != null) {
			appendError(generatedSQL,
					"--  ERROR: Virtual columns not supported for Cluster Tables",
					commentsEnabled);
		}

		// Calling equalsIgnoreCase on the literal means a null temporary setting counts as not
		// temporary.
		if ("YES".equalsIgnoreCase(tableProxy.getTemporary())) {
			appendError(generatedSQL,
					"--  ERROR: Virtual columns not supported for Temporary Tables",
					commentsEnabled);
		}
	}

	/**
	 * The message goes on its own line, and the following newline is passed an indent of 5.
	 */
	private void appendError(StringBuffer generatedSQL, String errorMessage,
			boolean commentsEnabled) {
		appendNewLine(generatedSQL, commentsEnabled, 0);
		appendStringWithSpace(generatedSQL, errorMessage);
		appendNewLine(generatedSQL, commentsEnabled, 5);
		CDDLFileMaker.incrementErrors();

	}
}
