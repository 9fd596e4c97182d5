/*
 * Builds a three-page HTML reference from the XML files in ide/datamodeler/xmlmetadata, with paths
 * relative to the working directory. index.html is written whole as a two-frame page, while
 * list.html and details.html get a header and stay open. Each XML file, in name order, is then run
 * through one stylesheet into each of those two pages. Footers follow the loop, so all fragments
 * sit between one header and footer in the same order in both pages; an exception is printed and
 * ends the run.
 */
package oracle.dbtools.crest.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class MetadataXML2HTMLDoc
{

  public static void main(String[] args) throws TransformerException, TransformerConfigurationException, FileNotFoundException, IOException
  {

    // Declared outside the try so the finally block can close whichever streams were opened before
    // a failure.
    FileOutputStream fos1 = null;
    FileOutputStream fos2 = null;
    FileOutputStream fos3 = null;
    try
    {
      TransformerFactory tFactory = TransformerFactory.newInstance();
      File xsl1 = new File("src/oracle/dbtools/crest/util/metadata_list.xsl");
      Transformer transformer1 = tFactory.newTransformer(new javax.xml.transform.stream.StreamSource(xsl1));

      File xsl2 = new File("src/oracle/dbtools/crest/util/metadata_details.xsl");
      Transformer transformer2 = tFactory.newTransformer(new javax.xml.transform.stream.StreamSource(xsl2));

      String s1 = "ide/datamodeler/xmlmetadata/doc/index.html";
      String s2 = "ide/datamodeler/xmlmetadata/doc/list.html";
      String s3 = "ide/datamodeler/xmlmetadata/doc/details.html";
      File f1 = new File(s1);
      // Any existing output is deleted first, and FileOutputStream would truncate it anyway, so
      // each run rewrites the page in full.
      if (f1.exists())
        f1.delete();
      fos1 = new FileOutputStream(s1);
      // The frameset shows list.html in a left frame at 20% width and details.html in the right
      // frame named details at 80%.
      fos1.write(
        "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n\t<head>\n\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n\t\t<title>XML Metadata</title>\n\t</head>\n\t<frameset cols=\"20%,80%\">\n\t\t<frame name=\"list\" src=\"list.html\">\n\t\t<frame name=\"details\" src=\"details.html\">\n\t</frameset>\n</html>"
          .getBytes());
      fos1.flush();
      fos1.close();

      File f2 = new File(s2);
      if (f2.exists())
        f2.delete();
      // The header ends inside an open div with id toc_list. Typing in the search box calls
      // $d_Find on that div, which hides every anchor whose inner HTML does not match the typed
      // text as a case-insensitive regular expression and shows those that do.
      String header2 = "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n\t<head>\n\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\n\t\t<style>\n\t\t\tdiv.tab div{height:21px;float:left;margin:0;}\n\t\t\tdiv.tab div a{margin:0 8px;height:21px;line-height:21px;display:block;text-decoration:none;vertical-align:middle;float:left;}\n\t\t</style>\n\t\t<script>\n\t\tfunction $x(pNd){\n\t\t\tvar lThis;\n\t\t\tswitch(typeof (pNd)){\n\t\t\t\tcase 'string':lThis = document.getElementById(pNd);break;\n\t\t\t\tcase 'object':lThis = pNd;break;\n\t\t\t\tdefault:return false;break;\n\t\t\t}\n\t\t\treturn (lThis.nodeType == 1)?lThis:false;\n\t\t}\n\t\tvar gRegex=false;\n\t\tvar gHeight=0;\n\t\tfunction $d_Find(pThis,pString,pTags,pClass){\n" +
      "\t\t       if(!pTags){pTags = 'DIV';}\n" +
      "\t\t       pThis = $x(pThis);\n" +
      "\t\t       if(pThis){\n" +
      "\t\t           var d=pThis.getElementsByTagName(pTags);\n" +
      "\t\t           pThis.style.display=\"none\";\n" +
      "\t\t           if(!gRegex){gRegex =new RegExp(\"test\");}\n" +
      "\t\t           gRegex.compile(pString,\"i\");\n" +
      "\t\t           for(var i=0,len=d.length ;i<len;i++){\n" +
      "\t\t               if(gRegex.test(d[i].innerHTML)){\n" +
      "\t\t                   d[i].style.display=\"table-row\";\n" +
      "\t\t                   d[i].style.visiblilty=\"visible\";\n" +
      "\t\t                   d[i].style.height=gHeight;\n" +
      "\t\t               } else{\n" +
      "\t\t                   if ( gHeight==0)  gHeight=d[i].style.height;\n" +
      "\t\t                   d[i].style.height='0';\n" +
      "\t\t                   d[i].style.display=\"none\";\n" +
      "\t\t                   d[i].style.visiblilty=\"hidden\";\n" +
      "\t\t               }\n" +
      "\t\t           }\n" +
      "\t\t       pThis.style.display=\"block\";\n" +
      "\t\t   }\n" +
      "\t\t   return;\n" +
      "\t\t}\n" +
      "\t\t</script>\n" +
      "\t</head>\n" +
      "\t<body>\n" +
      "\t\t<table id=\"toc_table\" width=\"100%\" style=\"empty-cells:show; font-family:Tahoma; font-size:small; text-align:left; vertical-align:top; word-wrap:break-word;\">\n" +
      "\t\t\t<tr>\n" +
      "\t\t\t\t<td style=\"color:navy; font-family:Tahoma; font-size:small; font-style:italic; font-weight:bold;\">Content</td>\n" +
      "\t\t\t</tr>\n" +
      "\t\t\t<tr>\n" +
      "\t\t\t\t<td style=\"color:navy; font-family:Tahoma; font-size:small; font-style:italic; font-weight:bold;\"><input type=\"text\" onkeyup=\"$d_Find('toc_list',this.value,'a')\"/></td>\n" +
      "\t\t\t</tr>\n" +
      "\t\t\t<tr><td>&nbsp;</td></tr>\n" +
      "\t\t</table>\n" +
      "\t\t<div id=\"toc_list\">\n";
      fos2 = new FileOutputStream(s2);
      fos2.write(header2.getBytes());
      fos2.flush();

      File f3 = new File(s3);
      if (f3.exists())
        f3.delete();
      String header3 =
        "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n\t<head>\n\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\n\t</head>\n\t<body>\n";
      fos3 = new FileOutputStream(s3);
      fos3.write(header3.getBytes());
      fos3.flush();


      List l = Arrays.asList(new File("ide/datamodeler/xmlmetadata").listFiles());
      // Sorting by name with String.compareTo is case-sensitive, so "B.xml" comes before "a.xml";
      // the same order governs both list.html and details.html.
      Collections.sort(l, new FileComparator());
      for (int i = 0; i < l.size(); i++)
      {
        if ((((File)l.get(i))).isFile())
        {
          File xmlf = (File)l.get(i);
          String sub = xmlf.getName();
          // Takes the text after the last dot, so "table.xml" gives "xml"; a name with no dot is
          // compared whole, since lastIndexOf returns -1 and the substring starts at 0.
          sub = sub.substring(sub.lastIndexOf(".") + 1, sub.length());
          if (sub.equals("xml"))
          {
            // Each file is transformed twice, once per stylesheet, and the results are appended to
            // the open list and details streams rather than to separate files.
            Source text1 = new StreamSource(xmlf);
            transformer1.transform(text1, new StreamResult(fos2));
            Source text2 = new StreamSource(xmlf);
            transformer2.transform(text2, new StreamResult(fos3));
          }
        }
      }
      // These footers close the toc_list div and the body opened in the headers; they are written
      // only when every file was processed without an exception.
      fos2.write("\n\t\t</div>\n\t</body>\n</html>".getBytes());
      fos2.flush();
      fos2.close();
      fos3.write("\n\t</body>\n</html>".getBytes());
      fos3.flush();
      fos3.close();
      System.out.println("Completed.");
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
    finally
    {
      // Closing again here covers streams left open when an exception skipped the closes above; a
      // second close on an already closed FileOutputStream has no effect.
      if (fos1 != null)
        fos1.close();
      if (fos2 != null)
        fos2.close();
      if (fos3 != null)
        fos3.close();
    }
  }
    static class FileComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            File f1 = (File)o1;
            File f2 = (File)o2;
            return f1.getName().compareTo(f2.getName());
        }
    }
}
