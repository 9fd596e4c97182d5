/*
 * Splits one column or constraint definition from a DB2 UDB table body into a map of named parts.
 * getElementsColumn strips double quotes and calls parseColumns, which resets three fields:
 * statement, the unconsumed remainder; tstatement, an upper-cased copy of the whole input; and
 * mapElementsColumn, the result. For a column, the init steps run in a fixed order, and most of
 * them inspect the first tokens of the remainder and cut their clause off its front, so each step
 * depends on the earlier ones having consumed theirs. A definition whose first token is a
 * constraint keyword takes the constraint path instead. Any exception is logged and the partly
 * filled map is still returned.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.model.datatype.NotStandartDataTypeNames;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * An instance keeps its parse state in fields between steps, so calls to getElementsColumn on one
 * instance must not overlap.
 */
public class SHColumnElementsUDBv81 implements StatementsConstants {

	private static final String ZERO = "0";

	/**
	 * First tokens that mark a table-level constraint rather than a column; initColumnName
	 * upper-cases the token before the lookup, so the match ignores case.
	 */
	private static final String[] CONSTRAINT_NAMES = { "CONSTRAINT", "PRIMARY", "UNIQUE", "FOREIGN", "CHECK" };

	private static final String NO_CACHE = "NO CACHE";

	private static final String NO_CYCLE = "NO CYCLE";

	private static final String NO_MAXVALUE = "NO MAXVALUE";

	private static final String NO_MINVALUE = "NO MINVALUE";

	private static final String NO_ORDER = "NO ORDER";

	private static final String INCREMENT_BY = "INCREMENT BY";

	private static final String NOT_ENFORCED = "NOT ENFORCED";

	private static final String DISABLE_QUERY_OPTIMIZATION = "DISABLE QUERY OPTIMIZATION";

	/**
	 * Holds String or Boolean values under literal keys such as "columnname", "datatype" or "NOT
	 * NULL"; a new map is built on every parse.
	 */
	private Map mapElementsColumn;

	/**
	 * Shrinks as the init steps cut their clauses off its front.
	 */
	private String statement;

	private Set constraints = new HashSet(Arrays.asList(CONSTRAINT_NAMES));

	private static final Logger LOGGER = new Logger(SHColumnElementsUDBv81.class);

	/**
	 * Taken before any step cuts the remainder; only initFor reads it.
	 */
	private String tstatement = "";

	/**
	 * The step order follows the expected clause order, for example initNotNull drops the bracket
	 * group that initDatatype leaves behind, and initLobOptions picks up a NOT NULL that comes
	 * after a WITH DEFAULT value.
	 */
	private void parseColumns(String statement, boolean skipDatatype) {
		this.statement = statement;
		this.mapElementsColumn = new HashMap();
		this.tstatement = this.statement.toUpperCase();
		try {
			if (initColumnName()) {
				if (!skipDatatype) {
					initDatatype();
				}
				initNotNull();
				initWithDefault();
				initLobOptions();
				initDataLinkOptions();
				initIdentity();
				initCompressSystemDefault();
				initPrimaryKeyOrUnique();
				initFor();
				initReferences();
				initConstraintCheck();
			} else {
				initConstraints();
			}
		} catch (Exception e) {
			LOGGER.error(" Parsing " + this.statement + " for UDB failed!", e);
		}
	}

	/**
	 * Returns false and leaves the remainder untouched when the definition is a constraint;
	 * otherwise it stores the first token as the column name and drops it, so "ID INTEGER NOT
	 * NULL" gives columnname "ID" and a remainder starting at "INTEGER".
	 */
	private boolean initColumnName() {
		String firstToken = Token.getFirstToken(this.statement);
		if (this.constraints.contains(firstToken.toUpperCase())) {
			this.mapElementsColumn.put("IS_CONSTRAINT", Boolean.TRUE);
			return false;
		}
		String columnName = "";
		if (this.statement.indexOf("\"") > -1) {
			columnName = Token.getValBetweenDoubleQuotes(this.statement);
			this.statement = Token.getStringAfter(this.statement, columnName);
			this.statement = Token.cutFirstToken(this.statement);
		} else {
			columnName = Token.getFirstToken(this.statement).trim();
			this.statement = Token.getStringAfter(this.statement, columnName);
		}
		this.mapElementsColumn.put("IS_CONSTRAINT", Boolean.FALSE);
		this.mapElementsColumn.put("columnname", columnName);

		return true;
	}

	/**
	 * For a remainder "DECIMAL(10,2) NOT NULL" matched as DECIMAL, previousType becomes
	 * "DECIMAL(10,2)", the part after the name is "(10,2)", and the comma split gives precision
	 * "10", scale "2" and size "0".
	 */
	private void initDatatype() {
		// When Token.hasString finds USER GENERATED, or the remainder begins with FOREIGN, no type
		// is parsed and nothing is cut.
		if (!Token.hasString(this.statement, "USER GENERATED") && !this.statement.startsWith("FOREIGN")) {
			String statement = this.statement;
			String usedDatatypeName = null;
			String whichDatatypeName = searchWhichDatatype(statement);
			String previousType = null;
			if (whichDatatypeName != null) {
				previousType = whichDatatypeName;
				usedDatatypeName = Token.getStringAfter(this.statement, whichDatatypeName).trim();
				// previousType gets the name plus everything up to the first ')', such as
				// "VARCHAR" and "(20)" giving "VARCHAR(20)".
				if (usedDatatypeName.startsWith("(")) {
					int index = usedDatatypeName.indexOf(")");
					if (index > -1) {
						previousType = whichDatatypeName + usedDatatypeName.substring(0, index + 1);
					}
				}
			}

			// Falls back to the non-standard list; when that also fails or the remainder is blank,
			// the whole remainder is stored as a structured type and whichDatatypeName stays null.
			if (whichDatatypeName == null) {
				whichDatatypeName = searchNotStandartDatatypes(this.statement);
				if (whichDatatypeName != null && !"".equalsIgnoreCase(this.statement.trim())) {
					previousType = whichDatatypeName;
					usedDatatypeName = Token.getStringAfter(this.statement, whichDatatypeName).trim();
					if (usedDatatypeName.startsWith("(")) {
						int index = usedDatatypeName.indexOf(")");
						if (index > -1) {
							previousType = whichDatatypeName + usedDatatypeName.substring(0, index + 1);
						}
					}
					this.mapElementsColumn.put("typename", previousType);
				} else {
					this.mapElementsColumn.put(NameElements.COL_STRUCTURED_TYPE, statement);
				}
			}
			if (whichDatatypeName != null) {
				// A mapped name that carries its own brackets replaces previousType, so its size
				// wins over the size written in the input, and only its base name is kept as the
				// datatype.
				String correctedNewDatatype = StandardDatatypeNames.getUsedDatatypeName(whichDatatypeName);
				if (Token.hasCloseAndOpenBrackets(correctedNewDatatype)) {
					previousType = correctedNewDatatype;
					correctedNewDatatype = Token.getValBeforeBrackets(correctedNewDatatype).trim();
					whichDatatypeName = correctedNewDatatype;
				}
				if (correctedNewDatatype != null) {
					// Empty when no bracket group followed the type name.
					String precisionScale = Token.cutTokenFromFront(previousType, whichDatatypeName);
					this.mapElementsColumn.put("datatype", correctedNewDatatype);
					if (!precisionScale.equalsIgnoreCase("")) {
						if (Token.hasCloseAndOpenBrackets(precisionScale)) {
							String setSize = Token.getValBetweenBrackets(precisionScale, 1);
							int index = setSize.indexOf(",");
							if (index != -1) {
								this.mapElementsColumn.put("size", "0");
								String precision = setSize.substring(0, index).trim();
								this.mapElementsColumn.put("precision", precision);
								this.mapElementsColumn.put("scale", setSize.substring(index + 1).trim());
							} else if (correctedNewDatatype.equals("DECIMAL")) {
								this.mapElementsColumn.put("size", "0");

								this.mapElementsColumn.put("scale", "0");
								setSize = setSize.trim();
								this.mapElementsColumn.put("precision", setSize);
							} else if (correctedNewDatatype.equalsIgnoreCase("NUMERIC")) {
								if (index != -1) {
									this.mapElementsColumn.put("size", "0");
									String precision = setSize.substring(0, index).trim();
									this.mapElementsColumn.put("precision", precision);
									this.mapElementsColumn.put("scale", setSize.substring(index + 1).trim());
								} else {
									this.mapElementsColumn.put("size", "0");
									this.mapElementsColumn.put("precision", setSize.trim());
									this.mapElementsColumn.put("scale", "0");
								}
							} else {
								this.mapElementsColumn.put("scale", "0");
								this.mapElementsColumn.put("precision", "0");
								setSize = setSize.trim();
								this.mapElementsColumn.put("size", setSize);
							}
							// Only the type token is cut here; a bracket group left at the front
							// is removed by initNotNull.
							this.statement = Token.cutFirstToken(this.statement);
						}
					} else {
						this.statement = Token.cutFirstToken(this.statement);
					}
				} else {
					// With no mapped name, no datatype key is stored.
					StringBuffer message = new StringBuffer("datatype is unknown in SHColumnElements.initDatatype: ");

					LOGGER.error(message.toString());
				}
			} else {
				// When neither list matched, the first token is still dropped.
				this.statement = Token.cutFirstToken(this.statement);
			}
		}
	}

	/**
	 * Returns the first list entry that prefixes the upper-cased input and ends at a word
	 * boundary, so an entry CHAR does not match "CHARACTER" because the next character is 'A';
	 * entry order decides which of two matching names is returned.
	 */
	protected String searchWhichDatatype(String str) {
		String[] allPossibleDatatypes = StandardDatatypeNames.getAllPossibleDatatypes("DB2/UDB 8.1");

		for (int i = 0; i < allPossibleDatatypes.length; i++) {
			String dt = allPossibleDatatypes[i];
			if (!str.toUpperCase().startsWith(dt))

				continue;
			boolean parseNextToken = true;
			try {
				char firstEndchar = str.charAt(dt.length());
				if (firstEndchar == '(' || firstEndchar == ' ' || firstEndchar == '\n' || firstEndchar == '\t' ||
						firstEndchar == ',' || firstEndchar == ')') {
					parseNextToken = true;
				} else {
					parseNextToken = false;
				}
			} catch (StringIndexOutOfBoundsException e) {
				parseNextToken = true;
			}
			if (parseNextToken) {
				return dt;
			}
		}

		return null;
	}

	/**
	 * Same search as searchWhichDatatype, but the prefix test keeps the input's case and a
	 * following ',' or ')' does not count as a boundary.
	 */
	private String searchNotStandartDatatypes(String str) {
		String[] allNewTypes = NotStandartDataTypeNames.getAllNewTypes();

		for (int i = 0; i < allNewTypes.length; i++) {
			String dt = allNewTypes[i];
			if (!str.startsWith(dt))
				continue;
			boolean parseNextToken = true;
			try {
				char firstEndchar = str.charAt(dt.length());
				if (firstEndchar == '(' || firstEndchar == ' ' || firstEndchar == '\n' || firstEndchar == '\t') {
					parseNextToken = true;
				} else {
					parseNextToken = false;
				}
			} catch (StringIndexOutOfBoundsException e) {
				parseNextToken = true;
			}
			if (parseNextToken) {
				return dt;
			}
		}

		return null;
	}

	/**
	 * Writes FALSE unless NOT is directly followed by NULL; a NOT followed by anything else stays
	 * in the remainder so initLobOptions can read it as NOT LOGGED.
	 */
	private void initNotNull() {
		if (this.statement.trim().startsWith("(")) {
			this.statement = Token.getValAfterBrackets(this.statement.trim(), 1);
		}
		if (Token.getFirstToken(this.statement).trim().equalsIgnoreCase("NOT")) {
			if ("NULL".equalsIgnoreCase(Token.getTokenAfter(this.statement, "NOT"))) {
				this.mapElementsColumn.put("NOT NULL", Boolean.TRUE);
				this.statement = Token.cutTokenFromFront(this.statement, "NOT NULL");
			} else {
				this.mapElementsColumn.put("NOT NULL", Boolean.FALSE);
			}
		} else {
			this.mapElementsColumn.put("NOT NULL", Boolean.FALSE);
		}
	}

	/**
	 * Runs only when GENERATED leads the remainder; GENERATED is recorded as ALWAYS or BY DEFAULT
	 * from the next token, and no key is set for other tokens.
	 */
	private void initIdentity() {
		if (Token.getFirstToken(this.statement).trim().equalsIgnoreCase("GENERATED")) {
			this.statement = Token.cutTokenFromFront(this.statement, "GENERATED");
			String type = Token.getFirstToken(this.statement).trim();
			if (type.equalsIgnoreCase("ALWAYS")) {
				this.mapElementsColumn.put("GENERATED", "ALWAYS");
			} else if (type.equalsIgnoreCase("BY")) {
				this.mapElementsColumn.put("GENERATED", "BY DEFAULT");
			}

			if (Token.hasCloseAndOpenBrackets(this.statement) && this.statement.toUpperCase().indexOf("IDENTITY") > -1) {
				// Everything before the first '(' is skipped, which also discards the ALWAYS or BY
				// DEFAULT tokens.
				int index = this.statement.indexOf('(');
				this.statement = this.statement.substring(index).trim();
				String content = Token.getValBetweenBrackets(this.statement);
				// These indexOf checks are case-sensitive, so they find only upper-case option
				// keywords; "START WITH 100" gives START "100" and "INCREMENT BY 5" gives
				// INCREMENT "5".
				if (content.indexOf("START") > -1) {
					String start = Token.getTokenAfter(content, "WITH");
					this.mapElementsColumn.put("START", start);
				}
				if (content.indexOf("INCREMENT BY") > -1) {
					String increment = Token.getTokenAfter(content, "BY");
					this.mapElementsColumn.put("INCREMENT", increment);
				}

				// NO CACHE is stored as "NO"; otherwise the token after CACHE is the value, as in
				// "CACHE 20" giving "20".
				if (Token.hasToken(content, "CACHE")) {
					if (content.indexOf("NO CACHE") > -1) {
						this.mapElementsColumn.put("CACHE", "NO");
					} else {
						String cache = Token.getTokenAfter(content, "CACHE");
						this.mapElementsColumn.put("CACHE", cache);
					}
				}

				// CYCLE and ORDER carry no value, only YES or NO.
				if (Token.hasToken(content, "CYCLE")) {
					if (content.indexOf("NO CYCLE") > -1) {
						this.mapElementsColumn.put("CYCLE", "NO");
					} else {
						this.mapElementsColumn.put("CYCLE", "YES");
					}
				}

				if (Token.hasToken(content, "MAXVALUE")) {
					if (content.indexOf("NO MAXVALUE") > -1) {
						this.mapElementsColumn.put("MAXVALUE", "NO");
					} else {
						String maxvalue = Token.getTokenAfter(content, "MAXVALUE");
						this.mapElementsColumn.put("MAXVALUE", maxvalue);
					}
				}
				if (Token.hasToken(content, "MINVALUE")) {
					if (content.indexOf("NO MINVALUE") > -1) {
						this.mapElementsColumn.put("MINVALUE", "NO");
					} else {
						String minvalue = Token.getTokenAfter(content, "MINVALUE");
						this.mapElementsColumn.put("MINVALUE", minvalue);
					}
				}
				if (Token.hasToken(content, "ORDER")) {
					if (content.indexOf("NO ORDER") > -1) {
						this.mapElementsColumn.put("ORDER", "NO");
					} else {
						this.mapElementsColumn.put("ORDER", "YES");
					}
				}
				// Parsing resumes after the first ')' in the remainder.
				int indexOfClosedBracket = this.statement.indexOf(')');
				this.statement = this.statement.substring(indexOfClosedBracket + 1).trim();
			} else if (Token.hasCloseAndOpenBrackets(this.statement)) {
				int index = this.statement.indexOf('(');
				this.statement = this.statement.substring(index).trim();
				String content = Token.getValBetweenBrackets(this.statement);
				this.mapElementsColumn.put("GENERATION_EXPRESSION", content);
				int indexOfClosedBracket = this.statement.indexOf(')');
				this.statement = this.statement.substring(indexOfClosedBracket + 1).trim();
			}
		}
	}

	/**
	 * Searches the whole remainder ignoring case and consumes nothing.
	 */
	private void initCompressSystemDefault() {
		if (this.statement.toUpperCase().indexOf("COMPRESS SYSTEM DEFAULT") > -1) {
			this.mapElementsColumn.put("COMPRESS SYSTEM DEFAULT", Boolean.TRUE);
		} else {
			this.mapElementsColumn.put("COMPRESS SYSTEM DEFAULT", Boolean.FALSE);
		}
	}

	/**
	 * Shared by the column and constraint paths; when PRIMARY KEY is found, the UNIQUE key is left
	 * unset.
	 */
	private void initPrimaryKeyOrUnique() {
		boolean is_primary = Token.isTokenEqualTo(this.statement, 1, "PRIMARY");
		boolean is_key = Token.isTokenEqualTo(this.statement, 2, "KEY");
		if ((is_primary) && (is_key)) {
			this.mapElementsColumn.put("PRIMARY KEY", Boolean.TRUE);
			this.statement = Token.cutTokenFromFront(this.statement, "PRIMARY KEY");
		} else {
			this.mapElementsColumn.put("PRIMARY KEY", Boolean.FALSE);
			if (Token.isTokenEqualTo(this.statement, 1, "UNIQUE")) {
				this.mapElementsColumn.put("UNIQUE", Boolean.TRUE);
				this.statement = Token.cutTokenFromFront(this.statement, "UNIQUE");
			} else {
				this.mapElementsColumn.put("UNIQUE", Boolean.FALSE);
			}
		}
	}

	/**
	 * Jumps to the first WITH anywhere in the remainder when DEFAULT follows it, discarding what
	 * lies before it. Without such a WITH, IS DEFAULT is never set.
	 */
	private void initWithDefault() {
		int indexOf = this.statement.indexOf("WITH");
		if (indexOf > -1 && Token.isTokenEqualTo(this.statement.substring(indexOf), 2, "DEFAULT")) {
			this.statement = this.statement.substring(indexOf);
			if (Token.isTokenEqualTo(this.statement, 1, "WITH")) {
				this.statement = Token.cutTokenFromFront(this.statement, "WITH");
			}
			if (Token.isTokenEqualTo(this.statement, 1, "DEFAULT")) {
				this.statement = Token.cutTokenFromFront(this.statement, "DEFAULT");
				String defaultvalue = "";
				// A quoted value is taken from inside the quotes and trimmed, so "'abc' NOT NULL"
				// gives "abc"; the cut below then drops the token left after it, while an unquoted
				// value is itself the cut token.
				if (Token.getFirstToken(this.statement).startsWith("'")) {
					defaultvalue = Token.getValBetweenQuotes(this.statement).trim();
					this.statement = Token.getStringAfter(this.statement, defaultvalue);
				} else {
					defaultvalue = Token.getFirstToken(this.statement);
				}
				this.statement = Token.cutFirstToken(this.statement);

				this.mapElementsColumn.put("IS DEFAULT", Boolean.TRUE);
				// A bare WITH DEFAULT followed by one of these keywords sets IS DEFAULT without a
				// DEFAULT value, but the keyword has already been cut from the remainder.
				if ((!defaultvalue.equalsIgnoreCase("REFERENCES"))
						&& (!defaultvalue.equalsIgnoreCase("CONSTRAINT"))
						&& (!defaultvalue.equalsIgnoreCase("FIELDPROC"))) {
					this.mapElementsColumn.put("DEFAULT", defaultvalue);
				}
			} else {
				this.mapElementsColumn.put("IS DEFAULT", Boolean.FALSE);
			}
		}
	}

	/**
	 * A remainder starting with '(' is replaced by its bracket contents before the optional
	 * CONSTRAINT name and CHECK are read.
	 */
	private void initConstraintCheck() {
		if (this.statement.trim().startsWith("(")) {
			this.statement = Token.getValBetweenBrackets(this.statement);
		}
		if (Token.isTokenEqualTo(this.statement, 1, "CONSTRAINT")) {
			this.statement = Token.cutTokenFromFront(this.statement, "CONSTRAINT");
			String constraintName = Token.getFirstToken(this.statement).trim();
			this.mapElementsColumn.put("CONSTRAINT", constraintName);
			this.statement = Token.cutTokenFromFront(this.statement, constraintName);
		}
		if (Token.isTokenEqualTo(this.statement, 1, "CHECK")) {
			this.statement = Token.cutTokenFromFront(this.statement, "CHECK");
			String check = Token.getFirstToken(this.statement).trim();
			this.statement = Token.cutTokenFromFront(this.statement, check);
			// When the first token opens a bracket it doesn't close, tokens are gathered until one
			// that Token.hasCloseBracket accepts; that token isn't appended, two closing brackets
			// are appended instead, and it is then cut from the remainder.
			if (Token.hasOpenBracketNoClose(check)) {
				StringBuffer sb = new StringBuffer(check);
				String token;
				while (!Token.hasCloseBracket(token = Token.getFirstToken(this.statement))) {
					token = Token.getFirstToken(this.statement);
					if (token.equals(""))
						break;
					sb.append(" ").append(token);
					this.statement = Token.cutTokenFromFront(this.statement, token);
				}
				sb.append(" )");
				sb.append(" )");
				check = sb.toString();
				this.statement = Token.cutTokenFromFront(this.statement, ")");
			}
			check = Token.getValBetweenBrackets(check);
			this.mapElementsColumn.put("CHECK", check);
			// Both flags search the rest of the remainder ignoring case and fall back to YES and
			// ENABLE.
			if (this.statement.toUpperCase().indexOf(NOT_ENFORCED) > -1) {
				this.mapElementsColumn.put("VALIDATION", "NO");
			} else {
				this.mapElementsColumn.put("VALIDATION", "YES");
			}
			if (this.statement.toUpperCase().indexOf(DISABLE_QUERY_OPTIMIZATION) > -1) {
				this.mapElementsColumn.put("QUERY OPTIMIZATION", "DISABLE");
			} else {
				this.mapElementsColumn.put("QUERY OPTIMIZATION", "ENABLE");
			}
		}
	}

	/**
	 * Quote removal keeps the identifier's case; with skipDatatype true, the type is neither
	 * parsed nor cut, so later steps start right after the column name.
	 */
	public Map getElementsColumn(String s, boolean skipDatatype) {
		parseColumns(s.replaceAll("\"", ""), skipDatatype);
		return this.mapElementsColumn;
	}

	/**
	 * A leading NOT NULL here follows a WITH DEFAULT value; any other leading NOT means NOT LOGGED.
	 */
	private void initLobOptions() {
		if (Token.getFirstToken(this.statement).trim().equalsIgnoreCase("NOT")
				&& "NULL".equalsIgnoreCase(Token.getTokenAfter(this.statement, "NOT"))) {
			this.mapElementsColumn.put("NOT NULL", Boolean.TRUE);
			this.statement = Token.cutTokenFromFront(this.statement, "NOT NULL").trim();
		}
		// The cut assumes LOGGED follows the NOT.
		if (Token.getFirstToken(this.statement).trim().equalsIgnoreCase("NOT")) {
			this.mapElementsColumn.put("NOT LOGGED", Boolean.TRUE);
			this.statement = Token.cutTokenFromFront(this.statement, "NOT LOGGED").trim();
		} else {
			this.mapElementsColumn.put("NOT LOGGED", Boolean.FALSE);
		}
		if (Token.getFirstToken(this.statement).trim().equalsIgnoreCase("COMPACT")) {
			this.mapElementsColumn.put("COMPACT", Boolean.TRUE);
			this.statement = Token.cutTokenFromFront(this.statement, "COMPACT").trim();
		} else {
			this.mapElementsColumn.put("COMPACT", Boolean.FALSE);
		}
	}

	/**
	 * Only acts when LINKTYPE leads the remainder; without INTEGRITY anywhere, INTEGRITY is FALSE
	 * and nothing is cut.
	 */
	private void initDataLinkOptions() {
		if (Token.getFirstToken(this.statement).trim().equalsIgnoreCase("LINKTYPE")) {
			if (Token.hasToken(this.statement, "INTEGRITY")) {
				this.mapElementsColumn.put("INTEGRITY", Boolean.TRUE);

				// Each skipping loop ends only when a READ, and later a WRITE, token reaches the
				// front.
				while (!Token.getFirstToken(this.statement).equalsIgnoreCase("READ")) {
					this.statement = Token.cutFirstToken(this.statement);
				}
				
				this.statement = Token.cutTokenFromFront(this.statement, "READ").trim();
				this.statement = Token.cutTokenFromFront(this.statement, "PERMISSION").trim();
				String read = Token.getFirstToken(this.statement).trim();
				this.mapElementsColumn.put("READ", read);
				this.statement = Token.cutFirstToken(this.statement);

				while (!Token.getFirstToken(this.statement).equalsIgnoreCase("WRITE")) {
					this.statement = Token.cutFirstToken(this.statement);
				}
				
				this.statement = Token.cutTokenFromFront(this.statement, "WRITE").trim();
				this.statement = Token.cutTokenFromFront(this.statement, "PERMISSION").trim();
				String write = this.statement.trim();
				// Known write permissions are reduced to their phrase by prefix, so "FS RECOVERY
				// NO" gives WRITE "FS" and then RECOVERY "NO"; any other value stays as the full
				// remainder.
				if (write.toUpperCase().startsWith("FS")) {
					write = "FS";
				} else if (write.toUpperCase().startsWith("BLOCKED")) {
					write = "BLOCKED";
				} else if (write.toUpperCase().startsWith("ADMIN REQUIRING TOKEN FOR UPDATE")) {
					write = "ADMIN REQUIRING TOKEN FOR UPDATE";
				} else if (write.toUpperCase().startsWith("ADMIN NOT REQUIRING TOKEN FOR UPDATE")) {
					write = "ADMIN NOT REQUIRING TOKEN FOR UPDATE";
				}
				this.mapElementsColumn.put("WRITE", write);
				this.statement = Token.cutFirstToken(this.statement);
				if (Token.getFirstToken(this.statement).trim().equalsIgnoreCase("RECOVERY")) {
					this.statement = Token.cutTokenFromFront(this.statement, "RECOVERY").trim();
					String recovery = Token.getFirstToken(this.statement).trim();
					this.mapElementsColumn.put("RECOVERY", recovery);
					this.statement = Token.cutFirstToken(this.statement);
				}
				if (Token.getFirstToken(this.statement).trim().equalsIgnoreCase("ON")) {
					// "ON UNLINK DELETE" drops ON and UNLINK and stores "DELETE"; ON followed by
					// anything else records RESTORE without cutting.
					if ("UNLINK".equalsIgnoreCase(Token.getTokenAfter(this.statement, "ON"))) {
						this.statement = Token.cutFirstToken(this.statement);
						this.statement = Token.cutFirstToken(this.statement);
						String unlink = Token.getFirstToken(this.statement).trim();
						this.mapElementsColumn.put("UNLINK", unlink);
						this.statement = Token.cutFirstToken(this.statement);
					} else {
						this.mapElementsColumn.put("UNLINK", "RESTORE");
					}
				}
			} else {
				this.mapElementsColumn.put("INTEGRITY", Boolean.FALSE);
			}
		}
	}

	/**
	 * Both branches run the same steps; an unnamed "PRIMARY KEY (A, B)" gives an empty
	 * CONSTRAINT_NAME, PRIMARY KEY TRUE, CHECK FALSE and CONSTRAINT_VALUE "A, B".
	 */
	private void initConstraints() {
		if (Token.getFirstToken(this.statement).equalsIgnoreCase("CONSTRAINT")) {
			String constraintName = Token.getTokenAfter(this.statement, "CONSTRAINT").trim();
			this.statement = Token.getStringAfterToken(this.statement, constraintName);
			this.mapElementsColumn.put("CONSTRAINT_NAME", constraintName);
			initPrimaryKeyOrUnique();
			initTableConstraints();
			initValue();
		} else {
			this.mapElementsColumn.put("CONSTRAINT_NAME", "");
			initPrimaryKeyOrUnique();
			initTableConstraints();
			initValue();
		}
	}

	/**
	 * On this path CHECK holds a Boolean, while the column path stores the check text under the
	 * same key; the text here lands in CONSTRAINT_VALUE.
	 */
	private void initTableConstraints() {
		if (Token.isTokenEqualTo(this.statement, 1, "CHECK")) {
			this.mapElementsColumn.put("CHECK", Boolean.TRUE);
		} else {
			this.mapElementsColumn.put("CHECK", Boolean.FALSE);
		}
	}

	/**
	 * Takes only the first bracket group, so a FOREIGN KEY yields its own columns, not the
	 * referenced ones.
	 */
	private void initValue() {
		if (Token.hasCloseAndOpenBrackets(this.statement)) {
			String val = Token.getValBetweenBrackets(this.statement);
			this.mapElementsColumn.put("CONSTRAINT_VALUE", val);
		} else {
			this.mapElementsColumn.put("CONSTRAINT_VALUE", "");
		}
	}

	/**
	 * "REFERENCES DEPT(ID) ON DELETE CASCADE" gives REFERENCES "DEPT", REFERENCED_COLUMN "ID" and
	 * ON DELETE "CASCADE".
	 */
	private void initReferences() {
		if (Token.isTokenEqualTo(this.statement, 1, "REFERENCES")) {
			this.statement = Token.cutTokenFromFront(this.statement, "REFERENCES");
			String referenced_table = Token.getFirstToken(this.statement);
			int index = referenced_table.indexOf("(");
			// A token that begins with '(' is kept whole, since index must be above zero.
			if (index > 0) {
				referenced_table = referenced_table.substring(0, index);
			}
			this.mapElementsColumn.put("REFERENCES", referenced_table);
			this.statement = Token.cutTokenFromFront(this.statement, referenced_table);
			if (Token.hasString(this.statement, "(")) {
				String referenced_column = Token.getValBetweenBrackets(this.statement);
				this.mapElementsColumn.put("REFERENCED_COLUMN", referenced_column);
				if (this.statement.trim().startsWith("(")) {
					this.statement = Token.getValAfterBrackets(this.statement.trim(), 1);
				}
			}
			// Any leading ON is read as ON DELETE, and the token after that phrase is stored as
			// the action.
			if (Token.isTokenEqualTo(this.statement, 1, "ON")) {
				this.statement = Token.cutTokenFromFront(this.statement, "ON DELETE");
				String onDelete = Token.getFirstToken(this.statement).trim();
				this.mapElementsColumn.put("ON DELETE", onDelete);
				this.statement = Token.cutTokenFromFront(this.statement, onDelete);
			}
		}
	}

	private void initFor() {
		// The tstatement check only filters on the whole input; the real test is FOR leading the
		// remainder, as in "FOR BIT DATA" giving FOR "BIT".
		if ((this.tstatement.indexOf("FOR") > -1) && (Token.isTokenEqualTo(this.statement, 1, "FOR"))) {
			this.statement = Token.cutTokenFromFront(this.statement, "FOR");
			String forValue = Token.getFirstToken(this.statement).trim();
			this.mapElementsColumn.put("FOR", forValue);
			this.statement = Token.cutTokenFromFront(this.statement, forValue);
		}
	}
}
