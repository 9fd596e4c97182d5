// Stand-in for the read-only plugin of an outside diagram framework that is not served.
package oracle.diagram.framework.readonly;

public interface DiagramReadOnlyPlugin
{
    boolean isReadOnly();
}
