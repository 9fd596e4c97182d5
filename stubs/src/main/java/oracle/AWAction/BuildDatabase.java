// Stand-in for the build action of an outside multidimensional-action library that is not served: loads a workspace's cubes and dimensions.
package oracle.AWAction;

public class BuildDatabase
{
    private final Interaction m_interaction;
    private String m_awName;
    private boolean m_runSolve = true;

    BuildDatabase(Interaction interaction)
    {
        m_interaction = interaction;
    }

    public void setAWName(String name)
    {
        m_awName = name;
    }

    public void setRunSolve(boolean runSolve)
    {
        m_runSolve = runSolve;
    }

    public void Execute()
    {
        StringBuilder xml = new StringBuilder("<BuildDatabase AWName=\"");
        for (char c : m_awName.toCharArray())
        {
            if (c == '"' || c == '&' || c == '<')
                xml.append("&#").append((int) c).append(';');
            else
                xml.append(c);
        }
        xml.append("\" RunSolve=\"").append(m_runSolve).append("\"/>");
        m_interaction.getConnection().execute(xml.toString());
    }
}
