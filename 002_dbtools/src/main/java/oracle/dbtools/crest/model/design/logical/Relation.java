package oracle.dbtools.crest.model.design.logical;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationSet;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.logical.RelationPropertiesDialogEx;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVRelation;

/**
 * Description: Relation
 */
public class Relation extends DesignObject implements ConnectionInterface {

	public static final int SOURCE = 0;

	public static final int TARGET = 1;

	/**
	 * Equals the index of MANY_CARD in CARDINALITY_CHOICES.
	 */
	public static final int MANY = 0;

	// ENDPOINTS
	// Entities at the two ends of the relation, indexed by SOURCE and TARGET.
	private final Entity[] ENTITIES = new Entity[2];

	private static final Cardinality MANY_CARD = new Cardinality(0, "*");

	private static Cardinality ONE_CARD = new Cardinality(1);

	public final static Cardinality[] CARDINALITY_CHOICES = new Cardinality[] { MANY_CARD, ONE_CARD };

	/**
	 * A new relation starts as many-to-many.
	 */
	private final Cardinality[] CARDINALITIES = new Cardinality[] { MANY_CARD, MANY_CARD };

	/**
	 * Each relation owns exactly these two connections for its lifetime. Entities hold them
	 * through add and remove in setEntity.
	 */
	private final Connection[] CONNECTIONS = new Connection[] { new SourceConnection(), new TargetConnection() };

	// This attribute manager keeps track of the foreign key attributes.
	private FKAttributeManager fkAttributeManager = null;

	// Per design part view bookkeeping of the relation's views

	public class dpvInfo {
		public TVEntity sourceTV;

		public TVEntity targetTV;

		public TopView tv;

		public DesignPartView dpv;

		dpvInfo() {
		}
	}

	/**
	 * Holds one dpvInfo per design part view, created on first lookup.
	 */
	Collection dpvCol = new ArrayList(); // of type dpvInfo

	private boolean belongsToTargetPK = false;

	// Complementary to belongsToTargetPK
	private boolean belongsToSourcePK = false;

	// Whether cardinality changes fire a CARDINALITY_CHANGED event.
	private boolean fireCardinalityChange = true;

	private Entity DOMINANT_ROLE;

	/**
	 * Placeholder entity that stands for "no dominant role"; it is never an endpoint.
	 */
	private Entity NONE = new Entity(this.getDesignPart());

	// whether this relation is identifying
	private boolean identifying = false;

	/**
	 * The arc in which this relation participates in, if any. 
	 */
	private Arc arc = null;

	// //////////////////////////////// OverAll DATA ////////////////////////////////
	/**
	 * Description: Relation Type name
	 */
	public static final String TYPE_NAME = "Relation";

	// //////////////////////////////// CONSTRUCTORS ////////////////////////////////

	public Relation(DesignPart dp) {
		super(dp);

		// Init the FK attribute manager
		this.getFKAttributeManager();

		String defaultFKDeleteRule = dp.getDesign().getDLSettings().getDefaultFKDeleteRule();
		// Only these three rule names are adopted from the design settings. The settings value
		// must not be null, since equals is called on it.
		if (defaultFKDeleteRule.equals("RESTRICT") || defaultFKDeleteRule.equals("NO ACTION") || defaultFKDeleteRule.equals("SET NULL")) {
			deleteRule = defaultFKDeleteRule;
		}

	}

	// /////////////////////////////// ModelComponent methods ///////////////////////////////

	@Override
	public int getNumberOfChildren() {
		return 0;
	}

	@Override
	public ModelObject getChild(int index) {
		return null;
	}

	@Override
	public int getIndexForChild(ModelObject child) {
		return -1;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public Object getParent() {
		return getDesign().getLogicalDesign();
	}

	@Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	// ////////////////////////////////////// MODEL METHODS: API? //////////////////////////////////
	// Provide access to the entitiy on either endpoint.
	// :@param endpoint one of {0,1}
	public void setEntity(int endpoint, Entity entity) {
		if (ENTITIES[endpoint] == entity)
			return;

		if (ENTITIES[endpoint] != null) { // disconnect from either one or two endpoints
			// When both ends are the same entity (a self-reference), that entity still holds the
			// relation through its other end. So the relation stays in its relation collections,
			// and only this end's connection is removed.
			if (ENTITIES[0] != ENTITIES[1]) {
				ENTITIES[endpoint].removeRelationFromRelationCollections(this);
			}

			ENTITIES[endpoint].remove(CONNECTIONS[endpoint]);
		}

		if (entity != null) {
			entity.add(CONNECTIONS[endpoint]);
		}

		ENTITIES[endpoint] = entity;
		if (entity != null) {
			entity.addRelationToRelationCollections(this);
		}

		// Inform listeners
		fireChange(ObjectChangeEvent.RELATION_ENDPOINT_CHANGED);
	}

	public void setEntityInh(int endpoint, Entity entity) {
		// Track old parent: needed to detach it from the hierarchy below.
		Entity oldParent = ENTITIES[endpoint];

		if (ENTITIES[endpoint] == entity)
			return;

		if (ENTITIES[endpoint] != null) { // disconnect from either one or two endpoints
			if (ENTITIES[0] != ENTITIES[1]) {
				ENTITIES[endpoint].removeRelationFromRelationCollections(this);
			}

			ENTITIES[endpoint].remove(CONNECTIONS[endpoint]);
		}

		if (entity != null) {
			entity.add(CONNECTIONS[endpoint]);
		}

		ENTITIES[endpoint] = entity;
		if (entity != null) {
			entity.addRelationToRelationCollections(this);
		}

		// Inform listeners
		fireChange(ObjectChangeEvent.RELATION_ENDPOINT_CHANGED);

		// Adapt the parent: 
		// the target's hierarchical parent follows the source.
		if (SOURCE == endpoint) {
			// After a source change, the target's hierarchical parent follows the new source,
			// which may be null.
			if (ENTITIES[TARGET] != null)
				ENTITIES[TARGET].setHierarchicalParent(entity);
		}

		// Adapt the parent: 
		// If the target changes, detach the old one and join the new target to the source
		if (TARGET == endpoint) {
			// Only a replacement detaches the old target and joins the new one to the source. A
			// target set where there was none before is not joined here.
			if (oldParent != null) {
				oldParent.setHierarchicalParentToNull();

				if (entity != null) {
					entity.joinInheritanceRelation(this, ENTITIES[SOURCE]);
				}
			}
		}
	}

	public Entity getEntity(int endpoint) {
		return ENTITIES[endpoint];
	}

	// Set the cardinality on the endpoint
	public void setCardinality(int endpoint, Cardinality cardinality) {
		CARDINALITIES[endpoint] = cardinality;
		if (fireCardinalityChange) {
			fireChange(ObjectChangeEvent.RELATION_CARDINALITY_CHANGED);
		}
	}

	/**
	 * Sets the cardinality on the endpoint by its index in CARDINALITY_CHOICES.
	 */
	public void setCardinality(int endpoint, int cardinality) {
		// Index 0 selects many ("*") and 1 selects one.
		if (cardinality < 0 || cardinality >= CARDINALITY_CHOICES.length)
			throw new IllegalArgumentException(Messages.getString("Relation.CodeMustPointCardinality"));

		setCardinality(endpoint, CARDINALITY_CHOICES[cardinality]);
	}

	public Cardinality getCardinality(int endpoint) {
		return CARDINALITIES[endpoint];
	}

	public Entity getTargetEntity() {
		return getEntity(TARGET);
	}

	public void setTargetEntity(Entity entity) {
		if (getTargetEntity() != entity) {
			Entity inUse = getTargetEntity();
			setEntity(TARGET, entity);
			if (inUse != null && (inUse != entity)) {
				clearTargetTV();
			}
			addToAllDPVs();
		}
	}

	public Entity getSourceEntity() {
		return getEntity(SOURCE);
	}

	public void setSourceEntity(Entity entity) {
		if (getSourceEntity() != entity) {
			// The entity is switched first, then views tied to the old entity are dropped, then
			// views are rebuilt from the new pair of entities.
			Entity inUse = getSourceEntity();
			setEntity(SOURCE, entity);
			if (inUse != null && (inUse != entity)) {
				clearSourceTV();
			}
			// below set sourceTV and targetTV
			addToAllDPVs();
		}
	}

	public void setTargetCardinality(Object cardinality) {
		if (cardinality instanceof Relation.Cardinality)
			setCardinality(TARGET, (Cardinality) cardinality);
		else if (cardinality instanceof String)
			setCardinality(TARGET, (String) cardinality);
	}

	public Object getTargetCardinality() {
		return getCardinality(TARGET);
	}

	public void setSourceCardinality(Object cardinality) {
		if (cardinality instanceof Relation.Cardinality)
			setCardinality(SOURCE, (Cardinality) cardinality);
		else if (cardinality instanceof String)
			setCardinality(SOURCE, (String) cardinality);
	}

	public Object getSourceCardinality() {
		return getCardinality(SOURCE);
	}

	public boolean isValid() {
		return getEntity(SOURCE) != null && getEntity(TARGET) != null;
	}

	// Provide access to the one and many cardinalities provided as int values
	public static Cardinality[] getCardinalityChoices() {
		return CARDINALITY_CHOICES;
	}

	public Connection getSourceConnection() {
		return getConnection(SOURCE);
	}

	public Connection getTargetConnection() {
		return getConnection(TARGET);
	}

	public int getOtherEndPoint(int endpoint) {
		if (endpoint == SOURCE)
			return TARGET;
		else if (endpoint == TARGET)
			return SOURCE;
		else
			throw new IllegalArgumentException(Messages.getString("Relation.EndPointMmustBeRelation.SOURCE"));
	}

	public Connection getConnection(int endpoint) {
		return CONNECTIONS[endpoint];
	}

	public boolean isOptional(int endpoint) {
		return getConnection(endpoint).isOptional();
	}

	public Boolean getOptional(int endpoint) {
		return getConnection(endpoint).getOptionality();
	}

	/**
	 * Sets the optionality of the endpoint and fires a change if it differs.
	 * @param endpoint
	 * @param val
	 */
	public void setOptional(int endpoint, Boolean val) {
		Connection connection = getConnection(endpoint);
		// val is unboxed for this comparison and must not be null. The change event fires only
		// when the value actually differs.
		if (connection != null && connection.isOptional() != val) {
			connection.setOptionality(val);
			fireChange(ObjectChangeEvent.RELATION_OPTIONALITY_CHANGED);
		}
	}

	public void setOptionalTarget(boolean val) {
		setOptional(TARGET, val ? Boolean.TRUE : Boolean.FALSE);
	}

	public void setOptionalSource(boolean val) {
		setOptional(SOURCE, val ? Boolean.TRUE : Boolean.FALSE);
	}

	public boolean isOptionalTarget() {
		return getOptional(TARGET);
	}

	public boolean isOptionalSource() {
		return getOptional(SOURCE);
	}

	public void setNameOnTarget(String nameOn) {
		getConnection(TARGET).setNameOn(nameOn);
	}

	public String getNameOnTarget() {
		return getConnection(TARGET).getNameOn();
	}

	public void setNameOnSource(String nameOn) {
		getConnection(SOURCE).setNameOn(nameOn);
	}

	public String getNameOnSource() {
		return getConnection(SOURCE).getNameOn();
	}

	public String getLabelText(int endpoint) {
		StringBuffer sb = new StringBuffer();
		// A prefix is shown only when optionality and cardinality disagree. Optional one gives "0
		// .. 1", mandatory many gives "1 .. *", optional many gives "*" and mandatory one gives
		// "1". A role name, if set, follows after a space.
		if ((isOptional(endpoint) && (getCardinality(endpoint) != MANY_CARD)) || (!isOptional(endpoint) && getCardinality(endpoint) == MANY_CARD)) {
			sb.append((isOptional(endpoint)) ? "0 .. " : "1 .. ");
		}
		sb.append(getCardinality(endpoint));
		String nameOn = getNameOn(endpoint);
		if (nameOn != null) {
			sb.append(' ').append(nameOn);
		}
		return sb.toString();
	}

	// NameOn

	public String getNameOn(int endpoint) {
		return getConnection(endpoint).getNameOn();
	}

	public void setNameOn(int endpoint, String nameOn) {
		getConnection(endpoint).setNameOn(nameOn);
	}

	public void invertSense() { // invert Cardinalities
		// Cardinalities are swapped silently; only the two setEntity calls fire events.
		// Optionality and role names live in the connections and stay at their end. Between the
		// two calls both ends briefly name the old target, so setEntity's self-reference check
		// keeps the relation in that entity's collections.
		Cardinality oldCardinality = CARDINALITIES[SOURCE];
		CARDINALITIES[SOURCE] = CARDINALITIES[TARGET];
		CARDINALITIES[TARGET] = oldCardinality;

		// invert source. target entities
		Entity old = getEntity(SOURCE);
		setEntity(SOURCE, getEntity(TARGET));
		setEntity(TARGET, old);
	}

	public void setCardinality(int endpoint, String name) {
		// name must not be null. It matches "*" or "1"; any other string leaves the cardinality
		// unchanged and fires nothing.
		for (int i = 0; i < CARDINALITY_CHOICES.length; i++) {
			if (name.equals(CARDINALITY_CHOICES[i].toString())) {
				setCardinality(endpoint, CARDINALITY_CHOICES[i]);
			}
		}
	}

	public boolean isManyToMany() {
		return !getConnection(SOURCE).isOneCardinality() && !getConnection(TARGET).isOneCardinality();
	}

	public boolean isOneToOne() {
		return getConnection(SOURCE).isOneCardinality() && getConnection(TARGET).isOneCardinality();
	}

	public boolean isInheritanceRelation() {
		return false;
	}

	// Returns the FKAttributeManager for this relation;
	// note: if none exists, then an FKAttributeManager
	// is created.
	// @return the FK attribute manager that deals with this relation's foreign key issues
	public FKAttributeManager getFKAttributeManager() {
		if (fkAttributeManager != null)
			return fkAttributeManager;
		else
			fkAttributeManager = new FKAttributeManager(this);

		return fkAttributeManager;
	}

	// Returns the FK attributes of the relation for the given endpoint
	// @param endpoint Endpoint of the relation
	public Attribute[] getFKAttributes(int endpoint) {
		return getFKAttributeManager().getFKAttributes(endpoint);
	}

	// Returns the FK attributes of the relation for the given
	// source or target endentity;
	public Attribute[] getFKAttributes(Entity pointingEntity) {
		if (pointingEntity != null)
			return getFKAttributes(getEndPointFor(pointingEntity));
		return (Attribute[]) PROTOTYPE;
	}

	// Convert the source or target entity to the corresponding
	// endpoint.
	// @param e A source or target entity
	public int getEndPointFor(Entity e) {
		if (e != null) {
			// For a self-reference the source is checked first, so SOURCE is returned.
			if (e.equals(getSourceEntity()))
				return SOURCE;
			else if (e.equals(getTargetEntity()))
				return TARGET;
			else
				throw new IllegalArgumentException(MessageFormat.format(Messages.getString("Relation.EntityNotSourceOrTarget"), e));
		} else {
			throw new IllegalArgumentException(Messages.getString("Relation.EndpointForNullCanNotBeDetermined"));
		}
	}

	// Delegates to the FK attribute manager for the given endpoint.
	public boolean isPrimaryForeignKey(int endpoint) {
		return getFKAttributeManager().isPrimaryForeignKey(endpoint);
	}

	/**
	 * Description: Returns an array, maybe empty, of the integer endpoints
	 * of all the entities that may provide a table from which
	 * the key attributes will be inherited. The resulting set
	 * is essentially determined by the cardinalities of this relation.
	 * @return an int[] array of endpoints of entities serving as PK
	 * providers, ordered with the first choice at the head of the list.
	 */
	public int[] getPKProviderEndPoint() {
		// Examples: many-to-many gives {SOURCE, TARGET}. Source one with target many gives
		// {SOURCE}. One-to-one with no dominant role and both ends optional gives {SOURCE,
		// TARGET}. The empty array is returned only if neither branch matches.
		if (isManyToMany()) {
			return new int[] { SOURCE, TARGET };
		}

		if (getSourceConnection().isOneCardinality() && getTargetConnection().isOneCardinality()) { // 11            
			if (getEntity(SOURCE) == getEntity(TARGET)) {
				// in the case of a recursive connection
				// force the pk provider to the source.
				return new int[] { SOURCE };
			} else if (getDominantRole() != NONE) // is set
			{
				// This is an identity comparison, so a dominant role that is neither endpoint
				// yields TARGET.
				return getDominantRole() == getSourceEntity()
						? new int[] { SOURCE }
						: new int[] { TARGET };
			} else if (getSourceConnection().isOptional() && !getTargetConnection().isOptional()) {
				return new int[] { SOURCE };
			} else if (!getSourceConnection().isOptional() && getTargetConnection().isOptional()) {
				return new int[] { TARGET };
			}
			return new int[] { SOURCE, TARGET };
		} else if (getSourceConnection().isOneCardinality()) // 1n
		{
			return new int[] { SOURCE };
		} else if (getTargetConnection().isOneCardinality()) //n1
		{
			return new int[] { TARGET };
		}
		return new int[0];
	}

	/**
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObject#getIDPrefix()
	 *
	 */
	@Override
	public String getIDPrefix() {
		return getPreference("relation id prefix");
	}

	@Override
	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	@Override
	public void remove() {
		// The entities drop the relation first. Clearing both ends afterwards also removes the
		// connections and fires endpoint events.
		if (getTargetEntity() != null)
			getTargetEntity().removeRelationFromRelationCollections(this);
		if (getSourceEntity() != null)
			getSourceEntity().removeRelationFromRelationCollections(this);

		super.remove();
		setEntity(TARGET, null);
		setEntity(SOURCE, null);

		delete();
	}

	public void delete() {
	}

	@Override
	public void changed(TopView tv, ObjectChangeEvent ev) {
		// Clears every reference to the removed view held in this design part view's record.
		if (ev.isType(ObjectChangeEvent.TOPVIEW_REMOVED)) {
			// remove the relation tv on the designtab which is removing
			DesignPartView dpv = tv.getDesignPartView();
			dpv.removeViewFor(this);
			dpvInfo dpvInfo = getDPVInfoFor(dpv);
			dpvInfo.tv = null;
			// remove sourceTV and targetTV dependencies
			if (dpvInfo.sourceTV == tv) {
				dpvInfo.sourceTV = null;
			}
			if (dpvInfo.targetTV == tv) {
				dpvInfo.targetTV = null;
			}
		}
	}

	@Override
	public void setTopView(TopView tv) {
		addTopView(tv);
	}

	@Override
	public TopView getTopView() {
		// Returns the first relation view, in the order the design part views were first looked
		// up.
		for (Iterator i = dpvCol.iterator(); i.hasNext();) {
			dpvInfo info = (dpvInfo) i.next();
			if (info.tv != null)
				return info.tv;
		}
		return null; // no Top View for any DPV could be found
	}

	public void addTopView(TopView tv) {
		dpvInfo dpvInfo = getDPVInfoFor(tv.getDesignPartView());
		// Registering the same view again is allowed; a different view for a view that already has
		// one is rejected.
		if (dpvInfo.tv != null && dpvInfo.tv != tv)
			throw new RuntimeException(Messages.getString("Relation.AssociationAlreadyexists"));
		dpvInfo.tv = tv;
	}

	@Override
	public void removeTopView(TopView tv) {
		if (tv != null) {
			dpvInfo dpvInfo = getDPVInfoFor(tv.getDesignPartView());
			((TVRelation) tv).removeConnection();

			if (dpvInfo.dpv != null)
				dpvInfo.dpv.unregisterFromTreemodel(tv);
			if (dpvInfo.tv != null) {
				// The record is dropped only if it holds a relation view; otherwise it stays with
				// its source and target views.
				dpvCol.remove(dpvInfo);
				removeObjectListener(tv);
			}
		}
	}

	public void removeViewFor(DesignPartView dpv) {
		if (dpv != null) {
			dpvInfo dpvInfo = getDPVInfoFor(dpv);
			if (dpvInfo.tv != null) {
				((TVRelation) dpvInfo.tv).removeConnection();

				if (dpvInfo.dpv != null)
					dpvInfo.dpv.unregisterFromTreemodel(dpvInfo.tv);
				dpvCol.remove(dpvInfo);
			}
		}
	}

	/**
	 * Never returns null. An unknown view gets a new empty record that is added to dpvCol, so even
	 * pure lookups grow the collection.
	 */
	public dpvInfo getDPVInfoFor(DesignPartView dpv) {
		for (Iterator i = dpvCol.iterator(); i.hasNext();) {
			dpvInfo dpvInfo = (dpvInfo) i.next();
			if (dpvInfo.dpv == dpv)
				return dpvInfo;
		}

		dpvInfo dpvInfo = new dpvInfo();
		dpvInfo.dpv = dpv;
		dpvCol.add(dpvInfo);
		return dpvInfo;
	}

	public List getAllTVRelations() {
		List views = new ArrayList();
		for (Iterator i = dpvCol.iterator(); i.hasNext();) {
			dpvInfo dpvInfo = (dpvInfo) i.next();
			if (dpvInfo.tv != null) {
				views.add(dpvInfo.tv);
			}
		}
		return views;
	}

	@Override
	public TopView getViewFor(DesignPartView dpv) {
		// Through getDPVInfoFor, asking about an unknown view adds an empty record for it.
		return getDPVInfoFor(dpv).tv;
	}

	public void updateConnections() {
		// A relation view must exist; getTopView returns null when there is none.
		TVRelation tvr = (TVRelation) getTopView();
		tvr.removeConnection();
		tvr.addConnection();
	}

	public void setSourceTV(TVEntity stv) {
		if (stv == null) {
			return;
		}
		dpvInfo dpvInfo = getDPVInfoFor(stv.getDesignPartView());
		if (dpvInfo.sourceTV != stv) {
			if (dpvInfo.sourceTV != null) {
				// The relation view is disconnected and unregistered but kept in the record, so
				// addTVRelation below takes its existing-view branch.
				if (dpvInfo.tv != null) {
					((TVRelation) dpvInfo.tv).removeConnection();

					if (dpvInfo.dpv != null)
						dpvInfo.dpv.unregisterFromTreemodel(dpvInfo.tv);
				}
				dpvInfo.sourceTV.removeTopViewListener(this);
			}

			dpvInfo.sourceTV = stv;
			dpvInfo.sourceTV.addTopViewListener(this);

			addTVRelation(dpvInfo);
		}
	}

	public void setTargetTV(TVEntity ttv) {
		if (ttv == null) {
			return;
		}
		dpvInfo dpvInfo = getDPVInfoFor(ttv.getDesignPartView());
		if (dpvInfo.targetTV != ttv) {
			if (dpvInfo.targetTV != null) {
				if (dpvInfo.tv != null) {
					((TVRelation) dpvInfo.tv).removeConnection();

					if (dpvInfo.dpv != null)
						dpvInfo.dpv.unregisterFromTreemodel(dpvInfo.tv);
				}
				dpvInfo.targetTV.removeTopViewListener(this);
			}

			dpvInfo.targetTV = ttv;
			dpvInfo.targetTV.addTopViewListener(this);

			addTVRelation(dpvInfo);
		}
	}

	// set the Topview
	public void addTVRelation(dpvInfo dpvInfo) {
		// A relation view is built only when this view has both endpoint views and no relation
		// view yet. Connecting is put off while loading or while the view is hidden.
		if (dpvInfo.tv == null && dpvInfo.sourceTV != null && dpvInfo.targetTV != null
				&& dpvInfo.dpv != null) {
			TVRelation tv = new TVRelation(getDesign().getAppView(), dpvInfo.dpv);
			tv.setModel(this);
			tv.setSize(new Dimension(100, 100));

			// a view exists on at least one dpv so register with the editor
			addObjectListener(tv);
			dpvInfo.dpv.registerForTreemodel(tv);

			// connect only when visible and not loading
			if (dpvInfo.dpv.isVisible() && !ApplicationView.loading) {
				tv.addConnection();
			}

		} else if (dpvInfo.tv != null && dpvInfo.sourceTV != null && dpvInfo.targetTV != null
				&& dpvInfo.dpv != null && ((TVRelation) dpvInfo.tv).getEdge() == null) {
			// An existing view whose edge is missing is connected here, but still not during
			// loading.
			if (!ApplicationView.loading) // load loop performance
			{
				((TVRelation) dpvInfo.tv).addConnection();
			}
		}

		// always register provided heads have been set
		if (dpvInfo.tv != null && dpvInfo.sourceTV != null && dpvInfo.targetTV != null
				&& dpvInfo.dpv != null) {
			// This runs on every call where all parts are present, not only after a new view is
			// built.
			dpvInfo.dpv.registerTopView(dpvInfo.tv);
		}
	}

	public void addTVRelation(TopView tv, TVEntity stv, TVEntity ttv, DesignPartView dpv) {
		// The passed tv is only tested for null. The view built here is not recorded in dpvCol.
		if (tv == null && stv != null && ttv != null && dpv != null) {
			TVRelation tvr = new TVRelation(getDesign().getAppView(), dpv);
			tvr.setModel(this);
			tvr.setSize(new Dimension(100, 100));

			// a view exists on at least one dpv so register with the editor
			addObjectListener(tvr);
			dpv.registerForTreemodel(tvr);

			// connect only when visible and not loading
			if (dpv.isVisible() && !ApplicationView.loading) {
				tvr.addConnection();
			}

		}
	}

	public void addToAllDPVs() {
		// Both ends are needed. Looking up endpoint views in each affected design part view also
		// builds the relation view wherever both ends are shown.
		if (getTargetEntity() == null || getSourceEntity() == null) {
			return;
		}
		Collection trgetAffectedDPVs = getTargetEntity().getAffectedDPVs();
		Collection srcAffectedDPVs = getSourceEntity().getAffectedDPVs();
		Iterator trgetItr = trgetAffectedDPVs.iterator();
		Iterator srcItr = srcAffectedDPVs.iterator();

		while (trgetItr.hasNext()) {
			DesignPartView trgetDPV = (DesignPartView) trgetItr.next();
			getTargetTV(trgetDPV);
		}

		while (srcItr.hasNext()) {
			DesignPartView srcDPV = (DesignPartView) srcItr.next();
			getSourceTV(srcDPV);
		}

	}

	public void clearSourceTV() {
		// This clears every design part view, because the old source's shapes no longer belong to
		// this relation.
		for (Iterator i = dpvCol.iterator(); i.hasNext();) {
			dpvInfo dpvInfo = (dpvInfo) i.next();
			if (dpvInfo.sourceTV != null)
				dpvInfo.sourceTV.removeTopViewListener(this);
			dpvInfo.sourceTV = null;

			if (dpvInfo.tv != null) { // delete tv for source as no longer in use
				((TVRelation) dpvInfo.tv).removeConnection();
				if (dpvInfo.dpv != null)
					dpvInfo.dpv.unregisterFromTreemodel(dpvInfo.tv);
				dpvInfo.tv = null;
			}
		}
	}

	public void clearTargetTV() {
		for (Iterator i = dpvCol.iterator(); i.hasNext();) {
			dpvInfo dpvInfo = (dpvInfo) i.next();
			if (dpvInfo.targetTV != null)
				dpvInfo.targetTV.removeTopViewListener(this);
			dpvInfo.targetTV = null;

			if (dpvInfo.tv != null) {
				((TVRelation) dpvInfo.tv).removeConnection();
				if (dpvInfo.dpv != null)
					dpvInfo.dpv.unregisterFromTreemodel(dpvInfo.tv);
				dpvInfo.tv = null;
			}
		}
	}

	public TVEntity getSourceTVEntity() {

		DesignPartView dpv;
		// While loading, the logical design's main view is used instead of the application's
		// current one.
		if (ApplicationView.loading) {
			dpv = getDesign().getLogicalDesign().getMainView();
		} else {
			dpv = getDesign().getAppView().getCurrentDPV();
		}
		return getSourceTV(dpv);
	}

	public TVEntity getTargetTVEntity() {

		DesignPartView dpv;
		if (ApplicationView.loading) {
			dpv = getDesign().getLogicalDesign().getMainView();
		} else {
			dpv = getDesign().getAppView().getCurrentDPV();
		}
		return getTargetTV(dpv);
	}

	public TVEntity getSourceTV(DesignPartView dpv) {
		dpvInfo dpvInfo = getDPVInfoFor(dpv);

		if (dpvInfo.sourceTV == null) {
			if (getSourceEntity() != null) {
				Collection views = getSourceEntity().getAllViews(dpv);
				if (!views.isEmpty()) {
					// If the entity is shown more than once in this view, the first of its views
					// is used, and this relation listens to it from then on.
					dpvInfo.sourceTV = (TVEntity) views.iterator().next();
					dpvInfo.sourceTV.addTopViewListener(this);

					addTVRelation(dpvInfo);
				}
			}
		}
		return dpvInfo.sourceTV;
	}

	public TVEntity getTargetTV(DesignPartView dpv) {
		dpvInfo dpvInfo = getDPVInfoFor(dpv);

		if (dpvInfo.targetTV == null) {
			if (getTargetEntity() != null) {
				Collection views = getTargetEntity().getAllViews(dpv);
				if (!views.isEmpty()) {
					dpvInfo.targetTV = (TVEntity) views.iterator().next();
					dpvInfo.targetTV.addTopViewListener(this);

					addTVRelation(dpvInfo);
				}
			}
		}
		return dpvInfo.targetTV;
	}

	// Call the list of listeners to let them know this object is going away
	// 
	public void callRemoveListeners() {
		ObjectChangeEvent e = ObjectChangeEvent.OBJECT_REMOVED;
		e.setAffected(this);
		fireChange(e);
	}

	public void repairSelfReference() {
	}

	public boolean belongsToTargetPK() {
		return belongsToTargetPK;
	}

	public void setBelongsToTargetPK(boolean belongsToTarget) {
		this.belongsToTargetPK = belongsToTarget;
	}

	public boolean belongsToSourcePK() {
		return belongsToSourcePK;
	}

	public void setBelongsToSourcePK(boolean belongsToSource) {
		this.belongsToSourcePK = belongsToSource;
	}

	@Override
	public boolean isReadOnly() {
		// The relation is read-only if either endpoint entity is read-only.
		return (getTargetEntity() != null && getTargetEntity().isReadOnly()) || (getSourceEntity() != null && getSourceEntity().isReadOnly()) || super.isReadOnly();
	}

	@Override
	public boolean hasAliveGenerator() {
		FKIndexAssociationSet fkIndex = this.getDesign().getRelationalDesign().getFKIndexAssociationSet();
		// The relation is alive if it was made by the user (case-insensitive), or its generator ID
		// names an FK association or table in the relational design.
		return ModelIDObject.USER_GENERATED.equalsIgnoreCase(getGeneratorID()) || fkIndex.getObjectByID(getGeneratorID()) != null || this.getDesign().getRelationalDesign().getTableSet().getObjectByID(getGeneratorID()) != null;
	}

	@Override
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			RelationPropertiesDialogEx dialog = new RelationPropertiesDialogEx(getDesign().getAppView(), this);
			setShowForFirstTime(false);
			dialog.initProperties(this);
			dialog.show();
		}
	}

	@Override
	public boolean hasRepresentationInDPV(DesignPartView dpv) {
		return getViewFor(dpv) != null;
	}

	@Override
	public boolean getShouldEngineer() {
		boolean result = super.getShouldEngineer();
		// With an end missing, only the relation's own flag counts.
		if (getSourceEntity() == null || getTargetEntity() == null) {
			return result;
		}
		return result && getSourceEntity().getShouldEngineer() && getTargetEntity().getShouldEngineer();
	}

	// disengage or reengage the firing of Cardinality Changes
	public void setFireCardinalityChange(boolean bln) {
		// While disabled, setCardinality still stores the value but fires nothing.
		fireCardinalityChange = bln;
	}

	public Entity getDominantRole() {
		// An unset role reads as the NONE placeholder, which getPKProviderEndPoint compares by
		// identity.
		if (DOMINANT_ROLE == null) {
			return getNONEEntity();
		}
		return DOMINANT_ROLE;
	}

	public void setDominantRole(Entity e) {
		if (e == null) {
			DOMINANT_ROLE = getNONEEntity();
		}
		DOMINANT_ROLE = e;
	}

	public Entity getNONEEntity() {
		// The placeholder's name is reset on every call.
		NONE.setName(AbstractEditorConstants.NONE);
		return NONE;
	}

	public void setNONEEntity(Entity e) {
		NONE = e;
	}

	public Entity[] initDominatRole() {

		// The placeholder comes first, as the "no dominant role" choice, followed by source and
		// target.
		return new Entity[] { getNONEEntity(), getEntity(SOURCE), getEntity(TARGET) };
	}

	public boolean isIdentifying() {
		return identifying;
	}

	public void setIdentifying(boolean identifying) {
		this.identifying = identifying;
		// FK_ATTRIBUTES_CHANGED fires even when the value is unchanged.
		fireFK_AttributesChanged();
	}

	/**
	 * Description: Allows to get a more imformative name for this object.
	 * It completes the actual object name with the object ID.
	 * @see oracle.dbtools.crest.model.ModelIDObject#getName()
	 * @return composite name: [object name] + "(" + [objectID]+ ")"
	 */
	@Override
	public String getLongName() {
		return getName() + "(" + getObjectID() + ")";
	}

	/**
	 * Description: returns a string representation of the this relation
	 * @return string rep: object name + binding
	 * (source_entity binding_target--binding_source target_entity)
	 */
	@Override
	public String toString() {
		// Each side pairs one end's optionality with the other end's cardinality. Example:
		// relation R, source A optional with cardinality "*", target B mandatory with cardinality
		// "1" gives "R (A - 0..1:1..* - B)".
		String ret = getName() + " (";
		String source = isOptionalSource() ? "0" : "1";
		String ocs = getTargetCardinality().toString();
		String l = source + ".." + ocs;

		String dest = isOptionalTarget() ? "0" : "1";
		String ods = getSourceCardinality().toString();
		String k = dest + ".." + ods;

		if (getSourceEntity() != null)
			ret = ret + getSourceEntity().getName() + " - " + l + ":";
		if (getTargetEntity() != null)
			ret = ret + k + " - " + getTargetEntity().getName();
		return ret + ")";
	}

	/**
	 * @see oracle.dbtools.crest.model.ModelIDObject#setName(String)
	 * @param name - The new name for this object
	 * @return true if name change has been validated successfully, false otherwise
	 */

	@Override
	public boolean setName(String name) {
		return super.setName(name);
	}

	/**
	 * Method getDeletedMapping
	 * Get an association between a deleted object and this fk relation 
	 * in a specific design part
	 * @param designPartID the design part context
	 * @return A valid fk mapping or null if no fk mapping is found
	 */
	public XtdMapping getDeletedMapping(String designPartID) {
		List result = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, designPartID);
		// With several deleted mappings only the first is returned.
		return (result.size() > 0) ? (XtdMapping) result.get(0) : null;
	}

	/**
	 * Method getDeletedMapping
	 * Get an association between a deleted object and this fk relation 
	 * in a specific design part. The deleted object id is given.
	 * @param designPartID The design part context
	 * @param deletedID The 'deleted' id to look for
	 * @return A valid fk mapping or null if no fk mapping is found
	 */
	public XtdMapping getDeletedMapping(String designPartID, String deletedID) {
		List mappings = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, designPartID);
		Iterator it = mappings.iterator();
		while (it.hasNext()) {
			XtdMapping map = (XtdMapping) it.next();
			// deletedID must not be null.
			if (deletedID.equals(map.getDeletedID()))
				return map;
		}
		return null;
	}

	// ConnectionInterface impementation
	@Override
	public void setSourceTopView(TopView tview) {
		setSourceTV((TVEntity) tview);
	}

	@Override
	public void setTargetTopView(TopView tview) {
		setTargetTV((TVEntity) tview);
	}

	@Override
	public TopView getSourceTopView(DesignPartView dpv) {
		return getSourceTV(dpv);
	}

	@Override
	public TopView getTargetTopView(DesignPartView dpv) {
		return getTargetTV(dpv);
	}

	@Override
	public TopView getFirstViewForDPV(DesignPartView dpv) {
		return getViewFor(dpv);
	}

	@Override
	public DesignObject getSourceObject() {
		return getSourceEntity();
	}

	@Override
	public DesignObject getTargetObject() {
		return getTargetEntity();
	}

	public Entity getOtherEntity(Entity entity) {
		// An entity at neither end gets the source entity; for a self-reference both answers are
		// the same.
		if (entity == getSourceEntity()) {
			return getTargetEntity();
		} else {
			return getSourceEntity();
		}
	}

	public FKIndexAssociation getEngFK(RelationalDesign rd, Table containerWithKey) {
		// Returns the first FK association mapped from this relation in that relational design
		// whose key container is exactly the given table, compared by identity.
		List mappings = getDesign().getExtendedMap().getMappingsForDesignPart(this, rd.getObjectID());
		if (mappings.size() > 0) {
			for(int i = 0; i < mappings.size(); i++){
				DesignObject targetObject = ((XtdMapping)mappings.get(i)).getObjectMappedTo(this);
				if (targetObject != null && targetObject instanceof FKIndexAssociation) {
					FKIndexAssociation fkia = (FKIndexAssociation) targetObject;
					if (fkia.getContainerWithKeyObject() == containerWithKey) {
						return fkia;
					}
				}
			}
		}
		return null;
	}

	public boolean isPKConsumer(Entity e) {
		if (e == getSourceEntity() || e == getTargetEntity()) {
			int[] pkProvider = getPKProviderEndPoint();
			for (int i = 0; i < pkProvider.length; i++) {
				// An entity consumes the key if some provider endpoint is a different entity, or
				// the relation refers to itself. For many-to-many each end consumes the other's
				// key. An empty provider array, or an entity at neither end, gives false.
				if (getEntity(pkProvider[i]) != e || getSourceEntity() == getTargetEntity()) {
					return true;
				}
			}
		}
		return false;
	}

	void fireFK_AttributesChanged() {
		fireChange(ObjectChangeEvent.FK_ATTRIBUTES_CHANGED);
	}

	@Override
	public List getAllViews() {
		List views = new ArrayList();
		for (Iterator i = dpvCol.iterator(); i.hasNext();) {
			dpvInfo info = (dpvInfo) i.next();
			if (info.tv != null) {
				views.add(info.tv);
			}
		}
		return views;
	}

	@Override
	public void restoreTopView(TopView tvRel, TopView tvSrc, TopView tvTgt) {
		tvRel.getDesignPartView().restoreTopview(tvRel, this);
		dpvInfo info = getDPVInfoFor(tvRel.getDesignPartView());
		if (info.tv == tvRel) {
			addObjectListener(tvRel);
			info.targetTV = (TVEntity) tvTgt;
			info.targetTV.addTopViewListener(this);
			info.sourceTV = (TVEntity) tvSrc;
			info.sourceTV.addTopViewListener(this);
		}
	}

	@Override
	public DesignObject getObject() {
		return this;
	}

	public Arc getArc() {
		return arc;
	}

	public void setArc(Arc theArc) {
		arc = theArc;
	}

	public boolean inArc() {
		return arc != null;
	}

	private boolean transferable = true;

	public boolean isTransferable() {
		return transferable;
	}

	public void setTransferable(boolean transferable) {
		this.transferable = transferable;
	}

	@Override
	public String getStorageName() {
		try {
			// Returns null when the canonical path cannot be resolved.
			return new File(this.getDesignPart().getStoragePath(), "relation/" + getObjectID() + ".xml").getCanonicalPath();
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Convenience methods converting cardinalities to and from their
	 * string representation ("*" for many).
	 */

	public String getSourceCardinalityString() {
		return getSourceCardinality().toString();
	}

	public void setSourceCardinalityString(String str) {
		// Any other string, including null, sets one.
		if ("*".equals(str))
			setSourceCardinality(MANY_CARD);
		else
			setSourceCardinality(ONE_CARD);
	}

	public String getTargetCardinalityString() {
		return getTargetCardinality().toString();
	}

	public void setTargetCardinalityString(String str) {
		if ("*".equals(str))
			setTargetCardinality(MANY_CARD);
		else
			setTargetCardinality(ONE_CARD);
	}

	public boolean isSelfRefrence() {
		return getSourceEntity() == getTargetEntity();
	}

	public static class Cardinality {
		private int cardinality;

		private String representation;

		/**
		 * The constructors are private, and this class creates only MANY_CARD (value 0, "*") and
		 * ONE_CARD (value 1, "1"). So identity comparison against them is enough.
		 */
		private Cardinality(int c) {
			cardinality = c;
			representation = String.valueOf(c);
		}

		private Cardinality(int c, String r) {
			cardinality = c;
			representation = r;
		}

		@Override
		public String toString() {
			return representation;
		}

		public int getValue() {
			return cardinality;
		}
	}

	/**
	 * One end of the relation. It holds that end's optionality and role name; the entity and
	 * cardinality come from the owning relation.
	 */
	abstract public class Connection {
		// entity end optionality (false: mandatory, true: optional)
		private Boolean optionality = Boolean.TRUE;

		// "Role name"
		private String nameOn = null;

		public Relation getRelation() {
			return Relation.this;
		}

		abstract public Entity getEntity();

		abstract public Entity getOtherEntity();

		abstract public Cardinality getCardinality();

		abstract public String getDescriptor();

		abstract public Connection getOtherConnection();

		abstract public boolean isSource();

		@Override
		public String toString() {
			return Relation.this.getName() + getDescriptor();
		}

		public boolean isOneCardinality() {
			// Only ONE_CARD has value 1; MANY_CARD has 0.
			return getCardinality().getValue() == 1;
		}

		public boolean isOptional() {
			return optionality;
		}

		public void setOptional(boolean val) {
			optionality = val ? Boolean.TRUE : Boolean.FALSE;
		}

		public Boolean getOptionality() {
			return optionality;
		}

		/**
		 * Both ends start optional. Null is stored as mandatory, so getOptionality never returns
		 * null and isOptional can unbox safely.
		 */
		public void setOptionality(Boolean optionality) {
			// null is treated as mandatory
			this.optionality = (optionality == null) ? Boolean.FALSE : optionality;
		}

		public boolean isSingleEntityRelation() {
			return getEntity() == getOtherEntity();
		}

		public void setNameOn(String nameOn) {
			this.nameOn = nameOn;
		}

		public TopView getTopView() {
			return Relation.this.getTopView();
		}

		public String getNameOn() {
			return nameOn;
		}
	}

	public class SourceConnection extends Connection {
		@Override
		public Entity getEntity() {
			return Relation.this.getEntity(SOURCE);
		}

		@Override
		public Entity getOtherEntity() {
			return Relation.this.getEntity(TARGET);
		}

		@Override
		public Cardinality getCardinality() {
			return Relation.this.getCardinality(SOURCE);
		}

		@Override
		public String getDescriptor() {
			return "Source";
		}

		@Override
		public Connection getOtherConnection() {
			return getTargetConnection();
		}

		@Override
		public boolean isSource() {
			return true;
		}
	}

	public class TargetConnection extends Connection {
		@Override
		public Entity getEntity() {
			return Relation.this.getEntity(TARGET);
		}

		@Override
		public Entity getOtherEntity() {
			return Relation.this.getEntity(SOURCE);
		}

		@Override
		public Cardinality getCardinality() {
			return Relation.this.getCardinality(TARGET);
		}

		@Override
		public String getDescriptor() {
			return "Target";
		}

		@Override
		public Connection getOtherConnection() {
			return getSourceConnection();
		}

		@Override
		public boolean isSource() {
			return false;
		}
	}

	public final static Object[] CONNECTION_PROTO_ARRAY = new Connection[0];

	/**
	 * This initializer runs before the constructor body, so a delete rule taken from the design
	 * settings in the constructor overrides it. Every other settings value leaves "RESTRICT".
	 */
	private String deleteRule = "RESTRICT"; // $NON-NLS-1$ 

	public String getDeleteRule() {
		return deleteRule;
	}

	public void setDeleteRule(String deleteRule) {
		this.deleteRule = deleteRule;
	}
}
