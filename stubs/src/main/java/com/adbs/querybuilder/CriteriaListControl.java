// Stand-in for the criteria grid of an outside visual query builder library that is not served: a table of expression, alias and output flag.
package com.adbs.querybuilder;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class CriteriaListControl extends JTable
{
    CriteriaListControl(final CriteriaList list)
    {
        super(new AbstractTableModel()
        {
            public int getRowCount()
            {
                return list.getCount();
            }

            public int getColumnCount()
            {
                return 3;
            }

            public String getColumnName(int c)
            {
                return c == 0 ? "Output" : c == 1 ? "Expression" : "Alias";
            }

            public Class<?> getColumnClass(int c)
            {
                return c == 0 ? Boolean.class : String.class;
            }

            public boolean isCellEditable(int r, int c)
            {
                return true;
            }

            public Object getValueAt(int r, int c)
            {
                CriteriaItem i = list.get(r);
                return c == 0 ? Boolean.valueOf(i.m_output) : c == 1 ? i.m_expression : i.m_alias;
            }

            public void setValueAt(Object v, int r, int c)
            {
                CriteriaItem i = list.get(r);
                if (c == 0)
                    i.m_output = Boolean.TRUE.equals(v);
                else if (c == 1)
                    i.m_expression = (String) v;
                else
                    i.m_alias = (String) v;
                list.edited(i);
            }
        });
    }

    void refresh()
    {
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }
}
