/*
 * Holds one SQL statement's text with four position values given at construction, plus the advice
 * list, sqlid and force-matching signature found for it. The two sync methods split this state.
 * syncPositionalInfo copies only the four position values, and syncAdviceInfo copies only the
 * sqlid, the signature and the list. Neither copies the SQL text or the refresh flag.
 */
package oracle.dbtools.worksheet.sqlcodeadvisor;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * AdviceInfo is used to keep information for a given sql statement
 * 
 */
public class AdviceInfo {
	String m_sql;
	int m_line;
	int m_start;
	int m_end;
	int m_lines;
	/**
	 * This flag is false until setRefreshRequested is called.
	 */
	boolean m_refreshRequested;
	/**
	 * The sqlid and the signature stay null until they are set or copied by syncAdviceInfo.
	 */
	String m_sqlid;
	BigInteger m_forceMatchingSignature;
	ArrayList<Advice> m_adviceList;

	public AdviceInfo(String sql, int line, int start, int end, int lines) {
		m_adviceList = new ArrayList<Advice>();
		m_sql = sql;
		m_line = line;
		m_start = start;
		m_end = end;
		m_lines = lines;

	}

	public String getSql() {
		return m_sql;
	}

	public int getLine() {
		return m_line;
	}

	public int getStart() {
		return m_start;
	}

	public int getEnd() {
		return m_end;
	}

	public int getLines() {
		return m_lines;
	}

	public String getSqlId() {
		return m_sqlid;
	}

	public void setSqlId(String sqlid) {
		m_sqlid = sqlid;
	}

	public boolean isRefreshRequested() {
		return m_refreshRequested;
	}

	public void setRefreshRequested(boolean refreshRequested) {
		m_refreshRequested = refreshRequested;
	}

	public BigInteger getForceMatchingSignature() {
		return m_forceMatchingSignature;
	}

	public void setForceMatchingSignature(BigInteger forceMatchingSignature) {
		m_forceMatchingSignature = forceMatchingSignature;
	}

	public void syncPositionalInfo(AdviceInfo other) {
		m_line = other.m_line;
		m_start = other.m_start;
		m_end = other.m_end;
		m_lines = other.m_lines;
	}

	public void syncAdviceInfo(AdviceInfo other) {
		m_sqlid = other.m_sqlid;
		m_forceMatchingSignature = other.m_forceMatchingSignature;
		// This assigns the other object's list itself, so both objects then share one list and a
		// change through either is seen by both.
		m_adviceList = other.m_adviceList;
	}

	public void setAdvice(ArrayList<Advice> adviceList) {
		this.m_adviceList = adviceList;
	}

	public ArrayList<Advice> getAdvice() {
		return m_adviceList;
	}

	public void removeAdvice() {
		// This clears the list in place, which also empties any list shared through setAdvice or
		// syncAdviceInfo, or returned by getAdvice.
		m_adviceList.clear();
	}

	@Override
	public String toString() {
		return m_sql;
	}
}
