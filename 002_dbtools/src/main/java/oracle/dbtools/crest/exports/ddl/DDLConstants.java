/*
 * Holds, as compile-time constants, the single characters and the uppercase SQL keywords and
 * keyword phrases from which DDL text is assembled, so that builders refer to a name instead of
 * retyping a literal. Being an interface, every field is implicitly public, static and final, and
 * an implementing class can use the names unqualified while others write DDLConstants.NAME. There
 * is no state and no order of initialisation to respect. Each value is a constant expression, so a
 * compiler copies it into any class that reads it, and a changed value takes effect there only
 * after that class is recompiled.
 */
package oracle.dbtools.crest.exports.ddl;

/**
 *
 * Constants class
 */
public interface DDLConstants {
    // Chars
    public static final char SPACE='\u0020';
    public static final char COMMA='\u002c';
    public static final char DOT='\u002e';
    public static final char OPEN_BRACKET='\u0028';
    public static final char CLOSE_BRACKET='\u0029';
    /**
     * SEMICOLON is a char, so appending it to a StringBuilder adds exactly one character, the same
     * text as appending the one-letter String ";".
     */
    public static final char SEMICOLON='\u003b';
    /**
     * KB_UNIT is the char 'K', while K further down is the String "K". Both append the same
     * letter, so 64 followed by either yields 64K. They are not interchangeable where the type
     * matters, though, and equals between a Character and a String is always false.
     */
    public static final char KB_UNIT='K';
    /**
     * DUBBEL_QUOTES is the double-quote char used to delimit quoted identifiers. Wrapping the name
     * Emp gives "Emp", which standard SQL keeps in mixed case instead of folding it to uppercase.
     */
    public static final char DUBBEL_QUOTES = '"';
    /**
     * The backslash is needed because a bare quote would end the Java char literal. In standard
     * SQL a quote inside a string literal is written twice, so the text it's becomes 'it''s'.
     */
    public static final char SINGLE_QUOTE = '\'';
    /**
     * EQUAL is a char; SQL tokenises a=b and a = b alike, so spacing around it only affects
     * layout.
     */
    public static final char EQUAL='=';
    /**
     * PERCENT is the multi-character wildcard of a LIKE pattern, so the text EMP followed by
     * PERCENT gives EMP%, which matches every value starting with EMP.
     */
    public static final char PERCENT = '%';
    public static final String EMPTY_STRING = "";
    // Logical operations(boolean values)
    public static final String ON="ON";
    public static final String OFF="OFF";

    // Logical & comparison operations
    public static final String OR="OR";
    /**
     * TO, IN, OUT, IS, AS and the other short words carry no surrounding spaces, so joining two of
     * them directly fuses them: AS followed by TABLE without SPACE gives ASTABLE.
     */
    public static final String TO="TO";
    public static final String IN = "IN";
    public static final String OUT = "OUT";
    public static final String IS = "IS";
    public static final String AS = "AS";
    public static final String BY = "BY";
    public static final String YES = "YES";
    public static final String NO = "NO";
    public static final String OF = "OF";
    public static final String ADD = "ADD";
    public static final String WITH = "WITH";
    public static final String FOR = "FOR";
    public static final String BIT = "BIT";
    public static final String BETWEEN = "BETWEEN";
    public static final String AND = "AND";
    public static final String LIKE = "LIKE";
    public static final String DELETE = "DELETE";
    public static final String UPDATE = "UPDATE";
    public static final String SELECT = "SELECT";
    public static final String FROM = "FROM";
    public static final String WHERE = "WHERE";
    
    //LOV Boolean
    public static final String BOOLEAN_ON = "ON";
    public static final String BOOLEAN_OFF = "OFF";
    public static final String BOOLEAN_YES = "YES";
    public static final String BOOLEAN_NO = "NO";
    public static final String BOOLEAN_ALLOW = "ALLOW";
    public static final String BOOLEAN_DISALLOW = "DISALLOW";
    
    // Basic keywords
    public static final String NOT = "NOT";
    public static final String NONE = "NONE";
    public static final String NULL = "NULL";
    
    // Table keywords
    public static final String CHECK_OPTION = "CHECK OPTION";
    public static final String LABEL = "LABEL";
    public static final String USING = "USING";
    public static final String CLOB = "CLOB";

    // View
    public static final String INITIALIZED="INITIALIZED";
    public static final String ACCESSED="ACCESSED";
    public static final String GLOBALLY="GLOBALLY";

    // Column
    public static final String PCTFREE="PCTFREE";
    public static final String PCTUSED="PCTUSED";
    public static final String PCTTHRESHOLD = "PCTTHRESHOLD";
    public static final String INITRANS="INITRANS";
    public static final String MAXTRANS="MAXTRANS";
    public static final String STORAGE="STORAGE";
    /**
     * STORAGE_IN_ROW begins with the same letters as STORAGE, so
     * STORAGE_IN_ROW.startsWith(STORAGE) is true and only equals separates the two. The same holds
     * for START and START_DATE, and for WITH and its WITH_ phrases.
     */
    public static final String STORAGE_IN_ROW ="STORAGE IN ROW";
    public static final String INITIAL="INITIAL";
    public static final String NEXT="NEXT";
    public static final String COMMIT="COMMIT";
    
    // Storage statements
    public static final String AUTOEXTEND="AUTOEXTEND";
    public static final String PCTINCREASE="PCTINCREASE";
    public static final String MINEXTENTS="MINEXTENTS";
    public static final String MAXEXTENTS="MAXEXTENTS";
    public static final String FREELISTS="FREELISTS";
    public static final String FREELIST="FREELIST";
    public static final String GROUPS="GROUPS";
    public static final String CHUNK="CHUNK";
    public static final String RETENTION="RETENTION";    
    
    // Constraint values
    public static final String ENABLE = "ENABLE";
    public static final String DISABLE = "DISABLE";
    public static final String NOVALIDATE = "NOVALIDATE";
    public static final String VALIDATE = "VALIDATE";
    public static final String RELY = "RELY";
    public static final String NORELY = "NORELY";
    /**
     * INTO and EXCEPTIONS are stored one word each, so a phrase using both needs SPACE inserted
     * between them.
     */
    public static final String INTO = "INTO";
    public static final String EXCEPTIONS = "EXCEPTIONS";

    //Partition
    public static final String RANGE = "RANGE";
    public static final String COMPOSITE_BY_HASH = "COMPOSITE BY HASH";
    public static final String COMPOSITE_BY_LIST = "COMPOSITE BY LIST";
    public static final String HASH_BY_QUANTITY = "HASH BY QUANTITY";
    public static final String HASH_BY_LIST_OF_PARTITIONS = "HASH BY LIST OF PARTITIONS";
    public static final String LIST = "LIST";

    // Keywords
    public static final String OPTIMAL = "OPTIMAL";
    public static final String IDENTIFIED = "IDENTIFIED";
    public static final String EXTERNALLY = "EXTERNALLY";
    /**
     * SYS is a prefix of SYSTEM and of SYSAUX further down, so SYSTEM.startsWith(SYS) is true and
     * only whole-value comparison distinguishes the three.
     */
    public static final String SYS = "SYS";
    public static final String SYSTEM = "SYSTEM";
    public static final String UNDER = "UNDER";
    public static final String FINAL = "FINAL";
    public static final String INSTANTIABLE = "INSTANTIABLE";
    public static final String OVERRIDING = "OVERRIDING";
    
    public static final String ROWID = "ROWID";
    public static final String ELEMENT = "ELEMENT";
    public static final String PCTVERSION = "PCTVERSION";
    public static final String FREEPOOLS = "FREEPOOLS";
    
    // Tablespace
    public static final String NOLOGGING = "NOLOGGING";
    public static final String LOGGING = "LOGGING";
    public static final String FILESYSTEM_LIKE_LOGGING= "FILESYSTEM_LIKE_LOGGING";
    public static final String ONLINE= "ONLINE";
    public static final String FORCE= "FORCE";
    public static final String PIECESIZE = "PIECESIZE";
    public static final String DEFINE = "DEFINE";
    public static final String DEFAULT = "DEFAULT";
    
    // Constraint keywords
    public static final String DEFERRABLE = "DEFERRABLE";
    public static final String CHECK = "CHECK";
    public static final String ALL = "ALL";
    public static final String REFERENCING = "REFERENCING";
    public static final String WHEN = "WHEN";
    public static final String NEW = "NEW";
    public static final String OLD = "OLD";
    /**
     * NEW_TABLE equals NEW + SPACE + TABLE, and OLD_TABLE equals OLD + SPACE + TABLE, so either
     * route produces identical output.
     */
    public static final String NEW_TABLE = "NEW TABLE";
    public static final String OLD_TABLE = "OLD TABLE";
    public static final String PARENT = "PARENT";
    
    public static final String ORDER = "ORDER";
    public static final String NOORDER = "NOORDER";
    /**
     * COMPRESS_SYSTEM_DEFAULT is three words starting with COMPRESS, which is defined singly
     * below, so a prefix test for COMPRESS also accepts this value.
     */
    public static final String COMPRESS_SYSTEM_DEFAULT = "COMPRESS SYSTEM DEFAULT";
    
    public static final String USER = "USER";
    public static final String SCOPE = "SCOPE";
    public static final String SUBSTITUTABLE = "SUBSTITUTABLE";
    public static final String LEVELS = "LEVELS";
    public static final String AT = "AT";

    // Words used at the start of any SQL statement
    public static final String CREATE = "CREATE";
    public static final String DROP = "DROP";
    public static final String ALTER = "ALTER";

	/**
	 * USE, GO and EXEC sit beside the sp_ procedure names further down. None of them includes a
	 * SEMICOLON, so any terminator is appended separately.
	 */
	public static final String USE = "USE";
	public static final String GO = "GO";

	public static final String EXEC = "EXEC";
	/**
	 * GRANT, SELECT, ON, TO and PUBLIC are separate constants, so GRANT SELECT ON EMP TO PUBLIC is
	 * built from those five with the table name in place and SPACE between neighbours.
	 */
	public static final String GRANT="GRANT";

	
	// Additional Constraint
	public static final String USAGE = "USAGE";
    public static final String CONTROL = "CONTROL";
    public static final String EXECUTE = "EXECUTE";
    
	/**
	 * The three WITH_ phrases already include WITH; WITH_READ_ONLY, for instance, is the complete
	 * three-word text WITH READ ONLY.
	 */
	public static final String WITH_READ_ONLY="WITH READ ONLY";
	public static final String WITH_CHECK_OPTION = "WITH CHECK OPTION";
	public static final String WITH_GRANT_OPTION = "WITH GRANT OPTION";
	
	// View
	public static final String ENCRYPTION = "ENCRYPTION";
	public static final String SCHEMABINDING = "SCHEMABINDING";
	public static final String VIEW_METADATA = "VIEW_METADATA";
	public static final String REPLACE = "REPLACE";

	// Table Options
    public static final String ROWDEPENDENCIES = "ROWDEPENDENCIES";
    public static final String NOROWDEPENDENCIES = "NOROWDEPENDENCIES";
	
	public static final String RENAME = "RENAME";
	public static final String CONSTRAINT = "CONSTRAINT";
	public static final String MODIFY = "MODIFY";
	/**
	 * FOREIGN_KEY and PRIMARY_KEY are two-word phrases. PRIMARY also exists alone further down, so
	 * PRIMARY_KEY.startsWith(PRIMARY) is true.
	 */
	public static final String FOREIGN_KEY = "FOREIGN KEY";
	public static final String PRIMARY_KEY = "PRIMARY KEY";
	public static final String UNIQUE = "UNIQUE";
	public static final String NODEGROUP = "NODEGROUP";
	
	// Tablespace
	public static final String TABLESPACE = "TABLESPACE";;
	public static final String OVERFLOW = "OVERFLOW";
	public static final String UNDO = "UNDO";
    public static final String TEMPORARY = "TEMPORARY";
    public static final String BUFFERPOOL = "BUFFERPOOL";
    public static final String BUFFERPOOLS = "BUFFERPOOLS";
    /**
     * BUFFERPOOL, BUFFERPOOLS and BUFFER_POOL are three distinct values, one adding a plural S and
     * one keeping an underscore. A lookup that normalised plurals or underscores would merge
     * values the code keeps apart.
     */
    public static final String BUFFER_POOL = "BUFFER_POOL";
	// General
	public static final String TABLE = "TABLE";
	public static final String SINGLE= "SINGLE";
	public static final String HASHKEYS = "HASHKEYS";
	public static final String INDEX = "INDEX";
	public static final String BITMAP = "BITMAP";
	public static final String VIEW = "VIEW";
	public static final String RULE = "RULE";
	public static final String ALIAS = "ALIAS";
	public static final String SYNONYM = "SYNONYM";
	public static final String DATABASE = "DATABASE";
	public static final String SCHEMA = "SCHEMA";
	
	// Schema 
	public static final String AUTHORIZATION = "AUTHORIZATION";
	
	// Table 
	public static final String REFERENCES = "REFERENCES";
	public static final String STOGROUP = "STOGROUP";
	/**
	 * STORE_AS, and STORE_IN further down, each hold the complete two words, so nothing else needs
	 * to add the second word.
	 */
	public static final String STORE_AS = "STORE AS";
	public static final String SECUREFILE = "SECUREFILE";
	public static final String BASICFILE = "BASICFILE";
    public static final String ALLOW = "ALLOW";
    public static final String ANYSCHEMA = "ANYSCHEMA";
    public static final String NONSCHEMA = "NONSCHEMA";
    
    public static final String VCAT = "VCAT";
    public static final String VOLUMES = "VOLUMES";
    
    public static final String CLUSTER = "CLUSTER";

    public static final String PADDED="PADDED";

    public static final String VALUES = "VALUES";
    public static final String PART = "PART";

    /**
     * The referential actions mix one- and two-word values. SET_NULL equals SET + SPACE + NULL,
     * with SET defined separately further down.
     */
    public static final String NO_ACTION = "NO ACTION";
    public static final String CASCADE = "CASCADE";
    public static final String SET_NULL = "SET NULL";
    /**
     * NOT_NULL is also the tail of WHERE_NOT_NULL further down, so endsWith(NOT_NULL) is true for
     * both values.
     */
    public static final String NOT_NULL = "NOT NULL";
    public static final String RESTRICT = "RESTRICT";

    public static final String MEMBER = "MEMBER";
    public static final String STATIC = "STATIC";
    
    public static final String TRIGGER = "TRIGGER";
    public static final String CONTEXT = "CONTEXT";
    public static final String DIRECTORY = "DIRECTORY";

    /**
     * STORED_PROCEDURE ends with PROCEDURE, so endsWith or contains cannot tell the two apart;
     * they differ only by the leading STORED and a space.
     */
    public static final String STORED_PROCEDURE = "STORED PROCEDURE";
    public static final String PROCEDURE = "PROCEDURE";
    public static final String FUNCTION = "FUNCTION";
    public static final String CONSTRUCTOR = "CONSTRUCTOR";
    
    public static final String SELF = "SELF";
    public static final String NOCOPY = "NOCOPY";
    public static final String RETURN = "RETURN";
    public static final String RETURNS = "RETURNS";
    public static final String RESULT = "RESULT";
    public static final String PARTITION = "PARTITION";
    
    public static final String GROUP = "GROUP";
    public static final String LOGFILE = "LOGFILE";
    public static final String ENDING = "ENDING";

    public static final String DIMENSION = "DIMENSION";
    public static final String LEVEL = "LEVEL";
    public static final String HIERARCHY = "HIERARCHY";
    public static final String ATTRIBUTE = "ATTRIBUTE";
    public static final String DETERMINES = "DETERMINES";
    public static final String SNAPSHOT = "SNAPSHOT";
    
    public static final String MATERIALIZED = "MATERIALIZED";

    /**
     * SUBPARTITIONS, PARTITIONS and SUBPARTITION all contain PARTITION, defined higher up, so a
     * contains test for PARTITION matches all four. Singular and plural forms are separate
     * constants and must be chosen exactly.
     */
    public static final String SUBPARTITIONS = "SUBPARTITIONS";
    public static final String HASH = "HASH";
    public static final String PARTITIONS = "PARTITIONS";
    public static final String SUBPARTITION = "SUBPARTITION";
    public static final String STORE_IN = "STORE IN";
    public static final String TEMPLATE = "TEMPLATE";
    
    public static final String PARALLEL = "PARALLEL";
    public static final String NOPARALLEL = "NOPARALLEL";
    public static final String MONITORING = "MONITORING";
    public static final String NOMONITORING = "NOMONITORING";
    public static final String PREBUILT = "PREBUILT";
    public static final String BUILD = "BUILD";
    public static final String NEVER = "NEVER";

    // package extension
    public static final String SEGMENT = "SEGMENT";
    public static final String ROLLBACK = "ROLLBACK";
    public static final String PUBLIC = "PUBLIC";
    public static final String BEGIN = "BEGIN";

    public static final String END = "END";
    public static final String SUMMARY = "SUMMARY";
    
    public static final String ROLE = "ROLE";
    public static final String ORGANIZATION = "ORGANIZATION";
    public static final String EXTERNAL = "EXTERNAL";
    public static final String ACCESS = "ACCESS";
    public static final String PARAMETER = "PARAMETER";
    public static final String PARAMETERS = "PARAMETERS";
    public static final String LOCATION = "LOCATION";
    public static final String TYPE = "TYPE";
    public static final String OID = "OID";
    
    /**
     * COMPILE and BODY are single words, so any phrase combining them is joined with SPACE.
     */
    public static final String COMPILE = "COMPILE";
    public static final String BODY = "BODY";
    public static final String LIMIT = "LIMIT";
    public static final String REJECT = "REJECT";

    public static final String AUTHID = "AUTHID";
    
    // controlFile
    public static final String OBJECT = "OBJECT";
    /**
     * OBJECT_RELATIONAL is OBJECT, a space and RELATIONAL; the word RELATIONAL has no constant of
     * its own here.
     */
    public static final String OBJECT_RELATIONAL = "OBJECT RELATIONAL";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String JAVA = "JAVA";
    public static final String LIBRARY = "LIBRARY";
    public static final String AGENT = "AGENT";
    
    /**
     * The MAX counts are bare option names, and a number follows after SPACE, for instance
     * MAXLOGFILES 16.
     */
    public static final String MAXLOGFILES = "MAXLOGFILES";
    public static final String MAXLOGMEMBERS = "MAXLOGMEMBERS";
    public static final String MAXLOGHISTORY = "MAXLOGHISTORY";
    public static final String MAXDATAFILES= "MAXDATAFILES";
    public static final String MAXINSTANCES= "MAXINSTANCES";
    public static final String ARCHIVELOG= "ARCHIVELOG";
    
    // Types
    public static final String VARRAY = "VARRAY";
    /**
     * VARYING_ARRAY is the two-word form beside VARRAY. A test for VARRAY alone never matches
     * VARYING ARRAY, so both must be checked when either may occur.
     */
    public static final String VARYING_ARRAY = "VARYING ARRAY";
    
    public static final String ARRAY = "ARRAY";
    public static final String NESTED = "NESTED";
    public static final String VIRTUAL = "VIRTUAL";
    public static final String WHERE_NOT_NULL = "WHERE NOT NULL";

    public static final String PRIQTY = "PRIQTY";
    public static final String SECQTY = "SECQTY";
    public static final String ERASE = "ERASE";
	public static final String FREEPAGE = "FREEPAGE";
    public static final String GBPCACHE = "GBPCACHE";
    public static final String CLOSE = "CLOSE";
    public static final String DEFER = "DEFER";
    public static final String COPY = "COPY";
    public static final String TRACKMOD = "TRACKMOD";
    public static final String LOB = "LOB";
    public static final String LOG = "LOG";
    public static final String SUPPLEMENTAL = "SUPPLEMENTAL";
    public static final String ALWAYS = "ALWAYS";
    public static final String COMPRESS = "COMPRESS";
    public static final String NOCOMPRESS = "NOCOMPRESS";
    /**
     * COMMENT_ON is the only constant here holding the word COMMENT, so that word is available
     * only in this two-word form.
     */
    public static final String COMMENT_ON = "COMMENT ON";
    public static final String REVERSE = "REVERSE";
   	/**
   	 * NOSORT follows the NO-prefix pattern with SORT. SORTED is a different word that also begins
   	 * with SORT, so startsWith(SORT) matches both SORT and SORTED.
   	 */
   	public static final String NOSORT = "NOSORT";
   	public static final String SORT = "SORT";
   	public static final String SORTED = "SORTED";
   	public static final String COMPUTE_STATISTICS = "COMPUTE STATISTICS";
   	public static final String AUX_TABLE = "AUX TABLE";
    // type extension
   	public static final String STORES = "STORES";
   	public static final String COLUMN = "COLUMN";
   	public static final String INDEXTYPE = "INDEXTYPE";
   	/**
   	 * CR_STD and CR_DB2 carry the CR_ prefix only in their names; their values are short words
   	 * without it.
   	 */
   	public static final String SET_CURRENT_RULES = "SET CURRENT RULES";
   	public static final String CR_STD = "STD";
   	public static final String CR_DB2 = "DB2";
   	/**
   	 * MODE_DB2SQL equals MODE + SPACE + DB2SQL, both of which are also defined singly further
   	 * down, so either route gives the same text.
   	 */
   	public static final String MODE_DB2SQL = "MODE DB2SQL";
   	public static final String COLLATE = "COLLATE";
   	public static final String FIELDPROC = "FIELDPROC";

   	// type column
    public static final String GENERATED = "GENERATED";
    /**
     * OIDINDEX is one token with no space, whereas OID + SPACE + INDEX would give two.
     */
    public static final String OIDINDEX="OIDINDEX";
    public static final String IDENTITY="IDENTITY";
    public static final String INCLUDING = "INCLUDING";
    public static final String EXCLUDING = "EXCLUDING";
    public static final String DEFAULTS = "DEFAULTS";
    public static final String START = "START";
    public static final String START_DATE = "START DATE";
    /**
     * CACHE, CYCLE, MAXVALUE and MINVALUE each have a NO-joined negative here, but INCREMENT and
     * START have none.
     */
    public static final String INCREMENT = "INCREMENT";
    public static final String CACHE = "CACHE";
    public static final String NOCACHE = "NOCACHE";
    public static final String CYCLE = "CYCLE";
    public static final String NOCYCLE = "NOCYCLE";
    public static final String MAXVALUE = "MAXVALUE";
    public static final String NOMAXVALUE = "NOMAXVALUE";
    public static final String MINVALUE = "MINVALUE";
    public static final String NOMINVALUE = "NOMINVALUE";
    public static final String EDITPROC = "EDITPROC";
    public static final String VALIDPROC = "VALIDPROC";
    public static final String OBID = "OBID";
    public static final String AUDIT = "AUDIT";
    /**
     * DATA_CAPTURE + SPACE + CHANGES gives DATA CAPTURE CHANGES, since the last word is stored on
     * its own.
     */
    public static final String DATA_CAPTURE = "DATA CAPTURE";
    public static final String CHANGES = "CHANGES";
    public static final String WITH_RESTRICT_ON_DROP = "WITH RESTRICT ON DROP";
    public static final String CCSID = "CCSID";
    //sqlazure extensions
    public static final String CLUSTERED = "CLUSTERED";
    /**
     * NONCLUSTERED negates with NON rather than NO, so the NO-prefix pattern that pairs NOLOGGING
     * with LOGGING does not derive it.
     */
    public static final String NONCLUSTERED = "NONCLUSTERED";
    /**
     * PAD_INDEX through SORT_IN_TEMPDB keep underscores inside their values, so replacing
     * underscores with spaces would change these keywords. NOT_FOR_REPLICATION below uses spaces,
     * so the mapping from name to value is not uniform even within this group.
     */
    public static final String PAD_INDEX = "PAD_INDEX";
    public static final String FILLFACTOR = "FILLFACTOR";
    public static final String IGNORE_DUP_KEY = "IGNORE_DUP_KEY";
    public static final String STATISTICS_NORECOMPUTE = "STATISTICS_NORECOMPUTE";
    public static final String SORT_IN_TEMPDB = "SORT_IN_TEMPDB";
    public static final String NOT_FOR_REPLICATION = "NOT FOR REPLICATION";
    
    public static final String TEXTIMAGE_ON = "TEXTIMAGE_ON";
    public static final String ROWGUIDCOL = "ROWGUIDCOL";
    
    public static final String SEQUENCE = "SEQUENCE";
    //SaveModel additional attributes
    public static final String ENFORCED = "ENFORCED";
    public static final String VOLATILE = "VOLATILE";
    public static final String SMALLFILE = "SMALLFILE";
    public static final String BIGFILE = "BIGFILE";
    public static final String BLOCKSIZE = "BLOCKSIZE";
    public static final String DICTIONARY = "DICTIONARY";
    public static final String FLASHBACK = "FLASHBACK";
	/**
	 * ARITHABORT through NUMERIC_ROUNDABORT store only the setting name; any value that goes with
	 * a setting is separate text.
	 */
	public static final String ARITHABORT = "ARITHABORT";
	public static final String CONCAT_NULL_YIELDS_NULL = "CONCAT_NULL_YIELDS_NULL";
	public static final String QUOTED_IDENTIFIER = "QUOTED_IDENTIFIER";
	public static final String ANSI_NULLS = "ANSI_NULLS";
	public static final String ANSI_PADDING = "ANSI_PADDING";
	public static final String ANSI_WARNINGS = "ANSI_WARNINGS";
	public static final String TORN_PAGE_DETECTION = "TORN_PAGE_DETECTION";
	public static final String NUMERIC_ROUNDABORT = "NUMERIC_ROUNDABORT";
	public static final String PRIMARY="PRIMARY";
    
	public static final String FILEGROUP = "FILEGROUP";
	/**
	 * LOG_ON equals LOG + SPACE + ON, with LOG and ON both defined as separate constants.
	 */
	public static final String LOG_ON = "LOG ON";
	public static final String NAME = "NAME";
	public static final String FILENAME = "FILENAME";
	public static final String SIZE = "SIZE";
	public static final String EXTENT = "EXTENT";
	public static final String MINIMUM = "MINIMUM";
	public static final String MANAGEMENT = "MANAGEMENT";
	public static final String AUTOALLOCATE = "AUTOALLOCATE";
	public static final String LOCAL = "LOCAL";
	public static final String GLOBAL = "GLOBAL";
	public static final String UNIFORM = "UNIFORM";
	public static final String TEMPFILE = "TEMPFILE";
	/**
	 * USING_INDEX equals USING + SPACE + INDEX, so the ready phrase and the joined parts give
	 * identical text.
	 */
	public static final String USING_INDEX = "USING INDEX";
	
    /**
     * BY_INDEX_NAME and BY_CREATE_INDEX_STATEMENT both begin with BY and a space, so their first
     * word does not tell them apart.
     */
    public static final String BY_INDEX_NAME = "BY INDEX NAME";
    public static final String BY_CREATE_INDEX_STATEMENT = "BY CREATE INDEX STATEMENT";

    /**
     * All four GLOBAL_ phrases start with GLOBAL and a space. The two GLOBAL_HASH_ values agree on
     * their first four words and differ only in the last.
     */
    public static final String LOCAL_PARTITIONED = "LOCAL PARTITIONED";
    public static final String GLOBAL_PARTITIONED = "GLOBAL PARTITIONED";
    public static final String GLOBAL_BY_RANGE = "GLOBAL BY RANGE";
    public static final String GLOBAL_HASH_PARTITIONED_BY_QUANTITY = "GLOBAL HASH PARTITIONED BY QUANTITY";
    public static final String GLOBAL_HASH_PARTITIONED_BY_LIST = "GLOBAL HASH PARTITIONED BY LIST";
    
    public static final String IDENTIFIER="IDENTIFIER";
    
    //oracle extensions
    public static final String K="K";
    /**
     * No constant here holds a size unit other than K, whether as the char KB_UNIT or the String
     * K.
     */
    public static final String UNLIMITED="UNLIMITED";
    public static final String QUOTA="QUOTA";
    public static final String PROFILE="PROFILE";
    public static final String DATAFILE="DATAFILE";
    public static final String SYSAUX="SYSAUX";
    public static final String REUSE="REUSE";
    public static final String CONTROLFILE="CONTROLFILE";
    public static final String MAXSIZE="MAXSIZE";
    public static final String FILEGROWTH="FILEGROWTH";
    /**
     * SET also begins SET_NULL and SET_CURRENT_RULES, so a prefix test for SET matches three
     * values here.
     */
    public static final String SET = "SET";
    public static final String TIME_ZONE = "TIME_ZONE";
    public static final String INTEGRITY = "INTEGRITY";
    public static final String CHECKED = "CHECKED";
    public static final String FULL_ACCESS = "FULL ACCESS";
    /**
     * CURSOR_CLOSE_ON_COMMIT keeps its underscores and so forms a single token, unlike the spaced
     * phrases.
     */
    public static final String CURSOR_CLOSE_ON_COMMIT = "CURSOR_CLOSE_ON_COMMIT";
    public static final String CURSOR_DEFAULT = "CURSOR_DEFAULT";
    public static final String AUTO_CLOSE = "AUTO_CLOSE";
    public static final String AUTO_CREATE_STATISTICS = "AUTO_CREATE_STATISTICS";
    public static final String AUTO_SHRINK = "AUTO_SHRINK";
    public static final String AUTO_UPDATE_STATISTICS="AUTO_UPDATE_STATISTICS";
    
    //Summary internal
    public static final String DATA= "DATA";
    public static final String DEFINITION="DEFINITION";

    /**
     * ONLY, INITIALLY and DEFERRED are single words; a phrase such as INITIALLY DEFERRED needs
     * SPACE between them.
     */
    public static final String ONLY = "ONLY";
    public static final String INITIALLY = "INITIALLY";
    public static final String DEFERRED = "DEFERRED";
    public static final String REFRESH= "REFRESH";
    public static final String MAINTAINED= "MAINTAINED";
    public static final String QUERY= "QUERY";
    public static final String OPTIMIZATION= "OPTIMIZATION";
    /**
     * DISTINCT_TYPE ends with TYPE, which is also defined alone, so endsWith(TYPE) matches both
     * values.
     */
    public static final String DISTINCT_TYPE= "DISTINCT TYPE";
    public static final String RECURSIVE_TRIGGERS = "RECURSIVE_TRIGGERS";
    
    //RECOVERY
    public static final String RECOVERY = "RECOVERY";

	//Ansi grant 
	public static final String ALL_PRIVILEGES= "ALL PRIVILEGES";

	// sp statments
    public static final String sp_grantdbaccess = "sp_grantdbaccess";
    /**
     * The sp_ names are lowercase, unlike the keywords around them, and equals is case-sensitive,
     * so SP_ADDLOGIN in uppercase does not match sp_addlogin.
     */
    public static final String sp_addextendedproperty="sp_addextendedproperty";
    public static final String sp_grantlogin = "sp_grantlogin";
    public static final String sp_defaultdb ="sp_defaultdb";
    public static final String sp_defaultlanguage = "sp_defaultlanguage";
    public static final String sp_addlogin = "sp_addlogin";
    public static final String sp_addrole = "sp_addrole";
    public static final String sp_addrolemember = "sp_addrolemember";
    public static final String sp_addapprole = "sp_addapprole";
    public static final String sp_bindrule = "sp_bindrule";
    public static final String sp_bindefault = "sp_bindefault";
    public static final String sp_settriggerorder = "sp_settriggerorder";
    public static final String sp_addtype = "sp_addtype";

//	Ansi grant
	public static final String APPLICATION = "APPLICATION";
	public static final String PASSWORD = "PASSWORD";
	public static final String DEFAULT_SCHEMA = "DEFAULT_SCHEMA";
	// materialized view extensions
	public static final String PROPAGATE = "PROPAGATE";
	public static final String IMMEDIATE = "IMMEDIATE";
	//asm
	public static final String DISKGROUP="DISKGROUP"; 
    /**
     * NORMAL + SPACE + REDUNDANCY builds NORMAL REDUNDANCY.
     */
    public static final String NORMAL="NORMAL";
    public static final String REDUNDANCY="REDUNDANCY";
    public static final String FAILGROUP="FAILGROUP";
    public static final String DISK="DISK";
    /**
     * NOFORCE follows the NO-prefix pattern with FORCE, which sits in the tablespace group.
     */
    public static final String NOFORCE="NOFORCE";
    // tablespace db2
    public static final String DATABASE_PARTITION_GROUP = "DATABASE PARTITION GROUP";
    
    // functionType
    public static final String REF = "REF";
    public static final String CAST = "CAST";
    /**
     * SOURCE_AS_REF and REF_AS_SOURCE already include their round brackets, so wrapping them in
     * OPEN_BRACKET and CLOSE_BRACKET gives doubled ones such as ((SOURCE AS REF)). The two differ
     * only in the order of SOURCE and REF.
     */
    public static final String SOURCE_AS_REF = "(SOURCE AS REF)";
    public static final String REF_AS_SOURCE = "(REF AS SOURCE)";
    public static final String INLINE = "INLINE";
    public static final String LENGTH = "LENGTH";
    public static final String METHOD = "METHOD";
    public static final String AS_LOCATOR = "AS LOCATOR";
    public static final String SPECIFIC = "SPECIFIC";
    public static final String SQL = "SQL";
    public static final String FEDERATED = "FEDERATED";
    /**
     * NOT_FEDERATED, and NOT_FENCED further down, are NOT + SPACE + the positive word, a different
     * pattern from the NO-joined pairs, so no single rule derives every negative here.
     */
    public static final String NOT_FEDERATED = "NOT FEDERATED";
    public static final String DETERMINISTIC = "DETERMINISTIC";
    
    /**
     * PARALLEL_ENABLE keeps an underscore, while PIPELINED_USING and AGGREGATE_USING are spaced
     * phrases, so an underscore in a name does not show whether the value holds one.
     */
    public static final String PARALLEL_ENABLE = "PARALLEL_ENABLE";
    public static final String PIPELINED = "PIPELINED";
    public static final String PIPELINED_USING = "PIPELINED USING";
    public static final String AGGREGATE_USING = "AGGREGATE USING";

    public static final String ACTION = "ACTION";
    public static final String CONTAINS = "CONTAINS";
    public static final String STYLE = "STYLE";
    public static final String FENCED = "FENCED";
    public static final String NOT_FENCED = "NOT FENCED";
    public static final String INPUT = "INPUT";
    public static final String SCRATCHPAD = "SCRATCHPAD";
    public static final String CALL = "CALL";
	public static final String DISALLOW = "DISALLOW";
	public static final String TRANSFORM = "TRANSFORM";

    
    //UDT extensions
	public static final String INHERIT = "INHERIT";
	/**
	 * INHERIT + SPACE + PRIVILEGES gives INHERIT PRIVILEGES, and ALL_PRIVILEGES above holds the
	 * same word after ALL.
	 */
	public static final String PRIVILEGES = "PRIVILEGES";

	public static final String MODE = "MODE";
	public static final String DB2SQL = "DB2SQL";
	/**
	 * UNCHECKED negates with UN rather than NO or NOT, against CHECKED in the extension group.
	 */
	public static final String UNCHECKED = "UNCHECKED";
	public static final String DBINFO = "DBINFO";
	
	//shema 
	public static final String SCHEME = "SCHEME";
	public static final String XML = "XML";
	/**
	 * XMLSCHEMA and XMLTYPE are single tokens: XML + SCHEMA joined without SPACE gives XMLSCHEMA.
	 */
	public static final String XMLSCHEMA = "XMLSCHEMA";
	public static final String XMLTYPE = "XMLTYPE";
	
	public static final String COLLECTION = "COLLECTION";
	
	//indexes
	public static final String ALLOW_ROW_LOCKS= "ALLOW_ROW_LOCKS";
	public static final String ALLOW_PAGE_LOCKS="ALLOW_PAGE_LOCKS";
	public static final String DROP_EXISTING= "DROP_EXISTING";
	/**
	 * INCLUDE and INCLUDING, the latter defined with the column options, both begin with INCLUD,
	 * so only equals separates them.
	 */
	public static final String INCLUDE = "INCLUDE";
	
	// DATA_COMPRESSION
	public static final String INSERT = "INSERT"; 
}
