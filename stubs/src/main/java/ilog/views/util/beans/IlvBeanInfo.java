// Stand-in for the bean-info base of an outside diagramming library that is not served.
package ilog.views.util.beans;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.LinkedHashMap;
import java.util.Map;

public class IlvBeanInfo extends SimpleBeanInfo
{
    /** The inherited descriptors and the class's own, one per property name, the class's own winning. */
    protected static PropertyDescriptor[] mergePropertyDescriptors(Class beanClass, PropertyDescriptor[] inherited,
                                                                   PropertyDescriptor[] own)
    {
        Map<String, PropertyDescriptor> merged = new LinkedHashMap<String, PropertyDescriptor>();
        for (PropertyDescriptor[] list : new PropertyDescriptor[][] { inherited, own })
        {
            if (list != null)
            {
                for (PropertyDescriptor d : list)
                    merged.put(d.getName(), d);
            }
        }
        return merged.values().toArray(new PropertyDescriptor[merged.size()]);
    }
}
