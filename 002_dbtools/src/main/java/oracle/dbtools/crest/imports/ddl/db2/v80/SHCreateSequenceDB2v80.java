/*
 * Imports DB2 8.0 CREATE SEQUENCE statements into the storage design of the selected RDBMS site.
 * handle cleans the text and either parses it or passes it to the next handler in the chain.
 * parseSequence creates one SequenceDB2v80 and fills it clause by clause through the init helpers,
 * which all read the shared statement field. initName must run before initOwner because it sets
 * the userName field that initOwner reads. A missing AS or START clause, or a non-integer START
 * value, aborts the statement and records it as failed; bad numbers in other clauses are only
 * logged.
 */
package oracle.dbtools.crest.imports.ddl.db2.v80;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ParseException;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.v80.SequenceDB2v80;
import oracle.dbtools.crest.model.design.storage.db2.v80.StorageDesignDB2v80;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateSequenceDB2v80 extends DDLStatementHandler {
	/**
	 * Schema qualifier of the current sequence name, or null when the name is unqualified.
	 */
	private String userName;
	/**
	 * Raw statement as received, kept for failure logging and for passing on to the next handler.
	 */
	private String line;

	private static final Logger LOGGER = new Logger(
			SHCreateSequenceDB2v80.class);

	public SHCreateSequenceDB2v80(Design theProject) {
		super(theProject);
	}

	public void handle(String currentStatement) {
		String cleared = clearCR(currentStatement);
		// The uncleaned text is stored so a failed or unhandled statement is reported or forwarded
		// exactly as given.
		line=currentStatement;
		if (Token.startsWithString(cleared, "create sequence")) {
			// Double quotes are removed so quoted names match as plain tokens, e.g. "S1"."SEQ"
			// becomes S1.SEQ.
			cleared = cleared.replaceAll("\"", "");
			parseSequence(cleared);
		} else {
			nextHandler(line);
		}
	}

	public void parseSequence(String line) {
		// The init helpers below parse this field rather than their arguments.
		this.statement = line;

		RDBMSSite site = design.getSelectedRDBMSSite();
		StorageDesignDB2v80 sd = (StorageDesignDB2v80) design
				.getStorageDesign(site);
		if (sd != null) {
			SequenceDB2v80 seq = (SequenceDB2v80) sd.getSequenceSet()
					.createSequence();
			if (seq != null) {
				try {
					initName(seq);
					initOwner(seq, sd);
					initDataType(seq);
					initStartWith(seq);
					initIncrementBy(seq);
					initMaxValue(seq);
					initMinValue(seq);
					initCycle(seq);
					initCache(seq);
					initOrder(seq);
					// Stamped only after every clause parsed, so a failing statement is not
					// stamped or counted.
					design.getRelationalDesign().stampModelObjectDDL(seq);
                    importLog.incrementImportedStatements();
				} catch (Exception e) {
					LOGGER.error(" Parsing " + statement + " for DB2 8.0 failed!", e);
                    importLog.addFailedStatement(FormatCR(this.line, "\n"));
				}
			}
		}
	}

	private void initName(SequenceDB2v80 seq) {
		String name = Token.getTokenAfter(statement, "SEQUENCE").trim();
		userName = null;
		// A dot at index 0 is not treated as a qualifier. For APP.SEQ1, userName becomes APP and
		// the name becomes SEQ1.
		if (name.indexOf('.') > 0) {
			userName = Token.getValBeforeCharacter(
					Token.getTokenAfter(statement, "SEQUENCE"), '.');
			name = Token.getValAfterCharacter(
					Token.getTokenAfter(statement, "SEQUENCE"), '.');
		}
		seq.setName(name);
	}

	private void initOwner(SequenceDB2v80 seq, StorageDesignDB2v80 sd) {
		// userName is reset for each statement, so an unqualified one gets the default
		// owner.
		if (userName != null) {
			Owner o = (Owner) sd.getOwnerSet().getByName(userName);
			if (o == null) {
				// An unknown schema name creates a new owner, so later sequences in the same
				// schema reuse it through getByName.
				o = (Owner) sd.getOwnerSet().createElement(null);
				o.setName(userName);
				design.getRelationalDesign().stampModelObjectDDL(o);
			}

			seq.setOwner(o);
		} else {
			seq.setOwner(sd.getOwnerSet().getDefaultOwner());
		}
	}

	private void initDataType(SequenceDB2v80 seq) throws ParseException {
		if (Token.hasString(statement, "AS")) {
			seq.setDatatype(Token.getTokenAfter(statement, "AS").trim());
		} else
			throw new ParseException(
					"wrong format in SHCreateSequenceDB2v80.initDataType : ");
	}

	private void initStartWith(SequenceDB2v80 seq) throws ParseException {
		if (Token.hasString(statement, "START")) {
			// START only gates the clause; the value is read after WITH, so START WITH 100 yields
			// 100.
			String startWith = Token.getTokenAfter(statement, "WITH").trim();
			try {
				seq.setStartWith(Integer.parseInt(startWith));
			} catch (NumberFormatException e) {
				throw new ParseException(
						"wrong format in SHCreateSequenceDB2v80.initStartWith : "
								+ e.getMessage());
			}
		} else
			throw new ParseException(
					"wrong format in SHCreateSequenceDB2v80.initStartWith : ");
	}

	/**
	 * Without a BY token nothing is set, and a non-integer value is logged, not thrown.
	 */
	private void initIncrementBy(SequenceDB2v80 seq) {
		if (Token.hasToken(statement, "BY")) {
			String increment = Token.getTokenAfter(statement, "BY").trim();
			try {
				seq.setIncrementBy(Integer.parseInt(increment));
			} catch (NumberFormatException e) {
				LOGGER.error("wrong format in SHCreateSequenceDB2v80.initIncrementBy : "
								+ e.getMessage());
			}
		}
	}

	private void initMaxValue(SequenceDB2v80 seq) {
		if (Token.hasToken(statement, "MAXVALUE")) {
			if (!Token.getTokenBefore(statement, "MAXVALUE").equalsIgnoreCase(
					"NO")) {
				String maxValue = Token.getTokenAfter(statement, "MAXVALUE")
						.trim();
				try {
					// Parsing only validates the value; it is stored as a string, and a
					// non-integer leaves max value unset.
					Integer.parseInt(maxValue);
					seq.setMaxValue(maxValue);
				} catch (NumberFormatException e) {
					LOGGER.error("wrong format in SHCreateSequenceOracle.initMaxValue : "
									+ e.getMessage());
				}
			} else {
				// Both NO MAXVALUE and an absent clause store the text NO.
				seq.setMaxValue("NO");
			}
		} else {
			seq.setMaxValue("NO");
		}
	}

	private void initMinValue(SequenceDB2v80 seq) {
		if (Token.hasToken(statement, "MINVALUE")) {
			if (!Token.getTokenBefore(statement, "MINVALUE")
					.equalsIgnoreCase("NO")) {
				String minValue = Token.getTokenAfter(statement, "MINVALUE")
						.trim();
				try {
					Integer.parseInt(minValue);
					seq.setMinValue(minValue);
				} catch (NumberFormatException e) {
					LOGGER.error("wrong format in SHCreateSequenceDB2v80.initMinValue : "
									+ e.getMessage());
				}
			} else {
				seq.setMinValue("NO");
			}
		} else {
			seq.setMinValue("NO");
		}
	}

	/**
	 * CYCLE alone gives YES; NO CYCLE or no clause gives NO.
	 */
	private void initCycle(SequenceDB2v80 seq) {
		if (Token.hasToken(statement, "CYCLE")) {
			if (!Token.getTokenBefore(statement, "CYCLE").equalsIgnoreCase(
					"NO")) {
				seq.setCycle("YES");
			} else {
				seq.setCycle("NO");
			}
		} else {
			seq.setCycle("NO");
		}
	}

	/**
	 * NO CACHE and an absent clause both store 0, while CACHE 20 stores 20.
	 */
	private void initCache(SequenceDB2v80 seq) {
		if (Token.hasToken(statement, "CACHE")) {
			if (!Token.getTokenBefore(statement, "CACHE").equalsIgnoreCase(
					"NO")) {
				String cache = Token.getTokenAfter(statement, "CACHE").trim();
				try {
					seq.setCache(Integer.parseInt(cache));
				} catch (NumberFormatException e) {
					LOGGER.error("wrong format in SHCreateSequenceDB2v80.initCache : "
									+ e.getMessage());
				}
			} else {
				seq.setCache(0);
			}
		} else {
			seq.setCache(0);
		}
	}

	/**
	 * Follows the same pattern as initCycle: ORDER alone gives YES, otherwise NO.
	 */
	private void initOrder(SequenceDB2v80 seq) {
		if (Token.hasToken(statement, "ORDER")) {
			if (!Token.getTokenBefore(statement, "ORDER").equalsIgnoreCase(
					"NO")) {
				seq.setOrder("YES");
			} else {
				seq.setOrder("NO");
			}
		} else {
			seq.setOrder("NO");
		}
	}
}
