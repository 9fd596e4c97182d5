// Stand-in for the bean-info base of an outside diagramming library that is not served.
package ilog.views.util.beans;

import java.beans.SimpleBeanInfo;

public class IlvBeanInfo extends SimpleBeanInfo
{
}
