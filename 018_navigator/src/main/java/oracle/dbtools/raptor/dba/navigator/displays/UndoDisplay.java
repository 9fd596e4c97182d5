/*
 * Shows undo management settings and undo advisor results for the display's connection in a Swing
 * panel. refresh calls init, which clears the panel and reads the undo_management parameter.
 * Unless that value is MANUAL, init queues a modal background task. The task sets up the date
 * editors with calSetup and runs loadData, whose loaders each lock the shared connection, call
 * dbms_undo_adv or query dictionary views, and store results in fields and shared labels. When the
 * task finishes, the panel is assembled on the event thread from those fields. Later, the Go and
 * retention buttons rerun only the loaders that depend on the date window.
 */
package oracle.dbtools.raptor.dba.navigator.displays;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.display.DisplayAdapter;
import oracle.dbtools.raptor.controls.display.IDisplay;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.dba.navigator.Drill.DBADrillLink;
import oracle.dbtools.raptor.nls.JavaFormat;
import oracle.dbtools.raptor.ui.controls.DateTimeEditor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.RichHintLabel;
import oracle.javatools.ui.calendar.CalendarPanel;
import oracle.javatools.ui.calendar.CalendarPopupButton;
import oracle.javatools.util.Version;

/**
 * Loaded values live in plain fields, and results live in label objects created once per instance.
 * Loaders rewrite the same labels on every reload, and the panel builders place those same
 * objects, so a rerun from a button updates what is already on screen without rebuilding the
 * layout.
 */
public class UndoDisplay extends DisplayAdapter implements IDisplay
{
  /**
   * Root component handed out by getUI and refilled by init. init calls removeAll on it, so getUI
   * must have run before the first refresh.
   */
  private JPanel _panel;
  /**
   * Filled by loadInfo from the five out binds of _undoInfoSql, in bind order 1 to 5 for _tsName
   * through _retGuarantee. _autoextend and _retGuarantee hold the text TRUE or FALSE, and
   * _retension holds the undo_info retention divided by 60, for example 900 gives 15. The fields
   * keep null on a first load if the lock or the call fails.
   */
  private String _tsName;
  private String _maxSize;
  private String _autoextend;
  private String _retension;
  private String _retGuarantee;
  /**
   * Localized text chosen by loadAutoTune, never the raw ENABLED, DISABLED or NOINFO status.
   */
  private String _autoTune;
  /**
   * _curSize and _owner come from loadDetailInfo, and _undoState from loadUndoState. _owner is the
   * session user and is passed on by the tablespace drill link.
   */
  private String _curSize;
  private String _undoState;
  private String _owner;
  
  /**
   * Advisor results for the chosen date window, set by the loaders after execute. When a call
   * fails, the field keeps its previous value (0 or null at first), and that value is still
   * written to its label.
   */
  String h_prob=null;
  String h_rec=null;
  String h_rat=null;
  int    h_ret=0;
  int    h_utb=0;
  int    h_mig=0;
  int    h_bpr=0;
  int    h_lq=0;
  int    h_rr=0;
  int    h_ru=0;
  String h_adv=null;
  
    /**
     * Value labels shared by getHealthPanel and getUndoPanel. The loaders and badHealthDates write
     * to these same objects, so rebuilt panels show the latest values.
     */
    JLabel   h_prob_lab = new JLabel();
    JLabel   h_rec_lab = new JLabel();
    JLabel   h_rat_lab = new JLabel();
    JLabel   h_ret_lab = new JLabel();
    JLabel   h_utb_lab = new JLabel();
    JLabel   h_mig_lab = new JLabel();
    JLabel   h_bpr_lab = new JLabel();
    JLabel   h_lq_lab = new JLabel();
    JLabel   h_rr_lab = new JLabel();
    JLabel   h_ru_lab = new JLabel();
    JLabel   h_adv_lab = new JLabel();
    /**
     * Editable retention input read by loadReqUndo. loadBestPossibleRetension also overwrites it
     * with the best possible retention, which makes that the default input.
     */
    JTextField h_req_ret = new JTextField();
    private CalendarPopupButton fromButton = new CalendarPopupButton();
    private CalendarPopupButton toButton = new CalendarPopupButton();

    /**
     * Calendar panels and editors created in calSetup. Every date-window loader reads _fromDe and
     * _toDe, so calSetup has to run before any of them.
     */
    private CalendarPanel _fromCp;
    private DateTimeEditor _fromDe;
    private CalendarPanel _toCp;
    private DateTimeEditor _toDe;
    private JButton _advButton;
    

  public UndoDisplay()
  {
    super();
  }

  public void clear()
  {
  }
  
/**
 * Calls dbms_undo_adv.undo_info and returns its outputs through five VARCHAR out binds. PL/SQL
 * BOOLEAN values are turned into the strings TRUE or FALSE, and numbers into text with TO_CHAR, so
 * plain string binds can carry everything back.
 */
private static final String _undoInfoSql =
  "DECLARE   " +
  "tsn VARCHAR2(40);   " +
  "tss NUMBER(10);   " +
  "aex BOOLEAN;   " +
  "unr NUMBER(5);   " +
  "rgt BOOLEAN;   " +
  "retval BOOLEAN;   " +
  "state VARCHAR2(20); " +
  "BEGIN   " +
  "retval := dbms_undo_adv.undo_info(tsn, tss, aex, unr, rgt);   " +
  "? := tsn;   " +
  "? := TO_CHAR(tss);   " +
  "IF aex THEN     " +
  "state := 'TRUE';   " +
  "ELSE     " +
  "state := 'FALSE';   " +
  "END IF;   " +
  "? := state;   " +
  "? := TO_CHAR(unr/60);   " +
  "IF rgt THEN     " +
  "state := 'TRUE';   " +
  "ELSE     " +
  "state := 'FALSE';   " +
  "END IF;   " +
  "? := state; " +
  "END; ";

/**
 * Runs _undoInfoSql and copies the five outputs into the tablespace fields. If the connection lock
 * is not granted, nothing runs and the fields keep their old values.
 */
private void loadInfo()
  {
    
    Connection conn = getConnection();
    // lock returns false when the connection can't be taken, in which case the whole block is
    // skipped and unlock is not called.
    if(Connections.getInstance().lock(conn))
    {
      // Two try levels: the inner one logs failures of execute and the getters and closes the
      // statement. The outer one logs failures of prepareCall or close and makes sure the lock is
      // released.
      try
      {
        CallableStatement st = conn.prepareCall(_undoInfoSql);
        // All five parameters are registered as VARCHAR because the block converts every value to
        // text before assigning it.
        st.registerOutParameter(1, Types.VARCHAR);
        st.registerOutParameter(2, Types.VARCHAR);
        st.registerOutParameter(3, Types.VARCHAR);
        st.registerOutParameter(4, Types.VARCHAR);
        st.registerOutParameter(5, Types.VARCHAR);
        try
        {
            st.execute();
            _tsName = st.getString(1);
            _maxSize = st.getString(2);
            _autoextend = st.getString(3);
            _retension = st.getString(4);
            _retGuarantee = st.getString(5);
        }
        catch (Exception e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }
        finally
        {
            st.close();
        }
      }
      catch (Exception e)
      {
          Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
      }
      finally
      {
          // Releases the lock taken above even when preparing or running the statement threw.
          Connections.getInstance().unlock(conn);
      }
    }
  }
  
/**
 * Reduces undo_autotune to one status string. If the function returns false, the status is NOINFO;
 * otherwise, the enabled flag gives ENABLED or DISABLED.
 */
private static final String _undoTuneSql = 
  "declare " + 
  "v_return Boolean := null; " + 
  "v_enabled boolean := null; " + 
  "v_status varchar2(20);" + 
  "begin "+ 
  " v_return:= dbms_undo_adv.undo_autotune(v_enabled); "+ 
  " if v_return then "+ 
  "    if v_enabled then "+
  "\t\tv_status := 'ENABLED'; " +
  "    else "+
  "\t\tv_status := 'DISABLED'; " +
  "\t end if; "+
  " else " +
  "\t  v_status := 'NOINFO'; " +
  " end if; " +
  " ? := v_status; "+
  "end; ";
  
  /**
   * Runs _undoTuneSql and maps the status onto a localized _autoTune text. state stays null when
   * the lock is refused or the call fails, and that also ends in the no-info text.
   */
  private void loadAutoTune()
  {
    String state = null;
    Connection conn = getConnection();
    if(Connections.getInstance().lock(conn))
    {
      try
      {
        CallableStatement st = conn.prepareCall(_undoTuneSql);
        st.registerOutParameter(1, Types.VARCHAR);
        try
        {
            st.execute();
            state = st.getString(1);
        }
        catch (Exception e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }
        finally
        {
            st.close();
        }
      }
      catch (Exception e)
      {
          Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
      }
      finally
      {
      	Connections.getInstance().unlock(conn);
      }
    }
    // Null and NOINFO both fall to AUTO_NOINFO, and so does any other unexpected string, through
    // the inner else.
    if(state != null && !state.equals("NOINFO"))
    {
      if (state.equals("ENABLED"))
      {
        _autoTune = DisplayArb.getString("AUTO_ENABLE");
      }
      else if (state.equals("DISABLED"))
      {
        _autoTune = DisplayArb.getString("AUTO_DISABLED");
      }
      else
      {
        _autoTune = DisplayArb.getString("AUTO_NOINFO");
      }
    }
    else
    {
      _autoTune = DisplayArb.getString("AUTO_NOINFO");    
    }
  }
  
/**
 * The size is in megabytes, for example 209715200 bytes gives 200. If the undo tablespace has
 * several datafiles, their sizes are added together.
 */
private static final String _datafileSql = "select to_char(sum(bytes)/1024/1024) from dba_data_files where tablespace_name = (select value from v$parameter where name = 'undo_tablespace')";
/**
 * USER in a select from dual gives the name of the session's user, stored as _owner.
 */
private static final String _userSql = "select USER from dual";
  
  /**
   * Reads the undo tablespace size in megabytes and the session user, each as a single column.
   * This method has no catch, so an exception from executeReturnOneCol reaches the caller after
   * the finally has released the lock.
   */
  private void loadDetailInfo()
  {
    Connection conn = getConnection();
    if(Connections.getInstance().lock(conn))
    {
	try
	{
	  _curSize = DBUtil.getInstance(conn).executeReturnOneCol(_datafileSql);    
	  _owner = DBUtil.getInstance(conn).executeReturnOneCol(_userSql);    
	}
	finally
	{
	  Connections.getInstance().unlock(conn);
	}
    }
  }
  
/**
 * Reads the undo_management parameter, whose value decides in init whether the advisor task is
 * queued.
 */
private static final String _undoStateSql = "select value from V$SYSTEM_PARAMETER where name = 'undo_management'";
   
    /**
     * Returns true unless the parameter text equals MANUAL exactly, so AUTO gives true and MANUAL
     * gives false. It also returns false when the lock is not granted, because value starts as
     * false.
     */
    private boolean loadUndoState()
  {
    Connection conn = getConnection();
    boolean value=false;
    if(Connections.getInstance().lock(conn))
    {
	try
	{
	  _undoState = DBUtil.getInstance(conn).executeReturnOneCol(_undoStateSql);   
          if (!_undoState.equals("MANUAL"))
          {
              value=true;
          }
	}
	finally
	{
	  Connections.getInstance().unlock(conn);
	}
    }
    return value;
  }  
  
/**
 * The first two binds are the window start and end passed to undo_health. Binds 3 to 7 return the
 * problem, recommendation, rationale, retention and tablespace size.
 */
private static final String _healthSql = 
  "DECLARE  " +
  "prob VARCHAR2(100);  " +
  "reco VARCHAR2(100);  " +
  "rtnl VARCHAR2(100);  " +
  "retn NUMBER;  " +
  "utbs NUMBER;  " +
  "retv NUMBER; " +
  "BEGIN   " +
  "retv := dbms_undo_adv.undo_health(?, ?, prob, reco, rtnl, retn, utbs);   " +
  "? := prob;   " +
  "? := reco;   " +
  "? := rtnl;   " +
  "? := TO_CHAR(retn);   " +
  "? := TO_CHAR(utbs); " +
  "END; ";     
      
    /**
     * Runs the undo health check over the window in _fromDe and _toDe. The five result labels are
     * updated only when the lock was granted, and they are updated even after a failed execute,
     * then showing the previous field values.
     */
    private void loadHealth()
  {
    Connection conn = getConnection();
    if(Connections.getInstance().lock(conn))
    {
      try
      {
        CallableStatement st = conn.prepareCall(_healthSql);
        // java.sql.Timestamp keeps the time of day, so the times chosen in the editors reach
        // these calls.
        st.setTimestamp(1, new java.sql.Timestamp(_fromDe.getCalendar().getTimeInMillis()));
        // The end of the window uses the same conversion as the start, through the editor's
        // Calendar in milliseconds.
        st.setTimestamp(2, new java.sql.Timestamp(_toDe.getCalendar().getTimeInMillis()));
        st.registerOutParameter(3, Types.VARCHAR);
        st.registerOutParameter(4, Types.VARCHAR);
        st.registerOutParameter(5, Types.VARCHAR);
        st.registerOutParameter(6, Types.NUMERIC);
        st.registerOutParameter(7, Types.NUMERIC);
        try
        {
            st.execute();
            h_prob = st.getString(3);
            h_rec = st.getString(4);
            h_rat = st.getString(5);
            h_ret = st.getInt(6);
            h_utb = st.getInt(7);
        }
        catch (Exception e)
        {
          Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }
        finally
        {
          st.close();
        }
      }
      catch (Exception e)
      {
        Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
      }
      finally
      {
        Connections.getInstance().unlock(conn);
      }
      h_prob_lab.setText(h_prob);
      h_rec_lab.setText(h_rec);
      h_rat_lab.setText(h_rat);
      h_ret_lab.setText(Integer.toString(h_ret));
      h_utb_lab.setText(Integer.toString(h_utb));
    } 
  }
      
/**
 * Bind 1 is the function's return value; binds 2 and 3 are the start and end timestamps.
 */
private static final String _reqRetSql = 
  "BEGIN   " +
  "? := dbms_undo_adv.REQUIRED_RETENTION(?, ?); " +
  "END; ";
  
  /**
   * Gets the retention that the window's workload would need, stores it in h_rr and shows it in
   * h_rr_lab once the lock has been released.
   */
  private void loadReqRetension()
  {
    Connection conn = getConnection();
    if(Connections.getInstance().lock(conn))
    {
      try
      {
        CallableStatement st = conn.prepareCall(_reqRetSql);
        st.registerOutParameter(1, Types.NUMERIC);
        st.setTimestamp(2, new java.sql.Timestamp(_fromDe.getCalendar().getTimeInMillis()));
        st.setTimestamp(3, new java.sql.Timestamp(_toDe.getCalendar().getTimeInMillis()));
        try
        {
            st.execute();
            h_rr = st.getInt(1);
        }
        catch (Exception e)
        {
          Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }
        finally
        {
          st.close();
        }
      }
      catch (Exception e)
      {
        Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
      }
      finally
      {
        Connections.getInstance().unlock(conn);
      }
      h_rr_lab.setText(Integer.toString(h_rr));
    } 
  }
  
/**
 * Same bind layout as _reqRetSql: one numeric return, then the two window timestamps.
 */
private static final String _longQuerySql = 
  "BEGIN   " +
  "? := dbms_undo_adv.LONGEST_QUERY(?, ?); " +
  "END; ";
  
  /**
   * Stores the longest query length for the window in h_lq and shows it. The label is written only
   * if the lock was granted.
   */
  private void loadLongQuery()
  {
    Connection conn = getConnection();
    if(Connections.getInstance().lock(conn))
    {
      try
      {
        CallableStatement st = conn.prepareCall(_longQuerySql);
        st.registerOutParameter(1, Types.NUMERIC);
        st.setTimestamp(2, new java.sql.Timestamp(_fromDe.getCalendar().getTimeInMillis()));
        st.setTimestamp(3, new java.sql.Timestamp(_toDe.getCalendar().getTimeInMillis()));
        try
        {
            st.execute();
            h_lq = st.getInt(1);
        }
        catch (Exception e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }
        finally
        {
            st.close();
        }
      }
      catch (Exception e)
      {
          Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
      }
      finally
      {
      	Connections.getInstance().unlock(conn);
      }
      h_lq_lab.setText(Integer.toString(h_lq));
    } 
  }
  
private static final String _reqBestPossibleRetensionSql = 
  "BEGIN   " +
  "? := dbms_undo_adv.BEST_POSSIBLE_RETENTION(?, ?); " +
  "END; ";
  
  
  /**
   * Computes the best possible retention for the window and publishes it in two places: the result
   * label and the editable retention input.
   */
  private void loadBestPossibleRetension()
  {
    Connection conn = getConnection();
    if(Connections.getInstance().lock(conn))
    {
      try
      {
        CallableStatement st = conn.prepareCall(_reqBestPossibleRetensionSql);
        st.registerOutParameter(1, Types.NUMERIC);
        st.setTimestamp(2, new java.sql.Timestamp(_fromDe.getCalendar().getTimeInMillis()));
        st.setTimestamp(3, new java.sql.Timestamp(_toDe.getCalendar().getTimeInMillis()));
        try
        {
            st.execute();
            h_bpr = st.getInt(1);
        }
        catch (Exception e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }
        finally
        {
            st.close();
        }
      }
      catch (Exception e)
      {
          Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
      }
      finally
      {
      	Connections.getInstance().unlock(conn);
      }
      h_bpr_lab.setText(Integer.toString(h_bpr));
      // Copying the value into h_req_ret lets loadReqUndo, which runs after this in both loadData
      // and the Go handler, size the undo for this retention unless the user types another number.
      h_req_ret.setText(Integer.toString(h_bpr));
    } 
  }
  
/**
 * The instance number is looked up from v$instance inside the block and passed as the third
 * argument, so Java binds only the return value and the two timestamps.
 */
private static final String _undoAdvisor = 
  "DECLARE   " +
  "instancenumber NUMBER; " +
  "BEGIN   " +
  "select instance_number into instancenumber from v$instance;   " +
  "? := dbms_undo_adv.undo_advisor(?,?,instancenumber); " +
  "END; ";
  
  
  /**
   * Runs the undo advisor for the window and shows its text result. The text is also set as the
   * tooltip so the full message can be read on hover.
   */
  private void loadAdvisor()
  {
    Connection conn = getConnection();
    if(Connections.getInstance().lock(conn))
    {
      try
      {
        CallableStatement st = conn.prepareCall(_undoAdvisor);
        st.registerOutParameter(1, Types.VARCHAR);
        st.setTimestamp(2, new java.sql.Timestamp(_fromDe.getCalendar().getTimeInMillis()));
        st.setTimestamp(3, new java.sql.Timestamp(_toDe.getCalendar().getTimeInMillis()));
        try
        {
            st.execute();
            h_adv = st.getString(1);
        }
        catch (Exception e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }
        finally
        {
            st.close();
        }
      }
      catch (Exception e)
      {
          Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
      }
      finally
      {
      	Connections.getInstance().unlock(conn);
      }
      h_adv_lab.setText(h_adv);
      h_adv_lab.setToolTipText(h_adv);
    } 
  }
  
/**
 * Bind 1 is the returned size, bind 2 the retention entered by the user, and binds 3 and 4 the
 * window.
 */
private static final String _requiredUndoSql = 
  "BEGIN   " +
  "? := dbms_undo_adv.REQUIRED_UNDO_SIZE(?, ?, ?); " +
  "END; ";
  
  /**
   * Parses the retention from h_req_ret before touching the database. A parse failure such as
   * empty text or abc skips the call and shows BAD_RETENTION in h_ru_lab. This method does not
   * reject negative numbers; the retention button checks that before calling.
   */
  private void loadReqUndo()
  {
    int retension;
   
    
    try {
        // Reached with the best possible retention when called from loadData, because
        // loadBestPossibleRetension filled the field just before.
        retension = Integer.parseInt(h_req_ret.getText());
    
        Connection conn = getConnection();
        if(Connections.getInstance().lock(conn))
        {
          try
          {
            CallableStatement st = conn.prepareCall(_requiredUndoSql);
            st.registerOutParameter(1, Types.NUMERIC);
            st.setInt(2, retension);
            st.setTimestamp(3, new java.sql.Timestamp(_fromDe.getCalendar().getTimeInMillis()));
            st.setTimestamp(4, new java.sql.Timestamp(_toDe.getCalendar().getTimeInMillis()));
            try
            {
                st.execute();
                h_ru = st.getInt(1);
            }
            catch (Exception e)
            {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
            }
            finally
            {
                st.close();
            }
          }
          catch (Exception e)
          {
              Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
          }
          finally
          {
          	Connections.getInstance().unlock(conn);
          }
          h_ru_lab.setText(Integer.toString(h_ru));
        } 
    }
    catch (Exception e) {
        h_ru_lab.setText(DisplayArb.getString("BAD_RETENTION"));
    }
  }

/**
 * One numeric return, then the window start and end.
 */
private static final String _rbuMigrationSql = 
  "BEGIN   " +
  "? := dbms_undo_adv.RBU_MIGRATION(?, ?); " +
  "END; ";
  
    /**
     * Stores the migration figure for the window in h_mig and shows it, following the same lock,
     * execute and close pattern as the other loaders.
     */
    private void loadMigration()
  {
    Connection conn = getConnection();
    if(Connections.getInstance().lock(conn))
    {
      try
      {
        CallableStatement st = conn.prepareCall(_rbuMigrationSql);
        st.registerOutParameter(1, Types.NUMERIC);
        st.setTimestamp(2, new java.sql.Timestamp(_fromDe.getCalendar().getTimeInMillis()));
        st.setTimestamp(3, new java.sql.Timestamp(_toDe.getCalendar().getTimeInMillis()));
        try
        {
            st.execute();
            h_mig = st.getInt(1);
        }
        catch (Exception e)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
        }
        finally
        {
            st.close();
        }
      }
      catch (Exception e)
      {
          Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
      }
      finally
      {
      	Connections.getInstance().unlock(conn);
      }
      h_mig_lab.setText(Integer.toString(h_mig));
    } 
  }
  
    
  /**
   * The first three loaders read settings that don't depend on dates; the rest use the window from
   * calSetup. loadBestPossibleRetension has to come before loadReqUndo because it writes the
   * retention input that loadReqUndo parses.
   */
  private void loadData()
  {
    loadInfo();
    loadAutoTune();
    loadDetailInfo();
    loadHealth();
    loadMigration();
    loadBestPossibleRetension();
    loadLongQuery();
    loadReqRetension();
    loadAdvisor();
    loadReqUndo();
  }
  
     /**
      * Creates both date editors with the connection's timestamp format and wires each calendar
      * popup to its editor in both directions. The start editor opens at the current time minus
      * seven days, for example a run at noon starts the window at noon a week earlier. The end
      * editor uses DateTimeEditor's own default.
      */
     private void calSetup()
  {
    _fromCp = fromButton.getCalendarPanel();
    Calendar prevday = Calendar.getInstance();
    prevday.add(Calendar.DATE, -7);

    DateFormat format = JavaFormat.creatTimeStampFormat(getConnection());
    _fromDe = new DateTimeEditor(new java.util.Date(prevday.getTimeInMillis()));
    _fromDe.setDateFormat(format);
    // Copies a new calendar selection into the start editor. Only the first selected date is used,
    // and an empty selection leaves the editor unchanged.
    _fromCp.addActionListener(new ActionListener()
      {
     
        public void actionPerformed(ActionEvent e)
        {
          if (e.getActionCommand() == "SELECTION_CHANGED_COMMAND")
          {
            java.util.Date dates[] = _fromCp.getSelectedDates();
              if(dates.length >0)_fromDe.setDate(dates[0]);
          }
        }
      });

    // When the popup button fires, the calendar is moved to the editor's current date, so the
    // popup starts from what is typed in the field.
    fromButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          _fromCp.setSelectedDate(_fromDe.getDate());
          _fromCp.makeDateVisible(_fromDe.getDate());
        }
      });
    // The end side is wired the same way as the start side, using the format created above.
    _toCp = toButton.getCalendarPanel();
    _toDe = new DateTimeEditor();
    _toDe.setDateFormat(format);
    _toCp.addActionListener(new ActionListener()
      {
     
        public void actionPerformed(ActionEvent e)
        {
          if (e.getActionCommand() == "SELECTION_CHANGED_COMMAND")
          {
            java.util.Date dates[] = _toCp.getSelectedDates();
              if(dates.length >0)_toDe.setDate(dates[0]);
          }
        }
      });

    toButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          _toCp.setSelectedDate(_toDe.getDate());
          _toCp.makeDateVisible(_toDe.getDate());
        }
      });

  }  
  
    
  /**
   * Builds the settings grid from the fields filled by loadInfo, loadAutoTune and loadDetailInfo,
   * so it must run after loadData. Columns 0 and 1 hold the name, autoextend, retention and
   * auto-tune rows; columns 3 and 4, with a 50-pixel left inset, hold current size, maximum size
   * and guarantee.
   */
  private JPanel getInfoPanel()
  {
    JPanel p = new JPanel(new GridBagLayout());
    RichHintLabel rich = new RichHintLabel();
    // The tablespace name is shown as a link, and an action is registered under the same name, so
    // clicking it opens that tablespace.
    rich.setHtmlText("<a href=\"http:"+ _tsName +"\">" + _tsName + "</a>");
    rich.registerAction(_tsName,new AbstractAction(){      
      public void actionPerformed(java.awt.event.ActionEvent e){
        try{
          //invoke the drill code here
          DBADrillLink drillLink = (DBADrillLink)Class.forName("oracle.dbtools.raptor.dba.navigator.Drill.DBADrillLink").newInstance();
          drillLink.setName(_tsName);
          drillLink.setType("TABLESPACE");
          drillLink.setOwner(_owner);
          drillLink.setConnName(getConnName());
          drillLink.performDrill();
        }catch(Exception ex){
          Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getStackTrace()[0].toString(), ex);
        }
      }});

    p.add(new JLabel(DisplayArb.getString("TABLESPACE_LABEL")),
          new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p.add(new JLabel(DisplayArb.getString("AUTOEXTEND_LABEL")),
          new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p.add(new JLabel(DisplayArb.getString("RETENSION_MIN_LABEL")),
          new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p.add(new JLabel(DisplayArb.getString("AUTOTUNE_LABEL")),
          new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p.add(rich,
          new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p.add(new JLabel(_autoextend),
          new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p.add(new JLabel(_retension),
          new GridBagConstraints(1, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p.add(new JLabel(_autoTune),
          new GridBagConstraints(1, 3, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p.add(new JLabel(DisplayArb.getString("CURR_SIZE_LABEL")),
          new GridBagConstraints(3, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 50, 0, 0), 0, 0));
    p.add(new JLabel(DisplayArb.getString("MAX_SIZE_LABEL")),
          new GridBagConstraints(3, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 50, 0, 0), 0, 0));
    p.add(new JLabel(DisplayArb.getString("GUARANTEE_LABEL")),
          new GridBagConstraints(3, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 50, 0, 0), 0, 0));
    p.add(new JLabel(_curSize),
          new GridBagConstraints(4, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p.add(new JLabel(_maxSize),
          new GridBagConstraints(4, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p.add(new JLabel(_retGuarantee),
          new GridBagConstraints(4, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    
    return p;
  }

  /**
   * Lays out the From and To editors with their popup buttons side by side, then adds the Go
   * button that reruns the date-window loaders.
   */
  private JPanel getCalPanel()
  {
      JPanel dt = new JPanel(new FlowLayout());
      JPanel fd = new JPanel(new BorderLayout());
      JLabel flab = new JLabel(DisplayArb.getString("FROM"));
      ResourceUtils.resLabel(flab, _fromDe, DisplayArb.getString("FROM"));
      fd.add(flab,BorderLayout.NORTH);
      fd.add(_fromDe,BorderLayout.WEST);
      fd.add(fromButton,BorderLayout.EAST);
      JPanel td = new JPanel(new BorderLayout());      
      JLabel tlab = new JLabel(DisplayArb.getString("TO"));
      ResourceUtils.resLabel(tlab, _toDe, DisplayArb.getString("TO"));
      td.add(tlab,BorderLayout.NORTH);
      td.add(_toDe,BorderLayout.WEST);
      td.add(toButton,BorderLayout.EAST);
      dt.add(fd);
      dt.add(td);
      JPanel panel = new JPanel(new GridBagLayout());

      
      _advButton = new JButton(DisplayArb.getString("DATE_GO"));
      ResourceUtils.resButton(_advButton, DisplayArb.getString("DATE_GO"));
      _advButton.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
            // The start must be strictly earlier than the end. Equal times give compareTo 0, which
            // clears the results through badHealthDates and runs no query.
            if (_fromDe.getDate().compareTo(_toDe.getDate()) >= 0 )
            {
                badHealthDates();
            }
            else
            {
                // Reruns the window loaders in the same order as loadData, without the settings
                // loaders. loadBestPossibleRetension overwrites any retention the user typed
                // before loadReqUndo reads it.
                loadHealth();
                loadMigration();
                loadBestPossibleRetension();
                loadLongQuery();
                loadReqRetension();
                loadAdvisor();
                loadReqUndo();
            }
          }
      });
    
       panel.add(dt, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.SOUTH,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0)); 
       panel.add(_advButton,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.SOUTH,
                                 GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
       return panel;
       
  }
  
    /**
     * Blanks every result label and the retention input and puts the BAD_DATE message in the
     * advisor label. Its tooltip is cleared so an old advisor message is not shown on hover.
     */
    private void badHealthDates()
  {
      h_prob_lab.setText("");
      h_rec_lab.setText("");
      h_rat_lab.setText("");
      h_ret_lab.setText("");
      h_utb_lab.setText("");
      h_mig_lab.setText("");
      h_bpr_lab.setText("");
      h_lq_lab.setText("");
      h_rr_lab.setText("");
      h_ru_lab.setText("");
      h_req_ret.setText("");
      h_adv_lab.setText(DisplayArb.getString("BAD_DATE"));
      h_adv_lab.setToolTipText("");

  }
        
  /**
   * Ten rows pairing localized captions in column 0 with the shared value labels in column 1. The
   * advisor label sits in the last row; the required undo size appears separately in getUndoPanel.
   */
  private JPanel getHealthPanel()
  {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.add(new JLabel(DisplayArb.getString("PROBLEM_LABEL")),
      new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(new JLabel(DisplayArb.getString("REC_LABEL")),
      new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(new JLabel(DisplayArb.getString("RATIONALE_LABEL")),
      new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(new JLabel(DisplayArb.getString("RETENSION_LABEL")),
      new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(new JLabel(DisplayArb.getString("UTB_LABEL")),
      new GridBagConstraints(0, 4, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(new JLabel(DisplayArb.getString("RBU_LABEL")),
      new GridBagConstraints(0, 5, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(new JLabel(DisplayArb.getString("BPR_LABEL")),
      new GridBagConstraints(0, 6, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(new JLabel(DisplayArb.getString("LONG_QUERY_LABEL")),
      new GridBagConstraints(0, 7, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(new JLabel(DisplayArb.getString("REQ_RET_LABEL")),
      new GridBagConstraints(0, 8, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      
      panel.add(new JLabel(DisplayArb.getString("UNDO_LABEL")),
      new GridBagConstraints(0, 9, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(h_prob_lab,
      new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(h_rec_lab,
      new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(h_rat_lab,
      new GridBagConstraints(1, 2, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(h_ret_lab,
      new GridBagConstraints(1, 3, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(h_utb_lab,
      new GridBagConstraints(1, 4, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(h_mig_lab,
      new GridBagConstraints(1, 5, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(h_bpr_lab,
      new GridBagConstraints(1, 6, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(h_lq_lab,
      new GridBagConstraints(1, 7, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(h_rr_lab,
      new GridBagConstraints(1, 8, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      panel.add(h_adv_lab,
      new GridBagConstraints(1, 9, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      
      return panel;
  }
  
  /**
   * Single row showing the required undo size label that loadReqUndo and badRetensionValue write.
   */
  private JPanel getUndoPanel()
  {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.add(new JLabel(DisplayArb.getString("REQ_UNDO_SIZE")),
      new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      
      panel.add(h_ru_lab,
      new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      return panel;
  }   
  
  /**
   * Retention input row: label, text field and a button that recomputes only the required undo
   * size.
   */
  private JPanel getUndoInputPanel()
  {
    
      JPanel panel = new JPanel(new GridBagLayout());
      JLabel rlab = new JLabel(DisplayArb.getString("RETENSION_LABEL1"));      
      ResourceUtils.resLabel(rlab, h_req_ret, DisplayArb.getString("RETENSION_LABEL1"));

      panel.add(rlab,
      new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      
      panel.add(h_req_ret,
      new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

      JButton rgo = new JButton(DisplayArb.getString("RETEN_GO"));
      ResourceUtils.resButton(rgo, DisplayArb.getString("RETEN_GO"));
      rgo.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
            boolean goodValue=false;
            // Dates are checked first; with a bad window, badHealthDates runs and the retention
            // text is never parsed.
            if (_fromDe.getDate().compareTo(_toDe.getDate()) < 0 ) {
                try {
                    int retval = Integer.parseInt(h_req_ret.getText());
                    // Zero and positive whole numbers are accepted. For example, -5 or abc both
                    // end in badRetensionValue, and 0 goes on to loadReqUndo.
                    if(retval >=0)goodValue=true;
                }
                catch (NumberFormatException ex)
                {
                    goodValue=false;
                }
                if (goodValue)
                {
                    loadReqUndo();
                }
                else {
                    badRetensionValue();
                }
            // Focus moves to the result label whether the value was accepted or not, but only when
            // the dates were valid.
            h_ru_lab.requestFocus();
            }
            else
            {
                badHealthDates();
            }
          }
      });
      panel.add(rgo,
      new GridBagConstraints(2, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                             GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

      
    
    return panel;
  }
  
  /**
   * Writes the invalid-value message into the required undo size label and leaves every other
   * result untouched.
   */
  private void badRetensionValue()
  {
      h_ru_lab.setText(DisplayArb.getString("BAD_RET_VALUE"));

  }
  
  /**
   * Rebuilds the whole display. removeAll comes first so repeated refreshes do not stack
   * components. The undo mode is read on the calling thread, and the data loading task is queued
   * only if that mode is not MANUAL.
   */
  private void init()
  {
    _panel.removeAll();
    // Modal task named Load Undo Information. Its work prepares the layout, sets up the dates and
    // loads all data; the listener below adds the components once it ends.
    final RaptorTask task = new RaptorTask<Void>("Load Undo Information",true, IRaptorTaskRunMode.MODAL)
    {
      @Override
      protected Void doWork() throws TaskException    
      {
        h_req_ret.setPreferredSize( new Dimension( 70, 20 ) );
        _panel.setLayout(new GridBagLayout());
        // When DBUtil.checkVersion returns false for these arguments, doWork throws TaskException,
        // so the task ends by exception and the failure listener shows its message.
        if (DBUtil.checkVersion(getConnection(),new Version("13"),new Version("10")) ) 
        {
          calSetup();
          loadData();
        }
        else
        {
          throw new TaskException(null);
        }
        return null;     
     }
    };
    task.getDescriptor().addListener(new RaptorTaskAdapter()
    {
        // This gets called when the task finishes normally.
        public void taskFinished(RaptorTaskEvent e)
        {
            try 
            {
                // Components are added on the event thread, after doWork has filled the fields
                // that getInfoPanel and the other builders read.
                SwingUtilities.invokeLater(new Runnable()
                {
                  public void run()
                  {
                      _panel.add(new JLabel(DisplayArb.getString("INFO_LABEL")),                   
                      new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.NONE, new Insets(20, 20, 0, 0), 0, 0));
                  
                      _panel.add(getInfoPanel(),                   
                      new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
                
                      
                      _panel.add(new JLabel(DisplayArb.getString("ADV_LABEL")),                   
                      new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.NONE, new Insets(30, 20, 0, 0), 0, 0));
                      
                      _panel.add(getCalPanel(),                   
                      new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
                      
                      _panel.add(getHealthPanel(),                   
                      new GridBagConstraints(0, 4, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE, new Insets(20, 20, 0, 0), 0, 0));
                      _panel.add(getUndoInputPanel(),                   
                      new GridBagConstraints(0, 5, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE, new Insets(20, 20, 0, 0), 0, 0));
                      _panel.add(getUndoPanel(),                   
                          new GridBagConstraints(0, 6, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
                      
                      // Empty filler at row 50 with weighty 1.0 takes up the leftover height, so
                      // rows 0 to 6 stay at the top. GridBagLayout gives the unused rows between
                      // them no height.
                      _panel.add(new JLabel(),                   
                      new GridBagConstraints(0, 50, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
                 
                      _panel.setVisible(true);
                  }  
                });
              }   
           catch(Exception ex)
           {
             Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,ex.getStackTrace()[0].toString(),ex);
           }
        }
      // This gets called if the task is canceled.
        public void taskCancelled(RaptorTaskEvent e)
        {
            // Only a cancel message is added here, with no filler, so nothing else fills the panel
            // after a cancel.
            _panel.add(new JLabel(DisplayArb.getString("CANCELED")),
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE, new Insets(20, 20, 0, 0), 0, 0));
        }
       
       // This gets called if the task fails.
        public void taskFailed(RaptorTaskEvent e)
        {
            // A second version check with different arguments chooses between the BAD_VERSION and
            // TASK_FAILED texts.
            if (DBUtil.checkVersion(getConnection(),new Version("12"),new Version("10")) ) 
            {
                 _panel.add(new JLabel(DisplayArb.getString("BAD_VERSION")),
                                            new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                                                                   GridBagConstraints.NONE, new Insets(20, 20, 0, 0), 0, 0));
                 // Filler with weighty 1 and BOTH fill keeps the message label pinned at the top
                 // left.
                 _panel.add(new JLabel(),                   
                              new GridBagConstraints(0, 1, 1, 1, 1.0, 1, GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.BOTH, new Insets(20, 20, 0, 0), 0, 0));
            }
            else
            {
                _panel.add(new JLabel(DisplayArb.getString("TASK_FAILED")),
                                       new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,
                                                              GridBagConstraints.NONE, new Insets(20, 20, 0, 0), 0, 0));
                _panel.add(new JLabel(),                   
                             new GridBagConstraints(0, 1, 1, 1, 1.0, 1, GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.BOTH, new Insets(20, 20, 0, 0), 0, 0));
            }
        }
    });
    
    // loadUndoState returns false both for MANUAL and when the lock is refused; either way
    // BAD_UNDO is shown and no task is queued.
    if (loadUndoState()) {
        RaptorTaskManager.getInstance().addTask(task);
    }
    else
    {
        _panel.add(new JLabel(DisplayArb.getString("BAD_UNDO")),
                               new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.NONE, new Insets(20, 20, 0, 0), 0, 0));
        
    }
  }
  
  /**
   * Creates the panel on first call and returns the same instance after that. It stays empty until
   * refresh runs init.
   */
  public JComponent getUI()
  {
    if(_panel == null)
    {
      _panel = new JPanel();
    }
    return _panel;
  }
  /**
   * forceReload is not read; every call rebuilds the whole display through init.
   */
  public void refresh(boolean forceReload)
  {
    init();
  }
  
  /**
   * This display adds no object actions to the list.
   */
  public void addActions(List<ObjectAction> actions)
  {
  }

}
