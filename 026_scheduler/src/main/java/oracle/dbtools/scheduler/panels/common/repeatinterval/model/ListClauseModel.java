/*
 * Keeps a clause's values in insertion order with duplicates allowed, starting from the default
 * values both when built and after clear. Each successful add, remove and clear fires a
 * RepeatIntervalModelEvent through the inherited listener support. The event carries the index and
 * the old and new values, so listeners can mirror the change. getValues hands this same list to
 * the inherited clause builder.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListClauseModel<E> extends NaryClauseModel<E> {
    
    protected List<E> values = new ArrayList<E>(); //Using List to support duplicates
    
    
    public ListClauseModel(final Class<E> clazz, final ClauseType clauseType, final RepeatIntervalModel rimodel) {
        this(clazz, clauseType, rimodel, null);
    }
    
    public ListClauseModel(final Class<E> clazz, final ClauseType clauseType, final RepeatIntervalModel rimodel, final E[] defaultValues) {
        super(clazz, clauseType, rimodel, defaultValues);
    
        reset();
    }
    
    @Override
    protected Collection<E> getValues() {
        return values;
    }
    
    /**
     * Refills the list from the defaults, so a reset model is not empty when defaults exist.
     */
    protected void reset() {
        values.clear();
    
        if (defaultValue != null) {
            for (E value : defaultValue) {
                values.add(value);
            }
        }
    }
    
    @Override
    public boolean add(final E value) {
        boolean result = false;
        
        if (value != null) {
            int index = values.size();
            
            //Do not add the value if the immediately preceding value is the same as this value
            if (index == 0 || !areEqual(values.get(index-1), value)) {
                result = values.add(value);
            }
            
            if (result) {
                //Inform listeners
                fireRepeatIntervalModelEvent(new RepeatIntervalModelEvent(this, RepeatIntervalModelEvent.EventType.CREATE, index, null, value));
            }
        }
        
        return result;
    }
    
    public boolean add(int index, final E value) {
        boolean result = false;
        
        if (value != null) {
            //Do not add the value if the value currently at the index is the same as this value
            int size = values.size();
            // An index equal to size appends. With [MON, TUE], add(1, TUE) is refused because TUE
            // already sits at index 1.
            if (size == 0 || index >= size || !areEqual(values.get(index), value)) {
                try {
                    values.add(index, value);
                    result = true;
                } catch (ArrayIndexOutOfBoundsException aioobe) {}
            }
            
            if (result) {
                //Inform listeners
                fireRepeatIntervalModelEvent(new RepeatIntervalModelEvent(this, RepeatIntervalModelEvent.EventType.CREATE, index, null, value));
            }
        }
        
        return result;
    }
    
    @Override
    public boolean remove(final E value) {
        // A null or absent value returns false without any event.
        boolean result = false;
        
        if (value != null) {
            int index = values.lastIndexOf(value); //Remove the last instance
            
            if (index != -1) {
                result = remove(index); //This will result in the Model's event being fired
            }
        }
        
        return result;
    }
    
    public boolean remove(final int index) {
        boolean result = false;
        
        Object oldValue = values.remove(index);
        
        // A null element taken out gives false and no event, though its slot has still been
        // removed.
        if (oldValue != null) {
            result = true;
            
            //Inform listeners
            fireRepeatIntervalModelEvent(new RepeatIntervalModelEvent(this, RepeatIntervalModelEvent.EventType.DELETE, index, oldValue, null));
        }
        
        return result;
    }
    
    @Override
    public E[] getAll() {
        return values.toArray(newArray(values.size()));
    }
    
    public int lastIndexOf(final E value) {
        return values.lastIndexOf(value);
    }
    
    @Override
    public boolean contains(final E value) {
        return values.contains(value);
    }
    
    /**
     * Counts entries equal to the value by areEqual; a null argument gives 0.
     */
    public int count(final E value) {
        int count = 0;
        
        if (value != null) {
            for (Object val : values) {
                if (areEqual(val, value)) {
                    count++;
                }
            }
        }
        
        return count;
    }
    
    @Override
    public void clear() {
        // The old values are captured before reset, so the CLEAR event carries both the previous
        // list and the restored defaults.
        E[] oldValues = getAll();
        
        reset();
        
        fireRepeatIntervalModelEvent(new RepeatIntervalModelEvent(this, RepeatIntervalModelEvent.EventType.CLEAR, oldValues, getAll()));
    }
    
    @Override
    public boolean isClear() {
        // With defaults, the model counts as clear when it has the same size and holds each
        // default. For example, defaults [MON] with values [MON] gives true, and values [MON, MON]
        // gives false.
        if (defaultValue == null) {
            return isEmpty();
        } else if (defaultValue.length != values.size()) {
            return false;
        } else {
            for (E value : defaultValue) {
                if (!contains(value)) {
                    return false;
                }
            }
            
            return true;
        }
    }
    
    @Override
    public int size() {
        return values.size();
    }
}
