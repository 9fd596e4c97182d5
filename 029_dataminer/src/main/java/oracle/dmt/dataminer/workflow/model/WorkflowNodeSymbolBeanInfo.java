/*
 * Exposes the seven editable parameters of WorkflowNodeSymbol to JavaBeans introspection, next to
 * the properties inherited from IlvCompositeGraphic. getPropertyDescriptors asks
 * getSuperClassBeanInfo for the inherited descriptors, builds one descriptor per parameter from
 * the symbol's named getter and setter, and joins both into a single array with the inherited ones
 * first.
 */
package oracle.dmt.dataminer.workflow.model;

import ilog.views.graphic.composite.IlvCompositeGraphic;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Beans information class for the WorkflowNodeSymbol symbol: contains general information about the symbol parameters.
 */
public class WorkflowNodeSymbolBeanInfo extends SimpleBeanInfo {

    /**
     * Descriptors resolve their getter and setter names against this class, so renaming an
     * accessor on the symbol makes descriptor construction fail with IntrospectionException.
     */
    private final static Class beanClass = oracle.dmt.dataminer.workflow.model.WorkflowNodeSymbol.class;

    /**
     * Gets the bean's BeanDescriptor.
     */
    public BeanDescriptor getBeanDescriptor() {
        return new BeanDescriptor(oracle.dmt.dataminer.workflow.model.WorkflowNodeSymbolBeanInfo.class);
    }

    /**
     * Gets the bean's additional BeanInfo objects. Returns null: there are none.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        return null;
    }

    /**
     * Wraps any IntrospectionException in an Error, so callers carry no checked exception.
     */
    private BeanInfo getSuperClassBeanInfo() {
        try {
            return Introspector.getBeanInfo(IlvCompositeGraphic.class);
        } catch (IntrospectionException exc) {
            throw new Error(exc);
        }
    }

    /**
     * Gets the bean's PropertyDescriptor objects.
     * @return An array of PropertyDescriptor objects describing all property descriptors found in this bean and its super classes.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] superClassPDs = getSuperClassBeanInfo().getPropertyDescriptors();
        // A null inherited array counts as zero entries, so only the symbol's own descriptors are
        // copied.
        int superClassLen = superClassPDs != null ? superClassPDs.length : 0;
        PropertyDescriptor[] ourPDs = null;

        try {
            // Property names match the IDs returned by the symbol's parameter accessors, for
            // example show_errors.
            ourPDs = new PropertyDescriptor[] {
                    new PropertyDescriptor("label", beanClass, "getLabelParameter", "setLabelParameter"),
                    new PropertyDescriptor("border_color", beanClass, "getBorder_colorParameter",
                            "setBorder_colorParameter"),
                    new PropertyDescriptor("border_width", beanClass, "getBorder_widthParameter",
                            "setBorder_widthParameter"),
                    new PropertyDescriptor("show_status", beanClass, "getShow_statusParameter",
                            "setShow_statusParameter"),
                    new PropertyDescriptor("show_errors", beanClass, "getShow_errorsParameter",
                            "setShow_errorsParameter"),
                    new PropertyDescriptor("status_file", beanClass, "getStatus_fileParameter",
                            "setStatus_fileParameter"),
                    new PropertyDescriptor("icon_file", beanClass, "getIcon_fileParameter", "setIcon_fileParameter") };

        } catch (IntrospectionException exc) {
            new Error(exc);
        }

        // Inherited descriptors fill the front of the array and the seven own ones follow; with 20
        // inherited, label sits at index 20 and icon_file at 26.
        PropertyDescriptor[] properties = new PropertyDescriptor[superClassLen + ourPDs.length];
        if (superClassLen > 0)
            System.arraycopy(superClassPDs, 0, properties, 0, superClassLen);
        if (ourPDs.length > 0)
            System.arraycopy(ourPDs, 0, properties, superClassLen, ourPDs.length);

        return properties;
    }
}
