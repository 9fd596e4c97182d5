// Stand-in for IlvSelectInteractor of an outside library that is not served.
package ilog.views.interactor;

public class IlvSelectInteractor
{
}
