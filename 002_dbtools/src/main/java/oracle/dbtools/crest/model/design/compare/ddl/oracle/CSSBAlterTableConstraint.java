/*
 * Builds ALTER TABLE ... ADD [CONSTRAINT name] CHECK (rule) statements for a compared table-level
 * check constraint. doAppend finds the owning table's storage design and keeps it in a field that
 * every helper reads. It then either adds a constraint that can be created or, otherwise, drops
 * the correspondent constraint and adds it again from the correspondent's chosen name and rule.
 * Both paths wrap the statement in the before/after alter script hooks and append state clauses
 * taken from the constraint's storage proxy. Both also increment the alter table counter in
 * CDDLFileMaker; canHandle accepts nodes whose object is a TableLevelConstraint.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableCheckConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

/**
 * Builds DDL that adds or modifies table level check constraints.
 */
public class CSSBAlterTableConstraint extends AbstractCSSBOracle
{
    /**
     * Builder that writes the drop statement for the correspondent constraint before
     * appendModifyConstraint adds it again.
     */
    private CSSBDropTableConstraint dropConstraint;

	/**
	 * Set by doAppend for the current table and read by every helper for name formatting, so the
	 * helpers must run only after doAppend has assigned it.
	 */
	protected StorageDesignOracle storageDesign;     
	
    @Override protected void doAppend(StringBuffer p_buffer, Object p_item, boolean p_formatted)
    {
        CompareObjectSelection item_node = (CompareObjectSelection)p_item;
        CompareObjectSelection corresponding_item_node = item_node.getCorrespondentNode();
        TableLevelConstraint table_constraint = (TableLevelConstraint)item_node.getObject();
        Table table = table_constraint.getTable();

        // A constraint that has no table produces no output.
        if (table != null)
        {
            storageDesign = (StorageDesignOracle)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);

            // canBeCreate selects the plain add path; any other node is treated as a change and
            // rebuilt as a drop followed by an add.
            if (item_node.canBeCreate())
            {
                appendAddConstraint(p_buffer, item_node, table, p_formatted);
            }
            else
            {
                appendModifyConstraint(p_buffer, item_node, corresponding_item_node, table, p_formatted);
            }
        }
    }

    private void appendModifyConstraint(StringBuffer p_buffer, CompareObjectSelection p_item_node,
                                        CompareObjectSelection p_corresponding_item_node, Table p_table, boolean p_formatted)
    {

        TableProxyOracle tableProxy;
        tableProxy = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(p_table.getObjectID());
        // Only selected NAME and RULE differences count. When the map is empty nothing is emitted,
        // not even the drop statement.
        Map parametr_map = getPropertiesMap(p_item_node);

        if ((tableProxy != null) && (!parametr_map.isEmpty()))
        {
            // The state clauses come from the storage proxy of this node's constraint, while the
            // name and rule written below come from the correspondent node.
            TableCheckConstraintOracle constraintProxy =
                (TableCheckConstraintOracle)tableProxy.getTableConstraint((TableLevelConstraint)p_item_node.getObject());
            
            dropConstraint = new CSSBDropTableConstraint();
            
            if ( dropConstraint == null )
                dropConstraint = new CSSBDropTableConstraint();            
            // The drop statement for the correspondent node is written first, so the output reads
            // as a drop and then an add.
            dropConstraint.doAppend( p_buffer, p_corresponding_item_node, p_formatted );

            // The values are read as chosen properties of the correspondent node, not from the map
            // above; the map only decides whether anything is written.
            String constraintName = p_corresponding_item_node.getChoosedPropertyValue(PropertiesComparator.NAME);
            String rule = p_corresponding_item_node.getChoosedPropertyValue(PropertiesComparator.RULE);

            StringBuffer tempBuffer = new StringBuffer();

            appendBeforeAlterScript(p_buffer, p_formatted, p_table);
            
            appendStringWithSpace(tempBuffer, "ALTER");
            
            appendStringWithSpace(tempBuffer, "TABLE");
            appendStringWithSpace(tempBuffer, getTableName(p_corresponding_item_node));
            appendStringWithSpace(tempBuffer, "ADD");
            // An empty name, or one starting with SYS_ in any case (for example "sys_c0012"), gets
            // no CONSTRAINT clause, so the check is added without a name. The name must be
            // non-null here because toUpperCase is called on it.
            if (!"".equals(constraintName) && (!constraintName.toUpperCase().startsWith("SYS_")))
            {
                appendStringWithSpace(tempBuffer, "CONSTRAINT");
                appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(constraintName));
            }
            // tempScript holds the statement head up to ADD or the CONSTRAINT name, before the
            // CHECK body is added. It is passed as the third argument to both appendToBuffer
            // calls.
            String tempScript = tempBuffer.toString();
            // CHECK goes at indent level 1; the state clauses appended after it use level 2.
            appendNewLine(tempBuffer, p_formatted, 1);
            appendStringWithSpace(tempBuffer, "CHECK");
            appendString(tempBuffer, '(');
            appendString(tempBuffer, rule);
            appendString(tempBuffer, ')');
            appendTableConstraintState(tempBuffer, constraintProxy, p_formatted);
            appendToBuffer(p_buffer, tempBuffer, tempScript);
            
            // After the first hand-off, the line break and line finisher are added to the same
            // temporary buffer, which is then passed on again with the same head text.
            appendNewLine(tempBuffer, p_formatted, 0);
            
            appendLineFinisher(tempBuffer, p_formatted);
            appendNewLine(tempBuffer, p_formatted, 0);
        
            appendToBuffer(p_buffer, tempBuffer, tempScript);

            //Incremant Alter table operations count
            CDDLFileMaker.incrementAlterTable();
            
            appendAfterAlterScript(p_buffer, p_formatted, p_table);
        }
    }
    
    /**
     * Collects the left values of the selected NAME and RULE properties, keyed by property name.
     * If a property appears twice, the later value overwrites the earlier one; if neither is
     * selected, the map is returned empty.
     */
    private Map getPropertiesMap(CompareObjectSelection item_node)
    {       
        String prop_name = null;
              
        Map prop_map = new TreeMap();
        
        PropertiesComparator prop_comp = item_node.getPropertiesComparator();
        List<EngPropertyHolder> pL = prop_comp.getPropertiesList();

        for (EngPropertyHolder epR : pL)
        {     
            if (epR.isSelected())
            {                
                
                prop_name = epR.getName();            
                if(prop_name.equals(PropertiesComparator.NAME))
                {
                    prop_map.put(PropertiesComparator.NAME, epR.getLeftValue());
                }
                else if(prop_name.equals(PropertiesComparator.RULE))
                {
                    prop_map.put(PropertiesComparator.RULE, epR.getLeftValue());
                }
            }
        }         
        return prop_map;
    }


    private void appendAddConstraint(StringBuffer p_buffer, CompareObjectSelection p_item_node, Table p_table,
                                     boolean p_formatted)
    {
        TableLevelConstraint constraint_model = (TableLevelConstraint)p_item_node.getObject();
        String rule = constraint_model.getRule();
        // An empty rule produces no statement at all.
        if ( !"".equals(rule) ) 
        {    
            TableProxyOracle tableProxy;
            tableProxy = (TableProxyOracle)storageDesign.getTableProxySet().getProxy(p_table.getObjectID());
            
            // A table with no storage proxy produces no statement.
            if (tableProxy != null)
            {
                TableCheckConstraintOracle constraintProxy = 
                    tableProxy.getTableConstraint(constraint_model);
                
                // Unlike the modify path, the name comes from the constraint's storage proxy and
                // the rule from the model object. The proxy lookup must return an object, because
                // getName is called on it directly.
                String constraintName = constraintProxy.getName();
                
                StringBuffer tempBuffer = new StringBuffer();
                
                appendBeforeAlterScript(p_buffer, p_formatted, p_table);
                appendStringWithSpace(tempBuffer, "ALTER");
                appendStringWithSpace(tempBuffer, "TABLE");
                appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(getTableName(p_item_node)));
                appendStringWithSpace(tempBuffer, "ADD");
                if (!"".equals(constraintName) && (!constraintName.toUpperCase().startsWith("SYS_")))
                {
                    appendStringWithSpace(tempBuffer, "CONSTRAINT");
                    appendStringWithSpace(tempBuffer, storageDesign.getFormatedName(constraintName));
                }
                
                String tempScript = tempBuffer.toString();
                appendNewLine(tempBuffer, p_formatted, 1);
                appendStringWithSpace(tempBuffer, "CHECK");
                appendString(tempBuffer, '(');
                appendString(tempBuffer, rule);
                appendString(tempBuffer, ')');
                appendTableConstraintState(tempBuffer, constraintProxy, p_formatted);
            
                appendToBuffer(p_buffer, tempBuffer, tempScript);
                appendNewLine(tempBuffer, p_formatted, 0);
        
                appendLineFinisher(tempBuffer, p_formatted);
                appendNewLine(tempBuffer, p_formatted, 0);
        
                appendToBuffer(p_buffer, tempBuffer, tempScript);
            
                //Incremant Alter table operations count
                CDDLFileMaker.incrementAlterTable();
            
                appendAfterAlterScript(p_buffer, p_formatted, p_table);
            }
        }
    }

    /**
     * Appends each state clause on its own line at indent 2, comparing values without regard to
     * case. For example, deferrable "YES" with initially "DEFERRED" gives DEFERRABLE INITIALLY
     * DEFERRED, and enable "NO" with validate "YES" gives DISABLE VALIDATE. Validate "NO" gives
     * NOVALIDATE, and an exceptions table adds EXCEPTIONS INTO followed by its formatted name.
     */
    private void appendTableConstraintState(StringBuffer p_buffer, TableCheckConstraintOracle p_constraint_proxy,
                                            boolean p_formatted)
    {
        // Any deferrable value other than "NO", null included, emits DEFERRABLE, because
        // equalsIgnoreCase(null) is false.
        if (!"NO".equalsIgnoreCase(p_constraint_proxy.getDeferrable()))
        {
            appendNewLine(p_buffer, p_formatted, 2);
            appendStringWithSpace(p_buffer, "DEFERRABLE");
            if ("DEFERRED".equalsIgnoreCase(p_constraint_proxy.getInitially()))
            {
                appendStringWithSpace(p_buffer, "INITIALLY");
                appendStringWithSpace(p_buffer, "DEFERRED");
            }
        }
        // add statement DISABLE
        if ("NO".equalsIgnoreCase(p_constraint_proxy.getEnable()))
        {
            appendNewLine(p_buffer, p_formatted, 2);
            appendStringWithSpace(p_buffer, "DISABLE");
            if ("YES".equalsIgnoreCase(p_constraint_proxy.getValidate()))
            {
                appendStringWithSpace(p_buffer, "VALIDATE");
            }
        }
        // add statement NOVALIDATE
        if ("NO".equalsIgnoreCase(p_constraint_proxy.getValidate()))
        {
            // With enable "NO" and validate "NO", the output is DISABLE on one line and NOVALIDATE
            // on the next.
            appendNewLine(p_buffer, p_formatted, 2);
            appendStringWithSpace(p_buffer, "NOVALIDATE");
        }
        if ((p_constraint_proxy.getExceptionsTable() != null))
        {
            appendNewLine(p_buffer, p_formatted, 2);
            appendStringWithSpace(p_buffer, "EXCEPTIONS");
            appendStringWithSpace(p_buffer, "INTO");
            appendStringWithSpace(p_buffer,
                                  storageDesign.getFormatedName(p_constraint_proxy.getExceptionsTable().getName()));
        }
    }
    

    @Override public boolean canHandle(Object item)
    {
        // The cast throws ClassCastException for an item that is not a CompareObjectSelection.
        if (((CompareObjectSelection)item).getObject() instanceof TableLevelConstraint)
        {
            return true;
        }
        return false;
    }

    
    //Return full table name with it's schema
    protected String getTableName(CompareObjectSelection item_node)
    {
        // Reads the merged SCHEMA and NAME properties of the node's table node and formats each
        // part. An empty schema returns only the name, schema "HR" with name "EMP" returns the two
        // formatted parts joined by a dot, and a node without a table node returns "".
        String res = "";
        CompareObjectSelection tableNode = item_node.getTableNode();
        if(tableNode != null)
        {
            String schema = tableNode.getMergedProperty(PropertiesComparator.SCHEMA);
            String name = tableNode.getMergedProperty(PropertiesComparator.NAME);
            
            name =  storageDesign.getFormatedName(name);            
            res = name;
            if(!"".equals(schema)) 
            {
                schema =  storageDesign.getFormatedName(schema);   
                name = schema + '.' + name;             
                res = name;
            }
        }
        return res;
    }
}
