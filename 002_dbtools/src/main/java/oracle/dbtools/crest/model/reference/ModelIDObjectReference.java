/*
 * A reference whose target is a model object, held through a swappable inner state: uninitialized,
 * forward (a Creator builds the object later), ID only, concrete object, delegate to another
 * reference, or disabled. The public methods pass each call to the current state, and a state
 * replaces itself by calling setState, so one call can move the reference between states. Whenever
 * the target id may change, remapReference hands the old id to the owning ReferenceSet. getObject
 * resolves lazily, turning an ID or forward state into a concrete object state on first access
 * when it can.
 */
package oracle.dbtools.crest.model.reference;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

public class ModelIDObjectReference extends AbstractReference {

    public static final Object[] PROTOTYPE_ARRAY = new ModelIDObjectReference[0];

    // represents the design which has this element added
    private Design design;

    private ReferenceSet referenceSet;
    /**
     * Every reference starts uninitialized. Each transition replaces this field with a new state
     * object rather than changing the old one.
     */
    private ReferenceState state = new UninitializedReferenceState();
    /**
     * The last forward state set through setCreator. It is restored when the concrete target is
     * removed or set to null, and when the reference is un-nullified.
     */
    private ReferenceState forwardState = null;

    private boolean keepAlive = false;

    protected ModelIDObjectReference(int refId, Design design, ReferenceSet referenceSet) {
        super(refId);
        this.referenceSet = referenceSet;
        this.design = design;
    }

    public Design getDesign() {
        return this.design;
    }

    protected RelationalDesign getPhysicalDesign() {
        return this.getDesign().getRelationalDesign();
    }
    public void setObject(ModelIDObject obj) {
        this.getState().setObject(obj);  // NOTE: this will take care of remapping
    }

    public DesignObject getObject() {
        // Resolving happens only when the state is not yet resolved and is resolvable. So an
        // uninitialized reference returns null, and an ID state whose object is missing from the
        // design stays an ID state and returns null. A nullified reference throws
        // IllegalStateException from getState().getObject().
        if (!this.getState().resolved() && this.getState().resolvable()) {
            this.getState().resolve();
        }
        final DesignObject result = (DesignObject) this.getState().getObject();

        // The part id is refreshed from the resolved object, so later getDesignPartId calls return
        // the object's part id instead of deriving it from the object id string.
        if(result != null && 
           result.getDesignPart() != null) {
           this.setDesignPartId(result.getDesignPartId());
        }           
        return result;
    }

    public void setObjectId(String objectID) {
        this.getState().setObjectId(objectID);  // NOTE: this will take care of remapping
    }

    public String getObjectId() {
        return this.getState().getObjectId();
    }

    public void setCreator(Creator creator) {
        this.getState().setCreator(creator);
    }

    public Creator getCreator() {
        return this.getState().getCreator();
    }

    public void loadOrCreateObject() {
        this.getState().resolve();
    }

    public boolean isResolved() {
        return this.getState().resolved();
    }

    public boolean isResolvable() {
        return this.getState().resolvable();
    }

    public void setDelegate(ModelIDObjectReference ref) {
        this.getState().setDelegate(ref);
    }

    private void setState(ReferenceState state) {
        this.state = state;
    }

    private ReferenceState getState() {
        return this.state;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean getKeepAlive() {
        return this.keepAlive;
    }

    public boolean isModelIDObjectReference() {
        return true;
    }

    public ModelIDObjectReference asModelIDObjectReference() {
        return this;
    }

    /**
     * Must be called whenever the target of the reference may have been changed
     * to another object.
     * @param previousObjectId ID of the object pointed to before the update of the target.
     */
    protected void remapReference(String previousObjectId) {
        // Without a ReferenceSet there is nothing to reindex, and the call does nothing.
        if(this.referenceSet != null) {
            this.referenceSet.remapReference(this, previousObjectId);
        }
    }

    public String toString() {
        final StringBuffer result = new StringBuffer();
        this.appendToString(result);
        return result.toString();
    }

    /**
     * Produces "[REF id", the properties, then the state's own text and "]". A delegate state
     * prints the delegate's text in its place.
     */
    protected void appendToString(StringBuffer result) {
        result.append("[REF ").append(this.getIdString());
        this.appendStringProps("\n     ", result);
        result.append("\n    ");
        this.getState().appendToString(result);
        result.append(']');
    }

    public void setNullified(boolean nullify) {
        // The forward state is forgotten before setObject(null), so a concrete state falls back to
        // uninitialized rather than to the creator. setObject(null) also detaches a concrete
        // state's set listener. The reference then ends in DisabledState, where almost every
        // operation throws.
        if(nullify) {
            this.setProperty("target.nullified", VALUE_TRUE);
            this.forwardState = null;
            this.setObject(null);
            this.setState(new DisabledState());
        }
        else {
            // After an earlier setNullified(true) the forward state is gone, so this yields
            // uninitialized. On a live reference it replaces the current state with the forward
            // state or a fresh uninitialized one, dropping any concrete target.
            this.setProperty("target.nullified", VALUE_FALSE);
            // set to forward state if any or otherwise to uninitialized.
            if(this.forwardState != null) {
                this.setState(this.forwardState);
            }
            else {
                this.setState(new UninitializedReferenceState());
            }
        }
    }

    public boolean isNullified() {
        return this.hasProperty("target.nullified", VALUE_TRUE);
    }

    public Iterator getSingleTargetReferences() {

        return new SingleReferenceIterator(this);
    }

    /**
     * Default behaviour shared by the states: not resolved, resolvable, and no object, id or
     * creator. Each setter builds the matching new state and installs it.
     */
    private abstract class ReferenceState {

        protected boolean resolved() {
            return false;
        }

        protected void resolve() {
        }

        protected boolean resolvable() {
            return true;
        }

        protected void setObject(ModelIDObject obj) {
            if (obj != null) {
                // The previous id is read before the state is swapped, so the ReferenceSet can
                // find the entry it filed under the old id. In a state without an id it is null.
                final String previousObjectId = ModelIDObjectReference.this.getState().getObjectId();
                final ReferenceState newState = new ConcreteObjectReferenceState();
                newState.setObject(obj);
                ModelIDObjectReference.this.setState(newState);
                ModelIDObjectReference.this.remapReference(previousObjectId);
            } else {
                ModelIDObjectReference.this.setState(new UninitializedReferenceState());
            }
        }

        protected ModelIDObject getObject() {
            return null;
        }

        /**
         * Setting the same id as the current one keeps the state; null resets the state to
         * uninitialized.
         */
        protected void setObjectId(String objectId) {
            // Example with current id "A": setting "A" changes nothing; "B" moves to an ID state
            // holding "B" and remaps from "A"; null resets to uninitialized without remapping.
            if (objectId != null && !objectId.equals(ModelIDObjectReference.this.getState().getObjectId())) {
                final String previousObjectId = ModelIDObjectReference.this.getState().getObjectId();
                final ReferenceState newState = new ConcreteIDReferenceState();
                newState.setObjectId(objectId);
                ModelIDObjectReference.this.setState(newState);
                ModelIDObjectReference.this.remapReference(previousObjectId);
            } else if (objectId == null) {
                ModelIDObjectReference.this.setState(new UninitializedReferenceState());
            }
        }

        protected String getObjectId() {
            return null;
        }

        protected void setCreator(Creator creator) {
            // Any state except delegate and disabled becomes a forward state, which is also
            // remembered in forwardState for later fallback.
            final ReferenceState newState = new ForwardReferenceState();
            newState.setCreator(creator);
            ModelIDObjectReference.this.setState(newState);
            ModelIDObjectReference.this.forwardState = newState;
        }

        protected Creator getCreator() {
            return null;
        }

        protected void setDelegate(ModelIDObjectReference ref) {
            // A null delegate is ignored here. DelegateState.setDelegate checks for
            // self-delegation before the new state is installed, so that exception leaves the
            // current state unchanged.
            if (ref != null) {
                final ReferenceState newState = new DelegateState();
                newState.setDelegate(ref);
                ModelIDObjectReference.this.setState(newState);
            }
        }

        protected abstract void appendToString(StringBuffer result);
    }

    private class UninitializedReferenceState extends ReferenceState {

        protected boolean resolvable() {
            return false;
        }

        protected void appendToString(StringBuffer result) {
            result.append(" unresolved");
        }
    }

    private class ForwardReferenceState extends ReferenceState {

        private Creator creator;

        protected void setCreator(Creator creator) {
            this.creator = creator;
        }

        protected Creator getCreator() {
            return this.creator;
        }

        /**
         * The creator decides when creation is possible, so getObject leaves this state alone
         * until canCreateNow returns true.
         */
        protected boolean resolvable() {
            return this.creator != null && this.creator.canCreateNow();
        }

        protected void resolve() {
            // The inherited setObject installs a concrete object state and remaps from a null
            // previous id, while forwardState still points here for later fallback. A null created
            // object sends the reference to uninitialized.
            this.setObject((ModelIDObject) this.creator.create());
        }

        protected void appendToString(StringBuffer result) {
            result.append(" fwd: ").append(this.creator);
        }
    }

    /**
     * Holds the resolved object and listens to the DesignObjectSet that contains it. Removing the
     * object from that set drops the reference back to its forward or uninitialized state.
     */
    private class ConcreteObjectReferenceState extends ReferenceState implements SetListener {

        private ModelIDObject modelIdObject;

        protected boolean resolved() {
            return true;
        }

        protected void resolve() {
            final DesignObject designObject = ModelIDObjectReference.this.getDesign().getDesignObject(this.getObjectId());
            if (designObject != null) {
                this.setObject(designObject);
            }
        }

        protected void setObject(ModelIDObject obj) {
            DesignObject designObject = null;
            // The listener is detached from the old object's set before the field changes, so the
            // reference stops hearing about an object it no longer points to.
            if (this.modelIdObject instanceof DesignObject) {
                designObject = (DesignObject) this.modelIdObject;
            }
            if (designObject != null) {
                designObject.getDesignObjectSet().removeSetListener(this);
            }
            this.modelIdObject = obj;
            if (this.modelIdObject != null) {
                if (this.modelIdObject instanceof DesignObject) {
                    designObject = (DesignObject) this.modelIdObject;
                }
                if (designObject != null) {
                    designObject.getDesignObjectSet().addSetListener(this);
                    // The reference properties object.name, the Source and Engineering labelled
                    // comments and the generator id are written onto the newly attached object,
                    // overriding its current values.
                    this.copyInfoFromProperties();
                }
            } else {
                // A null object ends the concrete state instead of being stored.
                this.restoreForwardReferenceState();
            }
        }

        protected void restoreForwardReferenceState() {
            // reinstate the forwardState if any or otherwise set the state to uninitialized.
            if(ModelIDObjectReference.this.forwardState != null) {
                ModelIDObjectReference.this.setState(ModelIDObjectReference.this.forwardState);
            }
            else {
                ModelIDObjectReference.this.setState(new UninitializedReferenceState());
            }
        }

        protected void copyInfoFromProperties() {
            if (ModelIDObjectReference.this.hasProperty("object.name")) {
                this.modelIdObject.setName(ModelIDObjectReference.this.getProperty("object.name"));
            }
            if (ModelIDObjectReference.this.hasProperty("object.comment.fromsource")) {
                this.modelIdObject.addReplaceLabeledComment("Source",
                    ModelIDObjectReference.this.getProperty("object.comment.fromsource"));
            }
            if (ModelIDObjectReference.this.hasProperty("object.comment.engineering")) {
                this.modelIdObject.addReplaceLabeledComment("Engineering",
                    ModelIDObjectReference.this.getProperty("object.comment.engineering"));
            }
            if (ModelIDObjectReference.this.hasProperty("object.generatorid")) {
                this.modelIdObject.setGeneratorID(ModelIDObjectReference.this.getProperty("object.generatorid"));
            }
        }

        protected ModelIDObject getObject() {
            return this.modelIdObject;
        }

        protected String getObjectId() {
            return this.modelIdObject.getObjectID();
        }

        protected void appendToString(StringBuffer result) {
            result.append(" object: ").append(this.modelIdObject.getObjectID());
        }

        public void changed(DesignObjectSet set, SetEvent ev) {
            // Only the removal of exactly the held object, compared by identity, triggers the
            // fallback; other set events are ignored.
            if (ev.isRemoved() && ev.getAffected() == this.modelIdObject) {
                // restore the forwardState if any or otherwise set the state to uninitialized
                ((DesignObject) this.modelIdObject).getDesignObjectSet().removeSetListener(this);
                Object i = null;
                this.restoreForwardReferenceState();
            }
        }
    }

    /**
     * Knows only the target id. It counts as resolvable but unresolved, so getObject looks the id
     * up in the design and, when found, moves to a concrete object state, remapping from this id.
     */
    private class ConcreteIDReferenceState extends ReferenceState {

        private String objectId;

        protected void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        protected String getObjectId() {
            return this.objectId;
        }

        protected void resolve() {
            final DesignObject designObject = ModelIDObjectReference.this.getDesign().getDesignObject(this.getObjectId());
            if (designObject != null) {
                this.setObject(designObject);
            }
        }

        protected void appendToString(StringBuffer result) {
            result.append(" id: ").append(this.objectId);
        }
    }

    /**
     * Passes every operation to the delegate's current state, so resolving or changing the target
     * acts on the delegate and this reference sees the result; only setDelegate is handled here.
     * Example: delegating to a reference in an ID state makes getObject here resolve that
     * reference.
     */
    private class DelegateState extends ReferenceState {

        private ModelIDObjectReference delegate = null;

        protected boolean resolved() {
            return this.delegate.getState().resolved();
        }

        protected void resolve() {
            this.delegate.getState().resolve();
        }

        protected boolean resolvable() {
            return this.delegate != null && this.delegate.getState().resolvable();
        }

        protected void setObject(ModelIDObject obj) {
            this.delegate.getState().setObject(obj);
        }

        protected ModelIDObject getObject() {
            return this.delegate.getState().getObject();
        }

        protected void setObjectId(String objectId) {
            this.delegate.getState().setObjectId(objectId);
        }

        protected String getObjectId() {
            return this.delegate.getState().getObjectId();
        }

        protected void setCreator(Creator creator) {
            this.delegate.getState().setCreator(creator);
        }

        protected Creator getCreator() {
            return this.delegate.getCreator();
        }

        protected void setDelegate(ModelIDObjectReference ref) {
            if (ref != null) {
                // A reference may not delegate to itself, and a null delegate resets this
                // reference to uninitialized.
                if (ModelIDObjectReference.this == ref) {
                    throw new IllegalArgumentException("A Reference can not delegate to itself.");
                }
                this.delegate = ref;
            } else {
                ModelIDObjectReference.this.setState(new UninitializedReferenceState());
            }
        }

        protected void appendToString(StringBuffer result) {
            this.delegate.appendToString(result);
        }
    }

    /**
     * Entered through setNullified(true) and left through setNullified(false), which replaces the
     * state directly. Every getter and setter here throws IllegalStateException.
     */
    private class DisabledState extends ReferenceState {
        String message = "Reference is disabled";

        protected boolean resolved() {
            return false;
        }

        protected void resolve() {
            throw new IllegalStateException(message);
        }

        protected boolean resolvable() {
            return false;
        }

        protected void setObject(ModelIDObject obj) {
            throw new IllegalStateException(message);
        }

        protected ModelIDObject getObject() {
            throw new IllegalStateException(message);
        }

        protected void setObjectId(String objectId) {
            throw new IllegalStateException(message);
        }

        protected String getObjectId() {
            throw new IllegalStateException(message);
        }

        protected void setCreator(Creator creator) {
            throw new IllegalStateException(message);
        }

        protected Creator getCreator() {
            throw new IllegalStateException(message);
        }

        protected void setDelegate(ModelIDObjectReference ref) {
            throw new IllegalStateException(message);
        }

        protected void appendToString(StringBuffer result) {
            result.append("Disabled reference");
        }
    }

}
