package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import java.lang.reflect.Array;

/**
 * Implementation of RepeatIntervalClauseModel suitable for
 * unary clauses.
 *
 *
 * @param <E> type of each element in the model.
 */
public class UnaryClauseModel<E> extends AbstractClauseModel<E> {
    /* Value of the model if set */
    protected E value;

    /* Default value */
    protected final E defaultValue;

    /**
     * Constructor.
     *
     * @param clazz type for each element in the model.
     * @param type  type of the clause in the model.
     * @param model parent model.
     */
    public UnaryClauseModel(Class<E> clazz,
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
     * @param dflt  default value of the clause.
     */
    public UnaryClauseModel(Class<E> clazz,
                            ClauseType type,
                            RepeatIntervalModel model,
                            E dflt) {
        super(clazz, type, model);
        this.defaultValue = dflt;
        // The model starts at its default value, so it is clear right after construction.
        this.value = dflt;
    }

    @Override
    public E[] getAll() {
        @SuppressWarnings("unchecked")
        E[] all = (E[]) Array.newInstance(clazz, 1);
        all[0] = value;
        return all;
    }

    @Override
    public void clear() {
        // No event fires when the value already equals the default.
        if (!areEqual(value, defaultValue)) {
            E oldValue = value;
            value = defaultValue;
            fireRepeatIntervalModelEvent(new RepeatIntervalModelEvent(
                    this, RepeatIntervalModelEvent.EventType.CLEAR, oldValue,
                    value));
        }
    }

    @Override
    public boolean isClear() {
        // Clear means the current value equals the default, with null matching null.
        return contains(defaultValue);
    }

    @Override
    public void fireRefresh() {
        fireRepeatIntervalModelEvent(new RepeatIntervalModelEvent(
                this, RepeatIntervalModelEvent.EventType.REFRESH, value,
                value));

    }

    /**
     * Returns the contained value.
     *
     * @return the contained value.
     */
    public E get() {
        return value;
    }


    /**
     * Set the value of the clause.
     *
     * @param item a value of this clause.
     *
     * @return true if model changed.
     */
    public boolean set(E item) {
        // Listeners hear of a change only when the value really changes, and null is allowed as a
        // value.
        if (!areEqual(value, item)) {
            E oldValue = value;
            value = item;
            fireRepeatIntervalModelEvent(new RepeatIntervalModelEvent(
                    this, RepeatIntervalModelEvent.EventType.UPDATE,
                    oldValue, value));
            return true;
        }
        return false;
    }

    @Override
    public boolean contains(E item) {
        return areEqual(value, item);
    }

    @Override
    public StringBuilder buildClause(StringBuilder builder, String prefix) {
        // Remembers the length before and after the prefix so a prefix with nothing after it can
        // be removed.
        int length = builder.length();
        int newlength = length;

        try {
            if (prefix != null && prefix.length() > 0) {
                builder.append(prefix);
                newlength = builder.length();
            }
            if (value instanceof ClauseElement) {
                ClauseElement clauseElement = (ClauseElement) value;
                clauseElement.buildClause(builder);
            } else if (value != null) {
                builder.append(value);
            }
        } finally {
            // drop a prefix that was not followed by a value
            if (newlength == builder.length() && length < newlength) {
                builder.delete(length, newlength);
            }
        }
        return builder;
    }

    @Override
    public int size() {
        // Always 1, even when the value is null, matching getAll's single slot.
        return 1;
    }

}
