/*
 * Moves PDF export options between PDFFormatOptions objects and either the preferences or a plain
 * map, by reflection on property names rather than code per option. The names are grouped by the
 * preferences page that saves them: reading walks every group, while each save method writes just
 * one. text turns each value into a string, and set parses it back using the setter's parameter
 * type. A name with no matching getter or setter is quietly skipped.
 */
package oracle.dbtools.raptor.export.pdf;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.dbtools.raptor.format.ReportPatternInfo;
import oracle.ide.panels.TraversableContext;

/**
 * The PDF export options as the preferences keep them. Each preferences page saves its own group
 * of options, each option under PDF_ and its property name in upper case (e.g. FontLocations as
 * PDF_FONT_LOCATIONS).
 */
public class PDFConfig {

    public static final String KEY_TITLE = "PDF_TITLE";
    public static final String KEY_SUBJECT = "PDF_SUBJECT";
    public static final String KEY_KEYWORDS = "PDF_KEYWORDS";
    public static final String KEY_AUTHOR = "PDF_AUTHOR";
    public static final String KEY_FONT_LOCATIONS = "PDF_FONT_LOCATIONS";
    public static final String KEY_EXTERNAL_LIBRARY = "PDF_EXTERNAL_LIBRARY";

    /**
     * Each name must match a getter or setter after get, is or set exactly, case included; key
     * builds the preference key from the same name.
     */
    private static final String[] DOC_PROPERTIES = { "Title", "Subject", "Keywords", "Author", "FontLocations", "ExternalLibrary", "SupportedVersion", "CompressionLevel", "EmbedFonts" };
    // The passwords are not kept in the preferences; only whether they are asked for.
    private static final String[] SECURITY = { "SecurityAllowed", "OpenPasswordRequired", "PermissionsAllowed", "PrintingAllowed", "CopyingAllowed", "UpdatingAllowed", "AccessibleDevicesCopyingAllowed", "EncryptionLevel" };
    private static final String[] TABLE_LAYOUT = { "FontName", "FontStyle", "FontSize", "FontColor", "UseRowShading", "OddRowShading", "EvenRowShading", "ShowAllBorders", "BorderColor", "SpacingBeforeTable", "SpacingAfterTable", "TableHorizontalAlignment",
                                                   "Orientation", "PaperSize", "TopMarginUI", "BottomMarginUI", "LeftMarginUI", "RightMarginUI" };
    private static final String[] COLUMN_LAYOUT = { "ColumnHeadingsAction", "HeaderFontName", "HeaderFontStyle", "HeaderFontSize", "HeaderFontColor", "HeaderRowShading", "ColumnFootingsAction", "FooterFontName", "FooterFontStyle", "FooterFontSize", "FooterFontColor", "FooterRowShading" };
    private static final String[] CELL_LAYOUT = { "CellPaddingTop", "CellPaddingBottom", "CellPaddingLeft", "CellPaddingRight", "CellHorizontalAlignment", "CellVerticalAlignment", "WrapText" };
    private static final String[] HEADER_FOOTER = { "InsertHeader", "Header", "HeaderPatternList", "InsertFooter", "Footer", "FooterPatternList", "AutoUpdateDate" };
    private static final String[] BLOB = { "BlobAction", "CreateZipFile" };
    /**
     * getPDFPreferences reads the groups in this order, and toMap lists its entries in this order.
     */
    private static final String[][] GROUPS = { DOC_PROPERTIES, SECURITY, TABLE_LAYOUT, COLUMN_LAYOUT, CELL_LAYOUT, HEADER_FOOTER, BLOB };

    /**
     * The shared preferences; save uses them only when it gets no page context.
     */
    private DBConfig _config;

    public PDFConfig() {
        _config = DBConfig.getInstance();
    }

    /**
     * @return new options holding the saved preferences; what was never saved keeps the options'
     *         defaults, but a font never saved is left to the formatter: the platform's default font
     */
    public PDFFormatOptions getPDFPreferences() {
        PDFFormatOptions options = new PDFFormatOptions();
        // If a font was saved, the loop below replaces these nulls.
        options.setFontName(null);
        options.setHeaderFontName(null);
        options.setFooterFontName(null);
        for (String[] group : GROUPS) {
            for (String property : group) {
                // A preference never saved reads as null and leaves the option as constructed; a
                // saved value that fails to parse is also dropped, inside set.
                String value = _config.getString(key(property));
                if (value != null) {
                    set(options, property, value);
                }
            }
        }
        return options;
    }

    public void saveDocPropertiesPreferences(TraversableContext context, PDFFormatOptions options) {
        save(context, options, DOC_PROPERTIES);
    }

    public void saveSecurityPreferences(TraversableContext context, PDFFormatOptions options) {
        save(context, options, SECURITY);
    }

    public void saveTableLayoutPreferences(TraversableContext context, PDFFormatOptions options) {
        save(context, options, TABLE_LAYOUT);
    }

    public void saveColumnLayoutPreferences(TraversableContext context, PDFFormatOptions options) {
        save(context, options, COLUMN_LAYOUT);
    }

    public void saveCellLayoutPreferences(TraversableContext context, PDFFormatOptions options) {
        save(context, options, CELL_LAYOUT);
    }

    public void saveHeaderFooterPreferences(TraversableContext context, PDFFormatOptions options) {
        save(context, options, HEADER_FOOTER);
    }

    public void saveBlobPreferences(TraversableContext context, PDFFormatOptions options) {
        save(context, options, BLOB);
    }

    /**
     * Writes the named options into the preferences the page's context edits; a null option
     * removes nothing and is skipped.
     */
    private void save(TraversableContext context, PDFFormatOptions options, String[] properties) {
        if (options == null) {
            return;
        }
        // A null context falls back to the instance's shared configuration.
        DBConfig config = context != null ? DBConfig.getInstance(context) : _config;
        for (String property : properties) {
            // An option whose getter is missing, throws or returns null is not written, so any
            // value saved earlier stays.
            String value = text(options, property);
            if (value != null) {
                config.putString(key(property), value);
            }
        }
    }

    /**
     * @return the options as the preferences keep them, by property name, for a report's own PDF
     *         settings
     */
    public static Map<String, String> toMap(PDFFormatOptions options) {
        // LinkedHashMap keeps insertion order, so the map lists the properties in group order each
        // time.
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String[] group : GROUPS) {
            for (String property : group) {
                String value = text(options, property);
                if (value != null) {
                    values.put(property, value);
                }
            }
        }
        return values;
    }

    /**
     * @return new options from the values toMap gave; what is missing keeps the options' default
     */
    public static PDFFormatOptions fromMap(Map<String, String> values) {
        PDFFormatOptions options = new PDFFormatOptions();
        // Each key is taken as a property name; a key with no one-argument setter is ignored.
        for (Map.Entry<String, String> e : values.entrySet()) {
            set(options, e.getKey(), e.getValue());
        }
        return options;
    }

    /**
     * @return the option's value as text (a pattern list a line each), or null
     */
    private static String text(PDFFormatOptions options, String property) {
        Object value = get(options, property);
        // A list result is read as ReportPatternInfo entries, one line each of position, pattern
        // and text joined by tabs, e.g. position 1, pattern P, text T gives "1\tP\tT\n".
        if (value instanceof ArrayList) {
            StringBuilder sb = new StringBuilder();
            for (Object o : (ArrayList<?>) value) {
                ReportPatternInfo info = (ReportPatternInfo) o;
                sb.append(info.getPosition()).append('\t').append(info.getPattern()).append('\t').append(info.getText()).append('\n');
            }
            value = sb.toString();
        }
        // Enums are kept by constant name so set can read them back with Enum.valueOf; every other
        // value uses toString.
        return value == null ? null : value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
    }

    private static String key(String property) {
        return "PDF_" + property.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private static Object get(PDFFormatOptions options, String property) {
        // Tries get first, then is for boolean options; a missing method moves on to the next
        // prefix, while any other failure, such as an exception thrown by the getter, gives null.
        for (String prefix : new String[] { "get", "is" }) { //$NON-NLS-1$ //$NON-NLS-2$
            try {
                return options.getClass().getMethod(prefix + property).invoke(options);
            } catch (NoSuchMethodException e) {
                continue;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void set(PDFFormatOptions options, String property, String value) {
        // Uses the first public one-argument method of that name that getMethods returns, and
        // stops there even when parsing its argument fails.
        for (Method m : options.getClass().getMethods()) {
            if (!m.getName().equals("set" + property) || m.getParameterTypes().length != 1) { //$NON-NLS-1$
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            try {
                Object arg;
                // The parameter type picks the parser, e.g. "12" for an int or "12.5" for a float;
                // any type not named here is taken to be a pattern list.
                if (type == String.class) {
                    arg = value;
                } else if (type == boolean.class) {
                    // Any text other than "true", ignoring case, gives false rather than an error.
                    arg = Boolean.valueOf(value);
                } else if (type == int.class) {
                    arg = Integer.valueOf(value);
                } else if (type == float.class) {
                    arg = Float.valueOf(value);
                } else if (type.isEnum()) {
                    arg = Enum.valueOf((Class<Enum>) type, value);
                } else {
                    ArrayList<ReportPatternInfo> list = new ArrayList<ReportPatternInfo>();
                    for (String line : value.split("\n")) { //$NON-NLS-1$
                        // A limit of three fields keeps tabs inside the third field, the text;
                        // lines with fewer than three fields are dropped.
                        String[] f = line.split("\t", 3); //$NON-NLS-1$
                        if (f.length == 3) {
                            // A position that is not a number throws, and the catch below then
                            // drops the whole list, not just that line.
                            list.add(new ReportPatternInfo(Integer.parseInt(f[0]), f[1], f[2]));
                        }
                    }
                    arg = list;
                }
                m.invoke(options, arg);
            } catch (Exception e) {
                // a value that no longer fits the option keeps the option's default
            }
            return;
        }
    }
}
