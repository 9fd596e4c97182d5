/*
 * Static access to the PDF message bundle. Each public constant is a lookup key whose string
 * equals its own field name. Every static accessor forwards the key to one shared instance, which
 * passes it to the lookup methods it inherits from MessagesBase. Callers such as PDFBlobPanel pass
 * a constant, for example PDFArb.getString(PDFArb.EMBED_BLOB), to fetch a label. Images, icons,
 * integers and formatted messages are fetched the same way through their own accessors.
 */
package oracle.dbtools.raptor.report.pdf;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Resource bundle for PDF.
 *
 */
@SuppressWarnings(value = "all")
public class PDFArb extends MessagesBase {
  /**
   * Each key below is a plain string matched against the bundle's entries. Editing a value, not
   * the field name, changes which entry is read, and two fields with the same value would read the
   * same entry.
   */
  public static final String PAD_BOTTOM = "PAD_BOTTOM";
  public static final String MIDDLE = "MIDDLE";
  public static final String DOCUMENT = "DOCUMENT";
  public static final String TITLE = "TITLE";
  public static final String PAD_TOP = "PAD_TOP";
  public static final String PERMISSION_TITLE = "PERMISSION_TITLE";
  /**
   * Label of the first radio button in PDFBlobPanel, the one that maps to BLOB_ACTION.EMBED.
   */
  public static final String EMBED_BLOB = "EMBED_BLOB";
  public static final String COLUMN_HEADER_LABEL = "COLUMN_HEADER_LABEL";
  public static final String MARGIN_RIGHT = "MARGIN_RIGHT";
  public static final String EVEN_ROW_SHADING = "EVEN_ROW_SHADING";
  public static final String KEYWORDS = "KEYWORDS";
  public static final String SPACING_AFTER = "SPACING_AFTER";
  public static final String ALLOW_AD_COPYING = "ALLOW_AD_COPYING";
  public static final String WRAP_TEXT = "WRAP_TEXT";
  public static final String PAD_RIGHT = "PAD_RIGHT";
  public static final String PERMISSION_PASSWORD_MISSING = "PERMISSION_PASSWORD_MISSING";
  public static final String SECURITY_TYPE_PASSWORD = "SECURITY_TYPE_PASSWORD";
  /**
   * Title of the titled border that PDFBlobPanel draws around its BLOB choices.
   */
  public static final String BLOB_TITLE = "BLOB_TITLE";
  public static final String DESCRIPTION = "DESCRIPTION";
  public static final String UNDERLINE = "UNDERLINE";
  public static final String COMPRESS_LEVEL_CONTENT = "COMPRESS_LEVEL_CONTENT";
  public static final String MSG_BAD_ENTRY = "MSG_BAD_ENTRY";
  public static final String STYLE = "STYLE";
  public static final String INCLUDE_FOOTER = "INCLUDE_FOOTER";
  public static final String OPEN_PASSWORD_REQUIRED = "OPEN_PASSWORD_REQUIRED";
  public static final String SECURITY_TYPE_NONE = "SECURITY_TYPE_NONE";
  /**
   * Looked up like every other key; the accessor that is called decides whether the entry is read
   * as text, image or icon.
   */
  public static final String PAGENUMBER_ICON = "PAGENUMBER_ICON";
  public static final String NONE = "NONE";
  public static final String OPEN_PASSWORD = "OPEN_PASSWORD";
  public static final String CENTER = "CENTER";
  /**
   * Label of the PDFBlobPanel check box that is enabled only while the link option is selected.
   */
  public static final String CREATE_ZIP_ONLY = "CREATE_ZIP_ONLY";
  public static final String EDIT_FOOTER_TITLE = "EDIT_FOOTER_TITLE";
  public static final String AUTO_UPDATE_DATE = "AUTO_UPDATE_DATE";
  public static final String EXTERNAL_LIBRARY_TITLE = "EXTERNAL_LIBRARY_TITLE";
  public static final String OPEN_PASSWORD_MISSING = "OPEN_PASSWORD_MISSING";
  public static final String PREVIEW_TABLE = "PREVIEW_TABLE";
  public static final String SECURITY_ALLOWED = "SECURITY_ALLOWED";
  public static final String MARGIN_BOTTOM = "MARGIN_BOTTOM";
  public static final String PASTE = "PASTE";
  public static final String FOOTER_ROW_SHADING = "FOOTER_ROW_SHADING";
  public static final String PAGE_FMT_NUM = "PAGE_FMT_NUM";
  public static final String PORTRAIT = "PORTRAIT";
  public static final String PAGE = "PAGE";
  public static final String SECURITY = "SECURITY";
  public static final String ALIGN_RIGHT_LABEL = "ALIGN_RIGHT_LABEL";
  public static final String ALIGN_CENTER_LABEL = "ALIGN_CENTER_LABEL";
  public static final String PAPER_SIZE_LEGAL = "PAPER_SIZE_LEGAL";
  public static final String PAPER_SIZE = "PAPER_SIZE";
  public static final String PERMISSION_INSTRUCTION = "PERMISSION_INSTRUCTION";
  public static final String TABLE_SPACING = "TABLE_SPACING";
  public static final String SIZE = "SIZE";
  public static final String FOOTER = "FOOTER";
  public static final String PAPER_SIZE_LETTER = "PAPER_SIZE_LETTER";
  public static final String COLUMN_FOOTER_TITLE = "COLUMN_FOOTER_TITLE";
  public static final String ALL_PAGES = "ALL_PAGES";
  public static final String ITALIC = "ITALIC";
  public static final String BLOB_EXAMPLE = "BLOB_EXAMPLE";
  public static final String PREVIEW_FONT = "PREVIEW_FONT";
  public static final String ALIGN_TEXT_LEFT_LABEL = "ALIGN_TEXT_LEFT_LABEL";
  public static final String FONT = "FONT";
  public static final String DATE_TIME = "DATE_TIME";
  public static final String FONT_LOCATION = "FONT_LOCATION";
  public static final String BOLD_ICON = "BOLD_ICON";
  public static final String LEFT = "LEFT";
  public static final String PAPER_SIZE_TITLE = "PAPER_SIZE_TITLE";
  public static final String ERROR_MAXIMUM_HEIGHT = "ERROR_MAXIMUM_HEIGHT";
  public static final String PAGE_FMT_PAGE_NUM = "PAGE_FMT_PAGE_NUM";
  public static final String AUTO_UPDATE = "AUTO_UPDATE";
  public static final String ALLOW_UPDATING = "ALLOW_UPDATING";
  public static final String LANDSCAPE = "LANDSCAPE";
  public static final String ENCRYPT_ALL_EXCEPT_METADATA = "ENCRYPT_ALL_EXCEPT_METADATA";
  public static final String ALLOW_COPYING = "ALLOW_COPYING";
  public static final String RIGHT = "RIGHT";
  public static final String COLUMN_WIDTH = "COLUMN_WIDTH";
  public static final String FOOTER_TITLE = "FOOTER_TITLE";
  public static final String DATETIME_ICON = "DATETIME_ICON";
  public static final String WINDOWS_DEFAULT_FONT_PATH = "WINDOWS_DEFAULT_FONT_PATH";
  public static final String HORIZONTAL_ALIGNMENT = "HORIZONTAL_ALIGNMENT";
  public static final String ALLOW_PRINTING = "ALLOW_PRINTING";
  public static final String INVALID_EXTERNAL_LIBRARY_TITLE = "INVALID_EXTERNAL_LIBRARY_TITLE";
  public static final String INSERT_PAGE = "INSERT_PAGE";
  public static final String USE_ROW_SHADING = "USE_ROW_SHADING";
  /**
   * Label of the PDFBlobPanel radio button for BLOB_ACTION.LINK, the option that also enables the
   * zip check box.
   */
  public static final String LINK_BLOB = "LINK_BLOB";
  public static final String ALIGN_LEFT_LABEL = "ALIGN_LEFT_LABEL";
  public static final String COPY = "COPY";
  public static final String HEADER_ROW_SHADING = "HEADER_ROW_SHADING";
  public static final String MARGIN_TITLE = "MARGIN_TITLE";
  public static final String MARGIN_LEFT = "MARGIN_LEFT";
  public static final String INCLUDE_HEADER = "INCLUDE_HEADER";
  public static final String ENCRYPT_ALL = "ENCRYPT_ALL";
  public static final String BOTTOM = "BOTTOM";
  public static final String SPACING_BEFORE = "SPACING_BEFORE";
  public static final String COLUMN_FOOTER_LABEL = "COLUMN_FOOTER_LABEL";
  public static final String TOP = "TOP";
  public static final String TIME_24HR_MM = "TIME_24HR_MM";
  public static final String DATE = "DATE";
  public static final String TIME_24HR_MM_SS = "TIME_24HR_MM_SS";
  public static final String ENCRYPTION_TITLE = "ENCRYPTION_TITLE";
  public static final String CENTIMETERS = "CENTIMETERS";
  public static final String EDIT_HEADER_TITLE = "EDIT_HEADER_TITLE";
  public static final String FIRST_PAGE = "FIRST_PAGE";
  /**
   * Label of the PDFBlobPanel radio button for BLOB_ACTION.NONE, which is also selected for any
   * other action value.
   */
  public static final String EXCLUDE_BLOB = "EXCLUDE_BLOB";
  public static final String INVALID_FONT_LOCATION_TITLE = "INVALID_FONT_LOCATION_TITLE";
  public static final String SUBJECT = "SUBJECT";
  public static final String VERSION_1_7 = "VERSION_1_7";
  /**
   * Text shown in the read-only instruction pane at the top of the PDFBlobPanel BLOB group.
   */
  public static final String BLOB_INSTRUCTIONS = "BLOB_INSTRUCTIONS";
  public static final String VERSION_1_6 = "VERSION_1_6";
  public static final String VERSION_1_5 = "VERSION_1_5";
  public static final String MEASUREMENT = "MEASUREMENT";
  public static final String REPEAT_COL_HEADERS = "REPEAT_COL_HEADERS";
  public static final String VERSION_SUPPORT = "VERSION_SUPPORT";
  public static final String CELL_PADDING_TITLE = "CELL_PADDING_TITLE";
  public static final String COMPRESS_LEVEL_NONE = "COMPRESS_LEVEL_NONE";
  public static final String ODD_ROW_SHADING = "ODD_ROW_SHADING";
  public static final String PERMISSION_PASSWORD = "PERMISSION_PASSWORD";
  public static final String BOLD = "BOLD";
  public static final String ORIENTATION_TITLE = "ORIENTATION_TITLE";
  public static final String SELECT_ALL = "SELECT_ALL";
  public static final String AUTHOR = "AUTHOR";
  public static final String FONT_TITLE = "FONT_TITLE";
  public static final String GENERATING = "GENERATING";
  public static final String FONT_LOCATION_TITLE = "FONT_LOCATION_TITLE";
  public static final String CUT = "CUT";
  public static final String ALIGN_TEXT_CENTER_LABEL = "ALIGN_TEXT_CENTER_LABEL";
  public static final String SHADING_TITLE = "SHADING_TITLE";
  public static final String FORMAT_BUTTON = "FORMAT_BUTTON";
  public static final String EMBED_FONTS = "EMBED_FONTS";
  public static final String INVALID_INSERT = "INVALID_INSERT";
  public static final String SHOW_BORDERS = "SHOW_BORDERS";
  public static final String ALIGN_TEXT_RIGHT_LABEL = "ALIGN_TEXT_RIGHT_LABEL";
  public static final String HEADER = "HEADER";
  public static final String PAD_LEFT = "PAD_LEFT";
  public static final String COLUMN_HEADER_TITLE = "COLUMN_HEADER_TITLE";
  public static final String SPACING_TITLE = "SPACING_TITLE";
  public static final String INCHES = "INCHES";
  public static final String UNDERLINE_ICON = "UNDERLINE_ICON";
  public static final String PDF_FORMAT = "PDF_FORMAT";
  public static final String REPEAT_COL_FOOTERS = "REPEAT_COL_FOOTERS";
  public static final String VERTICAL_ALIGN_TITLE = "VERTICAL_ALIGN_TITLE";
  public static final String APPLY = "APPLY";
  public static final String BORDER_COLOR = "BORDER_COLOR";
  public static final String MARGIN_TOP = "MARGIN_TOP";
  public static final String INSERT_DATE = "INSERT_DATE";
  public static final String COMPRESS_LEVEL_ENTIRE_FILE = "COMPRESS_LEVEL_ENTIRE_FILE";
  public static final String HORIZONTAL_ALIGN_TITLE = "HORIZONTAL_ALIGN_TITLE";
  public static final String EXTERNAL_LIBRARY = "EXTERNAL_LIBRARY";
  public static final String AVAILABLE_FORMATS = "AVAILABLE_FORMATS";
  public static final String COLOR = "COLOR";
  public static final String INVALID_PATH = "INVALID_PATH";
  public static final String EDIT_BUTTON = "EDIT_BUTTON";
  public static final String COMPRESSION = "COMPRESSION";
  public static final String HEADER_TITLE = "HEADER_TITLE";
  public static final String CJK_TITLE = "CJK_TITLE";
  public static final String ITALIC_ICON = "ITALIC_ICON";

  /**
   * Fully qualified name of this very class, handed to MessagesBase as the bundle to load. It is
   * not derived from the class, so moving or renaming PDFArb leaves this string pointing at the
   * old name unless it is edited too.
   */
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.report.pdf.PDFArb"; // NOT LOCALIZABLE

  /**
   * Created eagerly during class initialization, so the first use of any static accessor loads the
   * bundle. BUNDLE_NAME is a compile-time constant, so it already has its value when this
   * constructor runs.
   */
  private static final PDFArb  INSTANCE = new PDFArb ();

  /**
   * Private so that INSTANCE stays the only object; the loader that loaded PDFArb is the one
   * handed to MessagesBase for the bundle lookup.
   */
  private PDFArb() {
    super(BUNDLE_NAME, PDFArb.class.getClassLoader());
  }

  /**
   * Every text lookup, including get, goes through here to the inherited getStringImpl of the
   * shared instance.
   */
  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Alias of getString, with the same result for the same key.
   */
  public static String get(String key) {
    return getString(key);
  }

  /**
   * Forwards the key to the inherited getImageImpl; images share one key namespace with text
   * lookups.
   */
  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * The variable arguments arrive as an Object array, which is empty when none are given. They are
   * passed unchanged, with the key, to formatImpl.
   */
  public static String format(String key, Object... arguments) {
    return INSTANCE.formatImpl(key, arguments);
  }

  /**
   * Forwards to the inherited getIconImpl of the shared instance.
   */
  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  /**
   * Returns the boxed Integer produced by the inherited getIntegerImpl of the shared instance.
   */
  public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }

}
