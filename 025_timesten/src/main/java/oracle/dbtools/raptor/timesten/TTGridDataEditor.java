package oracle.dbtools.raptor.timesten;

import java.text.MessageFormat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.controls.grid.EditableResultSetTableModel;
import oracle.dbtools.raptor.oviewer.table.GridDataEditor;
import oracle.ide.Ide;
import oracle.ide.resource.IdeArb;
import oracle.javatools.dialogs.MessageDialog;

/** Provides a Data Grid Editor for the TimesTen connections */

public class TTGridDataEditor extends GridDataEditor
{
  private ChangeListener theChangeListener = new ChangeListener()
  {
    // Reads _grid when the listener is created, which happens during construction.
    EditableResultSetTableModel model = _grid.getGridModel();

    @Override
    public void stateChanged(ChangeEvent e)
    {
      handleResultSetInvalidEvent();
    }

  };

  private void addResultSetInvalidEventHandler()
  {
    // Only X10ERSTM models fire this event; other models get no listener.
    if (_grid.getGridModel() instanceof X10ERSTM) {
      ((X10ERSTM) _grid.getGridModel()).addChangeListener(theChangeListener);
    }
  }

  private void removeResultSetInvalidEventHandler()
  {
    if (_grid.getGridModel() instanceof X10ERSTM) {
      ((X10ERSTM) _grid.getGridModel()).removeChangeListener();
    }
  }

  @Override
  public void open(boolean modal)
  {
    super.open(modal);
    // The cast assumes the model is an X10ERSTM and fails with ClassCastException otherwise.
    _grid.registerGridUpdater(((X10ERSTM) _grid.getGridModel()).new X10DataTabGridUpdater());
    addResultSetInvalidEventHandler();
  }

  /**
   * Handler method for handling the ResultSetInvalidEvent in the model.
   * <p>
   * If the grid has unsaved changes, the user is asked whether to save them;
   * otherwise the changes are rolled back.
   */
  public void handleResultSetInvalidEvent(boolean modal)
  {
    try
    {
      if (!_grid.isChanged())
      {
        return;
      }

      String schemaName = _grid.getGridModel().getTableName();

      String confirmText = MessageFormat.format(
          IdeArb.getString(217), schemaName);
      // -1 and 0 roll back; 1 saves and then falls through to return, and any other value does
      // nothing.
      switch (MessageDialog.confirmOrCancel(Ide.getMainWindow(),
          confirmText, schemaName, null))
      {
      case -1:
      case 0:
        _grid.rollback();
        break;
      case 1:
        _grid.save();

      default:
        return;
      }
    }
    catch (Exception ne)
    {
      return;
    }
  }

  /**
   * Handler method for handling the ResultSetInvalidEvent in the model.
   * <p>
   * If the grid has unsaved changes, the user is asked whether to save them;
   * otherwise the changes are rolled back.
   */
  public void handleResultSetInvalidEvent()
  {
    try
    {
      if (!_grid.isChanged())
      {
        return;
      }

      String tableName = _grid.getGridModel().getTableName();

      String confirmText = Messages.getString("TTDataGridEditor.invalidresultset.saveprompt");
      // A confirmed prompt saves; a declined one rolls back and discards the edits.
      if (MessageDialog.confirm(Ide.getMainWindow(), confirmText,
          tableName, null))
      {
        _grid.save();
      }
      else
      {
        _grid.rollback();
      }
    }
    catch (Exception ne)
    {
      // assume no dirty rows
    }
  }

  @Override
  protected void addDbObjectListener()
  {
    // don't need to for timesten
  }

  protected void cleanUp()
  {
    super.cleanUp();
    // Removed after the superclass cleanup; only X10ERSTM models had the listener added.
    removeResultSetInvalidEventHandler();
  }
}
