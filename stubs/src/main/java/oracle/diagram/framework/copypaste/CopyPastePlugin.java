// Stand-in for the copy and paste plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.copypaste;

public interface CopyPastePlugin
{
    void copy();

    boolean canPaste();

    void paste();
}
