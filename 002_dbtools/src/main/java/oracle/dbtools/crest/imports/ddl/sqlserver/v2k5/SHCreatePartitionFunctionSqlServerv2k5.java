/*
 * Reads a CREATE PARTITION FUNCTION statement into a new partition function in the selected site's
 * storage design, assigned to the current database. handle passes all other lines down the handler
 * chain. parseFunction takes the name, input type and range type, and then initBoundaryValues
 * splits the VALUES list into the function's boundary set.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.DDLStatementHandlerSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateDatabaseSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionFunctionSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreatePartitionFunctionSqlServerv2k5 extends DDLStatementHandlerSqlServer {
	/**
	 * Entries are logged under SHCreateDatabaseSqlServer.
	 */
	private static final Logger LOGGER = new Logger(SHCreateDatabaseSqlServer.class);
	private StorageDesignSqlServerv2k5 storageDesign;

	public SHCreatePartitionFunctionSqlServerv2k5(Design design) {
		super(design);
	}

	@Override
	public void handle(String line) {
		String clearCR = clearCR(line);

		if (Token.startsWithString(clearCR, "create partition function")) {
			try {
				parseFunction(clearCR);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(e);
				importLog.addFailedStatement(FormatCR(line, "\n"));
			}
		} else {
			nextHandler(line);
		}
	}

	private void parseFunction(String line) {
		this.statement = line;

		RDBMSSite site = design.getSelectedRDBMSSite();
		// storage design of the selected site
		storageDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(site);
		if (storageDesign != null) {
			// function name
			String functionName = initFunctionName(line);

			// Example: in CREATE PARTITION FUNCTION pf (int) AS RANGE LEFT FOR VALUES (1, 100),
			// the range type is LEFT, the token after RANGE.
			String inputObject = Token.getValBetweenBrackets(line, 1);
			String rangeType = Token.getTokenAfter(line, "RANGE");

			PartitionFunctionSqlServerv2k5 function = (PartitionFunctionSqlServerv2k5) storageDesign
					.getPartitionFunctionSet().createPartitionFunction();

			function.setName(functionName);
			function.setDatabase(getCurrentDB());
			function.setInputType(inputObject);
			function.setRangeType(rangeType);
			design.getRelationalDesign().stampModelObjectDDL(function);

			// boundary values
			initBoundaryValues(function, Token.getStringAfter(line, "VALUES"));
		}
	}

	private void initBoundaryValues(PartitionFunctionSqlServerv2k5 function, String line) {
		// Reads the statement field that parseFunction sets, so parseFunction must run first.
		String nextToken = Token.getStringAfter(statement, "VALUES");
		String boundaryValues = Token.getValBetweenBrackets(nextToken);

		StringTokenizer tokenizer = new StringTokenizer(boundaryValues, ",");

		while (tokenizer.hasMoreTokens()) {
			String value = Token.getValBetweenQuotes(tokenizer.nextToken());
			// Each value is followed by an empty entry, so the k-th value lands at index 2*k. Two
			// values give value, '', value, ''. The partition scheme handler reads boundaries back
			// at these even indexes.
			function.setBoundaryValues(value);
			function.setBoundaryValues("");
		}
	}

	private String initFunctionName(String line) {
		return Token.getTokenAfter(line, "FUNCTION");
	}
}
