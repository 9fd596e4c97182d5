package oracle.dbtools.crest.util.options.namingstandards;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.glossary.Glossary;

/**
 * <p/>
 * Holds list of the naming standard rules
 */
public class NamingStandardRule implements NamingConstants {
    /**
     * The getters hand back these live lists, so callers add and remove rules on them directly.
     */
    private List entitiesList = new ArrayList();
    private List attributesList = new ArrayList();
    private List tablesList = new ArrayList();
    private List columnsList = new ArrayList();
    private List domainsList = new ArrayList();
    /**
     * Holds GlossaryFile entries; getGlossaries casts each one to that type.
     */
    private List glossariesList = new ArrayList();

    //Logical separator properties
    private String logicalSep = "Space";
    /**
     * Read only when logicalSep is neither "Space" nor "Title Case" (any case).
     */
    private String logicalChar = " ";
    //Relation separator property
    private String relSep = "_";
    //Case property
    private boolean caseProperty = false;
    //Abbreviate only property
    private boolean abbreviatedOnly = false;
    //Domains properties
    private String domainsSep = " ";
    //Constraints properties
    private String pkConsr = "{table}_PK";
    /**
     * Brace placeholders such as {child} and {parent} are left in the template as written; filling
     * them in is up to the name generator.
     */
    private String fkConsr = "{child}_{parent}_FK";
    private String ckConsr = "{table}_CK";
    //Unique constraint
    private String unConstr = "{table}_{column}_UN";
    //Index constraint
    private String idxConstr = "{table}_{column}_IDX";
    //Column check constraint
    private String colckConstr = "CK_{table}_{column}";
    //Foreign key column naming
    private String fkColumn = "{ref table}_{ref column}";
    //Unique Identifier Naming
    private String uiConsr = "{entity} PK";
    //Relation Naming
    private String relationAttribute = "{ref entity}_{ref attribute}";


    /**
     * Loaded lazily from glossariesList and cached; it stays null until getGlossaries runs or
     * after clearGlossaries.
     */
    private List glossaries;

    /**
     * Constructs empty Naming Standrad Rule instance
     */
    public NamingStandardRule() {
    }

    /**
     * Returns Entity related Object Prefix/Suffix rules
     *
     * @return Entity rules
     */
    public List getEntitiesList() {
        return entitiesList;
    }

    /**
     * Returns Attribute related Object Prefix/Suffix rules
     *
     * @return Attribute rules
     */
    public List getAttributesList() {
        return attributesList;
    }

    /**
     * Returns Table related Object Prefix/Suffix rules
     *
     * @return Table rules
     */
    public List getTablesList() {
        return tablesList;
    }

    /**
     * Returns Column related Object Prefix/Suffix rules
     *
     * @return Column rules
     */
    public List getColumnsList() {
        return columnsList;
    }

    /**
     * Returns Domain related Object Prefix/Suffix rules
     *
     * @return Domain rules
     */
    public List getDomainsList() {
        return domainsList;
    }

    /**
     * Returns Glossaries list
     *
     * @return Glossaries list
     */
    public List getGlossariesList() {
        return glossariesList;
    }

    /**
     * Returns logical names separator
     *
     * @return Logical names separator
     */
    public String getLogicalSep() {
        return logicalSep;
    }

    /**
     * Sets logical separator options
     *
     * @param logicalSep logical separator options
     */
    public void setLogicalSep(final String logicalSep) {
        this.logicalSep = logicalSep;
    }

    /**
     * Returns logical names separator character
     *
     * @return Logical names separator character
     */
    public String getLogicalChar() {
        return logicalChar;
    }

    /**
     * Sets Logical name separator character
     *
     * @param logicalChar Logical name separator character
     */
    public void setLogicalChar(final String logicalChar) {
        this.logicalChar = logicalChar;
    }

    /**
     * Returns logical object name separator as character
     *
     * @return Logical object name separator as character or 0
     */
    public char getLogicalSeparatorChar() {
        // Both "Space" and "Title Case" give a blank, whatever logicalChar holds. Otherwise only
        // the first char counts, so "__" gives '_'.
        if ("Space".equalsIgnoreCase(logicalSep) || "Title Case".equalsIgnoreCase(logicalSep))
            return ' ';
        else if ("".equalsIgnoreCase(logicalChar))
            return (char)0;

        return logicalChar.charAt(0);
    }

    /**
     * Returns relational object name separator as character
     *
     * @return Relational object name separator as character
     */
    public char getRelationalSeparatorChar() {
        // An empty separator maps to char 0; callers must treat 0 as "no separator".
        if ("".equalsIgnoreCase(relSep))
            return (char)0;
        return relSep.charAt(0);
    }

    /**
     * Returns domains names separator as character
     *
     * @return domains names separator as character
     */
    public char getDomainsSeparatorChar() {
        // An empty domains separator gives char 0, and only the first character of a longer one is
        // used.
        if ("".equalsIgnoreCase(domainsSep))
            return (char)0;
        return domainsSep.charAt(0);
    }

    /**
     * Returns relational objects separator
     *
     * @return Relational objects separator
     */
    public String getRelSep() {
        return relSep;
    }

    /**
     * Sets Relational object names separator
     *
     * @param relSep Relational object name separator
     */
    public void setRelSep(final String relSep) {
        this.relSep = relSep;
    }

    /**
     * Returns Case property option value
     *
     * @return Case property option value
     */
    public boolean isCaseProperty() {
        return caseProperty;
    }

    /**
     * Sets Case property option
     *
     * @param caseProperty Case property option
     */
    public void setCaseProperty(final boolean caseProperty) {
        this.caseProperty = caseProperty;
    }

    /**
     * Returns domains objects separator
     *
     * @return domains objects separator
     */
    public String getDomainsSep() {
        return domainsSep;
    }

    /**
     * Sets domains object names separator
     *
     * @param domainsSep domains name separator
     */
    public void setDomainsSep(final String domainsSep) {
        this.domainsSep = domainsSep;
    }

    /**
     * Returns Primary Key constraint
     *
     * @return Primary Key constraint
     */
    public String getPkConstr() {
        return pkConsr;
    }

    /**
     * Sets Primary Key constraint
     *
     * @param pkConsr Primary Key constraint
     */
    public void setPkConstr(final String pkConsr) {
        this.pkConsr = pkConsr;
    }

    /**
     * Returns Unique Identifier constraint
     *
     * @return Unique Identifier constraint
     */
    public String getUIConstr() {
        return uiConsr;
    }

    /**
     * Sets Unique Identifier constraint
     *
     * @param uiConsr Unique Identifier constraint
     */
    public void setUIConstr(final String uiConsr) {
        this.uiConsr = uiConsr;
    }

    /**
     * Returns Foreign Key constraint
     *
     * @return Foreign Key constraint
     */
    public String getFkConstr() {
        return fkConsr;
    }

    /**
     * Sets Foriegn Key constraint
     *
     * @param fkConsr Foriegn Key constraint
     */
    public void setFkConstr(final String fkConsr) {
        this.fkConsr = fkConsr;
    }

    /**
     * Returns Check constraint
     *
     * @return Check constraint
     */
    public String getCkConstr() {
        return ckConsr;
    }

    /**
     * Sets Check constraint
     *
     * @param ckConsr Check constraint
     */
    public void setCkConstr(final String ckConsr) {
        this.ckConsr = ckConsr;
    }

    /**
     * Returns Unique constraint
     *
     * @return Unique constraint
     */
    public String getUnConstr() {
        return unConstr;
    }

    /**
     * Sets Unique constraint
     *
     * @param unConstr Unique constraint
     */
    public void setUnConstr(final String unConstr) {
        this.unConstr = unConstr;
    }

    /**
     * Returns Index constraint
     *
     * @return Index constraint
     */
    public String getIdxConstr() {
        return idxConstr;
    }

    /**
     * Sets Index constraint
     *
     * @param idxConstr Index constraint
     */
    public void setIdxConstr(final String idxConstr) {
        this.idxConstr = idxConstr;
    }

    /**
     * Returns Column Check constraint
     *
     * @return Column Check constraint
     */
    public String getColckConstr() {
        return colckConstr;
    }

    /**
     * Sets Column Check constraint
     *
     * @param colckConstr Column Check constraint
     */
    public void setColckConstr(final String colckConstr) {
        this.colckConstr = colckConstr;
    }

    /**
     * Returns Foreign Key column naming
     *
     * @return Foreign Key column naming
     */
    public String getFkColumn() {
        return fkColumn;
    }

    /**
     * Sets Foreign Key column naming
     *
     * @param fkColumn Foreign Key column naming
     */
    public void setFkColumn(final String fkColumn) {
        this.fkColumn = fkColumn;
    }

    /**
     * Returns relation attribute naming
     * @return relation attribute naming
     */
    public String getRelationAttribute() {
        return relationAttribute;
    }

    /**
     * Sets relation attribute naming
     * @param relationAttribute relation attribute naming
     */
    public void setRelationAttribute(String relationAttribute) {
        this.relationAttribute = relationAttribute;
    }

    /**
     * Returns Glossaries
     * @return List
     */
    public List getGlossaries() {
        // The cache is built once, so later changes to glossariesList are not seen until
        // clearGlossaries resets it.
        if (glossaries == null) {
            glossaries = new ArrayList();
            for (Iterator iterator = getGlossariesList().iterator(); iterator.hasNext(); ) {
                GlossaryFile gl = (GlossaryFile)iterator.next();
                // Each entry loads its glossary from the file path and builds its lookup maps
                // before it is cached.
                Glossary glossary = new Glossary(new File(gl.getFilePath()));
                glossary.prepareUtilityMaps();
                glossaries.add(glossary);
            }
        }
        return glossaries;
    }

    /**
     * Clears glossaries info
     */
    public void clearGlossaries() {
        // Clears each loaded glossary and then drops the cache, so the next getGlossaries call
        // reloads the files.
        if (glossaries != null) {
            for (Iterator iterator = glossaries.iterator(); iterator.hasNext(); ) {
                ((Glossary)iterator.next()).clearGlossary();
            }
            glossaries = null;
        }
    }

    /**
     * Returns Abbreviated only option value
     *
     * @return Abbreviated only option value
     */
    public boolean isAbbreviatedOnly() {
        return abbreviatedOnly;
    }

    /**
     * Sets Abbreviated only option
     *
     * @param abbreviatedOnly Abbreviated only option
     */
    public void setAbbreviatedOnly(final boolean abbreviatedOnly) {
        this.abbreviatedOnly = abbreviatedOnly;
    }
    
}
