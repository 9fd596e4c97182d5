/*
 * Base Swing panel for worksheet result tabs. It keeps the tab's state, label, context and pin
 * flag, and builds an optional toolbar with a pin toggle and a status area. Its inner task
 * listener turns background task events into an overlay icon on the tab. When a task is no longer
 * alive, the listener drops it from the descriptor map and, on the event thread, shows the elapsed
 * run time in the toolbar. Subclasses must call initToolbar themselves, because the constructor
 * only loads preferences and icons.
 */
package oracle.dbtools.worksheet.commands.autotrace;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.dbtools.logging.IStatusMessageConsumer;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.ui.IImageRegistry;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskUI;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetState;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.Toolbar;
import oracle.javatools.icons.OracleIcons;

public abstract class AbstractPanel extends JPanel implements WorksheetResultPanel {
	
	/**
	 * initToolbar compares this against NULL_CMD_ID, so a subclass that sets it to NULL_CMD_ID
	 * gets no pin button.
	 */
	protected int  PIN_CMD_ID=68;                 //non null value means there is a pin icon

	protected int NULL_CMD_ID = -123456;     // means no PIN icon
	
	///
	/// Properties via preferences, generic support for all panels
	///
	DBConfig conf = null;
	
	
	
	  @Override
	  public JComponent getGUI() {
	    return this;
	  }

	  @Override
	  public WorksheetState getState() {
	    return m_state;
	  }

	  @Override
	  public String getTabLabel() {
	    return m_tabName;
	  }

	  @Override
	  public void setTabLabel(String tabName) {
	    m_tabName = tabName;
	  }


	  @Override
	  public boolean isCloseable() {
	    return true;
	  }

	  @Override
	  public void setState(WorksheetState state) {
	    m_state = state;
	  }

	  public void tabClosed() {
	  }

	


	
	
	


	

	/**
	 * Entries are keyed by task descriptor and removed in removeTask while the _statusPanel lock
	 * is held.
	 */
	Map<RaptorTaskDescriptor, ITaskUI> _descUIMap;
	/**
	 * Holds the elapsed-time label and also serves as the lock that removeTask synchronizes on.
	 */
	JPanel _statusPanel;
	private JLabel _statusLabel;
	
	
	/**
	 * Starts from the AUTOPIN_RESULTS_TABS preference and is flipped only by the pin toggle's
	 * action.
	 */
	protected boolean m_isPinned = false;
	protected ToggleToolButton _pinToggle;
    private WorksheetState m_state = WorksheetState.CLOSED;
    private String m_id = null;
    private String m_tabName;
    private static final long serialVersionUID = 1L;
    protected Toolbar _toolbar;
    
    private WorksheetContext m_ctx;
    
    public AbstractPanel(String id, String tabName) {
    	// If the shared config cannot be obtained for any reason, a fresh DBConfig is used so the
    	// preference lookup below still has an object to read.
    	try {
			conf = DBConfig.getInstance();
		} catch (Throwable e) {
			conf=new DBConfig();
		
		}
    	m_isPinned = conf.getBoolean("AUTOPIN_RESULTS_TABS");
        _descUIMap = new HashMap<RaptorTaskDescriptor, ITaskUI>(); 
        _statusPanel = new JPanel(new BorderLayout());
        _statusLabel = new JLabel();
        m_state = WorksheetState.CLOSED;
        m_id = null;
        overlayIcon = null;
    	// The three task icons are fixed here, so the listener never sees null icons; only a
    	// finished, uncancelled task clears the overlay to null.
    	_waiting =  IImageRegistry.LIGHT_YELLOW;
    	_running = OracleIcons.getIcon("throbber.gif");
    	_problemIcon = OracleIcons.getIcon("exception.png");
        m_id = id;
        m_tabName = tabName;
    }
    void addSQLbutton() {
    	
    }
	/**
	 * Does nothing without an id, so _toolbar and _pinToggle stay null. The NORTH constraint only
	 * takes effect if the subclass has given the panel a BorderLayout.
	 */
	protected void initToolbar() {
        if (m_id == null) return;

        _toolbar = new Toolbar();
        add(_toolbar,BorderLayout.NORTH);
        // isCloseable always returns true here, so the pin button depends on PIN_CMD_ID unless a
        // subclass overrides isCloseable.
        if(PIN_CMD_ID != NULL_CMD_ID && isCloseable()) {
	        Icon icon = m_isPinned ? RaptorImagesArb.getIcon("PINNED") : OracleIcons.getIcon("pin.png");

	        ToggleAction action = new ToggleAction(Messages.getString("AbstractWorksheetResultPanel.1"), icon) {
	            @Override
	            public void actionPerformed(ActionEvent arg0) {
	                // The icon is chosen from the old flag before the flag is flipped. For
	                // example, when pinned is true, the button gets pin.png and the flag becomes
	                // false.
	                Icon icon = m_isPinned ? OracleIcons.getIcon("pin.png") : RaptorImagesArb.getIcon("PINNED");
	                _pinToggle.setIcon(icon);
	                m_isPinned = !m_isPinned;
	            }
	        };
	        action.setName(action.getValue("Name").toString());
	        _pinToggle = _toolbar.addToggleButton(action);
	        // Sets the toggle's selection to the initial pin preference so the selection and the
	        // flag start out equal.
	        action.setState(isPinned());
	        _pinToggle.setIcon(icon);
        }
        // Hook for subclasses; it is empty in this class.
        addSQLbutton();
        _toolbar.addSeparator();
        _toolbar.add(Box.createHorizontalStrut(5));
        _statusPanel.setOpaque(false);
        _statusLabel.setOpaque(false);
        // The status panel goes last on the toolbar; removeTask later adds the timer label into
        // it.
        _toolbar.add(_statusPanel);
    }

    @Override
    public boolean isPinned() {
        return m_isPinned;
    }

    /**
     * Works by clicking the toggle so the action updates both icon and flag. It needs initToolbar
     * to have created _pinToggle. Example: if the toggle is selected and pinned is false, one
     * click unpins; if they already agree, nothing happens.
     */
    @Override
    public void setPinned(boolean pinned) {
        if (_pinToggle.isSelected() && !pinned)
            _pinToggle.doClick();
        else if (!_pinToggle.isSelected() && pinned)
            _pinToggle.doClick();
    }
    
    @Override
    public String getID(){
    	return m_id;
    }
    
    @Override
    public String getTabToolTip() {
        return getTabLabel();
    }
    
    

	public String getLastStatusMessage() {
		return null;
	}
	public void publishStatusMessage(String message, Exception e) { 
	}
	
	public void registerConsumer(IStatusMessageConsumer consumer) {
	}
	public void setStatusMessage(String statusMessage, Exception e) {
	}

	@Override
	public WorksheetContext getContext() {
		return m_ctx;
	}

	@Override
	public void setContext(WorksheetContext ctx) {
		m_ctx = ctx;
	}

	
	/**
	 * Returned as the tab icon; null means no overlay.
	 */
	private Icon overlayIcon;
	@Override
	public Icon getTabIcon() {
		return overlayIcon;
	}
	/**
	 * can pass null
	 * @param overlay the icon shown on the tab
	 */
	public void setOverlayIcon(Icon overlay) {
		overlayIcon = overlay;
	}

    final private Icon _waiting;
    final private Icon _running;
    final private Icon _problemIcon;
    /**
     * Maps task lifecycle events onto the tab overlay: waiting for scheduled or paused, throbber
     * while running, problem icon for cancelled, failed or cancelled-on-finish, and no icon for a
     * normal finish.
     */
    final public class ResultsPanelTaskListener extends RaptorTaskAdapter {

 

        public void taskScheduled(RaptorTaskEvent evt) {
            setOverlayIcon(_waiting);
        }

        public void taskRunning(RaptorTaskEvent evt) {
        	setOverlayIcon(_running);
            
        }

        public void taskPaused(RaptorTaskEvent evt) {
        	setOverlayIcon(_waiting);
        }

        public void taskCancelled(RaptorTaskEvent evt) {
        	showError(evt);
        }

        public void taskFailed(RaptorTaskEvent evt) {
        	showError(evt);
        }
  

        public void taskFinished(RaptorTaskEvent evt) {
            // A task can report finished while its descriptor is marked cancelled; that case is
            // shown as a problem.
            if (evt.getTaskDescriptor().isCancelled())
                showError(evt);
            else {
            	setOverlayIcon(null);
                removeTask(evt);
            }
        }

        private void showError(final RaptorTaskEvent evt) {
            setOverlayIcon(_problemIcon);
            removeTask(evt);
        }

        private void removeTask(final RaptorTaskEvent evt) {
            // The work is posted to the Swing event thread because it changes components.
            Runnable r = new Runnable() {
                public void run() {
                    synchronized (_statusPanel) {
                        RaptorTaskDescriptor desc = evt.getTaskDescriptor();
                        // Only tasks whose status is no longer alive are removed and timed.
                        if (!IRaptorTaskStatus.isAlive(desc.getStatus())) {
                            _descUIMap.remove(desc);
                				// Each removal appends another strut and re-adds the shared status
                				// label.
                				_statusPanel.add(Box.createHorizontalStrut(5));
                                _statusPanel.add(_statusLabel);                                
                            updateTimer(evt.getTaskDescriptor().getElapsedTime());
                			_toolbar.revalidate();
                			_toolbar.repaint();
                        }
                    }
                }

				private void updateTimer(long elapsed) {
					
			        // Elapsed milliseconds become seconds, and zero or negative input stays 0.
			        // Example: 2500 becomes 2.5.
			        float time = 0;
			        if (elapsed>0)
			        	time=Float.parseFloat(elapsed+"")/1000; // milliseconds to seconds

			        Object[] array =new Object[] { new Float(time)};
			        // The seconds value is passed as the single argument of the localized
			        // Worksheet.4 pattern.
			        String label = MessageFormat.format(Messages.getString("Worksheet.4"),array);
			        _statusLabel.setText(label);
				}
            };
            SwingUtilities.invokeLater(r);
        }

    }

}
