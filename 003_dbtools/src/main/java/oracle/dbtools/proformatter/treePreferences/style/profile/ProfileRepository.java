/*
 * Holds one shared repository, made on first request. It maps a profile's name and database
 * number, compared by NameAndDatabase.equals, to that profile's SQL options.
 */
package oracle.dbtools.proformatter.treePreferences.style.profile;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.proformatter.treePreferences.NameAndDatabase;
import oracle.dbtools.proformatter.treePreferences.style.CodingStyleSQLOptions;

/**
 * Keeps the formatter profiles by name and database; a profile asked for the first time starts
 * with the default SQL options.
 */
public class ProfileRepository {
    private static ProfileRepository s_repository;

    private final Map<NameAndDatabase, CodingStyleSQLOptions> _profiles =
        new HashMap<NameAndDatabase, CodingStyleSQLOptions>();

    public static synchronized ProfileRepository getProfileRepository() {
        if (s_repository == null) {
            s_repository = new ProfileRepository();
        }
        return s_repository;
    }

    /**
     * The first request for a key stores a new default options object, so later requests get that
     * same object and changes made to it stay. Synchronized so two callers cannot each store one.
     */
    public synchronized CodingStyleSQLOptions getProfile(NameAndDatabase nameAndDatabase) {
        CodingStyleSQLOptions profile = _profiles.get(nameAndDatabase);
        if (profile == null) {
            profile = new CodingStyleSQLOptions();
            _profiles.put(nameAndDatabase, profile);
        }
        return profile;
    }
}
