/*
 * Keeps every COLUMN_SETTABLE_CO line (case-insensitive) in the selected lines while reading and
 * passes all other lines to the next reader. handle builds nothing and passes every line on. In
 * COOL mode, RHColumn.isFkColumn searches these lines to find which column sets contain a column.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * Reads COLUMN_SETTABLE_CO from var text file.
 * The information for the cool typeVar will be stored in RHColumnSettableCo.
 */

public class RHColumnSettableCo extends RowHandler 
{
    public static final String OBJECT_TYPE = "COLUMN_SETTABLE_CO";
    
    
    public RHColumnSettableCo(Design design, Fields fields, List propertyLines, Map createdObjectsObjFile, List selectedAllvar, List warnings, Map fieldConstants, List selectedVarLines, List pendingVarLines)
    {
        super(design, fields, propertyLines, createdObjectsObjFile, selectedAllvar, warnings, fieldConstants, selectedVarLines, pendingVarLines);
    }
    
    public void read(VarFileLine vfl)
    {
      if(vfl.getType().equalsIgnoreCase(OBJECT_TYPE))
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
      return list;
    }
    
    public void handle(VarFileLine vfl, boolean reverse)
    {
      nextHandler(vfl, reverse);
    }
    
}
