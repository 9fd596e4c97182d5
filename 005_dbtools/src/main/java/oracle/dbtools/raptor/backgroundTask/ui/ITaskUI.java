package oracle.dbtools.raptor.backgroundTask.ui;

import java.awt.Component;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskStatus;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;

/**
 * A task's visual row. It both receives task events and acts as a UI listener for cancel, pause
 * and task clicks.
 */
public interface ITaskUI extends
		IRaptorTaskListener , IRaptorTaskUIListener{
	
	/**
	 * Get the visual UI component
	 */
	public Component getPanel();
		
	/**
	 * Make incremental progress
	 */
	public abstract void makeProgress(int val);
	
	/**
	 * Set the progress
	 */
	public abstract void setProgress(int val);
	
	/**
	 * Set the name
	 */
	public abstract void setName(String name);
	
	/**
	 * Set the status
	 */
	public abstract void setStatus(IRaptorTaskStatus status);
	
	
	/**
	 * Set the text message
	 */
	public abstract void setMessage(String message);

	/**
	 * Use to retrieve the name of this task.
	 * 
	 * @return name of an task.
	 */
	public abstract String getName();

	/**
	 * Use to find out the state of a RaptorTask.
	 * 
	 * @return the status of a RaptorTask.
	 */
	public abstract IRaptorTaskStatus getStatus();

	/**
	 * Use to retrieve the status message of a RaptorTask.
	 * 
	 * @return status message.
	 */
	public abstract String getMessage();

	
	/**
	 * When false, the cancel control is hidden as well as disabled.
	 */
	public void setCancellable(boolean val);
	
	/**
	 * When false, the pause control is hidden.
	 */
	public void setPausable(boolean val);
	
	   /**
     * Add an UI listener to this task
     */
    public void addListener(IRaptorTaskUIListener listener);

    /**
     * Remove an UI Listener from this task
     */
    public void removeListener(IRaptorTaskUIListener listener);
    
    /**
     * Returns the descriptor this UI was built for.
     */
    public RaptorTaskDescriptor getTaskDescriptor();
}
