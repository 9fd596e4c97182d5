package oracle.dbtools.crest.model.design.undo;

import java.text.MessageFormat;

import javax.swing.undo.CannotRedoException;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Edit for UNDO/REDO functionality which records creation of Design Object.
 * Create class and redefine methods restoreObject and removeObject to restore
 * and remove original Design Object in the model.
 * 
 */
public abstract class CreateDO_Edit extends DesignObjectEdit {

  private final static Logger LOGGER = new Logger(CreateDO_Edit.class);

  private DesignObject designObject;

  /**
   * Edit wrapping the creation of designObject.
   * 
   * @param designObject
   */
  public CreateDO_Edit(DesignObject designObject) {
    this.designObject = designObject;
  }

  /**
   * Redefine this method to restore the original Design Object in the model.
   * Called by redo.
   */
  protected abstract void restoreObject();

  /**
   * Redefine this method to remove the original Design Object in the model.
   * Called by undo
   */
  protected abstract void removeObject();

  // ///////////////////////////////////////////////////////////
  // public methods
  // ///////////////////////////////////////////////////////////

  @Override
  public String getRedoPresentationName() {
    // The message pattern takes the object's long name as argument {0}; a null designObject fails
    // here.
    return MessageFormat.format(Messages.getString("CreateDO_Edit.RedoCreate"), new Object[] { designObject.getLongName() });
  }

  @Override
  public String getUndoPresentationName() {
    return MessageFormat.format(Messages.getString("CreateDO_Edit.UndoCreate"), new Object[] { designObject.getLongName() });
  }

  /**
   * Redo the Create Object action. First calls restoreObject then super.redo
   * 
   * @see javax.swing.undo.UndoableEdit#redo()
   */
  @Override
  public void redo() throws CannotRedoException {
    try {
      // Raised while restoreObject runs so the inherited flag can mark any additions made now as
      // coming from redo; the finally block always clears it, even when restore fails.
      UNDOABLE_ADD = true;
      restoreObject(); // subclass must redefine restore logic
      // super.redo runs after the object is back in the model, the reverse of undo, which calls
      // super.undo before removing it.
      super.redo();
    } catch (Exception e) {
      // Any exception, including CannotRedoException from super.redo, is logged and swallowed, so
      // callers never see a redo failure.
      LOGGER.error("Error in CreateDO_Edit.redo \n" + getUndoPresentationName() + "\n" + e.getMessage());
    } finally {
      UNDOABLE_ADD = false;
    }
  }

  /**
   * Undo the Create Object action. First calls super.undo then removeObject
   * 
   * @see javax.swing.undo.UndoableEdit#undo()
   */
  @Override
  public void undo() {
    try {
      super.undo();
      removeObject();
    } catch (Exception e) {
      // Failures are only logged; if super.undo succeeded but removeObject threw, the edit counts
      // as undone while the object stays in the model.
      LOGGER.error("Error in CreateDO_Edit.undo \n" + getUndoPresentationName() + "\n" + e.getMessage());
    }
  }

}
