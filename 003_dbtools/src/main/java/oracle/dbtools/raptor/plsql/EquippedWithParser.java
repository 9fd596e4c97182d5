package oracle.dbtools.raptor.plsql;

/**
 * A holder of PL/SQL text that keeps it parsed in the background.
 */
public interface EquippedWithParser {
    /**
     * Editors of the holder install this parser as one of their plugins.
     */
    BackgroundParser getParser();
}
