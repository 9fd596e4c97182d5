/*
 * Holds the domains of one design level together with repository bookkeeping: OIDs, check-out
 * state and a dirty flag that callers set and read. createRepositoryMap snapshots the repository
 * identities of the current domains. getObjectsToDeleteFromRepository later compares that snapshot
 * with the domains present at that time, so the snapshot must be taken first for the comparison to
 * find anything. Subclasses supply the type, the name and the domain list.
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.persistence.db.RepDeleteDescr;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;

public abstract class AbstractLevelDomains implements RepositoryObject
{
  private Design design;
  private String repositoryOID = null;
  private String repositoryOVID = null;
  private boolean checkedOut = false;
  private boolean checkedOutByMe = false;
  private String checkedOutBy = "";
  private boolean dirty = false;
  /**
   * Maps object id to RepDeleteDescr and is filled only by createRepositoryMap. It stays unchanged
   * until that method runs again, so results are relative to the last snapshot.
   */
  private TreeMap repositoryMap = new TreeMap();
    
  public AbstractLevelDomains(Design design)
  { this.design = design; }

  public abstract String getType();
  
  public abstract String getName();
  
  public Design getDesign()
  { return design; }
  
  public boolean canBedeleted()
  { return false; }
  
  public String getCheckedOutBy()
  { return checkedOutBy; }
  
  public String getRepositoryOID()
  { return repositoryOID; }

  public String getRepositoryOVID()
  { return repositoryOVID; }
    
  public boolean isCheckedOut()
  { return checkedOut; }
  
  public boolean isCheckedOutByMe()
  { return checkedOutByMe; }

  public boolean isDirty()
  { return dirty; }
    
  public void setCheckedOut(boolean checkedOut)
  { this.checkedOut = checkedOut; }
  
  public void setCheckedOutBy(String checkedOutBy)
  { this.checkedOutBy = checkedOutBy; }
    
  public void setCheckedOutByMe(boolean checkedOutByMe)
  { this.checkedOutByMe = checkedOutByMe; }

  public void setDirty(boolean dirty)
  { this.dirty = dirty; }
    
  public void setRepositoryOID(String repositoryOID)
  { this.repositoryOID = repositoryOID; }

  public void setRepositoryOVID(String repositoryOVID)
  { this.repositoryOVID = repositoryOVID; }

  public abstract List getDomains();

  // Creates a map, keyed by object id, with the repository identifications
  // of all contained domains that have a repository id.
  public void createRepositoryMap()
  { repositoryMap.clear();

    // Each element of getDomains is cast to DesignObject, so the list must hold only design
    // objects or a ClassCastException ends the scan.
    List l = getDomains();
    for (int start=0; start<l.size(); start++)
    { DesignObject detail = (DesignObject) l.get(start);

      if (detail.getRepositoryOID() != null)
      { RepDeleteDescr dfd = new RepDeleteDescr();
        dfd.objectType = detail.getObjectTypeName();
        dfd.repOID = detail.getRepositoryOID();
        dfd.repOVID = detail.getRepositoryOVID();
        repositoryMap.put(detail.getObjectID(), dfd);
      }
    }
  }

  // Creates a list of RepDeleteDescr for the domains recorded in the
  // repository map that are no longer contained with a repository id.
  public List getObjectsToDeleteFromRepository()
  { TreeMap uidMap = new TreeMap();
    List l = getDomains();

    for (int start=0; start<l.size(); start++)
    { DesignObject detail = (DesignObject) l.get(start);

      // Only the ids matter here; the map gives a quick lookup of which recorded ids are still
      // present. For example, if the snapshot holds ids A and B and only A still has a repository
      // id, B's descriptor is returned.
      if (detail.getRepositoryOID() != null )
      { uidMap.put(detail.getObjectID(), detail.getObjectID());
      }
    }

    List result = new ArrayList();
    Iterator iter = repositoryMap.entrySet().iterator();
    while (iter.hasNext())
    { Map.Entry entry = (Map.Entry) iter.next();
      if (uidMap.get(entry.getKey()) == null)
      { result.add(entry.getValue()); }
    }
    return result;
  }

  public void clearDomains()
  { List domainList = getDomains();
    // Only domains flagged as default are removed; the others remain. Walking from the end keeps
    // the unvisited indices valid if remove() takes the domain out of this same list.
    for (int i=domainList.size()-1; i>=0; i--) 
    { Domain domain = (Domain) domainList.get(i);
      if (domain.isDefault())
      	domain.remove();
    }
  }
  
  private RepositoryObject pac_Element;

  public RepositoryObject getPAC_Element()
  { return pac_Element; }
  
  /**
   * Always true for this class, whatever pac_Element holds.
   */
  public boolean isPAC_Element()
  { return true; }

  public void setPAC_Element(RepositoryObject re)
  { pac_Element = re; }
}
