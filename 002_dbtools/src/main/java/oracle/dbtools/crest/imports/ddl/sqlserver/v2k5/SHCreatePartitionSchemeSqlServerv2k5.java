/*
 * Reads a CREATE PARTITION SCHEME statement into a partition scheme that refers to a partition
 * function already in the current database. parseScheme finds the scheme and function names and
 * creates the scheme only when the function is found. initFileGroup then pairs each listed
 * filegroup with a boundary value of that function in the scheme's mapping table. Other lines go
 * to the next handler.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.DDLStatementHandlerSqlServer;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateDatabaseSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.PartitionSchemeSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FileGroupSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionFunctionSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionSchemeSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreatePartitionSchemeSqlServerv2k5 extends DDLStatementHandlerSqlServer {
	private static final Logger LOGGER = new Logger(SHCreateDatabaseSqlServer.class);
	private StorageDesignSqlServerv2k5 storageDesign;

	public SHCreatePartitionSchemeSqlServerv2k5(Design design) {
		super(design);
	}

	@Override
	public void handle(String line) {
		String clearCR = clearCR(line);

		if (Token.startsWithString(clearCR, "create partition scheme")) {
			try {
				parseScheme(clearCR);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(e);
				importLog.addFailedStatement(FormatCR(line, "\n"));
			}
		} else {
			nextHandler(line);
		}
	}

	private void parseScheme(String line) {
		this.statement = line;

		RDBMSSite site = design.getSelectedRDBMSSite();
		// storage design of the selected site
		storageDesign = (StorageDesignSqlServerv2k5) design.getStorageDesign(site);
		if (storageDesign != null) {
			// scheme name
			String schemeName = Token.getTokenAfter(line, "SCHEME");
			// Cutting the text up to the scheme name makes the search for PARTITION skip the one
			// in CREATE PARTITION SCHEME. It finds the one before the function name instead, as in
			// AS PARTITION pf TO (fg1, fg2).
			String withoutNameScheme = Token.cutTokenFromFront(statement, schemeName);
			String functionName = Token.getTokenAfter(withoutNameScheme, "PARTITION");

			// The function is looked up through the current database. With none set, this throws
			// and handle records the line as failed. An unknown function name creates no scheme
			// and logs no message.
			PartitionFunctionSqlServerv2k5 function = (PartitionFunctionSqlServerv2k5) ((DataBaseSqlServerv2k5) getCurrentDB())
					.getPartitionFunction().getByName(functionName);

			if (function != null) {
				PartitionSchemeSqlServerv2k5 scheme = (PartitionSchemeSqlServerv2k5) storageDesign
						.getPartitionSchemeSet().createPartitionScheme();
				scheme.setName(schemeName);
				design.getRelationalDesign().stampModelObjectDDL(scheme);
				scheme.setPartitionFunction(function);

				// file groups
				initFileGroup(scheme, Token.getStringAfter(withoutNameScheme, functionName));
			}
		}
	}

	private void initFileGroup(PartitionSchemeSqlServerv2k5 scheme, String line) {
		if (Token.hasToken(line, "ALL")) {
			// ALL selects the second mapping-type choice, and the bracketed list is still read
			// below.
			scheme.setMappingType(PartitionSchemeSqlServer.getMapTypeChoices()[1]);
		}

		String boundaryValues = Token.getValBetweenBrackets(line);
		// Names are trimmed after the split. As a result, " fg2" after a comma-space will
		// be found by getByName.
		String[] split = boundaryValues.split(",");

		PartitionFunctionSqlServerv2k5 function = (PartitionFunctionSqlServerv2k5) scheme.getPartitionFunction();

		for (int i = 0; i < split.length; i++) {
			String fileGroupName = split[i].trim();
			FileGroupSqlServerv2k5 fileGroup = (FileGroupSqlServerv2k5) getCurrentDB().getFilegroups()
					.getByName(fileGroupName);

			// Each filegroup adds two mapping entries: a boundary value (or MAXVALUE past the last
			// one), then the filegroup name (or an empty string when it is not found). With a
			// boundary set of 1, '', 100, '' (size 4) and TO (fg1, fg2, fg3): i=0 gives 1 and fg1,
			// i=1 gives 100 because 2 <= 2, and i=2 gives MAXVALUE because 4 > 2.
			if ((2 * i) <= (function.getBValuesSet().size() - 2)) {
				// mapping table
				scheme.setMappingTable((String) function.getBValuesSet().get(2 * i));
			} else {
				// mapping table
				scheme.setMappingTable("MAXVALUE");
			}

			if (fileGroup != null) {
				scheme.setMappingTable(fileGroup.getName());
				// mapping filegroup
				scheme.setSingleFileGroup(fileGroup);
			} else {
				scheme.setMappingTable("");
			}
		}
	}
}
