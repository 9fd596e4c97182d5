/*
 * Holds the settings for exporting table data in an extract: whether export is on, the chosen
 * format, and per-format values such as header, table name, worksheet name, saved query, loader
 * log and bad files, and PDF metadata. initFormat picks the format from the EXPORT_DATA_FORMAT
 * preference, then initExportConfigOptions reads the enabled flag and calls
 * initConfigFormatOptions to load the per-format values from DBConfig. setFormat reruns that last
 * step, so switching formats reloads the stored values for the new format. The inherited _options
 * and _formatter decide which values apply: some getters mask stored values, and getSummaryNode
 * lists only supported settings. The two save methods write the same keys back.
 */
package oracle.dbtools.raptor.extract.models;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.datatools.core.BaseDataFormat;
import oracle.dbtools.raptor.extract.ExtractResources;
import oracle.dbtools.raptor.format.FormatRegistry;
import oracle.dbtools.raptor.format.IExportFormatOptions;
import oracle.ide.panels.TraversableContext;

/**
 * ExtractDataFormat holds the data format settings used when extracting
 * table data from the Extract wizard.
 */
public class ExtractDataFormat extends BaseDataFormat {
    
    static final public String KEY_DATAFORMAT = "DATAFORMAT";

    private boolean _exportEnabled; // false = don't export, true = export

    public static String LDR_DEFAULT_DELIMITER = "|";
   
    /**
     * Returned by getTableName only when the options support a table name; otherwise callers see
     * an empty string.
     */
    private String _tableName;
    private boolean _isTableNameVisible;
    private boolean _saveQuery;
    private String _queryName;
    
    /**
     * Worksheet name, read from and saved under the format's data-name config key only when that
     * format supports it.
     */
    private String _dataName;
    private boolean _isTruncate = false;
    private boolean _isDisableConstraints =false;
    /**
     * Loader log and bad-file flags and directories are set only from the EXPORT_LDR_* config
     * entries in initConfigFormatOptions.
     */
    private boolean _ldrLogFile = true;
    private String _ldrLogDir;
    private boolean _ldrBadFile = false;
    private String _ldrBadDir;

    /**
     * PDF document metadata, filled from the PDF_* config entries only when the format is PDF and
     * _useConfigOptions is true.
     */
    private String _title;
    private String _subject;
    private String _keywords;

    /**
     * When false, initConfigFormatOptions keeps the title, subject and keywords set by the caller
     * instead of replacing them from config.
     */
    private boolean _useConfigOptions = true;  
    
    /**
     * Starts at -1 and is stored and returned unchanged.
     */
    private int _variableLengthMax = -1;
    
    /**
     * @param usage one of the usages
     * @param formatType the format type
     */
    public ExtractDataFormat(int usage, String formatType) {
        super(usage, formatType);
    }

    /**
     * @param usage one of the usages
     */
    public ExtractDataFormat(int usage) {
        super(usage);
    }

    public boolean isExportEnabled() {
        return _exportEnabled;
    }

    /**
     * Turning export off makes getFileExtension return "sql" and the other formatter queries
     * return false or null.
     */
    public void isExportEnabled(boolean b) {
        this._exportEnabled = b;
    }


    @Override
    public String[] getFormats() {
        // Copies the registered type names in registry order into an array sized to the list; an
        // empty registry gives an empty array.
        List<String> formats = FormatRegistry.getTypes();
        String[] s_return = new String[formats.size()];
        int i = 0;
        Iterator<String> it = formats.iterator();
        while(it.hasNext()) {
            s_return[i++] = it.next();
        }
        return s_return;
    }
    
    public boolean getHeader() {
        // Yields false when no options are set or the format has no header option, even if _header
        // was set earlier.
        return this._options!=null&&this._options.isHeaderOptionSupported()? this._header:false;
    }

    public void setHeader(boolean b) {
        // Ignored while no options exist, so a header chosen before a format is applied is
        // dropped.
        if (this._options==null) {
            return;
        }
       this._header = b;
    }

    public boolean isTableNameVisible() {
        return _isTableNameVisible;
    }

    public void isTableNameVisible(boolean b) {
        this._isTableNameVisible = b;
    }
    
    public String getTableName() {
        // Yields "" rather than null when there are no options or the export options do not
        // support a table name.
        return (this._options!=null&&((IExportFormatOptions)this._options)
            .isTableNameSupported())?this._tableName:"";
    }

    public void setTableName(String s) {
        if (this._options==null) {
            return;
        }
        this._tableName = s;
    }
    
    public boolean isQuerySaved() {
        return _saveQuery;
    }

    public void isQuerySaved(boolean b) {
        this._saveQuery = b;
    }
    
    public String getQueryName() {
        // A null name comes back as "", so callers need no null check.
        return _queryName != null ? _queryName : "";
    }

    public void setQueryName(String s) {
        _queryName = s;
    }
    
    public String getDataName() {
        return _dataName != null ? _dataName : "";
    }

    public void setDataName(String s) {
        _dataName = s;
    }
    
    public int getVariableLengthMax() {
      return _variableLengthMax;
    }
    
    public void setVariableLengthMax(int variableLengthMax) {
      _variableLengthMax = variableLengthMax;
    }

    public void setTitle(String title) {
        this._title = title;
    }

    public String getTitle() {
        return this._title;
    }

    public void setSubject(String subject) {
        this._subject = subject;
    }

    public String getSubject() {
        return this._subject;
    }

    public void setKeywords(String keywords) {
        this._keywords = keywords;
    }

    public String getKeywords() {
        return this._keywords;
    }
    
    
    @Override
    public void setFormat(String formatType) {
        // After the base class switches the format, the stored values for the new format are
        // loaded into these fields.
        super.setFormat(formatType);
        initConfigFormatOptions();
    }

    

    public String getFileExtension() {
        // Example: with export enabled and a formatter whose extension is csv, the result is csv;
        // with export disabled or no formatter, the result is "sql".
        return (this._exportEnabled && (this._formatter!=null))?
            this._formatter.getExt():"sql";
    }
    

    public boolean isTextEditorReadable() {
        return (this._exportEnabled && (this._formatter!=null))?
            this._formatter.isTextEditorReadable():false;
    }

    public boolean isStandardEncodings() {
        return (this._exportEnabled && (this._formatter!=null))?
            this._formatter.isStandardEncodings():false;
    }

    /**
     * Gives null, not an empty array, when export is off or there is no formatter.
     */
    public String[] getEncodings() {
        return (this._exportEnabled && (this._formatter!=null))?
            this._formatter.getEncodings():null;
    }
    
    public boolean isTruncate() {
        return _isTruncate;
    }

    public void isTruncate(boolean b) {
        this._isTruncate = b;
    }
    
    public boolean isDisableConstraints() {
        return _isDisableConstraints;
    }

    public void isDisableConstraints(boolean b) {
        this._isDisableConstraints = b;
    }

    public DefaultMutableTreeNode getSummaryNode(ExtractListModel model) {
        DefaultMutableTreeNode dataRoot = 
            new DefaultMutableTreeNode(ExtractResources.getString(ExtractResources.DATA_OPTIONS));
        if (model.getGlobalWhere() != "") {
            dataRoot.add(model.getSummaryGlobalWhere());
        }
        
        // Each option node is added only if the current formatter supports that option. With no
        // formatter, the tree holds only the root and possibly the global WHERE node.
        if (this._formatter!=null) {
            dataRoot.add(new DefaultMutableTreeNode(
                    ExtractResources.getString(ExtractResources.FORMAT) + ": " + 
                    this._formatter.getType()));
            
            if (this._formatter.isHeaderOptionSupported()) {
                dataRoot.add(ExtractListModel.getSummaryBooleanItem(
                        ExtractResources.getString(ExtractResources.HEADER), 
                        this._header));
            }
            if (this._formatter.isDelimiterSupported()) {
                dataRoot.add(new DefaultMutableTreeNode(
                        ExtractResources.getString(ExtractResources.DELIMITER) + ": " + 
                        this._delimiter));
            }
            // Enclosures add two nodes, left then right.
            if (this._formatter.isEnclosuresSupported()) {
                dataRoot.add(new DefaultMutableTreeNode(
                        ExtractResources.getString(ExtractResources.ENCLOSURE_LEFT) + ": " + 
                        this._enclosureLeft));
                dataRoot.add(new DefaultMutableTreeNode(
                    ExtractResources.getString(ExtractResources.ENCLOSURE_RIGHT) + ": " + 
                    this._enclosureRight));
            }
            if (this._formatter.isLineTerminatorSupported()) {
                dataRoot.add(new DefaultMutableTreeNode(
                    ExtractResources.getString(ExtractResources.RECORD_TERMINATOR) + ": " + 
                    this._recTerm));
            }
            if (this._formatter.isDataNameSupported()) {
                dataRoot.add(new DefaultMutableTreeNode(
                    ExtractResources.getString(ExtractResources.WORKSHEET_NAME) + ": " + 
                    this._dataName));
            }
            // Query support adds both the query name and the save flag; the name shown is the raw
            // field, not the getQueryName default.
            if (this._formatter.isQuerySupported()) {
                dataRoot.add(new DefaultMutableTreeNode(
                    ExtractResources.getString(ExtractResources.QUERY_NAME) + ": " + 
                    this._queryName));
                dataRoot.add(ExtractListModel.getSummaryBooleanItem(
                    ExtractResources.getString(ExtractResources.SAVE_QUERY), 
                    this._saveQuery));
            }
        }
        return dataRoot;
    }
    

    /**************************************************************************************
     * PREFERENCE HANDLING
     *************************************************************************************/

    @Override
    protected void initFormat() {
        DBConfig config = DBConfig.getInstance();
        // The export wizard always takes the format from the EXPORT_DATA_FORMAT preference. Other
        // usages keep an existing format and use the preference only when the format is null or
        // empty. Calling super.setFormat skips this class's override; the options are loaded by
        // initExportConfigOptions below.
        if(this._usage == EXPORT_WIZARD || this._format==null || this._format.length()==0 ) {
            super.setFormat(config.getString("EXPORT_DATA_FORMAT"));
        }
        initExportConfigOptions();
    }
    protected void initExportConfigOptions() {
        DBConfig config = DBConfig.getInstance();
        // A missing EXPORT_DATA_ENABLED entry (null) leaves _exportEnabled as it was.
        Boolean b = config.getBoolean("EXPORT_DATA_ENABLED");
        if(b!=null) {
            this._exportEnabled = b.booleanValue();
        }
        initConfigFormatOptions();
    }
    

    protected void initConfigFormatOptions() {
        DBConfig config = DBConfig.getInstance();
        // Base options load first; the checks below then read per-format config keys from the
        // current _options.
        super.initConfigOptions();
        IExportFormatOptions formatOptions = (IExportFormatOptions)this._options;
        if(formatOptions.isDataNameSupported()){
            this._dataName = config.getString(formatOptions.getDataNameConfigKey());
        }
        if(formatOptions.isQuerySupported()){
            // A null Boolean keeps the current _saveQuery, but the query name is read either way.
            Boolean b = config.getBoolean(formatOptions.getQueryConfigKey());
            if(b!=null) {
                _saveQuery = b.booleanValue();
            }
            this._queryName = config.getString(formatOptions.getQueryNameConfigKey());
        }
    
        // Loader log and bad-file settings are read for every format, whatever the format's
        // support flags are.
        Boolean b = config.getBoolean("EXPORT_LDR_LOG_FILE");
        if(b!=null) {
            _ldrLogFile = b.booleanValue();
        }
        this._ldrLogDir = config.getString("EXPORT_LDR_LOG_DIR");
    
        b = config.getBoolean("EXPORT_LDR_BAD_FILE");
        if(b!=null) {
            this._ldrBadFile = b.booleanValue();
        }
        this._ldrBadDir = config.getString("EXPORT_LDR_BAD_DIR");
        
        if (isPDF() && this._useConfigOptions) {
            setTitle(config.getString("PDF_TITLE"));
            setSubject(config.getString("PDF_SUBJECT"));
            setKeywords(config.getString("PDF_KEYWORDS"));
        }
    }

    @Override
    public void saveBasicPreferences(TraversableContext tContext) {
        // Only the enabled flag and the format name are saved here, in the config for the given
        // context; per-format values go through saveFormatPreferences.
        DBConfig config = DBConfig.getInstance(tContext);
        config.putBoolean("EXPORT_DATA_ENABLED", isExportEnabled());
        config.putString("EXPORT_DATA_FORMAT", this._format);
    }
    
    
    @Override
    public void saveFormatPreferences(TraversableContext tContext) {
        DBConfig config = DBConfig.getInstance(tContext);
        // Base format settings are saved first, then the data name and query settings this format
        // supports, using the keys that initConfigFormatOptions reads. Loader and PDF fields are
        // not written here.
        super.saveFormatPreferences(tContext);
        IExportFormatOptions formatOptions = (IExportFormatOptions)this._options;
        if(formatOptions.isDataNameSupported()){
            config.putString(formatOptions.getDataNameConfigKey(), this._dataName);
        }
        if(formatOptions.isQuerySupported()){
            config.putBoolean(formatOptions.getQueryConfigKey(), this._saveQuery);
            config.putString(formatOptions.getQueryNameConfigKey(), this._queryName);
        }
    }

    /**
     * Set this to false before the options load to keep PDF metadata supplied by the caller.
     */
    public void setUseConfigOptions(boolean useConfigOptions) {
        _useConfigOptions = useConfigOptions;
    }

    public boolean useConfigOptions() {
        return _useConfigOptions;
    }
    
}
