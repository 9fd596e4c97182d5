/*
 * Exposes classes, associations and inheritances as three collections, each created as an empty
 * ArrayList; getters return the fields themselves, so a change made by one caller is visible
 * through later calls.
 */
package oracle.dbtools.crest.imports.xmi.mega;

import java.util.ArrayList;
import java.util.Collection;

public class XMIMegaParser implements XMIParser {

    private Collection classes = new ArrayList();
    private Collection associations = new ArrayList();
    private Collection inheritances = new ArrayList();

    public XMIMegaParser(String file) throws Exception {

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
