package oracle.dbtools.raptor.ui.actions;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;

/**
 * An action dialog on the selected object that asks for nothing: it shows the object's name under
 * the subclass's label, and its script is run on OK.
 */
public abstract class ObjectOperationDialog extends ActionDialog
{
  /**
   * The path under which getScript reads the object's name, values.get(OBJECT_NAME).
   */
  public static final String OBJECT_NAME = "OBJECT_NAME"; //$NON-NLS-1$

  /**
   * The label the object's name is shown with.
   */
  protected abstract String getObjectLabel();

  @Override
  protected List<ActionControl> createControls(Connection conn)
  {
    List<ActionControl> controls = new ArrayList<ActionControl>();
    TextBoxActionControl name = new TextBoxActionControl(OBJECT_NAME, getObjectLabel(), getObjectName());
    // Read-only for the user, but its text is still read through the lookup like any other value.
    name.setEditable(false);
    controls.add(name);
    return controls;
  }
}
