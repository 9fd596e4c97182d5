package oracle.dbtools.raptor.sqltrace.parser;

/**
 * Totals for one wait event name: elapsed time, occurrence count and longest single wait.
 */
public class WaitSummary {
	private String _name;
	private float _elap;
	private long _max;
	private long _cnt;

	public WaitSummary(String name, float elap, long cnt, long max) {
		super();
		_name = name;
		_elap = elap;
		_cnt = cnt;
		_max = max;
	}
	/**
	 * @return the _cnt
	 */
	public long getCount() {
		return _cnt;
	}
	/**
	 * @return the _elap
	 */
	public Float getElapsed() {
		return _elap;
	}
	/**
	 * @return the _max
	 */
	public long getMax() {
		return _max;
	}
	/**
	 * @return the _name
	 */
	public String getName() {
		return _name;
	}

	
}
