// Stand-in for MakeSDMLinkInteractor of an outside library that is not served.
package oracle.diagram.sdm.palette.interactor;

public class MakeSDMLinkInteractor
{
}
