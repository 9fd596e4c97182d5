package oracle.dbtools.raptor.datatools.core;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.format.FormatRegistry;
import oracle.dbtools.raptor.format.IExportFormatOptions;
import oracle.dbtools.raptor.format.ResultsFormatter;
import oracle.ide.panels.TraversableContext;

/**
 * The data format settings shared by the export, cart and copy tools: the format chosen, where it
 * is used, and the header, delimiter, enclosure and record terminator options the format offers.
 * The formatter of the chosen format tells which options apply and under which preference keys
 * they are kept.
 */
public abstract class BaseDataFormat {

    // usages
    public static final int EXPORT_WIZARD = 0;
    public static final int EXPORT_PREFERENCES = 1;
    public static final int CART = 2;

    // formats written by tools of their own rather than by a formatter
    public static final String DATAPUMP = "DATAPUMP";
    public static final String COPY = "COPY";
    public static final String DEFAULT_FORMAT = "INSERT";

    // record terminators, as chosen and as written
    public static final String REC_TERM_DEFAULT = "DEFAULT";
    public static final String REC_TERM_CRLF = "CRLF";
    public static final String REC_TERM_LF = "LF";
    public static final String REC_TERM_CR = "CR";

    /**
     * The options of a format no formatter writes: it offers none.
     */
    private static final IExportFormatOptions NO_OPTIONS = new IExportFormatOptions() {
        public boolean isTableNameSupported() {
            return false;
        }

        public boolean isDataNameSupported() {
            return false;
        }

        public boolean isQuerySupported() {
            return false;
        }

        public boolean isHeaderOptionSupported() {
            return false;
        }

        public String getDataNameConfigKey() {
            return "";
        }

        public String getQueryConfigKey() {
            return "";
        }

        public String getQueryNameConfigKey() {
            return "";
        }
    };

    protected int _usage;
    protected String _format;
    protected ResultsFormatter _formatter;
    protected IExportFormatOptions _options;

    protected boolean _header;
    protected String _delimiter;
    protected boolean _enclosures = true;
    protected String _enclosureLeft = "\"";
    protected String _enclosureRight = "\"";
    protected boolean _enclosureRightDouble = true;
    protected String _recTerm = REC_TERM_DEFAULT;
    protected String _encoding;

    /**
     * @param usage one of the usages
     * @param formatType the format type
     */
    public BaseDataFormat(int usage, String formatType) {
        _usage = usage;
        _format = formatType;
        // initFormat runs from this constructor, before a subclass's field initializers. _format
        // may still be null at this point.
        initFormat();
    }

    /**
     * @param usage one of the usages
     */
    public BaseDataFormat(int usage) {
        this(usage, null);
    }

    /**
     * @return the format types the user can pick from
     */
    public abstract String[] getFormats();

    /**
     * Sets the starting format and its options, from the preferences where the usage asks for it.
     */
    protected abstract void initFormat();

    public abstract void saveBasicPreferences(TraversableContext tContext);

    public int getUsage() {
        return _usage;
    }

    public String getFormat() {
        return _format;
    }

    /**
     * The type is matched against the registered formats ignoring case; no type takes the
     * default format, one no formatter writes (data pump, copy) offers no options.
     */
    public void setFormat(String formatType) {
        _format = formatType;
        resolveFormatter();
    }

    private void resolveFormatter() {
        // No type, or an empty one, falls back to INSERT.
        if (_format == null || _format.length() == 0) {
            _format = DEFAULT_FORMAT;
        }
        // Cleared first, so a type missing from the registry does not keep the previous formatter.
        _formatter = null;
        for (String type : FormatRegistry.getTypes()) {
            if (type.equalsIgnoreCase(_format)) {
                // Takes the registry's spelling, so a later equals against the registered types
                // matches.
                _format = type;
                _formatter = (ResultsFormatter)FormatRegistry.getFormatter(type);
                break;
            }
        }
        _options = (_formatter != null) ? _formatter : NO_OPTIONS;
        // The delimiter is filled only while unset. Switching formats keeps the delimiter already
        // chosen.
        if (_formatter != null && _delimiter == null) {
            _delimiter = _formatter.getDefaultDelimiter();
        }
    }

    public IExportFormatOptions getOptions() {
        return _options;
    }

    public boolean isPDF() {
        return "PDF".equalsIgnoreCase(_format);
    }

    public boolean isInsert() {
        return "INSERT".equalsIgnoreCase(_format);
    }

    public boolean isLoader() {
        return "LOADER".equalsIgnoreCase(_format);
    }

    public boolean isExcel() {
        return "XLS".equalsIgnoreCase(_format);
    }

    public boolean isExcelX() {
        return "XLSX".equalsIgnoreCase(_format);
    }

    public boolean allowsLobs() {
        return _formatter != null && _formatter.allowsLobs();
    }

    public boolean isHeaderOptionSupported() {
        // _options stays null until a format has been resolved.
        return _options != null && _options.isHeaderOptionSupported();
    }

    public boolean isHeader() {
        return _header;
    }

    public void setHeader(boolean b) {
        _header = b;
    }

    public String getDelimiterValue() {
        return _delimiter;
    }

    public void setDelimiter(String delimiter) {
        _delimiter = delimiter;
    }

    public boolean getEnclosures() {
        return _enclosures;
    }

    public void setEnclosures(boolean b) {
        _enclosures = b;
    }

    public String getEnclosureLeftValue() {
        return _enclosureLeft;
    }

    public void setEnclosureLeft(String s) {
        _enclosureLeft = s;
    }

    public String getEnclosureRightValue() {
        return _enclosureRight;
    }

    public void setEnclosureRight(String s) {
        _enclosureRight = s;
    }

    public boolean isEnclosureRightDouble() {
        return _enclosureRightDouble;
    }

    public void isEnclosureRightDouble(boolean b) {
        _enclosureRightDouble = b;
    }

    public String getRecordTerminator() {
        return _recTerm;
    }

    public void setRecordTerminator(String recTerm) {
        _recTerm = recTerm;
    }

    /**
     * @return the characters that end a record; null for the default, which leaves the choice to
     *         the formatter (the IDE's line terminator)
     */
    public String getRecordTerminatorValue() {
        // CRLF gives "\r\n", LF gives "\n" and CR gives "\r". DEFAULT, or any other name, gives
        // null.
        if (REC_TERM_CRLF.equals(_recTerm)) {
            return "\r\n";
        } else if (REC_TERM_LF.equals(_recTerm)) {
            return "\n";
        } else if (REC_TERM_CR.equals(_recTerm)) {
            return "\r";
        }
        return null;
    }

    /**
     * The record terminator as it is written into a script, each CR and LF as \r and \n; the
     * default terminator is the platform's.
     */
    public static String getRecordTerminatorString(String value) {
        // null takes the platform separator. For example, "\r\n" becomes the four characters \r\n,
        // and LF becomes \n.
        String term = (value != null) ? value : System.getProperty("line.separator");
        return term.replace("\r", "\\r").replace("\n", "\\n");
    }

    public String getEncoding() {
        return _encoding;
    }

    public void setEncoding(String encoding) {
        _encoding = encoding;
        // With no formatter the encoding is only kept here.
        if (_formatter != null) {
            _formatter.setEncode(encoding);
        }
    }

    /**
     * Reads the options of the current format from the preferences; an option never saved keeps
     * its value.
     */
    protected void initConfigOptions() {
        if (_formatter == null) {
            // Resolves the formatter when setFormat has not yet run.
            resolveFormatter();
        }
        // A type with no formatter reads no preferences.
        if (_formatter == null) {
            return;
        }
        DBConfig config = DBConfig.getInstance();
        Boolean b = getBoolean(config, _formatter.getHeaderConfigKey());
        if (b != null) {
            _header = b.booleanValue();
        }
        String s = getString(config, _formatter.getDelimiterConfigKey());
        // Unlike the other options, a delimiter never saved falls back to the formatter's default,
        // replacing any value set before.
        _delimiter = (s != null) ? s : _formatter.getDefaultDelimiter();
        b = getBoolean(config, _formatter.getEnclosuresConfigKey());
        if (b != null) {
            _enclosures = b.booleanValue();
        }
        s = getString(config, _formatter.getEnclosureLeftConfigKey());
        if (s != null) {
            _enclosureLeft = s;
        }
        s = getString(config, _formatter.getEnclosureRightConfigKey());
        if (s != null) {
            _enclosureRight = s;
        }
        b = getBoolean(config, _formatter.getEnclosureRightDoubleConfigKey());
        if (b != null) {
            _enclosureRightDouble = b.booleanValue();
        }
        s = getString(config, _formatter.getLineTerminatorConfigKey());
        if (s != null) {
            _recTerm = s;
        }
    }

    /**
     * Saves the options the current format offers under its preference keys.
     */
    public void saveFormatPreferences(TraversableContext tContext) {
        if (_formatter == null) {
            return;
        }
        DBConfig config = DBConfig.getInstance(tContext);
        // Only options the format supports are written. A null delimiter is not written. Keys of
        // other formats are left as they were.
        if (_formatter.isHeaderOptionSupported()) {
            putBoolean(config, _formatter.getHeaderConfigKey(), _header);
        }
        if (_formatter.isDelimiterSupported() && _delimiter != null) {
            putString(config, _formatter.getDelimiterConfigKey(), _delimiter);
        }
        if (_formatter.isEnclosuresSupported()) {
            putBoolean(config, _formatter.getEnclosuresConfigKey(), _enclosures);
            putString(config, _formatter.getEnclosureLeftConfigKey(), _enclosureLeft);
            putString(config, _formatter.getEnclosureRightConfigKey(), _enclosureRight);
            putBoolean(config, _formatter.getEnclosureRightDoubleConfigKey(), _enclosureRightDouble);
        }
        if (_formatter.isLineTerminatorSupported()) {
            putString(config, _formatter.getLineTerminatorConfigKey(), _recTerm);
        }
    }

    /**
     * A null or empty key means the format keeps no such preference. The read gives null, so the
     * field keeps its value.
     */
    private static Boolean getBoolean(DBConfig config, String key) {
        return (key == null || key.length() == 0) ? null : config.getBoolean(key);
    }

    private static String getString(DBConfig config, String key) {
        return (key == null || key.length() == 0) ? null : config.getString(key);
    }

    private static void putBoolean(DBConfig config, String key, boolean b) {
        if (key != null && key.length() > 0) {
            config.putBoolean(key, b);
        }
    }

    private static void putString(DBConfig config, String key, String s) {
        if (key != null && key.length() > 0 && s != null) {
            config.putString(key, s);
        }
    }
}
