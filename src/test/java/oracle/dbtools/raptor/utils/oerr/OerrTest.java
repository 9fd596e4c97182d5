/*
 * Checks that Oerr.oerr returns cause text for a message holding two codes and for a TNS- code,
 * and that it throws OerrException both for an unknown code and for text with no code at all.
 */
package oracle.dbtools.raptor.utils.oerr;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class OerrTest
{
  @Test
  public void looksUpTheCauseOfTheFirstErrorCode() throws OerrException
  {
    String text = new Oerr().oerr("ORA-00942: table or view does not exist\nORA-06512: at line 3");
    assertTrue(text, text.contains("*Cause:") && text.contains("table or view does not exist"));
    assertTrue(new Oerr().oerr("TNS-12541: no listener").contains("no listener"));
  }

  @Test
  public void unknownCodesAndPlainTextAreRefused()
  {
    for (String message : new String[] { "ORA-99998 made up", "no code here" })
    {
      try
      {
        new Oerr().oerr(message);
        fail(message);
      }
      catch (OerrException e)
      {
      }
    }
  }
}
