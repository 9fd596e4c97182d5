// Stand-in for Hierarchy of an outside library that is not served.
package oracle.AWXML;

public class Hierarchy
{
}
