/*
 * Keeps SQL tuning advice in step with a worksheet editor. Document edits are counted and
 * time-stamped, and a Swing timer periodically asks the inner gutter listener to refresh. A
 * refresh re-parses the editor text, marks each analyzable statement in a gutter column with an
 * AdviceInfo, and hands the list to CodeAdvisorCache for registration and analysis on a background
 * thread. A timer tick refreshes when the pane reports no advice available, or when edits exist
 * and the editor has been idle for the inactivity delay. The connection name and the node URL come
 * from setConnection and setNodeURL, and the cache for that URL is what analysis uses.
 */
package oracle.dbtools.worksheet.sqlcodeadvisor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.editors.RaptorEditorPlugin;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptParser;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.util.Debug;
import oracle.dbtools.worksheet.WorksheetResources;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.buffer.ExpiredTextBufferException;
import oracle.javatools.db.DBException;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditorProperties;
import oracle.javatools.editor.gutter.GutterColumn;
import oracle.javatools.editor.gutter.GutterColumnListener;
import oracle.javatools.editor.gutter.GutterMark;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.highlight.HighlightRegistry;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.util.ModelUtil;

public class CodeAdvisor implements RaptorEditorPlugin
{
  /**
   * Status display shared by all instances; warnings go to it only in debug builds.
   */
  static CodeAdvisorStatusDisplay display = null;
  private CodeAdvisorCache  m_cache    = null;
  private String            m_connName = null;
  private URL               m_codeURL  = null;
  boolean                   isWorksheet = false;
  private LineGutterPlugin m_gutter;
  private BasicEditorPane m_editPane;
  /**
   * Number of inserts and removals since the last reset; also used as the lock for the counter,
   * the timestamp and cache cleanup.
   */
  private Integer m_docChanges = 0;
  private long m_docChanged = 0; // ms we last got documentChanged

  /**
   * Every installed plugin; deinstall clears the shared advice log once this list becomes empty.
   */
  static List<CodeAdvisor> instances = new LinkedList<CodeAdvisor>();

  public CodeAdvisor()
  {
    isWorksheet = true;
  }
  
  static boolean isCodeAdvisorEnabled()
  {
    return DBConfig.getInstance().getBoolean("CODEADVISOR_ENABLE");
  }
  
  static int getRefreshDelay()
  {
    // Reads the refresh period in milliseconds from configuration; Integer.valueOf throws
    // NumberFormatException if the stored string is not numeric.
    return Integer.valueOf(DBConfig.getInstance().getString("CODEADVISOR_REFRESHDELAY")); 
  }

  static int getInactivityDelay()
  {
    // Milliseconds the editor must stay idle after an edit before advice that is already shown is
    // refreshed.
    return Integer.valueOf(DBConfig.getInstance().getString("CODEADVISOR_INACTIVITYDELAY"));
  }
  
  private Timer m_worksheetAdviceTimer = null;
  
  /**
   * Builds a timer that fires every getRefreshDelay() ms and starts it at once; javax.swing.Timer
   * runs the listener on the Swing event thread.
   */
  private Timer getWorksheetAdviceTimer()
  {
    Timer worksheetAdviceTimer = null;
    if (m_worksheetAdviceTimer == null)
    {
      ActionListener actionListener = new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          // Passes a null event; the gutter listener does not read its ActionEvent argument.
          if (resetDocChanges())
            m_worksheetAdviceListener.actionPerformed(null);
        }
      };
     
      worksheetAdviceTimer = new Timer(getRefreshDelay(), actionListener);
      worksheetAdviceTimer.start();
    }
    return worksheetAdviceTimer;
  }

  /**
   * Decides whether a tick should refresh. With a 2000 ms inactivity delay and the last edit at
   * t=10000, a tick at 11500 returns false (12000 > 11500) while advice is available, and a tick
   * at 12500 zeroes the counter and returns true.
   */
  private boolean resetDocChanges()
  {
    synchronized (m_docChanges)
    {
      final boolean adviceAvailable = CodeAdvisorPane.getInstance().isAdviceAvailable();
      // reset if not changed and advice is available
      if (adviceAvailable && m_docChanges == 0) 
        return false; // We will clear it when advice becomes available
      // we got some change but advice is available don't reset unless IDLE
      if (adviceAvailable && (m_docChanged + getInactivityDelay() > System.currentTimeMillis()))
        return false;
      
      // advice not available must mean we cleared before requesting
      // changed or not set off a modification
      m_docChanges = 0;
      return true;
    }
  }
  /**
   * Called by the document listener, by mark clicks and by connection changes so that the next
   * qualifying tick re-runs analysis.
   */
  private void trackDocChanges()
  {
    synchronized (m_docChanges)
    {
      m_docChanges++;
      m_docChanged = System.currentTimeMillis();
    }
  }

  private DocumentListener m_dl = new DocumentListener()
  {
    // Attribute-only changes do not alter the SQL text, so they are not counted.
    public void changedUpdate(DocumentEvent event)
    {
    }

    public void insertUpdate(DocumentEvent event)
    {
      trackDocChanges();
    }

    public void removeUpdate(DocumentEvent event)
    {
      trackDocChanges();
    }
  };

 
  /**
   * Takes the same lock as the edit counter so that cache cleanup and change tracking never run
   * together.
   */
  void cleanupCache(List<AdviceInfo> adviceInfos)
  {
    synchronized (m_docChanges)
    {
      m_cache.cleanupCache(adviceInfos);
    }
  }

  /**
   * Lazily creates the cache for the current URL, then works off the calling thread so that slow
   * database calls do not block the editor.
   */
  private void registerAndAnalyze(final List<AdviceInfo> adviceInfos)
  {
    if (!isCodeAdvisorEnabled())
      return;
    
    if (m_cache == null)
      m_cache = CodeAdvisorCache.initialize(m_codeURL);
   
    new Thread()
    {
      public void run()
      {
        // send requests for registration
        int regNum = 1; 
        for (AdviceInfo adInfo : adviceInfos)
        {
          String sql = adInfo.getSql();
          AdviceInfo regAdInfo = null;
          // A null result means the connection lock was not obtained; the success message appears
          // only when the cache kept the instance passed in rather than an existing entry.
          if ((regAdInfo = m_cache.register(adInfo, m_connName)) != null)
          {
            if (regAdInfo == adInfo)
              displayWarning(regNum, 0, 0, "Completed registration of sql_id: "+adInfo.getSqlId()+" for: "+sql+"\n");
          }
          else
          {
            displayWarning(regNum, 0, 0, "Could not acquire connection lock to register sql: " +sql+ "\n");
          }
          regNum++;
        }
        // perform analysis
        int analysisNum = 1;
        // Analysis runs only after every statement has had a registration attempt, and each
        // message is numbered by the statement's position in the list, starting at 1.
        for (AdviceInfo adInfo : adviceInfos)
        {
          String sql = adInfo.getSql();
          if (m_cache.analyze(adInfo, m_connName))
            displayWarning(analysisNum, 0, 0, "Completed analysis of sqlid: "+adInfo.getSqlId()+
                " with force_matching_signature: "+adInfo.getForceMatchingSignature()+"\n");
          analysisNum++;
        }
        try
        {
          cleanupCache(adviceInfos);
        }
        catch (ConcurrentModificationException e)
        {
          displayWarning(0, 0, 0, "ConcurrentModificationException upon cleanupCache in CodeAdvisor.registerAndAnalyze\n");
        }
        // signal observers for modification
        m_cache.notifyObservers(m_cache, new UpdateMessage(UpdateMessage.CONTENT_MODIFIED, this));
        // Marks advice as available, which makes resetDocChanges skip ticks until edits arrive and
        // the editor goes idle.
        CodeAdvisorPane.getInstance().setAdviceAvailable(true);
      }
    }.start();
  }
  
  void displayAdvice()
  {
    if (display == null || !isCodeAdvisorEnabled())
      return;
    
    if (Debug.isDebugBuild())
      display.registerAsynchronousLogPage(null);
    CodeAdvisorPane.getInstance().activateWindow(m_codeURL);
  }
  
  static void displayWarning(int line, int column, int length, String warning)
  {
    if (!isCodeAdvisorEnabled())
      return;
    if (Debug.isDebugBuild())
      display.warning(line, column, length, warning);
  }
  
  /**
   * Tears down in reverse of install and setConnection: timer, document listener, this URL's SQL
   * entry in the shared map, and the connection listener.
   */
  public void deinstall(BasicEditorPane editPane)
  {
    this.m_worksheetAdviceTimer.stop();
    this.m_editPane.getDocument().removeDocumentListener(m_dl);
    this.m_editPane = null;
    
    CodeAdvisorCache.s_sqlAtURL.remove(m_codeURL);
    this.m_codeURL = null;
    this.m_connName = null;
    if (m_connListener != null)
      Connections.getInstance().removeConnectionListener(m_connListener);
    m_connListener = null;
    
    // Passing null detaches the pane from this editor's URL.
    CodeAdvisorPane.getInstance().activateWindow(null);
    if (display != null && !isCodeAdvisorEnabled())
      display.unRegisterAsynchronousLogPage();
    
    // Decrement the instances count
    instances.remove(this);
    // Destroy the analysis / cache contents
    if (instances.size() == 0 && display != null)
    {
       // Remove the display from LogManager as we will soon be removing the cache and recreating.
      display.unRegisterAsynchronousLogPage();

      // Destroy the log contents
      CodeAdvisorLogPage.getAdviceLog().clearAll();
    } 
  }

  /**
   * Registers the instance before wiring the document listener and timer, so deinstall can find it
   * in the shared list.
   */
  public void install(BasicEditorPane editPane)
  {
    instances.add(this);
    this.m_editPane = editPane;
    m_editPane.getDocument().addDocumentListener(m_dl);

    m_worksheetAdviceTimer = getWorksheetAdviceTimer();
    displayAdvice();
  }

  public void propertyChange(PropertyChangeEvent pce)
  {
  }


  public class WorksheetGutterColumnListener implements ActionListener, GutterColumnListener
  {
    private int            m_lineNo;
    private List<GutterMark>  m_marks = null;
    private Icon          m_adviceIcon;
    private Connection    m_conn; 

    /**
     * Treats a DBException from the connection lookup the same as having no connection.
     */
    private boolean isConnected()
    {
      try
      {
        return (m_connName != null && Connections.getInstance().getConnection(m_connName, false) != null);
      }
      catch (DBException e)
      {
        return(false);
      }
    }

    /**
     * Analyzes only the selection when there is one, otherwise the whole buffer; null means the
     * buffer has expired and the refresh is abandoned.
     */
    private String getSqlStatement()
    {
      try
      {
        String sqlStmt = m_editPane.getSelectedText();
        if (sqlStmt == null)
          sqlStmt = m_editPane.getText();
        return(sqlStmt);
      }
      catch (ExpiredTextBufferException e)
      {
        return(null);
      }
    }
    /**
     * Runs on each qualifying timer tick: finds or creates the advice gutter column, clears the
     * marks from the previous pass, and rebuilds marks and AdviceInfo objects for the current
     * text.
     */
    public void actionPerformed(ActionEvent ae)
    {	
      String columnName = WorksheetResources.getString("WORKSHEET_CODEADVICE_COLUMN");
      GutterColumn column = m_gutter.lookupGutterColumn(columnName);
      if (column == null)
        column = m_gutter.createGutterColumn(columnName, this);
     
      if (m_marks == null)
      {
        m_marks = new ArrayList<GutterMark>();
        m_adviceIcon = CAMessages.getIcon("GUTTER_ICON");
      }
      
      String sqlStmt = getSqlStatement();
      if (sqlStmt == null)
        return;
      final boolean connected = isConnected();  
      // Removing a mark triggers markRemoved, which also drops it from m_marks.
      for (GutterMark mark : m_marks)
      {
        if (mark != null)
        {
          try
          {
            mark.getGutterColumn().removeGutterMark(mark);
          }
          catch (ExpiredTextBufferException e){}
        }
      }
      HighlightRegistry registry = EditorProperties.getProperties().getHighlightRegistry();
      String registerStr = WorksheetResources.getString("WORKSHEET_BOOKMARK_STYLE");
      HighlightStyle style = registry.createStyle( registerStr,
                         registerStr, 20,
                         Color.black, new Color(153, 255, 255));

      // Marks are only recreated when advice is enabled and the named connection is open;
      // otherwise the old marks stay cleared.
      if (isCodeAdvisorEnabled() && connected)
      {
        List<AdviceInfo> list = new ArrayList<AdviceInfo>();
        ScriptParser parser = new ScriptParser(sqlStmt, m_conn);
        parser.parse();
        String errMsg = null;
        
        column.beginBlockAdd();
        for (ISQLCommand sqlObj : parser.getSqlStatements())
        {
          // Escape anything we don't want to consider for analysis
          String targetSql = sqlObj.getSql();
          String origSql = sqlObj.getSQLOrig();
          // Skips comments, DESC, script calls, DEFINE/UNDEFINE and SET commands, since these are
          // not statements to analyze.
          if ( targetSql == null
              || targetSql.trim().length() < 1
              || sqlObj.getStmtId() == SQLCommand.StmtSubType.G_S_COMMENT_PLUS
              || origSql.trim().toUpperCase().startsWith("DESC")
              || origSql.trim().toUpperCase().startsWith("@")
              || origSql.trim().toUpperCase().startsWith("START ")
              || sqlObj.getStmtId() == SQLCommand.StmtSubType.G_S_DEFINE
              || sqlObj.getStmtId() == SQLCommand.StmtSubType.G_S_UNDEFINE
              || sqlObj.isSqlPlusSetCmd()
              || sqlObj.getStmtId() == SQLCommand.StmtSubType.G_S_COMMENT_SQL)
          {
            targetSql = null;
          }
          else if(targetSql.endsWith(";") && !targetSql.toUpperCase().endsWith("END;"))
          {
            targetSql = targetSql.substring(0, targetSql.length() - 1);
          }
            
          if (sqlObj == null || targetSql == null)
            continue;
          
          // The gutter line is one more than the parser's start line, and that value is also
          // stored in the AdviceInfo.
          m_lineNo = (sqlObj.getStartLine() + 1);
          m_marks.add(column.addGutterMark(m_lineNo, m_adviceIcon, style, 2, 1));
          GutterMark marks[] = column.lookupGutterMarks(m_lineNo);
          if (marks.length > 0)
          {
            AdviceInfo adviceInfo = new AdviceInfo(targetSql, m_lineNo, 
                sqlObj.getStartLine(), sqlObj.getEndLine(), sqlObj.getLines());
            // The AdviceInfo rides on the first mark at that line so that tooltip and click
            // handlers can reach it.
            marks[0].setUserData(adviceInfo);
            list.add(adviceInfo);
          }
        }
        column.endBlockAdd();
        
        // A flushable cache (set when the connection closed) only reopens the pane instead of
        // starting a new registration pass.
        if (m_cache != null && m_cache.isFlushable())
          CodeAdvisorPane.getInstance().activateWindow(m_codeURL);
        else
          registerAndAnalyze(list);
      }
    }

    public String getMarkToolTip(GutterMark mark, MouseEvent me)
    {
      return("Code Advice for sql = " + mark.getUserData().toString()); 
    }

    /**
     * Flags both the mark's AdviceInfo and a different cached copy for refresh, then records a
     * change so the next qualifying tick re-runs analysis.
     */
    public void markClicked(GutterMark mark, int lineno, MouseEvent me)
    {
      AdviceInfo ai = (AdviceInfo)mark.getUserData();
      ai.setRefreshRequested(true);
      AdviceInfo cachedInfo = m_cache.getAdviceInfo(ai.getSql(), false);
      if (cachedInfo != null && ai != cachedInfo)
      {
        cachedInfo.setRefreshRequested(true);
      }
      trackDocChanges();
      CodeAdvisor.displayWarning(lineno, 0, 0, mark.getUserData().toString() + "\n");
    }
       

    public void markMoved(GutterMark mark, int oldLine, int newLine)
    {
    }

    /**
     * Keeps m_marks in step with marks the gutter removes, including those removed during a
     * refresh.
     */
    public void markRemoved(GutterMark mark, int line)
    {
      int location = m_marks.indexOf(mark);
      if (location != -1)
        m_marks.remove(location);
    }
    
  }

  private WorksheetGutterColumnListener  m_worksheetAdviceListener = new WorksheetGutterColumnListener();

  private ConnectionListener m_connListener = null;

  
  /**
   * Acts only on a real change of name: the cache becomes non-flushable, a change is recorded, and
   * the previous connection listener is replaced.
   */
  @Override
  public void setConnection(String connName)
  {
    if (ModelUtil.areDifferent(m_connName, connName))
    {
      m_connName = connName;
      if (m_cache != null)
        m_cache.setFlushable(false);
      trackDocChanges();
      ConnectionListener connListener = new ConnectionListener()
      {
        @Override
        public void connectionAdded(ConnectionEvent event)
        {
        }
  
        @Override
        public void connectionRemoved(ConnectionEvent event)
        {
        }
  
        @Override
        public void connectionRenamed(ConnectionEvent event)
        {
        }
  
        @Override
        public void connectionModified(ConnectionEvent event)
        {
        }
  
        @Override
        public void connectionOpened(ConnectionEvent event)
        {
        }
  
        // Closing the tracked connection forgets its name and makes the cache flushable, so later
        // refreshes only reopen the pane.
        @Override
        public void connectionClosed(ConnectionEvent event)
        {
          if (event.getConnectionName().equals(m_connName))
          {
            CodeAdvisor.this.trackDocChanges();
            CodeAdvisor.this.m_connName = null;
            if (m_cache != null)
              m_cache.setFlushable(true);
          }
        }
      };
  
      if (m_connListener != null)
        Connections.getInstance().removeConnectionListener(m_connListener);
      m_connListener = connListener;
      Connections.getInstance().addConnectionListener(connListener);
    }
  }

  @Override
  public void setLineGutter(LineGutterPlugin gutter)
  {
    m_gutter = gutter;
  }
  
  /**
   * The URL keys the cache; it is created here when advice is enabled, or later by
   * registerAndAnalyze.
   */
  @Override
  public void setNodeURL(URL url)
  {
    m_codeURL = url;
    if( isCodeAdvisorEnabled())
      m_cache = CodeAdvisorCache.initialize(m_codeURL);
  }
}
