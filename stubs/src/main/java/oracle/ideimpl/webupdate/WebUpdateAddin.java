// Stand-in for the host IDE framework: WebUpdateAddin.
package oracle.ideimpl.webupdate;

public class WebUpdateAddin
{
}
