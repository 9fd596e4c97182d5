/*
 * Provides the report UI's localized strings, images, icons, integers and formatted messages
 * through static lookups keyed by string constants. Each key constant holds the same text as its
 * own name, so the key a caller passes is the field name itself. One private instance is built
 * during class initialization from this class's bundle name and class loader. Every static method
 * forwards to that instance's inherited *Impl method of MessagesBase and adds no logic of its own.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * The ARB pattern simplifies organization, management, and packaging of language-specific resources.  An ARB class exports
 * static final Strings representing every string used from the ARB and a single static instance of MessagesBase.
 * See:  MessagesBase
 */
public class ReportArb extends MessagesBase {
    /**
     * GAUGE_NODE, TABLE_NODE, CHART_NODE and the other *_NODE keys are read by ReportConstants as
     * the display labels of its tree node enums, so renaming a key here also means updating those
     * enum constants.
     */
    public static final String GAUGE_NODE = "GAUGE_NODE";
    public static final String CELL_LAYOUT_NODE = "CELL_LAYOUT_NODE";
    public static final String REPORT_NODE = "REPORT_NODE";
    public static final String PROPERTY_NODE = "PROPERTY_NODE";
    public static final String MASTER_RPT_SQL_MISSING = "MASTER_RPT_SQL_MISSING";
    public static final String MOVE_UP = "MOVE_UP";
    /**
     * ADD_CHILD_BTN and REMOVE_CHILD_BTN are passed by ReportChildPanel to
     * ResourceUtils.resButton, which sets up the Add and Remove buttons from the looked-up text.
     */
    public static final String REMOVE_CHILD_BTN = "REMOVE_CHILD_BTN";
    /**
     * CHILD_RPT_NAME_EXISTS and CHILD_RPT_NAME_MISSING are the messages ReportChildPanel shows
     * when a new child report name duplicates an existing one or is blank.
     */
    public static final String CHILD_RPT_NAME_EXISTS = "CHILD_RPT_NAME_EXISTS";
    public static final String FILE_FILTER_ALL = "FILE_FILTER_ALL";
    public static final String STYLE = "STYLE";
    public static final String FILE_FILTER_TEXT_NAME = "FILE_FILTER_TEXT_NAME";
    public static final String MASTER_REPORT_NAME = "MASTER_REPORT_NAME";
    public static final String DELETE_REPORT_CONFIRM = "DELETE_REPORT_CONFIRM";
    public static final String OPEN_FILE = "OPEN_FILE";
    public static final String NAME = "NAME";
    public static final String SECURITY_MASTER_REPORT = "SECURITY_MASTER_REPORT";
    public static final String COLUMN_LAYOUT_NODE = "COLUMN_LAYOUT_NODE";
    public static final String CHILD_REPORT = "CHILD_REPORT";
    public static final String TABLE_NODE = "TABLE_NODE";
    public static final String TEST_REPORT_ERROR_SQL_MISSING = "TEST_REPORT_ERROR_SQL_MISSING";
    public static final String SECURITY_CHILD_REPORT = "SECURITY_CHILD_REPORT";
    public static final String CHART_NODE = "CHART_NODE";
    public static final String ADD_CHILD = "ADD_CHILD";
    public static final String CHILD_REPORT_NODE = "CHILD_REPORT_NODE";
    /**
     * ReportConstants reads REPORT_TYPE_ICON and the other *_ICON keys through getString rather
     * than getIcon, so those entries give icon names as text there.
     */
    public static final String REPORT_TYPE_ICON = "REPORT_TYPE_ICON";
    public static final String COLUMN_SIZE_NODE = "COLUMN_SIZE_NODE";
    public static final String DELETE_FOLDER_CONFIRM = "DELETE_FOLDER_CONFIRM";
    public static final String MOVE_DOWN = "MOVE_DOWN";
    public static final String TEST_REPORT_TITLE = "TEST_REPORT_TITLE";
    public static final String TEST_REPORT_ERROR_TITLE = "TEST_REPORT_ERROR_TITLE";
    public static final String CHOOSE_FILE = "CHOOSE_FILE";
    public static final String PDF_NODE = "PDF_NODE";
    public static final String TEST_REPORT_ICON = "TEST_REPORT_ICON";
    public static final String OPEN_FILE_ICON = "OPEN_FILE_ICON";
    public static final String ADD_CHILD_ICON = "ADD_CHILD_ICON";
    public static final String TEST_REPORT = "TEST_REPORT";
    public static final String REPORT_ICON = "REPORT_ICON";
    public static final String FILE_FILTER_SQL_NAME = "FILE_FILTER_SQL_NAME";
    public static final String FILE_FILTER_TEXT_EXT = "FILE_FILTER_TEXT_EXT";
    public static final String FOLDER_NAME_MISSING = "FOLDER_NAME_MISSING";
    public static final String DRILL_DOWN_REPORT_MISSING = "DRILL_DOWN_REPORT_MISSING";
    public static final String SQL_NODE = "SQL_NODE";
    public static final String CHILD_RPT_NAME_MISSING = "CHILD_RPT_NAME_MISSING";
    public static final String VIEWABLE = "VIEWABLE";
    public static final String CHILD_REQUIRE_BINDS = "CHILD_REQUIRE_BINDS";
    public static final String REMOVE_CHILD = "REMOVE_CHILD";
    public static final String DRILL_DOWN_NODE = "DRILL_DOWN_NODE";
    public static final String REPORT_GAUGE_ICON = "REPORT_GAUGE_ICON";
    public static final String BINDS_NODE = "BINDS_NODE";
    public static final String MASTER_RPT_NAME_EXISTS = "MASTER_RPT_NAME_EXISTS";
    public static final String VIEW_ONLY = "VIEW_ONLY";
    public static final String TOOLTIP = "TOOLTIP";
    public static final String CHILD_NAME = "CHILD_NAME";
    public static final String REMOVE_CHILD_ICON = "REMOVE_CHILD_ICON";
    public static final String CHILD_NODE = "CHILD_NODE";
    public static final String CREATE_REPORT_TITLE = "CREATE_REPORT_TITLE";
    public static final String REPORT_ERROR_TITLE = "REPORT_ERROR_TITLE";
    public static final String DELETE_REPORT_TITLE = "DELETE_REPORT_TITLE";
    public static final String COLUMN_ICON = "COLUMN_ICON";
    public static final String FOLDER_ERROR = "FOLDER_ERROR";
    public static final String REPORT_CODE_ICON = "REPORT_CODE_ICON";
    public static final String EDIT_REPORT_TITLE = "EDIT_REPORT_TITLE";
    public static final String ADD_CHILD_BTN = "ADD_CHILD_BTN";
    public static final String REPORT_TABLE_ICON = "REPORT_TABLE_ICON";
    public static final String TABLE_LAYOUT_NODE = "TABLE_LAYOUT_NODE";
    public static final String PAGE_LAYOUT_NODE = "PAGE_LAYOUT_NODE";
    public static final String REPORT_CHART_ICON = "REPORT_CHART_ICON";
    public static final String CREATE_FOLDER_TITLE = "CREATE_FOLDER_TITLE";
    public static final String DELETE_FOLDER_TITLE = "DELETE_FOLDER_TITLE";
    public static final String MASTER_STYLE = "MASTER_STYLE";
    public static final String STYLE_CHILD_UNVIEWABLE = "STYLE_CHILD_UNVIEWABLE";
    public static final String DELETE_FOLDER_CONTENTS_CONFIRM = "DELETE_FOLDER_CONTENTS_CONFIRM";
    public static final String DRILL_DOWN_NAME_MISSING = "DRILL_DOWN_NAME_MISSING";
    public static final String FILE_FILTER_SQL_EXT = "FILE_FILTER_SQL_EXT";
    public static final String EDIT_FOLDER_TITLE = "EDIT_FOLDER_TITLE";
    public static final String FOLDER_NAME_EXISTS = "FOLDER_NAME_EXISTS";
    public static final String REPORT_DBMSOUTPUT_ICON = "REPORT_DBMSOUTPUT_ICON";
    public static final String REPORT_TYPE_NODE = "REPORT_TYPE_NODE";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String SQL = "SQL";
    public static final String SECURITY_NODE = "SECURITY_NODE";
    public static final String LARGER_VIEW = "LARGER_VIEW";
    public static final String SQL_ICON = "SQL_ICON";
    public static final String COLUMN_ALIAS_NODE = "COLUMN_ALIAS_NODE";
    public static final String BLOB_NODE = "BLOB_NODE";
    public static final String HEADER_FOOTER_NODE = "HEADER_FOOTER_NODE";
    public static final String STATUS = "STATUS";
    public static final String MASTER_RPT_NAME_MISSING = "MASTER_RPT_NAME_MISSING";
    public static final String CLEAR_ALL = "CLEAR_ALL";
    
    /**
     * The bundle name equals this class's fully qualified name.
     */
    private static final String BUNDLE_NAME =
        "oracle.dbtools.raptor.report.ui.ReportArb";
    /**
     * The instance is created eagerly during class initialization. It already exists before any
     * static lookup can run, including lookups made from ReportConstants' static initializers,
     * which trigger this initialization first.
     */
    private static final ReportArb INSTANCE = new ReportArb();

    /**
     * The private constructor keeps INSTANCE as the only object. It hands the bundle name and this
     * class's own loader to MessagesBase.
     */
    private ReportArb() {
        super(BUNDLE_NAME, ReportArb.class.getClassLoader());
    }

    /**
     * Returns whatever getStringImpl on the shared instance gives for the key.
     */
    public static String getString(String id) {
        return INSTANCE.getStringImpl(id);
    }

    /**
     * Short alias that returns exactly the same result as getString.
     */
    public static String get(String id) {
        return getString(id);
    }

    /**
     * Forwards the key to getImageImpl on the shared instance.
     */
    public static Image getImage(String id) {
        return INSTANCE.getImageImpl(id);
    }

    /**
     * The varargs array is passed on as a single argument. How the arguments are placed into the
     * looked-up pattern is decided by formatImpl.
     */
    public static String format(String id, Object... args) {
        return INSTANCE.formatImpl(id, args);
    }

    /**
     * Forwards the key to getIconImpl on the shared instance.
     */
    public static Icon getIcon(String id) {
        return INSTANCE.getIconImpl(id);
    }

    /**
     * Returns an Integer object, not a primitive, as produced by getIntegerImpl for the key.
     */
    public static Integer getInteger(String id) {
        return INSTANCE.getIntegerImpl(id);
    }
    
}
