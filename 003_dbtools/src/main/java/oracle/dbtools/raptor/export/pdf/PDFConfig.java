package oracle.dbtools.raptor.export.pdf;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.format.PDFFormatOptions;

/**
 * The PDF export options as the preferences keep them.
 */
public class PDFConfig {

    public static final String KEY_TITLE = "PDF_TITLE";
    public static final String KEY_SUBJECT = "PDF_SUBJECT";
    public static final String KEY_KEYWORDS = "PDF_KEYWORDS";
    public static final String KEY_AUTHOR = "PDF_AUTHOR";
    public static final String KEY_FONT_LOCATIONS = "PDF_FONT_LOCATIONS";
    public static final String KEY_EXTERNAL_LIBRARY = "PDF_EXTERNAL_LIBRARY";

    private DBConfig _config;

    public PDFConfig() {
        _config = DBConfig.getInstance();
    }

    /**
     * @return new options holding the saved preferences; what was never saved keeps the options'
     *         defaults
     */
    public PDFFormatOptions getPDFPreferences() {
        PDFFormatOptions options = new PDFFormatOptions();
        options.setTitle(_config.getString(KEY_TITLE));
        options.setSubject(_config.getString(KEY_SUBJECT));
        options.setKeywords(_config.getString(KEY_KEYWORDS));
        options.setAuthor(_config.getString(KEY_AUTHOR));
        options.setFontLocations(_config.getString(KEY_FONT_LOCATIONS));
        options.setExternalLibrary(_config.getString(KEY_EXTERNAL_LIBRARY));
        return options;
    }
}
