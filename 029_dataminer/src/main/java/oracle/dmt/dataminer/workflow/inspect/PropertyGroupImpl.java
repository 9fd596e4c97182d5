package oracle.dmt.dataminer.workflow.inspect;

/**
 * A titled group of rows in the property inspector; the inspector shows rows of one group together
 * under its title.
 */
public class PropertyGroupImpl {
    private String _title;

    public PropertyGroupImpl(String title) {
        _title = title;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * The string form is the title, so wherever the group is shown as a string it reads as its
     * title.
     */
    public String toString() {
        return _title;
    }
}
