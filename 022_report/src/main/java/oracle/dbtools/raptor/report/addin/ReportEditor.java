/*
 * Hosts a report in an IDE editor. init, run from setContext, picks the connection from a context
 * property or a chooser dialog, creates the DisplayPanel and fills its toolbar with these
 * controls: pin, run, worksheet, auto-refresh interval, drill-up history and connection selector.
 * getGUI calls updateContent, which passes the connection name to the report and its child
 * reports, records drill-up history and loads the report model into the panel. _timer, _dbName and
 * history are shared by the toolbar listeners, the connection listeners and handleEvent, which
 * serves both history entries and the pin command. close cancels the timer and releases the panel,
 * the selector and the connection listener.
 */
package oracle.dbtools.raptor.report.addin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.RepaintManager;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.IDBConnectionComboBoxListener;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.display.DisplayModelCache;
import oracle.dbtools.raptor.controls.display.DisplayPanel;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.report.Messages;
import oracle.dbtools.raptor.report.navigatorV2.ReportEditorNode;
import oracle.dbtools.raptor.report.navigatorV2.ReportNavigatorContextMenu;
import oracle.dbtools.raptor.report.navigatorV2.ReportNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.LicenseUtils;
import oracle.dbtools.worksheet.editor.OpenWorksheetWizard;
import oracle.dbtools.worksheet.extension.WorksheetConnectionListener;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.MenuToolButton;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpInfo;
import oracle.ide.model.UpdateMessage;
import oracle.ide.resource.IdeArb;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.icons.OracleIcons;

public class ReportEditor extends Editor implements  Controller, IDBEditor  {

	/**
	 * Flipped by the pin branch of handleEvent; editorShown reads it to pick the pin icon.
	 */
	private boolean                    _isPinned              = false;
    private DisplayPanel              _panel;
    private Toolbar                   _toolbar;
    private DBConnectionComboBox      _dbConns; 
    private String                    _dbName;
    JEWTDialog dlg;
    private IdeAction                                  pinAction;
    /**
     * Auto-refresh interval in seconds, held as numeric strings; "0" means no timer and is forced
     * whenever no connection name is set.
     */
    private JComboBox                                  _timerInterval;
    /**
     * Auto-refresh timer created by the interval listener; it is cancelled when the interval
     * changes, the connection is removed or switched, refresh is disabled or the editor closes.
     */
    private Timer										_timer;
    private TimerTask									_tt;
    /**
     * Drill-up entries in the order they were added: updateContent appends, handleEvent truncates,
     * and updateToolbar copies the list into the back button's popup.
     */
    private ArrayList<IdeAction> history = new ArrayList<IdeAction>();
    MenuToolButton   historyButton;
    public static final String HISTOY_CMD               = "ReportEditor.HISTORY_CMD";
    public static final int HISTORY_CMD_ID  = Ide.findOrCreateCmdID(HISTOY_CMD);
	AbstractAction sqlWorksheet;
	AbstractAction run;
    private ToggleToolButton      _pinToggle;
    static final int PIN_EDITOR_CMD_ID = Ide.findOrCreateCmdID("VE_Pin_Editor");
    public static final String REPORT_CONN_NAME  = "report.conn.name";
    private IDBConnectionComboBoxListener connectionComboBoxListener = new ConnectionComboBoxListener();
    private ConnectionListener _connListener;

    public ReportEditor() {
        // The pin command is made local to this editor and routed to this editor's handleEvent,
        // whose branch for actions without an ID toggles the pin.
        pinAction = IdeAction.get(PIN_EDITOR_CMD_ID, null,
                IdeArb.getString(28), null, null,
                        OracleIcons.getIcon("pin.png"), null, true).newLocalAction(this);
        pinAction.addController(this);
    }

	public HelpInfo getHelpInfo() {
		return new HelpInfo("f1_reporteditor_html");
	}

    public Object getPrintable() {
        return _panel;
    }
	public JComboBox getTimer()
	{
		return this._timerInterval;
	}
	
    /**
     * RepaintManager.currentManager returns a shared manager, so this switches double buffering
     * for every component that manager paints, not only c.
     */
    static public void disableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    static public void enableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }
    
    public DisplayPanel getPanel()
    {
    	return _panel;
    }

    public void setContext(Context ctx) {
        super.setContext(ctx);
        // init reads the connection name from the context, so the context must be set before it
        // runs.
        init();
    }

    public Component getGUI() {
        // The panel is brought up to date with the context's report each time the IDE asks for the
        // component.
        updateContent();
        return (Component)_panel;
    }

    public void update(Object object, UpdateMessage updateMessage) {

    }
    public Component getFixedTopMargin() {
      return null;
    }
    
	public void openSQLEditor() {
		// Takes the SQL of the report's query for the current connection and opens it in a new
		// temporary worksheet on the connection shown in the selector.
		String thesql = this._panel.getModel().getQuery(getConnection()).getSql();
		OpenWorksheetWizard.openNewTempWorksheet(this._dbConns.getCurrentConnectionName(), thesql);
	}

	private void buildToolbar() {
		// Builds only once: a toolbar that already has components is left as it is, which is why
		// updateContent can call this again after setModel.
		if (_toolbar.getComponentCount() == 0) {
       		_pinToggle = _toolbar.addToggleButton(pinAction);
       		run = new AbstractAction(Messages.getString("ReportEditor.3"), OracleIcons.getIcon("run.png")) { //$NON-NLS-1$ //$NON-NLS-2$
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					_panel.promptForBindsOnNextRun(true);
					_panel.refresh(true);
				}
            };
            run.putValue(Action.SHORT_DESCRIPTION, Messages.getString("ReportEditor.4")); //$NON-NLS-1$
            _toolbar.add(run);
            _toolbar.addSeparator();

            sqlWorksheet = new AbstractAction(Messages.getString("ReportEditor.5"),CommonArb.getIcon("SQLWORKSHEET_ICON")) { //$NON-NLS-1$ //$NON-NLS-2$
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					openSQLEditor();
				}
            };
            sqlWorksheet.putValue(Action.SHORT_DESCRIPTION, Messages.getString("ReportEditor.6")); //$NON-NLS-1$
            _toolbar.add(sqlWorksheet);
			this._dbConns.getJComboBox().setSize(50, 20);
			
			JLabel lab = new JLabel(Messages.getString("ReportEditor.7")); //$NON-NLS-1$
            _timerInterval= new JComboBox();
            DefaultComboBoxModel model = (DefaultComboBoxModel) _timerInterval.getModel();
            // The listener parses the selection with Long.parseLong, so every entry must stay a
            // numeric string.
            model.addElement("0"); //$NON-NLS-1$
            model.addElement("5"); //$NON-NLS-1$
            model.addElement("10"); //$NON-NLS-1$
            model.addElement("15"); //$NON-NLS-1$            
            model.addElement("20"); //$NON-NLS-1$
            model.addElement("25"); //$NON-NLS-1$
            model.addElement("30"); //$NON-NLS-1$
            model.addElement("60"); //$NON-NLS-1$
            model.addElement("120"); //$NON-NLS-1$
            _timerInterval.setMaximumSize(this._timerInterval.getMinimumSize());
             _timerInterval.addItemListener(new ItemListener() {
            
	            public void itemStateChanged(ItemEvent e) {
	     		  // Only SELECTED events act; the DESELECTED event for the previous item is
	     		  // ignored.
	     		  if (e.getStateChange()== ItemEvent.SELECTED) 
	   				{
	   				  // stop any running refresh timer
	   		  		  if (_timer != null)
	   					{
	   					 _timer.cancel();
	   					 _timer = null;
	   					}
	   				  // Without a connection name the choice goes back to "0", so the test below
	   				  // never starts a timer.
	   				  if( (_dbName == null) || (_dbName.length() <= 0)) {
	        				_timerInterval.setSelectedItem("0");   					
	  		  		  }
	   		  		  if (! _timerInterval.getSelectedItem().equals("0") && (_dbName != null)  && (_dbName.length() > 0))
	   		  		  { 
	   			    	   // Each selection gets a new Timer, because the previous one was
	   			    	   // cancelled above and a cancelled java.util.Timer cannot schedule
	   			    	   // again.
	   			    	   _timer = new Timer();
	                        _tt = new TimerTask() {
	   					         public void run()   					
	   					         {
	   					        	 // Refreshes first, then probes the connection; a failed probe
	   					        	 // stops the timer and puts the choice back to "0".
	   					        	 _panel.refresh(false,true);
	   						      	  if (! connectionOK(_panel.getConnection())){
	  							      	_timer.cancel();
	  							  	    _timer = null;
	  								  	 _timerInterval.setSelectedItem("0");   
	   						      	  }						      
	   					         }
	   					    };
	   					    // Runs at once (delay 0) and then every interval; for "15" the period
	   					    // is 15 * 1000 = 15000 ms.
	   					    _timer.scheduleAtFixedRate(_tt, 0,Long.parseLong((String) _timerInterval.getSelectedItem())*1000);
	   		  		  	}   				
	   				}
	            }
           } );
             _panel.setTimerInterval(_timerInterval); 
		
             	_toolbar.add(lab);
             	_toolbar.add(this._timerInterval);
             	_toolbar.addSeparator();

				  // The back button starts disabled; updateToolbar fills its popup from history
				  // and enables it once there is at least one entry.
				  IdeAction myAction = IdeAction.get(Ide.findOrCreateCmdID("DRILL_UP.Back"),              //$NON-NLS-1$
			              null,
			              StringUtils.stripMnemonic(Messages.getString("ReportEditor.21")),   
			              null, new Integer (StringUtils.getMnemonicKeyCode(Messages.getString("ReportEditor.22"))),
			                 null, null, true);  
				  historyButton = new MenuToolButton(myAction);
			      historyButton.setEnabled(false);
				  historyButton.setIcon(RaptorImage.getIcon("navigate_back.gif"));
			      _toolbar.add(historyButton);
		          _toolbar.add(Box.createHorizontalGlue());
              	_toolbar.add(this._dbConns.getJComboBox(), BorderLayout.CENTER);
		}
	}
	
	/**
	 * Returns true only when the probe query yields a row; any exception, including one from a
	 * null connection, gives false.
	 */
	private boolean connectionOK(Connection aConn) 
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean result=false;		
		try
		{
		  ps = aConn.prepareCall("select '1' from dual");
		  rs = ps.executeQuery();
		  if (rs.next())
		  	result=true;		
		}
		catch (Exception E){
			result=false;
		}
		finally
		{
			try{rs.close(); } catch (Exception ex) {}
    		try{ps.close(); } catch (Exception ex) {}
		}	
		return result;
		
	}

	/**
	 * The command id is "DRILL_UP." plus the report name, and the action stores the report's ID
	 * and bind map so that handleEvent can reopen the report with the same binds.
	 */
	private IdeAction getAction(DisplayModel model)
	 {
		  String path = model.getName();
	IdeAction myAction = IdeAction.get(Ide.findOrCreateCmdID("DRILL_UP."+path),              //$NON-NLS-1$
             null,
             StringUtils.stripMnemonic(path),   
             null, new Integer (StringUtils.getMnemonicKeyCode(path)),
                null, null, true);
		myAction.putValue("ID",model.getID());		 //$NON-NLS-1$
		myAction.putValue("BINDS",model.getQueriesBindMap());		 //$NON-NLS-1$
		// The entry's events are sent to this editor's handleEvent.
		myAction.addController(this);
		
	    return myAction;
	 }

    private void updateToolbar()
    {
    	// Rebuilds the popup from scratch so it matches history entry for entry.
    	historyButton.removeAllPopupItems();
    	
        for (IdeAction action:history)
        {
        	historyButton.addPopupItem(action);
        }
        if (history.size()>0)
        	historyButton.setEnabled(true);
        else
        	historyButton.setEnabled(false);
        historyButton.setIcon(RaptorImage.getIcon("navigate_back.gif"));

    }
    
    private void init() {
    	// Runs once per editor: later setContext calls find the panel already built.
    	if (_panel == null) {
            _panel = new DisplayPanel(null);
            if (getContext() != null) {
            	// A connection name passed in the context is used first; if there is none, the
            	// user is asked to choose one.
            	_dbName = (String)getContext().getProperty(REPORT_CONN_NAME);
            }
            if (_dbName == null) {
            	_dbName = ConnectionSelectorUI.getConnection(ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_TITLE"),ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_LABEL"), _dbName,true);
            }
            // With no name from either source the editor closes before the toolbar, selector or
            // listener exist.
            if (_dbName == null)
            {
            	close();
            	return;
            }
            _toolbar = _panel.getToolbar();
            // The selector must exist before buildToolbar, which sizes it and adds it to the
            // toolbar.
            this._dbConns = new DBConnectionComboBox();
            buildToolbar();
            this._dbConns.setCurrentConnection(_dbName);
            this._dbConns.addConnectionOpenListener(connectionComboBoxListener, null);
    		Connections conns = Connections.getInstance();
    		// Only removal is handled: when the editor's connection, matched ignoring case, is
    		// removed, _dbName is cleared, which makes later updateContent calls return early, and
    		// a running timer is cancelled.
    		conns.addConnectionListener(_connListener = new ConnectionListener(){
				public void connectionAdded(ConnectionEvent object) {
				}
				public void connectionOpened(ConnectionEvent object) {
				}
				public void connectionClosed(ConnectionEvent object) {
				}
				public void connectionRemoved(ConnectionEvent object) {
					if(object.getConnectionName().equalsIgnoreCase(_dbName)){
						_dbName = null;
					}
					if(_timer!=null && _dbName==null){
						_timer.cancel();
					}
				}
				public void connectionRenamed(ConnectionEvent object) {
				}
				public void connectionModified(ConnectionEvent object) {
					
				}
    		});
        }
    }

	/**
	 * Keeps the interval control in step with the panel's refresh flag. When refresh is allowed
	 * the combo box is enabled again; otherwise the choice returns to "0", the combo box is
	 * disabled and any timer is cancelled.
	 */
	public void enableDisableRefreshToolbar() {
		if(_panel.isEnableRefresh()) {
			if(_timerInterval != null) {
				if (!_timerInterval.isEnabled()) _timerInterval.setEnabled(true);
			}
		} else {
			if(_timerInterval != null) {
				if(!_timerInterval.getSelectedItem().equals("0")) { //$NON-NLS-1$
					// Changing the selection fires the item listener, which cancels the timer as
					// well; the explicit cancel below also covers a choice that was already "0".
					_timerInterval.setSelectedItem("0"); //$NON-NLS-1$
				}
					_timerInterval.setEnabled(false);
				if(_timer != null) {
					_timer.cancel();
					_timer = null;
				}
			}
		}
	}


	public void updateContent() {
        DisplayModel model;
        // The context node is cast to ReportEditorNode, so this method expects that node type.
        ReportNode reportNode = ((oracle.dbtools.raptor.report.navigatorV2.ReportEditorNode)getContext().getNode()).getReportNode();
        try {
        // Without a connection name or a report the panel keeps its current content.
        if (_dbName == null || reportNode == null || reportNode.getReport() == null)
        {
            return;
        }
        Ide.getStatusBar().setText(Messages.getString("ReportEditor.2")); //$NON-NLS-1$
        ((DisplayModel)reportNode.getReport()).setConnection(null);
        reportNode.getReport().setConnName(_dbName);
        //move connection to all its children.
        if (((DisplayModel)reportNode.getReport()).hasChildren())
        {
        	
       	    List<DisplayModel> subReports =(List<DisplayModel>)(List)((DisplayModel)reportNode.getReport()).getChildren();
            for (DisplayModel currentSub:subReports)
            {
                currentSub.setConnName(_dbName);
            }
        }

        // Reloads only when the panel shows a different model object; a connection switch forces a
        // reload by setting the panel model to null first.
        if (_panel.getModel() == null ||(_panel.getModel() != null && _panel.getModel() != (DisplayModel)reportNode.getReport()))
        {
            // A report with a parent adds that parent to history, and one without a parent clears
            // it. Example: opening A, then its child B, then B's child C, leaves [A, B].
            if (((DisplayModel)reportNode.getReport()).getParent() != null)
            {
            	history.add(getAction(((DisplayModel)reportNode.getReport()).getParent()));
            	updateToolbar();
            }
            else{
            	history.clear();  
            	updateToolbar();
            }
            _panel.close();
            _panel.setConnectionName(this.getConnectionName());
            model = (DisplayModel)reportNode.getReport();
            // A report with no query for its connection cannot be run, auto-refreshed or copied to
            // a worksheet, so those three controls follow whether a query exists.
            if (model.getQuery(model.getConnection()) == null)
            {
            	sqlWorksheet.setEnabled(false);
            	run.setEnabled(false);
            	_timerInterval.setEnabled(false);
            }
            else
            {
            	sqlWorksheet.setEnabled(true);
            	run.setEnabled(true);
            	_timerInterval.setEnabled(true);
            }
            _panel.setModel(model);
            buildToolbar();
        }
        }
        catch (Exception ex) {
        	// Any failure is logged at WARNING with the first stack frame as the message.
        	Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(),ex);          
        }
           
    }

    public Object getEditorAttribute(String attr) {
        // layout is always 0 here, so each test depends only on attr; any other attribute is
        // answered by the superclass.
        int layout = 0;
        if ("horizontal_scrollbar_policy".equals(attr) && layout == 0) {
            return new Integer(0x1f);
        }
        if ("vertical_scrollbar_policy".equals(attr) && layout == 0) {
            return new Integer(0x15);
        }
        if ("scrollable".equals(attr) && layout == 0) {
            return Boolean.FALSE;
        }
        return super.getEditorAttribute(attr);
    }




    /**
     * Each release below has its own null check, so this also runs when init closes the editor
     * before the selector and listener were created.
     */
    public void close() {
        super.close();
        this.history = new ArrayList<IdeAction>();
        if (_timer != null){
        	_timer.cancel();
        	_timer = null;
        	}
        try {
        	// Closes the context node too, if it is still open.
        	if (getContext() != null && getContext().getNode() != null && getContext().getNode().isOpen()) {
        		getContext().getNode().close();
        	}
		} catch (IOException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
		}
        if (_panel != null) {
            _panel.close();
            _panel = null;
        }
        if (this._dbConns != null) {
            this._dbConns.dispose();
        }
        if (_connListener != null) {
            // Unregisters the listener that init added to the shared Connections instance.
            Connections.getInstance().removeConnectionListener(_connListener);
            _connListener = null;
        }
    }

    public Toolbar getToolbar() {
        return this._toolbar;
    }

	public void setPinned(boolean pin) {
		_isPinned = pin;		
	}

	public boolean getPinned() {
		return _isPinned;
	}

	public boolean update(IdeAction arg0, Context arg1) {
		return false;
	}

	/**
	 * Two kinds of action arrive here: history entries, which carry an ID, and the pin command,
	 * which carries none.
	 */
	public boolean handleEvent(IdeAction arg0, Context arg1) {
		if (arg0.getValue("ID") != null)
		{
			// Looks the report up in DisplayModelCache by ID and gives it back the bind values
			// saved by getAction before reopening it.
			DisplayModel dm = DisplayModelCache.getDisplayModel((String)arg0.getValue("ID"));
			if (arg0.getValue("BINDS")!=null)
			{
				dm.setQueriesBindMap((HashMap)arg0.getValue("BINDS"));
			}
			// History is cut back to the entries before the chosen one. Example: with [A, B, C],
			// choosing B (index 1) leaves [A]; choosing A (index 0), or an entry not found (index
			// -1), leaves it empty.
			int index = history.indexOf(arg0);
			if (index == 0)
			{
				history = new ArrayList<IdeAction>();
			}
			else
			{
			   ArrayList<IdeAction> newAction = new ArrayList<IdeAction>();
			   for (int count = 0; count <index;count++)
			   {
				   newAction.add(history.get(count));
			   }
			   history = newAction;
			}
			  updateToolbar();

			// The report is reopened through the navigator menu on the connection named by the
			// context property ObjectAction.CONN_NAME.
			ReportNavigatorContextMenu
		      .getInstance()
		      .openReport(dm, false,
		    		  (String)this.getContext().getProperty("ObjectAction.CONN_NAME")
		              );
		    return true;
		}
		else
		{ 	
			// Otherwise the pin flips, and the action state and toggle icon are set to match.
			if (getPinned())
			{
		  	    setPinned(false);
			}
	  	    else
	  	    	setPinned(true);
			
	  	  	pinAction.setState(getPinned());	
	  	  	if (!getPinned())
	            _pinToggle.setIcon(OracleIcons.getIcon("pin.png"));
	  	  	else
	  	  		_pinToggle.setIcon(RaptorImagesArb.getIcon("PINNED"));  
	  	        
	        return true;
		}	  	  	  				
	}
	public void editorShown() {
		// Brings the toolbar actions, pin icon and refresh controls back in line whenever the
		// editor is shown.
		updateToolbarActions(_toolbar);
		pinAction.setState(getPinned());	  	  			
		if (!getPinned())
	        _pinToggle.setIcon(OracleIcons.getIcon("pin.png"));
		else
			_pinToggle.setIcon(RaptorImagesArb.getIcon("PINNED"));  
		
		enableDisableRefreshToolbar(); 
	}

	public void editorHidden() {
		updateToolbarActions(_toolbar);
		pinAction.setState(getPinned());	  	  			
		enableDisableRefreshToolbar(); 
	} 


	public void open() {
		
	}

	public Database getDatabase() {
		try {
			// Both lookups use the name in the selector and return null, after logging, when
			// Connections throws DBException.
			return Connections.getInstance().getDatabase(this.getConnectionName());
		} catch (DBException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
        }
		return null;		
	}

	public Connection getConnection(){
		try {
			return Connections.getInstance().getConnection(this.getConnectionName());
		} catch (DBException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e);
        }
		return null;			
	}

	public String getConnectionName() {
		return this._dbConns.getCurrentConnectionName();
	}

    public Controller getController() {     
        return ReportEditorController.getInstance();
    }

	public DBConnectionComboBox getDBSelector() {
		return _dbConns;
	}	
	
    /**
     * Follows connection switches in the selector. currentDb keeps the connection from before the
     * switch, so failure, cancellation or a rejected connection can put the selector back.
     */
    private class ConnectionComboBoxListener implements IDBConnectionComboBoxListener {
        /**
         * The connection in use before the current switch; the rollbacks below restore this value.
         */
        String currentDb = _dbName;
    	public void connectionOpening() {
    		// Taken at the start of every switch; any auto-refresh is stopped and the interval
    		// reset to "0" before the new connection opens.
    		currentDb = _dbName;
    		WorksheetConnectionListener.isOpenable = false;
    	    if (_timer != null){
    	    	_timer.cancel();
    	    	_timer = null;
    	    	_timerInterval.setSelectedItem("0"); //$NON-NLS-1$
    	    	}
    	}

    	public void connectionOpened(Connection connection) {
    		_dbName = Connections.getInstance().getConnectionName(connection);
			  // The report checks below apply only when the context node is a ReportEditorNode.
			  if(getContext().getNode() != null && getContext().getNode() instanceof ReportEditorNode) {
	    		ReportNode t = ((ReportEditorNode)getContext().getNode()).getReportNode();
	    		boolean isOracle = true;
	    		Map extAttributes = t.getReport().getExtAttributes();
	    		// A report counts as Oracle-only unless its connType attribute names something
	    		// other than "Oracle".
	    		if(extAttributes != null && extAttributes.get("connType") != null && !((String)extAttributes.get("connType")).equals("Oracle")) { //$NON-NLS-1$
	    			isOracle = false;
	    		}
	    		// For a report whose requiredLic is "diagnostics", a connection for which
	    		// requiresDiag is false stops here, before any reload.
	    		if (extAttributes != null && extAttributes.get("requiredLic") != null && ((String)extAttributes.get("requiredLic")).equals("diagnostics")) { //$NON-NLS-1$
	    			if(!LicenseUtils.requiresDiag(_dbName)) { //Unlicensed connection
	    				return;
	    			}
	    		}
				// An Oracle-only report on a non-Oracle connection puts the previous connection
				// back in the selector and shows a message instead of loading.
				if(_dbName != null && !_dbName.equals("") && !Connections.getInstance().isOracle(_dbName) && isOracle){ //$NON-NLS-1$
					// an Oracle-only report cannot run on a non-Oracle connection
					_dbName = currentDb;
					_dbConns.setCurrentConnection(_dbName);
					ReportAddin.showOracleOnlyReportMessage(_panel);
					return;
				}
				// The names are compared by reference; clearing the panel model makes
				// updateContent see a different model and reload.
				if(currentDb != _dbName) {
					_panel.setModel(null);
				}
	    	}
			if(currentDb != _dbName) {
				updateContent();
			}		
    	}
    	


    	/**
    	 * Failure and cancellation both put the selector back on the previous connection and show
    	 * the task's error.
    	 */
    	public void connectionFailed(RaptorTaskEvent tevent) {
    		_dbConns.setCurrentConnection(currentDb);
    		RaptorTaskUtils.showErrorMessage(currentDb, _panel, tevent.getTaskDescriptor(), true);
    	}

    	public void connectionCanceled(RaptorTaskEvent tevent) {  
    		_dbConns.setCurrentConnection(currentDb);  
    		RaptorTaskUtils.showErrorMessage(currentDb, _panel, tevent.getTaskDescriptor(), true);  		
    	}
        
    }

}
