package oracle.dbtools.rt.util;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Basic templating functionality.
 * 
 * Parameters are written as <code>{name}</code> in the template.
 *
 */
public class Template
{
  /**
   * @param template
   */
  public Template(final String template)
  {
    this.template = template;
    this.parameters = getParameters(template);
  }

  
  /**
   * Substitute values in the key/value pairs in {@code values} into the template.
   * 
   * @param values key value pairs for parameters
   * @return parameterized string
   */
  public String encode(final Map<String, String> values)
  {
    String result = this.template;
    // Keys that are not in the template have no effect. Placeholders with no value are left as
    // written.
    for (final String key : values.keySet())
    {
      // Substituted values are not scanned again for their own keys' braces, but later keys can
      // still match text an earlier value put in.
      result = substituteValue(result, key, values.get(key));
    }
    return result;
  }
  

  /**
   * Substitute values in the key/value pairs in {@code values} into the template.
   * 
   * @param values key value pairs for parameters
   * @return parameterized string
   */
  public String encode(final String... values)
  {
    return encode(Maps.toMap(values));
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Only the template text is compared, so templates with the same text are equal whatever their
    // parameters.
    if (getClass() != obj.getClass())
      return false;
    final Template other = (Template) obj;
    if (this.template == null)
    {
      if (other.template != null)
        return false;
    }
    else if (!this.template.equals(other.template))
      return false;
    return true;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.template == null) ? 0 : this.template.hashCode());
    return result;
  }


  /**
   * @return the parameters
   */
  public List<String> parameters()
  {
    return parameters;
  }
  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String toString()
  {
    return this.template;
  }
  
  
  /** 
   * Get the list of parameters
   */
  protected List<String> getParameters(final String src)
  {
    return java.util.Collections.unmodifiableList(Regex.getMatches(PARAM_NAME, src));
  }

  
  /**
   * @param idx
   * @return
   */
  protected final String parameter(final int idx)
  {
    return this.parameters.get(idx);
  }
  
  
  /**
   * 
   * @param source
   * @param name
   * @param value
   * @return
   */
  protected String substituteValue(final String source, final String name, final String value)
  {
    // Plain text replacement, not regex: every "{name}" is replaced. A null value throws
    // NullPointerException.
    return source.replace("{" + name + "}", value);
  }

  
  /**
   * 
   * @param t1
   * @param t2
   * @return
   */
  public static final boolean equals(final Template t1, final Template t2)
  {
    return t1.equals(t2);
  }

  
  private final List<String> parameters;
  private final String template;
  
  /**
   * Names start with a letter and continue with letters, digits, '_', '-' or '.', so "{a.b-c}" is
   * a parameter but "{1x}" is not.
   */
  private static final Pattern PARAM_NAME = Pattern.compile("\\{(\\p{Alpha}[\\p{Alnum}_\\-\\.]*)\\}");
}
