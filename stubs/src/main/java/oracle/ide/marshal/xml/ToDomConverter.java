// Stand-in for the host IDE framework: writes values of some types to XML elements and reads them back.
package oracle.ide.marshal.xml;

import org.w3c.dom.Element;

public interface ToDomConverter
{
  boolean toElement(ObjectWrapper wrapper, Element element, Class type, Object2Dom maker);

  boolean toObject(ObjectWrapper wrapper, Element element, Class type, Object2Dom maker);
}
