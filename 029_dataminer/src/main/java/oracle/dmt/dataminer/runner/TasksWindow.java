/*
 * Dockable IDE window that hosts a JobsPanel and forwards the RunManagerListener callbacks it
 * implements straight to that panel. The panel is created lazily in getGUI, so the methods that
 * use jobPanel rely on getGUI having run first. Showing the window makes the panel switch
 * connection when one is set. Hiding it removes this listener from the RunManager add-in for the
 * current connection and clears the panel's tasks. getInstance keeps one shared instance, and
 * shutDown asks the panel to save its settings.
 */
package oracle.dmt.dataminer.runner;

import java.awt.Component;

import javax.swing.Icon;

import oracle.ide.AddinManager;
import oracle.ide.controls.Toolbar;
import oracle.ide.docking.DockableEvent;
import oracle.ide.docking.DockableWindow;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.Layout;
import oracle.ide.layout.ViewId;
import oracle.javatools.icons.OracleIcons;

final class TasksWindow extends DockableWindow implements RunManagerListener
{
    /**
     * The same id is used in VIEW_ID and in the dockable id passed to the superclass constructor,
     * "TASKS_VIEW_TYPE.RunManager".
     */
    public static final String TASKS_WINDOW_ID = "RunManager";
    public static final ViewId VIEW_ID = 
            new ViewId("TASKS_VIEW_TYPE", TASKS_WINDOW_ID);

    /**
     * Set on the first call to getInstance and reused after that.
     */
    private static TasksWindow _instance = null;

    private JobsPanel jobPanel;

    @Override
    public void dockableShown(DockableEvent e)
    {
        super.dockableShown(e);
        // With no connection name there is nothing to switch to, so the panel is left as it is.
        if ( null == getConnectionName()) {
            return;
        }
        jobPanel.switchConnection();
    }

    @Override
    public void dockableHidden(DockableEvent e)
    {
        // The listener is removed under the connection name the panel reports at this moment, and
        // only then are its tasks cleared.
        super.dockableHidden(e);
        ( ( RunManager )AddinManager.getAddinManager().getAddin( RunManager.class)).removeListener( this, getConnectionName());
        jobPanel.clearTasks();
    }

    public Toolbar getToolbar() {
        return jobPanel.getToolbar();
    }

    public String getConnectionName() {
        return jobPanel.getConnectionName();
    }

    public void jobChanged(RunManagerEvent rme) {
        jobPanel.changeJobItem( rme ) ;
    }

    public void jobAdded(RunManagerEvent rme) {
            jobPanel.addJobItem( rme);
    }


    public void jobFinished(RunManagerEvent rme) {
        jobPanel.finishJobItem( rme ) ;
    }

    public void jobRemoved(RunManagerEvent rme) {
        jobPanel.removeJobItem( rme ) ;
    }
    
    public void connectionLost(RunManagerEvent rme) {
        jobPanel.connectionLost( rme );
    }

    public void connectionReestablished(RunManagerEvent rme) {
        jobPanel.connectionReestablished( rme);
    }
    
    public void jobsListenerInitialized() {
        jobPanel.jobsListenerInitialized();
    }
    
    public static TasksWindow getInstance()
    {
        // The constructor is public, so objects built with new are separate from this shared
        // instance.
        if (_instance == null)
            _instance = new TasksWindow();
        return _instance;
    }

    void shutDown() {
        jobPanel.saveSettings();
    }

 
    public TasksWindow()
    {
        super("TASKS_VIEW_TYPE." + TASKS_WINDOW_ID);
        setType(32);
    }

    public Component getGUI()
    {
        // The panel receives this window in its constructor and is built only once, on the first
        // getGUI call.
        if (jobPanel == null) {
            jobPanel = new JobsPanel(this);
        }
        return jobPanel;
    }

    public HelpInfo getHelpInfo()
    {
        return new HelpInfo("f1_deb_threadswindow_html");
    }

    public int getDefaultVisibility(Layout layout)
    {
        return 0;
    }

    @Override
    public String getTabName()
    {
        // The tab and the title both show the same localized TASKS_WINDOW_TITLE text.
        return RunManagerLrb.get("TASKS_WINDOW_TITLE");
    }

    public Icon getTabIcon()
    {
        return OracleIcons.getIcon("runapplication.png");
    }

    public String getTitleName()
    {
        return RunManagerLrb.get("TASKS_WINDOW_TITLE");
    }

    /**
     * Package-private, so only classes in this package can clear the panel's tasks directly.
     */
    void clearTasks() {
        jobPanel.clearTasks();
    }
    
}
