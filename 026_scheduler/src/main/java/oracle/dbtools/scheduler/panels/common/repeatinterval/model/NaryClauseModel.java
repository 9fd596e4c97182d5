/*
 * Base for clause models that hold several values of one element type, keeping an optional default
 * array for subclasses to restore. It builds typed arrays by reflection so getAll can return E[].
 * It also fires a REFRESH event with the current values as both old and new, and writes the values
 * from getValues into clause text, separated by commas.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.model;

import java.lang.reflect.Array;
import java.util.Collection;

public abstract class NaryClauseModel<E> extends AbstractClauseModel<E> {
    
    protected final E[] defaultValue;
    
    public NaryClauseModel(final Class<E> clazz, final ClauseType clauseType, final RepeatIntervalModel rimodel) {
        this(clazz, clauseType, rimodel, null);
    }
    
    public NaryClauseModel(final Class<E> clazz, final ClauseType clauseType, final RepeatIntervalModel rimodel, final E[] defaultValues) {
        super(clazz, clauseType, rimodel);
    
        defaultValue = defaultValues;
    }
    
    @SuppressWarnings("unchecked")
    protected E[] newArray(final int length) {
        // Array.newInstance with the element class gives an array of the real element type, which
        // a cast of an Object[] would not.
        return (E[]) Array.newInstance(clazz, length);
    }
    
    @Override
    public void fireRefresh() {
        E[] all = getAll();
        
        fireRepeatIntervalModelEvent(new RepeatIntervalModelEvent(this, RepeatIntervalModelEvent.EventType.REFRESH, all, all));
    }
    
    public abstract boolean add(final E value);
    
    public abstract boolean remove(final E value);
    
    public boolean isEmpty() {
        return size() == 0;
    }
    
    protected abstract Collection<E> getValues();
    
    @Override
    public StringBuilder buildClause(final StringBuilder sb, String separator) {
        Collection<E> values = getValues();
        if (values != null) {
            
            for (Object value : values) {
                
                int start = sb.length();
                int len = sb.length();
                
                try {
                    if (separator != null && separator.length() > 0) {
                        sb.append(separator);
                        start = sb.length();
                    }
                
                    if (value instanceof ClauseElement) {
                        ((ClauseElement) value).buildClause(sb);
                    } else if (value != null) {
                        sb.append(value);
                    }
                } finally {
                    //If no value was appended to the string, remove the last separator; otherwise later values are separated by commas.
                    if (start != sb.length() || len >= start) {
                        separator = ",";
                    } else {
                        sb.delete(len, start);
                    }
                }
            }
        }
        
        return sb;
    }
}
