package oracle.dbtools.proformatter.treePreferences;

/**
 * Names a formatter profile: its name and the number of the database dialect it is for.
 */
public class NameAndDatabase {
    private final String _name;
    private final int _database;

    public NameAndDatabase(String name, int database) {
        _name = name;
        _database = database;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NameAndDatabase)) {
            return false;
        }
        NameAndDatabase other = (NameAndDatabase)o;
        // Both name and database must match; a null name makes equals and hashCode throw.
        return _database == other._database && _name.equals(other._name);
    }

    @Override
    public int hashCode() {
        // Equal pairs give equal hashes, as the profile map's keys need.
        return _name.hashCode() * 31 + _database;
    }
}
