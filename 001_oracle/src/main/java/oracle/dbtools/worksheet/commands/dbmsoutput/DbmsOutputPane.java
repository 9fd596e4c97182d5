package oracle.dbtools.worksheet.commands.dbmsoutput;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.Messages;
import oracle.ide.Ide;
import oracle.ide.view.View;

/**
 * The output pane that shows DBMS_OUTPUT of a connection.
 */
public final class DbmsOutputPane extends AbstractOutputPane
{
  private static final long serialVersionUID = 1L;
  protected static final int TOGGLE_CMD_ID = Ide.createCmdID("dbmsoutput.toggle");
  protected static final int POLL_CMD_ID = Ide.createCmdID("dbmsoutput.poll");
  /**
   * The text field where the user can change the size of the buffer.
   */
  private JTextField             bufferSize;

  /**
   * The previous buffer size.
   */
  private int                    previousValue   = 20000;

  /**
   * The flag that sais if the buffer size is unlimited.
   */
  private boolean                buffUnlimited   = false;

  /**
   * The active connection.
   */
  private Connection            localConn;
  private static DbmsOutputPane _dbmsPaneInstance = null;



  public DbmsOutputPane(View view)
  {
    super(view);
  }


  public static AbstractOutputPane getInstance(View view)
  {

    // The first view passed wins; later views get the pane bound to it.
    if (_dbmsPaneInstance == null)
    {
      _dbmsPaneInstance = new DbmsOutputPane(view);
    }
    return _dbmsPaneInstance;
  }

  /**
   * Returns null until getInstance(View) has been called.
   */
  public static DbmsOutputPane getInstance()
  {
    return _dbmsPaneInstance;
  }

  @Override
  public boolean enableOutput(final Connection connection, final boolean promptIfClosed)
  {
    PreparedStatement pstmtBuffer = null;
    String oracleStr = getBufferSizeText();
    String bufferSizeString = null;
    this.localConn = connection;
    try
    {
      // Parsing only checks that the text is an integer; the raw text is what goes into the PL/SQL
      // block.
      Integer.parseInt(oracleStr);
      bufferSizeString = "BEGIN DBMS_OUTPUT.ENABLE(" + oracleStr.toString() + "); END;";
    }
    catch (NumberFormatException e)
    {
      // Non-numeric text is unlimited only when the 'u' key set the flag; otherwise the field is
      // reset to 1000000.
      if (this.buffUnlimited)
      {
        // Unlimited buffer is only allowed on versions after 10.1
        bufferSizeString =  "BEGIN \n"+ " IF NOT DBMS_DB_VERSION.VER_LE_10_1 THEN\n";
        // based upon db version.
        bufferSizeString = bufferSizeString + "   DBMS_OUTPUT.ENABLE(NULL);\n" + " ELSE\n" + 
                                              "   DBMS_OUTPUT.ENABLE(1000000);\n" + 
                                              " END IF;\n"           + 
                                              "END;";

      }
      else
      {
        // Fall back to a fixed buffer size
        bufferSizeString = "BEGIN DBMS_OUTPUT.ENABLE(1000000); END;";
        this.bufferSize.setText("1000000");
      }
    }
    String toEnableBuffer = bufferSizeString;
    try
    {
      // If we don't have a connection to the database then try to get one...
      if (connection == null)
      {
        // This is a new connection, so make sure that it is valid.
        launchConnectionChooseDialog();

        // The user did not choose a valid connection so return.
        if (!isEnabled(connection))
        {
          return false;
        }
      }
      else if (connection.isClosed())
      {
        // A closed connection without promptIfClosed goes on to prepareCall, which fails into the
        // SQLException log.
        if (promptIfClosed)
        {
          launchConnectionChooseDialog();
          if (!isEnabled(connection))
          {
            return false;
          }
        }
      }
      // Reached with a null connection only if isEnabled(null) was true, which then throws a
      // NullPointerException.
      pstmtBuffer = connection.prepareCall(toEnableBuffer);
      pstmtBuffer.execute();
    }
    catch (SQLException e)
    {
      Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
    finally
    {
      try
      {
        if (pstmtBuffer != null)
        {
          pstmtBuffer.close();
        }
      }
      catch (SQLException e)
      {
      }
    }
    revalidate();
    repaint();
    // Marked enabled even when the SQL failed and was only logged, so the map can disagree with
    // the session.
    this.m_connEnableHash.put(ConnectionNameOrToString(connection), true);
    return m_connEnableHash.get(ConnectionNameOrToString(connection));
  }


  /**
   * Get the buffer size from the text field.
   * @return The buffer size from the text field.
   */
  @Override
  public String getBufferSizeText()
  {
    // Throws before initGUI, because the field is created there.
    return this.bufferSize.getText();
  }

  @Override
  public boolean disableOutput(final Connection connection)
  {
    // A null connection counts as already disabled.
    if (connection == null)
    {
     
      return true;
    }
    if (isEnabled(connection))
    {

      final String toDisableBuffer = "BEGIN DBMS_OUTPUT.DISABLE(); END;";
      PreparedStatement pstmtDisable = null;
      try
      {

        // A closed session cannot run DISABLE, so only the map is updated.
        if (connection.isClosed())
        {
          this.m_connEnableHash.put(ConnectionNameOrToString(connection), false);
          return true;
        }
        pstmtDisable = connection.prepareCall(toDisableBuffer);

        pstmtDisable.execute();
      }
      catch (SQLException e)
      {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      }
      finally
      {
        try
        {
          if (pstmtDisable != null)
            pstmtDisable.close();
        }
        catch (SQLException e)
        {
        }
      }
    }
    else
    {
      // Not marked enabled, so nothing is sent and false reports no change.
      return false;
    }
    this.m_connEnableHash.put(ConnectionNameOrToString(connection), false);
    return true;
  }

  @Override
  protected void initGUI()
  {
    super.initGUI();

    _toolbar.addSeparator();

    final JLabel l1 = new JLabel(Messages.getString("DbmsOutputPane.13")); //$NON-NLS-1$
    _toolbar.add(l1);

    this.bufferSize = new JTextField();
    this.bufferSize.setColumns(6);
    this.bufferSize.setText("20000"); //$NON-NLS-1$
    // 'u' swaps in the unlimited label and flag; digits, backspace and delete clear the flag; all
    // other keys are dropped with a beep.
    this.bufferSize.addKeyListener(new KeyAdapter()
      {
        public void keyTyped(KeyEvent evt)
        {
          // Get the character associated with the key typed.
          char keyChar = evt.getKeyChar();

          if (keyChar == 'u')
          {
            DbmsOutputPane.this.bufferSize.setText(Messages.getString("DbmsOutputPane.15")); //$NON-NLS-1$
            DbmsOutputPane.this.buffUnlimited = true;
            evt.consume();
          }
          // Check that we have a numeric digit or something like a backspace.
          else if (Character.isDigit(keyChar) || (keyChar == KeyEvent.VK_BACK_SPACE) || (keyChar == KeyEvent.VK_DELETE))
          {
            DbmsOutputPane.this.buffUnlimited = false;
          }
          else
          {
            // Let the user know that this is a bad key!
            getToolkit().beep();
            // Throw away this keystroke.
            evt.consume();
          }
        }
      });

    this.bufferSize.addFocusListener(new FocusListener()
      {
        public void focusLost(FocusEvent e)
        {
          int bufferSizeInt = 20000;
          try
          {
            bufferSizeInt = Integer.parseInt(DbmsOutputPane.this.bufferSize.getText());
          }
          catch (NumberFormatException nfe)
          {
            // -1 marks non-numeric text, so it never equals previousValue and the change message
            // is always written.
            bufferSizeInt = -1;
          }
          // Disable then enable so the new size takes effect on the same connection.
          disableOutput(DbmsOutputPane.this.localConn);
          enableOutput(DbmsOutputPane.this.localConn, true);

          try
          {
            if ((DbmsOutputPane.this.previousValue != bufferSizeInt) && (DbmsOutputPane.this.getTextPanelArea() != null))
            {
            
              DbmsOutputPane.this.getTextPanelArea().getDocument().insertString(
                                                                    DbmsOutputPane.this.getTextPanelArea().getDocument().getLength(),
                                                                    MessageFormat.format(Messages.getString("DbmsOutputPane.1"),  //$NON-NLS-1$
                                                                                         DbmsOutputPane.this.bufferSize.getText()),
                                                                    null);
            }
            // With unlimited text this parse throws NumberFormatException, caught below: previousValue
            // keeps the last size, so -1 never equals it.
            DbmsOutputPane.this.previousValue = Integer.parseInt(DbmsOutputPane.this.bufferSize.getText());
          }
          catch (BadLocationException logging)
          {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, logging.getStackTrace()[0].toString(), logging);
          }
          catch (NumberFormatException unlimited)
          {
          }
        }

        public void focusGained(FocusEvent e)
        {
        }
      });
    // Caps the field's height in the toolbar; width is set by setColumns(6).
    this.bufferSize.setMaximumSize(new Dimension(20, 20));
    _toolbar.add(this.bufferSize);

    _toolbar.addSeparator();
    _toolbar.add(Box.createHorizontalGlue());
  }


  
  @Override
  public String getPaneName()
  {
    return Messages.getString("DbmsOutputPane.64") + " " +Connections.getDisplayName(  //$NON-NLS-1$ //$NON-NLS-2$
      Connections.getInstance().getConnectionName(this.getCurrentConnection()));
  }


  @Override
  protected String getNewLabel()
  {
    return Messages.getString("DbmsOutputPane.99");//$NON-NLS-1$
  }
}
