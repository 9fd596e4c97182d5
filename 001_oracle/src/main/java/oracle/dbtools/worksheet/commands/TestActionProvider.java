/*
 * Supplies one worksheet action, Worksheet.Sample, which runs a query for the current user on the
 * context's connection. The host reads getActionsCount and getActionAt to build the action, and
 * getActionAt also calls IdeAction.get for the same command id. checkActionEnabled turns the
 * action on only when a connection name is set. doAction returns the task wrapper, or null when
 * the id differs, no connection is open or the lookup fails.
 */
package oracle.dbtools.worksheet.commands;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.javatools.db.DBException;

/**
 * ActionProvider for testing purporses.
 *
 */
public class TestActionProvider implements ActionProvider<Void>
{

  /**
   * doAction compares against this id, and the IDE command lookup and the worksheet action use it
   * too, so all three are keyed by the same string.
   */
  public static final String TEST_CMD = "Worksheet.Sample";

  @Override
  public WorksheetTaskWrapper<Void> doAction(String action, WorksheetContext context)
  {
    if (TEST_CMD.equals(action))
    {
      String prevConnName = context.getConnectionName();
      context.getCallback();

      try
      {
        // The connection is looked up by the context's connection name; a null result leaves
        // nothing to run against, so no task is built.
        Connection connection = Connections.getInstance().getConnection(prevConnName);
        if (connection == null)
        {
          return null;
        }
        TestAction command = new TestAction(connection, "SELECT USER FROM DUAL");
        return new WorksheetTaskWrapper<Void>(command, null, null, context);
      }
      catch (DBException e)
      {
        // Logs the top stack frame as the message with the full exception attached, then returns
        // null so the caller gets no task.
        Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        return null;
      }
    }
    else
    {
      return null;
    }
  }

  @Override
  public WorksheetAction getActionAt(int index)
  {
    // Only index 0 exists, which matches the count of 1 from getActionsCount.
    if (index != 0)
    {
      throw new ArrayIndexOutOfBoundsException();
    }

    // Obtains the IDE action for the command id with the label Test, the character 'T' boxed as
    // its code, and the RUN icon; the returned IdeAction is not kept.
    IdeAction.get(Ide.findOrCreateCmdID(TEST_CMD), null, "Test", null, Integer.valueOf('T'),
        RaptorImage.getIcon(RaptorImagesArb.getString("RUN")), null, true);
    return WorksheetAction.createWorksheetAction(TEST_CMD, WorksheetAction.ActionType.BOTH, 0, 0);
  }

  @Override
  public int getActionsCount()
  {
    return 1;
  }

  @Override
  public WorksheetResultPanel getPanelAt(int index)
  {
    return null;
  }

  @Override
  public int getPanelCount()
  {
    return 1;
  }

  @Override
  public boolean checkActionEnabled(String actionId, WorksheetContext context)
  {
    // The result depends only on a connection name being set, whatever the action id.
    return context.getConnectionName() != null;
  }

}
