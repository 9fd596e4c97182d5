package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.text.MessageFormat;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

public final class CGAutorefresh extends AbstractMenuAction { 
  /**
   * Opens the autorefresh dialog for the selected cache group.
   */
  public void launch() {
    final DBObject object = getDBObject();
    // The callback is taken before the dialog opens so it is bound to the action and object
    // selected at launch.
    final ObjectActionController.ObjectActionPostProcess   postProcessCallback = ObjectActionController.getPostProcessCallback(getObjectAction(), object);
    // Refresh by the controller is blocked here; the post-process callback passed to the dialog
    // handles the update after the change.
    setBlockOACRefresh( true);
    new TTDialog( object, new CGAutorefreshPanel( object),
        Messages.getString( "CGAutorefresh.autoRefresh"),
        Messages.getString( "CGAutorefresh.changesTheAutorefreshAttributesOfCacheGroup"),
        MessageFormat.format( Messages.getString( "CGAutorefresh.cacheGroupHasBeenUpdated"), "#OBJECT_NAME#"),
        postProcessCallback);
  }

  /**
   * Sets the arguments for this menu action; they are ignored.
   * @param args a String of arguments
   */
  public final void setArgs( String args) {
  }
}
