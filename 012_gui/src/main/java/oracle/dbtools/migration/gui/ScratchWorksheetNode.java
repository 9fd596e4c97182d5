package oracle.dbtools.migration.gui;

import java.net.URL;

import oracle.dbtools.worksheet.extension.WorksheetNode;

/**
 * The throwaway temp-file node behind each scratch worksheet.
 */
public class ScratchWorksheetNode extends WorksheetNode
{
    /**
     * Adds nothing to WorksheetNode; only its type marks a scratch worksheet.
     */
    public ScratchWorksheetNode()
    {
        super();
    }

    public ScratchWorksheetNode(URL url)
    {
        super(url);
    }
}
