/*
 * Shows a background task's state as one of three cards: a progress card with a pause toggle, a
 * progress bar and a cancel button, a timing card with a result text, and a blank card.
 * stateChanged picks the card from the task status, and progressChanged copies the descriptor's
 * progress into the bar. Button presses and clicks on the progress bar all go through one
 * TaskControlListener, which forwards pause, cancel or task clicks, with the current descriptor,
 * to each registered IRaptorTaskUIListener. The cancellable and pausable flags take effect only
 * when the next RUNNABLE state arrives.
 */
package oracle.dbtools.worksheet.editor;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;
import oracle.dbtools.raptor.backgroundTask.ui.IImageRegistry;
import oracle.dbtools.worksheet.Messages;

/**
 * Workarea UI for a RaptorTask.  This displays the progress of a given task and optionally provides cancel
 * and pause buttons.
 * 
 * 
 */
class WorksheetTaskUI extends JPanel {
    /**
     * Card keys used both when the cards are added in the constructor and in every m_layout.show
     * call; the two must stay the same.
     */
    private static final String BLANK = "BLANK";
    private static final String TIMING = "TIMING";
    private static final String PROGRESS_BAR = "PROGRESS_BAR";
    /**
     * Action commands set on the two buttons and matched in actionPerformed.
     */
    private static final String CANCEL_CMD = "CANCEL";
    private static final String PAUSE_CMD = "PAUSE";

    private String m_taskName;
    /**
     * A copy-on-write list lets notifyListeners iterate over a snapshot even when listeners are
     * added or removed during a dispatch.
     */
    private List<IRaptorTaskUIListener> m_listeners = new CopyOnWriteArrayList<IRaptorTaskUIListener>();
    private String m_msg;
    private IRaptorTaskStatus m_status;
    /**
     * Read only in the RUNNABLE branch of stateChanged, which is where button visibility is
     * applied.
     */
    private boolean m_showPause;
    private boolean m_showCancel;
    private CardLayout m_layout = new CardLayout();
    /**
     * With two int arguments this is the (min, max) constructor, and HORIZONTAL is 0, so the bar
     * ranges from 0 to 60 and setValue clamps to that range.
     */
    private final JProgressBar m_progress = new JProgressBar(JProgressBar.HORIZONTAL, 60);
    private final AbstractButton m_pause = new JToggleButton();
    private final AbstractButton m_cancel = new JButton();
    private final JLabel m_timingLabel = new JLabel();
    private RaptorTaskDescriptor m_desc;
    /**
     * One instance serves as the action listener for both buttons and as the mouse listener for
     * the progress bar.
     */
    private TaskControlListener m_listener = new TaskControlListener();
    
    private class TaskControlListener extends MouseAdapter implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            if (PAUSE_CMD.equals(cmd)) {
                notifyListeners(new Dispatcher() {
                    @Override
                    public void dispatchTo(IRaptorTaskUIListener aListener) {
                        // Listeners receive m_desc as it stands at click time, so a later
                        // setTaskDescriptor changes what they get.
                        aListener.pauseClicked(m_desc);
                    }
                    
                });
            } else if (CANCEL_CMD.equals(cmd)) {
                notifyListeners(new Dispatcher() {
                    @Override
                    public void dispatchTo(IRaptorTaskUIListener aListener) {
                        aListener.cancelClicked(m_desc);
                    }
                    
                });
            }
        }
        
        @Override
        public void mouseClicked(MouseEvent e) {
            // Registered only on the progress bar, so any click on the bar is reported as a task
            // click.
            notifyListeners(new Dispatcher() {
                @Override
                public void dispatchTo(IRaptorTaskUIListener aListener) {
                    aListener.taskClicked(m_desc);
                }
            });

        }
    };
    
    /**
     * CardLayout first shows the first card added, so the progress card is visible until
     * stateChanged or clearPanel switches it.
     */
    WorksheetTaskUI(RaptorTaskDescriptor desc) {
        setTaskDescriptor(desc);
        setLayout(m_layout);
        
        Box b = Box.createHorizontalBox();
        add(b, PROGRESS_BAR);
        
        m_pause.setContentAreaFilled(false);
        m_pause.setBorderPainted(false);
        m_pause.setIcon(IImageRegistry.RUN);
        m_pause.setSelectedIcon(IImageRegistry.PAUSE);
        m_pause.setActionCommand(PAUSE_CMD);
        m_pause.addActionListener(m_listener);
        b.add(m_pause);

        // Fixes the bar at 65 pixels wide and keeps its natural minimum height, which the
        // horizontal Box respects through the minimum and maximum sizes.
        Dimension pref = m_progress.getMinimumSize();
        m_progress.setMinimumSize(new Dimension(65, pref.height));
        m_progress.setMaximumSize(new Dimension(65, pref.height));
        m_progress.addMouseListener(m_listener);
        b.add(m_progress);

        m_cancel.setContentAreaFilled(false);
        m_cancel.setBorderPainted(false);
        m_cancel.setIcon(IImageRegistry.CANCEL);
        m_cancel.setActionCommand(CANCEL_CMD);
        m_cancel.addActionListener(m_listener);
        b.add(m_cancel);
        
        add(m_timingLabel, TIMING);
        
        add(new JPanel(), BLANK);
        
    }
    
    /**
     * Setter for the raptor task descriptor.
     * 
     * @param desc the value to set
     */
    void setTaskDescriptor(RaptorTaskDescriptor desc) {
        m_desc = desc;
    }
    
    void clearPanel() {
        m_layout.show(this, BLANK);
    }
    
    /**
     * Returns the task name field instead of the component name, and setName does not change the
     * component name either.
     */
    public String getName() {
        return m_taskName;
    }
    
    public void setName(String aName) {
        m_taskName = aName;
    }
    
    public void addListener(IRaptorTaskUIListener aCallback){
        m_listeners.add(aCallback);
    }

    public void removeListener(IRaptorTaskListener aCallback){
        m_listeners.remove(aCallback);
    }

    public String getMessage(){
        return m_msg;
    }
    
    public void setMessage(String newMessage){
        m_msg = newMessage;
    }

    public JPanel getPanel(){
        return this;
    }

    public IRaptorTaskStatus getStatus(){
        return m_status;
    }
    
    public void setStatus(IRaptorTaskStatus newStatus){
        m_status = newStatus;
    }

    /**
     * Adds to the current value, so with the 0 to 60 range a value of 55 plus 10 is clamped to 60.
     */
    public void makeProgress(int amount){
        m_progress.setValue(m_progress.getValue() + amount);
    }

    public void setProgress(int amount){
        m_progress.setValue(amount);
    }
    
    public void setCancellable(boolean isCancellable){
        m_showCancel = isCancellable;
    }
    
    public void setPausable(boolean isPausable){
        m_showPause = isPausable;
    }
    
    /**
     * Disabled on FINISHED and FAILED, and enabled again on RUNNABLE.
     */
    private void setControlsEnabled(boolean isEnabled){
        m_pause.setEnabled(isEnabled);
        m_cancel.setEnabled(isEnabled);
        m_progress.setEnabled(isEnabled);
    }
    
    private interface Dispatcher {
        void dispatchTo(IRaptorTaskUIListener aListener);
    }
    
    /**
     * Dispatch is synchronous, on the caller's thread, in registration order.
     */
    private void notifyListeners(Dispatcher aDispatcher) {
        for (IRaptorTaskUIListener listener : m_listeners) {
            aDispatcher.dispatchTo(listener);
        }
    }

    // Event Handlers
    public void messageChanged(RaptorTaskEvent me) {
        // not used
    }

    public void progressChanged(RaptorTaskEvent me) {
        // Reads progress from the stored descriptor, not from the event.
        m_progress.setValue(m_desc.getProgress());
    }

    public void stateChanged(RaptorTaskEvent se) {
        // The status comes from the event's descriptor, while the indeterminate and progress
        // checks below use m_desc.
        RaptorTaskDescriptor task = se.getTaskDescriptor();
        
        // Statuses not listed here leave the panel unchanged.
        switch (task.getStatus()) {
            case PAUSED:
                // Deselecting shows the RUN icon; an indeterminate bar is stopped and shown at 50
                // of 60, and the visible card stays as it is.
                m_pause.setSelected(false);
                if (m_desc.isInDeterminate()) {
                    m_progress.setIndeterminate(false);
                    m_progress.setValue(50);
                }
                break;
            case RUNNABLE:
                // Selecting shows the PAUSE icon; button visibility is taken from the flags set by
                // setCancellable and setPausable.
                m_pause.setSelected(true);
                setControlsEnabled(true);
                if (m_desc.isInDeterminate()) {
                    m_progress.setIndeterminate(true);
                } else {
                    m_progress.setIndeterminate(false);
                    m_progress.setValue(m_desc.getProgress());
                }
                m_cancel.setVisible(m_showCancel);
                m_pause.setVisible(m_showPause);
                m_layout.show(this, PROGRESS_BAR);
                break;
            case FINISHED:
                setControlsEnabled(false);
                // The text depends on whether the finished task was cancelled.
                if (se.getTaskDescriptor().isCancelled()) {
                    m_timingLabel.setText(Messages.getString("WorksheetTaskUI.5")); //$NON-NLS-1$
                } else {
                    m_timingLabel.setText(Messages.getString("WorksheetTaskUI.6")); //$NON-NLS-1$
                }
                m_layout.show(this, TIMING);
                break;
            case FAILED:
                setControlsEnabled(false);
                m_timingLabel.setText(Messages.getString("WorksheetTaskUI.7")); //$NON-NLS-1$
                m_layout.show(this, TIMING);
                break;
        }
    }

    public RaptorTaskDescriptor getTaskDescriptor() {
        return m_desc;
    }

}
