// Stand-in for BaseOperator of an outside library that is not served.
package oracle.AWXML;

public class BaseOperator
{
}
