/*
 * Provides the restore-deleted-files action. It is available only when the current design is
 * versioned, and running it hands the work to the shared RestoreDeletedFilesDialog and always
 * returns 0.
 */
package oracle.dbtools.crest.fcp.vcs.svn.commands;

import oracle.dbtools.crest.fcp.vcs.RestoreDeletedFilesDialog;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.jdeveloper.vcs.generic.ActionCommand;

public class RestoreDeletedFilesCommand extends ActionCommand {

  public static final String COMMAND_ID = RestoreDeletedFilesCommand.class.getName();

  public RestoreDeletedFilesCommand() {
    super(COMMAND_ID);
  }

  @Override
  protected boolean isAvailableImpl() throws Exception {
    return ApplicationView.getInstance().getCurrentDesign().isVersioned();
  }

  @Override
  protected int doitImpl() throws Exception {
    RestoreDeletedFilesDialog.getInstance().processDeletedFiles();
    return 0;
  }

}
