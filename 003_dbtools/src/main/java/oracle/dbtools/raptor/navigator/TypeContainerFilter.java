package oracle.dbtools.raptor.navigator;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.BaseRaptorFilter;
import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.navigator.impl.CategoryFolder;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBTypeOwnerInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.ObjectCategory;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;
import oracle.ide.util.IdeUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.jdeveloper.db.ConnectionException;

/**
 * Tree filter that lazily loads and caches the children of its owner node, sorting
 * type folders by weight.
 * <p>
 * A filter is associated with a single node, which can be obtained by the {@link #getOwner()}
 * method.
 */
public abstract class TypeContainerFilter extends BaseRaptorFilter 
{

    /**
     * Built lazily by getComparator() and reset to null by closeChildren().
     */
    private Comparator<Object> m_comp;
    /**
     * Null means not loaded yet; addChild and removeChild assume it is non-null, so they only work
     * after getChildren() has run.
     */
    private List<Element> m_children;
    protected TypeContainerFilter() {
    }

    
    /**
     * Return all of the node's children, loading them on the first call.
     * <p>
     * If loading fails, the owner's data is cleaned up and the children loaded so far are
     * returned.
     * 
     * @return all children {@link Element}s given to us by the data source.
     */
    public final Iterator<Element> getChildren() {
        // Loads only once; after that the cached list is returned until closeChildren() resets it.
        if( m_children == null ) {
            m_children = new ArrayList<Element>();
            Element elem = null;
            // With no owner, elem stays null and cleanupOnError does nothing for it.
            if( getOwner() != null )
                elem = getOwner().getData();
            try{
                // If loadChildrenImpl throws, nothing is added, so an empty list is cached and no
                // reload happens until closeChildren().
                m_children.addAll(this.loadChildrenImpl());
            } catch( IOException ex ){
                cleanupOnError(elem);
            }
        }
        return m_children.iterator();
    }

    /**
     * Called when loading the children results in an {@link IOException}; on the event thread,
     * closes the element if it is a {@link Node}, otherwise fires a closed message for it.
     */
    @SuppressWarnings("deprecation")
    protected void cleanupOnError(final Element elem) {
        // Deferred to the event thread because closing a node changes tree state, and
        // getChildren() may be running while the tree is being expanded.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                if (elem instanceof Node) {
                    // close the node
                    Node node = (Node) elem;
                    try {
                        // Close failures are ignored; this is already handling an error.
                        node.close();
                    }
                    catch (Exception ex) {
                    }
                }
                else if (elem instanceof Subject) {
                    // fire the proper close message for the node
                    UpdateMessage.fireObjectClosed((Subject) elem);
                }
            }
        });
    }
    
    protected abstract List<Element> loadChildrenImpl() throws IOException; 

    /**
     * The object factory whose types the folders are loaded from; none unless a subclass lists the
     * types of a factory of its own.
     */
    protected ObjectFactory getFactory() throws IOException, DBException {
        return null;
    }
    
    protected final void addChild( Element elem ){
        m_children.add(elem);
    }
    
    protected final void removeChild( Element elem ){
        m_children.remove(elem);
    }
    
    protected boolean loadInThread(){
        return false;
    }
    
    /**
     * Clearing the list and nulling it means the next getChildren() reloads from the data source.
     */
    @Override
    public final void closeChildren() {
        if (m_children != null) {
            m_children.clear();
            m_children = null;
        }
        m_comp = null;

        clearCache();
    }

    @Override
    public Comparator<Object> getComparator() {
        if( m_comp == null )
            m_comp = new FolderComparator();
        return m_comp;
    }
    
    /**
     * Sorts folders by their descriptor weight, then by label; the other schemas folder comes last.
     */
    private static class FolderComparator implements Comparator<Object> {
        public int compare(final Object o1, final Object o2) {
            // Same reference means equal; this skips the casts and label lookups.
            if( o1 == o2 ) {
                return 0;
            }
            return compareTNodes((TNode) o1, (TNode) o2);
        }

        private int compareTNodes(TNode n1, TNode n2) {
            final Element e1 = n1.getData();
            final Element e2 = n2.getData();
            
            // other schemas folder is always last
            if(e1 instanceof OtherSchemasFolder) {
                return 1;
            } else if(e2 instanceof OtherSchemasFolder) {
                return -1;
            }
            
            // Elements that are neither ObjectFolder nor CategoryFolder get NaN, and
            // Double.compare puts NaN after every real weight, so such elements sort after
            // weighted folders.
            double w1 = getWeight(e1);
            double w2 = getWeight(e2);
            
            int i = Double.compare(w1, w2);
            if(i != 0) {
                return i;
            } else {
                // fallback to sorting by label
                String s1 = e1.getShortLabel();
                String s2 = e2.getShortLabel();
                // Labels are compared with case counted, so "B" sorts before "a"; a null label
                // would throw here.
                return s1.compareTo(s2);
            }
        }

        private double getWeight(final Element element) {
            // NaN marks "no weight".
            double w = Double.NaN;
            if(element instanceof ObjectFolder) {
                DBFolderInstance<?> instance = ((ObjectFolder) element).getFolderInstance();
                w = ((DatabaseFolder) instance.getDescriptor()).getWeight();
            } else if(element instanceof CategoryFolder) {
                w = ((ObjectCategory) ((CategoryFolder) element).getCategoryInstance().getDescriptor()).getWeight();
            }
            return w;
        }
    }
    
    @Override
    public TNode childrenAdded(UpdateMessage updateMessage, TNode owner, 
                               TreeExplorer treeExplorer) {
        
        List<Element> addObjects = (List<Element>)(List)updateMessage.getAddObjects();
        for( Element elem : addObjects ) {
            final TNode node = treeExplorer.
                addChild( elem, owner, treeExplorer.getTreeModel());
            cache(node);
            addChild(elem);
            // Creates the child filter now without loading its children.
            node.getChildFilter(); // be lazy
        }
        return owner;
    }

    @Override
    public TNode childrenRemoved(UpdateMessage updateMessage, TNode owner, 
                                 TreeExplorer treeExplorer) {
        
        for (Object elem : updateMessage.getRemoveObjects()) {
            // Objects that are not in the cache go on to the slower search below.
            TNode lookup = lookup((Element)elem);
            if (lookup == null) {
                // lookup() will fail if the target object of
                // this OBJECT_CLOSED message is being closed due to
                // being a Node that is undergoing NODE_DELETED.
                // During NODE_DELETED processing, the node's data has
                // already been cleared, so lookup() will never
                // succeed.  Fall back to linear search.
                lookup = treeExplorer.searchTNodeBreadthFirst((Element) elem, owner);
            }
            if (lookup != null) {
                 
                treeExplorer.removeChild(lookup, 
                                         treeExplorer.getTreeModel());
                uncache(lookup);
            }
            // Taken out of the child list even when no tree node was found, so the list and the
            // data source stay the same.
            removeChild((Element)elem);
        }
        
        return owner;

    }

    @Override
    public boolean canRefresh(TNode[] tnodes) {
        return super.canRefresh(tnodes);
    }

    @Override
    public boolean canUpdate(TNode tnode, UpdateMessage tnodeUpdateMessage) {
        return super.canUpdate(tnode, tnodeUpdateMessage);
    }

    @Override
    public void refresh(TNode[] tnodes) {
        super.refresh(tnodes);
    }
    
    
    /**
     * Runnable class that shows an exception dialog thereby making it thread-safe.
     * 
     */
    protected static class ExceptionDialogRunnable implements Runnable {

        Throwable m_ex;
        String    m_msg;

        /**
         * Walks down the cause chain while the exception is a ConnectionException or DBException
         * and its cause is an Exception; an Error cause, or no cause, stops the walk there.
         */
        public ExceptionDialogRunnable( String msg, Throwable ex ){
            
            // dig further if inner exception is an Exception (instead of Error)
            // this is mainly useful for ConnectionExceptions, but would be OK for
            // any other exception as well
            while( (ex instanceof ConnectionException) || (ex instanceof DBException) ){
                Throwable cause = ex.getCause();
                if( cause instanceof Exception ){
                    ex = cause;
                } else {
                    break;
                }
            }
            
            this.m_ex = ex;
            this.m_msg = msg;
        }
        
        public void run() {
            String title = CommonArb.getString("ERROR_CONNECTING");
            Frame mainFrame = IdeUtil.getMainWindow();          
            // SQL errors get the dedicated dialog; the message pattern m_msg is then not used.
            if( m_ex instanceof SQLException ){
                SQLErrorDialog.showErrorDialog( null, mainFrame, title, (SQLException)m_ex);
            }else{
                String txt;
                if( m_ex instanceof ConnectionException ){
                    // m_msg is a MessageFormat pattern whose {0} takes the exception's message;
                    // here m_ex is a ConnectionException only if the walk in the constructor
                    // stopped on one.
                    txt = MessageFormat.format( m_msg, m_ex.getLocalizedMessage() );
                } else {
                    txt = m_ex.getLocalizedMessage();
                }
                ExceptionDialog.showExceptionDialog(mainFrame, m_ex, title, txt, (Exception)null );
            }
        }
    }
    
    /**
     * Populate the node with schema object type folders
     * 
     * @param schemaType the type-owner whose type folders are listed
     * @param owner first part of the folder URLs
     * @param name second part of the folder URLs
     * @param labelKey third part of the folder URLs
     * @return a {@link List} of {@link Element}s, one for each type folder
     *  of schemaType; empty if the filter has no URL protocol
     */
    protected final List<Element> loadTypeFolders( DBTypeOwnerInstance<?> schemaType,
                                                 String owner, String name, String labelKey) {
        
        List<Element> types = new ArrayList<Element>();

        String protocol = getURLProtocol();
        // No protocol means no folder URLs can be built, so no folders are listed.
        if (protocol == null)
            return types;
        
        List<DBFolderInstance<?>> schemaFolders = schemaType.listTypeFolders();
        for (DBFolderInstance<?> schemaFolder : schemaFolders) {
            // Create the folder
            Element fi = createTypeFolder( schemaFolder,
                                              DBURLFormatHelper.getURL(protocol, owner, name, labelKey, schemaFolder.getType()));
            types.add(fi);
        }
        
        return types;
    }
    
    // hook for anything fancy
    private Element createTypeFolder( DBFolderInstance<?> fifi, URL url) {
        return DatabaseNavigatorElementFactory.getTypeFolder( url, fifi);
    }

}
