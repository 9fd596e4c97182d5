package oracle.dbtools.ddtestframework;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Builds a suite by walking the source directory tree and asking the user-supplied IGetTest for
 * one test per file and method.
 */
public class DDMainTestSuiteHelper {
	//class instances of TestCase
	private static TestSuite m_suite =null;
	private static final String SOURCE = File.separator +"source";
	private static  IGetTest m_getTest = null;
	/**
	 * @param parameterPassedFromTheFrameworkUser - this parameter is provided by consumer of this framework
	 */
	public static Test suite(IGetTest parameterPassedFromTheFrameworkUser) {
		m_getTest = parameterPassedFromTheFrameworkUser;
		//here is example how we can schedule test run based on its name.
		//Those methods are found in the ADDTestCase
		String[] methods = new String[]{"testGoldComparisonIgnoreWS"};

		//This is path to the directory which is next to the test cases, source, gold and gen.
		String path = System.getProperty("testcase-path");
		System.out.println(path);
		//run test suite
		return getDataDrivenTestSuite( new String[]{path}, methods);
	}

	protected static TestSuite getDataDrivenTestSuite(String[] directories, String[] methods) {
        // A fresh suite is created for each call, and m_suite is shared with the recursive walk
        // below.
        m_suite = new DDTestSuite();
        for (String dir : directories) {
                File dr = new File(dir + SOURCE);
                //process each directory
                addTestsForThisDirectory(dr, methods);
        }
        return m_suite;
}

    private static void addTestsForThisDirectory(File dr, String[] methods) {
        // listFiles returns null when the directory does not exist, which throws here.
        for (File f : dr.listFiles()) {
                if (f.isFile()) {
                        //return test framework dependent function, modifier parameter is passed to it
                        for (String method : methods) {
                                // The parent of the source directory is passed as the root, so
                                // gold and gen can be resolved next to source.
                                Test test = getTestCase(method, f, dr.getParent(), m_suite);
                                if (test != null) {
                                        m_suite.addTest(test);
                                }
                        }
                }
        }
        // Subdirectories are recursed after the files, so tests from deeper levels come later in
        // the suite.
        File[] srs = dr.listFiles(new DirOnlyFilter());
        for (File sr : srs) {
                addTestsForThisDirectory(sr, methods);
        }
    }

	//delegates to the test factory provided by the framework user
	private static Test getTestCase(String methodName, File File, String path, TestSuite m_testSuite){
		return  m_getTest.getTest(methodName, File, path, m_testSuite);

	}
}
