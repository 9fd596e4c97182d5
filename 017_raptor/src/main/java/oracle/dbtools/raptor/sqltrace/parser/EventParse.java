/*
 * Parses one PARSE line of a SQL trace into cursor number, CPU and elapsed time, physical, cr and
 * cu reads, misses, rows, depth, optimizer value and timestamp. Every value is set once in the
 * constructor. Callers read them through IElapsedEvent, IResourceEvent or the extra getters.
 * toString formats them back into PARSE layout, and main prints this next to the input for
 * comparison.
 */
package oracle.dbtools.raptor.sqltrace.parser;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventParse implements IElapsedEvent, IResourceEvent
{

    private static final Logger LOGGER = Logger.getLogger(EventParse.class.getName());
    /**
     * Matching is anchored at '#' rather than at the PARSE keyword; the eleven name=value pairs
     * must appear in this order with unsigned digits.
     */
    private static final Pattern PATTERN =
        Pattern.compile("#([0-9]++):c=([0-9]++),e=([0-9]++),p=([0-9]++),cr=([0-9]++),cu=([0-9]++),mis=([0-9]++),r=([0-9]++),dep=([0-9]++),og=([0-9]++),tim=([0-9]++)");

    //PARSE #51:c=10000,e=3613,p=0,cr=0,cu=0,mis=1,r=0,dep=0,og=0,tim=308762334929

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

    public EventParse(final String line)
    {
        Matcher m = PATTERN.matcher(line);
        // A line that doesn't fit leaves all fields at 0 and writes a severe log message instead
        // of throwing.
        if (m.find())
        {
            _curNum = Integer.parseInt(m.group(1));
            _cpu = Long.parseLong(m.group(2));
            _elapsed = Long.parseLong(m.group(3));
            _phyIO = Long.parseLong(m.group(4));
            _consisIO = Long.parseLong(m.group(5));
            _logicalIO = Long.parseLong(m.group(6));
            // For the sample in main, mis=1 is stored here, so getCacheMisses reports 1.
            _misses = Long.parseLong(m.group(7));
            _rows = Long.parseLong(m.group(8));
            _depLevel = Long.parseLong(m.group(9));
            _optimizer = Long.parseLong(m.group(10));
            // A long is needed because timestamps such as 308762334929 are above the int maximum.
            _time = Long.parseLong(m.group(11));
        }
        else
            LOGGER.severe("no match for line:" + line);
    }

    public String toString()
    {
        // Rebuilds the PARSE line from the stored fields in their original order.
        final String result =
            String.format("PARSE #%d:c=%d,e=%d,p=%d,cr=%d,cu=%d,mis=%d,r=%d,dep=%d,og=%d,tim=%d", _curNum, _cpu, _elapsed, _phyIO, _consisIO, _logicalIO, _misses,
                          _rows, _depLevel, _optimizer, _time);
        return result;
    }

    public static void main(final String[] args)
    {
        final String test = new String("PARSE #51:c=10000,e=3613,p=0,cr=0,cu=0,mis=1,r=0,dep=0,og=0,tim=308762334929");
        EventParse a = new EventParse(test);
        System.out.println("TEST:" + test);
        System.out.println("REST:" + a.toString());
    }


    /**
     * Returns the cr= value, while getLogicalIO returns cu=.
     */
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
