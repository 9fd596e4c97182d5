/*
 * Mutable holder that pairs a selected RDBMS site and a selected relational design, both typed as
 * Object, with a type string. Callers must cast the two selections back to their real types.
 */
package oracle.dbtools.crest.imports.ddl;

public class DDLDesignObject {
    private Object selectedRDBMSSite;
    private Object selectedRelDesign;
    private String type;

    public DDLDesignObject(Object selectedRDBMSSite, Object selectedRelDesign, String type) {
        this.selectedRDBMSSite = selectedRDBMSSite;
        this.selectedRelDesign = selectedRelDesign;
        this.type = type;
    }

    public Object getSelectedRDBMSSite() {
        return selectedRDBMSSite;
    }

    /**
     * Named differently from its getter, but it replaces the selected RDBMS site.
     */
    public void setSite(Object rdbmsSite) {
        this.selectedRDBMSSite = rdbmsSite;
    }

    public Object getSelectedRelDesign() {
        return selectedRelDesign;
    }

    public void setSelectedRelDesign(Object selectedRelDesign) {
        this.selectedRelDesign = selectedRelDesign;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
