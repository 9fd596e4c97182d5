package oracle.dbtools.raptor.controls.display;

import java.util.Map;

/**
 * What an editable display hands the classes that write its grid's rows: the connection and the
 * binds the display's query ran with.
 */
public class EditableGridInfo {

    private final String _connName;
    private final Map<String, Object> _bindMap;

    /**
     * The map is kept as given, not copied, so changes the caller makes to it later show through
     * getBindMap.
     */
    public EditableGridInfo(String connName, Map<String, Object> bindMap) {
        _connName = connName;
        _bindMap = bindMap;
    }

    public String getConnName() {
        return _connName;
    }

    /**
     * @return the query's binds, by name
     */
    public Map<String, Object> getBindMap() {
        return _bindMap;
    }
}
