/*
 * Parses one WAIT line of a SQL trace into cursor number, wait name, elapsed time and three
 * parameters. The constructor first cuts number, name and elapsed time out by plain string search.
 * Then it overwrites them from a 10g-style regex with p1..p3, or failing that from an 11g-style
 * regex that also keeps each parameter's own label, the object number and the timestamp. Parameter
 * labels and the wait class not found in the line are looked up in EventConstants by wait name.
 */
package oracle.dbtools.raptor.sqltrace.parser;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.Messages_Tuning;

public class EventWait implements IElapsedEvent
{
    private static final Logger LOGGER = Logger.getLogger(EventWait.class.getName());
    private int _num;
    private String _name;
    private long _elapsed;
    private long _p1;
    private long _p2;
    private long _p3;
    /**
     * Set only from an 11g-style line; a null here makes the getters fall back to EventConstants.
     */
    private String _p1Name;
    private String _p2Name;
    private String _p3Name;
    
    /*
     * 11g
WAIT #32: nam='gc current block 2-way' ela= 609 file#=11 block#=53008 class#=1 obj#=537312
blocktype=1 tim=1143252281575908
     */
    private long _time;
    /**
     * obj# may be negative in the line, hence the optional minus sign in PATTERN_11g.
     */
    private long _obj;

    // WAIT #2: nam='latch: library cache' ela= 1022 p1=1612018620 p2=215 p3=0
    private static final Pattern PATTERN =
        Pattern.compile("#([0-9]++): nam='([/:a-zA-Z0-9 \\*]++)' ela=[ ]??([0-9]++) p1=([0-9]++) p2=([0-9]++) p3=([0-9]++)");
    /**
     * Takes any three label=value pairs before obj#= and skips any tokens between obj# and tim=;
     * for "driver id=675562835 #bytes=1 p3=0 obj#=45065 tim=..." the labels become "driver id",
     * "#bytes" and "p3".
     */
    private static final Pattern PATTERN_11g =
        Pattern.compile("#([0-9]++): nam='(.*)' ela=[ ]??([0-9]++) (.*)=([0-9]++) (.*)=([0-9]++) (.*)=([0-9]++) obj#=(-?[0-9]++)\\s++(?:.*?\\s)?tim=([0-9]++)");


    public EventWait(final String line)
    {
        //WAIT #26: nam='SQL*Net message from client' ela=2158435 driver id=1650815232 #bytes=1 p3=0
       
        _num = Integer.parseInt(line.substring(line.indexOf("#") + 1, line.indexOf(":")));
        
        // The name runs from after "nam='" to the second apostrophe in the line.
        _name = line.substring(line.indexOf("nam='") + 5, line.indexOf("'", line.indexOf("'") + 1));
        String remainder = line.substring(line.indexOf("ela=") + 4);
       
        remainder = remainder.trim();
        // the elapsed time is the first token after "ela="
        String prem10g = remainder.trim();
        // For "ela= 609 file#=11 ..." the trimmed remainder starts "609 ", so the elapsed token is
        // "609"; this step needs a space after the number.
        prem10g = prem10g.substring(0,  prem10g.indexOf(" "));
        _elapsed = Long.parseLong(prem10g);
        prem10g = remainder.substring(remainder.indexOf(" "));
        prem10g = prem10g.trim();
        // When either regex matches, its values replace the ones found by string search.
        Matcher m = PATTERN.matcher(line);
        if (m.find())
        {
            _num = Integer.parseInt(m.group(1));
            _name = m.group(2);
            _elapsed = Long.parseLong(m.group(3));
            _p1 = Long.parseLong(m.group(4));
            _p2 = Long.parseLong(m.group(5));
            _p3 = Long.parseLong(m.group(6));
            
        }
        else
        {
            // check for 11g version
            Matcher m11 = PATTERN_11g.matcher(line);
            if (m11.find())
            {
                _num = Integer.parseInt(m11.group(1));
                _name = m11.group(2);
                _elapsed = Long.parseLong(m11.group(3));
                _p1Name = m11.group(4);
                _p1 = Long.parseLong(m11.group(5));
                _p2Name = m11.group(6);
                _p2 = Long.parseLong(m11.group(7));
                _p3Name = m11.group(8);
                _p3 = Long.parseLong(m11.group(9));
                _obj = Long.parseLong(m11.group(10));
                _time = Long.parseLong(m11.group(11));
            }
            else {
                // If neither form fits, the string-search values stay, p1..p3 remain 0 and a
                // localized severe message is logged.
                LOGGER.severe(Messages_Tuning.getString("EventWait.10") + line); //$NON-NLS-1$
            }
}        
    }

    public String toString()
    {
        // Always renders the 10g layout with p1..p3 labels, even for lines parsed in the 11g form.
        final String result = String.format("WAIT #%d: nam='%s' ela=%d p1=%d p2=%d p3=%d", _num, _name, _elapsed, _p1, _p2, _p3);
        return result;
    }

    public long getElapsed()
    {
        return _elapsed;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return _name;
    }

    /**
     * @return the num
     */
    public int getNum()
    {
        return _num;
    }

    /**
     * @return the p1
     */
    public long getP1()
    {
        return _p1;
    }

    /**
     * @return the p2
     */
    public long getP2()
    {
        return _p2;
    }

    /**
     * @return the p3
     */
    public long getP3()
    {
        return _p3;
    }

    public String getP1Name()
    {
        // A label read from an 11g line takes precedence; otherwise EventConstants supplies one
        // for this wait name.
        return _p1Name != null ? _p1Name : EventConstants.getWaitP1(_name);
    }

    public String getP2Name()
    {
        return _p2Name != null ? _p2Name : EventConstants.getWaitP2(_name);
    }

    public String getP3Name()
    {
        return _p3Name != null ? _p3Name : EventConstants.getWaitP3(_name);
    }

    public String getWaitClass()
    {
        // The class comes from EventConstants by wait name, never from the line.
        return EventConstants.getWaitClass(_name);
    }

    public static void main(final String[] args)
    {
        // The samples cover plain p1..p3 lines, a "driver id" line with obj# and tim, and a
        // hyphenated name that only PATTERN_11g accepts.
        final String[] tests = new String[] { "WAIT #4: nam='SQL*Net message from client' ela= 1113 p1=1413697536 p2=1 p3=0",
                                              "WAIT #2: nam='latch: library cache' ela= 1022 p1=1612018620 p2=215 p3=0",
                                              "WAIT #4: nam='SQL*Net message from client' ela= 1113 p1=1413697536 p2=1 p3=0",
                                              "WAIT #0: nam='SQL*Net message from client' ela= 4500 driver id=675562835 #bytes=1 p3=0 obj#=45065 tim=1143252281575923",
            "WAIT #32: nam='gc cr grant 2-way' ela= 1357 p1=11 p2=33366 p3=1 obj#=69923 tim=1143252281541135"};

        for (final String test : tests)
        {
            EventWait a = new EventWait(test);
            System.out.println("TEST:" + test);
            System.out.println("REST:" + a.toString());
            System.out.println(a.getWaitClass());
            System.out.println(a.getP1Name() + "=" + a.getP1());
            System.out.println(a.getP2Name() + "=" + a.getP2());
            System.out.println(a.getP3Name() + "=" + a.getP3());
        }

    }

}
