/*
 * Gives an Element default behavior: no attributes and no children, an icon that can be set, and
 * labels, tooltip and toString that all come from getShortLabel.
 */
package oracle.dmt.dataminer.runner;

import java.util.Iterator;

import javax.swing.Icon;

import oracle.ide.model.Attributes;
import oracle.ide.model.DefaultAttributes;
import oracle.ide.model.Element;

public abstract class BaseElement implements Element
{

  protected BaseElement()
  {
  }

  public String toString()
  {
    return getShortLabel();
  }

  public void setIcon(Icon icon)
  {
    this.icon = icon;
  }

  /**
   * Returns null here; overriding it also changes toString, getLongLabel and getToolTipText, which
   * all delegate to it.
   */
  public String getShortLabel()
  {
    return null;
  }

  public String getLongLabel()
  {
    return getShortLabel();
  }

  public Object getData()
  {
    return (this);
  }

  public Icon getIcon()
  {
    return icon;
  }

  public String getToolTipText()
  {
    return getShortLabel();
  }

  public Attributes getAttributes()
  {
    return (DefaultAttributes.EMPTY_ATTRIBUTES);
  }

  public boolean mayHaveChildren()
  {
    return false;
  }

  public Iterator<Element> getChildren()
  {
    return null;
  }

  Icon icon;
}
