// Stand-in for IlvBeanInfo of an outside library that is not served.
package ilog.views.util.beans;

public class IlvBeanInfo
{
}
