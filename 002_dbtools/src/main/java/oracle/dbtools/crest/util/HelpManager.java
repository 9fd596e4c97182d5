/*
 * Collects help topic identifiers for dialogs, wizards, panels and preference pages as string
 * constants, and opens a topic through the IDE help system. showTopic is the single entry point: a
 * null or empty identifier yields an information dialog, otherwise the identifier goes unchanged
 * to HelpSystem.goTo, and any exception there becomes an error dialog naming the topic. All
 * members are static and the class holds no mutable state.
 */
package oracle.dbtools.crest.util;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

import oracle.ide.help.HelpSystem;

/**
 * Class that manages help topics and links in Data Modeler
 *
 */
public class HelpManager {
    //help file name
    public static final String HELP_FILE = "../doc/datamodeler_help.jar";
    //dialogs -------------------------------------------------------------------------------------
    public static final String OPTION_DIALOG                          = "OPTION_DIALOG";
    /**
     * Every constant here is a compile-time String constant, so javac copies its value into each
     * class that reads it; after changing a value, recompile those classes or they keep passing
     * the old identifier to showTopic.
     */
    public static final String DOMAINS_ADMINISTRATION_DIALOG          = "DOMAINS_ADMINISTRATION_DIALOG";
    /**
     * Most values are the constant's own name spelled in capitals, which makes each value unique
     * because field names in one class are unique; only the split-table wizard breaks that
     * pattern.
     */
    public static final String TYPE_ADMINISTRATION_DIALOG             = "TYPE_ADMINISTRATION_DIALOG";
    public static final String RDBMS_SITE_EDITOR                      = "RDBMS_SITE_EDITOR";
    /**
     * Wizard topics follow the same scheme as dialogs; showTopic does not distinguish a wizard key
     * from a dialog key and forwards whatever string it receives.
     */
    public static final String TABLE_TO_VIEW_WIZARD                   = "TABLE_TO_VIEW_WIZARD";
    public static final String VIEW_TO_TABLE_WIZARD                   = "VIEW_TO_TABLE_WIZARD";
    /**
     * Adding a new dialog means adding a constant whose value matches an identifier in the help
     * content; a value with no matching topic only fails at runtime, when showTopic reports it in
     * an error dialog.
     */
    public static final String FK_DISCOVERER_DIALOG                   = "FK_DISCOVERER_DIALOG";
    public static final String NAME_STANDARDIZATION_DIALOG            = "NAME_STANDARDIZATION_DIALOG";
    public static final String CHANGE_OBJECT_NAMES_PREFIX_DIALOG      = "CHANGE_OBJECT_NAMES_PREFIX_DIALOG";
    public static final String ENGINEERING_DIALOG                     = "ENGINEERING_DIALOG";
    public static final String DDL_FILE_EDITOR_DIALOG                = "DDL_FILE_EDITOR_DIALOG";
    public static final String DDL_GENERATION_OPTIONS_DIALOG          = "DDL_GENERATION_OPTIONS_DIALOG";
    public static final String REPORTS_DIALOG                         = "REPORTS_DIALOG";
    /**
     * The import keys differ only in their middle words, so a copy-paste slip here opens the wrong
     * page instead of failing.
     */
    public static final String IMPORT_VAR_FILES_DIALOG                = "IMPORT_VAR_FILES_DIALOG";
    public static final String IMPORT_MAPPED_VAR_FILES_DIALOG         = "IMPORT_MAPPED_VAR_FILES_DIALOG";
    public static final String IMPORT_DDL_FILES_DIALOG                = "IMPORT_DDL_FILES_DIALOG";
    public static final String IMPORT_METADATA_WIZARD                 = "IMPORT_METADATA_WIZARD";
    public static final String IMPORT_ORACLE_DESIGNER_MODELS_WIZARD   = "IMPORT_ORACLE_DESIGNER_MODELS_WIZARD";
    public static final String IMPORT_CWD4ALL_DESIGN_WIZARD           = "IMPORT_CWD4ALL_DESIGN_WIZARD";
    /**
     * Export keys are plain strings like the rest; their order in the file does not matter to
     * showTopic.
     */
    public static final String EXPORT_CUBE_VIEWS_METADATA_DIALOG      = "EXPORT_CUBE_VIEWS_METADATA_DIALOG";
    public static final String EXPORT_XMLA_DIALOG                     = "EXPORT_XMLA_DIALOG";
    public static final String EXPORT_TO_ORACLE_AW_DIALOG             = "EXPORT_TO_ORACLE_AW_DIALOG";
    /**
     * Measurement, change request and domain properties keys sit among the general dialogs rather
     * than in a model group.
     */
    public static final String MEASUREMENT_PROPERTIES_DIALOG          = "MEASUREMENT_PROPERTIES_DIALOG";
    public static final String CHANGE_REQUEST_PROPERTIES_DIALOG       = "CHANGE_REQUEST_PROPERTIES_DIALOG";
    public static final String DOMAIN_PROPERTIES_DIALOG               = "DOMAIN_PROPERTIES_DIALOG";
    public static final String FIND_DIALOG                            = "FIND_DIALOG";
    public static final String DATATYPE_DIALOG                        = "DATATYPE_DIALOG";
    public static final String LOGICAL_DATATYPE_DIALOG                = "LOGICAL_DATATYPE_DIALOG";
    /**
     * This key and the other COMPARE_ keys are separate strings, so each comparison screen can
     * open its own topic.
     */
    public static final String COMPARE_DIALOG                         = "COMPARE_DIALOG";
    public static final String CDDL_FILE_EDITOR_DIALOG                = "CDDL_FILE_EDITOR_DIALOG";
    public static final String COMPARE_CWD4ALL_DESIGNS_DIALOG         = "COMPARE_CWD4ALL_DESIGNS_DIALOG";
    public static final String IMPORT_DOMAINS_DIALOG                  = "IMPORT_DOMAINS_DIALOG";
    public static final String COMPARE_MAPPING_DIALOG                 = "COMPARE_MAPPING_DIALOG";
    /**
     * Not every key ends in _DIALOG; this one and COMPARE_RELATIONAL_MODELS carry no suffix, and
     * the value mirrors the name either way.
     */
    public static final String GLOSSARY_EDITOR                        = "GLOSSARY_EDITOR";
    public static final String COMPARE_RELATIONAL_MODELS              = "COMPARE_RELATIONAL_MODELS";
    public static final String SUB_VIEW_PROPERTIES_DIALOG             = "SUB_VIEW_PROPERTIES_DIALOG";
    public static final String DISPLAY_PROPERTIES_DIALOG              = "DISPLAY_PROPERTIES_DIALOG";
    public static final String DESIGN_PROPERTIES_DIALOG               = "DESIGN_PROPERTIES_DIALOG";
    public static final String IMPORT_SQL_DEV_CONNECTIONS_DIALOG      = "IMPORT_SQL_DEV_CONNECTIONS_DIALOG";
    public static final String IMPORT_GLOSSARY_DIALOG                 = "IMPORT_GLOSSARY_DIALOG";
    public static final String SCHEMA_PROPERTIES_DIALOG               = "SCHEMA_PROPERTIES_DIALOG";
    public static final String XML_METADATA_COMPARATOR_DIALOG         = "XML_METADATA_COMPARATOR_DIALOG";
    public static final String TYPES_TO_DOMAINS_WIZARD                = "TYPES_TO_DOMAINS_WIZARD";
    /**
     * The design rule keys form a related set (rules, custom rules, custom libraries, custom
     * transformations, rule set properties), each mapping to one topic string.
     */
    public static final String DESIGN_RULES_DIALOG                    = "DESIGN_RULES_DIALOG";
    public static final String CUSTOM_LIBRARIES_DIALOG                = "CUSTOM_LIBRARIES_DIALOG";
    public static final String CUSTOM_TRANSFORMATIONS_DIALOG          = "CUSTOM_TRANSFORMATIONS_DIALOG";
    public static final String CUSTOM_DESIGN_RULES_DIALOG             = "CUSTOM_DESIGN_RULES_DIALOG";
    /**
     * The doubled R in the name is repeated in the value, so the help content must use this exact
     * spelling for the lookup to succeed.
     */
    public static final String RULESET_PROPERRTIES_DIALOG             = "RULESET_PROPERRTIES_DIALOG";
    /**
     * This run of keys gives one properties dialog per kind of detail: responsible party, contact,
     * e-mail, location, telephone, URL and document.
     */
    public static final String BUSINESS_INFORMATION_PROPERTIES_DIALOG = "BUSINESS_INFORMATION_PROPERTIES_DIALOG";
    public static final String RESPONSIBLE_PARTY_PROPERTIES_DIALOG    = "RESPONSIBLE_PARTY_PROPERTIES_DIALOG";
    public static final String CONTACT_PROPERTIES_DIALOG              = "CONTACT_PROPERTIES_DIALOG";
    public static final String EMAIL_PROPERTIES_DIALOG                = "EMAIL_PROPERTIES_DIALOG";
    public static final String LOCATION_PROPERTIES_DIALOG             = "LOCATION_PROPERTIES_DIALOG";
    public static final String TELEPHONE_PROPERTIES_DIALOG            = "TELEPHONE_PROPERTIES_DIALOG";
    public static final String URL_PROPERTIES_DIALOG                  = "URL_PROPERTIES_DIALOG";
    public static final String DOCUMENT_PROPERTIES_DIALOG             = "DOCUMENT_PROPERTIES_DIALOG";
    /**
     * Logical model keys follow, then relational model keys from
     * RELATIONAL_MODEL_PROPERTIES_DIALOG on, with one properties-dialog topic per object type.
     */
    public static final String LOGICAL_MODEL_PROPERTIES_DIALOG        = "LOGICAL_MODEL_PROPERTIES_DIALOG";
    public static final String ENTITY_PROPERTIES_DIALOG               = "ENTITY_PROPERTIES_DIALOG";
    public static final String ATTRIBUTE_PROPERTIES_DIALOG            = "ATTRIBUTE_PROPERTIES_DIALOG";
    public static final String KEY_PROPERTIES_DIALOG                  = "KEY_PROPERTIES_DIALOG";
    public static final String RELATION_PROPERTIES_DIALOG             = "RELATION_PROPERTIES_DIALOG";
    public static final String INHERITANCE_RELATION_PROPERTIES_DIALOG = "INHERITANCE_RELATION_PROPERTIES_DIALOG";
    public static final String LOGICAL_VIEW_PROPERTIES_DIALOG         = "LOGICAL_VIEW_PROPERTIES_DIALOG";
    public static final String ARC_PROPERTIES_DIALOG                  = "ARC_PROPERTIES_DIALOG";
    public static final String RELATIONAL_MODEL_PROPERTIES_DIALOG     = "RELATIONAL_MODEL_PROPERTIES_DIALOG";
    public static final String TABLE_PROPERTIES_DIALOG                = "TABLE_PROPERTIES_DIALOG";
    public static final String COLUMN_PROPERTIES_DIALOG               = "COLUMN_PROPERTIES_DIALOG";
    public static final String INDEX_PROPERTIES_DIALOG                = "INDEX_PROPERTIES_DIALOG";
    public static final String VIEW_PROPERTIES_DIALOG                 = "VIEW_PROPERTIES_DIALOG";
    public static final String FOREIGN_KEY_PROPERTIES_DIALOG          = "FOREIGN_KEY_PROPERTIES_DIALOG";
    public static final String CLASSIFICATION_TYPES_DIALOG            = "CLASSIFICATION_TYPES_DIALOG";
    public static final String SPATIAL_COLUMN_DEF_DIALOG              = "SPATIAL_COLUMN_DEF_DIALOG";
    /**
     * Unlike its neighbours, this value is a lowercase identifier that does not repeat the
     * constant's name; showTopic passes it on unchanged, so the help content must contain exactly
     * this string.
     */
    public static final String SPLIT_TABLE_WIZARD                     = "f1_splittable_html";

    /**
     * The blank line opens a group of multidimensional model keys; the gaps between groups are
     * only visual and do not affect lookup.
     */
    public static final String MULTIDIMENSIONAL_MODEL_PROPERTIES_DIALOG   = "MULTIDIMENSIONAL_MODEL_PROPERTIES_DIALOG";
    public static final String CUBE_PROPERTIES_DIALOG                     = "CUBE_PROPERTIES_DIALOG";
    public static final String MEASURE_PROPERTIES_DIALOG                  = "MEASURE_PROPERTIES_DIALOG";
    public static final String SLICE_PROPERTIES_DIALOG                    = "SLICE_PROPERTIES_DIALOG";
    public static final String SQL_ACCESS_TO_ORACLE_AW_PROPERTIES_DIALOG  = "SQL_ACCESS_TO_ORACLE_AW_PROPERTIES_DIALOG";
    public static final String DIMENSION_PROPERTIES_DIALOG                = "DIMENSION_PROPERTIES_DIALOG";
    public static final String LEVEL_PROPERTIES_DIALOG                    = "LEVEL_PROPERTIES_DIALOG";
    public static final String ROLLUP_LINK_PROPERTIES_DIALOG              = "ROLLUP_LINK_PROPERTIES_DIALOG";
    public static final String RAGGED_LINK_PROPERTIES_DIALOG              = "RAGGED_LINK_PROPERTIES_DIALOG";
    public static final String HIERARCHY_PROPERTIES_DIALOG                = "HIERARCHY_PROPERTIES_DIALOG";
    public static final String MEASUREFOLDER_PROPERTIES_DIALOG            = "MEASUREFOLDER_PROPERTIES_DIALOG";
    public static final String JOIN_PROPERTIES_DIALOG                     = "JOIN_PROPERTIES_DIALOG";

    /**
     * Process model keys; ADD_EVENT_DIALOG is the one key in this group that is not a properties
     * dialog.
     */
    public static final String PROCESS_MODEL_PROPERTIES_DIALOG            = "PROCESS_MODEL_PROPERTIES_DIALOG";
    public static final String DATA_FLOW_PROPERTIES_DIALOG                = "DATA_FLOW_PROPERTIES_DIALOG";
    public static final String PROCESS_PROPERTIES_DIALOG                  = "PROCESS_PROPERTIES_DIALOG";
    public static final String ADD_EVENT_DIALOG                           = "ADD_EVENT_DIALOG";
    public static final String EVENT_PROPERTIES_DIALOG                    = "EVENT_PROPERTIES_DIALOG";
    public static final String EXTERNAL_AGENT_PROPERTIES_DIALOG           = "EXTERNAL_AGENT_PROPERTIES_DIALOG";
    public static final String EXTERNAL_DATA_PROPERTIES_DIALOG            = "EXTERNAL_DATA_PROPERTIES_DIALOG";
    public static final String INFORMATION_STORE_PROPERTIES_DIALOG        = "INFORMATION_STORE_PROPERTIES_DIALOG";
    public static final String FLOW_PROPERTIES_DIALOG                     = "FLOW_PROPERTIES_DIALOG";
    public static final String INFORMATION_STRUCTURE_PROPERTIES_DIALOG    = "INFORMATION_STRUCTURE_PROPERTIES_DIALOG";
    public static final String ROLE_PROPERTIES_DIALOG                     = "ROLE_PROPERTIES_DIALOG";
    public static final String RECORD_STRUCTURE_PROPERTIES_DIALOG         = "RECORD_STRUCTURE_PROPERTIES_DIALOG";
    public static final String TRANSFORMATION_TASK_PROPERTIES_DIALOG      = "TRANSFORMATION_TASK_PROPERTIES_DIALOG";

    /**
     * Transformation keys, including the input and output parameter dialogs.
     */
    public static final String TRANSFORMATION_PROPERTIES_DIALOG           = "TRANSFORMATION_PROPERTIES_DIALOG";
    public static final String TRANSFORMATION_FLOW_PROPERTIES_DIALOG      = "TRANSFORMATION_FLOW_PROPERTIES_DIALOG";
    public static final String TRANSFORMATION_PACKAGE_PROPERTIES_DIALOG   = "TRANSFORMATION_PACKAGE_PROPERTIES_DIALOG";
    public static final String INPUT_PARAMETERS_PROPERTIES_DIALOG         = "INPUT_PARAMETERS_PROPERTIES_DIALOG";
    public static final String OUTPUT_PARAMETERS_PROPERTIES_DIALOG        = "OUTPUT_PARAMETERS_PROPERTIES_DIALOG";

    /**
     * Data types model keys, one per kind of type plus the method properties dialog.
     */
    public static final String DATATYPES_MODEL_PROPERTIES_DIALOG          = "DATATYPES_MODEL_PROPERTIES_DIALOG";
    public static final String STRUCTUREDTYPE_PROPERTIES_DIALOG           = "STRUCTUREDTYPE_PROPERTIES_DIALOG";
    public static final String STRUCTUREDTYPE_ATTRIBUTE_PROPERTIES_DIALOG = "STRUCTUREDTYPE_ATTRIBUTE_PROPERTIES_DIALOG";
    public static final String METHOD_PROPERTIES_DIALOG                   = "METHOD_PROPERTIES_DIALOG";
    public static final String DISTINCTTYPE_PROPERTIES_DIALOG             = "DISTINCTTYPE_PROPERTIES_DIALOG";
    public static final String COLLECTIONTYPE_PROPERTIES_DIALOG           = "COLLECTIONTYPE_PROPERTIES_DIALOG";

    //browser connections dialog
    public static final String REPOSITORY_USERS_DIALOG     = "REPOSITORY_USERS_DIALOG";    
    public static final String EXPORT_TO_REPORTING_SCHEMA_DIALOG = "EXPORT_TO_REPORTING_SCHEMA_DIALOG";
    /**
     * One connection key per database kind named in the constant; a kind with no constant here has
     * no topic key in this class.
     */
    public static final String CONNECTION_DIALOG_ORACLE    = "CONNECTION_DIALOG_ORACLE";
    public static final String CONNECTION_DIALOG_IBMDB2    = "CONNECTION_DIALOG_IBMDB2";
    public static final String CONNECTION_DIALOG_IBMUDB    = "CONNECTION_DIALOG_IBMUDB";
    public static final String CONNECTION_DIALOG_SQLSERVER2000 = "CONNECTION_DIALOG_SQLSERVER2000";
    public static final String CONNECTION_DIALOG_SQLSERVER2005 = "CONNECTION_DIALOG_SQLSERVER2005";
    public static final String CONNECTION_DIALOG_JDBC2ODBC     = "CONNECTION_DIALOG_JDBC2ODBC";

    //panels ---------------------------------------------------------------------------------------
    public static final String NAVIGATOR_PANEL             = "NAVIGATOR_PANEL";
    /**
     * Panel keys use the same lookup as dialog keys; showTopic does not know which kind of screen
     * asked.
     */
    public static final String LOG_PANEL                   = "LOG_PANEL";
    public static final String BROWSER_PANEL               = "BROWSER_PANEL";

    //preferences panels
    public static final String DATA_MODELER_PREFS_PANEL = "DATA_MODELER_PREFS_PANEL";
    /**
     * Preference page keys; the naming-standard and model pages each split into sub-pages, with
     * one key per sub-page.
     */
    public static final String THIRD_PARTY_JDBC_DRIVERS_PREFS_PANEL = "THIRD_PARTY_JDBC_DRIVERS_PREFS_PANEL";
    public static final String COMPARE_MAPPINGS_PREFS_PANEL = "COMPARE_MAPPINGS_PREFS_PANEL";
    public static final String NAMING_STANDARD_PREFS_PANEL = "NAMING_STANDARD_PREFS_PANEL";
    public static final String NAMING_STANDARD_TEMPLATES_PREFS_PANEL = "NAMING_STANDARD_TEMPLATES_PREFS_PANEL";
    public static final String NAMING_STANDARD_TABLE_PREFS_PANEL = "NAMING_STANDARD_TABLE_PREFS_PANEL";
    public static final String NAMING_STANDARD_ENTITY_PREFS_PANEL = "NAMING_STANDARD_ENTITY_PREFS_PANEL";
    public static final String NAMING_STANDARD_DOMAIN_PREFS_PANEL = "NAMING_STANDARD_DOMAIN_PREFS_PANEL";
    public static final String NAMING_STANDARD_COLUMN_PREFS_PANEL = "NAMING_STANDARD_COLUMN_PREFS_PANEL";
    public static final String NAMING_STANDARD_ATTRIBUTE_PREFS_PANEL = "NAMING_STANDARD_ATTRIBUTE_PREFS_PANEL";
    public static final String MODEL_PREFS_PANEL = "MODEL_PREFS_PANEL";
    public static final String MODEL_RELATIONAL_PREFS_PANEL = "MODEL_RELATIONAL_PREFS_PANEL";
    public static final String MODEL_LOGICAL_PREFS_PANEL = "MODEL_LOGICAL_PREFS_PANEL";
    /**
     * Physical model preference keys exist for four database kinds; a new kind needs its own key
     * here and matching help content.
     */
    public static final String MODEL_PHYSICAL_ORACLE_PREFS_PANEL = "MODEL_PHYSICAL_ORACLE_PREFS_PANEL";
    public static final String MODEL_PHYSICAL_SQLSERVER_PREFS_PANEL = "MODEL_PHYSICAL_SQLSERVER_PREFS_PANEL";
    public static final String MODEL_PHYSICAL_DB2_PREFS_PANEL = "MODEL_PHYSICAL_DB2_PREFS_PANEL";
    public static final String MODEL_PHYSICAL_UDB_PREFS_PANEL = "MODEL_PHYSICAL_UDB_PREFS_PANEL";
    /**
     * Diagram preference keys: a general page plus logical, relational, format and
     * classification-type pages.
     */
    public static final String DIAGRAM_PREFS_PANEL = "DIAGRAM_PREFS_PANEL";
    public static final String DIAGRAM_LOGICAL_MODEL_PREFS_PANEL = "DIAGRAM_LOGICAL_MODEL_PREFS_PANEL";
    public static final String DIAGRAM_RELATIONAL_MODEL_PREFS_PANEL = "DIAGRAM_RELATIONAL_MODEL_PREFS_PANEL";
    public static final String DIAGRAM_FORMAT_PREFS_PANEL = "DIAGRAM_FORMAT_PREFS_PANEL";
    public static final String DIAGRAM_CLASSIFICATION_TYPES_PREFS_PANEL = "DIAGRAM_CLASSIFICATION_TYPES_PREFS_PANEL";
    public static final String DDL_PREFS_PANEL = "DDL_PREFS_PANEL";
    public static final String DDL_MIGRATION_PREFS_PANEL = "DDL_MIGRATION_PREFS_PANEL";

    //model synchronize dialogs
    public static final String MODEL_SYNC_PHYSICAL_ORACLE = "MODEL_SYNC_PHYSICAL_ORACLE";

    //report dialog, report templates dialog
    public static final String GENERATE_REPORT_DIALOG     = "GENERATE_REPORT_DIALOG";    
    /**
     * Report template key, under the same heading as GENERATE_REPORT_DIALOG but a separate topic.
     */
    public static final String REPORT_TEMPLATES_DIALOG = "REPORT_TEMPLATES_DIALOG";
    
    /**
     * Shows a help topic. If the topic is empty a message dialog tells the user there
     * is no help topic. If the topic is not found an error message informs the user.
     * @param parent parent component
     * @param topic the topic
     */
    public static void showTopic(Component parent, String topic) {
        // A topic of "" or null takes the no-topic branch; equalsIgnoreCase against "" matches
        // only length zero, so a string of spaces goes on to goTo and, if unknown there, ends in
        // the error dialog.
        if (topic == null || "".equalsIgnoreCase(topic)) {
            // Messages.getString supplies the localized text; the parent component only positions
            // and owns the dialog.
            JOptionPane.showMessageDialog(parent, Messages.getString("HelpManager.NoHelptopic"));
        } else {
            try {
                // Any Exception from obtaining the help system or from goTo lands in the catch
                // below, not just a missing topic; Errors are not caught.
                HelpSystem.getHelpSystem().goTo(topic);
            } catch (Exception e) {
                // MessageFormat.format fills the localized pattern's placeholders with the topic,
                // so the user sees which identifier failed; the exception itself is not shown.
                MessageDialogs.showErrorMessage(parent, MessageFormat.format(Messages.getString("HelpManager.NoHelpTopicFoundFor"), topic));
            }
        }
    }
}
