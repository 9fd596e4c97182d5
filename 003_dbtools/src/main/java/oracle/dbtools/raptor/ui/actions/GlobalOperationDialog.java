package oracle.dbtools.raptor.ui.actions;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * An action dialog that acts on the whole database, not on an object, and asks for nothing: its
 * fixed script is shown and run on OK.
 */
public abstract class GlobalOperationDialog extends ActionDialog
{
  @Override
  protected List<ActionControl> createControls(Connection conn)
  {
    // An empty list, so the main tab shows only its vertical spring.
    return new ArrayList<ActionControl>();
  }
}
