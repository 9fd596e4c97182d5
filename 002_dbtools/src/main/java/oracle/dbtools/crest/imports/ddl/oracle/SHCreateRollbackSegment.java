/*
 * Turns CREATE [PUBLIC] ROLLBACK SEGMENT statements into rollback segment objects in the Oracle
 * storage design of the selected site. handle matches the statement and otherwise passes it down
 * the handler chain. parseRollbackSegment stores the statement in the shared field that every init
 * helper reads, creates the segment, then fills name, tablespaces and storage values in turn. Bad
 * numbers in the storage clause become warnings rather than failures, while any other exception
 * marks the whole statement failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.RollbackSegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateRollbackSegment extends DDLStatementHandler
{
	private final static Logger LOGGER = new Logger(SHCreateRollbackSegment.class);

	public SHCreateRollbackSegment(Design d)
	{
		super(d);
	}

	@Override
	public void handle(String stmt)
	{
		String cleared = clearCR(stmt);
		if (Token.startsWithString(cleared, "create rollback segment")
				|| Token.startsWithString(cleared,
						"create public rollback segment"))
		{
			try
			{
				// Double quotes are removed first, so quoted names reach the segment without them.
				parseRollbackSegment(cleared.replaceAll("\"", ""));
				this.importLog.incrementImportedStatements();
			}
			catch (Exception e)
			{
				// Any exception leaves the statement uncounted and records the original text, not
				// the cleared one, as failed.
				LOGGER.error(" Parsing " + cleared + " for Oracle failed!", e);
				// add failed stmt to the the failed docs list.
				importLog
						.addFailedStatement(FormatCR(
								stmt, "\n"));
			}

		}
		else
		{
			nextHandler(stmt); // pass this statement to the next handler.
		}

	}

	/**
	 * CREATE [PUBLIC] ROLLBACK SEGMENT rollback_segment [TABLESPACE
	 * tablespace_name] [storage_clause]
	 * 
	 * @param statement
	 */
	public void parseRollbackSegment(String statement)
	{
		// This must be set before the init helpers run, as they all read this field.
		this.statement = statement;

		RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
		StorageDesignOracle storage = (StorageDesignOracle) design
				.getStorageDesign(rdbmsSite);
		if (storage != null)
		{
			RollbackSegmentOracle rs = storage.getRollbackSegmentSet()
					.createRollbackSegment();
			if (rs != null)
			{
				// create statement is : create rollback segment rollback_segment
				// [tablespace tablespace_name] [storage_clause]
				initName(rs);
				initTablespaces(rs);
				initStorage(rs);

				design.getRelationalDesign().stampModelObjectDDL(rs);
			}
		}
	}

	private void initName(RollbackSegmentOracle rs)
	{
		String name = Token.getQuotedNameAfterToken(statement, "SEGMENT");
		rs.setName(name.trim());

		// PUBLIC appearing anywhere in the statement as a token marks the segment public.
		if (Token.hasToken(statement, "PUBLIC"))
		{
			rs.setPub("YES");
		}
	}

	private void initTablespaces(RollbackSegmentOracle rs)
	{
		// TABLESPACE
		int startIdx = statement.indexOf("TABLESPACE");
		if (startIdx > -1)
		{
			String tmp = statement.substring(startIdx);
			while (tmp.indexOf("TABLESPACE") > -1)
			{
				String value = "";
				// Searching from index 10, the length of TABLESPACE, skips the keyword at the
				// start of tmp and finds the next one. With "TABLESPACE TS1 TABLESPACE TS2", value
				// becomes "TABLESPACE TS1 " and tmp restarts at the second keyword. The last
				// keyword takes the single token after it and empties tmp, which ends the loop.
				if (tmp.indexOf("TABLESPACE", 10) > -1) // We have an other
														// TABLESPACE keyword
				{
					// text up to the next TABLESPACE keyword
					value = tmp.substring(0,
							tmp.indexOf("TABLESPACE", 10));
					// continue from the next occurrence of TABLESPACE
					tmp = tmp.substring(tmp.indexOf("TABLESPACE", 10));
					value = Token.cutFirstToken(value);
				}
				else
				{
					value = Token.getTokenAfter(tmp, "TABLESPACE");
					tmp = "";
				}
				// This is called once per TABLESPACE keyword found.
				rs.setTablespaces(rs.convertTSNamesToIDs(Token.getName(value)));
			}
		}
	}

	private void initStorage(RollbackSegmentOracle rs)
	{
		if (Token.hasToken(statement, "STORAGE"))
		{
			String token = Token.getStringAfter(statement,
				"STORAGE");
			// Storage values are read only when an opening bracket follows STORAGE.
			if (Token.getFirstToken(token).equalsIgnoreCase("("))
			{
				String vals = Token.getValBetweenBrackets(token, 1)
						.trim();
				initInitial(vals, rs);
				initNext(vals, rs);
				initMinExtents(vals, rs);
				initMaxExtents(vals, rs);
				initOptimal(vals, rs);
			}
		}
	}

	private void initInitial(String vals, RollbackSegmentOracle rs)
	{
		if (Token.hasToken(vals, "INITIAL"))
		{
			// INITIAL can be in K, M, G, T, P, E notation...
			String tmp = Token.getStringAfter(vals, "INITIAL")
					.toUpperCase();
			String token = Token.getFirstToken(tmp);
			String val = token;
			String sizeUnit = "";
			// A unit attached to the number is split off: "64K" gives 64 and unit K. The text was
			// upper-cased, so "64k" works too.
			if (token.endsWith("K") || token.endsWith("M")
					|| token.endsWith("G") || token.endsWith("T")
					|| token.endsWith("P") || token.endsWith("E"))
			{
				val = token.substring(0, token.length() - 1);
				sizeUnit = token.substring(token.length() - 1);
			}
			try
			{
				rs.setSCInitialExtent(Integer.parseInt(val));
			}
			catch (NumberFormatException ex)
			{
				// A non-integer value only adds a warning; the unit is still stored below.
				importLog
						.addWarning("Wrong INITIAL format in statement "
								+ statement);
				LOGGER.error("wrong format in SHCreateRollbackSegment.initInitial: "
						+ ex.getMessage());
			}

			if ("".equalsIgnoreCase(sizeUnit))
			{
				// With no attached unit, a separate unit token is accepted, so "64 K" also gives
				// 64 and K.
				String secToken = Token.getTokenAfter(tmp, token);
				if (secToken.equals("K") || secToken.equals("M")
						|| secToken.equals("G") || secToken.equals("T")
						|| secToken.equals("P") || secToken.equals("E"))
				{
					sizeUnit = secToken;
				}
			}

			rs.setInitialSizeUnit(sizeUnit);
		}
	}

	/**
	 * Mirrors initInitial for NEXT: "1M" gives 1 with unit M.
	 */
	private void initNext(String vals, RollbackSegmentOracle rs)
	{
		if (Token.hasToken(vals, "NEXT"))
		{
			// NEXT can be in K, M, G, T, P, E notation...
			String tmp = Token.getStringAfter(vals, "NEXT")
					.toUpperCase();
			String token = Token.getFirstToken(tmp);
			String val = token;
			String sizeUnit = "";
			if (token.endsWith("K") || token.endsWith("M")
					|| token.endsWith("G") || token.endsWith("T")
					|| token.endsWith("P") || token.endsWith("E"))
			{
				val = token.substring(0, token.length() - 1);
				sizeUnit = token.substring(token.length() - 1);
			}
			try
			{
				rs.setSCNextExtent(Integer.parseInt(val));
			}
			catch (NumberFormatException ex)
			{
				importLog.addWarning("Wrong NEXT format in statement "
						+ statement);
				LOGGER.error("wrong format in SHCreateRollbackSegment.initNext: "
						+ ex.getMessage());
			}

			if ("".equalsIgnoreCase(sizeUnit))
			{
				String secToken = Token.getTokenAfter(tmp, token);
				if (secToken.equals("K") || secToken.equals("M")
						|| secToken.equals("G") || secToken.equals("T")
						|| secToken.equals("P") || secToken.equals("E"))
				{
					sizeUnit = secToken;
				}
			}

			rs.setNextSizeUnit(sizeUnit);
		}
	}

	private void initMinExtents(String vals, RollbackSegmentOracle rs)
	{
		if (Token.hasToken(vals, "MINEXTENTS"))
		{
			String val = Token.getTokenAfter(vals, "MINEXTENTS").trim();
			val = getNumberOnly(val);
			try
			{
				rs.setSCMinExtents(Integer.parseInt(val));
			}
			catch (NumberFormatException ex)
			{
				importLog.addWarning("Wrong MINEXTENTS format in statement "
						+ statement);
				LOGGER.error("wrong format in SHCreateRollbackSegment.initMinExtents: "
						+ ex.getMessage());
			}
		}
	}

	private void initMaxExtents(String vals, RollbackSegmentOracle rs)
	{
		if (Token.hasToken(vals, "MAXEXTENTS"))
		{
			String val = Token.getTokenAfter(vals, "MAXEXTENTS").trim();
			val = getNumberOnly(val);
			// The value is kept as text with no integer check, so a word such as UNLIMITED passes
			// through unchanged.
			rs.setSCMaxExtents(val);
		}
	}

	private void initOptimal(String vals, RollbackSegmentOracle rs)
	{
		if (Token.hasToken(vals, "OPTIMAL"))
		{
			String val = Token.getTokenAfter(vals, "OPTIMAL").trim();
			val = getNumberOnly(val);
			try
			{
				// only numeric values are accepted
				Integer.parseInt(val);
				rs.setScOptimal(val);
			}
			catch (NumberFormatException ex)
			{
				// A value that is not an integer after unit handling is stored as an empty string.
				rs.setScOptimal("");
			}
		}
	}

	/**
	 * A K suffix is simply dropped, while an M suffix is converted to K by multiplying by 1024, so
	 * "2M" becomes "2048". Other text is returned as is, and an unparsable M value is returned
	 * without its suffix.
	 */
	private String getNumberOnly(String val)
	{
		if (val.toUpperCase().endsWith("K"))
			val = val.substring(0, val.length() - 1);
		else if (val.toUpperCase().endsWith("M"))
		{
			val = val.substring(0, val.length() - 1);
			val = val.trim();

			// convert the value to K
			try
			{
				int intValue = Integer.parseInt(val);
				val = String.valueOf(intValue * 1024);
			}
			catch (NumberFormatException e)
			{
				LOGGER.error("SHCreateRollbackSegment.getNumberOnly - Unable to parse value: "
						+ val, e);
			}

		}

		return val;
	}
}
