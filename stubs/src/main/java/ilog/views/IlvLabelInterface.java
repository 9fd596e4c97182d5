// Stand-in for a graphic with a text of an outside diagramming library that is not served.
package ilog.views;

public interface IlvLabelInterface
{
    String getLabel();

    void setLabel(String label);
}
