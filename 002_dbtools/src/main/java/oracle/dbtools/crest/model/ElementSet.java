/*
 * Makes one set of model elements act as both a List and a Set through default methods built on
 * toArray() and contains(ModelObject). Reads work on a fresh copy of the elements, so indexes,
 * sublists and list iterators reflect the order at the time of the call. Writes funnel into
 * add(Object) and remove(Object), which pick the concrete set by type. The index, bulk and
 * iterator operations call them once per element.
 */
package oracle.dbtools.crest.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxySet;

/**
 * A set of model elements: DesignObjectSet, ModelObjectSet and RelationalObjectProxySet. Its text
 * is the set's name. The callers read it as a Collection, a List (in element order) or a Set (each
 * element once); a change through these views goes to the set's own add and remove.
 */
public interface ElementSet extends List, Set {

	int size();

	boolean isEmpty();

	/**
	 * Adds all elements of this set to the given collection.
	 */
	void addAllElementsTo(Collection collection);

	Iterator iterator();

	Object[] toArray();

	boolean contains(ModelObject obj);

	ModelObject getByName(String name);

	ModelIDObject getObjectByID(String objectID);

	boolean canSort();

	void sort();

	/**
	 * Any value that is not a ModelObject, null included, counts as absent.
	 */
	default boolean contains(Object o) {
		return o instanceof ModelObject && contains((ModelObject)o);
	}

	default boolean containsAll(Collection c) {
		for (Object o : c) {
			if (!contains(o)) {
				return false;
			}
		}
		return true;
	}

	default Object[] toArray(Object[] a) {
		return elementList().toArray(a);
	}

	/**
	 * Builds the whole array on each call, so an index outside 0..size-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	default Object get(int index) {
		return toArray()[index];
	}

	default int indexOf(Object o) {
		return elementList().indexOf(o);
	}

	default int lastIndexOf(Object o) {
		return elementList().lastIndexOf(o);
	}

	default ListIterator listIterator() {
		return listIterator(0);
	}

	/**
	 * Walks a copy and repeats each change on the set. last and lastIndex hold the element most
	 * recently returned and its position: after next() returns index 2, lastIndex is 2, and after
	 * previous() moves back over it, lastIndex is again 2.
	 */
	default ListIterator listIterator(int index) {
		ListIterator it = elementList().listIterator(index);
		return new ListIterator() {
			private Object last;
			private int lastIndex;

			public boolean hasNext() {
				return it.hasNext();
			}

			public Object next() {
				lastIndex = it.nextIndex();
				return last = it.next();
			}

			public boolean hasPrevious() {
				return it.hasPrevious();
			}

			public Object previous() {
				last = it.previous();
				lastIndex = it.nextIndex();
				return last;
			}

			public int nextIndex() {
				return it.nextIndex();
			}

			public int previousIndex() {
				return it.previousIndex();
			}

			public void remove() {
				it.remove();
				ElementSet.this.remove(last);
			}

			// If the new value is already in the set, the old one stays and add(int, Object) only
			// moves the new one; otherwise the old one is removed first.
			public void set(Object o) {
				it.set(o);
				if (!ElementSet.this.contains(o)) {
					ElementSet.this.remove(last);
				}
				ElementSet.this.add(lastIndex, o);
				last = o;
			}

			public void add(Object o) {
				it.add(o);
				// After it.add, previousIndex() is the position of the inserted value in the copy.
				ElementSet.this.add(it.previousIndex(), o);
			}
		};
	}

	default List subList(int fromIndex, int toIndex) {
		return elementList().subList(fromIndex, toIndex);
	}

	default Spliterator spliterator() {
		// DISTINCT holds because add refuses elements that are already contained.
		return Spliterators.spliterator(this, Spliterator.ORDERED | Spliterator.DISTINCT);
	}

	/**
	 * For a ModelObjectSet or a RelationalObjectProxySet, an add is reported as a change; a
	 * DesignObjectSet reports its own result. Any other implementer is cast to
	 * RelationalObjectProxySet.
	 */
	default boolean add(Object o) {
		if (contains(o)) {
			return false;
		}
		if (this instanceof ModelObjectSet) {
			((ModelObjectSet)this).add((ModelObject)o);
			return true;
		}
		if (this instanceof DesignObjectSet) {
			return ((DesignObjectSet)this).add((DesignObject)o);
		}
		((RelationalObjectProxySet)this).add((DesignObject)o);
		return true;
	}

	default void add(int index, Object o) {
		add(o);
		// Only a ModelObjectSet moves the element to the index; other sets leave it where their
		// own add put it.
		if (this instanceof ModelObjectSet) {
			((ModelObjectSet)this).moveElementToIndex((ModelObject)o, index);
		}
	}

	default boolean remove(Object o) {
		if (!contains(o)) {
			return false;
		}
		if (this instanceof ModelObjectSet) {
			return ((ModelObjectSet)this).remove((ModelObject)o);
		}
		if (this instanceof DesignObjectSet) {
			((DesignObjectSet)this).remove((DesignObject)o);
		} else {
			((RelationalObjectProxySet)this).remove((ModelIDObject)o);
		}
		return true;
	}

	default Object remove(int index) {
		Object o = get(index);
		remove(o);
		return o;
	}

	default Object set(int index, Object o) {
		Object old = remove(index);
		add(index, o);
		return old;
	}

	default boolean addAll(Collection c) {
		boolean changed = false;
		for (Object o : c) {
			changed |= add(o);
		}
		return changed;
	}

	/**
	 * Returns true whenever c is non-empty, even if every element was already present.
	 */
	default boolean addAll(int index, Collection c) {
		for (Object o : c) {
			add(index++, o);
		}
		return !c.isEmpty();
	}

	default boolean removeAll(Collection c) {
		boolean changed = false;
		for (Object o : c) {
			changed |= remove(o);
		}
		return changed;
	}

	default boolean retainAll(Collection c) {
		boolean changed = false;
		// Iterates a snapshot, so removing elements does not disturb the loop.
		for (Object o : toArray()) {
			if (!c.contains(o)) {
				changed |= remove(o);
			}
		}
		return changed;
	}

	default void clear() {
		for (Object o : toArray()) {
			remove(o);
		}
	}

	/**
	 * A copy of the elements in their order.
	 */
	private List elementList() {
		// A new modifiable copy on each call; changes to it never reach the set.
		return new ArrayList(Arrays.asList(toArray()));
	}

}
