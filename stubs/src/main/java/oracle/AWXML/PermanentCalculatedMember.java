// Stand-in for PermanentCalculatedMember of an outside library that is not served.
package oracle.AWXML;

public class PermanentCalculatedMember
{
}
