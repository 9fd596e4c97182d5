/*
 * Contract for a navigator node that stands for one mining model, taking its location, schema and
 * repository data and exposing its icon and server-side Model.
 */
package oracle.dmt.dataminer.navigator.modelnodes;

import java.net.URL;

import javax.swing.Icon;

import oracle.dmt.dataminer.server.model.Model;

public interface ModelNode {
    public boolean mayHaveChildren();

    public Icon getIcon();

    public Boolean isModelExists();

    public void setURL(URL url);

    public void setSchema(String schema);

    public String getSchema();

    public void setRepositoryData(Object repositoryData);

    public void load();

    public Model getOdmModel();
}
