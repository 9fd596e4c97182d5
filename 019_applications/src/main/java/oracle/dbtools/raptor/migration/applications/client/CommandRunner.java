package oracle.dbtools.raptor.migration.applications.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import oracle.dbtools.raptor.migration.applications.engine.WorkPackageDescriptor;

/**
 * A job for the application engine that runs an operating system command line and prints its
 * output. The one flagged as the last job tells the engine to stop.
 */
public class CommandRunner implements WorkPackageDescriptor {

	private static final long serialVersionUID = 1L;

	private String m_name;
	private String m_command;
	/**
	 * Not serialized with the job; volatile so that signalCancel on another thread sees the
	 * process that run started.
	 */
	private transient volatile Process m_process;
	public boolean lastJob = false;

	public CommandRunner(String name, String command) {
		m_name = name;
		m_command = command;
	}

	public String getName() {
		return m_name;
	}

	/**
	 * Runs the command, its words split at spaces, and waits for it.
	 * @return whether it ran and ended with exit code 0
	 */
	public boolean run() {
		try {
			ProcessBuilder pb = new ProcessBuilder(m_command.trim().split("\\s+"));
			// Merging stderr into stdout lets the one loop drain both pipes, so the child cannot
			// block on an unread error stream.
			pb.redirectErrorStream(true);
			m_process = pb.start();
			BufferedReader out = new BufferedReader(new InputStreamReader(m_process.getInputStream()));
			for (String line = out.readLine(); line != null; line = out.readLine()) {
				System.out.println(m_name + ": " + line);
			}
			out.close();
			return m_process.waitFor() == 0;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller's thread, and the job counts as failed.
			Thread.currentThread().interrupt();
		}
		return false;
	}

	public void signalCancel() {
		if (m_process != null) {
			m_process.destroy();
		}
	}

	public boolean isFinalJob() {
		return lastJob;
	}
}
