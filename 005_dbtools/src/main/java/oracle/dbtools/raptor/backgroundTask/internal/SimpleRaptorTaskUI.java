/*
 * Shows one background task as a single row: a progress bar labelled with the task name, then a
 * cancel button and a pause button. Task events may arrive on any thread, so each one is handed to
 * the Swing event thread and passed to setState, which maps the descriptor's status and progress
 * onto the bar. Button clicks and double-clicks on the bar go through notifyListener to the
 * registered IRaptorTaskUIListeners. The panel also takes those listener callbacks itself and
 * disables the matching button. The constructor must build the components before setState runs,
 * because setState writes to the bar.
 */
package oracle.dbtools.raptor.backgroundTask.internal;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskUI;
import oracle.ide.controls.SmallSquareButton;
import oracle.javatools.icons.OracleIcons;

public class SimpleRaptorTaskUI extends JPanel implements ITaskUI {

	/**
	 * Guarded by synchronizing on the list itself, so listeners can be added or removed from other
	 * threads; notifyListener holds the same lock while it calls them.
	 */
	protected List<IRaptorTaskUIListener> _uiListenerList = new ArrayList<IRaptorTaskUIListener>();
	protected AbstractButton _cancelButton;
	protected AbstractButton _pauseButton;
	protected JProgressBar _progressComp;
	protected RaptorTaskDescriptor _taskDesc;

	/**
	 * Written only through setStatus, which setState calls with the descriptor's status on every
	 * update.
	 */
	protected IRaptorTaskStatus _status = null;

	/**
	 * Set as the buttons' action commands, but notifyListener picks the callback by event source,
	 * not by these strings.
	 */
	protected final String CANCELCMD = "cancel_task";
	protected final String PAUSECMD = "pause_task";

	public SimpleRaptorTaskUI(RaptorTaskDescriptor taskDesc) {
		this._taskDesc = taskDesc;
		initGUI();
		setState(taskDesc);
	}

	/**
	 * For an indeterminate task the bar gets fixed positions: NEW shows 5, RUNNABLE animates,
	 * PAUSED shows 50, and any other status shows 100. A determinate task shows the descriptor's
	 * own progress while alive (progress 80 puts the bar at 80) and 100 once it is not alive.
	 */
	protected void setState(RaptorTaskDescriptor desc){
		setName(desc.getName());
		setStatus(desc.getStatus());
		setMessage(desc.getMessage());
		if (desc.isInDeterminate()){
			if (desc.getStatus().equals(IRaptorTaskStatus.NEW)) {
				_progressComp.setIndeterminate(false);
				_progressComp.setValue(5);
			} else if (desc.getStatus().equals(IRaptorTaskStatus.RUNNABLE)) {
				_progressComp.setIndeterminate(true);
			} else if (desc.getStatus().equals(IRaptorTaskStatus.PAUSED)) {
				_progressComp.setIndeterminate(false);
				_progressComp.setValue(50);
			} else {
				_progressComp.setIndeterminate(false);
				_progressComp.setValue(100);
			}
		}
		else {
			if (IRaptorTaskStatus.isAlive(desc.getStatus())) {
				_progressComp.setIndeterminate(false);
				_progressComp.setValue(desc.getProgress());
			} else {
				_progressComp.setIndeterminate(false);
				_progressComp.setValue(100);
			}
		}
	}

	/**
	 * A weight of 1 with horizontal fill lets the row stretch to the panel's width.
	 */
	protected void initGUI() {
		this.setBorder(BorderFactory.createEmptyBorder());
		this.setLayout(new GridBagLayout());
		setOpaque(false);

		JPanel taskUI = createSimpleTaskUI();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.WEST;
		add(taskUI, gbc);

	}

	@Override
	public void addListener(IRaptorTaskUIListener listener) {
		synchronized (this._uiListenerList) {
			this._uiListenerList.add(listener);
		}
	}

	@Override
	public Component getPanel() {
		return this;
	}

	@Override
	public IRaptorTaskStatus getStatus() {
		return _status;
	}

	@Override
	public RaptorTaskDescriptor getTaskDescriptor() {
		return this._taskDesc;
	}

	@Override
	public void removeListener(IRaptorTaskUIListener listener) {
		synchronized (this._uiListenerList) {
			this._uiListenerList.remove(listener);
		}
	}

	/**
	 * Each listener gets at most one callback, chosen by which component raised the event; events
	 * from any other source notify no one.
	 */
	protected void notifyListener(EventObject event) {

		synchronized (this._uiListenerList) {
			for (IRaptorTaskUIListener listener : this._uiListenerList) {
				if (event.getSource() == this._cancelButton) {
					listener.cancelClicked(this._taskDesc);
				} else if (event.getSource() == this._pauseButton) {
					listener.pauseClicked(this._taskDesc);
				} else if (event.getSource() == this._progressComp) {
					listener.taskClicked(this._taskDesc);
				}

			}
		}
	}

	@Override
	public void messageChanged(final RaptorTaskEvent event) {

		// Task events can be raised off the event thread, and Swing components must only be
		// changed on it.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setState(event.getTaskDescriptor());
			}
		});
	}

	@Override
	public void progressChanged(final RaptorTaskEvent event) {

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setState(event.getTaskDescriptor());
			}
		});
	}

	/**
	 * Finished and failed tasks lose the cancel action and the pause button. Otherwise, the pause
	 * button's icon is refreshed only when the change was a status change and the button is
	 * visible.
	 */
	@Override
	public void stateChanged(final RaptorTaskEvent event) {

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setState(event.getTaskDescriptor());
				IRaptorTaskStatus currentState = event.getTaskDescriptor()
						.getStatus();

				if (currentState == IRaptorTaskStatus.FINISHED
						|| currentState == IRaptorTaskStatus.FAILED) {
					_cancelButton.setEnabled(false);
					_pauseButton.setVisible(false);
				}
				else if((true == _pauseButton.isVisible())  && 
						(RaptorTaskDescriptor.PROPERTY.STATUS ==event.getPropertyChanged())){
					refreshPauseUI(event);
				}
			}
		});
	}

	/**
	 * Pausing swaps the icon to "run" and re-enables the button, which pauseClicked had disabled.
	 * Returning to RUNNABLE restores the pause icon and the bar label, and re-enables the button
	 * only when the old status was PAUSED.
	 */
	public void refreshPauseUI(RaptorTaskEvent event){
		IRaptorTaskStatus oldStatus = (IRaptorTaskStatus)event.getOldValue();
		IRaptorTaskStatus currStatus = event.getTaskDescriptor().getStatus();
		if(currStatus == IRaptorTaskStatus.PAUSED){
			_pauseButton.setIcon(OracleIcons.getIcon("run.png"));
			_pauseButton.setToolTipText(Messages.getString("SimpleRaptorTaskUI.2"));
			_pauseButton.setEnabled(true);
		}
		else if(currStatus == IRaptorTaskStatus.RUNNABLE){
			_progressComp.setString(event.getTaskDescriptor().getName());
			_pauseButton.setIcon(OracleIcons.getIcon("pause.png"));
			_pauseButton.setToolTipText(Messages.getString("SimpleRaptorTaskUI.3"));
			if(oldStatus == IRaptorTaskStatus.PAUSED){
				_pauseButton.setEnabled(true);
			}
		}
	}

	/**
	 * Hides and disables together, so a non-cancellable task shows no cancel control at all.
	 */
	@Override
	public void setCancellable(boolean flag) {
		_cancelButton.setEnabled(flag);
		_cancelButton.setVisible(flag);
	}

	@Override
	public void setPausable(boolean flag) {
		_pauseButton.setVisible(flag);
	}

	@Override
	public void setStatus(IRaptorTaskStatus status) {
		this._status = status;
	}

	/**
	 * Elapsed milliseconds become zero-padded fields, with hours only when there is at least one.
	 * For example, 3725000 ms is 3725 s, giving "01:02:05", and 125000 ms gives "02:05".
	 */
	public String getFormattedTime(RaptorTaskDescriptor desc) {
		long currentTime = desc.getElapsedTime() / 1000; //Seconds
		String str = "";
		String format = String.format("%%0%dd", 2); //Int Format
		String seconds = String.format(format, currentTime % 60);
		String minutes = String.format(format, (currentTime % 3600) / 60);
		String hours = "";
		if ((currentTime / 3600) > 0) {
			hours = String.format(format, currentTime / 3600);
			str = hours + ":" + minutes + ":" + seconds;
		} else {
			str = minutes + ":" + seconds;
		}
		return str;
	}

	/**
	 * Adds to the current bar value; the bar's range is 0 to 100, set in getProgressBar.
	 */
	@Override
	public void makeProgress(int value) {
		_progressComp.setValue(_progressComp.getValue() + value);
	}

	@Override
	public void setProgress(int value) {
		_progressComp.setValue(value);
	}

	/**
	 * Created once on first use. Every repaint also calls the descriptor's makeProgress with 0 and
	 * true. The bar starts animated and labelled with the task name. Only a double-click notifies
	 * listeners, which reach taskClicked because the bar is the event source.
	 */
	protected JProgressBar getProgressBar() {
		if (_progressComp == null) {
			_progressComp = new JProgressBar(0,100) {

				@Override
				public void paint(Graphics graphics) {
					super.paint(graphics);
					_taskDesc.makeProgress(0, true);
				}
			};
			_progressComp.setIndeterminate(true);
			_progressComp.setStringPainted(true);
			_progressComp.setString(_taskDesc.getName());

			_progressComp.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) { notifyListener(e);}
				}
			});
		}
		return _progressComp;
	}

	@Override
	public String getMessage() {
		return this._taskDesc.getMessage();
	}

	/**
	 * The message becomes the bar's tooltip; going through getProgressBar creates the bar if it
	 * does not exist yet.
	 */
	@Override
	public void setMessage(String message) {
		this.getProgressBar().setToolTipText(message);

	}

	/**
	 * Created once on first use; each click is passed to notifyListener, which maps this button to
	 * cancelClicked.
	 */
	protected AbstractButton getCancelTaskButton() {

		if (_cancelButton == null) {
			_cancelButton = new SmallSquareButton(OracleIcons.getIcon("error.png"),
					Messages.getString("SimpleRaptorTaskUI.4"));
			_cancelButton.setActionCommand(CANCELCMD);
			_cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					notifyListener(e);
				}
			});

		}
		return _cancelButton;
	}

	protected AbstractButton getPauseTaskButton() {
		if (_pauseButton == null) {
			_pauseButton = new SmallSquareButton(OracleIcons.getIcon("pause.png"),
					Messages.getString("SimpleRaptorTaskUI.5"));
			_pauseButton.setActionCommand(PAUSECMD);
			_pauseButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					notifyListener(e);

				}
			});
		}
		return _pauseButton;
	}

	/**
	 * The bar takes column 0 with all the spare width and a 10-pixel left gap; cancel and pause
	 * follow in columns 1 and 2, each with a 5-pixel gap.
	 */
	protected JPanel createSimpleTaskUI() {

		JPanel taskUI = new JPanel();
		taskUI.setBorder(BorderFactory.createEmptyBorder());
		taskUI.setLayout(new GridBagLayout());
		taskUI.setOpaque(false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.insets = new Insets(0, 10, 0, 0);
		gbc.anchor = GridBagConstraints.WEST;

		_progressComp = getProgressBar();
		taskUI.add(_progressComp, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 5, 0, 0);

		_cancelButton = getCancelTaskButton();
		taskUI.add(_cancelButton, gbc);

		// Add Pause Button
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 5, 0, 0);

		_pauseButton = getPauseTaskButton();
		taskUI.add(_pauseButton, gbc);

		taskUI.setSize(taskUI.getMinimumSize());
		return taskUI;
	}

	/**
	 * Standalone demo that shows a single task row in a window.
	 */
	public static void main(String[] args) {

		RaptorTaskDescriptor desc = new RaptorTaskDescriptor("Task 1aaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		desc.setMessage("Running");
		desc.setProgress(80);
		SimpleRaptorTaskUI createSimpleTaskUI = new SimpleRaptorTaskUI(desc);

		JFrame jf = new JFrame("TaskUI Demo");
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		jf.add(createSimpleTaskUI);
		jf.setSize(600, 400);
		jf.setVisible(true);
	}

	@Override
	public void cancelClicked(RaptorTaskDescriptor task) {
		// Stops repeated cancel clicks; only setCancellable re-enables it.
		_cancelButton.setEnabled(false);
	}

	@Override
	public void pauseClicked(RaptorTaskDescriptor task) {
		_pauseButton.setEnabled(false);
	}

	@Override
	public void taskClicked(RaptorTaskDescriptor task) {

	}

}
