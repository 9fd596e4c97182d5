package oracle.dbtools.raptor.migration.applications.recognisers;

import java.util.ArrayList;

import oracle.dbtools.raptor.utils.XMLHelper;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A file type recogniser configured from an XML node: its name, description,
 * file extensions and identifying expressions.
 */
public class Recognizer extends FileRecognizer
{
 private String type = "";
 private ArrayList<String> extensions = new ArrayList<String>();
 private ArrayList<String> strings = new ArrayList<String>();
 private String startComment = "";
 private String endComment = "";
 private String singleLineComment = "";
 private boolean m_enabled = false;
 private String m_description ="";

 public Recognizer(Node root)
 {
  super();
  // The type name is lower-cased in setType, matching the registry keys.
  setType(XMLHelper.getAttributeNode(root, "name"));
  setDescription(XMLHelper.getAttributeNode(root, "description"));
  // Any value other than a case-insensitive "true", including a missing attribute, leaves the
  // recogniser disabled.
  setEnabled(XMLHelper.getAttributeNode(root, "enable"));
  setExtensions(root);
  setExpressions(root);
 }

 public String getDescription()
 {
  return m_description;
 }

 public boolean isEnabled()
 {
  return m_enabled;
 }
 
 public String getType()
 {
  return type;
 }

 @Override
 public String getStartComment()
 {
  return startComment;
 }

 @Override
 public String getEndComment()
 {
  return endComment;
 }

/* Returns the regular expressions that identify the file type
 * as a string array.
 */
 @Override
 public String[] getStrings()
 {
  // Returns a fresh array on each call, so callers that index it inside a loop build a new array
  // every time.
  return strings.toArray(new String[strings.size()]);  
 }

 @Override
 public String[] getExtensions()
 {
  return extensions.toArray(new String[extensions.size()]);
 }

 /**
  * get an single line comment character, single character comment identifier of the language. e g: '*'
  */
 @Override
 public String getSingleLineComment()
 {
  return singleLineComment;
 }
 
 private void setEnabled(String value)
 {
  m_enabled = java.lang.Boolean.parseBoolean(value);
 }
 
 private void setDescription(String description)
 {
  this.m_description = description;
 }
 
 public void setType(String type)
 {
  this.type = type.toLowerCase();
 }

 public void addFileExpression(String s)
 {
  strings.add(s);
 }
 
 public void addExtenstion(String s)
 {
  extensions.add(s);
 }

 public void setSingleLineComment(String singleLineComment)
 {
  this.singleLineComment = singleLineComment;
 }

 public void setStartComment(String startComment)
 {
  this.startComment = startComment;
 }

 public void setEndComment(String endComment)
 {
  this.endComment = endComment;
 }

 private void setExpressions(Node root)
 {
  NodeList expressions = null;
  // Every child node of the expression element, text nodes included, becomes one pattern string.
  if (root.hasChildNodes() && XMLHelper.getChildNode(root, "expression") != null)
  { 
   expressions = XMLHelper.getChildNode(root, "expression").getChildNodes();
   for (int i = 0; i < expressions.getLength(); i++)
    strings.add(expressions.item(i).getNodeValue());
  }
 }

 private void setExtensions(Node root)
 {
  String file_extension = "";
  if (XMLHelper.getChildNode(root, "fileExtension") != null)
  {
    file_extension = XMLHelper.getAttributeNode(XMLHelper.getChildNode(root, "fileExtension"), "extension");
    /* split using , seperator but do not split on an escaped , char
     * e.g. \, So '\\,'means (the pattern) a single backslash (the first \)
     * followed by an , and '(?<!' means don't include the , after the backslash in the split
     */ 
    String[] tokens = file_extension.split("(?<!\\\\),");
    for(int i = 0; i < tokens.length; i++) 
      extensions.add(tokens[i]); 
  }
 }

}
