package oracle.dbtools.raptor.phighlight;

/**
 * Something that can say what lies at a place of an editor's text.
 */
public interface TooltipMessage
{
    /**
     * @return the tooltip for the text at the offset, or null when it has nothing to say there
     */
    String getToolTipText(int offset);
}
