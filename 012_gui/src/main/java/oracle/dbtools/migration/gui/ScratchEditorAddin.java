/*
 * Registers the scratch editor for ScratchNode and the diff editor addin for ZebraNode, attaches
 * controllers to the scratch and SQL translator actions, and adds a context menu listener to the
 * DBA navigator. The scratch action's menu item is added only when the main window opens, through
 * an IDE listener registered during initialize.
 */
package oracle.dbtools.migration.gui;

import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.migration.gui.babelfish.BabelfishDbaContextMenuListener;
import oracle.dbtools.migration.gui.babelfish.BabelfishDbaNavController;
import oracle.dbtools.migration.gui.newzebra.ZebraEditorAddin;
import oracle.dbtools.migration.gui.newzebra.ZebraNode;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.raptor.dba.navigator.DbaNavigatorManager;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.log.LogManager;
import oracle.ide.util.MenuSpec;

public class ScratchEditorAddin extends EditorAddin
{
    /**
     * Handed to EditorManager as the editor for ScratchNode.
     */
    private Class m_editor = oracle.dbtools.migration.gui.DoubleWorksheet.class;
    public static final int SCRATCH_ID = Ide.findOrCreateCmdID("migration.scratcheditor");
    /**
     * The label is the ScratchNode.2 string with its mnemonic marker stripped; the same string
     * later supplies the menu item's mnemonic key.
     */
    public static final IdeAction m_action =
      IdeAction.get(SCRATCH_ID, null, StringUtils.stripMnemonic(SEMessages.getString("ScratchNode.2")), null, null,
        SEMessages.getIcon("SCRATCH_COMMAND_ICON"), null, true);
    
    public static final IdeAction m_installsqltranslatorAction =
      IdeAction.get(BabelfishDbaNavController.INSTALL_SQLTRANSLATOR_ID);
    
    public ScratchEditorAddin()
    {
        super();
    }
    public Class getEditorClass()
    {
        return m_editor;
    }
    
    @Override
    public MenuSpec getMenuSpecification() {
        MenuSpec spec = new MenuSpec("hello", null, null);  
        return spec; 
    }  
 
    
    public void initialize() 
    {
        try
        {
            // Registered first, so the menu entry is added once the main window has opened.
            Ide.addIdeListener(new loadMigrationMenuLaterListener());
            final Class[] cs =  new Class[]{ScratchNode.class}; 
            EditorManager.getEditorManager().register(this, cs);
            EditorManager.getEditorManager().register(new ZebraEditorAddin(), new Class[]{ZebraNode.class});
            m_action.addController(ScratchController.getInstance());
            m_installsqltranslatorAction.addController(BabelfishDbaNavController.getInstance());
        }
        catch (RuntimeException re)
        {
            LogManager.getLogManager().getMsgPage().log("runtime error");
        }
        DbaNavigatorManager.getInstance().addContextMenuListener(BabelfishDbaContextMenuListener.getInstance(), null);
    }        
    
    private class loadMigrationMenuLaterListener implements IdeListener
    {
        public void addinsLoaded(IdeEvent event)
        {
        }

        public void mainWindowClosing(IdeEvent event)
        {
        }

        public void mainWindowOpened(IdeEvent event)
        {
            addToMigrationMenu();
        }

        private void addToMigrationMenu()
        {
            // If there is no migration menu manager at that moment, no item is added and nothing
            // tries again.
            if (MigrationAddin.getMigrationMenuManager() != null) {
                JMenuItem menuItem = new JMenuItem(m_action);
                menuItem.setMnemonic(StringUtils.getMnemonicKeyCode(SEMessages.getString("ScratchNode.2")));
                MigrationAddin.getMigrationMenuManager().addMenuItem(menuItem, false, 100);
            }
        }
    }

}
