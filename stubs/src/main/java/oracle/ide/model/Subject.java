// Stand-in for the host IDE framework: Subject.
package oracle.ide.model;

public interface Subject
{
}
