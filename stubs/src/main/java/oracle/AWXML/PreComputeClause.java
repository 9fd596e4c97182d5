// Stand-in for PreComputeClause of an outside library that is not served.
package oracle.AWXML;

public class PreComputeClause
{
}
