package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles CREATE SEQUENCE statements. userName is reset for each parsed statement.
 */
public class SHCreateSequenceOracle extends DDLStatementHandler
{
	private String userName;

	private final static Logger LOGGER = new Logger(SHCreateSequenceOracle.class);

	public SHCreateSequenceOracle(Design d)
	{
		super(d);
	}

	@Override
	public void handle(String stmt)
	{
		String cleared = clearCR(stmt);
		if (Token.startsWithString(cleared, "create sequence"))
		{
			try {
				// Quotes are kept, so that nameHasQuotes sees them; initName reads the name without
				// them.
				parseSequence(cleared);
				this.importLog.incrementImportedStatements();
			} catch (Exception e) {
				LOGGER.error(" Parsing " + cleared + " for Oracle failed!", e);
				importLog.addFailedStatement(FormatCR(
						stmt, "\n"));
			}

		} else
			nextHandler(stmt); // pass this statement to the next handler.
	}

	/**
	 * CREATE SEQUENCE sequence [ INCREMENT BY integer ] [ MINVALUE integer ] [
	 * MAXVALUE integer ] [ START WITH integer ] [ CACHE integer ] [ CYCLE ]
	 * [ ORDER];
	 * 
	 * @param statement
	 */
	public void parseSequence(String statement)
	{
		this.statement = statement;
		RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
		StorageDesignOracle storage = (StorageDesignOracle) design
				.getStorageDesign(rdbmsSite);
		if (storage != null) {
			SequenceOracle seq = storage.getSequenceSet()
					.createSequence();
			if (seq != null) {
				initName(seq);
				// This must run after the statement field is set by parseSequence.
				seq.setNameHasQuotes(this.nameHasQuotes());
				initUser(seq, storage);
				initStartWith(seq);
				initIncrementBy(seq);
				initMaxValue(seq);
				initMinValue(seq);
				initCycle(seq);
				initCache(seq);
				initOrder(seq);
				
				design.getRelationalDesign().stampModelObjectDDL(seq);
			}
		}
	}

	private boolean nameHasQuotes()
	{
		String tmp = Token.getStringAfterToken(statement, "SEQUENCE");
		return tmp.startsWith("\"");
	}

	/**
	 * Gets the sequence name
	 * 
	 * @param seq
	 */
	private void initName(SequenceOracle seq)
	{
		userName = null;
		String tmp = Token.getQuotedNameAfterToken(statement, "SEQUENCE");
		tmp = tmp.trim();
		// A dot after the first character means a schema prefix, as in "HR.SEQ1", which splits
		// into user HR and name SEQ1.
		if (tmp.indexOf('.') > 0) {
			userName = Token.getValBeforeCharacter(tmp, '.');
			tmp = Token.getValAfterCharacter(tmp, '.');
		}

		seq.setName(tmp);
	}

	/**
	 * Gets the sequence user
	 * 
	 * @param seq
	 */
	private void initUser(SequenceOracle seq, StorageDesignOracle storage) {
		// set sequence user
		if (userName != null) {
			UserOracle user = (UserOracle) storage.getUserSet().getByName(userName);
			// An owner that is unknown to the design is created and stamped, so a later statement
			// reuses it.
			if (user == null) {
				user = storage.getUserSet().createUser();
				user.setName(userName);
				design.getRelationalDesign().stampModelObjectDDL(user);
			}
			seq.setUser(user);
		}
	}

	/**
	 * Gets the sequence start with
	 * 
	 * @param seq
	 */
	private void initStartWith(SequenceOracle seq)
	{
		// START is detected as a substring, and the value is taken from the token after WITH.
		if (Token.hasString(statement, "START")) {
			String startWith = Token.getTokenAfter(statement, "WITH");
			seq.setStartWith(startWith.trim());
		}
	}

	/**
	 * Gets increment by
	 * 
	 * @param seq
	 */
	private void initIncrementBy(SequenceOracle seq)
	{
		// Any BY token is taken as INCREMENT BY.
		if (Token.hasToken(statement, "BY")) {
			String incrementBy = Token.getTokenAfter(statement, "BY");
			seq.setIncrementBy(incrementBy.trim());
		}
	}

	/**
	 * Gets max value
	 * 
	 * @param seq
	 */
	private void initMaxValue(SequenceOracle seq)
	{
		if (Token.hasToken(statement, "MAXVALUE"))
		{
			String maxValue = Token.getTokenAfter(statement, "MAXVALUE");
			seq.setMaxValue(maxValue.trim());
		}
	}

	/**
	 * Gets min value
	 * 
	 * @param seq
	 */
	private void initMinValue(SequenceOracle seq) {
		if (Token.hasToken(statement, "MINVALUE")) {
			String minValue = Token.getTokenAfter(statement, "MINVALUE");
			seq.setMinValue(minValue.trim());
		}
	}

	/**
	 * Sets the cycle
	 * 
	 * @param seq
	 */
	private void initCycle(SequenceOracle seq)
	{
		if (Token.hasToken(statement, "CYCLE")) {
			seq.setCycle("YES");
		}
	}

	/**
	 * Gets the cache size
	 * 
	 * @param seq
	 */
	private void initCache(SequenceOracle seq)
	{
		// NOCACHE is checked first, so a statement containing it never reads a CACHE size.
		if (Token.hasToken(statement, "NOCACHE")) {
			seq.setNoCache("YES");
		} else if (Token.hasToken(statement, "CACHE")) {
			String cache = Token.getTokenAfter(statement, "CACHE");
			seq.setCache(cache.trim());
		}
	}

	/**
	 * Sets the order
	 * 
	 * @param seq
	 */
	private void initOrder(SequenceOracle seq)
	{
		// Any ORDER token sets the flag; NOORDER is a different token and does not.
		if (Token.hasToken(statement, "ORDER")) {
			seq.setOrder("YES");
		}
	}

}
