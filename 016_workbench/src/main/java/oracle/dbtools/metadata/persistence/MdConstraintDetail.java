/*
 * Holds one column entry of a constraint for MD_CONSTRAINT_DETAILS: the constraint key and
 * position are fixed at construction, and the column key, reference flag and text are set
 * afterwards. Its values go out without passing through withCommonValues.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A column of a constraint (MD_CONSTRAINT_DETAILS) in its place; the referenced columns of a
 * foreign key have the reference flag Y.
 */
public class MdConstraintDetail extends PersistableObject
{
  private DBObjectId m_constraintId;
  /**
   * An Integer rather than int, so a detail built with a null order stores null in DETAIL_ORDER.
   */
  private Integer m_detailOrder;
  private DBObjectId m_columnId;
  /**
   * Null until setRefFlag is called; unlike MdColumn's nullable flag, it has no default.
   */
  private String m_refFlag;
  private String m_constraintText;

  public MdConstraintDetail( DBObjectId constraintId, Integer detailOrder )
  {
    m_constraintId = constraintId;
    m_detailOrder = detailOrder;
  }

  public DBObjectId getConstraintId()
  {
    return m_constraintId;
  }

  public Integer getDetailOrder()
  {
    return m_detailOrder;
  }

  public void setColumnId( DBObjectId columnId )
  {
    m_columnId = columnId;
  }

  public void setRefFlag( String refFlag )
  {
    m_refFlag = refFlag;
  }

  public void setConstraintText( String constraintText )
  {
    m_constraintText = constraintText;
  }

  protected String getStoreTable()
  {
    return "MD_CONSTRAINT_DETAILS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "CONSTRAINT_ID", idOf( m_constraintId ) );
    values.put( "DETAIL_ORDER", m_detailOrder );
    values.put( "COLUMN_ID", idOf( m_columnId ) );
    values.put( "REF_FLAG", m_refFlag );
    values.put( "CONSTRAINT_TEXT", m_constraintText );
    return values;
  }
}
