package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * An activity groups tests; the test list starts empty and nothing shown here adds to it.
 */
public final class Activity
  extends LoadableRepositoryObject
{

   /**
   * List of tests for this activity.
   */
  private List<Test> _tests = new ArrayList<Test>();
  
  /**
   * Constructor.
   *
   * @param name The activity name.
   * @param id The activity id.
   * @param parentId The activity id parent.
   */
  public Activity(String name, BigDecimal id, BigDecimal parentId)
  {
    super(name, id,parentId);    
  }

  @Override
  public void refresh(Connection conn) throws Exception
  {
  }

  @Override
  public void load(Connection conn) throws Exception
  {
  }

  @Override
  public void unload() throws Exception
  {
  }
  
  
  /**
   * Get a list of the latest test results for all tests in this activity.
   *
   * @return A list of the latest test results for all tests in this activity.
   */
  public List<TestResult> getLatestTestResults()
  {
    List<TestResult> latestTestResults = new ArrayList<TestResult>();
    
    // Empty test list gives back a new empty list, never null.
    if (_tests.isEmpty())
      {
        return latestTestResults;
      }
    
    // Get the most recent test result from each test
    for (Test test : _tests)
      {
        ArrayList<TestResult> testResults = test.getTestResults();
        
        if (!testResults.isEmpty())
          {
            // Element 0 is taken as the latest result, so each test's list must be ordered newest
            // first; tests without results add nothing to the output.
            TestResult testResult = testResults.get(0);
            latestTestResults.add(testResult);
          }
      }
    
    return latestTestResults;
  }
  
}
