/*
 * Prints usage text for the scan command. The overload that takes a message prints it under an
 * INFO heading, then delegates to the shared scan help written through the given CMDOut. The
 * parameterless form prints a fixed syntax summary, option notes and two examples. help simply
 * prints that fixed text.
 */
package oracle.dbtools.raptor.migration.applications.cmdline;

import oracle.dbtools.migration.command_line.CMDOut;
import oracle.dbtools.migration.command_line.MigrationCmdHelp;

public class UsageHelp {
	

	/**
	 * The message goes to stdout before the shared help is written to the supplied output.
	 */
	public static void usage(String string, CMDOut out) {
		
		System.out.println("");
		System.out.println("INFO");
		System.out.println("   "+string);

		MigrationCmdHelp.usage("scan",out);
		
	}
	
	/**
	 * Section headings go to stderr while the body goes to stdout, so when the two streams are
	 * redirected separately the headings land apart from the lines they introduce.
	 */
	public static void usage() {
		System.out.println("");
		System.err.println("Usage");
	System.out.println("AppUtil  -scan -type:<db_type> -dir:<input_directory>|-file:< file>,< file> ");
	System.out.println("               [-backup [<backup_directory>]] [-output:<directory>]");
	System.out.println("               [-analysis:<filename>]");
	System.out.println("               [-repo:<connectionNameDefinedInSQLDev>[/<connectionPassword>]]");
	System.out.println("               [-log:<logFile>]");
	System.out.println("               [-ignore:<IgnoreFileList>]");
	System.out.println("               [-help:]");
	System.out.println("               [-verbose:]");
		
		System.err.println("where");
		System.out.println("  <db_type>          is the type of database your application is built for");
		System.out.println("  <input_directory>  is the directory which will be scanned for input files");
		System.out.println("  <backup_directory> is the directory where all files will be backed up to");
		System.out.println("  <output_directory> is the directory where all modified files will put.");
		System.out.println("  <IgnoreFileList>   is the list of files to be ignored.");
		System.out.println("                     This can include java Wild cards");
		System.out.println("");
		System.err.println("File Example:");
		System.out.println("  AppUtil -scan");
		System.out.println("      -files:/code/app/sql/create_ddl.sql,//code/app/java/MyClass.java");
		System.out.println("");
		System.err.println("Directory Example:");
		System.out.println("  AppUtil -scan -dir:/code/application");
		System.out.println("                  -log:/code/application/scan.log");
		System.out.println("                  -analysis:/code/application/analysis.log");
	}

	/**
	 * Prints the same text as usage(); ScannerDetails.help reaches the fixed usage text through
	 * this method.
	 */
	public static void help() {
		
		usage();
		
	}
}
