/*
 * Declares the type-name strings used across the data type model: standard SQL names together with
 * names of the Oracle, DB2 and SQL Server platforms the factory serves. MDDataTypeFactory
 * implements this interface, so its subclasses refer to the constants unqualified. Several values
 * contain spaces, dots or mixed case, and ALL_NAMES lists only a subset of them.
 */
package oracle.dbtools.crest.model.datatype;

/**
 * Interface fields are implicitly public, static and final, so the explicit modifiers change
 * nothing.
 */
public interface MDDataTypeNames {
		/**
		 * Each value is the exact spelling code compares against; String.equals is case-sensitive,
		 * so "varchar" does not equal VARCHAR.
		 */
		public static final String DECIMAL = "DECIMAL"; //$NON-NLS-1$
        public static final String NUMERIC = "NUMERIC"; //$NON-NLS-1$
        public static final String DATE="DATE"; //$NON-NLS-1$
        public static final String TIMESTAMP="TIMESTAMP"; //$NON-NLS-1$
        public static final String INTEGER="INTEGER"; //$NON-NLS-1$
        public static final String DOUBLE = "DOUBLE"; //$NON-NLS-1$
        public static final String FLOAT = "FLOAT"; //$NON-NLS-1$
        public static final String REAL = "REAL"; //$NON-NLS-1$
        public static final String VARCHAR = "VARCHAR"; //$NON-NLS-1$
        public static final String TIME = "TIME"; //$NON-NLS-1$
        public static final String CHAR = "CHAR"; //$NON-NLS-1$
        public static final String BOOLEAN = "BOOLEAN"; //$NON-NLS-1$
        public static final String CHARACTER="CHARACTER"; //$NON-NLS-1$
        public static final String SMALLINT="SMALLINT"; //$NON-NLS-1$
        public static final String BIGINT="BIGINT"; //$NON-NLS-1$
        public static final String CLOB="CLOB"; //$NON-NLS-1$
        public static final String BLOB="BLOB"; //$NON-NLS-1$
        public static final String DBCLOB="DBCLOB"; //$NON-NLS-1$
        public static final String GRAPHIC="GRAPHIC"; //$NON-NLS-1$
        public static final String DATALINK="DATALINK"; //$NON-NLS-1$
        public static final String UNKNOWN="UNKNOWN"; //$NON-NLS-1$
        /**
         * From NUMBER onward come names specific to Oracle.
         */
        public static final String NUMBER="NUMBER"; //$NON-NLS-1$
        public static final String VARCHAR2="VARCHAR2"; //$NON-NLS-1$
        public static final String NVARCHAR2="NVARCHAR2"; //$NON-NLS-1$
        public static final String LONG="LONG"; //$NON-NLS-1$
        public static final String RAW="RAW"; //$NON-NLS-1$
        /**
         * Unlike its identifier, the value is the two words LONG RAW, and that text is what
         * ALL_NAMES carries.
         */
        public static final String LONGROW="LONG RAW"; //$NON-NLS-1$
        public static final String ROWID="ROWID"; //$NON-NLS-1$
        public static final String UROWID="UROWID"; //$NON-NLS-1$
        public static final String NCHAR="NCHAR"; //$NON-NLS-1$
        public static final String NCLOB="NCLOB"; //$NON-NLS-1$
        public static final String BFILE="BFILE"; //$NON-NLS-1$
        /**
         * Multiword values survive MDDataTypeFactory.tokenize, which splits only on commas and
         * semicolons, so "TIMESTAMP WITH TIME ZONE,6" yields the whole name plus "6".
         */
        public static final String TIMESTAMP_WITH_TIME_ZONE="TIMESTAMP WITH TIME ZONE"; //$NON-NLS-1$
        public static final String TIMESTAMP_WITH_LOCAL_TIME_ZONE="TIMESTAMP WITH LOCAL TIME ZONE"; //$NON-NLS-1$
        public static final String INTERVAL_YEAR_TO_MONTH="INTERVAL YEAR TO MONTH"; //$NON-NLS-1$
        public static final String INTERVAL_DAY_TO_SECOND="INTERVAL DAY TO SECOND"; //$NON-NLS-1$
        public static final String XML_TYPE="XMLTYPE"; //$NON-NLS-1$
        public static final String URI_TYPE="URITYPE"; //$NON-NLS-1$
        public static final String HTTP_URI_TYPE="HTTPURITYPE"; //$NON-NLS-1$
        public static final String XDB_URI_TYPE="XDBURITYPE"; //$NON-NLS-1$
        public static final String DB_URI_TYPE="DBURITYPE"; //$NON-NLS-1$
        
        public static final String BINARY_FLOAT="BINARY_FLOAT"; //$NON-NLS-1$
        public static final String BINARY_DOUBLE="BINARY_DOUBLE"; //$NON-NLS-1$
        public static final String LARGE_BINARY="LARGE BINARY"; //$NON-NLS-1$
        /**
         * Schema-qualified names with a dot are separate strings from their bare forms below, so
         * code matching SYS_ANYDATA does not match ANYDATA, and the reverse.
         */
        public static final String SYS_ANYDATA="SYS.ANYDATA"; //$NON-NLS-1$
        public static final String SYS_ANYTYPE="SYS.ANYTYPE"; //$NON-NLS-1$
        public static final String SYS_ANYDATASET="SYS.ANYDATASET"; //$NON-NLS-1$
        public static final String ANYDATA = "ANYDATA"; //$NON-NLS-1$
        public static final String ANYTYPE = "ANYTYPE"; //$NON-NLS-1$
        public static final String ANYDATASET = "ANYDATASET"; //$NON-NLS-1$
        /**
         * These values keep mixed case, such as ORDAudio, unlike every other constant here, so an
         * exact comparison must use that capitalization.
         */
        public static final String ORDSYS_ORDAUDIO = "ORDSYS.ORDAudio"; //$NON-NLS-1$
        public static final String ORDSYS_ORDIMAGE= "ORDSYS.ORDImage"; //$NON-NLS-1$
        public static final String ORDSYS_ORDIMAGE_SIGNATURE = "ORDSYS.ORDImageSignature"; //$NON-NLS-1$
        public static final String ORDSYS_ORDVIDEO= "ORDSYS.ORDVideo"; //$NON-NLS-1$
        public static final String ORDSYS_ORDDOC = "ORDSYS.ORDDoc"; //$NON-NLS-1$
        public static final String ORDAUDIO = "ORDAudio"; //$NON-NLS-1$
        public static final String ORDIMAGE= "ORDImage"; //$NON-NLS-1$
        public static final String ORDIMAGE_SIGNATURE = "ORDImageSignature"; //$NON-NLS-1$
        public static final String ORDVIDEO= "ORDVideo"; //$NON-NLS-1$
        public static final String ORDDOC = "ORDDoc"; //$NON-NLS-1$
        //must check TYPES
        public static final String TEXT = "TEXT"; //$NON-NLS-1$
        public static final String NVARCHAR = "NVARCHAR"; //$NON-NLS-1$
        public static final String NTEXT = "NTEXT"; //$NON-NLS-1$
        public static final String TINYINT = "TINYINT"; //$NON-NLS-1$
        public static final String BIT = "BIT"; //$NON-NLS-1$
        public static final String MONEY = "MONEY"; //$NON-NLS-1$
        public static final String SMALLMONEY = "SMALLMONEY"; //$NON-NLS-1$
        public static final String DATETIME = "DATETIME"; //$NON-NLS-1$
        public static final String SMALLDATETIME = "SMALLDATETIME"; //$NON-NLS-1$
        public static final String BINARY = "BINARY"; //$NON-NLS-1$
        public static final String VARBINARY = "VARBINARY"; //$NON-NLS-1$
        public static final String IMAGE = "IMAGE"; //$NON-NLS-1$
        public static final String SOUND = "SOUND"; //$NON-NLS-1$
        public static final String VIDEO = "VIDEO"; //$NON-NLS-1$
        public static final String PHOTOGRAPH = "PHOTOGRAPH"; //$NON-NLS-1$
        public static final String SQL_VARIANT = "SQL_VARIANT"; //$NON-NLS-1$
        public static final String SYSNAME = "SYSNAME"; //$NON-NLS-1$
        public static final String UNIQUEIDENTIFIER = "UNIQUEIDENTIFIER"; //$NON-NLS-1$
        public static final String XML = "XML"; //$NON-NLS-1$
        
        /**
         * Alternate spellings such as INT beside INTEGER and DEC beside DECIMAL are distinct
         * strings; of this group only VARGRAPHIC appears in ALL_NAMES.
         */
        public static final String INT = "INT"; //$NON-NLS-1$
        public static final String DEC = "DEC"; //$NON-NLS-1$
        public static final String CHAR_VARYING = "CHAR VARYING"; //$NON-NLS-1$
        public static final String CHARACTER_VARYING = "CHARACTER VARYING"; //$NON-NLS-1$
        public static final String CHAR_LARGE_OBJECT = "CHAR LARGE OBJECT"; //$NON-NLS-1$
        public static final String CHARACTER_LARGE_OBJECT = "CHARACTER LARGE OBJECT"; //$NON-NLS-1$
        public static final String BINARY_LARGE_OBJECT = "BINARY LARGE OBJECT"; //$NON-NLS-1$
        public static final String DOUBLE_PRECISION = "DOUBLE PRECISION"; //$NON-NLS-1$
        public static final String NUM = "NUM"; //$NON-NLS-1$
        public static final String LONG_VARCHAR = "LONG VARCHAR"; //$NON-NLS-1$
        public static final String LONG_VARGRAPHIC = "LONG VARGRAPHIC"; //$NON-NLS-1$
        public static final String VARGRAPHIC = "VARGRAPHIC"; //$NON-NLS-1$
        public static final String NATIONAL_CHARACTER = "NATIONAL CHARACTER"; //$NON-NLS-1$
        public static final String NATIONAL_CHAR = "NATIONAL CHAR"; //$NON-NLS-1$
        public static final String NATIONAL_CHARACTER_VARYING = "NATIONAL CHARACTER VARYING"; //$NON-NLS-1$
        public static final String NATIONAL_CHAR_VARYING = "NATIONAL CHAR VARYING"; //$NON-NLS-1$
        public static final String NCHAR_VARYING = "NCHAR VARYING"; //$NON-NLS-1$
        
        /**
         * None of these names appear in ALL_NAMES.
         */
        public static final String STRING = "STRING"; //$NON-NLS-1$    	
        public static final String SHORT = "SHORT"; //$NON-NLS-1$    	
        public static final String UNSIGNEDBYTE = "UNSIGNEDBYTE"; //$NON-NLS-1$    	
        public static final String UNSIGNEDINT = "UNSIGNEDINT"; //$NON-NLS-1$    	
        public static final String BASE64BINARY = "BASE64BINARY"; //$NON-NLS-1$    	
         
    	/**
    	 * Holds 44 entries starting with UNKNOWN; code iterating it never sees the omitted
    	 * constants, among them CLOB, BOOLEAN, CHARACTER, the TIMESTAMP WITH and INTERVAL names,
    	 * the XML and URI types, BINARY_FLOAT and the SYS and ORDSYS names. The array itself is
    	 * mutable, so a write to it changes it for every user.
    	 */
    	public static final String[] ALL_NAMES = new String[] {UNKNOWN, VARCHAR, CHAR, 
			SMALLINT, INTEGER, BIGINT, DECIMAL, NUMERIC, TIMESTAMP, DATE, TIME, DOUBLE, FLOAT, REAL,
			DATALINK, BLOB, DBCLOB, NUMBER, VARCHAR2, NVARCHAR2, LONG, RAW, LONGROW, ROWID, 
			UROWID, NCHAR, NCLOB, BFILE, GRAPHIC, VARGRAPHIC, 
			TEXT, NVARCHAR, NTEXT, TINYINT, BIT, MONEY, SMALLMONEY, 
			DATETIME, SMALLDATETIME, BINARY, VARBINARY, IMAGE, 
			SQL_VARIANT, SYSNAME};
}
