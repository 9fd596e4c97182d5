package oracle.dmt.dataminer.workflow;

import ilog.views.sdm.IlvSDMModel;

import java.text.MessageFormat;

import oracle.diagram.sdm.undo.SDMModelObjectCommand;
import oracle.ide.Ide;

/**
 * An undoable command for setting object properties for an SDM model.
 * The property set on do and the property restored on undo may differ.
 */
public class OdmrSDMSetPropertyCommand extends SDMModelObjectCommand
{
  private static final int ID =
    Ide.findOrCreateCmdID(OdmrSDMSetPropertyCommand.class.getName());

  /**
   * The property written by doitImpl and the one restored by undoImpl are kept apart, so undo may
   * target a different property than do.
   */
  private final String _doProperty;
  private final String _undoProperty;
  private final Object _oldValue;
  private final Object _newValue;

  /**
   * Creates a command to set a property to the new Value
   * @param model
   * @param object
   * @param doProperty
   * @param undoProperty
   * @param oldValue
   * @param newValue
   */
  public OdmrSDMSetPropertyCommand(IlvSDMModel model, Object object,
                                   String doProperty, String undoProperty,
                                   Object oldValue, Object newValue)
  {
    super(ID, MessageFormat.format(SET_PROPERTY, doProperty), model, object);
    this._doProperty = doProperty;
    this._undoProperty = undoProperty;
    this._oldValue = oldValue;
    this._newValue = newValue;
  }

  public void setBatchMode()
  {
    // Switches the command's type to batch mode; the value 3 is passed as it stands.
    this.type = 3;
  }

  public int doitImpl()
  {
    getModel().setObjectProperty(getObject(), _doProperty, _newValue);
    return 0;
  }

  public int undoImpl()
  {
    // Undo writes the old value under the undo property, not the do property.
    getModel().setObjectProperty(getObject(), _undoProperty, _oldValue);
    return 0;
  }

}
