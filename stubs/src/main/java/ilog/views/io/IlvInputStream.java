// Stand-in for IlvInputStream of an outside library that is not served.
package ilog.views.io;

public class IlvInputStream
{
}
