// Stand-in for the host IDE framework: FeedbackManager.
package oracle.ide.feedback;

public class FeedbackManager
{
}
