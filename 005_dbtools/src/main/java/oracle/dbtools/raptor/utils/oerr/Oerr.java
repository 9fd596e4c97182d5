package oracle.dbtools.raptor.utils.oerr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks up the cause and action of the first ORA- or TNS- error code in a message.
 */
public class Oerr
{
    /**
     * Case-insensitive, and the word boundary keeps "XORA-1" from matching while "ora-1" matches.
     */
    private static final Pattern CODE = Pattern.compile("(?i)\\b(ORA|TNS)-[0-9]+");

    /**
     * @return the explanation of the first error code in the message
     * @throws OerrException if the message holds no code or none is known
     */
    public String oerr(String message) throws OerrException
    {
        Matcher m = CODE.matcher(message);
        if (!m.find())
        {
            throw new OerrException(message);
        }
        // The code is looked up as it appears in the message, in its original case.
        String text = new WriteXML().oerr(m.group());
        // Null and empty both mean the code is not known.
        if (text == null || text.length() == 0)
        {
            throw new OerrException(m.group());
        }
        return text;
    }
}
