/*
 * Exposes the application scan as the "scan" command of the migration command line. Options come
 * from the command's MigrationDetails and are held in the instance from
 * ScannerDetails.getInstance(). executeImpl reapplies them, then runs the scan, prints help, or
 * prints usage with the validation error. The scan attaches a report engine and an optional
 * Summary as listeners to a FileProcessor, processes the files and generates the report. Errors
 * are printed rather than thrown, and the JVM is not exited.
 */
package oracle.dbtools.raptor.migration.applications.cmdline;

import oracle.dbtools.migration.command_line.CMDOut;
import oracle.dbtools.migration.command_line.MigrationCmd;
import oracle.dbtools.migration.command_line.MigrationDetails;
import oracle.dbtools.raptor.migration.applications.addin.ApplicationAddin;
import oracle.dbtools.raptor.migration.applications.addin.ProcessorException;
import oracle.dbtools.raptor.migration.applications.report.ReportEngine;
import oracle.dbtools.raptor.migration.applications.report.ReportEngineFactory;
import oracle.dbtools.raptor.migration.applications.report.Summary;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessor;

public class ScannerCmd extends MigrationCmd {
	private ScannerDetails m_scannerDetails;
	/**
	 * Name under which the command is known; the addin registers ScannerCmd with the same literal
	 * "scan".
	 */
	public final static String CMDNAME="scan";
	public ScannerCmd(MigrationDetails md,CMDOut out,boolean websocket) {
		super(CMDNAME,md,out,websocket);
		m_scannerDetails = ScannerDetails.getInstance();
		m_scannerDetails.setOptions(md);
	}
	
	@Override 
	protected void executeImpl() {
		try {
			m_scannerDetails = ScannerDetails.getInstance();
			m_scannerDetails.setOptions(getMigrationDetails());
			// Validity is tested before help, so valid options run the scan even if help was also
			// requested. Unlike ApplicationScanner, no setDefaults call is made here.
			if (m_scannerDetails.isValid()) {
				runScan();
			} else if (m_scannerDetails.isHelpSpecified()) {
				m_scannerDetails.help();
			} else {
				m_scannerDetails.usage(m_scannerDetails.getError_message());
			}

		}catch (ProcessorException e) {
			UsageHelp.usage(e.getMessage(),this.getCmdout());
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * As in ApplicationScanner, the rules package is registered here as well, since the migration
	 * command line may run without the addin's initialize.
	 */
	private void runScan() throws ProcessorException {
		ApplicationAddin.registerPackage("oracle.dbtools.raptor.migration.applications.rules.xml");
		FileProcessor processor = new FileProcessor(m_scannerDetails);
		ReportEngine engine = ReportEngineFactory.getEngine(m_scannerDetails);
		processor.addListener(engine);

		Summary summary = null;
		if (m_scannerDetails.isAnalysisRequired()) {
			summary = new Summary();
			processor.addListener(summary);
		}

		processor.process(); // Scan the files
		engine.generateReport(summary); // Report on the scan
		
		// De-register the listeners
		processor.removeListener(engine);
		processor.removeListener(summary);		
	}

	private ScannerDetails getScannerDetails() {
		return m_scannerDetails;
	}
}
