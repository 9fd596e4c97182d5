package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Implementation of RepeatIntervalClauseModel suitable for sorted
 * n-ary clauses.
 *
 * @param <E> type of each element in the model.
 */
public class SortedClauseModel<E> extends NaryClauseModel<E> {
    /* Set of values (sorted) */
    protected TreeSet<E> values = new TreeSet<E>();

    /**
     * Calculate the logical index of the item within the sorted set.
     *
     * @param values the values
     * @param item   the item
     * @param <E>    the element type.
     *
     * @return the logical index of the item within the sorted set.
     */
    static <E> int calculateIndexOf(TreeSet<E> values, E item) {
        // Counting the elements strictly below item gives its zero-based position in sort order
        // whether or not item is present, e.g. {1, 5, 9} and item 5 give 1, and item 7 gives 2.
        return values.headSet(item).size();
    }

    /**
     * Constructor.
     *
     * @param clazz type for each element in the model.
     * @param type  type of the clause in the model.
     * @param model parent model.
     */
    public SortedClauseModel(Class<E> clazz,
                             ClauseType type,
                             RepeatIntervalModel model) {
        this(clazz, type, model, null);
    }

    /**
     * Constructor.
     *
     * @param clazz type for each element in the model.
     * @param type  type of the clause in the model.
     * @param model parent model.
     * @param dflt  default values of the clause (or null for the empty set).
     */
    public SortedClauseModel(Class<E> clazz,
                             ClauseType type,
                             RepeatIntervalModel model,
                             E[] dflt) {
        super(clazz, type, model, dflt);
        // Fills the set from the default values, so a new model starts in its cleared state rather
        // than empty.
        reset();
    }

    @Override
    protected Collection<E> getValues() {
        return values;
    }

    protected void reset() {
        // Clearing first means reset always leaves exactly the default values, whatever was added
        // before.
        values.clear();
        if (defaultValue != null) {
            for (E item : defaultValue) {
                values.add(item);
            }
        }
    }

    @Override
    public boolean add(E item) {
        boolean changed = false;
        // A null item is ignored and reported as no change, which keeps null out of the TreeSet
        // and its comparisons.
        if (item != null) {
            changed = values.add(item);
            if (changed) {
                // The index is taken after insertion, so it is the new item's position in the
                // sorted set.
                int index = calculateIndexOf(values, item);
                fireRepeatIntervalModelEvent(new RepeatIntervalModelEvent(
                        this, RepeatIntervalModelEvent.EventType.CREATE,
                        index, null, item));
            }
        }
        return changed;
    }

    @Override
    public boolean remove(E item) {
        boolean changed = false;
        if (item != null) {
            changed = values.remove(item);
            if (changed) {
                // The index is taken after removal, so it is the position the item held, e.g.
                // removing 5 from {1, 5, 9} reports 1.
                int index = calculateIndexOf(values, item);
                fireRepeatIntervalModelEvent(new RepeatIntervalModelEvent(
                        this, RepeatIntervalModelEvent.EventType.DELETE,
                        index, item, null));
            }
        }
        return changed;
    }

    @Override
    public E[] getAll() {
        // newArray supplies a typed array of the right size, so the elements come back in
        // ascending order.
        return values.toArray(newArray(values.size()));
    }

    /**
     * Returns all values less than (or equal to, if inclusive) toElement.
     *
     * @param toElement upper limit of the list
     * @param inclusive whether toElement itself is included
     * @return an array of values
     */
    public E[] getHeadList(E toElement, boolean inclusive) {
        // Returns a snapshot array, so later changes to the model do not show in the result.
        SortedSet<E> set = values.headSet(toElement,inclusive);
        return set.toArray(newArray(set.size()));
    }

    /**
     * Returns all values greater than (or equal to, if inclusive) fromElement.
     *
     * @param fromElement lower limit of the list
     * @param inclusive whether fromElement itself is included
     * @return an array of values
     */
    public E[] getTailList(E fromElement, boolean inclusive) {
        SortedSet<E> set = values.tailSet(fromElement,inclusive);
        return set.toArray(newArray(set.size()));
    }
    @Override
    public boolean contains(E item) {
        boolean found = false;
        if (item != null) {
            found = values.contains(item);
        }
        return found;
    }

    @Override
    public void clear() {
        // Capture the old values before reset so the CLEAR event carries both the old and the new
        // contents.
        E[] oldValue = getAll();
        reset();
        fireRepeatIntervalModelEvent(new RepeatIntervalModelEvent(
                this, RepeatIntervalModelEvent.EventType.CLEAR, oldValue,
                getAll()));
    }

    @Override
    public boolean isClear() {
        boolean clear = false;
        // With defaults, clear means holding exactly the default values. Matching the size and
        // then checking every default holds one is enough, because the set has no duplicates.
        if (defaultValue != null) {
            clear = (defaultValue.length == values.size());
            if (clear) {
                for (E item : defaultValue) {
                    if (!contains(item)) {
                        clear = false;
                        break;
                    }
                }
            }
        } else {
            // With no defaults, only an empty set counts as clear.
            clear = isEmpty();
        }
        return clear;
    }

    @Override
    public int size() {
        return values.size();
    }
}
