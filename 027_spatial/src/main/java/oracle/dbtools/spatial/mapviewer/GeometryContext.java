package oracle.dbtools.spatial.mapviewer;

/**
 * One column value of the row a geometry came from, as the geometry context dialog lists it.
 */
public class GeometryContext {
    private String name;
    private String value;
    /**
     * False for the geometry column itself, which holds only the geometry's id.
     */
    private boolean showAllowed = true;

    public GeometryContext(String name, String value) {
        this.name = name;
        // A null value is kept as "", so getValue never returns null.
        this.value = value == null ? "" : value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isShowAllowed() {
        return showAllowed;
    }

    public void setShowAllowed(boolean showAllowed) {
        this.showAllowed = showAllowed;
    }

    public void print() {
        System.out.println("GeometryContext: " + name + "=" + value);
    }
}
