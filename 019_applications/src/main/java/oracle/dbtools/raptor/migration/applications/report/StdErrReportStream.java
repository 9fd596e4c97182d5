/*
 * Writes scan progress and an end-of-application report as text to a PrintStream held by
 * CmdLineStream. Progress entries are indented by depth: applications get no tab, directories one,
 * files two and artifacts three. When the application ends, a Summary is rendered as four
 * sections. With a log file they go to the summary stream, overall figures first; otherwise they
 * go to the main stream in reverse order, so the overall figures are printed last.
 */
package oracle.dbtools.raptor.migration.applications.report;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;

public class StdErrReportStream extends CmdLineStream
{
	
	public StdErrReportStream(PrintStream ps) {
		super(ps);
	}

	public void startApplication(String entry)
	{
		getPrintStream().println(entry);
	}
	
	public void endApplication()
	{
	}
	
	/**
	 * MessageFormat pattern for the overall section. Placeholders {0} to {5} are filled by
	 * position from the array built in printOverallSummary, so reordering that array changes which
	 * figure appears on which line.
	 */
	String summaryString = "High Level Overview\n" + "-------------------\n" + "\t{0} total calls found\n" + "\t{1} distinct calls found\n" + "\t{2} files scanned\n" + "\t{3} language types\n" + "\t{4} total files in source\n" + "\t{5} lines of code in scanned application";
	
	/**
	 * The opening and closing banners always go to the main stream, whichever stream receives the
	 * sections.
	 */
	public void endApplication(Summary sum)
	{
		//---- Process and write summary to file & screen
		DecimalFormat dfmt = new DecimalFormat("###,###,###");
		// std err
		getPrintStream().println("------------------------ Application Results -----------------");
		// Picks both the destination and the section order: the summary stream when logging, the
		// main stream otherwise.
		if (this.isLogFile())
		{
			printOverallSummary(sum, dfmt, this.getSummaryPrintStream());
			printFileTypeSummary(sum, this.getSummaryPrintStream());
			printCallBreakdownSummary(sum, this.getSummaryPrintStream());
			printCallBreakdownByFile(sum, this.getSummaryPrintStream());
		} 
		else
		{
			printCallBreakdownByFile(sum, this.getPrintStream());
			printCallBreakdownSummary(sum, this.getPrintStream());
			printFileTypeSummary(sum, this.getPrintStream());
			printOverallSummary(sum, dfmt, this.getPrintStream());
		}
		getPrintStream().println("-------------------------------------------------------------");
	}

	private void printOverallSummary(Summary sum, NumberFormat dfmt, PrintStream ps)
	{
		// The heading goes to the main stream even when ps is the summary stream; only the figures
		// and the rule below follow ps.
		getPrintStream().println("------------------------    Summary   -----------------------");
		// Each count is formatted to a grouped string first, so MessageFormat inserts the text
		// unchanged.
		ps.println(MessageFormat.format(summaryString, new Object[] { dfmt.format(sum.getTotalCalls()), dfmt.format(sum.getDistinctCalls()), dfmt.format(sum.getTotalFiles()), dfmt.format(sum.getTotalTypes()), dfmt.format(sum.getTotalFilesInSource()),dfmt.format(sum.getTotalLoc()) }));
		ps.println("-------------------------------------------------------------");
	}
	
	private void printFileTypeSummary(Summary sum, PrintStream ps)
	{
		ps.println("\nFile Type Summary");
		ps.println("----------------------");
		ps.println(sum.getTypeBreakDownByNumber());
		ps.println("-------------------------------------------------------------");
	}
	
	private void printCallBreakdownSummary(Summary sum, PrintStream ps)
	{
		ps.println("\nCall Breakdown Summary");
		ps.println("----------------------");
		ps.println(sum.getCallBreakDownCount());
		ps.println("-------------------------------------------------------------");
	}
	
	private void printCallBreakdownByFile(Summary sum, PrintStream ps)
	{
		ps.println("\nCall Breakdown Summary by File");
		ps.println("------------------------------");
		ps.println(sum.getCallBreakDownCountByFile());
		ps.println("-------------------------------------------------------------");
	}
	
	public void startDir(String entry)
	{
		getPrintStream().println("\t" + entry);
	}
	
	public void startFile(String entry)
	{
		getPrintStream().println("\t\t" + entry);
	}
		
	public void printArtificat(String entry)
	{
		getPrintStream().println("\t\t\t" + entry);
	}
	
	public void endFile()
	{
	}

}
