/*
 * Keeps a diagram model in step with a JAXB workflow document. load builds diagram nodes from
 * per-type node lists, then builds links from the link list, and stores each object under its
 * metadata id in an insertion-ordered map that most lookups scan linearly. addObjectImpl and
 * removeObject update both the JAXB lists and that map. For links whose two ends are set, they
 * also notify the target node, but only inside an active command transaction. A running maximum
 * id, raised during load by node, link, model and stoplist ids, feeds newly issued metadata ids.
 * beginRefactoring and endRefactoring must be called in pairs; the two rename maps exist only
 * between them.
 */
package oracle.dmt.dataminer.workflow.model;

import ilog.views.sdm.model.IlvAbstractSDMModel;
import ilog.views.sdm.model.IlvSDMNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CreateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.GeneralLinkType;
import oracle.dmt.dataminer.workflow.xmlschema.LinkType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.controller.CommandProcessor;

public final class WorkflowModel extends IlvAbstractSDMModel {
    /**
     * Root document; the node and link stores are fetched from it in load, and the comment
     * property and stoplists are read from it directly.
     */
    private WorkflowProcess jaxbTopLevel;
    /**
     * Holds both nodes and links keyed by metadata id. It is null until load runs, so every
     * scanning method other than getObjects fails if called earlier.
     */
    private LinkedHashMap<String, IlvSDMNode> diagramObjectStore;
    /**
     * The list returned by the document's links element, so adding to or clearing it acts on that
     * list.
     */
    private List<GeneralLinkType> jaxbLinkStore;
    /**
     * Keyed by the NodeType class name, each entry being the list for that type; addObjectImpl and
     * removeObject rely on an entry existing for every node class they see.
     */
    private HashMap<String, List<? extends NodeType>> jaxbNodeStore;
    /**
     * Non-null only between beginRefactoring and endRefactoring, as is refactoredTableNames.
     */
    private Map<String,String> refactoredModelNames;
    private Map<String,String> refactoredTableNames;
    private boolean isRefactoring;
    
    private Context context;

    private WorkflowRunStateAdapter runStateAdapter;

    /**
     * Property name matched without regard to case in the property accessors below.
     */
    private String COMMENT = "comment";

    private boolean inPaste = false;

    private static final long ID_BASE = 10000;
    /**
     * Starts at ID_BASE, so with no larger id loaded the first id issued is 10001; it is never
     * reset, not even by a reload.
     */
    private long maxId = ID_BASE;
    
    public WorkflowModel() {
        super();
        setEditable(true);
        isRefactoring = false;
        refactoredModelNames = null;
        refactoredTableNames = null;
    }
    
    //unique id between all nodes (not only model objects as in superclass)
    public IlvSDMNode getObject(String id) {
        IlvSDMNode object = null;
        Iterator iter = diagramObjectStore.values().iterator();
        while (iter.hasNext()) {
            IlvSDMNode temp = (IlvSDMNode)iter.next();
            if (id.equals(temp.getID())) {
                object = temp;
                break;
            }
        }

        return object;        
    }

    public void setRunStateAdapter(WorkflowRunStateAdapter runStateAdapter) {
        this.runStateAdapter = runStateAdapter;
    }

    public void unsetRunStateAdapter() {
        runStateAdapter = null;
    }
    
    public WorkflowRunStateAdapter getRunStateAdapter() {
        return runStateAdapter; 
    }    

    /**
     * Nodes are all built before any link, so that both endpoints of each link can be found in the
     * map by metadata id.
     */
    public void load(WorkflowProcess jaxbTopLevel, Context context) throws Exception {
        this.context = context;
        this.jaxbTopLevel = jaxbTopLevel;
        //mapping between metadata ID and ilvsdm OBJECT, kept in insertion order
        diagramObjectStore = new LinkedHashMap<String, IlvSDMNode>();
        loadNodeStore();
        loadLinkStore();
        //for each node type..
        Iterator nodeIter = jaxbNodeStore.values().iterator();
        while(nodeIter.hasNext()) {
            List<NodeType> metadataNodes = (List<NodeType>)nodeIter.next();
            //for each metadata node, generate the diagram node
            for (NodeType metadataNode : metadataNodes) {
                // Node lists are visited in the map's own order; only links are guaranteed to
                // follow nodes.
                IlvSDMNode newIlvSDMNode = AbstractNode.createNode(metadataNode, this.context);
                loadObject(newIlvSDMNode, metadataNode.getId());
            }
        }

        //we have already built all nodes, we can link them now
        Iterator linkIter = jaxbLinkStore.iterator();
        while (linkIter.hasNext()) {
            GeneralLinkType metadataLink = (GeneralLinkType)linkIter.next();
            AbstractNode to = (AbstractNode)diagramObjectStore.get(metadataLink.getTo());
            AbstractNode from = (AbstractNode)diagramObjectStore.get(metadataLink.getFrom());
            // These asserts run only with assertions enabled; otherwise a link naming an unknown
            // node id reaches createLink with a null end.
            assert(to != null);
            assert(from != null);
            IlvSDMNode newLink = GeneralLink.createLink(metadataLink, to, from,this.context);
            loadObject(newLink, metadataLink.getId());
        }
    }

    /**
     * Populate jaxbLinkStore from the workflow links.
     */
    private void loadLinkStore() {
        this.jaxbLinkStore = jaxbTopLevel.getLinks().getLink();
    }

    /**
     * metaDataId must parse as a long, or NumberFormatException aborts the whole load. For
     * example, a build node with id 10005 holding a model with id 10012 leaves maxId at 10012, so
     * the next new id is 10013.
     */
    private void loadObject(IlvSDMNode node, String metaDataId) {
        long id = (Long.valueOf(metaDataId)).longValue();
        updateMaxId(id);
        // A layout id is assigned only when the object has none, so an id the object already
        // carries is kept.
        if (null == node.getID()) {
            //layout id, separate from the metadata id
            setID(node, AbstractNode.createNodeId());
        }
        diagramObjectStore.put(metaDataId, node);
        
        // Model and stoplist ids share the same number space as node ids, so they must also raise
        // maxId, or a new node could reuse one of their ids.
        if (node instanceof AbstractBuildNode) {
            BuildNodeType buildNode = (BuildNodeType)((AbstractBuildNode)node).getData();
            Collection<ModelType> models = MetaDataHelper.getModelsCollection(buildNode);
            for (ModelType model : models) {
                updateMaxId(Long.valueOf(model.getId()));
            }
        }
        
        if (node instanceof BuildTextNode) {
            BuildTextNodeType buildTextNode = (BuildTextNodeType)((BuildTextNode)node).getData();
            Collection<StoplistType> stoplists = MetaDataHelper.getStoplistsCollection(buildTextNode);
            for (StoplistType stoplist : stoplists) {
                //just calculate new max id to use for new nodes
                updateMaxId(Long.valueOf(stoplist.getId()));
            }
        }    
        
    }

    /**
     * Populate jaxbNodeStore from the workflow node collections.
     */
    private void loadNodeStore() {
        this.jaxbNodeStore = MetaDataHelper.getNodeCollectionMap(jaxbTopLevel);
    }
    
    /**
     * Reloads from the same document and connection. Exceptions are printed and swallowed; a
     * failure mid-load leaves a partly rebuilt map and fires no change event.
     */
    public void refresh() {
		try {
			load(jaxbTopLevel, context);
		    fireDataChanged(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Update local max id value to the biggest of parameter
     * iff parameter is bigger than current maxId.
     * Use this to validate newly assigned ids when loading model.
     * @param id candidate id
     */
    private void updateMaxId(long id) {
        // Only ever raises maxId; a smaller or equal id leaves it unchanged.
        if (maxId < id) { 
            maxId = id;
        }
    }

    /**
     * The counter is raised before it is returned, so successive calls yield distinct values, for
     * example 10013 and then 10014.
     */
    private long getNextNewId() {
        maxId++;
        return maxId;
    }

    public String getNextNewIdString() {
        long newId = getNextNewId();
        return Long.toString(newId);
    }

    /**
     * Returns null rather than an empty enumeration before load. The Vector is a snapshot, so
     * later adds and removes do not disturb an enumeration already handed out.
     */
    public Enumeration getObjects() {
        Enumeration enu = null;
        if (diagramObjectStore == null) {
            return null;
        }
        
        enu = new Vector<IlvSDMNode>(diagramObjectStore.values()).elements();
        return enu;
    }

    public Object createNode(String id) {
        return super.createNode(id);
    }

    public Object createLink(String id) {
        return super.createLink(id);
    }

    /**
     * Registers a node or link that was added to the diagram. A node's data goes into its class's
     * list and a link's data into the link list, and in both cases the object is stored under its
     * metadata id.
     */
    public void addObjectImpl(final Object addedObject, Object obj2, Object o3) {
        if (addedObject instanceof AbstractNode) {
            AbstractNode node = (AbstractNode)addedObject;
            NodeType nodeType = (NodeType)node.getData();
            
            if (null == node.getID()) {
                setID(node, AbstractObject.createNodeId());
            }

            // Throws NullPointerException if the node's data class has no list in the store.
            List<NodeType> nodeStore = (List<NodeType>) this.jaxbNodeStore.get(nodeType.getClass().getName());
            nodeStore.add(nodeType);

            diagramObjectStore.put(node.getMetadataId(), (IlvSDMNode) addedObject);
        } else {
            assert(addedObject instanceof GeneralLink);
            GeneralLink link = (GeneralLink)addedObject;
            LinkType linkType = (LinkType)link.getData();
            if (null == link.getID()) {
                setID(link, AbstractObject.createNodeId());
            }

            AbstractNode to = (AbstractNode)link.getTo();
            AbstractNode from = (AbstractNode)link.getFrom();
            
            jaxbLinkStore.add((GeneralLinkType)linkType);
            diagramObjectStore.put(link.getMetadataId(), (IlvSDMNode)addedObject);
            
            // The target is told of its new source only when both ends are set and a command
            // transaction is running, so links added outside a command skip the target's
            // connection handling.
            if (to != null &&  from != null) {
                if (CommandProcessor.getInstance().isTransactionActive()) {
                    to.handleNewConnectionFrom(from);
                }
            }
        }
        
        fireObjectAdded(addedObject);
        // The engine is attached as property listener on a later event-dispatch pass, after the
        // add event has been fired, so property changes made before that pass are not seen by the
        // engine.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (addedObject instanceof AbstractNode) {
                    AbstractNode node = (AbstractNode)addedObject;
                    node.addPropertyChangeListener(node.getEngine());
                }
            }
        });
 
    }

    /**
     * Mirrors addObjectImpl. Both stores are updated before the superclass removes the object and
     * before the removed event fires. Removing a node here does not remove the links attached to
     * it.
     */
    public void removeObject(Object object) {
        if (object instanceof AbstractNode) {
            AbstractNode node = (AbstractNode)object;
            NodeType nodeType = (NodeType)node.getData();
            List<? extends NodeType> nodeStore = jaxbNodeStore.get(nodeType.getClass().getName());
            nodeStore.remove(nodeType);
            diagramObjectStore.remove(node.getMetadataId());
        } else {
           assert(object instanceof GeneralLink);
           GeneralLink link = (GeneralLink) object;
           LinkType linkType = (LinkType) link.getData();
           jaxbLinkStore.remove(linkType);
           diagramObjectStore.remove(link.getMetadataId());

            AbstractNode from = (AbstractNode)link.getFrom();
            AbstractNode to   = (AbstractNode)link.getTo();
           
           // As with adding, the target hears of the lost source only with both ends set and
           // inside an active transaction.
           if (to != null && from != null) {
                if (CommandProcessor.getInstance().isTransactionActive()) {
                     to.handleRemoveConnectionFrom(from);
                } 
            }
        }

        super.removeObject(object);

        fireObjectRemoved(object);
    }

    /**
     * Set ID on Nodes or Links
     * Use for layout purposes.
     * @param object Node or Link
     * @param id the id
     */
    protected void setIDImpl(Object object, String id) {
        // With assertions off, a non-AbstractObject fails on the cast with ClassCastException.
        assert(object instanceof AbstractObject);
        AbstractObject abstractObject = (AbstractObject)object;

        abstractObject.setID(id);
    }

    /**
     * Get ID from Nodes or Links
     * Use for layout purposes.
     * @param object Node or Link
     * @return the id
     */
    protected String getIDImpl(Object object) {
        assert(object instanceof AbstractObject);
        AbstractObject abstractObject = (AbstractObject)object;
    
        return abstractObject.getID();
    }

    /**
     * This will create ID for Metadata nodes and link objects.
     * @param id node id
     * @return new id
     */
    public String allocID(String id) {
        // The argument is ignored. The result comes from AbstractNode.createNodeId, not from the
        // maxId counter used by getNextNewIdString.
        return AbstractNode.createNodeId();
    }

    public void setTo(Object link, Object node) {
        ((Link)link).getData().setTo(((AbstractNode)node).getMetadataId());
        super.setTo(link, node);
    }

    public void setFrom(Object link, Object node) {
        ((Link)link).getData().setFrom(((AbstractNode)node).getMetadataId());
        super.setFrom(link, node);
    }

    public void replacedMetaData(NodeType newNode, NodeType oldNode) {
        // The store is chosen by the old node's class. The new node is appended at the end rather
        // than put in the old one's position, and the map of diagram objects is not touched. If
        // the old node is absent, a stack trace is printed and nothing changes.
        List store = jaxbNodeStore.get(oldNode.getClass().getName());
        if (store.indexOf(oldNode) == -1) {
            new Exception("replaceMetaData - no such element").printStackTrace();
            return;
        }
        store.remove(oldNode);
        store.add(newNode);
    }
    
    public void replacedMetaData(LinkType newLink, LinkType oldLink) {
        List store = jaxbLinkStore;
        
        // Same as the node version: the old link must be present, and the replacement goes to the
        // end of the list.
        if (store.indexOf(oldLink) == -1) {
            new Exception("replaceMetaData - no such element").printStackTrace();
            return;
        }
        
        store.remove(oldLink);
        store.add(newLink);
    }   
    
    /**
     * Keyed by model name, so when two build nodes hold models with the same name, the one met
     * last in insertion order wins.
     */
    public Map<String, ModelType> getAllMiningModels() {
        Map<String, ModelType> modelNameMap = new HashMap<String, ModelType>();
        
        Iterator iter = diagramObjectStore.values().iterator();
        while (iter.hasNext()) {
            IlvSDMNode node = (IlvSDMNode)iter.next();
            if (node instanceof AbstractBuildNode) {
                BuildNodeType data = (BuildNodeType)((AbstractBuildNode)node).getData();
                Collection<ModelType> models = MetaDataHelper.getModelsCollection(data);
                for (ModelType model : models) {
                    modelNameMap.put(model.getName(), model);
                }
            }
        }
        
        return modelNameMap;
    }

    /**
     * Returns true only when the name occurs at least twice across all build nodes' models. A
     * single occurrence, such as the model being named itself, does not count as a duplicate.
     */
    public boolean isDuplicateBuildModelName(String name) {
        boolean isDuplicate = false;
        boolean foundOnce = false;
        
        Iterator iter = diagramObjectStore.values().iterator();
        Outer:
        while (iter.hasNext()) {
            IlvSDMNode node = (IlvSDMNode)iter.next();
            if (node instanceof AbstractBuildNode) {
                BuildNodeType data = (BuildNodeType)((AbstractBuildNode)node).getData();
                Collection<ModelType> models = MetaDataHelper.getModelsCollection(data);
                for (ModelType model : models) {
                    if (model.getName().equals(name)) {
                        if (foundOnce == true) {
                            isDuplicate = true;
                            // The labelled break leaves both loops as soon as the second match is
                            // seen.
                            break Outer;
                        } else {
                            foundOnce = true;
                        }    
                    }
                }
            }
        }

        return isDuplicate;        
    }    
    
    public Collection<Object> getObjectsCollection() {
        // A fixed-size list copied from the current values; changes to the model after the call do
        // not show in it, and adding to it throws UnsupportedOperationException.
        return Arrays.asList(diagramObjectStore.values().toArray());
    }
    
    /**
     * The first matching instanceof branch decides which table name a node contributes. A null
     * update target or a null cache table name is skipped, while a data profile's statistic table
     * must be present. Duplicates are kept.
     */
    public List<String> getAllOutputTableNames() {
        List<String> tableNames = new ArrayList<String>();
        Iterator iter = diagramObjectStore.values().iterator();
        while (iter.hasNext()) {
            IlvSDMNode node = (IlvSDMNode)iter.next();
            if (node instanceof CreateTableNode) {
                CreateTableNode createTableNode = (CreateTableNode)node;
                CreateTableNodeType data = (CreateTableNodeType)createTableNode.getData();
                tableNames.add(data.getTableName());
            } else if (node instanceof UpdateTableNode) {
                UpdateTableNode updateTableNode = (UpdateTableNode)node;
                UpdateTableNodeType data = (UpdateTableNodeType)updateTableNode.getData();
                if (null != data.getUpdateTargetTable()) {
                    tableNames.add(data.getUpdateTargetTable().getName());
                }    
            } else if (node instanceof DataProfileNode) {
                DataProfileNode dataProfileNode = (DataProfileNode)node;
                DataProfileNodeType data = (DataProfileNodeType)dataProfileNode.getData();
                tableNames.add(data.getStatisticTable().getName());
            } else if (node instanceof DataProvider) {
                DataProvider provider = (DataProvider)node;
                String cacheTableName = provider.getCacheTableName();
                if (cacheTableName != null) {
                	tableNames.add(cacheTableName);
                }
            }
        }
        
        return tableNames;
    }
    
    public Map<String, StoplistType> getAllStoplists() {
        return MetaDataHelper.getStoplistsCollection(jaxbTopLevel);
    }
    
    /**
     * Compares layout ids of the link's target and the given node. Links with no target are
     * skipped, and every stored object is scanned.
     */
    public List<GeneralLink> findLinksToNode(IlvSDMNode node) {
        List<GeneralLink> links = new ArrayList<GeneralLink>();
        
        Iterator iter = diagramObjectStore.values().iterator();
        while (iter.hasNext()) {
            IlvSDMNode temp = (IlvSDMNode)iter.next();
            if (temp instanceof GeneralLink) {
                GeneralLink link = (GeneralLink)temp;
                if (link.getTo() != null) {
                    if (link.getTo().getID().equals(node.getID())) {
                        links.add(link); //link destination is the node
                    }
                }
            }
        }
        
        return links;
    }

    public List<GeneralLink> findLinksFromNode(IlvSDMNode node) {
        List<GeneralLink> links = new ArrayList<GeneralLink>();
        
        Iterator iter = diagramObjectStore.values().iterator();
        while (iter.hasNext()) {
            IlvSDMNode temp = (IlvSDMNode)iter.next();
            if (temp instanceof GeneralLink) {
                GeneralLink link = (GeneralLink)temp;
                if (link.getFrom() != null) {
                    // The same scan as findLinksToNode, matching the link's source instead of its
                    // target.
                    if (link.getFrom().getID().equals(node.getID())) {
                        links.add(link); //link source is the node
                    }    
                }
            }
        }
        
        return links;
    }
    
    /**
     * Checks names against diagram nodes via findNodeByName. For example, if "Build" exists it
     * tries "Build 1", then "Build 2", and so on. A candidate longer than 30 characters is cut to
     * 25 and bumped again; a 29-character name plus " 1" gives 31, which is cut to 25 and becomes
     * a 27-character name.
     */
    public String generateNextDistinctName(String originalName) {
        String newName = originalName;
        while (findNodeByName(newName) != null) { //change name & recheck until get something that does not exist
            newName = incrementNumberSuffix(newName);
            if (newName.length() > 30) { 
                // truncate the name before incrementing so it stays short
                newName = newName.substring(0, 25);
                newName = incrementNumberSuffix(newName);
            }
        } 
        
        return newName;
    }

    /**
     * Splits a trailing digit run off the name and adds one. "Join 9" gives "Join 10", "Node12"
     * gives "Node 13", and "Abc" gives "Abc 1". The first character is never taken as a digit, so
     * "7" gives "7 1". A digit run too large for a long makes parseLong throw.
     */
    private String incrementNumberSuffix(String originalName) {
        String numberSuffix = "";
        String name = "";       
        
        int i = 0;
        int len = originalName.length();
        for (i = 0; i < len - 1; i++) { //to have anyway a char in the name string
            char suffixChar = originalName.charAt(len - 1 - i);
            if (Character.isDigit(suffixChar)) {
                numberSuffix = suffixChar + numberSuffix; //add at beginning
            } else {
                break;
            }     
        }
        
        if (numberSuffix.length() > 0) {
            long number = Long.parseLong(numberSuffix);
            // After the loop, i equals the number of trailing digits, so this keeps everything
            // before them.
            name = originalName.substring(0, len - i);
            // drop the separating space, if any, before the number
            if (name.endsWith(" ")) {
                name = name.substring(0, name.length() - 1);
            }
            name = name + " " + (number + 1);
        } else {
            name = originalName + " 1";
        }
        
        return name;
 
    }
    
    /**
     * Returns the first node, in insertion order, whose name matches exactly and with case
     * counted; nodes with a null name are skipped.
     */
    public Node findNodeByName(String name) {
        Node node = null;
        
        Iterator iter = diagramObjectStore.values().iterator();
        while (iter.hasNext()) {
            IlvSDMNode temp = (IlvSDMNode)iter.next();
            if (temp instanceof Node) {
                Node tempNode = (Node)temp;
                NodeType data = (NodeType)tempNode.getData();
                String nodeName = data.getName();
                if (nodeName != null) {
                    if (nodeName.equals(name)) {
                        node = tempNode;
                        break; //found
                    }
                }
            }
        }
        
        return node;
    }

    /**
     * Only Node entries are compared, so a link stored under the same metadata id is never
     * returned.
     */
    public IlvSDMNode findNodeByMetadataId(String metaDataId) {
        IlvSDMNode node = null;

        Iterator iter = diagramObjectStore.values().iterator();
        while (iter.hasNext()) {
            IlvSDMNode temp = (IlvSDMNode)iter.next();
            if (temp instanceof Node) {
                if (((Node)temp).getMetadataId().equals(metaDataId)) {
                    node = temp;
                    break;
                }
            }
        }

        return node;
    }

    /**
     * Empties the node lists, the document's link list and the object map without firing any
     * events; calling it before load throws NullPointerException.
     */
    public void clear()
    {
        jaxbNodeStore.clear();
        jaxbLinkStore.clear();
        diagramObjectStore.clear();
    }
    
    public Context getContext() {
        return context;
    }
    
    /**
     * Searches the metadata lists rather than the diagram, and compares names exactly. Unlike
     * findNodeByName, it needs every stored node to have a non-null name.
     */
    public boolean doesNodeNameAlreadyExist(String newName) {
        boolean doesNodeNameAlreadyExist = false;
        Iterator nodeTypeCollectionIter = jaxbNodeStore.values().iterator();
        OuterMost:
        while (nodeTypeCollectionIter.hasNext()) {
            List<NodeType> nodeTypeCollection = (List<NodeType>)nodeTypeCollectionIter.next();
            Iterator nodeIter = nodeTypeCollection.iterator();
            while (nodeIter.hasNext()) {
                NodeType nodeType = (NodeType)nodeIter.next();
                if (nodeType.getName().compareTo(newName) == 0) {
                    doesNodeNameAlreadyExist = true;
                    break OuterMost;
                }
            }
        }
        
        return doesNodeNameAlreadyExist;    
    }

    public WorkflowProcess getDocumentObject() {
        return jaxbTopLevel;
    }

    /**
     * Only the "comment" property of the workflow document itself, in any case, is served from the
     * document; everything else goes to the superclass.
     */
    public Object getObjectProperty(Object object, String property) {
        if (object instanceof WorkflowProcess) {
            if (property.compareToIgnoreCase(COMMENT) == 0) {
                WorkflowProcess workflow = (WorkflowProcess)getDocumentObject();
                return workflow.getComment();
            }
            return super.getObjectProperty(object, property);
        } else {
            return super.getObjectProperty(object, property);
        }
    }
    
    /**
     * The value for "comment" must be a String or null, because of the cast.
     */
    public void setObjectProperty(Object object, String property, Object value) {

        if (object instanceof WorkflowProcess) {
            if (property.compareToIgnoreCase(COMMENT) == 0) {
                WorkflowProcess workflow = (WorkflowProcess)getDocumentObject();
                workflow.setComment((String)value);
            } else {
                super.setObjectProperty(object, property, value);
            }
        } else {
            super.setObjectProperty(object, property, value);
        }

    }

    public void setInPaste(boolean b) {
        inPaste = b;
    }
    
    public boolean isInPaste() {
        return inPaste;
    }
    
    /**
     * Copies each node's current metadata id into its old id; links are skipped.
     */
    public void initOldNodeIds(){
        Iterator iter = diagramObjectStore.values().iterator();
        while (iter.hasNext()) {
            IlvSDMNode node = (IlvSDMNode)iter.next();
            if (node instanceof AbstractNode) {
                AbstractNode n = (AbstractNode)node;
                n.setOldId(n.getMetadataId());
            }
        }
    }

    public boolean isRefactoring() {
        return isRefactoring;
    }
    
    /**
     * Not reentrant: a second call before endRefactoring throws. Each session starts with empty
     * rename maps.
     */
    public void beginRefactoring() {
        if (isRefactoring) {
            throw new InvalidRefactoringState("Invalid Refactoring State - refactor already in progress");
        }
        isRefactoring = true;
        refactoredModelNames = new HashMap<String, String>();
        refactoredTableNames = new HashMap<String, String>();
    }    

    /**
     * The maps are cleared before being dropped, so any map obtained earlier from the getters is
     * emptied too.
     */
    public void endRefactoring() {
        if (isRefactoring == false) {
            throw new InvalidRefactoringState("Invalid Refactoring State - refactor not in progress");
        }
        isRefactoring = false;
        refactoredModelNames.clear();
        refactoredTableNames.clear();
        refactoredModelNames = null;
        refactoredTableNames = null;
    }    

    /**
     * An unchecked exception, so callers are not forced to handle a begin or end call made out of
     * order.
     */
    public class InvalidRefactoringState extends RuntimeException {
        public InvalidRefactoringState(String reason) {
            super(reason);
        }
    }

    /**
     * Returns the live map during refactoring and null outside it; getRefactoredTableNames behaves
     * the same way.
     */
    public Map<String, String> getRefactoredModelNames() {
        return refactoredModelNames;
    }
    
    public Map<String, String> getRefactoredTableNames() {
        return refactoredTableNames;
    }
    
    /**
     * A later call with the same old name replaces the earlier new name.
     */
    public void addRefactoredModelName(String oldName, String newName) {
        if (isRefactoring == false) {
            //we should always first call beginRefactoring
            throw new InvalidRefactoringState("Inconsistent state - model is not in refactoring mode");
        } else {
            refactoredModelNames.put(oldName, newName);
        }
    }

    public void addRefactoredTableName(String oldName, String newName) {
        if (isRefactoring == false) {
            //we should always first call beginRefactoring
            throw new InvalidRefactoringState("Inconsistent state - model is not in refactoring mode");
        } else {
            // Same rule as for model names: this throws unless beginRefactoring came first, and a
            // repeated old name overwrites the earlier entry.
            refactoredTableNames.put(oldName, newName);
        }
    }
}
