/*
 * A worker that runs on its own thread, taking the next work package from the engine and running
 * it until the cog is cancelled, or, without keep-alive, until the queue is empty. Its state
 * vector moves from Working to Finished. The engine reads snapshots of it through getState to
 * decide when all work is done.
 */
package oracle.dbtools.raptor.migration.applications.engine;

import oracle.dbtools.migration.core.Cancelable;

public class EngineCog implements Runnable, Cancelable {

	public static final String STATE_INITIALISING = "Initialising";
	 
	public static final String STATE_WORKING = "Working";
	
	public static final String STATE_FINISHED = "Finished";
	
	public static final boolean KEEP_ALIVE = true;
 
	
	/**
	 * Volatile because signalCancel is called from a thread other than the one executing run.
	 */
	private volatile boolean m_cancelled = false;
	
	private volatile EngineCogStateVector m_stateVector;
	
	private ApplicationEngine m_engine;
	
	private boolean m_keepAlive = false;
	
	
	public EngineCog(String identity, ApplicationEngine engine, boolean keepAlive) {
		this(identity, engine);
		// m_keepAlive becomes KEEP_ALIVE, which is true.
		m_keepAlive = KEEP_ALIVE;
	}
	
	
	public EngineCog(String identity, ApplicationEngine engine) {
		super();
		m_stateVector = new EngineCogStateVector(identity);
		m_engine = engine;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// start by taking a look at our Id
		System.out.println(getId());
		
		// work through all the steps
		m_stateVector.setProcessState(EngineCog.STATE_WORKING);
		WorkPackageDescriptor wpd = m_engine.getWorkPackage();
		for(;;) {
			// A keep-alive cog keeps looping on a null package, so it polls the queue without
			// pausing; otherwise the first empty poll ends the loop.
			if ((m_keepAlive) || (wpd != null)) {
				if (wpd != null) {
					wpd.run();
				}
			} else {
				break;
			}
			// Cancellation is checked only between packages, so a running package completes before
			// the cog stops.
			if (isCanceled()) {
				break;
			} else {
				// re-sync with the engine
				wpd = m_engine.getWorkPackage();
			}
		}	
		m_stateVector.setProcessState(EngineCog.STATE_FINISHED);
	}
	
	public void signalCancel() {
		m_cancelled = true;
	}
	
	/**
	 * @return whether cancellation has been signalled
	 */
	public boolean isCanceled() {
		return m_cancelled;
	}
	
	public String getId() {
		return m_stateVector.getId();
	}

	public EngineCogState getState() {
		return m_stateVector.takeSnapshot();
	}
}
