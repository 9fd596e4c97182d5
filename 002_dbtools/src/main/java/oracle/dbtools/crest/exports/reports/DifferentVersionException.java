/*
 * Checked exception that carries an optional message and has no extra state.
 */
package oracle.dbtools.crest.exports.reports;

@SuppressWarnings("serial")
public class DifferentVersionException extends Exception
{
   public DifferentVersionException()
   {
   }

   public DifferentVersionException(String s)
   {
      super(s);
   }
}
