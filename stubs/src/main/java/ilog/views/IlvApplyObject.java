// Stand-in for IlvApplyObject of an outside library that is not served.
package ilog.views;

public class IlvApplyObject
{
}
