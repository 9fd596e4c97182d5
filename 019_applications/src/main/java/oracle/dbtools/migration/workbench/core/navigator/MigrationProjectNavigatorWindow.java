package oracle.dbtools.migration.workbench.core.navigator;

import oracle.ide.Context;
import oracle.ideri.navigator.DefaultNavigatorWindow;

/**
 * The window of the migration projects navigator; context menus tell it from other navigators by
 * its class.
 */
public class MigrationProjectNavigatorWindow extends DefaultNavigatorWindow
{
  public MigrationProjectNavigatorWindow( Context context, String id )
  {
    super( context, id );
  }

  /**
   * Uses the same bundle key as the name of the show action.
   */
  public String getTitleName()
  {
    return MigrationProjectNavigatorArb.getString( "NAVIGATOR_TITLE" ); //$NON-NLS-1$
  }
}
