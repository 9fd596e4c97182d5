package oracle.dbtools.migration.workbench.mysql3;

/**
 * Several methods to assist in working with MySQL column datatypes.
 * 
 */
public class MySQLColumnHelper
{

    // SECTION: Constants

    /** internal codes for each type of column data type */
    private static enum INTERNAL_TYPE_CODES
    {
        /**
         * The string name of each code is given by _columnTypeAsString, and the precision/scale
         * flags by the two _datatypeHas methods; a new code needs an entry in each of them.
         */
        _TINYINT_, _SMALLINT_, _MEDIUMINT_, _INT_, _INTEGER_, _BIGINT_, _FLOAT_, _DOUBLE_, _DOUBLE_PRECISION_, _REAL_, _DECIMAL_, _NUMERIC_, _DATE_, _DATETIME_, _TIMESTAMP_, _TIME_, _YEAR_, _CHAR_, _VARCHAR_, _TINYBLOB_, _TINYTEXT_, _BLOB_, _TEXT_, _MEDIUMBLOB_, _MEDIUMTEXT_, _LONGBLOB_, _LONGTEXT_, _ENUM_, _SET_, _BIT_, _INVALID_, _VARBINARY_, _BINARY_
    }

    // SECTION: Data Members

    /** type information for this column as provided by mysql */
    private String              _originalDefinition;

    /** type name */
    private String              _normalisedType;

    /** internal type code */
    private INTERNAL_TYPE_CODES _internalTypeCode;

    /** flag indicating whether the type has precision only or not */
    private boolean             _bHasPrecisionOnly;

    /** flag indicating whether the column type has a precision and scale or not */
    private boolean             _bHasPrecisionAndScale;

    /** the type's precision. defaults will be set according to the type - see below. */
    private int                 _precision;

    /** the type's scale. defaults will be set according to the type - see below. */
    private int                 _scale;

    // SECTION: Constructors

    /**
     * Create a new class to assist with handling the datatype.
     */
    public MySQLColumnHelper(String definition)
    {
        _originalDefinition = definition;

        // The type code must be set first, because the normalised name and both flags are derived
        // from it.
        _internalTypeCode = _columnTypeAsInt(definition);
        _normalisedType = _columnTypeAsString(_internalTypeCode);
        _bHasPrecisionOnly = _datatypeHasPrecisionOnly(_internalTypeCode);
        _bHasPrecisionAndScale = _datatypeHasPrecisionAndScale(_internalTypeCode);
        // Precision is parsed for every type, including those with neither flag set.
        _precision = _getDatatypePrecision(definition);

        // Types without both precision and scale keep a scale of 0, and getScale refuses to return
        // it.
        if (_bHasPrecisionAndScale)
        {
            _scale = _getDatatypeScale(definition);
        }
    }

    // SECTION: Instance Methods

    /**
     * Retrieve the value of the precision for the column datatype
     * 
     * @return the precision
     */
    public int getPrecision()
    {
        return _precision;
    }

    /**
     * Retrieve the value of the scale for the column datatype
     * 
     * @return the scale
     * @throws IllegalStateException if the datatype does not have a scale
     */
    public int getScale() throws IllegalStateException
    {
        if (!hasPrecisionAndScale())
        {
            // The tail of this message comes from the bundle key "MySQLColumnHelper.0".
            throw new IllegalStateException("datatype " + _normalisedType + BlackMessages.getString("MySQLColumnHelper.0")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return _scale;
    }

    /**
     * Determine whether the column datatype has a precision and scale
     * 
     * @return true if yes
     */
    public boolean hasPrecisionAndScale()
    {
        return _bHasPrecisionAndScale;
    }

    /**
     * Determine whether the column datatype has a precision only
     * 
     * @return true if yes
     */
    public boolean hasPrecisionOnly()
    {
        return _bHasPrecisionOnly;
    }

    /**
     * Retrieve the normalised datatype for the column
     * 
     * @return datatype for column in a normalised format
     */
    public String getDataTypeName()
    {
        return _normalisedType;
    }

    public String getOriginalType()
    {
        return _originalDefinition;
    }

    // SECTION: Static Methods

    /**
     * Determine the type of the column datatype
     * 
     * @param p_columnTypeAsInt internal code representing the datatype
     * @return a string representing the column datatype
     */
    private static String _columnTypeAsString(final INTERNAL_TYPE_CODES p_columnTypeAsInt)
    {
        switch (p_columnTypeAsInt)
        {
            case _TINYINT_:
                return "TINYINT";
            case _SMALLINT_:
                return "SMALLINT";
            case _MEDIUMINT_:
                return "MEDIUMINT";
            case _INT_:
                return "INT";
            case _INTEGER_:
                return "INTEGER";
            case _BIGINT_:
                return "BIGINT";
            case _FLOAT_:
                return "FLOAT";
            case _DOUBLE_:
                return "DOUBLE";
            case _DOUBLE_PRECISION_:
                return "DOUBLE PRECISION";
            case _REAL_:
                return "REAL";
            case _DECIMAL_:
                return "DECIMAL";
            case _NUMERIC_:
                return "NUMERIC";
            case _DATE_:
                return "DATE";
            case _DATETIME_:
                return "DATETIME";
            case _TIMESTAMP_:
                return "TIMESTAMP";
            case _TIME_:
                return "TIME";
            case _YEAR_:
                return "YEAR";
            case _CHAR_:
                return "CHAR";
            case _VARCHAR_:
                return "VARCHAR";
            case _TINYBLOB_:
                return "TINYBLOB";
            case _TINYTEXT_:
                return "TINYTEXT";
            case _BLOB_:
                return "BLOB";
            case _TEXT_:
                return "TEXT";
            case _MEDIUMBLOB_:
                return "MEDIUMBLOB";
            case _MEDIUMTEXT_:
                return "MEDIUMTEXT";
            case _LONGBLOB_:
                return "LONGBLOB";
            case _LONGTEXT_:
                return "LONGTEXT";
            case _ENUM_:
                return "ENUM";
            case _SET_:
                return "SET";
            case _BIT_:
                return "BIT";
            case _BINARY_:
                return "BINARY";
            case _VARBINARY_:
                return "VARBINARY";
            // Reached for _INVALID_, so an unrecognised definition gets a null normalised name.
            default:
                return null;
        }
    }

    /**
     * Determine the internal code representing a specific datatype type
     * 
     * @param p_columnTypeAsString definition of the column type
     * @return the internal code
     */
    private static INTERNAL_TYPE_CODES _columnTypeAsInt(final String p_columnTypeAsString)
    {
        // The definition is matched by case-sensitive lower-case prefix, and the first test that
        // matches wins, so the order of these tests matters.
        if (p_columnTypeAsString.startsWith("tinyint"))
        {
            return INTERNAL_TYPE_CODES._TINYINT_;
        }

        if (p_columnTypeAsString.startsWith("smallint"))
        {
            return INTERNAL_TYPE_CODES._SMALLINT_;
        }

        if (p_columnTypeAsString.startsWith("mediumint"))
        {
            return INTERNAL_TYPE_CODES._MEDIUMINT_;
        }

        if (p_columnTypeAsString.startsWith("int"))
        {
            return INTERNAL_TYPE_CODES._INT_;
        }

        if (p_columnTypeAsString.startsWith("integer"))
        {
            return INTERNAL_TYPE_CODES._INTEGER_;
        }

        if (p_columnTypeAsString.startsWith("bigint"))
        {
            return INTERNAL_TYPE_CODES._BIGINT_;
        }

        if (p_columnTypeAsString.startsWith("float"))
        {
            return INTERNAL_TYPE_CODES._FLOAT_;
        }

        if (p_columnTypeAsString.startsWith("double"))
        {
            return INTERNAL_TYPE_CODES._DOUBLE_;
        }

        if (p_columnTypeAsString.startsWith("double precision"))
        {
            return INTERNAL_TYPE_CODES._DOUBLE_PRECISION_;
        }

        if (p_columnTypeAsString.startsWith("real"))
        {
            return INTERNAL_TYPE_CODES._REAL_;
        }

        if (p_columnTypeAsString.startsWith("decimal"))
        {
            return INTERNAL_TYPE_CODES._DECIMAL_;
        }

        if (p_columnTypeAsString.startsWith("numeric"))
        {
            return INTERNAL_TYPE_CODES._NUMERIC_;
        }

        // checked before "date", which is a prefix of "datetime"
        if (p_columnTypeAsString.startsWith("datetime"))
        {
            return INTERNAL_TYPE_CODES._DATETIME_;
        }

        // Must stay after the "datetime" test.
        if (p_columnTypeAsString.startsWith("date"))
        {
            return INTERNAL_TYPE_CODES._DATE_;
        }

        if (p_columnTypeAsString.startsWith("timestamp"))
        {
            return INTERNAL_TYPE_CODES._TIMESTAMP_;
        }

        // Must stay after the "timestamp" test, since "time" is a prefix of it.
        if (p_columnTypeAsString.startsWith("time"))
        {
            return INTERNAL_TYPE_CODES._TIME_;
        }

        if (p_columnTypeAsString.startsWith("year"))
        {
            return INTERNAL_TYPE_CODES._YEAR_;
        }

        if (p_columnTypeAsString.startsWith("char"))
        {
            return INTERNAL_TYPE_CODES._CHAR_;
        }

        if (p_columnTypeAsString.startsWith("varchar"))
        {
            return INTERNAL_TYPE_CODES._VARCHAR_;
        }

        if (p_columnTypeAsString.startsWith("tinyblob"))
        {
            return INTERNAL_TYPE_CODES._TINYBLOB_;
        }

        if (p_columnTypeAsString.startsWith("tinytext"))
        {
            return INTERNAL_TYPE_CODES._TINYTEXT_;
        }

        if (p_columnTypeAsString.startsWith("blob"))
        {
            return INTERNAL_TYPE_CODES._BLOB_;
        }

        if (p_columnTypeAsString.startsWith("text"))
        {
            return INTERNAL_TYPE_CODES._TEXT_;
        }

        if (p_columnTypeAsString.startsWith("mediumblob"))
        {
            return INTERNAL_TYPE_CODES._MEDIUMBLOB_;
        }

        if (p_columnTypeAsString.startsWith("mediumtext"))
        {
            return INTERNAL_TYPE_CODES._MEDIUMTEXT_;
        }

        if (p_columnTypeAsString.startsWith("longblob"))
        {
            return INTERNAL_TYPE_CODES._LONGBLOB_;
        }

        if (p_columnTypeAsString.startsWith("longtext"))
        {
            return INTERNAL_TYPE_CODES._LONGTEXT_;
        }

        if (p_columnTypeAsString.startsWith("enum"))
        {
            return INTERNAL_TYPE_CODES._ENUM_;
        }

        if (p_columnTypeAsString.startsWith("set"))
        {
            return INTERNAL_TYPE_CODES._SET_;
        }

        if (p_columnTypeAsString.startsWith("bit"))
        {
            return INTERNAL_TYPE_CODES._BIT_;
        }

        if (p_columnTypeAsString.startsWith("binary"))
        {
            return INTERNAL_TYPE_CODES._BINARY_;
        }

        if (p_columnTypeAsString.startsWith("varbinary"))
        {
            return INTERNAL_TYPE_CODES._VARBINARY_;
        }

        // Any definition with no known prefix, including an empty string, ends up here.
        return INTERNAL_TYPE_CODES._INVALID_;
    }

    /**
     * Determine whether the type has a precision only
     * 
     * @param p_columnType internal code representing the column type
     * @return true if the type has a precision only
     */
    private static boolean _datatypeHasPrecisionOnly(final INTERNAL_TYPE_CODES p_columnType)
    {
        boolean p_result = false;

        // Integer, year, character, blob/text, bit and binary types are treated as having a single
        // length value.
        if (p_columnType == INTERNAL_TYPE_CODES._TINYINT_ || p_columnType == INTERNAL_TYPE_CODES._SMALLINT_ || p_columnType == INTERNAL_TYPE_CODES._MEDIUMINT_ || p_columnType == INTERNAL_TYPE_CODES._INT_ || p_columnType == INTERNAL_TYPE_CODES._INTEGER_ || p_columnType == INTERNAL_TYPE_CODES._BIGINT_ || p_columnType == INTERNAL_TYPE_CODES._YEAR_
            || p_columnType == INTERNAL_TYPE_CODES._CHAR_ || p_columnType == INTERNAL_TYPE_CODES._VARCHAR_ || p_columnType == INTERNAL_TYPE_CODES._TINYBLOB_ || p_columnType == INTERNAL_TYPE_CODES._TINYTEXT_ || p_columnType == INTERNAL_TYPE_CODES._BLOB_ || p_columnType == INTERNAL_TYPE_CODES._TEXT_ || p_columnType == INTERNAL_TYPE_CODES._MEDIUMBLOB_
            || p_columnType == INTERNAL_TYPE_CODES._MEDIUMTEXT_ || p_columnType == INTERNAL_TYPE_CODES._LONGBLOB_ || p_columnType == INTERNAL_TYPE_CODES._LONGTEXT_ || p_columnType == INTERNAL_TYPE_CODES._BIT_ || p_columnType == INTERNAL_TYPE_CODES._BINARY_ || p_columnType == INTERNAL_TYPE_CODES._VARBINARY_)
        {
            p_result = true;
        }

        return p_result;
    }

    /**
     * Determine whether the type has a precision and scale
     * 
     * @param p_columnType internal code representing the column type
     * @return true if yes
     */
    private static boolean _datatypeHasPrecisionAndScale(final INTERNAL_TYPE_CODES p_columnType)
    {
        boolean p_result = false;

        // Only these floating, decimal and numeric types carry a scale.
        if (p_columnType == INTERNAL_TYPE_CODES._FLOAT_ || p_columnType == INTERNAL_TYPE_CODES._DOUBLE_ || p_columnType == INTERNAL_TYPE_CODES._DOUBLE_PRECISION_ || p_columnType == INTERNAL_TYPE_CODES._REAL_ || p_columnType == INTERNAL_TYPE_CODES._DECIMAL_ || p_columnType == INTERNAL_TYPE_CODES._NUMERIC_)
        {
            p_result = true;
        }

        return p_result;
    }

    /**
     * Extract, if it exists, the datatype's (column's) precision from the column's type information
     * 
     * @param p_precisionAndScale column type definition, e.g. decimal(nnn,nnn) - where the left number is the precision and the right number is the scale
     * @return precision for the column (the type's default if none is given)
     */
    private static int _getDatatypePrecision(final String p_precisionAndScale)
    {
        Integer iPrecision;
        String aPrecision;
        int posOfOpenParen;
        int posOfCloseParen;
        int posOfComma;

        // Position just after "("; e.g. "int(11)" gives 4, the closing ")" is at 6, and the text
        // between is "11", which gives 11; with a scale the precision ends at the comma, so
        // "decimal(10,2)" gives 10.
        posOfOpenParen = p_precisionAndScale.indexOf("(") + 1; //$NON-NLS-1$
        if (-1 == posOfOpenParen)
        {
            return _defaultPrecision(p_precisionAndScale);
        }
        posOfCloseParen = p_precisionAndScale.indexOf(")", posOfOpenParen); //$NON-NLS-1$
        if (-1 == posOfCloseParen)
        {
            return _defaultPrecision(p_precisionAndScale);
        }
        posOfComma = p_precisionAndScale.indexOf(",", posOfOpenParen); //$NON-NLS-1$
        if (-1 != posOfComma && posOfComma < posOfCloseParen)
        {
            posOfCloseParen = posOfComma;
        }

        aPrecision = null;
        try
        {
            // The bounds come from indexOf, so an exception here falls back to the type default.
            aPrecision = p_precisionAndScale.substring(posOfOpenParen, posOfCloseParen);
        }
        catch (StringIndexOutOfBoundsException ex)
        {
            return _defaultPrecision(p_precisionAndScale);
        }

        iPrecision = null;
        try
        {
            // Text that is not a plain integer also falls back to the type default.
            iPrecision = new Integer(aPrecision);
        }
        catch (NumberFormatException ex)
        {
            return _defaultPrecision(p_precisionAndScale);
        }

        return iPrecision.intValue();
    }

    /**
     * Extract, if it exists, the datatype's (column's) scale from the column's type information
     * 
     * @param p_precisionAndScale column type definition, e.g. decimal(nnn,nnn) - where the left number is the precision and the right number is the scale
     * @return scale for the column (the type's default if none is given)
     */
    private static int _getDatatypeScale(final String p_precisionAndScale)
    {
        Integer iScale;
        String aScale;
        int posOfComma;
        int posOfCloseParen;

        // Position just after the comma; e.g. "decimal(10,2)" gives 11, ")" is at 12, and the
        // scale text is "2".
        posOfComma = p_precisionAndScale.indexOf(",") + 1; //$NON-NLS-1$
        if (-1 == posOfComma)
        {
            return _defaultScale(p_precisionAndScale);
        }
        posOfCloseParen = p_precisionAndScale.indexOf(")", posOfComma); //$NON-NLS-1$
        if (-1 == posOfCloseParen)
        {
            return _defaultScale(p_precisionAndScale);
        }

        aScale = null;
        try
        {
            aScale = p_precisionAndScale.substring(posOfComma, posOfCloseParen);
        }
        catch (StringIndexOutOfBoundsException ex)
        {
            return _defaultScale(p_precisionAndScale);
        }

        iScale = null;
        try
        {
            iScale = new Integer(aScale);
        }
        catch (NumberFormatException ex)
        {
            return _defaultScale(p_precisionAndScale);
        }

        return iScale.intValue();
    }

    /**
     * Retrieve the default precision for a datatype
     * 
     * @param p_columnType describing the datatype
     * @return the default precision for the data type
     */
    private static int _defaultPrecision(final String p_columnType)
    {
        // Used when no length can be read; prefixes are tested in order, first match wins.
        if (p_columnType.startsWith("tinyint"))
        {
            return 3;
        }

        if (p_columnType.startsWith("smallint"))
        {
            return 5;
        }

        if (p_columnType.startsWith("mediumint"))
        {
            return 8;
        }

        if (p_columnType.startsWith("int"))
        {
            return 10;
        }

        if (p_columnType.startsWith("integer"))
        {
            return 10;
        }

        if (p_columnType.startsWith("bigint"))
        {
            return 19;
        }

        if (p_columnType.startsWith("char"))
        {
            return 1;
        }

        if (p_columnType.startsWith("varchar"))
        {
            return 3;
        }

        if (p_columnType.startsWith("tinyblob"))
        {
            return 3;
        }

        if (p_columnType.startsWith("tinytext"))
        {
            return 3;
        }

        if (p_columnType.startsWith("blob"))
        {
            return 5;
        }

        if (p_columnType.startsWith("text"))
        {
            return 5;
        }

        if (p_columnType.startsWith("mediumblob"))
        {
            return 8;
        }

        if (p_columnType.startsWith("mediumtext"))
        {
            return 8;
        }

        if (p_columnType.startsWith("longblob"))
        {
            return 10;
        }

        if (p_columnType.startsWith("longtext"))
        {
            return 10;
        }

        if (p_columnType.startsWith("bit"))
        {
            return 1;
        }

        if (p_columnType.startsWith("binary"))
        {
            return 1;
        }

        if (p_columnType.startsWith("varbinary"))
        {
            return 3;
        }

        // Every type not listed, including dates and enum/set, gets a default precision of 0.
        return 0;
    }

    /**
     * Retrieve the default scale for a datatype
     * 
     * @param p_precisionAndScale describing the datatype
     * @return the default scale for the datatype
     */
    private static int _defaultScale(final String p_precisionAndScale)
    {
        // The "double" prefix also covers "double precision"; real and unlisted types get 0.
        if (p_precisionAndScale.startsWith("float"))
        {
            return 9;
        }

        if (p_precisionAndScale.startsWith("double"))
        {
            return 16;
        }

        if (p_precisionAndScale.startsWith("decimal"))
        {
            return 16;
        }

        return 0;
    }

    /**
     * Add escape sequences to some text where necessary: every single quotation mark is doubled.
     * 
     * @param p_value some text that is potentially part of a create statement
     * @return the text passed in but now with escape sequences where necessary
     */
    private static String _addEscSequences(final String p_value)
    {
        // Every single quote is doubled, e.g. it's becomes it''s; a value with no quote is
        // returned as the same object.
        Character theQuoteChar = new Character('\'');

        if (-1 != p_value.indexOf("'"))
        {
            String theValue = new String();

            for (int i = 0; i < p_value.length(); i++)
            {
                Character theChar = new Character(p_value.charAt(i));

                if (theChar.equals(theQuoteChar))
                {
                    theValue += "''"; //$NON-NLS-1$
                }
                else
                {
                    theValue += theChar.charValue();
                }
            }

            return theValue;
        }
        else
        {
            return p_value;
        }
    }
}
