/*
 * Builds a repository Test named TEST_1 holding two class test results, each made from a
 * MiningResultType given only a name and a model id. It checks that lookup by name returns the
 * very object that was added (assertSame, not equality) and returns null for a name that no result
 * has.
 */
package oracle.dmt.dataminer.repository;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.math.BigDecimal;

import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningResultType;

import org.junit.Test;

/**
 * A test's result is found by its name; a name no result has finds none.
 */
public class TestResultLookupTest
{
  @Test
  public void unknownNameFindsNoResult()
  {
    // The full name is needed because the simple name Test refers to the imported JUnit
    // annotation.
    oracle.dmt.dataminer.repository.Test test =
      new oracle.dmt.dataminer.repository.Test("TEST_1", BigDecimal.ONE, BigDecimal.ONE);
    TestResult first = result("RESULT_A", "1");
    TestResult second = result("RESULT_B", "2");
    test.addTestResult(first);
    test.addTestResult(second);
    assertSame(first, test.getTestResult("RESULT_A"));
    assertNull(test.getTestResult("RESULT_C"));
  }

  private static TestResult result(String name, String modelId)
  {
    MiningResultType type = new MiningResultType();
    type.setName(name);
    type.setModelId(modelId);
    // The null arguments show that a result needs nothing but its MiningResultType for lookup by
    // name.
    return new ClassTestResult(null, (BuildNodeType) null, type);
  }
}
