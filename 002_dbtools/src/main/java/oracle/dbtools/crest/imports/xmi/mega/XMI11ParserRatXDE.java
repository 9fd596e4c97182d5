/*
 * Keeps the same three collections as XMI11Parser plus a fourth for tables, each starting as an
 * empty ArrayList and handed out directly by its getter; unlike the other parsers here, it does
 * not implement XMIParser.
 */
package oracle.dbtools.crest.imports.xmi.mega;

import java.util.ArrayList;
import java.util.Collection;

public class XMI11ParserRatXDE {

    private Collection classes = new ArrayList();
    private Collection associations = new ArrayList();
    private Collection inheritances = new ArrayList();
    private Collection tables = new ArrayList();

    public XMI11ParserRatXDE(String file) throws Exception {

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

    public Collection getTables() {
        return tables;
    }

}
