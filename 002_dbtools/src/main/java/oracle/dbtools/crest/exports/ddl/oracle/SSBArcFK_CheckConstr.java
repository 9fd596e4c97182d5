/*
 * Writes an Oracle ALTER TABLE ... ADD CONSTRAINT ... CHECK statement for a foreign-key arc, so
 * that one of the arc's foreign keys has all its columns set while the columns of the other keys
 * are null. doAppend first filters out arcs that should not produce output, then builds the
 * statement in a temporary buffer and hands it to appendToBuffer with a label.
 * appendArcConstraints feeds every arc of a proxy's table through doAppend. The storage design
 * given to the constructor supplies both the table proxy lookup and the formatting of every
 * emitted name.
 */
package oracle.dbtools.crest.exports.ddl.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;

public class SSBArcFK_CheckConstr extends AbstractSSBOracle {
    
    /**
     * Storage Design for building proxy object names
     */
    private StorageDesign storageDesign;
    
     
    public SSBArcFK_CheckConstr(StorageDesign storageDesign) {
        this.storageDesign = storageDesign;
    }
    
    /**
     *  Does this builder know how to handle the given object ?
     */
    @Override
    public boolean canHandle(Object object) {
        if (object instanceof FKArc) {
            return true;
        }
        return false;
    }
    
    /**
     * Works from the relational table behind the proxy; a null table writes nothing. Each arc
     * still passes through doAppend's own checks, so the output can be empty even when arcs exist.
     */
    public void appendArcConstraints(StringBuffer out, TableProxy table, boolean fullFormatting){
        Table oTable = (Table)table.getObject();
        if (oTable != null){
            for (FKArc ar: (List<FKArc>)oTable.getArcs()){
                doAppend(out, ar, fullFormatting);
            }
        }
    }
    
    /**
     * Set by doAppend to the arc's 1-based position in its table's arc list, so the second arc
     * gives 2; it is instance state and is overwritten on every generated arc.
     */
    int arc_index = 0;
    
    @Override
    protected void doAppend(StringBuffer out, Object object, boolean fullFormatting) {
        FKArc ar = (FKArc)object;
        // check base conditions
        if (!ar.isMarkedGenerate() ||
            !ar.getDesign().getAppView().getSettings().isGenerateFKArcTriggers())
            return;
        
        // process attrs
        Table tblFrom = ar.getTable();
        // The list holds the columns of every key in the arc and keeps duplicates for shared
        // columns, so an arc whose keys total one column is skipped.
        List fksExistingColumns = getColumnsInArc(ar);
        // With a single key there is nothing to be exclusive against, so at least two keys are
        // required.
        if (tblFrom == null || ar.getFkeys().size() <= 1 || fksExistingColumns.size() <= 1) 
            return;
            
        // check if mapped from table proxy is  generatable
        TableProxy   tableProxyDependent = (TableProxy)storageDesign.getTableProxySet().getProxy(tblFrom.getObjectID());
        // The proxy is looked up by the table's object ID; a table with no proxy, or one not
        // marked for generation, gets no constraint.
        if (tableProxyDependent == null || !tableProxyDependent.isMarkedGenerate())
            return;
        arc_index = tblFrom.getArcs().indexOf(ar) + 1;
        appendComment(out, ar);
        // The statement goes to its own buffer so that appendToBuffer can attach the label built
        // from the formatted table name.
        StringBuffer tempOut = new StringBuffer();
        String  fullName = storageDesign.getFormatedName(tableProxyDependent.getLongName());
        String labelString = "create Arc check constraint for table " + fullName;
        appendArcCheckCnstraint(tempOut, ar, tableProxyDependent, fksExistingColumns, fullFormatting);
        appendToBuffer(out, tempOut, labelString);
        appendNewLine(out, fullFormatting, 0);        
        
        appendLineFinisher(out, fullFormatting);
    }
    
    public static boolean validArc(FKArc ar){
        return true;

    }
    
    /**
     * Flattens the columns of each key's local FK index in key order, keeping duplicates.
     */
    private List getColumnsInArc(FKArc ar){
        List columns = new ArrayList();
        for (Iterator it = ar.getFkeys().iterator(); it.hasNext();) {
            FKIndexAssociation elem = (FKIndexAssociation)it.next();
            for (Column col: (Collection<Column>)elem.getLocalFKIndex().getElementsCollection()){
                columns.add(col);
            }
        }
        return columns;
    }
    
    /**
     * Same as the single-argument form but skips fkAssoc, compared by identity rather than equals.
     */
    private List getColumnsInArc(FKArc ar, FKIndexAssociation fkAssoc){
        List columns = new ArrayList();
        for (FKIndexAssociation elem: (List<FKIndexAssociation>)ar.getFkeys()) {
            if (elem == fkAssoc)
                continue;
            for (Column col: (Collection<Column>)elem.getLocalFKIndex().getElementsCollection()){
                columns.add(col);
            }
        }
        return columns;
    }
    
    private void appendArcCheckCnstraint(StringBuffer out, FKArc ar, TableProxy tblFrom, List allFksColumns, boolean fullFormatting){
        String constrName = storageDesign.getFormatedName(ar.getName());        
        List listFks = ar.getFkeys();
            appendStringWithSpace(out, "ALTER TABLE " + storageDesign.getFormatedName(tblFrom.getLongName()));
            appendNewLine(out, fullFormatting, 1);
            appendStringWithSpace(out, "ADD CONSTRAINT " + constrName + " CHECK (");
            appendNewLine(out, fullFormatting, 2);
            // Each key becomes one parenthesised group, and groups are joined by OR. For keys
            // A(a1) and B(b1,b2) the result is (a1 IS NOT NULL AND b1 IS NULL AND b2 IS NULL) OR
            // (b1 IS NOT NULL AND b2 IS NOT NULL AND a1 IS NULL).
            for (int i = 0; i < listFks.size(); i++){
                FKIndexAssociation fkAssoc = (FKIndexAssociation)listFks.get(i);
                Column[] columnsFrom = fkAssoc.getColumns();
                List allColumnsExceptThis = getColumnsInArc(ar, fkAssoc);
                // Removes every occurrence of this key's own columns, so a column shared between
                // keys is never required to be both set and null in the same group.
                allColumnsExceptThis.removeAll(Arrays.asList(columnsFrom));
                appendStringWithSpace(out, "(");
                for (int j = 0; j < columnsFrom.length; j++) {
                    Column colFrom = (Column) columnsFrom[j];
                    String columnNameFrom = storageDesign.getFormatedName(colFrom.getName());
                    // The trailing AND is left out when no IS NULL term follows, which happens
                    // when every column of the other keys is shared with this one.
                    appendString(out, " (" + columnNameFrom + " IS NOT NULL) ");
                    if (j < columnsFrom.length - 1 || !allColumnsExceptThis.isEmpty())
                        appendString(out, "AND ");
                    appendNewLine(out, fullFormatting, 2);
                }
                
                for (int j = 0; j < allColumnsExceptThis.size(); j++) {
                    Column colFrom = (Column) allColumnsExceptThis.get(j);
                    String columnNameFrom = storageDesign.getFormatedName(colFrom.getName());
                    appendString(out, " (" + columnNameFrom + " IS NULL) ");
                    // AND is placed only between IS NULL terms, so the last term of a group has no
                    // trailing connector.
                    if (j < allColumnsExceptThis.size() - 1){
                        appendString(out, " AND ");
                        appendNewLine(out, fullFormatting, 2);
                    }
                }
                if (i < listFks.size() - 1){
                    appendStringWithSpace(out, ") OR");
                    appendNewLine(out, fullFormatting, 2);
                }
            }
            // Closes the last group and the CHECK parenthesis opened in the ADD CONSTRAINT line.
            appendStringWithSpace(out, ") )");

    }
}
