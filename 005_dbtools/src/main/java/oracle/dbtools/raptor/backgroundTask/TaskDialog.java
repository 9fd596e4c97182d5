/*
 * Builds and drives the modal progress dialog for a running task: a task panel, plus a
 * run-in-background button and a cancel button that share one action listener and are told apart
 * by action command. The constructor builds the dialog. showDelayedDialog blocks input for half a
 * second, then opens the dialog unless the task has already ended. For modal run modes, a task
 * listener closes the dialog when the task finishes, fails or is cancelled, and turns the cancel
 * button into a close button. Showing and closing both lock on the dialog object.
 */
package oracle.dbtools.raptor.backgroundTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.backgroundTask.ui.IModalTaskUI;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskUI;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.util.IdeUtil;

public class TaskDialog {
	/**
	 * Action commands that a listener passed to setButtonListener uses to tell the buttons apart;
	 * CLOSE_TASK replaces CANCEL_TASK on the cancel button once the task ends.
	 */
	public static final String RUN_IN_BACKGROUND = "run_in_background";
	public static final String CANCEL_TASK       = "cancel_task";
	public static final String CLOSE_TASK        = "close_dialog";
	
	private JEWTDialog _taskRunnerDlg;
	private JButton    _runInBckBtn;
	private JButton    _cancelTaskBtn;
	
	TaskDialog(final ITaskUI taskUI, RaptorTask<?> task, boolean runInBackgroundEnabled) {
		_runInBckBtn = new JButton(Messages.getString("RaptorTaskManager.2")); //$NON-NLS-1$
    	_runInBckBtn.setMaximumSize(_runInBckBtn.getMinimumSize());
    	_runInBckBtn.setActionCommand(RUN_IN_BACKGROUND);
    	_runInBckBtn.setAlignmentX(JButton.RIGHT_ALIGNMENT);
    	// Kept disabled while the dialog is built; its final state from runInBackgroundEnabled is
    	// applied after both buttons are added.
    	_runInBckBtn.setEnabled(false);
    	
    	_cancelTaskBtn = new JButton(Messages.getString("RaptorTaskManager.6")); //$NON-NLS-1$
    	_cancelTaskBtn.setMaximumSize(_cancelTaskBtn.getMinimumSize());
    	_cancelTaskBtn.setActionCommand(CANCEL_TASK);
    	_cancelTaskBtn.setAlignmentX(JButton.RIGHT_ALIGNMENT);
    	// Enabled only when the task reports that it can be cancelled.
    	_cancelTaskBtn.setEnabled(task.isCancellable());
    	
    	String title = task.getDescriptor().getName();
        _taskRunnerDlg = OnePageWizardDialogFactory.createJEWTDialog(taskUI.getPanel(), _runInBckBtn, title, 0);
    	_taskRunnerDlg.addCustomButton(_runInBckBtn);
    	_taskRunnerDlg.addCustomButton(_cancelTaskBtn);
    	
    	_runInBckBtn.setEnabled(runInBackgroundEnabled);
    	_taskRunnerDlg.pack();
    	// Centering is skipped while the main window is hidden, so the dialog keeps its default
    	// position.
    	if (Ide.getMainWindow().isShowing()) {
    		IdeUtil.centerWindow(Ide.getMainWindow(), _taskRunnerDlg);
    	}
    	
    	// Must follow dialog creation, because the listener it installs closes _taskRunnerDlg.
    	addDialogCloseListener(task, taskUI);
	}
	
	/**
	 * Opens the dialog after a half-second delay, so a task that ends within that time never shows
	 * it; during the delay a zero-size, undecorated modal dialog blocks input to the IDE. Because
	 * that dialog is modal, setVisible(true) below returns only after the timer hides it, so the
	 * status check runs about 500 ms later. Example: a task that finishes after 300 ms is FINISHED
	 * by then, and nothing appears.
	 */
	public void showDelayedDialog(RaptorTask<?> task) {
		final JDialog dialog = new JDialog(Ide.getMainWindow(), "UI Blocker", true);  //$NON-NLS-1$
		dialog.setSize(0, 0);
		dialog.setUndecorated(true);
		
		Timer timer = new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				try {
					dialog.setVisible(false);
					dialog.dispose();
					IdeMainWindow.updateVisibleActions();
				} catch (Throwable t) {
					// Logs under the name of this anonymous listener class, using the top stack
					// frame of the failure as the message.
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE,t.getStackTrace()[0].toString(),ae);
				}
			}
		});
		timer.setRepeats(false);
		timer.start();
		dialog.setVisible(true);
		
		// Shares the lock taken in closeDialog, so this status check and show cannot overlap a
		// close done there.
		synchronized (_taskRunnerDlg) {
			if (task.getDescriptor().getStatus() != IRaptorTaskStatus.FINISHED
					&& task.getDescriptor().getStatus() != IRaptorTaskStatus.FAILED)
			{
				_taskRunnerDlg.setVisible(true);
			}
		}
	}
	
	/**
	 * Only MODAL and MODAL_OPTIONAL tasks get this listener; for other run modes the dialog is not
	 * closed or relabelled when the task ends.
	 */
	private void addDialogCloseListener(RaptorTask<?> task, final ITaskUI taskUI) {
		IRaptorTaskRunMode runMode = task.getDescriptor().getRunMode();
		if (runMode == IRaptorTaskRunMode.MODAL || runMode == IRaptorTaskRunMode.MODAL_OPTIONAL) {
        	task.getDescriptor().addListener(new RaptorTaskAdapter() {
        		public void taskFinished(RaptorTaskEvent event) {
        			closeDialog();
        			
        			// Button updates go to the event thread; when the call is already on it, they
        			// run at once.
        			if (SwingUtilities.isEventDispatchThread()) {
    					_cancelTaskBtn.setText(Messages.getString("RaptorTaskManager.7")); //$NON-NLS-1$
    					_runInBckBtn.setEnabled(false);
    					_cancelTaskBtn.setActionCommand(CLOSE_TASK);
        			} else {
        				SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								try {
									_cancelTaskBtn.setText(Messages.getString("RaptorTaskManager.7")); //$NON-NLS-1$
									_runInBckBtn.setEnabled(false);
									_cancelTaskBtn.setActionCommand(CLOSE_TASK);
								}
								catch (Exception e)
								{
									// failures while updating the buttons are ignored
								}
							}
						});
        			}
        		}
        		
        		// A cancelled task is handled exactly like a failed one.
        		public void taskCancelled(RaptorTaskEvent event) {
        			taskFailed(event);
        		}

        		// Closes the dialog and turns the cancel button into a close button, so a click
        		// then sends CLOSE_TASK.
        		public void taskFailed(RaptorTaskEvent event) {
        			closeDialog();
        			
        			_cancelTaskBtn.setText(Messages.getString("RaptorTaskManager.7")); //$NON-NLS-1$
					_runInBckBtn.setEnabled(false);
					_cancelTaskBtn.setActionCommand(CLOSE_TASK);
        		}
        		
        		// Runs on the event thread. The dialog stays open only when the panel is an
        		// IModalTaskUI that refuses to close and the dialog is showing. For example, a
        		// plain ITaskUI closes at once, and a refusing IModalTaskUI still closes if the
        		// dialog is not visible.
        		private void closeDialog() {
        			SwingUtilities.invokeLater(new Runnable() {
        				public void run() {
        					if(!(taskUI instanceof IModalTaskUI
        							&& !((IModalTaskUI)taskUI).canCloseDialog()
        							&& _taskRunnerDlg.isVisible())) {
        						synchronized (_taskRunnerDlg) {
        							_taskRunnerDlg.closeDialog(true);
        							IdeMainWindow.updateVisibleActions();
								} 
        					}
        				}
        			});
        		}
        	});
        }
	}
	
	/**
	 * Adds rather than replaces: the same listener goes on both buttons and tells them apart by
	 * action command, so calling this twice registers it twice.
	 */
	public void setButtonListener(ActionListener listener) {
		_runInBckBtn.addActionListener(listener);
		_cancelTaskBtn.addActionListener(listener);
	}
	
	public void setWindowCloseListener(WindowListener listener){
		_taskRunnerDlg.addWindowListener(listener);
	}
	
	public void setVisible(boolean visible) {
		_taskRunnerDlg.setVisible(visible);
	}
	
	public boolean isVisible() {
		return _taskRunnerDlg.isVisible();
	}
	
	public boolean isDisplayable() {
		return _taskRunnerDlg.isDisplayable();
	}
	
	/**
	 * Disposes on the event thread, running at once when already there and queuing the work
	 * otherwise.
	 */
	public void dispose() {
		Runnable runnable = new Runnable() {
			public void run() {
				if (_taskRunnerDlg != null) {
					_taskRunnerDlg.dispose();
				}
			}
		};
		
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			SwingUtilities.invokeLater(runnable);
		}
	}
}
