package oracle.dbtools.raptor.navigator;

import java.awt.Component;

import javax.swing.JTree;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ideri.navigator.DefaultNavigatorWindow;

/**
 * The window of a database navigator: its tree, titled with the navigator's name, and the
 * controller its commands go to.
 */
public class NavWindow extends DefaultNavigatorWindow implements ViewableSelectionComponentProvider
{
    private final String m_title;
    private Controller m_controller;

    public NavWindow(Context context, String id, String title)
    {
        super(context, id);
        m_title = title;
        initToolbarArea();
        specifyTreeWillExpandListener(getTree());
        expandVisibleRoot(getTreeExplorer());
    }

    /**
     * The project the objects of the connection are compiled in.
     */
    public static Project getProject(String connName)
    {
        return Ide.getDefaultProject();
    }

    public static Workspace getWorkspace()
    {
        return Ide.getDefaultWorkspace();
    }

    /**
     * The controller of the window's commands; the parent gets what it does not handle.
     */
    protected Controller createController(Controller parent)
    {
        return new DatabaseNavigatorController(parent);
    }

    public synchronized Controller getController()
    {
        if (m_controller == null)
        {
            m_controller = createController(super.getController());
        }
        return m_controller;
    }

    protected void initToolbarArea()
    {
    }

    protected void specifyTreeWillExpandListener(JTree tree)
    {
    }

    /**
     * Shows the root's children when the root itself is not shown.
     */
    protected void expandVisibleRoot(TreeExplorer te)
    {
        if (!te.getJTree().isRootVisible() && te.getRoot() != null)
        {
            te.expand(te.getRoot(), false);
        }
    }

    public String getTabName()
    {
        return m_title;
    }

    public String getTitleName()
    {
        return m_title;
    }

    public Component getViewableSelectionComponent()
    {
        return getTree();
    }
}
