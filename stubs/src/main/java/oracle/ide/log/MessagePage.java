// Stand-in for the host IDE framework: the host's own message log page.
package oracle.ide.log;

import oracle.ide.layout.ViewId;

public class MessagePage extends AbstractLogPage
{
  public MessagePage()
  {
    super(new ViewId("MessagePage", "Messages"));
  }
}
