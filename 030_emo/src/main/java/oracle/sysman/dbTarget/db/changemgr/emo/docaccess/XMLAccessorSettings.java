package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import javax.servlet.ServletContext;

/**
 * A base class to pass settings to XMLAccessor objects
 */
public class XMLAccessorSettings implements XMLAccessorClient {

public XMLAccessorSettings() {
}

//
//Client responsibilities
//

    public String getXslRoot() {
        return m_xslRoot;
    }

    public void setXslRoot(String root) {
        m_xslRoot = root;
    }

    /**
     * Get the servlet context object in order to access static resources
     */
    public ServletContext getServletContext() {
        return m_servletContext;
    }

    public void setServletContext(ServletContext sc) {
        m_servletContext = sc;
    }

    /**
     * Get the flags for generating OraDB DDL from the stored XML
     */
    public int getSXMLToDDLTransformParamFlags(int type) {
        // Delegates with transform type 4, so this always yields the stored-XML-to-DDL flag set
        // for the given object type.
        return getTransformParamFlags(type, 4);
    }
    
//
//Accessor responsibilities
//

    /**
     * Get the flags for use with the specified transform type 
     */
    public int getTransformParamFlags(int type, int transformType) {
        // Flags start at zero, so an unknown transform type returns only the general flags and the
        // additional flags.
        int transformParamFlags = 0;  // accumulated flags
        
        // general flags for all transforms
        if (m_useCMMode) {
            transformParamFlags |= 0x800;
        }
        if (m_suppressSchema) {
            transformParamFlags |= 0x40000000;
        }

        // Only one branch runs per call; transform types other than 3, 4, 0 and 6 get no
        // type-specific flags.
        if (transformType == 3) {
            // transform XML->XML in DDLChange mode
            if ((type == 16) || (type == 10)) {
                if (m_genPasswordValue) {
                    transformParamFlags |= 0x80;
                }
            } else {
                // all other stored object types
                transformParamFlags += getStoredObjectFlags(type);
                if (m_genComments) {
                    transformParamFlags |= 0x4000000;
                }
            }
        }
    
        else if (transformType == 4) {
            // transform stored XML->DDL
            // general flags
            transformParamFlags += getStoredObjectFlags(type);
            if (m_genComments) {
                transformParamFlags |= 0x4000000;
            }
            // FORCE suppression applies only to type 2, and only in transform types 4 and 0.
            if ((type == 2) && m_suppressForce) {
                transformParamFlags |= 0x8000;
            }
        }

        else if (transformType == 0) {
            // transform stored XML->DDL when the caller is generating
            // a DDL file to be executed by the user
            if ((type != 8) && (type != 7) && (type != 5)
                    && (type != 6) && (type != 19)) {
                transformParamFlags += getStoredObjectFlags(type);
            } else {
                if (!m_sqlTerminator) {
                    transformParamFlags |= 0x100;
                }
            }
            if ((type == 2) && m_suppressForce) {
                transformParamFlags |= 0x8000;
            }
        }
        
        else if (transformType == 6) {
            // fixed set of flags, plus index and comment handling
            transformParamFlags |= 0x186000;
            // This mirrors the 0x800000 rule in getStoredObjectFlags for type 0, because transform
            // type 6 does not call that method.
            if ((type == 0) && !m_genConstrIndexes) {
                transformParamFlags |= 0x800000;
            }
            if (m_genComments) {
                transformParamFlags |= 0x4000000;
            }
        }
        
        // add the parameters from additional flags
        transformParamFlags |= m_addnlFlags;
        
        return transformParamFlags;
    }

    /**
     * Get the compare flags for the stored object type
     */
    private int getStoredObjectFlags(int type) {
        int storedObjectFlags = 0;
        // Only types 0, 1, 13, 11 and 12 receive flags; every other type returns 0.
        if (type == 0 || type == 1 || type == 13 || type == 11 || type == 12) {
            if (m_ignPhysAtts) {
                storedObjectFlags |= 4;
            }
            if (m_ignTablespace) {
                storedObjectFlags |= 2;
            }
            if (m_ignSegmentAtts) {
                storedObjectFlags |= 8;
            }
            if (m_ignStorage) {
                storedObjectFlags |= 0x10;
            }
            // Type 1 gets the statistics bit here. Type 0 gets the same bit in the type-0 block
            // below, so 0x2000000 is set once for either type.
            if ((type == 1) && m_statistics) {
                storedObjectFlags |= 0x2000000;
            }
            if (type == 0) {
                // Constraints are matched by columns unless matched by name. 0x400000 is added
                // only in that case, and only when name differences are not reported.
                if (!m_matchConstrByName) {
                    storedObjectFlags |= 0x200000;
                    if (!m_reportConstrNameDiffs) {
                        storedObjectFlags |= 0x400000;
                    } 
                }
                // These bits are set when a feature is off, so the default settings (constraints
                // on, indexes off) give 0x800000 for type 0.
                if (!m_genConstraints) {
                    storedObjectFlags |= 0x20;
                }
                if (!m_genRefConstraints) {
                    storedObjectFlags |= 0x40;
                }
                if (!m_genConstrIndexes) {
                    storedObjectFlags |= 0x800000;
                }
                if (m_ignoreTableColPos) {
                    storedObjectFlags |= 0x1000000;
                }
                if (m_statistics) {
                    storedObjectFlags |= 0x2000000;
                }
            }
        }
        return storedObjectFlags;
    }

    /**
     * Get the change generation mode.
     */
    public int getChangeMode() {
        return m_changeMode;
    }

    public void setChangeMode(int mode) {
        m_changeMode = mode;
    }

    public void setChangeManagerMode(boolean mode) {
        m_useCMMode = mode;
    }

    public boolean getChangeManagerMode() {
        return m_useCMMode;
    }

    public void setGenerateConstraints(boolean genConstraints) {
        m_genConstraints = genConstraints;
    }

    public boolean getGenerateConstraints() {
        return m_genConstraints;
    }

    public void setGenerateRefConstraints(boolean genConstraints) {
        m_genRefConstraints = genConstraints;
    }

    public boolean getGenerateRefConstraints() {
        return m_genRefConstraints;
    }

    public void setGenerateConstraintIndexes(boolean genConstraintIdxs) {
        m_genConstrIndexes = genConstraintIdxs;
    }

    public boolean getGenerateConstraintIndexes() {
        return m_genConstrIndexes;
    }

    public void setGeneratePasswordValue(boolean setPwdVal) {
        m_genPasswordValue = setPwdVal;
    }

    public boolean getGeneratePasswordValue() {
        return m_genPasswordValue;
    }

    public void setIgnorePhysicalAttributes(boolean ignPhysAtts) {
        m_ignPhysAtts = ignPhysAtts;
    }

    public boolean getIgnorePhysicalAttributes() {
        return m_ignPhysAtts;
    }

    public void setIgnoreTablespace(boolean ignTablespace) {
        m_ignTablespace = ignTablespace;
    }

    public boolean getIgnoreTablespace() {
        return m_ignTablespace;
    }

    public void setIgnoreSegmentAttributes(boolean ignSegAtts) {
        m_ignSegmentAtts = ignSegAtts;
    }

    public boolean getIgnoreSegmentAttributes() {
        return m_ignSegmentAtts;
    }

    public void setIgnoreStorage(boolean ignStorage) {
        m_ignStorage = ignStorage;
    }

    public boolean getIgnoreStorage() {
        return m_ignStorage;
    }

    public void setStatistics(boolean stats) {
        m_statistics = stats;
    }

    public boolean getStatistics() {
        return m_statistics;
    }

    public void setMatchConstraintsByName(boolean match) {
        m_matchConstrByName = match;
    }

    public boolean getMatchConstraintsByName() {
        return m_matchConstrByName;
    }

    public void setReportConstraintNameDifferences(boolean rptNameDiffs) {
        m_reportConstrNameDiffs = rptNameDiffs;
    }

    public boolean getReportConstraintNameDifferences() {
        return m_reportConstrNameDiffs;
    }

    public void setIgnoreTableColumnPosition(boolean ignColPos) {
        m_ignoreTableColPos = ignColPos;
    }

    public boolean getIgnoreTableColumnPosition() {
        return m_ignoreTableColPos;
    }

    public void setLogicalCompare(boolean lc) {
        m_logicalCompare = lc;
    }

    public boolean getLogicalCompare() {
        return m_logicalCompare;
    }

    public void setIgnoreHighValues(boolean ignHV) {
        m_ignHighValues = ignHV;
    }

    public boolean getIgnoreHighValues() {
        return m_ignHighValues;
    }

    public void setIgnorePartitioning(boolean ignPtng) {
        m_ignPtng = ignPtng;
    }

    public boolean getIgnorePartitioning() {
        return m_ignPtng;
    }

    public void setGenerateSQLTerminator(boolean genTerm) {
        m_sqlTerminator = genTerm;
    }

    public boolean getGenerateSQLTerminator() {
        return m_sqlTerminator;
    }

    public void setGenerateComments(boolean genComments) {
        m_genComments = genComments;
    }

    public boolean getGenerateComments() {
        return m_genComments;
    }

    public void setSuppressSchema(boolean suppressSchema) {
        m_suppressSchema = suppressSchema;
    }

    public boolean getSuppressSchema() {
        return m_suppressSchema;
    }

    public void setSuppressForce(boolean suppressForce) {
        m_suppressForce = suppressForce;
    }

    public boolean getSuppressForce() {
        return m_suppressForce;
    }

    /**
     * An additive set of flags to be added to the result of every call
     * to getTransformParamFlags().
     */
    public void setAdditionalFlags(int addnlFlags) {
        m_addnlFlags = addnlFlags;
    }

    //data
    private String m_xslRoot = null;
    private ServletContext m_servletContext = null;

    private static final boolean    CM_MODE_DEFAULT = true;
    /**
     * With the defaults, every result from getTransformParamFlags includes 0x800.
     */
    private        boolean    m_useCMMode = CM_MODE_DEFAULT;

    // where constraints must be generated
    private static final boolean    GEN_CONSTRAINTS_DEFAULT = true;
    private        boolean    m_genConstraints = GEN_CONSTRAINTS_DEFAULT;

    // where referential constraints must be generated
    private static final boolean    GEN_REF_CONSTRAINTS_DEFAULT = true;
    private        boolean    m_genRefConstraints = GEN_REF_CONSTRAINTS_DEFAULT;

    // where supporting indexes for constraints must be generated
    private static final boolean    GEN_CONSTR_INDEX_DEFAULT = false;
    private        boolean    m_genConstrIndexes = GEN_CONSTR_INDEX_DEFAULT;

    // where the password value must be generated
    private static final boolean    GEN_PWD_VALUE_DEFAULT = true;
    private        boolean    m_genPasswordValue = GEN_PWD_VALUE_DEFAULT;

    // ignore changes in the object's physical attributes
    private static final boolean    GEN_COMP_PHYS_ATTS_DEFAULT = false;   
    private        boolean    m_ignPhysAtts = GEN_COMP_PHYS_ATTS_DEFAULT;

    // ignore changes in the object's tablespace
    private static final boolean    GEN_COMP_TABLESPACE_DEFAULT = false;
    private        boolean    m_ignTablespace = GEN_COMP_TABLESPACE_DEFAULT;
    
    // ignore changes in the object's segment attributes
    private static final boolean    GEN_COMP_SEG_ATTS_DEFAULT = false;
    private        boolean    m_ignSegmentAtts = GEN_COMP_SEG_ATTS_DEFAULT;

    // ignore changes in the object's storage
    private static final boolean    GEN_COMP_STORAGE_DEFAULT = false;
    private        boolean    m_ignStorage = GEN_COMP_STORAGE_DEFAULT;

    // compare the object's statistics
    private static final boolean    GEN_COMP_STATISTICS_DEFAULT = false;
    private        boolean    m_statistics = GEN_COMP_STATISTICS_DEFAULT;

    // whether constraints are matched by name
    private static final boolean    COMP_CONSTR_BY_NAME_DEFAULT = false;
    private        boolean    m_matchConstrByName = COMP_CONSTR_BY_NAME_DEFAULT;

    // When comparing constraints by columns, add the constraint names
    // for reference.
    private static final boolean    COMP_CONSTR_NAMES_DEFAULT = false;
    private        boolean    m_reportConstrNameDiffs = COMP_CONSTR_NAMES_DEFAULT;

    // whether table column position is ignored in compares
    private static final boolean    COMP_COLUMN_POSITION_DEFAULT = false;
    private        boolean    m_ignoreTableColPos = COMP_COLUMN_POSITION_DEFAULT;

    // whether a logical compare is done
    private static final boolean    COMP_LOGICAL_COMPARE_DEFAULT = true;
    /**
     * Stored and returned only; no flag computation here reads this setting, nor the high-values
     * or partitioning settings.
     */
    private        boolean    m_logicalCompare = COMP_LOGICAL_COMPARE_DEFAULT;

    // If set to "true", ignore high values for tables.
    // A high_value is the upper bound value in a range partition.
    private static final boolean    COMP_IGN_HIGH_VALUES_DEFAULT = false;
    private        boolean    m_ignHighValues = COMP_IGN_HIGH_VALUES_DEFAULT;

    // If set to "true", ignore all partitioning for tables and index tables.
    private static final boolean    COMP_IGN_PARTITIONING = false;
    private        boolean    m_ignPtng = COMP_IGN_PARTITIONING;

/** 
 * Where we are appending a terminator (usually ;) when relevant
 */
    private static final boolean    GEN_SQL_TERMINATOR_DEFAULT = true;
    private        boolean    m_sqlTerminator = GEN_SQL_TERMINATOR_DEFAULT;

/** 
 * Where we are generating comments in the script.
 */
    private static final boolean    GEN_COMMENTS_DEFAULT = false;
    /**
     * Initialised to true rather than to GEN_COMMENTS_DEFAULT, so comments are generated by
     * default.
     */
    private        boolean    m_genComments = true;

/** 
 * Where we omit the schema name when generating dependent-object DDL.
 */
    private static final boolean    SUPPRESS_SCHEMA_DEFAULT = false;
    private        boolean    m_suppressSchema = SUPPRESS_SCHEMA_DEFAULT;

/** 
 * Where we are suppressing the FORCE keyword.
 */
    private static final boolean    SUPPRESS_FORCE_DEFAULT = false;
    private        boolean    m_suppressForce = SUPPRESS_FORCE_DEFAULT;

    // the mode of generation in which the Executor is operating
    private        int        m_changeMode = 0;
    
    // an additive set of flags to be added to the result of every call
    // to getTransformParamFlags()
    private        int        m_addnlFlags = 0;
}
