/*
 * Uploads one local file to a remote host over SFTP with the JSch library. The parameter-object
 * overload passes its fields to the string overload, which chooses key or password authentication,
 * connects with strict host key checking, opens an sftp channel, optionally changes directory and
 * streams the file. Failures are printed, not thrown, and the channel, session and stream are
 * released in a finally block.
 */
package oracle.dbtools.raptor.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.net.URL;

public class SftpUtil
{
    public SftpUtil()
    {
    }
    
    /**
     * Passes the values in the exact argument order the long overload expects.
     */
    public void SftpPut(SftpParms p)
    {
        SftpPut(p.getUser(), p.getHost(), p.getPort(), p.getKeyFile(), p.getPassString(), p.getServerDir(), p.getRemoteFile(), p.getLocalFile());
    }

    public void SftpPut(String user, String host, int port, String keyFile, String pass, String serverDir, String remoteFileName, String localFileName)
    {
        try
        {
            // setLogger is static, so this logger applies to every JSch instance in the process.
            JSch.setLogger(new SftpLogger());           
            JSch jsch=new JSch();
            jsch.setKnownHosts("~/.ssh/known_hosts");
            Session session = null;
            ChannelSftp channel = null;
            
            FileInputStream fis = null;
            try 
            {
                // Key file is resolved from the classpath; otherwise fall back to password auth
                if (keyFile != null && !keyFile.isEmpty())
                {
                    // keyFile is a classpath resource name, looked up through this class's loader,
                    // not a filesystem path.
                    URL keyURL = this.getClass().getClassLoader().getResource(keyFile);
                    
                    if (keyURL == null)
                    {
                        throw new RuntimeException("Key file " + keyFile + "not found in classpath");
                    }
                    
                    // Building a File from this URI needs a plain file: URI, so a key packed
                    // inside a jar fails here and is caught below.
                    URI uri = keyURL.toURI();
                    
                    jsch.addIdentity(new File(uri).getAbsolutePath());
                    session = jsch.getSession(user, host, port);
                }
                else if (pass != null && !pass.isEmpty())
                {
                    session = jsch.getSession(user, host, port);
                    session.setPassword(pass);
                }
                
                // With "yes", connect fails unless the host's key is already in the known-hosts
                // file set above.
                session.setConfig("StrictHostKeyChecking","yes");
                session.setTimeout(15000);
                session.connect();
                
                channel=(ChannelSftp)session.openChannel("sftp");
                channel.connect();
                
                if (serverDir != null && !serverDir.isEmpty())
                {
                    channel.cd(serverDir);
                }

                File localFile = new File(localFileName);
                if (localFile.exists())
                {
                    fis = new FileInputStream(localFile);
                    // A null remote name takes the local base name, so /tmp/a/report.csv is
                    // uploaded as report.csv in the current remote directory.
                    if (remoteFileName == null) 
                        remoteFileName = localFile.getName();
                    
                    channel.put(fis, remoteFileName);
                }
                else
                {
                    System.out.print("Local file not found " + localFile.getAbsolutePath());
                }
            } 
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (channel != null)
                    channel.disconnect();
                if (session != null)
                    session.disconnect();
                // close can throw IOException, which the outer catch handles.
                if (fis != null)
                    fis.close();
            }
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
