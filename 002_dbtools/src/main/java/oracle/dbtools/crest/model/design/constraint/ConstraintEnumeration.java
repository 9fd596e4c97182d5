/*
 * Holds a list of allowed string values, each with a description, in a TreeMap keyed by value. The
 * inherited property interface is redirected: a value name reads and writes that value's
 * description, an "element.N" name reads the N-th value in key order, and other names fall through
 * to the inherited map. getElements returns a sorted copy of the values using the Sorter chosen by
 * setComparator. equals, copyTo and clearProperties work on the value map.
 */
package oracle.dbtools.crest.model.design.constraint;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.Constraint;

public class ConstraintEnumeration
  extends AbstractConstraint
{
  /**
   * Stays null until first needed. getSorter then fills in the default.
   */
  private Sorter sorter = null;
  private static final String PROPERTY_PREFIX = "element.";
  /**
   * A TreeMap keeps its keys in natural String order, so values() and "element.N" indexes follow
   * that order whatever Sorter is set.
   */
  private Map valuesDescriptionMap = new TreeMap();
  
  /**
   * The cast requires a String. A value that is blank after trimming is ignored, and an existing
   * value gets its description reset to "".
   */
  public void add(Object value)
  {
    if (!((String)value).trim().equalsIgnoreCase("")) {
      this.valuesDescriptionMap.put(value, "");
    }
  }
  
  public void add(Object value, String description)
  {
    if (!((String)value).trim().equalsIgnoreCase("")) {
      this.valuesDescriptionMap.put(value, description);
    }
  }
  
  /**
   * Returns the argument whether or not it was present.
   */
  public Object remove(Object value)
  {
    this.valuesDescriptionMap.remove(value);
    return value;
  }
  
  protected Set getValues()
  {
    return this.valuesDescriptionMap.keySet();
  }
  
  public Map getValuesDescriptionMap()
  {
    return this.valuesDescriptionMap;
  }
  
  public boolean isEmpty()
  {
    return getValues().isEmpty();
  }
  
  protected List getValuesAsList()
  {
    return Arrays.asList(getValues().toArray());
  }
  
  protected Set createValueSet()
  {
    return new HashSet();
  }
  
  /**
   * Sorts a copy of the values. With no comparator set, String is Comparable, so the default is
   * ComparableSorter and natural order.
   */
  public Object[] getElements()
  {
    Object[] elements = getValues().toArray();
    sort(elements);
    return elements;
  }
  
  public String getTypename()
  {
    return "String value list";
  }
  
  public String getType()
  {
    return "enumerated String";
  }
  
  public boolean isType(String type)
  {
    return "enumerated String".equals(type);
  }
  
  public Iterator values()
  {
    return getValues().iterator();
  }
  
  /**
   * Lookup order is a value's description, then an "element.N" position, then the inherited map.
   * For example, with values {"A", "B"}, "element.1" gives "B". A value whose description is ""
   * returns "" from the first step.
   */
  public String getProperty(String name)
  {
    String val = (String)this.valuesDescriptionMap.get(name);
    if (val != null) {
      return val;
    }
    val = getSimulatedProperty(name);
    if (val != null) {
      return val;
    }
    return super.getProperty(name);
  }
  
  /**
   * Any name without the "element." prefix becomes a value, with the given string as its
   * description. Prefixed names go to the inherited map. Blank names are dropped by add.
   */
  public void setProperty(String name, String value)
  {
    if (!name.startsWith("element."))
    {
      add(name, value);
    }
    else
    {
      super.setProperty(name, value);
    }
  }
  
  /**
   * Only value names are reported. Inherited-map entries and positional names never appear here.
   */
  public Iterator getPropertyNames()
  {
    return this.valuesDescriptionMap.keySet().iterator();
  }
  
  /**
   * For a value name, the result compares the stored description with the given string.
   */
  public boolean hasProperty(String name, String value)
  {
    String val = (String)this.valuesDescriptionMap.get(name);
    if (val != null) {
      return val.equals(value);
    }
    // A positional element matches when its text equals the given value.
    String simulated = getSimulatedProperty(name);
    return (simulated != null && simulated.equals(value)) || (super.hasProperty(name, value));
  }
  
  public boolean hasProperty(String name)
  {
    String val = (String)this.valuesDescriptionMap.get(name);
    if (val != null) {
      return true;
    }
    return (getSimulatedProperty(name) != null) || (super.hasProperty(name));
  }
  
  /**
   * The index text after the prefix is trimmed first, so "element. 2" reads index 2. An index at
   * or past the size, or text that does not parse, gives null.
   */
  protected String getSimulatedProperty(String name)
  {
    if (name.startsWith("element."))
    {
      String indexName = name.substring("element.".length());
      try
      {
        int index = Integer.parseInt(indexName.trim());
        if (index >= getValues().size()) {
          return null;
        }
        List list = getValuesAsList();
        return String.valueOf(list.get(index));
      }
      catch (NumberFormatException e)
      {
        return null;
      }
    }
    return null;
  }
  
  /**
   * The index in the name is ignored: the value is added as a new entry and then takes its place
   * in sorted key order.
   */
  protected boolean attemptSetSimulatedProperty(String name, Object value)
  {
    if (name.startsWith("element."))
    {
      add(value);
      return true;
    }
    return false;
  }
  
  /**
   * A null comparator resets the sorter to the String default.
   */
  public void setComparator(Comparator comparator)
  {
    if (comparator == null) {
      initSorter(String.class);
    } else {
      this.sorter = new ComparatorSorter(comparator);
    }
  }
  
  protected void sort(Object[] array)
  {
    getSorter().sortArray(array);
  }
  
  private Sorter getSorter()
  {
    if (this.sorter == null) {
      initSorter(String.class);
    }
    return this.sorter;
  }
  
  /**
   * A Comparable type gets natural ordering. Any other type gets the base Sorter, which leaves
   * arrays unsorted.
   */
  private void initSorter(Class type)
  {
    if (Comparable.class.isAssignableFrom(type)) {
      this.sorter = new ComparableSorter();
    } else {
      this.sorter = new Sorter();
    }
  }
  
  /**
   * Example: for values "a" and "b" the buffer is "a,\n b,\n ". Cutting at the last comma and
   * trimming gives "a,\n b".
   */
  public String getValuesAsString()
  {
    StringBuffer buffer = new StringBuffer();
    Iterator it = values();
    while (it.hasNext())
    {
      String obj = ((String)it.next()).trim();
      buffer.append(obj).append(",").append("\n ");
    }
    int index = buffer.lastIndexOf(",");
    if (index > 0) {
      return buffer.substring(0, index).trim();
    }
    return buffer.toString().trim();
  }
  
  /**
   * maximum is built from minimum. On a tie minimum returns obj1, so maximum returns obj2.
   */
  static class ComparableSorter
    extends ConstraintEnumeration.Sorter
  {
    public void sortArray(Object[] array)
    {
      Arrays.sort(array);
    }
    
    public Object minimum(Object obj1, Object obj2)
    {
      if (((Comparable)obj1).compareTo((Comparable)obj2) <= 0) {
        return obj1;
      }
      return obj2;
    }
    
    public Object maximum(Object obj1, Object obj2)
    {
      return minimum(obj1, obj2) == obj1 ? obj2 : obj1;
    }
  }
  
  /**
   * Inherits maximum, which calls the overridden minimum, so the comparator decides both.
   */
  static class ComparatorSorter
    extends ConstraintEnumeration.ComparableSorter
  {
    private Comparator comparator = null;
    
    private ComparatorSorter(Comparator comparator)
    {
      this.comparator = comparator;
    }
    
    public void sortArray(Object[] array)
    {
      Arrays.sort(array, this.comparator);
    }
    
    public Object minimum(Object obj1, Object obj2)
    {
      if (this.comparator.compare(obj1, obj2) <= 0) {
        return obj1;
      }
      return obj2;
    }
  }
  
  /**
   * Imposes no order: sortArray does nothing, minimum returns its first argument and maximum its
   * second.
   */
  static class Sorter
  {
    public void sortArray(Object[] objects) {}
    
    public Object minimum(Object obj1, Object obj2)
    {
      return obj1;
    }
    
    public Object maximum(Object obj1, Object obj2)
    {
      return obj2;
    }
  }
  
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    Iterator it = values();
    while (it.hasNext())
    {
      String obj = (String)it.next();
      String desc = (String)getValuesDescriptionMap().get(obj);
      buffer.append(obj).append("\n description - ");
      buffer.append(desc).append("\n ");
    }
    return buffer.toString();
  }
  
  /**
   * The target must be a ConstraintEnumeration. Only the value map is replaced, and the target's
   * inherited-map entries are left untouched. Description strings are shared, not copied.
   */
  public void copyTo(Constraint copyConstraint)
  {
    ((ConstraintEnumeration)copyConstraint).getValuesDescriptionMap().clear();
    Iterator it = values();
    while (it.hasNext())
    {
      String obj = (String)it.next();
      Object desc = getValuesDescriptionMap().get(obj);
      ((ConstraintEnumeration)copyConstraint).getValuesDescriptionMap().put(obj, desc);
    }
  }
  
  /**
   * The value counts must match, and then each of this object's values must have a matching
   * description, compared ignoring case.
   */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof ConstraintEnumeration)) {
      return false;
    }
    ConstraintEnumeration another = (ConstraintEnumeration)obj;
    if (another.getValues().size() != getValues().size()) {
      return false;
    }
    Iterator it = values();
    while (it.hasNext())
    {
      String value = (String)it.next();
      // Sizes match, so checking this side's values covers both. A value with a null description
      // on the other side makes this return false.
      String anotherValue = (String)another.getValuesDescriptionMap().get(value);
      if (anotherValue == null) {
        return false;
      }
      if (!anotherValue.equalsIgnoreCase((String)getValuesDescriptionMap().get(value))) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Clears both stores, the value map and the inherited properties.
   */
  public void clearProperties()
  {
    this.valuesDescriptionMap.clear();
    super.clearProperties();
  }
}
