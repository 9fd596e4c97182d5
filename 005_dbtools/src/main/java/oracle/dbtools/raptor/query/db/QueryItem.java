/*
 * Holds the stored form of one query as plain mutable fields, with a getter and a setter each and
 * no logic of its own. Every setter keeps the very list, set or array it is given and every getter
 * returns it, so a change made through either side is seen by the other.
 */
package oracle.dbtools.raptor.query.db;

import java.util.List;
import java.util.Set;

import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Column;

/**
 * What the QueryDB keeps of one query: its SQL, binds, columns, the versions and objects it needs,
 * keyed by a primary key and findable by the checksum of its XML.
 */
public class QueryItem {
	/**
	 * Boxed, so it stays null until setPk is called.
	 */
	private Long _pk = null;
	private String _id;
	private String _sql;
	private String _checksum;
	/**
	 * The minimum and maximum versions are kept here as text, not as Version objects.
	 */
	private String _min;
	private String _max;
	private boolean _constrained;
	private List<Bind> _binds;
	private List<Bind> _optBinds;
	private List<Column> _cols;
	private List<String> _skipCols;
	private Set<String> _reqs;
	/**
	 * Null until set, like every other reference field; isConstrained is false until set.
	 */
	private String[] _requiredFeatures;

	public Long getPk() {
		return _pk;
	}

	public void setPk(Long pk) {
		_pk = pk;
	}

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		_id = id;
	}

	public String getSql() {
		return _sql;
	}

	public void setSql(String sql) {
		_sql = sql;
	}

	public String getChecksum() {
		return _checksum;
	}

	public void setChecksum(String checksum) {
		_checksum = checksum;
	}

	public String getMin() {
		return _min;
	}

	public void setMin(String min) {
		_min = min;
	}

	public String getMax() {
		return _max;
	}

	public void setMax(String max) {
		_max = max;
	}

	public boolean isConstrained() {
		return _constrained;
	}

	public void setConstrained(boolean constrained) {
		_constrained = constrained;
	}

	public List<Bind> getBinds() {
		return _binds;
	}

	public void setBinds(List<Bind> binds) {
		_binds = binds;
	}

	public List<Bind> getOptBinds() {
		return _optBinds;
	}

	public void setOptBinds(List<Bind> optBinds) {
		_optBinds = optBinds;
	}

	public List<Column> getCols() {
		return _cols;
	}

	public void setCols(List<Column> cols) {
		_cols = cols;
	}

	public List<String> getSkipCols() {
		return _skipCols;
	}

	public void setSkipCols(List<String> skipCols) {
		_skipCols = skipCols;
	}

	public Set<String> getReqs() {
		return _reqs;
	}

	public void setReqs(Set<String> reqs) {
		_reqs = reqs;
	}

	public String[] getRequiredFeatures() {
		return _requiredFeatures;
	}

	public void setRequiredFeatures(String[] requiredFeatures) {
		_requiredFeatures = requiredFeatures;
	}
}
