/*
 * Builds one cursor's record from the lines of a SQL trace and summarizes it. The constructor
 * reads the cursor header, and the caller then feeds each following line to addEvent. addEvent
 * collects the statement text up to its end marker and turns WAIT, EXEC, PARSE, FETCH, STAT and
 * bind lines into event, stat and bind objects, grouping events under the most recent EXEC. The
 * getters then derive figures from the event list: the per-section sums are recomputed on every
 * call. The SqlCursorStats objects, the wait summary and the per-execution timing figures are
 * built once on first request and cached, so lines added after that point do not change them.
 */
package oracle.dbtools.raptor.sqltrace.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.Messages_Tuning;

/**
 *This class holds all of the information on a cursor found in a trace. 
 *It holds information based on if it is parse, execution or fetch 
 *
 */
public class SqlCursor {
    private static final Logger LOGGER = Logger.getLogger(SqlCursor.class.getName());

    /**
     * Every parsed event in the order its line arrived; all section sums, miss counts and wait
     * summaries are derived from this list.
     */
    private ArrayList<IElapsedEvent> _events = new ArrayList<IElapsedEvent>();
    private ArrayList<Stat> _stats = new ArrayList<Stat>();
    private ArrayList<Bind> _binds = new ArrayList<Bind>();
    /**
     * One list per EXEC line, holding that EXEC and the WAIT and FETCH events that follow it until
     * the next EXEC; the index matches the order of the EXEC events.
     */
    private ArrayList<ArrayList<IElapsedEvent>> _eventByExecution = new ArrayList<ArrayList<IElapsedEvent>>();
    private int _cursorNumber;
    private int _sqlLen;
    private int _depLevel;
    private int _uid;
    private int _oct;
    private int _lid;
    private long _time;
    private String _sqlHash;
    private String _addr;
    private String _sql;
    private boolean _foundEndOfSql = false; //Set once the END OF STMT marker has been read; no more sql is appended after that
    /**
     * Bind that receives unrecognized lines; set by a " Bind#" line and cleared by the next EXEC.
     */
    private Bind _currentBind;
    private SqlCursorStats _totalStats;
    private SqlCursorStats _executeStats;
    private SqlCursorStats _fetchStats;
    private SqlCursorStats _parseStats;
    private ArrayList<WaitSummary> _waitSummaries;
    private ArrayList<SqlCursor> _recursiveCursors;
    /**
     * True from a matched header until the END OF STMT line; while true, each line is appended to
     * the statement text.
     */
    private boolean _startAddingSql;
    /**
     * Execution list currently being filled; null until the first EXEC, so WAIT and FETCH lines
     * seen before any EXEC go only into _events.
     */
    private ArrayList<IElapsedEvent> currentExec;
    /**
     * Long.MAX_VALUE marks the timing figures as not yet computed; initOverallStats tests it as
     * its guard.
     */
    private long _minTime = Long.MAX_VALUE;
    private long _totalTime = 0;
    private long _maxTime = 0;
    private long _medianTime = 0;
    private long _meanTime = 0;
    private double _stdevTime = 0;
    /**
     * Elapsed time of each execution, sorted ascending; null until one of the timing getters has
     * run.
     */
    private long[] _times;

    /**
     * Groups 1 to 9 are cursor number, len, dep, uid, oct, lid, tim, hv and ad. find() is used, so
     * the text before "#" is not checked. hv must be all digits and ad lowercase letters or
     * digits, or nothing is read.
     */
    public static final Pattern PATTERN = Pattern.compile("#([0-9]++) len=([0-9]++) dep=([0-9]++) uid=([0-9]++) oct=([0-9]++) lid=([0-9]++) tim=([0-9]++) hv=([0-9]++) ad='([a-z0-9]++)'");
    private static final String END_SQL = "END OF STMT";

    public static final int TIME = 0;
    public static final int COUNT = 1;
    public static final int CPU = 2;
    public static final int ELAP = 3;
    public static final int DISK = 4;
    public static final int QUERY = 5;
    public static final int CURRENT = 6;
    public static final int ROWS = 7;
    /**
     * Creates a new cursor based on the first line found in the trace file. Based on PARSING IN CURSOR
     * @param firstLine of the cursor.
     */
    public SqlCursor(String firstLine) {
        // On a line that does not match, only a log entry is written. The numeric fields stay 0,
        // the hash and address stay null, and no statement text is ever collected, because
        // _startAddingSql stays false.
        Matcher matcher = PATTERN.matcher(firstLine);
        if (matcher.find()) {
            _cursorNumber = Integer.parseInt(matcher.group(1));
            _sqlLen = Integer.parseInt(matcher.group(2));
            _depLevel = Integer.parseInt(matcher.group(3));
            _uid = Integer.parseInt(matcher.group(4));
            _oct = Integer.parseInt(matcher.group(5));
            _lid = Integer.parseInt(matcher.group(6));
            _time = Long.parseLong(matcher.group(7));
            _sqlHash = matcher.group(8);
            _addr = matcher.group(9);
            _startAddingSql = true;
        } else {
            LOGGER.info("no match for line:" + firstLine);
        }
    }
    
    /**
     * Creates a cursor known only by its number; it never collects statement text because
     * _startAddingSql is not set.
     */
    public SqlCursor(int cursor) {
    	_cursorNumber = cursor;
    }

    /**
     * Parse each line based on its first word
     * @param line
     */
    public void addEvent(String line) {
        //Collect the sql text until the END OF STMT marker
        if (_startAddingSql) {
            // The first line after the header starts the text even if it is the END OF STMT marker
            // itself, because the null test comes first. This branch does not return, so the same
            // line is still tested against the event prefixes below.
            if (!_foundEndOfSql && _sql == null) {
                _sql = line + "\n";
            } else if ((!_foundEndOfSql && line.equals(END_SQL))) {
                // The marker line itself is not kept; only an extra newline is added, so the
                // stored text ends in a blank line.
                _sql += "\n";
                _foundEndOfSql = true;
                _startAddingSql = false;
            } else if (!_foundEndOfSql) {
                _sql += line + "\n";
            }
        }
        if (line.startsWith("WAIT")) {
            EventWait e = new EventWait(line);
            _events.add(e);
            if (currentExec != null)
                currentExec.add(e);
        } else if (line.startsWith("EXEC")) {
            EventExecute e = new EventExecute(line);
            // A new execution ends the previous bind section, so later unrecognized lines are no
            // longer passed to that bind.
            _currentBind = null;

            // Each EXEC opens a fresh execution list and registers it at once, so
            // getSummaryForExecution(i) lines up with the i-th EXEC event.
            currentExec = new ArrayList<IElapsedEvent>();
            _eventByExecution.add(currentExec);

            _events.add(e);
            currentExec.add(e);
        } else if (line.startsWith("PARSE")) {
            // Parse events are never put into an execution list, so per-execution timings cover
            // only EXEC, FETCH and WAIT lines.
            _events.add(new EventParse(line));
        } else if (line.startsWith("FETCH")) {
            EventFetch e = new EventFetch(line);
            _events.add(e);
            if (currentExec != null)
                currentExec.add(e);
        } else if (line.startsWith("STAT")) {
            addStat(line);
        } else if (line.startsWith("BINDS #")) {
            // header line of a bind section, nothing to record
        } else if (line.startsWith(" Bind#")) {
            // The leading space in the prefix is required; each such line starts a new bind, and
            // every following unmatched line goes to it through process().
            _currentBind = new Bind(line);
            _binds.add(_currentBind);
        } else if (_currentBind != null) {
            _currentBind.process(line);
        } else if (_foundEndOfSql && !line.equals(END_SQL)) {
            // Reached only when no bind is active and the statement text is complete. Unmatched
            // lines that arrive while the text is still being read are kept as text instead.
            LOGGER.info("LOST EVENT:" + line);
        }
    }

    /**
     * A stat with parent id 0 is a root. Any other stat is attached below the already-added stat
     * whose id equals its parent id, so a parent line must come before its children.
     */
    private void addStat(String line) {
        Stat s = new Stat(line);
        if (s.getPid() == 0) {
            _stats.add(s);
        } else {
            Stat parent = getStatId(_stats, s.getPid()); 
            parent.addChild(s);
        }
    }

    /**
     * Depth-first search over the stat tree. It returns the first stat whose id matches and stops
     * at once, or null when no stat in the subtree has that id.
     */
    private Stat getStatId(ArrayList<Stat> stats, int id) {
        Stat stat = null;
        for (Stat s : stats) {
            if(s.getId() == id) {
               stat = s; 
            } else {
                stat = getStatId(s.getStats(), id);
            }
            if(stat != null) {
                break;
            }
        }
        return stat;
    }

    @Override
    public String toString() {
        // Rebuilds the header in the same layout the constructor parses. For example, the header
        // in main comes back with the same field values.
        return String.format("PARSING IN CURSOR #%d len=%d dep=%d uid=%d oct=%d lid=%d tim=%d hv=%s ad='%s'",
                    _cursorNumber, _sqlLen, _depLevel, _uid, _oct, _lid, _time, _sqlHash, _addr);
    }

    /**
     * Reads the goal from the first EXEC event only; later executions are not consulted.
     */
    public String getOptimizerGoal() {
        int optOption = 0;
        for (IElapsedEvent e : _events) {
            if (e instanceof EventExecute) {
                optOption = (int)((EventExecute) e).getOptimizerGoal();
                break;
            }      
        }   
        String goal = null;
        switch (optOption) {
        case 1:
            goal = Messages_Tuning.getString("SqlCursor.0");
            break;
        case 2:
            goal = Messages_Tuning.getString("SqlCursor.1");
            break;
        case 3: 
            goal = Messages_Tuning.getString("SqlCursor.2");
            break;
        case 4: 
            goal = Messages_Tuning.getString("SqlCursor.18");
            break;
        // Any other code, including 0 when the cursor has no EXEC event, yields null.
        default:
            break;
        }
        return goal;
    }

    public String getAddr() {
        return _addr;
    }

    public int getCursorNumber() {
        return _cursorNumber;
    }

    public int getDepLevel() {
        return _depLevel;
    }

    public int getLid() {
        return _lid;
    }

    public int getOct() {
        return _oct;
    }

    public String getSqlHash() {
        return _sqlHash;
    }

    public int getSqlLen() {
        return _sqlLen;
    }

    public long getTime() {
        return _time;
    }

    public int getUid() {
        return _uid;
    }

    public String getSQL() {
        return _sql;
    }
    
    public ArrayList<Bind> getBinds() {
    	return _binds;
    }
    
    public ArrayList<Stat> getStats() {
    	return _stats;
    }

    /**
     * Parses a sample header and prints it next to its toString form, so the two can be compared
     * by eye.
     */
    public static void main(String [] args) {
        String date = "PARSING IN CURSOR #7 len=1419 dep=0 uid=19 oct=6 lid=19 tim=308638741836 hv=3667427639 ad='83e0c838'";

        SqlCursor cursor = new SqlCursor(date);

        System.out.println("TEST:" + date);
        System.out.println("REST:" + cursor.toString());
    }

    /**
     * Runs once: after the first call _totalStats is non-null and this returns at once, so events
     * added later, including those merged by add(), are not reflected in these objects.
     */
    private void initStats() {
        if(_totalStats != null) {return;}
        _totalStats = new SqlCursorStats(Messages_Tuning.getString("SqlCursor.22")); 
        _executeStats = new SqlCursorStats(Messages_Tuning.getString("SqlCursor.23")); 
        _fetchStats = new SqlCursorStats(Messages_Tuning.getString("SqlCursor.24")); 
        _parseStats = new SqlCursorStats(Messages_Tuning.getString("SqlCursor.25")); 

        for (IElapsedEvent evt : _events) {
            // An event is counted as fetch, parse or execute by its type; elapsed is added
            // unless it is also a wait whose name starts with "SQL*Net message".
            boolean addsElapsed = !(evt instanceof EventWait) || !((EventWait)evt).getName().startsWith(("SQL*Net message"));
            if (evt instanceof EventFetch) { 
                if (addsElapsed) {
                    _fetchStats.setElapsed(_fetchStats.getElapsed() + evt.getElapsed());
                } 
                _fetchStats.setCPU(_fetchStats.getCPU() + ((EventFetch) evt).getCPU());
                _fetchStats.setCount(_fetchStats.getCount() + 1);
                _fetchStats.setDisk(_fetchStats.getDisk() + ((EventFetch) evt).getPhysicalIO());
                _fetchStats.setConsistantIO(_fetchStats.getConsistantIO() + ((EventFetch) evt).getConsistantIO());
                _fetchStats.setLogicalIO(_fetchStats.getLogicalIO() + ((EventFetch) evt).getLogicalIO());
                _fetchStats.setRows(_fetchStats.getRows() + ((EventFetch) evt).getRows());
            }

            if (evt instanceof EventParse) { 
                if (addsElapsed) {
                    _parseStats.setElapsed(_parseStats.getElapsed() + evt.getElapsed());
                }
                _parseStats.setCPU(_parseStats.getCPU() + ((EventParse) evt).getCPU());
                _parseStats.setCount(_parseStats.getCount() + 1);
                _parseStats.setDisk(_parseStats.getDisk() + ((EventParse) evt).getPhysicalIO());
                _parseStats.setConsistantIO(_parseStats.getConsistantIO() + ((EventParse) evt).getConsistantIO());
                _parseStats.setLogicalIO(_parseStats.getLogicalIO() + ((EventParse) evt).getLogicalIO());
                _parseStats.setRows(_parseStats.getRows() + ((EventParse) evt).getRows());
            }

            if (evt instanceof EventExecute) {
                if (addsElapsed) {
                    _executeStats.setElapsed(_executeStats.getElapsed() + evt.getElapsed());
                }
                _executeStats.setCPU(_executeStats.getCPU() + ((EventExecute) evt).getCpuTime());
                _executeStats.setCount(_executeStats.getCount() + 1);
                _executeStats.setDisk(_executeStats.getDisk() + ((EventExecute) evt).getPhysicalIO());
                _executeStats.setConsistantIO(_executeStats.getConsistantIO() + ((EventExecute) evt).getConsistantIO());
                _executeStats.setLogicalIO(_executeStats.getLogicalIO() + ((EventExecute) evt).getLogicalIO());
                _executeStats.setRows(_executeStats.getRows() + ((EventExecute) evt).getRows());
            }
        }

        // Each total is the sum of the three section values just built, read back through the
        // section getters.
        _totalStats.setConsistantIO(_fetchStats.getConsistantIO() + _parseStats.getConsistantIO() + _executeStats.getConsistantIO()); 
        _totalStats.setCount(_fetchStats.getCount() + _parseStats.getCount() + _executeStats.getCount());
        _totalStats.setCPU(_fetchStats.getCPU() + _parseStats.getCPU() + _executeStats.getCPU());
        _totalStats.setDisk(_fetchStats.getDisk() + _parseStats.getDisk() + _executeStats.getDisk());
        _totalStats.setElapsed(_fetchStats.getElapsed() + _parseStats.getElapsed() + _executeStats.getElapsed());
        _totalStats.setLogicalIO(_fetchStats.getLogicalIO() + _parseStats.getLogicalIO() + _executeStats.getLogicalIO());
        _totalStats.setRows(_fetchStats.getRows() + _parseStats.getRows() + _executeStats.getRows());
    }

    public SqlCursorStats getTotalStats() {
        initStats();
        return _totalStats;
    }

    
    public SqlCursorStats getParseStats() {
        initStats();
        return _parseStats;
    }


    public SqlCursorStats getFetchStats() {
        initStats();
        return _fetchStats;
    }


    public SqlCursorStats getExecuteStats() {
        initStats();
        return _executeStats;
    }

    /**
     * When b is true, every matching event's elapsed time is counted. When false, events that are
     * also SQL*Net message waits are skipped, as in initStats.
     */
    public float getTotalElapsed(boolean b) {
    	// each part sums the elapsed time of this cursor's events of that kind
   		return getExecuteElapsed(b) + getFetchElapsed(b) + getParseElapsed(b);
    }

    /**
     * Unlike the SqlCursorStats objects, these totals walk the event list again on every call, so
     * they include events added since.
     */
    public float getTotalCPU() {
        return getFetchCPU() + getParseCPU() + getExecuteCPU();
    }

    public float getTotalCount() {
        return getFetchCount() + getParseCount() + getExecuteCount();
    }

    public float getTotalDisk() {
        return getFetchDisk() + getParseDisk() + getExecuteDisk();
    }

    public float getTotalQuery() {
        return getFetchQuery() + getParseQuery() + getExecuteQuery();
    }

    public float getTotalCurrent() {
        return getFetchCurrent() + getParseCurrent() + getExecuteCurrent();
    }

    public float getTotalRows() {
        return getFetchRows() + getParseRows() + getExecuteRows();
    }

    /**
     * Sums elapsed over events that are EventFetch instances. The b flag only matters for such
     * events that are also EventWait; for example, with b false an event named "SQL*Net message
     * from client" adds nothing.
     */
    public float getFetchElapsed(boolean b) {
        float totalElapsed = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventFetch) {
                if(!b){
                    if (evt instanceof EventWait){
                        if(((EventWait)evt).getName().startsWith(("SQL*Net message"))){
                            continue;
                        }
                    }
                }
                totalElapsed = totalElapsed + (float) evt.getElapsed();
            }
        }
        return totalElapsed;
    }

    public float getFetchCPU(){
        float cpu = 0;
        for(IElapsedEvent evt : _events){
            if(evt instanceof EventFetch){
                cpu = cpu + (float)(((EventFetch)evt).getCPU());
            }
        }
        return cpu;
    }

    /**
     * Counts the events, returned as a float so it can be summed with the other float totals.
     */
    public float getFetchCount(){
        float count = 0;
        for(IElapsedEvent evt : _events){
            if(evt instanceof EventFetch){
                count++;
            }
        }
        return count;
    }

    public float getFetchDisk(){
        float disk = 0;
        for(IElapsedEvent evt : _events){
            if(evt instanceof EventFetch){
                disk = disk + (float)(((EventFetch)evt).getPhysicalIO());
            }
        }
        return disk;
    }

    public float getFetchQuery(){
        float query = 0;
        for(IElapsedEvent evt : _events){
            if(evt instanceof EventFetch){
                query = query + (float)(((EventFetch)evt).getConsistantIO());
            }
        }
        return query;
    }

    public float getFetchCurrent(){
        float current = 0;
        for(IElapsedEvent evt : _events){
            if(evt instanceof EventFetch){
                current = current + (float)(((EventFetch)evt).getLogicalIO());
            }
        }
        return current;
    }

    public float getFetchRows(){
        float rows = 0;
        for(IElapsedEvent evt : _events){
            if(evt instanceof EventFetch){
                rows = rows + (float)(((EventFetch)evt).getRows());
            }
        }
        return rows;
    }

    /**
     * Same rule as getFetchElapsed, applied to EventParse instances.
     */
    public float getParseElapsed(boolean b) {
        float totalElapsed = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventParse) {
                if(!b){
                    if (evt instanceof EventWait){
                        if(((EventWait)evt).getName().startsWith(("SQL*Net message"))){
                            continue;
                        }
                    }
                }
                totalElapsed = totalElapsed + (float) evt.getElapsed();
            }
        }
        return totalElapsed;
    }
    
    public float getParseCPU() {
        float cpu = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventParse) {
                cpu = cpu + (float)((EventParse)evt).getCPU();
            }
        }
        return cpu;
    }

    public float getParseCount() {
        float count = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventParse) {
                count++;
            }
        }
        return count;
    }

    public float getParseDisk() {
        float disk = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventParse) {
                disk = disk + (float)((EventParse)evt).getPhysicalIO();
            }
        }
        return disk;
    }

    public float getParseQuery() {
        float query = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventParse) {
                query = query + (float)((EventParse)evt).getConsistantIO();
            }
        }
        return query;
    }

    public float getParseCurrent() {
        float current = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventParse) {
                current = current + (float)((EventParse)evt).getLogicalIO();
            }
        }
        return current;
    }
    
    public float getParseRows() {
        float rows = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventParse) {
                rows = rows + (float)((EventParse)evt).getRows();
            }
        }
        return rows;
    }
    
    /**
     * Same rule as getFetchElapsed, applied to EventExecute instances.
     */
    public float getExecuteElapsed(boolean b) {
        float totalElapsed = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventExecute) {
                if(!b){
                    if (evt instanceof EventWait){
                        if(((EventWait)evt).getName().startsWith(("SQL*Net message"))){
                            continue;
                        }
                    }
                }
                totalElapsed = totalElapsed + (float) evt.getElapsed();
            }
        }
        return totalElapsed;
    }
    
    public float getExecuteCPU() {
        float cpu = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventExecute) {
                cpu = cpu + (float)((EventExecute)evt).getCpuTime();
            }
        }
        return cpu;
    }

    /**
     * Returns a long, unlike the other count getters. It also sets how many execution lists add()
     * and initOverallStats read, which matches the number of EXEC lines passed to addEvent.
     */
    public long getExecuteCount() {
        long count = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventExecute) {
                count++;
            }
        }
        return count;    }

    public float getExecuteDisk() {
        float disk = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventExecute) {
                disk = disk + (float)((EventExecute)evt).getPhysicalIO();
            }
        }
        return disk;
    }

    public float getExecuteQuery() {
        float query = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventExecute) {
                query = query + (float)((EventExecute)evt).getConsistantIO();
            }
        }
        return query;
    }

    public float getExecuteCurrent() {
        float current = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventExecute) {
                current = current + (float)((EventExecute)evt).getLogicalIO();
            }
        }
        return current;
    }
    
    public float getExecuteRows() {
        float rows = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventExecute) {
                rows = rows + (float)((EventExecute)evt).getRows();
            }
        }
        return rows;
    }
    
    /**
     * True as soon as one parse event is found; false for a cursor with no events.
     */
    public boolean hasParse() {
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventParse) {
                return true;
            }
        }
        return false;
    }

    /**
     * The else-if chain tests parse first, then fetch, then execute, so each event's cache misses
     * are added at most once.
     */
    public int getMissCount() {
        int miss = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventParse) {
                miss += ((EventParse)evt).getCacheMisses();
            } else if (evt instanceof EventFetch) {
                miss += ((EventFetch)evt).getCacheMisses();
            } else if (evt instanceof EventExecute) {
                miss += ((EventExecute)evt).getCacheMisses();
            }
        }
        return miss;
    }
    
    public int getParseMissCount() {
        int miss = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventParse) {
                miss += ((EventParse)evt).getCacheMisses();
            } 
        }
        return miss;
    }
    
    public int getFetchMissCount() {
        int miss = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventFetch) {
                miss += ((EventFetch)evt).getCacheMisses();
            } 
        }
        return miss;
    }
    
    public int getExecuteMissCount() {
        int miss = 0;
        for (IElapsedEvent evt : _events) {
            if (evt instanceof EventExecute) {
                miss += ((EventExecute)evt).getCacheMisses();
            }
        }
        return miss;
    }
    
    public ArrayList<IElapsedEvent> getEvents() {
        return _events;
    }
    
    /**
     * Takes a SqlCursor, so it overloads rather than overrides Object.equals; collections and the
     * == operator do not use it. Two cursors match only when both address and hash are non-null
     * and equal; the cursor number is ignored.
     */
    public boolean equals(SqlCursor cursor) {
        return (cursor.getAddr() != null && this.getAddr() != null 
                && cursor.getSqlHash() != null && this.getSqlHash() != null
                && cursor.getAddr().equals(this.getAddr()) 
                && cursor.getSqlHash().equals(this.getSqlHash()));
    }
    
    /**
     * Merges another cursor's events and execution lists into this one. Cached stats, wait
     * summaries and timing figures already built here are not recomputed, and the SQL text, binds
     * and stats are not merged.
     */
    public void add(SqlCursor cursor) {
        _events.addAll(cursor.getEvents());
        // The loop bound comes from the other cursor's EXEC count, which equals the number of
        // execution lists it built, so each of its lists is appended once in order.
        for (int i = 0; i < cursor.getExecuteCount(); i++) {
            ArrayList<IElapsedEvent> summaryForE = cursor.getSummaryForExecution(i);
            _eventByExecution.add(summaryForE);
        }
    }
    
    /**
     * Built on first call and cached. Wait names keep the order in which they first appear, and
     * the map stores three entries per name. For example, waits of 5 and 3 under one name give
     * times 2, total 8 and max 5.
     */
    public ArrayList<WaitSummary> getWaitSummary() {
    	WaitSummary summary = null;
        if (_waitSummaries == null) {
        	_waitSummaries = new ArrayList<WaitSummary>();
        	ArrayList<String> names = new ArrayList<String>();
        	HashMap<String, Long> summaryMap = new HashMap<String, Long>();
        	EventWait evt = null;
        	for (IElapsedEvent e : this.getEvents()) {
        		if (e instanceof EventWait) {
                    evt = (EventWait)e;
                    String waitName = evt.getName().intern();
                    if (!names.contains(waitName)) {
                        names.add(waitName);
                        summaryMap.put(waitName + ".times", new Long(1));
                        summaryMap.put(waitName + ".total", evt.getElapsed());
                        summaryMap.put(waitName + ".max", evt.getElapsed());
                    } else {
                        summaryMap.put(waitName + ".times", summaryMap.get(waitName + ".times")+1);
                        summaryMap.put(waitName + ".total", summaryMap.get(waitName + ".total")+evt.getElapsed());
                        if (summaryMap.get(waitName + ".max") < evt.getElapsed()) {
                        	summaryMap.put(waitName + ".max", evt.getElapsed());
                        }
                    }
                }
            }
            for (String name : names) {
                // One summary per distinct wait name, built from the total, count and largest
                // single elapsed gathered above.
                summary = new WaitSummary(name, summaryMap.get(name + ".total"), summaryMap.get(name + ".times"), summaryMap.get(name + ".max"));
                _waitSummaries.add(summary);
            }
        }
        return _waitSummaries;
    }

    /**
     * The list is created on first use, so getRecursiveCursors returns null until a cursor has
     * been added.
     */
    public void addRecursiveCursor(SqlCursor cursor) {
        if (_recursiveCursors == null) {
            _recursiveCursors = new ArrayList<SqlCursor>();
        }
        _recursiveCursors.add(cursor);
    }

    public ArrayList<SqlCursor> getRecursiveCursors() {
        return _recursiveCursors;
    }
    
    /**
     * Throws IndexOutOfBoundsException when i is not below the number of execution lists.
     */
    public ArrayList<IElapsedEvent> getSummaryForExecution(int i) {
        return _eventByExecution.get(i);
    }
    
    /**
     * For each execution, the time runs from the first resource event with a non-zero time to the
     * end (time plus elapsed) of the last resource event. For example, an EXEC at 100 followed by
     * a FETCH at 110 with elapsed 20 gives 130 - 100 = 30.
     */
    private void initOverallStats() {
        // With no executions _minTime stays Long.MAX_VALUE, so this work is repeated on each call
        // and getMinTime returns Long.MAX_VALUE.
        if (_minTime == Long.MAX_VALUE) {
            _times = new long[(int) this.getExecuteCount()];
            for (int i = 0; i < this.getExecuteCount(); i++) {
                long stime = 0;
                long etime = 0;
                for (IElapsedEvent e : this.getSummaryForExecution(i)) {
                    if (stime == 0 && e instanceof IResourceEvent) {
                        stime = ((IResourceEvent)e).getTime();
                    } 
                    if (e instanceof IResourceEvent) {
                        etime = ((IResourceEvent)e).getTime() + e.getElapsed();
                    }
                }
                _times[i] = etime - stime;
            }
            // Sorting makes the middle index below the median, and the min and max scans would
            // give the same result without it.
            Arrays.sort(_times);
            for (int i = 0; i < _times.length; i++) {
                if (_times[i] < _minTime) {
                    _minTime = _times[i];
                }
                if (_times[i] > _maxTime) {
                    _maxTime = _times[i];
                }
                _totalTime += _times[i];
            }
            if (_times.length > 0) {
                // Integer division picks the upper middle for even counts. For example, four times
                // give index 2; three give index 1.
                _medianTime = _times[(int) Math.round(_times.length /2)];
                // Integer mean, truncated. For example, 10, 20 and 31 give 61 / 3 = 20.
                _meanTime = _totalTime / _times.length;
                long powerSum = 0;
                for (int i = 0; i < _times.length; i++) {
                    // The compound assignment narrows each squared difference back to long before
                    // adding it.
                    powerSum += Math.pow(_times[i] - _meanTime,  2);
                }
                // Population deviation with the sum divided by the count in integer arithmetic
                // first. For example, times 10, 20 and 30 give mean 20, sum 200, 200 / 3 = 66 and
                // a result of about 8.12.
                _stdevTime = Math.sqrt(powerSum / _times.length);
            }
        }
    }
    
    public long getMean() {
        initOverallStats();
        return _meanTime;
    }
    
    public long getMedian() {
        initOverallStats();
        return _medianTime;
    }

    public long getTotalTime() {
        initOverallStats();
        return _totalTime;
    }

    public long getMaxTime() {
        initOverallStats();
        return _maxTime;
    }

    public long getMinTime() {
        initOverallStats();
        return _minTime;
    }
    
    public double getStdDev() {
        initOverallStats();
        return _stdevTime;
    }
    
    /**
     * Not computed here; returns null unless one of the timing getters has already run.
     */
    public long[] getTimes() {
        return _times;
    }
}
