// Stand-in for BaseObject of an outside library that is not served.
package oracle.AWXML;

public class BaseObject
{
}
