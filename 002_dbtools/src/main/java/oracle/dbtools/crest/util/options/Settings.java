/*
 * Holds the application's settings in one shared object that getInstance creates on first use.
 * Plain String, boolean and int fields are saved and loaded through reflection as Properties text,
 * keyed by the field name less its "m_" prefix. Design-level values (four flags, classification
 * types, default fonts, colours and line widths) go to and come from a small XML document instead.
 * Lists, maps and template objects are held here but written by neither path. A design's own
 * Settings object is built from the shared one through the constructor that takes a view.
 */
package oracle.dbtools.crest.util.options;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.crest.imports.SyncObject;
import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.ide.net.URLPath;
import oracle.dbtools.crest.swingui.ControllerApplication;
import oracle.dbtools.crest.util.compare.CompareMapping;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.options.format.*;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;
import oracle.dbtools.crest.util.options.oracle.OracleIndexTemplate;
import oracle.dbtools.crest.util.options.oracle.OracleTableTemplate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The modeller's application settings (paths, defaults of new objects, DDL and compare options,
 * preferred domains and types, recent designs). One shared instance (getInstance); the plain
 * values are saved to and loaded from a text of key=value lines.
 */
public class Settings {

    /**
     * Failures of saving and loading are reported here and not rethrown.
     */
    private final static Logger LOGGER = new Logger(Settings.class);

    /** The version of the settings file read last; null before one is read. */
    public static String fileVersion = null;

    /**
     * Set only by getInstance; the per-design constructor reads from it, so it must be usable
     * before any design's settings are made.
     */
    private static Settings instance;

    /**
     * Each entry is a two-element String array, name then path; the path alone identifies an
     * entry.
     */
    private final List m_recent = new ArrayList();

    /**
     * Field initializers and the instance blocks below supply the built-in defaults for every new
     * object.
     */
    public Settings() {
    }

    /** Settings of one design (its design-level settings), made for that design's view. */
    public Settings(oracle.dbtools.crest.swingui.ApplicationView view) {
        // Copies every plain value of the shared instance, since overwrite is true. The instance
        // blocks have already run, so this object's lists hold fresh built-in defaults at this
        // point.
        loadSettingsFromString(getInstance().saveSettingsToString(), true);
        // The default lists are refilled from the shared instance's entries through copy(), in the
        // same order.
        copyDefaults(getInstance().defaultFCObjects, defaultFCObjects);
        copyDefaults(getInstance().defaultLWCObjects, defaultLWCObjects);
        // Drops the six built-in types this object made in its own initializer, so the list ends
        // with just what the shared instance holds, each added through copy().
        m_classificationTypes.clear();
        for (Iterator it = getInstance().m_classificationTypes.iterator(); it.hasNext();) {
            m_classificationTypes.add(((ClassificationType) it.next()).copy());
        }
    }

    /**
     * Clears the target first, so it ends with as many entries as the source. Any entry that isn't
     * a DefaultFontAndColor is cast to DefaultLineWidthAndColor, so a list holding a third kind
     * throws ClassCastException.
     */
    private static void copyDefaults(List from, List to) {
        to.clear();
        for (Iterator it = from.iterator(); it.hasNext();) {
            Object o = it.next();
            to.add(o instanceof DefaultFontAndColor ? ((DefaultFontAndColor) o).copy() : ((DefaultLineWidthAndColor) o).copy());
        }
    }

    /**
     * As a non-static String field, the file name is itself one of the plain values saved and
     * loaded, under the key "settingsFileName".
     */
    private String m_settingsFileName = new java.io.File(System.getProperty("user.home"), ".datamodeler_settings").getPath(); //$NON-NLS-1$ //$NON-NLS-2$

    public void setSettingsFileName(String name) {
        m_settingsFileName = name;
    }

    /** Writes the plain settings to the settings file. */
    public void saveSettings() {
        // The text is written as UTF-8. An IOException is only logged, so the caller gets no sign
        // that the file wasn't written.
        try {
            java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(m_settingsFileName), "UTF-8"); //$NON-NLS-1$
            try {
                w.write(saveSettingsToString());
            } finally {
                // Runs even when write fails, so the file handle is released in both cases.
                w.close();
            }
        } catch (java.io.IOException e) {
            LOGGER.error(e);
        }
    }

    /**
     * Synchronized so two threads calling first at the same time can't create two instances.
     */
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
        // Removing before inserting keeps each path once and puts the new entry first. Example:
        // paths A, B, C, then adding B, give B, A, C.
        removeRecent(path);
        m_recent.add(0, entry);
    }

    public void addRecent(ControllerApplication.Recent recent) {
        addRecent(recent.getDesignName(), recent.getDesignPath());
    }

    /**
     * Accepts a Recent, a path String, or any other object through its String.valueOf text; each
     * entry with that path is removed.
     */
    public void removeRecent(Object recent) {
        String path = recent instanceof ControllerApplication.Recent ? ((ControllerApplication.Recent) recent).getDesignPath()
            : recent instanceof String ? (String) recent : String.valueOf(recent);
        // The loop goes backwards so a removal doesn't shift entries not yet checked.
        for (int i = m_recent.size() - 1; i >= 0; i--) {
            if (path.equals(((String[]) m_recent.get(i))[1])) {
                m_recent.remove(i);
            }
        }
    }

    /**
     * Returns the live list; changes made through it change the settings directly.
     */
    public List getRecent() {
        return m_recent;
    }

    /**
     * The plain (text, number, flag) settings as key=value lines.
     */
    public String saveSettingsToString() {
        // Only non-static String, boolean and int fields are written, each under its name less the
        // first two characters. Example: m_tablePrefix is saved as "tablePrefix".
        Properties props = new Properties();
        // getDeclaredFields includes private fields; reading them needs no setAccessible, because
        // the code doing it is in Settings itself.
        for (Field f : Settings.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || !isPlain(f.getType())) {
                continue;
            }
            try {
                // Booleans become "true" or "false" and ints decimal text; a String field holding
                // null would be written as "null".
                props.setProperty(f.getName().substring(2), String.valueOf(f.get(this)));
            } catch (IllegalAccessException e) {
                LOGGER.error(e);
            }
        }
        StringWriter w = new StringWriter();
        try {
            // Properties.store escapes keys and values, so values with '=', ':' or line breaks
            // come back unchanged through load.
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
        // Null text leaves every value as it is.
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
            // The key is built the same way saveSettingsToString builds it; a field name of two
            // characters or fewer would be looked up whole.
            String value = props.getProperty(f.getName().length() > 2 ? f.getName().substring(2) : f.getName());
            // Keys the text lacks leave their fields unchanged, so text from an older set of
            // fields still loads what it has.
            if (value == null || Modifier.isStatic(f.getModifiers()) || !isPlain(f.getType())) {
                continue;
            }
            try {
                // Booleans and ints are set whatever overwrite is; parseBoolean yields true only
                // for "true" with case ignored, and false for anything else.
                if (f.getType() == boolean.class) {
                    f.setBoolean(this, Boolean.parseBoolean(value));
                } else if (f.getType() == int.class) {
                    // A value that isn't a number throws NumberFormatException, which is logged
                    // below; that field keeps its value and the loop goes on with the next one.
                    f.setInt(this, Integer.parseInt(value));
                } else if (overwrite || "".equals(f.get(this))) {
                    f.set(this, value);
                }
            } catch (Exception e) {
                LOGGER.error(e);
            }
        }
    }

    /**
     * The types the text format can hold; a field of any other type is neither saved nor loaded by
     * the string methods.
     */
    private static boolean isPlain(Class type) {
        return type == String.class || type == boolean.class || type == int.class;
    }

    /**
     * Each non-static String, boolean and int field from here on is saved and loaded by reflection
     * under its own name. Renaming one changes its key, so values saved under the old name are no
     * longer read; adding one makes it persistent with no further code.
     */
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
    /**
     * The initial value holds wherever no saved setting replaces it.
     */
    private String m_defaultFKDeleteRule = "NO ACTION";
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
    private int m_defaultRDBMSType = 0;
    public int getDefaultRDBMSType() {
        return m_defaultRDBMSType;
    }
    public void setDefaultRDBMSType(int value) {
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
    /**
     * A list, so the string methods don't save it; it starts empty and has no setter, so it is
     * filled through the returned list.
     */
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
    /**
     * Kept as one string, saved under the key "jDBCDriversPath"; the getter builds a URLPath from
     * it on each call.
     */
    private String m_jDBCDriversPath = "";
    /** The folders and jars of third-party JDBC drivers, as a path list. */
    public URLPath getJDBCDriversPath() {
        return URLPath.newURLPathFromString(m_jDBCDriversPath);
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
    /**
     * The one flag of this group that starts true; every other boolean here starts false.
     */
    private boolean m_nullsAllowed = true;
    public boolean getNullsAllowed() {
        return m_nullsAllowed;
    }
    public void setNullsAllowed(boolean value) {
        m_nullsAllowed = value;
    }
    /**
     * The domain objects themselves; m_preferredDomains below holds PreferredDomain records of ID,
     * name and file name. Neither list is saved by the string methods.
     */
    private final List<Domain> m_prefDomains = new ArrayList<Domain>();
    public List<Domain> getPrefDomains() {
        return m_prefDomains;
    }
    private final List<PreferredDomain> m_preferredDomains = new ArrayList();
    public List<PreferredDomain> getPreferredDomains() {
        return m_preferredDomains;
    }
    /**
     * A raw list that no setter replaces; callers fill it through the getter.
     */
    private final List m_preferredLT = new ArrayList();
    public List getPreferredLT() {
        return m_preferredLT;
    }
    private final List<LogicalDatatype> m_preferredLogicaltypes = new ArrayList<LogicalDatatype>();
    public List<LogicalDatatype> getPreferredLogicaltypes() {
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


    /** Default fonts and colors of the diagram shapes, one per class name. */
    public final List defaultFCObjects = new ArrayList();
    /** Default line widths and colors of the diagram lines, one per class name. */
    public final List defaultLWCObjects = new ArrayList();
    {
        // One background shared by all shape defaults except the label, which gets white; every
        // default starts with black text.
        Color bg = new Color(255, 255, 204);
        // Runs for every new Settings object before its constructor body, making sixteen font and
        // colour defaults keyed by the FC_ class names.
        defaultFCObjects.add(new DefaultFCEntity(DefaultFontAndColor.FC_ENTITY, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCLogicalView(DefaultFontAndColor.FC_LOGICAL_VIEW, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCTable(DefaultFontAndColor.FC_TABLE, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCRelationalView(DefaultFontAndColor.FC_RELATIONAL_VIEW, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCStructuredType(DefaultFontAndColor.FC_STRUCTURED_TYPE, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCCube(DefaultFontAndColor.FC_CUBE, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCDimension(DefaultFontAndColor.FC_DIMENSION, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCLevel(DefaultFontAndColor.FC_LEVEL, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCProcess(DefaultFontAndColor.FC_PROCESS, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCAgent(DefaultFontAndColor.FC_AGENT, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCInfoStore(DefaultFontAndColor.FC_INFO_STORE, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCPDClass(DefaultFontAndColor.FC_PD_CLASS, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCInOutParams(DefaultFontAndColor.FC_IN_OUT_PARAMS, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCTransformation(DefaultFontAndColor.FC_TRANSFORMATION, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCNote(DefaultFontAndColor.FC_NOTE, bg, Color.BLACK));
        defaultFCObjects.add(new DefaultFCLabel(DefaultFontAndColor.FC_LABEL, Color.WHITE, Color.BLACK));
        // The nine line defaults are keyed by these literal names; getDefaultLWCObject and
        // loadDesignLevelSettings find them by name with case ignored, so changing a string here
        // leaves saved entries for the old name unmatched.
        defaultLWCObjects.add(new DefaultLWCRelation("Logical Relation", Color.BLACK, 1)); //$NON-NLS-1$
        defaultLWCObjects.add(new DefaultLWCInheritanceRelation("Logical Inheritance", Color.BLACK, 1)); //$NON-NLS-1$
        defaultLWCObjects.add(new DefaultLWCForeignKey("Relational Foreign Key", Color.BLACK, 1)); //$NON-NLS-1$
        defaultLWCObjects.add(new DefaultLWCDTInheritance("Datatype Inheritance", Color.BLACK, 1)); //$NON-NLS-1$
        defaultLWCObjects.add(new DefaultLWCDTReference("Datatype Reference", Color.BLACK, 1)); //$NON-NLS-1$
        defaultLWCObjects.add(new DefaultLWCTypeSubstitution("Type Substitution", Color.BLACK, 1)); //$NON-NLS-1$
        defaultLWCObjects.add(new DefaultLWCHierarchy("Multidimensional Hierarchy", Color.BLACK, 1)); //$NON-NLS-1$
        defaultLWCObjects.add(new DefaultLWCLink("Multidimentional Link", Color.BLACK, 1)); //$NON-NLS-1$
        defaultLWCObjects.add(new DefaultLWCFlow("Process Flow", Color.BLACK, 1)); //$NON-NLS-1$
    }

    public List getDefaultFCObjects() {
        return defaultFCObjects;
    }

    public List getDefaultLWCObjects() {
        return defaultLWCObjects;
    }

    /** The default of that class name (case ignored), or null. */
    public DefaultFontAndColor getDefaultFCObject(String className) {
        // Linear search that returns the first entry whose class name matches.
        for (Iterator it = defaultFCObjects.iterator(); it.hasNext();) {
            DefaultFontAndColor dfc = (DefaultFontAndColor) it.next();
            if (dfc.getClassName().equalsIgnoreCase(className)) {
                return dfc;
            }
        }
        return null;
    }

    /** The default of that class name (case ignored), or null. */
    public DefaultLineWidthAndColor getDefaultLWCObject(String className) {
        for (Iterator it = defaultLWCObjects.iterator(); it.hasNext();) {
            DefaultLineWidthAndColor lwc = (DefaultLineWidthAndColor) it.next();
            if (lwc.getClassName().equalsIgnoreCase(className)) {
                return lwc;
            }
        }
        return null;
    }

    private NamingStandardRule m_namingStandardRule;

    public NamingStandardRule getNamingStandardRule() {
        // Created on first use, so callers never get null; after a set with null the next get
        // makes a new rule.
        if (m_namingStandardRule == null) {
            m_namingStandardRule = new NamingStandardRule();
        }
        return m_namingStandardRule;
    }

    public void setNamingStandardRule(NamingStandardRule rule) {
        m_namingStandardRule = rule;
    }

    /** The classification types of entities and tables; the built-in ones can't be changed. */
    private final List m_classificationTypes = new ArrayList();
    {
        // Names and colors are paired by index, so both arrays must have the same length.
        String[] names = new String[] { ContainerObject.TYPE_FACT, ContainerObject.TYPE_DIMENSION,
                ContainerObject.TYPE_CONSOLIDATED, ContainerObject.TYPE_SUMMARY,
                ContainerObject.TYPE_TEMPORARY, ContainerObject.TYPE_LOGGING };
        Color[] colors = new Color[] { new Color(255, 204, 153), new Color(204, 255, 204), new Color(204, 204, 255),
                new Color(255, 255, 153), new Color(224, 224, 224), new Color(255, 204, 204) };
        for (int i = 0; i < names.length; i++) {
            // The built-in types get the IDs "1" to "6" in array order and an empty prefix;
            // loadDesignLevelSettings matches saved types to them by these IDs.
            ClassificationType ct = new ClassificationType(names[i], colors[i], String.valueOf(i + 1), ""); //$NON-NLS-1$
            // Marked read-only, as the field's comment describes; the flag is set on each of the
            // six built-ins.
            ct.setReadOnly(true);
            m_classificationTypes.add(ct);
        }
    }

    public List getClassificationTypeList() {
        return m_classificationTypes;
    }

    /**
     * Appends as given without checking names or IDs; the lookups below return the first match.
     */
    public void addClassificationType(ClassificationType type) {
        m_classificationTypes.add(type);
    }

    public ClassificationType getClassificationTypeByName(String name) {
        for (Iterator it = m_classificationTypes.iterator(); it.hasNext();) {
            ClassificationType ct = (ClassificationType) it.next();
            // Names match with case ignored; the first match in list order, built-ins first, is
            // returned.
            if (ct.getTypeName().equalsIgnoreCase(name)) {
                return ct;
            }
        }
        return null;
    }

    public ClassificationType getClassificationTypeByID(String id) {
        for (Iterator it = m_classificationTypes.iterator(); it.hasNext();) {
            ClassificationType ct = (ClassificationType) it.next();
            // IDs must match exactly, case included; each type in the list must have a non-null ID
            // for this comparison.
            if (ct.getTypeID().equals(id)) {
                return ct;
            }
        }
        return null;
    }

    /** The name of the type with that ID; empty when there is none. */
    public String getClassificationTypeNameByID(String id) {
        ClassificationType ct = getClassificationTypeByID(id);
        // An unknown ID gives "" rather than null, so callers can show the result directly.
        return ct == null ? "" : ct.getTypeName(); //$NON-NLS-1$
    }

    public String[] getClassificationTypeNames() {
        // The names come in list order: the six built-ins first, then the added types.
        String[] names = new String[m_classificationTypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((ClassificationType) m_classificationTypes.get(i)).getTypeName();
        }
        return names;
    }

    private CompareMapping m_compareMapping;

    public CompareMapping getCompareMapping() {
        // Created on first use, so callers never get null.
        if (m_compareMapping == null) {
            m_compareMapping = new CompareMapping();
        }
        return m_compareMapping;
    }

    /** The kinds of objects synchronization with a dictionary takes in, per database. */
    private final List m_syncObjects = new ArrayList();
    {
        // Fifteen object kinds, each made with the flag true and the database "Oracle".
        String[] types = new String[] { "TABLESPACE", "TEMP TABLESPACE", "UNDO TABLESPACE", "ROLE", "USER", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                "DIRECTORY", "EXTERNAL TABLE", "CONTEXT", "CLUSTER", "SEQUENCE", "SYNONYM", "DIMENSION", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
                "PACKAGE", "PROCEDURE", "FUNCTION" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        for (int i = 0; i < types.length; i++) {
            m_syncObjects.add(new SyncObject(types[i], true, "Oracle")); //$NON-NLS-1$
        }
    }

    public List getSyncObjects() {
        return m_syncObjects;
    }

    public SyncObject getSyncObject(String type, String database) {
        for (Iterator it = m_syncObjects.iterator(); it.hasNext();) {
            SyncObject so = (SyncObject) it.next();
            // Type and database both match exactly, case included; null when no entry has both.
            if (so.getType().equals(type) && so.getDatabase().equals(database)) {
                return so;
            }
        }
        return null;
    }

    /** The last bounds of each dialog, by the dialog's class name. */
    private final Map m_dialogs = new HashMap();

    public Map getDialogs() {
        return m_dialogs;
    }

    public Rectangle getDialogSettings(String dialogName) {
        // Null when the dialog has no stored bounds, for example on first use.
        return (Rectangle) m_dialogs.get(dialogName);
    }

    public void setDialogSettings(String dialogName, Rectangle bounds) {
        m_dialogs.put(dialogName, bounds);
    }

    /**
     * The bounds moved (and shrunk if need be) so that they lie on the screen.
     */
    public Rectangle fixScreenLocation(int x, int y, int w, int h) {
        // In a headless environment the screen size can't be read (Toolkit throws
        // HeadlessException), so the bounds come back unchanged.
        if (GraphicsEnvironment.isHeadless()) {
            return new Rectangle(x, y, w, h);
        }
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Shrinking comes first, so the x and y limits below use the final size. Example: screen
        // 1920x1080, x 1800, y 100, w 400, h 300 give w 400, h 300, x min(1800, 1520) = 1520, y
        // 100.
        w = Math.min(w, screen.width);
        h = Math.min(h, screen.height);
        x = Math.max(0, Math.min(x, screen.width - w));
        y = Math.max(0, Math.min(y, screen.height - h));
        return new Rectangle(x, y, w, h);
    }

    private final Map m_customSettings = new HashMap();

    /** Values a dialog or tool keeps of its own, by its name. */
    public Map getCustomSettings() {
        return m_customSettings;
    }

    public Map getCustomSettings(String name) {
        // Null when nothing is stored under that name.
        return (Map) m_customSettings.get(name);
    }

    public void setCustomSettings(String name, Map values) {
        m_customSettings.put(name, values);
    }

    private final OracleTableTemplate m_oracleTableTemplate = new OracleTableTemplate();
    private final OracleIndexTemplate m_oracleIndexTemplate = new OracleIndexTemplate();

    public OracleTableTemplate getOracleTableTemplate() {
        return m_oracleTableTemplate;
    }

    public OracleIndexTemplate getOracleIndexTemplate() {
        return m_oracleIndexTemplate;
    }

    /**
     * Kept as a String so the plain-settings text saves it, under the key
     * "dB2TerminationCharacter"; only its first character is used.
     */
    private String m_dB2TerminationCharacter = ";"; //$NON-NLS-1$

    public char getDB2TerminationCharacter() {
        // An empty stored value is returned as a space.
        return m_dB2TerminationCharacter.length() == 0 ? ' ' : m_dB2TerminationCharacter.charAt(0);
    }

    public void setDB2TerminationCharacter(char c) {
        m_dB2TerminationCharacter = String.valueOf(c);
    }

    /**
     * The order is kept as added, duplicates included; clearJDBCDrivers empties the list before it
     * is rebuilt.
     */
    private final List<String> m_jDBCDrivers = new ArrayList<String>();

    /** The third-party JDBC driver files, in the order they are searched. */
    public List<String> getJDBCDrivers() {
        return m_jDBCDrivers;
    }

    public void addJDBCDriver(String driver) {
        m_jDBCDrivers.add(driver);
    }

    public void clearJDBCDrivers() {
        m_jDBCDrivers.clear();
    }

    /** The object ID of the RDBMS site new physical models use. */
    private String m_defaultRDBMSSite = ""; //$NON-NLS-1$

    public String getDefaultRDBMSSite() {
        return m_defaultRDBMSSite;
    }

    public void setDefaultRDBMSSite(String siteID) {
        m_defaultRDBMSSite = siteID;
    }

    public void setPrefDomains(List domains) {
        // The contents are copied into the existing list, so a list obtained earlier from
        // getPrefDomains sees the new elements.
        m_prefDomains.clear();
        m_prefDomains.addAll(domains);
    }

    public void setPreferredDomains(List<PreferredDomain> domains) {
        m_preferredDomains.clear();
        m_preferredDomains.addAll(domains);
    }

    public void setPreferredLogicaltypes(List types) {
        m_preferredLogicaltypes.clear();
        m_preferredLogicaltypes.addAll(types);
    }

    /**
     * Sets the folder of the system types, default domains and default RDBMS sites, and rereads
     * them into the open designs when it changed.
     */
    public void initDefaultSystemTypesPath(String path) {
        // A null path, or the one already set, does nothing, so opened designs are not reread for
        // nothing.
        if (path == null || path.equals(m_defaultSystemTypesPath)) {
            return;
        }
        m_defaultSystemTypesPath = path;
        // Sites, types and domains are refreshed in this order, each over every open design.
        refreshDefaultRDBMSSites();
        refreshDefaultTypes();
        refreshDefaultDomains();
    }

    private static List<Design> openDesigns() {
        // Without an application view (no GUI yet) there are no designs to refresh, so an empty
        // list is returned.
        return ApplicationView.getInstance() == null ? new ArrayList<Design>() : ApplicationView.getInstance().getDesigns();
    }

    /** The open designs read the default RDBMS sites file again (unless kept in a repository). */
    public void refreshDefaultRDBMSSites() {
        for (Design design : openDesigns()) {
            RDBMSSiteSet sites = design.getRDBMSSiteSet();
            // Designs whose sites come from a repository keep their set; the others have it
            // cleared.
            if (!sites.isLoadFromRepository()) {
                design.setRDBMSSiteSet(null);
            }
        }
    }

    /** The open designs read the system logical types file again. */
    public void refreshDefaultTypes() {
        for (Design design : openDesigns()) {
            // Each open design rereads its types through its own view's persistence manager.
            design.getAppView().getPersistenceManager().read("types", design, false); //$NON-NLS-1$
        }
    }

    /** The open designs read the default domains file again. */
    public void refreshDefaultDomains() {
        for (Design design : openDesigns()) {
            design.getAppView().getPersistenceManager().readDomainFile("defaultdomains", design, false); //$NON-NLS-1$
        }
    }

    /**
     * The design level settings (flags, classification types, default fonts, colors and line
     * widths) as a settings document.
     */
    public String getDesignLevelSettings() {
        // The elements and attributes written here are the ones loadDesignLevelSettings reads, so
        // a name changed on one side must change on the other.
        StringBuffer buf = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<settings>"); //$NON-NLS-1$
        appendValue(buf, "logical_type_for_domain_presentation", isLogicalTypeForDomainPresentation()); //$NON-NLS-1$
        appendValue(buf, "automatic_pk_generation", isAutomaticPKGeneration()); //$NON-NLS-1$
        appendValue(buf, "automatic_uk_generation", isAutomaticUKGeneration()); //$NON-NLS-1$
        appendValue(buf, "automatic_fk_generation", isAutomaticFKGeneration()); //$NON-NLS-1$
        buf.append("\n\t<classification_types>"); //$NON-NLS-1$
        for (Iterator it = m_classificationTypes.iterator(); it.hasNext();) {
            ClassificationType ct = (ClassificationType) it.next();
            // Colors go out as Color.getRGB integers, read back with new Color(int); text
            // attributes pass through escape, numbers don't need to.
            buf.append("\n\t\t<type name=\"").append(escape(ct.getTypeName())).append("\" color=\"").append(ct.getTypeColor().getRGB()) //$NON-NLS-1$ //$NON-NLS-2$
                .append("\" prefix=\"").append(escape(ct.getTypePrefix())).append("\" id=\"").append(escape(ct.getTypeID())).append("\" />"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        buf.append("\n\t</classification_types>\n\t<default_fonts_and_colors>"); //$NON-NLS-1$
        for (Iterator it = defaultFCObjects.iterator(); it.hasNext();) {
            DefaultFontAndColor dfc = (DefaultFontAndColor) it.next();
            buf.append("\n\t\t<fc_object classname=\"").append(escape(dfc.getClassName())).append("\" background=\"") //$NON-NLS-1$ //$NON-NLS-2$
                .append(dfc.getBackgroundColor().getRGB()).append("\" foreground=\"").append(dfc.getForegroundColor().getRGB()).append("\">\n\t\t<fonts>"); //$NON-NLS-1$ //$NON-NLS-2$
            // Only the editable fonts of each default are written.
            for (Iterator fit = dfc.getEditableFonts().iterator(); fit.hasNext();) {
                FontObject fo = (FontObject) fit.next();
                buf.append("\n\t\t\t<font_object fo_type=\"").append(escape(fo.getType())).append("\" font_color=\"").append(fo.getColor().getRGB()) //$NON-NLS-1$ //$NON-NLS-2$
                    .append("\" font_name=\"").append(escape(fo.getFont().getName())).append("\" font_size=\"").append(fo.getFont().getSize()) //$NON-NLS-1$ //$NON-NLS-2$
                    .append("\" font_style=\"").append(fo.getFont().getStyle()).append("\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            buf.append("\n\t\t</fonts>\n\t\t</fc_object>"); //$NON-NLS-1$
        }
        buf.append("\n\t</default_fonts_and_colors>\n\t<default_line_widths_and_colors>"); //$NON-NLS-1$
        for (Iterator it = defaultLWCObjects.iterator(); it.hasNext();) {
            DefaultLineWidthAndColor lwc = (DefaultLineWidthAndColor) it.next();
            buf.append("\n\t\t<lwc_object classname=\"").append(escape(lwc.getClassName())).append("\" color=\"").append(lwc.getColor().getRGB()) //$NON-NLS-1$ //$NON-NLS-2$
                .append("\" width=\"").append(lwc.getWidth()).append("\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        buf.append("\n\t</default_line_widths_and_colors>\n</settings>"); //$NON-NLS-1$
        return buf.toString();
    }

    private static void appendValue(StringBuffer buf, String name, boolean value) {
        // Example: "automatic_pk_generation" and true give a newline, a tab and
        // <automatic_pk_generation value="true"/>.
        buf.append("\n\t<").append(name).append(" value=\"").append(value).append("\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private static String escape(String s) {
        // The ampersand is replaced first so the entities added next aren't escaped again.
        // Example: a"b&c gives a&quot;b&amp;c; null gives "".
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
    }

    /** Reads a settings document written by getDesignLevelSettings (or a design's dl_settings). */
    public void loadDLSettings(String xml) {
        // Null or empty text leaves all settings unchanged.
        if (xml == null || xml.length() == 0) {
            return;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // The parser neither expands entity references nor fetches external entities or the
            // external DTD, so parsing reads only the given text.
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            // This feature belongs to Xerces-based parsers; a parser that doesn't know a feature
            // makes setFeature throw ParserConfigurationException, which is caught below, so
            // nothing is loaded.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            // Malformed XML ends here with a logged exception, leaving all settings unchanged.
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            loadDesignLevelSettings(doc);
        } catch (Exception e) {
            LOGGER.error(e);
        }
    }

    /**
     * Takes the flags, classification types and default fonts, colors and line widths of a
     * settings document; what the document lacks stays as it is.
     */
    public void loadDesignLevelSettings(Document doc) {
        // Each flag changes only when the document has its element; parseBoolean treats any value
        // but "true" (case ignored) as false.
        String v = elementValue(doc, "automatic_pk_generation"); //$NON-NLS-1$
        if (v != null) {
            setAutomaticPKGeneration(Boolean.parseBoolean(v));
        }
        v = elementValue(doc, "automatic_uk_generation"); //$NON-NLS-1$
        if (v != null) {
            setAutomaticUKGeneration(Boolean.parseBoolean(v));
        }
        v = elementValue(doc, "automatic_fk_generation"); //$NON-NLS-1$
        if (v != null) {
            setAutomaticFKGeneration(Boolean.parseBoolean(v));
        }
        v = elementValue(doc, "logical_type_for_domain_presentation"); //$NON-NLS-1$
        if (v != null) {
            setLogicalTypeForDomainPresentation(Boolean.parseBoolean(v));
        }
        // getElementsByTagName finds "type" elements anywhere in the document, not only under
        // classification_types.
        NodeList types = doc.getElementsByTagName("type"); //$NON-NLS-1$
        for (int i = 0; i < types.getLength(); i++) {
            Element el = (Element) types.item(i);
            try {
                String id = el.getAttribute("id"); //$NON-NLS-1$
                // A type with an ID is matched by ID, otherwise by name with case ignored.
                ClassificationType ct = id.length() > 0 ? getClassificationTypeByID(id) : getClassificationTypeByName(el.getAttribute("name")); //$NON-NLS-1$
                // The color is parsed before anything changes, so a bad color skips this type
                // entirely.
                Color color = new Color(Integer.parseInt(el.getAttribute("color"))); //$NON-NLS-1$
                if (ct == null) {
                    // A type that isn't yet known is added with the document's name, color, ID and
                    // prefix; it is not marked read-only.
                    ct = new ClassificationType(el.getAttribute("name"), color, id, el.getAttribute("prefix")); //$NON-NLS-1$ //$NON-NLS-2$
                    addClassificationType(ct);
                } else {
                    ct.setTypeColor(color);
                    ct.setTypePrefix(el.getAttribute("prefix")); //$NON-NLS-1$
                }
            } catch (NumberFormatException e) {
                LOGGER.warn(e.getMessage(), e);
            }
        }
        NodeList fcs = doc.getElementsByTagName("fc_object"); //$NON-NLS-1$
        for (int i = 0; i < fcs.getLength(); i++) {
            Element el = (Element) fcs.item(i);
            DefaultFontAndColor dfc = getDefaultFCObject(el.getAttribute("classname")); //$NON-NLS-1$
            // Only classes that already have a default are updated; an unknown class name is
            // skipped rather than added.
            if (dfc == null) {
                continue;
            }
            try {
                // The background is set before the foreground is parsed, so a bad foreground keeps
                // the new background and the old foreground, and skips this entry's fonts.
                dfc.setBackgroundColor(new Color(Integer.parseInt(el.getAttribute("background")))); //$NON-NLS-1$
                dfc.setForegroundColor(new Color(Integer.parseInt(el.getAttribute("foreground")))); //$NON-NLS-1$
                NodeList fonts = el.getElementsByTagName("font_object"); //$NON-NLS-1$
                for (int j = 0; j < fonts.getLength(); j++) {
                    Element fel = (Element) fonts.item(j);
                    // Fonts are matched by fo_type; a type the default doesn't have is skipped.
                    FontObject fo = dfc.getFontObject(fel.getAttribute("fo_type")); //$NON-NLS-1$
                    if (fo != null) {
                        fo.setColor(new Color(Integer.parseInt(fel.getAttribute("font_color")))); //$NON-NLS-1$
                        // Font takes name, style, then size, which is why style is parsed before
                        // size here.
                        fo.setFont(new Font(fel.getAttribute("font_name"), Integer.parseInt(fel.getAttribute("font_style")), //$NON-NLS-1$ //$NON-NLS-2$
                            Integer.parseInt(fel.getAttribute("font_size")))); //$NON-NLS-1$
                    }
                }
            } catch (NumberFormatException e) {
                LOGGER.warn(e.getMessage(), e);
            }
        }
        NodeList lwcs = doc.getElementsByTagName("lwc_object"); //$NON-NLS-1$
        for (int i = 0; i < lwcs.getLength(); i++) {
            Element el = (Element) lwcs.item(i);
            DefaultLineWidthAndColor lwc = getDefaultLWCObject(el.getAttribute("classname")); //$NON-NLS-1$
            // Unknown line class names are skipped, as for fonts and colors.
            if (lwc == null) {
                continue;
            }
            try {
                // The color is set before the width is parsed, so a bad width keeps the new color
                // and the old width.
                lwc.setColor(new Color(Integer.parseInt(el.getAttribute("color")))); //$NON-NLS-1$
                lwc.setWidth(Integer.parseInt(el.getAttribute("width"))); //$NON-NLS-1$
            } catch (NumberFormatException e) {
                LOGGER.warn(e.getMessage(), e);
            }
        }
    }

    /** The value attribute (or else the text) of the first element of that name; null if none. */
    private static String elementValue(Document doc, String name) {
        // Only the first element of that name counts. Example: <automatic_pk_generation
        // value="true"/> gives "true", <x> yes </x> gives "yes", and an empty <x/> gives null.
        NodeList nodes = doc.getElementsByTagName(name);
        if (nodes.getLength() == 0) {
            return null;
        }
        Element el = (Element) nodes.item(0);
        // getAttribute returns "" when the attribute is absent, which is why the text content is
        // tried next.
        String value = el.getAttribute("value"); //$NON-NLS-1$
        value = value.length() > 0 ? value : el.getTextContent().trim();
        return value.length() > 0 ? value : null;
    }

}
