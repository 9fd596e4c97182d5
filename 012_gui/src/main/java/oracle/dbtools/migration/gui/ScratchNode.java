package oracle.dbtools.migration.gui;

import java.net.URL;

import oracle.ide.model.Node;

/**
 * The document of the scratch editor; the double worksheet is registered for it.
 */
public class ScratchNode extends Node
{
    public ScratchNode()
    {
        super();
    }

    public ScratchNode(URL url)
    {
        super(url);
    }
}
