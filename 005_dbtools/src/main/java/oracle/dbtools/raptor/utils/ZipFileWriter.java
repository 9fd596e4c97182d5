package oracle.dbtools.raptor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files into a zip archive.
 */
public class ZipFileWriter
{
    /**
     * Puts each file of files into the zip under the entry name at the same index of entries.
     *
     * @param delete true deletes each file once it is in the zip
     */
    public void createZipFile(String zipName, List<String> files, List<String> entries, boolean delete) throws IOException
    {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipName));
        try
        {
            byte[] buf = new byte[8192];
            // A null list gives an empty archive. Entries must hold at least as many names as
            // files.
            for (int i = 0; files != null && i < files.size(); i++)
            {
                // Entry names always use '/', e.g. "a\b.sql" becomes "a/b.sql" where '\' is the
                // separator.
                zip.putNextEntry(new ZipEntry(entries.get(i).replace(File.separatorChar, '/')));
                InputStream in = new FileInputStream(files.get(i));
                try
                {
                    for (int n = in.read(buf); n > 0; n = in.read(buf))
                    {
                        zip.write(buf, 0, n);
                    }
                }
                finally
                {
                    in.close();
                }
                zip.closeEntry();
                if (delete)
                {
                    // Deleted only after its entry is complete; the result of delete is not
                    // checked.
                    new File(files.get(i)).delete();
                }
            }
        }
        finally
        {
            // Closed even when a file fails, which leaves the entries written so far in the
            // archive.
            zip.close();
        }
    }
}
