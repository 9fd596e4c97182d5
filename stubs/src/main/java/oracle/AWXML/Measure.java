// Stand-in for Measure of an outside library that is not served.
package oracle.AWXML;

public class Measure
{
}
