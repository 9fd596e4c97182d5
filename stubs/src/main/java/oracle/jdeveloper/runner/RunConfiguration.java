// Stand-in for the host IDE's runner: a named set of run settings of a project.
package oracle.jdeveloper.runner;

public class RunConfiguration
{
  private String _name;
  private boolean _compileBeforeRun = true;

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    _name = name;
  }

  public void setCompileBeforeRun(boolean compile)
  {
    _compileBeforeRun = compile;
  }
}
