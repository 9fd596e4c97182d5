// Stand-in for Cube of an outside library that is not served.
package oracle.AWXML;

public class Cube
{
}
