package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.constraint.AVT;

/**
 * Writes one DMRS_VALUE_RANGES row per AVT of each given object, tagged with typeCode; no
 * dependents are exported.
 */
public class RSValueRanges extends RSGeneral
{

  //*********************************************************************
  // Constructor
  //*********************************************************************

  public RSValueRanges()
  {
  }


  //*********************************************************************
  // Public methods
  //*********************************************************************

  /**
   * Exports the AVTs for the list of objects supplied.
   * 
   * @param conn A JDBC connection to the database.
   * @param objects The list of objects to export.
   * @param rsOVID A Map used to hold all the OVID generated.
   * @param typeCode The type code to use for this.
   */
  public static void export(Connection conn, List objects, Map rsOVID, String typeCode) throws Exception
  {
    PreparedStatement ps;
    int batchSize = 0;

    ps = conn.prepareStatement("INSERT INTO DMRS_VALUE_RANGES (" +
                               "DataElement_ID, DataElement_OVID, Type, Sequence," +
                               " Begin_Value, End_Value, Short_Description," +
                               " Container_ID, Container_OVID, Container_Name, DataElement_Name," +
                               " Design_OVID" +
                               ") " +
                               "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

    Iterator ite = objects.iterator();
    while (ite.hasNext())
    {
      ContainedObject object = (ContainedObject)ite.next();

      // Sequence restarts at 1 for each object, so an object with three AVTs gets 1, 2 and 3.
      int idx = 0;

      Iterator ite2 = object.getAVTs().iterator();
      while (ite2.hasNext())
      {
        idx++;

        AVT avt = (AVT)ite2.next();

        ps.setString(1, object.getObjectID());
        // The object's OVID is only looked up, so objects must have been exported earlier or the
        // column is null.
        ps.setString(2, (String)rsOVID.get(object.getObjectID()));
        ps.setString(3, typeCode);

        ps.setInt(4, idx);
        ps.setString(5, avt.getBeginValue());
        ps.setString(6, avt.getEndValue());
        ps.setString(7, avt.getDescription());

        // Every object must have a container; getContainer() is called without a null check.
        ps.setString(8, object.getContainer().getObjectID());
        ps.setString(9, (String)rsOVID.get(object.getContainer().getObjectID()));
        ps.setString(10, object.getContainer().getName());
        ps.setString(11, object.getName());

        ps.setString(12, (String)rsOVID.get(object.getDesign().getObjectID()));

        ps.addBatch();

        // Check and make sure we insert a reasonably large number of records at a time.
        batchSize++;
        // The counter spans all objects, so a batch can mix rows of several objects.
        if (batchSize == 1000)
        {
          batchSize = 0;
          ps.executeBatch();
        }
      }
    }

    // Insert any remaining records.
    if (batchSize > 0)
    {
      batchSize = 0;
      ps.executeBatch();
    }

    // Clean up.
    ps.close();
    ps = null;
  }
}
