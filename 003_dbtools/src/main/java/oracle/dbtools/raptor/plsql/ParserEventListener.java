package oracle.dbtools.raptor.plsql;

/**
 * Told each time a background parser has parsed its editor's text again.
 */
public interface ParserEventListener {
    /**
     * The parser passed is the one that reparsed, so its output, tokens and text are read from it.
     */
    void parsed(BackgroundParser parser);
}
