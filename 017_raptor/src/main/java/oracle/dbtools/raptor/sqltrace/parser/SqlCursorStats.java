package oracle.dbtools.raptor.sqltrace.parser;

/**
 *This class is used do store the exact stats for each section of the cursor.
 *This class is used when parsing the stats for the first column in parse, execute and fetch
 */
public class SqlCursorStats {
    /**
     * CPU and elapsed are held in raw trace units and converted to seconds only on read.
     */
    private int _count = 0;
    private float _cpu = 0;
    private float _elapsed = 0;
    private long _disk = 0;
    private long _consistantIO = 0;
    private long _logicalIO = 0;
    private long _rows = 0;
    private String _name; 

    /**
     * Creates a new SqlCursorStats class and takes the name of the section it holds
     * @param name of the section being added
     */
    public SqlCursorStats(String name) {
        _name = name;
    }
    
    public void setConsistantIO(long io) {
        _consistantIO = io;
    }
    
    public void setCount(int count) {
        _count = count;
    }
    
    public void setCPU(float cpu) {
        _cpu = cpu;
    }
    
    public void setDisk(long disk) {
        _disk = disk;
    }
    
    public void setElapsed(float elapsed) {
        _elapsed = elapsed;
    }
    
    public void setLogicalIO(long lio) {
        _logicalIO = lio;
    }
    
    public void setName(String name) {
        _name = name;
    }
    
    public void setRows(long rows) {
        _rows = rows;
    }

    public long getConsistantIO() {
        return _consistantIO;
    }

    public int getCount() {
        return _count;
    }

    /**
     * Returns seconds, so reading and adding back through setCPU mixes units; initStats does
     * exactly that when summing.
     */
    public Float getCPU() {
        return SqlTraceUtils.toSec(_cpu);
    }

    public long getDisk() {
        return _disk;
    }

    public Float getElapsed() {
        return SqlTraceUtils.toSec(_elapsed);
    }

    public long getLogicalIO() {
        return _logicalIO;
    }

    public String getName() {
        return _name;
    }

    public long getRows() {
        return _rows;
    }
}
