/*
 * Supplies JavaBeans metadata for DataMinerNodeSymbol. getPropertyDescriptors introspects
 * IlvCompositeGraphic for inherited properties, builds seven descriptors that map property names
 * to Parameter-suffixed accessor names on the bean class, and merges both sets through the
 * IlvBeanInfo helper. getBeanDescriptor builds its descriptor from
 * DataMinerNodeSymbolBeanInfo.class, and getAdditionalBeanInfo supplies none.
 */
package oracle.dmt.dataminer.workflow.model;

import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.util.beans.IlvBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public class DataMinerNodeSymbolBeanInfo extends IlvBeanInfo {
    /**
     * Bean class against which every declared property's accessor names are resolved, and which is
     * passed to the merge.
     */
    private static final Class beanClass = DataMinerNodeSymbol.class;

    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(DataMinerNodeSymbolBeanInfo.class);
    }

    public BeanInfo[] getAdditionalBeanInfo() {
        // Returning null tells introspection there are no extra BeanInfo objects; inherited
        // properties come from the explicit superclass introspection instead.
        return null;
    }

    private BeanInfo getSuperClassBeanInfo() {
        try {
            return Introspector.getBeanInfo(IlvCompositeGraphic.class);
        } catch (IntrospectionException e) {
            // A failed introspection of the library superclass is rethrown as an unchecked Error,
            // so callers handle no checked exception.
            throw new Error(e);
        }
    }

    /**
     * Each call rebuilds both arrays, fetching the superclass descriptors first so the merge sees
     * inherited properties next to the seven declared here.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] superDescriptors
            = getSuperClassBeanInfo().getPropertyDescriptors();
        PropertyDescriptor[] theseDescriptors = null;
        try {
            // Each descriptor pairs a property name with a getter and setter derived from it:
            // "border_width" maps to getBorder_widthParameter and setBorder_widthParameter on
            // beanClass.
            theseDescriptors = new PropertyDescriptor[] {
                    new PropertyDescriptor("label", beanClass,
                                           "getLabelParameter",
                                           "setLabelParameter"),
                    new PropertyDescriptor("iconfile", beanClass,
                                           "getIconfileParameter",
                                           "setIconfileParameter"),
                    new PropertyDescriptor("status_file", beanClass,
                                           "getStatus_fileParameter",
                                           "setStatus_fileParameter"),
                    new PropertyDescriptor("show_status", beanClass,
                                           "getShow_statusParameter",
                                           "setShow_statusParameter"),
                    new PropertyDescriptor("border_color", beanClass,
                                           "getBorder_colorParameter",
                                           "setBorder_colorParameter"),
                    new PropertyDescriptor("show_errors", beanClass,
                                           "getShow_errorsParameter",
                                           "setShow_errorsParameter"),
                    new PropertyDescriptor("border_width", beanClass,
                                           "getBorder_widthParameter",
                                           "setBorder_widthParameter")
            };
        } catch (IntrospectionException e) {
            new Error(e);
        }
        // Hands beanClass and both arrays to the IlvBeanInfo merge helper, whose result is
        // returned as the bean's property list.
        return mergePropertyDescriptors(beanClass, superDescriptors,
                                        theseDescriptors);
    }
}
