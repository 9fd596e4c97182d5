// Stand-in for the host IDE framework: a container that is only a grouping, kept at no URL.
package oracle.ide.model;

public class DefaultFolder extends DefaultContainer
{
}
