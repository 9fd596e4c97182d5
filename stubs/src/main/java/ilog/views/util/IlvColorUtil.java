// Stand-in for IlvColorUtil of an outside library that is not served.
package ilog.views.util;

public class IlvColorUtil
{
}
