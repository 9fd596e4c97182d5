/*
 * Holds a connection's name, root URL and user name, set only by the constructor. Two infos are
 * equal when all three fields match, with nulls compared by ModelUtil.areEqual.
 */
package oracle.dbtools.raptor.cloud.connection;

import java.net.URL;

import oracle.javatools.util.ModelUtil;

public final class CConnectionInfo { 
    private String m_name;
    private URL m_root;
    private String m_user;
    
    public CConnectionInfo(String name, URL root, String user) {
        m_name = name;
        m_root = root;
        m_user = user;
    }
    
    public String getName() {
        return m_name;
    }
    
    public URL getRoot() {
        return m_root;
    }
    
    public String getUsername() {
        return m_user;
    }
    
    public int hashCode() { return toString().hashCode(); }
    
    @Override 
    public boolean equals(Object o) {
        return (o instanceof CConnectionInfo) &&
               ModelUtil.areEqual(m_name, ((CConnectionInfo)o).m_name) &&
               ModelUtil.areEqual(m_root, ((CConnectionInfo)o).m_root) &&
               ModelUtil.areEqual(m_user, ((CConnectionInfo)o).m_user);
    }
    
    @Override
    public String toString() { 
        return m_name +"#"+ m_root +"#"+ m_user; 
    }

}
