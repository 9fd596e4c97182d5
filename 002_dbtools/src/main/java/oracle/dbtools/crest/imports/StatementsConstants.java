/*
 * Declares one interface that holds only constants: char and String fields spelling punctuation,
 * SQL keywords and multi-word clause phrases, plus three String arrays listing keyword
 * alternatives. Every field is implicitly public, static and final, so a class implementing the
 * interface can use the names unqualified, while any other class writes StatementsConstants.NAME.
 * There are no methods, and no field refers to another, so there is no call order to keep. Each
 * char and String field is a compile-time constant that the compiler copies into every class using
 * it, so changing a value means recompiling those classes. The three arrays are not constants;
 * they are built when the interface is initialised and are read through the field at run time.
 */
package oracle.dbtools.crest.imports;

/**
 * 
 * contains all constants necessary for the imports
 */
public interface StatementsConstants {
	/**
	 * Single characters are kept as char, not String. Adding two char constants does integer
	 * arithmetic rather than joining text: SPACE + COMMA is 32 + 44, the int 76. Joining starts
	 * only once a String is on the left, so "" + SPACE + COMMA gives the two-character text " ,".
	 */
	public static final char SPACE = ' ';
	public static final char COMMA = ',';
	public static final char DOT = '.';
    /**
     * The brackets are Strings, unlike the char punctuation around them. OPEN_BRACKET + SPACE
     * therefore joins as text to "( " with no cast, because the String on the left turns the whole
     * expression into concatenation.
     */
    public static final String OPEN_BRACKET = "(";
    public static final String CLOSE_BRACKET = ")";
    public static final char SEMICOLON = ';';
	/**
	 * A one-letter String, so a size joins to it by concatenation: "64" + KB_UNIT gives "64K".
	 * Because it is a String, compare it with equals rather than == against text produced at run
	 * time.
	 */
	public static final String KB_UNIT = "K";
	/**
	 * A single double-quote character as a String of length 1. DUBBEL_QUOTES + "T1" +
	 * DUBBEL_QUOTES builds a quoted name four characters long.
	 */
	public static final String DUBBEL_QUOTES = "\"";
	public static final String SINGLE_QUOTE = "\"";
	/**
	 * EQUAL is a char, while CONSTRAINT_EQUAL holds the same sign as a String. They are not
	 * interchangeable: "=".equals(EQUAL) boxes the char to a Character and returns false, and a
	 * char cannot be passed where a String parameter is required.
	 */
	public static final char EQUAL = '=';
	/**
	 * As a char, this can go straight to String.indexOf(int), or be compared with a charAt result
	 * using ==, without creating a String.
	 */
	public static final char PERCENT = '%';
	
	
	/**
	 * From here on, the values are SQL words and phrases in uppercase. String.equals is
	 * case-sensitive, so a token read as "create" does not equal CREATE; only equalsIgnoreCase
	 * matches both spellings.
	 */
	public static final String CREATE = "CREATE";
    public static final String YES = "YES";
    public static final String NO = "NO";
	/**
	 * IS_CONSTRAINT and IS_FOREIGN join their words with underscores, while phrases such as
	 * NOT_NULL join theirs with a space. The two forms never compare equal, so a lookup must use
	 * exactly the spelling the constant holds.
	 */
	public static final String IS_CONSTRAINT = "IS_CONSTRAINT";
	public static final String IS_FOREIGN = "IS_FOREIGN";
    public static final String EMPTY_STRING = "";
    /**
     * STORAGEGROUP and STOGROUP both hold "STOGROUP". Equal string literals are interned, so both
     * names refer to one String object and even == reports them equal. Code cannot tell from the
     * value which of the two names was used.
     */
    public static final String STORAGEGROUP ="STOGROUP";
    public static final String VCAT ="VCAT";
    public static final String VOLUMES ="VOLUMES";
    public static final String BUFFERPOOL ="BUFFERPOOL";
    public static final String INDEXBP ="INDEXBP";
    public static final String CCSID ="CCSID";
    public static final String AS ="AS";
    public static final String ALL ="ALL";
    public static final String DISTINCT ="DISTINCT";
    /**
     * CURRENT_USER, SINGLE_USER, RESTRICTED_USER and MULTI_USER keep the underscore inside the
     * value. Each is therefore a single token with no space to split on.
     */
    public static final String CURRENT_USER ="CURRENT_USER";
    public static final String DEFINER ="DEFINER";
    public static final String SINGLE_USER ="SINGLE_USER";
    public static final String RESTRICTED_USER ="RESTRICTED_USER";
    public static final String MULTI_USER ="MULTI_USER";
    public static final String FULL ="FULL";
    public static final String BULK_LOGGED ="BULK_LOGGED";
    public static final String SIMPLE ="SIMPLE";
    /**
     * In the option names from here through RECURSIVE_TRIGGERS, each value equals its field name
     * exactly, as one underscore-joined word, so the name can be read as the text.
     */
    public static final String CURSOR_CLOSE_ON_COMMIT ="CURSOR_CLOSE_ON_COMMIT";
    public static final String CURSOR_DEFAULT ="CURSOR_DEFAULT";
    public static final String AUTO_CLOSE ="AUTO_CLOSE";
    public static final String AUTO_CREATE_STATISTICS ="AUTO_CREATE_STATISTICS";
    public static final String AUTO_UPDATE_STATISTICS ="AUTO_UPDATE_STATISTICS";
    public static final String AUTO_SHRINK ="AUTO_SHRINK";
    public static final String ANSI_NULLS ="ANSI_NULLS";
    public static final String ANSI_PADDING ="ANSI_PADDING";
    public static final String ANSI_WARNINGS ="ANSI_WARNINGS";
    public static final String ARITHABORT ="ARITHABORT";
    public static final String CONCAT_NULL_YIELDS_NULL ="CONCAT_NULL_YIELDS_NULL";
    public static final String QUOTED_IDENTIFIER ="QUOTED_IDENTIFIER";
    public static final String TORN_PAGE_DETECTION ="TORN_PAGE_DETECTION";
    public static final String NUMERIC_ROUNDABORT ="NUMERIC_ROUNDABORT";
    public static final String RECURSIVE_TRIGGERS ="RECURSIVE_TRIGGERS";
    public static final String UNDO ="UNDO";
    public static final String TABLESPACE ="TABLESPACE";
    public static final String OVERFLOW ="OVERFLOW";
    public static final String TEMPFILE ="TEMPFILE";
    public static final String NUMPARTS ="NUMPARTS";
    public static final String SEGSIZE ="SEGSIZE";
    public static final String LOCKSIZE ="LOCKSIZE";
    public static final String LOCKMAX ="LOCKMAX";
    public static final String LOCKPART ="LOCKPART";
    public static final String CLOSE ="CLOSE";
    public static final String COPY ="COPY";
    public static final String COMPRESS ="COMPRESS";
    public static final String MAXROWS ="MAXROWS";
    public static final String IN ="IN";
    public static final String OUT ="OUT";
    public static final String NOCOPY ="NOCOPY";
    public static final String MEMBER ="MEMBER";
    public static final String STATIC ="STATIC";
    public static final String FINAL ="FINAL";
    /**
     * NOT_OVERRIDING holds two words separated by one space. Text with a tab or two spaces between
     * the words does not equal it, and the same holds for every multi-word constant in the
     * interface.
     */
    public static final String NOT_OVERRIDING ="NOT OVERRIDING";
    public static final String OVERRIDING ="OVERRIDING";
    public static final String AGGREGATE ="AGGREGATE";
    public static final String PIPELINED ="PIPELINED";
    /**
     * AGGREGATE_USING and PIPELINED_USING are the single words above followed by one space and
     * USING. For example, AGGREGATE + SPACE + USING concatenates left to right, starting from a
     * String, to exactly AGGREGATE_USING.
     */
    public static final String AGGREGATE_USING ="AGGREGATE USING";
    public static final String PIPELINED_USING ="PIPELINED USING";
    public static final String PARALLEL_ENABLE ="PARALLEL_ENABLE";
    public static final String AGENT_IN ="AGENT IN";
    public static final String WITH_CONTEXT ="WITH CONTEXT";
    public static final String EXTERNAL_NAME ="EXTERNAL NAME";
    /**
     * Three words with single spaces, equal to LANGUAGE + SPACE + JAVA + SPACE + USING.
     */
    public static final String LANGUAGE_JAVA_USING ="LANGUAGE JAVA USING";
    public static final String BODY ="BODY";
    public static final String CONSTRUCTOR ="CONSTRUCTOR";
    public static final String CLUSTER ="CLUSTER";
    public static final String ORGANIZATION ="ORGANIZATION";
    public static final String LOG ="LOG";
    public static final String DEFINE ="DEFINE";
    public static final String DSSIZE ="DSSIZE";
    public static final String USING ="USING";
    public static final String DIRECTORY ="DIRECTORY";
    public static final String STOGROUP ="STOGROUP";
    public static final String PRIQTY ="PRIQTY";
    public static final String SECQTY ="SECQTY";
    public static final String ERASE ="ERASE";
    public static final String FREEPAGE ="FREEPAGE";
    public static final String PCTFREE ="PCTFREE";
    public static final String GBPCACHE ="GBPCACHE";
    public static final String TRACKMOD ="TRACKMOD";
    public static final String PADDED ="PADDED";
    public static final String FOR_UPDATE ="FOR UPDATE";
    public static final String REFRESH ="REFRESH";
    public static final String TIME_ZONE ="TIME_ZONE";
    public static final String LOCATION ="LOCATION";
    public static final String TABLE ="TABLE";
    /**
     * NOT_NULL equals NOT + SPACE + NULL. The left operand is a String, so the char is appended as
     * text, giving "NOT NULL" of length 8. Both the combined phrase and the separate words are
     * kept, so either a whole phrase or a single word can be matched.
     */
    public static final String NOT_NULL ="NOT NULL";
    public static final String NOT ="NOT";
    public static final String NULL ="NULL";
    public static final String PRIMARY ="PRIMARY";
    public static final String KEY ="KEY";
    /**
     * PRIMARY and KEY joined by one space: 7 + 1 + 3 gives a length of 11.
     */
    public static final String PRIMARY_KEY ="PRIMARY KEY";
    /**
     * Three words, so it equals neither COMPRESS nor DEFAULT alone.
     */
    public static final String COMPRESS_SYSTEM_DEFAULT ="COMPRESS SYSTEM DEFAULT";
    public static final String UNIQUE ="UNIQUE";
    public static final String BITMAP ="BITMAP";
    public static final String FOR ="FOR";
    /**
     * FOR_ELEMENT holds three alternatives at indices 0 to 2; reading index 3 throws
     * ArrayIndexOutOfBoundsException. An array initialiser is not a constant expression, so unlike
     * the String fields this one is built when the interface is initialised. The final modifier
     * fixes only the reference, not the entries. The last entry is two words separated by a space.
     */
    public static final String[] FOR_ELEMENT ={"BIT",
        "MIXED",        
        "SBCS DATA"
    };
    public static final String WITH ="WITH";
    public static final String WITH_ROWID ="WITH ROWID";
    public static final String AUTOCONFIGURE ="AUTOCONFIGURE";
    public static final String APPLY ="APPLY";
    public static final String DB_ONLY ="DB ONLY";
    public static final String DB_AND_DBM ="DB AND DBM";
    public static final String IS_DEFAULT ="IS DEFAULT";
    public static final String DEFAULT ="DEFAULT";
    public static final String WITH_DEFAULT ="WITH DEFAULT";
    /**
     * DEFAULT_ELEMENT has three entries at indices 0 to 2. Its "USER" and "NULL" entries equal the
     * USER and NULL constants under equals, and "CURRENT SQLID" is a two-word entry. A search such
     * as Arrays.asList(DEFAULT_ELEMENT).contains(x) compares with equals, so case and spacing must
     * match exactly.
     */
    public static final String[] DEFAULT_ELEMENT ={"USER",
        "CURRENT SQLID",
        "NULL"
    };
    public static final String REFERENCES ="REFERENCES";
    public static final String REFERENCED_COLUMN ="REFERENCED_COLUMN";
    public static final String ON ="ON";
    public static final String OFF ="OFF";
    public static final String ON_DELETE ="ON DELETE";
    /**
     * ON_DELETE_ELEMENT lists three entries at indices 0 to 2, whose texts equal RESTRICT, CASCADE
     * and SET_NULL in that order. ON_DELETE itself is only the two-word prefix.
     */
    public static final String[] ON_DELETE_ELEMENT ={"RESTRICT",
        "CASCADE",
        "SET NULL"
    };
    public static final String CONSTRAINT ="CONSTRAINT";
    public static final String CONSTRAINT_VALUE ="CONSTRAINT_VALUE";
    public static final String CHECK ="CHECK";
    public static final String OPTION ="OPTION";
    public static final String ONLY ="ONLY";
    public static final String FIELDPROC ="FIELDPROC";
    public static final String NOT_FOUND ="NOT_FOUND";
    public static final String DATABASE ="DATABASE";
    public static final String EDITPROC ="EDITPROC";
    public static final String VALIDPROC ="VALIDPROC";
    public static final String AUDIT ="AUDIT";
    public static final String OBID ="OBID";
    /**
     * DATA_CAPTURE, DATA_CAPTURE_CHANGES and DATA_CAPTURE_NONE hold only the last word of their
     * names: "CAPTURE", "CHANGES" and "NONE". DATA_CAPTURE_NONE and NONE therefore hold the same
     * text, and none of the three values contains the word DATA.
     */
    public static final String DATA_CAPTURE ="CAPTURE";
    public static final String DATA_CAPTURE_CHANGES ="CHANGES";
    public static final String DATA_CAPTURE_NONE ="NONE";
    public static final String WITH_RESTRICT_ON_DROP ="WITH RESTRICT ON DROP";
    public static final String RESTRICT ="RESTRICT";
    /**
     * CCID_ASCII and CCID both hold "CCID", so an equals test cannot tell them apart. CCID_EBCDIC
     * holds only "EBCDIC".
     */
    public static final String CCID_ASCII ="CCID";
    public static final String CCID ="CCID";
    public static final String CCID_EBCDIC ="EBCDIC";
	public static final String GENERATED ="GENERATED";
    /**
     * START_WITH holds "START" alone. The full phrase needs START_WITH + SPACE + WITH, giving
     * "START WITH".
     */
    public static final String START_WITH ="START";
    public static final String IDENTITY ="IDENTITY";
    public static final String INCREMENT ="INCREMENT";
    public static final String CACHE ="CACHE";
    public static final String CYCLE ="CYCLE";
    public static final String MONITORING ="MONITORING";
	public static final String MAXVALUE ="MAXVALUE";
	public static final String MINVALUE ="MINVALUE";
	public static final String GENERATION_EXPRESSION ="GENERATION_EXPRESSION";
	public static final String BY ="BY";
    public static final String ALWAYS ="ALWAYS";
    /**
     * BY_DEFAULT is BY and DEFAULT joined by one space. ALWAYS is a separate single value, so a
     * phrase such as "GENERATED ALWAYS" has to be assembled from GENERATED, SPACE and ALWAYS.
     */
    public static final String BY_DEFAULT ="BY DEFAULT";
    public static final String SEED ="SEED";
    public static final String ROWGUIDCOL ="ROWGUIDCOL";
    public static final String ENFORCED ="ENFORCED";
    public static final String VOLATILE ="VOLATILE";
    public static final String LIKE ="LIKE";
    public static final String INCLUDING ="INCLUDING";
    public static final String SEGMENT ="SEGMENT";
    public static final String TYPE ="TYPE";
    public static final String HEAP ="HEAP";
    public static final String PCTTHRESHOLD ="PCTTHRESHOLD";
    public static final String SUBSTITUTABLE ="SUBSTITUTABLE";
    public static final String INDEX ="INDEX";
	public static final String DEFER ="DEFER";
	public static final String PIECESIZE ="PIECESIZE";
	public static final String VALUES ="VALUES";
	public static final String ASC ="ASC";
	public static final String DESC ="DESC";
	public static final String WHERE ="WHERE";
	public static final String LEFT ="LEFT";
	public static final String RIGHT ="RIGHT";
	public static final String JOIN ="JOIN";
	public static final String HAVING ="HAVING";
	/**
	 * ORDER_BY and GROUP_BY are two-word phrases, while GROUP below holds only the first word, so
	 * GROUP.equals(GROUP_BY) is false.
	 */
	public static final String ORDER_BY ="ORDER BY";
	public static final String GROUP_BY ="GROUP BY";
	public static final String GROUP ="GROUP";
	public static final String PART ="PART";
	public static final String PAD_INDEX ="PAD_INDEX";
	public static final String FILLFACTOR ="FILLFACTOR";
	public static final String IGNORE_DUP_KEY ="IGNORE_DUP_KEY";
	public static final String STATISTICS_NORECOMPUTE ="STATISTICS_NORECOMPUTE";
	public static final String SORT_IN_TEMPDB ="SORT_IN_TEMPDB";
	/**
	 * NONCLUSTERED is CLUSTERED with a prefix. A test using endsWith(CLUSTERED) or contains
	 * matches both values; only equals tells them apart.
	 */
	public static final String CLUSTERED ="CLUSTERED";
	public static final String NONCLUSTERED ="NONCLUSTERED";
	public static final String ON_UPDATE ="ON UPDATE";
	public static final String NOT_FOR_REPLICATION ="NOT FOR REPLICATION";
    public static final String CASCADE ="CASCADE";
    public static final String NO_ACTION ="NO ACTION";
	public static final String FILEGROUP ="FILEGROUP";
	/**
	 * The CONSTRAINT_ group repeats plain keywords: CONSTRAINT_LIKE equals LIKE, CONSTRAINT_IN
	 * equals IN, CONSTRAINT_OR equals OR, CONSTRAINT_BETWEEN equals BETWEEN, and CONSTRAINT_AND
	 * equals AND. As interned literals, each pair is the same String object, so either name
	 * matches the same text.
	 */
	public static final String CONSTRAINT_LIKE ="LIKE";
	public static final String CONSTRAINT_IN ="IN";
	public static final String CONSTRAINT_OR ="OR";
	public static final String CONSTRAINT_BETWEEN ="BETWEEN";
	public static final String CONSTRAINT_EQUAL ="=";
	public static final String CONSTRAINT_AND ="AND";
	public static final String ADD ="ADD";
	public static final String FOREIGN ="FOREIGN";
	/**
	 * FOREIGN_SP ends with a space, giving it 8 characters against 7 for FOREIGN. FOREIGN_SP + KEY
	 * therefore gives "FOREIGN KEY" with no separator needed. FOREIGN.equals(FOREIGN_SP) is false,
	 * while FOREIGN_SP.trim() yields text equal to FOREIGN.
	 */
	public static final String FOREIGN_SP ="FOREIGN ";
	public static final String DELETE ="DELETE";
	public static final String UPDATE ="UPDATE";
	/**
	 * ADD_CONSTRAINT equals ADD + SPACE + CONSTRAINT, and MODIFY_CONSTRAINT follows the same
	 * two-word pattern.
	 */
	public static final String ADD_CONSTRAINT ="ADD CONSTRAINT";
	public static final String MODIFY_CONSTRAINT ="MODIFY CONSTRAINT";
	public static final String ACTION ="ACTION";
	public static final String SYNONYM ="SYNONYM";
	public static final String ALIAS ="ALIAS";
	public static final String VIEW ="VIEW";
	public static final String SELECT ="SELECT";
	public static final String FROM ="FROM";
	public static final String SNAPSHOT ="SNAPSHOT";
	public static final String IS ="IS";
	public static final String TEMP ="TEMP";
	public static final String WORKFILE ="WORKFILE";
	public static final String CODESET ="CODESET";
	public static final String TERRITORY ="TERRITORY";
	public static final String COLLATE ="COLLATE";
	public static final String NUMSEGS ="NUMSEGS";
	public static final String DFT_EXTENT_SZ ="DFT_EXTENT_SZ";
	public static final String CATALOG ="CATALOG";
	public static final String USER ="USER";
	public static final String TEMPORARY ="TEMPORARY";
	/**
	 * EXTENT_SIZE holds "EXTENTSIZE" with no separator, unlike its field name and unlike
	 * DFT_EXTENT_SZ, whose value keeps its underscores.
	 */
	public static final String EXTENT_SIZE ="EXTENTSIZE";
	public static final String PREFETCHSIZE ="PREFETCHSIZE";
	public static final String OVERHEAD ="OVERHEAD";
	public static final String TRANSFERRATE ="TRANSFERRATE";
	public static final String RECOVERY ="RECOVERY";
	public static final String INCLUDE ="INCLUDE";
	public static final String EXCLUDE ="EXCLUDE";
	public static final String MINPCTUSED ="MINPCTUSED";
	public static final String ALLOW ="ALLOW";
	public static final String COLLECT ="COLLECT";
	public static final String STATISTICS ="STATISTICS";
	public static final String SAMPLED ="SAMPLED";
	public static final String DETAILED ="DETAILED";
	/**
	 * SAMPLED_DETAILED equals SAMPLED + SPACE + DETAILED. SAMPLED, DETAILED and BASIC stay
	 * separate, so each word can also be matched alone.
	 */
	public static final String SAMPLED_DETAILED ="SAMPLED DETAILED";
	public static final String BASIC ="BASIC";
	public static final String NODEGROUP ="NODEGROUP";
	public static final String PAGESIZE ="PAGESIZE";
	public static final String LONG ="LONG";
	public static final String PARTITIONING ="PARTITIONING";
	public static final String HASHING ="HASHING";
	public static final String INITIALLY ="INITIALLY";
	public static final String NOT_LOGGED ="NOT LOGGED";
	public static final String COMPACT ="COMPACT";
	public static final String BLOB ="BLOB";
	public static final String DATALINK ="DATALINK";
	public static final String LINKTYPE ="LINKTYPE";
	public static final String READ ="READ";
	public static final String WRITE ="WRITE";
	public static final String PERMISSION ="PERMISSION";
	public static final String UNLINK ="UNLINK";
	public static final String INTEGRITY ="INTEGRITY";
	public static final String FILE ="FILE";
	public static final String SCHEMA ="SCHEMA";
	public static final String AUTHORIZATION ="AUTHORIZATION";
	public static final String NODES ="NODES";
	public static final String SIZE ="SIZE";
	public static final String REUSE ="REUSE";
	public static final String AUTOEXTEND ="AUTOEXTEND";
	public static final String EXCEPT ="EXCEPT";
	public static final String STORAGE ="STORAGE";
	public static final String LEVEL ="LEVEL";
	public static final String HIERARCHY ="HIERARCHY";
	public static final String ATTRIBUTES ="ATTRIBUTES";
	public static final String ATTRIBUTE ="ATTRIBUTE";
	public static final String CONTROLFILE ="CONTROLFILE";
	public static final String LOGFILE ="LOGFILE";
	public static final String MAXLOGFILES ="MAXLOGFILES";
	public static final String MAXLOGHISTORY ="MAXLOGHISTORY";
	public static final String MAXDATAFILES ="MAXDATAFILES";
	public static final String MAXINSTANCES ="MAXINSTANCES";
	public static final String ARCHIVELOG ="ARCHIVELOG";
	/**
	 * CHARACTER_SET holds only "CHARACTER". The full phrase is CHARACTER_SET + SPACE + SET, giving
	 * "CHARACTER SET" of 9 + 1 + 3 = 13 characters.
	 */
	public static final String CHARACTER_SET ="CHARACTER";
	public static final String NATIONAL ="NATIONAL";
	public static final String SET ="SET";
	public static final String DATAFILE ="DATAFILE";
	public static final String SYSAUX ="SYSAUX";
	public static final String MINIMUM ="MINIMUM";
	public static final String EXTENT ="EXTENT";
	public static final String BLOCKSIZE ="BLOCKSIZE";
	public static final String OFFLINE ="OFFLINE";
	public static final String NOLOGGING ="NOLOGGING";
	/**
	 * FORCE_LOGGING separates its two words with a space, while FILESYSTEM_LIKE_LOGGING keeps
	 * underscores. A substring test for LOGGING matches all four of FORCE_LOGGING, LOGGING,
	 * NOLOGGING and FILESYSTEM_LIKE_LOGGING, so only equals isolates one of them.
	 */
	public static final String FORCE_LOGGING ="FORCE LOGGING";
	public static final String LOGGING ="LOGGING";
	public static final String FILESYSTEM_LIKE_LOGGING ="FILESYSTEM_LIKE_LOGGING";
	public static final String INITIAL ="INITIAL";
	public static final String NEXT ="NEXT";
	public static final String MINEXTENTS ="MINEXTENTS";
	public static final String MAXEXTENTS ="MAXEXTENTS";
	public static final String PCTINCREASE ="PCTINCREASE";
	public static final String LOCAL ="LOCAL";
	public static final String DICTIONARY ="DICTIONARY";
	public static final String CASCADED ="CASCADED";
	public static final String FEDERATED ="FEDERATED";
	public static final String MANAGEMENT ="MANAGEMENT";
	public static final String UNIFORM ="UNIFORM";
	public static final String GLOBAL ="GLOBAL";
	public static final String COMMIT ="COMMIT";
	public static final String DEFERRABLE ="DEFERRABLE";
	public static final String RELY ="RELY";
	public static final String NORELY ="NORELY";
	public static final String ENABLE ="ENABLE";
	public static final String DISABLE ="DISABLE";
	public static final String IMMEDIATE ="IMMEDIATE";
	public static final String DEFERRED ="DEFERRED";
	public static final String VALIDATE ="VALIDATE";
	public static final String NOVALIDATE ="NOVALIDATE";
	public static final String EXCEPTIONS ="EXCEPTIONS";
	public static final String INTO ="INTO";
	public static final String CONSTRAINT_NAME ="CONSTRAINT_NAME";
	public static final String PCTUSED ="PCTUSED";
	public static final String INITRANS ="INITRANS";
	public static final String MAXTRANS ="MAXTRANS";
	public static final String FREELISTS ="FREELISTS";
	public static final String GROUPS ="GROUPS";
	public static final String OPTIMAL ="OPTIMAL";
	public static final String BUFFER_POOL ="BUFFER_POOL";
	public static final String NOCACHE ="NOCACHE";
	public static final String NOMONITORING ="NOMONITORING";
	public static final String CACHE_READS ="CACHE READS";
	public static final String ROW_MOVEMENT ="ROW MOVEMENT";
	public static final String PARALLEL ="PARALLEL";
	public static final String NOPARALLEL ="NOPARALLEL";
	public static final String PREBUILD ="PREBUILD";
	public static final String BUILD ="BUILD";
	public static final String USING_INDEX ="USING INDEX";
	public static final String BY_INDEX_NAME ="BY INDEX NAME";
	public static final String BY_CREATE_INDEX_STATEMENT ="BY CREATE INDEX STATEMENT";
	public static final String RANGE ="RANGE";
	public static final String INTERVAL ="INTERVAL";
	/**
	 * Partitioning phrases such as GLOBAL_HASH_PARTITIONED_BY_QUANTITY hold up to five words (that
	 * one is 35 characters), so exact matching needs the whole phrase with single spaces.
	 */
	public static final String COMPOSITE_BY_HASH ="COMPOSITE BY HASH";
	public static final String COMPOSITE_BY_LIST ="COMPOSITE BY LIST";
	public static final String HASH_BY_QUANTITY ="HASH BY QUANTITY";
	public static final String HASH_BY_LIST_OF_PARTITIONS ="HASH BY LIST OF PARTITIONS";
	public static final String COLUMN_LIST ="COLUMN_LIST";
	/**
	 * PARTITION is a prefix of both PARTITIONS and PARTITION_BY, so startsWith(PARTITION) is true
	 * for all three. SUBPARTITION and SUBPARTITIONS below share the same prefix relation.
	 */
	public static final String PARTITION ="PARTITION";
	public static final String PARTITIONS ="PARTITIONS";
	public static final String PARTITION_BY ="PARTITION BY";
	public static final String HASH ="HASH";
	public static final String LIST ="LIST";
	public static final String REFERENCE ="REFERENCE";
	public static final String SUBPARTITION_BY_HASH ="SUBPARTITION BY HASH";
	public static final String SUBPARTITION_BY_LIST ="SUBPARTITION BY LIST";
	public static final String SUBPARTITION_BY_RANGE ="SUBPARTITION BY RANGE";
	public static final String SUBPARTITIONS ="SUBPARTITIONS";
	public static final String SUBPARTITION ="SUBPARTITION";
	public static final String LOCAL_PARTITIONED ="LOCAL PARTITIONED";
	public static final String GLOBAL_PARTITIONED ="GLOBAL PARTITIONED";
	public static final String GLOBAL_BY_RANGE ="GLOBAL BY RANGE";
	public static final String GLOBAL_HASH_PARTITIONED_BY_QUANTITY ="GLOBAL HASH PARTITIONED BY QUANTITY";
	public static final String GLOBAL_HASH_PARTITIONED_BY_LIST ="GLOBAL HASH PARTITIONED BY LIST";
	public static final String AUTHID ="AUTHID";
	public static final String OID ="OID";
	public static final String TEMPLATE ="TEMPLATE";
	public static final String STORE ="STORE";
	public static final String LOB ="LOB";
	public static final String STORE_AS ="STORE AS";
	public static final String STORE_IN ="STORE IN";
	public static final String LESS_THAN ="LESS THAN";
	public static final String CHUNK ="CHUNK";
	public static final String PCTVERSION ="PCTVERSION";
	public static final String RETENTION ="RETENTION";
	public static final String FREEPOOLS ="FREEPOOLS";
	public static final String STORAGE_IN_ROW ="STORAGE IN ROW";
	/**
	 * IS_PK_CONSTRAINT, IS_UNIQUE_CONSTRAINT, HAS_CHECK_CONSTRAINT and CHECK_CONSTRAINT are
	 * underscore-joined. CHECK_CONSTRAINT does not equal CHECK, and only CHECK is a single SQL
	 * word.
	 */
	public static final String IS_PK_CONSTRAINT ="IS_PK_CONSTRAINT";
	public static final String IS_UNIQUE_CONSTRAINT ="IS_UNIQUE_CONSTRAINT";
	public static final String HAS_CHECK_CONSTRAINT ="HAS_CHECK_CONSTRAINT";
	public static final String CHECK_CONSTRAINT ="CHECK_CONSTRAINT";
	public static final String ONLINE ="ONLINE";
	public static final String COMPUTE_STATISTICS ="COMPUTE STATISTICS";
	public static final String NOCOMPRESS ="NOCOMPRESS";
	public static final String SORTED ="SORTED";
	public static final String SORT ="SORT";
	public static final String NOSORT ="NOSORT";
	public static final String REVERSE ="REVERSE";
	public static final String BY_RANGE ="BY RANGE";
	public static final String LOG_ON ="LOG ON";
	public static final String NESTED_TABLE ="NESTED TABLE";
	public static final String VARRAY ="VARRAY";
	public static final String XMLTYPE ="XMLTYPE";
	/**
	 * STORE_AS_LOB equals STORE_AS + SPACE + LOB, extending the two-word STORE_AS by one more
	 * word.
	 */
	public static final String STORE_AS_LOB = "STORE AS LOB";
	public static final String VIRTUAL = "VIRTUAL";
	public static final String OBJECT = "OBJECT";
	public static final String SECUREFILE = "SECUREFILE";
	public static final String BASICFILE = "BASICFILE";
	public static final String CLOB = "CLOB";
	public static final String BINARY = "BINARY";
	public static final String XMLSCHEMA = "XMLSCHEMA";
	public static final String XMLSCHEMAS = "XMLSCHEMAS";
	public static final String ELEMENT = "ELEMENT";
	public static final String SET_NULL ="SET NULL";
	public static final String WITH_NO_DATA ="WITH NO DATA";
	public static final String DEFINITION_ONLY ="DEFINITION ONLY";
	public static final String BY_USER ="BY USER";
	public static final String BY_SYSTEM ="BY SYSTEM";
	public static final String DATA_INITIALLY_DEFERRED ="DATA INITIALLY DEFERRED";
	public static final String EXCLUDING ="EXCLUDING";
	public static final String INCLUDING_IDENTITY ="INCLUDING IDENTITY";
	public static final String INCLUDING_COLUMN_DEFAULTS ="INCLUDING COLUMN DEFAULTS";
	public static final String INCLUDING_DEFAULTS ="INCLUDING DEFAULTS";
	public static final String EXCLUDING_COLUMN_DEFAULTS ="EXCLUDING COLUMN DEFAULTS";
	public static final String EXCLUDING_DEFAULTS ="EXCLUDING DEFAULTS";
	public static final String USING_TYPE_DEFAULTS ="USING TYPE DEFAULTS";
	public static final String NONE ="NONE";
	public static final String NAME ="NAME";
	public static final String FILENAME ="FILENAME";
	public static final String MAXSIZE ="MAXSIZE";
	public static final String UNLIMITED ="UNLIMITED";
	public static final String FILEGROWTH ="FILEGROWTH";
	/**
	 * The procedure names from here through SP_ADDEXTENDEDPROPERTY are lowercase, unlike the
	 * keywords. SP_ADDLOGIN.equals("SP_ADDLOGIN") is false, and only equalsIgnoreCase matches
	 * across case.
	 */
	public static final String SP_ADDLOGIN ="sp_addlogin";
	public static final String SP_GRANTLOGIN ="sp_grantlogin";
	public static final String SP_DEFAULTDB ="sp_defaultdb";
	public static final String SP_DEFAULTLANGUAGE ="sp_defaultlanguage";
	public static final String SP_GRANTDBACCESS ="sp_grantdbaccess";
	public static final String SP_ADDROLE ="sp_addrole";
	public static final String SP_ADDAPPROLE ="sp_addapprole";
	public static final String SP_ADDROLEMEMBER ="sp_addrolemember";
	public static final String SP_BINDRULE ="sp_bindrule";
	public static final String SP_SETTRIGGERORDER ="sp_settriggerorder";
	public static final String SP_ADDEXTENDEDPROPERTY ="sp_addextendedproperty";
	public static final String ENCRYPTION ="ENCRYPTION";
	public static final String SCHEMABINDING ="SCHEMABINDING";
	public static final String SYSTEM = "SYSTEM";
	public static final String QUERY_OPTIMIZATION = "QUERY OPTIMIZATION";
	public static final String VALIDATION = "VALIDATION";
	public static final String TEXTIMAGE_ON ="TEXTIMAGE_ON";
	/**
	 * WITH_FILLFACTOR keeps an underscore inside its value, while WITH_ENCRYPTION and
	 * WITH_CHECK_OPTION below use a space after WITH. The two styles never compare equal.
	 */
	public static final String WITH_FILLFACTOR ="WITH_FILLFACTOR";
	public static final String ROLE = "ROLE";
	public static final String IDENTIFIED = "IDENTIFIED";
	public static final String GLOBALLY = "GLOBALLY";
	public static final String QUOTA = "QUOTA";
	public static final String PROFILE = "PROFILE";
	public static final String EXPIRE = "EXPIRE";
	public static final String LOCK = "LOCK";
	public static final String ACCOUNT = "ACCOUNT";
	public static final String WINDOWS = "WINDOWS";
	/**
	 * SQL_SERVER is mixed case with an inner space, so it matches only text in exactly that case.
	 */
	public static final String SQL_SERVER = "SQL Server";
	/**
	 * The tab before the equals sign lies outside the literal and does not enter the strings.
	 * HASH_IS, for example, is exactly the seven characters "HASH IS".
	 */
	public static final String SINGLE_TABLE	 ="SINGLE TABLE";
	public static final String HASHKEYS	 ="HASHKEYS";
	public static final String HASH_IS	 ="HASH IS";
	public static final String ROWDEPENDENCIES	 ="ROWDEPENDENCIES";
	public static final String NOROWDEPENDENCIES	 ="NOROWDEPENDENCIES";
	public static final String GRANT ="GRANT";
	public static final String PUBLIC ="PUBLIC";
	public static final String WITH_ADMIN_OPTION ="WITH ADMIN OPTION";
	public static final String TO ="TO";
	public static final String SEQUENCE ="SEQUENCE";
	public static final String ORDER ="ORDER";
	public static final String LANGUAGE ="LANGUAGE";
	public static final String JAVA ="JAVA";
	public static final String LIBRARY ="LIBRARY";
	public static final String PARAMETERS ="PARAMETERS";
	public static final String STORES ="STORES";
	public static final String COLUMN ="COLUMN";
	public static final String RULE ="RULE";
	public static final String TRIGGER ="TRIGGER";
	/**
	 * NO_CASCADE_BEFORE ends with the text of BEFORE, so endsWith(BEFORE) is true for both values.
	 * INSTEAD_OF is a separate two-word value.
	 */
	public static final String NO_CASCADE_BEFORE ="NO CASCADE BEFORE";
	public static final String AFTER ="AFTER";
	public static final String OF ="OF";
	public static final String REFERENCING ="REFERENCING";
	/**
	 * FOR_EACH_ROW and FOR_EACH_STATEMENT share the prefix "FOR EACH " and differ only in their
	 * last word.
	 */
	public static final String FOR_EACH_ROW ="FOR EACH ROW";
	public static final String FOR_EACH_STATEMENT ="FOR EACH STATEMENT";
	public static final String WHEN ="WHEN";
	public static final String END ="END";
	public static final String BEFORE ="BEFORE";
	public static final String INSTEAD_OF ="INSTEAD OF";
	public static final String OR ="OR";
	public static final String AND ="AND";
	public static final String BETWEEN ="BETWEEN";
	public static final String INSERT ="INSERT";
	public static final String WITH_ENCRYPTION = "WITH ENCRYPTION";
	public static final String WITH_CHECK_OPTION = "WITH CHECK OPTION";
	public static final String WITH_GRANT_OPTION = "WITH GRANT OPTION";
	/**
	 * WITH_HIERARCHY_OPTION keeps underscores in its value, unlike WITH_CHECK_OPTION and
	 * WITH_GRANT_OPTION just above. It therefore does not equal the space-separated text "WITH
	 * HIERARCHY OPTION".
	 */
	public static final String WITH_HIERARCHY_OPTION = "WITH_HIERARCHY_OPTION";
	public static final String SUPPLEMENTAL = "SUPPLEMENTAL";
	public static final String PROCEDURE = "PROCEDURE";
	public static final String PACKAGE = "PACKAGE";
	public static final String FUNCTION = "FUNCTION";
	/**
	 * PROC is a prefix of PROCEDURE, so startsWith(PROC) matches both, while equals tells them
	 * apart.
	 */
	public static final String PROC = "PROC";
	public static final String DIMENSION = "DIMENSION";
	public static final String CONTEXT = "CONTEXT";
	public static final String INITIALIZED = "INITIALIZED";
	public static final String ACCESSED = "ACCESSED";
	public static final String FAILGROUP = "FAILGROUP";
	public static final String DISK = "DISK";
	public static final String FORCE = "FORCE";
	public static final String NOFORCE = "NOFORCE";
	public static final String REDUNDANCY = "REDUNDANCY";
	public static final String DISKGROUP = "DISKGROUP";
	public static final String ARCHIVE = "ARCHIVE";
	public static final String BINDADD = "BINDADD";
	public static final String BINDAGENT = "BINDAGENT";
	public static final String BSDS = "BSDS";
	public static final String CREATEALIAS = "CREATEALIAS";
	public static final String CREATEDBA = "CREATEDBA";
	public static final String CREATEDBC = "CREATEDBC";
	public static final String CREATESG = "CREATESG";
	public static final String CREATEMTAB = "CREATEMTAB";
	public static final String DISPLAY = "DISPLAY";
	public static final String MONITOR1 = "MONITOR1";
	public static final String MONITOR2 = "MONITOR2";
	public static final String RECOVER = "RECOVER";
	public static final String STOPALL = "STOPALL";
	public static final String STOSPACE = "STOSPACE";
	public static final String SYSADMIN = "SYSADMIN";
	public static final String SYSCTRL = "SYSCTRL";
	public static final String SYSOPR = "SYSOPR";
	public static final String TRACE = "TRACE";
	public static final String ALTERIN = "ALTERIN";
	public static final String CREATEIN = "CREATEIN";
	public static final String DROPIN = "DROPIN";
	/**
	 * The RDBMS_ labels are free-form text with spaces, slashes, dots and mixed case rather than
	 * keyword style. They match only identical text, and nothing here splits them into parts.
	 */
	public static final String RDBMS_DB2v70 = "DB2/390 7";
	public static final String RDBMS_DB2v80 = "DB2/390 8";
	public static final String RDBMS_UDBv71 = "DB2/UDB 7.1";
	public static final String RDBMS_UDBv81 = "DB2/UDB 8.1";
	public static final String RDBMS_ORACLEv9i = "Oracle9i";
	public static final String RDBMS_ORACLEv10g = "Oracle Database 10g";
	public static final String RDBMS_ORACLEv11g = "Oracle Database 11g";
	public static final String RDBMS_SQL_SERVERv2k = "SQL Server 2000";
	public static final String RDBMS_SQL_SERVERv2k5 = "SQL Server 2005";
	public static final String UNDER = "UNDER";
	public static final String INSTANTIABLE = "INSTANTIABLE";
	public static final String NOT_INSTANTIABLE = "NOT INSTANTIABLE";
	public static final String INLINE_LENGTH = "INLINE LENGTH";
	public static final String NOT_FINAL = "NOT FINAL";
	public static final String FUNCTION_ACCESS = "FUNCTION ACCESS";
	public static final String REF_USING = "REF USING";
	public static final String CAST = "CAST";
	/**
	 * SOURCE_AS_REF and REF_AS_SOURCE include their own parentheses, at 15 characters each.
	 * Wrapping them in OPEN_BRACKET and CLOSE_BRACKET would double the brackets.
	 */
	public static final String SOURCE_AS_REF = "(SOURCE AS REF)";
	public static final String REF_AS_SOURCE = "(REF AS SOURCE)";
	public static final String METHOD = "METHOD";
	public static final String LOCATOR = "LOCATOR";
	public static final String MAP = "MAP";
	public static final String RETURN = "RETURN";
	public static final String RETURNS = "RETURNS";
	public static final String RETURN_AS = "RETURN AS";
	public static final String SPECIFIC = "SPECIFIC";
	public static final String SELF_AS_RESULT = "SELF AS RESULT";
	public static final String STYLE = "STYLE";
	public static final String DETERMINISTIC = "DETERMINISTIC";
	public static final String EXTERNAL = "EXTERNAL";
	public static final String SCRATCHPAD = "SCRATCHPAD";
	/**
	 * FINAL_CALL is the tail of NO_FINAL_CALL, so NO_FINAL_CALL.endsWith(FINAL_CALL) and
	 * contains(FINAL_CALL) are both true; equals is needed to tell them apart.
	 */
	public static final String FINAL_CALL = "FINAL CALL";
	public static final String NO_FINAL_CALL = "NO FINAL CALL";
	public static final String DISALLOW = "DISALLOW";
	public static final String DBINFO = "DBINFO";
	public static final String TRANSFORM_GROUP = "TRANSFORM GROUP";
	public static final String REF_IS = "REF IS";
	public static final String UNCHECKED = "UNCHECKED";
	public static final String USER_GENERATED = "USER GENERATED";
	public static final String REF = "REF";
	public static final String SCHEME = "SCHEME";
	public static final String XML = "XML";
	public static final String COLLECTION = "COLLECTION";
	public static final String SET_DEFAULT = "SET DEFAULT";
	/**
	 * XML_COLLECTION_TYPE and XML_COLLECTION_NAME are camelCase with no separator, unlike the
	 * uppercase keywords, so they match only text in exactly this case.
	 */
	public static final String XML_COLLECTION_TYPE = "xmlCollectionType";
	public static final String XML_COLLECTION_NAME = "xmlCollectionName";
	public static final String CONTENT = "CONTENT";
	public static final String DOCUMENT = "DOCUMENT";
	public static final String FORMULA = "FORMULA";
	public static final String PERSISTED = "PERSISTED";
	/**
	 * No field refers to another, so a new constant can be added anywhere in the interface without
	 * changing any existing value.
	 */
	public static final String COMPUTED = "COMPUTED";
}
