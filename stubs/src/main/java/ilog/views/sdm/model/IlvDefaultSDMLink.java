// Stand-in for the plain link of a diagram data model of an outside diagramming library that is not served.
package ilog.views.sdm.model;

public class IlvDefaultSDMLink extends IlvDefaultSDMNode implements IlvMutableSDMLink
{
    private IlvSDMNode m_from;
    private IlvSDMNode m_to;

    public IlvDefaultSDMLink(String tag)
    {
        super(tag);
    }

    public IlvSDMNode getFrom()
    {
        return m_from;
    }

    public void setFrom(IlvSDMNode from)
    {
        m_from = from;
    }

    public IlvSDMNode getTo()
    {
        return m_to;
    }

    public void setTo(IlvSDMNode to)
    {
        m_to = to;
    }
}
