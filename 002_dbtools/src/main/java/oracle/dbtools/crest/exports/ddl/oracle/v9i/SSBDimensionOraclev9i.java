/*
 * Generates the CREATE DIMENSION statement for one dimension object that is marked for generation,
 * and writes it into the caller's buffer. doAppend first sets the shared storageDesign field, then
 * builds the statement in a local buffer in a fixed order: header, LEVEL clauses, HIERARCHY
 * clauses, ATTRIBUTE clauses and finally the line finisher. A dimension with no levels gets an
 * error comment line instead, and the error counter is incremented rather than the dimension
 * counter. Columns and levels are looked up by their string ids in the storage design, and every
 * name goes through getFormatedName.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionAttributeOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HierarchyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LevelOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DimensionOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDimensionOraclev9i extends AbstractSSBOracle {
    /**
     * Set by doAppend on every call and read by the append helpers, so those helpers are only
     * valid after doAppend has assigned it.
     */
    private StorageDesign storageDesign;
    protected void doAppend(StringBuffer sbBuffer, Object obj, boolean blFormat) {
        StringBuffer sb = new StringBuffer();
        String comments = "";

        DimensionOraclev9i dim = (DimensionOraclev9i) obj;
        // Must happen before any append helper runs, because the helpers format names through this
        // field.
        storageDesign = dim.getStorageDesign();
        appendComment(sb, dim);

        // if we have no levels, the dimension is invalid
        if (dim.getLevelSet().length > 0) {
            // The header text is captured next as comments, which is passed to each appendToBuffer
            // call along with the growing statement.
            appendCreate(sb, dim);
            comments = sb.toString();
            appendLevels(sb, dim, blFormat);
            appendHierarchies(sb, dim, blFormat);
            appendAttributes(sb, dim, blFormat);
            // The statement reaches sbBuffer in two steps: once with the clauses, and again after
            // the finisher has been added to the same sb.
            appendToBuffer(sbBuffer, sb, comments);
          
            
            appendNewLine(sb, blFormat, 0);
            appendLineFinisher(sb, blFormat);
            appendToBuffer(sbBuffer, sb, comments);
            
            // Only dimensions that produced a statement are counted here; the else branch counts
            // an error instead.
            DDLFileMaker.incrementCreateDimension();
        } else {
            // The message starts with "--", so it becomes an SQL comment in the generated script
            // and does not break it.
            appendStringWithSpace(sbBuffer, "--  ERROR: Invalid Dimension without Levels: " + dim.getName());
            appendNewLine(sbBuffer, blFormat, 0);
            DDLFileMaker.incrementErrors();
        }
        
        appendNewLine(sbBuffer, blFormat, 0);
    }
    
    
    
    /**
     * Builds the header, for example CREATE DIMENSION SCHEMA.NAME when the owning user has a
     * non-empty name, or just the formatted dimension name otherwise.
     */
    private void appendCreate(StringBuffer sb, DimensionOraclev9i dim) {
        // write the "CREATE DIMENSION SCHEMA.DIMENSION_NAME"
        appendCreate(sb);
        appendStringWithSpace(sb, "DIMENSION");
        
        if (dim.getUser() != null && ! "".equals(dim.getUser().getName())) {
            appendString(sb, dim.getStorageDesign().getFormatedName(dim.getUser().getName()));
            appendString(sb, ".");
        }
        appendStringWithSpace(sb, storageDesign.getFormatedName(dim.getName()));
    }
    
    
    
    /**
     * Writes one LEVEL clause per level that has columns; levels with an empty column set are
     * skipped without any message.
     */
    private void appendLevels(StringBuffer sb, DimensionOraclev9i dim, boolean blFormat) {
        Object [] levels = dim.getLevelSet();
        for (int i = 0; i < levels.length; i++) {
            LevelOracle level = (LevelOracle) levels[i];
            if (level.getColumnSet().size() > 0) {
                appendNewLine(sb, blFormat, 1);
                appendStringWithSpace(sb, "LEVEL");
                appendStringWithSpace(sb, storageDesign.getFormatedName(level.getName()));
                appendStringWithSpace(sb, "IS");
                for (int j = 0; j < level.getColumnSet().size(); j++) {
                    // Parentheses are added only for multi-column levels, so two columns give
                    // LEVEL L IS ( T.A , T.B ), while one column gives LEVEL L IS T.A.
                    if (level.getColumnSet().size() > 1 && j == 0) {
                        appendStringWithSpace(sb, '(');
                    }
                    // Each column id is resolved to a proxy; ids that do not resolve are left out
                    // of the clause.
                    ColumnProxyOracle cp = (ColumnProxyOracle)
                        dim.getStorageDesignOracle().getColumnProxySet().getProxy((String) level.getColumnSet().elementAt(j));
                    if (cp != null) {
                        if (j > 0) {
                            appendComma(sb);
                        }
                        StorageDesign storageDesign = dim.getStorageDesign();
                        // Level columns are qualified with the table's long name, unlike attribute
                        // columns, which are written without a table.
                        appendStringWithSpace(sb, storageDesign.getFormatedName(cp.getTableProxy().getLongName())
                                                  + '.'
                                                  + storageDesign.getFormatedName(cp.getName()));
                    }
                }
                 if (level.getColumnSet().size() > 1) {
                     appendStringWithSpace(sb, ')');
                 }
            }
        }
    }
    
    /**
     * Writes one HIERARCHY clause per hierarchy with at least one level, so the parentheses opened
     * here always contain at least one entry.
     */
    private void appendHierarchies(StringBuffer sb, DimensionOraclev9i dim, boolean blFormat) {
        Object [] hierarchies = dim.getHierarchySet();
        for (int i = 0; i < hierarchies.length; i++) {
            HierarchyOracle hierachy = (HierarchyOracle) hierarchies[i];
            if (hierachy.getLevelSet().size() > 0) {
                appendNewLine(sb, blFormat, 1);
                appendStringWithSpace(sb, "HIERARCHY");
                appendStringWithSpace(sb, storageDesign.getFormatedName(hierachy.getName()));
                appendStringWithSpace(sb, '(');
                for (int j = 0; j < hierachy.getLevelSet().size(); j++) {
                    // Levels are joined in list order, so a list [DAY, MONTH] renders as DAY CHILD
                    // OF MONTH, with the first entry being the lowest level.
                    if (j > 0) {
                        appendStringWithSpace(sb, " CHILD OF ");
                    }
                    LevelOracle lev = (LevelOracle) dim.getStorageDesignOracle().getLevelSet().getById((String) hierachy.getLevelSet().get(j));
                    if (lev != null) {
                        appendNewLine(sb, blFormat, 2);
                        appendStringWithSpace(sb, dim.getStorageDesign().getFormatedName(lev.getName()));
                    }
                }

                // Join entries come after all levels and are written as given, one per indented
                // line.
                for (int j = 0; j < hierachy.getJoinSet().size(); j++) {
                    appendNewLine(sb, blFormat, 2);
                    appendStringWithSpace(sb, (Object) hierachy.getJoinSet().elementAt(j));
                }
                appendNewLine(sb, blFormat, 1);
                appendStringWithSpace(sb, ')');
            }
        }
    }

    /**
     * Writes ATTRIBUTE clauses; an attribute needs both a level and at least one column, otherwise
     * it is skipped.
     */
    private void appendAttributes(StringBuffer sb, DimensionOraclev9i dim, boolean blFormat) {
        Object [] attributes = dim.getAttributeSet();
        for (int i = 0; i < attributes.length; i++) {
            DimensionAttributeOracle attr = (DimensionAttributeOracle) attributes[i];
            if (attr.getLevel() != null && attr.getColumnSet().size() > 0) {
                appendNewLine(sb, blFormat, 1);                                
                appendStringWithSpace(sb, "ATTRIBUTE");
                // The attribute clause is named after its level's name, not after the attribute
                // object's own name.
                appendStringWithSpace(sb, storageDesign.getFormatedName(attr.getLevel().getName()));
                appendStringWithSpace(sb, "DETERMINES");
                for (int j = 0; j < attr.getColumnSet().size(); j++) {
                    if (attr.getColumnSet().size() > 1 && j == 0) {
                        appendStringWithSpace(sb, '(');
                    }
                    ColumnProxyOracle cp = (ColumnProxyOracle) 
                        dim.getStorageDesignOracle().getColumnProxySet().getProxy((String) attr.getColumnSet().elementAt(j));
                    if (cp != null) {
                        if (j > 0) {
                            appendComma(sb);
                        }
                        appendNewLine(sb, blFormat, 2);
                        appendStringWithSpace(sb, dim.getStorageDesign().getFormatedName(cp.getName()));
                    }
                }
                if (attr.getColumnSet().size() > 1) {
                    appendNewLine(sb, blFormat, 1);
                    appendStringWithSpace(sb, ')');                    
                }
             }
        }
    }
    /* (non-Javadoc)
     * @see oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle#canHandle(java.lang.Object)
     */
    public boolean canHandle(Object obj) {
        // Only dimension objects flagged for generation are accepted; everything else is left to
        // other handlers.
        return (obj instanceof DimensionOraclev9i) && ((DimensionOraclev9i) obj).isMarkedGenerate();
    }
    
}
