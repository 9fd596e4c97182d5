// Stand-in for IlvManagerViewInteractor of an outside library that is not served.
package ilog.views;

public class IlvManagerViewInteractor
{
}
