/*
 * Holds a tag and a context fixed at construction, plus an id that can be set later. Subclasses
 * supply a metadata id.
 */
package oracle.dmt.dataminer.workflow.model;

import java.util.UUID;

import oracle.ide.Context;

public abstract class AbstractObject
   {
    public AbstractObject(String tag, Context context)
    {
      _tag = tag;
      _context = context;
    }
    
    public String getTag()
    {
      return _tag;
    }
    
    public String getID()
    {
      return _id;
    }
    
    public void setID(String id)
    {
      _id = id;
    }
    
    public Context getContext() 
    {
      return _context;
    }
    
    /**
     * Returns a random UUID in its hyphenated string form. Nothing here assigns it to the id
     * field.
     */
    public static String createNodeId() 
    {
      UUID uuid = UUID.randomUUID();
      return uuid.toString();
    }  
  
    public abstract String getMetadataId();  
    
    private String _id;
    private String _tag;    
    private Context _context;
  }
