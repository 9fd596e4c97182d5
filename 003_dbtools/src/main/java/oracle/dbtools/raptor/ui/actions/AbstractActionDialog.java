/*
 * Opens a database-object action as a dialog, which is then carried out by running a script
 * through a background task. launch() asks the subclass for panes and builds a tabbed panel: the
 * edit pane first, then any extra panes, and last a script editor tab whenever a ScriptProcessor
 * exists. It then wraps that panel in a JEWTDialog parented to the IDE main window. Pressing the
 * dialog's action button queues a modal RaptorTask that hands the script to the ScriptProcessor
 * through a ScriptProcessorContextImpl. The script is the editor text if the script tab is
 * selected, otherwise the subclass's getScript(). Task listeners report success or failure and
 * trigger the post-process callback built from the ObjectAction.
 */
package oracle.dbtools.raptor.ui.actions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.DialogHeader;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.xml.AbstractItemInstance;
import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.raptor.ui.Utils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.util.Debug;
import oracle.dbtools.util.Indenter;
import oracle.dbtools.util.Logger;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.model.Node;
import oracle.ide.util.IdeUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicEditorPane;

public abstract class AbstractActionDialog extends AbstractMenuAction implements LayoutControl {
    /**
     * Only stored and returned here; setArgs and getArgs are its sole accessors.
     */
    private String _args;
	/**
	 * Set in createScriptPane from the processor's editor pane; null when there is no
	 * ScriptProcessor.
	 */
	private BasicEditorPane _scriptEditor;
	/**
	 * Built by createPanel during launch(); getScriptForProcessing and the tab listener rely on it
	 * being non-null after that.
	 */
	private CustomTabbedPane _tabbed;
	/**
	 * Kept separately so the editable state can be restored after the tab listener makes the
	 * editor writable to load text, and applied if the editor is created later.
	 */
	private boolean _scriptEditingEnabled = true;
	/**
	 * Cached by getScriptProcessor; stays null if createScriptProcessor returns null.
	 */
	private ScriptProcessor _scriptProcessor;

    @Override
    public void launch() {
        // Wall-clock milliseconds, subtracted in windowOpened to log how long the dialog took to
        // appear.
        final long startNS = System.currentTimeMillis();
        
        // Every exit path must hide this cursor: windowOpened on success, and both catch blocks on
        // failure.
        Ide.getWaitCursor().show( 1000);
        try {
        	final String cName = getDBObject().getConnectionName();
        	final Connection connection = Connections.getInstance().getConnection(cName);
        	final Properties connectionProperties = Connections.getInstance().getConnectionInfo(cName);
        	// Must run before getScriptForProcessing, because it creates _tabbed and, when a
        	// processor exists, _scriptEditor.
        	JComponent panel = createPanel(connection);
        	final ScriptProcessor scriptProcessor = getScriptProcessor();
        	
        	// The button mask passed to JEWTDialog is 16 without a processor and 10 with one; only
        	// the processor case gets the action listener below.
        	int buttonMask = 16;
        	if(scriptProcessor != null) {
        		buttonMask = 10;
        	}

        	final JEWTDialog dlg = createJEWTDialog(panel, getTitle(), buttonMask);
        	if( scriptProcessor != null) {
        		// Each action event queues a fresh task, so the dialog stays open until the task
        		// closes or hides it.
        		dlg.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						// The task runs MODAL; doWork reads the script when it runs, so it sees
						// the tab selection at that moment.
						RaptorTask task = new RaptorTask<Void>(UiResources.getString("PERFORM_ACTION"), true, IRaptorTaskRunMode.MODAL) {
							@Override
		        			protected Void doWork() throws TaskException {
		        				try {
		        					// When the subclass refuses, doWork returns null without
		        					// closing the dialog or setting a message, and taskFinished
		        					// then shows nothing.
		        					if(allowApplyScript()) {
		        						scriptProcessor.processScript(new ScriptProcessorContextImpl(dlg, connection, cName,
		        								connectionProperties, getScriptForProcessing()));
			        					onCommandComplete();
			        					// The dialog closes only after the script and
			        					// onCommandComplete both succeed; the success message is
			        					// set afterwards for taskFinished to display.
			        					dlg.closeDialog(true);
			        					setMessage(scriptProcessor.getSuccessMessage());
		        					}
		        					return null;
		        				} catch (Exception e) {
		    						if(isCloseOnError()) {
		    							dlg.closeDialog(true);
		    						}
		    						setMessage(scriptProcessor.getFailureMessage(e));
		    						throw new TaskException(e);
		    					}
		        			}
		        		};
		        		
		        		// Cancellation support is left to the processor; when cancelled, the
		        		// listener below calls its cancel() and hides the dialog.
		        		task.setCancellable( scriptProcessor.isCancellable());
		        		task.getDescriptor().addListener(new RaptorTaskAdapter() {
		        			public void taskScheduled(RaptorTaskEvent e) {
		        			}
		    		
		        			// Work is moved onto the Swing event thread with invokeLater because
		        			// it touches the dialog and processor UI state.
		        			public void taskCancelled(RaptorTaskEvent e) {
		        				SwingUtilities.invokeLater(new Runnable() {

									@Override
									public void run() {
										scriptProcessor.cancel();
										dlg.setVisible(false);
									}
		        					
		        				});
		    					
		    				}

		    				// The error is parented to the dialog, which may still be open when
		    				// isCloseOnError is false; a null message shows nothing.
		    				public void taskFailed(final RaptorTaskEvent e) {
		    					SwingUtilities.invokeLater(new Runnable() {
		    						public void run() {
		    							if(e.getTaskDescriptor().getMessage() != null) {
		    								MessageDialog.error(dlg, e.getTaskDescriptor().getMessage(),
		    										UiResources.getString("ERROR_TITLE"), null);
		    							}
		    						}
		    					});
		    				}
		    	
		    				@Override
		    				public void taskFinished(final RaptorTaskEvent e) {
		    					SwingUtilities.invokeLater(new Runnable() {
		    						public void run() {
		    							if(e.getTaskDescriptor().getMessage() != null) {
		    								MessageDialog.information(Ide.getMainWindow(), e.getTaskDescriptor().getMessage(),
		    										    						UiResources.getString("SUCCESS_TITLE"), null);
		    							}
		    						}
		    					});
		    				}
			    		});
		        		
		        		DBObject dbObject = getDBObject();
		        		ObjectAction objectAction = getObjectAction();
		        		// Without a subclass ObjectAction, a default one with reloadParent set to
		        		// true is used for the post-process callback.
		        		if(null==objectAction){
		        			objectAction = new ObjectAction();
		        			objectAction.setReloadParent(true);
		        		}
		        		
		        		// This listener is added after the message listener, so both react to the
		        		// same task events; it wraps the post-process callback for this object and
		        		// action.
		        		final IRaptorTaskListener raptorTaskListener = ObjectActionController.getRaptorTaskListener(
		        				ObjectActionController.getPostProcessCallback(objectAction, dbObject));
		        		task.getDescriptor().addListener(raptorTaskListener);
		        				        	
		        		RaptorTaskManager.getInstance().addTask(task);
					}
				});
        	}
        	
            IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
            
            // Clears the wait cursor and logs the launch time once the window is first shown; with
            // Debug.DEBUG set it also dumps the component tree sizes.
            dlg.addWindowListener( new WindowAdapter() {
                public void windowOpened( WindowEvent e) {
                    // Removes itself so the timing log and cursor hide run only on the first open.
                    dlg.removeWindowListener( this);
                    Ide.getWaitCursor().hide();
                    
                    long endNS = System.currentTimeMillis();
                    long durationMS = endNS - startNS;
                    String message = "\"" + dlg.getTitle() + "\" Dialog launch time = " + durationMS + "ms";
                    Logger.info( getClass(), message);
                    if( Debug.DEBUG) {
                        logSizes( dlg);
                    }
                }
            });

            setBlockOACRefresh( true);

            // Subclass hook that receives the built dialog before it is shown; the default does
            // nothing.
            initializeValues(dlg);
            
            dlg.setVisible( true);
        } catch (DBException db) {
            Ide.getWaitCursor().hide();
            MessageDialog.error(Ide.getMainWindow(),
            		UiResources.getString("ACCESS_ERROR") + "\n- " + db.getLocalizedMessage(),
            		UiResources.getString("ERROR_TITLE"), null);
        } catch (Exception e){
            // Any other failure is only logged, at WARNING, with the first stack frame as the
            // message text.
            Ide.getWaitCursor().hide();
            final String className=this.getClass().getName();
            java.util.logging.Logger.getLogger(className).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * Sets the indenter's prefixes, then writes the whole component tree to the info log.
     */
    private void logSizes( Component c) {
        StringBuilder sb = new StringBuilder();
        INDENTER.setIndentStrings( "|--", "+--");
        captureSizes( sb, c, 0);
        Logger.info(getClass(),sb.toString());
    }
    
    private static final Indenter INDENTER = new Indenter();
    
    /**
     * Appends one entry per component in the form SimpleName[name=...,width=...,height...]. For a
     * container with children it adds a newline, recurses into each child one level deeper, and
     * puts the closing bracket on a line with the parent's indent. For example, a panel holding
     * one button gives the panel line, the indented button entry, then the panel's closing
     * bracket.
     */
    private static void captureSizes( StringBuilder sb,
                                      Component     c,
                                      int           level) {
        String indent = INDENTER.getIndent( level);
        
        sb.append( indent).append( c.getClass().getSimpleName()).append( '[');
        sb.append( "name=").append( c.getName());
        sb.append( ",width=").append( c.getWidth());
        sb.append( ",height").append( c.getHeight());
        
        if( c instanceof Container) {
            Component[] children = ((Container)c).getComponents();
            
            ++level;
            
            // Leaf components and empty containers close on the same line.
            if( children != null && children.length > 0) {
                sb.append( '\n');
                
                for( Component child : children) {
                    captureSizes( sb, child, level);
                }
                
                sb.append( indent);
            }
        }
        
        sb.append( "]\n");
    }

    private static final String DFT_SYMBOL = "abstract-action-dialog";

    public static final int MAX_INITIAL_WIDTH = 1024;
    public static final int MAX_INITIAL_HEIGHT = 768;
    
    /**
     * The content is the tabbed pane from createPanel. The dialog is named DFT_SYMBOL, made
     * resizable, capped at 1024 by 768 for its first size, and packed before being returned.
     */
    private JEWTDialog createJEWTDialog(Component content, String title, int buttonMask) {
        // create the dialog
        IdeMainWindow mainWindow = Ide.getMainWindow();
        
        JEWTDialog dlg;
        
        // The main window is cast through Object so the Dialog check compiles; otherwise it is
        // treated as a Frame owner.
        if( (Object)mainWindow instanceof Dialog) {
            dlg = new JEWTDialog( (Dialog)(Object)mainWindow, title, buttonMask);
        } else {
            dlg = new JEWTDialog( (Frame)mainWindow, title, buttonMask);
        }

        dlg.setName( DFT_SYMBOL);
        dlg.setContent( content);
        dlg.setResizable( true);
        
        // A DialogHeader stored under the "dialogHeader" client property of the content becomes
        // the dialog's header.
        if (content instanceof JComponent){
            DialogHeader dh = (DialogHeader) ((JComponent) content).getClientProperty("dialogHeader");
            if (null != dh)
                dlg.setDialogHeader(dh);
        }

        dlg.setMaximumInitialSize( MAX_INITIAL_WIDTH, MAX_INITIAL_HEIGHT);
        
        dlg.pack();
        
        return dlg;
    }
    
    /**
     * If the editor does not exist yet, the flag is applied when createScriptPane builds it.
     */
    public void setScriptEditingEnabled(boolean enabled) {
    	_scriptEditingEnabled = enabled;
    	if(_scriptEditor != null) {
    		_scriptEditor.setEditable(_scriptEditingEnabled);
    	}
    }
    
    public boolean isScriptEditingEnabled() {
    	return _scriptEditingEnabled;
    }
    
	@Override
	public void setArgs(String args) {
		_args=args;
	}
	
    public String getArgs(){
    	return _args;
    }
    
    public CustomTabbedPane getTabbedPane(){
    	return _tabbed;
    }

    /**
     * Returns a value only when the node is an ObjectNode whose instance is an
     * AbstractItemInstance and the property is a String; any other case gives null.
     */
    public String getProperty(String propertyName) {
        Node n = getDBObject().getNode();
      
        if ((Object) n instanceof ObjectNode) {
          ObjectNode node = (ObjectNode) (Object) n;
          DBObjectInstance nodeInstance =  node.getNodeInstance();
          
          if (nodeInstance instanceof AbstractItemInstance) {
            final Object property = ((AbstractItemInstance) nodeInstance).getProperty(propertyName);
            if(property instanceof String)
              return(String)property;
          }
        }
        return null;
    }
    /**
     * This and the next three accessors parse parts of the selected object's URL with
     * DBURLFormatHelper.
     */
    public String getDBObjectSchemaName(){
        return DBURLFormatHelper.getSchema(getDBObject().getURL());
    }
    public String getDBObjectName(){
        return DBURLFormatHelper.getName(getDBObject().getURL());

    }

    public String getDbObjectType() {
    	return DBURLFormatHelper.getBaseType(getDBObject().getURL());
    }

    public String getDBObjectChildName(){
        return DBURLFormatHelper.getChildName(getDBObject().getURL());
    }    
    
    /**
     * Show an error dialog
     * @param msg
     */
    protected void showErrorDialog(String msg){
        MessageDialog.error(Ide.getMainWindow(), msg,
                UiResources.getString("ERROR_TITLE"), null);
    }
  
    /**
     * Get object name - either child or parent (if child is null)
     * @return
     */
    protected String getObjectName(){
        String name = getDBObjectChildName();
        if (name == null)
            name = getDBObjectName();
        return name;
    }
    
    /**
     * Get query for object type
     * @param conn
     * @param objectType
     * @return
     */
    protected String getQuery(Connection conn, String objectType){
        return Utils.getQuery(getClass(), conn, objectType);
    }

    /**
     * Create main panel for this dialog
     * @param conn
     * @return
     */
    protected abstract JComponent createEditPane(Connection conn);

    /**
     * Should the edit pane be scrollable?
     * @return
     */
    protected boolean shouldScrollEditPane() {
    	return true;
    }

    /**
     * Return the title of the main panel
     * @return
     */
    protected abstract String getEditPaneTitle();

    /**
     * Additional panes shown as extra tabs. Default is none.
     * @param conn
     * @return
     */
    protected JComponent[] createAdditionalPanes(Connection conn) {
        return null;   	
    }
    
    /** 
     * An array of the same length as the one returned by createAdditionalPanes.
     * Can return null.
     * @return
     */
    protected String[] getAdditionalPaneTitles() {
    	return null;
    }

    /**
     * Whether the dialog should be closed when an error occurs.
     * Default is true.
     * @return
     */
    protected boolean isCloseOnError() {
    	return true;
    }

    /**
     * Get the title of the dialog
     * @return
     */
    protected abstract String getTitle();

    /**
     * Returns the script to execute when the dialog commits
     * @return
     */
    protected abstract String getScript();

    /**
     * Allows disabling of the script application.
     * Default is true.
     * @return
     */
    protected boolean allowApplyScript() {
        return true;
    }

    /**
     * Certain post processing may need to 
     * be done after the script has been processed.
     * Default is none.
     */
    protected void onCommandComplete() {}

    /**
     * Get a parameter. Default is "null".
     */
    protected String getScriptProcessorParameter(String name) {
    	return null;
    }
    	
    /**
     * The script tab is always added last, so selecting the last index means the user is on the
     * editor and its possibly edited text is used. Any other tab regenerates the script from
     * getScript(). This is called only when a processor exists, so _scriptEditor is set.
     */
    private String getScriptForProcessing() {
    	String script = null;
    	
    	int numberOfTabs = _tabbed.getNumberOfTabs();
    	if(_tabbed.getSelectedIndex() == (numberOfTabs - 1)) {
    		// use editor
    		script = _scriptEditor.getText();
    	} else {
    		script = getScript();
    	}
    	return script;
    }
    
    /**
     * Create the tab pane with all its pages.
     * @param conn
     * @return
     */
    private JComponent createPanel(Connection conn) {
        // Tab order is the edit pane if non-null, then the additional panes, then the script tab.
        _tabbed = new CustomTabbedPane();
        JComponent pane = createEditPane(conn);
        
    	if(pane != null) {
    		_tabbed.addTab(null, getEditPaneTitle(),
    				makeTabPanel(pane, shouldScrollEditPane()));
    	}

        JComponent[] additionalPanes = createAdditionalPanes(conn); 
        
        if(additionalPanes != null) {
        	// getAdditionalPaneTitles must return an array at least as long as the panes, since
        	// titles[i] is read for each pane.
        	String[] titles = getAdditionalPaneTitles();
        	for (int i = 0; i < additionalPanes.length; i++) {
        		_tabbed.addTab(null, titles[i],
        				makeTabPanel(additionalPanes[i]));
        	}
        }
        
        // Null when there is no processor, in which case no script tab or change listener is
        // added.
        JScrollPane scriptPane = createScriptPane();
        if(scriptPane != null) {
        	_tabbed.addTab(null, getScriptProcessor().getScriptEditorTabName(), scriptPane);
        	_tabbed.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
			    	// Each time the last (script) tab is selected, the editor text is replaced
			    	// with a fresh getScript(), so edits are lost when leaving and returning.
			    	if(_tabbed.getSelectedIndex() == (_tabbed.getNumberOfTabs() - 1)) {
			    		// script editor
			    		SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								String script = getScript();
								// The editor is made writable so setText works even when script
								// editing is disabled; finally restores the configured state.
								_scriptEditor.setEditable(true);
								try {
					    			_scriptEditor.setText(script);
					    			// This assumes the editor sits two parents below the
					    			// JScrollPane, as editor, then viewport, then scroll pane; the
					    			// same viewport is detached and reattached.
					    			JScrollPane scroll = (JScrollPane)(_scriptEditor.getParent().getParent());
					    			JViewport vp = scroll.getViewport();
					    			scroll.setViewport(null);
					    			scroll.setViewport(vp);
								} finally {
									_scriptEditor.setEditable(_scriptEditingEnabled);
					    		}
							}
			    		});
			    	}	
				}
			});
        }
        
        // enforce a minimum size for the tab pane
        setComponentPreferredSize(_tabbed);
        return _tabbed;
    }
    
    private JComponent makeTabPanel(Component pane) {
    	return makeTabPanel(pane, true);
    }

    /**
     * Enforces the minimum preferred size on the pane, then places it in a GridBagLayout panel. A
     * scrollable panel is wrapped in a JScrollPane; otherwise it is given the border a fresh
     * JScrollPane has.
     */
    private JComponent makeTabPanel(Component pane, boolean scrollable) {
    	setComponentPreferredSize(pane);
        JComponent groupBoxContainer = new JPanel(new GridBagLayout());
        groupBoxContainer.add(pane, LayoutControl.GBC.TAB_PANEL);

        
        if(scrollable) {
            JScrollPane scroll = new JScrollPane(groupBoxContainer);
            return scroll;
        } else {
        	groupBoxContainer.setBorder(new JScrollPane().getBorder());
        }
        
        return groupBoxContainer;
    }
    
    /**
     * Creates the script processor used to execute the script.
     * Default is an {@link SQLScriptProcessor}.
     * @return
     */
    protected ScriptProcessor createScriptProcessor() {
    	return new SQLScriptProcessor();
    }
    
    /**
     * @return - the value returned by createScriptProcessor() or null
     */
    protected ScriptProcessor getScriptProcessor() {
    	// Lazy creation; if createScriptProcessor returns null, it is called again on every later
    	// call.
    	if(_scriptProcessor == null) {
    		_scriptProcessor = createScriptProcessor();
    	}
    	return _scriptProcessor;
    }
    
    private JScrollPane createScriptPane() {
    	JScrollPane scroll = null;
    	if(getScriptProcessor() != null) {
        	_scriptEditor = getScriptProcessor().getEditorPane();
        	// Applies the current editing flag at creation, covering calls to
        	// setScriptEditingEnabled made before the editor existed.
        	_scriptEditor.setEditable(_scriptEditingEnabled);
            
            // Both scrollbars are always shown for the script editor.
            scroll = new JScrollPane(_scriptEditor, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    	}
    	return scroll;
    }
    
    protected void initializeValues(JEWTDialog dialog){
      
    }
      

    /**
     * Raises each dimension to at least 375 by 275 and never shrinks it. For example, a preferred
     * size of 300 by 400 becomes 375 by 400, and the component's current size is set to match.
     */
    private void setComponentPreferredSize(Component pane) {
        Dimension size = pane.getPreferredSize();
        final int panelW=375;
        final int panelH=275;
	if (size.width < panelW) size.width = panelW;
        if (size.height < panelH) size.height = panelH;
        pane.setPreferredSize(size);
        pane.setSize(pane.getPreferredSize());
    }

    // not defined as a static class because we use the enclosing class methods
    class ScriptProcessorContextImpl implements ScriptProcessorContext {
    	/**
    	 * Holds the values captured when the action button is pressed, including the script text
    	 * chosen by getScriptForProcessing at that moment.
    	 */
    	private Component _parent;
    	private Connection _connection;
    	private String _cName;
    	private Properties _connectionProperties;
    	private String _script;
    	
    	ScriptProcessorContextImpl(Component parent, Connection connection,
    			String cName, Properties connectionProperties, String script) {
    		_parent = parent;
    		_connection = connection;
    		_cName = cName;
    		_connectionProperties = connectionProperties;
    		_script = script;
    	}
    	
    	@Override
		public Component getParent() {
			return _parent;
		}

		@Override
		public String getConnectionName() {
			return _cName;
		}

		@Override
		public Connection getConnection() {
			return _connection;
		}

		@Override
		public Properties getConnectionProperties() {
			return _connectionProperties;
		}

		/**
		 * Reads the dialog title live from the enclosing instance, which is why this class is not
		 * static.
		 */
		@Override
		public String getActionTitle() {
			return getTitle();
		}

		@Override
		public String getScript() {
			return _script;
		}

		/**
		 * Delegates to the enclosing dialog's getScriptProcessorParameter, which returns null
		 * unless a subclass overrides it.
		 */
		@Override
		public String getParameter(String name) {
			return getScriptProcessorParameter(name);
		}
    }
    
}
