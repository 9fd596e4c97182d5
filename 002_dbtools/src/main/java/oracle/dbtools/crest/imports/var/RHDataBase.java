/*
 * Turns DATABASES or DATABASE lines of the var import file into DB2 databases in the storage
 * design of the design's selected RDBMS site. read only collects matching lines; handle creates a
 * database for each, links the storage group and buffer pool that earlier handlers registered
 * under the keys given in the line, and registers the database under its general_id. The names
 * DSNDB04 and DSNDB07 are never created: such a line is instead linked to an existing database
 * with the same name.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.StorageGroupDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;

/**
 * Reads DataBase from var text file.
 * Make all DataBases
 */

public class RHDataBase extends RowHandler
{
  public static final String OBJECT_TYPE = "DATABASES";
  public static final String OBJECT_TYPE_COOL = "DATABASE";

  public RHDataBase(Design design, Fields fields, List propertyLines, Map createdObjectsObjFile, List selectedAllvar, List warnings, Map fieldConstants, List selectedVarLines, List pendingVarLines)
  {
    super(design, fields, propertyLines, createdObjectsObjFile, selectedAllvar, warnings, fieldConstants, selectedVarLines, pendingVarLines);
  }
  
  public void read(VarFileLine vfl)
  {
    if(vfl.getType().equalsIgnoreCase(OBJECT_TYPE) || (vfl.getType().equalsIgnoreCase(OBJECT_TYPE_COOL)))
    {
      addSelectedLine(vfl);
    }
    else
    {
      nextRead(vfl);
    }
  }
  
  public List getAllTypes()
  {
    List list = new ArrayList();
    list.add(OBJECT_TYPE);
    list.add(OBJECT_TYPE_COOL);
    return list;
  }
  
  public void handle(VarFileLine vfl, boolean reverse)
  {
    if(vfl.getType().equalsIgnoreCase(OBJECT_TYPE) || (vfl.getType().equalsIgnoreCase(OBJECT_TYPE_COOL)))
    {
       createDataBase(vfl);
    }
    else
    {
      nextHandler(vfl, reverse);
    }
  }

  private void createDataBase(VarFileLine vfl)
  {
    // A storage-group key that was never registered gives null, and that null is passed to
    // setStorageGroup unchanged.
    String storageKey = getField(vfl, "DATABASE_STORAGE_GROUPS"); 
    StorageGroupDB2 createdStG = (StorageGroupDB2) getCreatedObject(storageKey);
    RDBMSSite selectedRDBMSSite = getDesign().getSelectedRDBMSSite();
    StorageDesignDB2v70 stoDesign = (StorageDesignDB2v70) getDesign().getStorageDesign(selectedRDBMSSite);
    String name = getField(vfl,"DATABASE_NAME");
    // Both reserved names are compared without regard to case, so "dsndb04" is also treated as
    // existing.
    if(!name.equalsIgnoreCase("DSNDB04") &&
       !getField(vfl,"DATABASE_NAME").equalsIgnoreCase("DSNDB07"))
    {
      DataBaseDB2 dataBase = (DataBaseDB2) stoDesign.getDataBaseSet().createDataBase();
      dataBase.setName(getField(vfl,"DATABASE_NAME"));
      String dataBaseComment = getComment(vfl);
      dataBase.setComment(dataBaseComment);
      dataBase.setStorageGroup(createdStG);
      fillCommontOn(vfl, dataBase);
      String bpKey = getField(vfl, "DATABASE_BUFFERPOOL"); 
      BufferPoolDB2 createdBP = (BufferPoolDB2) getCreatedObject(bpKey);
      // The buffer pool is set only when its key names a created object; otherwise the database
      // keeps its default.
      if(createdBP != null)
      {
        dataBase.setBufferPool(createdBP);
      }
      //TODO add to list 
      String gen_id = getField(vfl, "general_id");
      addCreatedObject(gen_id, dataBase);
      removeSelectedLine(vfl);
    }
    else
    {
      //Special case: DSNDB04 and DSNDB07 are existing databases
      //Never create these databases, map to the existing ones
      Iterator iter = stoDesign.getDataBaseSet().iterator();
      // Each existing database with a matching name is registered under the same general_id. If
      // none matches, nothing is registered and the line stays in the selected lines.
      while(iter.hasNext())
      {
        DataBaseDB2 db = (DataBaseDB2)iter.next();
        if(db.getName().equalsIgnoreCase(name))
        {
          String gen_id = getField(vfl, "general_id");
          addCreatedObject(gen_id, db);
          removeSelectedLine(vfl);
        }
      }     
    }
  }
    
  private void fillCommontOn(VarFileLine vfl, DataBaseDB2 dataBase)
  {
    // Every TEXT line whose general_id equals DATABASE_TEXT overwrites the previous one, so the
    // last match in list order is kept.
    String textKey = getField(vfl,"DATABASE_TEXT");
    List<VarFileLine> list = getAllSelectedLines();
    Iterator iter = list.iterator();
    while(iter.hasNext())
    {
      VarFileLine varLine = (VarFileLine) iter.next();
      if(varLine.getType().equalsIgnoreCase("TEXT"))
      {
        if(getField(varLine,"general_id").equalsIgnoreCase(textKey))
        {
          dataBase.setCommentInRDBMS(getField(varLine,"text_comment"));
        }
      }
    }
  }

    /**
     * 
     * @param vfl
     * @return the comment text, an empty string if there is no text id, or null if the text line is missing
     */
    private String getComment(VarFileLine vfl)
    {
      String dataBaseComment = null;
      if(!(getField(vfl,"DATABASE_TEXT_ID")).equalsIgnoreCase("0"))
      {
        VarFileLine comment = getCommentLine(getField(vfl,"DATABASE_TEXT_ID"), "TEXT");
        if(comment != null)
        {
          dataBaseComment = getField(comment,"text_comment");
        }
      }
      else
        dataBaseComment = "";
      return dataBaseComment;
    }
    
}
