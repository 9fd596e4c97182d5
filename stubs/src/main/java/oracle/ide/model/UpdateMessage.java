// Stand-in for the host IDE framework: tells an observer what changed in what it observes.
package oracle.ide.model;

public class UpdateMessage
{
}
