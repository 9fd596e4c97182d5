/*
 * Holds the settings for one SFTP transfer: how to authenticate (password or key file), which host
 * and port to reach, the login user, and which local file and remote directory and file are
 * involved. Callers fill it through setters and read it back through getters. Two getters supply
 * defaults when nothing was set: getHost returns a fixed placeholder host name for a null host,
 * and getPort returns 22 for a zero port.
 */
package oracle.dbtools.raptor.sftp;

public class SftpParms
{
  private int         _authType;
  /**
   * The two values _authType can hold; the constructor starts at 0, which equals USER_AUTH.
   */
  public static int   USER_AUTH = 0;
  public static int   KEY_AUTH = 1;
  private String      _host;
  private int         _port;
  private String      _keyFile;
  private String      _user;
  /**
   * The password is held as a char array and getPass returns this same array to the caller.
   */
  private char[]      _pass;
  private String      _serverDir;
  private String      _localFile;
  private String      _remoteFile;

    public SftpParms()
    {
        super();
        _authType = 0;
    }

    public int getAuthType()
    {
        return _authType;
    }

    public void setAuthType(int authType)
    {
        _authType = authType;
    }

    public String getHost()
    {
        if (_host == null) 
            return "sftp-host.example";
        else
            return _host;
    }

    public void setHost(String host)
    {
        _host = host;
    }

    public String getPortString() {
        // Reads the raw field, so an unset port yields "0" here while getPort reports 22.
        return Integer.valueOf(_port).toString();
    }

    public int getPort()
    {
        // A zero port counts as unset, so the standard SSH port 22 is returned instead.
        if (_port == 0)
            return 22;
        else
            return _port;
    }

    public void setPort(String port)
    {
        // Integer.valueOf throws NumberFormatException for null or non-numeric text such as "22a",
        // and the field keeps its old value.
        _port = Integer.valueOf(port);
    }
    
    public void setPort(int port)
    {
        _port = port;
    }

    public String getKeyFile()
    {
        return _keyFile;
    }

    public void setKeyFile(String keyFile)
    {
        _keyFile = keyFile;
    }

    public String getUser()
    {
        return _user;
    }

    public void setUser(String user)
    {
        _user = user;
    }

    public char[] getPass()
    {
        return _pass;
    }
    
    public String getPassString()
    {
        // A null password gives null rather than the text "null" that String.valueOf would produce
        // for a null object.
        return _pass == null ? null : String.valueOf(_pass);
    }

    public void setPass(char[] pass)
    {
        _pass = pass;
    }

    public String getServerDir()
    {
        return _serverDir;
    }

    public void setServerDir(String serverDir)
    {
        _serverDir = serverDir;
    }

    public String getLocalFile()
    {
        return _localFile;
    }

    public void setLocalFile(String localFIle)
    {
        _localFile = localFIle;
    }

    public String getRemoteFile()
    {
        return _remoteFile;
    }

    public void setRemoteFile(String remoteFIle)
    {
        _remoteFile = remoteFIle;
    }
}
