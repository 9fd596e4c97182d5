/*
 * Models a ragged-hierarchy link from a child Level (the source) to a parent Level (the
 * destination), with the child-to-parent attributes and the fact entity that back it. The link
 * keeps itself in the child's outgoing ragged-link list and in the parent's input list, and it
 * tracks its ends twice: in the source/destination fields and in MD_OBJECTS, where each end object
 * also holds one of the two inner Connection objects. For each DesignPartView it keeps a dpvInfo
 * record with the views of both ends and its own view; getDPVInfoFor finds or creates that record.
 * Once both end views are known for a diagram, addTVRaggedHLink builds a TVRaggedHLink and,
 * outside application loading, its drawn connection. The link listens to the end views, and when
 * one is removed, changed clears the record and may delete the link.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.multidimensional.RaggedHLinkPropertiesDialogEx;
import oracle.dbtools.crest.swingui.multidimensional.AbstractMDTV;
import oracle.dbtools.crest.swingui.multidimensional.TVRaggedHLink;

public class RaggedHLink extends AbstractMDObject implements ConnectionInterface {

    public static final Object[] CONNECTION_PROTO_ARRAY = new RaggedHLink.Connection[0];
    /**
     * SOURCE and DESTINATION are the indexes into both MD_OBJECTS and CONNECTIONS.
     */
    public static final int SOURCE = 0;
    public static final int DESTINATION = 1;

    /**
     * End objects by index, written only by setMDObject; the three-argument constructor,
     * setChildLevel and setParentLevel leave this array untouched.
     */
    private final AbstractMDObject[] MD_OBJECTS = new AbstractMDObject[2];
    /**
     * Fixed once by the instance initializer: index 0 holds the SourceConnection and index 1 the
     * DestinationConnection.
     */
    private final RaggedHLink.Connection[] CONNECTIONS;
    /**
     * One dpvInfo per DesignPartView, matched by identity and added lazily by getDPVInfoFor.
     */
    private Collection dpvCol = new ArrayList();

    /**
     * Many methods cast these to Level, so they must hold Level instances when getChildLevel,
     * setChildLevel, remove and similar methods run.
     */
    private AbstractMDObject source, destination;
    /**
     * Raw list of Attribute; addChildToParentAttribute keeps it free of equal duplicates.
     */
    private List childToParentAttributes = new ArrayList();
    /**
     * Cached by getFactEntity once derived from an attribute.
     */
    private Entity factEntity;

    {
        // An instance initializer runs before either constructor body, so CONNECTIONS is filled in
        // both constructors.
        CONNECTIONS = new RaggedHLink.Connection[]
        {
            new SourceConnection(),
            new DestinationConnection()
        };
    }

    /**
     * The child level becomes the source and the parent the destination, so the link is registered
     * in the child's outgoing links and in the parent's input links.
     */
    public RaggedHLink(DesignPart designPart, Level child, Level parent)  {
        super(designPart);
        this.source = child;
        this.destination = parent;
        // Either level may be null; the link is then registered only on the non-null side.
        if (source!=null){
            ((Level)source).getRaggedHLinks().add(this);
        }
        if (destination!=null){
            ((Level)destination).getInputRaggedHLinks().add(this);
        }
    }

    /**
     * Leaves every end unset; ends are supplied later through setChildLevel/setParentLevel, the
     * MD-object setters or setSourceTV/setTargetTV.
     */
    public RaggedHLink(DesignPart designPart)  {
        super(designPart);
    }

    /**
     * SetMDObject - sets the md object for one end of the RaggedHLink
     */
    public void setMDObject(int model, AbstractMDObject obj)    {
        // Setting the object already stored is a no-op and fires no event.
        if (MD_OBJECTS[model] == obj)
            return ;

        // The old end object drops this end's Connection before the new object receives it, so at
        // most one object holds each Connection.
        if (MD_OBJECTS[model] != null){
            if (MD_OBJECTS[SOURCE] != MD_OBJECTS[DESTINATION]){
            }
            MD_OBJECTS[model].remove(CONNECTIONS[model]);
        }
        if (obj != null){
            obj.add(CONNECTIONS[model]);
        }
        MD_OBJECTS[model] = obj;

        // Fired for every real change, including clearing an end to null.
        fireChange(ObjectChangeEvent.RELATION_ENDPOINT_CHANGED);
    }

    public AbstractMDObject getMDObject(int model)  {
        return MD_OBJECTS[model];
    }

    public AbstractMDObject getTargetMDObject()    {
        return getMDObject(DESTINATION);
    }

    public void setTargetMDObject(AbstractMDObject obj)    {
        // Updates both MD_OBJECTS and the destination field; cached target views are dropped only
        // when a different, non-null target is replaced, so getTargetTV looks them up again.
        AbstractMDObject oldValue = getTargetMDObject();
        setMDObject(DESTINATION, obj);
        setDestination(obj);

        if (oldValue == obj)
            return;

        if (oldValue != null)   {
            clearTargetTV();
        }
    }

    public AbstractMDObject getSourceMDObject()    {
        return getMDObject(SOURCE);
    }

    public void setSourceMDObject(AbstractMDObject obj)    {
        // Mirror of setTargetMDObject for the source end; the level lists are not changed here.
        AbstractMDObject oldValue = getSourceMDObject();
        setMDObject(SOURCE, obj);
        setSource(obj);

        if (oldValue == obj) {
            return ;
        }

        if (oldValue != null)   {
            clearSourceTV();
        }
    }

    /**
     * For each record holding both a diagram and a link view, unregisters the view from the tree
     * model and removes the link from the workspace; the records and their cached end views stay.
     */
    public void removeAllViews()  {
        for (Iterator iter = dpvCol.iterator(); iter.hasNext();)    {
            RaggedHLink.dpvInfo info = (RaggedHLink.dpvInfo) iter.next();
            if (info.dpv == null || info.tv == null)
                continue;

            info.dpv.unregisterFromTreemodel(info.tv);
            info.dpv.getWorkSpace().removeConnection(this);
            info.tv = null;;
        }
    }

    /**
     * Stops listening to every cached source view and forgets it in all records; link views are
     * kept.
     */
    public void clearSourceTV() {
        for (Iterator iter = dpvCol.iterator(); iter.hasNext();) {
            RaggedHLink.dpvInfo info = (RaggedHLink.dpvInfo) iter.next();
            if (info.sourceTV != null)
                info.sourceTV.removeTopViewListener(this);
            info.sourceTV = null;
        }
    }

    public void clearTargetTV() {
        for (Iterator iter = dpvCol.iterator(); iter.hasNext();) {
            RaggedHLink.dpvInfo info = (RaggedHLink.dpvInfo) iter.next();
            if (info.targetTV != null)
                info.targetTV.removeTopViewListener(this);
            info.targetTV = null;
        }
    }

    /**
     * Never returns null: an unknown view gets a new empty record that is stored, so even plain
     * lookups such as getViewFor grow dpvCol.
     */
    public RaggedHLink.dpvInfo getDPVInfoFor(DesignPartView dpv) {
        for (Iterator iter = dpvCol.iterator(); iter.hasNext();) {
            RaggedHLink.dpvInfo element = (RaggedHLink.dpvInfo) iter.next();
            if (element.dpv == dpv) {
                return element;
            }
        }
        RaggedHLink.dpvInfo info = new RaggedHLink.dpvInfo();
        info.dpv = dpv;
        dpvCol.add(info);
        return info;
    }

    /**
     * Null until a link view has been recorded for this diagram.
     */
    public TopView getViewFor(DesignPartView dpv) {
        return getDPVInfoFor(dpv).tv;
    }

    /**
     * Lazily resolves the source view as the first view of the source MD object in this diagram,
     * then listens to it and tries to build the link view; if the target view is already cached,
     * this call is the one that creates the TVRaggedHLink.
     */
    public AbstractMDTV getSourceTV(DesignPartView dpv)    {
        RaggedHLink.dpvInfo info = getDPVInfoFor(dpv);

        if (info.sourceTV == null && getSourceMDObject() != null)  {
            info.sourceTV = (AbstractMDTV) ((AbstractMDObject) getSourceMDObject()).getFirstViewForDPV(dpv);
            if (info.sourceTV != null) {
                info.sourceTV.addTopViewListener(this);
                addTVRaggedHLink(info);
            }
        }

        return info.sourceTV;
    }

    /**
     * Mirror of getSourceTV for the target end.
     */
    public AbstractMDTV getTargetTV(DesignPartView dpv)    {
        RaggedHLink.dpvInfo info = getDPVInfoFor(dpv);

        if (info.targetTV == null && getTargetMDObject() != null)  {
            info.targetTV = (AbstractMDTV) ((AbstractMDObject) getTargetMDObject()).getFirstViewForDPV(dpv);
            if (info.targetTV != null)    {
                info.targetTV.addTopViewListener(this);
                addTVRaggedHLink(info);
            }
        }

        return info.targetTV;
    }

    public void addTVRaggedHLink(RaggedHLink.dpvInfo info)   {
        // A new link view is built only when none is recorded and both end views and the diagram
        // are present.
        if (info.tv == null && info.sourceTV != null && info.targetTV != null && info.dpv != null) {
            TVRaggedHLink rhlTV = new TVRaggedHLink(getDesign().getAppView(), info.dpv);
            rhlTV.setModel(this);
            // Fixed 100 by 100 size.
            rhlTV.setSize(new Dimension(100,100));

            // The view listens to changes of this link.
            this.addObjectListener(rhlTV);

            info.dpv.registerForTreemodel(rhlTV);
            // While ApplicationView.loading is set the connection is not drawn; the else branch
            // draws it on a later call once loading has ended and the view still has no edge.
            if(!ApplicationView.loading){
                rhlTV.addConnection();
            }
        } else if (info.tv!=null && info.sourceTV!=null && info.targetTV!=null && info.dpv!=null) {
            // EDGE CASE: The RHL is already created but the connection was not created because
            // both sides were not initialized. Try again (now both should be created)
            if (((TVRaggedHLink)info.tv).getEdge() == null && !ApplicationView.loading){
                ((TVRaggedHLink)info.tv).addConnection();
            }
        }
    }

    public void setSourceTV(AbstractMDTV tv)   {
        // A null view is ignored.
        if (tv != null) {
            // With no source yet, the view's model becomes the source; it is cast to Level, so it
            // must be one.
            if (getSourceMDObject() == null) {
                setSourceMDObject((AbstractMDObject) tv.getModel());
                ((Level) tv.getModel()).getRaggedHLinks().add(this);
            }
            RaggedHLink.dpvInfo info = getDPVInfoFor(tv.getDesignPartView());
            // An existing source view is replaced: any drawn connection is removed before the
            // listener moves, and the closing addTVRaggedHLink creates the link view or may
            // reconnect an existing one.
            if (info.sourceTV != null) {
                // Disconnect the source mapping
                if (info.tv != null)
                    ((TVRaggedHLink) info.tv).removeConnection();

                info.sourceTV.removeTopViewListener(this);
            }
            info.sourceTV = tv;
            info.sourceTV.addTopViewListener(this);
            addTVRaggedHLink(info);
        }
    }

    public void setTargetTV(AbstractMDTV tv) {
        // Mirror of setSourceTV for the target end, registering in the level's input list.
        if (tv != null) {
            if (getTargetMDObject() == null) {
                setTargetMDObject((AbstractMDObject) tv.getModel());
                ((Level) tv.getModel()).getInputRaggedHLinks().add(this);
            }
            RaggedHLink.dpvInfo info = getDPVInfoFor(tv.getDesignPartView());
            if (info.targetTV != null) {
                // Disconnect the target mapping
                if (info.tv != null)
                    ((TVRaggedHLink) info.tv).removeConnection();

                info.targetTV.removeTopViewListener(this);
            }
            info.targetTV = tv;
            info.targetTV.addTopViewListener(this);
            addTVRaggedHLink(info);
        }
    }

    /**
     * Checks MD_OBJECTS only, so a link built by the three-argument constructor reports invalid
     * until its MD objects are set.
     */
    public boolean isValid()    {
        return (getMDObject(SOURCE) != null && getMDObject(DESTINATION) != null);
    }

    public RaggedHLink.Connection getConnection(int model) {
        return CONNECTIONS[model];
    }

    public RaggedHLink.Connection getSourceConnection()    {
        return getConnection(SOURCE);
    }

    public RaggedHLink.Connection getTargetConnection()    {
        return getConnection(DESTINATION);
    }

    /**
     * Delegates to addTopView, so it throws when this diagram already has a link view.
     */
    public void setTopView(TopView topView) {
        addTopView(topView);
    }

    /**
     * Returns the first link view in dpvCol insertion order, or null when none exists.
     */
    public TopView getTopView() {
        for (Iterator iter = dpvCol.iterator(); iter.hasNext();) {
            RaggedHLink.dpvInfo element = (RaggedHLink.dpvInfo) iter.next();

            if (element.tv != null)
                return element.tv;
        }

        return null;
    }

    /**
     * One link view per diagram; a second one raises a RuntimeException with the localized
     * message.
     */
    public void addTopView(TopView tv) {
        RaggedHLink.dpvInfo info = getDPVInfoFor(tv.getDesignPartView());
        if (info.tv != null) {
            throw new RuntimeException(Messages.getString("RaggedHLink.AssociationAlreadyExists")); //$NON-NLS-1$
        }

        info.tv = tv;
    }

    /**
     * Drops the whole record, cached end views included, and stops the view listening to the link;
     * nothing happens when the record had no link view.
     */
    public void removeTopView(TopView tv) {
        RaggedHLink.dpvInfo info = getDPVInfoFor(tv.getDesignPartView());
        if (info.tv != null)    {
            dpvCol.remove(info);
            removeObjectListener(tv);
        }
    }

    public boolean isLeaf() {
        return true;
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public boolean isDesignLevelAccessibleObject()  {
        return true;
    }

    public String getIDPrefix()  {
        return TYPE_NAME;
    }

    public void showPropertyDialog()    {
        // Opens a dialog only if none is currently visible.
        if (!isDialogVisible()) {
            RaggedHLinkPropertiesDialogEx propDialog = new RaggedHLinkPropertiesDialogEx(getDesign().getAppView(),this);
            propDialog.initProperties(this);
            propDialog.show();
        }
    }

    /**
     * Throws ClassCastException if source holds another AbstractMDObject type set through
     * setSource or setSourceMDObject.
     */
    public Level getChildLevel() {
        return (Level) source;
    }

    public Level getParentLevel() {
        return (Level) destination;
    }

    public AbstractMDObject getSource() {
        return source;
    }

    /**
     * Plain assignment: unlike setChildLevel it leaves the level lists and MD_OBJECTS unchanged.
     */
    public void setSource(AbstractMDObject source) {
        this.source = source;
    }

    public AbstractMDObject getDestination() {
        return destination;
    }

    public void setDestination(AbstractMDObject destination) {
        this.destination = destination;
    }

    /**
     * Returns the live list, so changes by callers change this link.
     */
    public List getChildToParentAttributes() {
        return childToParentAttributes;
    }

    public void addChildToParentAttribute(Attribute a) {
        if (!childToParentAttributes.contains(a)) {
            childToParentAttributes.add(a);
        }
    }

    public void removeChildToParentAttribute(Attribute a) {
        childToParentAttributes.remove(a);
    }

    /**
     * Returns null without a child level, even if a fact entity is cached.
     */
    public Entity getFactEntity() {
        if (source == null) {
            return null;
        }

        if (factEntity != null) {
            return factEntity;
        }

        //in case factEntity is not set, get from attribute
        if (childToParentAttributes.size() > 0) {
            // Derived from the first attribute's container and cached; for attributes [a, b] with
            // a in entity E, E is returned now and on later calls, even after a is removed.
            factEntity = (Entity) ((Attribute) childToParentAttributes.get(0)).getContainerWithKeyObject();
            return factEntity;
        }

        return null;
    }

    public void setFactEntity(Entity factEntity) {
        this.factEntity = factEntity;
    }

    /**
     * Unlike getSourceTV(dpv), reads the source object's own top view with no per-diagram cache
     * and no listener.
     */
    public TopView getSourceTV() {
        if (source != null) {
            return source.getTopView();
        }
        return null;
    }

    public TopView getTargetTV() {
        if (destination != null) {
            return destination.getTopView();
        }
        return null;
    }

    /**
     * The link is removed from the previous level's list, and removed and re-added in the new
     * level's list, so it is not duplicated there.
     */
    public void setChildLevel(Level l) {
        if (source != null) {
            ((Level) source).getRaggedHLinks().remove(this);
        }
        // When l is already the child, both removals hit one list and the final add leaves exactly
        // one entry.
        if (l != null) {
            l.getRaggedHLinks().remove(this);
        }
        source = l;
        if (source != null) {
            ((Level) source).getRaggedHLinks().add(this);
        }
    }

    /**
     * Same bookkeeping on the input lists; MD_OBJECTS stays unchanged.
     */
    public void setParentLevel(Level l) {
        if (destination != null) {
            ((Level) destination).getInputRaggedHLinks().remove(this);
        }
        if (l != null) {
            l.getInputRaggedHLinks().remove(this);
        }
        destination = l;
        if (destination != null) {
            ((Level) destination).getInputRaggedHLinks().add(this);
        }
    }

    public void remove()    {
        // Leaves the level lists first, then runs the inherited removal, then detaches both
        // Connections, which fires one endpoint event per end that was set; the source and
        // destination fields keep their values.
        if (source != null) {
            ((Level)source).getRaggedHLinks().remove(this);
        }
        if (destination != null) {
            ((Level)destination).getInputRaggedHLinks().remove(this);
        }

        super.remove();

        // set MD_OBJECTS to null
        setMDObject(DESTINATION,null);
        setMDObject(SOURCE,null);
    }

    /**
     * Only TOPVIEW_REMOVED is handled; the parameter named source is the removed view and shadows
     * the field.
     */
    public void changed(TopView source, ObjectChangeEvent e) {

        if (e.isType(ObjectChangeEvent.TOPVIEW_REMOVED)) {
            DesignPartView dpv = source.getDesignPartView();
            dpv.removeViewFor(this);

            RaggedHLink.dpvInfo info = getDPVInfoFor(dpv);
            // The link view and any end view equal to the removed view are forgotten for this
            // diagram.
            info.tv = null;

            if (info.sourceTV == source) {
                info.sourceTV = null;
            }
            if (info.targetTV == source) {
                info.targetTV = null;
            }

            // The link is deleted only when the diagram shows its own design part; for example,
            // removing the child level's box in its own diagram deletes the link, while in another
            // design part's diagram only view state is cleared.
            if (this.getDesignPart() == dpv.getDesignPart())
                remove();

        }
    }

    /**
     * Reads MD_OBJECTS[SOURCE] on each call, not the source field.
     */
    public class SourceConnection extends Connection    {
        public AbstractMDObject getMDObject()   {
            return RaggedHLink.this.getMDObject(SOURCE);
        }

        public String getDescriptor()  {
            return "Source"; //$NON-NLS-1$
        }

        public boolean isSource()   {
            return true;
        }
    }

    public class DestinationConnection extends Connection    {
        public AbstractMDObject getMDObject()   {
            return RaggedHLink.this.getMDObject(DESTINATION);
        }

        public String getDescriptor()  {
            return "Destination"; //$NON-NLS-1$
        }

        public boolean isSource()   {
            return false;
        }
    }

    /**
     * Per-end settings: optionality starts TRUE and nameOn starts null.
     */
    public abstract class Connection {

        private Boolean optionality = Boolean.TRUE;
        private String nameOn = null;

        public RaggedHLink getRaggedHLink()  {
            return RaggedHLink.this;
        }

        public abstract AbstractMDObject getMDObject();

        public abstract String getDescriptor();
        public abstract boolean isSource();

        /**
         * Name and descriptor are joined without a separator, e.g. "RHL1Source".
         */
        public String toString()  {
            return getRaggedHLink().getName() + getDescriptor();
        }

        public boolean isOptional() {
            return optionality;
        }

        /**
         * Neither setter can store null, so isOptional never unboxes a null.
         */
        public void setOptional(boolean b) { optionality = (b) ? Boolean.TRUE : Boolean.FALSE; }

        public Boolean getOptionality() {
            return optionality;
        }

        public void setOptionality(Boolean o) { optionality = (o == null) ? Boolean.FALSE : o; }

        public void setNameOn(String nameOn)    { this.nameOn = nameOn; }

        public String getNameOn()   { return nameOn; }

        public TopView getTopView() {
            return RaggedHLink.this.getTopView();
        }
    }

    /**
     * Per-diagram state: views of both ends and the link's own view, filled lazily.
     */
    public class dpvInfo    {
        public AbstractMDTV sourceTV;
        public AbstractMDTV targetTV;
        public TopView tv;
        public DesignPartView dpv;

        dpvInfo() {
        }
    }

    public static final String TYPE_NAME = "RaggedHLink"; //$NON-NLS-1$

    /**
     * The cached fact entity is kept even when the removed attribute produced it.
     */
    public void attributeIsDeleted(Attribute a) {
        getChildToParentAttributes().remove(a);
    }

    public void setSourceTopView(TopView tv)
    {
        // Throws ClassCastException unless the view is an AbstractMDTV.
        setSourceTV((AbstractMDTV)tv);
    }

    public void setTargetTopView(TopView tv)
    {
        setTargetTV((AbstractMDTV)tv);
    }

    public TopView getSourceTopView(DesignPartView dpv)
    {
        return getSourceTV(dpv);
    }

    public TopView getTargetTopView(DesignPartView dpv)
    {
        return getTargetTV(dpv);
    }

    public TopView getFirstViewForDPV(DesignPartView dpv)
    {
        return getViewFor(dpv);
    }

    public DesignObject getSourceObject()
    {
        return getSourceMDObject();
    }

    public DesignObject getTargetObject()
    {
        return getTargetMDObject();
    }

    /**
     * A new list of the recorded link views in dpvCol order.
     */
    public List getAllViews()
    {
        List views = new ArrayList();
        for (Iterator iter = dpvCol.iterator(); iter.hasNext();)    {
            RaggedHLink.dpvInfo info = (RaggedHLink.dpvInfo) iter.next();
            if (info.tv != null)    {
                views.add(info.tv);
            }
        }
        return views;
    }

    public void restoreTopView(TopView tv, TopView source, TopView target)
    {
        DesignPartView dpv = tv.getDesignPartView();
        // The record is updated only if restoring made tv this diagram's link view; both end views
        // must then be non-null AbstractMDTV instances, and addTVRaggedHLink is not called.
        dpv.restoreTopview(tv, this);

        RaggedHLink.dpvInfo info = getDPVInfoFor(dpv);

        if (info.tv == tv)  {
            this.addObjectListener(tv);
            
            info.targetTV = (AbstractMDTV)target;
            info.targetTV.addTopViewListener(this);
            
            info.sourceTV = (AbstractMDTV)source;
            info.sourceTV.addTopViewListener(this);
        }
    }

    public DesignObject getObject() {
        return this;
    }

    public String getStorageName() {
        try {
            // Storage path under the design part: id "R1" gives rhlink/R1.xml as a canonical path,
            // or null on IOException.
            return new File(this.getDesignPart().getStoragePath(), "rhlink/" + getObjectID() + ".xml").getCanonicalPath(); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            return null;
        }
    }
}
