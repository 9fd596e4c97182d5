// Stand-in for one SELECT of a query (a part of a UNION) of an outside visual query builder library that is not served: parses and writes it.
package com.adbs.querybuilder;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.adbs.ast.MetadataObject;
import com.adbs.ast.MetadataRelation;
import com.adbs.ast.MetadataTable;
import com.adbs.ast.SQLColumnReference;
import com.adbs.ast.SQLExpression;
import com.adbs.ast.SQLExpressionColumn;
import com.adbs.ast.SQLExpressionOperatorBinary;

public class UnionSubQuery
{
    private static final Pattern COLUMN = Pattern.compile("^\\s*(?:([\\w$#\"]+)\\s*\\.\\s*)?([\\w$#\"]+)\\s*(\\(\\+\\))?\\s*$");
    private static final String[] CLAUSES = { "SELECT", "FROM", "WHERE", "GROUP\\s+BY", "HAVING", "ORDER\\s+BY" };

    private final SubQuery m_owner;
    private final DatasourceGroup m_from = new DatasourceGroup(this);
    private final CriteriaList m_criteria = new CriteriaList(this);
    private final List<String> m_conditions = new ArrayList<String>();
    private final String[] m_tail = new String[3]; // group by, having, order by
    private boolean m_distinct;
    private UnionSubQueryPanel m_panel;

    UnionSubQuery(SubQuery owner)
    {
        m_owner = owner;
    }

    public SubQuery getOwner()
    {
        return m_owner;
    }

    public DatasourceGroup getFromClause()
    {
        return m_from;
    }

    public CriteriaList getCriteriaList()
    {
        return m_criteria;
    }

    public int getControlsCount()
    {
        return m_panel == null ? 0 : 1;
    }

    public Component getControl(int i)
    {
        return m_panel;
    }

    void setPanel(UnionSubQueryPanel panel)
    {
        m_panel = panel;
    }

    void changed()
    {
        m_owner.changed();
    }

    boolean isEmpty()
    {
        return m_from.getCount() == 0 && m_criteria.items().isEmpty();
    }

    List<DataSource> dataSources()
    {
        List<DataSource> l = new ArrayList<DataSource>();
        m_from.getDatasourceByClass(DataSource.class, l);
        return l;
    }

    /** Replaces this SELECT by the parsed text. */
    public void setSQL(String sql)
    {
        m_from.links.clear();
        for (DataSource ds : dataSources())
            m_from.remove(ds);
        m_criteria.clear();
        m_conditions.clear();
        m_tail[0] = m_tail[1] = m_tail[2] = null;
        m_distinct = false;
        String text = sql == null ? "" : sql.trim();
        if (text.length() == 0)
        {
            changed();
            return;
        }
        int[] at = new int[CLAUSES.length];
        for (int i = 0; i < CLAUSES.length; i++)
            at[i] = SqlText.find(text, CLAUSES[i]);
        if (at[0] < 0)
        {
            String msg = "not a SELECT statement: " + text;
            throw new QueryBuilderException(msg, new com.adbs.ast.ParsingException(msg, 0));
        }
        String[] part = new String[CLAUSES.length];
        for (int i = 0; i < CLAUSES.length; i++)
        {
            if (at[i] < 0)
                continue;
            int end = text.length();
            for (int j = 0; j < CLAUSES.length; j++)
            {
                if (at[j] > at[i] && at[j] < end)
                    end = at[j];
            }
            Matcher kw = Pattern.compile("(?i)^" + CLAUSES[i]).matcher(text.substring(at[i]));
            kw.find();
            part[i] = text.substring(at[i] + kw.end(), end).trim();
        }
        if (part[1] != null)
            parseFrom(part[1]);
        String select = part[0];
        if (select.toUpperCase().startsWith("DISTINCT "))
        {
            m_distinct = true;
            select = select.substring(9).trim();
        }
        for (String item : SqlText.split(select, ",", null))
        {
            if (item.length() == 0 || item.equals("*"))
                continue;
            String[] ea = alias(item);
            resolve(m_criteria.add(ea[0], ea[1]));
        }
        if (part[2] != null)
        {
            for (String cond : SqlText.split(part[2], "\\bAND\\b", null))
            {
                if (!whereLink(cond))
                    m_conditions.add(cond);
            }
        }
        m_tail[0] = part[3];
        m_tail[1] = part[4];
        m_tail[2] = part[5];
        changed();
    }

    private static String[] alias(String item)
    {
        Matcher m = Pattern.compile("(?i)^(.*?)\\s+(?:AS\\s+)?(\"[^\"]+\"|[A-Za-z_][\\w$#]*)$").matcher(item);
        String masked = SqlText.mask(item);
        if (m.matches() && masked.substring(m.start(2)).trim().equals(item.substring(m.start(2)).trim()))
        {
            String expr = m.group(1).trim();
            if (expr.length() == 0)
                return new String[] { item, null };
            char last = expr.charAt(expr.length() - 1);
            if (Character.isLetterOrDigit(last) || last == ')' || last == '"' || last == '\'' || last == '_' || last == '*')
                return new String[] { expr, m.group(2) };
        }
        return new String[] { item, null };
    }

    private void parseFrom(String from)
    {
        List<String> seps = new ArrayList<String>();
        List<String> pieces = SqlText.split(from, ",|\\b(?:NATURAL\\s+)?(?:INNER\\s+|CROSS\\s+|(?:LEFT|RIGHT|FULL)(?:\\s+OUTER)?\\s+)?JOIN\\b", seps);
        DataSource previous = null;
        for (int i = 0; i < pieces.size(); i++)
        {
            String piece = pieces.get(i);
            String on = null;
            int onAt = SqlText.find(piece, "ON");
            if (onAt >= 0)
            {
                on = piece.substring(onAt + 2).trim();
                piece = piece.substring(0, onAt).trim();
            }
            DataSource ds = source(piece);
            m_from.add(ds);
            String sep = i == 0 ? "," : seps.get(i - 1);
            if (on != null && previous != null)
            {
                Link l = link(on, LinkPlace.From, previous, ds);
                l.setLeftType(sep.startsWith("LEFT") || sep.startsWith("FULL") ? LinkSideType.Outer : LinkSideType.Inner);
                l.setRightType(sep.startsWith("RIGHT") || sep.startsWith("FULL") ? LinkSideType.Outer : LinkSideType.Inner);
            }
            previous = ds;
        }
    }

    private DataSource source(String text)
    {
        String[] ea = alias(text);
        String name = ea[0];
        if (name.startsWith("("))
        {
            SubQuery sub = m_owner.addSubQuery();
            sub.setSQL(name.substring(1, name.lastIndexOf(')')));
            return new DataSourceQuery(sub, ea[1]);
        }
        DataSourceObject ds = new DataSourceObject(name, ea[1]);
        QueryBuilder qb = m_owner.getQueryBuilder();
        if (qb != null)
        {
            ds.getDatasourceAST().setMetadataObject(qb.getMetadataContainer().findObjectByFullName(name.replace("\"", "")));
        }
        return ds;
    }

    /** A WHERE condition comparing columns of two different sources becomes a link. */
    private boolean whereLink(String cond)
    {
        List<String> sides = SqlText.split(cond, "=", null);
        if (sides.size() != 2)
            return false;
        DataSource l = sourceOf(sides.get(0)), r = sourceOf(sides.get(1));
        if (l == null || r == null || l == r)
            return false;
        Link link = link(cond.replace("(+)", ""), LinkPlace.Where, l, r);
        if (sides.get(1).contains("(+)"))
            link.setLeftType(LinkSideType.Outer);
        if (sides.get(0).contains("(+)"))
            link.setRightType(LinkSideType.Outer);
        return true;
    }

    private DataSource sourceOf(String column)
    {
        Matcher m = COLUMN.matcher(column);
        if (!m.matches() || m.group(1) == null)
            return null;
        return m_from.find(m.group(1).replace("\"", ""));
    }

    private SQLExpression expression(String text)
    {
        List<String> sides = SqlText.split(text, "=", null);
        if (sides.size() == 2)
            return new SQLExpressionOperatorBinary(column(sides.get(0)), "=", column(sides.get(1)));
        return new SQLExpression(text);
    }

    private SQLExpression column(String text)
    {
        Matcher m = COLUMN.matcher(text);
        if (!m.matches())
            return new SQLExpression(text);
        return new SQLExpressionColumn(text.replace("(+)", "").trim(), new SQLColumnReference(field(m.group(1), m.group(2))));
    }

    private com.adbs.ast.MetadataField field(String source, String name)
    {
        name = name.replace("\"", "");
        for (DataSource ds : dataSources())
        {
            if (source != null && ds != m_from.find(source.replace("\"", "")))
                continue;
            if (ds.getFields() != null)
            {
                int i = ds.getFields().findFieldByName(name);
                if (i >= 0)
                    return ds.getFields().get(i);
            }
        }
        return null;
    }

    DataSource sourceOfField(com.adbs.ast.MetadataField f)
    {
        for (DataSource ds : dataSources())
        {
            if (f != null && ds.getMetadataObject() == f.getOwner())
                return ds;
        }
        return null;
    }

    void resolve(CriteriaItem item)
    {
        Matcher m = COLUMN.matcher(item.m_expression == null ? "" : item.m_expression);
        item.m_field = m.matches() ? field(m.group(1), m.group(2)) : null;
    }

    /** The output row that names the field, if one does. */
    CriteriaItem outputOf(com.adbs.ast.MetadataField f)
    {
        for (CriteriaItem i : m_criteria.items())
        {
            resolve(i);
            if (i.m_field == f)
                return i;
        }
        return null;
    }

    /** Takes the field of the source out of the output, or adds it there. */
    void toggleOutput(DataSource ds, com.adbs.ast.MetadataField f)
    {
        CriteriaItem i = outputOf(f);
        if (i != null)
            i.dispose();
        else
            m_criteria.edited(m_criteria.add(ds.getReferenceName() + "." + f.getNameStr(), null));
    }

    private Link link(String text, LinkPlace place, DataSource left, DataSource right)
    {
        Link l = new Link(m_from, left, right, text.trim(), expression(text), place);
        m_from.links.add(l);
        return l;
    }

    public Link addLink(DataSource left, DataSource right, String expression, LinkPlace place)
    {
        Link l = link(expression, place, left, right);
        changed();
        return l;
    }

    /** Adds the named object and joins it to the sources already here along its foreign keys. */
    public DataSource addObjectWithFKAt(String fullName, Point at, String altName)
    {
        DataSource ds = source(fullName);
        ds.setLeft(at.x);
        ds.setTop(at.y);
        List<DataSource> before = dataSources();
        m_from.add(ds);
        MetadataObject added = ds.getMetadataObject();
        for (DataSource other : before)
        {
            fkLinks(other, ds);
            fkLinks(ds, other);
        }
        changed();
        return ds;
    }

    private void fkLinks(DataSource parent, DataSource child)
    {
        if (!(parent.getMetadataObject() instanceof MetadataTable) || child.getMetadataObject() == null)
            return;
        for (MetadataRelation r : ((MetadataTable) parent.getMetadataObject()).getRelations())
        {
            if (!child.getMetadataObject().getNameStr().equalsIgnoreCase(r.getChildNameStr()))
                continue;
            StringBuilder on = new StringBuilder();
            for (int i = 0; i < r.getKeyFields().size() && i < r.getChildFields().size(); i++)
            {
                on.append(i > 0 ? " AND " : "").append(parent.getReferenceName()).append('.').append(r.getKeyFields().get(i))
                  .append(" = ").append(child.getReferenceName()).append('.').append(r.getChildFields().get(i));
            }
            boolean where = m_owner.getQueryBuilder() != null && m_owner.getQueryBuilder().isCreateWhereJoins();
            link(on.toString(), where ? LinkPlace.Where : LinkPlace.From, parent, child);
        }
    }

    /** The SELECT as text. */
    public String getSQL()
    {
        QueryBuilder qb = m_owner.getQueryBuilder();
        boolean alt = qb != null && qb.isUseAltNames();
        StringBuilder sb = new StringBuilder("SELECT ");
        if (m_distinct)
            sb.append("DISTINCT ");
        List<CriteriaItem> items = m_criteria.items();
        int n = 0;
        for (CriteriaItem i : items)
        {
            if (!i.m_output)
                continue;
            sb.append(n++ > 0 ? ", " : "").append(i.m_expression);
            if (i.m_alias != null && i.m_alias.length() > 0)
                sb.append(" ").append(i.m_alias);
        }
        if (n == 0)
            sb.append("*");
        List<DataSource> all = dataSources();
        if (!all.isEmpty())
        {
            sb.append("\nFROM ");
            List<DataSource> placed = new ArrayList<DataSource>();
            List<Link> written = new ArrayList<Link>();
            for (DataSource ds : all)
            {
                if (placed.contains(ds))
                    continue;
                sb.append(placed.isEmpty() ? "" : ", ").append(sql(ds, alt));
                placed.add(ds);
                boolean more = true;
                while (more)
                {
                    more = false;
                    for (Link l : m_from.links)
                    {
                        if (l.getPlace() != LinkPlace.From || written.contains(l))
                            continue;
                        DataSource other = placed.contains(l.getLeftDatasource()) ? l.getRightDatasource() : placed.contains(l.getRightDatasource()) ? l.getLeftDatasource() : null;
                        if (other == null)
                            continue;
                        if (placed.contains(other))
                        {
                            written.add(l);
                            continue;
                        }
                        sb.append("\n  ").append(l.joinKeyword()).append(' ').append(sql(other, alt)).append(" ON ").append(l.getLinkExpressionString());
                        placed.add(other);
                        written.add(l);
                        more = true;
                    }
                }
            }
        }
        List<String> where = new ArrayList<String>();
        for (Link l : m_from.links)
        {
            if (l.getPlace() == LinkPlace.Where)
                where.add(oldStyle(l));
        }
        where.addAll(m_conditions);
        for (int i = 0; i < where.size(); i++)
            sb.append(i == 0 ? "\nWHERE " : "\n  AND ").append(where.get(i));
        String[] kw = { "GROUP BY", "HAVING", "ORDER BY" };
        for (int i = 0; i < 3; i++)
        {
            if (m_tail[i] != null && m_tail[i].length() > 0)
                sb.append('\n').append(kw[i]).append(' ').append(m_tail[i]);
        }
        return sb.toString();
    }

    private static String sql(DataSource ds, boolean alt)
    {
        MetadataObject mo = ds.getMetadataObject();
        if (mo == null || ds instanceof DataSourceQuery)
            return ds.getResultSQL();
        String name = alt && mo.getAltName() != null ? mo.getAltName() : mo.getFullNameStr();
        return name + (ds.getAlias() != null && ds.getAlias().length() > 0 ? " " + ds.getAlias() : "");
    }

    /** A WHERE join, outer sides marked with (+) on the other operand. */
    private static String oldStyle(Link l)
    {
        List<String> sides = SqlText.split(l.getLinkExpressionString(), "=", null);
        if (sides.size() != 2)
            return l.getLinkExpressionString();
        return sides.get(0) + (l.getRightType() == LinkSideType.Outer ? "(+)" : "") + " = " + sides.get(1) + (l.getLeftType() == LinkSideType.Outer ? "(+)" : "");
    }
}
