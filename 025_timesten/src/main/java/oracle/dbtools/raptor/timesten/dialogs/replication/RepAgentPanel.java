/*
 * Panel that reads once, at construction, whether the replication agent is running, and offers a
 * single checkbox for the opposite action. CacheInfo.repAgentIsRunning reports 1 for running, 0
 * for stopped and -1 for unknown. An unknown status shows an error and no widgets are built.
 * Ticking the checkbox sets an index into actionSql and a confirmation text in confMsg, while
 * unticking resets the index to 0, the empty statement. getSql then returns the chosen statement.
 */
package oracle.dbtools.raptor.timesten.dialogs.replication;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;

import oracle.dbtools.raptor.timesten.CacheInfo;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.TTJPanel;
import oracle.dbtools.raptor.timesten.dialogs.sql.ISqlPromptPanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.dialogs.MessageDialog;

public final class RepAgentPanel extends TTJPanel implements ItemListener, ISqlPromptPanel
{
    private Hashtable<String, String> _model = null;
    private int _mode;
    private JTextField confMsg;
    
    private static final int  START_STOP = 0;
    
    /**
     * Stays -1 when the status cannot be read, which makes applicable fail.
     */
    private int _agentStatus = -1;
    private Map<String, Object> _dict = new HashMap<String,Object>();
    private DBObject _dbObject;
    private Database _database;
    private String _conn;
    private List<JComponent> _textValues = new ArrayList<JComponent>();
    /**
     * Index into actionSql, where 0 is no action, 1 is start and 2 is stop. It defaults to 0, so
     * an untouched dialog yields an empty statement.
     */
    private int _sqlIdx;
    private int _repAgentIsRunning = -1;
    private static Logger _logger = Logger.getLogger("RepAgentPanel"); 
    private Hashtable<String, String> _hash = null;


    private void initModel(DBObject db)
    {
        _model = new Hashtable<String,String>();
        if (_mode == START_STOP)
        {
            _agentStatus = CacheInfo.repAgentIsRunning(db);
        }
    }

    public boolean applicable(DBObject db)
    {
        if (_agentStatus==-1)
        {
        	MessageDialog.error(null, Messages.getString("RepAgent.unknownRepAgentStatus"), Messages.getString("TimesTen.common.error"), null);
            return false;
        }
        return true;
    }


    public RepAgentPanel(
            DBObject db,
            String mode)
    {
    	_dbObject = db;
        _dict = db.getDictionary();
		_conn = db.getConnectionName();
		_database = db.getDatabase();

        _mode = START_STOP;

        initModel(db);
        // Must follow initModel, because applicable tests the status that initModel sets; when it
        // is false no widgets are created.
        _applicable = applicable(db);
        if (_applicable) initGUI();
    }

  
  

    private void initGUI()
    {
        setLayout(gridbag);

		confMsg = new JTextField();
		// confMsg is never placed in a row; it only travels in the text values list that
		// ActionSqlPanel hands to ActionSql.
		_textValues.add(confMsg);
		if (_mode == START_STOP)
		{
			JCheckBox gui_start_or_stop_replic_agent;
			// 1 = agent running
			if (_agentStatus == 1)
	        {
	            addRow(Messages.getString("RepAgentPanel.theReplicationAgentIsCurrentlyRunning"));
		        gui_start_or_stop_replic_agent = new JCheckBox(Messages.getString("RepAgentPanel.stopAgent"));
		        addRow(gui_start_or_stop_replic_agent);
	        }
	        else
	        {
	            addRow(Messages.getString("RepAgentPanel.theReplicationAgentIsCurrentlyNotRunning"));
		        gui_start_or_stop_replic_agent = new JCheckBox(Messages.getString("RepAgentPanel.startAgent"));
		        addRow(gui_start_or_stop_replic_agent);
	        }
		        gui_start_or_stop_replic_agent.addItemListener(this);
			resetMsgs();
		}
				
        setSize(getPreferredSize());
        setBackground(UIManager.getColor("EWTDialog.background"));
    }

	private void resetMsgs()
	{
		confMsg.setText(Messages.getString("RepAgentPanel.noActionWasPerformedSinceNoneWasSpecified")); 
	}

	public void itemStateChanged(ItemEvent e)
	{
		resetMsgs();
		// Unticking cancels the action; resetMsgs above has already restored the no-action
		// message.
		if (e.getStateChange() == ItemEvent.DESELECTED)
		{
			_sqlIdx = 0;
			return ;
		}
		
		if (_mode == START_STOP)
		{
			// 0 = agent stopped
			if (_agentStatus == 0)
			{
				// A stopped agent means ticking starts it. Any other status, in practice 1 since
				// -1 never reaches the GUI, means stop.
				_sqlIdx = 1;
				confMsg.setText(Messages.getString("RepAgentPanel.RepAgentHasBeenStarted"));
			}
			else
			{
				_sqlIdx = 2;
				confMsg.setText(Messages.getString("RepAgentPanel.RepAgentHasBeenStopped"));
			}
		}		
	}

    private static final String[] actionSql = {
        "", // No action
        "call ttRepStart()",
        "call ttRepStop()"
     };

				
	public String getSql()
	{
		// Safe to index because _sqlIdx is only ever set to 0, 1 or 2.
		return actionSql[_sqlIdx];
	}

    
	public boolean validateValues()
	{
		StringBuffer buf = new StringBuffer(128);
		if (buf.length()> 0)
		{
			MessageDialog.error(this, buf.toString(), Messages.getString("TimesTen.common.error"), null);
			return false;
		}
		return true;
	}

	public Map<String, Object> getDictionary()
	{
		return _dict;
	}

	public List<JComponent> getTextValues()
	{
		return _textValues;
	}

	public List<String> getValues()
	{
		List<String> list = new ArrayList<String>();
		list.add("x"); //$NON-NLS-1$
        list.add("x"); //$NON-NLS-1$
        return list;
	}

	public DBObject getDbObject()
	{
		return _dbObject;
	}
}
