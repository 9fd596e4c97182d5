package oracle.dbtools.raptor.newscriptrunner;

/**
 * Output that can be cleared, e.g. a script output panel.
 */
public interface Clearable {
    void clear();
}
