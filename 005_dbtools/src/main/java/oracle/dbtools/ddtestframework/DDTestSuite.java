/*
 * Wraps the caller's result in a DDTestResult, runs every test through it, then prints a summary.
 * The summary gives counts of passed, failed, errored and not-found cases, followed by one textpad
 * command line per failure and per missing gold file. The not-found list is static, so it keeps
 * growing across all suite instances and runs.
 */
package oracle.dbtools.ddtestframework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import junit.framework.TestCase;
import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public class DDTestSuite extends TestSuite {

	/**
	 * Static and never cleared, so counts include cases added by every earlier DDTestSuite in the
	 * same JVM.
	 */
	protected static ArrayList <TestCase> m_goldNotFound = new ArrayList<TestCase>();


	@Override
	public void run(TestResult result) {
		// Wrapping lets ADDTestCase record successes while every event still reaches the caller's
		// result.
		TestResult tr = new DDTestResult(result);
		super.run(tr);
		displaySummary(tr.errors(), tr.failures(), ((DDTestResult)tr).getSuccess(), m_goldNotFound);
		System.out.println("DATA DRIVEN TEST COMPLETE");

	}

	private void displaySummary(Enumeration errors, Enumeration failures, Enumeration success, ArrayList notFound){
		// Collections.list drains each enumeration into a list for counting and iteration.
		ArrayList<TestFailure> err =Collections.list(errors);
		ArrayList<TestFailure> fail =Collections.list(failures);
		ArrayList<TestCase> succ = Collections.list(success);
		System.out.println("++++++++++++++++++++++++++++++++\n" +
							"DATA DRIVEN SUMMARY\n"+
							"++++++++++++++++++++++++++++++++\n" +
							"Passed:" + succ.size()+"\n" +
							"Failed:" + fail.size()+"\n" +
							"Errors:" + err.size()+"\n" +
							"Not Found:" + notFound.size()+"\n" +
							"++++++++++++++++++++++++++++++++\n" +
							"Failed\n" +
							displayFailedDetails (fail) +
							"\n++++++++++++++++++++++++++++++++\n" +
							"Not Found\n" +
							displayNotFoundDetails (notFound) +
							"\n++++++++++++++++++++++++++++++++\n"
							);
	}

	private String displayNotFoundDetails(ArrayList<ADDTestCase> notFound){
		String str="";
		// Every element must be an ADDTestCase, because the gold path is read directly from it.
		for(ADDTestCase tc: notFound){
			String path = tc.m_pathGoldFile;
			path = trimmer(path);
			str+="\ntextpad "+ path;
		}
		return str;
	}

	private String displayFailedDetails(ArrayList<TestFailure> failures){
		String str="";
		for(TestFailure fail: failures){
			// assertTrueDDTest's message is "\n" + path + "\n", so after trimming it is the
			// extension path, e.g. "/a/b.sql" giving "source/a/b.sql".
			String path = fail.exceptionMessage();
			path = trimmer (path);
			str = str+"\ntextpad -ah \"source" + path + "\" \"gen"+ path+"\" \"gold"+path+"\"";
		}
		return str;
	}

	private String trimmer(String path) {
		if (path == null) return null;
		// for case where path is spread over 2 rows
		int nl = path.trim().indexOf('\n');
		if (nl > 0) {
			path = path.trim().substring(0, nl);
		}
		path = path.trim();
		return path;
	}

	public ArrayList <TestCase> getGoldNotFound() {
		return m_goldNotFound;
	}

	public void addGoldNotFound(TestCase tc) {
		m_goldNotFound.add(tc);
	}

}
