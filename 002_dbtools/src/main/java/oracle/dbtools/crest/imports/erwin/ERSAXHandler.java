package oracle.dbtools.crest.imports.erwin;

import java.io.CharArrayWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ERSAXHandler is a SAX Handler class that is designed to parse XML documents
 * and associates the document content with a CREST Design.
 */
public class ERSAXHandler extends DefaultHandler {
	
  private boolean inExistingDesign;
  private String designName;
  private Design design;
  private ProgressDialog monitor;
  private int monitorPercent;

  CharArrayWriter text = new CharArrayWriter();

   /**
    * The element handler chain.
    */
  SAXElementHandler chain;
  
  ERParseContext context;

  private ApplicationView appView;

  protected Stack stack = null;

  /**
   * Creates the Handler from an ApplicationView and a boolean that indicates if
   * we are importing into a new or existing design.
   */
  public ERSAXHandler(ApplicationView appView, boolean inExistingDesign) {
    // One context is reused for the whole parse, so state set while handling one element remains
    // visible for later ones.
    this.context = new ERParseContext();
	this.appView = appView;
    this.inExistingDesign = inExistingDesign;
    this.design = appView.getCurrentDesign();
    // The dialog range is 0 to 100, matching the percentages used in monitorProgress.
    this.monitor = new ProgressDialog(appView, "Import ERwin 7.x", 0, 100);
    this.monitorPercent = 0;

	stack = new Stack();
  }

  /**
   * Notify the Handler of the start of an Element. This method is called from
   * the SAX Parser.
   */
  public void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException {
	  // The stack mirrors the element nesting. Every push here is matched by the pop in
	  // endElement, so its depth equals the current element depth.
	  stack.push(qName);

    if (chain != null) {
      // Reset happens only while a chain is installed. Without a chain, text keeps growing for the
      // whole parse.
      text.reset();
      chain.handleStartElement(uri, localName, qName, attributes, context);
    }
  }

  /**
   * Notify the Handler of the end of an Element. This method is called from
   * the SAX Parser.
   */
  public void endElement(String uri, String localName,
      String qName) throws SAXException {
	  // Popped before the chain runs, so handlers see the stack without the element that is
	  // closing.
	  stack.pop();

    if (chain != null) {
      chain.handleEndElement(uri, localName, qName, context);
    }
  }

  /**
   * Called by the SAX Parser whenever a block of text is encountered.
   */
  public void characters(char[] ch, int start, int length) {
    // SAX may split one text node across several calls, so chunks are appended. The buffer is
    // cleared only in startElement, so it holds all text since the last start tag, including text
    // after nested end tags.
    text.write(ch, start, length);
  }

  /**
   * Retrieve the text that was collected by the characters method.
   */
  public String getText() {
    // Trimmed because the buffer also collects indentation whitespace between tags.
    return text.toString().trim();
  }

  /**
   * Called whenever the SAX parser encounters an error in the document. This
   * method closes the monitor dialog and re-throws the exception.
   */
  public void error(SAXParseException e) throws SAXException {
    // The dialog is closed before rethrowing so a parse error does not leave it open.
    monitor.close();
    throw e;
  }

  /**
   * Called whenever the SAX parser encounters a fatal error in the document.
   * This method closes the monitor dialog and re-throws the exception.
   */
  public void fatalError(SAXParseException e) throws SAXException {
    monitor.close();
    throw e;
  }
  
  /**
   * Returns the Design that the SAX Parser is parsing onto.
   */
  public Design getDesign() {
	  return design;
  }

  /**
   * Set the design name, deleting any existing design with the same name.
   */
  protected void setDesignName(String designName) {
    // When importing into an existing design, the existing design's name is kept and the name from
    // the file is ignored.
    if (!inExistingDesign) {
      this.designName = designName;
    } else {
      this.designName = appView.getDesignName();
    }

    // the design path is always set to the temp dir.
    appView.getCurrentDesign().setDesignPath(ApplicationView.TEMP_DIR);

    // delete the design if it already exists
    if (!inExistingDesign && appView.designExists(designName)) {
      appView.deleteDesign(designName);
    }

    // Design name and file name change only for a new-design import.
    if (!inExistingDesign) {
      appView.setDesignName(designName);
    }

    if (!inExistingDesign) {
      design.setFileName(this.designName);
    }

  }

  /**
   * Given a String object ID from ERwin, derive a CREST Object ID by
   * stripping off the first character, keeping the next 36 characters and
   * prepending the given prefix.
   *
   * @param prefix the prefix for the derived ID
   * @param id the ERwin object ID
   * @return the CREST generated object ID
   */
  public String deriveObjectID(String prefix, String id) {
    // Requires id to be at least 37 characters, or substring throws
    // StringIndexOutOfBoundsException. For example, prefix "E" and a 38-character id give "E" plus
    // id characters 1 to 36, so the first and last characters are dropped.
    return prefix + id.substring(1, 37);
  }

  /**
   * Method to update the Complete Percentage for the ProgressDialog. A value
   * of 0 resets the Percentage to 0, while a negative value closes the ProgressDialog.
   * The maximum value allowed for monitorPercent is 95.
   *
   * @param note Text to display in the Progress Dialog.
   * @param value Value to increment the current monitor percent complete.
   */
  public void monitorProgress(String note, int value) {
    monitor.setNote(note);
    // The note is still set before closing, so a negative call also updates the dialog text.
    if (value < 0) {
      monitor.close();
	  return;
    } else if (value == 0) {
      monitorPercent = 0;
    } else if (value == 100) {
      monitorPercent = 100;
    } else {
      // Increments add up and are capped. For example, at 90, adding 10 gives 95, not 100.
      monitorPercent += value;
      if (monitorPercent > 95) {
        monitorPercent = 95;
      }
    }
    monitor.setProgress(monitorPercent);
  }
  
  /**
   * Method to close any active popup dialog.
   */
  public void monitorClose() {
	  // Null check allows closing even if construction of the dialog failed.
	  if (monitor != null) {
		  monitor.close();
	  }
  }

  /**
   * Convenience routine to determine if a String contains any multi-byte UTF-8 characters.
   *
   * @param s the string to check
   * @return true if the string contains multi-byte UTF-8 characters, else false
   */
  protected boolean isUTFString(String s) {
    int length = s.length();
    try {
      // Non-ASCII characters encode to 2-4 UTF-8 bytes, so the byte count exceeds the char count.
      // ASCII-only and empty strings give equal counts and return false.
      return (length < s.getBytes("UTF-8").length);
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is always supported by the JVM, so this branch is not expected to run.
      return false;
    }
  }


  /**
   * Given 2 maps whose keysets have the same key values, create an XTD mapping
   * for each pairing of objects in the 2 maps with the same keys.
   *
   * @param design the CREST design
   * @param sourceObjects a map of source objects
   * @param targetObjects a map of target objects
   */
  protected void createMappings(Design design, Map sourceObjects,
      Map targetObjects) {
    // Only keys from sourceObjects are visited. Keys present only in targetObjects are ignored,
    // and a null value on either side skips that key.
    Iterator iterator = sourceObjects.keySet().iterator();
    while (iterator.hasNext()) {
      Object key = iterator.next();
      DesignObject source = (DesignObject) sourceObjects.get(key);
      DesignObject target = (DesignObject) targetObjects.get(key);
      if (source != null && target != null) {
        XtdMapping mapping = design.getExtendedMap().getMapping(source, target);
        // An existing mapping is never duplicated, and objects already detached from their
        // container get no mapping.
        if (mapping == null && !isDeleted(source) && !isDeleted(target)) {
          mapping = design.getExtendedMap().createMapping(source, target);
          // The target records the source as its generator, linking it back to the object it was
          // mapped from.
          target.setGeneratorID(source.getObjectID());
          // Each mapping created in one call gets its own timestamp taken at creation.
          mapping.setCreationTime(System.currentTimeMillis());
        }
      }
    }
  }

  /**
   * Determine if the given DesignObject has been deleted.
   *
   * @param object the CREST DesignObject
   * @return true if deleted, else false
   */
  protected boolean isDeleted(DesignObject object) {
    if (object instanceof ContainedObject) {
      ContainedObject containedObject = (ContainedObject) object;
      // A contained object with no container counts as deleted. Objects that are not
      // ContainedObject are never treated as deleted.
      return containedObject.getContainer() == null;
    }
    return false;
  }

  /**
   * Set up the Element Handler chain.
   */
  protected void initChain() {
    // The entity handler is the head of the chain. Later handlers are appended through add.
    chain = new SAXEntityHandler(this);
    chain.add(new SAXAttributeHandler(this));
  }
  
  /**
   * Mutable state shared by the chain handlers across SAX callbacks. The entity and attribute
   * fields hold the objects currently being built, and the flags say whether parsing is inside
   * them.
   */
  public static class ERParseContext {
	  public Entity entity;
	  public boolean inEntity;
	  
	  public Attribute attribute;
	  public boolean inAttribute;
	  
	  
  }
}
