/*
 * Holds one constraint's row for MD_CONSTRAINTS: the owning table's key and the source language
 * come in through the constructor, while the name, kind, referenced table and text are set
 * afterwards. getStoreValues writes both table keys through idOf and hands the map to
 * withCommonValues.
 */
package oracle.dbtools.metadata.persistence;

import java.util.LinkedHashMap;

/**
 * A constraint (MD_CONSTRAINTS) of a captured table: its kind (PK, UNIQUE, FOREIGN KEY, CHECK),
 * the table a foreign key refers to and a check's text in the source language.
 */
public class MdConstraint extends PersistableObject
{
  private DBObjectId m_tableId;
  /**
   * The language of the constraint text; setLanguage can replace it after construction.
   */
  private String m_language;
  private String m_name;
  private String m_constraintType;
  /**
   * Null until setReftableId is called; a foreign key's referenced table goes here, while the
   * owning table stays in m_tableId.
   */
  private DBObjectId m_reftableId;
  private String m_constraintText;

  public MdConstraint( DBObjectId tableId, String language )
  {
    m_tableId = tableId;
    m_language = language;
  }

  public DBObjectId getTableId()
  {
    return m_tableId;
  }

  public String getLanguage()
  {
    return m_language;
  }

  public void setLanguage( String language )
  {
    m_language = language;
  }

  /**
   * @return the table the constraint belongs to
   */
  public DBObjectId getContainerId()
  {
    // Returns the same key as getTableId.
    return m_tableId;
  }

  public void setName( String name )
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  public void setConstraintType( String constraintType )
  {
    m_constraintType = constraintType;
  }

  public String getConstraintType()
  {
    return m_constraintType;
  }

  public void setReftableId( DBObjectId reftableId )
  {
    m_reftableId = reftableId;
  }

  public void setConstraintText( String constraintText )
  {
    m_constraintText = constraintText;
  }

  public String getObjectName()
  {
    // Gives the same name as getName.
    return m_name;
  }

  protected String getStoreTable()
  {
    return "MD_CONSTRAINTS";
  }

  protected LinkedHashMap<String, Object> getStoreValues()
  {
    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    values.put( "TABLE_ID", idOf( m_tableId ) );
    values.put( "LANGUAGE", m_language );
    values.put( "NAME", m_name );
    values.put( "CONSTRAINT_TYPE", m_constraintType );
    // The referenced table's key is written through idOf like the owning table's, whether or not
    // it was ever set.
    values.put( "REFTABLE_ID", idOf( m_reftableId ) );
    values.put( "CONSTRAINT_TEXT", m_constraintText );
    return withCommonValues( values );
  }
}
