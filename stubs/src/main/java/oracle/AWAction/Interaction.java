// Stand-in for Interaction of an outside library that is not served.
package oracle.AWAction;

public class Interaction
{
}
