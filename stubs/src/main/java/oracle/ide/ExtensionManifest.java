// Stand-in for the host IDE framework: reads an addin's extension manifest, extension.xml in the
// addin's package. <action id="X"><property name="Name">text</property></action> elements name the
// host's actions; <hook-handler tag-name="t" namespace="n" handler-class="C"/> names the hook class
// (a javax.ide.extension.ExtensionHook) that reads the <t xmlns="n"> elements under <hooks>;
// <settings-ui-hook><page id parent-idref><label/><class/></page> pages join the preferences dialog;
// <palette-page-provider class="C"/> registers a component palette's page provider.
package oracle.ide;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import oracle.ide.config.IdeSettings;
import oracle.ide.controller.IdeAction;
import oracle.ide.panels.Navigable;

final class ExtensionManifest
{
  private final Map<ElementName, ElementVisitor> _handlers = new HashMap<ElementName, ElementVisitor>();
  private final List<Element> _hooks = new ArrayList<Element>();
  private final java.util.Set<String> _read = new java.util.HashSet<String>();

  /** Reads the manifest beside the addin class, if it has one: its actions now, its hooks on visit(). */
  void read(Class<?> addinClass) throws Exception
  {
    URL url = addinClass.getResource("extension.xml");
    // addins of one package share one manifest, read once
    if (url == null || !_read.add(url.toString()))
      return;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Element root;
    try (InputStream in = url.openStream())
    {
      root = factory.newDocumentBuilder().parse(in).getDocumentElement();
    }
    NodeList actions = root.getElementsByTagNameNS("*", "action");
    for (int i = 0; i < actions.getLength(); i++)
    {
      Element action = (Element) actions.item(i);
      NodeList props = action.getElementsByTagNameNS("*", "property");
      for (int p = 0; p < props.getLength(); p++)
      {
        Element prop = (Element) props.item(p);
        if ("Name".equals(prop.getAttribute("name")))
          IdeAction.get(Ide.findOrCreateCmdID(action.getAttribute("id")), null, prop.getTextContent().trim());
      }
    }
    // preferences pages: a page whose parent-idref names an earlier page is put under it
    Map<String, Navigable> pages = new HashMap<String, Navigable>();
    NodeList settings = root.getElementsByTagNameNS("*", "settings-ui-hook");
    for (int i = 0; i < settings.getLength(); i++)
    {
      NodeList list = ((Element) settings.item(i)).getElementsByTagNameNS("*", "page");
      for (int p = 0; p < list.getLength(); p++)
      {
        Element page = (Element) list.item(p);
        Navigable n = new Navigable(text(page, "label"), Class.forName(text(page, "class")));
        pages.put(page.getAttribute("id"), n);
        Navigable parent = pages.get(page.getAttribute("parent-idref"));
        if (parent != null)
          parent.addChildNavigable(n);
        else
          IdeSettings.registerUI(n);
      }
    }
    NodeList providers = root.getElementsByTagNameNS("*", "palette-page-provider");
    for (int i = 0; i < providers.getLength(); i++)
      oracle.ide.palette2.PaletteManager.getPaletteManager().registerPalettePageProvider(
        (oracle.ide.palette2.PalettePageProvider) Class.forName(((Element) providers.item(i)).getAttribute("class")).getDeclaredConstructor().newInstance());
    NodeList handlers = root.getElementsByTagNameNS("*", "hook-handler");
    for (int i = 0; i < handlers.getLength(); i++)
    {
      Element h = (Element) handlers.item(i);
      _handlers.put(new ElementName(h.getAttribute("namespace"), h.getAttribute("tag-name")),
                    (ElementVisitor) Class.forName(h.getAttribute("handler-class")).getDeclaredConstructor().newInstance());
    }
    NodeList hooks = root.getElementsByTagNameNS("*", "hooks");
    for (int i = 0; i < hooks.getLength(); i++)
      for (Node n = hooks.item(i).getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element)
          _hooks.add((Element) n);
  }

  /** Hands each hook element of the manifests read to the handler of its name. */
  void visitHooks()
  {
    for (Element e : _hooks)
    {
      ElementVisitor handler = _handlers.get(name(e));
      if (handler != null)
        visit(e, handler);
    }
  }

  private static String text(Element e, String child)
  {
    return e.getElementsByTagNameNS("*", child).item(0).getTextContent().trim();
  }

  private static ElementName name(Element e)
  {
    return new ElementName(e.getNamespaceURI(), e.getLocalName());
  }

  private static void visit(final Element e, ElementVisitor visitor)
  {
    final Map<ElementName, ElementVisitor> children = new HashMap<ElementName, ElementVisitor>();
    visitor.start(new ElementStartContext()
    {
      public void registerChildVisitor(ElementName name, ElementVisitor child)
      {
        children.put(name, child);
      }
    });
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && children.containsKey(name((Element) n)))
        visit((Element) n, children.get(name((Element) n)));
    visitor.end(new ElementEndContext()
    {
      public String getText()
      {
        return e.getTextContent();
      }
    });
  }
}
