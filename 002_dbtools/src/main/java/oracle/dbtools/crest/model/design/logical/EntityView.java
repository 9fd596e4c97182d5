/*
 * Models a logical-design view whose columns are AttributeView elements, together with the
 * entities and other views it selects from under aliases and its order-by and group-by columns.
 * Adding a member either adopts an AttributeView as it is or wraps an entity Attribute in a new
 * one. Either way the column is registered in the design-wide attribute-view set, a placeholder is
 * created, and this view subscribes to change events from the source. Removing a view or a
 * container cascades through every view in the design's entity-view set, pruning elements,
 * order-by entries and aliases. Rename, schema or removal events on referenced objects recheck
 * whether the stored SQL names still hold, and an invalid result spreads to views that reference
 * this one. Copy and import between designs, structured-type syncing, mapping lookups and per-view
 * fonts build on these same add and remove paths.
 */
package oracle.dbtools.crest.model.design.logical;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.MDPreferences;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.StructuredTypeSet;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.logical.EntityViewPropertiesDialogEx;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class EntityView extends AbstractView implements EditableFonts
{
	/**
	 * TYPE_VIEW is both the default viewType and the value getObjectTypeName returns, whatever
	 * viewType holds.
	 */
	public static final String TYPE_VIEW = "EntityView";
	public static final String TYPE_NAMED_QUERY = "NAMED QUERY";
    public static final String[] VIEW_TYPES = {TYPE_VIEW, TYPE_NAMED_QUERY};
		
	/**
	 * setViewType stores whatever string it is given; the constants in VIEW_TYPES are the two
	 * values used here.
	 */
	private String viewType = TYPE_VIEW;
	
	/**
	 * Per-view font list filled in the constructor from the "Logical View" defaults; getFontObject
	 * and resetFontsAndColors read and rebuild it.
	 */
	private List<FontObject> editableFonts;

	public EntityView(DesignPart part)
	{
		super(part);

		// Runs after super(part) so that getDesignPart and getDesign are available while the
		// default fonts are looked up.
		initEditableFonts();
	}

	public String getIDPrefix()
	{
		return ((MDPreferences)MDPreferences.getDefaultInstance()).get("entityview id prefix");
	}

	public Class getContainedClass()
	{
		return AttributeView.class;
	}

	/**
	 * The design part is cast to LogicalDesign, so a view placed in any other kind of part fails
	 * here and in the other set getters.
	 */
	public DesignObjectSet getEntitySet()
	{
		return ((LogicalDesign)getDesignPart()).getEntitySet();
	}

	/**
	 * The attribute-view set belongs to the whole logical design, not to this view, so it holds
	 * the columns of every view; remove() filters it by getView.
	 */
	public AttributeViewSet getAttributeViewSet()
	{
		return ((LogicalDesign)getDesignPart()).getAttributeViewSet();
	}

	public DesignObjectSet getContainedSet(){
		return getAttributeViewSet();
	}
	
	public ContainedObject createContainedObject(String id)
	{
		AttributeView av = new AttributeView(getDesignPart());
		av.setDesign(getDesign());
		av.setContainer(this);

		// Applying the id before add() matters because add only assigns a local ID when the object
		// has none.
		if (id != null)
			av.setObjectID(id);

		av.setDesignObjectSet(getAttributeViewSet());

		add(av);

		getAttributeViewSet().add(av);

		if (id != null)
			av.setObjectID(id);

		return av;
	}

	/**
	 * Two paths: an AttributeView is adopted as it is, and anything else is treated as an
	 * Attribute inside an Entity and wrapped in a new AttributeView. Objects already present, per
	 * exists(), are ignored.
	 */
	public void add(ContainedObject object)
	{
		if (!exists(object))
		{
			if (object instanceof AttributeView)
			{
				if (object.getObjectID() == null)
					assignLocalID(object);

				object.setDesign(getDesign());
				getAttributeViewSet().add((AttributeView)object);

				// Each element gets a matching placeholder in phelements; remove() drops it
				// through removePlaceHolderFor, so the two lists stay in step.
				ViewAttributePlaceHolder vaph = new ViewAttributePlaceHolder(getDesignPart(), (AttributeView)object);

				phelements.add(vaph);

				super.add(object);
				
				// Listening to the referenced attribute lets changed(DesignObject,
				// ObjectChangeEvent) react when that attribute is renamed or removed.
				if (((AttributeView)object).getReferencedAttribute() != null)
					((AttributeView)object).getReferencedAttribute().addObjectListener(this);
					
				// When the column belongs to a different view, this view also listens to each
				// element of that view that references the same attribute, so changes made there
				// reach this view.
				if (((AttributeView)object).getView() != null && 
					((AttributeView)object).getView() != this)
				{
					ContainedObject[] objects = ((AttributeView)object).getView().getElements();
    
    				for (int i = 0; i < objects.length; i++)
    				{
    					if (((AttributeView)objects[i]).getReferencedAttribute() == 
    						((AttributeView)object).getReferencedAttribute())
    					{
    						((AttributeView)objects[i]).addObjectListener(this);
    					}
    				}
				}
			} else {
				// Non-AttributeView path: the casts require an Attribute whose container is an
				// Entity. The ID comes from the application's generator rather than a local ID.
				AttributeView av = new AttributeView(getDesignPart());
				av.setObjectID(getDesign().getAppView().getIDGenerator().createNewID());
				av.setName(object.getName());
				av.setDesign(getDesign());
				av.setReferencedAttribute((Attribute)object);
				av.setDataType(((Attribute)object).getDataType().toString());
				av.setContainer(this);
				av.setEntity((Entity)object.getContainer());
				getAttributeViewSet().add(av);

				ViewAttributePlaceHolder vaph = new ViewAttributePlaceHolder(getDesignPart(), av);

				phelements.add(vaph);

				super.add(av);
				
				// A listener on the new wrapper is only added when its getView differs from this
				// view.
				if (av.getView() != this)
  					av.addObjectListener(this);

				object.addObjectListener(this);
			}
		}
	}

	/**
	 * Same logic as add, but it returns the adopted or newly built AttributeView, or null when the
	 * object is already present. In the wrapping path the new wrapper gets no object ID here, and
	 * it joins the attribute-view set before its container is set.
	 */
	public AttributeView attributeViewAdd(ContainedObject object)
	{
		if (!exists(object))
		{
			if (object instanceof AttributeView)
			{
				if (object.getObjectID() == null)
					assignLocalID(object);

				object.setDesign(getDesign());
				getAttributeViewSet().add((AttributeView)object);

				ViewAttributePlaceHolder vaph = new ViewAttributePlaceHolder(getDesignPart(), (AttributeView)object);

				phelements.add(vaph);

				super.add(object);
				
				if (((AttributeView)object).getReferencedAttribute() != null)
					((AttributeView)object).getReferencedAttribute().addObjectListener(this);
					
				if (((AttributeView)object).getView() != null && 
					((AttributeView)object).getView() != this)
				{
					ContainedObject[] objects = ((AttributeView)object).getView().getElements();
    
    				for (int i = 0; i < objects.length; i++)
    				{
    					if (((AttributeView)objects[i]).getReferencedAttribute() == 
    						((AttributeView)object).getReferencedAttribute())
    					{
    						((AttributeView)objects[i]).addObjectListener(this);
    					}
    				}
				}

				return (AttributeView)object;
			} else {
				AttributeView av = new AttributeView(getDesignPart());
				av.setName(object.getName());
				av.setDesign(getDesign());
				av.setReferencedAttribute((Attribute)object);
				av.setDataType(((Attribute)object).getDataType().toString());
				getAttributeViewSet().add(av);
				av.setContainer(this);
				av.setEntity((Entity)object.getContainer());

				ViewAttributePlaceHolder vaph = new ViewAttributePlaceHolder(getDesignPart(), av);

				phelements.add(vaph);

				super.add(av);
				
				if (av.getView() != this)
					av.addObjectListener(this);
   
 				object.addObjectListener(this);

				return av;
			}
		}

		return null;
	}

	/**
	 * AttributeViews are matched by membership; any other object is matched by identity against
	 * each element's referenced attribute. Example: after adding Attribute A once, a wrapper whose
	 * referenced attribute is A exists, so a second add(A) returns true here and no second wrapper
	 * is made.
	 */
	private boolean exists(ContainedObject object)
	{
		if (object instanceof AttributeView)
			return getElementsCollection().contains(object);

		// we can add existing references if they are not already in the view lists
		for (Iterator i = getElementsCollection().iterator(); i.hasNext(); )
		{
			AttributeView av = (AttributeView)i.next();

			if (object == av.getReferencedAttribute())
				return true;
		}

		return false;
	}

	/**
	 * The placeholder and any order-by entry go first, then the element list, then the design-wide
	 * set, so no list keeps a stale reference to the removed column.
	 */
	public void remove(ContainedObject object)
	{
		phelements.removePlaceHolderFor(object);

		// remove from order by list, if present
		removeFromOrderBy(object);

		super.remove(object);
		getAttributeViewSet().remove(object);
	}

	/**
	 * The object is cast to AttributeView. It needs an ID before it is stored, because orderByMap
	 * is keyed by object ID (holding the direction) while orderByList holds the object itself;
	 * copy() uses both.
	 */
	public void addToOrderBy(ContainedObject object, String orderDir)
	{
		if (object.getObjectID() == null)
			assignLocalID(object);

		object.setContainer(this);
		getAttributeViewSet().add(object);
		orderByMap.put(object.getObjectID(), orderDir);
		orderByList.add(object);
			
		if (((AttributeView)object).getReferencedAttribute() != null)
		  	((AttributeView)object).getReferencedAttribute().addObjectListener(this);
	}

	/**
	 * Linear scan. Each element must carry an ID, since equals is called on it.
	 */
	public AttributeView getAttributeByObjectID(String ID)
	{
		for (Iterator i = getElementsCollection().iterator(); i.hasNext(); )
		{
			AttributeView av = (AttributeView)i.next();

			if (av.getObjectID().equals(ID))
				return av;
		}

		return null;
	}

	/**
	 * Records alias to container ID, adds an entity to tables or a view to views without
	 * duplicates, and always appends a new ContainerHolder.
	 */
	public void addToContainers(ContainerObject container, String alias)
	{
		containerMap.put(alias, container.getObjectID());
		
		if (container instanceof Entity)
		{
			if (!tables.contains(container))
				tables.add((Entity)container);
		} else
		if (container instanceof EntityView)
		{
			if (!views.contains(container))
				views.add((EntityView)container);
		}
		
		usedContainers.add(new ContainerHolder(container, alias));
	}

	/**
	 * Resolves the ID against the entity set first, then the entity-view set. Every branch records
	 * a ViewNotAdded entry. An ID that matches neither still lands in containerMap and
	 * viewsNotAdded, but not in tables, views or usedContainers.
	 */
	public void addToContainers(String containerID, String alias)
	{
		containerMap.put(alias, containerID);
		
		ContainerObject entity = (ContainerObject)((DesignObjectSet)getEntitySet()).getObjectByID(containerID);
		
		if (entity != null)
		{
			if (!tables.contains(entity))
				tables.add(entity);
				
			usedContainers.add(new ContainerHolder(entity, alias));
			getViewsNotAdded().add(new ViewNotAdded(containerID, alias));
		} else {
			EntityView ev = (EntityView)((LogicalDesign)getDesignPart()).getEntityViewSet().getObjectByID(containerID);
				
			if (ev != null)
			{
				if (!views.contains(ev))
					views.add(ev);
				usedContainers.add(new ContainerHolder(ev, alias));
				getViewsNotAdded().add(new ViewNotAdded(containerID, alias));
			} else 
				getViewsNotAdded().add(new ViewNotAdded(containerID, alias));
		}
	}

	/**
	 * Case-insensitive; the first match in element order wins.
	 */
	public AttributeView getAttributeViewByName(String name)
	{
		for (Iterator i = getElementsCollection().iterator(); i.hasNext(); )
		{
			AttributeView av = (AttributeView)i.next();

			if (av.getName().equalsIgnoreCase(name))
				return av;
		}

		return null;
	}

	public AttributeView getAttributeViewByLongName(String longName)
	{
		for (Iterator i = getElementsCollection().iterator(); i.hasNext(); )
		{
			AttributeView av = (AttributeView)i.next();

			if (av.getLongName().equalsIgnoreCase(longName))
				return av;
		}

		return null;
	}

	/**
	 * Forgets all sources but leaves elements and order-by entries in place;
	 * clear(ContainerObject) is the variant that also prunes those.
	 */
	public void clearContainers()
	{
		containerMap.clear();
		tables.clear();
		views.clear();
		usedContainers.clear();
	}

	/**
	 * Removes the given container from this view and clears the elements and
	 * order by elements that refer to it.
	 */
	public void clear(ContainerObject container)
	{
		tables.remove(container);
		views.remove(container);

		// The keys are copied into an array first so entries can be removed from containerMap
		// without disturbing an iteration over it. IDs are compared case-insensitively.
		Object[] aliases = containerMap.keySet().toArray();

		for (int i = aliases.length - 1; i >= 0; i--)
		{
			String alias = (String)aliases[i];
			String id = (String)containerMap.get(alias);

			if (container.getObjectID().equalsIgnoreCase(id))
				containerMap.remove(alias);
		}

		// remove() calls clear(this) on every view, including this one; the check keeps the view's
		// own elements, and only order-by entries and aliases are cleared.
		if (container != this)
			clearElements(container);
		
		clearOrderByElements(container);

		ContainerHolder ch = getContainerHolderFor(container);

		if (ch != null)
			usedContainers.remove(ch);
	}

	/**
	 * Only acts on a column owned by this view, taking it out of the element and order-by lists of
	 * every other view in the design.
	 */
	public void clear(AttributeView av)
	{
		if (av.getContainer() == this)
		{
			for (Iterator i = ((LogicalDesign)getDesignPart()).getEntityViewSet().iterator(); i.hasNext(); )
			{
				EntityView ev = (EntityView)i.next();
			
				if (ev != this)
				{
					if (getElementsCollection().contains(av))
						ev.remove(av);
				
					ev.removeFromOrderBy(av);
				}
			}
		}
	}

	/**
	 * For a view source, shared elements are removed by identity. For an entity source, elements
	 * whose referenced attribute is one of its attributes are removed. They are first collected in
	 * toRemove because remove() changes the collection being walked.
	 */
	public void clearElements(ContainerObject container)
	{
		if (container instanceof EntityView)
		{
			ContainedObject[] elements = container.getElements();
			
			for (int i = 0; i < elements.length; i++)
			{
				if (this.getElementsCollection().contains(elements[i]))
					remove(elements[i]);
			}
		} else
		if (container instanceof Entity)
		{
			ArrayList toRemove = new ArrayList();
			
			// Find Attribute References
			for (Iterator i = getElementsCollection().iterator(); i.hasNext(); )
			{
				AttributeView av = (AttributeView)i.next();

				if (av.getReferencedAttribute() != null)
				{
					ContainedObject[] elements = container.getElements();
			
					for (int j = 0; j < elements.length; j++)
					{
						if (av.getReferencedAttribute() == elements[j])
						{
							toRemove.add(av);
							break;
						}
					}
				}
			}
			
			for (Iterator i = toRemove.iterator(); i.hasNext(); )
				remove((AttributeView)i.next());
		}
	}

	/**
	 * Clear all Order By elements belonging to the given element's referenced attributes.
	 */
	public void clearOrderByElements(ContainerObject element)
	{
		// For a view source, an order-by entry matches when it references the same attribute as
		// any element of that view. Matches are collected and removed afterwards to avoid changing
		// orderByList mid-iteration.
		if (element instanceof EntityView)
		{
			ArrayList remove = new ArrayList();

			for (Iterator eii = element.getElementsCollection().iterator(); eii.hasNext(); )
			{
				AttributeView ava = (AttributeView)eii.next();

				for (Iterator oi = orderByList.iterator(); oi.hasNext(); )
				{
					AttributeView obye = (AttributeView) oi.next();
				
					if (ava.getReferencedAttribute() == obye.getReferencedAttribute())
						remove.add(obye);
				}
			}

			for (Iterator ri = remove.iterator(); ri.hasNext(); )
				removeFromOrderBy((AttributeView) ri.next());
		} else
		if (element instanceof Entity)
		{
			ArrayList remove = new ArrayList();

			// Find Attribute References
			for (Iterator oi = orderByList.iterator(); oi.hasNext(); )
			{
				AttributeView obye = (AttributeView) oi.next();
			
				if (obye.getReferencedAttribute() != null)
				{
					for (Iterator ei = element.getElementsCollection().iterator(); ei.hasNext(); )
					{
						// An entity's elements are cast to Attribute here.
						Attribute attribute = (Attribute)ei.next();
			
						if (obye.getReferencedAttribute() == attribute)
						{
							remove.add(obye);
							break;
						}
					}
				}
			}
			for (Iterator ri = remove.iterator(); ri.hasNext(); )
				removeFromOrderBy((AttributeView) ri.next());
		}
	}
	
	/**
	 * Order matters: every view forgets this one, its own columns leave the design-wide set,
	 * columns elsewhere whose getView is this are detached from the set and their container, then
	 * the superclass removal runs and the set change is fired.
	 */
	public void remove()
	{
		for (Iterator i = ((LogicalDesign)getDesignPart()).getEntityViewSet().iterator(); i.hasNext(); )
		{
			EntityView ev = (EntityView)i.next();
		
			ev.clear(this);
		}
		
		Object[] array = getElementsCollection().toArray();
		
		for (int i = 0; i < array.length; i++)
			getAttributeViewSet().remove((AttributeView)array[i]);
			
		// detach attribute views of other containers that belong to this view
		ArrayList types = new ArrayList();
		// Matches are gathered into a list before removal because the loop walks the same
		// attribute-view set that is then modified.
		for (Iterator i = getAttributeViewSet().iterator(); i.hasNext(); )
		{
			AttributeView av = (AttributeView)i.next();
			
			if (av.getView() == this)
				types.add(av);
		}
		
		for (Iterator i = types.iterator(); i.hasNext(); )
		{
			AttributeView av = (AttributeView)i.next();
			
			getAttributeViewSet().remove(av);
			av.getContainer().remove(av);
		}
		
		super.remove();

		// The shared static OBJECT_REMOVED event is given this view as its affected object just
		// before firing, so listeners of the entity-view set read it from the event.
		SetEvent.OBJECT_REMOVED.setAffected(this);
		((LogicalDesign)getDesignPart()).getEntityViewSet().fireChange(SetEvent.OBJECT_REMOVED);
	}


	/**
	 * Structured-type set changes go to the superclass. For any other set, only a removal is
	 * handled: this view stops listening to the removed container, and other events are ignored.
	 */
	public void changed(DesignObjectSet set, SetEvent sev)
	{
		if (set instanceof StructuredTypeSet ){
			super.changed(set, sev);
			return;
		} 
		else 
		{
			if (SetEvent.OBJECT_REMOVED.equals(sev))
			{
				if (sev.getAffected() instanceof ContainerObject)
					((ContainerObject)sev.getAffected()).removeContainerListener(this);
			}
		}
	}
	
	public void changed(DesignObject object, ObjectChangeEvent ev)
	{
		super.changed(object, ev);
		
		// Should recompute referencing componentes here if a table is deleted or renamed.
		boolean computeReferences = false;
		
		// Nothing is recomputed while the application is loading; only removal, rename and
		// schema-change events are considered.
		if (!ApplicationView.loading)
		{
			if ( ev.isType(ObjectChangeEvent.OBJECT_REMOVED) ||
				(ev.isType(ObjectChangeEvent.NAME_CHANGED) ||
				ev.isType(ObjectChangeEvent.SCHEMA_CHANGED)) )
			{
				// The changed object's ID is looked up among the SQL names this view recorded; a
				// hit means its generated SQL may now be stale.
				if (sqlNameExists(object.getObjectID()))
   					computeReferences = true;
	
   				// Recalculate name for this view if another table is renamed
   				if (!computeReferences && object instanceof ContainerObject)
				{
   					if (sqlNameExists(object.getObjectID()))
   					{
   						computeReferences = true;
   					}
				} else 
				if (!computeReferences && object instanceof Attribute)
				{
	   				// Recalculate name for this AttributeView if it's Attribute is referenced anywhere else
	   				for (Iterator i = getElementsCollection().iterator(); i.hasNext(); )
	   				{
	   					AttributeView item = (AttributeView)i.next();
	   
	   					// An Attribute counts when some element's referenced column is that exact
	   					// object.
	   					if (item.getReferencedColumn() != null && 
	   						item.getReferencedColumn() == object)
	   					{
	   						computeReferences = true;
	   						break;
	   					}
	   				}
   				} else 
  		  		if (!computeReferences && object instanceof AttributeView)
				{
	   				// Recalculate name if the AttributeView is part of this view or referenced by one of its elements
	   				for (Iterator i = getElementsCollection().iterator(); i.hasNext(); )
	   				{
	   					AttributeView item = (AttributeView)i.next();
	   
	   					// An AttributeView counts when it is one of this view's elements or is the
	   					// referenced column view of one of them.
	   					if (item == object ||
	   						item.getReferencedColumnView() == object)
	   					{
	   						computeReferences = true;
	   						break;
	   					}
	   				}
   				}
			}
			
			if (computeReferences)
			{
				// SQL is valid only while the recorded names are unchanged; once invalid, views
				// that use this one are invalidated too.
				setValidSQL(!isSQLNamesChanged());
				if (!isValidSQL())
				{
				    invalidateLinkedViews();
				}
			}
		}
	}
	
	/**
	 * Recursive spread: a view is flipped only while still valid, so each view is invalidated at
	 * most once and cycles end. Example: C uses B, B uses A; A invalid sets B false, recursion
	 * from B sets C false, and recursion from C finds no valid user.
	 */
	protected void invalidateLinkedViews()
	{
        for (Iterator i = ((LogicalDesign)getDesignPart()).getEntityViewSet().iterator(); i.hasNext(); )
		{
			EntityView ev = (EntityView)i.next();
			
			if (ev != null && ev.isValidSQL() && ev.sqlNameExists(getObjectID()))
			{
				ev.setValidSQL(false);
				ev.invalidateLinkedViews();
			}
		}
	}

	/**
	 * Fills the given target in the same design: clauses, user-defined SQL fetched under the
	 * target's name, containers re-added by the same IDs, order-by columns cloned, group-by
	 * resolved through getCorrObject, and elements cloned only when the view is not based on a
	 * structured type.
	 */
	public void copy(DesignObject object)
	{
		EntityView ev = (EntityView)object;

		super.copy(ev);

		ev.setWhere(getWhere());
		ev.setGroupBy(getGroupBy());
		ev.setHaving(getHaving());
		ev.setUserDefined(getUserDefined());
		ev.setUserDefinedSQL(getUserDefinedSQL(ev.getName()));
		
		ev.setBasedOnStructuredType(getBasedOnStructuredType());

		for (Iterator i = getContainerMap().keySet().iterator(); i.hasNext(); )
		{
			String alias = (String)i.next();
			ev.addToContainers(getContainerID(alias), alias);
		}

		for (Iterator i = getOrderByMap().keySet().iterator(); i.hasNext(); )
		{
			String id = (String)i.next();
			// Order-by columns are looked up by the IDs kept in orderByMap; a missing one is
			// reported and skipped.
			AttributeView av = (AttributeView)getObjectByID(orderByList, id);

			if (av != null)
			{
				AttributeView nav = new AttributeView(getDesignPart());
				av.copy(nav);
				nav.setView(ev);
				ev.addToOrderBy(nav, (String)getOrderByMap().get(id));
			} else {
				System.out.println("EntityView.copy: Unable to find AttributeView: " + id);
			}
		}

		for ( int i = 0; i< getGroupByList().size(); i++){
			AttributeView av = (AttributeView)getGroupByList().get(i);
			if (av != null){
				AttributeView nav = (AttributeView) ev.getDesign().getCorrObject(av.getObjectID());
				if (nav != null){
					ev.addGroupByList(nav);
				}
			}
		}
		
		if (!isBST())
		{
			ContainedObject[] elements = getElements();
			
			for (int i = 0; i < elements.length; i++)
			{
				AttributeView nav = new AttributeView(getDesignPart());
				((AttributeView)elements[i]).copy(nav);
				nav.setView(ev);
				nav.setContainer(ev);
				ev.add(nav);
			}
		}
	}

	/**
	* Import an EntityView from another Design
	*/
	public void importView(DesignObject object)
	{
		EntityView ev = (EntityView)object;

		super.copy(ev);

		ev.setWhere(getWhere());
		ev.setGroupBy(getGroupBy());
		ev.setHaving(getHaving());
		ev.setUserDefined(getUserDefined());
		ev.setUserDefinedSQL(getUserDefinedSQL());
		ev.setBasedOnStructuredType(getBasedOnStructuredType());

		for (Iterator i = getContainerMap().keySet().iterator(); i.hasNext(); )
		{
			String alias = (String)i.next();
			String id = getContainerID(alias);
			DesignObject containerAux= ev.getDesign().getCorrObject(id);
			if (containerAux!=null) {
				ev.addToContainers(containerAux.getObjectID(), alias);
			}
		}

		for (Iterator i = getOrderByMap().keySet().iterator(); i.hasNext(); )
		{
			String id = (String)i.next();
			
			AttributeView av = (AttributeView)getObjectByID(orderByList, id);

			if (av != null)
			{
				AttributeView nav = new AttributeView(getDesignPart());
				Attribute attr= av.getReferencedAttribute();

				if (attr!=null){
					Attribute correspondingAttr= (Attribute)ev.getDesign().getCorrObject(attr.getObjectID());
					if(correspondingAttr!=null){
						nav.setReferencedAttribute(correspondingAttr);
					}
				} 	
				nav.setName(av.getName());
				nav.setDataType(av.getDataType().toString());
				Entity container = av.getEntity();
				if(container!=null){
					Entity correspondingContainer = (Entity)ev.getDesign().getCorrObject(container.getObjectID());
					if(correspondingContainer!=null){
						nav.setEntity(correspondingContainer);
					} 
				}
				nav.setView(ev);
				nav.setDesign(ev.getDesign());
				ev.addToOrderBy(nav, (String)getOrderByMap().get(id));				
				// The imported design and ID are set after addToOrderBy, so the order-by entry is
				// keyed by the new column's own ID.
				nav.setImportedDesign(getDesign());
				nav.setImportedId(av.getObjectID());
			} else {
				System.out.println("EntityView.copy: Unable to find AttributeView: " + id);
			}
		}
		
		if (!isBST())
		{
			for (int i = 0; i < this.getElements().length; i++)
			{
				
				AttributeView nav = new AttributeView(getDesignPart());
				AttributeView av = (AttributeView)getElements()[i];
				Attribute attr= av.getReferencedAttribute();

				if (attr!=null){
					Attribute correspondingAttr= (Attribute)ev.getDesign().getCorrObject(attr.getObjectID());
					if(correspondingAttr!=null){
						nav.setReferencedAttribute(correspondingAttr);
					}
				} 
						
				nav.setName(av.getName());
				nav.setDataType(av.getDataType().toString());
				Entity container = av.getEntity();
				if(container!=null){
					Entity correspondingContainer = (Entity)ev.getDesign().getCorrObject(container.getObjectID());
					if(correspondingContainer!=null){
						nav.setEntity(correspondingContainer);
					} 
				}
				nav.setView(ev);
				nav.setDesign(ev.getDesign());
				
				nav.setContainer(ev);
				ev.add(nav);
				nav.setImportedDesign(getDesign());
				nav.setImportedId(av.getObjectID());
			}
		}

		// Group-by is resolved after the elements here, whereas copy() resolves it before cloning
		// them.
		for ( int i = 0; i< getGroupByList().size(); i++){
			AttributeView av = (AttributeView)getGroupByList().get(i);
			if (av != null){
				AttributeView nav = (AttributeView) ev.getDesign().getCorrObject(av.getObjectID());
				if (nav != null){
					ev.addGroupByList(nav);
				}
			}
		}
	}
	
	public void showPropertyDialog()
	{
		// Only opens a dialog when none is showing for this view.
		if (!isDialogVisible())
		{
			EntityViewPropertiesDialogEx dialog = new EntityViewPropertiesDialogEx(getDesign().getAppView(), this);
			dialog.initProperties(this);
			dialog.show();
		}
	}

	/**
	 * Syncs columns with structured-type elements matched by struct attribute ID. Unmatched
	 * elements get a new AttributeView, and every matched or new column is then overwritten from
	 * its element. Columns with no element left are not removed.
	 */
	public void updateElements( List elements)
	{
		for ( int i=0; i<elements.size(); i++ ) 
		{
			TypeElement te = (TypeElement)elements.get(i);
			AttributeView attr = (AttributeView) getElementByStructAttributeID(te.getObjectID());
			
			if ( attr == null ) 
			{
				// New TypeElement, create a new AttributeView element
				attr = new AttributeView(getDesignPart());
				attr.setName(te.getName());
				attr.setStructAttributeID(te.getObjectID());
				addAttribute(attr);
			}
			copyTEToAttribute(te,attr);
		}
	}

	private void copyTEToAttribute(TypeElement te, AttributeView attr)
	{
		attr.setName(te.getName());
		attr.setDataType(te.getDataType());
		attr.setReference(te.isReference());
		// A structured type is kept only when the element's type is a StructuredType; otherwise
		// any previous one is cleared.
		if(te.getType() instanceof StructuredType){
				attr.setStructuredType((StructuredType)te.getType());
		}else{
			attr.setStructuredType(null);
		}
	}
	
	/**
	 * Goes through add(), so the column takes the AttributeView path and gets a local ID if it has
	 * none.
	 */
	public void addAttribute(AttributeView attr)
	{
		attr.setDesign(getDesign());
		attr.setContainer(this);

		add(attr);
	}
	
    /**
     * Gets the reference attributes of a view based on a structured type.
     *
     * @return   The reference attribute views
     */
    public List getRefColumns()
    {
        List v = new ArrayList();
        // Stays empty unless the view is based on a structured type.
        if (isBST())
		{
			ContainedObject[] elements = this.getElements();
			
			for (int i = 0; i < elements.length; i++)
			{
			    AttributeView attr = (AttributeView)elements[i];
                if (attr.isReference())
                    v.add(attr);
			}
        }
        return v;
    }

	public String getViewType()
	{
		return viewType;
	}
	
	public String getObjectTypeName()
	{
        return (TYPE_VIEW);
	}
	
	public void setViewType(String viewType)
	{
		this.viewType = viewType;
	}

	public AbstractViewElement createViewElement(DesignPart dp)
	{
		return new AttributeView(dp);
	}
	

	public DesignObjectSet getTableSet()
	{
		return getEntitySet();
	}
	
	/**
	 * Tries three lookups in turn: the first extended mapping to rd's ID, then the generator if it
	 * lives in rd, then whatever rd's table-view set reports as generated by this view's ID.
	 */
	public TableView getEngTableView( RelationalDesign rd)
	{
		List relationships=  getDesign().getExtendedMap().getMappingsForDesignPart(this, ((RelationalDesign)rd).getObjectID());
		if ( relationships.size()>0 )
		{
			TableView tv = (TableView) (((XtdMapping)relationships.get(0)).getObjectMappedTo(this));
			if ( tv!=null)
			{
				return tv;
			}
		}

		// If we don't find anything use the view generated from this object
		TableView tv = (TableView)getGenerator();
		if ( tv!=null && tv.getDesignPart() == rd )
			return tv;

		return (TableView)((RelationalDesign)rd).getTableViewSet().getObjectGeneratedBy(getObjectID());
	}

    public XtdMapping getDeletedMapping( String dpCrossReference )
    {
        // Only the first deleted mapping is used; returns null when there are none.
        List relationships=  getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, dpCrossReference);
        if ( relationships.size()>0 )
            return (XtdMapping)relationships.get(0);
        
        return null;
    }
    
    /**
     * For each column, a deleted mapping to the given cross object has its recreated container ID
     * pointed at strModelObjectID.
     */
    public void updateDeletedMappings( String dpCrossID, String strModelObjectID, String strCrossObjectID )
    {
        for ( Iterator itr = getElementsCollection().iterator(); itr.hasNext(); )
        {
            ContainedObject co = (ContainedObject) itr.next();
            XtdMapping map = co.getDeletedMapping(dpCrossID, strCrossObjectID);

            if ( map!=null )
            {
                map.setRecreatedContainerID(strModelObjectID);
            }
        }
    }
    
    private void initEditableFonts()
    {
    	// Stays empty when there is no design part; otherwise each default font's copy() result is
    	// stored rather than the default object.
    	editableFonts = new ArrayList();
    	if (getDesignPart() != null)
    	{
    		DefaultFontAndColor dfc= getDesign().getDLSettings().getDefaultFCObject("Logical View");
    		if (dfc != null)
    		{
	    		for (Iterator iter = dfc.getEditableFonts().iterator(); iter.hasNext();)
	    			editableFonts.add(((FontObject)iter.next()).copy());
    		}
	   	}  	
    
    }
	
	public List<FontObject> getEditableFonts()
	{
		return editableFonts;
	}

	/**
	 * true rebuilds fonts from the "Logical View" defaults, resets top-view formatting and clears
	 * both colors so defaults apply. false acts only when those defaults were modified, filling
	 * missing colors from them and turning default colors off.
	 */
	public void resetFontsAndColors(boolean bVal) 
	{		
		if (bVal)
		{
			editableFonts.clear();
			DefaultFontAndColor dfc = null;
			if (getDesignPart() != null)
				dfc = getDesign().getDLSettings().getDefaultFCObject("Logical View");
					
			if (dfc != null) 
			{
				for (Iterator iter = dfc.getEditableFonts().iterator(); iter.hasNext();)
		    		editableFonts.add(((FontObject)iter.next()).copy());	        		    	    		
		    }
			resetAllTopViewsCustomFormat();
			setBackgroundColor(null);
			setForegroundColor(null);
			setUseDefaultColor(true);
		} else {			
			if (DefaultFontAndColor.isModified("Logical View"))
			{
				DefaultFontAndColor dfc = getDesign().getDLSettings().getDefaultFCObject("Logical View");
				if (dfc != null) 
				{
					if (getBackgroundColor() == null)
						setBackgroundColor(dfc.getBackgroundColor());
					if (getForegroundColor() == null)
						setForegroundColor(dfc.getForegroundColor());
				}
				setUseDefaultColor(bVal);
			} 
		}	
	}

	/**
	 * Case-insensitive match on the font type; strFontName must be non-null, as equalsIgnoreCase
	 * is called on it.
	 */
	public FontObject getFontObject(String strFontName)
	{
		for (Iterator<FontObject> iter= editableFonts.iterator(); iter.hasNext();){
			FontObject fo= iter.next();
			if (strFontName.equalsIgnoreCase(fo.getType()))
				return fo;
		}
		return null;
	}
	@Override
	public String getStorageName() {
		try {
			return new File(getDesignPart().getStoragePath(), "view/"+this.getObjectID()+".xml").getCanonicalPath();
		} catch (IOException e) {
			return null;
		}
	}

}
