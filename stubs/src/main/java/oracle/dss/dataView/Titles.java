// Stand-in for Titles of an outside library that is not served.
package oracle.dss.dataView;

public class Titles
{
}
