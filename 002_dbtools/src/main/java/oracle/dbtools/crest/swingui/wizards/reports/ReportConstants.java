/*
 * Holds only public static final constants for the report wizard, with no methods or state. The
 * int codes 1 to 14 each name one report kind. The strings give template keys, category labels,
 * output format names, output file names and table-of-contents tag names. The constants carry no
 * mapping between groups, so a code, its label and its file name are tied together only by the
 * code that uses them.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

public class ReportConstants {

    
    /**
     * Report kind codes, each distinct, running from 1 to 14. Tables, entities and structured,
     * collection and distinct types come as a single-object and all-objects pair, while domains,
     * glossaries, change requests and measurements have one code each. Values must stay distinct,
     * or two kinds could no longer be told apart by an int comparison.
     */
    public static final int REP_CODE_SINGLE_TABLE = 1;
    public static final int REP_CODE_ALL_TABLES = 2;
    public static final int REP_CODE_SINGLE_ENTITY = 3;
    public static final int REP_CODE_ALL_ENTITIES = 4;
    public static final int REP_CODE_DOMAINS = 5;
    public static final int REP_CODE_GLOSSARIES = 6;
    public static final int REP_CODE_SINGLE_ST = 7;
    public static final int REP_CODE_ALL_ST = 8;
    public static final int REP_CODE_SINGLE_CT = 9;
    public static final int REP_CODE_ALL_CT = 10;
    public static final int REP_CODE_SINGLE_DT = 11;
    public static final int REP_CODE_ALL_DT = 12;
    public static final int REP_CODE_CR = 13;
    public static final int REP_CODE_MR = 14;
    
    /**
     * A standard charset name that Java's charset lookups accept.
     */
    public static final String ENCODING_UTF8 = "UTF-8";
    
    /**
     * Keys for a collection of templates and for one template. The RT_ keys below number 32,
     * matching one for one in count ReportTemplate's three identity fields (id, name, type) and
     * its 29 boolean flags.
     */
    public static final String RTS = "report_templates";
    public static final String RT = "report_template";
    
    /**
     * Keys are plain lower-case literals with underscores, so renaming a value changes the exact
     * text that any lookup by these keys will match.
     */
    public static final String RT_ID                    = "id";
    public static final String RT_NAME                  = "name";
    public static final String RT_TYPE                  = "type";
    public static final String RT_DESCRIPTION_NOTES     = "description_notes";
    public static final String RT_QUANTITATIVE_INFO     = "quantitative_info";
    public static final String RT_T_COLS                = "table_columns";
    public static final String RT_T_COLS_COMM           = "table_columns_comments";
    public static final String RT_T_CONSTRAINTS         = "table_constraints";
    public static final String RT_T_FK_RF              = "table_fk_rf";
    public static final String RT_T_FK_RT              = "table_fk_rt";
    public static final String RT_T_IDX                 = "table_indexes";
    public static final String RT_E_ATTR                = "entity_attributes";
    public static final String RT_E_ATTR_COMM           = "entity_attributes_comments";
    public static final String RT_E_CONSTR              = "entity_constraints";
    public static final String RT_E_IDENT               = "entity_identifiers";
    public static final String RT_E_REL                 = "entity_relationships";
    public static final String RT_E_INC_P               = "entity_inc_processes";
    public static final String RT_E_OUT_P               = "entity_out_processes";
    public static final String RT_D_CONSTRAINTS         = "domain_constraints";
    public static final String RT_D_UIT                 = "domain_used_in_tables";
    public static final String RT_D_UIE                 = "domain_used_in_entities";
    public static final String RT_ST_ATTR               = "st_attributes";
    public static final String RT_ST_ATTR_COMM          = "st_attributes_comments";
    public static final String RT_ST_METHODS            = "st_methods";
    public static final String RT_ST_UIT                = "st_used_in_tables";
    public static final String RT_ST_UIE                = "st_used_in_entities";
    public static final String RT_CT_UIT                = "ct_used_in_tables";
    public static final String RT_CT_UIE                = "ct_used_in_entities";
    public static final String RT_DT_UIT                = "dt_used_in_tables";
    public static final String RT_DT_UIE                = "dt_used_in_entities";
    public static final String RT_CR_IO                 = "ct_impacted_objects";
    public static final String RT_MR_IO                 = "mt_impacted_objects";
    
    /**
     * Title-case category names, one per report family. The three type labels contain spaces,
     * unlike the keys above.
     */
    public static final String TABLES = "Tables";
    public static final String ENTITIES = "Entities";
    public static final String DOMAINS = "Domains";
    public static final String GLOSSARIES = "Glossaries";
    
    public static final String STRUCTURED_TYPES   = "Structured Types";
    public static final String DISTINCT_TYPES     = "Distinct Types";
    public static final String COLLECTION_TYPES   = "Collection Types";
    
    public static final String CHANGE_REQUESTS    = "Change Requests";
    public static final String MEASUREMENTS       = "Measurements";
    
    /**
     * Output format names, all in upper case.
     */
    public static final String RTF = "RTF";
    public static final String HTML = "HTML";
    public static final String PDF = "PDF";
    
    /**
     * The raw data names carry an .xml extension and the third carries .fo. The file names after
     * them carry no extension of their own.
     */
    public static final String RAW_XML_FILE_NAME = "report_data.xml";
    public static final String RAW_XML_FILE_NAME_DB = "report_data_rs.xml";
    public static final String XSLT_FO_FILE_NAME = "report_data.fo";
    /**
     * One base name for each of the 14 report kind codes above, covering single and all variants
     * as well as domains, glossaries, change requests and measurements.
     */
    public static final String SINGLE_TABLE_FILE_NAME = "SingleTableDetails";
    public static final String ALL_TABLES_FILE_NAME = "AllTablesDetails";
    public static final String SINGLE_ENTITY_FILE_NAME = "SingleEntityDetails";
    public static final String ALL_ENTITIES_FILE_NAME = "AllEntitiesDetails";
    public static final String DOMAINS_FILE_NAME = "AllDomainsDetails";
    public static final String GLOSSARIES_FILE_NAME = "GlossaryDetails";
    public static final String ALL_ST_FILE_NAME = "AllStructuredTypesDetails";
    public static final String SINGLE_ST_FILE_NAME = "SingleStructuredTypeDetails";
    public static final String ALL_DT_FILE_NAME = "AllDistinctTypesDetails";
    public static final String SINGLE_DT_FILE_NAME = "SingleDistinctTypeDetails";
    public static final String ALL_CT_FILE_NAME = "AllCollectionTypesDetails";
    public static final String SINGLE_CT_FILE_NAME = "SingleCollectionTypeDetails";
    public static final String CR_FILE_NAME = "ChangeRequestsDetails";
    public static final String MR_FILE_NAME = "MeasurementsDetails";
    
    
    /**
     * Only six tags exist: for all tables, all entities, domains, and all structured, distinct and
     * collection types. Single-object kinds, glossaries, change requests and measurements have
     * none.
     */
    public static final String TOC_TAG_ALL_TABLES = "TableName";
    public static final String TOC_TAG_ALL_ENTITIES = "EntityName";
    public static final String TOC_TAG_DOMAINS = "DomainName";
    public static final String TOC_TAG_ALL_ST = "STName";
    public static final String TOC_TAG_ALL_DT = "DTName";
    public static final String TOC_TAG_ALL_CT = "CTName";
}
