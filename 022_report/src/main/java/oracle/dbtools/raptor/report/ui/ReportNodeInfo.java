package oracle.dbtools.raptor.report.ui;

//this class holds the name and type of a node in the create edit report tree
public class ReportNodeInfo {
    /**
     * Set only through setName, so a node can be renamed in place; the type is fixed once the node
     * is built.
     */
    private String _name;
    private String _type; // e.g. MasterReport, ChildReport, Child, Pdf

    public ReportNodeInfo(String name, String type) {
        this._name = name;
        this._type = type;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getName() {
        return this._name;
    }

    public String getType() {
        return this._type;
    }

    /**
     * The tree shows the node by its name.
     */
    public String toString() {
        return this._name;
    }
}
