package oracle.dbtools.raptor.navigator.model;

import javax.swing.Icon;

import oracle.ide.model.Element;

/**
 * Describes a kind of navigator item: its type name, the label and icon it is shown with, and the
 * element class that shows it, if a special one is needed.
 */
public interface BaseElement
{
  String getType();

  String getLabel();

  Icon getIcon();

  /**
   * Null means the default element, which is an ObjectNode for objects.
   */
  Class<? extends Element> getImplementationClass();
}
