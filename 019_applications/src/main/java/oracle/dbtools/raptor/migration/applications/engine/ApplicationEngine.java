/*
 * Runs a pool of worker threads (cogs) that take work packages from a shared in-memory queue,
 * while a socket listener thread receives serialized packages from clients and adds them to that
 * queue. The order of calls, as main shows, is: construct, startDaemon to bind the port,
 * handleConnection to start the listener thread, then doWork. doWork blocks the caller while it
 * starts the cogs and polls their states every 200 ms. The listener and the cog threads share the
 * queue through this object's monitor. A package flagged as the final job, or a call to
 * signalCancel, sets the cancel flag that ends both the listener and the polling loop.
 */
package oracle.dbtools.raptor.migration.applications.engine;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.migration.core.Cancelable;
import oracle.dbtools.raptor.migration.applications.Messages;

public class ApplicationEngine implements IApplicationEngineQueue, Cancelable, IDaemon {

	private ArrayList<WorkPackageDescriptor> queue;
	private ServerSocket server;
	private int port = 7777; // default port
	private static final String ENGINE_ID = "ApplicationEngine";
	private Logger logger = Logger.getLogger(ApplicationLogUtil.APPL_LOG);
	private EngineCog[] m_cogs;
	private boolean m_cancelled = false;
	private EngineManagementListeners m_ems;
	private boolean daemonRunning;

	public ApplicationEngine(int nosThreads) throws ApplicationEngineException {
		queue = new ArrayList<WorkPackageDescriptor>();
		// A count of zero is replaced by one, so there is at least one cog to drain the queue.
		if (nosThreads == 0) {
			logger.log(Level.FINE,
					Messages.getString("ApplicationEngine.INVALID_NOS_THREADS"));
			nosThreads = 1;
		}
		createCogs(nosThreads);
		// m_ems is still null here, so this always creates a new listener set, which signalCancel
		// and reportState need to be non-null.
		startEngineManagement(m_ems);
	}

	/**
	 * @param em
	 *            the Engine Management passed in (optional can be null)
	 */
	private void startEngineManagement(EngineManagementListeners em) {
		if (em == null) {
			m_ems = new EngineManagementListeners();
		}
	}

	protected void createCogs(int nosThreads) {
		m_cogs = new EngineCog[nosThreads];
		for (int i = 0; i < nosThreads; i++) {
			// Each cog is named from the COG_NAME message with a 1-based index, so i = 0 gives the
			// argument 1; startEngine also uses this name as the thread name.
			m_cogs[i] = new EngineCog(MessageFormat.format(
					Messages.getString("ApplicationEngine.COG_NAME"),
					Integer.valueOf(i + 1)), this, EngineCog.KEEP_ALIVE);
		}
	}

	private void startEngine() {
		// TODO issue a management alert

		// start the Cogs - not much of an engine unless we have threads
		// ready to work.
		// TODO Issue a Management alert
		System.out.println("Starting Engine");
		// Each cog gets its own thread; doWork does not join these threads but watches the states
		// they report.
		for (EngineCog cog : m_cogs) {
			new Thread(cog, cog.getId()).start();
		}
	}

	private void engineRunning() {
		// TODO issue a management alert
		System.out.println("Engine Running");

		boolean finished = false;
		// The loop ends on cancellation or when every cog reports Finished; cogs built with
		// KEEP_ALIVE only finish after being cancelled, so here cancellation is what ends it.
		for (;;) {
			try {
				// don't want to hog the CPU
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			if (m_cancelled) {
				break;
			}
			finished = reportState(EngineEvent.PROGRESS_INFORMATION);
			if (finished) {
				break;
			}
		}
	}

	private void stopEngine() {
		// TODO stop daemon and issue a management alert

		System.out.println("Engine spooling down.");
	}

	public void doWork() {
		startEngine();
		engineRunning();
		stopEngine();
	}

	public void signalCancel() {
		m_cancelled = true;
		// need to inform the cogs - then shutdown
		if (m_cogs != null) {
			for (EngineCog cog : m_cogs) {
				cog.signalCancel();
			}
		}
		// The cancelled event carries no cog states, unlike the progress events from reportState.
		EngineEvent ee = new EngineEvent(EngineEvent.CANCELLED, ENGINE_ID, null);
		m_ems.fireListeners(ee);
	}

	/**
	 * @param eventId
	 *            Samples the states of all the cogs and passes them to the
	 *            manager; returns true when every cog is finished.
	 */
	private boolean reportState(int eventId) {
		// This starts true and any cog not in the Finished state clears it, so states Finished,
		// Working, Finished give false; with no cogs array it stays true and no event is fired.
		boolean finished = true;
		if (m_cogs != null) {
			EngineCogState[] states = new EngineCogState[m_cogs.length];
			for (int i = 0; i < m_cogs.length; i++) {
				states[i] = m_cogs[i].getState();
				if (!states[i].getProcessState().equals(
						EngineCog.STATE_FINISHED)) {
					finished = false;
				}
			}

			EngineEvent ee = new EngineEvent(eventId, ENGINE_ID, states);
			m_ems.fireListeners(ee);
		}
		return finished;
	}

	@Override
	public void startDaemon(int port) {
		// start our Daemon, no good being the engine if we can't
		// receive messages.
		try {
			daemonRunning = true;
			// The flag is set before the bind, so the loop condition in handleConnection is
			// already true once the socket exists.
			server = new ServerSocket(port);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopDaemon() {
		this.daemonRunning = false;
		try {
			// Closing the socket makes a thread blocked in accept throw; the listener loop then
			// sees daemonRunning false and exits.
			server.close();
		} catch (IOException e) {
			logger.log(Level.INFO, e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void handleConnection() {
		Runnable connectionHandler = new Runnable() {
			public void run() {
				// This thread handles one connection at a time; an I/O failure on one request is
				// printed and the loop goes on accepting.
				while (daemonRunning) {
					try {
						Socket request = server.accept();
						handleMessage(request);
						// Cancellation, including the one set by a final-job package, is checked
						// only after a request has been handled, so a cancel from elsewhere takes
						// effect only after the next connection arrives.
						if (isCanceled()) {
							break;
						}
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					}
				}
			}
		};
		new Thread(connectionHandler, "ApplicationEngine:HandleConnections")
				.start();
	}

	private boolean isCanceled() {
		return m_cancelled;
	}

	/**
	 * @param request
	 * @return false when the final job was received, otherwise true
	 */
	protected boolean handleMessage(Socket request) {
		try {
			ObjectInputStream ois = new ObjectInputStream(
					request.getInputStream()) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					String name = desc.getName();
					// Only classes whose names start with these prefixes, or array types, are
					// resolved; any other class in the stream raises InvalidClassException, which
					// the IOException handler below prints before the method returns true.
					if (!(name.startsWith("oracle.dbtools.")
							|| name.startsWith("java.lang.")
							|| name.startsWith("java.util.")
							|| name.startsWith("["))) {
						throw new InvalidClassException(name,
								"Class not permitted");
					}
					return super.resolveClass(desc);
				}
			};
			WorkPackageDescriptor wpd = (WorkPackageDescriptor) ois
					.readObject();
			System.out.println("WorkPackage Received: " + wpd.getName());
			// Ordinary packages are queued and then acknowledged with a serialized string of the
			// form name + " scheduled" before the streams and socket are closed.
			if (!wpd.isFinalJob()) {
				scheduleJob(wpd);
				ObjectOutputStream oos = new ObjectOutputStream(
						request.getOutputStream());
				oos.writeObject(wpd.getName() + " scheduled");
				ois.close();
				oos.close();
				request.close();
			} else {
				// the final job set cancel = true
				m_cancelled = true;
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * @param wpd
	 */
	private synchronized void scheduleJob(WorkPackageDescriptor wpd) {
		// Synchronized on the engine so that appends from the listener thread do not interleave
		// with removals in getWorkPackage.
		queue.add(wpd);
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		ApplicationEngine ae;
		try {
			ae = new ApplicationEngine(10);
			ae.startDaemon(7777);
			ae.handleConnection();
			// doWork runs on the main thread and returns only once the polling loop ends.
			ae.doWork();
		} catch (ApplicationEngineException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized WorkPackageDescriptor getWorkPackage() {

		// Packages are removed from the head, so they are handed out in arrival order; an empty
		// queue yields null, which cogs treat as nothing to run yet.
		if (queue.size() > 0) {
			// get the work package and remove from the queue
			WorkPackageDescriptor wpd = queue.get(0);
			queue.remove(0);
			return wpd;
		} else {
			return null;
		}
	}
}
