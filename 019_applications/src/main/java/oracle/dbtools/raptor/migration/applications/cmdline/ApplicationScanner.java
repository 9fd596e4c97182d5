/*
 * Runs an application scan as a standalone IDE command. It builds options from the IDE arguments,
 * then prints help, prints usage for invalid options, or scans and reports. The scan feeds file
 * events from a FileProcessor to a report engine and, when analysis is requested, to a Summary;
 * the elapsed time is printed afterwards. The method ends the JVM with status 1 when an exception
 * is caught and 0 otherwise, including after help or usage output.
 */
package oracle.dbtools.raptor.migration.applications.cmdline;

import java.util.concurrent.TimeUnit;

import oracle.dbtools.migration.command_line.CMDOut;
import oracle.dbtools.migration.command_line.MigrationDetails;
import oracle.dbtools.raptor.migration.applications.addin.ApplicationAddin;
import oracle.dbtools.raptor.migration.applications.addin.ProcessorException;
import oracle.dbtools.raptor.migration.applications.report.ReportEngine;
import oracle.dbtools.raptor.migration.applications.report.ReportEngineFactory;
import oracle.dbtools.raptor.migration.applications.report.Summary;
import oracle.dbtools.raptor.migration.applications.scanner.FileProcessor;
import oracle.ide.Ide;
import oracle.ide.IdeRunner;
import oracle.ide.IdeStarter;

public class ApplicationScanner extends IdeRunner {


	public void runCommand(final IdeStarter ideStarter) {

		String args[] = Ide.getIdeArgs().getArgs();

		ScannerDetails scannerDetails = ScannerDetails.getInstance();
		MigrationDetails details = new MigrationDetails(args);
		scannerDetails.setOptions(details);
		// Defaults are applied after the parsed options. Help is checked before validity, so a
		// help request wins even when the options are valid.
		scannerDetails.setDefaults();
		CMDOut cmdout = new CMDOut(false,System.out,System.err);
		try {

			if (scannerDetails.isHelpSpecified()) {
				scannerDetails.help();
			} else {

				if (scannerDetails.isValid()) {
					long start = System.currentTimeMillis();
					execute(scannerDetails);
					
					long end = System.currentTimeMillis();
					reportDuration(start, end);
				} else {
					scannerDetails.usage(scannerDetails.getError_message());
				}
			}
		}catch (ProcessorException e) {
			UsageHelp.usage(e.getMessage(),cmdout);
			System.exit(1);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		System.exit(0);
	}

	private void execute(ScannerDetails scannerDetails) throws ProcessorException {
		
		// The rule XML package must be registered before the FileProcessor is built.
		ApplicationAddin.registerPackage("oracle.dbtools.raptor.migration.applications.rules.xml");
		
		
		FileProcessor processor = new FileProcessor(scannerDetails);

		ReportEngine engine = ReportEngineFactory.getEngine(scannerDetails);
		processor.addListener(engine);

		Summary summary = null;
		// A Summary is created only when analysis is required; otherwise generateReport receives
		// null.
		if (scannerDetails.isAnalysisRequired()) {
			summary = new Summary();
			processor.addListener(summary);
		}

		processor.process(); // Scan the files

		engine.generateReport(summary); // Report on the scan
		
		// De-register the listeners
		processor.removeListener(engine);
		processor.removeListener(summary);

	}

	private void reportDuration(final long start, final long end) {
		long duration = end - start;
		// Minutes are whole minutes and seconds are the remainder: 125000 ms gives 2 min and 125 -
		// 120 = 5 sec.
		String ds = String.format("%d min, %d sec", 
				TimeUnit.MILLISECONDS.toMinutes(duration),
				TimeUnit.MILLISECONDS.toSeconds(duration) - 
				TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))		
				);
		System.out.println("Scanned in " + ds);
	}
}
