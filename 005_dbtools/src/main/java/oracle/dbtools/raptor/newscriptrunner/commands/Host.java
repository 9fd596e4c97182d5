/*
 * Runs the text after a command's first space as an operating-system command and writes its
 * standard output, then any error output, to the script context. On Windows the text goes to
 * cmd.exe /C; elsewhere Runtime.exec splits the single string itself. A helper thread drains the
 * error stream while the main thread reads standard output, and join() puts the error text after
 * the output.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.javatools.util.PlatformUtils;

/**
 * This class deals with Host command It executes the host command provided.
 * 
 */
public class Host extends CommandListener {
	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {

	}

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {

	}

	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand cmd) {

		Runtime run = Runtime.getRuntime();

		InputStream is = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream re = null;

		// only what follows the first space is passed on; without a space
		// there is no argument.
		int loc = cmd.getSql().indexOf(" ");

		if (loc == -1) {
			ctx.write(Messages.getString("HOST_NO_ARGUMENT"));
			return true;
		}
		// The substring keeps the leading space: for "host dir" the space is at index 4, so the
		// command becomes " dir".
		String hostCommand = cmd.getSql().substring(loc);
		String[] cmdArray = new String[] { "cmd.exe", "/C", hostCommand + " " };

		int buffSize = 4 * 1024;
		try {

			Process proc = (PlatformUtils.isWindows()) ? run.exec(cmdArray)
					: run.exec(hostCommand);
			bis = new BufferedInputStream(proc.getInputStream(), buffSize);
			byte[] barry = new byte[buffSize];
			// thread to collect stderr
			is = proc.getErrorStream();
			// Reading stderr on its own thread keeps the child process from blocking on a full
			// error pipe while stdout is still being read here.
			ErrorThread errThread = new ErrorThread(is);
			errThread.start();

			re = new ByteArrayOutputStream();
			boolean read = false;
			int nre = 0;
			while ((nre = bis.read(barry, 0, buffSize)) != -1) {
				re.write(barry, 0, nre);
				read = true;
			}
			re.flush();
			// Nothing is written when the process produced no standard output.
			if (read == true) {
				ctx.write(re.toString());
			}

			try {
				// join() waits for stderr to be fully read and makes the thread's op value visible
				// here before it is written.
				errThread.join();
				ctx.write(errThread.getOp());
			} catch (InterruptedException exp) {
				// This can only happen if interrupted before thread is done.
				Logger.getLogger(getClass().getName()).log(Level.WARNING,
						exp.getStackTrace()[0].toString(), exp);
				// Restores the interrupt flag so code further up can still see the interruption.
				Thread.currentThread().interrupt();
			}
		} catch (Exception e) {
			// log the exception and carry on
			Logger.getLogger(getClass().getName()).log(Level.WARNING,
					e.getStackTrace()[0].toString(), e);		
			
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					// ignore errors on close
				}
			}
		}
		// Returns true after every path, failures included, so the runner treats the command as
		// fully handled.
		return true;
	}

	private class ErrorThread extends Thread {
		private InputStream errStream;
		private String op = ""; //$NON-NLS-1$

		public ErrorThread(InputStream is) {
			errStream = is;
		}

		/**
		 * Gives an empty string when stderr was empty; otherwise it prefixes a newline so the
		 * error text starts on its own line.
		 */
		public String getOp() {
			String t = op;
			if (t.equals("")) //$NON-NLS-1$
			{
				return ""; //$NON-NLS-1$
			}
			return "\n" + t; //$NON-NLS-1$
		}

		@Override
		public void run() {

			BufferedInputStream bis = new BufferedInputStream(errStream);
			ByteArrayOutputStream err_ba = null;
			int nre = 0;
			try {
				err_ba = new ByteArrayOutputStream();
				boolean err_read = false;
				byte[] barry = new byte[16 * 1024];
				while ((nre = bis.read(barry, 0, barry.length)) != -1) {
					err_ba.write(barry, 0, nre);
					err_read = true;
				}
				err_ba.flush();
				if (err_read == true) {
					// op becomes the localized header, a line separator, then the stderr bytes
					// decoded with the platform default charset.
					op = Messages.getString("THERE_WAS_ERROROUT"); //$NON-NLS-1$
					op += System.getProperty("line.separator") + //$NON-NLS-1$
							err_ba.toString();
				}

			} catch (IOException ioe) {
				Logger.getLogger(getClass().getName()).log(Level.WARNING,
						ioe.getStackTrace()[0].toString(), ioe);
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						// ignore errors on close
					}
				}

			}

		}
	}
}
