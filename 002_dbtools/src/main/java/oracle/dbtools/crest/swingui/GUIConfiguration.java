/*
 * Maps symbolic image names to image resources on the classpath and serves them as Swing icons and
 * AWT images through one lazily created shared instance. The constructor fills imageNamesMap with
 * name-to-path entries. getIcon turns a name into a resource URL and then into an ImageIcon, and
 * caches the result in imageCacheMap. createIcon builds scaled copies, which are cached under a
 * "name:size" key. getImage converts icons to images. The status methods draw a small overlay
 * image onto the bottom-right corner of a base icon, using overlay images loaded into static
 * fields while the class itself is being initialized.
 */
package oracle.dbtools.crest.swingui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The GUIConfiguration class holds all the icons, images and 
 * cursors images used by Raptor.
 * It also provides the ability for creating customized icons.
 * 
 */

public class GUIConfiguration {
    /**
     * Shared instance returned by getInstance. Its explicit null initializer runs before the
     * static image fields further down, which create the instance; if this declaration were moved
     * below them, the null assignment would run afterwards and discard the instance they built.
     */
    private static GUIConfiguration instance = null;

    /**
     * Maps each symbolic name to an absolute classpath resource path. Only initCursors and
     * initImages write to it, both from the constructor. As a naturally ordered TreeMap it rejects
     * a null key with NullPointerException, so getIcon(null) fails on the first lookup.
     */
    private Map imageNamesMap = new TreeMap();
    /**
     * Holds two kinds of entries: base icons under the plain name, and scaled icons under
     * "name:size", for example "TABLE_ICON:32". No method shown here removes entries, so each new
     * name and size pair adds one entry for the life of the instance.
     */
    private Map imageCacheMap = new TreeMap();

    /**
     * Fixed 30000 by 20000 size handed out by getWorkSpaceSize.
     */
    private static final Dimension WORKSPACESIZE = new Dimension(30000, 20000);

    /**
     * Constants define lookup names
     */
    
    public static final String APPLICATION_ICON = "APPLICATION_ICON";
    /**
     * The value of each constant is its own identifier spelled out. The strings serve as keys in
     * imageNamesMap and as the name part of the cache keys, so two constants with the same value
     * would resolve to the same entry.
     */
    public static final String DELETE_ICON = "DELETE_ICON";
    public static final String PROPERTIES_ICON = "PROPERTIES_ICON";
    public static final String DESIGN_ICON = "DESIGN_ICON";
    public static final String OPEN_STORAGE_ICON = "OPEN_STORAGE_ICON";
    public static final String CLOSE_STORAGE_ICON = "CLOSE_STORAGE_ICON";
    public static final String ENTITY_ICON = "ENTITY_ICON";
    public static final String ENTITY_FOLDER_ICON = "ENTITY_FOLDER_ICON";
    public static final String NEW_REFERENCE_ICON = "NEW_REFERENCE_ICON";
    public static final String NEW_COMPOSITION_ICON = "NEW_COMPOSITION_ICON";
    public static final String NEW_COL_REFS_ICON = "NEW_COL_REFS_ICON";
    public static final String NEW_COL_COMPOSITIONS_ICON = "NEW_COL_COMPOSITIONS_ICON";
    public static final String M_TO_N_RELATION_ICON = "M_TO_N_RELATION_ICON";
    public static final String ONE_TO_N_RELATION_ICON = "ONE_TO_N_RELATION_ICON";
    public static final String ONE_TO_N_I_RELATION_ICON = "ONE_TO_N_I_RELATION_ICON";
    public static final String ONE_TO_1_I_RELATION_ICON = "ONE_TO_1_I_RELATION_ICON";
    public static final String ONE_TO_1_RELATION_ICON = "ONE_TO_1_RELATION_ICON";
    public static final String LINK_ICON = "LINK_ICON";
    public static final String FLOW_ICON = "FLOW_ICON";
    public static final String NEW_ARC_ICON = "NEW_ARC_ICON";
    public static final String ADD_TO_ARC_ICON = "ADD_TO_ARC_ICON";
    public static final String REMOVE_FROM_ARC_ICON = "REMOVE_FROM_ARC_ICON";
    public static final String FK_ICON = "FK_ICON";
    public static final String PK_ICON = "PK_ICON";
    public static final String TABLE_ICON = "TABLE_ICON";
    public static final String PARTITIONED_TABLE_ICON = "PARTITIONED_TABLE_ICON";
    public static final String TEMPORARY_TABLE_ICON = "TEMPORARY_TABLE_ICON";
    public static final String TABLE_FOLDER_ICON = "TABLE_FOLDER_ICON";
    public static final String DELETE_TABLE_ICON = "DELETE_TABLE_ICON";
    public static final String SPLIT_TABLE_ICON = "SPLIT_TABLE_ICON";
    public static final String MERGE_TABLE_ICON = "MERGE_TABLE_ICON";
    public static final String COLUMN_ICON = "COLUMN_ICON";
    public static final String COLUMN_FOLDER_ICON = "COLUMN_FOLDER_ICON";
    public static final String ATTRIBUTE_ICON = "ATTRIBUTE_ICON";
    public static final String ATTRIBUTE_FOLDER_ICON = "ATTRIBUTE_FOLDER_ICON";
    public static final String INDEX_ICON = "INDEX_ICON";
    public static final String INDEX_FOLDER_ICON = "INDEX_FOLDER_ICON";
    public static final String DELETE_INDEX_ICON = "DELETE_INDEX_ICON";
    public static final String NEW_INDEX_WITH_SELECTED_ICON = "NEW_INDEX_WITH_SELECTED_ICON";
    public static final String REMOVE_FROM_INDEX_ICON = "REMOVE_FROM_INDEX_ICON";
    public static final String NEW_PK_ICON = "NEW_PK_ICON";
    public static final String DELETE_PK_ICON = "DELETE_PK_ICON";
    public static final String DOMAIN_ICON = "DOMAIN_ICON";
    public static final String BROWSER_ICON = "BROWSER_ICON";
    public static final String LOG_ICON = "LOG_ICON";
    public static final String NAVIGATOR_ICON = "NAVIGATOR_ICON";
    public static final String EDIT_ICON = "EDIT_ICON";
    public static final String KEY_LOGICAL_ICON = "KEY_LOGICAL_ICON";
    public static final String KEY_PHYSICAL_ICON = "KEY_PHYSICAL_ICON";
    public static final String DDL_EDITOR_ICON = "DDL_EDITOR_ICON";
    public static final String DDL_PREVIEW_ICON = "DDL_PREVIEW_ICON";
    public static final String SAVE_ICON = "SAVE_ICON";
    public static final String SAVE_AS_ICON = "SAVE_AS_ICON";
    public static final String ALLOW_NULL_TRUE = "ALLOW_NULL_TRUE";
    public static final String ALLOW_NULL_FALSE = "ALLOW_NULL_FALSE";
    public static final String FORWARD_ENGINEER_ICON = "FORWARD_ENGINEER_ICON";
    public static final String REVERSE_ENGINEER_ICON = "REVERSE_ENGINEER_ICON";
    public static final String BACKDROP_ICON = "BACKDROP_ICON";
    public static final String PRINT_ICON = "PRINT_ICON";
    public static final String PAGE_SETUP_ICON = "PAGE_SETUP_ICON";    
    public static final String ABOUT_ICON = "ABOUT_ICON";
    public static final String CALCULATE_ICON = "CALCULATE_ICON";
    public static final String HELP_ICON = "HELP_ICON";
    public static final String EXIT_ICON = "EXIT_ICON";
    public static final String VIEW_ICON = "VIEW_ICON";
    public static final String ENTITY_VIEW_ICON = "ENTITY_VIEW_ICON";
    public static final String VIEW_FOLDER_ICON = "VIEW_FOLDER_ICON";
    public static final String DELETE_VIEW_ICON = "DELETE_VIEW_ICON";
    public static final String COMPARE_ICON = "COMPARE_ICON";
    public static final String CLOSE_ICON = "CLOSE_ICON";
    public static final String DESIGN_RULES_ICON = "DESIGN_RULES_ICON";
    public static final String OPEN_ICON = "OPEN_ICON";
    public static final String DATABASE_ICON = "DATABASE_ICON";
    public static final String STORAGE_OBJECT_ICON = "STORAGE_OBJECT_ICON";
    public static final String VAR_FILE_ICON = "VAR_FILE_ICON";
    public static final String DDL_FILE_ICON = "DDL_FILE_ICON"; 
    public static final String XMI_FILE_ICON = "XMI_FILE_ICON"; 
    public static final String XMLA_FILE_ICON = "XMLA_FILE_ICON";
    public static final String XML_FILE_ICON = "XML_FILE_ICON";
    public static final String OMB_FILE_ICON = "OMB_FILE_ICON";
    public static final String CSV_FILE = "CSV_FILE";
    public static final String REPORTS_ICON = "REPORTS_ICON";
    public static final String DBM_ICON = "DBM_ICON";
    public static final String OD_ICON = "OD_ICON";
    public static final String ZOOM_IN_ICON = "ZOOM_IN_ICON";
    public static final String ZOOM_OUT_ICON = "ZOOM_OUT_ICON";
    public static final String FIT_SCREEN_ICON = "FIT_SCREEN_ICON";
    public static final String ACTUAL_SIZE_ICON = "ACTUAL_SIZE_ICON";    
    public static final String REFRESH_ICON = "REFRESH_ICON";
    public static final String ABOUT_LOGO = "ABOUT_LOGO";
    public static final String SEARCH_ICON = "SEARCH_ICON";
    public static final String CANDIDATE_KEY_ICON = "CANDIDATE_KEY_ICON";
    public static final String CANDIDATE_KEY_FOLDER_ICON = "CANDIDATE_KEY_FOLDER_ICON";
    public static final String HIERARCHY_ICON = "HIERARCHY_ICON";
    public static final String BROWSER_OPEN_ICON = "BROWSER_OPEN_ICON";
    public static final String BROWSER_CLOSED_ICON = "BROWSER_CLOSED_ICON";
    public static final String INFO_STORE_ICON = "INFO_STORE_ICON";
    public static final String SLICE_ICON = "SLICE_ICON";
    public static final String MEASURE_ICON = "MEASURE_ICON";
    public static final String NEW_ASSOCIATION_A2B = "NEW_ASSOCIATION_A2B";
    public static final String NEW_ASSOCIATION_B2A = "NEW_ASSOCIATION_B2A";
    public static final String NEW_ASSOCIATION_A_B = "NEW_ASSOCIATION_A_B";
    public static final String STRUCTURED_TYPE_ICON = "STRUCTURED_TYPE_ICON";
    public static final String TYPE_ELEMENT_ICON = "TYPE_ELEMENT_ICON";
    public static final String METHOD_ICON = "METHOD_ICON";
    public static final String MODULE_ICON = "MODULE_ICON";
    public static final String CHECKOUT_ICON = "CHECKOUT_ICON";
    public static final String CHECKOUT_ICON_RED = "CHECKOUT_ICON_RED";
    public static final String SYNC_MODEL_WITH_DICT = "SYNC_MODEL_WITH_DICT";
    public static final String SYNC_DICT_WITH_MODEL = "SYNC_DICT_WITH_MODEL";
    public static final String UNDO_ICON = "UNDO_ICON";
    public static final String REDO_ICON = "REDO_ICON";
    public static final String CUT_ICON = "CUT_ICON";
    public static final String COPY_ICON = "COPY_ICON";
    public static final String PASTE_ICON = "PASTE_ICON";
    public static final String ERROR_ICON = "ERROR_ICON";
    public static final String WARNING_ICON = "WARNING_ICON";
    public static final String EXPORT_TO_IMAGE = "EXPORT_TO_IMAGE";
    public static final String NAMES_ICON = "NAMES_ICON";
    public static final String INFO_ICON = "INFO_ICON";
    public static final String PROGRESS_ICON = "PROGRESS_ICON";
    public static final String KEY_ICON = "KEY_ICON";
    public static final String PKEY_ICON = "PKEY_ICON";
    public static final String SELECT_ICON = "SELECT_ICON";
    public static final String GENERAL_OPTIONS_ICON = "GENERAL_OPTIONS_ICON";
    public static final String ENG_STATUS_ICON = "ENG_STATUS_ICON";
    public static final String TYPES_ADMIN_ICON = "TYPES_ADMIN_ICON";
    public static final String ADD_ICON = "ADD_ICON";
    public static final String REMOVE_ICON = "REMOVE_ICON";
    public static final String MOVE_UP_ICON = "MOVE_UP_ICON";
    public static final String MOVE_DOWN_ICON = "MOVE_DOWN_ICON";
    public static final String MOVE_LEFT_ICON = "MOVE_LEFT_ICON";
    public static final String MOVE_RIGHT_ICON = "MOVE_RIGHT_ICON";
    /**
     * The CR_ names are registered by initCursors rather than initImages, but they are looked up
     * through the same getIcon path as every other name.
     */
    public static final String CR_DELETE = "CR_DELETE";
    public static final String CR_LINE = "CR_LINE";
    public static final String CR_MERGE = "CR_MERGE";
    public static final String CR_DRAG_NO = "CR_DRAG_NO";
    public static final String CR_DRAG_YES = "CR_DRAG_YES";
    public static final String PERMISSIONS_ICON = "PERMISSIONS_ICON";
    public static final String RDBMS_ICON = "RDBMS_ICON";
    public static final String PROCESS_ICON = "PROCESS_ICON";
    public static final String AGENT_ICON = "AGENT_ICON";
    public static final String EVENT_ICON = "EVENT_ICON";
    public static final String ROLE_ICON = "ROLE_ICON";
    public static final String ALIGN_LEFT_ICON = "ALIGN_LEFT_ICON";
    public static final String ALIGN_TOP_ICON = "ALIGN_TOP_ICON";
    public static final String EQUAL_WIDTH_ICON = "EQUAL_WIDTH_ICON";
    public static final String EQUAL_HEIGHT_ICON = "EQUAL_HEIGHT_ICON";
    public static final String CUBE_ICON = "CUBE_ICON";
    public static final String LEVEL_ICON = "LEVEL_ICON";
    public static final String DIMENSION_ICON = "DIMENSION_ICON";
    public static final String RAGGED_LINK_ICON = "RAGGED_LINK_ICON";
    public static final String CLASS_ICON = "CLASS_ICON";
    public static final String CLASS_FOLDER_ICON = "CLASS_FOLDER_ICON";
    public static final String BI_DOCUMENT_ICON = "BI_DOCUMENT_ICON";
    public static final String BI_RES_PARTY_ICON = "BI_RES_PARTY_ICON";
    public static final String BI_CONTACT_ICON = "BI_CONTACT_ICON";
    public static final String BI_EMAIL_ICON = "BI_EMAIL_ICON";
    public static final String BI_LOCATION_ICON = "BI_LOCATION_ICON";
    public static final String BI_PHONE_ICON = "BI_PHONE_ICON";
    public static final String BI_URL_ICON = "BI_URL_ICON";
    public static final String DBM_WIZARD_BANNER = "DBM_WIZARD_BANNER";
    public static final String OBJECT_ADDED = "OBJECT_ADDED";
    public static final String OBJECT_DELETED = "OBJECT_DELETED";
    public static final String SELECT_ALL = "SELECT_ALL";
    public static final String DESELECT_ALL = "DESELECT_ALL";
    public static final String PROPS_PROPAGATION = "PROPS_PROPAGATION";
    public static final String NOTATION_BACHMAN = "NOTATION_BACHMAN";
    public static final String NOTATION_BARKER = "NOTATION_BARKER";
    public static final String DIAGRAM_ICON = "DIAGRAM_ICON";
    public static final String CHANGE_REQUEST_ICON = "CHANGE_REQUEST_ICON";
    /**
     * These static fields call getInstance while the class is still initializing, so the singleton
     * and both maps are built at this point. Each overlay image is therefore loaded once and
     * shared by every status icon built later.
     */
    private static final Image ICON_OBJECT_ADDED = GUIConfiguration.getInstance().getImage(OBJECT_ADDED);
    private static final Image ICON_OBJECT_DELETED = GUIConfiguration.getInstance().getImage(OBJECT_DELETED);
    /**
     * The modified and missing overlays reuse the WARNING_ICON and ERROR_ICON images, so changing
     * either mapping in initImages also changes these overlays.
     */
    private static final Image ICON_OBJECT_MODIFIED = GUIConfiguration.getInstance().getImage(WARNING_ICON);
    private static final Image ICON_OBJECT_MISSING = GUIConfiguration.getInstance().getImage(ERROR_ICON);
    private static final Image ICON_OBJECT_CHECKOUT = GUIConfiguration.getInstance().getImage(CHECKOUT_ICON);
    private static final Image ICON_OBJECT_CHECKOUT_RED = GUIConfiguration.getInstance().getImage(CHECKOUT_ICON_RED);
    /**
     * The constants declared after the static image fields are compile-time constants, so where
     * they sit does not affect the order in which the class initializes.
     */
    public static final String NOTE_ICON = "NOTE_ICON";
    public static final String RECENT_ICON = "RECENT_ICON"; 
    public static final String EXPORT_TO_DB_ICON = "EXPORT_TO_DB_ICON";  
    public static final String SUBVIEW_ICON = "SUBVIEW_ICON"; 
    public static final String DISPLAY_ICON = "DISPLAY_ICON";  
    public static final String PACKAGE_ICON = "PACKAGE_ICON"; 
    public static final String PACKAGE_GROUP_ICON = "PACKAGE_GROUP_ICON";  
    public static final String TRANSFORMATION_ICON = "TRANSFORMATION_ICON";  
    public static final String TASK_ICON = "TASK_ICON"; 
    public static final String STRUCTURE_ICON = "STRUCTURE_ICON";
    public static final String RECORD_STRUCTURE_ICON = "RECORD_STRUCTURE_ICON";
    public static final String TABLE_2_VIEW_WIZARD_ICON = "TABLE_2_VIEW_WIZARD_ICON";
    public static final String VIEW_2_TABLE_WIZARD_ICON = "VIEW_2_TABLE_WIZARD_ICON";
    public static final String DATAFILE_ICON = "DATAFILE_ICON";
    public static final String GROUP_ICON = "GROUP_ICON";
    public static final String DISK_ICON = "DISK_ICON";
    public static final String EXTERNAL_TABLE_ICON = "EXTERNAL_TABLE_ICON";
    public static final String MATERIALIZED_VIEW_ICON = "MATERIALIZED_VIEW_ICON";
    public static final String MATERIALIZED_VIEW_FOLDER_ICON = "MATERIALIZED_VIEW_FOLDER_ICON";
    public static final String SEQUENCE_ICON = "SEQUENCE_ICON";
    public static final String SEQUENCE_FOLDER_ICON = "SEQUENCE_FOLDER_ICON";
    public static final String CLUSTER_ICON = "CLUSTER_ICON";
    public static final String PARTITION_ICON = "PARTITION_ICON";
    public static final String PROCEDURE_ICON = "PROCEDURE_ICON";
    public static final String PROCEDURE_FOLDER_ICON = "PROCEDURE_FOLDER_ICON";
    public static final String DIRECTORIES_ICON = "DIRECTORIES_ICON";
    public static final String SYNONYM_ICON = "SYNONYM_ICON";
    public static final String SYNONYM_FOLDER_ICON = "SYNONYM_FOLDER_ICON";
    public static final String TRIGGER_ICON = "TRIGGER_ICON";
    public static final String TRIGGER_FOLDER_ICON = "TRIGGER_FOLDER_ICON";
    public static final String CONSTRAINT_ICON = "CONSTRAINT_ICON";
    public static final String USER_ICON = "USER_ICON";
    public static final String USER_FOLDER_ICON = "USER_FOLDER_ICON";
    public static final String ALIAS_ICON = "ALIAS_ICON";
    public static final String TEMPLATE_ICON = "TEMPLATE_ICON";
    public static final String CATALOG_ICON = "CATALOG_ICON";
    public static final String RULE_ICON = "RULE_ICON";
    public static final String SCHEMA_ICON = "SCHEMA_ICON";
    public static final String SCHEMA_FOLDER_ICON = "SCHEMA_FOLDER_ICON";
    public static final String FUNCTION_ICON = "FUNCTION_ICON";
    public static final String FUNCTION_FOLDER_ICON = "FUNCTION_FOLDER_ICON";
    public static final String PACKAGE_FOLDER_ICON = "PACKAGE_FOLDER_ICON";
    public static final String CONTAINER_ICON = "CONTAINER_ICON";
    public static final String CONTEXT_ICON = "CONTEXT_ICON";
    public static final String SEGMENT_ICON = "SEGMENT_ICON";
    public static final String DEFAULT_ICON = "DEFAULT_ICON";
    public static final String QUOTA_ITEM_ICON = "QUOTA_ITEM_ICON";
    public static final String TABLESPACE_ICON = "TABLESPACE_ICON";
    public static final String DB_CONNECT_ICON = "DB_CONNECT_ICON";
    public static final String DB_DISCONNECT_ICON = "DB_DISCONNECT_ICON";
    public static final String TYPES_TO_DOMAINS_WIZARD_ICON = "TYPES_TO_DOMAINS_WIZARD_ICON";
    public static final String WARNING_RED_ICON = "WARNING_RED_ICON";
    public static final String WARNING_YELLOW_ICON = "WARNING_YELLOW_ICON";
    public static final String FILES_ICON = "FILES_ICON";
    public static final String TYPE_FOLDER_ICON = "TYPE_FOLDER_ICON";
    public static final String NO_SCHEMA_FOLDER_ICON = "NO_SCHEMA_FOLDER_ICON";
    public static final String NOT_ASSIGNED_TO_DB_ICON = "NOT_ASSIGNED_TO_DB_ICON";

    
    /**
     * Private, so getInstance is the only way to get an instance. Cursor entries go in first and
     * image entries second; if a key were repeated, the later put would replace the earlier path.
     */
    private GUIConfiguration()
    {
        initCursors();
        initImages();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. That first call
     * happens during class initialization through the static image fields, so any outside caller
     * already finds instance set.
     */
    public static GUIConfiguration getInstance() {
        if (instance == null) {
            instance = new GUIConfiguration();
        }
        return instance;
    }


    private void initCursors() {
        // Paths begin with "/", so Class.getResource resolves them from the classpath root instead
        // of relative to this class's package.
        imageNamesMap.put(CR_DELETE, "/oracle/javatools/cursors/CR_Delete.gif");
        imageNamesMap.put(CR_LINE, "/oracle/javatools/cursors/CR_Line.gif");
        imageNamesMap.put(CR_MERGE, "/oracle/javatools/cursors/CR_Merge.gif");
        imageNamesMap.put(CR_DRAG_YES, "/oracle/javatools/cursors/Drag_Yes.gif");
        imageNamesMap.put(CR_DRAG_NO, "/oracle/javatools/cursors/Drag_No.gif");
    }

    private void initImages() {
        // Entries only record paths; nothing is loaded here. Each image is read the first time
        // getIcon asks for its name.
        imageNamesMap.put(SELECT_ICON, "/oracle/javatools/images/select.png");
        imageNamesMap.put(ZOOM_IN_ICON, "/oracle/javatools/images/zoomin.png");
        imageNamesMap.put(ZOOM_OUT_ICON, "/oracle/javatools/images/zoomout.png");
        imageNamesMap.put(FIT_SCREEN_ICON, "/oracle/javatools/images/fitscreen.png");
        imageNamesMap.put(ACTUAL_SIZE_ICON, "/oracle/javatools/images/defaultsize.png");
        imageNamesMap.put(SEARCH_ICON, "/oracle/javatools/images/find.png");
        imageNamesMap.put(FORWARD_ENGINEER_ICON, "/oracle/javatools/images/forward.png");
        imageNamesMap.put(REVERSE_ENGINEER_ICON, "/oracle/javatools/images/reverse.png");
        imageNamesMap.put(REFRESH_ICON, "/oracle/javatools/images/refresh.png");
        imageNamesMap.put(NOTE_ICON, "/oracle/javatools/images/note.png");
        imageNamesMap.put(OPEN_ICON, "/oracle/javatools/images/open.png");
        imageNamesMap.put(CLOSE_ICON, "/oracle/javatools/images/close.png");
        imageNamesMap.put(SAVE_ICON, "/oracle/javatools/images/save.png");
        imageNamesMap.put(SAVE_AS_ICON, "/oracle/javatools/images/saveas.png");
        imageNamesMap.put(DDL_FILE_ICON, "/oracle/javatools/images/ddlfile.png");
        imageNamesMap.put(VAR_FILE_ICON, "/oracle/javatools/images/varfile.png");
        imageNamesMap.put(XMLA_FILE_ICON, "/oracle/javatools/images/xmlafile.png");
        imageNamesMap.put(XML_FILE_ICON, "/oracle/javatools/images/xmlfile.png");
        // OMB_FILE_ICON points to the same file as VAR_FILE_ICON. Each name is still loaded and
        // cached as its own ImageIcon under its own key.
        imageNamesMap.put(OMB_FILE_ICON, "/oracle/javatools/images/varfile.png");
        imageNamesMap.put(DBM_ICON, "/oracle/javatools/images/importdb.png");
        // DBM_ICON and OD_ICON share one image file, so they look identical wherever they appear.
        imageNamesMap.put(OD_ICON, "/oracle/javatools/images/importdb.png");
        imageNamesMap.put(DOMAIN_ICON, "/oracle/javatools/images/domain.png");
        imageNamesMap.put(CSV_FILE, "/oracle/javatools/images/csv.png");
        imageNamesMap.put(REPORTS_ICON, "/oracle/javatools/images/reports.png");
        imageNamesMap.put(EXPORT_TO_DB_ICON, "/oracle/javatools/images/exportdb.png");
        imageNamesMap.put(PRINT_ICON, "/oracle/javatools/images/print.png");
        imageNamesMap.put(PAGE_SETUP_ICON, "/oracle/javatools/images/pageconfigure.png");
        imageNamesMap.put(EXPORT_TO_IMAGE, "/oracle/javatools/images/image.png");
        imageNamesMap.put(RECENT_ICON, "/oracle/javatools/images/recent.png");
        imageNamesMap.put(EXIT_ICON, "/oracle/javatools/images/exit.png");
        imageNamesMap.put(UNDO_ICON, "/oracle/javatools/images/undo.png");
        imageNamesMap.put(REDO_ICON, "/oracle/javatools/images/redo.png");
        imageNamesMap.put(CUT_ICON, "/oracle/javatools/images/cut.png");
        imageNamesMap.put(COPY_ICON, "/oracle/javatools/images/copy.png");
        imageNamesMap.put(PASTE_ICON, "/oracle/javatools/images/paste.png");
        imageNamesMap.put(DELETE_ICON, "/oracle/javatools/images/delete.png");
        imageNamesMap.put(ALIGN_LEFT_ICON, "/oracle/javatools/images/alignleft.png");
        imageNamesMap.put(ALIGN_TOP_ICON, "/oracle/javatools/images/aligntop.png");
        imageNamesMap.put(EQUAL_WIDTH_ICON, "/oracle/javatools/images/equalwidth.png");
        imageNamesMap.put(EQUAL_HEIGHT_ICON, "/oracle/javatools/images/equalheight.png");
        imageNamesMap.put(ADD_ICON, "/oracle/javatools/images/add.png");
        // REMOVE_ICON reuses the delete image, so it shows the same picture as DELETE_ICON.
        imageNamesMap.put(REMOVE_ICON, "/oracle/javatools/images/delete.png");
        imageNamesMap.put(MOVE_UP_ICON, "/oracle/javatools/images/moveup.png");
        imageNamesMap.put(MOVE_DOWN_ICON, "/oracle/javatools/images/movedown.png");
        imageNamesMap.put(MOVE_LEFT_ICON, "/oracle/javatools/images/moveleft.png");
        imageNamesMap.put(MOVE_RIGHT_ICON, "/oracle/javatools/images/moveright.png");
        imageNamesMap.put(PROPERTIES_ICON, "/oracle/javatools/images/properties.png");
        // EDIT_ICON shares the properties image with PROPERTIES_ICON.
        imageNamesMap.put(EDIT_ICON, "/oracle/javatools/images/properties.png");
        imageNamesMap.put(BROWSER_ICON, "/oracle/javatools/images/tree.png");
        imageNamesMap.put(NAVIGATOR_ICON, "/oracle/javatools/images/navigator.png");
        imageNamesMap.put(LOG_ICON, "/oracle/javatools/images/log.png");
        imageNamesMap.put(DDL_PREVIEW_ICON, "/oracle/javatools/images/preview.png");
        imageNamesMap.put(DDL_EDITOR_ICON, "/oracle/javatools/images/ddleditor.png");
        imageNamesMap.put(OPEN_STORAGE_ICON, "/oracle/javatools/images/open.png");
        imageNamesMap.put(CLOSE_STORAGE_ICON, "/oracle/javatools/images/close.png");
        imageNamesMap.put(DESIGN_RULES_ICON, "/oracle/javatools/images/rules.png");
        imageNamesMap.put(ENG_STATUS_ICON, "/oracle/javatools/images/engstatus.png");
        imageNamesMap.put(COMPARE_ICON, "/oracle/javatools/images/compare.png");
        imageNamesMap.put(GENERAL_OPTIONS_ICON, "/oracle/javatools/images/options.png");
        imageNamesMap.put(HELP_ICON, "/oracle/javatools/images/help.png");
        imageNamesMap.put(ABOUT_ICON, "/oracle/javatools/images/about.png");
        imageNamesMap.put(CHECKOUT_ICON, "/oracle/javatools/images/checkmark.png");
        imageNamesMap.put(CHECKOUT_ICON_RED, "/oracle/javatools/images/checkmark_red.png");
        // The two sync directions reuse the left and right arrow images of MOVE_LEFT_ICON and
        // MOVE_RIGHT_ICON.
        imageNamesMap.put(SYNC_MODEL_WITH_DICT, "/oracle/javatools/images/moveleft.png");
        imageNamesMap.put(SYNC_DICT_WITH_MODEL, "/oracle/javatools/images/moveright.png");
        imageNamesMap.put(SUBVIEW_ICON, "/oracle/javatools/images/subview.png");
        imageNamesMap.put(DISPLAY_ICON, "/oracle/javatools/images/diagram.png");
        imageNamesMap.put(PACKAGE_ICON, "/oracle/javatools/images/package.png");
        imageNamesMap.put(PACKAGE_GROUP_ICON, "/oracle/javatools/images/packagegroup.png");
        imageNamesMap.put(TRANSFORMATION_ICON, "/oracle/javatools/images/transform.png");
        imageNamesMap.put(TASK_ICON, "/oracle/javatools/images/task.png");
        imageNamesMap.put(STRUCTURE_ICON, "/oracle/javatools/images/structure.png");
        imageNamesMap.put(RECORD_STRUCTURE_ICON, "/oracle/javatools/images/recordstruct.png");
        imageNamesMap.put(TABLE_2_VIEW_WIZARD_ICON, "/oracle/javatools/images/tablewizard.png");
        imageNamesMap.put(VIEW_2_TABLE_WIZARD_ICON, "/oracle/javatools/images/viewwizard.png");
        imageNamesMap.put(TYPES_ADMIN_ICON, "/oracle/javatools/images/typesadmin.png");
        imageNamesMap.put(TYPES_TO_DOMAINS_WIZARD_ICON, "/oracle/javatools/images/domain.png");
        // The added, deleted, warning and error images, together with the checkmarks above, are
        // the overlays that the static image fields load and that getStatusIcon draws onto base
        // icons.
        imageNamesMap.put(OBJECT_ADDED, "/oracle/javatools/images/added_status.png");
        imageNamesMap.put(OBJECT_DELETED, "/oracle/javatools/images/deleted_status.png");
        imageNamesMap.put(INFO_ICON, "/oracle/javatools/images/info_status.png");
        imageNamesMap.put(ERROR_ICON, "/oracle/javatools/images/error_status.png");
        // WARNING_ICON supplies the overlay for getObjectModifiedIcon, and ERROR_ICON on the line
        // before supplies the overlay for getObjectMissingIcon.
        imageNamesMap.put(WARNING_ICON, "/oracle/javatools/images/warning_status.png");
        imageNamesMap.put(WARNING_RED_ICON, "/oracle/javatools/images/warning_red.png");
        imageNamesMap.put(WARNING_YELLOW_ICON, "/oracle/javatools/images/warning_yellow.png");
	    // The browser open and closed names point to the same files as OPEN_ICON and CLOSE_ICON
	    // and the storage open and close names.
	    imageNamesMap.put(BROWSER_OPEN_ICON, "/oracle/javatools/images/open.png");
		imageNamesMap.put(BROWSER_CLOSED_ICON, "/oracle/javatools/images/close.png");
        imageNamesMap.put(ENTITY_ICON, "/oracle/javatools/images/entity.png");
        // The entity folder and attribute names reuse the table folder and column images, so
        // logical and relational nodes show the same pictures.
        imageNamesMap.put(ENTITY_FOLDER_ICON, "/oracle/javatools/images/table_folder.png");
        imageNamesMap.put(ATTRIBUTE_ICON, "/oracle/javatools/images/column.png");
        imageNamesMap.put(ATTRIBUTE_FOLDER_ICON, "/oracle/javatools/images/columnGroup.png");
        imageNamesMap.put(M_TO_N_RELATION_ICON, "/oracle/javatools/images/MNRelation.png");
        imageNamesMap.put(ONE_TO_N_RELATION_ICON, "/oracle/javatools/images/1MRelation.png");
        imageNamesMap.put(ONE_TO_N_I_RELATION_ICON, "/oracle/javatools/images/1MIRelation.png");
        imageNamesMap.put(ONE_TO_1_RELATION_ICON, "/oracle/javatools/images/11Relation.png");
        imageNamesMap.put(ONE_TO_1_I_RELATION_ICON, "/oracle/javatools/images/11IRelation.png");
        imageNamesMap.put(RAGGED_LINK_ICON, "/oracle/javatools/images/substitution.png");

        // Candidate key names reuse the index images that INDEX_ICON and INDEX_FOLDER_ICON use.
        imageNamesMap.put(CANDIDATE_KEY_ICON, "/oracle/javatools/images/index.png");
        imageNamesMap.put(CANDIDATE_KEY_FOLDER_ICON, "/oracle/javatools/images/index_folder.png");
        imageNamesMap.put(ENTITY_VIEW_ICON, "/oracle/javatools/images/entityview.png");
        imageNamesMap.put(VIEW_FOLDER_ICON, "/oracle/javatools/images/view_folder.png");
        imageNamesMap.put(CUBE_ICON, "/oracle/javatools/images/cube.png");
        imageNamesMap.put(LEVEL_ICON, "/oracle/javatools/images/level.png");
        imageNamesMap.put(DIMENSION_ICON, "/oracle/javatools/images/dimension.png");
        imageNamesMap.put(HIERARCHY_ICON, "/oracle/javatools/images/hierarchy.png");
        imageNamesMap.put(MEASURE_ICON, "/oracle/javatools/images/measure.png");
        imageNamesMap.put(LINK_ICON, "/oracle/javatools/images/link.png");
        imageNamesMap.put(FLOW_ICON, "/oracle/javatools/images/flow.png");
        imageNamesMap.put(SLICE_ICON, "/oracle/javatools/images/slice.png");
        imageNamesMap.put(TABLE_ICON, "/oracle/javatools/images/table.png");
        imageNamesMap.put(PARTITIONED_TABLE_ICON, "/oracle/javatools/images/partitioned_table.png");
        imageNamesMap.put(TEMPORARY_TABLE_ICON, "/oracle/javatools/images/temporarytable.png");
        imageNamesMap.put(TABLE_FOLDER_ICON, "/oracle/javatools/images/table_folder.png");
        imageNamesMap.put(COLUMN_ICON, "/oracle/javatools/images/column.png");
        imageNamesMap.put(COLUMN_FOLDER_ICON, "/oracle/javatools/images/columnGroup.png");
        imageNamesMap.put(FK_ICON, "/oracle/javatools/images/foreignkey.png");
        imageNamesMap.put(INDEX_ICON, "/oracle/javatools/images/index.png");
        imageNamesMap.put(INDEX_FOLDER_ICON, "/oracle/javatools/images/index_folder.png");
        imageNamesMap.put(PK_ICON, "/oracle/javatools/images/pkey.png");
        imageNamesMap.put(SPLIT_TABLE_ICON, "/oracle/javatools/images/split.png");
        imageNamesMap.put(MERGE_TABLE_ICON, "/oracle/javatools/images/merge.png");
        imageNamesMap.put(VIEW_ICON, "/oracle/javatools/images/view.png");
        imageNamesMap.put(STRUCTURED_TYPE_ICON, "/oracle/javatools/images/complextype.png");
        imageNamesMap.put(TYPE_ELEMENT_ICON, "/oracle/javatools/images/attribute.png");
        imageNamesMap.put(METHOD_ICON, "/oracle/javatools/images/method.png");
        imageNamesMap.put(PROCESS_ICON, "/oracle/javatools/images/process.png");
        imageNamesMap.put(AGENT_ICON, "/oracle/javatools/images/agent.png");
        imageNamesMap.put(EVENT_ICON, "/oracle/javatools/images/event.png");
        imageNamesMap.put(ROLE_ICON, "/oracle/javatools/images/role.png");
        imageNamesMap.put(INFO_STORE_ICON, "/oracle/javatools/images/infostore.png");
        imageNamesMap.put(BI_DOCUMENT_ICON, "/oracle/javatools/images/document.png");
        imageNamesMap.put(BI_RES_PARTY_ICON, "/oracle/javatools/images/user.png");
        imageNamesMap.put(BI_CONTACT_ICON, "/oracle/javatools/images/contact.png");
        imageNamesMap.put(BI_EMAIL_ICON, "/oracle/javatools/images/email.png");
        imageNamesMap.put(BI_LOCATION_ICON, "/oracle/javatools/images/location.png");
        imageNamesMap.put(BI_PHONE_ICON, "/oracle/javatools/images/phone.png");
        imageNamesMap.put(BI_URL_ICON, "/oracle/javatools/images/url.png");
        imageNamesMap.put(CHANGE_REQUEST_ICON, "/oracle/javatools/images/log.png");
        imageNamesMap.put(MODULE_ICON, "/oracle/javatools/images/module.png");
        imageNamesMap.put(CLASS_ICON, "/oracle/javatools/images/class.png");
        imageNamesMap.put(CLASS_FOLDER_ICON, "/oracle/javatools/images/class_folder.png");
        imageNamesMap.put(NEW_COMPOSITION_ICON, "/oracle/javatools/images/composition.png");
        imageNamesMap.put(NEW_ASSOCIATION_A2B, "/oracle/javatools/images/to_reference.png");
        imageNamesMap.put(NEW_ASSOCIATION_B2A, "/oracle/javatools/images/from_reference.png");
        imageNamesMap.put(NEW_ASSOCIATION_A_B, "/oracle/javatools/images/ab_reference.png");
        // These entries point to GIF files rather than PNG; ImageIcon loads either format through
        // the same getIcon path.
        imageNamesMap.put(NEW_ARC_ICON, "/oracle/javatools/images/newarc.gif");
        imageNamesMap.put(ADD_TO_ARC_ICON, "/oracle/javatools/images/add2arc.gif");
        imageNamesMap.put(REMOVE_FROM_ARC_ICON, "/oracle/javatools/images/removefromarc.gif");
        imageNamesMap.put(NEW_REFERENCE_ICON, "/oracle/javatools/images/reference.gif");
        imageNamesMap.put(NEW_COL_REFS_ICON, "/oracle/javatools/images/collectionrefs.gif");
        imageNamesMap.put(NEW_COL_COMPOSITIONS_ICON, "/oracle/javatools/images/collectioncompositions.gif");
        imageNamesMap.put(APPLICATION_ICON, "/oracle/javatools/images/appicon.png");
        imageNamesMap.put(DESIGN_ICON, "/oracle/javatools/images/selectdesign.gif");
        imageNamesMap.put(KEY_ICON, "/oracle/javatools/images/Key.gif");
        imageNamesMap.put(PKEY_ICON, "/oracle/javatools/images/PKey.gif");
        imageNamesMap.put(BACKDROP_ICON, "/oracle/javatools/images/splash.png");
        imageNamesMap.put(ABOUT_LOGO, "/oracle/javatools/images/aboutlogo.png");
        imageNamesMap.put(PERMISSIONS_ICON, "/oracle/javatools/images/permissions.png");
        imageNamesMap.put(RDBMS_ICON, "/oracle/javatools/images/rdbms.gif");
        imageNamesMap.put(DBM_WIZARD_BANNER, "/oracle/javatools/images/banner.png");
        imageNamesMap.put(NAMES_ICON, "/oracle/javatools/images/names.png");
        imageNamesMap.put(PROGRESS_ICON, "/oracle/javatools/images/status.gif");
        imageNamesMap.put(SELECT_ALL, "/oracle/javatools/images/selected.png");
        imageNamesMap.put(DESELECT_ALL, "/oracle/javatools/images/deselected.png");
        imageNamesMap.put(PROPS_PROPAGATION, "/oracle/javatools/images/propagate.png");
        imageNamesMap.put(NOTATION_BACHMAN, "/oracle/javatools/images/bachman.gif");
        imageNamesMap.put(NOTATION_BARKER, "/oracle/javatools/images/barker.gif");
        imageNamesMap.put(DIAGRAM_ICON, "/oracle/javatools/images/dbdiagram.png");
        imageNamesMap.put(DATABASE_ICON, "/oracle/javatools/images/storagemodel.png");
        imageNamesMap.put(STORAGE_OBJECT_ICON, "/oracle/javatools/images/storageobject.png");
        imageNamesMap.put(CLUSTER_ICON, "/oracle/javatools/images/cluster.png");
        imageNamesMap.put(DATAFILE_ICON, "/oracle/javatools/images/datafile.png");
        imageNamesMap.put(GROUP_ICON, "/oracle/javatools/images/group.png");
        imageNamesMap.put(DISK_ICON, "/oracle/javatools/images/disk.png");
        imageNamesMap.put(EXTERNAL_TABLE_ICON, "/oracle/javatools/images/externaltable.png");
        imageNamesMap.put(MATERIALIZED_VIEW_ICON, "/oracle/javatools/images/materialized_view.png");
        imageNamesMap.put(MATERIALIZED_VIEW_FOLDER_ICON, "/oracle/javatools/images/materialized_view_folder.png");
        imageNamesMap.put(SEQUENCE_ICON, "/oracle/javatools/images/sequence.png");
        imageNamesMap.put(SEQUENCE_FOLDER_ICON, "/oracle/javatools/images/sequence_folder.png");
        imageNamesMap.put(PARTITION_ICON, "/oracle/javatools/images/partition.png");
        imageNamesMap.put(PROCEDURE_ICON, "/oracle/javatools/images/procedure.png");
        imageNamesMap.put(PROCEDURE_FOLDER_ICON, "/oracle/javatools/images/procedure_folder.png");
        imageNamesMap.put(DIRECTORIES_ICON, "/oracle/javatools/images/folders.png");
        imageNamesMap.put(SYNONYM_ICON, "/oracle/javatools/images/synonym.png");
        imageNamesMap.put(SYNONYM_FOLDER_ICON, "/oracle/javatools/images/synonym_folder.png");
        imageNamesMap.put(TRIGGER_ICON, "/oracle/javatools/images/trigger.png");
        imageNamesMap.put(TRIGGER_FOLDER_ICON, "/oracle/javatools/images/trigger_folder.png");
        imageNamesMap.put(CONSTRAINT_ICON, "/oracle/javatools/images/constraints.png");
        imageNamesMap.put(USER_ICON, "/oracle/javatools/images/user.png");
        imageNamesMap.put(USER_FOLDER_ICON, "/oracle/javatools/images/users.png");
        imageNamesMap.put(ALIAS_ICON, "/oracle/javatools/images/alias.png");
        imageNamesMap.put(TEMPLATE_ICON, "/oracle/javatools/images/template.png");
        imageNamesMap.put(CATALOG_ICON, "/oracle/javatools/images/catalog.png");
        imageNamesMap.put(RULE_ICON, "/oracle/javatools/images/rule.png");
        imageNamesMap.put(SCHEMA_ICON, "/oracle/javatools/images/schema.png");
        imageNamesMap.put(SCHEMA_FOLDER_ICON, "/oracle/javatools/images/schema_folder.png");
        imageNamesMap.put(FUNCTION_ICON, "/oracle/javatools/images/function.png");
        imageNamesMap.put(FUNCTION_FOLDER_ICON, "/oracle/javatools/images/function_folder.png");
        imageNamesMap.put(PACKAGE_FOLDER_ICON, "/oracle/javatools/images/package_folder.png");
        imageNamesMap.put(CONTAINER_ICON, "/oracle/javatools/images/container.png");
        imageNamesMap.put(CONTEXT_ICON, "/oracle/javatools/images/context.png");
        imageNamesMap.put(SEGMENT_ICON, "/oracle/javatools/images/segment.png");
        imageNamesMap.put(DEFAULT_ICON, "/oracle/javatools/images/default.png");
        imageNamesMap.put(QUOTA_ITEM_ICON, "/oracle/javatools/images/item.png");
        imageNamesMap.put(TABLESPACE_ICON, "/oracle/javatools/images/tablespace.png");
        imageNamesMap.put(DB_CONNECT_ICON, "/oracle/javatools/images/dbconn.png");
        imageNamesMap.put(DB_DISCONNECT_ICON, "/oracle/javatools/images/dbdisconn.png");
        // These two paths sit under a different package root than the rest. getResource must find
        // them on the classpath, or getIcon falls back to treating the name as a file name.
        imageNamesMap.put(FILES_ICON, "/oracle/dbtools/raptor/images/files.png");
        imageNamesMap.put(TYPE_FOLDER_ICON, "/oracle/dbtools/raptor/images/type_folder.png");
        imageNamesMap.put(NO_SCHEMA_FOLDER_ICON, "/oracle/javatools/images/no_schema_folder.png");
        imageNamesMap.put(NOT_ASSIGNED_TO_DB_ICON, "/oracle/javatools/images/not_assigned_to_db.png");
    }


    /**
     * Returns the same Dimension object on every call, so a caller that changes its fields changes
     * the size for every other caller.
     */
    public Dimension getWorkSpaceSize() {
        return WORKSPACESIZE;
    }

    /**
     * Builds an ARGB copy of the named icon whose shorter side equals size. For a 16 by 24 icon
     * and size 32, scale is 32 / 16 = 2.0 and the buffer is 32 by 48.
     */
    protected Icon createIcon(String name, int size) {
        // The base icon comes through getIcon(name), so it is also cached under the plain name.
        Icon icon = getIcon(name);
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();

        // The cast to double avoids integer division. If either icon dimension is zero or
        // negative, the computed width or height is not positive, and the BufferedImage
        // constructor rejects it with IllegalArgumentException.
        double scale = (double) size / Math.min(iconWidth, iconHeight);
        // Math.round keeps the longer side proportional. For a 10 by 15 icon at size 16, scale is
        // 1.6 and the height becomes round(24.0) = 24.
        int scaledWidth = (int) Math.round(iconWidth * scale);
        int scaledHeight = (int) Math.round(iconHeight * scale);
        // The icon is painted with the same scale factor, so it fills the larger buffer.
        double transformScale = scale;

        // The buffer is ARGB so that transparent pixels of the source stay transparent in the
        // scaled copy.
        BufferedImage image =
            new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = (Graphics2D) image.getGraphics();
        // Saves the original transform so that the scale applied next can be undone after
        // painting.
        AffineTransform transform = graphics.getTransform();
        // Scaling the graphics instead of the image lets the icon paint itself at its natural
        // coordinates while landing at the scaled size.
        graphics.transform(AffineTransform.getScaleInstance(transformScale, transformScale));
        // No component is passed; the icon paints at the origin of the buffer, inside the scaled
        // transform.
        icon.paintIcon(null, graphics, 0, 0);
        // Puts back the transform saved before painting.
        graphics.setTransform(transform);
        graphics.transform(AffineTransform.getTranslateInstance(scaledHeight * 0.7,
                                                                scaledWidth * 0.7));
        graphics.transform(AffineTransform.getScaleInstance(0.5 * transformScale,
                                                            0.5 * transformScale));
        // The buffer is wrapped in a new ImageIcon; getIcon(name, size) is the method that caches
        // it.
        return new ImageIcon(image);
    }


    /**
     * Returns a scaled copy of the named icon, built once per name and size pair and then reused.
     */
    public Icon getIcon(String name, int size) {
        // Joins name and size with a colon, so "TABLE_ICON" at 24 and at 32 get separate entries,
        // and neither collides with the unscaled "TABLE_ICON" entry.
        String key = new StringBuffer().append(name).append(":").append(size).toString();
        // A repeat request with the same pair returns the same Icon object, so callers share it.
        if (imageCacheMap.containsKey(key)) {
            return (Icon) imageCacheMap.get(key);
        } else {
            Icon icon = createIcon(name, size);
            imageCacheMap.put(key, icon);
            return icon;
        }
    }

    /**
     * Same as the two-argument form with caching on.
     */
    public Icon getIcon(String name) {
        return getIcon(name, true);
    }

    /**
     * Looks a name up in the cache, then in imageNamesMap. If no classpath resource is found, it
     * treats the name itself as a file name.
     */
    public Icon getIcon(String name, boolean cache) {

        // The cache is checked even when cache is false; the flag only controls whether a newly
        // loaded icon is stored.
        if (imageCacheMap.containsKey(name)) {
            return (Icon) imageCacheMap.get(name);
        } else {
            URL url = null;
            // Only registered names get a resource URL. Any other string skips straight to the
            // file-name fallback.
            if (imageNamesMap.containsKey(name)) {
                // getResource returns null when the path is not on the classpath, which also sends
                // the call to the fallback branch.
                url = getClass().getResource(imageNamesMap.get(name).toString());
            }
            if (url != null) {
                ImageIcon icon = new ImageIcon(url);
                // With cache false, the loaded icon is returned but not stored, so the next call
                // loads it again unless another call has cached it.
                if(cache) {
                    imageCacheMap.put(name, icon);
                }
                return icon;
            } else {
                // The fallback icon is never cached, so each call for an unresolved name builds a
                // new ImageIcon from the name read as a file path.
                return new ImageIcon(name);
            }

        }
    }

    /**
     * Returns the AWT image behind a named icon. For an ImageIcon this is the icon's own image;
     * any other Icon is painted into a new buffer.
     */
    public Image getImage(String name)
    {
        // Goes through the caching getIcon, so the named icon is loaded at most once whenever its
        // resource is found.
        Icon icon = getIcon(name);
        // ImageIcon already holds an Image, so it is returned directly without copying.
        if (icon instanceof ImageIcon)
            return ((ImageIcon)icon).getImage();
        else
        {
            // The buffer takes the icon's reported width and height, so an icon reporting a zero
            // or negative size cannot be converted here.
            Image img = new BufferedImage(icon.getIconWidth(),icon.getIconHeight(),
                                          BufferedImage.TYPE_INT_ARGB);
            // The icon paints at the origin of the buffer, filling it edge to edge.
            icon.paintIcon(null, (Graphics2D)img.getGraphics(), 0, 0);
            return img;
        }
    }

    /**
     * Returns a new icon two pixels wider and taller than the base image, with the status image's
     * bottom-right corner at the new bottom-right corner. For a 16 by 16 base and an 8 by 8
     * status, the canvas is 18 by 18 and the status is drawn at (10, 10), overlapping the base by
     * 6 pixels in each direction.
     */
    private Icon getStatusIcon(Image icon, Image status)
    {
        // Sizes are read with a null observer, so they must already be known; the images come from
        // ImageIcon instances, which finish loading before they are returned.
        int w = icon.getWidth(null);
        int h = icon.getHeight(null);
        int w1 = status.getWidth(null);
        int h1 = status.getHeight(null);
        // The extra two pixels let the overlay stick out past the base image's right and bottom
        // edges.
        BufferedImage img = new BufferedImage(w+2,h+2,BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)img.createGraphics();
        // The base image keeps its own size at the top-left, leaving a two-pixel transparent strip
        // on its right and bottom.
        g.drawImage(icon, 0, 0, w, h, null);
        // Drawn after the base so that the overlay covers it where they meet.
        g.drawImage(status, w-w1+2, h-h1+2, w1, h1, null);
        // Releases the graphics context created two lines earlier; the finished buffer is then
        // wrapped as an ImageIcon.
        g.dispose();
        return new ImageIcon(img);
    }

    /**
     * Same conversion as getImage(String), but for an Icon the caller already holds; status
     * methods use it to turn any base icon into an Image.
     */
    public Image getImage(Icon icon)
    {
        // ImageIcon instances hand back their own image. Any other implementation is rendered
        // below.
        if (icon instanceof ImageIcon)
            return ((ImageIcon)icon).getImage();
        else
        {
            // The buffer matches the icon's reported size and is ARGB, so transparent areas stay
            // transparent.
            Image img = new BufferedImage(icon.getIconWidth(),icon.getIconHeight(),
                                          BufferedImage.TYPE_INT_ARGB);
            icon.paintIcon(null, (Graphics2D)img.getGraphics(), 0, 0);
            return img;
        }
    }

    /**
     * Each status method builds a new composite on every call; none of them uses imageCacheMap.
     */
    public Icon getObjectAddedIcon(Icon icon)
    {
        // ICON_OBJECT_ADDED was loaded once during class initialization and is shared by every
        // composite built here.
        return getStatusIcon(getImage(icon), ICON_OBJECT_ADDED);
    }

    public Icon getObjectDeletedIcon(Icon icon)
    {
        return getStatusIcon(getImage(icon), ICON_OBJECT_DELETED);
    }

    /**
     * Draws the warning overlay taken from WARNING_ICON.
     */
    public Icon getObjectModifiedIcon(Icon icon)
    {
        return getStatusIcon(getImage(icon), ICON_OBJECT_MODIFIED);
    }

    /**
     * Draws the error overlay taken from ERROR_ICON.
     */
    public Icon getObjectMissingIcon(Icon icon)
    {
        return getStatusIcon(getImage(icon), ICON_OBJECT_MISSING);
    }

    /**
     * Draws the CHECKOUT_ICON image as the overlay.
     */
    public Icon getCheckOutIcon(Icon icon)
    {
        return getStatusIcon(getImage(icon), ICON_OBJECT_CHECKOUT);
    }

    /**
     * Same as getCheckOutIcon, but with the CHECKOUT_ICON_RED image as the overlay.
     */
    public Icon getCheckOutIconRed(Icon icon)
    {
      return getStatusIcon(getImage(icon), ICON_OBJECT_CHECKOUT_RED);
    }


    /**
     * Fixed 32 by 32 icon that draws a small red square with a dark gray border instead of loading
     * an image. As an inner class, each instance is tied to a GUIConfiguration instance.
     */
    class EmptyIcon implements Icon {
        @Override
        public void paintIcon(Component component, Graphics graphics, int x, int y) {
            // The cast assumes the caller passes a Graphics2D, which Swing painting normally
            // supplies.
            Graphics2D g = (Graphics2D)graphics;
            // Saves the caller's paint so it can be restored after drawing and the caller's later
            // drawing is unaffected.
            Paint p = g.getPaint();
            g.setPaint(Color.darkGray);
            // Dark gray 12 by 12 square offset 6 pixels from the given origin, so it sits at (6,
            // 6) to (18, 18) relative to x and y.
            g.fillRect(6+x,6+y,12,12);
            g.setPaint(Color.red);
            // A red 10 by 10 square one pixel inside the gray one, leaving a one-pixel dark border
            // on every side.
            g.fillRect(7+x,7+y,10,10);
            // Restores the paint saved at entry.
            g.setPaint(p);
        }

        /**
         * Reports 32 in both directions, larger than the 18-pixel extent actually painted, so the
         * square sits in the upper-left part of the reported area.
         */
        public int getIconWidth() {
            return 32;
        }

        public int getIconHeight() {
            return 32;
        }
    }
}
