package oracle.dbtools.worksheet.sqlcodeadvisor;

/**
 * Advice is used to keep information for a given sql statement
 */
public class Advice {
	
	String m_advice;
	int m_adviceType;
	int m_advicePriority;
	
	/**
	 * adviceRank is stored as the priority.
	 */
	public Advice(String advice, int adviceType, int adviceRank) {
		m_advice = advice;
		m_adviceType = adviceType;
		m_advicePriority = adviceRank;
	}
	
	public String getAdvice() {
		return m_advice;
	}
	
	public int getAdviceType() {
		return m_adviceType;
	}
	
	public int getAdvicePriority(){
		return m_advicePriority;
	}
	
}
