package oracle.dbtools.raptor.controls.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.javatools.util.ModelUtil;

/**
 * Utils for modifying sql and for keeping track of the original and modified sql
 */
public class RSTMSql
{

    protected String                    _originalSql;
    // list of filters to apply
    protected List<RaptorGridFilter>    _filters;
    // sql after User Text and any filters applied
    protected String                   _modifiedSql   = null;

    // where clause entered by the user
    protected String _whereClauseFilter= null;
    protected String _tableName = null;
    
    public RSTMSql(String sql)
    {
        _originalSql = sql;
        _filters = new ArrayList<RaptorGridFilter>();
    }
    /*
     * wrap sql with select * to allow filter to apply
     */
    public String getModifiedSql(String sql)
    {
        // With a where clause set, the sql is wrapped as a subquery with that clause. Each enabled
        // filter then adds another wrapping layer, in list order. With _tableName "T" and filter
        // "A=1", the result is select * from (\n<sql>\n ) T WHERE A=1.
        StringBuilder sb = new StringBuilder(sanitizeSql(sql));
        if (_whereClauseFilter != null && _whereClauseFilter.length() > 0) {
          sb.insert(0,"select * from (\n");
          sb.append("\n ) ");
          sb.append(" WHERE " + _whereClauseFilter);
        }
        // apply filters to current sql
        for (int i = 0; i < _filters.size(); i++)
        {
            RaptorGridFilter f = _filters.get(i);
            if (f.isEnabled())
            {
                sb.insert(0,"select * from (\n");
                sb.append("\n ) ");
                if (ModelUtil.hasLength(_tableName)) {
                  sb.append(_tableName);
                }
                sb.append(" WHERE " + f.getFilterClause());
            }
        }
        // The result is cached until a change to the filters, where clause or table name clears
        // it.
        _modifiedSql = sanitizeSql(sb.toString());
        return _modifiedSql;
    }

    public String getModifiedSql()
    {
        if (_modifiedSql == null)
        {
            // The cached sql is rebuilt from the original sql only when the cache has been
            // cleared.
            return getModifiedSql(_originalSql);
        }
        return _modifiedSql;
    }

    /*
     * Add a new filter
     * Remove any other filter for the same column and then add the new
     */
    public void addFilter(RaptorGridFilter f)
    {
        // Only one filter per column is kept; an existing filter on the same column is replaced.
        removeFilter(f.getColumnModelIndex());
        _filters.add(f);
        _modifiedSql = null;
    }

    /*
     * Remove a filter
     */
    public void removeFilter(RaptorGridFilter f)
    {
        _filters.remove(f);
        _modifiedSql = null;
    }

    /*
     * remove trailing ";", ignore ";" in plsql
     */
    public static String sanitizeSql(String sql)
    {
        // preprocess to insure correct syntax
        sql = sql.trim();
        String temp = sql.toUpperCase();
        // A trailing ';' is removed unless the statement ends in END;, so PL/SQL blocks keep their
        // terminator. For example, "select 1 from dual;" becomes "select 1 from dual".
        if (sql.endsWith(";") && !temp.endsWith("END;")  )
        {
            sql = sql.substring(0, sql.lastIndexOf(";"));
        }
        return sql;
    }

    /*
     * return filter applied for columnIndex
     */
    public RaptorGridFilter getFilter(int columnIndex )
    {
        for (RaptorGridFilter f : _filters)
        {
            if (f.getColumnModelIndex() == columnIndex)
                return f;
        }

        return null;
    }

    /*
     * remove a filter for a particular column
     */
    public void removeFilter(int columnIndex)
    {

        for (RaptorGridFilter f : _filters)
        {
            if (f.getColumnModelIndex() == columnIndex)
            {
                // Returning straight after the removal avoids changing the list while it is still
                // being iterated.
                _filters.remove(f);
                _modifiedSql = null;
                return;
            }
        }
    }

    /*
     * enable a filter
     */
    public void enableFilter(int columnIndex, boolean enable)
    {
        RaptorGridFilter f = getFilter(columnIndex);
        if (f != null)
        {
            f.setEnabled(enable);
            _modifiedSql = null;
        }
    }

    /*
     * return all filters
     */
    public List<RaptorGridFilter> getAllFilters()
    {
        // Callers get a read-only view of the filter list and must change filters through the
        // methods of this class.
        return Collections.unmodifiableList(_filters);
    }

    public void removeAllFilters()
    {
        _filters.clear();
        _modifiedSql = null;
    }

    public String getWhereClauseFilter() {
      return _whereClauseFilter;
    }
	public void setWhereClauseFilter(String _whereClauseFilter) {
		this._whereClauseFilter = _whereClauseFilter;
		_modifiedSql = null;
	}
	public void setTableName(String tableName) {
		_tableName = tableName;
		_modifiedSql = null;
	}
}
