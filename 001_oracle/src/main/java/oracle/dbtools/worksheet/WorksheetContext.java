/*
 * Mutable holder of one worksheet's state: its editor, connection name, callback, task viewers,
 * file URL and flags, script runner context, start command, action providers and query builder
 * panel. Each setter only stores its argument, with no checks, and each getter returns what was
 * last stored. References start as null and flags as false until set.
 */
package oracle.dbtools.worksheet;

import java.net.URL;
import java.util.Map;

import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;
import oracle.dbtools.raptor.controls.query.QueryBuilderEditPanel;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.javatools.editor.BasicEditorPane;

public final class WorksheetContext {
  public WorksheetContext() {}
  
  public BasicEditorPane getEditor() { return this.m_editor; }
  
  public void setEditor(BasicEditorPane m_editor)
  {
    this.m_editor = m_editor; }
  
  public String getConnectionName() { return this.m_connName; }
  
  public void setConnectionName(String m_connName)
  {
    this.m_connName = m_connName; }
  
  public WorksheetCallback getCallback() { return this.m_callback; }
  
  public void setCallback(WorksheetCallback m_callback)
  {
    this.m_callback = m_callback; }
  
  public ITaskViewer getTaskViewer() { return this.m_viewer; }
  
  public void setTaskViewer(ITaskViewer m_viewer)
  {
    this.m_viewer = m_viewer;
  }
  
  public ITaskViewer getButtonTaskViewer()
  {
    return this.m_buttonViewer;
  }
  
  public void setButtonTaskViewer(ITaskViewer m_buttonViewer) { this.m_buttonViewer = m_buttonViewer;
  }
  
  public boolean isTemporaryFile() {
    return this.m_isTemporary; }
  
  public void setIsTemporaryFile(boolean m_isTemporary) {
    this.m_isTemporary = m_isTemporary; }
  
  public URL getFileURL() {
    return this.m_fileURL;
  }
  
  public void setFileURL(URL m_fileURL) { this.m_fileURL = m_fileURL; }
  
  
  public boolean isBusy()
  {
    return this.m_isBusy;
  }
  
  public void setBusy(boolean isBusy) { this.m_isBusy = isBusy; }
  
  public ScriptRunnerContext getScriptRunnerContext() {
    return this.m_src;
  }
  
  public void setScriptRunnerContext(ScriptRunnerContext src) { this.m_src = src;
  }
  
  public ISQLCommand getStartCommand() {
    return this.m_startCommand;
  }
  
  public void setStartCommand(ISQLCommand startCommand) { this.m_startCommand = startCommand;
  }
  
  public void setStatementRunner(boolean isStatementRunner) {
    this.m_isStatementRunner = isStatementRunner;
  }
  public boolean isStatementRunner() { return this.m_isStatementRunner; }
  


  private BasicEditorPane m_editor;
  


  private String m_connName;
  


  private WorksheetCallback m_callback;
  


  private ITaskViewer m_viewer;
  


  /**
   * A second task viewer, kept apart from m_viewer and reached through the button viewer
   * accessors.
   */
  private ITaskViewer m_buttonViewer;
  


  /**
   * Together with m_isTemporary, this describes the file behind the worksheet; nothing here ties
   * the two values to each other.
   */
  private URL m_fileURL = null;
  private boolean m_isTemporary = false;
  /**
   * Only stored here; setBusy and isBusy do not coordinate any work themselves.
   */
  private boolean m_isBusy = false;
  

  
  private ScriptRunnerContext m_src = null;
  
  /**
   * Keyed by string; the map passed to setProviders is stored as given.
   */
  private Map<String, ActionProvider<?>> m_providers = null;
  private ISQLCommand m_startCommand = null;
  
  /**
   * Package-private, so classes in this package can read or set it directly as well as through its
   * accessors.
   */
  boolean m_isStatementRunner = false;
  
  public Map<String, ActionProvider<?>> getProviders()
  {
    return this.m_providers;
  }
  
  public void setProviders(Map<String, ActionProvider<?>> providers)
  {
    this.m_providers = providers;
  }
  
  public void setQueryBuilderEditPanel(QueryBuilderEditPanel queryBuilderEditPanel)
  {
    m_queryBuilderPanel = queryBuilderEditPanel;
  }
  private QueryBuilderEditPanel m_queryBuilderPanel;
  public QueryBuilderEditPanel getQueryBuilderEditPanel() {
    return this.m_queryBuilderPanel;
  }
}
