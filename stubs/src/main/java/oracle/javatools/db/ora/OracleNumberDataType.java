// Stand-in for the host IDE's database object model: the NUMBER data type.
package oracle.javatools.db.ora;

import oracle.javatools.db.datatypes.NumericDataType;

public class OracleNumberDataType extends NumericDataType
{
  public OracleNumberDataType(int supportedModes)
  {
    super(supportedModes, "NUMBER", "NUMBER[(<precision>[, <scale>])]", 1L, 38L, null, false, -84L, 127L, null,
      false, null, new MinMaxValue("-1.0e126", "1.0e126", 10));
  }
}
