/*
 * Runs the export of the application's current design into a reporting schema over the supplied
 * JDBC connection, showing a progress dialog and a wait cursor meanwhile. checkDB first verifies
 * or creates the schema. If it succeeds, auto-commit is turned off and the RS exporters run in a
 * fixed order, all sharing the same design, connection and OVID map, before a single commit. Any
 * exception rolls the work back, closes the connection and shows an error dialog, and the cursor
 * is restored in every case.
 */
package oracle.dbtools.crest.exports.reports;

import java.awt.Cursor;
import java.sql.Connection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class ReportsHandler {
	private ApplicationView appView;
	private ProgressDialog monitor;
	private Connection connection = null;
	private String comments;
	/**
	 * Created empty per handler and handed to every exporter in turn; the view exporters read
	 * OVIDs from it by object ID with a plain get, so a missing key yields null.
	 */
	private Map map;
	private boolean exportDiagramsAsPDF = false;
	private Design design;
	private static final Logger LOGGER = new Logger(ReportsHandler.class);

	public ReportsHandler(ApplicationView appView, Connection connection, String comments,
			boolean exportDiagramsAsPDF) {
		this.appView = appView;
		// The design is captured when the handler is built, so a different design made current
		// afterwards is not the one exported.
		this.design = this.appView.getCurrentDesign();
		this.connection = connection;
		this.comments = comments;
		this.exportDiagramsAsPDF = exportDiagramsAsPDF;
		this.map = new TreeMap();
	}

	public void export() {
		// Predefined cursor 3 is the AWT wait cursor; the outer finally resets it to cursor 0, the
		// default.
		Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(3));
		boolean success = false;

		try {
			this.monitor = new ProgressDialog(this.appView, "", 0, 100);
			try {
				this.monitor.setNote(Messages.getString("ReportsHandler.ConnectingDatabase"));
				this.monitor.setProgress(1);
				// When checkDB returns false (no connection, an outdated schema, or a failed
				// creation), nothing is exported, the connection is still closed below if present,
				// and no success message appears.
				success = checkDB();

				if (success) {
					// The export runs as one transaction, committed once below.
					this.connection.setAutoCommit(false);
					this.monitor.setNote(Messages.getString("ReportsHandler.ExportingDesign"));
					this.monitor.setProgress(5);
					RSDesign.export(this.design, this.map, this.connection, this.comments);
					RSRDBMSSites.export(this.design, this.map, this.connection);
					this.monitor.setNote(Messages.getString("ReportsHandler.ExportingLogicalTypes"));
					this.monitor.setProgress(10);
					RSLogicalTypes.export(this.design, this.map, this.connection);
					this.monitor.setNote(Messages.getString("ReportsHandler.ExportingDomains"));
					this.monitor.setProgress(15);
					RSDomains.export(this.design, this.map, this.connection);
					this.monitor.setNote(Messages.getString("ReportsHandler.ExportingDataTypesModel"));
					this.monitor.setProgress(20);
					RSDataTypesModel.export(this.design, this.map, this.connection, this.monitor);
					this.monitor.setNote(Messages.getString("ReportsHandler.ExportingLogicalModel"));
					this.monitor.setProgress(25);
					RSLogicalModel.export(this.design, this.map, this.connection, this.monitor);
					this.monitor.setNote(Messages.getString("ReportsHandler.ExportingRelationalModels"));
					this.monitor.setProgress(35);
					RSRelationalModel.export(this.design, this.map, this.connection, this.monitor);
					this.monitor.setNote(Messages.getString("ReportsHandler.ExportingMultidimensionalModel"));
					this.monitor.setProgress(50);
					RSMultidimensionalModel.export(this.design, this.map, this.connection, this.monitor);
					this.monitor.setNote(Messages.getString("ReportsHandler.ExportingProcessModel"));
					this.monitor.setProgress(60);
					RSProcessModel.export(this.design, this.map, this.connection, this.monitor);
					this.monitor.setNote(Messages.getString("ReportsHandler.ExportingDiagrams"));
					this.monitor.setProgress(70);
					RSDiagrams.export(this.design, this.map, this.connection, this.exportDiagramsAsPDF);
					this.monitor.setNote(Messages.getString("ReportsHandler.ExportingMappings"));
					this.monitor.setProgress(80);
					RSMappings.export(this.design, this.map, this.connection);
					this.monitor.setNote(Messages.getString("ReportsHandler.ExportingBusinessInformation"));
					this.monitor.setProgress(90);
					RSBusinessInfo.export(this.design, this.map, this.connection, this.monitor);
					this.monitor.setNote(Messages.getString("ReportsHandler.ExportingMeasurements"));
					this.monitor.setProgress(95);
					RSMeasurements.export(this.design, this.map, this.connection, this.monitor);
					this.monitor.setNote(Messages.getString("ReportsHandler.CommitData"));
					this.monitor.setProgress(99);
					this.connection.commit();
					this.monitor.setNote(Messages.getString("ReportsHandler.ExportComplete"));
					this.monitor.setProgress(100);
					success = true;
				}

				if (this.connection != null) {
					this.connection.close();
				}
			} finally {
				// Closing the progress dialog here means it is gone before either the success
				// message or the outer catch's error dialog is shown.
				this.monitor.close();
			}

			if (success)
				MessageDialogs.showMessage(Messages.getString("ReportsHandler.DesignExportedSuccessfully"));
		} catch (Exception e) {
			if (this.connection != null) {
				// Failures while rolling back or closing are swallowed so the original error still
				// gets reported.
				try {
					this.connection.rollback();
					this.connection.close();
				} catch (Exception localException1) {
				}
			}

			// For an exception whose text contains ORA-01017, only the message is logged and the
			// user/password dialog is shown. Every other exception is logged with its stack trace,
			// and the user is pointed to the log file.
			if (e.toString().indexOf("ORA-01017") > -1) {
				ReportsHandler.LOGGER.error("Error Exporting to Reporting Schema: Error=" + e.getMessage());
				MessageDialogs.showErrorMessage(Messages.getString("ReportsHandler.ErrorUserPassword"));
			} else {
				ReportsHandler.LOGGER.error("Error Exporting to Reporting Schema: ", e);
				MessageDialogs.showErrorMessage(Messages.getString("ReportsHandler.ErrorSeeLogFile"));
			}
		} finally {
			Ide.getMainWindow().setCursor(Cursor.getPredefinedCursor(0));
		}
	}

	private boolean checkDB() throws Exception {
		boolean setAutoCommit;
		if (this.connection != null) {
			// Auto-commit is turned off during the check and restored in finally, even on
			// early return.
			setAutoCommit = this.connection.getAutoCommit();
			this.connection.setAutoCommit(false);
		} else {
			return false;
		}
		try {
			// A version of 0 leads to schema creation, whose result becomes checkDB's result. Any
			// version other than 0 or 1.6 raises DifferentVersionException, which is caught below
			// to show a warning dialog and return false.
			float version = SchemaFactory.schemaVersion(this.connection);

			if (version == 0.0F) {
				this.monitor.setNote(Messages.getString("ReportsHandler.SettingReportingSchema"));
				this.monitor.setProgress(2);
				return SchemaFactory.createSchema(this.connection);
			}

			if (version != 1.6F) {
				throw new DifferentVersionException();
			}
		} catch (DifferentVersionException e) {
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
					Messages.getString("ReportsHandler.SchemaVersionOutOfDate"),
					Messages.getString("ReportsHandler.Warning"), 2);

			return false;
		} finally {
			this.connection.setAutoCommit(setAutoCommit);
		}

		return true;
	}
}
