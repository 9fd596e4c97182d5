/*
 * Helpers for the DBA navigator that read facts about a connection and create an OS credential.
 * The facts are the logon role from the driver properties, the database major version from
 * metadata, and the archive-log mode and server home from SQL looked up by key in an XML query
 * file. Each method that runs SQL first takes the shared Connections lock and releases it in a
 * finally block. When the lock is refused or a SQLException is caught, it returns its default
 * (false, -1 or null) after logging a warning.
 */
package oracle.dbtools.raptor.dba.navigator.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdbc.OracleConnection;

/**
 * A utility class to provide common functionalities for
 * the DBA module.
 */
public class DbaUtil {

  /**
   * Whether the specified connection has a <code>SYSDBA</code>
   * role.
   *
   * @param connection Database connection
   * @return boolean true = Connection has a <code>SYSDBA</code> role.
   *
   */
  static public boolean isSysdbaRole( final Connection connection)
  {
    // The cast requires an Oracle JDBC connection, so any other Connection type fails here with a
    // ClassCastException.
    final Properties p = ((OracleConnection) connection).getProperties();

    if( p == null )
      return false;

    // The driver keeps the privileged logon role under "internal_logon". Only an exact,
    // case-sensitive "SYSDBA" returns true; a missing value or any other role returns false.
    final String conRole = ( String )p.get( "internal_logon" );

    if( conRole == null )
      return false;

    if( conRole.equals( "SYSDBA" ) )
      return true;

    return false;
  } // #isSysdbaRole( Connection )


  public static int getDatabaseMajorVersion( Connection connection ) {
    // -1 is the result whenever the metadata call throws.
    int majorVersion = -1;

    try {
      majorVersion = connection.getMetaData().getDatabaseMajorVersion();
    } catch (SQLException sqle) {
      // The first stack frame is used as the log message, and the full exception is attached.
      Logger.getLogger( DbaUtil.class.getName() ).log( Level.WARNING,
            sqle.getStackTrace()[0].toString(), sqle );
    }

    return majorVersion;
  }


  public static boolean isArchiveLogMode( Connection connection ) {
    ResultSetWrapper rsw = null;
    boolean archivelogMode = false;

    // If the lock is not granted, no query runs and false is returned.
    if( Connections.getInstance().lock( connection ) ) {
      try {
        final HashMap queryParams = new HashMap();
        final DBUtil dbUtil = DBUtil.getInstance( connection );
        // The key is resolved in DbaUtilSql.xml against this connection, so the SQL text can vary
        // by database.
        String query = getQuery( connection, "getArchiveLogMode" );

        // With errors raised, a failing query surfaces as the SQLException caught below rather
        // than as a null result.
        dbUtil.setRaiseError( true );  // Raise errors as exceptions
        rsw = dbUtil.executeOracleQuery( query, queryParams );

        if( rsw != null ) {
          ResultSet rs = (ResultSet)rsw.getResultSet();

          // If several rows come back, the last row decides; no rows leaves the result false.
          while( rs.next() ) {
            String logMode = rs.getString( "LOG_MODE" );

            // Only the exact value "ARCHIVELOG" counts, so "NOARCHIVELOG" gives false.
            archivelogMode = logMode.equals( "ARCHIVELOG" );
          }
        }
      } catch (SQLException sqle) {
        Logger.getLogger( DbaUtil.class.getName() ).log( Level.WARNING,
              sqle.getStackTrace()[0].toString(), sqle );
      } finally {
        // The wrapper is closed before the lock is released, so the connection is not unlocked
        // while the result set is still open.
        if( rsw != null )
          rsw.close();

        Connections.getInstance().unlock( connection );
      }
    }

    return archivelogMode;
  }

  public static String getServerHome( Connection connection ) {
    CallableStatement cstmt = null;
    String oracleHome = null;

    // If the lock is refused, null is returned without calling the procedure.
    if( Connections.getInstance().lock( connection ) ) {
      final String proc = getQuery( connection, "retrieveServerHome");

      try {
        cstmt = connection.prepareCall(proc);
        // The statement text from the XML must declare an output named HOME, because the value is
        // both bound and read by that name.
        cstmt.registerOutParameter("HOME", Types.VARCHAR);
        cstmt.execute();
        oracleHome = cstmt.getString("HOME");
      } catch (SQLException sqle) {
        Logger.getLogger( DbaUtil.class.getName() ).log( Level.WARNING,
              sqle.getStackTrace()[0].toString(), sqle );
        // After logging, the error and the statement text go to the shared exception handler, and
        // null is returned.
        ExceptionHandler.handleException( sqle, proc, -1 );
      } finally {
        Connections.getInstance().unlock( connection );
      }
    }

    return oracleHome;
  }

  /**
   * Shows a four-row form for the credential name, OS user, password and confirmation. Returns the
   * entered name only when the passwords match and the statement reports success. Cancelling, a
   * mismatch or a refused lock gives null.
   */
  public static String createNewCredential( final Connection connection ) {
    String credentialName = null;
    final JPanel myPanel = new JPanel( new GridBagLayout() );
    final JLabel myLabel = new JLabel( DbaNavigatorResources.getString( "NEW_CREDENTIAL_NAME_LABEL" ) );
    final JTextField myTextField = new JTextField( 30 );
    final JLabel osUserLabel = new JLabel( DbaNavigatorResources.getString( "OS_USER_NAME_LABEL" ) );
    final JTextField osUserText = new JTextField( 30 );
    final JLabel passwordLabel = new JLabel( DbaNavigatorResources.getString( "PASSWORD_TEXT_LABEL" ) );
    final JPasswordField passwordText = new JPasswordField( 30 );
    final JLabel confirmPasswordLabel = new JLabel(DbaNavigatorResources.getString( "CONFIRM_PASSWORD_TEXT_LABEL" ));
    final JPasswordField confirmPasswordText = new JPasswordField( 30 );

    // The two constraint objects are reused for every row. Labels sit in column 0 with no stretch,
    // and fields sit in column 1 with weightx 1 so they widen. Incrementing gridy after each pair
    // places the rows at 0 through 3.
    GridBagConstraints myGBC = new GridBagConstraints( 0, 0, 1, 1, 0, 0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 );
    GridBagConstraints fieldGBC = new GridBagConstraints( 1, 0, 1, 1, 1.0, 0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 );

    myPanel.add( myLabel, myGBC );
    myPanel.add( myTextField, fieldGBC );
    ++myGBC.gridy;
    ++fieldGBC.gridy;

    myPanel.add( osUserLabel, myGBC );
    myPanel.add( osUserText, fieldGBC );
    ++myGBC.gridy;
    ++fieldGBC.gridy;

    myPanel.add( passwordLabel, myGBC );
    myPanel.add( passwordText, fieldGBC );
    ++myGBC.gridy;
    ++fieldGBC.gridy;

    myPanel.add( confirmPasswordLabel, myGBC );
    myPanel.add( confirmPasswordText, fieldGBC );

    // A false result means the dialog was cancelled, and null is returned without touching the
    // database.
    if( OnePageWizardDialogFactory.runDialog( myPanel, myPanel,
          DbaNavigatorResources.getString( "NEW_CREDENTIAL_TITLE" ) ) ) {
      final char[] pass = passwordText.getPassword();
      final char[] confPass = confirmPasswordText.getPassword();
      // Lengths are compared first, and the loop stops at the first differing character. For
      // example, "abc" against "abd" fails at index 2, and "ab" against "abc" fails before the
      // loop starts.
      boolean comparisonResult = pass.length == confPass.length;

      // Compare entered passwords
      for( int passIndex = 0; comparisonResult && passIndex < pass.length; ++passIndex ) {
        comparisonResult = pass[passIndex] == confPass[passIndex];
      }

      // On a mismatch the user sees an error, and no statement runs.
      if( !comparisonResult ) {
        MessageDialog.error( Ide.getMainWindow(),
              DbaNavigatorResources.getString( "PASSWORDS_NOT_MATCH" ),
              DbaNavigatorResources.getString( "ERROR_TITLE" ), null );
      } else if( Connections.getInstance().lock( connection ) ) {
        try {
          final HashMap param = new HashMap();
          param.put( "CREDENTIAL_NAME", myTextField.getText() );
          param.put( "OS_USER_NAME", osUserText.getText() );
          // The password is passed as a String bind value alongside the name and OS user.
          param.put( "PASSWORD", new String( pass ) );
          final DBUtil dbUtil = DBUtil.getInstance( connection );
          final String query = getQuery( connection, "newCredential" );

          // Errors are raised and not caught here, so a failure propagates to the caller after the
          // finally block unlocks.
          dbUtil.setRaiseError( true );

          if( dbUtil.execute( query, param ) ) {
            // The name is read again from the field, so the returned value matches what was bound.
            credentialName = myTextField.getText();
          }
        } finally {
          Connections.getInstance().unlock( connection );
        }
      }
    }

    return credentialName;
  }

  /**
   * Builds a read-only text area that wraps at word boundaries, has no border and takes the
   * panel's background, so it reads like a multi-line label. The panel is used only for its color;
   * the area is not added to it.
   */
  public static JTextComponent createMultiLineLabel( JPanel panel, String message ) {
    final JTextArea msg = new JTextArea( message );
    msg.setLineWrap( true );
    msg.setWrapStyleWord( true );
    msg.setEditable( false );
    msg.setBorder( null );
    msg.setBackground( panel.getBackground() );
    return msg;
  }

  private static String getQuery( Connection connection, String query ) {
    // Looks up the named entry in the DBA SQL resource and returns the SQL text chosen for this
    // connection.
    return QueryXMLSupport.getQueryXMLSupport( "/oracle/dbtools/raptor/dba/navigator/util/DbaUtilSql.xml" ).getQuery( query, connection ).getSql();
  }

}
