package oracle.dbtools.raptor.timesten.ddlgen;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.ddl.DDLType;

/**
 * This class ensures that the immutable TimesTenStatementTypes are used when
 * schema object generators need a DDLType.
 *
 */
public class TimesTenDDLType extends DDLType<TimesTenDDLType> {

  private final TimesTenStatementType m_type;
  
  /**
   * Private so instances come only from getDDLType, which keeps one instance per statement type.
   */
  private TimesTenDDLType(TimesTenStatementType type) {
    super();
    m_type = type;
  }
  
  public String getTerminator() {
    return m_type.getTerminator();
  }

  @Override
  public int compareTo(TimesTenDDLType o) {
    // Orders by enum declaration order of the wrapped statement type.
    return m_type.compareTo(o.m_type);
  }
  
  /**
   * Retrieves an instance of this class.
   * @param type  the name of DDLType in enum TimesTenStatementType
   * @return  the class instance
   */
  public static TimesTenDDLType getDDLType(String type) {
    return getDDLType(TimesTenStatementType.valueOf(type));
  }
  
  /**
   * Retrieves an instance of this class.
   * @param type  the TimesTenStatementType
   * @return  the class instance
   */
  public static TimesTenDDLType getDDLType(TimesTenStatementType type) {
    // An explicit check, since HashMap would accept a null key and cache it.
    if (type == null)
      throw new NullPointerException("must have a valid type");
    // Lazily cached, one instance per type; the map is unsynchronized, so concurrent first calls
    // may create duplicates.
    TimesTenDDLType tt = s_types.get(type);
    if (null == tt) {
      tt = new TimesTenDDLType(type);
      s_types.put(type, tt);
    }
    return tt;
  }
  
  private static Map<TimesTenStatementType,TimesTenDDLType> s_types 
      = new HashMap<TimesTenStatementType,TimesTenDDLType>();
}
