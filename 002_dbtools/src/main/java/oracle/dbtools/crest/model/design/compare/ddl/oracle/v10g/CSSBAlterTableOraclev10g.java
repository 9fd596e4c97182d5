/*
 * Emits ALTER-time DDL for a table node of a design comparison. storageDesign and the table proxy
 * are resolved first, because the helpers work through them. For a modified node, it walks the
 * selected compared properties and writes a table comment or spatial registrations. An unmodified
 * node with no changed children gets a SQL comment line saying the table is not modified.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle.v10g;

import java.util.List;

import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.PropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;

public class CSSBAlterTableOraclev10g extends AbstractCSSBOraclev10g {
    // applier for altering table of oracle 10g version
    public CSSBAlterTableOraclev10g() {
    }

    @Override
    protected void doAppend(StringBuffer sb, Object obj, boolean withFormating) {
        CompareObjectSelection windowObject = (CompareObjectSelection)obj;
        Table sourceTable = (Table)windowObject.getObject();
        storageDesign = (StorageDesignOraclev10g)sourceTable.getDesign().getStorageDesign(sourceTable.getSelectedRDBMSSite(), sourceTable);
        TableProxyOraclev10g sourceTableProxy = (TableProxyOraclev10g)storageDesign.getTableProxySet().getProxy(sourceTable.getObjectID());
        // When the node is modified, only the comment and spatial properties produce output here;
        // other selected properties are passed over.
        if (windowObject.isModified()){
            PropertiesComparator comparator = windowObject.getPropertiesComparator();
            List proplist = comparator.getPropertiesList(); 
            for (Object property : proplist) {
                if(((EngPropertyHolder)property).isSelected()){
                    // A table comment is written only when the settings enable comments in the
                    // RDBMS; it is built in its own buffer and then handed to appendToBuffer.
                    if(((EngPropertyHolder)property).getName().equals(PropertiesComparator.COMMENT_IN_RDBMS) && 
                            sourceTable.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()){
                        StringBuffer sbTabName = new StringBuffer();                  
                        appendCommentOn(sbTabName, sourceTableProxy, withFormating);
                        appendToBuffer(sb, sbTabName, sbTabName.toString());
                    } else if(((EngPropertyHolder)property).getName().equals(PropertiesComparator.SPATIAL_TABLE) && Boolean.parseBoolean(((EngPropertyHolder)property).getLeftValue()) ){
                        for(SpatialColumnDefObject spdef : (List<SpatialColumnDefObject>) sourceTable.getSpatialDefinitions()){
                            if (spdef.getSpatialColumn() != null || spdef.isFunction()){
                                appendRegisterSpatialTable(sb, sourceTable, spdef, withFormating);
                            }
                        }
                    }   
                }
            }
        }else{
            // The not-modified line is written only when no child node has a change status.
            if(!windowObject.hasChildsWithChangeStatus()){
                appendStringWithSpace(sb, "-- Table " + sourceTable.getName() + " is not modified");
                appendNewLine(sb, withFormating, 0);
                appendNewLine(sb, withFormating, 0);
            }
        }        
    }
    
    /**
     * The argument must be a CompareObjectSelection; nodes holding a Table are accepted.
     */
    @Override
    public boolean canHandle(Object cos) {
        if(((CompareObjectSelection)cos).getObject() instanceof Table){
            return true;
        }
        return false;
    }

}
