/*
 * Represents a value made of an ordered list of component data values held by the DataValueImpl
 * base. Equality adds a position-by-position comparison of the component lists to the base check.
 * XML marshalling writes each component in turn instead of a single value.
 */
package oracle.dbtools.raptor.datatypes.values;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.raptor.datatypes.DataValue;
import oracle.dbtools.raptor.datatypes.impl.DataTypeImpl;
import oracle.dbtools.raptor.datatypes.impl.DataValueImpl;
import oracle.dbtools.raptor.datatypes.marshall.DataValueMarshallHandler;

public class CompositeValue extends DataValueImpl  {

    public CompositeValue(DataTypeImpl dataTypeImpl) {
        super(dataTypeImpl);
    }
    
    public CompositeValue(DataTypeImpl dataTypeImpl, Object value) {
        super(dataTypeImpl,value);
    }
    
    public CompositeValue(DataTypeImpl dataTypeImpl, Collection<DataValue> components)
    {
        super(dataTypeImpl, components);
    }


    @Override
    protected boolean customEquals(Object obj) {
        // Both the base comparison and the component comparison must pass; an object that is not a
        // CompositeValue compares unequal.
        if (obj instanceof CompositeValue && super.customEquals(obj)) {
            CompositeValue objCompositeValue = (CompositeValue)obj;
            return areEquals(getComponents(),objCompositeValue.getComponents());
        } else {
            return false;
        }
    }

    private boolean areEquals(List<DataValue> componentList1, List<DataValue> componentList2) {
        // The same list, or two null lists, counts as equal; one null list or a size difference
        // does not. Otherwise components are compared in order, so [a, b] and [b, a] differ.
        if (componentList1!=componentList2) {
            if (componentList1==null || componentList2==null) {
                return false;
            } else if (componentList1.size() != componentList2.size()) {
                return false;
            } else {
                Iterator<DataValue> componentListIterator2 = componentList2.iterator();
                // Sizes already match, so the second iterator never runs out while the first list
                // is walked.
                for (DataValue component1:componentList1) {
                    DataValue component2 = componentListIterator2.next();
                    if (!component1.equals(component2)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    protected void customMarshallToXml(DataValueMarshallHandler dataValueMarshallHandler, String qName)
    {
        customMarshallComponentsToXml(dataValueMarshallHandler, qName);
    }

    protected void customMarshallComponentsToXml(DataValueMarshallHandler dataValueMarshallHandler, String qName)
    {
        // Each component is marshalled under its own name from getName, not under qName; a null
        // component list writes nothing.
        List<DataValue> components = getComponents();
        if (components!=null) {
            for (DataValue component:components) {
                component.marshallToXml(dataValueMarshallHandler,component.getName());
            }
        }
    }
    
    
}
