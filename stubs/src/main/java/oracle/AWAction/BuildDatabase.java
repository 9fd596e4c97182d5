// Stand-in for BuildDatabase of an outside library that is not served.
package oracle.AWAction;

public class BuildDatabase
{
}
