// Stand-in for the host IDE: VCSArb.
package oracle.jdeveloper.resource;

public class VCSArb
{
}
