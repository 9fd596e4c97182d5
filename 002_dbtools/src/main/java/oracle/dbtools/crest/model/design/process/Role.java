/*
 * A process role that keeps a list of Process objects, each added at most once. Links can also
 * arrive as pending IDs: addProcessInfo and setProcessesRefs record them, and updateProcesses
 * looks them up through the design, adds the ones that resolve, and clears both pending stores.
 * getProcessesRefs writes the same space-separated ID format that updateProcesses splits, so the
 * string survives a save and reload. getStorageName places each role in a "role" folder under the
 * design part's storage path.
 */
package oracle.dbtools.crest.model.design.process;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.process.RolePropertiesDialogEx;

public class Role extends AbstractProcessObject
{
  private String description = "";
  /**
   * Linked processes; addProcess and setAllProcesses keep it free of repeats, and getProcesses
   * returns this same live list.
   */
  private List processes = new ArrayList();
  /**
   * Pending process IDs from addProcessInfo; updateProcesses reads only the keys, so the stored
   * values are never used here.
   */
  private Map loadedProcesses = new HashMap();
  /**
   * Pending space-separated process IDs; updateProcesses resets this to "" once it has resolved
   * them.
   */
  private String processesRefs = ""; 
  
  public Role(DesignPart defPart)
  {
    super(defPart);
  }
  
  public String getObjectTypeName()
  {
    return TYPE_NAME;
  }
  
  @Override
  public boolean isDesignLevelAccessibleObject()
  {
    return true;
  }
  
  public String getIDPrefix()
  {
    return "ROLE";
  }
  
  public List getProcesses()
  {
    return processes;
  }
  
  public List getEntities()
  {
    // Roles carry no entities, so callers get null rather than an empty list.
    return null;
  }
  
  public void addProcess(Process process)
  {
    if (!processes.contains(process))
      processes.add(process);
  }
  
  /**
   * Clears before copying and skips repeats; a null argument leaves the role with no processes.
   */
  public void setAllProcesses(List processes)
  {
    this.processes.clear();
    if (processes != null)
    {
      Iterator iter = processes.iterator();
      while (iter.hasNext())
      {
        Process process = (Process) iter.next();
        if (!this.processes.contains(process))
          this.processes.add(process);
      }  
    }
  }  
  
  public void addProcessInfo(String uri, Object refUri)
  {
    loadedProcesses.put(uri, refUri);
  }  
  
  /**
   * IDs that resolve to null are skipped silently, and the casts assume each resolved object is a
   * Process. For example, processesRefs "P1 P2" is split into two lookups. Both pending stores end
   * up cleared, so a second call adds nothing new.
   */
  public void updateProcesses()
  {
    Iterator iter = loadedProcesses.keySet().iterator();
    while (iter.hasNext())
    {
      Process process = (Process) getDesign().getDesignObject((String) iter.next());
      if (process != null)
        addProcess(process);
    } 
    loadedProcesses.clear();
    
    if(!"".equals(processesRefs))
    {
      String[] refs = processesRefs.split(" ");
      for(int i = 0; i < refs.length; i++)
      {
        Process process = (Process) getDesign().getDesignObject((String) refs[i]);
        if (process != null)
          addProcess(process);
      }
      processesRefs = "";
    }
  }
    
  public void removeProcess(Process process)
  {
    processes.remove(process);
  }

  /**
   * Opens a dialog only while isDialogVisible reports false, so repeated calls do not open a
   * second editor.
   */
  public void showPropertyDialog()
  {
    if(!isDialogVisible())
    {
      RolePropertiesDialogEx dialog = new RolePropertiesDialogEx(getDesign().getAppView(), this);
      dialog.initProperties(this);
      dialog.show();
    }
  }
  
  public String getDescription()
  {
    return description;
  }
  
  public void setDescription(String description)
  {
    this.description = description;
  }
  
  /**
   * Builds storagePath/role/<objectID>.xml and canonicalizes it; if canonicalization throws
   * IOException, null is returned.
   */
  public String getStorageName()
  {
    try
    {
      File file = new File(getDesignPart().getStoragePath(), "role/" + getObjectID() + ".xml");
      return file.getCanonicalPath();
    }
    catch (IOException e)
    {
    }
    return null;
  }  
  
  public static final String TYPE_NAME = "Role";

  /**
   * Joins the process object IDs with single spaces, e.g. IDs A and B give "A B"; with no
   * processes the result is "".
   */
  public String getProcessesRefs()
  {
    if (processes.size() > 0) {
      StringBuffer refs = new StringBuffer();
      boolean first = true;
      DesignObject obj;
      for (Iterator iter = processes.iterator(); iter.hasNext(); ) {
        obj = (DesignObject) iter.next();
        String refURI = obj.getObjectID();
        if (first) {
          refs.append(refURI);
          first = false;
        } else {
          refs.append(' ').append(refURI);
        }
      }
      return refs.toString();
    }
    return "";
  }

  /**
   * Only stores the string; nothing is resolved until updateProcesses runs.
   */
  public void setProcessesRefs(String entityRefs)
  {
    this.processesRefs = entityRefs;
  }
  
}
