/*
 * Abstract tri-state checkbox node that orders nodes by their toString() text; its label and icon
 * default to null until a subclass overrides them.
 */
package oracle.dmt.dataminer.controls;

import javax.swing.Icon;

import oracle.javatools.ui.checktree.TriStateNode;

/**
 * Class that is representative of a tree node.
 */
public abstract class BaseTreeTableCheckboxNode extends TriStateNode {
    
    public BaseTreeTableCheckboxNode(Object userObject) {
        super(userObject);
    }
    
    public int compareTo(Object o) {
        assert o instanceof BaseTreeTableCheckboxNode;
        
        // A null argument returns -1, so this node sorts first.
        return (o != null) ? toString().compareTo(o.toString()) : -1; 
    }
    
    public String getLabel() {
        return null; 
    }
    
    public Icon getIcon() {
         return null;    
    }
    
}
