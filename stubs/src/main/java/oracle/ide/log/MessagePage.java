// Stand-in for the host IDE framework: MessagePage.
package oracle.ide.log;

public class MessagePage
{
}
