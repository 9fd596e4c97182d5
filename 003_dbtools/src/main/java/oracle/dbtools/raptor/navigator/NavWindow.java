package oracle.dbtools.raptor.navigator;

import java.awt.Component;
import java.util.EventObject;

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
    /**
     * Shared by all windows; a window creates its support once, on first use, and keeps it even if
     * the class is later changed.
     */
    private static Class<? extends ContextSupport> s_contextSupportClass;

    private final String m_title;
    private Controller m_controller;
    private ContextSupport m_contextSupport;

    /**
     * What a navigator window adds to the context of its selection, e.g. the workspace and project
     * its objects open in. Each window makes its own from the class set with
     * setContextSupportClass.
     */
    public static abstract class ContextSupport
    {
        public abstract void fillContext(NavWindow window, Context context);
    }

    public static void setContextSupportClass(Class<? extends ContextSupport> supportClass)
    {
        s_contextSupportClass = supportClass;
    }

    public NavWindow(Context context, String id, String title)
    {
        super(context, id);
        // The title is set before the hooks below run, so they can already use getTabName and
        // getTitleName.
        m_title = title;
        // These hooks run from the constructor, before a subclass's own fields are set; overrides
        // must not rely on those fields.
        initToolbarArea();
        specifyTreeWillExpandListener(getTree());
        expandVisibleRoot(getTreeExplorer());
    }

    /**
     * The project the objects of the connection are compiled in.
     */
    public static Project getProject(String connName)
    {
        // connName is not consulted; every connection's objects go to the default project.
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

    /**
     * Synchronized so the controller is created once and kept, even when it is first asked for
     * from several threads.
     */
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

    public Context getContext()
    {
        return fillContext(super.getContext());
    }

    public Context getContext(EventObject event)
    {
        return fillContext(super.getContext(event));
    }

    private synchronized Context fillContext(Context context)
    {
        // The support class needs an accessible no-argument constructor; any reflective failure
        // surfaces as IllegalStateException from getContext.
        if (m_contextSupport == null && s_contextSupportClass != null)
        {
            try
            {
                m_contextSupport = s_contextSupportClass.getDeclaredConstructor().newInstance();
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
        }
        // A null context is returned as it came, without support being applied.
        if (m_contextSupport != null && context != null)
        {
            m_contextSupport.fillContext(this, context);
        }
        return context;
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
