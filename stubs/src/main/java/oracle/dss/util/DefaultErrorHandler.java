// Stand-in for DefaultErrorHandler of an outside library that is not served.
package oracle.dss.util;

public class DefaultErrorHandler
{
}
