// Stand-in for SPLExecutor of an outside library that is not served.
package oracle.express.spl;

public class SPLExecutor
{
}
