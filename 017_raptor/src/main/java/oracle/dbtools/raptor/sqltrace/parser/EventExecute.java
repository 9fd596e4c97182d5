/*
 * Parses one EXEC line of a SQL trace into cursor number, CPU and elapsed time, read counts,
 * misses, rows, depth, optimizer goal and timestamp. All parsing happens in the constructor. The
 * values are read through IElapsedEvent, IResourceEvent and a few extra getters. toString rebuilds
 * the line in trace layout, which main uses to compare input and output.
 */
package oracle.dbtools.raptor.sqltrace.parser;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventExecute implements IElapsedEvent, IResourceEvent
{
    private static final Logger LOGGER = Logger.getLogger(EventExecute.class.getName());
    private int _num;
    private long _cpuTime;
    private long _elapsed;
    private long _phyReads;
    private long _consReads;
    private long _logicalReads;
    private int _miss;
    private long _rows;
    private long _dep;
    private long _og;
    private long _time;

    // EXEC #1:c=0,e=123,p=0,cr=0,cu=0,mis=0,r=0,dep=0,og=1,tim=308837633977
    private static final Pattern PATTERN =
        Pattern.compile("#([0-9]++):c=([0-9]++),e=([0-9]++),p=([0-9]++),cr=([0-9]++),cu=([0-9]++),mis=([0-9]++),r=([0-9]++),dep=([0-9]++),og=([0-9]++),tim=([0-9]++)");

    public EventExecute(final String line)
    {
        Matcher m = PATTERN.matcher(line);
        // On no match every counter stays 0 and only a severe log entry is written; no exception
        // reaches the caller.
        if (m.find())
        {
            _num = Integer.parseInt(m.group(1));
            _cpuTime = Long.parseLong(m.group(2));
            _elapsed = Long.parseLong(m.group(3));
            _phyReads = Long.parseLong(m.group(4));
            _consReads = Long.parseLong(m.group(5));
            _logicalReads = Long.parseLong(m.group(6));
            _miss = Integer.parseInt(m.group(7));
            _rows = Long.parseLong(m.group(8));
            _dep = Long.parseLong(m.group(9));
            _og = Long.parseLong(m.group(10));
            // tim needs a long, since values such as 308837633977 exceed the int range.
            _time = Long.parseLong(m.group(11));
        }
        else {
            LOGGER.severe("no match for line:" + line);
}
    }

    public String toString()
    {
        // Writes the fields back in pattern order, so for the line in main REST should read the
        // same as TEST.
        final String result =
            String.format("EXEC #%d:c=%d,e=%d,p=%d,cr=%d,cu=%d,mis=%d,r=%d,dep=%d,og=%d,tim=%d", _num, _cpuTime, _elapsed, _phyReads, _consReads, _logicalReads,
                          _miss, _rows, _dep, _og, _time);
        return result;
    }

    public static void main(final String[] args)
    {
        final String test = new String("EXEC #4:c=0,e=795,p=0,cr=0,cu=0,mis=0,r=0,dep=0,og=4,tim=308638731695");
        EventExecute a = new EventExecute(test);
        System.out.println("TEST:" + test);
        System.out.println("REST:" + a.toString());
    }


    /**
     * Returns the cr= count.
     */
    public long getConsistantIO()
    {
        return _consReads;
    }



    public long getCpuTime()
    {
        return _cpuTime;
    }

    public long getDep()
    {
        return _dep;
    }

    public long getElapsed()
    {
        return _elapsed;
    }

    /**
     * Returns the cu= count.
     */
    public long getLogicalIO()
    {
        return _logicalReads;
    }

    /**
     * The mis= count, widened from int to long.
     */
    public long getCacheMisses()
    {
        return _miss;
    }

    public int getNum()
    {
        return _num;
    }

    public long getOptimizerGoal()
    {
        return _og;
    }

    public long getPhysicalIO()
    {
        return _phyReads;
    }

    public long getRows()
    {
        return _rows;
    }

    public long getTime()
    {
        return _time;
    }
}
