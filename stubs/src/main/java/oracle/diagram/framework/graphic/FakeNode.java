// Stand-in for FakeNode of an outside library that is not served.
package oracle.diagram.framework.graphic;

public class FakeNode
{
}
