package oracle.dbtools.dbcart;

import java.awt.Component;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImage;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockableWindow;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.Layout;

/**
 * DockableWindow to display DbCart Deploy page.
 */
public class DbCartWindow extends DockableWindow {

    final static String VIEW_ID = "DBCART_VIEW_ID";
    private DbCartPanel _ui;

    public DbCartWindow() {
        super(getViewId());
    }

    /**
     * Gives "DBCART_VIEW_TYPE.DBCART_VIEW_ID".
     */
    private static String getViewId() {
        return "DBCART_VIEW_TYPE" + "." + VIEW_ID;
    }

    public String getTabName() {
        return DbCartAddinArb.getString("DBCART_CONFIG_LABEL");
    }

    public String getTitleName() {
        return getTabName();
    }

    public Icon getTabIcon() {
        return RaptorImage.getIcon("shoppingcart.png");
    }

    /**
     * Returns the panel of this window. The panel is created on the first
     * call and initialized on a later call once the window is visible.
     */
    public Component getGUI() {
        // The first call only constructs the panel. init runs on a later call while the window is
        // visible, so the first panel returned is still empty.
        if (_ui == null) {
            _ui = new DbCartPanel();
        }
        else if(_ui != null && this.isVisible()) {
        	_ui.init();
        }
        return _ui;
    }

    public int getDefaultVisibility(Layout layout) {
        return 0;
    }

    public void setFileChanged(boolean changed) {
    }
    
     /**
      * Returns null until the panel is initialized, and throws if getGUI was never called.
      */
     public Toolbar getToolbar() {
        return _ui.getToolbar();
    }
     
   public HelpInfo getHelpInfo() {
        HelpInfo helpInfo = new HelpInfo("f1_dbcartwindow_html");
        return helpInfo;
    }
     
    
}
