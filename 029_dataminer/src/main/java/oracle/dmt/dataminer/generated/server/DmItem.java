/*
 * Maps SYS.DM_ITEM to a Java object with four positional attributes in a MutableStruct: name,
 * subname, a numeric value and a string value. No attribute is a mapped object, so _factory stays
 * empty. The prototype returned by getORADataFactory builds instances from driver STRUCTs through
 * create, and toDatum rebuilds a STRUCT of the named type.
 */
package oracle.dmt.dataminer.generated.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class  DmItem  implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.DM_ITEM";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  /**
   * Position i must match the getter's cast; for example, position 2 goes with the BigDecimal
   * numeric value and position 3 with the String value.
   */
  protected static int[] _sqlType =
  {
    12, 12, 2, 12
  };
  /**
   * No entry is ever set; the array's length of four must match the attribute count.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[4];
  
  /**
   * Placed after the static tables so that _init_struct finds them initialized when this prototype
   * is built.
   */
  protected static final DmItem _DmItemFactory = new DmItem();

  public static ORADataFactory getORADataFactory()
  { return _DmItemFactory; }

  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[4], _sqlType, _factory); }

  public DmItem()
  { _init_struct(true);
  }

  /**
   * Both value fields are set as given, and nothing here requires exactly one of the numeric and
   * string values to be non-null.
   */
  public DmItem(String attributeName, String attributeSubname, java.math.BigDecimal attributeNumValue, String attributeStrValue) throws java.sql.SQLException
  { _init_struct(true);
    setAttributeName(attributeName);
    setAttributeSubname(attributeSubname);
    setAttributeNumValue(attributeNumValue);
    setAttributeStrValue(attributeStrValue);
  }

  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  { return _struct.toDatum(c, _SQL_NAME); }

  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  /**
   * A null datum maps to null. Otherwise the struct of o, or of a new instance, is replaced with
   * one wrapping d, and sqlType goes unused.
   */
  protected ORAData create(DmItem o, Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    if (o == null) o = new DmItem();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }

  public String getAttributeName() throws SQLException
  { return (String) _struct.getAttribute(0); }

  public void setAttributeName(String attributeName) throws SQLException
  { _struct.setAttribute(0, attributeName); }

  public String getAttributeSubname() throws SQLException
  { return (String) _struct.getAttribute(1); }

  public void setAttributeSubname(String attributeSubname) throws SQLException
  { _struct.setAttribute(1, attributeSubname); }

  public java.math.BigDecimal getAttributeNumValue() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(2); }

  public void setAttributeNumValue(java.math.BigDecimal attributeNumValue) throws SQLException
  { _struct.setAttribute(2, attributeNumValue); }

  public String getAttributeStrValue() throws SQLException
  { return (String) _struct.getAttribute(3); }

  public void setAttributeStrValue(String attributeStrValue) throws SQLException
  { _struct.setAttribute(3, attributeStrValue); }

}
