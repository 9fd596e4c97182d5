/*
 * Factory callback that builds one test per method, file, path and suite.
 */
package oracle.dbtools.ddtestframework;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

public interface IGetTest {
	public Test getTest(String methodName, File File, String path, TestSuite m_testSuite);
}
