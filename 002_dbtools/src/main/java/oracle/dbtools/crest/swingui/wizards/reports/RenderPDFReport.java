/*
 * Produces a PDF report by starting external Java processes. Without saxonPath it runs FOP once,
 * and FOP applies the XSLT to the raw XML itself. With saxonPath it first runs that jar to turn
 * the XML into report_data.fo in the reports folder, then runs FOP on that file, but only if the
 * transform exited with 0. Each child's error stream is read to its end and logged before waiting
 * for exit, and results go to ApplicationView.log. It implements Runnable, so callers can run it
 * on another thread.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

public class RenderPDFReport implements Runnable {

	private String vmOptions;
	private String xsltFile;

	private String reportsPath;
	private String reportFileName;
	private String rawXMLFileName;
	private String saxonPath;
	
	private static final Logger LOGGER = new Logger(ReportsGenerator.class);

	public RenderPDFReport(ApplicationView applicationView, String vmOptions, String rawXMLFileName, String xsltFile, String reportFileName,
			String saxonPath, String reportsPath) {

		this.vmOptions = vmOptions;
		this.xsltFile = xsltFile;
		this.reportFileName = reportFileName;
		this.rawXMLFileName = rawXMLFileName;
		this.saxonPath = saxonPath;
		this.reportsPath = reportsPath;
	}

	public void run() {

		// Starts the same Java runtime as the running application, located through java.home.
		String commandList = new File(java.lang.System.getProperty("java.home"), "/bin/java").getAbsolutePath();
		List<String> command = new ArrayList<String>();
		Process process = null;
		boolean generate = false;

		// A null or empty saxonPath selects the single-step XSLT 1.0 path.
		if (saxonPath == null || saxonPath.equals("")) {
			LOGGER.info("Using XSLT 1.0");
			command.clear();
			command.add(commandList);
			command.add("-jar");
			// ProcessBuilder does no shell splitting, so each list entry is exactly one argument,
			// and the trimmed vmOptions is passed as a single argument in this position.
			command.add(vmOptions.trim());
			command.add(new File(ApplicationView.basePath, "lib/fop.jar").getAbsolutePath());
			command.add("-c");
			// The -c argument gives FOP its configuration file from the application's reports
			// folder.
			command.add(new File(ApplicationView.basePath + "/reports/fop.xconf").getAbsolutePath());
			command.add("-xml");
			command.add(new File(reportsPath, rawXMLFileName).getAbsolutePath());
			command.add("-xsl");
			command.add(xsltFile);
			command.add("-pdf");
			command.add(new File(reportsPath, reportFileName).getAbsolutePath());			
			generate = true;
		} else {
			LOGGER.info("Using XSLT 2.0");
			InputStreamReader streamReader = null;
			BufferedReader bufferedReader = null;
			try {
				boolean error = false;
				String line = null;

				command.add(commandList);
				command.add("-jar");
				command.add(vmOptions.trim());
				command.add(new File(saxonPath).getAbsolutePath());
				// Source, stylesheet and output are passed as name:value arguments. The output
				// name is fixed, so each run overwrites report_data.fo, which FOP then reads
				// below.
				command.add("-s:" +  new File(reportsPath, rawXMLFileName).getAbsolutePath());
				command.add("-xsl:" + xsltFile);
				command.add("-o:" + new File(reportsPath, "report_data.fo").getAbsolutePath());
				process = new ProcessBuilder(command).start();

				// Reading stderr to its end before waitFor keeps the pipe drained. Any line sets
				// error, which only adds the hint below; success is still decided by the exit
				// code.
				streamReader = new InputStreamReader(process.getErrorStream());
				bufferedReader = new BufferedReader(streamReader);
				while ((line = bufferedReader.readLine()) != null) {
					LOGGER.error("XSLT-FO file generation message: " + line);
					error = true;
				}
				streamReader.close();
				bufferedReader.close();

				if (error) {
					// probably the VM parameters entered are wrong
					LOGGER.error("PDF report generation FOP message: "
							+ "If the above error line is something like 'Unable to access jarfile' " 
							+ "that usually means that JVM parameter entered in JVM Options text box is not according to specifications.");
				}

				int result = process.waitFor();
				// A non-zero exit logs the error message and leaves generate false, so the FOP
				// command built next is never run.
				if (result == 0) {
					generate = true; // generate PDF only if no error raised at XML transformation 
				} else {
					ApplicationView.log(Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg")); //$NON-NLS-1$
				}
				
				// Prepare param list to run FOP to generate PDF
				command.clear();
				// The same list is cleared and refilled for FOP, using -fo instead of -xml/-xsl
				// because the input is already FO.
				command.add(commandList);
				command.add("-jar");
				command.add(vmOptions.trim());
				command.add(new File(ApplicationView.basePath, "lib/fop.jar").getAbsolutePath());
				command.add("-c");
				command.add(new File(ApplicationView.basePath + "/reports/fop.xconf").getAbsolutePath());
				command.add("-fo");
				command.add(new File(reportsPath, "report_data.fo").getAbsolutePath());
				command.add("-pdf");
				command.add(new File(reportsPath, reportFileName).getAbsolutePath());				
				
			} catch (IOException ioex) {
				LOGGER.error("Exception during XSLT-FO file generation " + ioex);
			} catch (Exception ex) {
				LOGGER.error("Exception during XSLT-FO file generation " + ex);
			} finally {
				try {
					process.getInputStream().close();
					process.getOutputStream().close();
					process.getErrorStream().close();
					streamReader.close();
					bufferedReader.close();
				} catch (IOException ioex) {
					LOGGER.error("Could not close Input/Output/Error streams of XSLT-FO file generation! " + ioex);
				}
			}
		}

		// True on the XSLT 1.0 path, or when the transform exited with 0.
		if (generate) {
			InputStreamReader streamReader = null;
			BufferedReader bufferedReader = null;
			try {
				boolean error = false;
				String line = null;
				process = new ProcessBuilder(command).start();

				streamReader = new InputStreamReader(process.getErrorStream());
				bufferedReader = new BufferedReader(streamReader);
				while ((line = bufferedReader.readLine()) != null) {
					LOGGER.error("PDF report generation FOP message: " + line);
					error = true;
				}
				streamReader.close();
				bufferedReader.close();

				if (error) {
					// probably the VM parameters entered are wrong
					LOGGER.error("PDF report generation FOP message: "
							+ "If the above error line is something like 'Unable to access jarfile' " 
							+ "that usually means that JVM parameter entered in JVM Options text box is not according to specifications.");
				}

				int result = process.waitFor();
				// Exit code 0 logs the OK message formatted with the report file name and folder.
				if (result == 0) {
					ApplicationView.log(MessageFormat.format(Messages.getString("ReportsGenerationDialog.ReportGenerationOKMsg"), reportFileName,
							reportsPath));
				} else {
					ApplicationView.log(Messages.getString("ReportsGenerationDialog.ReportGenerationErrMsg"));
				}
			} catch (IOException ex) {
				LOGGER.error("Exception during PDF report generation " + ex);
			} catch (Exception ex) {
				LOGGER.error("Exception during PDF report generation " + ex);
			} finally {
				try {
					process.getInputStream().close();
					process.getOutputStream().close();
					process.getErrorStream().close();
					streamReader.close();
					bufferedReader.close();
				} catch (IOException ioex) {
					LOGGER.error("Could not close Input/Output/Error streams of PDF report generation! " + ioex);
				}
			}
		}
		
	}
}
