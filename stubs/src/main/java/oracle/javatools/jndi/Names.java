// Stand-in for the host IDE's naming library: a shared naming context.
package oracle.javatools.jndi;

public class Names
{
}
