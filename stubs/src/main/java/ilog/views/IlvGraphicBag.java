// Stand-in for a container of graphics of an outside diagramming library that is not served.
package ilog.views;

public interface IlvGraphicBag
{
    void applyToObject(IlvGraphic g, IlvApplyObject f, Object arg, boolean redraw);
}
