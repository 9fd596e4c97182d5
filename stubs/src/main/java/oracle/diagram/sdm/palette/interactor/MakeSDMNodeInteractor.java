// Stand-in for MakeSDMNodeInteractor of an outside library that is not served.
package oracle.diagram.sdm.palette.interactor;

public class MakeSDMNodeInteractor
{
}
