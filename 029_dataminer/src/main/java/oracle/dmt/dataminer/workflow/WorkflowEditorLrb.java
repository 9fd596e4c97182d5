/*
 * Exposes a fixed set of lookup keys and static accessors for the workflow editor's strings,
 * images, icons, formatted messages and integers. Every key is a public String constant whose
 * value spells its own identifier, and callers pass one of these keys to a static method. Each
 * static method forwards to the matching ...Impl method of one private instance. That instance is
 * built during class initialization with a bundle base name and this class's class loader. No call
 * order is required, because the first static method call initializes the class and creates the
 * instance before any delegation runs.
 */
package oracle.dmt.dataminer.workflow;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Only the base name, the class loader and the static entry points are defined here. The
 * getStringImpl, getImageImpl, formatImpl, getIconImpl and getIntegerImpl methods called on
 * INSTANCE come from MessagesBase, so the real resolution of a key happens in that superclass.
 */
public class WorkflowEditorLrb extends MessagesBase {
   /**
    * Each key is a compile-time constant, so the compiler copies its value into calling classes.
    * Reading a key therefore neither initializes this class nor creates INSTANCE. If a literal is
    * changed, callers must be recompiled or they keep the old copy. The string value, not the
    * field name, is what gets looked up, so renaming a field alone leaves lookups unchanged.
    */
   public static final String GENERATE_SQL_TO_CLIPBOARD = "GENERATE_SQL_TO_CLIPBOARD";
   public static final String PALETTE_DATA_SOURCE_DESCRIPTION = "PALETTE_DATA_SOURCE_DESCRIPTION";
   /**
    * Keys are declared in no grouped order. The name, description and icon keys for one palette
    * entry, for example PALETTE_JOIN_NAME, PALETTE_JOIN_DESCRIPTION and PALETTE_JOIN_ICON, sit far
    * apart. Search by prefix rather than by position when adding, removing or checking a related
    * set.
    */
   public static final String CONNECT_NODE = "CONNECT_NODE";
   public static final String INPUT_USAGE_ICON = "INPUT_USAGE_ICON";
   /**
    * The three numbered validation message keys are separate entries with nothing linking them in
    * code, so a caller that needs the second message must name the _2 key itself. They share the
    * GENERATE_CODE_VALIDATION_ prefix with the title key declared further down.
    */
   public static final String GENERATE_CODE_VALIDATION_MESG_3 = "GENERATE_CODE_VALIDATION_MESG_3";
   public static final String GENERATE_CODE_VALIDATION_MESG_2 = "GENERATE_CODE_VALIDATION_MESG_2";
   public static final String GENERATE_CODE_VALIDATION_MESG_1 = "GENERATE_CODE_VALIDATION_MESG_1";
   /**
    * DEFAULT_TEXT_NODE_NAME and the other DEFAULT_..._NODE_NAME keys are distinct from the
    * PALETTE_..._NAME keys for the same kind of node. The default name given to a node and the
    * name shown in the palette therefore come from different entries and can differ.
    */
   public static final String DEFAULT_TEXT_NODE_NAME = "DEFAULT_TEXT_NODE_NAME";
   public static final String WORKFLOW_OPEN_READ_ONLY_MSG = "WORKFLOW_OPEN_READ_ONLY_MSG";
   public static final String WORKFLOW_FEATURE_EXTRACTION_ICON = "WORKFLOW_FEATURE_EXTRACTION_ICON";
   public static final String DATA_SOURCE_NODE_SECONDARY = "DATA_SOURCE_NODE_SECONDARY";
   public static final String WORKFLOW_SAMPLE_ICON = "WORKFLOW_SAMPLE_ICON";
   public static final String WIZARD_CREATING_ACT_TITLE = "WIZARD_CREATING_ACT_TITLE";
   public static final String WORKFLOW_COLUMN_FILTER_ICON = "WORKFLOW_COLUMN_FILTER_ICON";
   public static final String PALETTE_BUILD_TEXT_NAME = "PALETTE_BUILD_TEXT_NAME";
   public static final String PALETTE_CLUSTERING_NAME = "PALETTE_CLUSTERING_NAME";
   /**
    * Keys ending in _ICON are plain Strings, just like text keys. The code does not tie any key to
    * a particular accessor. Passing QUEUED_ICON to getString, or QUEUED to getIcon, compiles and
    * is resolved by the superclass in whatever way it handles that key.
    */
   public static final String QUEUED_ICON = "QUEUED_ICON";
   public static final String DEFAULT_FEAT_BUILD_NODE_NAME = "DEFAULT_FEAT_BUILD_NODE_NAME";
   public static final String DEFAULT_CLASS_BUILD_NODE_NAME = "DEFAULT_CLASS_BUILD_NODE_NAME";
   public static final String DEFAULT_TEST_NODE_NAME = "DEFAULT_TEST_NODE_NAME";
   public static final String WORKFLOW_ANOMALY_DETECTION_ICON = "WORKFLOW_ANOMALY_DETECTION_ICON";
   public static final String RUNNING_ICON = "RUNNING_ICON";
   /**
    * NODE_STATUS_READY, NODE_STATUS_INVALID, NODE_STATUS_COMPLETE, NODE_STATUS_WARNING and
    * NODE_STATUS_FAILURE are five independent keys spread through the list. A new status needs
    * both a constant here and an entry under the same string before a lookup can find it.
    */
   public static final String NODE_STATUS_READY = "NODE_STATUS_READY";
   public static final String DEFAULT_TRANSFORMATION_NODE_NAME = "DEFAULT_TRANSFORMATION_NODE_NAME";
   public static final String VIEW_COMPARE = "VIEW_COMPARE";
   public static final String PALETTE_APPLY_TEXT_ICON = "PALETTE_APPLY_TEXT_ICON";
   public static final String DEFAULT_MODEL_NODE_NAME = "DEFAULT_MODEL_NODE_NAME";
   /**
    * RUN, RUN_SELECTED, RUN_FORCE_RUN, RUN_FORCE_RUN_SELECTED, RUN_FORCE_CHILDREN,
    * RUN_FORCE_PARENTS and RUN_FORCE_SELECTED_AND_CHILDREN are seven separate keys. Similar names
    * share no text, so each must be chosen exactly.
    */
   public static final String RUN_FORCE_SELECTED_AND_CHILDREN = "RUN_FORCE_SELECTED_AND_CHILDREN";
   public static final String PALETTE_COLUMN_FILTER_DETAILS_NAME = "PALETTE_COLUMN_FILTER_DETAILS_NAME";
   public static final String PALETTE_SAMPLE_ICON = "PALETTE_SAMPLE_ICON";
   public static final String PALETTE_DATA_SOURCE_NAME = "PALETTE_DATA_SOURCE_NAME";
   public static final String PALETTE_TEXT_GROUP_DESCRIPTION = "PALETTE_TEXT_GROUP_DESCRIPTION";
   public static final String FILTER_ATTR_UNKNOWN_ICON = "FILTER_ATTR_UNKNOWN_ICON";
   public static final String PALETTE_UPDATE_TABLE_NAME = "PALETTE_UPDATE_TABLE_NAME";
   public static final String PALETTE_FEATURE_EXTRACTION_DESCRIPTION = "PALETTE_FEATURE_EXTRACTION_DESCRIPTION";
   public static final String PALETTE_SAMPLE_DESCRIPTION = "PALETTE_SAMPLE_DESCRIPTION";
   public static final String EDIT_NODE = "EDIT_NODE";
   public static final String PALETTE_APPLY_ICON = "PALETTE_APPLY_ICON";
   public static final String PALETTE_CREATE_TABLE_DESCRIPTION = "PALETTE_CREATE_TABLE_DESCRIPTION";
   public static final String PALETTE_LINK_GROUP_DESCRIPTION = "PALETTE_LINK_GROUP_DESCRIPTION";
   public static final String WORKFLOW_APPLY_TEXT_ICON = "WORKFLOW_APPLY_TEXT_ICON";
   public static final String PALETTE_TEXT_GROUP_NAME = "PALETTE_TEXT_GROUP_NAME";
   public static final String DEFAULT_UPDATE_TABLE_NODE_NAME = "DEFAULT_UPDATE_TABLE_NODE_NAME";
   public static final String GENERATING_CODE = "GENERATING_CODE";
   public static final String PALETTE_ANOMALY_DETECTION_DESCRIPTION = "PALETTE_ANOMALY_DETECTION_DESCRIPTION";
   public static final String USAGE_ATTRIBUTE = "USAGE_ATTRIBUTE";
   public static final String LOAD_AVAIL_ATTRS = "LOAD_AVAIL_ATTRS";
   /**
    * Several keys come in pairs of a base key and a _DESCR key: SAVE_WORKFLOW, LOAD_WORKFLOW,
    * LOCKING_WORKFLOW, START_WORKFLOW, START_DELAY, GENERATING_CODE and LOAD_AVAIL_ATTRS. The
    * pairing exists only in the names, so a caller that shows both must look up each key on its
    * own.
    */
   public static final String SAVE_WORKFLOW_DESCR = "SAVE_WORKFLOW_DESCR";
   public static final String RUN = "RUN";
   public static final String PALETTE_COLUMN_FILTER_NAME = "PALETTE_COLUMN_FILTER_NAME";
   public static final String DEFAULT_COLUMN_FILTER_NODE_NAME = "DEFAULT_COLUMN_FILTER_NODE_NAME";
   public static final String WORKFLOW_DATA_SOURCE_SVG = "WORKFLOW_DATA_SOURCE_SVG";
   public static final String PALETTE_ROW_FILTER_ICON = "PALETTE_ROW_FILTER_ICON";
   public static final String WORKFLOW_CLASSIFICATION_ICON = "WORKFLOW_CLASSIFICATION_ICON";
   public static final String VIEW_AI_MNEMONIC = "VIEW_AI_MNEMONIC";
   public static final String VIEW_MODELS = "VIEW_MODELS";
   public static final String PALETTE_TEST_NAME = "PALETTE_TEST_NAME";
   public static final String PALETTE_ASSOCIATION_ICON = "PALETTE_ASSOCIATION_ICON";
   public static final String PALETTE_APPLY_DESCRIPTION = "PALETTE_APPLY_DESCRIPTION";
   public static final String PALETTE_MODEL_ICON = "PALETTE_MODEL_ICON";
   public static final String PALETTE_DATA_GROUP_NAME = "PALETTE_DATA_GROUP_NAME";
   public static final String SWAP = "SWAP";
   public static final String MODEL_DISPLAY_MODEL_NOT_IN_WORKFLOW = "MODEL_DISPLAY_MODEL_NOT_IN_WORKFLOW";
   public static final String DELETE_OBJECTS_WARNING_TITLE = "DELETE_OBJECTS_WARNING_TITLE";
   public static final String MODEL_DISPLAY_UNABLE_TO_DISPLAY = "MODEL_DISPLAY_UNABLE_TO_DISPLAY";
   public static final String FAILED_ERROR_TITLE = "FAILED_ERROR_TITLE";
   public static final String SAVING_WORKFLOW = "SAVING_WORKFLOW";
   public static final String RUNNING = "RUNNING";
   public static final String PALETTE_TRANSFORMATION_NAME = "PALETTE_TRANSFORMATION_NAME";
   public static final String RUN_FORCE_RUN_SELECTED = "RUN_FORCE_RUN_SELECTED";
   public static final String NODE_STATUS_INVALID = "NODE_STATUS_INVALID";
   public static final String PALETTE_JOIN_ICON = "PALETTE_JOIN_ICON";
   public static final String PALETTE_LINK_ICON = "PALETTE_LINK_ICON";
   public static final String RUN_NODE_WARNING_TITLE = "RUN_NODE_WARNING_TITLE";
   public static final String PALETTE_CLUSTERING_DESCRIPTION = "PALETTE_CLUSTERING_DESCRIPTION";
   public static final String PALETTE_TEST_DESCRIPTION = "PALETTE_TEST_DESCRIPTION";
   public static final String WORKFLOW_ROW_FILTER_ICON = "WORKFLOW_ROW_FILTER_ICON";
   public static final String GENERATE_APPLY_CHAIN = "GENERATE_APPLY_CHAIN";
   public static final String VIEW_ERROR_STATUS = "VIEW_ERROR_STATUS";
   public static final String PALETTE_JOIN_DESCRIPTION = "PALETTE_JOIN_DESCRIPTION";
   public static final String PALETTE_DATA_PROFILE_ICON = "PALETTE_DATA_PROFILE_ICON";
   public static final String FAILED_OPEN_WORKFLOW = "FAILED_OPEN_WORKFLOW";
   /**
    * SHUTTLE_LEFT, SHUTTLE_LEFTALL, SHUTTLE_RIGHT and SHUTTLE_RIGHTALL are four independent keys
    * declared apart from each other. The ALL forms are full keys of their own, not a suffix
    * appended at run time.
    */
   public static final String SHUTTLE_LEFTALL = "SHUTTLE_LEFTALL";
   public static final String PALETTE_CREATE_TABLE_ICON = "PALETTE_CREATE_TABLE_ICON";
   public static final String LOCKING_WORKFLOW_DESCR = "LOCKING_WORKFLOW_DESCR";
   public static final String PALETTE_ANOMALY_DETECTION_ICON = "PALETTE_ANOMALY_DETECTION_ICON";
   public static final String PALETTE_BUILD_TEXT_DESCRIPTION = "PALETTE_BUILD_TEXT_DESCRIPTION";
   public static final String PALETTE_LINK_DESCRIPTION = "PALETTE_LINK_DESCRIPTION";
   public static final String DEFAULT_JOIN_NODE_NAME = "DEFAULT_JOIN_NODE_NAME";
   public static final String SHUTTLE_LEFT = "SHUTTLE_LEFT";
   public static final String PALETTE_AGGREGATION_DESCRIPTION = "PALETTE_AGGREGATION_DESCRIPTION";
   public static final String RUN_SELECTED = "RUN_SELECTED";
   public static final String DEFAULT_ROW_FILTER_NODE_NAME = "DEFAULT_ROW_FILTER_NODE_NAME";
   public static final String PALETTE_COLUMN_FILTER_DESCRIPTION = "PALETTE_COLUMN_FILTER_DESCRIPTION";
   /**
    * NODE_NAME_NOT_UNIQUE_MSG and NODE_NAME_NOT_UNIQUE_TITLE are two entries, one for the message
    * and one for the title, and they are looked up separately. The same _TITLE pattern appears in
    * keys such as WORKFLOW_OPEN_READ_ONLY_TITLE, CONNECTION_LOST_TITLE and
    * GENERATE_CODE_VALIDATION_TITLE.
    */
   public static final String NODE_NAME_NOT_UNIQUE_MSG = "NODE_NAME_NOT_UNIQUE_MSG";
   public static final String NODE_NAME_NOT_UNIQUE_TITLE = "NODE_NAME_NOT_UNIQUE_TITLE";
   public static final String RUN_FORCE_CHILDREN = "RUN_FORCE_CHILDREN";
   public static final String GENERIC_MODEL_NODE_ICON = "GENERIC_MODEL_NODE_ICON";
   public static final String PALETTE_MODEL_DETAILS_ICON = "PALETTE_MODEL_DETAILS_ICON";
   public static final String FILTER_HINT_WARN_ICON = "FILTER_HINT_WARN_ICON";
   public static final String PALETTE_WORKFLOW_MODELS_GROUP_DESCRIPTION = "PALETTE_WORKFLOW_MODELS_GROUP_DESCRIPTION";
   public static final String WORKFLOW_DATA_PROFILE_ICON = "WORKFLOW_DATA_PROFILE_ICON";
   public static final String WIZARD_CREATING_ACT_MSG = "WIZARD_CREATING_ACT_MSG";
   public static final String WORKFLOW_CREATE_TABLE_ICON = "WORKFLOW_CREATE_TABLE_ICON";
   public static final String CONNECTION_LOST = "CONNECTION_LOST";
   public static final String PALETTE_CLASSIFICATION_ICON = "PALETTE_CLASSIFICATION_ICON";
   public static final String LOAD_WORKFLOW = "LOAD_WORKFLOW";
   public static final String PALETTE_APPLY_TEXT_NAME = "PALETTE_APPLY_TEXT_NAME";
   public static final String PALETTE_SAMPLE_NAME = "PALETTE_SAMPLE_NAME";
   public static final String MODEL_DISPLAY_UNABLE_TO_GENERATE_NODE = "MODEL_DISPLAY_UNABLE_TO_GENERATE_NODE";
   public static final String DEFAULT_CLUS_BUILD_NODE_NAME = "DEFAULT_CLUS_BUILD_NODE_NAME";
   /**
    * NODES_IN_RUN_CHAIN_INVALID and NODES_IN_CODE_GEN_CHAIN_INVALID differ only in their middle
    * words. Using one in place of the other still compiles and simply returns the other entry's
    * text.
    */
   public static final String NODES_IN_RUN_CHAIN_INVALID = "NODES_IN_RUN_CHAIN_INVALID";
   public static final String GENERATE_CODE_VALIDATION_TITLE = "GENERATE_CODE_VALIDATION_TITLE";
   public static final String SHUTTLE_RIGHT = "SHUTTLE_RIGHT";
   public static final String PALETTE_APPLY_NAME = "PALETTE_APPLY_NAME";
   public static final String PALETTE_TRANSFORMATION_DESCRIPTION = "PALETTE_TRANSFORMATION_DESCRIPTION";
   public static final String PALETTE_MODEL_DETAILS_DESCRIPTION = "PALETTE_MODEL_DETAILS_DESCRIPTION";
   public static final String DEFAULT_BUILD_TEXT_NODE_NAME = "DEFAULT_BUILD_TEXT_NODE_NAME";
   public static final String GOTO_DETAIL = "GOTO_DETAIL";
   public static final String DEFAULT_COLUMN_FILTER_DETAILS_NODE_NAME = "DEFAULT_COLUMN_FILTER_DETAILS_NODE_NAME";
   /**
    * GENERATE_SQL_TO_CLIPBOARD, GENERATE_SQL_SCRIPT_TO_CLIPBOARD, GENERATE_SQL_TO_FILE and
    * GENERATE_SQL_SCRIPT_TO_FILE are four separate keys, forming two pairs that differ by the
    * SCRIPT word and by clipboard versus file.
    */
   public static final String GENERATE_SQL_SCRIPT_TO_CLIPBOARD = "GENERATE_SQL_SCRIPT_TO_CLIPBOARD";
   public static final String PALETTE_TEXT_SETTINGS_ICON = "PALETTE_TEXT_SETTINGS_ICON";
   public static final String PALETTE_TEXT_SETTINGS_DESCRIPTION = "PALETTE_TEXT_SETTINGS_DESCRIPTION";
   public static final String WORKFLOW_COLUMN_FILTER_DETAILS_ICON = "WORKFLOW_COLUMN_FILTER_DETAILS_ICON";
   public static final String PALETTE_ROW_FILTER_NAME = "PALETTE_ROW_FILTER_NAME";
   public static final String RUN_FORCE_RUN = "RUN_FORCE_RUN";
   public static final String PALETTE_REGRESSION_ICON = "PALETTE_REGRESSION_ICON";
   public static final String PALETTE_ASSOCIATION_NAME = "PALETTE_ASSOCIATION_NAME";
   public static final String VIEW_WARNING_STATUS = "VIEW_WARNING_STATUS";
   public static final String PALETTE_UPDATE_TABLE_DESCRIPTION = "PALETTE_UPDATE_TABLE_DESCRIPTION";
   public static final String PALETTE_MODEL_NAME = "PALETTE_MODEL_NAME";
   public static final String PALETTE_LINK_GROUP_NAME = "PALETTE_LINK_GROUP_NAME";
   public static final String PALETTE_APPLY_TEXT_DESCRIPTION = "PALETTE_APPLY_TEXT_DESCRIPTION";
   public static final String DEFAULT_MODEL_DETAILS_NODE_NAME = "DEFAULT_MODEL_DETAILS_NODE_NAME";
   public static final String GENERATE_SQL_TO_FILE = "GENERATE_SQL_TO_FILE";
   public static final String PALETTE_AGGREGATION_ICON = "PALETTE_AGGREGATION_ICON";
   public static final String WORKFLOW_OPEN_READ_ONLY_TITLE = "WORKFLOW_OPEN_READ_ONLY_TITLE";
   public static final String PALETTE_DATA_GROUP_DESCRIPTION = "PALETTE_DATA_GROUP_DESCRIPTION";
   public static final String DEFAULT_REG_BUILD_NODE_NAME = "DEFAULT_REG_BUILD_NODE_NAME";
   public static final String MODEL_DISPLAY_ERROR_TITLE = "MODEL_DISPLAY_ERROR_TITLE";
   public static final String STARTING_WORKFLOW = "STARTING_WORKFLOW";
   public static final String WORKFLOW_APPLY_ICON = "WORKFLOW_APPLY_ICON";
   public static final String DEFAULT_SAMPLE_NODE_NAME = "DEFAULT_SAMPLE_NODE_NAME";
   public static final String DEFAULT_DATASOURCE_NODE_NAME = "DEFAULT_DATASOURCE_NODE_NAME";
   public static final String PALETTE_JOIN_NAME = "PALETTE_JOIN_NAME";
   public static final String PALETTE_LINK_NAME = "PALETTE_LINK_NAME";
   public static final String WORKFLOW_TEST_ICON = "WORKFLOW_TEST_ICON";
   public static final String WORKFLOW_ASSOCIATION_ICON = "WORKFLOW_ASSOCIATION_ICON";
   public static final String TEST_DATA_LINK_LABEL = "TEST_DATA_LINK_LABEL";
   public static final String PALETTE_CLASSIFICATION_DESCRIPTION = "PALETTE_CLASSIFICATION_DESCRIPTION";
   public static final String GOTO_WF = "GOTO_WF";
   public static final String WORKFLOW_UNABLE_TO_UNLOCK = "WORKFLOW_UNABLE_TO_UNLOCK";
   public static final String WORKFLOW_REGRESSION_ICON = "WORKFLOW_REGRESSION_ICON";
   public static final String PALETTE_FEATURE_EXTRACTION_ICON = "PALETTE_FEATURE_EXTRACTION_ICON";
   /**
    * BUILD_NODE_SECONDARY, DATA_SOURCE_NODE_SECONDARY and DATA_SOURCE_NODE_TERTIARY are plain keys
    * like the rest. Any ordering implied by SECONDARY and TERTIARY exists only in the names.
    */
   public static final String BUILD_NODE_SECONDARY = "BUILD_NODE_SECONDARY";
   public static final String NODES_IN_CODE_GEN_CHAIN_INVALID = "NODES_IN_CODE_GEN_CHAIN_INVALID";
   public static final String PALETTE_DATA_PROFILE_NAME = "PALETTE_DATA_PROFILE_NAME";
   public static final String DATA_SOURCE_NODE_TERTIARY = "DATA_SOURCE_NODE_TERTIARY";
   public static final String DEFAULT_ASSOC_BUILD_NODE_NAME = "DEFAULT_ASSOC_BUILD_NODE_NAME";
   public static final String PALETTE_CREATE_TABLE_NAME = "PALETTE_CREATE_TABLE_NAME";
   public static final String GO_TO_PROPERTIES = "GO_TO_PROPERTIES";
   public static final String WORKFLOW_MODEL_ICON = "WORKFLOW_MODEL_ICON";
   public static final String SHUTTLE_RIGHTALL = "SHUTTLE_RIGHTALL";
   public static final String SHOW_EVENT_LOG = "SHOW_EVENT_LOG";
   public static final String DEFAULT_ANOM_BUILD_NODE_NAME = "DEFAULT_ANOM_BUILD_NODE_NAME";
   public static final String PALETTE_ANOMALY_DETECTION_NAME = "PALETTE_ANOMALY_DETECTION_NAME";
   public static final String WORKFLOW_TEXT_SETTINGS_ICON = "WORKFLOW_TEXT_SETTINGS_ICON";
   public static final String WORKFLOW_MODEL_DETAILS_ICON = "WORKFLOW_MODEL_DETAILS_ICON";
   public static final String PALETTE_COLUMN_FILTER_DETAILS_DESCRIPTION = "PALETTE_COLUMN_FILTER_DETAILS_DESCRIPTION";
   public static final String RUN_FORCE_PARENTS = "RUN_FORCE_PARENTS";
   /**
    * The palette group keys come as _GROUP_NAME and _GROUP_DESCRIPTION pairs for the data, text,
    * link, evaluate-and-apply, transformations and workflow models groups. Each half of a pair is
    * looked up independently.
    */
   public static final String PALETTE_EVALUATE_AND_APPLY_GROUP_NAME = "PALETTE_EVALUATE_AND_APPLY_GROUP_NAME";
   public static final String PALETTE_MODEL_DETAILS_NAME = "PALETTE_MODEL_DETAILS_NAME";
   public static final String DEFAULT_DATAPROFILE_NODE_NAME = "DEFAULT_DATAPROFILE_NODE_NAME";
   public static final String NODES_IN_RUN_ERROR_TITLE = "NODES_IN_RUN_ERROR_TITLE";
   public static final String WORKFLOW_TRANSFORMATION_ICON = "WORKFLOW_TRANSFORMATION_ICON";
   public static final String PALETTE_WORKFLOW_MODELS_GROUP_NAME = "PALETTE_WORKFLOW_MODELS_GROUP_NAME";
   public static final String PALETTE_CLASSIFICATION_NAME = "PALETTE_CLASSIFICATION_NAME";
   public static final String DEFAULT_LINK_NAME = "DEFAULT_LINK_NAME";
   public static final String NODE_STATUS_COMPLETE = "NODE_STATUS_COMPLETE";
   public static final String NODE_STATUS_WARNING = "NODE_STATUS_WARNING";
   public static final String MODEL_INVALID = "MODEL_INVALID";
   public static final String VIEW_DATA = "VIEW_DATA";
   public static final String GENERATE_SQL_SCRIPT_TO_FILE = "GENERATE_SQL_SCRIPT_TO_FILE";
   public static final String PALETTE_TRANSFORMATIONS_GROUP_NAME = "PALETTE_TRANSFORMATIONS_GROUP_NAME";
   public static final String LOAD_AVAIL_ATTRS_DESCR = "LOAD_AVAIL_ATTRS_DESCR";
   public static final String PALETTE_TEXT_SETTINGS_NAME = "PALETTE_TEXT_SETTINGS_NAME";
   public static final String SAVE_WORKFLOW = "SAVE_WORKFLOW";
   public static final String NODES_IN_CODE_GEN_CHAIN_UNEXPECTED = "NODES_IN_CODE_GEN_CHAIN_UNEXPECTED";
   public static final String FAILED_EDIT_MSG = "FAILED_EDIT_MSG";
   public static final String FILTER_ATTR_OUTPUT_ICON = "FILTER_ATTR_OUTPUT_ICON";
   public static final String PALETTE_REGRESSION_NAME = "PALETTE_REGRESSION_NAME";
   public static final String PALETTE_BUILD_TEXT_ICON = "PALETTE_BUILD_TEXT_ICON";
   public static final String PALETTE_CLUSTERING_ICON = "PALETTE_CLUSTERING_ICON";
   public static final String NODE_IS_ALREADY_COMPLETE = "NODE_IS_ALREADY_COMPLETE";
   public static final String NODE_STATUS_FAILURE = "NODE_STATUS_FAILURE";
   public static final String QUEUED = "QUEUED";
   public static final String PALETTE_ROW_FILTER_DESCRIPTION = "PALETTE_ROW_FILTER_DESCRIPTION";
   public static final String PALETTE_DATA_PROFILE_DESCRIPTION = "PALETTE_DATA_PROFILE_DESCRIPTION";
   public static final String START_DELAY = "START_DELAY";
   public static final String VIEW_RESULTS = "VIEW_RESULTS";
   public static final String WORKFLOW_READ_ONLY_RUN_NOT_ALLOWED = "WORKFLOW_READ_ONLY_RUN_NOT_ALLOWED";
   public static final String START_WORKFLOW_DESCR = "START_WORKFLOW_DESCR";
   public static final String PALETTE_AGGREGATION_NAME = "PALETTE_AGGREGATION_NAME";
   public static final String LOAD_WORKFLOW_DESCR = "LOAD_WORKFLOW_DESCR";
   public static final String PALETTE_REGRESSION_DESCRIPTION = "PALETTE_REGRESSION_DESCRIPTION";
   public static final String START_DELAY_DESCR = "START_DELAY_DESCR";
   public static final String GENERATE_CODE = "GENERATE_CODE";
   public static final String PALETTE_COLUMN_FILTER_DETAILS_ICON = "PALETTE_COLUMN_FILTER_DETAILS_ICON";
   public static final String STOP_WORKFLOW = "STOP_WORKFLOW";
   public static final String PALETTE_DATA_SOURCE_ICON = "PALETTE_DATA_SOURCE_ICON";
   public static final String LOCKED = "LOCKED";
   public static final String PALETTE_UPDATE_TABLE_ICON = "PALETTE_UPDATE_TABLE_ICON";
   public static final String PALETTE_ASSOCIATION_DESCRIPTION = "PALETTE_ASSOCIATION_DESCRIPTION";
   public static final String PALETTE_EVALUATE_AND_APPLY_GROUP_DESCRIPTION = "PALETTE_EVALUATE_AND_APPLY_GROUP_DESCRIPTION";
   public static final String DEFAULT_APPLY_TEXT_NODE_NAME = "DEFAULT_APPLY_TEXT_NODE_NAME";
   public static final String FILTER_ATTR_IGNORE_ICON = "FILTER_ATTR_IGNORE_ICON";
   public static final String START_WORKFLOW = "START_WORKFLOW";
   public static final String IGNORE_USAGE_ICON = "IGNORE_USAGE_ICON";
   public static final String PALETTE_FEATURE_EXTRACTION_NAME = "PALETTE_FEATURE_EXTRACTION_NAME";
   public static final String WORKFLOW_BUILD_TEXT_ICON = "WORKFLOW_BUILD_TEXT_ICON";
   public static final String PALETTE_COLUMN_FILTER_ICON = "PALETTE_COLUMN_FILTER_ICON";
   public static final String WORKFLOW_CLUSTERING_ICON = "WORKFLOW_CLUSTERING_ICON";
   public static final String CONNECTION_LOST_TITLE = "CONNECTION_LOST_TITLE";
   public static final String PALETTE_TEST_ICON = "PALETTE_TEST_ICON";
   public static final String WORKFLOW_AGGREGATION_ICON = "WORKFLOW_AGGREGATION_ICON";
   public static final String PALETTE_WORKFLOW_EDITOR_NAME = "PALETTE_WORKFLOW_EDITOR_NAME";
   public static final String WORKFLOW_UPDATE_TABLE_ICON = "WORKFLOW_UPDATE_TABLE_ICON";
   public static final String PALETTE_WORKFLOW_EDITOR_DESCRIPTION = "PALETTE_WORKFLOW_EDITOR_DESCRIPTION";
   public static final String DELETE_OBJECTS_WARNING_NODE = "DELETE_OBJECTS_WARNING_NODE";
   public static final String WORKFLOW_JOIN_ICON = "WORKFLOW_JOIN_ICON";
   public static final String PALETTE_TRANSFORMATIONS_GROUP_DESCRIPTION = "PALETTE_TRANSFORMATIONS_GROUP_DESCRIPTION";
   public static final String USAGE_ATTRIBUTE_INVALID = "USAGE_ATTRIBUTE_INVALID";
   public static final String LOCKING_WORKFLOW = "LOCKING_WORKFLOW";
   public static final String NODES_IN_CODE_GEN_ERROR_TITLE = "NODES_IN_CODE_GEN_ERROR_TITLE";
   public static final String DEFAULT_APPLY_NODE_NAME = "DEFAULT_APPLY_NODE_NAME";
   public static final String PALETTE_TRANSFORMATION_ICON = "PALETTE_TRANSFORMATION_ICON";
   public static final String PALETTE_MODEL_DESCRIPTION = "PALETTE_MODEL_DESCRIPTION";
   public static final String DEFAULT_AGGREGATION_NODE_NAME = "DEFAULT_AGGREGATION_NODE_NAME";
   public static final String BUILD_DATA_LINK_LABEL = "BUILD_DATA_LINK_LABEL";
   public static final String GENERATING_CODE_DESCR = "GENERATING_CODE_DESCR";
   /**
    * Holds the fully qualified name of this class, which is the same string the constructor passes
    * to the superclass as the base name.
    */
   private static final String BUNDLE_NAME = "oracle.dmt.dataminer.workflow.WorkflowEditorLrb";
   /**
    * Created exactly once, during class initialization, which the JVM runs under a lock.
    * Concurrent first calls to the static methods therefore all see the same fully constructed
    * object. It is declared after the key constants, but because those are compile-time constants
    * their values are fixed regardless of declaration order.
    */
   private static final WorkflowEditorLrb INSTANCE = new WorkflowEditorLrb();

   /**
    * Private, so INSTANCE stays the only object of this type created through normal code, and all
    * access goes through the static methods.
    */
   private WorkflowEditorLrb() {
      // Supplies the loader that loaded this class, rather than a caller's or thread's loader. The
      // superclass therefore receives the same loader no matter which thread or caller triggers
      // class initialization.
      super("oracle.dmt.dataminer.workflow.WorkflowEditorLrb", WorkflowEditorLrb.class.getClassLoader());
   }

   /**
    * Returns whatever getStringImpl yields for the key. Any handling of an unknown, empty or null
    * key is decided by the superclass, not here.
    */
   public static String getString(String key) {
      return INSTANCE.getStringImpl(key);
   }

   /**
    * Gives the same result as getString for every key. It adds one more call and no other
    * behavior, so either name can be used.
    */
   public static String get(String key) {
      return getString(key);
   }

   /**
    * Delegates straight to getImageImpl. Nothing here converts between Image and Icon, so getImage
    * and getIcon resolve through separate superclass methods even for the same key.
    */
   public static Image getImage(String key) {
      return INSTANCE.getImageImpl(key);
   }

   /**
    * Because args is varargs, format(KEY) with no arguments passes an empty array, while
    * format(KEY, (Object[]) null) passes null. An array argument is spread rather than wrapped, so
    * format(KEY, new String[]{"a", "b"}) passes two arguments, since a String[] is also an
    * Object[].
    */
   public static String format(String key, Object... args) {
      return INSTANCE.formatImpl(key, args);
   }

   /**
    * Returns a javax.swing.Icon taken directly from getIconImpl, without wrapping or caching at
    * this level.
    */
   public static Icon getIcon(String key) {
      return INSTANCE.getIconImpl(key);
   }

   /**
    * Returns a boxed Integer. Assigning the result to an int unboxes it, which throws
    * NullPointerException if getIntegerImpl returned null for that key.
    */
   public static Integer getInteger(String key) {
      return INSTANCE.getIntegerImpl(key);
   }
}
