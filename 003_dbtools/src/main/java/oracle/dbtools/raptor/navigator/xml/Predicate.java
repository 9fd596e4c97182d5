package oracle.dbtools.raptor.navigator.xml;

/**
 * A comparison a navigator filter may put on a column: its operator as written in SQL.
 */
public enum Predicate
{
    EQUALS("="),
    NOT_EQUALS("<>"),
    LESS_THAN("<"),
    LESS_THAN_OR_EQUAL("<="),
    GREATER_THAN(">"),
    GREATER_THAN_OR_EQUAL(">="),
    LIKE("LIKE"),
    NOT_LIKE("NOT LIKE");

    private final String m_operator;

    /**
     * The text goes into SQL as written; NOT_LIKE gives "NOT LIKE", with a space.
     */
    private Predicate(String operator)
    {
        m_operator = operator;
    }

    public String getOperator()
    {
        return m_operator;
    }
}
