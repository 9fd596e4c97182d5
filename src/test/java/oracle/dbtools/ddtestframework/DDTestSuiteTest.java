/*
 * Checks that DDMainTestSuiteHelper builds one test per file under source/ in the folder named by
 * the "testcase-path" property. Each test compares the case's generateResult with the gold file of
 * the same name and writes the result under gen/. UpperCase upper-cases its source. a.txt's gold
 * differs only in whitespace, and b.txt's gold has 3 where the result has 2. So the counts
 * asserted show that the comparison ignores whitespace differences.
 */
package oracle.dbtools.ddtestframework;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public class DDTestSuiteTest
{
  /** Generates the upper case of its source file; the gold file holds what is expected. */
  public static class UpperCase extends ADDTestCase
  {
    public UpperCase(String method, File file, String path, TestSuite suite)
    {
      super(method, file, path, suite);
    }

    protected String generateResult()
    {
      // m_sourceText is the source file's text, held by the base case.
      return m_sourceText.toUpperCase();
    }
  }

  @org.junit.Test
  public void runsOneTestPerSourceFileAgainstItsGoldFile() throws Exception
  {
    File root = Files.createTempDirectory("ddtest").toFile();
    write(new File(root, "source/a.txt"), "select 1 from dual");
    write(new File(root, "gold/a.txt"), "SELECT 1\n  FROM DUAL");
    write(new File(root, "source/b.txt"), "select 2 from dual");
    write(new File(root, "gold/b.txt"), "SELECT 3 FROM DUAL");
    // Set before suite() builds the tests from that folder.
    System.setProperty("testcase-path", root.getPath());
    Test suite = DDMainTestSuiteHelper.suite(new IGetTest()
    {
      public Test getTest(String method, File file, String path, TestSuite suite)
      {
        return new UpperCase(method, file, path, suite);
      }
    });
    TestResult result = new TestResult();
    suite.run(result);
    assertEquals(2, result.runCount());
    // Only b.txt fails: "SELECT 2 FROM DUAL" against "SELECT 3 FROM DUAL".
    assertEquals(1, result.failureCount());
    assertEquals(0, result.errorCount());
    // The generated file holds the single-line result, not the gold file's layout.
    assertEquals("SELECT 1 FROM DUAL", new String(Files.readAllBytes(new File(root, "gen/a.txt").toPath())).trim());
  }

  private static void write(File file, String text) throws Exception
  {
    // Creates source/ or gold/ as needed before writing.
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes("UTF-8"));
  }
}
