/*
 * Lists one folder's objects. The folder's query is run with the folder's properties as binds, and
 * each row's NAME is checked against an optional set of wanted names and against the folder's
 * filter. Each row that is kept becomes a node instance of the folder's type, carrying the
 * folder's properties and the row's columns. The filter is set through promptForFilter, which
 * stores the typed pattern in m_filter, and getChildren turns it into a regular expression on
 * every call.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorResources;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.query.Query;

/**
 * A folder of a schema's objects of one type, listed by the folder's query and narrowed by the
 * folder's filter, a name pattern in which % stands for any text and _ for one character.
 */
class XmlFolderInstance extends AbstractItemInstance implements DBFolderInstance<DBObjectInstance>
{
  private final XmlFolderImpl m_folder;
  private final Query m_query;
  /**
   * Null means no filter; it is never blank or a lone %, since only promptForFilter and
   * clearFilter set it.
   */
  private String m_filter;

  XmlFolderInstance(ObjectFactory factory, XmlFolderImpl folder, Query query)
  {
    super(factory);
    setDescriptor(folder);
    m_folder = folder;
    m_query = query;
  }

  public String getType()
  {
    return m_folder.getType();
  }

  public List<DBChildInstance> listChildren() throws AbortException, SQLException
  {
    return new ArrayList<DBChildInstance>(getChildren(null, false));
  }

  /**
   * Each object carries the folder's properties and the columns of its row (NAME ...).
   */
  public List<DBObjectInstance> getChildren(String[] names, boolean inclSublevels) throws AbortException, SQLException
  {
    List<String> wanted = names != null ? Arrays.asList(names) : null;
    Pattern pattern = m_filter != null ? Pattern.compile(toRegex(m_filter)) : null;
    List<DBObjectInstance> children = new ArrayList<DBObjectInstance>();
    for (Map<String, ?> row : XmlNavigatorUtils.runQuery(m_query, this))
    {
      String name = String.valueOf(row.get("NAME"));
      // The name and the filter are both upper-cased, so the filter ignores case, while wanted
      // names must match exactly.
      if ((wanted != null && !wanted.contains(name)) || (pattern != null && !pattern.matcher(name.toUpperCase()).matches()))
        continue;
      DBObjectInstance instance = getObjectFactory().createNodeInstance(getType());
      // A type the factory makes no instance for is skipped rather than listed.
      if (instance == null)
        continue;
      XmlObjectFactory.updateFromParent(instance, this);
      // The row's columns are applied after the folder's properties.
      for (Map.Entry<String, ?> col : row.entrySet())
        instance.setProperty(col.getKey(), col.getValue());
      children.add(instance);
    }
    return children;
  }

  private static String toRegex(String filter)
  {
    // For example, EMP_% becomes \QE\E\QM\E\QP\E..*, which matches EMPS and EMP_ID but not EMP.
    // Every character other than % and _ is quoted so it stands for itself.
    StringBuilder sb = new StringBuilder();
    for (char c : filter.toUpperCase().toCharArray())
    {
      if (c == '%')
        sb.append(".*");
      else if (c == '_')
        sb.append('.');
      else
        sb.append(Pattern.quote(String.valueOf(c)));
    }
    return sb.toString();
  }

  public boolean canHaveFilter()
  {
    return true;
  }

  public boolean isFiltered()
  {
    return m_filter != null;
  }

  public boolean promptForFilter()
  {
    String filter = JOptionPane.showInputDialog(null, DatabaseNavigatorResources.getString("FILTER_PROMPT"),
                                                m_filter != null ? m_filter : "%");
    // Cancel (null) or unchanged text returns false. Otherwise the filter is set, or cleared when
    // the entry is blank or %, and true is returned.
    if (filter == null || filter.equals(m_filter))
      return false;
    m_filter = filter.trim().length() > 0 && !filter.trim().equals("%") ? filter.trim() : null;
    return true;
  }

  public void clearFilter()
  {
    m_filter = null;
  }
}
