package oracle.dbtools.raptor.controls.display;

import java.net.URL;

/**
 * Where a row of a report drills to: the object's URL, and the line or row to show there.
 */
public class DrillObject {

    private final URL _url;
    private final String _row;

    /**
     * Both values are stored as given. Nothing here checks them or turns the row into a number.
     */
    public DrillObject(URL url, String row) {
        _url = url;
        _row = row;
    }

    public URL getUrl() {
        return _url;
    }

    public String getRow() {
        return _row;
    }
}
