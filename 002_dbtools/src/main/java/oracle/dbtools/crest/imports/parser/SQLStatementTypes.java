/*
 * Holds the fixed lookup tables that turn the leading token of a script statement into a
 * classification. Each classification is an SQLCommand carrying a statement type such as G_C_SQL,
 * G_C_PLSQL or G_C_SQLPLUS, a subtype, a result type and a boolean flag. Four public static maps
 * split the tokens by shape: punctuation tokens, single words with their abbreviations, several
 * leading words joined together, and the bare words create and set. Each map is filled once by an
 * instance initializer when the class is initialized, and each overrides get to return a new
 * SQLCommand built from the stored one. Every key is lower case and HashMap matches whole strings,
 * so a caller must lowercase a token before the lookup.
 */
package oracle.dbtools.crest.imports.parser;

import java.util.HashMap;

import oracle.dbtools.crest.imports.parser.SQLCommand.StmtResultType;
import oracle.dbtools.crest.imports.parser.SQLCommand.StmtSubType;
import oracle.dbtools.crest.imports.parser.SQLCommand.StmtType;

/**
 * The class has only static members, so it serves as a namespace. Each table is an anonymous
 * HashMap subclass whose initializer block calls put while the map is constructed, which happens
 * once when this class is initialized. Only get is overridden, so values(), entrySet() and similar
 * views still hand out the stored SQLCommand instances themselves. Changing one of those would
 * change what every later get copies.
 */
public class SQLStatementTypes {

	/**
	 * Keys in this map are punctuation sequences of one or two characters, apart from the word
	 * emptyline. Lookups copy the stored entry through the get override below.
	 */
	public final static HashMap<String, SQLCommand> noSpaceRequiredTokens=new HashMap<String, SQLCommand>()
	{
		
		  {
            	// emptyline is the only alphabetic key in this map, and it is the only entry in
            	// any of the four maps typed G_C_EMPTYLINE; it pairs that type with subtype
            	// G_S_UNKNOWN.
            	put("emptyline", new SQLCommand(StmtType.G_C_EMPTYLINE,StmtSubType.G_S_UNKNOWN,StmtResultType.G_R_NONE,false));
            	put("--", new SQLCommand(StmtType.G_C_COMMENT,StmtSubType.G_S_COMMENT_PLUS,StmtResultType.G_R_NONE,false)); 
                put("/*", new SQLCommand(StmtType.G_C_MULTILINECOMMENT,StmtSubType.G_S_COMMENT_PLUS,StmtResultType.G_R_NONE,false)); 
                // @@ and @ are separate keys with different results. @@ gives G_S_ATNESTED,
                // G_R_NONE and false, while @ gives G_S_AT, G_R_QUERY and true. Because @ is a
                // prefix of @@, a caller that matches the start of a line against these keys must
                // try the two-character key first, or @@file would be classified as @.
                put("@@", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ATNESTED,StmtResultType.G_R_NONE,false)); 
                put("@", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_AT,StmtResultType.G_R_QUERY,true)); 
                put("/", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SLASH,StmtResultType.G_R_NONE,false)); 
                // ! and $ are two keys with one meaning: both map to G_S_HOSTALIAS, so code that
                // branches on subtype treats them the same.
                put("!", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_HOSTALIAS,StmtResultType.G_R_NONE,false)); 
                put("$", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_HOSTALIAS,StmtResultType.G_R_NONE,false));
                // ? shares subtype G_S_HELP with the word key help in spaceRequiredTokens, so the
                // punctuation form and the word form get the same classification.
                put("?", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_HELP,StmtResultType.G_R_NONE,false));
                // a leading parenthesis is treated as a query
                put("(", new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_SELECT,StmtResultType.G_R_QUERY,true));
                // << is the only key here typed G_C_PLSQL. It gets subtype G_S_PLSQLLABEL, no
                // result type, and true as the fourth argument.
                put("<<", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_PLSQLLABEL,StmtResultType.G_R_NONE,true));

      }
                // Each lookup returns a new SQLCommand made from the stored template. A caller can
                // therefore modify the returned object without changing what later lookups of the
                // same key produce.
                @Override
                public SQLCommand get(Object key) {
                    final SQLCommand value = super.get(key);
                    return new SQLCommand(value);
                }
	};

	/**
	 * Word tokens, each a whole keyword or one of its accepted shortened forms, of types G_C_SQL,
	 * G_C_PLSQL, G_C_SQLPLUS and G_C_OLDCOMMENT mixed in one table. HashMap.put replaces any
	 * existing value for the same key. Before adding a word, check it against every key below,
	 * including each abbreviation ladder, or an earlier entry will be lost without warning.
	 */
	public final static HashMap<String, SQLCommand> spaceRequiredTokens=new HashMap<String, SQLCommand>(){
		  {
			  
	            	// with and select are G_C_SQL with result G_R_QUERY and the fourth argument
	            	// true. The ( entry in noSpaceRequiredTokens gets the same result type and
	            	// flag.
	            	put("with",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_WITH,StmtResultType.G_R_QUERY,true)); 
	            	put("select",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_SELECT,StmtResultType.G_R_QUERY,true)); 
	            	// insert, update, delete and merge form the G_R_DML group. Each has its own
	            	// subtype, so callers can tell them apart while still grouping them by result
	            	// type.
	            	put("insert",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_INSERT,StmtResultType.G_R_DML,true)); 
	            	put("update",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_UPDATE,StmtResultType.G_R_DML,true)); 
	            	put("delete",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_DELETE,StmtResultType.G_R_DML,true)); 
	            	put("merge",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_MERGE,StmtResultType.G_R_DML,true)); 
	            	// drop, alter, truncate, purge and analyze share G_R_THREE_WORD, and rename
	            	// alone gets G_R_ONE_WORD. All six are plain G_C_SQL entries with the fourth
	            	// argument true.
	            	put("drop",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_DROP,StmtResultType.G_R_THREE_WORD,true)); 
	            	put("alter",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_ALTER,StmtResultType.G_R_THREE_WORD,true)); 
	            	put("truncate",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_TRUNCATE,StmtResultType.G_R_THREE_WORD,true)); 
	            	put("purge",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_PURGE,StmtResultType.G_R_THREE_WORD,true)); 
	            	put("analyze",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_ANALYZE,StmtResultType.G_R_THREE_WORD,true)); 
	            	put("rename",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_RENAME,StmtResultType.G_R_ONE_WORD,true)); 
	            	// grant and revoke are the only entries in any of the maps with result type
	            	// G_R_PERMISSION.
	            	put("grant",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_GRANT,StmtResultType.G_R_PERMISSION,true)); 
	            	put("revoke",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_REVOKE,StmtResultType.G_R_PERMISSION,true)); 
	            	// From flashback down, most G_C_SQL entries pass G_R_NONE and false. commit,
	            	// rollback and comment pass true even though they have no result type, so the
	            	// flag cannot be derived from the result type.
	            	put("flashback",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_FLASHBACK,StmtResultType.G_R_NONE,false)); 
	            	put("commit",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_COMMIT,StmtResultType.G_R_NONE,true)); 
	            	// The full word rollback is G_C_SQL with G_S_ROLLBACK_SQL. Its shorter forms,
	            	// roll through rollbac further down, are G_C_SQLPLUS with G_S_ROLLBACK_PLUS.
	            	// Looking up rollb gives the SQLPLUS classification, while rollback gives the
	            	// SQL one.
	            	put("rollback",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_ROLLBACK_SQL,StmtResultType.G_R_NONE,true)); 
	            	put("call",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_CALL,StmtResultType.G_R_NONE,false)); 
	            	put("lock",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_LOCK,StmtResultType.G_R_NONE,false)); 
	            	put("explain",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_EXPLAIN,StmtResultType.G_R_NONE,false)); 
	            	put("validate",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_VALIDATE,StmtResultType.G_R_NONE,false)); 
	            	put("savepoint",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_SAVEPOINT,StmtResultType.G_R_NONE,false)); 
	            	put("audit",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_AUDIT,StmtResultType.G_R_NONE,false)); 
	            	put("noaudit",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_NOAUDIT,StmtResultType.G_R_NONE,false)); 
	            	put("associate",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_ASSOCIATE,StmtResultType.G_R_NONE,false)); 
	            	put("disassociate",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_DISASSOCIATE,StmtResultType.G_R_NONE,false)); 
	            	put("expand",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_EXPAND,StmtResultType.G_R_NONE,false)); 
	            	put("comment",new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_COMMENT_SQL,StmtResultType.G_R_NONE,true)); 
	                // begin and declare map to identical G_C_PLSQL entries with subtype G_S_BEGIN,
	                // so the two openers cannot be told apart after lookup.
	                put("begin", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_BEGIN,StmtResultType.G_R_NONE,true));  
	                put("declare", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_BEGIN,StmtResultType.G_R_NONE,true));  
	                // xquery is typed G_C_PLSQL rather than G_C_SQLPLUS and passes false as the
	                // fourth argument.
	                put("xquery", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_XQUERY,StmtResultType.G_R_NONE,false));  
	                // rem starts the remark ladder; its longer forms rema, remar and remark appear
	                // further down, and all four carry G_C_SQLPLUS with G_S_COMMENT_PLUS.
	                put("rem", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_COMMENT_PLUS,StmtResultType.G_R_NONE,false)); 
	                // HashMap matches only whole keys, so each accepted length of an abbreviated
	                // command is stored as its own key: col, colu, colum and column each have an
	                // entry. Looking up colu gives G_S_COLUMN, while co finds nothing. To accept
	                // another length, add that exact key.
	                put("col", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_COLUMN,StmtResultType.G_R_NONE,false)); 
	                put("colu", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_COLUMN,StmtResultType.G_R_NONE,false)); 
	                put("colum", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_COLUMN,StmtResultType.G_R_NONE,false)); 
	                put("column", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_COLUMN,StmtResultType.G_R_NONE,false)); 
	                put("var", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_VARIABLE,StmtResultType.G_R_NONE,false)); 
	                put("vari", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_VARIABLE,StmtResultType.G_R_NONE,false)); 
	                put("varia", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_VARIABLE,StmtResultType.G_R_NONE,false)); 
	                put("variab", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_VARIABLE,StmtResultType.G_R_NONE,false)); 
	                put("variabl", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_VARIABLE,StmtResultType.G_R_NONE,false)); 
	                put("variable", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_VARIABLE,StmtResultType.G_R_NONE,false)); 
	                put("pro", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_PROMPT,StmtResultType.G_R_NONE,false)); 
	                put("prom", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_PROMPT,StmtResultType.G_R_NONE,false)); 
	                put("promp", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_PROMPT,StmtResultType.G_R_NONE,false)); 
	                put("prompt", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_PROMPT,StmtResultType.G_R_NONE,false)); 
	                // Every execute form, exec through execute, passes true as the fourth
	                // argument. The only other G_C_SQLPLUS entries in this map with true are sta,
	                // star and start.
	                put("exec", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_EXECUTE,StmtResultType.G_R_NONE,true)); 
	                put("execu", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_EXECUTE,StmtResultType.G_R_NONE,true)); 
	                put("execut", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_EXECUTE,StmtResultType.G_R_NONE,true)); 
	                put("execute", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_EXECUTE,StmtResultType.G_R_NONE,true)); 
	                put("sho", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SHOW,StmtResultType.G_R_NONE,false)); 
	                put("show", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SHOW,StmtResultType.G_R_NONE,false)); 
	                put("whenever", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_WHENEVER,StmtResultType.G_R_NONE,false)); 
	                put("spo", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SPOOL,StmtResultType.G_R_NONE,false)); 
	                put("spoo", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SPOOL,StmtResultType.G_R_NONE,false)); 
	                put("spool", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SPOOL,StmtResultType.G_R_NONE,false)); 
	                put("def", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DEFINE,StmtResultType.G_R_NONE,false)); 
	                put("defi", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DEFINE,StmtResultType.G_R_NONE,false)); 
	                put("defin", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DEFINE,StmtResultType.G_R_NONE,false)); 
	                put("define", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DEFINE,StmtResultType.G_R_NONE,false)); 
	                // sta, star and start map to G_S_START, while startup further down is a
	                // separate key with G_S_STARTUP. Because matching is exact, startup never
	                // falls into the start ladder.
	                put("sta", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_START,StmtResultType.G_R_NONE,true)); 
	                put("star", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_START,StmtResultType.G_R_NONE,true)); 
	                put("start", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_START,StmtResultType.G_R_NONE,true)); 
	                put("bre", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_BREAK,StmtResultType.G_R_NONE,false)); 
	                put("brea", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_BREAK,StmtResultType.G_R_NONE,false)); 
	                put("break", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_BREAK,StmtResultType.G_R_NONE,false)); 
	                put("comp", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_COMPUTE,StmtResultType.G_R_NONE,false)); 
	                put("compu", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_COMPUTE,StmtResultType.G_R_NONE,false)); 
	                put("comput", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_COMPUTE,StmtResultType.G_R_NONE,false)); 
	                put("compute", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_COMPUTE,StmtResultType.G_R_NONE,false)); 
	                put("conn", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CONNECT,StmtResultType.G_R_NONE,false));
	                put("conne", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CONNECT,StmtResultType.G_R_NONE,false)); 
	                put("connec", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CONNECT,StmtResultType.G_R_NONE,false)); 
	                put("connect", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CONNECT,StmtResultType.G_R_NONE,false)); 
	                // exit and quit are single-length keys with separate subtypes G_S_EXIT and
	                // G_S_QUIT, so no shorter form of either word is recognized.
	                put("exit", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_EXIT,StmtResultType.G_R_NONE,false)); 
	                put("quit", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_QUIT,StmtResultType.G_R_NONE,false)); 
	                put("desc", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DESCRIBE,StmtResultType.G_R_NONE,false)); 
	                put("descr", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DESCRIBE,StmtResultType.G_R_NONE,false)); 
	                put("descri", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DESCRIBE,StmtResultType.G_R_NONE,false)); 
	                put("describ", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DESCRIBE,StmtResultType.G_R_NONE,false)); 
	                put("describe", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DESCRIBE,StmtResultType.G_R_NONE,false)); 
	                put("copy", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_COPY,StmtResultType.G_R_NONE,false)); 
	                put("disc", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DISCONNECT,StmtResultType.G_R_NONE,false)); 
	                put("disco", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DISCONNECT,StmtResultType.G_R_NONE,false)); 
	                put("discon", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DISCONNECT,StmtResultType.G_R_NONE,false)); 
	                put("disconn", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DISCONNECT,StmtResultType.G_R_NONE,false)); 
	                put("disconne", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DISCONNECT,StmtResultType.G_R_NONE,false)); 
	                put("disconnec", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DISCONNECT,StmtResultType.G_R_NONE,false)); 
	                put("disconnect", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DISCONNECT,StmtResultType.G_R_NONE,false)); 
	                put("timi", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_TIMING,StmtResultType.G_R_NONE,false)); 
	                put("timin", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_TIMING,StmtResultType.G_R_NONE,false)); 
	                put("timing", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_TIMING,StmtResultType.G_R_NONE,false)); 
	                put("get", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_GET,StmtResultType.G_R_NONE,false)); 
	                put("help", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_HELP,StmtResultType.G_R_NONE,false)); 
	                put("print", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_PRINT,StmtResultType.G_R_NONE,false)); 
	                put("undef", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_UNDEFINE,StmtResultType.G_R_NONE,false)); 
	                put("undefi", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_UNDEFINE,StmtResultType.G_R_NONE,false)); 
	                put("undefin", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_UNDEFINE,StmtResultType.G_R_NONE,false)); 
	                put("undefine", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_UNDEFINE,StmtResultType.G_R_NONE,false)); 
	                put("tti", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_TTITLE,StmtResultType.G_R_NONE,false)); 
	                put("ttit", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_TTITLE,StmtResultType.G_R_NONE,false)); 
	                put("ttitl", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_TTITLE,StmtResultType.G_R_NONE,false)); 
	                put("ttitle", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_TTITLE,StmtResultType.G_R_NONE,false)); 
	                put("bti", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_BTITLE,StmtResultType.G_R_NONE,false)); 
	                put("btit", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_BTITLE,StmtResultType.G_R_NONE,false)); 
	                put("btitl", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_BTITLE,StmtResultType.G_R_NONE,false)); 
	                put("btitle", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_BTITLE,StmtResultType.G_R_NONE,false)); 
	                put("repf", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_REPFOOTER,StmtResultType.G_R_NONE,false)); 
	                put("repfo", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_REPFOOTER,StmtResultType.G_R_NONE,false)); 
	                put("repfoo", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_REPFOOTER,StmtResultType.G_R_NONE,false)); 
	                put("repfoot", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_REPFOOTER,StmtResultType.G_R_NONE,false)); 
	                put("repfoote", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_REPFOOTER,StmtResultType.G_R_NONE,false)); 
	                put("repfooter", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_REPFOOTER,StmtResultType.G_R_NONE,false)); 
	                put("reph", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_REPHEADER,StmtResultType.G_R_NONE,false)); 
	                put("rephe", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_REPHEADER,StmtResultType.G_R_NONE,false)); 
	                put("rephea", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_REPHEADER,StmtResultType.G_R_NONE,false)); 
	                put("rephead", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_REPHEADER,StmtResultType.G_R_NONE,false)); 
	                put("repheade", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_REPHEADER,StmtResultType.G_R_NONE,false)); 
	                put("repheader", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_REPHEADER,StmtResultType.G_R_NONE,false)); 
	                put("attr", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ATTRIBUTE,StmtResultType.G_R_NONE,false)); 
	                put("attri", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ATTRIBUTE,StmtResultType.G_R_NONE,false)); 
	                put("attrib", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ATTRIBUTE,StmtResultType.G_R_NONE,false)); 
	                put("attribu", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ATTRIBUTE,StmtResultType.G_R_NONE,false)); 
	                put("attribut", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ATTRIBUTE,StmtResultType.G_R_NONE,false)); 
	                put("attribute", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ATTRIBUTE,StmtResultType.G_R_NONE,false)); 
	                put("store", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_STORE,StmtResultType.G_R_NONE,false)); 
	                // Single-letter keys such as r here, and a, c, i and l below, are full
	                // entries: r, ru and run all give G_S_RUN.
	                put("r", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_RUN,StmtResultType.G_R_NONE,false)); 
	                put("ru", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_RUN,StmtResultType.G_R_NONE,false)); 
	                put("run", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_RUN,StmtResultType.G_R_NONE,false)); 
	                put("sav", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SAVE,StmtResultType.G_R_NONE,false)); 
	                put("save", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SAVE,StmtResultType.G_R_NONE,false)); 
	                put("oradebug", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ORADEBUG,StmtResultType.G_R_NONE,false)); 
	                put("passw", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_PASSWORD,StmtResultType.G_R_NONE,false)); 
	                put("passwo", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_PASSWORD,StmtResultType.G_R_NONE,false)); 
	                put("passwor", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_PASSWORD,StmtResultType.G_R_NONE,false)); 
	                put("password", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_PASSWORD,StmtResultType.G_R_NONE,false)); 
	                put("pau", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_PAUSE,StmtResultType.G_R_NONE,false)); 
	                put("paus", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_PAUSE,StmtResultType.G_R_NONE,false)); 
	                put("pause", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_PAUSE,StmtResultType.G_R_NONE,false)); 
	                put("rema", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_COMMENT_PLUS,StmtResultType.G_R_NONE,false)); 
	                put("remar", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_COMMENT_PLUS,StmtResultType.G_R_NONE,false)); 
	                put("remark", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_COMMENT_PLUS,StmtResultType.G_R_NONE,false)); 
	                put("ho", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_HOST,StmtResultType.G_R_NONE,false)); 
	                put("hos", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_HOST,StmtResultType.G_R_NONE,false)); 
	                put("host", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_HOST,StmtResultType.G_R_NONE,false)); 
	                put("acc", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ACCEPT,StmtResultType.G_R_NONE,false)); 
	                put("acce", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ACCEPT,StmtResultType.G_R_NONE,false)); 
	                put("accep", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ACCEPT,StmtResultType.G_R_NONE,false)); 
	                put("accept", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ACCEPT,StmtResultType.G_R_NONE,false)); 
	                put("ed", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_EDIT,StmtResultType.G_R_NONE,false)); 
	                put("edi", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_EDIT,StmtResultType.G_R_NONE,false)); 
	                put("edit", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_EDIT,StmtResultType.G_R_NONE,false)); 
	                // The append ladder starts at a single letter, so a through append all give
	                // G_S_APPEND. The change, input and list ladders below also start at one
	                // letter.
	                put("a", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_APPEND,StmtResultType.G_R_NONE,false)); 
	                put("ap", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_APPEND,StmtResultType.G_R_NONE,false)); 
	                put("app", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_APPEND,StmtResultType.G_R_NONE,false)); 
	                put("appe", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_APPEND,StmtResultType.G_R_NONE,false)); 
	                put("appen", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_APPEND,StmtResultType.G_R_NONE,false)); 
	                put("append", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_APPEND,StmtResultType.G_R_NONE,false)); 
	                put("c", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CHANGE,StmtResultType.G_R_NONE,false)); 
	                put("ch", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CHANGE,StmtResultType.G_R_NONE,false)); 
	                put("cha", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CHANGE,StmtResultType.G_R_NONE,false)); 
	                put("chan", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CHANGE,StmtResultType.G_R_NONE,false)); 
	                put("chang", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CHANGE,StmtResultType.G_R_NONE,false)); 
	                put("change", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CHANGE,StmtResultType.G_R_NONE,false)); 
	                // cl begins the clear ladder. Exact matching keeps it separate from c and ch,
	                // which give G_S_CHANGE, so cl gives G_S_CLEAR and ch gives G_S_CHANGE.
	                put("cl", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CLEAR,StmtResultType.G_R_NONE,false)); 
	                put("cle", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CLEAR,StmtResultType.G_R_NONE,false)); 
	                put("clea", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CLEAR,StmtResultType.G_R_NONE,false)); 
	                put("clear", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_CLEAR,StmtResultType.G_R_NONE,false)); 
	                put("i", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_INPUT,StmtResultType.G_R_NONE,false)); 
	                put("in", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_INPUT,StmtResultType.G_R_NONE,false)); 
	                put("inp", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_INPUT,StmtResultType.G_R_NONE,false)); 
	                put("inpu", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_INPUT,StmtResultType.G_R_NONE,false)); 
	                put("input", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_INPUT,StmtResultType.G_R_NONE,false)); 
	                put("l", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_LIST,StmtResultType.G_R_NONE,false)); 
	                put("li", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_LIST,StmtResultType.G_R_NONE,false)); 
	                put("lis", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_LIST,StmtResultType.G_R_NONE,false)); 
	                put("list", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_LIST,StmtResultType.G_R_NONE,false)); 
	                // del is G_C_SQLPLUS with G_S_DEL_PLUS, while delete near the top is the
	                // G_C_SQL DML entry. dele and delet are not keys, so they match nothing.
	                put("del", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_DEL_PLUS,StmtResultType.G_R_NONE,false)); 
	                put("archive", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ARCHIVE,StmtResultType.G_R_NONE,false)); 
	                put("shu", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SHUTDOWN,StmtResultType.G_R_NONE,false)); 
	                put("shut", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SHUTDOWN,StmtResultType.G_R_NONE,false)); 
	                put("shutd", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SHUTDOWN,StmtResultType.G_R_NONE,false)); 
	                put("shutdow", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SHUTDOWN,StmtResultType.G_R_NONE,false)); 
	                put("shutdown", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SHUTDOWN,StmtResultType.G_R_NONE,false)); 
	                put("startup", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_STARTUP,StmtResultType.G_R_NONE,false)); 
	                put("recover", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_RECOVER,StmtResultType.G_R_NONE,false)); 
	                // These four shortened rollback forms are typed G_C_SQLPLUS with
	                // G_S_ROLLBACK_PLUS, unlike the full word rollback above.
	                put("roll", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ROLLBACK_PLUS,StmtResultType.G_R_NONE,false));
	                put("rollb", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ROLLBACK_PLUS,StmtResultType.G_R_NONE,false)); 
	                put("rollba", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ROLLBACK_PLUS,StmtResultType.G_R_NONE,false)); 
	                put("rollbac", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_ROLLBACK_PLUS,StmtResultType.G_R_NONE,false)); 
	                put("newpage", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_NEWPAGE,StmtResultType.G_R_NONE,false)); 
	                // doc through document are the only entries typed G_C_OLDCOMMENT, each with
	                // subtype G_S_COMMENT_PLUS.
	                put("doc", new SQLCommand(StmtType.G_C_OLDCOMMENT,StmtSubType.G_S_COMMENT_PLUS,StmtResultType.G_R_NONE,false)); 
	                put("docu", new SQLCommand(StmtType.G_C_OLDCOMMENT,StmtSubType.G_S_COMMENT_PLUS,StmtResultType.G_R_NONE,false)); 
	                put("docum", new SQLCommand(StmtType.G_C_OLDCOMMENT,StmtSubType.G_S_COMMENT_PLUS,StmtResultType.G_R_NONE,false)); 
	                put("docume", new SQLCommand(StmtType.G_C_OLDCOMMENT,StmtSubType.G_S_COMMENT_PLUS,StmtResultType.G_R_NONE,false)); 
	                put("documen", new SQLCommand(StmtType.G_C_OLDCOMMENT,StmtSubType.G_S_COMMENT_PLUS,StmtResultType.G_R_NONE,false)); 
	                put("document", new SQLCommand(StmtType.G_C_OLDCOMMENT,StmtSubType.G_S_COMMENT_PLUS,StmtResultType.G_R_NONE,false)); 
	                // setloglevel and loadqueryfile are single joined words stored here as G_C_SQL
	                // entries. setloglevel sits in this map rather than in multiToken, although it
	                // begins with set like the set keys there.
	                put("setloglevel", new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_SETLOGLEVEL,StmtResultType.G_R_NONE,false));
	                put("loadqueryfile", new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_LOADQUERYFILE,StmtResultType.G_R_NONE,false));
	            }
                // This lookup copies like the others, but a missing key returns null before the
                // copy constructor runs. Callers can therefore compare the result of get with null
                // to learn whether a word is known.
                @Override
                public SQLCommand get(Object key) {
                    final SQLCommand value = super.get(key);
                    if (value == null) {
                        return null;
                    }
                    return new SQLCommand(value);
                    
                }
	     };
	
	// keys are the leading words of a statement joined without spaces
	public final static HashMap<String, SQLCommand> multiToken=new HashMap<String, SQLCommand>(){
		{
            	// Every key in this map begins with set or create, the two keys of
            	// halfRecognizedMultiToken. SET CONSTRAINT has both its singular and plural
            	// spellings as keys, and both map to G_S_SET_CONSTRAINT.
            	put("setconstraint", new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_SET_CONSTRAINT,StmtResultType.G_R_NONE,false)); 
            	put("setconstraints", new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_SET_CONSTRAINT,StmtResultType.G_R_NONE,false)); 
            	// set role and set transaction are G_C_SQL, while the set keys that follow are
            	// G_C_SQLPLUS, so the type depends on the second word, not the first.
            	put("setrole", new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_SET_ROLE,StmtResultType.G_R_NONE,false)); 
            	put("settransaction", new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_SET_TRANSACTION,StmtResultType.G_R_NONE,false)); 
            	// The G_C_SQLPLUS set keys are matched exactly as stored. setver and setdef are
            	// the forms that give G_S_SET_VERIFY and G_S_SET_DEFINE, and setverify or
            	// setdefine would find nothing.
            	put("setautoprint", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_AUTOPRINT,StmtResultType.G_R_NONE,false)); 
            	put("setautotrace", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_AUTOTRACE,StmtResultType.G_R_NONE,false)); 
            	put("setescape", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_ESCAPE,StmtResultType.G_R_NONE,false)); 
            	put("setfeedback", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_FEEDBACK,StmtResultType.G_R_NONE,false)); 
            	put("setowa", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_OWA,StmtResultType.G_R_NONE,false)); 
            	put("setpau", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_PAUSE,StmtResultType.G_R_NONE,false)); 
            	put("setgetpage", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_GETPAGE,StmtResultType.G_R_NONE,false)); 
            	put("setserveroutput", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_SERVEROUTPUT,StmtResultType.G_R_NONE,false)); 
            	put("setspool", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_SPOOL,StmtResultType.G_R_NONE,false)); 
            	put("setterm", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_TERM,StmtResultType.G_R_NONE,false)); 
            	put("setver", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_VERIFY,StmtResultType.G_R_NONE,false)); 
            	put("setdef", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_DEFINE,StmtResultType.G_R_NONE,false)); 
            	put("setscan", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_SCAN,StmtResultType.G_R_NONE,false)); 
            	put("setxquery", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_XQUERY,StmtResultType.G_R_NONE,false)); 
            	put("settiming", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_TIMING,StmtResultType.G_R_NONE,false)); 
            	put("setecho", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_ECHO,StmtResultType.G_R_NONE,false)); 
            	// setworksheetname is the only entry in any of the four maps typed
            	// G_C_USERDEFINED.
            	put("setworksheetname", new SQLCommand(StmtType.G_C_USERDEFINED,StmtSubType.G_S_SET_WORKSHEETNAME,StmtResultType.G_R_NONE,false));

            	// With or replace, a key ending at package gives the header subtype and one ending
            	// at packagebody gives the body subtype. The words create or replace package body,
            	// joined, give createorreplacepackagebody and G_S_CREATE_PACKAGE_BODY, while
            	// createorreplacepackage gives G_S_CREATE_PACKAGE_HEADER. The spelling ending in
            	// packageheader maps to the same header subtype.
            	put("createorreplacepackageheader", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_PACKAGE_HEADER,StmtResultType.G_R_NONE,false)); 
            	put("createorreplacepackage", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_PACKAGE_HEADER,StmtResultType.G_R_NONE,false)); 
            	put("createpackage", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_PACKAGE_HEADER,StmtResultType.G_R_NONE,false)); 
            	put("createorreplacepackagebody", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_PACKAGE_BODY,StmtResultType.G_R_NONE,false)); 
            	put("createorreplaceprocedure", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_PROCEDURE,StmtResultType.G_R_NONE,false)); 
            	put("createorreplacetrigger", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_TRIGGER,StmtResultType.G_R_NONE,false)); 
            	put("createorreplacefunction", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_FUNCTION,StmtResultType.G_R_NONE,false)); 
            	put("createorreplacetype", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_TYPE,StmtResultType.G_R_NONE,false)); 

            	// These are the same object kinds without or replace, each with the same subtype
            	// as its or-replace key: createprocedure and createorreplaceprocedure both give
            	// G_S_CREATE_PROCEDURE.
            	put("createpackageheader", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_PACKAGE_HEADER,StmtResultType.G_R_NONE,false)); 
            	put("createpackagebody", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_PACKAGE_BODY,StmtResultType.G_R_NONE,false)); 
            	put("createprocedure", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_PROCEDURE,StmtResultType.G_R_NONE,false)); 
            	put("createtrigger", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_TRIGGER,StmtResultType.G_R_NONE,false)); 
            	put("createfunction", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_FUNCTION,StmtResultType.G_R_NONE,false)); 
            	put("createtype", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_TYPE,StmtResultType.G_R_NONE,false)); 

            	// Library keys exist in both forms and are typed G_C_PLSQL, like the package,
            	// procedure, trigger, function and type keys.
            	put("createlibrary", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_LIBRARY,StmtResultType.G_R_NONE,false)); 
            	put("createorreplacelibrary", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_LIBRARY,StmtResultType.G_R_NONE,false)); 

            	// create table and create database are typed G_C_SQL, not G_C_PLSQL, and have no
            	// or-replace key here.
            	put("createtable", new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_CREATE_TABLE,StmtResultType.G_R_NONE,false)); 
            	put("createdatabase", new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_CREATE_DATABASE,StmtResultType.G_R_NONE,false)); 

            	// This is the only key containing a space, so it cannot come from words joined
            	// without spaces. It equals CREATE_UNKNOWN below and carries the same G_C_SQL and
            	// G_S_CREATE_UNKNOWN classification as the create entry in
            	// halfRecognizedMultiToken.
            	put("create unknown", new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_CREATE_UNKNOWN,StmtResultType.G_R_NONE,false)); 

            	// The Java keys list every combination of three optional parts in this order: or
            	// replace, then and resolve or and compile, then noforce, then java. That gives 2
            	// × 3 × 2 = 12 keys, all mapping to G_S_CREATE_JAVA. For example, create and
            	// compile noforce java joins to createandcompilenoforcejava, but putting noforce
            	// before and compile gives a string that is not a key.
            	put("createjava", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_JAVA,StmtResultType.G_R_NONE,false)); 
            	put("createorreplacejava", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_JAVA,StmtResultType.G_R_NONE,false)); 
            	put("createnoforcejava", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_JAVA,StmtResultType.G_R_NONE,false)); 
            	put("createorreplacenoforcejava", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_JAVA,StmtResultType.G_R_NONE,false)); 
            	put("createorreplaceandresolvejava", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_JAVA,StmtResultType.G_R_NONE,false)); 
            	put("createorreplaceandcompilejava", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_JAVA,StmtResultType.G_R_NONE,false)); 
            	put("createorreplaceandresolvenoforcejava", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_JAVA,StmtResultType.G_R_NONE,false)); 
            	put("createorreplaceandcompilenoforcejava", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_JAVA,StmtResultType.G_R_NONE,false)); 
            	put("createandresolvejava", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_JAVA,StmtResultType.G_R_NONE,false)); 
            	put("createandcompilejava", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_JAVA,StmtResultType.G_R_NONE,false)); 
            	put("createandresolvenoforcejava", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_JAVA,StmtResultType.G_R_NONE,false)); 
            	put("createandcompilenoforcejava", new SQLCommand(StmtType.G_C_PLSQL,StmtSubType.G_S_CREATE_JAVA,StmtResultType.G_R_NONE,false)); 
            	
            }
			   // This is the same copy-on-read lookup as in the other maps, so the returned
			   // SQLCommand can be changed without touching the stored entry.
			   @Override
               public SQLCommand get(Object key) {
                   final SQLCommand value = super.get(key);
                   return new SQLCommand(value);
               }
	    };
    /**
     * Holds the bare words create and set, which begin every multiToken key, each mapped to an
     * UNKNOWN subtype. Neither word is a key in spaceRequiredTokens or noSpaceRequiredTokens, so
     * this is the only one of the four maps where a lone create or set is found.
     */
    public final static HashMap<String, SQLCommand>halfRecognizedMultiToken=new HashMap<String, SQLCommand>(){
    	{
            	// create here is G_C_SQL with G_S_CREATE_UNKNOWN, G_R_NONE and false, the same
            	// values as the create unknown entry in multiToken.
            	put("create", new SQLCommand(StmtType.G_C_SQL,StmtSubType.G_S_CREATE_UNKNOWN,StmtResultType.G_R_NONE,false)); 
            	// set is G_C_SQLPLUS with G_S_SET_UNKNOWN, although set role, set transaction and
            	// set constraint are G_C_SQL in multiToken, so a bare set gets the SQLPLUS type.
            	put("set", new SQLCommand(StmtType.G_C_SQLPLUS,StmtSubType.G_S_SET_UNKNOWN,StmtResultType.G_R_NONE,false)); 
            }
        // Copies on every get, like the other three maps.
        @Override
        public SQLCommand get(Object key) {
            final SQLCommand value = super.get(key);
            return new SQLCommand(value);
        }};

		/**
		 * This is the same string as the one multiToken key that contains a space, so
		 * multiToken.get(CREATE_UNKNOWN) finds that entry. That key cannot be built by joining
		 * words without spaces, and this constant gives code one spelling to use for it.
		 */
		public static final String CREATE_UNKNOWN = "create unknown";

}
