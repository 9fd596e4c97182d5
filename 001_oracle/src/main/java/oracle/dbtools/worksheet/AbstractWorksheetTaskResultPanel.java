/*
 * Base for a worksheet result panel that tracks a background task's lifecycle in its tab icon,
 * toolbar and status strip. The ResultsPanelTaskListener from getTaskListener reacts to task
 * events. Scheduling shows the waiting icon, disables the toolbar actions and locks lockableUI.
 * Finishing, failing or cancelling re-enables and unlocks, then drops the task's UI from the
 * status panel and shows an elapsed-time message in its place. GridToolbarTaskViewer puts task UIs
 * into _statusPanel, which is also the lock for that panel's children and _descUIMap.
 * setLockableUI must be called before any task event arrives, since the listener dereferences
 * lockableUI.
 */
package oracle.dbtools.worksheet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;
import oracle.dbtools.raptor.backgroundTask.internal.SimpleRaptorTaskUI;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskUI;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;
import oracle.ide.view.View;

import org.jdesktop.jxlayer.plaf.ext.LockableUI;

public abstract class AbstractWorksheetTaskResultPanel extends AbstractWorksheetResultPanel implements WorksheetTaskResultPanel
{

	private JPanel _statusPanel;
	private JLabel _statusLabel;
	private ITaskViewer _taskViewer;
	/**
	 * Maps each descriptor to the UI built by createTaskUI; guarded by _statusPanel and cleared
	 * per descriptor in removeTask.
	 */
	private Map<RaptorTaskDescriptor, ITaskUI> _descUIMap;
	private ResultsPanelTaskListener _taskListener;
	private LockableUI lockableUI;
	
	public AbstractWorksheetTaskResultPanel()
	{
		_statusPanel = new JPanel(new BorderLayout());
		_statusLabel = new JLabel();
		_taskViewer = new GridToolbarTaskViewer();
		_descUIMap = new HashMap<RaptorTaskDescriptor, ITaskUI>();
		// Created on demand in getTaskListener, so every task registered with it shares one
		// listener instance.
		_taskListener = null;
	}
	
	/**
	 * Invoked on the Swing event thread with the event's throwable, after the toolbar has been
	 * re-enabled and lockableUI unlocked.
	 */
	abstract protected void createErrorComp(Throwable e);

	protected abstract Icon getRunningIcon();

	protected abstract Icon getWaitingIcon();

	protected abstract Icon getRanOKIcon();
	
	public abstract Icon getTabIcon();
	public abstract void setTabIcon(Icon icon);
	
	public ResultsPanelTaskListener getTaskListener()
	{
		if (_taskListener == null)
		{
			_taskListener = new ResultsPanelTaskListener();
		}
		return _taskListener;
	}
		
	
	protected final class ResultsPanelTaskListener extends RaptorTaskAdapter
	{

		@Override
		public void taskScheduled(RaptorTaskEvent event)
		{
			// The icon changes at once on the calling thread, while disabling the toolbar and
			// locking are deferred to the Swing event thread.
			setTabIcon(getWaitingIcon());
			SwingUtilities.invokeLater(new Runnable()
	                {
				@Override
				public void run()
				{
        			updateToolbarActions(false);
        			lockableUI.setLocked(true);
				}
	                });

		}

		@Override
		public void taskRunning(RaptorTaskEvent event)
		{
			setTabIcon(getRunningIcon());
		}

		@Override
		public void taskPaused(RaptorTaskEvent event)
		{
			setTabIcon(getWaitingIcon());
		}

		@Override
		public void taskCancelled(RaptorTaskEvent event)
		{
			showError(event);
		}

		@Override
		public void taskFailed(RaptorTaskEvent event)
		{
			showError(event);
		}

		@Override
		public void taskFinished(RaptorTaskEvent event)
		{
			// A finish event for a cancelled task takes the error path, so it ends the same way as
			// taskCancelled.
			if (event.getTaskDescriptor().isCancelled())
			{
				showError(event);
			}
			else
			{
				SwingUtilities.invokeLater(new Runnable()
                                {
					@Override
					public void run()
					{
						updateToolbarActions(true);
						lockableUI.setLocked(false);
						setTabIcon(getRanOKIcon());
						// removeTask posts another event-thread task, so the status-panel cleanup
						// runs after this runnable, behind the icon change.
						removeTask(event);						
					}
	                        });
			}
		}
		private void showError(RaptorTaskEvent event)
		{
			SwingUtilities.invokeLater(new Runnable()
	                {
				@Override
				public void run()
				{
					updateToolbarActions(true);
					// Removal is posted again, so createErrorComp below runs before the task UI
					// leaves the status panel.
					removeTask(event);
					lockableUI.setLocked(false);
					createErrorComp(event.getThrowable());
				}
	                });
		}

		private void removeTask(RaptorTaskEvent event)
		{
			SwingUtilities.invokeLater(new Runnable()
	                {
				@Override
				public void run()
				{
					synchronized (_statusPanel)
					{
						RaptorTaskDescriptor taskDescriptor = event.getTaskDescriptor();
						// Only a task whose status is no longer alive is cleared; a live one keeps
						// its UI and the old label text.
						if (!IRaptorTaskStatus.isAlive(taskDescriptor.getStatus()))
						{
							ITaskUI taskUI = _taskViewer.getTaskUI(taskDescriptor);
							if (taskUI != null)
							{
								_statusPanel.remove(taskUI.getPanel());
							}
							_descUIMap.remove(taskDescriptor);
							// Restores the label that addTaskUI removed; a new 5-pixel strut is
							// added each time this branch runs.
							_statusPanel.add(Box.createHorizontalStrut(5));		        
							_statusPanel.add(_statusLabel);
							updateTimer(event);
				            View.updateToolbarActions(_toolbar);
				            _toolbar.revalidate();
				            _toolbar.repaint();
				      }
					}
				}

		    private void updateTimer(RaptorTaskEvent event) {
				Float fetchTime = new Float(getFetchTime(event));
		        Object[] messageArgs = {event.getTaskDescriptor().getMessage(), fetchTime};
		        // The Worksheet.6 pattern receives the task message as argument 0 and the seconds
		        // as argument 1.
		        String message = MessageFormat.format(Messages.getString("Worksheet.6"), messageArgs);
		        _statusLabel.setText(message);
		    }
	                });
		}

	}
	
	/**
	 * Converts the descriptor's elapsed milliseconds to seconds through a string parse, e.g. 1500
	 * gives 1.5; zero or negative elapsed time yields 0.
	 */
	float getFetchTime(RaptorTaskEvent event) {
        long elapsedTime = event.getTaskDescriptor().getElapsedTime();
        float fetchTime = 0;

        if (elapsedTime > 0) {
          fetchTime = Float.parseFloat(elapsedTime + "") / 1000;
        }

        return fetchTime;
    }
	

	/**
	 * All methods lock on _statusPanel, so they share one monitor with removeTask.
	 */
	protected final class GridToolbarTaskViewer implements ITaskViewer
	{

		public GridToolbarTaskViewer()
		{
		}

		public void addTaskUI(ITaskUI ui)
		{
			synchronized (_statusPanel)
			{
				// Clears and removes the status label so the task UI takes its place at the west
				// edge; removeTask puts the label back.
				_statusLabel.setText("");
				_statusPanel.remove(_statusLabel);
				_statusPanel.add(ui.getPanel(), BorderLayout.WEST);
				// Sizes the strip to the task UI's minimum size.
				_statusPanel.setPreferredSize(ui.getPanel().getMinimumSize());
				_statusPanel.setVisible(true);
				View.updateToolbarActions(_toolbar);
				_toolbar.repaint();
			}
		}

		public ITaskUI createTaskUI(RaptorTaskDescriptor descriptor)
		{
			// This only records the new UI in the map; addTaskUI must be called separately to show
			// it.
			SimpleRaptorTaskUI taskUI = new SimpleRaptorTaskUI(descriptor);
			synchronized (_statusPanel)
			{
				_descUIMap.put(descriptor, taskUI);
			}
			return taskUI;
		}

		public ITaskUI getTaskUI(RaptorTaskDescriptor descriptor)
		{
			synchronized (_statusPanel)
			{
				// Returns the mapped UI only when that same object is a direct child of
				// _statusPanel; otherwise, including an unknown descriptor, it returns null.
				ITaskUI ui = _descUIMap.get(descriptor);
				Component[] comps = _statusPanel.getComponents();
				for (Component comp : comps)
				{
					if (comp == ui)
					{
						return ui;
					}
				}
				return null;
			}
		}

		public void taskCancelRequested(RaptorTaskDescriptor descriptor)
		{
			// The UI is cast to IRaptorTaskUIListener, so any UI handled here must implement it; a
			// null lookup makes the request a no-op.
			IRaptorTaskUIListener listener = (IRaptorTaskUIListener) getTaskUI(descriptor);
			if (listener != null)
			{
				listener.cancelClicked(descriptor);
			}
		}

		public void taskPauseRequested(RaptorTaskDescriptor descriptor)
		{
			IRaptorTaskUIListener listener = (IRaptorTaskUIListener) getTaskUI(descriptor);
			if (listener != null)
			{
				listener.pauseClicked(descriptor);
			}
		}

	}	
	/**
	 * Enables or disables each non-null action on _toolbar; called with false when a task is
	 * scheduled and with true when it ends.
	 */
	private void updateToolbarActions(boolean value)
	{
		for (Action action : _toolbar.getActions())
		{
			if (action != null)
			{
				action.setEnabled(value);
			}
		}
	}
	/**
	 * @return the lockableUI
	 */
	public LockableUI getLockableUI()
	{
		return lockableUI;
	}
	/**
	 * @param lockableUI the lockableUI to set
	 */
	public void setLockableUI(LockableUI lockableUI)
	{
		this.lockableUI = lockableUI;
	}

	/**
	 * @return the _statusPanel
	 */
	public JPanel getStatusPanel()
	{
		return _statusPanel;
	}

	/**
	 * @param statusPanel the _statusPanel to set
	 */
	public void setStatusPanel(JPanel statusPanel)
	{
		// Replacing the panel also replaces the monitor the viewer and removeTask synchronize on,
		// and existing task UIs and the label stay on the old panel.
		this._statusPanel = statusPanel;
	}

	/**
	 * @return the _statusLabel
	 */
	public JLabel getStatusLabel()
	{
		return _statusLabel;
	}

	/**
	 * @param statusLabel the _statusLabel to set
	 */
	public void setStatusLabel(JLabel statusLabel)
	{
		this._statusLabel = statusLabel;
	}

	/**
	 * @return the _taskViewer
	 */
	public ITaskViewer getTaskViewer()
	{
		return _taskViewer;
	}

	/**
	 * @param taskViewer the _taskViewer to set
	 */
	public void setTaskViewer(ITaskViewer taskViewer)
	{
		this._taskViewer = taskViewer;
	}

	/**
	 * @return the _descUIMap
	 */
	public Map<RaptorTaskDescriptor, ITaskUI> getDescUIMap()
	{
		return _descUIMap;
	}

	/**
	 * @param descUIMap the _descUIMap to set
	 */
	public void setDescUIMap(Map<RaptorTaskDescriptor, ITaskUI> descUIMap)
	{
		this._descUIMap = descUIMap;
	}

}
