// Stand-in for IlvManager of an outside library that is not served.
package ilog.views;

public class IlvManager
{
}
