/*
 * Emits change script text for a compared table node. doAppend resolves the table's storage design
 * and storage proxy, then, for a modified node, walks the selected property differences. A
 * selected comment property yields the table comment statement, but only when comment generation
 * in the RDBMS is switched on in the settings. A selected spatial-table property whose left value
 * is true yields one spatial registration per qualifying spatial definition. An unmodified node
 * with no changed children gets a localized "not modified" line instead; canHandle claims any node
 * whose object is a Table.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import java.text.MessageFormat;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;

/**
 * Change the table
 *
 *
 */
public class CSSBAlterTable extends AbstractCSSBOraclev9i
{
    @Override protected void doAppend(StringBuffer p_buffer, Object p_item, boolean p_formatted)
    {
        CompareObjectSelection table_node = (CompareObjectSelection)p_item;
        Table table = (Table)table_node.getObject();

        // Assigned to an inherited field rather than a local, so it is replaced on every call and
        // the helper calls below see the design for this table's selected site.
        storageDesign = (StorageDesignOraclev9i)table.getDesign().getStorageDesign(table.getSelectedRDBMSSite(), table);
        TableProxyOraclev9i tableProxy = (TableProxyOraclev9i)storageDesign.getTableProxySet().getProxy(table.getObjectID());

        if (table_node.isModified())
        {
            PropertiesComparator pc = table_node.getPropertiesComparator();
            List<EngPropertyHolder> pL = pc.getPropertiesList();

            // Only selected properties are acted on, and among those only the comment and
            // spatial-table properties produce output here; all others are passed over.
            for (EngPropertyHolder epR : pL)
            {
                if (epR.isSelected())
                {
                    if (epR.getName().equals(PropertiesComparator.COMMENT_IN_RDBMS) 
                        && (table.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()))
                    {
                        StringBuffer comment_buffer = new StringBuffer();
                        // The comment statement is built in its own buffer and then handed over
                        // together with its full text as the third argument.
                        appendCommentOn(comment_buffer, tableProxy, p_formatted);
                        appendToBuffer(p_buffer, comment_buffer, comment_buffer.toString());
                    }
                    else if (epR.getName().equals(PropertiesComparator.SPATIAL_TABLE) 
                             &&
                             Boolean.parseBoolean(epR.getLeftValue()))
                    {
                        // Reached only when Boolean.parseBoolean accepts the left value, so "TRUE"
                        // qualifies while "yes" or null does not. A definition with neither a
                        // spatial column nor the function flag is skipped.
                        for (SpatialColumnDefObject spatialDef : (List<SpatialColumnDefObject>)table.getSpatialDefinitions())
                        {
                            if ((spatialDef.getSpatialColumn() != null) || (spatialDef.isFunction()))
                            {
                                appendRegisterSpatialTable(p_buffer, table, spatialDef, p_formatted);
                            }
                        }
                    }
                }
            }
        }
        else if (!table_node.hasChildsWithChangeStatus())
        {
            // Reached only for an unmodified node without changed children; an unmodified node
            // whose children carry a change status writes nothing at all. Two line breaks follow
            // the message.
            appendStringWithSpace
                (p_buffer, MessageFormat.format(Messages.getString("CSSBAlterTable.TableNotModified"),
                                                                  storageDesign.getFormatedName(table.getName())));
            appendNewLine(p_buffer, p_formatted, 0);
            appendNewLine(p_buffer, p_formatted, 0);
        }
    }

    @Override public boolean canHandle(Object item)
    {
        // The cast throws ClassCastException for an item that is not a CompareObjectSelection.
        if (((CompareObjectSelection)item).getObject() instanceof Table)
        {
            return true;
        }
        return false;
    }
}
