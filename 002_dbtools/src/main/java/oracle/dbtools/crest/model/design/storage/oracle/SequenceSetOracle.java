/*
 * Holds the Oracle sequences of a storage design and finds them by name or by schema plus name.
 * New sequences come from the inherited createElement, and their default names start with
 * "Sequence". Name lookups follow Oracle's rules for quoted identifiers.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class SequenceSetOracle extends StorageObjectSet
  implements StorageObjectSetOracle
{
  /**
   * Zero-length array typed SequenceOracle[]. One static instance can be shared because an empty
   * array has no slots to change.
   */
  private static final Object[] PROTO_ARRAY = new SequenceOracle[0];

  public SequenceOracle createSequence()
  {
    return createSequence(null);
  }

  public SequenceOracle createSequence(String prefix) {
    return (SequenceOracle)createElement(prefix);
  }


  public String getDefaultNamePrefix()
  {
    return "Sequence";
  }

  public Object[] getProtoTypeArray() {
    return PROTO_ARRAY;
  }

  /**
   * A quoted argument loses every double quote and is compared exactly. An unquoted one is
   * upper-cased. Stored names are upper-cased unless flagged as quoted. Example: myseq becomes
   * MYSEQ and matches an unquoted MySeq, while "MySeq" matches only a stored name of exactly
   * MySeq. A null name throws NullPointerException.
   */
  public ModelObject getByName(String name) {
    String s;
    if (name.startsWith("\"")) s = name.replaceAll("\"", ""); else {
      s = name.toUpperCase();
    }

      for (Iterator i=iterator(); i.hasNext();) {
    	  SequenceOracle obj = (SequenceOracle)i.next();
          String temp = obj.getName();
          if(!obj.getNameHasQuotes())
        	  temp = temp.toUpperCase();
    	  if (s.equals(temp))
          return obj;
      }
    return null;
  }

  public Icon getIcon() {
	  GUIConfiguration cfg = GUIConfiguration.getInstance();
	    Icon ret = cfg.getIcon("SEQUENCE_FOLDER_ICON", 16);
	    return ret;
  }
  
    /**
     * Sequences with no user are skipped. Schema and name both match ignoring case, and the first
     * hit is returned, or null if there is none.
     */
    public ModelObject getByUserSchemaAndName(String schema, String name) 
    {

        SequenceOracle ret = null;
        for (Iterator<?> i = this.iterator(); i.hasNext();) {
            SequenceOracle obj = (SequenceOracle)i.next();
            if(obj.getUser() != null)
            {
                if(obj.getUser().getName().toUpperCase().equalsIgnoreCase(schema))
                {
                    if(name.equalsIgnoreCase(obj.getName()))
                    {
                        return obj;
                    }
                }
            }
            
        }
        
        return ret;

    }



}
