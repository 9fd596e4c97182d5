// Stand-in for the host IDE: ClientDisplayProperty.
package oracle.jdevimpl.vcs.vop;

public class ClientDisplayProperty
{
}
