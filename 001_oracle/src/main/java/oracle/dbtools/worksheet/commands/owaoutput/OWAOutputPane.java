/*
 * Shows output buffered by the database's OWA web toolkit in a text pane. enableOutput initialises
 * the OWA CGI environment on the connection and starts a java.util.Timer that runs a Poller every
 * 3 seconds. Each run calls OWA.GET_PAGE in blocks of up to 127 lines and appends the text to the
 * editor document until a short block shows the buffer is drained. disableOutput and
 * connectionClosed cancel the timer. One pane instance is shared through a static field, created
 * by the first getInstance or getInstace call that takes a view.
 */
package oracle.dbtools.worksheet.commands.owaoutput;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.commands.dbmsoutput.AbstractOutputPane;
import oracle.ide.Ide;
import oracle.ide.view.View;
import oracle.javatools.editor.BasicEditorPane;

public class OWAOutputPane extends AbstractOutputPane  {

    private static final long serialVersionUID = 1L;
    /**
     * Command ids are created once at class load; OWAOutputController compares incoming actions
     * against TOGGLE_CMD_ID.
     */
    protected static final int TOGGLE_CMD_ID = Ide
            .createCmdID("owaoutput.toggle");
    protected static final int POLL_CMD_ID = Ide
            .createCmdID("owaoutput.poll");               
        // timer thread that pulls the page buffer from OWA.GET_PAGE when it is enabled.
        private Timer _timer = null;               
        
       
        /**
         * Shared singleton: only the first view passed to a view-taking factory is used, and later
         * views are ignored.
         */
        private static OWAOutputPane _owaPaneInstance = null; 
        
        
        public OWAOutputPane(View view) {
            super(view);            
        }
        
        
        public static AbstractOutputPane getInstance(View view) {
            if (_owaPaneInstance == null)
                _owaPaneInstance = new OWAOutputPane(view);
            return _owaPaneInstance;
        }

        /**
         * Returns null until getInstance(View) or getInstace has run.
         */
        public static OWAOutputPane getInstance() {
            return _owaPaneInstance;
        }

        

        
        @Override
        public boolean enableOutput(Connection conn, boolean prompt) {
            PreparedStatement enableCall = null;
     
            // set the SERVER_PORT cgi variable and initialise the OWA cgi environment
            String plsql = "declare\n"+              
                           "    nm  owa.vc_arr;\n"+
                           "    vl  owa.vc_arr;\n"+
                           "begin\n"+
                           "    nm(1) := 'SERVER_PORT';\n"+
                           "    vl(1) := '80';\n"+
                           "    owa.init_cgi_env( 1, nm, vl );\n"+
                           "end;";
            
            try {
            
                // With no connection a chooser dialog is opened, and the method returns false when
                // isEnabled reports false.
                if(conn==null){                    
                    launchConnectionChooseDialog();
                    
                    if(!isEnabled(conn))   return false;
                }
                
                // A closed connection triggers the chooser only when prompt is true; otherwise
                // prepareCall is tried on it and any SQLException is logged.
                if ((conn.isClosed()) &&  prompt) {
                    launchConnectionChooseDialog();
                    
                    if(!isEnabled(conn))   return false;
                }


                enableCall = conn.prepareCall(plsql);

                enableCall.execute();
                     
                 
            } catch (SQLException e) {
                // The top stack frame is used as the log message; execution carries on to start
                // polling and record the connection as enabled.
                Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            }
            finally {
                try {
                    if (enableCall != null)
                        enableCall.close();
                } catch (SQLException e) {
                }
            }
            // start_poll cancels any earlier timer first, so at most one poller is scheduled per
            // pane.
            start_poll(connLocal);
            
            revalidate();
            repaint();
            // Enabled state is keyed by connection name (or toString), and the return value is
            // read back from that map, so this path returns true.
            m_connEnableHash.put(ConnectionNameOrToString(conn), true);
            return m_connEnableHash.get(ConnectionNameOrToString(conn));
            
        }

   
        @Override
        public boolean disableOutput(Connection conn) {
            // The single shared timer is stopped whichever connection is passed.
            stop_poll(conn);
            return true;
        }
        
        private void stop_poll(Connection conn) {
            try {
            if (_timer != null)
                _timer.cancel();
            } catch (IllegalStateException ise) {}
            // Clearing the field lets start_poll build a fresh Timer, since a cancelled
            // java.util.Timer cannot schedule new tasks.
            _timer = null;
        }


        private void start_poll(Connection conn) {
            try {
            if (_timer != null)
                _timer.cancel();
            } catch (IllegalStateException ise) {}
            
            _timer = null;
            // Only Oracle connections get a timer; for others _timer stays null and nothing is
            // polled.
            if (Connections.getInstance().isOracle(conn)) {
                // Delay 0 runs the first poll at once, then every 3000 ms; schedule with a period
                // is fixed-delay, so each interval is timed from the previous run.
                _timer = new Timer();                
                
                // poll at 3s interval
                _timer.schedule(new Poller(conn, getTextPanelArea()), 0, 3000);
            }
        }
        
        @Override
        public void connectionClosed(ConnectionEvent event) {
           // The closed connection's tab is removed before the timer is stopped.
           m_tabPane.remove(event);
           stop_poll(connLocal);
        }



        /**
         * TimerTask bound to one connection and one editor pane; each run drains the OWA page
         * buffer into that pane.
         */
        private static class Poller extends TimerTask {
            private Connection localConn = null;
            /**
             * Reset to NONE at the start of each drain and set to FINISHED by getDataBlock when a
             * block comes back short; getGeneratedStream loops on it.
             */
            private int gDB_State;
            // A state var for polling loop
            static final int STATE_NONE = 0;
            static final int STATE_FETCHING = 1;
            static final int STATE_FINISHED = 2;
            /**
             * Lines requested per GET_PAGE call; a returned count below this means the buffer is
             * empty after this block.
             */
            static final int MAX_PL_LINES = 127;
            private BasicEditorPane textPanelArea;
            
            public Poller(Connection currConn, BasicEditorPane textPanelArea) {
                this.textPanelArea = textPanelArea;
                localConn = currConn;
            }

            @Override
            public void run() {
                if (localConn != null) {
                    try {
                        getGeneratedStream();
                    } 
                    catch (SQLException e) {
                        Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                e.getStackTrace()[0].toString(), e);
                    }
                }
            }

            public void getGeneratedStream() throws SQLException {
                String sData;
                gDB_State = STATE_NONE;
                
                // The loop ends only when getDataBlock sets FINISHED; a SQLException from it
                // propagates out to run and ends this drain.
                while (gDB_State != STATE_FINISHED) {
                    try {
                        sData = getDataBlock();
                        // Each block is appended at the document's current end, so output builds
                        // up across polls and is never cleared here.
                        textPanelArea.getDocument().insertString(textPanelArea.getDocument().getLength(), sData, null);
                    } catch (BadLocationException e) {
                        Logger.getLogger(getClass().getName()).log(Level.WARNING,
                                e.getStackTrace()[0].toString(), e);
                    }  
                }
            }

            private String getDataBlock() throws SQLException {
                CallableStatement stmt = null;
                
                try {
                    // :1 binds the maximum line count, GET_PAGE overwrites nlns with the count
                    // actually returned, the lines are concatenated with no separators into buf_t,
                    // and :2 and :3 return the text and the count.
                    String s = "declare nlns number;\n"
                    + " buf_t varchar2(32767);\n"
                    + " lines htp.htbuf_arr;\n"
                    + "begin\n"
                    + "  nlns := :1;\n"
                    + "  OWA.GET_PAGE(lines, nlns);\n"
                    + "  if (nlns < 1) then\n"
                    + "   buf_t := null;\n"
                    + "  else \n"
                    + "   for i in 1..nlns loop\n"
                    + "     buf_t:=buf_t||lines(i);\n"
                    + "   end loop;\n"
                    + "  end if;\n"
                    + "  :2 := buf_t; :3 := nlns;\n" 
                    + "end;"; 
                    int maxLines = MAX_PL_LINES;
                    int rc;
                    
                    stmt = localConn.prepareCall(s);
                    stmt.setInt(1, maxLines);
                    stmt.registerOutParameter(2, Types.VARCHAR);
                    stmt.registerOutParameter(3, Types.BIGINT);
                    stmt.execute();
                    rc = stmt.getInt(3);                    
                    gDB_State = STATE_FETCHING;

                    // fewer lines than requested means the page buffer is drained
                    if (rc < MAX_PL_LINES) {
                        // Example: 127 lines keeps state FETCHING and the loop calls again; 40
                        // lines returns that text and finishes; 0 lines finishes and returns an
                        // empty string without reading :2.
                        gDB_State = STATE_FINISHED;
                        if (rc < 1)
                            return "";
                    }
                    // A full block of 127 lines reaches this point with state still FETCHING, so
                    // another call follows.
                    return stmt.getString(2);
                } finally {
                    // The statement is closed on every path and close errors are ignored, so a
                    // failed poll does not leave it open.
                    if (stmt != null) {
                        try {
                            stmt.close();
                        } 
                        catch (Exception e) {
                        }
                    }
                }
            }
        }
        
        @Override
        public String getPaneName() {
            return Messages.getString("OWAOutputPane.35");
        }





    /**
     * Returns (or creates if necessary) the singleton instance of
     * OWAOutputPane
     * @param view
     *            The owning view.
     * @return The singleton OWA output pane.
     */
    public static AbstractOutputPane getInstace(View view) {
        // This method and getInstance(View) fill the same static field, so whichever runs first
        // decides the pane's view.
        if (_owaPaneInstance == null) _owaPaneInstance = new OWAOutputPane(view);
        return _owaPaneInstance;
    }


    /**
     * Empty text: this pane reports no buffer size.
     */
    @Override public String getBufferSizeText() {
        return "";
    }

    @Override protected String getNewLabel() {
        return Messages.getString("OwaOutputPane.99");
    }

}
