/*
 * Parses one STAT line of a trace into its cursor number, id, row count, pid, position, object id
 * and operation text, and formats those fields back into a STAT line. Each Stat also keeps a list
 * of child Stat objects that addChild fills, so callers can build the rows into a tree.
 */
package oracle.dbtools.raptor.sqltrace.parser;

import java.util.ArrayList;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Stat {

	private final static Logger LOGGER = Logger.getLogger(Stat.class.getName());
	/**
	 * Uses find, so the leading "STAT " text may be present or absent. For "#1 id=2 cnt=0 pid=1
	 * pos=1 obj=37 op='X (cr=2)'" the groups are 1, 2, 0, 1, 1, 37 and "X (cr=2)". The greedy op
	 * group runs to the last quote.
	 */
	private static final Pattern PATTERN = Pattern.compile("#([0-9]++) id=([0-9]++) cnt=([0-9]++) pid=([0-9]++) pos=([0-9]++) obj=([0-9]++) op='(.*)'");

	
	private int _curNum;
	private long _rows;
	private int _pid;
	private int _pos;
	private long _obj;
	private String _op;
	private int _id;
	/**
	 * Starts empty and grows only through addChild.
	 */
	private ArrayList<Stat> _stats = new ArrayList<Stat>();



	public Stat(String stat) {
		super();
		
		Matcher matcher = PATTERN.matcher(stat);
		// If the line does not match, every numeric field stays 0 and _op stays null, and only a
		// severe log entry records the failure.
		if (matcher.find()){
			_curNum = Integer.parseInt(matcher.group(1));
			_id = Integer.parseInt(matcher.group(2));
			_rows = Long.parseLong(matcher.group(3));
			_pid = Integer.parseInt(matcher.group(4));
			_pos = Integer.parseInt(matcher.group(5));
			_obj = Long.parseLong(matcher.group(6));
			_op = matcher.group(7);
		}else{
			LOGGER.severe("no match for line:"+stat);
		}
	}

	
	public String toString(){
		return String.format("STAT #%d id=%d cnt=%d pid=%d pos=%d obj=%d op='%s'", _curNum,_id,_rows,_pid,_pos,_obj,_op);

	}
	
	/**
	 * Parses a sample line and prints it next to its reformatted form, so the two can be compared
	 * by eye.
	 */
	public static void main(String...args){
		String test = "STAT #1 id=2 cnt=0 pid=1 pos=1 obj=37 op='INDEX RANGE SCAN I_OBJ2 (cr=2 pr=0 pw=0 time=87 us)'";
		Stat stat = new Stat(test);
		System.out.println("TEST:"+test);
		System.out.println("REST:"+stat.toString());
	}


	/**
	 * @return the curNum
	 */
	public int getCursorNumber() {
		return _curNum;
	}


	/**
	 * @return the id
	 */
	public int getId() {
		return _id;
	}


	/**
	 * @return the obj
	 */
	public long getObjectId() {
		return _obj;
	}


	/**
	 * @return the op
	 */
	public String getOperation() {
		return _op;
	}


	/**
	 * @return the pid
	 */
	public int getPid() {
		return _pid;
	}


	/**
	 * @return the pos
	 */
	public int getPosition() {
		return _pos;
	}


	/**
	 * @return the rows
	 */
	public long getRows() {
		return _rows;
	}


	public void addChild(Stat stat) {
		_stats.add(stat);
		
	}


	/**
	 * Returns the live list rather than a copy, so changes made by callers alter this Stat's
	 * children.
	 */
	public ArrayList<Stat> getStats() {
		return _stats;
	}
	
}
