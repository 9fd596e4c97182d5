/*
 * Shows an error dialog for a failed connection, built from a message pattern and an exception.
 * The constructor strips ConnectionException and DBException wrappers to find the exception to
 * report. run picks the dialog from that result: an authorization-failure message dialog for
 * AuthenticationFailedException, otherwise an exception dialog titled from the ERROR_CONNECTING
 * resource.
 */
package oracle.dbtools.raptor.cloud.navigator;

import java.awt.Frame;
import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.cloud.CloudBrowserResources;
import oracle.dbtools.raptor.cloud.auth.AuthenticationFailedException;
import oracle.dbtools.raptor.ui.LayoutControl.GBC;
import oracle.dbtools.raptor.ui.LayoutControl.GBC.Fill;
import oracle.dbtools.raptor.ui.LayoutControl.GBC.Inset;
import oracle.dbtools.raptor.ui.LayoutControl.GBC.Spring;
import oracle.ide.util.IdeUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.db.ConnectionException;

class ExceptionDialogRunnable implements Runnable
{
  Throwable m_ex = null;
  String m_msg;
  
  public ExceptionDialogRunnable(String msg, Throwable exception)
  {
    Throwable cause = exception;
    // Unwraps ConnectionException and DBException wrappers to reach the underlying cause. It stops
    // at a cause that is not an Exception, such as an Error, and keeps that cause, or the original
    // exception when the cause is null.
    while((cause instanceof ConnectionException) || (cause instanceof DBException))
    {
      cause = cause.getCause();
      if(!(cause instanceof Exception))
      {
        break;
      }
    }
    // Example: a ConnectionException wrapping an IOException stores the IOException; a
    // ConnectionException wrapping a DBException that has no cause stores the outer
    // ConnectionException, because the walk ended at null.
    m_ex = (cause != null) ? cause : exception;
    m_msg = msg;
  }

  @Override
  public void run()
  {
    String title = CommonArb.getString("ERROR_CONNECTING");
    Frame mainWindow = IdeUtil.getMainWindow();
    if (m_ex instanceof AuthenticationFailedException)
    {
      AuthenticationFailedException ex = (AuthenticationFailedException)m_ex;
      Object errorMsg;
      String addtlDetails = ex.getAdditionalDetails();
      // With extra details the dialog body is a panel holding the message above a read-only,
      // scrollable editor filled with the details; otherwise the body is the plain message string.
      if (addtlDetails != null)
      {
        JPanel p = GBC.createPanel();
        JLabel msg = new JLabel(ex.getLocalizedMessage());
        JEditorPane tx = new JEditorPane();
        tx.setEditable(false);
        try
        {
          tx.read(new StringReader(addtlDetails), "String");
        }
        catch (IOException ioe)
        {
          // Just ignore it
        }
        p.add(msg, GBC.gbc(0, 0, 1, 1, Inset.FIRST_LINE_START_COMP));
        p.add(new JScrollPane(tx), GBC.gbc(0, 1, 1, 1, Inset.LINE_START_COMP, Fill.XY, Spring.XY));
        errorMsg = p;
      }
      else
      {
        errorMsg = ex.getLocalizedMessage();
      }

      MessageDialog.error(mainWindow, errorMsg, CloudBrowserResources.getString("AUTHORIZATION_FAILURE_TITLE"), null);
    }
    else
    {
      String msg;
      if (m_ex instanceof ConnectionException)
      {
        String e = m_ex.getLocalizedMessage();
        // A ConnectionException is kept only when unwrapping found no other cause, so its text
        // goes into m_msg as argument {0}; for a pattern such as Cannot connect: {0} the result is
        // that prefix followed by the exception's message.
        msg = MessageFormat.format(m_msg, e);
      }
      else
      {
        // The constructor keeps the original exception when a wrapper has no cause.
        msg = m_ex.getLocalizedMessage();
      }
      ExceptionDialog.showExceptionDialog(mainWindow, m_ex, title, msg, null);
    }

  }

}
