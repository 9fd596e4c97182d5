/*
 * Scans a Design for objects that refer to a given design object, and asks the user to confirm
 * deleting it when any reference exists. Each check/extract pair walks one part of the model:
 * entities and their attributes in the logical design; tables, columns and views in every
 * relational design; and structured and collection types in the data types design. Every pair
 * hands each candidate to isUsedIn, which holds all the matching rules. The check variants stop at
 * the first match, while the extract variants collect every match. Attributes and columns come
 * back wrapped in AttributeRef or ColumnRef, so their owning entity, table and relational design
 * travel with them. checkNotUsedIn runs the check variants ahead of a confirmation dialog.
 */
package oracle.dbtools.crest.model.design;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.datatypes.TypeElement;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.ide.Ide;

public class DesignUtilities {
	/**
	 * Mutable holder for one matching column together with the relational design and table it was
	 * found in; the constructor and setters store the references exactly as given.
	 */
	public static class ColumnRef {
		public ColumnRef(RelationalDesign model, Table table, Column column) {
			this.design = model;
			this.table = table;
			this.column = column;
		}

		RelationalDesign design;
		Table table;
		Column column;

		public RelationalDesign getModel() {
			return design;
		}

		public void setModel(RelationalDesign model) {
			this.design = model;
		}

		public Table getTable() {
			return table;
		}

		public void setTable(Table table) {
			this.table = table;
		}

		public Column getColumn() {
			return column;
		}

		public void setColumn(Column column) {
			this.column = column;
		}
	}

	/**
	 * Pairs a matching attribute with the entity that owns it, as built by
	 * extractUsedInAttributes.
	 */
	public static class AttributeRef {
		Entity entity;
		Attribute attribute;

		public Entity getEntity() {
			return entity;
		}

		public void setEntity(Entity entity) {
			this.entity = entity;
		}

		public Attribute getAttribute() {
			return attribute;
		}

		public void setAttribute(Attribute attribute) {
			this.attribute = attribute;
		}

		public AttributeRef(Entity entity, Attribute attribute) {
			this.entity = entity;
			this.attribute = attribute;
		}
	}

	/**
	 * Returns true as soon as any attribute of any entity matches isUsedIn for the given use code;
	 * returns false when the logical design has no entities or none of them match.
	 */
	public static boolean checkUsedInAttributes(Design design,
			DesignObject designObject, short objectUse) {
		Iterator iter;
		for (iter = design.getLogicalDesign().getEntitySet().iterator(); iter
				.hasNext();) {
			Entity entity = (Entity) iter.next();
			ContainedObject[] attributes = entity.getElements();

			for (int i = 0; i < attributes.length; i++) {

				// Assumes every element an entity returns is an Attribute; any other kind of
				// element would make this cast throw ClassCastException.
				Attribute attribute = (Attribute) attributes[i];
				if (isUsedIn(designObject, attribute, objectUse)) {
					return true;
				}
			}
		}

		return false;
	}

	// list used in attributes ...
	public static List<AttributeRef> extractUsedInAttributes(Design design,
			DesignObject designObject, short objectUse) {
		// Uses the same traversal as checkUsedInAttributes but keeps going after a match, so every
		// hit is listed in iteration order; the result is an empty list, not null, when nothing
		// matches.
		List<AttributeRef> refs = new ArrayList<DesignUtilities.AttributeRef>();
		Iterator iter;
		for (iter = design.getLogicalDesign().getEntitySet().iterator(); iter
				.hasNext();) {
			Entity entity = (Entity) iter.next();
			ContainedObject[] attributes = entity.getElements();

			for (int i = 0; i < attributes.length; i++) {

				Attribute attribute = (Attribute) attributes[i];
				if (isUsedIn(designObject, attribute, objectUse)) {
					refs.add(new AttributeRef(entity, attribute));
				}
			}
		}

		return refs;
	}

	/**
	 * Walks every relational design, every table in it and every column of each table, and returns
	 * on the first column that refers to the object under the given use code.
	 */
	public static boolean checkUsedInColumns(Design design,
			DesignObject designObject, short objectUse) {
		for (Iterator iterator = design.getRelationalDesigns().iterator(); iterator
				.hasNext();) {
			RelationalDesign model = (RelationalDesign) iterator.next();
			for (Iterator iter = model.getTableSet().iterator(); iter.hasNext();) {
				Table table = (Table) iter.next();
				ContainedObject[] columns = table.getElements();
				for (int i = 0; i < columns.length; i++) {
					// Assumes every element of a table is a Column; any other element would make
					// this cast throw ClassCastException.
					Column column = (Column) columns[i];
					if (isUsedIn(designObject, column, objectUse)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static List<ColumnRef> extractUsedInColumns(Design design,
			DesignObject designObject, short objectUse) {
		// Each hit keeps its relational design and table alongside the column, so matching columns
		// in two different relational designs produce two separate entries.
		List<ColumnRef> refs = new ArrayList<DesignUtilities.ColumnRef>();

		for (Iterator iterator = design.getRelationalDesigns().iterator(); iterator
				.hasNext();) {
			RelationalDesign model = (RelationalDesign) iterator.next();
			for (Iterator iter = model.getTableSet().iterator(); iter.hasNext();) {
				Table table = (Table) iter.next();
				ContainedObject[] columns = table.getElements();
				for (int i = 0; i < columns.length; i++) {
					Column column = (Column) columns[i];
					if (isUsedIn(designObject, column, objectUse)) {
						refs.add(new ColumnRef(model, table, column));
					}
				}
			}
		}

		return refs;
	}

	/**
	 * Passes null for the use code, leaving isUsedIn to decide from the kinds of the object and
	 * the table alone.
	 */
	public static boolean checkUsedInTables(Design design, DesignObject designObject) {
		Iterator iter;
		for (Iterator iterator = design.getRelationalDesigns().iterator(); iterator
				.hasNext();) {
			RelationalDesign model = (RelationalDesign) iterator.next();
			for (iter = model.getTableSet().iterator(); iter.hasNext();) {
				Table table = (Table) iter.next();

				if (isUsedIn(designObject, table, null)) {
					return true;
				}
			}
		}

		return false;
	}

	// list used in tables ...
	public static List<Table> extractUsedInTables(Design design,
			DesignObject designObject, short objectUse) {
		// Unlike checkUsedInTables, this forwards the caller's use code to isUsedIn.
		List<Table> refs = new ArrayList<Table>();

		for (Iterator iterator = design.getRelationalDesigns().iterator(); iterator
				.hasNext();) {
			RelationalDesign model = (RelationalDesign) iterator.next();
			Iterator iter;
			for (iter = model.getTableSet().iterator(); iter.hasNext();) {
				Table table = (Table) iter.next();

				if (isUsedIn(designObject, table, objectUse)) {
					refs.add(table);
				}
			}
		}

		return refs;
	}

	/**
	 * Tests each entity as a whole with no use code, so only the type-based rules of isUsedIn
	 * apply.
	 */
	public static boolean checkUsedInEntities(Design design,
			DesignObject designObject) {
		Iterator iter;
		for (iter = design.getLogicalDesign().getEntitySet().iterator(); iter
				.hasNext();) {
			Entity entity = (Entity) iter.next();

			if (isUsedIn(designObject, entity, null)) {
				return true;
			}
		}

		return false;
	}

	// list used in entities ...
	public static List<Entity> extractUsedInEntities(Design design,
			DesignObject designObject, short objectUse) {
		// Forwards the caller's use code to isUsedIn, whereas checkUsedInEntities passes null.
		List<Entity> refs = new ArrayList<Entity>();
		Iterator iter;
		for (iter = design.getLogicalDesign().getEntitySet().iterator(); iter
				.hasNext();) {
			Entity entity = (Entity) iter.next();

			if (isUsedIn(designObject, entity, objectUse)) {
				refs.add(entity);
			}
		}

		return refs;
	}

	/**
	 * Each structured type in the data types design is a candidate; when the object is a
	 * StructuredType, a candidate matches if it appears in the object's getAllSubTypes().
	 */
	public static boolean checkUsedInStructuredTypes(Design design,
			DesignObject designObject) {
		Iterator iter;
		for (iter = design.getDataTypesDesign().getStructuredTypeSet()
				.iterator(); iter.hasNext();) {
			StructuredType type = (StructuredType) iter.next();

			if (isUsedIn(designObject, type, null)) {
				return true;
			}
		}

		return false;
	}

	// list used in structured types ...
	public static List<StructuredType> extractUsedInStructuredTypes(Design design,
			DesignObject designObject) {
		List<StructuredType> refs = new ArrayList<StructuredType>();
		Iterator iter;
		for (iter = design.getDataTypesDesign().getStructuredTypeSet()
				.iterator(); iter.hasNext();) {
			StructuredType type = (StructuredType) iter.next();

			if (isUsedIn(designObject, type, null)) {
				refs.add(type);
			}
		}

		return refs;
	}

	/**
	 * Looks one level into each structured type and tests its elements. An element matches a
	 * structured type when its getType() is that very type, or matches a domain when its non-null
	 * getDomain() is that domain.
	 */
	public static boolean checkUsedInStructuredTypeAttributes(Design design,
			DesignObject designObject) {
		Iterator iter;
		for (iter = design.getDataTypesDesign().getStructuredTypeSet()
				.iterator(); iter.hasNext();) {
			StructuredType type = (StructuredType) iter.next();

			TypeElement[] elements = type.getElements();
			for (TypeElement e : elements) {
				if (isUsedIn(designObject, e, null)) {
					return true;
				}
			}
		}

		return false;
	}

	// list used in structured type attributes ...
	public static List<TypeElement> extractUsedInStructuredTypeAttributes(
			Design design, DesignObject designObject) {
		List<TypeElement> refs = new ArrayList<TypeElement>();
		Iterator iter;
		for (iter = design.getDataTypesDesign().getStructuredTypeSet()
				.iterator(); iter.hasNext();) {
			StructuredType type = (StructuredType) iter.next();

			TypeElement[] elements = type.getElements();
			for (TypeElement e : elements) {
				if (isUsedIn(designObject, e, null)) {
					refs.add(e);
				}
			}
		}

		return refs;
	}

	/**
	 * The candidate is the collection's element type rather than the collection itself, so whether
	 * it matches depends on what kind of object getElementType() returns.
	 */
	public static boolean checkUsedInCollectionTypes(Design design,
			DesignObject designObject) {
		Iterator iter;
		for (iter = design.getDataTypesDesign().getCollectionTypeSet()
				.iterator(); iter.hasNext();) {
			CollectionType type = (CollectionType) iter.next();

			if (isUsedIn(designObject, type.getElementType(), null)) {
				return true;
			}
		}

		return false;
	}

	// list used in collection types ...
	public static List<CollectionType> extractUsedInCollectionTypes(Design design,
			DesignObject designObject) {
		// Tests element types the same way as checkUsedInCollectionTypes but returns the
		// collection types themselves.
		List<CollectionType> refs = new ArrayList<CollectionType>();
		Iterator iter;
		for (iter = design.getDataTypesDesign().getCollectionTypeSet()
				.iterator(); iter.hasNext();) {
			CollectionType type = (CollectionType) iter.next();
			if (isUsedIn(designObject, type.getElementType(), null)) {
				refs.add(type);
			}
		}

		return refs;
	}

	/**
	 * Walks the view set of every relational design and tests each TableView as a whole.
	 */
	public static boolean checkUsedInViews(Design design, DesignObject designObject) {
		Iterator iter;
		Iterator iter2;
		for (iter = design.getRelationalDesigns().iterator(); iter.hasNext();) {
			RelationalDesign m = (RelationalDesign) iter.next();
			for (iter2 = m.getTableViewSet().iterator(); iter2.hasNext();) {
				TableView view = (TableView) iter2.next();
				if (isUsedIn(designObject, view, null)) {
					return true;
				}
			}
		}

		return false;
	}

	// list used in table views ...
	public static List<TableView> extractUsedInViews(Design design, DesignObject designObject) {
		List<TableView> refs = new ArrayList<TableView>();
		Iterator iter;
		Iterator iter2;
		for (iter = design.getRelationalDesigns().iterator(); iter.hasNext();) {
			RelationalDesign m = (RelationalDesign) iter.next();
			for (iter2 = m.getTableViewSet().iterator(); iter2.hasNext();) {
				TableView view = (TableView) iter2.next();
				if (isUsedIn(designObject, view, null)) {
					refs.add(view);
				}
			}
		}

		return refs;
	}

	/**
	 * Returns the JOptionPane answer (YES_OPTION or NO_OPTION, with NO_OPTION also when the dialog is
	 * dismissed) when the object is referenced anywhere, and -1 when it is not. Callers must treat
	 * -1 as "not used" rather than as a dialog result. The || chain stops at the first hit, so the
	 * cheaper scans run first. Attributes and columns are checked only for structured-type use.
	 */
	public static int checkNotUsedIn(Design design, DesignObject designObject) {
		if (checkUsedInAttributes(design, designObject,
				ContainedObjectWithDomain.STRUCTURED_TYPE)
				|| checkUsedInColumns(
						design,
						designObject,
						ContainedObjectWithDomain.STRUCTURED_TYPE)
				|| checkUsedInTables(design, designObject)
				|| checkUsedInEntities(design, designObject)
				|| checkUsedInStructuredTypes(design, designObject)
				|| checkUsedInStructuredTypeAttributes(design, designObject)
				|| checkUsedInCollectionTypes(design, designObject)
				|| checkUsedInViews(design, designObject)) {

			// Shows a modal dialog over the IDE main window that names the object and offers only
			// Yes and No.
			int answer = JOptionPane.showConfirmDialog(
					Ide.getMainWindow(),
					MessageFormat.format(
							Messages.getString("DesignUtilities.StructuredTypeIsUsed"), //$NON-NLS-1$
							designObject.getName()),
					Messages.getString("DesignUtilities.DeletingStructuredType"), //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.CLOSED_OPTION) {
				answer = JOptionPane.NO_OPTION;
			}

			return answer;
		}

		return -1;
	}

	/**
	 * Decides by identity (==) whether candidate refers to type. The first instanceof test that
	 * fits picks one rule, and the later rules are not tried. For example, a column whose use is
	 * STRUCTURED_TYPE matches only when getStructuredType() is the very same object as type.
	 */
	public static boolean isUsedIn(DesignObject type, DesignObject candidate, Short objectUse) {

		// check attributes/columns
		if (candidate instanceof ContainedObjectWithDomain) {
			ContainedObjectWithDomain attr = (ContainedObjectWithDomain) candidate;
			// A contained object counts only under the use it currently has. With objectUse
			// DOMAIN, an attribute whose use is DISTINCT_TYPE returns false even if its domain
			// points at type.
			if (attr.getUse() == objectUse) {
				// A use code with no case below falls out of the switch and ends at return false.
				switch (objectUse) {
				case ContainedObjectWithDomain.DOMAIN:
					return attr.getDomain() == type;
				case ContainedObjectWithDomain.DISTINCT_TYPE:
					return attr.getDistinctType() == type;
				case ContainedObjectWithDomain.STRUCTURED_TYPE:
					return attr.getStructuredType() == type;
				case ContainedObjectWithDomain.COLLECTION_TYPE:
					return attr.getCollectionType() == type;
				}

			}

		} else if (type instanceof StructuredType) {
			// check ConainerObjects and TypeElement (could be in data types
			// design)
			StructuredType sType = (StructuredType) type;

			// Reached only when candidate is not a ContainedObjectWithDomain; a candidate that
			// fits none of the three kinds below returns false.
			if (candidate instanceof ContainerObject) {
				ContainerObject attr = (ContainerObject) candidate;
				return attr.getBasedOnStructuredType() == sType;
			} else if (candidate instanceof StructuredType) {
				StructuredType st = (StructuredType) candidate;

				// Here a structured type counts as using sType when sType.getAllSubTypes()
				// contains it.
				return sType.getAllSubTypes().contains(st);
			} else if (candidate instanceof TypeElement) {
				TypeElement e = (TypeElement) candidate;
				return e.getType() == sType;
			}
		}
		else if (type instanceof Domain) {
			// Only TypeElements with a non-null domain are compared; every other candidate for a
			// Domain returns false.
			if ((candidate instanceof TypeElement)
					&& ((TypeElement) candidate).getDomain() != null) {
				return ((TypeElement) candidate).getDomain() == type;
			}
		}

		return false;
	}
}
