package oracle.dbtools.raptor.navigator.net.project;

import java.net.URL;

import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;

/**
 * Makes nodes that live only while the program runs (such as the project a connection's objects
 * are compiled in): their URLs are of the transient protocol, so no file is ever read or written
 * for them.
 */
public class TransientNodeFactory
{
    public static final String PROTOCOL = "transient";

    /**
     * The transient node of that name, made of the class the first time it is asked for.
     */
    public static <T extends Node> T findOrCreate(Class<T> nodeClass, String name)
        throws IllegalAccessException, InstantiationException
    {
        // The same name always gives the same URL, so NodeFactory returns the node already made
        // for it. The name goes into the URL unencoded.
        URL url = URLFactory.newURL(PROTOCOL, name);
        return NodeFactory.findOrCreate(nodeClass, url);
    }
}
