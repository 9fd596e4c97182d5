package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Dimension;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

public final class CGC extends AbstractMenuAction { 
  /**
   * Opens the Create Cache Group dialog.
   */
  public void launch() {
    final DBObject object = getDBObject();
    final ObjectActionController.ObjectActionPostProcess   postProcessCallback = ObjectActionController.getPostProcessCallback(getObjectAction(), object);
    setBlockOACRefresh( true);
    new TTDialog( object, new CGCPanel( object, null),
        Messages.getString( "CGC.createCacheGroup"),
        Messages.getString( "CGC.createsACacheGroup"),
        null, postProcessCallback, true, true, new Dimension( 930, 600));
  }

  /**
   * Sets the arguments for this menu action; they are ignored.
   * @param args a String of arguments
   */
  public final void setArgs( String args) {
  }
}
