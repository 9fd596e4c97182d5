/*
 * Shows background tasks as a vertical stack of progress rows inside a scroll pane, with a toolbar
 * button that clears rows, through one shared panel. Tasks arrive through addTaskUI, either at
 * once or after a two-second delay, and are stacked in _pnlTaskPanel. A repeating scavenger timer
 * marks finished rows and removes them on a later tick, and stops itself once only failed rows
 * remain. Failed rows stay until they are cleared by hand, and clicking one opens an error dialog
 * chosen by the type of its exception.
 */
package oracle.dbtools.raptor.backgroundTask.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;
import oracle.dbtools.raptor.backgroundTask.internal.RaptorTaskUI;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.ide.controls.Toolbar;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

public class TaskProgressViewer extends JPanel implements ITaskViewer {
  /**
   * Compared against System.currentTimeMillis differences, so this is one millisecond; in practice
   * a row marked on one tick is removed on the next tick, 200 ms later.
   */
  protected static final int DEFAULT_TASK_CLEAR_TIME = 1;
  private static TaskProgressViewer _gui = null;
  /**
   * Keys are task row components in the order they were marked, and values are the millisecond
   * time each was marked for removal; access goes through _pnlTaskPanel's lock.
   */
  Map<Object, Long> _tableRowsToRemove;
  private JPanel _pnlTaskPanel;
  private Toolbar _toolbar;
  private Timer _taskClearerTimer;
  private TasksScavenger m_taskScavenger;

  private JScrollPane _taskScrollPanel;
  private IRaptorTaskUIListener m_taskExcpListener;


  private TaskProgressViewer() {
    createGUI();
    _tableRowsToRemove = new LinkedHashMap<Object, Long>();
    m_taskScavenger = new TasksScavenger();
    // Fires the scavenger every 200 ms while started; addTaskUI and _addTaskUI start it and the
    // scavenger stops it.
    _taskClearerTimer = new Timer(200, m_taskScavenger);

    m_taskExcpListener = new IRaptorTaskUIListener() {

      @Override
      public void taskClicked(RaptorTaskDescriptor taskDescriptor) {
        // Only failed tasks react to a click; for any other status the click does nothing.
        if (taskDescriptor.getStatus() == IRaptorTaskStatus.FAILED) {
          Throwable excp = taskDescriptor.getThrowable();
          // Unwraps one level of TaskException or ExecutionException so the dialog choice below is
          // made on the underlying cause.
          if (excp instanceof TaskException) {
            excp = ((TaskException)excp).getCause();
          } else if (excp instanceof ExecutionException) {
            excp = ((ExecutionException)excp).getCause();
          }
          
          if (excp instanceof CancellationException) {
            String cancelMsg = Messages.getString("TaskProgressViewer.TaskCancelled") + taskDescriptor.getMessage();
            MessageDialog.error(_pnlTaskPanel,cancelMsg , Messages.getString("TaskProgressViewer.Title"), null);
          } else if(excp instanceof SQLException) {
            SQLErrorDialog.showErrorDialog(null,_pnlTaskPanel, Messages.getString("TaskProgressViewer.Title"), (SQLException) excp);
          } else {
            // Falls back to the descriptor's message when there is no exception; the end time
            // shown is the task's last progress time.
            String ldrExcpMsg = (excp == null)?taskDescriptor.getMessage():excp.getMessage();
            DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            String startTime = formatter.format(new Date(taskDescriptor.getStartTime()));
            String endTime = formatter.format(new Date(taskDescriptor.getLastProgressTime()));
            String message = "<table border=\"0\"> <tr> <td>" + Messages.getString("TaskProgressViewer.StartTime") + "</td>"
                + "<td>" + startTime + "</td></tr><tr><td>" + Messages.getString("TaskProgressViewer.EndTime") + "</td><td>" + endTime
                + "</td></tr></table>";
            ldrExcpMsg = "<html>" + ldrExcpMsg + "<br> " + message + "</html>";
  
            ExceptionDialog.showExceptionDialog(_pnlTaskPanel, excp, Messages.getString("TaskProgressViewer.Title"), ldrExcpMsg, null);
          }
        }

      }

      @Override
      public void pauseClicked(RaptorTaskDescriptor taskDescriptor) {
      }

      @Override
      public void cancelClicked(RaptorTaskDescriptor taskDescriptor) {
      }
      
    };
  }

  private void createGUI() {
    this.setLayout(new BorderLayout());
    this.add(getToolbar(), BorderLayout.NORTH);
    // Rows are stacked here, and the panel sits at the NORTH of a wrapper so that rows keep their
    // height at the top instead of stretching over the viewport.
    _pnlTaskPanel = new JPanel(new GridBagLayout());
    JPanel tmpPane = new JPanel(new BorderLayout());
    tmpPane.add(_pnlTaskPanel, BorderLayout.NORTH);

    _taskScrollPanel = new JScrollPane(tmpPane);
    this.add(_taskScrollPanel, BorderLayout.CENTER);
  }

  /**
   * @return the shared viewer instance.
   */
  public static synchronized TaskProgressViewer getInstance() {
    // Singleton pattern, return _gui if not null
    if (_gui == null) {
      _gui = new TaskProgressViewer();
    }
    return _gui;
  }

  /**
   * Creates the toolbar lazily on first use; createGUI calls this during construction.
   */
  public Toolbar getToolbar() {
    if (_toolbar == null)
      this.installToolbar();

    return _toolbar;
  }

  private void installToolbar() {
    if (_toolbar == null) {
      _toolbar = new Toolbar();
      // Right-to-left orientation lays the toolbar's buttons out from its right edge.
      _toolbar.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
      JButton clearBtn = new JButton(OracleIcons.getIcon("clear.png"));
      clearBtn.setToolTipText(Messages.getString("TaskProgressViewer.4"));
      clearBtn.addActionListener(new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
          // Forwarding the event keeps the JButton as its source, which tells the scavenger to
          // clear failed rows too and to remove them with no delay.
          m_taskScavenger.actionPerformed(e);
        }

      });
      clearBtn.setToolTipText(Messages.getString("TaskProgressViewer.5")); //$NON-NLS-1$
      _toolbar.add(clearBtn);
    }
  }

  @Override
  public void addTaskUI(final ITaskUI uiProgress) {
    if (uiProgress != null) {
      // MODAL_OPTIONAL tasks are shown at once; all others are shown after a 2000 ms one-shot
      // delay, so tasks that finish within that time never appear.
      if (uiProgress.getTaskDescriptor().getRunMode() == IRaptorTaskRunMode.MODAL_OPTIONAL) {
        this._addTaskUI(uiProgress);
      } else {
        // Wait 2 seconds before adding task ui to viewable queue.
        Timer taskTimer = new Timer(2000, new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent e) {
            // If task is already done, do not add it based on delay.
            if (uiProgress.getTaskDescriptor().getStatus() != IRaptorTaskStatus.FINISHED) {
              _addTaskUI(uiProgress);
            }

          }
        });

        taskTimer.setRepeats(false);
        taskTimer.start();
        // Starts the scavenger now as well as in _addTaskUI, because the delayed row may never be
        // added.
        if (!_taskClearerTimer.isRunning()) {
          _taskClearerTimer.start();
        }

      }

    }
  }

  /**
   * Runs on each timer tick with FINISHED as the only filter and a 1 ms grace, and on a toolbar
   * click with FINISHED and FAILED and no grace.
   */
  private class TasksScavenger implements ActionListener {

    TasksScavenger() {
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
      // Retain tasks with status failed unless cleared from the toolbar button.
      synchronized (_pnlTaskPanel) {
        List<IRaptorTaskStatus> filterStatus = new ArrayList<IRaptorTaskStatus>();
        filterStatus.add(IRaptorTaskStatus.FINISHED);
        if (evt.getSource() instanceof JButton) {
          filterStatus.add(IRaptorTaskStatus.FAILED);
          removeTasks(filterStatus, 0);
        } else {
          removeTasks(filterStatus, DEFAULT_TASK_CLEAR_TIME);
        }
        _pnlTaskPanel.repaint();
        // Stop the timer when only task uis with status failed remain.
        if (_taskClearerTimer.isRunning()) {
          // The stop check runs only on timer ticks; after a button click the timer keeps its
          // current state.
          if (!filterStatus.contains(IRaptorTaskStatus.FAILED)) {
            boolean pauseTimer = true;
            // The timer stops when every ITaskUI row is FAILED, including when no rows remain; any
            // other status keeps it running.
            for (int cmpCo = _pnlTaskPanel.getComponentCount() - 1; cmpCo >= 0; cmpCo--) {
              Component tmpComponent = _pnlTaskPanel.getComponent(cmpCo);
              if (tmpComponent instanceof ITaskUI) {
                IRaptorTaskStatus status = ((ITaskUI)tmpComponent).getStatus();
                if (status != IRaptorTaskStatus.FAILED) {
                  pauseTimer = false;
                  break;
                }
              }
            }
            if (pauseTimer) {
              _taskClearerTimer.stop();
            }
          }
        }
      }
    }
  }

  /**
   * Removes task uis whose status matches the filter, once they have been marked for removal
   * for at least the transient duration.
   * 
   * @param filterStatus
   *          Statuses to be filtered. Other statuses are ignored. If <code>null</code> then no
   *          filtering is requested.
   * @param transientDuration
   *          Transient duration for which entry will exist to prevent immediate disappearance.
   *          <code> 0 </code> or less implies immediate removal.
   */
  private void removeTasks(List<IRaptorTaskStatus> filterStatus, int transientDuration) {
    // Works in three passes: mark matching rows, remove rows marked long enough ago, then drop
    // stale marks.
    synchronized (_pnlTaskPanel) {
      int cmpCo;
      Long now = System.currentTimeMillis();
      for (cmpCo = _pnlTaskPanel.getComponentCount() - 1; cmpCo >= 0; cmpCo--) {
        Component tmpComponent = _pnlTaskPanel.getComponent(cmpCo);
        if (tmpComponent instanceof ITaskUI) {
          IRaptorTaskStatus status = ((ITaskUI)tmpComponent).getStatus();
          if ((filterStatus == null || filterStatus.contains(status)) && !_tableRowsToRemove.containsKey(tmpComponent)) {
            // The first mark time is kept, so the grace period counts from when a row was first
            // seen in a matching status, not from the latest tick.
            _tableRowsToRemove.put(tmpComponent, now);
          }
        }
      }
      for (cmpCo = _pnlTaskPanel.getComponentCount() - 1; cmpCo >= 0; cmpCo--) {
        Component tmpComponent = _pnlTaskPanel.getComponent(cmpCo);
        Long enTime = _tableRowsToRemove.get(tmpComponent);
        // With duration 1 a row marked at now=1000 stays in this call (0 >= 1 is false) and is
        // removed on the tick at 1200 (200 >= 1); with duration 0 it is removed in the same call.
        // A mark time later than now, after a clock change, also forces removal.
        if (enTime != null && (now - enTime >= transientDuration || now < enTime)) {
          _pnlTaskPanel.remove(tmpComponent);
          _tableRowsToRemove.remove(tmpComponent);
        }
      }

      // Removes marks older than twice the duration, such as those for rows already taken out
      // through removeTaskUI, so the map does not keep them forever.
      Iterator<Long> itEndTimes = _tableRowsToRemove.values().iterator();
      while (itEndTimes.hasNext()) {
        Long enTime = itEndTimes.next();
        if (now - enTime >= transientDuration * 2 || now < enTime) {
          itEndTimes.remove();
        }
      }
      // Validates the wrapper panel so the scroll pane picks up the new height after rows are
      // removed.
      _pnlTaskPanel.getParent().validate();
    }
  }

  /**
   * Returns {@link ITaskUI} that represents the argument task descriptor.
   * 
   * @param task
   *          Task descriptor.
   * @return Returns {@link ITaskUI} representing task descriptor. {@code null} if no such one
   *         exists.
   */
  @Override
  public ITaskUI getTaskUI(RaptorTaskDescriptor task) {
    ITaskUI retTaskUI = null;

    // Matches by descriptor identity (==) rather than equals, scanning from the last row; it reads
    // the components without taking the panel lock.
    for (int cmpCo = _pnlTaskPanel.getComponentCount() - 1; cmpCo >= 0; cmpCo--) {
      Component tmpComponent = _pnlTaskPanel.getComponent(cmpCo);
      if (tmpComponent instanceof ITaskUI) {
        ITaskUI currTask = ((ITaskUI)tmpComponent);
        if (currTask.getTaskDescriptor() == task) {
          retTaskUI = currTask;
          break;
        }
      }
    }

    return retTaskUI;
  }

  /**
   * Removes the row at once with no grace period and leaves any mark in _tableRowsToRemove to be
   * dropped by a later removeTasks pass.
   */
  public void removeTaskUI(ITaskUI uiComp) {
    _pnlTaskPanel.remove(uiComp.getPanel());
    _pnlTaskPanel.validate();
  }

  @Override
  public ITaskUI createTaskUI(RaptorTaskDescriptor task) {
    return new RaptorTaskUI(task) {

      @Override
      protected JPanel createSimpleTaskUI() {
        // Adds a per-row clear button at the end of the first grid row of the task's own panel.
        JPanel taskPanel = super.createSimpleTaskUI();
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = GridBagConstraints.RELATIVE;
        gbc2.gridy = 0;
        gbc2.anchor = GridBagConstraints.WEST;
        gbc2.insets = new Insets(0, 5, 0, 0);
        JButton clearButton = new JButton(OracleIcons.getIcon("clear.png"));
        clearButton.setBorder(null);
        clearButton.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent evt) {
            Component sourceBtn = (Component)evt.getSource();
            synchronized (_pnlTaskPanel) {
              // Walks up from the button to the enclosing ITaskUI component, because the button
              // sits inside that row's nested panels.
              while (sourceBtn != null && !(sourceBtn instanceof ITaskUI)) {
                sourceBtn = sourceBtn.getParent();
              }
              if (sourceBtn != null) {
                ITaskUI taskUI = (ITaskUI)sourceBtn;
                // Running or paused rows ignore their clear button; only failed or finished rows
                // can be removed this way.
                if ((taskUI.getStatus() == IRaptorTaskStatus.FAILED || taskUI.getStatus() == IRaptorTaskStatus.FINISHED)) {
                  removeTaskUI(taskUI);
                }
              }
            }
          }
        });
        taskPanel.add(clearButton, gbc2);
        return taskPanel;
      }
    };
  }

  @Override
  public void taskCancelRequested(RaptorTaskDescriptor task) {
    // The found task UI is cast to the listener interface, so any row returned here must implement
    // it; no match means the request is ignored.
    IRaptorTaskUIListener taskDes = (IRaptorTaskUIListener)getTaskUI(task);
    if (taskDes != null) {
      taskDes.cancelClicked(task);
    }

  }

  @Override
  public void taskPauseRequested(RaptorTaskDescriptor task) {
    IRaptorTaskUIListener taskDes = (IRaptorTaskUIListener)getTaskUI(task);
    if (taskDes != null) {
      taskDes.pauseClicked(task);
    }
  }

  private void _addTaskUI(ITaskUI uiProgress) {
    synchronized (_pnlTaskPanel) {
      final Component uiComponent = uiProgress.getPanel();
      // Clearing the preferred size first makes getPreferredSize compute the row's natural height,
      // which is then paired with the scroll pane's preferred width.
      uiComponent.setPreferredSize(null);
      if (uiComponent instanceof JPanel) {
        ((JPanel)uiComponent).setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
      }
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.FIRST_LINE_START;
      gbc.gridx = 0;
      // Column 0 with RELATIVE rows stacks each new task below the previous ones, filling the full
      // width.
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      uiComponent.setPreferredSize(new Dimension((int)this._taskScrollPanel.getPreferredSize().getWidth(),
          (int)uiComponent.getPreferredSize().getHeight()));
      // Attaches the shared click listener so that a failed row opens the error dialogs above.
      uiProgress.addListener(m_taskExcpListener);
      // Update the task panel attributes.
      ((RaptorTaskUI)uiProgress).refreshPauseUI(new RaptorTaskEvent(uiProgress.getTaskDescriptor()));
      _pnlTaskPanel.add(uiComponent, gbc);
      _pnlTaskPanel.revalidate();
      _pnlTaskPanel.repaint();
      // Restarts the scavenger in case it stopped after only failed rows were left.
      if (!_taskClearerTimer.isRunning()) {
        _taskClearerTimer.start();
      }
    }
  }
}
