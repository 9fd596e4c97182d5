// Stand-in for the host IDE: AuditPreferencesNode.
package oracle.jdevimpl.audit.preferences;

public class AuditPreferencesNode
{
}
