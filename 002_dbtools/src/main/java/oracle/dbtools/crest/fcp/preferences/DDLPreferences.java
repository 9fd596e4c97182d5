/*
 * Keeps DDL options as named boolean and string entries in a hash structure stored under a fixed
 * key in a property storage, and copies those entries to and from a Settings object. getInstance
 * wraps the structure found or created under that key in a new instance on every call. Separate
 * instances therefore share the stored data but not their listener lists. loadFromSettings writes
 * every entry, while loadToSettings copies back only the entries that already exist, so options
 * never stored leave the matching Settings values as they were.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class DDLPreferences extends HashStructureAdapter {

    protected DDLPreferences(HashStructure _hash) {
        super(_hash);
    }

    /**
     * KEY names the node in the property storage. The strings below are the entry names inside it,
     * so changing one means values stored under the old name are no longer read.
     */
    private static final String KEY = "OSDDM_DDLPP"; //$NON-NLS-1$
    private static final String DB2_TC = "db2_term_char"; //$NON-NLS-1$
    private static final String TST = "type_subst_triggers"; //$NON-NLS-1$
    private static final String T_FK_ARC = "fkarct_triggers"; //$NON-NLS-1$
    private static final String T_FK_NT = "fk_none_transferable_triggers";

    private static final String S_CB_DDL = "show_char_byte_in_ddl";
    private static final String USE_DT_KIND_C = "use_data_type_kind_in_compare";
    private static final String USE_SP_C = "use_schema_property_in_compare";
    private static final String USE_COP_C = "use_columns_order_property_in_compare";
    private static final String USE_CS_C = "use_case_sensitive_names_in_compare";
    private static final String NN_SF = "not_null_short_form_generation";
    private static final String UQI = "use_quoted_identifiers";
    private static final String CDI = "create_domains_during_import";
    private static final String A_PKC = "automatic_pk_generation";
    private static final String A_UKC = "automatic_uk_generation";
    private static final String A_FKC = "automatic_fk_generation";
    private static final String G_COMM = "generate_comments_in_rdbms";
    private static final String G_IN_C_CC = "generate_inline_column_cc";

    /**
     * The listener list belongs to this wrapper instance only, because each getInstance call
     * creates a new one.
     */
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * Changes made through any returned instance go into the shared stored structure, not into a
     * private copy.
     */
    public static DDLPreferences getInstance(PropertyStorage preferences) {
        return new DDLPreferences(findOrCreate(preferences, KEY));
    }

    /**
     * Holds the DB2 character as a string. The DDL panel and loadFromSettings both write a single
     * character, a space when the field was blank.
     */
    public String getDb2TermChar() {
        return _hash.getString(DB2_TC);
    }

    public void setDb2TermChar(String db2TermChar) {
        _hash.putString(DB2_TC, db2TermChar);
    }

    public boolean isSubstTrigger() {
        return _hash.getBoolean(TST);
    }

    public void setSubstTrigger(boolean substTrigger) {
        _hash.putBoolean(TST, substTrigger);
    }

    public boolean isfKArcTriggers() {
        return _hash.getBoolean(T_FK_ARC);
    }

    public void setfKArcTriggers(boolean fKArcTriggers) {
        _hash.putBoolean(T_FK_ARC, fKArcTriggers);
    }

    public boolean isfKNoneTransferableTriggers() {
        return _hash.getBoolean(T_FK_NT);
    }

    public void setfKNoneTransferableTriggers(boolean fKNoneTransferableTriggers) {
        _hash.putBoolean(T_FK_NT, fKNoneTransferableTriggers);
    }

    public boolean isShowByteCharInDDL() {
        return _hash.getBoolean(S_CB_DDL);
    }

    public void setShowByteCharInDDL(boolean showByteCharInDDL) {
        _hash.putBoolean(S_CB_DDL, showByteCharInDDL);
    }

    public boolean isUseDataTypeKind() {
        return _hash.getBoolean(USE_DT_KIND_C);
    }

    public void setUseDataTypeKind(boolean useDataTypeKind) {
        _hash.putBoolean(USE_DT_KIND_C, useDataTypeKind);
    }

    public boolean isCaseSensitiveNames() {
        return _hash.getBoolean(USE_CS_C);
    }

    public void setCaseSensitiveNames(boolean caseSensitiveNames) {
        _hash.putBoolean(USE_CS_C, caseSensitiveNames);
    }

    public boolean isNotNullShortForm() {
        return _hash.getBoolean(NN_SF);
    }

    public void setNotNullShortForm(boolean notNullShortForm) {
        _hash.putBoolean(NN_SF, notNullShortForm);
    }

    public boolean isUseQuotedIdentifiers() {
        return _hash.getBoolean(UQI);
    }

    public void setUseQuotedIdentifiers(boolean useQuotedIdentifiers) {
        _hash.putBoolean(UQI, useQuotedIdentifiers);
    }

    public boolean isCreateDomainsDuringImport() {
        return _hash.getBoolean(CDI);
    }

    public void setCreateDomainsDuringImport(boolean createDomainsDuringImport) {
        _hash.putBoolean(CDI, createDomainsDuringImport);
    }

    public boolean isGenerateCommentsInRDBMS() {
        return _hash.getBoolean(G_COMM);
    }

    public void setGenerateCommentsInRDBMS(boolean genComm) {
        _hash.putBoolean(G_COMM, genComm);
    }

    public boolean isGenerateInlineColumnCC() {
        return _hash.getBoolean(G_IN_C_CC);
    }

    public void setGenerateInlineColumnCC(boolean genInCcc) {
        _hash.putBoolean(G_IN_C_CC, genInCcc);
    }

    public boolean isAutomaticPKGeneration() {
        return _hash.getBoolean(A_PKC);
    }

    public void setAutomaticPKGeneration(boolean automaticPKGeneration) {
        _hash.putBoolean(A_PKC, automaticPKGeneration);
    }

    public boolean isAutomaticUKGeneration() {
        return _hash.getBoolean(A_UKC);
    }

    public void setAutomaticUKGeneration(boolean automaticUKGeneration) {
        _hash.putBoolean(A_UKC, automaticUKGeneration);
    }

    public boolean isAutomaticFKGeneration() {
        return _hash.getBoolean(A_FKC);
    }

    public void setAutomaticFKGeneration(boolean automaticFKGeneration) {
        _hash.putBoolean(A_FKC, automaticFKGeneration);
    }

    public boolean isUseSchemaProperty() {
        return _hash.getBoolean(USE_SP_C);
    }

    public void setUseSchemaProperty(boolean useSchemaProperty) {
        _hash.putBoolean(USE_SP_C, useSchemaProperty);
    }

    public boolean isUseColumnsOrderProperty() {
        return _hash.getBoolean(USE_COP_C);
    }

    public void setUseColumnsOrderProperty(boolean useColumnsOrderProperty) {
        _hash.putBoolean(USE_COP_C, useColumnsOrderProperty);
    }

    /**
     * Registration applies to this instance only; a listener added here is not seen by instances
     * returned from later getInstance calls.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Used by loadToSettings to tell an entry that was never written apart from one stored as
     * false.
     */
    private boolean contains(String key) {
        return _hash.containsKey(key);
    }

    /**
     * Each option is copied only if its entry exists, so a partly filled structure updates only
     * part of Settings. For example, storage holding just use_quoted_identifiers=true changes only
     * that one setting and leaves the other sixteen as they were.
     */
    public void loadToSettings(Settings settings) {
        if (contains(TST)) {
            settings.setGenerateTypeSubstTriggers(isSubstTrigger());
        }
        if (contains(T_FK_ARC)) {
            settings.setGenerateFKArcTriggers(isfKArcTriggers());
        }
        if (contains(T_FK_NT)) {
            settings.setGenerateFKNoneTransferableTriggers(isfKNoneTransferableTriggers());
        }

        if (contains(S_CB_DDL)) {
            settings.setShowByteCharInDDL(isShowByteCharInDDL());
        }

        if (contains(USE_DT_KIND_C)) {
            settings.setUseDataTypeKindInCompare(isUseDataTypeKind());
        }
        if (contains(USE_SP_C)) {
            settings.setUseSchemaPropertyInCompare(
                    isUseSchemaProperty());
        }
        if (contains(USE_COP_C)) {
            settings.setUseColumnsOrderPropertyInCompare(
                    isUseColumnsOrderProperty());
        }
        if (contains(USE_CS_C)) {
            settings.setCaseSensitiveNamesInCompare(
                    isCaseSensitiveNames());
        }

        if (contains(NN_SF)) {
            settings.setNotNullShortFormGeneration(
                    isNotNullShortForm());
        }
        if (contains(UQI)) {
            settings.setUseQuotedIdentifiers(
                    isUseQuotedIdentifiers());
        }
        if (contains(CDI)) {
            settings.setCreateDomainsDuringImport(
                    isCreateDomainsDuringImport());
        }
        if (contains(G_COMM)) {
            settings.setGenerateCommentsInRDBMS(
                    isGenerateCommentsInRDBMS());
        }
        if (contains(G_IN_C_CC)) {
            settings.setGenerateInlineColumnCC(
                    isGenerateInlineColumnCC());
        }
        if (contains(A_PKC)) {
            settings.setAutomaticPKGeneration(
                    isAutomaticPKGeneration());
        }
        if (contains(A_UKC)) {
            settings.setAutomaticUKGeneration(
                    isAutomaticUKGeneration());
        }
        if (contains(A_FKC)) {
            settings.setAutomaticFKGeneration(
                    isAutomaticFKGeneration());
        }

        // The first character of the stored string is used, and a null string gives a space. For
        // example, "$" sets '$' and " " sets a space.
        if (contains(DB2_TC)) {
            settings.setDB2TerminationCharacter(getDb2TermChar() != null ? getDb2TermChar().charAt(0) : " ".charAt(0));
        }
    }

    /**
     * All seventeen entries are written unconditionally. After this call, loadToSettings on the
     * same storage copies every option back. The DB2 character is stored as a one-character
     * string, so ';' becomes ";".
     */
    public void loadFromSettings(Settings settings) {
        setSubstTrigger(settings.isGenerateTypeSubstTriggers());
        setfKArcTriggers(settings.isGenerateFKArcTriggers());
        setfKNoneTransferableTriggers(settings
                .isGenerateFKNoneTransferableTriggers());
        setShowByteCharInDDL(settings.isShowByteCharInDDL());
        setUseDataTypeKind(settings.isUseDataTypeKindInCompare());
        setUseSchemaProperty(settings
                .isUseSchemaPropertyInCompare());
        setUseColumnsOrderProperty(settings
                .isUseColumnsOrderPropertyInCompare());
        setCaseSensitiveNames(settings
                .isCaseSensitiveNamesInCompare());
        setNotNullShortForm(settings.notNullShortFormGeneration());
        setUseQuotedIdentifiers(settings.isUseQuotedIdentifiers());
        setCreateDomainsDuringImport(settings.isCreateDomainsDuringImport());
        setAutomaticPKGeneration(settings.isAutomaticPKGeneration());
        setAutomaticUKGeneration(settings.isAutomaticUKGeneration());
        setAutomaticFKGeneration(settings.isAutomaticFKGeneration());
        setDb2TermChar(Character.toString(settings
                .getDB2TerminationCharacter()));
        setGenerateCommentsInRDBMS(settings.isGenerateCommentsInRDBMS());
        setGenerateInlineColumnCC(settings.isGenerateInlineColumnCC());
    }

}
