package oracle.dbtools.metadata.persistence;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An object kept as one row of a repository table. The key is the row's ID, set once the object
 * has been stored. Objects of the capture also keep who made them and when, a comment, and
 * additional properties of their source platform (rows of MD_ADDITIONAL_PROPERTIES).
 */
public abstract class PersistableObject
{
  private DBObjectId m_key;
  private String m_comments;
  private String m_createdBy;
  private Date m_createdOn;
  private Date m_lastUpdatedOn;
  private List<AdditionalProperty> m_properties = new ArrayList<AdditionalProperty>();
  /**
   * One connection serves all properties. Each addProperty call replaces it, so the last one given
   * is stored with every property of the object.
   */
  private DBObjectId m_propertyConnectionId;

  public DBObjectId getKey()
  {
    return m_key;
  }

  public void setKey( DBObjectId key )
  {
    m_key = key;
  }

  public String getComments()
  {
    return m_comments;
  }

  public void setComments( String comments )
  {
    m_comments = comments;
  }

  public void setCreatedBy( String createdBy )
  {
    m_createdBy = createdBy;
  }

  public void setCreatedOn( Date createdOn )
  {
    m_createdOn = createdOn;
  }

  public void setLastUpdatedOn( Date lastUpdatedOn )
  {
    m_lastUpdatedOn = lastUpdatedOn;
  }

  /**
   * @return the object's name as the capture reports it
   */
  public String getObjectName()
  {
    // Kinds without a name of their own keep null.
    return null;
  }

  /**
   * Adds a property of the source platform, stored with the object for the captured connection.
   */
  public void addProperty( AdditionalProperty property, DBObjectId connectionId )
  {
    m_properties.add( property );
    m_propertyConnectionId = connectionId;
  }

  public List<AdditionalProperty> getAdditionalProperties()
  {
    return m_properties;
  }

  /**
   * @return the value of the additional property of that key, or null
   */
  public String getProperty( String key )
  {
    // A linear scan in insertion order, so when keys repeat the first property with the key wins.
    for ( AdditionalProperty property : m_properties )
    {
      if ( property.getKey().equals( key ) )
      {
        return property.getValue();
      }
    }
    return null;
  }

  DBObjectId getPropertyConnectionId()
  {
    return m_propertyConnectionId;
  }

  /**
   * @return the repository table holding objects of this kind
   */
  protected abstract String getStoreTable();

  /**
   * @return the column values of the row, by column name, in insert order
   */
  protected abstract LinkedHashMap<String, Object> getStoreValues();

  /**
   * Adds the comment and the creation details to the row's values, for tables that keep them.
   */
  protected LinkedHashMap<String, Object> withCommonValues( LinkedHashMap<String, Object> values )
  {
    values.put( "COMMENTS", m_comments );
    values.put( "CREATED_BY", m_createdBy );
    // Dates are bound as java.sql.Timestamp so the JDBC driver stores both date and time. A null
    // date stays null.
    values.put( "CREATED_ON", m_createdOn == null ? null : new java.sql.Timestamp( m_createdOn.getTime() ) );
    values.put( "LAST_UPDATED_ON", m_lastUpdatedOn == null ? null : new java.sql.Timestamp( m_lastUpdatedOn.getTime() ) );
    return values;
  }

  /**
   * Null-safe, so an object without a parent ID stores a null foreign key instead of failing.
   */
  protected static Long idOf( DBObjectId id )
  {
    return id == null ? null : id.getId();
  }
}
