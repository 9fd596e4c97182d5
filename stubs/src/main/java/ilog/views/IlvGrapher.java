// Stand-in for IlvGrapher of an outside library that is not served.
package ilog.views;

public class IlvGrapher
{
}
