/*
 * Turns a DB2 CREATE TRIGGER statement into a TriggerDB2 in the storage design of the selected
 * RDBMS site, and passes any other statement to the next handler in the chain. handle strips
 * double quotes and gives the text to parseTrigger. parseTrigger creates the trigger and fills it
 * through a fixed sequence of init steps, all of which read the shared statement, trigger and
 * storageDesign fields. The order matters, because initAction reads the time that
 * initTriggeringTime sets. A ParseException from any step ends the sequence, and the raw line is
 * then logged as a failed statement instead of being stamped and counted.
 */
package oracle.dbtools.crest.imports.ddl.db2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ParseException;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableProxySetDB2;
import oracle.dbtools.crest.model.design.storage.db2.TriggerDB2;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateTriggerDB2 extends DDLStatementHandler {

	private TriggerDB2 trigger;
	/**
	 * Keeps the raw input so that a failure logs the statement as written, not the quote-stripped
	 * text.
	 */
	private String line;
	private static final Logger LOGGER = new Logger(SHCreateTriggerDB2.class);
	/**
	 * Set for each statement by parseTrigger and read by initTriggerName and initOnTable for owner
	 * and table lookups.
	 */
	private AbstractStorageDesignDB2 storageDesign;

	public SHCreateTriggerDB2(Design design) {
		super(design);
	}

	public void handle(String line) {
		String checkString = clearCR(line);
		this.line = line;
		if (Token.startsWithString(checkString, "create trigger")) {
			// Double quotes are removed before parsing, so quoted identifiers are matched and
			// stored without them.
			parseTrigger(checkString.replaceAll("\"", ""));
		} else {
			nextHandler(line);
		}
	}

	private void parseTrigger(String statement) {
		this.statement = statement;
		RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
		storageDesign = (AbstractStorageDesignDB2) design.getStorageDesign(selectedRDBMSSite);
		// With no storage design for the selected site, or no trigger created, the statement is
		// skipped: it is neither counted as imported nor logged as failed.
		if (storageDesign != null) {
			trigger = storageDesign.getTriggerSet().createTrigger();
			if (trigger != null) {
				try {
					initTriggerName();
					initTriggeringTime();
					initAction();
					initOnTable();
					initReferencing();
					initScope();
					initCondition();
					initBody();
					design.getRelationalDesign().stampModelObjectDDL(trigger);
					importLog.incrementImportedStatements();
				} catch (ParseException e) {
					LOGGER.error("Parsing " + statement + " for DB2 failed!");
					importLog.addFailedStatement(FormatCR(line, "\n"));
				}
			}
		}
	}

	private void initTriggerName() {
		String triggerName = Token.getTokenAfter(statement, "TRIGGER").trim();
		// A qualified name such as S1.TRG1 gives owner S1 and trigger name TRG1, while an
		// unqualified name gets the default owner.
		if (triggerName.indexOf('.') > -1) {
			String ownerName = Token.getValBetweenSquareBrackets(triggerName.substring(0, triggerName.indexOf('.')));
			Owner owner = (Owner) storageDesign.getOwnerSet().getByName(ownerName);
			if (owner != null) {
				trigger.setOwner(owner);
			} else {
				// An owner name not yet in the owner set is created here and stamped so that it
				// appears in the model.
				Owner myowner = (Owner) storageDesign.getOwnerSet().createElement(null);
				myowner.setName(ownerName);
				design.getRelationalDesign().stampModelObjectDDL(myowner);
				trigger.setOwner(myowner);
			}
			triggerName = triggerName.substring(triggerName.indexOf('.') + 1);
		} else {
			trigger.setOwner(storageDesign.getOwnerSet().getDefaultOwner());
		}
		trigger.setName(triggerName);
	}

	private void initTriggeringTime() throws ParseException {
		// The BEFORE form is tested first, so a statement that contains both phrases takes the
		// first trigger time.
		if (Token.hasString(statement, "NO CASCADE BEFORE")) {
			trigger.setTriggerTime(TriggerDB2.TRIGGER_TIMES[0]);
		} else if (Token.hasString(statement, "AFTER")) {
			trigger.setTriggerTime(TriggerDB2.TRIGGER_TIMES[1]);
		} else {
			importLog.addError("Unknown triggering time for trigger " + trigger.getName());
			throw new ParseException("Error parsing triggering time for trigger " + trigger.getName() + "(DB2) ");
		}
	}

	private void initAction() throws ParseException {
		String triggerTime = trigger.getTriggerTime();
		if (triggerTime != null) {
			// The action is the word right after the trigger time text, and for UPDATE the rest
			// must start with OF and a column list.
			String triggerTimeEnd = Token.getStringAfter(statement, triggerTime);
			String action = Token.getTokenAfter(statement, triggerTime);
			trigger.setActions(action);
			if (action.equalsIgnoreCase("UPDATE")) {
				action = Token.getStringAfter(triggerTimeEnd, "UPDATE").trim();
				if (!Token.getFirstToken(action).trim().equalsIgnoreCase("OF")) {
					importLog.addError("Cannot find specified columns for UPDATE action while parsing trigger " + trigger.getName() + "(DB2)");
					throw new ParseException("Cannot find specified columns for UPDATE action while parsing trigger " + trigger.getName() + "(DB2) ");
				} else {
					// Skips the two letters of OF and keeps everything up to the first " ON ", so
					// "UPDATE OF A, B ON T" stores the columns " A, B".
					String cols = action.substring(2, action.toUpperCase().indexOf(" ON "));
					trigger.setColumns(cols);
				}
			}
		}
	}

	private void initOnTable() throws ParseException {
		Matcher onMatcher = Pattern.compile(" ON ", Pattern.CASE_INSENSITIVE).matcher(statement);
		// Adding 3 skips past the matched " ON " and leaves the table reference that follows it.
		String tableName = statement.substring((onMatcher.find() ? onMatcher.start() : -1) + 3).trim();
		tableName = Token.getFirstToken(tableName);
		tableName = Token.getLastToken(tableName);
		// The table must already be in the table proxy set, so tables have to be imported before
		// their triggers.
		if (((TableProxySetDB2) storageDesign.getTableProxySet()).getByName(tableName) != null) {
			trigger.setTable(((TableProxySetDB2) storageDesign.getTableProxySet()).getByName(tableName));
		} else {
			importLog.addError("Specified table on trigger " + trigger.getName() + "does not exist");
			throw new ParseException("Specified table on trigger " + trigger.getName() + "does not exist");
		}
	}

	private void initReferencing() {
		if (Token.hasString(statement, "REFERENCING")) {
			String reference = Token.getStringAfter(statement, "REFERENCING");
			if (Token.hasString(reference, "OLD AS ")) {
				// Adding 6 lands on the space before the alias, and getFirstToken takes the alias
				// from there, so in "OLD AS O NEW AS N" the OLD alias is O.
				String alias = reference.substring(reference.indexOf("OLD AS ") + 6);
				alias = Token.getFirstToken(alias);
				trigger.setRef_OLD_AS(alias);
			} else if (Token.hasString(reference, "OLD_AS ")) {
				String alias = reference.substring(reference.indexOf("OLD_AS ") + 6);
				alias = Token.getFirstToken(alias);
				trigger.setRef_OLD_AS(alias);
			} else {
				// Without AS the alias is the word after OLD, unless that word is TABLE, which
				// belongs to the OLD TABLE AS form handled further down.
				String alias = Token.getStringAfter(reference, " OLD ").trim();
				if (!alias.equalsIgnoreCase("")) {
					if (!Token.getFirstToken(alias).equalsIgnoreCase("TABLE")) {
						trigger.setRef_OLD_AS(Token.getFirstToken(alias));
					}
				}
			}

			if (Token.hasString(reference, "NEW AS ")) {
				String alias = reference.substring(reference.indexOf("NEW AS ") + 6);
				alias = Token.getFirstToken(alias);
				trigger.setRef_NEW_AS(alias);
			} else if (Token.hasString(reference, "NEW_AS ")) {
				String alias = reference.substring(reference.indexOf("NEW_AS ") + 6);
				alias = Token.getFirstToken(alias);
				trigger.setRef_NEW_AS(alias);
			} else {
				String alias = Token.getStringAfter(reference, " NEW ").trim();
				if (!alias.equalsIgnoreCase("")) {
					if (!Token.getFirstToken(alias).equalsIgnoreCase("TABLE")) {
						trigger.setRef_NEW_AS(Token.getFirstToken(alias));
					}
				}
			}

			if (Token.hasString(reference, "OLD TABLE AS ")) {
				// 13 is the length of "OLD TABLE AS ", so the substring starts right at the alias.
				String alias = reference.substring(reference.indexOf("OLD TABLE AS ") + 13);
				alias = Token.getFirstToken(alias);
				trigger.setOLD_TABLE_AS(alias);
			}

			if (Token.hasString(reference, "NEW TABLE AS ")) {
				String alias = reference.substring(reference.indexOf("NEW TABLE AS ") + 13);
				alias = Token.getFirstToken(alias);
				trigger.setNEW_TABLE_AS(alias);
			}
		}
	}

	private void initScope() throws ParseException {
		// ROW is tested before STATEMENT, and a statement with neither phrase fails.
		if (Token.hasString(statement, "FOR EACH ROW")) {
			trigger.setScope(TriggerDB2.SCOPE_TYPES[0]);
		} else if (Token.hasString(statement, "FOR EACH STATEMENT")) {
			trigger.setScope(TriggerDB2.SCOPE_TYPES[1]);
		} else {
			importLog.addError("Scope is not specified on trigger " + trigger.getName());
			throw new ParseException("Scope is not specified on trigger " + trigger.getName());
		}
	}

	private void initCondition() {
		if (Token.hasString(statement, "WHEN")) {
			String condition = Token.getStringAfter(statement, "WHEN");
			// Only the bracketed text after WHEN is kept as the condition.
			condition = Token.getValBetweenBrackets(condition, 1).trim();
			trigger.setCondition(condition);
		}
	}

	private void initBody() throws ParseException {
		if (Token.hasString(statement, " BEGIN ATOMIC ")) {
			String body = Token.getStringAfter(statement, " BEGIN ATOMIC ").trim();
			// The endsWith check is case sensitive, and the last three characters are then cut
			// off, so "BEGIN ATOMIC SET X = 1; END" stores "SET X = 1; ". A statement without "
			// BEGIN ATOMIC " leaves the body unset and raises no error.
			if (!body.endsWith("END")) {
				importLog.addError("Incorrect syntax of body on trigger " + trigger.getName());
				throw new ParseException("Incorrect syntax of body on trigger " + trigger.getName());
			}
			body = body.substring(0, body.length() - 3);
			trigger.setBody(body);
		}
	}
}
