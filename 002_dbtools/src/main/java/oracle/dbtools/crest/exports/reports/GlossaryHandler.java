/*
 * Exports a glossary and its terms into a reporting schema over a JDBC connection, showing a
 * progress dialog and a wait cursor while it runs. export first calls checkDB. checkDB turns
 * auto-commit off, reads the schema version, creates the schema when none exists and warns about
 * any version other than 1.6. Then RSGlossary and RSGlossaryTerms write the rows, in that order
 * and with the same map. On failure the connection is rolled back and closed, and an ORA-01017
 * login error gets a specific user message, while other errors are logged in full.
 */
package oracle.dbtools.crest.exports.reports;

import java.awt.Cursor;
import java.sql.Connection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.design.glossary.Glossary;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class GlossaryHandler
{
   private ProgressDialog m_monitor;
   private Connection     m_connection = null;
   private String         m_comments;
   private Glossary       m_glossary;
   /**
    * A single TreeMap instance is created per handler and passed to both exporters, glossary first
    * and terms second.
    */
   private Map            m_map;
   private ApplicationView m_appView;

   private static final Logger LOGGER = new oracle.dbtools.crest.util.logging.Logger(GlossaryHandler.class);

   public GlossaryHandler(ApplicationView appView, Connection con, String comments, Glossary glossary)
   {
      this.m_appView = appView;
      m_connection = con;
      m_comments = comments;
      m_glossary = glossary;

      m_map = new TreeMap();
   }

   public void export()
   {
      // The wait cursor is restored in the outer finally block, so it resets even when the export
      // fails.
      Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try
      {
         m_monitor = new ProgressDialog(m_appView, "", 0, 100);
         try
         {
            m_monitor.setNote(Messages
                  .getString("GlossaryHandler.ConnectingDatabase"));
            m_monitor.setProgress(1);

            // A false result covers three cases: no connection, a version mismatch, or schema
            // creation returning false. In each case nothing is exported and no success message
            // appears.
            if (checkDB())
            {
               m_monitor.setNote(Messages
                     .getString("GlossaryHandler.ExportingGlossary"));
               m_monitor.setProgress(5);
               RSGlossary.export(m_glossary, m_map, m_connection, m_comments);

               m_monitor
                     .setNote(Messages
                           .getString("GlossaryHandler.ExportingGlossaryTerms"));
               m_monitor.setProgress(10);
               RSGlossaryTerms.export(m_glossary, m_map, m_connection);

               m_monitor.setNote(Messages
                     .getString("GlossaryHandler.ExportComplete"));
               m_monitor.setProgress(100);

               MessageDialogs.showMessage(Messages.getString("GlossaryHandler.GlossaryExportedSuccessfully"));
            }

            // Reached on success and also when checkDB returned false. checkDB has already
            // restored the original auto-commit setting by this point.
            if (m_connection != null)
            {
               m_connection.close();
            }
         }
         finally
         {
            // The inner finally closes the progress dialog before the outer catch shows any error
            // dialog.
            m_monitor.close();
         }
      }
      catch (Exception ex)
      {
         if (m_connection != null)
         {
            try
            {
               // Errors from rollback and close are swallowed, so the user still sees the message
               // for the original failure.
               m_connection.rollback();
               m_connection.close();
            }
            catch (Exception e1)
            {
            }
         }

         // ORA-01017 is the Oracle invalid username/password error. For it only the message is
         // logged, not the stack trace, and the user is told to check their credentials.
         if (ex.toString().indexOf("ORA-01017") > -1)
         {
            LOGGER.error("Error Exporting Glossary to Reporting Schema: Error=" + ex.getMessage());
            MessageDialogs.showErrorMessage(Messages.getString("GlossaryHandler.ErrorUserPassword"));
         }
         else
         {
            LOGGER.error("Error Exporting Glossary to Reporting Schema: ",ex);

            MessageDialogs.showErrorMessage(Messages.getString("GlossaryHandler.ErrorSeeLogFile"));
         }

      }
      finally
      {
         Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
   }

   private boolean checkDB()
   throws Exception
   {
      boolean check = true;
      if (m_connection != null)
      {

         // The original auto-commit value is restored in the finally block, which also runs on the
         // early return in the catch and on any other exception.
         boolean savedAutoCommit = m_connection.getAutoCommit();
         m_connection.setAutoCommit(false);

         try
         {
            float schemaVersion = SchemaFactory.schemaVersion(m_connection);
            // A version of 0 is treated as no reporting schema, and the result of createSchema
            // becomes the method's result.
            if (schemaVersion == 0.0f)
            {
               check = SchemaFactory.createSchema(m_connection);
            }
            else
            {
               // Any non-zero version other than exactly 1.6f, for example 1.5f, raises the
               // exception that the catch below turns into a warning.
               if (schemaVersion != 1.6f)
               {
                  throw new DifferentVersionException();
               }
            }
         }
         catch (DifferentVersionException diffEx)
         {
            StringBuffer sbd = new StringBuffer();
            sbd.append(Messages.getString("GlossaryHandler.SchemaVersionOutOfDate"));
            JOptionPane.showMessageDialog(Ide.getMainWindow(),
                  sbd.toString(), Messages.getString("GlossaryHandler.Warning"),
                  JOptionPane.WARNING_MESSAGE);
            // Only the version mismatch is handled here. Other exceptions from the version check
            // or schema creation go up to export's catch block.
            return false;
         }
         finally
         {
            m_connection.setAutoCommit(savedAutoCommit);

         }
      } else {
    	  // Without a connection the export is skipped silently, with no message.
    	  return false;
      }
      return check;
   }
}
