/*
 * Imports SQL Server CREATE DEFAULT statements as default objects in the selected site's storage
 * design, and binds them to columns for sp_bindefault calls. Before parsing, all double quotes are
 * removed from each statement. Any statement with another prefix is passed down the handler chain.
 * A binding only finds a default that an earlier CREATE DEFAULT has already created, so statement
 * order matters.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateDefaultSqlServer extends DDLStatementHandlerSqlServer {

	private static final Logger LOGGER = new Logger(
			SHCreateDefaultSqlServer.class);

	public SHCreateDefaultSqlServer(Design design) {
		super(design);
	}

	@Override
	public void handle(String statement) {
		String st = clearCR(statement);
		if (Token.startsWithString(st, "create default ")) {
			try {
				this.createDefault(st.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				// Failures are both logged and added to the import log as an error and a failed
				// statement.
				LOGGER.error("Parsing " + st + " for SQL Server failed!", e);
				importLog.addError("Parsing " + st + " for SQL Server failed");
				// Format the string, get rid of unneccesary line feeds
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}
		} else if (Token.startsWithString(st, "sp_bindefault ")) {
			try {
				this.bindDefault(st.replaceAll("\"", ""));
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error("Parsing " + st + " for SQL Server failed!", e);
				importLog.addError("Parsing " + st + " for SQL Server failed");
				// Format the string, get rid of unneccesary line feeds
				importLog.addFailedStatement(FormatCR(statement, "\n"));
			}

		} else
			this.nextHandler(statement);
	}

	private void createDefault(String statement) {
		this.statement = statement;
		RDBMSSite site = design.getSelectedRDBMSSite();
		StorageDesignSqlServerv2k sd = (StorageDesignSqlServerv2k) design
				.getStorageDesign(site);

		if (sd != null) {
			DefaultSqlServer def = sd.getDefaultSet().createDefault();
			if (def != null) {
				design.getRelationalDesign().stampModelObjectDDL(def);
				// The name is the text between CREATE DEFAULT and " AS ", with square brackets
				// removed.
				String defname = Token.getValBetweenSquareBrackets(Token.getStringBefore(
						Token.getStringAfter(this.statement, "CREATE DEFAULT").trim(),
						" AS ").trim());
				if (defname.indexOf('.') > -1) {
					String sqName = Token.getValBetweenSquareBrackets(defname
							.substring(0, defname.indexOf('.')));
					// For an owner-qualified name such as dbo.zero, "dbo" is looked up in child 3
					// of the current database. The owner is set only if that lookup finds it, and
					// the name becomes "zero".
					UserSqlServer sq = (UserSqlServer) ((StorageObjectCollection) this
							.getCurrentDB().getChild(3)).getByName(sqName);
					if (sq != null)
						def.setOwner(sq);
					defname = defname.substring(defname.indexOf('.') + 1);
				}
				def.setName(defname);
				String defaultValue = Token.getStringAfterToken(this.statement, " AS ").trim();
				// The N-prefix check is case-insensitive. For AS N'x' the stored constant is x,
				// while an unquoted value such as 0 is kept as written.
				if (defaultValue.toUpperCase().startsWith("N'"))
					defaultValue = defaultValue.substring(1);
				if (defaultValue.startsWith("'")) {
					defaultValue = Token.getValBetweenQuotationMarks(defaultValue);
				}
				def.setConstant(defaultValue);

				def.setDataBase(this.getCurrentDB());
			}

		}
	}

	private void bindDefault(String statement) {
		this.statement = statement;
		RDBMSSite site = design.getSelectedRDBMSSite();
		StorageDesignSqlServerv2k sd = (StorageDesignSqlServerv2k) design
				.getStorageDesign(site);

		if (sd != null) {
			// e.g. sp_bindefault default_name, 'table.column'
			String params = Token.getStringAfter(
					this.statement.toLowerCase(), "sp_bindefault ").trim();
			StringTokenizer token = new StringTokenizer(params, ",");

			// Exactly two comma-separated parameters are accepted. Any other count is recorded as
			// a syntax error.
			if (token.countTokens() == 2) {
				String name = token.nextToken().trim();
				String table = token.nextToken().trim();
				name = Token.getValBetweenSquareBrackets(name).trim();
				if (name.startsWith("'")) {
					name = Token.getValBetweenQuotationMarks(name);
				}
				if (table.startsWith("'")) {
					table = Token.getValBetweenQuotationMarks(table);
				}

				if (table.indexOf('.') > -1) {
					// Only the part after the first dot is kept, so 'emp.sal' looks up the column
					// proxy "sal".
					table = table.substring(table.indexOf('.') + 1);
				}
				table = Token.getValBetweenSquareBrackets(table).trim();

				DefaultSqlServer def = (DefaultSqlServer) sd.getDefaultSet()
						.getByName(name);
				ColumnProxySqlServer column = ((ColumnProxySetSqlServer)sd.getColumnProxySet()).getByName(table);

				// If either the default or the column is missing, nothing is bound and nothing is
				// logged.
				if (def != null && column != null) {
					column.setDefaultObject(def);
					column.setDefineDefault(true);
				}
			} else
			{
				LOGGER.error("DefaultSqlServer.bindDefault(): wrong syntax!");
				importLog.addError("Wrong syntax near " + statement);
			}

		}

	}

}
