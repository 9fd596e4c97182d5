// Stand-in for the database driver: numbers the time zone regions; here the Java zone ids in
// sorted order, from 1.
package oracle.sql;

import java.time.ZoneId;
import java.util.TreeSet;

public class ZONEIDMAP
{
  private static final String[] s_regions = new TreeSet<String>(ZoneId.getAvailableZoneIds()).toArray(new String[0]);

  public static String getRegion(int id)
  {
    return id >= 1 && id <= s_regions.length ? s_regions[id - 1] : null;
  }
}
