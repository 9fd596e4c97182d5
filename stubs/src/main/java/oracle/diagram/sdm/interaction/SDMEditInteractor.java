// Stand-in for SDMEditInteractor of an outside library that is not served.
package oracle.diagram.sdm.interaction;

public class SDMEditInteractor
{
}
