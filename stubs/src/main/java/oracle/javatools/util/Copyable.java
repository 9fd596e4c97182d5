// Stand-in for the host IDE's utility library: marks an object that can be copied.
package oracle.javatools.util;

public interface Copyable
{
}
