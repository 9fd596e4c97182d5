/*
 * Adds a scheduler actions submenu to the context menu of result grids whose SQL starts with one
 * of the scheduler report header comments, and runs drop, enable/disable, run or stop on the
 * selected rows. canShow must run first: it matches the SQL prefix to set _currentReport and the
 * expected name column, then finds the OWNER and name column indexes in the grid model.
 * createAndShowMenu uses _currentReport to pick which shared IdeActions to show. handleEvent later
 * reads the owner and name of every selected row, joins them into one object list and passes it to
 * the launch method for that report kind, which builds a navigator URL, wraps it in a DBObject and
 * hands it to the matching command class.
 */
package oracle.dbtools.scheduler.reportactions;

import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.table.TableModel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.grid.AbstractRaptorGridModel;
import oracle.dbtools.raptor.controls.grid.IResultSetTableModel;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.controls.grid.ResultSetTableModel;
import oracle.dbtools.raptor.controls.grid.contextmenu.GridContextMenuItem;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.dialogs.jobclass.JobClassDropAction;
import oracle.dbtools.scheduler.dialogs.newjob.NewJobDropAction;
import oracle.dbtools.scheduler.dialogs.newjob.NewJobRunAction;
import oracle.dbtools.scheduler.dialogs.newjob.NewJobStopAction;
import oracle.dbtools.scheduler.dialogs.program.ProgramDropAction;
import oracle.dbtools.scheduler.dialogs.schedule.ScheduleDropAction;
import oracle.dbtools.scheduler.panels.EnableAction;
import oracle.dbtools.scheduler.panels.chain.ChainDropAction;
import oracle.dbtools.scheduler.panels.chain.ChainRunAction;
import oracle.dbtools.scheduler.panels.dbdestination.DBDestinationDropAction;
import oracle.dbtools.scheduler.panels.groups.GroupDropAction;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.sql.CHAR;

/**
 * A single shared menu item: the report kind, column indexes and model captured by canShow are
 * instance fields, so they describe the grid most recently checked and are read back when a menu
 * command fires.
 */
public class SchedulerReportAction extends GridContextMenuItem { 

	/**
	 * Holds one of the report kind codes below; 0 means no report has matched yet, and it changes
	 * only when isScheduleReport recognises a prefix.
	 */
	private int _currentReport = 0;
	/**
	 * Index of the OWNER column in _ObjTable, -1 until canShow finds a column with that exact
	 * name.
	 */
	private int _ownerCol = -1;
    
    /**
     * Report kind codes stored in _currentReport; the switch statements in createAndShowMenu and
     * handleEvent branch on them.
     */
    private final static int JobSelected = 1;
    private final static int ProgramSelected = 2;
	private final static int ScheduleSelected = 3;
    private final static int DatabaseDestinationSelected = 4;
    private final static int ExternalDestinationSelected = 5;
	private final static int GroupSelected = 6;
    private final static int JobClassSelected = 7;
    private final static int WindowSelected = 8;
    private final static int ChainSelected = 9;

	/**
	 * Column names looked up in the grid model with exact, case-sensitive equals against
	 * getColumnName.
	 */
	private final static String JobName = "JOB_NAME";
	private final static String ProgramName = "PROGRAM_NAME";
	private final static String ScheduleName = "SCHEDULE_NAME";
	private final static String DatabaseDestinationName = "DATABASE_DESTINATION_NAME";
	private final static String ExternalDestinationName = "EXTERNAL_DESTINATION_NAME";
	private final static String GroupName = "GROUP_NAME";
	private final static String JobClassName = "JOB_CLASS_NAME";
	private final static String WindowName = "WINDOW_NAME";
	private final static String ChainName = "CHAIN_NAME";
	private final static String Owner = "OWNER";
	
	/**
	 * Prefixes the report SQL must start with; each is tested with startsWith, so any text may
	 * follow the prefix and only the start of the SQL decides the report kind.
	 */
	private final static String JobReport = "/* Scheduler Reports All Jobs";
	private final static String ProgramReport = "/* Scheduler Reports All Programs";
	private final static String ScheduleReport = "/* Scheduler Reports All Schedules";
	private final static String DatabaseDestinationReport = "/* Scheduler Reports All DatabaseDestinations";
	private final static String ExternalDestinationReport = "/* Scheduler Reports All ExternalDestinations";
	private final static String GroupReport = "/* Scheduler Reports All Groups";
	private final static String JobClassReport = "/* Scheduler Reports All Job Classes";
	private final static String WindowReport = "/* Scheduler Reports All Windows";
	private final static String ChainReport = "/* Scheduler Reports All Chains";
	
	/**
	 * _NameCol is the index of the column named by reportObjectname, _ObjTable is the grid model
	 * captured in canShow and read again in handleEvent, and reportObjectname is the name column
	 * chosen by isScheduleReport.
	 */
	private int _NameCol = -1;
	TableModel _ObjTable = null;
	private String reportObjectname = "";

	

	/**
	 * Created on the first getInstance call and reused for every later grid popup.
	 */
	private static SchedulerReportAction _instance;

	/**
	 * Private so that getInstance controls creation; the constructor makes sure the shared
	 * IdeActions exist before any menu item is built from them.
	 */
	private SchedulerReportAction()
	{
	    initAction();		
	}
	
	
    
    /**
     * Each static action is built only while it is still null, so every later use shares the same
     * action objects; the labels given here are defaults that createAndShowMenu replaces on the
     * menu items per report kind.
     */
    private void initAction()
    {
        if( null == SCHEDULER_DROP)
        {
            SCHEDULER_DROP=createAction(SCHEDULER_DROP_ID, SchedulerArb.getString("DROP_ACTION"), null);
        }
        if( null == JOB_RUN)
        {
            JOB_RUN=createAction(JOB_RUN_ID, SchedulerArb.getString("JOB_RUN_ACTION"), null);
        }
        if( null == CHAIN_RUN)
        {
            CHAIN_RUN=createAction(CHAIN_RUN_ID, SchedulerArb.getString("CHAIN_RUN_ACTION"), null);
        }
        if( null == JOB_STOP)
        {
            JOB_STOP=createAction(JOB_STOP_ID, SchedulerArb.getString("JOB_STOP_ACTION"), null);
        }
        if( null == SCHEDULER_ENABLE_DISABLE)
        {
            SCHEDULER_ENABLE_DISABLE=createAction(SCHEDULER_ENABLE_DISABLE_ID, SchedulerArb.getString("ENABLE_DISABLE_ACTION"), null);
        }
        
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SchedulerReportAction getInstance()
    {
        if(_instance == null)
            _instance = new SchedulerReportAction();
        return _instance;
    }
	
	/**
	 * Sets _currentReport and reportObjectname as a side effect and returns true when sql starts
	 * with a known report prefix; otherwise leaves both unchanged and returns false. For example,
	 * SQL starting with the chains prefix yields ChainSelected and CHAIN_NAME. A null sql throws
	 * NullPointerException from startsWith.
	 */
	private boolean isScheduleReport(String sql)
	{
	    if(sql.startsWith(JobReport))
	    {
	        _currentReport = JobSelected;
	        reportObjectname = JobName;
	        return true;
	    }
	    else if(sql.startsWith(ProgramReport))
	    {
            _currentReport = ProgramSelected;
            reportObjectname = ProgramName;
	        return true;
	    }
	    else if(sql.startsWith(ScheduleReport))
	    {
            _currentReport = ScheduleSelected;
            reportObjectname = ScheduleName;
	        return true;
	    }
	    else if(sql.startsWith(DatabaseDestinationReport))
	    {
            _currentReport = DatabaseDestinationSelected;
            reportObjectname = DatabaseDestinationName;
            return true;
	    }
	    else if(sql.startsWith(ExternalDestinationReport))
	    {
	        _currentReport = ExternalDestinationSelected;
	        reportObjectname = ExternalDestinationName;
	        return true;
	    }
	    else if(sql.startsWith(GroupReport))
	    {
            _currentReport = GroupSelected;
            reportObjectname = GroupName;
            return true;
	    }
	    else if(sql.startsWith(JobClassReport))
	    {
            _currentReport = JobClassSelected;
            reportObjectname = JobClassName;
            return true;
	    }
	    else if(sql.startsWith(WindowReport))
	    {
            _currentReport = WindowSelected;
            reportObjectname = WindowName;
            return true;
	    }
	    else if(sql.startsWith(ChainReport))
	    {
            _currentReport = ChainSelected;
            reportObjectname = ChainName;
            return true;
	    }
        
        return false;       
	}

    /**
     * Decides whether the submenu appears and records the report kind, model and column indexes
     * that handleEvent relies on. It returns false when the click came from something other than a
     * ResultSetTable, the SQL is not a scheduler report, or no row is selected; in every other
     * case it returns true, even when a column is not found.
     */
    protected boolean canShow(ContextMenu context)
    {
        // Only events raised by a ResultSetTable are considered; anything else hides the submenu
        // at once.
        if(!(context.getContext().getEvent().getSource() instanceof ResultSetTable))
            return false;
        
        // The model must implement IResultSetTableModel for this cast; its SQL decides the report
        // kind through isScheduleReport.
        IResultSetTableModel resultSetTableModel = (IResultSetTableModel)_table.getModel();
        if(!isScheduleReport(resultSetTableModel.getSql()))
            return false;
        
        if(context.getContext().getEvent().getSource() instanceof ResultSetTable)
        {	
            // With no selected row handleEvent would have nothing to act on, so the submenu is
            // hidden.
            if( _table.getSelectedRows().length == 0) {
            	return false;
            }
            int row = _table.rowAtPoint(((MouseEvent)context.getContext().getEvent()).getPoint());
            int column = _table.columnAtPoint(((MouseEvent)context.getContext().getEvent()).getPoint());
            row = _table.convertRowIndexToModel(row);
            column = _table.convertColumnIndexToModel(column);
            String columnName = _table.getModel().getColumnName(column);

            // Kept for handleEvent, which reads owner and name values from this model by model row
            // index.
            _ObjTable = _table.getModel();       
            String colName = "";
            // The first column named exactly OWNER wins; if none matches, _ownerCol keeps its
            // earlier value.
            for (int i = 0; i < _ObjTable.getColumnCount(); i++)
            {
            	if (_ObjTable.getColumnName(i).equals(Owner))
            	{
            		_ownerCol = i;
            		break;
            	}
            }
            // Finds the column named by reportObjectname; the method returns true whether or not
            // it is found.
            for (int i = 0; i < _ObjTable.getColumnCount(); i++)
            {
            	if (_ObjTable.getColumnName(i).equals(reportObjectname))
            	{
            		_NameCol = i;
            		return true;
            	}
            }
            return true;   
        }
        return true;
    }
    
    /**
     * Builds one submenu per popup. Drop and enable/disable items are created for every report,
     * but enable/disable is added only for jobs, programs, job classes and chains, while drop is
     * appended for every kind. For example, a job report yields run, stop, enable/disable, then
     * drop.
     */
    protected void createAndShowMenu(ContextMenu context)
    {

        //  create action menu
        String label = SchedulerArb.getString("REPORT_ACTION_MENU");
        // StringUtils separates the mnemonic from the localized label, so the menu gets plain text
        // plus its key code.
        JMenu actionMenu = context.createMenu(StringUtils.stripMnemonic(label),
                                              StringUtils.getMnemonicKeyCode(label));

        // Items are made from the shared static actions, so a click carries that action's command
        // ID, which handleEvent checks.
        JMenuItem dropAction = context.createMenuItem(SCHEDULER_DROP);
        JMenuItem enableDisableAction = context.createMenuItem(SCHEDULER_ENABLE_DISABLE);
        
        // _currentReport was set by canShow for this same popup; its value picks the extra items
        // and replaces the label text.
        switch (_currentReport)
        {
        case JobSelected :
            JMenuItem jobRunAction = context.createMenuItem(JOB_RUN);
            JMenuItem jobStopAction = context.createMenuItem(JOB_STOP);
            jobRunAction.setText(SchedulerArb.getString("JOB_RUN_ACTION"));
            jobStopAction.setText(SchedulerArb.getString("JOB_STOP_ACTION"));
            actionMenu.add(jobRunAction);
            actionMenu.add(jobStopAction);
            dropAction.setText(SchedulerArb.getString("DROP_JOB_ACTION"));
            
            enableDisableAction.setText(SchedulerArb.getString("ENABLE_DISABLE_JOB_ACTION"));
            actionMenu.add(enableDisableAction);
            break;  
        case ProgramSelected:
            dropAction.setText(SchedulerArb.getString("DROP_PROGRAM_ACTION"));
            
            enableDisableAction.setText(SchedulerArb.getString("ENABLE_DISABLE_PROGRAM_ACTION"));
            actionMenu.add(enableDisableAction);
            break;
        case ScheduleSelected:
            dropAction.setText(SchedulerArb.getString("DROP_SCHEDULE_ACTION"));
            break;
        case DatabaseDestinationSelected:
            dropAction.setText(SchedulerArb.getString("DROP_DBDESTINATION_ACTION"));
            break;
        // External destinations get no extra item, and the drop item keeps its default DROP_ACTION
        // label.
        case ExternalDestinationSelected:
            break;
        case GroupSelected:
            dropAction.setText(SchedulerArb.getString("DROP_GROUP_ACTION"));
            break;
        case JobClassSelected:
            dropAction.setText(SchedulerArb.getString("DROP_JOBCLASS_ACTION"));
            enableDisableAction.setText(SchedulerArb.getString("ENABLE_DISABLE_JOBCLASS_ACTION"));
            actionMenu.add(enableDisableAction);
            break;
        // Window reports reuse the schedule drop label.
        case WindowSelected:
            dropAction.setText(SchedulerArb.getString("DROP_SCHEDULE_ACTION"));
            break;
        case ChainSelected:
            JMenuItem chainRunAction = context.createMenuItem(CHAIN_RUN);
            chainRunAction.setText(SchedulerArb.getString("CHAIN_RUN_ACTION"));
            actionMenu.add(chainRunAction);
            dropAction.setText(SchedulerArb.getString("DROP_CHAIN_ACTION"));
            enableDisableAction.setText(SchedulerArb.getString("ENABLE_DISABLE_CHAIN_ACTION"));
            actionMenu.add(enableDisableAction);
            break;
        }
        
        // Added after the switch, so drop is the last item in the submenu for every report kind.
        actionMenu.add(dropAction);

        //  add menu
        context.add(actionMenu);
    }
    

    /**
     * Each command has a fixed title, an ID found or registered through Ide.findOrCreateCmdID when
     * the class loads, and an action created by initAction; handleEvent and the launch methods
     * compare against these IDs.
     */
    public static final String SCHEDULER_DROP_TITLE = "SchedulerDropObject";            //NOT18N
    public static final int SCHEDULER_DROP_ID = Ide.findOrCreateCmdID(SCHEDULER_DROP_TITLE);
    public static IdeAction SCHEDULER_DROP=null;
    
    public static final String SCHEDULER_ENABLE_DISABLE_TITLE = "SchedulerEnableDisableObject";         //NOT18N
    public static final int SCHEDULER_ENABLE_DISABLE_ID = Ide.findOrCreateCmdID(SCHEDULER_ENABLE_DISABLE_TITLE);
    public static IdeAction SCHEDULER_ENABLE_DISABLE=null;
    
    public static final String JOB_RUN_TITLE = "JobRunObject";            //NOT18N
    public static final int JOB_RUN_ID = Ide.findOrCreateCmdID(JOB_RUN_TITLE);
    public static IdeAction JOB_RUN=null;
    
    public static final String JOB_STOP_TITLE = "JobStopObject";            //NOT18N
    public static final int JOB_STOP_ID = Ide.findOrCreateCmdID(JOB_STOP_TITLE);
    public static IdeAction JOB_STOP=null;
    
    public static final String CHAIN_RUN_TITLE = "ChainRunObject";            //NOT18N
    public static final int CHAIN_RUN_ID = Ide.findOrCreateCmdID(CHAIN_RUN_TITLE);
    public static IdeAction CHAIN_RUN=null;
    
    /**
     * Builds a navigator URL of type SCHJOB from the connection name, passed in as name, and the
     * first selected row's owner. Each ID check below is a separate if, so the command whose ID
     * matches is launched and an ID matching none launches nothing.
     */
    private void launchJob(IdeAction action, Context context, String name, String owner, String selectedObjects)
    {
        URL url = DBURLFormatHelper.getURL("sqldev.nav", 
                                           name, null, 
                                           owner,
                                           "SCHJOB");
        if (url != null)
        {
                // Passes the base URL and the joined selection string to getURL again; a null
                // result from either call stops the launch.
                url = DBURLFormatHelper.getURL(url, selectedObjects);
                if (url != null)
                {
                    DBObject dbObj = new DBObject(url);                    
                    if (dbObj != null )
                    {
                        // Each command object gets the object and the IDE context before launch is
                        // called.
                        int cmdId = action.getCommandId();
                        if (cmdId == SCHEDULER_DROP_ID)
                        {
                            NewJobDropAction cmd = new NewJobDropAction();
                            cmd.setDBObject(dbObj);
                            cmd.setContext(context);
                            cmd.launch();
                        }
                        if (cmdId == SCHEDULER_ENABLE_DISABLE_ID)
                        {
                            EnableAction cmd = new EnableAction();
                            cmd.setDBObject(dbObj);
                            cmd.setContext(context);
                            cmd.launch();
                        }                        
                        if (cmdId == JOB_STOP_ID)
                        {
                            NewJobStopAction cmd = new NewJobStopAction();
                            cmd.setDBObject(dbObj);
                            cmd.setContext(context);
                            cmd.launch();
                        }
                        if (cmdId == JOB_RUN_ID)
                        {
                            NewJobRunAction cmd = new NewJobRunAction();
                            cmd.setDBObject(dbObj);
                            cmd.setContext(context);
                            cmd.launch();
                        }                        
                    }
                }
        }        
    }

    /**
     * Program reports: drop launches ProgramDropAction, and any other command ID that reaches here
     * launches EnableAction; the program submenu offers only those two items.
     */
    private void launchProgram(IdeAction action, Context context, String connectionName, String owner, String selectedObjects)
    {
        URL url = DBURLFormatHelper.getURL("sqldev.nav", 
                connectionName, null, 
                owner,
                "SCHPROGRAM");
        if (url != null)
        {
            url = DBURLFormatHelper.getURL(url, selectedObjects);
            if (url != null)
            {
                DBObject dbObj = new DBObject(url);                    
                if (dbObj != null )
                {
                    int cmdId = action.getCommandId();
                    if (cmdId == SCHEDULER_DROP_ID)
                    {
                        ProgramDropAction cmd = new ProgramDropAction();
                        cmd.setDBObject(dbObj);
                        cmd.setContext(context);
                        cmd.launch();
                    }
                    else
                    {
                        EnableAction cmd = new EnableAction();
                        cmd.setDBObject(dbObj);
                        cmd.setContext(context);
                        cmd.launch();
                    }

                }
            }
        }
        
    }
    
    /**
     * Schedules support only drop; any other command ID reaching this method launches nothing.
     */
    private void launchSchedule(IdeAction action, Context context, String name, String owner, String selectedObjects)
    {
        URL url = DBURLFormatHelper.getURL("sqldev.nav", 
                name, null, 
                owner,
                "SCHSCHEDULE");
        if (url != null)
        {
            url = DBURLFormatHelper.getURL(url, selectedObjects);
            if (url != null)
            {
                DBObject dbObj = new DBObject(url);                    
                if (dbObj != null && action.getCommandId() == SCHEDULER_DROP_ID)
                {
                    ScheduleDropAction cmd = new ScheduleDropAction();
                    cmd.setDBObject(dbObj);
                    cmd.setContext(context);
                    cmd.launch();
                }            	
            }
        }
    }
    
    /**
     * Database destinations use type SCHDBDESTINATION and, like schedules, act only on the drop
     * command.
     */
    private void launchDatabaseDestination(IdeAction action, Context context, String name, String owner, String selectedObjects)
    {
        URL url = DBURLFormatHelper.getURL("sqldev.nav", 
                name, null, 
                owner,
                "SCHDBDESTINATION");
        if (url != null)
        {
            url = DBURLFormatHelper.getURL(url, selectedObjects);
            if (url != null)
            {
                DBObject dbObj = new DBObject(url);                    
                if (dbObj != null  && action.getCommandId() == SCHEDULER_DROP_ID)
                {
                    DBDestinationDropAction cmd = new DBDestinationDropAction();
                    cmd.setDBObject(dbObj);
                    cmd.setContext(context);
                    cmd.launch();
                }                        

            }
        }
    }
    
    private void launchExternalDestination(IdeAction action, Context context, String name, String owner, String selectedObjects)
    {
    }
    
    /**
     * Groups use type SCHDBDESTGROUP and act only on the drop command.
     */
    private void launchGroup(IdeAction action, Context context, String name, String owner, String selectedObjects)
    {
        URL url = DBURLFormatHelper.getURL("sqldev.nav", 
                name, null, 
                owner,
                "SCHDBDESTGROUP");
        if (url != null)
        {
            url = DBURLFormatHelper.getURL(url, selectedObjects);
            if (url != null)
            {
                DBObject dbObj = new DBObject(url);                    
                if (dbObj != null  && action.getCommandId() == SCHEDULER_DROP_ID)
                {
                    GroupDropAction cmd = new GroupDropAction();
                    cmd.setDBObject(dbObj);
                    cmd.setContext(context);
                    cmd.launch();
                }                        

            }
        }
    }
    
    /**
     * Job classes follow the program pattern: drop launches JobClassDropAction and any other
     * command ID launches EnableAction.
     */
    private void launchJobClass(IdeAction action, Context context, String name, String owner, String selectedObjects)
    {
        URL url = DBURLFormatHelper.getURL("sqldev.nav", 
                name, null, 
                owner,
                "SCHJOBCLASS");
        if (url != null)
        {
            url = DBURLFormatHelper.getURL(url, selectedObjects);
            if (url != null)
            {
                DBObject dbObj = new DBObject(url);                    
                if (dbObj != null)
                {
                    if (action.getCommandId() == SCHEDULER_DROP_ID)
                    {
                        JobClassDropAction cmd = new JobClassDropAction();
                        cmd.setDBObject(dbObj);
                        cmd.setContext(context);
                        cmd.launch();
                    }
                    else
                    {
                        EnableAction cmd = new EnableAction();
                        cmd.setDBObject(dbObj);
                        cmd.setContext(context);
                        cmd.launch();
                    }
                }                        

            }
        }
    }
    
    private void launchWindow(IdeAction action, Context context, String name, String owner, String selectedObjects)
    {
    }

    /**
     * Chains handle three commands, each matched by its own ID: drop, enable/disable and run.
     */
    private void launchChain(IdeAction action, Context context, String name, String owner, String selectedObjects)
    {
        URL url = DBURLFormatHelper.getURL("sqldev.nav", 
                name, null, 
                owner,
                "SCHCHAIN");
        if (url != null)
        {
                url = DBURLFormatHelper.getURL(url, selectedObjects);
                if (url != null)
                {
                    DBObject dbObj = new DBObject(url);                    
                    if (dbObj != null)
                    {
                        int cmdId = action.getCommandId();
                        if (cmdId == SCHEDULER_DROP_ID)
                        {
                            ChainDropAction cmd = new ChainDropAction();
                            cmd.setDBObject(dbObj);
                            cmd.setContext(context);
                            cmd.launch();
                        }
                        if (cmdId == SCHEDULER_ENABLE_DISABLE_ID)
                        {
                            EnableAction cmd = new EnableAction();
                            cmd.setDBObject(dbObj);
                            cmd.setContext(context);
                            cmd.launch();
                        }                        
                        if (cmdId == CHAIN_RUN_ID)
                        {
                            ChainRunAction cmd = new ChainRunAction();
                            cmd.setDBObject(dbObj);
                            cmd.setContext(context);
                            cmd.launch();
                        }                        
                    }
                }
        }        
    }

    /**
     * Handles the five scheduler command IDs and returns true for them even when no table, model
     * or connection is available, so nothing runs; it returns false for any other ID.
     */
    public boolean handleEvent(IdeAction itemAction, Context itemContext)
    {
        int cmdId = itemAction.getCommandId();
        if (cmdId == SCHEDULER_DROP_ID || cmdId == JOB_RUN_ID || cmdId == JOB_STOP_ID || cmdId == CHAIN_RUN_ID ||
            cmdId == SCHEDULER_ENABLE_DISABLE_ID)
        {
            // Relies on canShow having filled _ObjTable, _ownerCol, _NameCol and _currentReport
            // for this grid before the menu was shown.
            if (_table != null)
            {
                AbstractRaptorGridModel model = _table.getGridModel();
                if (model != null && model instanceof ResultSetTableModel)
                {
                    ResultSetTableModel rsModel = (ResultSetTableModel) model;
                    String connectionName = rsModel.getConnectionName();
                    if (connectionName != null)
                    {
                    	int [] selRows = _table.getSelectedRows();                    	
                    	// The first row supplies owner and only its name; later rows add
                    	// owner"."name, and "," goes between rows. For rows (A,X), (B,Y), (C,Z)
                    	// the list is X","B"."Y","C"."Z with owner A. An empty selection leaves
                    	// both strings empty.
                    	String selectedObjects = "";
                    	String owner = "";
                    	for (int i = 0; i < selRows.length; i++)
                    	{
                    		// Each selected row must hold oracle.sql.CHAR values in the owner and
                    		// name columns, because the cast fails for any other type. The row
                    		// indexes come from the view and are converted to model indexes to read _ObjTable.
                    		int modelRow = _table.convertRowIndexToModel(selRows[i]);
                    		String selOwner = ((CHAR)_ObjTable.getValueAt(modelRow, _ownerCol)).toString();
                    		String selObj = ((CHAR)_ObjTable.getValueAt(modelRow, _NameCol)).toString();
                    		if (i == 0)
                    		{
                    		    owner = selOwner;                    		    
                    		    selectedObjects = selObj;
                    		}
                    		else 
                    		{
                                selectedObjects = selectedObjects + selOwner + "\"" + "." + "\"" + selObj;
                    		}
                    		// The separator is added after every row except the last, so the list
                    		// never ends with a separator.
                    		if (i < selRows.length-1)
                    		    selectedObjects = selectedObjects + "\"" + "," + "\"";
                    	}
                       
                        // Dispatch by report kind; the connection name goes in as each launch
                        // method's name argument.
                        switch( _currentReport )
                        {
                        case JobSelected :
                            launchJob(itemAction, itemContext, connectionName, owner, selectedObjects);
                            break;  
                        case ProgramSelected:
                            launchProgram(itemAction, itemContext, connectionName, owner, selectedObjects);
                            break;
                        case ScheduleSelected:
                            launchSchedule(itemAction, itemContext, connectionName, owner, selectedObjects);
                            break;
                        case DatabaseDestinationSelected:
                            launchDatabaseDestination(itemAction, itemContext, connectionName, owner, selectedObjects);
                            break;
                        case ExternalDestinationSelected:
                            launchExternalDestination(itemAction, itemContext, connectionName, owner, selectedObjects);
                            break;
                        case GroupSelected:
                            launchGroup(itemAction, itemContext, connectionName, owner, selectedObjects);
                            break;
                        case JobClassSelected:
                            launchJobClass(itemAction, itemContext, connectionName, owner, selectedObjects);
                            break;
                        case WindowSelected:
                            launchWindow(itemAction, itemContext, connectionName, owner, selectedObjects);
                            break;
                        case ChainSelected:
                            launchChain(itemAction, itemContext, connectionName, owner, selectedObjects);
                            break;
                        }                       
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true for every action and context without changing any action state.
     */
    public boolean update(IdeAction itemAction, Context itemContext)
    {
        return true;
    }
}
