// Stand-in for the editing panel of one SELECT of an outside visual query builder library that is not served: the diagram above, the criteria grid below.
package com.adbs.querybuilder;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class UnionSubQueryPanel extends JSplitPane
{
    private final DiagramPane m_diagram;

    UnionSubQueryPanel(QueryBuilder builder, UnionSubQuery query)
    {
        super(JSplitPane.VERTICAL_SPLIT);
        m_diagram = new DiagramPane(builder, query);
        setTopComponent(new JScrollPane(m_diagram));
        CriteriaListControl grid = query.getCriteriaList().getCriteriaListControl();
        setBottomComponent(grid.getParent().getParent() instanceof JScrollPane ? grid.getParent().getParent() : new JScrollPane(grid));
        setResizeWeight(0.6);
        query.setPanel(this);
    }

    public DiagramPane getDiagramPane()
    {
        return m_diagram;
    }
}
