package oracle.dmt.dataminer.workflow.model;

import java.util.List;

import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;

public abstract class AbstractTransformNode extends AbstractDataNode
{
    public AbstractTransformNode(String typeClass, NodeType activeTypeX, Context context)
    {
        super(typeClass, activeTypeX, context);
    }

    public boolean validate(boolean forRun)
    {
        return super.validate(forRun);
    }

    protected void initNewInstance(Context context)
    {
        super.initNewInstance(context);
    }

    /**
     * Return true if this Node can connect to given parent Node, and false otherwise
     *
     * @param sourceNode Parent Node
     * @return true if this Node can connect to given parent Node, and false otherwise
     */
    public boolean isAllowedConnectionFrom(Node sourceNode)
    {
        boolean isAllowed = true;

        // Transform nodes can only have 1 parent, unless more than one input node is allowed
        List<?> parentNodes = findParentNodes();  
        // When only one input is allowed, any existing parent blocks a new connection, whatever
        // its type.
        isAllowed = (allowMoreThanOneInputNode()) ? true : parentNodes.isEmpty();
        if (!isAllowed) { return isAllowed; }

        // A BuildTextNodeRef may feed only an ApplyTextNode. Even then it must still pass the
        // parent check and, with a single input, the DataProvider test below.
        if (sourceNode instanceof BuildTextNodeRef && this instanceof ApplyTextNode) {
            isAllowed = true;
        } else if (sourceNode instanceof BuildTextNodeRef) {
            return false;
        }
        
        // Run the parent class source validation
        isAllowed = super.isAllowedConnectionFrom(sourceNode);
        
        // Separate Data Mining Process validation
        if (!allowMoreThanOneInputNode() && isAllowed) {
            // Target node has just 1 parent node allowed, and it must be a DataProvider node
            isAllowed = (sourceNode instanceof DataProvider);
        }

        return isAllowed;
    } 

    public void handleNewConnectionFrom(Node sourceNode)
    {
        super.handleNewConnectionFrom(sourceNode);
    }

    public void handleRemoveConnectionFrom(Node sourceNode)
    {
        super.handleRemoveConnectionFrom(sourceNode);
    }
}
