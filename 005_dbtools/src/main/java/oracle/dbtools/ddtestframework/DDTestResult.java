/*
 * Records a test's start, error, failure and end events itself and forwards each one to the
 * wrapped original TestResult. It also keeps the list of test cases that reported a success.
 */
package oracle.dbtools.ddtestframework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;

public class DDTestResult extends TestResult {
	/**
	 * Filled by ADDTestCase.assertTrueDDTest; a case that passes several assertions is added once
	 * per passing call.
	 */
	ArrayList<TestCase> m_success = new ArrayList<TestCase>();

	/**
	 * @return the origTestResult
	 */
	public TestResult getOrigTestResult() {
		return m_origTestResult;
	}

	/**
	 * @param origTestResult the origTestResult to set
	 */
	public void setOrigTestResult(TestResult origTestResult) {
		m_origTestResult = origTestResult;
	}

	//every event is also forwarded to the original test result
	private TestResult m_origTestResult = null;

	public DDTestResult(TestResult originalResult){
		m_origTestResult = originalResult;
	}

	public Enumeration getSuccess (){
		// The enumeration reads the live list, so consume it after the run has finished.
		return Collections.enumeration(m_success);
	}

	// records a test case that passed its assertion
	public void addSuccess(TestCase tc){
		m_success.add(tc);
	}

	public void startTest(Test test) {
		super.startTest(test);
		// Each event updates this result first and then the original; a null original makes these
		// calls throw.
		getOrigTestResult().startTest(test);
	}

	public void addError(Test test, Throwable t) {
		super.addError(test, t);
		getOrigTestResult().addError(test, t);
	}

	public void addFailure(Test test, AssertionFailedError t) {
		super.addFailure(test, t);
		getOrigTestResult().addFailure(test, t);
	}

	public void endTest(Test test) {
		super.endTest(test);
		getOrigTestResult().endTest(test);
	}
}
