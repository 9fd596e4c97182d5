// Stand-in for SDMLinkReconnectInteractor of an outside library that is not served.
package oracle.diagram.sdm.interaction;

public class SDMLinkReconnectInteractor
{
}
