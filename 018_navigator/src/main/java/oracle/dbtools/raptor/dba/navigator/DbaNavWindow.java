/*
 * Navigator window for DBA connections. It routes its actions through DbaNavController, vetoes
 * collapsing the tree root, expands the root when first shown, and uses the same localized label
 * for both tab and title.
 */
package oracle.dbtools.raptor.dba.navigator;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;

import oracle.dbtools.raptor.navigator.NavWindow;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.DefaultFolder;
import oracle.ide.model.Folder;

public class DbaNavWindow extends NavWindow
{
  
    /**
     * One shared placeholder folder, an instance of an anonymous DefaultFolder subclass.
     */
    static final Folder DUMMY = new DefaultFolder(){};
    
    public DbaNavWindow(Context context, String iconName, String labelString)
    {
        super(context, iconName, labelString);
    }

    /**
     * Every action in this window goes through DbaNavController first, which falls back to the
     * given parent.
     */
    protected Controller createController(Controller parent)
    {
        return new DbaNavController(parent);
    }
    
    protected void initToolbarArea()
    {
        super.initToolbarArea();
    }
    
    protected void specifyTreeWillExpandListener(final JTree tree)
    {
        tree.addTreeWillExpandListener(new TreeWillExpandListener()
        {
            // Vetoes a collapse only when the collapsing node is the model root itself, compared
            // by identity; other nodes collapse normally.
            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
            {
                TreeModel model = tree.getModel();
                TNode root = (TNode)model.getRoot();
                Object lastObject = event.getPath().getLastPathComponent();
                if (root == lastObject){
                    throw new ExpandVetoException(event);
                }
            }

            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
            {
            }
        });
	}

    public String getTabName()
    {
        return Messages.getString("DbaNavWindow.0"); //$NON-NLS-1$
    }

    public String getTitleName()
    {
        return Messages.getString("DbaNavWindow.0"); //$NON-NLS-1$
    }

    @Override
    protected void expandVisibleRoot(TreeExplorer te) {
      super.expandVisibleRoot(te);
      //expand the root node.
      te.expand(te.getRoot(), false);
    }
}
