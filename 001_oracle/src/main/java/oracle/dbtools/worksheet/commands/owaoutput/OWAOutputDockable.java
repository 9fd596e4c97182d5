/*
 * Dockable IDE window that hosts the OWA output pane. Its view id joins VIEW_TYPE and VIEW_ID with
 * a dot, the same string the addin builds when asking the factory for this window. getGUI
 * initialises the shared pane singleton and caches it. getPane returns that cached pane, which
 * OWAOutputController reaches through the context's view.
 */
package oracle.dbtools.worksheet.commands.owaoutput;

import java.awt.Component;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.commands.dbmsoutput.AbstractOutputPane;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockableWindow;
import oracle.ide.help.HelpInfo;

public class OWAOutputDockable extends DockableWindow {

    public static final String VIEW_TYPE = "OWA_OUTPUT_DOCKABLE_VIEW_TYPE"; //$NON-NLS$
    public static final String VIEW_ID = "OWA_OUTPUT_DOCKABLE_VIEW_ID"; //$NON-NLS$
    public static final String COMMAND_ID = "OWAOutputDockableCmdId"; //$NON-NLS$
    private AbstractOutputPane _owaOutputPane;
    /**
     * One controller per dockable, returned by getController; it handles the output toggle command
     * for this view.
     */
    private Controller _owaController  = new OWAOutputController();

    OWAOutputDockable() {
        super(getViewId());
    }

    public HelpInfo getHelpInfo() {
        return new HelpInfo("f1_dbowaoutputwindow_html"); //$NON-NLS-COM$
    }

    public String getTabName() {
        return Messages.getString("OWAOutputDockable.2");
    }

    public String getTitleName() {
        return Messages.getString("OWAOutputDockable.3");
    }


    private static String getViewId() {
        // view id is made of the view type and the view id
        return VIEW_TYPE + "." + VIEW_ID;
    }

    public Component getGUI() {
        // init runs on every getGUI call, always on the same singleton pane, before the pane is
        // cached in the field.
        OWAOutputPane.getInstace(this).init();
        _owaOutputPane = OWAOutputPane.getInstace(this);
        return _owaOutputPane;
    }

    @Override
    public Icon getTabIcon() {
        return RaptorImagesArb.getIcon("OWA_OUTPUT");
    }

    public Toolbar getToolbar() {
        return null;
    }

    public Controller getController() {
        return _owaController;
    }


    /**
     * Stays null until getGUI has run, so OWAOutputController.getPane yields null before the
     * window's GUI is built.
     */
    public AbstractOutputPane getPane()
    {
        return _owaOutputPane;
    } 

    /**
     * Claims nothing: both handleEvent and update return false for every action.
     */
    static class SController implements Controller {

        public boolean handleEvent(IdeAction ideAction, Context context) {
            return false;
        }

        public boolean update(IdeAction ideAction, Context context) {
            return false;
        }
    };
}
