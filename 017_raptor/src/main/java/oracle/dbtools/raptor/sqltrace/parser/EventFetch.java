/*
 * Turns a FETCH line of a SQL trace into cursor number, CPU and elapsed time, physical, cr and cu
 * reads, misses, rows, depth, optimizer value and timestamp. The constructor parses the whole line
 * in one step. The values are read through the IElapsedEvent and IResourceEvent getters or the
 * class's own. toString writes them back in FETCH layout, so main can print TEST and REST lines
 * that should agree.
 */
package oracle.dbtools.raptor.sqltrace.parser;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventFetch implements IElapsedEvent, IResourceEvent
{

    private static final Logger LOGGER = Logger.getLogger(EventFetch.class.getName());
    /**
     * The match begins at '#', so the FETCH keyword is not checked; all eleven fields must be
     * present in this exact order with digit-only values.
     */
    private static final Pattern PATTERN =
        Pattern.compile("#([0-9]++):c=([0-9]++),e=([0-9]++),p=([0-9]++),cr=([0-9]++),cu=([0-9]++),mis=([0-9]++),r=([0-9]++),dep=([0-9]++),og=([0-9]++),tim=([0-9]++)");

    //FETCH #12:c=0,e=112789,p=0,cr=17252,cu=0,mis=0,r=0,dep=0,og=4,tim=308843405159
    private int _curNum;
    private long _time;
    private long _optimizer;
    private long _misses;
    private long _rows;
    private long _depLevel;
    private long _logicalIO;
    private long _phyIO;
    private long _consisIO;
    private long _elapsed;
    private long _cpu;

    public EventFetch(final String line)
    {
        Matcher m = PATTERN.matcher(line);
        // If the line does not fit, every counter keeps its default 0 and only a severe log entry
        // marks the failure.
        if (m.find())
        {
            _curNum = Integer.parseInt(m.group(1));
            _cpu = Long.parseLong(m.group(2));
            _elapsed = Long.parseLong(m.group(3));
            _phyIO = Long.parseLong(m.group(4));
            _consisIO = Long.parseLong(m.group(5));
            // _consisIO receives the cr= count and _logicalIO the cu= count, which is what
            // getConsistantIO and getLogicalIO report.
            _logicalIO = Long.parseLong(m.group(6));
            _misses = Long.parseLong(m.group(7));
            _rows = Long.parseLong(m.group(8));
            _depLevel = Long.parseLong(m.group(9));
            _optimizer = Long.parseLong(m.group(10));
            // tim is parsed as a long because values such as 308843405159 do not fit in an int.
            _time = Long.parseLong(m.group(11));
        }
        else
            LOGGER.severe("no match for line:" + line);
    }

    public String toString()
    {
        final String result =
            String.format("FETCH #%d:c=%d,e=%d,p=%d,cr=%d,cu=%d,mis=%d,r=%d,dep=%d,og=%d,tim=%d", _curNum, _cpu, _elapsed, _phyIO, _consisIO, _logicalIO, _misses,
                          _rows, _depLevel, _optimizer, _time);
        return result;
    }

    public static void main(final String[] args)
    {
        // For this sample, _curNum is 52, _consisIO is 4 and _rows is 1.
        final String test = new String("FETCH #52:c=0,e=104,p=0,cr=4,cu=0,mis=0,r=1,dep=0,og=4,tim=308930794513");
        EventFetch a = new EventFetch(test);
        System.out.println("TEST:" + test);
        System.out.println("REST:" + a.toString());
    }


    public long getConsistantIO()
    {
        return _consisIO;
    }

    public long getCPU()
    {
        return _cpu;
    }

    public int getCursorNum()
    {
        return _curNum;
    }

    public long getDepLevel()
    {
        return _depLevel;
    }

    public long getElapsed()
    {
        return _elapsed;
    }

    public long getLogicalIO()
    {
        return _logicalIO;
    }

    public long getCacheMisses()
    {
        return _misses;
    }

    public long getOptimizer()
    {
        return _optimizer;
    }

    public long getPhysicalIO()
    {
        return _phyIO;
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
