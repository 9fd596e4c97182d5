/*
 * Writes a zip file one entry at a time and records every entry name it creates in creation order.
 * openZip must be called first, because it creates both the stream and the name list that the
 * other methods use. Callers open an entry, write text, bytes, chars or a whole file into it, and
 * close it. The recorded names drive getUniqueEntryName and the control entry built by
 * addSQLControllingFile, which lists the earlier entries as script lines.
 */
package oracle.dbtools.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipOutputHandler
{
ZipOutputStream _out;
ZipEntry _entry;
FileOutputStream _fout;
ZipOutputStream _zout;
OutputStreamWriter _stringWriter;
String _encoding;
/**
 * Entry names in creation order, shared by getUniqueEntryName and addSQLControllingFile.
 */
private ArrayList<String> _createdEntries;

/**
 * 
 * @param zipName name of zip file
 * @throws FileNotFoundException 
 */
public void openZip(final String zipName) throws FileNotFoundException
{
    _out = new ZipOutputStream(new FileOutputStream(zipName));
    _createdEntries = new ArrayList<String>();
}

/**
 * 
 * @throws IOException 
 */
public void closeZip() throws IOException
{
    _out.close();
}

/**
 * 
 * @param encoding String
 */
public void setEncoding(final String encoding)
{
    _encoding = encoding;
}

/**
 * 
 * @param entryName String
 * @throws IOException 
 */
public void openEntry(final String entryName) throws IOException
{
    ZipEntry lEntry = new ZipEntry(entryName);
    // The name is recorded before putNextEntry, so it stays in the list even if opening the entry
    // fails.
    _createdEntries.add(entryName.toString());
    _out.putNextEntry(lEntry);
}

/**
 * 
 * @param lText String
 * @throws IOException 
 */
public void writeEntryText(String lText) throws IOException 
{
    // Text is turned into bytes with the platform default charset and copied in 4096-byte blocks.
    ByteArrayInputStream w = new ByteArrayInputStream(lText.getBytes());
        byte[] buf = new byte[4096]; 
        int len; 
        while ((len = w.read(buf)) != -1) { 
            _out.write(buf, 0, len); 
        } 
}
/**
 * 
 * @param x InputStream
 * @throws IOException 
 */
public void writeEntryBinaryStream (InputStream x) throws IOException
{
    byte[] buf = new byte[4096]; 
    int len; 
    while ((len = x.read(buf)) != -1) { 
        _out.write(buf, 0, len); 
    }    
}
/**
 * 
 * @param x
 * @throws IOException 
 */
public void writeEntryCharStream(Reader x) throws IOException 
{
char[] cbuf= new char[4096]; 
byte[] buf = new byte[4096]; 
String string;
    int len; 
    while ((len = x.read(cbuf)) != -1) { 
        // Each block of chars is encoded on its own, so the byte count written can differ from
        // len.
        string = new String(cbuf, 0, len);
        buf = string.getBytes();
        _out.write(buf, 0, buf.length); 
    }    
}


public void writeFileEntry(final String path) throws IOException
{
writeFileEntry(new File(path).toURI().toURL());
}
public void writeFileEntry(URL url) throws IOException
{
    File file=null;
    try
    {
        file = new File(url.toURI());
    }
    catch(URISyntaxException e)
    {

    }

    // A directory URL writes nothing and records no name.
    if (file.isDirectory()) {
        return;
    }
    InputStream w = new FileInputStream(file);
    // The entry takes only the file's base name and is not passed through getUniqueEntryName, so
    // two files with the same name give ZipOutputStream a duplicate entry, which it rejects.
    ZipEntry lEntry = new ZipEntry(file.getName());
    _out.putNextEntry(lEntry);
    _createdEntries.add(file.getName());
    byte[] buf = new byte[4096]; 
    int len; 
    while ((len = w.read(buf)) != -1) { 
        _out.write(buf, 0, len); 
    }    
    w.close();
}
public void flush() throws IOException
{
}

/**
 * 
 * @throws IOException 
 */
public void closeEntry() throws IOException
{
    _out.closeEntry();
}

public void addSQLControllingFile(String entryName       //"name of entry" 
                                 ,String data            // may be null            
                                 ,boolean useAtSyntax    // if true enables @ syntax (All files need extension);
                                                         // if false enables sql, ldr syntax
) 
  throws IOException
{
   openEntry(entryName);
   if(data!=null)
   {
    writeEntryText(data);
   }
   // Drops the control entry's own name, which openEntry just added, so the control file never
   // lists itself.
   _createdEntries.remove(_createdEntries.size() - 1);
   if(useAtSyntax)
   {
     for(String fileChunk: _createdEntries)
      {
        // With @ syntax, .sql entries become "@name" lines and every other entry is written
        // commented out as "--@name".
        if (fileChunk.endsWith(".sql"))
        {
            writeEntryText("@" + fileChunk + "\n");
        }
        else
        {
            writeEntryText("--@" + fileChunk + "\n");
        }
      }
   }
   else
   {
        for (String lFileChunk : _createdEntries)
        {
            // Otherwise, .sql entries become "SQL name" and .ctl entries "LDR name"; entries with
            // any other extension are left out.
            if (lFileChunk.endsWith(".sql"))
            {
                writeEntryText("SQL " + lFileChunk + "\n");
            }
            else if (lFileChunk.endsWith(".ctl"))
            {
                writeEntryText("LDR " + lFileChunk + "\n");
            }
        }
   }
   closeEntry();
}

public String getUniqueEntryName(String fileName ,String extension)
{
    String ret = fileName + extension;
    int ix=0;
    // Appends _1, _2 and so on until the name is new: with "a.sql" and "a_1.sql" taken, "a" and
    // ".sql" give "a_2.sql".
    while( _createdEntries.contains(ret))
    {
        ix++;
        ret = fileName + "_" + ix +extension;
    }
    return ret;
}

}
