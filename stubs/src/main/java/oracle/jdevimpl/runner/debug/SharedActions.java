// Stand-in for the host IDE: SharedActions.
package oracle.jdevimpl.runner.debug;

public class SharedActions
{
}
