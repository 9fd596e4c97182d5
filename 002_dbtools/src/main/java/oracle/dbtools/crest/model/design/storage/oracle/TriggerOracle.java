/*
 * Models an Oracle trigger in a storage design, attached to either a table or a view, with its
 * timing, row or statement scope, enable state, OLD/NEW/PARENT reference aliases, WHEN condition
 * and column list. Most setters store the value and then fire a data-field change so listeners see
 * it. Scope and state are checked against fixed value lists, and bad values are silently ignored.
 * The column list is kept twice: as an ArraySet of names and as the comma-joined string that
 * getColumns returns, and setColumns rebuilds that string after every change.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.Trigger;

public abstract class TriggerOracle extends Trigger
{
  protected TableProxyOracle table;
  protected TableViewProxyOracle view;
  protected UserOracle owner;
  private String columns = "";
  /**
   * Created lazily by getColumnSet, so code in this class goes through that getter rather than
   * reading the field.
   */
  private ArraySet columnSet = null; // for fast access to the Column Objects
  /**
   * Defaults to "FOR EACH ROW".
   */
  protected String scope = SCOPE_TYPES[0];
  protected String state = "";
  protected String ref_OLD_AS = "";
  protected String ref_NEW_AS = "";
  protected String ref_PARENT_AS = "";
  protected String condition = "";

  public static final String BEFORE ="BEFORE";
  public static final String AFTER = "AFTER";
  public static final String INSTEAD_OF = "INSTEAD OF";

  public static final String[] TRIGGER_TIMES_TABLE = { BEFORE, AFTER };
  public static final String[] TRIGGER_TIMES = { BEFORE, AFTER, INSTEAD_OF };

  /**
   * These lists and sets are static, so all trigger instances share them.
   */
  private static List triggerTimeList = Arrays.asList(TRIGGER_TIMES);
  private static Set triggerTimeSet = null;

  public static final String[] SCOPE_TYPES = { "FOR EACH ROW", "FOR EACH STATEMENT"  };
  private static List scopeList = Arrays.asList(SCOPE_TYPES);
  private static Set scopeSet = null;

  public static final String[] STATE_TYPES =
      { "ENABLE", "DISABLE" };
  private static List stateList = Arrays.asList(STATE_TYPES);

  public TriggerOracle(final StorageDesign design)
  {
    super(design);
    // Every new trigger starts as BEFORE; setView later changes it to INSTEAD OF.
    setTriggerTime(BEFORE);
  }                                  // constructor

  public TableProxyOracle getTable()
  {
    return table;
  }                                  // getTable

  /**
   * Registers this trigger with the new table so the table tracks it; remove undoes this
   * registration.
   */
  public void setTable(final TableProxyOracle table)
  {
    this.table = table;
    if (table != null)
    {
      table.addObject(this);
    }
    fireDataFieldChange();
  }                                  // setTable

  public TableViewProxyOracle getView()
  {
    return view;
  }                                  // getView

  public void setView(final TableViewProxyOracle view)
  {
    this.view = view;
    if(view != null)
    {
      // A view trigger can only be INSTEAD OF, so linking a view forces that timing.
      setTriggerTime(INSTEAD_OF);
    }
    fireDataFieldChange();
  }                                  // setView

    public static String[] getTriggerTimes() {
       
        return TRIGGER_TIMES;
    }

    public static List getTriggerValues() {
        return triggerTimeList;
    }

 protected boolean checkTriggerTime(final String triggerTime)
  {
    // Built on first use and shared by every instance; because getTriggerTimes is static, the set
    // always holds exactly the three TRIGGER_TIMES values.
    if (triggerTimeSet == null)
    {
      triggerTimeSet = new HashSet();
      triggerTimeSet.addAll(Arrays.asList(getTriggerTimes()));
    }
    return triggerTimeSet.contains(triggerTime);
  }                                    // checkTriggerTime

    public static String[] getScopeTypes() {
        return SCOPE_TYPES;
    }

    public static List getScopeValues() {
        return scopeList;
    }
  
  protected boolean checkScope(final String scope)
  {
    if (scopeSet == null)
    {
      scopeSet = new HashSet();
      scopeSet.addAll(Arrays.asList(getScopeTypes()));
    }
    return scopeSet.contains(scope);
  }

  /**
   * Keeps only the part after the last dot, so "T1.EMP_ID" is stored as "EMP_ID", and a name
   * already present is not added again.
   */
  private void addColumn(final String columnName)
  {
    int index = columnName.lastIndexOf('.');
    String useName =
      columnName.substring(index + 1, columnName.length());
    if (!getColumnSet().contains(useName))
    {
      getColumnSet().add(useName);
    }
  }                                  // addColumn

  private void recreateColumnSet(final String list)
  {
    getColumnSet().clear();
    // Splits on commas and trims each token, so the ", " joined form that ArraySet.toString writes
    // reads back cleanly: "A, B" gives "A" and "B".
    StringTokenizer tok = new StringTokenizer(list, ",");
    while (tok.hasMoreTokens())
    {
      String name = tok.nextToken();
      name = name.trim();
      getColumnSet().add(name);
    }
  }                                    // recreateColumnSet

  public void setColumns(final String column_string)
  {
    // While the design is loading, the argument is a whole saved list that replaces the set;
    // otherwise it is one column name that is appended.
    if (getStorageDesign().isLoading())
    {
      recreateColumnSet(column_string);
    }
    else
    {
      addColumn(column_string);
    }
    // Keeps the cached string in step with the set after either path.
    columns = getColumnSet().toString();
    fireDataFieldChange();
  }                                    // setColumns

  public String getColumns()
  {
    return columns;
  }                                    // getColumns

  public ArraySet getColumnSet()
  {
    if (columnSet == null)
    {
      columnSet = new ArraySet();
    }
    return columnSet;
  }                                    // getColumnSet

  /**
   * Empties the set and the string together but fires no change event.
   */
  public void clear()
  {
    getColumnSet().removeAllElements();
    columns = "";
  }                                    // clear

  public String getCondition()
  {
    return condition;
  }                                    // getCondition

  public void setCondition(final String condition)
  {
    this.condition = condition;
    fireDataFieldChange();
  }                                    // setCondition

  public String getRef_PARENT_AS() {
        return ref_PARENT_AS;
    }                               // getRef_PARENT_AS

  public void setRef_PARENT_AS(final String ref_PARENT_AS) {
    this.ref_PARENT_AS = ref_PARENT_AS;
    fireDataFieldChange();
  }                               // setRef_PARENT_AS

  public UserOracle getOwner()
  {
    return owner;
  }                                    // getOwner

  public void setOwner(final UserOracle owner)
  {
    this.owner = owner;
    // Fires a name change rather than a data-field change, because getLongName includes the
    // owner's long name.
    fireChange(ObjectChangeEvent.NAME_CHANGED);
  }                                    // setOwner

  public String getRef_NEW_AS() {
    return ref_NEW_AS;
  }                               // getRef_NEW_AS

  public void setRef_NEW_AS(final String ref_NEW_AS) {
    this.ref_NEW_AS = ref_NEW_AS;
    fireDataFieldChange();
  }                               // setRef_NEW_AS

  public String getRef_OLD_AS() {
    return ref_OLD_AS;
  }                               // getRef_OLD_AS

  public void setRef_OLD_AS(final String ref_OLD_AS) {
    this.ref_OLD_AS = ref_OLD_AS;
    fireDataFieldChange();
  }                               // setRef_OLD_AS


  public String getScope()
  {
    return scope;
  }                                    // getScope

  public void setScope(final String type)
  {
    // A value outside SCOPE_TYPES, including null, leaves the scope unchanged and fires nothing.
    if (checkScope(type))
    {
      this.scope = type;
      fireDataFieldChange();
    }
  }                                    // setScope

    public boolean isScopeForEachRow() {
  	    
    	// Compared ignoring case, so "for each row" also counts as row scope.
    	return getScope().equalsIgnoreCase(SCOPE_TYPES[0]);
    }
    
  public String getState() {
   return state;
 }

 public void setState(String state) {
   // Accepts the empty string or ENABLE or DISABLE; any other value, including null, is ignored.
   if ( "".equals(state) || stateList.contains(state) )  {
     this.state = state;
   }
}

  public void remove()
  {
    // Detaches from the table before the superclass removal, balancing the addObject call made in
    // setTable.
    if (table != null)
    {
      table.removeObject(this);
    }
    super.remove();
  }

  /**
   * Walks the table's column proxies in table order and keeps each one whose object ID is in the
   * column set, joining their names with bare commas. Returns "" when there is no table or nothing
   * matches.
   */
  public String getColumnsNames()
  {
    String result = "";
    if (getTable() != null)
    {
      boolean first = true;
      ColumnProxy[] column_proxies = getTable().getColumnProxies();
      for (int i=0; i < column_proxies.length; i++)
      {
        ColumnProxy col_proxy = column_proxies[i];
        String col_id = col_proxy.getObjectID();
        if (getColumnSet().contains(col_id))
        {
          if (first)
          {
            result = col_proxy.getName();
            first = false;
          }
          else
          {
            result = result + ',' + col_proxy.getName();
          }                          // first
        }                            // if (name)
      }                              // for
    }                                // if
    return result;
  }                                    // getColumnsNames

  public String getLongName() {
    if (getOwner() != null) {
      // For example, owner "HR" and name "TRG1" give "HR.TRG1".
      return new StringBuffer(getOwner().getLongName()).append('.').append(getName()).toString();
    }
    return super.getLongName();
  }

    public boolean allowName(final String name, final boolean qualified) {
        // While loading, names are accepted without a check.
        if (getStorageDesign() != null && getStorageDesign().isLoading()) {
    // check only if not loading
      return true;
    }
    final ModelObjectSet set = getObjectSet();
    if (null == set) {
      return true;
    }
    String use_name = name;
    // An unqualified name gets the owner prefix so it is compared in the same long-name form
    // getLongName produces; "TRG1" with owner "HR" is checked as "HR.TRG1".
    if (!qualified) {
      if (getOwner() != null) {
        use_name = getOwner().getLongName() + '.' + name;
      }
    }
    return !set.containsLongName(this, use_name);
  }                                    // allowName

  /**
   * A Vector of column-name strings whose toString joins them with ", ", for example "A, B".
   * setColumns stores that text as the columns string.
   */
  public class ArraySet
    extends Vector
  {
    public String toString()
    {
      StringBuffer stuff = new StringBuffer();
      Iterator iter = iterator();
      boolean first = true;
      while (iter.hasNext())
      {
        if (first)
        {
          first = false;
        }
        else
        {
          stuff.append(", ");
        }                            // if
        stuff.append((String)iter.next() );
      }                              // while
      return stuff.toString();
    }                                // toString
  }                                  // class ArraySet

  }                                    // class TriggerOracle
