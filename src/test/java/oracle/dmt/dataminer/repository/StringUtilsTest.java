package oracle.dmt.dataminer.repository;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * Text cut into chunks (for SQL literals of limited length) keeps a doubled quote in one chunk
 * and loses or repeats no character.
 */
public class StringUtilsTest
{
  @Test
  public void chopKeepsQuotesTogetherWithoutRepeating()
  {
    assertEquals(Arrays.asList("ab''", "cd"), StringUtils.chopString("ab''cd", 2));
  }
}
