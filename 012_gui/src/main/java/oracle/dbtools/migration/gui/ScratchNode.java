package oracle.dbtools.migration.gui;

import java.net.URL;

import oracle.bali.share.nls.StringUtils;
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

    public String getShortLabel()
    {
        // Uses the same message key as the node's file URL in ScratchController.
        return StringUtils.stripMnemonic(SEMessages.getString("ScratchNode.2"));
    }
}
