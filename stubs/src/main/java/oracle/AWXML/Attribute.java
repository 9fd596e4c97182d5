// Stand-in for Attribute of an outside library that is not served.
package oracle.AWXML;

public class Attribute
{
}
