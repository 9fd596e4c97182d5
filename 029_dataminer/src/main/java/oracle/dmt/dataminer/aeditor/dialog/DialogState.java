package oracle.dmt.dataminer.aeditor.dialog;

import java.awt.Component;

import oracle.dmt.dataminer.ValidationException;
import oracle.ide.Context;

/**
 * DialogState.java
 *
 * The DialogState interface provides a common way to manage and interact with editor
 * dialogs.
 */
public interface DialogState
{
  /**
   * Get current context.
   * @return The context.
   */
  public Context getContext();

  /**
   * Validate state.
   * @throws ValidationException On validation failure.
   */
  public void validate() throws ValidationException;

  /**
   * Returns whether the underlying model is modified.
   * @return true if model has been modified.
   * @throws ValidationException On model validation failure.
   */
  public boolean isModified() throws ValidationException;

  /**
   * Get the user result.
   * @return The user result.
   */
  public Object getUserObject();

  /**
   * Performs any pending operations.
   * @throws Exception If an error occurs.
   */
  public void finish() throws Exception;

  /**
   * Clear state.
   */
  public void clear();

  /**
   * Load the state.
   * @throws Exception If an error occurs.
   */
  public void load() throws Exception;

  /**
   * Confirms changes with a dialog if appropriate.
   * @param parent parent component.
   * @return true to save changes.
   */
  public boolean confirm(Component parent);
}
