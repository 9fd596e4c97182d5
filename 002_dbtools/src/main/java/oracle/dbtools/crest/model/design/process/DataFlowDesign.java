/*
 * Models one data flow diagram inside a process model: either a top-level diagram or the
 * sub-diagram of a Process (the process field). The diagram creates its process, flow, note and
 * external-agent sets on first use and registers itself as their listener. It passes their add and
 * remove events on and keeps the process numbering list in step. Info stores and external data
 * come from the process model, and a sub-diagram reuses its parent's external agent set. A
 * sub-diagram records, as placeholders, the agents, stores and outer processes shown on its view.
 * Flows between objects on different diagrams are made by climbing to a common ancestor diagram
 * and adding view synonyms and flows at each level. Loading saves the process model's dirty flag
 * in doBeforeLoad, then doAfterLoad rebuilds the process order, clears the dirty flags and
 * restores that flag.
 */
package oracle.dbtools.crest.model.design.process;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.fcp.vcs.StorableObjectStatusHelper;
import oracle.dbtools.crest.fcp.vcs.TreePathHelper;
import oracle.dbtools.crest.fcp.vcs.svn.SVNObjectHelper;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignEvent;
import oracle.dbtools.crest.model.design.DesignListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectCollection;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.NoteSet;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.process.DataFlowModelPropertiesDialog;
import oracle.dbtools.crest.swingui.process.AbstractDataFlowTV;
import oracle.dbtools.crest.swingui.process.DPVProcess;
import oracle.dbtools.crest.swingui.process.TVFlow;
import oracle.dbtools.crest.swingui.process.TVProcess;

public class DataFlowDesign extends DesignPart
{
  public static final String OBJECT_TYPE_NAME = "Data Flow Diagram";
  /**
   * Fixed set names that initObjectDetails uses as tree path labels, unlike the message-key names
   * the getters give the live sets.
   */
  public static final String AGENT_SET_NAME = "Agents";
  public static final String FLOW_SET_NAME = "Flows"; 
  public static final String NOTE_SET_NAME = "Notes";
  public static final String DIAGRAM_SET_NAME = "Diagrams";
  
  /**
   * Owner of this diagram; each constructor marks it dirty, and setDirty(true) on this diagram
   * marks it dirty again.
   */
  private ProcessModel processModel;
  /**
   * Created on first call to getMainView; every flow and synonym this diagram creates is placed on
   * this view.
   */
  protected DesignPartView mainView;

  private ProcessSet processSet;
  private FlowSet flowSet;
  private ExternalAgentSet externalAgentSet;
  /**
   * Placeholder collections for agents, stores and outer processes that appear on this diagram's
   * view; created on first get and filled by registerLocalObject.
   */
  DesignObjectCollection agents;
  DesignObjectCollection extProcesses;
  DesignObjectCollection stores;
  private NoteSet noteSet;
  
  /**
   * Defaults to true; getTopLevelDataFlowDesign stops climbing at the first diagram whose flag is
   * set.
   */
  private boolean topLevel = true;
  
  /**
   * When non-null this is a sub-diagram, which changes getName, the child layout, the external
   * agent set in use and the storable sets.
   */
  private Process process; // DataFlowDesign owned by process as a design
  
  /**
   * Gives each process its number through getProcessNumber; entries leave it when the process is
   * removed, and presetProcessOrder rebuilds it from processOrderString.
   */
  private List processOrderList = new ArrayList();
  /**
   * False after construction; only clearAll sets it to true.
   */
  private boolean clean = false;
  /**
   * Comma-separated process IDs stored before loading; presetProcessOrder uses them and then
   * resets this to the empty string.
   */
  private String processOrderString = "";
  
  /**
   * Parent diagram ID used only while no owning process is set.
   */
  private String parentDFD_ID = "";
  /**
   * Holds the process model's dirty flag from doBeforeLoad until doAfterLoad restores it.
   */
  private boolean pmDirty = false;

  /**
   * Leaves topLevel at true; use the two-argument constructor for a nested diagram.
   */
  public DataFlowDesign(ProcessModel pProcessModel)
  {
    setDesign(pProcessModel.getDesign());
    processModel = pProcessModel;
    processModel.setDirty(true);
    clean = false;
  }

  public DataFlowDesign(ProcessModel pProcessModel, boolean topLevel)
  {
    setDesign(pProcessModel.getDesign());
    processModel = pProcessModel;
    this.topLevel = topLevel;
    processModel.setDirty(true);
    clean = false;
  }

  public ProcessModel getProcessModel()
  {
    return processModel;
  }
  
  /**
   * Gathers processes, agents, info stores, flows, notes and diagram views, in that order. The
   * info stores come from the process model, so every diagram of the model lists the same ones.
   */
  public Collection getAllTopLevelObjects()
  {
    ArrayList list = new ArrayList();
    getProcessSet().addAllElementsTo(list);
    getExternalAgentSet().addAllElementsTo(list);
    getInfoStoreSet().addAllElementsTo(list);
    getFlowSet().addAllElementsTo(list);
    getNoteSet().addAllElementsTo(list);
    getDiagramViewSet().addAllElementsTo(list);
    return list;
  }

  /**
   * A top-level diagram creates and owns its set. A sub-diagram takes its parent's set through
   * getTLExternalAgentSet, which climbs until it reaches the set owned by the top-level diagram.
   * The chosen set is cached, so setProcess must come before the first call here.
   */
  public ExternalAgentSet getExternalAgentSet()
  {
    if (externalAgentSet == null) 
    {
      if (process == null) 
      {
        externalAgentSet = new ExternalAgentSet(this);
        externalAgentSet.setDesign(getDesign());
        externalAgentSet.setName(Messages.getString("DataFlowDesign.AllExternalAgents"));
        externalAgentSet.setParent(this);
      } 
      else
      {
        externalAgentSet = getTLExternalAgentSet();
      }
      // Runs in both branches, so a shared set also notifies each sub-diagram that has fetched it;
      // changed relies on this to drop stale placeholders.
      externalAgentSet.addSetListener(this);
    }
    return externalAgentSet;
  }

  /**
   * Returns null for a sub-diagram so callers can tell the set it owns from the shared one.
   */
  public ExternalAgentSet getOwnExternalAgentSet() 
  {
    return process == null ? getExternalAgentSet() : null; 
  }
  
  /**
   * Unlike the agent set, each diagram, nested or not, owns its own flows.
   */
  public FlowSet getFlowSet()
  {
    if (flowSet == null)
    {
      flowSet = new FlowSet(this);
      flowSet.setDesign(getDesign());
      flowSet.setName(Messages.getString("DataFlowDesign.Flows"));
      flowSet.setParent(this);
      flowSet.addSetListener(this);
    }
    return flowSet;
  }

  /**
   * Delegates to the process model, so this set is shared by every diagram of the model.
   */
  public InfoStoreSet getInfoStoreSet()
  {
    return getProcessModel().getInfoStoreSet();
  }

  /**
   * Static so that initObjectDetails can name the process set without an instance; it uses the
   * same message key as getProcessSet.
   */
  public final static String getProcessSetName() 
  {
     return Messages.getString("DataFlowDesign.Processes");
  }
  
  public ProcessSet getProcessSet()
  {
    if (processSet == null)
    {
      processSet = new ProcessSet(this);
      processSet.setDesign(getDesign());
      processSet.setName(Messages.getString("DataFlowDesign.Processes"));
      processSet.setParent(this);
      processSet.addSetListener(this);
    }
    return processSet;
  }


  public NoteSet getNoteSet()
  {
    if (noteSet == null)
    {
      noteSet = new NoteSet(this);
      noteSet.setDesign(getDesign());
      noteSet.setName(Messages.getString("DataFlowDesign.Notes"));
      noteSet.setParent(this);
      noteSet.addSetListener(this);
    }
    return noteSet;
  }

  public ExternalDataSet getExternalDataSet()
  {
    return getProcessModel().getExternalDataSet();
  }
  
  /**
   * A null ID lets the set generate one; createObject passes a stored ID instead.
   */
  public Process createProcess()
  {
    return getProcessSet().createProcess(null);
  }

  /**
   * Numbers are 1-based from the order list: in [A, B, C], B gets 2, and a process not in the list
   * gets indexOf -1 + 1 = 0.
   */
  public int getProcessNumber(Process process) 
  {
    return processOrderList.indexOf(process) + 1;            
  }
  
  public Flow createFlow()
  {
    return getFlowSet().createFlow(null);
  }

  public ExternalAgent createExternalAgent()
  {
    return getExternalAgentSet().createExternalAgent(null);
  }

  public InfoStore createInfoStore()
  {
    return getInfoStoreSet().createInfoStore(null);
  }

  public Note createNote()
  {
    return getNoteSet().createNote(null);
  }

  /**
   * Creates a note with the specified id.
   */
  public Note recreateNote(String id)
  {
    return getNoteSet().createNote(id);
  }

  public ExternalData createExternalData()
  {
    return getExternalDataSet().createExternalData(null);
  }
  
  /**
   * Only a true value is passed on, so clearing this diagram's flag leaves the process model
   * dirty; doAfterLoad and load restore the model flag separately.
   */
  public void setDirty(boolean pDirty)
  {
    super.setDirty(pDirty);
    if (pDirty == true)
      processModel.setDirty(pDirty);
  }

  /**
   * Each process clears its own diagram first, while it is still in the set, and shared agents and
   * stores are handled before the local sets are emptied. The method also drops comments, notes,
   * documents, responsible parties and repository IDs, and finally marks the diagram clean.
   */
  public void clearAll()
  {
    for (int i = 0; i < getProcessSet().size(); i++)
    {
      Process p = (Process) getProcessSet().getChild(i);
      p.clearDiagram();
    }
    removeGlobals();
    getProcessSet().removeAll();
    getFlowSet().removeAll();
    getNoteSet().removeAll();
    getDiagramViewSet().removeAll();
    clearDocuments();
    clearResponsibleParties();
    setComment("");
    setNotes("");
    clean = true;
    setRepositoryOID((String)null);
    setRepositoryOVID((String)null);
  }
  
  /**
   * Sorts the shared info store and external data sets too, not only this diagram's sets.
   */
  public void sortCollections()
  {
    getProcessSet().sort();
    getFlowSet().sort();
    getExternalAgentSet().sort();
    getInfoStoreSet().sort();
    getExternalDataSet().sort();
  }
 

  /**
   * A top-level diagram empties the agent set and the model's info store set outright. A
   * sub-diagram removes only the views of its placeholder agents and stores from its own main
   * view, so the shared objects stay in the model.
   */
  private void removeGlobals()
  {
    if (getParentDataFlowdesign() == null)
    {
      getExternalAgentSet().removeAll();
      getInfoStoreSet().removeAll();
    }
    else
    {
      DesignPartView pMainView = getMainView();
      // Walks a snapshot array of the placeholders instead of the live collection.
      Object[] objs = getAgents().toArray();
      for (int i = 0; i < objs.length; i++)
      {
        DesignObjectPlaceHolder dop = (DesignObjectPlaceHolder) objs[i];
        ContainerView tv = (ContainerView) ((AbstractProcessObject)dop.getDesignObject()).getFirstViewForDPV(pMainView);
        if (tv != null)
        {
          tv.remove(false);
        }
      }
      objs = getStores().toArray();
      for (int i = 0; i < objs.length; i++)
      {
        DesignObjectPlaceHolder dop = (DesignObjectPlaceHolder) objs[i];
        ContainerView tv = (ContainerView) ((AbstractProcessObject)dop.getDesignObject()).getFirstViewForDPV(pMainView);
        if (tv != null)
        {
          tv.remove(false);
        }
      }
    }
  }
  
  /**
   * Reports no children until the diagram is loaded; once loaded, both layouts of getChild have
   * five entries.
   */
  public int getNumberOfChildren()
  {
    if (isLoaded())
    {
      if (process != null) 
      {
        return 5;  
      }
      return 5;  
    }
    else
      return 0;
  }
  
  /**
   * A sub-diagram lists processes, outer processes, stores, agents and flows. A top-level diagram
   * lists processes, stores, agents, flows and the external agent set. Any other index yields
   * null, and the note set is never a child.
   */
  public ModelObject getChild(int pIndex)
  {
    if (process != null) 
    {
      switch(pIndex)
      {
        case(0) :
          return getProcessSet();
        case(1) :
          return getExtProcesses();
        case(2) :
          return getStores();
        case(3) :
          return getAgents();
        case(4) :
          return getFlowSet();
          default :
            return null;
      }
    } 
    switch(pIndex)
    {
    case(0) :
      return getProcessSet();
    case(1) :
      return getStores();
    case(2) :
      return getAgents();
    case(3) :
      return getFlowSet();
    case(4) :
      return getExternalAgentSet();
      default :
        return null;
    }
  }
  
  /**
   * Mirrors getChild index for index using identity checks, so the two layouts must be changed
   * together; an unknown child yields -1.
   */
  public int getIndexForChild(ModelObject pChild)
  {
    if (process != null) 
    {
      if (pChild == getProcessSet())
        return 0;
      if (pChild == getExtProcesses())
        return 1;
      if (pChild == getStores())
        return 2;
      if (pChild == getAgents())
        return 3;
      if (pChild == getFlowSet())
        return 4;
      return -1;
    }
    else 
    {
      if (pChild == getProcessSet())
        return 0;
      if (pChild == getStores())
        return 1;
      if (pChild == getAgents())
        return 2;
      if (pChild == getFlowSet())
        return 3;
      if (pChild == getExternalAgentSet())
        return 4;
      return -1;
    }
  }
  
  /**
   * No sub-view is made here; only the main view is built, in getMainView.
   */
  protected DesignPartView createDesignPartSubView(String pDPVId)
  {
    return null;
  }

  /**
   * Needs a design with an application view, whose ID generator supplies the new view's DPV ID.
   */
  public DesignPartView getMainView()
  {
    if (mainView == null)
    {
      mainView = new DPVProcess(getDesign().getAppView(), this);
      mainView.setDPVId(getDesign().getAppView().getIDGenerator().createNewID());
    }
    return mainView;
  }

  public String getObjectTypeName()
  {
    return OBJECT_TYPE_NAME;
  }

  public String getIDPrefix()
  {
     return "DFD";
  }

  /**
   * Change events of this diagram are not broadcast; set add and remove events go out through
   * changed instead.
   */
  protected void fireChange(ObjectChangeEvent pEvent)
  {
    // do nothing.
  }
  
  /**
   * Listener callback for every set this diagram subscribes to. Additions are passed on unchanged.
   * On removal, a sub-diagram first drops the placeholder of a removed agent or store, so its
   * "used" lists no longer show it. A removed process leaves the order list, so later numbers
   * shift: in [A, B, C], removing B turns C's number from 3 into 2.
   */
  public void changed(DesignObjectSet pSet, SetEvent pEvent)
  {
    if (pEvent == SetEvent.OBJECT_ADDED)
    {
      fireAdded(pEvent.getAffected());
    }
    else if (pEvent == SetEvent.OBJECT_REMOVED)
    {
      if (process != null)
      {
        DesignObject d = pEvent.getAffected();
        if (agents != null && d instanceof ExternalAgent)
        {
          agents.removePlaceHolderFor(d);
        }
        if (stores != null && d instanceof InfoStore)
        {
          stores.removePlaceHolderFor(pEvent.getAffected());
        }
      }
      if (pEvent.getAffected() instanceof Process)
      {
        processOrderList.remove(pEvent.getAffected());
      }
      fireRemoved(pEvent.getAffected());
    }
  }

  public boolean isLeaf()
  {
    return false;
  }
  
  /**
   * A sub-diagram leaves out the agent set, which the top-level diagram owns and stores.
   */
  public List getStorableSets()
  {
    List list = new ArrayList();
    if (process == null)
      list.add(getExternalAgentSet());
    list.add(getProcessSet()); 
    list.add(getFlowSet());    
    list.add(getNoteSet()); 
    return list;
  }
  
  /**
   * Loading marks objects dirty, so the process model's flag is saved here and put back by
   * doAfterLoad.
   */
  public void doBeforeLoad()
  {
    pmDirty = getProcessModel().isDirty();
    getProcessModel().setDataFlowDesign(this);
  }

  public void doAfterLoad()
  {
    // Must run after the processes exist, because it resolves the stored IDs against the process
    // set.
    presetProcessOrder();
    createFilesMap();
    setLoaded(true); // if sets are not empty they should be declared as loaded
    getMainDPVPlaceHolder().setDirty(false);
    getMainView().setDirty(false);
    setDirty(false);
    getProcessModel().setDirty(pmDirty);
    
    setObjectListChanged(false);
    checkAndSetIDGenerator();    
  }

  /**
   * Self-contained load through the persistence manager's reader; when no reader is found the
   * diagram is still marked loaded. Unlike doAfterLoad it does not rebuild the process order.
   */
  public void load()
  {
    boolean pmWasDirty = getProcessModel().isDirty();
    getProcessModel().setDataFlowDesign(this);
    AbstractXMLReader dReader = getDesign().getAppView().getPersistenceManager().getDesignPartReader(this);
    if (dReader != null) 
    {
      dReader.recreateDesign(getObjectID(), this, false);
    }
    createFilesMap();
    setLoaded(true); // if sets are not empty they should be declared as loaded
    getMainDPVPlaceHolder().setDirty(false);
    getMainView().setDirty(false);
    setDirty(false);
    getProcessModel().setDirty(pmWasDirty);
    checkAndSetIDGenerator();    
  }

  /**
   * A sub-diagram's name is built from a message pattern filled with the owning process's name, so
   * it follows renames of that process.
   */
  public String getName()
  {
    if (process != null) 
    {
      return MessageFormat.format(Messages.getString("Process.Diagram"), new Object[]{process.getName()});
    }
    return super.getName();
  }

  public Process getProcess()
  {
    return process;
  }

  /**
   * The parent link is set only for a non-null process; a null argument clears the field but
   * leaves the parent unchanged.
   */
  public void setProcess(Process process)
  {
    this.process = process;
    if (process != null) 
      setParent(process);
  }

  public boolean isTopLevel()
  {
    return topLevel;
  }

  /**
   * Listeners receive the event through fireDFD_TopLevelChanged with this diagram attached.
   */
  public void setTopLevel(boolean topLevel)
  {
    this.topLevel = topLevel;
    fireDFD_TopLevelChanged(new DesignEvent("DFD top level flag changed"));
  }

  /**
   * Looks only at this diagram's flows and compares by identity; a flow from po to itself is added
   * once.
   */
  public Collection getFlowsForProcessObject(AbstractProcessObject po)
  {
    Collection list = new ArrayList();
    for (Iterator iter = getFlowSet().iterator(); iter.hasNext();)
    {
      Flow f = (Flow)iter.next();
      if (po == f.getSourceProcessObject() || po == f.getTargetProcessObject())
        list.add(f);
    }
    return list;
  }

  /**
   * For a sub-diagram this delegates to the parent diagram, which applies its own rule, until a
   * top-level diagram returns its own set. Without a process it creates the set here under a
   * different message key than getExternalAgentSet uses.
   */
  private ExternalAgentSet getTLExternalAgentSet() 
  {
    if (process != null) 
    {
      return ((DataFlowDesign)process.getDesignPart()).getExternalAgentSet();
    }
    if (externalAgentSet == null)
    {
      externalAgentSet = new ExternalAgentSet(this);
      externalAgentSet.setDesign(getDesign());
      externalAgentSet.setName(Messages.getString("DataFlowDesign.ExternalAgents"));
      externalAgentSet.setParent(this);
      externalAgentSet.addSetListener(this);      
    }
    return externalAgentSet;
  }

  /**
   * Records placeholders for agents, stores and processes that belong to other diagrams, shown on
   * this view. Each object gets at most one placeholder, because the contains checks skip
   * duplicates. A process whose own design part is this diagram is not recorded.
   */
  public void registerLocalObject(TopView pView) 
  {
    DesignObject o = pView.getModel();
    if (o != null) 
    {
      if (o instanceof ExternalAgent && !getAgents().containsPlaceHolderFor(o)) 
      {
        getAgents().add(new DesignObjectPlaceHolder(this, o));
      }
      else if (o instanceof InfoStore && !getStores().containsPlaceHolderFor(o))
      {
        getStores().add(new DesignObjectPlaceHolder(this, o));
      }
      else if (o instanceof Process && !getExtProcesses().containsPlaceHolderFor(o) && (((Process)o).getDesignPart() != this))
      {
        getExtProcesses().add(new DesignObjectPlaceHolder(this, o));
      }
    }
  }

  /**
   * Removes the placeholder matching the model's type; a view without a model is ignored.
   */
  public void unRegisterLocalObject(TopView pView) 
  {
    DesignObject o = pView.getModel();
    if (o != null) 
    {
      if (o instanceof ExternalAgent)
      {
        getAgents().removePlaceHolderFor(o); 
      }
      else if (o instanceof InfoStore)
      {
        getStores().removePlaceHolderFor(o);  
      }
      else if (o instanceof Process)
      {
        getExtProcesses().removePlaceHolderFor(o);  
      }
    }
  }

  /**
   * The element descriptor limits the collection to InfoStore; getAgents does the same with
   * ExternalAgent, while getExtProcesses sets none.
   */
  public DesignObjectCollection getStores() 
  {
    if (stores == null)
    {
      stores = new DesignObjectCollection();
      stores.setDesign(getDesign());
      stores.setName(Messages.getString("DataFlowDesign.UsedInformationStores"));
      stores.setElementDescriptor(InfoStore.class);
      stores.setParent(this);
    }
    return stores;    
  }

  public DesignObjectCollection getAgents() 
  {
    if (agents == null)
    {
      agents = new DesignObjectCollection();
      agents.setDesign(getDesign());
      agents.setName(Messages.getString("DataFlowDesign.UsedExternalAgents"));
      agents.setElementDescriptor(ExternalAgent.class);
      agents.setParent(this);
    }
    return agents;    
  }

  public DesignObjectCollection getExtProcesses() 
  {
    if (extProcesses == null)
    {
      extProcesses = new DesignObjectCollection();
      extProcesses.setDesign(getDesign());
      extProcesses.setName(Messages.getString("DataFlowDesign.OuterProcesses"));
      extProcesses.setParent(this);
    }
    return extProcesses;    
  }

  /**
   * Returns this diagram's flows whose parent object is the given flow, compared by identity.
   */
  public Collection getComponentFlowsFor(Flow pParentFlow) 
  {
    Collection result = new java.util.ArrayList();
    for (Iterator i = getFlowSet().iterator(); i.hasNext();) 
    {
      Flow f = (Flow) i.next();
      if (f.getParentObject() == pParentFlow)
      {
        result.add(f);
      }
    }
    return result;
  }
  
  /**
   * The owning process lives in the diagram above, so that process's design part is the parent; a
   * top-level diagram with no process returns null.
   */
  public DataFlowDesign getParentDataFlowdesign() 
  {
    if (process != null) 
    {
      return (DataFlowDesign)process.getDesignPart();    
    }
    return null;
  }

  /**
   * Direction matters: a flow from pTarget to pSource does not match. The first match in set order
   * is returned, or null when none exists.
   */
  public Flow getFirstFlowBetween(AbstractProcessObject pSource, AbstractProcessObject pTarget)
  {
    for (Iterator iter = getFlowSet().iterator(); iter.hasNext();)
    {
      Flow f = (Flow)iter.next();
      if (f.getSourceProcessObject() == pSource && f.getTargetProcessObject() == pTarget)
        return f;
    }
    return null;
  }

  public List getFlowsBetween(AbstractProcessObject pSource, AbstractProcessObject pTarget)
  {
    List list = new ArrayList();
    for (Iterator iter = getFlowSet().iterator(); iter.hasNext();)
    {
      Flow f = (Flow)iter.next();
      if (f.getSourceProcessObject() == pSource && f.getTargetProcessObject() == pTarget)
        list.add(f);
    }
    return list;
  }

  /**
   * Same diagram as this one: a plain flow between the two views. Otherwise the common ancestor
   * diagram is found. A non-process source gets synonyms in the target's diagram and its
   * ancestors, and the flow goes into the target's diagram from a further synonym view. A
   * non-process target is handled the same way on the source side. Two processes are linked
   * through createFlowsBetweenLowLevelProcs.
   */
  public Flow createFlowsBetween(AbstractDataFlowTV pSource, AbstractDataFlowTV pTarget)
  {
    AbstractProcessObject apoSource = (AbstractProcessObject)pSource.getModel();
    AbstractProcessObject apoTarget = (AbstractProcessObject)pTarget.getModel();
    
    DataFlowDesign srdDFD = (DataFlowDesign)pSource.getDesignPartView().getDesignPart();
    DataFlowDesign tgtDFD = (DataFlowDesign)pTarget.getDesignPartView().getDesignPart();
    if (srdDFD == tgtDFD && srdDFD == this) 
    {
      Flow f = createFlow();
      f.setSourceTV(pSource);
      f.setTargetTV(pTarget);
      ((TVFlow)f.getViewFor(getMainView())).addConnection();
      return f;
    } 
    DataFlowDesign commonDFD = getCommonParentDFD(srdDFD, tgtDFD);
    if (!(apoSource instanceof Process)) 
    {
      createSynonyms(apoSource, tgtDFD, commonDFD);
      Flow f = tgtDFD.createFlow();
      AbstractDataFlowTV rtv = (AbstractDataFlowTV)((DPVProcess)tgtDFD.getMainView()).createViewSynonim(apoSource);
      f.setSourceTV(rtv);
      f.setTargetTV(pTarget);
      ((TVFlow)f.getViewFor(tgtDFD.getMainView())).addConnection();
      return f;
    } 
    else if (!(apoTarget instanceof Process))
    {
      createSynonyms(apoTarget, srdDFD, commonDFD);
      Flow f = srdDFD.createFlow();
      AbstractDataFlowTV rtv = (AbstractDataFlowTV)((DPVProcess)srdDFD.getMainView()).createViewSynonim(apoTarget);
      f.setSourceTV(pSource);
      f.setTargetTV(rtv);
      ((TVFlow)f.getViewFor(srdDFD.getMainView())).addConnection();
      return f;
    } 
    else
    {
      return createFlowsBetweenLowLevelProcs((Process)apoSource, (Process)apoTarget, commonDFD);
    }
  }

  /**
   * Climbs from tgt's parents looking for src; if src is not among them, retries with src's
   * parent. For T containing D1 containing D2, src=D2 and tgt=D1 fails the climb, then src=D1
   * equals tgt, giving D1. Both diagrams must share a top-level ancestor for the climb to end.
   */
  private DataFlowDesign getCommonParentDFD(DataFlowDesign src, DataFlowDesign tgt)
  {
    if (src == tgt)
      return src;
    DataFlowDesign df = tgt.getParentDataFlowdesign();
    while (df != null)
    {
      if (src == df)
        return src;
      df = df.getParentDataFlowdesign();
    }
    return getCommonParentDFD(src.getParentDataFlowdesign(), tgt);
  }

  /**
   * Creates a view synonym of a non-process object on aDFD and on each ancestor up to and
   * including cDFD. For aDFD=D2 under D1 under cDFD=T, synonyms appear on D2, D1 and T. Processes
   * are skipped.
   */
  private void createSynonyms(AbstractProcessObject apo, DataFlowDesign aDFD, DataFlowDesign cDFD)
  {
    if (apo instanceof Process)
      return;
    DataFlowDesign tmpDFD = aDFD;
    DPVProcess dpv = (DPVProcess)tmpDFD.getMainView();
    dpv.createViewSynonim(apo);
    if (tmpDFD == cDFD)
      return;
    tmpDFD = tmpDFD.getParentDataFlowdesign();
    while (tmpDFD != null && tmpDFD != cDFD)
    {
      dpv = (DPVProcess)tmpDFD.getMainView();
      dpv.createViewSynonim(apo);
      tmpDFD = tmpDFD.getParentDataFlowdesign();
    }
    if (tmpDFD != null)
    {
      dpv = (DPVProcess)tmpDFD.getMainView();
      dpv.createViewSynonim(apo);
    }
  }

  /**
   * sp is src's ancestor process within the common diagram, or src itself when none is found. A
   * flow is created from sp down the target side. If src sits inside a composite sp, a second
   * chain runs inside sp's diagram toward the target's ancestor tp. The source-side flow is
   * returned when present.
   */
  private Flow createFlowsBetweenLowLevelProcs(Process src, Process tgt, DataFlowDesign commonDFD)
  {
    Process sp = src.getParentProcessInDFD(commonDFD);
    if (sp == null)
      sp = src;
    
    Flow res = createAndPropagateForSource(sp, tgt, commonDFD);
    
    Process tp = tgt.getParentProcessInDFD(commonDFD);
    if (tp == null)
      tp = tgt;
    
    Flow res2 = (sp != src && sp.isComposite()) ? createAndPropagateForTarget(src, tp, sp.getDiagram()) : null;
    return res != null ? res : res2;
  }
  
  /**
   * In commonDFD it uses an existing view of src, or a new synonym, and the view of tgt's ancestor
   * tp in that diagram, then links them. If tp is only an ancestor of tgt and is composite, the
   * step repeats in tp's diagram with src as source. It returns the deepest flow created.
   */
  private Flow createAndPropagateForSource(Process src, Process tgt, DataFlowDesign commonDFD)
  {
    TVProcess stvp = (TVProcess)src.getFirstViewForDPV(commonDFD.getMainView());
    if (stvp == null)
    {
      stvp = (TVProcess)((DPVProcess)commonDFD.getMainView()).createViewSynonim(src);
    }
    Process tp = tgt.getParentProcessInDFD(commonDFD);
    
    TVProcess ttvp = (TVProcess)tp.getFirstViewForDPV(commonDFD.getMainView());
    if (ttvp == null)
    {
      ttvp = (TVProcess)((DPVProcess)commonDFD.getMainView()).createViewSynonim(tp);
    }

    Flow f = commonDFD.createFlow();
    f.setSourceTV(stvp);
    f.setTargetTV(ttvp);
    ((TVFlow)f.getViewFor(commonDFD.getMainView())).addConnection();

    if (tp != tgt && tp.isComposite())
      f = createAndPropagateForSource(src, tgt, tp.getDiagram());
    
    return f;
  }
  
  /**
   * Mirror of createAndPropagateForSource: the target's view is fixed, and the source side steps
   * down through src's composite ancestors, adding one flow per level and returning the deepest.
   */
  private Flow createAndPropagateForTarget(Process src, Process tgt, DataFlowDesign commonDFD)
  {
    TVProcess ttvp = (TVProcess)tgt.getFirstViewForDPV(commonDFD.getMainView());
    if (ttvp == null)
    {
      ttvp = (TVProcess)((DPVProcess)commonDFD.getMainView()).createViewSynonim(tgt);
    }
    Process sp = src.getParentProcessInDFD(commonDFD);
    
    TVProcess stvp = (TVProcess)sp.getFirstViewForDPV(commonDFD.getMainView());
    if (stvp == null)
    {
      stvp = (TVProcess)((DPVProcess)commonDFD.getMainView()).createViewSynonim(sp);
    }

    Flow f = commonDFD.createFlow();
    f.setSourceTV(stvp);
    f.setTargetTV(ttvp);
    ((TVFlow)f.getViewFor(commonDFD.getMainView())).addConnection();

    if (sp != src && sp.isComposite())
      f = createAndPropagateForTarget(src, tgt, sp.getDiagram());
    
    return f;
  }
  
  public List getAllProcesses()
  {
    ArrayList list = new ArrayList();
    addAllProcesses(list);
    return list;
  }
  
  /**
   * Depth-first: each process is added before the processes of its own sub-diagram.
   */
  private void addAllProcesses(List pList) 
  {
    for (Iterator iter = getProcessSet().iterator(); iter.hasNext();)
    {
      Process p = (Process)iter.next();
      pList.add(p);
      if (p.isComposite())
      {
        p.getDiagram().addAllProcesses(pList);
      }
    }
  }

  public List getAllFlows()
  {
    ArrayList list = new ArrayList();
    addAllFlows(list);
    return list;
  }

  /**
   * This diagram's flows come first, then those of each composite process's sub-diagram,
   * recursively.
   */
  private void addAllFlows(List pList) 
  {
    getFlowSet().addAllElementsTo(pList);
    for (Iterator iter = getProcessSet().iterator(); iter.hasNext();)
    {
      Process p = (Process)iter.next();
      if (p.isComposite())
      {
        p.getDiagram().addAllFlows(pList);
      }
    }
  }

  public List getAllPrimitiveProcesses()
  {
    ArrayList list = new ArrayList();
    addAllPrimitiveProcesses(list);
    return list;
  }

  /**
   * Keeps only leaves: a composite process is replaced by the primitive processes of its
   * sub-diagram.
   */
  public void addAllPrimitiveProcesses(List pList)
  {
    for (Iterator iter = getProcessSet().iterator(); iter.hasNext();)
    {
      Process p = (Process)iter.next();
      if (p.isComposite())
      {
        p.getDiagram().addAllPrimitiveProcesses(pList);
      }
      else
      {
        pList.add(p);
      }
    }
  }

  /**
   * Like addAllPrimitiveProcesses, but keeps only leaves that report a connection to a store.
   */
  public void addAllPrimitiveProcessesConnectedToStore(List pList)
  {
    for (Iterator iter = getProcessSet().iterator(); iter.hasNext();)
    {
      Process p = (Process)iter.next();
      if (p.isComposite())
      {
        p.getDiagram().addAllPrimitiveProcessesConnectedToStore(pList);
      }
      else
      {
        if (p.isConnectedToStore())
        {
          pList.add(p);
        }
      }
    }
  }
  
  /**
   * Reports non-empty whatever the sets hold.
   */
  public boolean isEmpty()
  {
    return false;
  }

  /**
   * Processes, agents, info stores, notes and labels reset their own fonts and colours. Flows are
   * handled here: a reset clears the background, while no reset gives an uncoloured flow its top
   * view's default line colour. The use-default flag then follows pReset.
   */
  public void updateFontsAndColors(boolean pReset)
  {
    for (Iterator iter = getProcessSet().iterator(); iter.hasNext();)
    {
      EditableFonts e = (EditableFonts)iter.next();
      e.resetFontsAndColors(pReset);
    }

    for (Iterator iter = getExternalAgentSet().iterator(); iter.hasNext();)
    {
      EditableFonts e = (EditableFonts)iter.next();
      e.resetFontsAndColors(pReset);
    }

    for (Iterator iter = getInfoStoreSet().iterator(); iter.hasNext();)
    {
      EditableFonts e = (EditableFonts)iter.next();
      e.resetFontsAndColors(pReset);
    }

    for (Iterator iter = getNoteSet().iterator(); iter.hasNext();)
    {
      EditableFonts e = (EditableFonts)iter.next();
      e.resetFontsAndColors(pReset);
    }

    for (Iterator iter = getFlowSet().iterator(); iter.hasNext();)
    {
      DesignObject f = (DesignObject)iter.next();
      if (pReset)
      {
        f.setBackgroundColor(null);
      }
      else
      {
        if (f.getBackgroundColor() == null)
          f.setBackgroundColor(f.getTopView().getDefaultLineColor());
      }
      f.setUseDefaultColor(pReset);
    }
 
    for (Iterator iter = getLabelSet().iterator(); iter.hasNext();)
    {
      EditableFonts e = (EditableFonts)iter.next();
      e.resetFontsAndColors(pReset);
    }
  }

  /**
   * Climbs through parent diagrams to the first one flagged top-level; it yields null if the chain
   * runs out first.
   */
  public DataFlowDesign getTopLevelDataFlowDesign()
  {
    if (isTopLevel())
      return this;
    return getParentDataFlowdesign() != null ? getParentDataFlowdesign().getTopLevelDataFlowDesign() : null; 
  }

  /**
   * Returns the live list, so changes to it change process numbers.
   */
  public List getProcessOrderList()
  {
    return processOrderList;
  }

  public boolean isClean()
  {
    return clean;
  }

  /**
   * Opens at most one properties dialog: nothing happens while one is visible.
   */
  public void showPropertyDialog()
  {
    if (!isDialogVisible()) 
    {
      DataFlowModelPropertiesDialog mpd = new DataFlowModelPropertiesDialog(getDesign().getAppView(), this);
      mpd.initProperties(this);
      mpd.show();
    }
  }
  
  /**
   * Type names here must match those accepted by createObject and the values of
   * getFolderToTypeMap.
   */
  protected List createTypeOrder()
  {
    List order = new ArrayList();
    order.add("ExtAgent");
    order.add("Process");
    order.add(Flow.TYPE_NAME);
    order.add("Note");
    order.add("MainView");
    order.add("SubView");
    return order;
  }

  /**
   * Built on first call into the inherited f2tMap; the LinkedHashMap keeps insertion order. Its
   * folder keys are the object types that initObjectDetails accepts.
   */
  public Map getFolderToTypeMap()
  {
    if (f2tMap == null)
    {
      f2tMap = new LinkedHashMap();
      f2tMap.put("agent", "ExtAgent");
      f2tMap.put("process", "Process");
      f2tMap.put("flow", Flow.TYPE_NAME);
      f2tMap.put("note", "Note");
    }
    return f2tMap;
  }

  /**
   * Resolves to the diagram folder under the design path: design path /d and ID X give
   * /d/pm/dflows/X, canonicalized. It yields null when the design has no path or canonicalization
   * fails.
   */
  public String getStoragePath()
  {
    String dPath = getDesign().getStoragePath();
    if (dPath == null || dPath.length() <= 0)
      return null;
    try
    {
      return new File(dPath, "pm/dflows/" + getObjectID()).getCanonicalPath();
    }
    catch (IOException e)
    {
      return null;
    }
  }
  
  /**
   * Same as getStoragePath with ".xml" added, giving /d/pm/dflows/X.xml for the same example.
   */
  public String getStorageName()
  {
    String dPath = getDesign().getStoragePath();
    if (dPath == null || dPath.length() <= 0)
      return null;
    try
    {
      return new File(dPath, "pm/dflows/" + getObjectID() + ".xml").getCanonicalPath();
    }
    catch (IOException e)
    {
      return null;
    }
  }

  /**
   * Matches the type without regard to case and creates the object with the stored ID; an unknown
   * type returns null. The name is applied only when it is non-empty.
   */
  public StorableObject createObject(String pType, String pId, String pName)
  {
    StorableObject o = null;
    if ("Process".equalsIgnoreCase(pType)) 
    {
      o = getProcessSet().createProcess(pId);
    } 
    else if ("ExtAgent".equalsIgnoreCase(pType)) 
    {
      o = getExternalAgentSet().createExternalAgent(pId);
    }
    else if (Flow.TYPE_NAME.equalsIgnoreCase(pType)) 
    {
      o = getFlowSet().createFlow(pId);
    }
    else if ("Note".equalsIgnoreCase(pType)) 
    {
      o = getNoteSet().createNote(pId);
    }
    if (o != null && pName != null && pName.length() > 0) 
    {
      ((DesignObject)o).setName(pName);
    }
    return o;
  }

  /**
   * Converts object type and object id to corresponding object
   * @param   pObjectType the object type
   * @param   pObjectID the object id
   * @return  the matching object
   */
  public Object translateIdToObject(String pObjectType, String pObjectID)
  {
    Object result = null;
    
    DesignObject o = getDesign().getDesignObject(pObjectID);
    if (o != null) 
    {
      return o;
    }  
    if ("processModel".equalsIgnoreCase(pObjectType))    
    {
      ProcessModel pm = getDesign().getProcessModel();
      if (pm.getObjectID().equals(pObjectID)) 
      {
        return pm;
      }
    }
    return super.translateIdToObject(pObjectType, pObjectID);
  }
  
  /**
   * Fills the status helper h for a stored file r with object id oid. It first climbs the
   * version-control helpers of the parent chain, prepending tree path entries so higher ancestors
   * end up first. Each diagram or process ancestor adds a set node and then the object node. It
   * then appends the entry for the object's own set according to objType.
   */
  public static void initObjectDetails(Design d, File r, String objType, StorableObjectStatusHelper h, String oid)
  {
    SVNObjectHelper hh = SVNObjectHelper.getSVNObjectHelperFor(d, oid);
    
    if (hh != null) 
   {
      SVNObjectHelper parentH = SVNObjectHelper.getSVNObjectHelperFor(d, hh.parentID);
      while (parentH != null)
      {
        try
        {
          Class pc= Class.forName(parentH.className);
          // True when the parent's class is DataFlowDesign or a supertype of it.
          if (pc.isAssignableFrom(DataFlowDesign.class)) 
          {
            h.treePath.add(0, new TreePathHelper(parentH.propName, new File(parentH.fileName), pc));
            h.treePath.add(0, new TreePathHelper(ProcessModel.getDataFlowDesignSetName(), new File(parentH.fileName).getParentFile(), pc));
          } else if (pc.isAssignableFrom(Process.class))
          {
            h.treePath.add(0, new TreePathHelper(parentH.propName, new File(parentH.fileName), pc));
            h.treePath.add(0, new TreePathHelper(getProcessSetName(), new File(parentH.fileName).getParentFile(), pc));
          } else if (pc.isAssignableFrom(ProcessModel.class))
          {
            h.treePath.add(0, new TreePathHelper("Process Model", new File(d.getProcessModel().getStorageName()), pc));
          }
          parentH = SVNObjectHelper.getSVNObjectHelperFor(d, parentH.parentID);
          // process owned by another process
          if (parentH != null && parentH.className.endsWith("Process")) 
          {
            h.treePath.remove(0);
          }
        }
        catch (ClassNotFoundException e)
        {
          // An unloadable class name only skips that ancestor; the climb continues.
          parentH = SVNObjectHelper.getSVNObjectHelperFor(d, parentH.parentID);
        }
      }
    }
    
    // Each known type sets the class and type name and appends its set node; when a design part is
    // known, the live set and the object found by ID are filled in.
    if ("agent".equalsIgnoreCase(objType)) 
    {
      h.objectClass = ExternalAgent.class;
      h.objectType = "ExtAgent";
      h.treePath.add(new TreePathHelper(AGENT_SET_NAME, r.getParentFile(), ExternalAgentSet.class));
      if (h.designPart != null)
      {
        h.objectSet = ((DataFlowDesign)h.designPart).getExternalAgentSet();
        h.storableObject = ((DataFlowDesign)h.designPart).getExternalAgentSet().getObjectByID(oid);
      }
    } 
    else if ("process".equalsIgnoreCase(objType)) 
    {
      h.objectClass = Process.class;
      h.objectType = "Process";
      h.treePath.add(new TreePathHelper(getProcessSetName(), r.getParentFile(), ProcessSet.class));
      if (h.designPart != null)
      {
        h.objectSet = ((DataFlowDesign)h.designPart).getProcessSet();
        h.storableObject = ((DataFlowDesign)h.designPart).getProcessSet().getObjectByID(oid);
      }
    }
    else if ("flow".equalsIgnoreCase(objType)) 
    {
      h.objectClass = Flow.class;
      h.objectType = Flow.TYPE_NAME;
      h.treePath.add(new TreePathHelper(FLOW_SET_NAME, r.getParentFile(), FlowSet.class)); 
      if (h.designPart != null)
      {
        h.objectSet = ((DataFlowDesign)h.designPart).getFlowSet();
        h.storableObject = ((DataFlowDesign)h.designPart).getFlowSet().getObjectByID(oid);
      }
    }
    else if ("note".equalsIgnoreCase(objType)) 
    {
      h.objectClass = Note.class;
      h.objectType = "Note";
      h.treePath.add(new TreePathHelper(NOTE_SET_NAME, r.getParentFile(), NoteSet.class));
      if (h.designPart != null)
      {
        h.objectSet = ((DataFlowDesign)h.designPart).getNoteSet();
        h.storableObject = ((DataFlowDesign)h.designPart).getNoteSet().getObjectByID(oid);
      }
    }
    else if ("subviews".equalsIgnoreCase(objType))
    {
      h.objectClass = DPVProcess.class;
      if (hh != null)
      {
        SVNObjectHelper parentH = SVNObjectHelper.getSVNObjectHelperFor(d, hh.parentID);
        if (parentH != null)
        {
          try
          {
           Class pc= Class.forName(parentH.className);
           if (pc.isAssignableFrom(ProcessModel.class))
           {
             h.treePath.add(new TreePathHelper(ProcessModel.getDataFlowDesignSetName(), new File(hh.fileName).getParentFile(), DataFlowDesignSet.class));
           }
          }
          catch (ClassNotFoundException e)
          {
          }
        }
      }
      h.treePath.add(new TreePathHelper(DIAGRAM_SET_NAME, r.getParentFile(), DPVProcess.class));
      if (h.designPart != null && h.designPart instanceof DataFlowDesign)
      {
        DataFlowDesign diagram = (DataFlowDesign)h.designPart;
        h.storableObject = diagram.getMainView().getDPVId().equals(oid) ? diagram.getMainView() : diagram.getSubViewByID(oid);
      }
    }
  }
  
  /**
   * Joins the process IDs in list order with commas, such as "P1,P2,P3"; an empty list gives the
   * empty string.
   */
  public String getProcessOrderString()
  {
    StringBuffer sb = new StringBuffer();
    boolean f = true;
    for (Iterator iter = getProcessOrderList().iterator(); iter.hasNext();)
    {
      Process p = (Process)iter.next();
      if (!f)
      {
        sb.append(",").append(p.getObjectID());
      }
      else
      {
        sb.append(p.getObjectID());
        f = false;
      }
    }
    return sb.toString();
  }
  
  /**
   * Only stores the string; presetProcessOrder applies it once the processes are loaded.
   */
  public void setProcessOrderString(String pProcessOrder)
  {
    processOrderString = pProcessOrder;
  }
  
  /**
   * Replaces the list with the processes found by ID, in stored order; unknown IDs are skipped, so
   * "A,X,B" with no X gives [A, B]. Loaded processes that are not named stay out of the list.
   * Resetting the string keeps later calls from rebuilding the list again.
   */
  public void presetProcessOrder()
  {
    if (!"".equals(processOrderString))
    {
      String[] poids = processOrderString.split(",");
      if (poids.length > 0) 
      {
        List plist = getProcessOrderList();
        plist.clear();
        for (int i = 0; i < poids.length; i++)
        {
          DesignObject o = getProcessSet().getObjectByID(poids[i]);
          if (o != null) 
          {
            plist.add(o);
          }
        }
        processOrderString = "";
      }
    }
  }

  /**
   * The live parent's ID takes precedence; the stored value is used only when no owning process is
   * set.
   */
  public String getParentDFD_ID()
  {
    if (getParentDataFlowdesign() != null) 
    {
      return getParentDataFlowdesign().getObjectID();
    }
    return parentDFD_ID;
  }
  
  public void setParentDFD_ID(String pParentDFDId)
  {
    parentDFD_ID = pParentDFDId;
  }
  
  /**
   * Runs the normal after-load steps, then refreshes the view's workspace settings and sorts the
   * sets.
   */
  public void doAfterExternalLoad()
  {
    doAfterLoad();
    if (getMainView() != null) 
    {
      getMainView().getWorkSpace().updateSettings();
    }
    sortCollections();
  }
  
  /**
   * Tags the event with this diagram and notifies a copy of the inherited listener list. Null
   * entries are skipped, and an exception from one listener does not stop the rest.
   */
  protected void fireDFD_TopLevelChanged(DesignEvent pEvent)
  {
    pEvent.setDesignPart(this);
    DesignListener aCurrentListenerArray[] = (DesignListener[]) (DesignListener[]) designListeners.toArray(new  DesignListener[0]);
    for (int i = 0; i < aCurrentListenerArray.length; i++)
    {
      try
      {
        if (aCurrentListenerArray[i] != null)
        {
          aCurrentListenerArray[i].designChanged(pEvent);
        }
      }
      catch (Exception ex)
      {
        // Ignored
      }
    }
    
  }
  
  /**
   * Collects processes, flows, agents and notes with at least one measurement, in that order. Info
   * stores are not checked, and a sub-diagram scans the shared top-level agent set.
   */
  public List<Object> getObjectsWithMeasurements()
  {
    List<Object> l = new ArrayList<Object>();
    for (Iterator iter = getProcessSet().iterator(); iter.hasNext();) 
    {
      Process p = (Process)iter.next();
      if (p.getMeasurements().size() > 0) 
      {
        l.add(p);
      }
    }
    for (Iterator iter = getFlowSet().iterator(); iter.hasNext();) 
    {
      Flow f = (Flow)iter.next();
      if (f.getMeasurements().size() > 0) 
      {
        l.add(f);
      }
    }
    for (Iterator iter = getExternalAgentSet().iterator(); iter.hasNext();) 
    {
      ExternalAgent ea = (ExternalAgent)iter.next();
      if (ea.getMeasurements().size() > 0) 
      {
        l.add(ea);
      }
    }
    for (Iterator iter = getNoteSet().iterator(); iter.hasNext();) 
    {
      Note n = (Note)iter.next();
      if (n.getMeasurements().size() > 0) 
      {
        l.add(n);
      }
    }
    return l;
  }

}
