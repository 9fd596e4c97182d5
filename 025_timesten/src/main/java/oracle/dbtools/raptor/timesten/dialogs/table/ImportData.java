/*
 * Menu action that loads a file chosen by the user into the selected TimesTen table by running the
 * ttbulkcp utility. launch asks for an existing file, then builds the command from the object's
 * DSN, its quoted schema-qualified name and the file path. It passes the connection's stored
 * password to TTSchema.run. Any error output is cleaned and shown in a message dialog. The
 * post-process callback runs only when a file was chosen and no error output came back.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.TTSQLExceptionScrubber;
import oracle.dbtools.raptor.timesten.commands.TTSchema;
import oracle.dbtools.raptor.timesten.editors.TTSchemaSQLTab;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Import Data action for TimesTen
 */
public final class ImportData extends AbstractMenuAction {

	/**
	 * Takes no arguments; the string passed in is ignored.
	 */
	public final void setArgs(String str) {
	}

	public void launch() {
		final DBObject dbo = this.getDBObject();
		ObjectActionController.ObjectActionPostProcess oacb = ObjectActionController
				.getPostProcessCallback(getObjectAction(), dbo);
		setBlockOACRefresh(true); // refresh not wanted in this case
		final JFileChooser fc = new JFileChooser() { // keep only selectable files, not dirs
			@Override
			public void approveSelection() {
				// Approval goes through only for an existing file that is not a directory;
				// otherwise the method returns and the dialog stays open.
				File selFile = getSelectedFile();
				if (selFile.exists()) {
					if (!selFile.isDirectory()) {
						super.approveSelection();
						return;
					}
				}
			}
		};
		// With FILES_ONLY and single selection, getSelectedFile returns the one chosen file.
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(false);
		int retVal = fc.showOpenDialog(Ide.getMainWindow());
		if (retVal == JFileChooser.APPROVE_OPTION) {
			File fileSource = fc.getSelectedFile(); // input file
			// Schema-qualified name such as HR.EMP, which is wrapped in double quotes below.
			String objectName = dbo.getSchemaName() + "." + dbo.getObjectName(); //$NON-NLS-1$
			// The connection string, the object name and the file path are each wrapped in double
			// quotes after the -i and -connStr flags.
			String[] cmdItems = new java.lang.String[] { "ttbulkcp", "-i", "-connStr", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					"\"" + "dsn=" + TTSchemaSQLTab.getDSN(dbo) + "\"", "\"" + objectName + "\"", //$NON-NLS-1$ //$NON-NLS-2$
					"\"" + fileSource.getPath() + "\"" }; //$NON-NLS-1$ //$NON-NLS-2$
			// The utility asks for the connection user's password, as ttSchema does for the DDL tab.
			String password = Connections.getInstance().getConnectionInfo(dbo.getConnectionName()).getProperty("password"); //$NON-NLS-1$
			String[] res = TTSchema.run(cmdItems, true, password); // res[1] holds the error output
			// Any error output clears the callback, so the post-process step is skipped after a
			// failed import.
			if (res[1] != null) {
				oacb = null;
				String errMsg = res[1];
				System.out.println("error: " + errMsg); //$NON-NLS-1$
				String rmessage = TTSQLExceptionScrubber.getMessage(errMsg, null, Logger
						.getLogger(ImportData.class.getPackage().getName()));
				// The usage hint is removed and line breaks become spaces, so the message shows on
				// one line.
				MessageDialog.error(null,
						rmessage.replaceAll("Run 'ttBulkCp -help' for usage information.", "").replaceAll("\n", " "), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						Messages.getString("TimesTen.common.error"), null);//$NON-NLS-1$
			}
		} else {
			// Cancelling the chooser also skips the callback.
			oacb = null;
		}
		if (oacb != null) {
			oacb.run();
		}
	}

	/**
	 * Runs one command string, reads its whole error stream and reports any text in the same way
	 * as launch; returns false on error output or on an IOException.
	 */
	private boolean execCmd(final String cmd) {
		BufferedReader err = null;
		boolean ret = true;
		try {
			Process exp = Runtime.getRuntime().exec(cmd);
			BufferedReader errReader = new BufferedReader(new InputStreamReader(exp.getErrorStream()));
			StringBuffer errData = new StringBuffer(256);
			String line;
			// Lines are joined with no separator, so the lines of a multi-line error run together.
			while ((line = errReader.readLine()) != null) {
				errData.append(line);
			}
			errReader.close();
			// Any non-empty error text counts as a failure.
			if (errData.length() > 0) {
				ret = false;
				String errMsg = errData.toString();
				System.out.println("error: " + errMsg); //$NON-NLS-1$
				MessageDialog.error(null,
						TTSQLExceptionScrubber.getMessage(errMsg, null, Logger
								.getLogger(ImportData.class.getPackage().getName())).replaceAll(
								"Run 'ttBulkCp -help' for usage information.", "").replaceAll("\n",//$NON-NLS-1$ //$NON-NLS-2$
								" "), Messages.getString("TimesTen.common.error"), null);//$NON-NLS-1$
			}
		} catch (IOException e) {
			ret = false;
		} finally {
			try {
				if (err != null)
					err.close();
			} catch (Exception e) {
			}
		}
		return ret;
	}
}
