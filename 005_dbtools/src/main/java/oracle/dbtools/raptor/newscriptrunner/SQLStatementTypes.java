/*
 * Builds static lookup tables that classify a script statement by its leading word, symbol or
 * words. Each table maps a lowercase string key to an SQLCommand prototype that carries a
 * statement type, a subtype, a result type and a boolean flag. All six tables are filled once, in
 * this class's static initializer, through anonymous HashMap or LinkedHashMap subclasses. Every
 * table except setCommands overrides get so that a lookup returns a new object built by the
 * SQLCommand or SQLCompoundCommand copy constructor instead of the stored prototype. Matching is
 * by whole string: abbreviations are listed key by key, and multi-word CREATE forms are keyed by
 * their words joined without spaces.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.util.HashMap;
import java.util.LinkedHashMap;

import oracle.dbtools.raptor.newscriptrunner.SQLCommand.StmtResultType;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand.StmtSubType;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand.StmtType;

/**
 * Class to hold various types of Statements.
 */
public class SQLStatementTypes
{
	
	public static final HashMap<String, SQLCommand> noSpaceRequiredTokens;
	/**
	 * Word keys for the G_C_SQL, G_C_PLSQL and G_C_SQLPLUS statement types, with each accepted
	 * abbreviation stored as a key of its own; of the overriding get methods, only this table's
	 * returns null for an absent key.
	 */
	public static final HashMap<String, SQLCommand> spaceRequiredTokens;
    public static final HashMap<String, SQLCommand> hintTokens;
	/**
	 * Used as a key in multiToken; because it contains a space, it cannot equal any of the
	 * compound keys there, whose words are joined with no spaces.
	 */
	public static final String CREATE_UNKNOWN = "create unknown";
	/**
	 * Declared with no elements, so its length is 0.
	 */
	public static final String[] sqlCreate = {
			};
	/**
	 * Being a LinkedHashMap, this table iterates in insertion order, so entrySet and keySet give
	 * the keys in the order listed below. It does not override get, so a lookup returns the stored
	 * instance itself, and all callers share that one object.
	 */
	public static final LinkedHashMap<String,SQLCommand> setCommands;
	/**
	 * Keys are command words joined in lowercase without spaces, for example "create or replace
	 * trigger" becomes "createorreplacetrigger". The "set" entry is the one SQLCompoundCommand,
	 * and this table's get keeps that subclass in the copy it returns.
	 */
	public static final HashMap<String,SQLCommand> multiToken;
	/**
	 * Holds only "create" and "set", each mapped to an _UNKNOWN subtype, so a statement whose
	 * first word matches can still be given a coarse classification.
	 */
	public static final HashMap<String,SQLCommand> halfRecognizedMultiToken;

	static {
		// create the setCommands
		setCommands = new LinkedHashMap<String,SQLCommand>() {
			{
				// "constraint" and "constraints" both map to G_S_SET_CONSTRAINT. These first four
				// entries carry type G_C_SQL, while the entries after them are G_C_SQLPLUS, apart
				// from "worksheetname".
				put("constraint",
						new SQLCommand(StmtType.G_C_SQL,
								StmtSubType.G_S_SET_CONSTRAINT,
								StmtResultType.G_R_NONE, false));
				put("constraints",
						new SQLCommand(StmtType.G_C_SQL,
								StmtSubType.G_S_SET_CONSTRAINT,
								StmtResultType.G_R_NONE, false));
				put("role",
						new SQLCommand(StmtType.G_C_SQL,
								StmtSubType.G_S_SET_ROLE,
								StmtResultType.G_R_NONE, false));
				put("transaction",
						new SQLCommand(StmtType.G_C_SQL,
								StmtSubType.G_S_SET_TRANSACTION,
								StmtResultType.G_R_NONE, false));

				// Many keys in this table are short forms, such as "appi", "array", "esc", "pau",
				// "ver", "lin" and "wra". Lookup is exact, so a spelled-out word such as "appinfo"
				// is not a key of this table.
				put("appi", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_APPINFO, StmtResultType.G_R_NONE,
						false));
				put("array", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_ARRAYSIZE, StmtResultType.G_R_NONE,
						false));
				put("autocommit",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_AUTOCOMMIT,
								StmtResultType.G_R_NONE, false));
				put("autoprint",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_AUTOPRINT,
								StmtResultType.G_R_NONE, false));
				put("autotrace",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_AUTOTRACE,
								StmtResultType.G_R_NONE, false));
				// "copyc" maps to G_S_SET_COPYCOMMIT; like the other short keys, only that exact
				// string matches.
				put("copyc",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_COPYCOMMIT,
								StmtResultType.G_R_NONE, false));
				put("esc",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_ESCAPE,
								StmtResultType.G_R_NONE, false));
				put("feedback",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_FEEDBACK,
								StmtResultType.G_R_NONE, false));
				put("owa", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_OWA, StmtResultType.G_R_NONE,
						false));
				put("pau", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_PAUSE, StmtResultType.G_R_NONE,
						false));
				// "getpage" is a SET entry here; the separate key "get" in spaceRequiredTokens
				// maps to G_S_GET, and the two tables are never mixed by a lookup.
				put("getpage",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_GETPAGE,
								StmtResultType.G_R_NONE, false));
				put("serveroutput",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_SERVEROUTPUT,
								StmtResultType.G_R_NONE, false));
				// "spool" here maps to G_S_SET_SPOOL, while the same key in spaceRequiredTokens
				// maps to G_S_SPOOL. Which one applies depends only on which table the caller
				// queries.
				put("spool",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_SPOOL,
								StmtResultType.G_R_NONE, false));
				put("term", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_TERM, StmtResultType.G_R_NONE,
						false));
				// "ver", "def" and "scan" map to the SET_VERIFY, SET_DEFINE and SET_SCAN subtypes;
				// "def" in spaceRequiredTokens maps to G_S_DEFINE instead.
				put("ver", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_VERIFY, StmtResultType.G_R_NONE,
						false));
				put("def", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_DEFINE, StmtResultType.G_R_NONE,
						false));
				put("scan", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_SCAN, StmtResultType.G_R_NONE,
						false));
				// The key is the four-character string "null", not a Java null key.
				put("null", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_NULL, StmtResultType.G_R_NONE,
						false));
				put("xquery",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_XQUERY,
								StmtResultType.G_R_NONE, false));
				// "timi" gives G_S_SET_TIMING here and G_S_TIMING in spaceRequiredTokens.
				put("timi",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_TIMING,
								StmtResultType.G_R_NONE, false));

				put("echo", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_ECHO, StmtResultType.G_R_NONE,
						false));
                // Type G_C_USERDEFINED makes this the one entry in this table whose type is
                // neither G_C_SQL nor G_C_SQLPLUS.
                put("worksheetname", new SQLCommand(StmtType.G_C_USERDEFINED,
                        StmtSubType.G_S_SET_WORKSHEETNAME, StmtResultType.G_R_NONE,
                        false));

				put("pages",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_PAGESIZE,
								StmtResultType.G_R_NONE, false));
				put("lin", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_LINESIZE, StmtResultType.G_R_NONE,
						false));
				put("long", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_LONG, StmtResultType.G_R_NONE,
						false));
				put("colsep",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_COLSEP,
								StmtResultType.G_R_NONE, false));
				// "heads" is inserted before "hea", so it also comes first when the map is
				// iterated. An exact get is unaffected by order: "heads" gives HEADINGSEP and
				// "hea" gives HEADING.
				put("heads",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_HEADINGSEP,
								StmtResultType.G_R_NONE, false));
				put("hea", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_HEADING, StmtResultType.G_R_NONE,
						false));
				// "wra", inserted last, is the final key when this table is iterated.
				put("wra",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SET_WRAP, StmtResultType.G_R_NONE,
						false));


			}
		};
		// Each entry below is a prototype; callers receive copies of it through the overriding get
		// at the end of this block.
		noSpaceRequiredTokens = new HashMap<String,SQLCommand>() {
			{	
				// A word key with its own G_C_EMPTYLINE type and subtype G_S_UNKNOWN, unlike the
				// symbol keys that follow.
				put("emptyline",new SQLCommand(StmtType.G_C_EMPTYLINE, StmtSubType.G_S_UNKNOWN, StmtResultType.G_R_NONE, false));
				put("--", new SQLCommand(StmtType.G_C_COMMENT,
						StmtSubType.G_S_COMMENT_PLUS,
						StmtResultType.G_R_NONE,
						false));
				put("/*", new SQLCommand(StmtType.G_C_MULTILINECOMMENT,
						StmtSubType.G_S_COMMENT_PLUS,
						StmtResultType.G_R_NONE,
						false));
				// "@@" and "@" are separate keys with different subtypes and different flag
				// values, false and true. Because matching is exact, a lookup of "@@" never falls
				// back to the "@" entry.
				put ("@@", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ATNESTED,
						StmtResultType.G_R_NONE,
						false));
				put ("@", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_AT,
						StmtResultType.G_R_NONE,
						true));
				put("/", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SLASH,
						StmtResultType.G_R_NONE,
						false));
				// "!" and "$" both map to G_S_HOSTALIAS.
				put("!", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_HOSTALIAS,
						StmtResultType.G_R_NONE, 
						false));
				put("$", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_HOSTALIAS,
						StmtResultType.G_R_NONE, 
						false));
				// "?" maps to G_S_HELP, the same subtype as the word key "help" in
				// spaceRequiredTokens.
				put ("?", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_HELP,
						StmtResultType.G_R_NONE,
						false));
				// a statement opening with a parenthesis is treated as a query
				put ("(", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_SELECT, StmtResultType.G_R_QUERY, true));
				// "<<" is the one PL/SQL-typed key in this table, with subtype G_S_PLSQLLABEL and
				// flag true.
				put("<<", new SQLCommand(StmtType.G_C_PLSQL, 
						StmtSubType.G_S_PLSQLLABEL,
						StmtResultType.G_R_NONE, true));
			}

		// Looks up the stored prototype and returns a new SQLCommand made by the copy constructor,
		// so the object in the map is not handed out. There is no null check, so an absent key
		// passes null to that constructor. containsKey, values and entrySet are not overridden and
		// still expose the stored instances.
		public SQLCommand get(Object key) {
			SQLCommand sqlCmd = super.get(key);
			return new SQLCommand(sqlCmd);
		}
		};
		
		// Word-keyed table. Its get, near the end of this block, returns null for an absent key
		// and otherwise returns a copy.
		spaceRequiredTokens = new HashMap<String,SQLCommand>() {

			{
				// "with" and "select" share result type G_R_QUERY, while "bridge" has its own
				// G_R_SCRIPTEDQUERY.
				put("with", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_WITH, StmtResultType.G_R_QUERY, true));
				put("select", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_SELECT, StmtResultType.G_R_QUERY, true));
				put("bridge",new SQLCommand(StmtType.G_C_SQL, 
						StmtSubType.G_S_BRIDGE, StmtResultType.G_R_SCRIPTEDQUERY, true));
				// "insert", "update", "delete" and "merge" all carry result type G_R_DML.
				put("insert", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_INSERT, StmtResultType.G_R_DML, true));
				put("update", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_UPDATE, StmtResultType.G_R_DML, true));
				put("delete", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_DELETE, StmtResultType.G_R_DML, true));
				put("merge", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_MERGE, StmtResultType.G_R_DML, true));
				// "drop", "alter", "truncate", "purge" and "analyze" share G_R_THREE_WORD;
				// "rename" is G_R_ONE_WORD, and "grant" and "revoke" are G_R_PERMISSION.
				put("drop", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_DROP, StmtResultType.G_R_THREE_WORD, true));
				put("alter", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_ALTER, StmtResultType.G_R_THREE_WORD, true));
				put("truncate", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_TRUNCATE, StmtResultType.G_R_THREE_WORD, true));
				put("purge", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_PURGE, StmtResultType.G_R_THREE_WORD, true));
				put("analyze", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_ANALYZE, StmtResultType.G_R_THREE_WORD, true));
				put("rename", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_RENAME, StmtResultType.G_R_ONE_WORD, true));
				put("grant", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_GRANT, StmtResultType.G_R_PERMISSION, true));
				put("revoke", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_REVOKE, StmtResultType.G_R_PERMISSION, true));
				put("flashback", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_FLASHBACK, StmtResultType.G_R_NONE, false));
				put("commit", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_COMMIT, StmtResultType.G_R_NONE, true));
				// The full word "rollback" is G_C_SQL with G_S_ROLLBACK_SQL, while "roll" to
				// "rollbac" further down are G_C_SQLPLUS with G_S_ROLLBACK_PLUS. Of these
				// spellings, only the full word is classified as SQL.
				put("rollback", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_ROLLBACK_SQL, StmtResultType.G_R_NONE, true));
				put("call", new SQLCommand(StmtType.G_C_SQL, 
						StmtSubType.G_S_CALL,StmtResultType.G_R_NONE, false));
				put("lock", new SQLCommand(StmtType.G_C_SQL, 
						StmtSubType.G_S_LOCK, StmtResultType.G_R_NONE, false));
				put("explain", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_EXPLAIN, StmtResultType.G_R_NONE, false));
				put("validate", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_VALIDATE, StmtResultType.G_R_NONE, false));
				put("savepoint", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_SAVEPOINT, StmtResultType.G_R_NONE, false));
				put("audit", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_AUDIT, StmtResultType.G_R_NONE, false));
				put("noaudit", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_NOAUDIT, StmtResultType.G_R_NONE, false));
				put("associate", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_ASSOCIATE, StmtResultType.G_R_NONE, false));
				put("disassociate", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_DISASSOCIATE, StmtResultType.G_R_NONE, false));
				put("expand", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_EXPAND, StmtResultType.G_R_NONE, false));
				// "comment" is a G_C_SQL statement with G_S_COMMENT_SQL, unlike "rem", which is
				// G_C_SQLPLUS with G_S_COMMENT_PLUS.
				put("comment", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_COMMENT_SQL, StmtResultType.G_R_NONE, true));

				// "begin" and "declare" both map to G_S_BEGIN.
				put("begin", new SQLCommand(StmtType.G_C_PLSQL,
						StmtSubType.G_S_BEGIN, StmtResultType.G_R_NONE, true));
				put("declare", new SQLCommand(StmtType.G_C_PLSQL,
						StmtSubType.G_S_BEGIN, StmtResultType.G_R_NONE, true));
				// "xquery" here is G_C_PLSQL with G_S_XQUERY, while the same key in setCommands is
				// G_C_SQLPLUS with G_S_SET_XQUERY.
				put("xquery", new SQLCommand(StmtType.G_C_PLSQL,
						StmtSubType.G_S_XQUERY, StmtResultType.G_R_NONE, false));

				// Each accepted prefix is a key of its own because HashMap matches whole strings.
				// "acc", "acce", "accep" and "accept" all resolve to G_S_ACCEPT, while "ac" is not
				// a key and get returns null for it.
				put("acc", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ACCEPT, StmtResultType.G_R_NONE, false));
				put("acce", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ACCEPT, StmtResultType.G_R_NONE, false));
				put("accep", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ACCEPT, StmtResultType.G_R_NONE, false));
				put("accept", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ACCEPT, StmtResultType.G_R_NONE, false));

				// "rem" joins "rema", "remar" and "remark" further down, and all four map to
				// G_S_COMMENT_PLUS.
				put("rem", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_COMMENT_PLUS, StmtResultType.G_R_NONE,
						false));

				// "col" through "column" give four spellings of G_S_COLUMN.
				put("col", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_COLUMN, StmtResultType.G_R_NONE, false));
				put("colu", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_COLUMN, StmtResultType.G_R_NONE, false));
				put("colum", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_COLUMN, StmtResultType.G_R_NONE, false));
				put("column", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_COLUMN, StmtResultType.G_R_NONE, false));

				// Six keys, "var" through "variable", map to G_S_VARIABLE; "va" is not among them.
				put("var", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_VARIABLE, StmtResultType.G_R_NONE, false));
				put("vari", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_VARIABLE, StmtResultType.G_R_NONE, false));
				put("varia", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_VARIABLE, StmtResultType.G_R_NONE, false));
				put("variab", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_VARIABLE, StmtResultType.G_R_NONE, false));
				put("variabl", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_VARIABLE, StmtResultType.G_R_NONE, false));
				put("variable", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_VARIABLE, StmtResultType.G_R_NONE, false));

				// "pro" through "prompt" give four spellings of G_S_PROMPT.
				put("pro", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_PROMPT, StmtResultType.G_R_NONE, false));
				put("prom", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_PROMPT, StmtResultType.G_R_NONE, false));
				put("promp", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_PROMPT, StmtResultType.G_R_NONE, false));
				put("prompt", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_PROMPT, StmtResultType.G_R_NONE, false));

				// All four execute spellings carry flag true, unlike most of the other G_C_SQLPLUS
				// entries.
				put("exec", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_EXECUTE, StmtResultType.G_R_NONE, true));
				put("execu", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_EXECUTE, StmtResultType.G_R_NONE, true));
				put("execut", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_EXECUTE, StmtResultType.G_R_NONE, true));
				put("execute", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_EXECUTE, StmtResultType.G_R_NONE, true));

				// Only "sho" and "show" map to G_S_SHOW.
				put("sho", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SHOW, StmtResultType.G_R_NONE, false));
				put("show", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SHOW, StmtResultType.G_R_NONE, false));

				put("whenever", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_WHENEVER, StmtResultType.G_R_NONE, false));

				// "spo", "spoo" and "spool" map to G_S_SPOOL, and setCommands holds its own
				// "spool" key with G_S_SET_SPOOL.
				put("spo",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SPOOL, StmtResultType.G_R_NONE,
								false));
				put("spoo",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SPOOL, StmtResultType.G_R_NONE,
								false));
				put("spool",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SPOOL, StmtResultType.G_R_NONE,
								false));

				// "def" through "define" map to G_S_DEFINE; the related "undef" family further
				// down maps to G_S_UNDEFINE.
				put("def", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DEFINE, StmtResultType.G_R_NONE, false));
				put("defi", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DEFINE, StmtResultType.G_R_NONE, false));
				put("defin", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DEFINE, StmtResultType.G_R_NONE, false));
				put("define", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DEFINE, StmtResultType.G_R_NONE, false));

				// "sta", "star" and "start" map to G_S_START with flag true. "startup" is a
				// separate key mapping to G_S_STARTUP, and exact matching keeps "start" and
				// "startup" apart.
				put("sta", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_START, StmtResultType.G_R_NONE, true));
				put("star", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_START, StmtResultType.G_R_NONE, true));
				put("start", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_START, StmtResultType.G_R_NONE, true));

				put("bre", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_BREAK, StmtResultType.G_R_NONE, false));
				put("brea", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_BREAK, StmtResultType.G_R_NONE, false));
				put("break", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_BREAK, StmtResultType.G_R_NONE, false));

				put("comp", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_COMPUTE, StmtResultType.G_R_NONE, false));
				put("compu", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_COMPUTE, StmtResultType.G_R_NONE, false));
				put("comput", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_COMPUTE, StmtResultType.G_R_NONE, false));
				put("compute", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_COMPUTE, StmtResultType.G_R_NONE, false));

				// "conn" through "connect" give four spellings of G_S_CONNECT.
				put("conn", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CONNECT, StmtResultType.G_R_NONE,
						false));
				put("conne", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CONNECT, StmtResultType.G_R_NONE,
						false));
				put("connec", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CONNECT, StmtResultType.G_R_NONE,
						false));
				put("connect", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CONNECT, StmtResultType.G_R_NONE,
						false));

				// "exit" and "quit" map to different subtypes, G_S_EXIT and G_S_QUIT.
				put("exit", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_EXIT, StmtResultType.G_R_NONE, false));
				put("quit", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_QUIT, StmtResultType.G_R_NONE, false));

				// Five spellings map to G_S_DESCRIBE. For example, get("descri") returns a copy of
				// this entry, while get("des") finds no key and returns null.
				put("desc", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DESCRIBE, StmtResultType.G_R_NONE,
						false));
				put("descr", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DESCRIBE, StmtResultType.G_R_NONE,
						false));
				put("descri", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DESCRIBE, StmtResultType.G_R_NONE,
						false));
				put("describ", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DESCRIBE, StmtResultType.G_R_NONE,
						false));
				put("describe", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DESCRIBE, StmtResultType.G_R_NONE,
						false));

				put("copy", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_COPY, StmtResultType.G_R_NONE, false));

				// Seven keys, "disc" through "disconnect", map to G_S_DISCONNECT.
				put("disc", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DISCONNECT, StmtResultType.G_R_NONE,
						false));
				put("disco", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DISCONNECT, StmtResultType.G_R_NONE,
						false));
				put("discon", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DISCONNECT, StmtResultType.G_R_NONE,
						false));
				put("disconn", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DISCONNECT, StmtResultType.G_R_NONE,
						false));
				put("disconne", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DISCONNECT, StmtResultType.G_R_NONE,
						false));
				put("disconnec", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DISCONNECT, StmtResultType.G_R_NONE,
						false));
				put("disconnect", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DISCONNECT, StmtResultType.G_R_NONE,
						false));

				// "timi", "timin" and "timing" map to G_S_TIMING.
				put("timi", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_TIMING, StmtResultType.G_R_NONE, false));
				put("timin", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_TIMING, StmtResultType.G_R_NONE, false));
				put("timing", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_TIMING, StmtResultType.G_R_NONE, false));

				// "get", "help" and "print" are each stored only in full.
				put("get", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_GET, StmtResultType.G_R_NONE, false));

				put("help", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_HELP, StmtResultType.G_R_NONE, false));

				put("print", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_PRINT, StmtResultType.G_R_NONE, false));

				// "undef" through "undefine" map to G_S_UNDEFINE.
				put("undef", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_UNDEFINE, StmtResultType.G_R_NONE,
						false));
				put("undefi", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_UNDEFINE, StmtResultType.G_R_NONE,
						false));
				put("undefin", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_UNDEFINE, StmtResultType.G_R_NONE,
						false));
				put("undefine", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_UNDEFINE, StmtResultType.G_R_NONE,
						false));

				// "tti" through "ttitle" map to G_S_TTITLE, and the "bti" family that follows maps
				// to G_S_BTITLE.
				put("tti",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_TTITLE, StmtResultType.G_R_NONE,
								false));
				put("ttit",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_TTITLE, StmtResultType.G_R_NONE,
								false));
				put("ttitl",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_TTITLE, StmtResultType.G_R_NONE,
								false));
				put("ttitle",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_TTITLE, StmtResultType.G_R_NONE,
								false));

				put("bti",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_BTITLE, StmtResultType.G_R_NONE,
								false));
				put("btit",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_BTITLE, StmtResultType.G_R_NONE,
								false));
				put("btitl",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_BTITLE, StmtResultType.G_R_NONE,
								false));
				put("btitle",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_BTITLE, StmtResultType.G_R_NONE,
								false));

				// Six keys, "repf" through "repfooter", map to G_S_REPFOOTER.
				put("repf",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_REPFOOTER, StmtResultType.G_R_NONE,
								false));
				put("repfo",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_REPFOOTER, StmtResultType.G_R_NONE,
								false));
				put("repfoo",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_REPFOOTER, StmtResultType.G_R_NONE,
								false));
				put("repfoot",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_REPFOOTER, StmtResultType.G_R_NONE,
								false));
				put("repfoote",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_REPFOOTER, StmtResultType.G_R_NONE,
								false));
				put("repfooter",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_REPFOOTER, StmtResultType.G_R_NONE,
								false));

				// Six keys, "reph" through "repheader", map to G_S_REPHEADER.
				put("reph",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_REPHEADER, StmtResultType.G_R_NONE,
								false));
				put("rephe",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_REPHEADER, StmtResultType.G_R_NONE,
								false));
				put("rephea",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_REPHEADER, StmtResultType.G_R_NONE,
								false));
				put("rephead",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_REPHEADER, StmtResultType.G_R_NONE,
								false));
				put("repheade",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_REPHEADER, StmtResultType.G_R_NONE,
								false));
				put("repheader",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_REPHEADER, StmtResultType.G_R_NONE,
								false));

				// Six keys, "attr" through "attribute", map to G_S_ATTRIBUTE.
				put("attr",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_ATTRIBUTE, StmtResultType.G_R_NONE,
								false));
				put("attri",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_ATTRIBUTE, StmtResultType.G_R_NONE,
								false));
				put("attrib",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_ATTRIBUTE, StmtResultType.G_R_NONE,
								false));
				put("attribu",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_ATTRIBUTE, StmtResultType.G_R_NONE,
								false));
				put("attribut",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_ATTRIBUTE, StmtResultType.G_R_NONE,
								false));
				put("attribute",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_ATTRIBUTE, StmtResultType.G_R_NONE,
								false));

				put("store", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_STORE, StmtResultType.G_R_NONE, false));

				// "r" matches only the bare one-letter word. A first word "rem" finds its own key
				// and becomes G_S_COMMENT_PLUS, not G_S_RUN.
				put("r", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_RUN, StmtResultType.G_R_NONE, false));
				put("ru", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_RUN, StmtResultType.G_R_NONE, false));
				put("run", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_RUN, StmtResultType.G_R_NONE, false));

				// "sav" and "save" map to G_S_SAVE, and "store" above maps to G_S_STORE.
				put("sav", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SAVE, StmtResultType.G_R_NONE, false));
				put("save", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_SAVE, StmtResultType.G_R_NONE, false));

				put("oradebug", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ORADEBUG, StmtResultType.G_R_NONE,
						false));


				// "passw" through "password" map to G_S_PASSWORD; "pass" is not a key.
				put("passw",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_PASSWORD, StmtResultType.G_R_NONE,
								false));
				put("passwo",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_PASSWORD, StmtResultType.G_R_NONE,
								false));
				put("passwor",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_PASSWORD, StmtResultType.G_R_NONE,
								false));
				put("password",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_PASSWORD, StmtResultType.G_R_NONE,
								false));
				
				// "pau", "paus" and "pause" map to G_S_PAUSE, while "pau" in setCommands maps to
				// G_S_SET_PAUSE.
				put("pau", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_PAUSE, StmtResultType.G_R_NONE, false));
				put("paus", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_PAUSE, StmtResultType.G_R_NONE, false));
				put("pause", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_PAUSE, StmtResultType.G_R_NONE, false));

				put("rema",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_COMMENT_PLUS, StmtResultType.G_R_NONE,
								false));
				put("remar",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_COMMENT_PLUS, StmtResultType.G_R_NONE,
								false));
				put("remark",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_COMMENT_PLUS, StmtResultType.G_R_NONE,
								false));


				// "ho", "hos" and "host" map to G_S_HOST, separate from the "!" and "$" symbol
				// keys, which give G_S_HOSTALIAS.
				put("ho", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_HOST, StmtResultType.G_R_NONE, false));
				put("hos", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_HOST, StmtResultType.G_R_NONE, false));
				put("host", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_HOST, StmtResultType.G_R_NONE, false));


				put("acc", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ACCEPT, StmtResultType.G_R_NONE, false));
				put("acce", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ACCEPT, StmtResultType.G_R_NONE, false));
				put("accep", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ACCEPT, StmtResultType.G_R_NONE, false));
				put("accept", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ACCEPT, StmtResultType.G_R_NONE, false));

				// "ed", "edi" and "edit" map to G_S_EDIT.
				put("ed",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_EDIT, StmtResultType.G_R_NONE, false));
				put("edi",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_EDIT, StmtResultType.G_R_NONE, false));
				put("edit",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_EDIT, StmtResultType.G_R_NONE, false));
				
				// Six keys, from the single letter "a" up to "append", map to G_S_APPEND.
				put("a",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_APPEND, StmtResultType.G_R_NONE, false));
				put("ap",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_APPEND, StmtResultType.G_R_NONE, false));
				put("app",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_APPEND, StmtResultType.G_R_NONE, false));
				put("appe",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_APPEND, StmtResultType.G_R_NONE, false));
				put("appen",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_APPEND, StmtResultType.G_R_NONE, false));
				put("append",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_APPEND, StmtResultType.G_R_NONE, false));
				
				
				// "c" through "change" map to G_S_CHANGE. Other words starting with c, such as
				// "cl", "col" and "conn", have their own keys and so are not taken as CHANGE.
				put("c", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CHANGE, StmtResultType.G_R_NONE,
						false));
				put("ch", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CHANGE, StmtResultType.G_R_NONE,
						false));
				put("cha", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CHANGE, StmtResultType.G_R_NONE,
						false));
				put("chan", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CHANGE, StmtResultType.G_R_NONE,
						false));
				put("chang", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CHANGE, StmtResultType.G_R_NONE,
						false));
				put("change", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CHANGE, StmtResultType.G_R_NONE,
						false));
				
				// "cl" through "clear" map to G_S_CLEAR.
				put("cl",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CLEAR, StmtResultType.G_R_NONE,
						false));
				put("cle",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CLEAR, StmtResultType.G_R_NONE,
						false));
				put("clea",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CLEAR, StmtResultType.G_R_NONE,
						false));
				put("clear",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_CLEAR, StmtResultType.G_R_NONE,
						false));

				// "i" through "input" map to G_S_INPUT, so the word "in" alone is classified as
				// input.
				put("i", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_INPUT, StmtResultType.G_R_NONE,
						false));
				put("in", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_INPUT, StmtResultType.G_R_NONE,
						false));
				put("inp", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_INPUT, StmtResultType.G_R_NONE,
						false));
				put("inpu", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_INPUT, StmtResultType.G_R_NONE,
						false));
				put("input", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_INPUT, StmtResultType.G_R_NONE,
						false));
				
				// "l" through "list" map to G_S_LIST.
				put("l", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_LIST, StmtResultType.G_R_NONE,
						false));
				put("li", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_LIST, StmtResultType.G_R_NONE,
						false));
				put("lis", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_LIST, StmtResultType.G_R_NONE,
						false));
				put("list", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_LIST, StmtResultType.G_R_NONE, false));
						
				// "del" alone is G_C_SQLPLUS with G_S_DEL_PLUS, while "delete" above is a G_C_SQL
				// DML statement.
				put("del",new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_DEL_PLUS, StmtResultType.G_R_NONE,
						false));

				// "archive" is stored only in full, as G_S_ARCHIVE.
				put("archive",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_ARCHIVE, StmtResultType.G_R_NONE,
								false));

				// Shutdown spellings, from "shu" up to "shutdown", map to G_S_SHUTDOWN; "startup"
				// below is stored only in full.
				put("shu",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SHUTDOWN, StmtResultType.G_R_NONE,
								false));
				put("shut",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SHUTDOWN, StmtResultType.G_R_NONE,
								false));
				put("shutd",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SHUTDOWN, StmtResultType.G_R_NONE,
								false));
				put("shutdow",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SHUTDOWN, StmtResultType.G_R_NONE,
								false));
				put("shutdown",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SHUTDOWN, StmtResultType.G_R_NONE,
								false));

				put("startup",new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_STARTUP, StmtResultType.G_R_NONE,
								false));

				// "recover" maps to G_S_RECOVER and "newpage" below maps to G_S_NEWPAGE, each
				// stored only in full.
				put("recover", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_RECOVER, StmtResultType.G_R_NONE,
						false));

				put("roll", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ROLLBACK_PLUS, StmtResultType.G_R_NONE, false));
				put("rollb", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ROLLBACK_PLUS, StmtResultType.G_R_NONE, false));
				put("rollba", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ROLLBACK_PLUS, StmtResultType.G_R_NONE, false));
				put("rollbac", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_ROLLBACK_PLUS, StmtResultType.G_R_NONE, false));

				put("newpage", new SQLCommand(StmtType.G_C_SQLPLUS,
						StmtSubType.G_S_NEWPAGE,StmtResultType.G_R_NONE, false));
				
				// old comment
				
				put("doc", new SQLCommand(StmtType.G_C_OLDCOMMENT,
						StmtSubType.G_S_COMMENT_PLUS, StmtResultType.G_R_NONE, false));
				// Together with "doc" above, these six spellings use type G_C_OLDCOMMENT, a type
				// separate from the G_C_COMMENT used for "--", though they share subtype
				// G_S_COMMENT_PLUS.
				put("docu", new SQLCommand(StmtType.G_C_OLDCOMMENT,
						StmtSubType.G_S_COMMENT_PLUS, StmtResultType.G_R_NONE, false));
				put("docum", new SQLCommand(StmtType.G_C_OLDCOMMENT,
						StmtSubType.G_S_COMMENT_PLUS, StmtResultType.G_R_NONE, false));
				put("docume", new SQLCommand(StmtType.G_C_OLDCOMMENT,
						StmtSubType.G_S_COMMENT_PLUS, StmtResultType.G_R_NONE, false));
				put("documen", new SQLCommand(StmtType.G_C_OLDCOMMENT,
						StmtSubType.G_S_COMMENT_PLUS, StmtResultType.G_R_NONE, false));
				put("document", new SQLCommand(StmtType.G_C_OLDCOMMENT,
						StmtSubType.G_S_COMMENT_PLUS, StmtResultType.G_R_NONE, false));
				
				// other commands

				put("setloglevel", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_SETLOGLEVEL, StmtResultType.G_R_NONE, false));

				// Like "setloglevel" above, "loadqueryfile" is typed G_C_SQL.
				put("loadqueryfile", new SQLCommand(StmtType.G_C_SQL,
						StmtSubType.G_S_LOADQUERYFILE, StmtResultType.G_R_NONE, false));
			}

		// Returns null for an absent key, and otherwise a new SQLCommand copied from the stored
		// prototype. For example, get("des") gets null from super.get and returns null, while
		// get("desc") returns a fresh copy of the G_S_DESCRIBE entry.
		public SQLCommand get(Object key) {
			SQLCommand sqlCmd = super.get(key);
			if (sqlCmd == null) {
				return null;
			}
			return new SQLCommand(sqlCmd);
		}
		};
		// Two hint keys; get returns a copy of the stored entry.
		hintTokens = new HashMap<String,SQLCommand>() {
            {
                // The query hint gets the same classification as the "select" key: G_C_SQL,
                // G_S_SELECT, G_R_QUERY.
                put("/*sqldev:query*/",
                        new SQLCommand(StmtType.G_C_SQL, StmtSubType.G_S_SELECT,
                                StmtResultType.G_R_QUERY, true));
                // The statement hint maps to G_S_CREATE_UNKNOWN with result type G_R_NONE.
                put("/*sqldev:stmt*/", new SQLCommand(StmtType.G_C_SQL,
                                StmtSubType.G_S_CREATE_UNKNOWN, StmtResultType.G_R_NONE, true));
            }

            // Returns a copy of the stored prototype with no null check, so an absent key passes
            // null to the copy constructor.
            @Override
            public SQLCommand get(Object key) {
                SQLCommand sqlCmd = super.get(key);
                return new SQLCommand(sqlCmd);
            }
        };

		// Compound keys below are the statement words lowercased and joined, and get returns a
		// copy whose class matches the stored entry.
		multiToken = new HashMap<String,SQLCommand>() {
			{
	
				// these rules for a 2 or 3 word command pair
				put("set",new SQLCompoundCommand(StmtType.G_C_SQL,
										StmtSubType.G_S_SET, StmtResultType.G_R_NONE,
										false));

				// "compound" create procedure etc commands, keyed lower case without spaces
				put("createorreplacepackageheader",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_PACKAGE_HEADER, StmtResultType.G_R_NONE,false));
				// "createorreplacepackage" and "createpackage" map to G_S_CREATE_PACKAGE_HEADER,
				// the same subtype as the keys ending in "header". Only the keys ending in "body"
				// give G_S_CREATE_PACKAGE_BODY.
				put("createorreplacepackage",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_PACKAGE_HEADER, StmtResultType.G_R_NONE,false));
				put("createpackage",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_PACKAGE_HEADER, StmtResultType.G_R_NONE,false));		
				put("createorreplacepackagebody",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_PACKAGE_BODY, StmtResultType.G_R_NONE,false));
				// Procedure, trigger, function and type each have one key with "orreplace" and one
				// without, and both spellings map to the same subtype.
				put("createorreplaceprocedure",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_PROCEDURE, StmtResultType.G_R_NONE,false));
				put("createorreplacetrigger",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_TRIGGER, StmtResultType.G_R_NONE,false));
				put("createorreplacefunction",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_FUNCTION, StmtResultType.G_R_NONE,false));		
				put("createorreplacetype",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_TYPE, StmtResultType.G_R_NONE,false));
				put("createpackageheader",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_PACKAGE_HEADER, StmtResultType.G_R_NONE,false));
				put("createpackagebody",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_PACKAGE_BODY, StmtResultType.G_R_NONE,false));
				put("createprocedure",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_PROCEDURE, StmtResultType.G_R_NONE,false));
				put("createtrigger",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_TRIGGER, StmtResultType.G_R_NONE,false));
				put("createfunction",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_FUNCTION, StmtResultType.G_R_NONE,false));			
				put("createtype",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_TYPE, StmtResultType.G_R_NONE,false));			

				// "createlibrary" and "createorreplacelibrary" map to G_S_CREATE_LIBRARY.
				put("createlibrary",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_LIBRARY, StmtResultType.G_R_NONE,false));
				put("createorreplacelibrary",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_LIBRARY, StmtResultType.G_R_NONE,false));	
				
				// "createtable" and "createdatabase" are typed G_C_SQL, unlike the G_C_PLSQL
				// create keys above.
				put("createtable",new SQLCommand(StmtType.G_C_SQL, StmtSubType.G_S_CREATE_TABLE, StmtResultType.G_R_NONE,false));
				put("createdatabase",new SQLCommand(StmtType.G_C_SQL, StmtSubType.G_S_CREATE_DATABASE, StmtResultType.G_R_NONE,false));

				// marks an otherwise unrecognised create statement; it is NOT a token
				put(CREATE_UNKNOWN,
						new SQLCommand(StmtType.G_C_SQL,
								StmtSubType.G_S_CREATE_UNKNOWN, StmtResultType.G_R_NONE, false));
	
				
				// java entries
				put("createjava",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_JAVA, StmtResultType.G_R_NONE,false));
				// With "createjava" above, twelve keys combine optional "orreplace", "andresolve"
				// or "andcompile", and "noforce" before "java", all mapping to G_S_CREATE_JAVA.
				// For example, "create or replace and compile noforce java" joins to
				// "createorreplaceandcompilenoforcejava".
				put("createorreplacejava",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_JAVA, StmtResultType.G_R_NONE,false));
				put("createnoforcejava",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_JAVA, StmtResultType.G_R_NONE,false));
				put("createorreplacenoforcejava",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_JAVA, StmtResultType.G_R_NONE,false));
				put("createorreplaceandresolvejava",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_JAVA, StmtResultType.G_R_NONE,false));
				put("createorreplaceandcompilejava",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_JAVA, StmtResultType.G_R_NONE,false));
				put("createorreplaceandresolvenoforcejava",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_JAVA, StmtResultType.G_R_NONE,false));
				put("createorreplaceandcompilenoforcejava",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_JAVA, StmtResultType.G_R_NONE,false));
				put("createandresolvejava",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_JAVA, StmtResultType.G_R_NONE,false));
				put("createandcompilejava",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_JAVA, StmtResultType.G_R_NONE,false));
				put("createandresolvenoforcejava",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_JAVA, StmtResultType.G_R_NONE,false));
				put("createandcompilenoforcejava",new SQLCommand(StmtType.G_C_PLSQL, StmtSubType.G_S_CREATE_JAVA, StmtResultType.G_R_NONE,false));

                // user defined create connection command
                put("createconn", new SQLCommand(StmtType.G_C_USERDEFINED, StmtSubType.G_S_CREATE_CONN, StmtResultType.G_R_NONE, false));

			}

		// Copies the stored entry with the copy constructor of its own class. For "set", which is
		// the SQLCompoundCommand, the result is a SQLCompoundCommand, and for every other key it
		// is a plain SQLCommand. For an absent key, super.get yields null, instanceof is false,
		// and null reaches the SQLCommand copy constructor.
		public SQLCommand get(Object key) {
			SQLCommand sqlCmd = super.get(key);
            // Without this check, the plain copy on the later line would return a SQLCommand for
            // "set" rather than a SQLCompoundCommand.
            if (sqlCmd instanceof SQLCompoundCommand ) {
            	SQLCompoundCommand ret = new SQLCompoundCommand(sqlCmd);
            	return ret;
            }

			SQLCommand ret = new SQLCommand(sqlCmd);
			return ret;
		}
		};
		
		
		// Two entries, for first words that are recognised when the words after them did not match
		// a compound key.
		halfRecognizedMultiToken = new HashMap<String,SQLCommand>() {
			{
				// when the first token is known, make more noise. These keywords happen to be sub commands
				put("create",
						new SQLCommand(StmtType.G_C_SQL,
								StmtSubType.G_S_CREATE_UNKNOWN, StmtResultType.G_R_NONE, false));	
				
				// "set" here is G_C_SQLPLUS with G_S_SET_UNKNOWN, while the same key in multiToken
				// is a G_C_SQL compound with G_S_SET. The table queried decides which one applies.
				put("set",
						new SQLCommand(StmtType.G_C_SQLPLUS,
								StmtSubType.G_S_SET_UNKNOWN, StmtResultType.G_R_NONE, false));

				

			}
			
		// Returns a copy of the stored prototype with no null check, so any key other than
		// "create" or "set" passes null to the copy constructor.
		public SQLCommand get(Object key) {
			SQLCommand sqlCmd = super.get(key);
			return new SQLCommand(sqlCmd);
			}
		
		};
					
	}

}
