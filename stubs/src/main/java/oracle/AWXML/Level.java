// Stand-in for Level of an outside library that is not served.
package oracle.AWXML;

public class Level
{
}
