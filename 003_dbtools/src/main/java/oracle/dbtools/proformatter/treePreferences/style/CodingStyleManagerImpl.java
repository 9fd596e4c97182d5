package oracle.dbtools.proformatter.treePreferences.style;

/**
 * The coding style manager with the default SQL options.
 */
public class CodingStyleManagerImpl extends CodingStyleManager {
    /**
     * One options object for the manager's life; every caller gets the same one.
     */
    private final CodingStyleSQLOptions _sqlOptions = new CodingStyleSQLOptions();

    @Override
    public CodingStyleSQLOptions getCodingStyleSQLOptions() {
        return _sqlOptions;
    }
}
