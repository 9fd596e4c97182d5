/*
 * Turns a failed task's throwable into text or a dialog. getErrorMessage strips TaskException and
 * ExecutionException wrappers by recursion until it reaches a cancellation, an SQL error or
 * something else. showErrorMessage strips one wrapper from the descriptor's throwable and then
 * picks one dialog. A cancellation gives a message unless it is hidden, an SQLException gives the
 * SQL error dialog, and anything else gives an exception dialog with the start and last-progress
 * times.
 */
package oracle.dbtools.raptor.backgroundTask;

import java.awt.Component;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * RaptorTaskUtils is a utility class that provides static support methods
 * needed within the the Raptor application to handle and report exceptions and
 * non-exceptions.
 *
 */

public class RaptorTaskUtils {
	
	/**
	 * Never returns null: a null throwable, a non-Exception throwable or any other exception type
	 * gives "". For example, an ExecutionException wrapping an SQLException returns that SQL
	 * message.
	 */
	public static String getErrorMessage(Throwable e){
		String result = null;
		if (e != null && e instanceof Exception){
			Exception task = (Exception)e;
			if (task instanceof TaskException){
				// A wrapper with a null cause recurses on null and so ends as "".
				return getErrorMessage(((TaskException)task).getCause());
			}
			if (task instanceof ExecutionException){
				return getErrorMessage(((ExecutionException)task).getCause());
			}
			if (task instanceof CancellationException){
					result = oracle.dbtools.raptor.backgroundTask.ui.Messages.getString("TaskProgressViewer.TaskCancelled");
			} 
			else if (task instanceof SQLException){
				SQLException sql = (SQLException) task;
				result = sql.getMessage();
			}
		}
		return (result != null)? result : "";
	}
	
	public static void showErrorMessage(String name, Component owner, RaptorTaskDescriptor descriptor, boolean hideCancelled){
		Throwable task = descriptor.getThrowable();
		
		// Only one wrapper level is removed here, unlike getErrorMessage. A TaskException around
		// an ExecutionException therefore reaches the generic dialog.
		if (task instanceof TaskException){
			task = ((TaskException)task).getCause();
		} else if (task instanceof ExecutionException){
			task = (((ExecutionException)task)).getCause();
		}
		if (task instanceof CancellationException){
			// Callers that treat a cancel as normal pass hideCancelled to show nothing at all.
			if (!hideCancelled)
				MessageDialog.error(owner, 
						oracle.dbtools.raptor.backgroundTask.ui.Messages.getString("TaskProgressViewer.TaskCancelled") + descriptor.getMessage(), 
						oracle.dbtools.raptor.backgroundTask.ui.Messages.getString("TaskProgressViewer.Title"), null);
		} else if (task instanceof SQLException){
			SQLErrorDialog.showErrorDialog(name, 
					owner, 
					oracle.dbtools.raptor.backgroundTask.ui.Messages.getString("TaskProgressViewer.Title"), (SQLException) task);
		} else {
			String msgTitle = null;
			String errorMsg = null;
			DateFormat formatter;

			msgTitle = oracle.dbtools.raptor.backgroundTask.ui.Messages.getString("TaskProgressViewer.Title");
					

			// The task is null when the descriptor holds no throwable or the wrapper had no cause,
			// so the descriptor's own message is used.
			if (task == null)
			{
				errorMsg = descriptor.getMessage();
			}
			else
			{
				errorMsg = task.getMessage();
			}
			// If the unwrapped cause has no message, the wrapper's message is used instead.
			if (errorMsg == null || errorMsg.equals("") ){
				errorMsg = descriptor.getThrowable().getMessage();
			}
			formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);

			// The times are taken as epoch milliseconds, and the "end" row shows the last progress
			// time.
			String startDate = formatter.format(new Date(descriptor.getStartTime()));
			String progressDate = formatter.format(new Date(descriptor.getLastProgressTime()));

			String details="<table border=\"0\"> " +
								"<tr> <td>"+ oracle.dbtools.raptor.backgroundTask.ui.Messages.getString("TaskProgressViewer.StartTime") + "</td>" + "<td>" +
								 startDate + "</td></tr><tr><td>" +
								 oracle.dbtools.raptor.backgroundTask.ui.Messages.getString("TaskProgressViewer.EndTime") + "</td><td>" +
										 progressDate + "</td></tr></table>";

			// The html wrapper lets the dialog render the line break and the time table.
			errorMsg = "<html>" + errorMsg + "<br> " + details + "</html>";

			ExceptionDialog.showExceptionDialog(owner, task , msgTitle,
					errorMsg , null);
		}
	

	}
	public static void showErrorMessage(String name, Component owner, RaptorTaskDescriptor descriptor){
		showErrorMessage(name, owner, descriptor, false);
	}
}
