// Stand-in for the change callback of an outside diagramming library that is not served.
package ilog.views;

public interface IlvApplyObject
{
    void apply(IlvGraphic g, Object arg);
}
