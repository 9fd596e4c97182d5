/*
 * Writes a CREATE NODEGROUP statement for a node group marked for generation, followed by either
 * ON ALL NODES or ON NODES with a node list. When the design settings ask for RDBMS comments, a
 * COMMENT ON NODEGROUP statement follows. doAppend sets the storage design field first, since the
 * create and comment helpers use it to format names.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.NodeGroupUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBNodeGroupUDBv71 extends AbstractSSBUDB {

    /**
     * Set by doAppend on each call and read by appendCreate and appendCommentOn for name
     * formatting.
     */
    private StorageDesignUDB storageDesign;
    public static final String NODES = "NODES";

    public boolean canHandle(Object typeString) {
        if (typeString instanceof NodeGroupUDBv71) {
            if (((NodeGroupUDBv71) typeString).isMarkedGenerate())
                return true;
        }
        return false;

    }

    protected void doAppend(StringBuffer buff, Object classType, boolean isFormatting) {
        NodeGroupUDBv71 nodeGroup = (NodeGroupUDBv71) classType;
        storageDesign = (StorageDesignUDB) getStorageDesign(classType);

        appendComment(buff, nodeGroup);
        appendCreate(buff, nodeGroup);
        appendNodes(buff, nodeGroup, isFormatting);

        appendNewLine(buff, isFormatting, 0);
        appendLineFinisher(buff, isFormatting);
        // The counter is bumped once for each CREATE NODEGROUP written, before any optional
        // comment.
        DDLFileMaker.incrementCreateNodeGroup();

        if (nodeGroup.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
            appendCommentOn(buff, nodeGroup, isFormatting);
        }
    }


    private void appendCommentOn(StringBuffer buff, NodeGroupUDBv71 nodeGroup, boolean isFormatting) {
        appendNewLine(buff, isFormatting, 0);
        appendStringWithSpace(buff, "COMMENT ON");
        appendStringWithSpace(buff, "NODEGROUP");
        // The comment names the group by its long name, while appendCreate uses its plain name.
        appendStringWithSpace(buff, storageDesign.getFormatedName(nodeGroup.getLongName()));
        appendStringWithSpace(buff, "IS");
        appendString(buff, '\'');
        appendString(buff, nodeGroup.getCommentInRDBMS());
        appendStringWithSpace(buff, '\'');
        appendNewLine(buff, isFormatting, 0);
        appendLineFinisher(buff, isFormatting);

    }

    protected void appendCreate(StringBuffer buff, NodeGroupUDBv71 nodeGroup) {
        appendCreate(buff);
        appendStringWithSpace(buff, "NODEGROUP");
        appendStringWithSpace(buff, storageDesign.getFormatedName(nodeGroup.getName()));
    }

    /**
     * Node_list
     * Specifies the node group's scope: either ON ALL NODES, or ON NODES followed by the list of node numbers.
     *
     *
     * @param buff         StringBuffer to append to
     * @param nodeGroup    NodeGroupUDBv71 NodeGroup object
     * @param isFormatting whether to append new line or not
     */
    protected void appendNodes(StringBuffer buff, NodeGroupUDBv71 nodeGroup, boolean isFormatting) {
        appendNewLine(buff, isFormatting, 1);
        // The scope is compared to "ON ALL NODES" ignoring case; any other value, including empty,
        // gives ON NODES with the node numbers text placed as is between parentheses.
        if (nodeGroup.getScope().equalsIgnoreCase("ON ALL NODES")) {
            appendStringWithSpace(buff, "ON ALL NODES");
        } else {
            appendStringWithSpace(buff, "ON");
            appendStringWithSpace(buff, NODES);
            appendStringWithSpace(buff, '(');
            appendStringWithSpace(buff, nodeGroup.getNodeNumbers());
            appendStringWithSpace(buff, ')');
        }
    }


}
