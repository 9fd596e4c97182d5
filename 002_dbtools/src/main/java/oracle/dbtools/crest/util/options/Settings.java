package oracle.dbtools.crest.util.options;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.crest.util.logging.Logger;

/**
 * The modeller's application settings (paths, defaults of new objects, DDL and compare options,
 * preferred domains and types, recent designs). One shared instance (getInstance); the plain
 * values are saved to and loaded from a text of key=value lines.
 */
public class Settings {

    private final static Logger LOGGER = new Logger(Settings.class);

    /** The version of the settings file read last; null before one is read. */
    public static String fileVersion = null;

    private static Settings instance;

    private final List m_recent = new ArrayList();

    public Settings() {
    }

    /** Settings of one design (its design-level settings), made for that design's view. */
    public Settings(oracle.dbtools.crest.swingui.ApplicationView view) {
        loadSettingsFromString(getInstance().saveSettingsToString(), true);
    }

    private String m_settingsFileName = new java.io.File(System.getProperty("user.home"), ".datamodeler_settings").getPath(); //$NON-NLS-1$ //$NON-NLS-2$

    public void setSettingsFileName(String name) {
        m_settingsFileName = name;
    }

    /** Writes the plain settings to the settings file. */
    public void saveSettings() {
        try {
            java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(m_settingsFileName), "UTF-8"); //$NON-NLS-1$
            try {
                w.write(saveSettingsToString());
            } finally {
                w.close();
            }
        } catch (java.io.IOException e) {
            LOGGER.error(e);
        }
    }

    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    /**
     * Remembers a design opened lately, most recent first, each path once.
     */
    public void addRecent(String name, String path) {
        String[] entry = new String[] { name, path };
        removeRecent(path);
        m_recent.add(0, entry);
    }

    public void removeRecent(Object recent) {
        String path = recent instanceof String ? (String) recent : String.valueOf(recent);
        for (int i = m_recent.size() - 1; i >= 0; i--) {
            if (path.equals(((String[]) m_recent.get(i))[1])) {
                m_recent.remove(i);
            }
        }
    }

    public List getRecent() {
        return m_recent;
    }

    /**
     * The plain (text, number, flag) settings as key=value lines.
     */
    public String saveSettingsToString() {
        Properties props = new Properties();
        for (Field f : Settings.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || !isPlain(f.getType())) {
                continue;
            }
            try {
                props.setProperty(f.getName().substring(2), String.valueOf(f.get(this)));
            } catch (IllegalAccessException e) {
                LOGGER.error(e);
            }
        }
        StringWriter w = new StringWriter();
        try {
            props.store(w, null);
        } catch (java.io.IOException e) {
            LOGGER.error(e);
        }
        return w.toString();
    }

    /**
     * Reads settings written by saveSettingsToString; with overwrite false a value already set
     * (not empty) is kept.
     */
    public void loadSettingsFromString(String text, boolean overwrite) {
        if (text == null) {
            return;
        }
        Properties props = new Properties();
        try {
            props.load(new StringReader(text));
        } catch (java.io.IOException e) {
            LOGGER.error(e);
            return;
        }
        for (Field f : Settings.class.getDeclaredFields()) {
            String value = props.getProperty(f.getName().length() > 2 ? f.getName().substring(2) : f.getName());
            if (value == null || Modifier.isStatic(f.getModifiers()) || !isPlain(f.getType())) {
                continue;
            }
            try {
                if (f.getType() == boolean.class) {
                    f.setBoolean(this, Boolean.parseBoolean(value));
                } else if (f.getType() == int.class) {
                    f.setInt(this, Integer.parseInt(value));
                } else if (overwrite || "".equals(f.get(this))) {
                    f.set(this, value);
                }
            } catch (Exception e) {
                LOGGER.error(e);
            }
        }
    }

    private static boolean isPlain(Class type) {
        return type == String.class || type == boolean.class || type == int.class;
    }

    private boolean m_automaticFKGeneration = false;
    public boolean isAutomaticFKGeneration() {
        return m_automaticFKGeneration;
    }
    public void setAutomaticFKGeneration(boolean value) {
        m_automaticFKGeneration = value;
    }
    private boolean m_automaticPKGeneration = false;
    public boolean isAutomaticPKGeneration() {
        return m_automaticPKGeneration;
    }
    public void setAutomaticPKGeneration(boolean value) {
        m_automaticPKGeneration = value;
    }
    private boolean m_automaticUKGeneration = false;
    public boolean isAutomaticUKGeneration() {
        return m_automaticUKGeneration;
    }
    public void setAutomaticUKGeneration(boolean value) {
        m_automaticUKGeneration = value;
    }
    private boolean m_boxInBox = false;
    public boolean isBoxInBox() {
        return m_boxInBox;
    }
    public void setBoxInBox(boolean value) {
        m_boxInBox = value;
    }
    private boolean m_caseSensitiveNamesInCompare = false;
    public boolean isCaseSensitiveNamesInCompare() {
        return m_caseSensitiveNamesInCompare;
    }
    public void setCaseSensitiveNamesInCompare(boolean value) {
        m_caseSensitiveNamesInCompare = value;
    }
    private String m_columnDefaultDatatype = "";
    public String getColumnDefaultDatatype() {
        return m_columnDefaultDatatype;
    }
    public void setColumnDefaultDatatype(String value) {
        m_columnDefaultDatatype = value;
    }
    private boolean m_createDomainsDuringImport = false;
    public boolean isCreateDomainsDuringImport() {
        return m_createDomainsDuringImport;
    }
    public void setCreateDomainsDuringImport(boolean value) {
        m_createDomainsDuringImport = value;
    }
    private String m_customPrefix = "";
    public String getCustomPrefix() {
        return m_customPrefix;
    }
    public void setCustomPrefix(String value) {
        m_customPrefix = value;
    }
    private String m_defaultDB2Database = "";
    public String getDefaultDB2Database() {
        return m_defaultDB2Database;
    }
    public void setDefaultDB2Database(String value) {
        m_defaultDB2Database = value;
    }
    private String m_defaultDB2Owner = "";
    public String getDefaultDB2Owner() {
        return m_defaultDB2Owner;
    }
    public void setDefaultDB2Owner(String value) {
        m_defaultDB2Owner = value;
    }
    private String m_defaultDesignsPath = "";
    public String getDefaultDesignsPath() {
        return m_defaultDesignsPath;
    }
    public void setDefaultDesignsPath(String value) {
        m_defaultDesignsPath = value;
    }
    private String m_defaultFKDeleteRule = "";
    public String getDefaultFKDeleteRule() {
        return m_defaultFKDeleteRule;
    }
    public void setDefaultFKDeleteRule(String value) {
        m_defaultFKDeleteRule = value;
    }
    private String m_defaultImportPath = "";
    public String getDefaultImportPath() {
        return m_defaultImportPath;
    }
    public void setDefaultImportPath(String value) {
        m_defaultImportPath = value;
    }
    private String m_defaultIndexStorageTemplateName = "";
    public String getDefaultIndexStorageTemplateName() {
        return m_defaultIndexStorageTemplateName;
    }
    public void setDefaultIndexStorageTemplateName(String value) {
        m_defaultIndexStorageTemplateName = value;
    }
    private String m_defaultOracleSequenceName = "";
    public String getDefaultOracleSequenceName() {
        return m_defaultOracleSequenceName;
    }
    public void setDefaultOracleSequenceName(String value) {
        m_defaultOracleSequenceName = value;
    }
    private String m_defaultOracleTablespace = "";
    public String getDefaultOracleTablespace() {
        return m_defaultOracleTablespace;
    }
    public void setDefaultOracleTablespace(String value) {
        m_defaultOracleTablespace = value;
    }
    private String m_defaultOracleTriggerName = "";
    public String getDefaultOracleTriggerName() {
        return m_defaultOracleTriggerName;
    }
    public void setDefaultOracleTriggerName(String value) {
        m_defaultOracleTriggerName = value;
    }
    private String m_defaultOracleUser = "";
    public String getDefaultOracleUser() {
        return m_defaultOracleUser;
    }
    public void setDefaultOracleUser(String value) {
        m_defaultOracleUser = value;
    }
    private String m_defaultRDBMSType = "";
    public String getDefaultRDBMSType() {
        return m_defaultRDBMSType;
    }
    public void setDefaultRDBMSType(String value) {
        m_defaultRDBMSType = value;
    }
    private String m_defaultReportsPath = "";
    public String getDefaultReportsPath() {
        return m_defaultReportsPath;
    }
    public void setDefaultReportsPath(String value) {
        m_defaultReportsPath = value;
    }
    private String m_defaultSavePath = "";
    public String getDefaultSavePath() {
        return m_defaultSavePath;
    }
    public void setDefaultSavePath(String value) {
        m_defaultSavePath = value;
    }
    private String m_defaultSaxonPath = "";
    public String getDefaultSaxonPath() {
        return m_defaultSaxonPath;
    }
    public void setDefaultSaxonPath(String value) {
        m_defaultSaxonPath = value;
    }
    private String m_defaultSqlServerDatabase = "";
    public String getDefaultSqlServerDatabase() {
        return m_defaultSqlServerDatabase;
    }
    public void setDefaultSqlServerDatabase(String value) {
        m_defaultSqlServerDatabase = value;
    }
    private String m_defaultSystemTypesPath = "";
    public String getDefaultSystemTypesPath() {
        return m_defaultSystemTypesPath;
    }
    public void setDefaultSystemTypesPath(String value) {
        m_defaultSystemTypesPath = value;
    }
    private String m_defaultTSStorageTemplateName = "";
    public String getDefaultTSStorageTemplateName() {
        return m_defaultTSStorageTemplateName;
    }
    public void setDefaultTSStorageTemplateName(String value) {
        m_defaultTSStorageTemplateName = value;
    }
    private String m_defaultUDBOwner = "";
    public String getDefaultUDBOwner() {
        return m_defaultUDBOwner;
    }
    public void setDefaultUDBOwner(String value) {
        m_defaultUDBOwner = value;
    }
    private int m_deleteFKColumnStrategy = 0;
    public int getDeleteFKColumnStrategy() {
        return m_deleteFKColumnStrategy;
    }
    public void setDeleteFKColumnStrategy(int value) {
        m_deleteFKColumnStrategy = value;
    }
    private final List m_designRuleSets = new ArrayList();
    public List getDesignRuleSets() {
        return m_designRuleSets;
    }
    private String m_entityPrefix = "";
    public String getEntityPrefix() {
        return m_entityPrefix;
    }
    public void setEntityPrefix(String value) {
        m_entityPrefix = value;
    }
    private boolean m_fk2pkArrow = false;
    public boolean isFk2pkArrow() {
        return m_fk2pkArrow;
    }
    public void setFk2pkArrow(boolean value) {
        m_fk2pkArrow = value;
    }
    private boolean m_generateCommentsInRDBMS = false;
    public boolean isGenerateCommentsInRDBMS() {
        return m_generateCommentsInRDBMS;
    }
    public void setGenerateCommentsInRDBMS(boolean value) {
        m_generateCommentsInRDBMS = value;
    }
    private boolean m_generateFKArcTriggers = false;
    public boolean isGenerateFKArcTriggers() {
        return m_generateFKArcTriggers;
    }
    public void setGenerateFKArcTriggers(boolean value) {
        m_generateFKArcTriggers = value;
    }
    private boolean m_generateFKNoneTransferableTriggers = false;
    public boolean isGenerateFKNoneTransferableTriggers() {
        return m_generateFKNoneTransferableTriggers;
    }
    public void setGenerateFKNoneTransferableTriggers(boolean value) {
        m_generateFKNoneTransferableTriggers = value;
    }
    private boolean m_generateInlineColumnCC = false;
    public boolean isGenerateInlineColumnCC() {
        return m_generateInlineColumnCC;
    }
    public void setGenerateInlineColumnCC(boolean value) {
        m_generateInlineColumnCC = value;
    }
    private boolean m_generateTypeSubstTriggers = false;
    public boolean isGenerateTypeSubstTriggers() {
        return m_generateTypeSubstTriggers;
    }
    public void setGenerateTypeSubstTriggers(boolean value) {
        m_generateTypeSubstTriggers = value;
    }
    private String m_jDBCDriversPath = "";
    public String getJDBCDriversPath() {
        return m_jDBCDriversPath;
    }
    public void setJDBCDriversPath(String value) {
        m_jDBCDriversPath = value;
    }
    private boolean m_keepFKNamesSynchronized = false;
    public boolean isKeepFKNamesSynchronized() {
        return m_keepFKNamesSynchronized;
    }
    public void setKeepFKNamesSynchronized(boolean value) {
        m_keepFKNamesSynchronized = value;
    }
    private String m_lastExportFolder = "";
    public String getLastExportFolder() {
        return m_lastExportFolder;
    }
    public void setLastExportFolder(String value) {
        m_lastExportFolder = value;
    }
    private String m_lastOpenDPV = "";
    public String getLastOpenDPV() {
        return m_lastOpenDPV;
    }
    public void setLastOpenDPV(String value) {
        m_lastOpenDPV = value;
    }
    private String m_lastOpenDesign = "";
    public String getLastOpenDesign() {
        return m_lastOpenDesign;
    }
    public void setLastOpenDesign(String value) {
        m_lastOpenDesign = value;
    }
    private boolean m_loadDLSettingsOnOpen = false;
    public boolean isLoadDLSettingsOnOpen() {
        return m_loadDLSettingsOnOpen;
    }
    public void setLoadDLSettingsOnOpen(boolean value) {
        m_loadDLSettingsOnOpen = value;
    }
    private boolean m_logicalTypeForDomainPresentation = false;
    public boolean isLogicalTypeForDomainPresentation() {
        return m_logicalTypeForDomainPresentation;
    }
    public void setLogicalTypeForDomainPresentation(boolean value) {
        m_logicalTypeForDomainPresentation = value;
    }
    private String m_namingRuleStIndexDB2 = "";
    public String getNamingRuleStIndexDB2() {
        return m_namingRuleStIndexDB2;
    }
    public void setNamingRuleStIndexDB2(String value) {
        m_namingRuleStIndexDB2 = value;
    }
    private String m_namingRuleStTablespaceDB2 = "";
    public String getNamingRuleStTablespaceDB2() {
        return m_namingRuleStTablespaceDB2;
    }
    public void setNamingRuleStTablespaceDB2(String value) {
        m_namingRuleStTablespaceDB2 = value;
    }
    private String m_namingRuleTablespaceDB2 = "";
    public String getNamingRuleTablespaceDB2() {
        return m_namingRuleTablespaceDB2;
    }
    public void setNamingRuleTablespaceDB2(String value) {
        m_namingRuleTablespaceDB2 = value;
    }
    private int m_notation = 0;
    public int getNotation() {
        return m_notation;
    }
    public void setNotation(int value) {
        m_notation = value;
    }
    private String m_nullsAllowed = "";
    public String getNullsAllowed() {
        return m_nullsAllowed;
    }
    public void setNullsAllowed(String value) {
        m_nullsAllowed = value;
    }
    private final List m_prefDomains = new ArrayList();
    public List getPrefDomains() {
        return m_prefDomains;
    }
    private final List<PreferredDomain> m_preferredDomains = new ArrayList();
    public List<PreferredDomain> getPreferredDomains() {
        return m_preferredDomains;
    }
    private final List m_preferredLT = new ArrayList();
    public List getPreferredLT() {
        return m_preferredLT;
    }
    private final List m_preferredLogicaltypes = new ArrayList();
    public List getPreferredLogicaltypes() {
        return m_preferredLogicaltypes;
    }
    private boolean m_reloadLastState = false;
    public boolean isReloadLastState() {
        return m_reloadLastState;
    }
    public void setReloadLastState(boolean value) {
        m_reloadLastState = value;
    }
    private int m_renameStrategy = 0;
    public int getRenameStrategy() {
        return m_renameStrategy;
    }
    public void setRenameStrategy(int value) {
        m_renameStrategy = value;
    }
    private boolean m_restorePreviousDLSettingsAfterClose = false;
    public boolean isRestorePreviousDLSettingsAfterClose() {
        return m_restorePreviousDLSettingsAfterClose;
    }
    public void setRestorePreviousDLSettingsAfterClose(boolean value) {
        m_restorePreviousDLSettingsAfterClose = value;
    }
    private boolean m_showByteCharInDDL = false;
    public boolean isShowByteCharInDDL() {
        return m_showByteCharInDDL;
    }
    public void setShowByteCharInDDL(boolean value) {
        m_showByteCharInDDL = value;
    }
    private boolean m_sourceOptional = false;
    public boolean isSourceOptional() {
        return m_sourceOptional;
    }
    public void setSourceOptional(boolean value) {
        m_sourceOptional = value;
    }
    private final List m_substitutionList = new ArrayList();
    public List getSubstitutionList() {
        return m_substitutionList;
    }
    private String m_tableNamingRule = "";
    public String getTableNamingRule() {
        return m_tableNamingRule;
    }
    public void setTableNamingRule(String value) {
        m_tableNamingRule = value;
    }
    private String m_tablePrefix = "";
    public String getTablePrefix() {
        return m_tablePrefix;
    }
    public void setTablePrefix(String value) {
        m_tablePrefix = value;
    }
    private String m_tableViewPrefix = "";
    public String getTableViewPrefix() {
        return m_tableViewPrefix;
    }
    public void setTableViewPrefix(String value) {
        m_tableViewPrefix = value;
    }
    private boolean m_targetOptional = false;
    public boolean isTargetOptional() {
        return m_targetOptional;
    }
    public void setTargetOptional(boolean value) {
        m_targetOptional = value;
    }
    private boolean m_useColumnsOrderPropertyInCompare = false;
    public boolean isUseColumnsOrderPropertyInCompare() {
        return m_useColumnsOrderPropertyInCompare;
    }
    public void setUseColumnsOrderPropertyInCompare(boolean value) {
        m_useColumnsOrderPropertyInCompare = value;
    }
    private boolean m_useDataTypeKindInCompare = false;
    public boolean isUseDataTypeKindInCompare() {
        return m_useDataTypeKindInCompare;
    }
    public void setUseDataTypeKindInCompare(boolean value) {
        m_useDataTypeKindInCompare = value;
    }
    private boolean m_useFirstUniqueForIdentifyingRelation = false;
    public boolean isUseFirstUniqueForIdentifyingRelation() {
        return m_useFirstUniqueForIdentifyingRelation;
    }
    public void setUseFirstUniqueForIdentifyingRelation(boolean value) {
        m_useFirstUniqueForIdentifyingRelation = value;
    }
    private boolean m_useGenInDDLInCompare = false;
    public boolean isUseGenInDDLInCompare() {
        return m_useGenInDDLInCompare;
    }
    public void setUseGenInDDLInCompare(boolean value) {
        m_useGenInDDLInCompare = value;
    }
    private boolean m_usePreferredDomains = false;
    public boolean isUsePreferredDomains() {
        return m_usePreferredDomains;
    }
    public void setUsePreferredDomains(boolean value) {
        m_usePreferredDomains = value;
    }
    private boolean m_usePreferredLogicalTypes = false;
    public boolean isUsePreferredLogicalTypes() {
        return m_usePreferredLogicalTypes;
    }
    public void setUsePreferredLogicalTypes(boolean value) {
        m_usePreferredLogicalTypes = value;
    }
    private boolean m_useQuotedIdentifiers = false;
    public boolean isUseQuotedIdentifiers() {
        return m_useQuotedIdentifiers;
    }
    public void setUseQuotedIdentifiers(boolean value) {
        m_useQuotedIdentifiers = value;
    }
    private boolean m_useSchemaPropertyInCompare = false;
    public boolean isUseSchemaPropertyInCompare() {
        return m_useSchemaPropertyInCompare;
    }
    public void setUseSchemaPropertyInCompare(boolean value) {
        m_useSchemaPropertyInCompare = value;
    }
    private String m_viewNamingRule = "";
    public String getViewNamingRule() {
        return m_viewNamingRule;
    }
    public void setViewNamingRule(String value) {
        m_viewNamingRule = value;
    }
    private boolean m_newDB2StorageTemplatePerIndex = false;
    public boolean newDB2StorageTemplatePerIndex() {
        return m_newDB2StorageTemplatePerIndex;
    }
    public void setNewDB2StorageTemplatePerIndex(boolean value) {
        m_newDB2StorageTemplatePerIndex = value;
    }
    private boolean m_newDB2StorageTemplatePerTableSpace = false;
    public boolean newDB2StorageTemplatePerTableSpace() {
        return m_newDB2StorageTemplatePerTableSpace;
    }
    public void setNewDB2StorageTemplatePerTableSpace(boolean value) {
        m_newDB2StorageTemplatePerTableSpace = value;
    }
    private boolean m_newDB2TableSpacePerTable = false;
    public boolean newDB2TableSpacePerTable() {
        return m_newDB2TableSpacePerTable;
    }
    public void setNewDB2TableSpacePerTable(boolean value) {
        m_newDB2TableSpacePerTable = value;
    }
    private boolean m_notNullShortFormGeneration = false;
    public boolean notNullShortFormGeneration() {
        return m_notNullShortFormGeneration;
    }
    public void setNotNullShortFormGeneration(boolean value) {
        m_notNullShortFormGeneration = value;
    }
    private boolean m_oneDB2StorageTemplatePerIndex = false;
    public boolean oneDB2StorageTemplatePerIndex() {
        return m_oneDB2StorageTemplatePerIndex;
    }
    public void setOneDB2StorageTemplatePerIndex(boolean value) {
        m_oneDB2StorageTemplatePerIndex = value;
    }
    private boolean m_oneDB2StorageTemplatePerTS = false;
    public boolean oneDB2StorageTemplatePerTS() {
        return m_oneDB2StorageTemplatePerTS;
    }
    public void setOneDB2StorageTemplatePerTS(boolean value) {
        m_oneDB2StorageTemplatePerTS = value;
    }
    private boolean m_showDialog = false;
    public boolean showDialog() {
        return m_showDialog;
    }
    public void setShowDialog(boolean value) {
        m_showDialog = value;
    }
    private boolean m_showImportLog = false;
    public boolean showImportLog() {
        return m_showImportLog;
    }
    public void setShowImportLog(boolean value) {
        m_showImportLog = value;
    }
    private boolean m_showPropertiesDialogOnNew = false;
    public boolean showPropertiesDialogOnNew() {
        return m_showPropertiesDialogOnNew;
    }
    public void setShowPropertiesDialogOnNew(boolean value) {
        m_showPropertiesDialogOnNew = value;
    }
    private boolean m_showSelectRelModelDialog = false;
    public boolean showSelectRelModelDialog() {
        return m_showSelectRelModelDialog;
    }
    public void setShowSelectRelModelDialog(boolean value) {
        m_showSelectRelModelDialog = value;
    }
    private boolean m_synchronizeTree = false;
    public boolean synchronizeTree() {
        return m_synchronizeTree;
    }
    public void setSynchronizeTree(boolean value) {
        m_synchronizeTree = value;
    }
    private boolean m_useOracleIndexTemplate = false;
    public boolean useOracleIndexTemplate() {
        return m_useOracleIndexTemplate;
    }
    public void setUseOracleIndexTemplate(boolean value) {
        m_useOracleIndexTemplate = value;
    }
    private boolean m_useOracleTableTemplate = false;
    public boolean useOracleTableTemplate() {
        return m_useOracleTableTemplate;
    }
    public void setUseOracleTableTemplate(boolean value) {
        m_useOracleTableTemplate = value;
    }

}
