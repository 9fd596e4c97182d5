package oracle.dbtools.crest.model.design.relational;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * This class represents a collection of {@link ColumnView} objects.
 * It also provides domain specific logic.
 */
public class ColumnViewSet extends DesignObjectSet
{
  /**
   * Typed empty array that tells the set which element type to use when converting its contents to
   * an array.
   */
  public static final Object[] PROTOTYPE_ARRAY = new ColumnView[0];

  /**
   * Creates a new empty ColumnViewSet object.
   * @param designPart
   */
  public ColumnViewSet(DesignPart designPart)
  {
    super(designPart);
    // Name variants are disabled for column views.
    setCreateNameVariants(false);
  }

  /**
   * Returns this ColumnViewSet objects and its subtypes prototype array.
   * 
   * @return an array of ColumnView objects.
   */
  protected Object[] getProtoTypeArray()
  {
    return PROTOTYPE_ARRAY;
  }

  /**
   * Returns the preference "default column name".
   * 
   * @return the column view name prefix
   */
  protected String getDefaultNamePrefix()
  {
    return getPreference("default column name");
  }

  /**
   * Returns an empty string.
   * 
   * @return ""
   */
  protected String getVariantSeparator()
  {
    return "";
  }

  /**
   * Checks if a column view referencing the given column is contained in this collection.
   * 
   * @param c the column to check.
   * @return <code>true</code> if a column view referencing the given column is contained
   * in this collection.
   */
  public boolean containsColumnView(Column c)
  {
    // Matches by identity, not equals, so only a view pointing at this exact Column instance
    // counts; an empty set or a null column never matching a set view returns false.
    Iterator it = iterator();
    while (it.hasNext())
    {
      ColumnView cv = (ColumnView) it.next();
      if (cv.getReferencedColumn() == c)
        return true;
    }
    return false;
  }
}
