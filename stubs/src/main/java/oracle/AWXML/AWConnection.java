// Stand-in for AWConnection of an outside library that is not served.
package oracle.AWXML;

public class AWConnection
{
}
