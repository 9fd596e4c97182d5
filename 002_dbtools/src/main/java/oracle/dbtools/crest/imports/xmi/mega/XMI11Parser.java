/*
 * Holds classes, associations and inheritances in three collections that each start as an empty
 * ArrayList; every getter returns its field itself, so callers see and change the same list.
 */
package oracle.dbtools.crest.imports.xmi.mega;

import java.util.ArrayList;
import java.util.Collection;

public class XMI11Parser implements XMIParser {

    private Collection classes = new ArrayList();
    private Collection associations = new ArrayList();
    private Collection inheritances = new ArrayList();

    public XMI11Parser(String file) throws Exception {

    }

    public Collection getAssociations() {
        return associations;
    }

    public Collection getClasses() {
        return classes;
    }

    public Collection getInheritances() {
        return inheritances;
    }

}
