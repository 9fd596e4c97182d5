/*
 * Base IDE controller for output panes: subclasses supply the pane for a context and handle the
 * actions, while this class enables an action only when a pane exists and offers shared save and
 * print helpers that delegate to that pane.
 */
package oracle.dbtools.worksheet.commands.dbmsoutput;

import java.net.URL;

import oracle.dbtools.raptor.ui.URLFileChooser;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public abstract class OutputController implements Controller {


    protected abstract AbstractOutputPane getPane(Context c);

    public abstract boolean handleEvent(IdeAction iDEAction, Context context);

    /**
     *
     * @param iDEAction
     * @param context
     * @return true to enable action
     */
    public boolean update(IdeAction iDEAction, Context context) {
        if (getPane(context) != null){
            return true;
        } else {
            return false;
        }
    }

    
    /**
     * Starts the chooser at the pane's last URL when there is one; returns the pane's save result
     * on approval, and false on cancel, on any other chooser result, or when there is no pane.
     */
    protected boolean saveOutput(Context c) {
        AbstractOutputPane outputPane = getPane(c);
        if (outputPane != null){
            int returnVal = 0;
            URLFileChooser stFileChooser = null;
            URL url = null ;     
            url = outputPane.getLastUrl();
            if (url != null){
                stFileChooser = new URLFileChooser(url);
            } else {
                stFileChooser = new URLFileChooser();
            }
            returnVal = stFileChooser.showSaveDialog(null);
            // 0 = approved, 1 = cancelled
            if (returnVal == 0) {
                return outputPane.saveFile(stFileChooser.getSelectedURL());
            } else if (returnVal == 1) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns false when the context has no pane.
     */
    protected boolean printOutput(Context c) {
        AbstractOutputPane outputPane = getPane(c);
        if (outputPane != null){
            return outputPane.printOutput();
        }
        return false;
    }

}
