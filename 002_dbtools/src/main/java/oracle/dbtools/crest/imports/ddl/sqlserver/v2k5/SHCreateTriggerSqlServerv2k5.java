/*
 * Imports SQL Server CREATE TRIGGER statements and sp_settriggerorder calls into the selected
 * site's storage design. handle sends statements starting with create trigger to parseTrigger, any
 * statement containing SP_SETTRIGGERORDER to setTriggerOrder, and everything else to the next
 * handler. parseTrigger stores the storage design and the new trigger in fields, and each init
 * method then reads one feature from the cleaned text in statement into that trigger, so the init
 * methods depend on parseTrigger having set those fields.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.ParseException;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateTriggerSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TriggerSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateTriggerSqlServerv2k5 extends SHCreateTriggerSqlServer {
    /**
     * Optional parameter-name prefixes before an argument's equals sign; matched case-sensitively.
     */
    private static final String TRIGGERNAME= "@triggername";
    private static final String ORDER= "@order";
    private static final String STMTTYPE= "@stmttype";
	private static final Logger LOGGER = new Logger(SHCreateTriggerSqlServerv2k5.class);
	private TriggerSqlServerv2k5 trigger;
	private StorageDesignSqlServerv2k5 storageDesign;

	public SHCreateTriggerSqlServerv2k5(Design design) {
		super(design);

	}

	public void handle(String stmtIn) {
		String stmt = clearCR(stmtIn);
		if (Token.startsWithString(stmt, "create trigger")) {
			try {
				parseTrigger(stmt);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error("Parsing " + stmt + " for SQL Server failed!", e);
				importLog.addFailedStatement(FormatCR(stmtIn, "\n"));
			}
		} else if (stmt.toUpperCase().indexOf("SP_SETTRIGGERORDER") > -1) { // set
																			// trigger
																			// order
			try {
				setTriggerOrder(stmt);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error("Parsing " + stmt + " for SQLServer failed!", e);
				importLog.addFailedStatement(FormatCR(stmtIn, "\n"));
			}
		} else {
			nextHandler(stmtIn);
		}

	}

	private void setTriggerOrder(String stmtIn) {
		statement = stmtIn;
		RDBMSSite site = design.getSelectedRDBMSSite();
		storageDesign = (StorageDesignSqlServerv2k5) design
				.getStorageDesign(site);

		if (storageDesign != null) {
			String stringParams = Token.getStringAfter(statement,
					"sp_settriggerorder");
			stringParams = stringParams.trim();
			StringTokenizer tokens = new StringTokenizer(stringParams, ",");
			if (tokens.countTokens() == 3) {
				String triggerName = tokens.nextToken();
				triggerName = triggerName.trim();
				String opOrder = tokens.nextToken();
				opOrder = opOrder.trim();
				String opStmt = tokens.nextToken();
				opStmt = opStmt.trim();
				if (triggerName.startsWith(TRIGGERNAME)) {
					triggerName = (Token.getStringAfter(triggerName, "=")).trim();
				}
				if (triggerName.toUpperCase().startsWith("N'")) {
					triggerName = triggerName.substring(1);
				}
				if (triggerName.startsWith("'")) {
					triggerName = Token.getValBetweenQuotationMarks(triggerName);
				}
				triggerName = Token.getValBetweenSquareBrackets(triggerName);
				if (opOrder.startsWith(ORDER)) {
					opOrder = (Token.getStringAfter(opOrder, "=")).trim();
				}
				if (opOrder.toUpperCase().startsWith("N'")) {
					opOrder = opOrder.substring(1);
				}
				if (opOrder.startsWith("'")) {
					opOrder = Token.getValBetweenQuotationMarks(opOrder);
				}
				opOrder = Token.getValBetweenSquareBrackets(opOrder);
				if (opStmt.startsWith(STMTTYPE)) {
					opStmt = (Token.getStringAfter(opStmt, "=")).trim();
				}
				if (opStmt.toUpperCase().startsWith("N'")) {
					opStmt = opStmt.substring(1);
				}
				if (opStmt.startsWith("'")) {
					opStmt = Token.getValBetweenQuotationMarks(opStmt);
				}
				opStmt = Token.getValBetweenSquareBrackets(opStmt);
				trigger = (TriggerSqlServerv2k5) storageDesign
						.getTriggerSet().getByName(
								triggerName.toUpperCase());
				if (trigger != null) {
					trigger.setExecutionOrder(opOrder);
				}
			} else {
			    LOGGER.error(stmtIn+" SHCreateTriggerSqlServer.sp_settriggerorder: wrong number of arguments!");
			    importLog.addError("sp_settriggerorder: wrong number of arguments");
			}
		}
	}

	private void parseTrigger(String stmtIn) {
		statement = stmtIn;
		RDBMSSite site = design.getSelectedRDBMSSite();
		storageDesign = (StorageDesignSqlServerv2k5) design
				.getStorageDesign(site);
		if (storageDesign != null) {
			trigger = (TriggerSqlServerv2k5) storageDesign
					.getTriggerSet().createTrigger();
			if (trigger != null) {
				try {
					// Order matters: initOnTable throws when the table or view is missing, so
					// later fields stay unset. The exception is logged and passed on, so handle()
					// records the statement as failed; the trigger created above remains.
					initTriggerName();
					initOnTable();
					initWithEncription();
					initTriggeringTime();
					initAction();
					initNotForReplication();
					initBody();
					// Stamping comes last, so it happens only for a trigger whose every field was
					// parsed.
					design.getRelationalDesign().stampModelObjectDDL(trigger);					
				} catch (Exception e) {
					LOGGER.error(" Parsing " + stmtIn
							+ " for SQLServer failed!", e);
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * The bracket-stripped part before the first dot selects a schema if one exists; the rest
	 * becomes the trigger name as written.
	 */
	private void initTriggerName() {
		String fullName = Token.getTokenAfter(statement, "TRIGGER").trim();
		if (fullName.indexOf('.') > -1) {
			String schemaName = Token.getValBetweenSquareBrackets(fullName
					.substring(0, fullName.indexOf('.')));
			SchemaSqlServerv2k5 schema = (SchemaSqlServerv2k5) storageDesign
					.getSchemaSet().getByName(schemaName);
			if (schema != null) {
				trigger.setSchema(schema);
			}
			fullName = fullName.substring(fullName.indexOf('.') + 1);
		}
		trigger.setName(fullName);
	}

	/**
	 * From the text after the first " ON ", ON dbo.[Orders] AFTER INSERT yields dbo.[Orders], then
	 * [Orders] after the last dot, then Orders. Table proxies are searched before view proxies, so
	 * a name found in both binds the trigger to the table.
	 */
	private void initOnTable() throws ParseException {
		String opTableName = statement.substring(statement.toUpperCase()
				.indexOf(" ON ") + 3);
		opTableName = opTableName.trim();
		opTableName = Token.getFirstToken(opTableName);
		opTableName = Token.getLastToken(opTableName);
		int dot = opTableName.lastIndexOf(".");
		if (dot > -1) {
			opTableName = opTableName.substring(dot + 1);
		}
		String tableName = Token.getValBetweenSquareBrackets(opTableName);
		if (((TableProxySetSqlServerv2k5) storageDesign
				.getTableProxySet()).getByName(tableName) != null) {
			trigger.setTable(((TableProxySetSqlServerv2k5) storageDesign
					.getTableProxySet()).getByName(tableName));
		} else if (((TableViewProxySetSqlServerv2k5) storageDesign
				.getTableViewProxySet()).getByName(tableName) != null) {
			trigger.setView(((TableViewProxySetSqlServerv2k5) storageDesign
					.getTableViewProxySet()).getByName(tableName));
		} else {
			throw new ParseException(statement
					+ " Specified table or view on trigger "
					+ trigger.getName() + "does not exist ");
		}
	}

	/**
	 * The phrase is searched across the whole statement, body included.
	 */
	private void initWithEncription() {
		if (Token.hasString(statement, "WITH ENCRYPTION")) {
			trigger.setEncription("YES");
		} else {
			trigger.setEncription("NO");
		}
	}

	/**
	 * INSTEAD OF is tested before AFTER, so a statement containing both gets TRIGGER_TIMES[1];
	 * with neither, the literal FOR is stored.
	 */
	private void initTriggeringTime() {
		if (Token.hasString(statement, "INSTEAD OF")) {
			trigger.setTriggerTime(TriggerSqlServer.TRIGGER_TIMES[1]);
		} else if (Token.hasString(statement, "AFTER")) {
			trigger.setTriggerTime(TriggerSqlServer.TRIGGER_TIMES[0]);
		} else {
			trigger.setTriggerTime("FOR");
		}
	}

	/**
	 * The action list runs from the ON token up to the first " AS "; without " AS " the substring
	 * throws and the statement fails. setActions is called once per keyword found, in the order
	 * INSERT, DELETE, UPDATE.
	 */
	private void initAction() {
		String statement1 = Token.getStringAfterToken(statement, "ON");
		String actionList = statement1.substring(0,
				statement1.toUpperCase().indexOf(" AS "));
		if (Token.hasString(actionList, "INSERT")) {
			trigger.setActions("INSERT");
		}
		if (Token.hasString(actionList, "DELETE")) {
			trigger.setActions("DELETE");
		}
		if (Token.hasString(actionList, "UPDATE")) {
			trigger.setActions("UPDATE");
		}
	}

	private void initNotForReplication() {
		if (Token.hasString(statement, "NOT FOR REPLICATION")) {
			trigger.setForReplication("YES");
		} else {
			trigger.setForReplication("NO");
		}
	}

	/**
	 * Taken from the cleaned statement, not from the original text handed to handle.
	 */
	private void initBody() {
		trigger.setBody(Token.getStringAfterToken(statement, "AS"));
	}
}
