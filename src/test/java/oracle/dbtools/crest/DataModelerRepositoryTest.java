/*
 * Runs a design through the database repository, against an in-memory database chosen by a system
 * property. The first test builds ORDERS, keyed by ORDERS_PK, and LINES referencing it. It creates
 * a repository and stores the design while a background thread closes the modal naming dialog. It
 * then reads the design into a new one through a fresh repository manager and checks its tables,
 * column and foreign key. The second test writes a short string with AbstractDBWriter.getBLOB and
 * inflates the BLOB's stream back to the same text.
 */
package oracle.dbtools.crest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.zip.InflaterInputStream;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.db.oracle.AbstractDBWriter;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager.DesignDescriptor;
import oracle.dbtools.crest.swingui.ApplicationView;

import org.junit.Test;

/** A design stored in a database repository (the stand-in server) and read back from it. */
public class DataModelerRepositoryTest {

    @Test
    public void storesAndReadsDesign() throws Exception {
        // Each test names its own database, so the two share no data; DB_CLOSE_DELAY=-1 keeps the
        // in-memory database while no connection is open.
        System.setProperty("backend.h2.database", "mem:dmrepo;DB_CLOSE_DELAY=-1");
        // Set before the view is first made, so that it finds the shipped types folder.
        ApplicationView.basePath = new File(ApplicationView.class.getResource("/types").toURI()).getParent();
        ApplicationView view = ApplicationView.getInstance();
        Design d = view.addDesign(true);
        Table orders = d.getRelationalDesign().createTable();
        orders.setName("ORDERS");
        orders.createColumn("ID");
        Index pk = orders.createIndex();
        pk.setName("ORDERS_PK");
        pk.add(orders.getElements()[0]);
        pk.setPK(true);
        d.getRelationalDesign().createTable("LINES").addFK(pk);

        AbstractRepositoryManager rm = view.getDBPersistenceManager().getDBRepositoryManager();
        String url = "jdbc:oracle:thin:@localhost:1521:orcl";
        rm.connect(url, "repo", "repo");
        // The second connect makes the existence check run on a connection opened after the
        // repository was created.
        rm.getRepositoryFactory().createRepository(rm.getConnection(), "DMR", "1", "1", "REPO");
        rm.connect(url, "repo", "repo");
        assertTrue(rm.isRepositoryExists());
        // the first store asks for the design's name in the repository: closing the dialog keeps its own
        new Thread(() -> {
            // Polls every 100 ms, up to 100 times (about 10 seconds), and disposes only the first
            // showing modal dialog, on the event thread.
            for (int i = 0; i < 100; i++) {
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
                        SwingUtilities.invokeLater(w::dispose);
                        return;
                    }
            }
        }).start();
        // Blocks until the naming dialog is closed by the thread above.
        rm.writeDesign(d);

        // a repository manager reads into the design current when it was made: a new one for a new design
        Design back = view.addDesign(true);
        view.getDBPersistenceManager().nullifyDBRepositoryManager();
        rm = view.getDBPersistenceManager().getDBRepositoryManager();
        rm.connect(url, "repo", "repo");
        // Only one design was stored, so exactly one descriptor is expected.
        List designs = rm.getDesigns(false);
        assertEquals(1, designs.size());
        DesignDescriptor dd = (DesignDescriptor) designs.get(0);
        rm.readDesign(back, dd.oid, dd.ovid);
        RelationalDesign rd = (RelationalDesign) back.getRelationalDesigns().toArray()[0];
        Table t = (Table) rd.getTableSet().getByName("ORDERS");
        assertEquals("ID", t.getElements()[0].getName());
        Table lines = (Table) rd.getTableSet().getByName("LINES");
        // The foreign key must point at the ORDERS read back, not at the design that was written.
        assertEquals(t, lines.getFKAssociations()[0].getOriginalContainer());
    }

    /** A short design part written compressed into a BLOB reads back whole. */
    @Test
    public void shortContentSurvivesBlobCompression() throws Exception {
        System.setProperty("backend.h2.database", "mem:dmblob;DB_CLOSE_DELAY=-1");
        Connection c = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:orcl", "repo", "repo");
        // The BLOB holds compressed bytes; the inflater restores the four-character text.
        InflaterInputStream in = new InflaterInputStream(AbstractDBWriter.getBLOB("<a/>", c).getBinaryStream());
        assertEquals("<a/>", new String(in.readAllBytes(), "UTF-8"));
    }
}
