/*
 * Copies every cube of every multidimensional design into reporting tables over JDBC, one row per
 * cube plus child rows for its dimensions, fact entities and fact joins. Four insert statements
 * are prepared once, filled and executed for each object, and closed only after all designs are
 * walked. The oviDs map is shared state: it supplies the OVID for each object ID, and the same
 * cube OVID is written into every child row so the tables can be joined. Notes, comments and
 * dynamic properties of each cube are exported right after its own row is inserted.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.FactEntitiesJoin;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.multidimensional.Slice;

public class RSCubes extends RSGeneral
//*****************************************************************************
{
    
  /**
   * Expects oviDs to already hold entries for each multidimensional design, for the design that
   * owns it, and for the fact entities; those are read with a plain get, so a missing entry writes
   * a null column rather than failing. Cube, dimension, hierarchy, level, slice and join OVIDs go
   * through getOrCreateOVID instead. Any SQLException propagates to the caller.
   */
  public static void export(Design design, Map<String, String> oviDs, Connection conn) throws Exception
//===========================================================================
{    
    // The 28 placeholders come in blocks: cube, owning model, then ID/name/OVID triples for
    // partition dimension, hierarchy, level and full-cube slice, then names, four Y/N flags,
    // descriptions and the design OVID.
    PreparedStatement psCube = conn.prepareStatement("INSERT INTO DMRS_CUBES (Cube_ID, Cube_Name, Cube_OVID, Model_ID, Model_Name, Model_OVID, "
                                                     + "Part_Dimension_ID, Part_Dimension_Name, Part_Dimension_OVID, "
                                                     + "Part_Hierarchy_ID, Part_Hierarchy_Name, Part_Hierarchy_OVID, "
                                                     + "Part_Level_ID, Part_Level_Name, Part_Level_OVID, "
                                                     + "Full_Cube_Slice_ID, Full_Cube_Slice_Name, Full_Cube_Slice_OVID, "
                                                     + "Oracle_Long_Name, Oracle_Plural_Name, Oracle_Short_Name, "                                                                                                                                                     
                                                     + "Is_Compressed_Composites, Is_Global_Composites, Is_Partitioned, Is_Virtual, "
                                                     + "Part_Description, Description, Design_OVID) "
                                                     + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    
    // One row is written for each dimension that the cube uses, keyed by both cube and dimension.
    PreparedStatement psCubeDim = conn.prepareStatement("INSERT INTO DMRS_CUBE_DIMENSIONS (Cube_ID, Cube_Name, Cube_OVID, "
                                                                                          + "Dimension_ID, Dimension_Name, Dimension_OVID, "
                                                                                          + "Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");
    
    PreparedStatement psFactEntity = conn.prepareStatement("INSERT INTO DMRS_FACT_ENTITIES (Cube_ID, Cube_Name, Cube_OVID, "
                                                                                            + "Entity_ID, Entity_Name, Entity_OVID, "
                                                                                          + "Design_OVID) VALUES (?, ?, ?, ?, ?, ?, ?)");
    
    // Both join ends are stored as entity triples, and either end may be written as nulls.
    PreparedStatement psFactJoins = conn.prepareStatement("INSERT INTO DMRS_FACT_ENTITIES_JOINS (Join_ID, Join_Name, Join_OVID, "
                                                                    + "Cube_ID, Cube_Name, Cube_OVID, "
                                                                    + "Left_Entity_ID, Left_Entity_Name, Left_Entity_OVID, "
                                                                    + "Right_Entity_ID, Right_Entity_Name, Right_Entity_OVID, Design_OVID) "
                                                                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                      
    for (Iterator i = design.getMultidimensionalDesigns().iterator(); i.hasNext();) 
    {
      MultidimensionalDesign multiDesign = (MultidimensionalDesign)i.next();
      
      // Looked up once per multidimensional design and reused for every cube and child row inside
      // it.
      String multiOVID = oviDs.get(multiDesign.getObjectID());
      String designOVID = oviDs.get(multiDesign.getDesign().getObjectID());
                                    
      for (Iterator j = multiDesign.getCubeSet().iterator(); j.hasNext();) 
      //-----------------------------------------------------------------
      {
        Cube cube = (Cube)j.next();
        // This one cube OVID is reused in the cube row and in all its dimension, fact-entity and
        // join rows, so every row refers to the same key.
        String objectOVID = getOrCreateOVID(oviDs, cube.getObjectID());
        
        Dimension dDimension = cube.getPartDimension();
        Hierarchy dHierarchy = cube.getPartHierarchy();
        Level dLevel = cube.getPartLevel();       
        Slice dSlice = cube.getFullCubeMaterialization();
        
        psCube.setString(1, cube.getObjectID());
        psCube.setString(2, cube.getName());
        psCube.setString(3, objectOVID);
        psCube.setString(4, multiDesign.getObjectID());
        psCube.setString(5, multiDesign.getName());
        psCube.setString(6, multiOVID);
        
        // The statement is reused across cubes and JDBC parameters keep their values between
        // executions, so the null branch is required; without it a cube with no partition
        // dimension would inherit the previous cube's values. The same holds for the hierarchy,
        // level and slice blocks below.
        if (dDimension != null)
        {
            psCube.setString(7, dDimension.getObjectID());
            psCube.setString(8, dDimension.getName());
            psCube.setString(9, getOrCreateOVID(oviDs, dDimension.getObjectID()));
        }
        else
        {
            psCube.setString(7, null);
            psCube.setString(8, null);
            psCube.setString(9, null);
        }
        
        if (dHierarchy != null)
        {
            psCube.setString(10, dHierarchy.getObjectID());
            psCube.setString(11, dHierarchy.getName());
            psCube.setString(12, getOrCreateOVID(oviDs, dHierarchy.getObjectID()));
        }
        else
        {
            psCube.setString(10, null);
            psCube.setString(11, null);
            psCube.setString(12, null);
        }
        
        if (dLevel != null)
        {
            psCube.setString(13, dLevel.getObjectID());
            psCube.setString(14, dLevel.getName());
            psCube.setString(15, getOrCreateOVID(oviDs, dLevel.getObjectID()));
        }
        else
        {
            psCube.setString(13, null);
            psCube.setString(14, null);
            psCube.setString(15, null);
        }
        
        // The full-cube materialization slice fills columns 16 to 18, e.g. a cube without one gets
        // three nulls there.
        if (dSlice != null)
        {
            psCube.setString(16, dSlice.getObjectID());
            psCube.setString(17, dSlice.getName());
            psCube.setString(18, getOrCreateOVID(oviDs, dSlice.getObjectID()));
        }
        else
        {
            psCube.setString(16, null);
            psCube.setString(17, null);
            psCube.setString(18, null);
        }
                
        psCube.setString(19, cube.getOracleLongName());
        psCube.setString(20, cube.getOraclePluralName());
        psCube.setString(21, cube.getOracleShortName());
        // Each boolean is stored as a one-character flag, e.g. a partitioned, non-virtual cube
        // gets "Y" in column 24 and "N" in column 25.
        psCube.setString(22, (cube.isCompressedComposites()) ? "Y" : "N");
        psCube.setString(23, (cube.isUseGlobalComposites()) ? "Y" : "N");
        psCube.setString(24, (cube.isPartitioned()) ? "Y" : "N");
        psCube.setString(25, (cube.isVirtual()) ? "Y" : "N");
        psCube.setString(26, cube.getPartitioningDescription());
        psCube.setString(27, cube.getDescription());
        psCube.setString(28, designOVID);
        
        // The cube row is inserted before the notes, comments and dynamic-properties exports are
        // called for the same cube.
        psCube.executeUpdate();    
        
        RSObjectNotes.export(oviDs, conn, cube);
        RSComments.export(oviDs, conn, cube);
        RSDynamicProperties.export(oviDs, conn, cube);
        
        // A cube with an empty dimension list produces no rows in this table.
        for (Dimension dim : (List<Dimension>)cube.getDimensions())
        {        
            String dimOVID = getOrCreateOVID(oviDs, dim.getObjectID());
            
            psCubeDim.setString(1, cube.getObjectID());
            psCubeDim.setString(2, cube.getName());
            psCubeDim.setString(3, objectOVID);
            psCubeDim.setString(4, dim.getObjectID());
            psCubeDim.setString(5, dim.getName());
            psCubeDim.setString(6, dimOVID);
            psCubeDim.setString(7, designOVID);
             
            psCubeDim.executeUpdate();
        }  
        
        // Only members that are Entity instances become rows; any other container object in the
        // fact list is skipped without error.
        for (ContainerObject contObj : (List<ContainerObject>)cube.getFactEntities())
        {
            if (contObj instanceof Entity)
            {
                Entity ent = (Entity)contObj;
                // Read with get rather than getOrCreateOVID, so the column is null unless the
                // entity was registered in oviDs beforehand.
                String entOVID = oviDs.get(ent.getObjectID());
                
                psFactEntity.setString(1, cube.getObjectID());
                psFactEntity.setString(2, cube.getName());
                psFactEntity.setString(3, objectOVID);
                psFactEntity.setString(4, ent.getObjectID());
                psFactEntity.setString(5, ent.getName());
                psFactEntity.setString(6, entOVID);
                psFactEntity.setString(7, designOVID);
                
                psFactEntity.executeUpdate(); 
            }
        }
        
        for (FactEntitiesJoin join : (List<FactEntitiesJoin>)cube.getJoins())
        {        
            String joinOVID = getOrCreateOVID(oviDs, join.getObjectID());  
            Entity leftEnt = join.getLeftEntity();
            Entity rightEnt = join.getRightEntity();
            
            psFactJoins.setString(1, join.getObjectID());
            psFactJoins.setString(2, join.getName());
            psFactJoins.setString(3, joinOVID);
            psFactJoins.setString(4, cube.getObjectID());
            psFactJoins.setString(5, cube.getName());
            psFactJoins.setString(6, objectOVID);
            
            // Same reuse rule as the cube statement: a missing end must be written as explicit
            // nulls so values from the previous join are not carried over.
            if (leftEnt != null)
            {
                psFactJoins.setString(7, leftEnt.getObjectID());
                psFactJoins.setString(8, leftEnt.getName());
                psFactJoins.setString(9, oviDs.get(leftEnt.getObjectID()));
            }
            else
            {
                psFactJoins.setString(7, null);
                psFactJoins.setString(8, null);
                psFactJoins.setString(9, null);
            }
            
            if (rightEnt != null)
            {
                psFactJoins.setString(10, rightEnt.getObjectID());
                psFactJoins.setString(11, rightEnt.getName());
                psFactJoins.setString(12, oviDs.get(rightEnt.getObjectID()));
            }
            else
            {
                psFactJoins.setString(10, null);
                psFactJoins.setString(11, null);
                psFactJoins.setString(12, null);
            }
            
            psFactJoins.setString(13, designOVID);            
            
            psFactJoins.executeUpdate(); 
        }
      }  
    }  

    // Statements are closed only after every design and cube has been processed.
    psFactJoins.close();
    psFactJoins = null;
    
    psFactEntity.close();
    psFactEntity = null;
    
    psCubeDim.close();
    psCubeDim= null;
    
    psCube.close();
    psCube = null;
  }
  
//============================================================================
}
