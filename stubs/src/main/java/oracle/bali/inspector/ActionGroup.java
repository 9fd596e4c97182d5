// Stand-in for the host IDE's UI toolkit: a group of actions a property editor offers.
package oracle.bali.inspector;

public class ActionGroup
{
}
