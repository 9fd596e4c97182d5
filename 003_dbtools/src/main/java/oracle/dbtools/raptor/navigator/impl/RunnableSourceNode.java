package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import oracle.dbtools.raptor.navigator.model.DBObjectInstance;

/**
 * A database source object that can be run, such as a procedure or a package.
 */
public class RunnableSourceNode extends DatabaseSourceNode
{
    /**
     * The no-argument constructor lets the element factory make this by reflection.
     */
    public RunnableSourceNode()
    {
    }

    public RunnableSourceNode(URL url, DBObjectInstance instance)
    {
        super(url, instance);
    }
}
