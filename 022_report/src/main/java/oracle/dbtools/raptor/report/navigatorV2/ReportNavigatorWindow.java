package oracle.dbtools.raptor.report.navigatorV2;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

import oracle.dbtools.raptor.report.Messages;
import oracle.dbtools.raptor.report.addin.ReportAddin;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.util.PropertyAccess;
import oracle.ideri.navigator.DefaultNavigatorWindow;

/**
 * The Reports Navigator window.
 */
public class ReportNavigatorWindow extends DefaultNavigatorWindow {
    
    /**
     * Base constructor as required by the framework.
     * @param ctx
     * @param oid
     */
    ReportNavigatorWindow(Context ctx, String oid) {
        // Framework-required constructor; the window is created and identified by the IDE through
        // the context and id.
        super(ctx, oid);
    }

    /*
     * @see oracle.ide.window.Window#getController()
     */
    public Controller getController() {
        // Returns a new context-menu controller on every call rather than a shared one.
        return new ReportNavigatorContextMenu();
    }

    // Assure that this window is operating.  Because our UI is directly dependent on how the
    // default navigator window works, we simply proxy our public UI methods to the navigator's
    // window UI.
    private void init() {
        // Runs once: m_gui is set here, so later calls do nothing and the mouse and tree listeners
        // are never attached twice.
        if (m_gui == null) {
            setToolbarVisible(false);
            m_gui = super.getGUI();
            ReportNavigatorContextMenu.getInstance().attachMouseListener(super.getTree());
            
            // Vetoes collapsing of the tree's root node so its children always stay visible; every
            // other node collapses normally.
            getTreeExplorer().getJTree().addTreeWillExpandListener(new TreeWillExpandListener () {
            	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
            		TNode root = (TNode) getTreeExplorer().getJTree().getModel().getRoot();
            		// Identity comparison against the model's current root, not equals().
            		if (root == (TNode) event.getPath().getLastPathComponent()) {
                        throw new ExpandVetoException(event);
            		}
            	}
            	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            		// not interested in detecting tree expand
            	}
            	});
            
        }
    }

    /*
     * @see oracle.ideri.navigator.DefaultNavigatorWindow#getGUI()
     */
    private Component m_gui;
    /**
     * The GUI is built lazily on the first request.
     */
    public Component getGUI() {        
        if (m_gui == null ) {
           init();
        }        
        return m_gui;
    }

    /*
     * @see oracle.ideri.navigator.DefaultNavigatorWindow#getTitleName()
     */
    public String getTitleName() {
        return Messages.getString("ReportNavigatorWindow.0");
    }

    /*
     * @see oracle.ideri.navigator.DefaultNavigatorWindow#getTabName()
     */
    public String getTabName() {
        return getTitleName();
    }

    /*
     * @see oracle.ideri.navigator.DefaultNavigatorWindow#getTabIcon()
     */
    public Icon getTabIcon() {
        return ReportAddin.navIcon;
    }
    
    
    public void loadLayout(PropertyAccess properties) {
        super.loadLayout(properties);

        // get the model
        TreeExplorer exp = this.getTreeExplorer();

        // can the model be retrieved?
        if (exp != null) {
            // Expansion is queued on the event dispatch thread, after super.loadLayout has
            // restored the layout, so the root is shown expanded.
            SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // get the current root node
                            TNode rootNode = exp.getRoot();

                            // expand the root node
                            exp.expand(rootNode, false, false);
                        }
                    });
        }
    }
    
    public void saveLayout(PropertyAccess properties) {
        super.saveLayout(properties);
        // Writes a fixed marker property on every save, alongside whatever the superclass stores.
        properties.setProperty("ReportsDummy", "true");
    }
    
}
