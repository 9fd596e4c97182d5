// Stand-in for HierarchyLevelAssociation of an outside library that is not served.
package oracle.AWXML;

public class HierarchyLevelAssociation
{
}
