/*
 * Abstract storage-object set for ContextOracle objects. Creation is delegated to the inherited
 * createElement and cast to ContextOracle; the no-argument form passes a null name. The set
 * supplies "Context" as its default name prefix and uses the same icon as a single context.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class ContextSetOracle extends StorageObjectSet  {
    /**
     * Shared zero-length ContextOracle array returned as the set's prototype array.
     */
    private static final Object[] PROTO_ARRAY = new ContextOracle[0];

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public ContextOracle createContext() {
        return createContext(null);
    }

    public ContextOracle createContext(String name) {
        return (ContextOracle)createElement(name);
    }

    public String getDefaultNamePrefix() {
        return "Context";
    }

    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon(
            "CONTEXT_ICON", 16);
    }

}
