/*
 * Shows Subversion history for the current design. It is available only when a design is open and
 * versioned. init points the history window at the design's storage file and storage directory and
 * sets the design on it.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import java.io.File;

import oracle.dbtools.crest.fcp.vcs.svn.SVNHistoryWindow;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;

public class SVNDesignHistoryCommand extends SVNVersionHistoryCommand {
    public static String COMMAND_ID = "oracle.jdeveloper.subversion.oracle.jdeveloper.vcs.action.HISTORY" + SVNDesignHistoryCommand.class.getName();
  
  
  public SVNDesignHistoryCommand() {
  }
    public boolean isAvailable() {
        Design currentDesign = ApplicationView.getInstance().getCurrentDesign();
        return currentDesign != null && currentDesign.isVersioned();
    }
    
    
    protected void init(SVNHistoryWindow window) {
        // Relies on isAvailable having found a design; a null design would throw here.
        Design currentDesign = ApplicationView.getInstance().getCurrentDesign();
        window.setFilePaths(new File[] {new File(currentDesign.getStorageName()), new File(currentDesign.getStoragePath())});
        window.setDesign(currentDesign);
    }
}
