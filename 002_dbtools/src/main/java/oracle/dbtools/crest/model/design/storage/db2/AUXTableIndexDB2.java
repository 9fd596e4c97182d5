/*
 * Models an index on an auxiliary table within a DB2 storage design. It holds the index settings
 * (owner, storage template, buffer pool, piece size, close and copy flags), and each setter fires
 * a change event. From the row counts of the table behind its aux table, it estimates how many
 * index pages are needed and proposes primary and secondary space quantities with explanatory
 * remarks. The page estimate runs through a chain of private helpers. Leaf and non-leaf key sizes
 * come from a State object picked by checkState, and the shared rowsForCalculation flag selects
 * initial or maximum rows. copy() mirrors the settings into a same-named index in another design.
 */
package oracle.dbtools.crest.model.design.storage.db2;

import java.text.MessageFormat;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.db2.AUXTableIndexPropertyDialogDB2;

public class AUXTableIndexDB2 extends AbstractStorageObjectDB2 {
    /**
     * Every entry is digits followed by " K", because the parsers drop the last two characters.
     * chooseProperPieceSize returns the first entry larger than its argument, so the order must
     * stay ascending.
     */
    protected static final String[] PIECE_SIZES = { "254 K", "512 K", "1024 K", "2048 K", "4096 K", "8192 K", "16384 K", "32768 K", "65536 K", "131072 K", "262144 K", "524288 K", "1048576 K", "2097152 K", "4194304 K", "8388608 K", "16777216 K", "33554432 K", "67108864 K" };
    private AUXTableDB2 auxTable = null;
    private boolean unique = true;
    private Owner owner = null;
    private StorageTemplateDB2 storageTemplate = null;
    /**
     * The default is the fourteenth entry, "2097152 K", which is 524288 four-KB pages.
     */
    private String pieceSize = PIECE_SIZES[13];
    private BufferPoolDB2 bufferPool = null;
    private boolean close = true;
    private boolean copy = false;
    private final State UNIQUE = new Unique();
    private final State NONUNIQUE = new NonUnique();
    /**
     * checkState resets this from isUnique() before every State lookup, so this starting value
     * matters only until the first calculation.
     */
    private State state = UNIQUE;
    private static final int PRIQTY = 1;
    private static final int SECQTY = 2;
    private static final int INITIALROWS = 1;
    private static final int MAXROWS = 2;
    /**
     * This flag is shared by the whole page calculation. getInitialNumberUsedPages and
     * getMaxNumberUsedPages set it before computing, and it keeps its last value afterwards.
     */
    private int rowsForCalculation = INITIALROWS;
    /**
     * getProposedQTY clears this and refills it, so it only ever holds the remarks of the latest
     * proposal.
     */
    private StringBuffer proposedQTYRemarks = new StringBuffer();
    public static final String TYPE_NAME = "AXTIdx";
    public static final String OLD_TYPE_NAME = "AUXTableIndex";
    /**
     * This is the cap, in KB, applied to both proposed quantities.
     */
    private static int maxQTY = 4194304;

    @Override
    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    @Override
    public String getOldObjectTypeName() {
        return OLD_TYPE_NAME;
    }

    @Override
    public String getIDPrefix() {
        return "ATI";
    }

    @Override
    public void showPropertyDialog() {
        // A new property dialog is opened only when no dialog for this object is already visible.
        if (!isDialogVisible()) {
            new AUXTableIndexPropertyDialogDB2(getDesign().getAppView(), getStorageDesign(), this).show();
        }
    }

    public AUXTableDB2 getAuxTable() {
        return auxTable;
    }

    public void setAuxTable(AUXTableDB2 auxTable) {
        this.auxTable = auxTable;
        fireDataFieldChange();
    }

    public BufferPoolDB2 getBufferPool() {
        return bufferPool;
    }

    public void setBufferPool(BufferPoolDB2 bufferPool) {
        this.bufferPool = bufferPool;
        fireDataFieldChange();
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
        fireDataFieldChange();
    }

    public boolean isCopy() {
        return copy;
    }

    public void setCopy(boolean copy) {
        this.copy = copy;
        fireDataFieldChange();
    }

    public String getPieceSize() {
        return pieceSize;
    }

    public void setPieceSize(String pieceSize) {
        this.pieceSize = pieceSize;
        fireDataFieldChange();
    }

    public StorageTemplateDB2 getStorageTemplate() {
        return storageTemplate;
    }

    public void setStorageTemplate(StorageTemplateDB2 storageTemplate) {
        this.storageTemplate = storageTemplate;
        fireDataFieldChange();
    }

    public boolean isUnique() {
        return unique;
    }

    public static String[] getPieceSizes() {
        return PIECE_SIZES;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
        // This fires NAME_CHANGED rather than a data change, because the owner's name is part of
        // getLongName.
        fireChange(ObjectChangeEvent.NAME_CHANGED);
    }

    @Override
    public String getLongName() {
        // With owner "SYS" and name "IDX1", the long name is "SYS.IDX1". Without an owner, it is
        // the plain name.
        if (this.getOwner() != null) {
            return new StringBuffer(this.getOwner().getName()).append('.').append(this.getName()).toString();
        }
        return super.getName();
    }

    @Override
    public boolean allowName(String name, boolean force) {
        // While the design is loading, every name is accepted without a uniqueness check.
        if (this.getStorageDesign() != null) {
            if (this.getStorageDesign().isLoading()) {
                return true;
            }
        }
        ModelObjectSet mos = getObjectSet();
        if (mos == null) {
            return true;
        } else {
            String qualName;
            // When force is set or there is no real owner, the bare name is checked. Otherwise the
            // owner-qualified form is checked, for example "SYS.IDX1".
            if (force == true || this.getOwner() == null || this.getOwner().isNullInstance()) {
                qualName = name;
            } else {
                qualName = this.getOwner().getName() + '.' + name;
            }
            // The name is allowed only when the object set does not report this long name as
            // taken.
            return !mos.containsLongName(this, qualName);
        }
    }

    public TableProxyDB2 getTableProxy() {
        // Returns null when no aux table is set.
        return getAuxTable() != null ? getAuxTable().getTable() : null;
    }

    protected void checkState() {
        // This is called before each State lookup, so the leaf and non-leaf formulas always follow
        // the current unique flag.
        if (this.isUnique()) {
            state = UNIQUE;
        } else {
            state = NONUNIQUE;
        }
    }

    /*
     * get index entry size.
     *
     * @return int
     */
    private int getSpacePerKeyL() {
        checkState();
        return state.getSpacePerKeyL();
    }

    /*
     * get non-leaf entry size.
     *
     * @return int
     */
    private int getSpacePerKeyNL() {
        checkState();
        return state.getSpacePerKeyNL();
    }

    /*
     * get indexByte size.
     *
     * @return int
     */
    private int getIndexByteSize() {
        // This fixed byte count is part of every leaf and non-leaf key size in both State classes.
        return 19;
    }

    /*
     * get row id size.
     *
     * @return int
     */
    private int getRIDSize() {
        // This fixed byte count is added per key (Unique) or per duplicate (NonUnique) in the leaf
        // key size.
        return 5;
    }

    private int getMaxUsableSpacePerPageL() {
        // With 10 percent free, floor(90 * 4038 / 100) gives 3634 usable bytes. With 0 percent
        // free, all 4038 bytes are usable.
        final int maxCanUseSpace = 4096 - 58;
        return (int) Math.floor((100 - getPercentageFree()) * maxCanUseSpace / 100f);
    }

    private int getMaxUsableSpacePerPageNL() {
        final float maxCanUseSpace = 4096 - 50;
        // At least 90 percent of 4046 bytes is used, whatever the free setting. With 20 percent
        // free, the factor stays 90 and the result is 3641.
        return (int) Math.floor(Math.max(90, (100 - getPercentageFree())) * maxCanUseSpace / 100f);
    }

    private int getEntriesPerPageL() {
        checkState();
        return state.getEntriesPerPageL();
    }

    private int getEntriesPerPageNL() {
        // The integer division already truncates. For Unique with 0 percent free, 4046 / 26 gives
        // 155 entries.
        return (int) Math.floor(getMaxUsableSpacePerPageNL() / getSpacePerKeyNL());
    }

    //PercentageFree & freePage only take effect when insert method is Load/Reorg
    private int getPercentageFree() {
        // The template's percent free is returned only when a table, a template and the insert
        // method "Load/Reorg" (case ignored) are all present. Otherwise the result is 0.
        if (getTableProxy() != null) {
            if (getStorageTemplate() != null) {
                if (getTableProxy().getInsertMethod().equalsIgnoreCase("Load/Reorg")) {
                    return getStorageTemplate().getPctFree();
                }
            }
            return 0;
        }
        return 0;
    }

    private int getFreePage() {
        // The same three conditions apply as for getPercentageFree. Otherwise 0 is returned, which
        // getFreePages treats as "no free pages".
        if (getTableProxy() != null) {
            if (getStorageTemplate() != null) {
                if (getTableProxy().getInsertMethod().equalsIgnoreCase("Load/Reorg")) {
                    return getStorageTemplate().getFreePage();
                }
            }
            return 0;
        }
        return 0;
    }

    private int getAverageNumberDuplicatesPerKey() {
        // getNumberOfDuplicates returns 1, so every formula below runs with one duplicate per key.
        return getNumberOfDuplicates();
    }

    private int getKeyEntriesPerPageL() {
        // For NonUnique with one duplicate and 0 percent free, floor(1 * 4038 / 29) gives 139
        // whole key entries.
        return (int) Math.floor(getAverageNumberDuplicatesPerKey() * getMaxUsableSpacePerPageL() / (float) getSpacePerKeyL());
    }

    private int getRemainingSpacePerPageL() {
        // Continuing that case, 4038 - 139 * 29 leaves 7 bytes.
        return (int) Math.floor(getMaxUsableSpacePerPageL() - (getKeyEntriesPerPageL() * getSpacePerKeyL() / (float) getAverageNumberDuplicatesPerKey()));
    }

    private int getDataRecordsPerPartialEntryL() {
        // With 7 bytes left, (7 - 23) / 5 is -3.2, which floors to -4 records.
        return (int) Math.floor((getRemainingSpacePerPageL() - (getIndexByteSize() + 4)) / 5f);
    }

    private int getPartialEntriesPerPageL() {
        // Fewer than one record means no partial entries. This also keeps the division below from
        // dividing by zero.
        if (getDataRecordsPerPartialEntryL() < 1) {
            return 0;
        } else {
            float temp = (float) getAverageNumberDuplicatesPerKey() / getDataRecordsPerPartialEntryL();
            // The duplicates are split into ceil(dups / recordsPerEntry) partial entries. Their
            // integer quotient is the count added to the leaf entries.
            return getAverageNumberDuplicatesPerKey() / (int) Math.ceil(temp);
        }
    }

    private long getRowNumberOfTableProxy() {
        TableProxyDB2 aSourceTable = getTableProxy();
        if (aSourceTable != null) {
            // The row count is initial or maximum according to rowsForCalculation. It is 0 when no
            // aux table or table is set.
            return (rowsForCalculation == INITIALROWS) ? aSourceTable.getInitialRowNumber() : aSourceTable.getMaxRowNumber();
        }
        return 0;
    }

    private long getNumberLeafPages() {
        // For Unique with 10000 rows, ceil(10000 / 149) gives 68 leaf pages.
        return (long) Math.ceil(getRowNumberOfTableProxy() / (float) getEntriesPerPageL());
    }

    private int getMinNumberChildPages() {
        // A floor of 2 keeps each level smaller than the one below, which ends the loop in
        // getNumberNonleafPages. For Unique, the value is 156.
        return Math.max(2, getEntriesPerPageNL() + 1);
    }

    private long getLevel2Pages() {
        return (long) Math.ceil(getNumberLeafPages() / (float) getMinNumberChildPages());
    }

    private long getLevelXPages(float NumberChildPages) {
        return (long) Math.ceil(NumberChildPages / getMinNumberChildPages());
    }

    /**
     * This adds level sizes upward until a level has at most one page. For 30000 leaf pages: 193 +
     * ceil(193/156)=2 + 1 = 196. For 68 leaf pages, the loop never runs and the sum is 1.
     */
    private long getNumberNonleafPages() {
        long sum = getLevel2Pages();
        long previousSum = getLevel2Pages();
        while (previousSum > 1) {
            long currentLevel = getLevelXPages(previousSum);
            previousSum = currentLevel;
            sum += previousSum;
        }
        return sum;
    }

    private long getFreePages() {
        if (getFreePage() != 0) {
            //if FreePage is zero, then division by zero exception..so we very first check for the freepage is zero or not
            return (long) Math.floor(getNumberLeafPages() / (float) getFreePage());
        } else {
            return 0;
        }
    }

    private long getTreePages() {
        // The tree is counted as at least two pages, even with no rows.
        return Math.max(2, getNumberLeafPages() + getNumberNonleafPages());
    }

    private long getSpaceMapPages() {
        // This divides the free and tree pages by the 8131 constant, rounding up.
        return (long) Math.ceil((getFreePages() + getTreePages()) / 8131f);
    }

    private int getNumberIndexPages() {
        // For 10000 rows with Unique and no free pages: tree pages are max(2, 68+1) = 69, space
        // map pages are ceil(69/8131) = 1, and the total is max(4, 1+1+69+0) = 71.
        return (int) Math.max(4, 1 + getSpaceMapPages() + getTreePages() + getFreePages());
    }

    private int getRequiredSpacePages() {
        //one additional page for header page
        //one additional page for root page
        return getNumberIndexPages() + 2;
    }

    public int getInitialNumberUsedPages() {
        // The flag must be set before the calculation, because every helper reads the row count
        // through it. It remains INITIALROWS afterwards.
        rowsForCalculation = INITIALROWS;
        return getRequiredSpacePages();
    }

    public int getMaxNumberUsedPages() {
        // After this call the flag remains MAXROWS until another call changes it.
        rowsForCalculation = MAXROWS;
        return getRequiredSpacePages();
    }

    public long getInitialNumberUsedKB() {
        // Each page is 4 KB, so 73 pages give 292 KB.
        return 4 * getInitialNumberUsedPages();
    }

    public long getMaxNumberUsedKB() {
        return 4 * getMaxNumberUsedPages();
    }

    private int getNumberOfPieces() {
        // This fixed piece count is used only when the tablespace reports zero partitions.
        return 254;
    }

    //input: "512 K" ....output: 512
    public int transformPSizeToLong(String size) {
        // The input needs a suffix of exactly two characters after the digits. Otherwise parseInt
        // throws, and input shorter than two characters fails on substring.
        return Integer.parseInt(size.substring(0, size.length() - 2));
    }

    public int getPieceSizeKB() {
        String temp = getPieceSize();
        // This parses the current piece size the same way. The default gives 2097152.
        return Integer.parseInt(temp.substring(0, temp.length() - 2));
    }

    public int getNumberOfDuplicates() {
        return 1;
    }

    public int getNumParts() {
        // The result is 0 when there is no table or tablespace, which sends getProposedQTY down
        // its unpartitioned branch.
        if (getTableProxy() != null) {
            if (getTableProxy().getTableSpace() != null) {
                return getTableProxy().getTableSpace().getNumParts();
            }
        }
        return 0;
    }

    //Returns the first piece size larger than the given value, or the largest one.
    int chooseProperPieceSize(int max) {
        // The comparison is strict: 600 yields 1024, 254 yields 512, and anything of 67108864 or
        // more falls through to the last entry.
        for (int i = 0; i < PIECE_SIZES.length; i++) {
            if (max < transformPSizeToLong(PIECE_SIZES[i])) {
                return transformPSizeToLong(PIECE_SIZES[i]);
            }
        }
        return transformPSizeToLong(PIECE_SIZES[PIECE_SIZES.length - 1]);
    }

    public int getProposedPRIQTY() {
        return getProposedQTY(PRIQTY);
    }

    public int getProposedQTY(int whichQTY) {
        // The remarks are reset first so that only this run's messages are kept. Pages per piece
        // are ceil(pieceKB / 4).
        proposedQTYRemarks.setLength(0);
        final int BUFFER_POOL_PAGE = 4;
        int PpS = (int) Math.ceil(getPieceSizeKB() / (float) BUFFER_POOL_PAGE);
        int p;
        int q;
        int E = 0;
        int F = 0;
        int maxNumberUsedPages = getMaxNumberUsedPages();
        // This is computed after getMaxNumberUsedPages, so rowsForCalculation is left at
        // INITIALROWS when the method returns.
        int min_P = Math.max(3, getInitialNumberUsedPages());
        int min_E = Math.max(3, maxNumberUsedPages);

        int min_PFull = E * BUFFER_POOL_PAGE;
        int min_EFull = F * BUFFER_POOL_PAGE;

        if (getNumParts() == 0) {
            int numberOfPieces = getNumberOfPieces();
            // The check is whether 254 pieces cover the maximum page need. For example, with "254
            // K" the value is ceil(254/4) = 64 pages, so 254 * 64 = 16256 is less than 20000. The
            // KB argument is then 20000/254 * 4 = 312, the chosen size is 512, and the new value
            // is 128 pages per piece.
            if (numberOfPieces * PpS < min_E) {
                proposedQTYRemarks.append(Messages.getString("AUXTableIndexDB2.CurrentPIECESIZENotSufficient"));
                int properPieceSize = chooseProperPieceSize(min_E / numberOfPieces * BUFFER_POOL_PAGE);
                proposedQTYRemarks.append(MessageFormat.format(Messages.getString("AUXTableIndexDB2.PIECESIZEProposed"),
                        Integer.toString(properPieceSize)));
                PpS = properPieceSize / BUFFER_POOL_PAGE;
            }
            p = min_P;
            // When the initial need fills a whole piece, the primary is capped at one piece and
            // the secondary is a tenth of it.
            if (p >= PpS) {
                p = PpS;
                q = p / 10;
            } else {
                q = Math.max(3, p / 10);
                long temp = Math.min(PpS, min_E);
                // If the primary plus 118 secondaries cannot reach the target, both are set to
                // ceil(target/119), since p + 118p = 119p. For a target of 20000, this gives 169,
                // and 119 * 169 = 20111.
                if (p + 118 * q < temp) {
                    p = (int) Math.ceil(temp / 119f);
                    q = p;
                    proposedQTYRemarks.append(Messages.getString("AUXTableIndexDB2.SizeAdjusted"));
                }
            }
        } else {
            // For partitioned tables, the same adjustment is made against the maximum need, with
            // no piece-size limit.
            p = min_P;
            q = Math.max(3, p / 10);
            if (p + 118 * q < min_E) {
                p = (int) Math.ceil(min_E / 119f);
                q = p;
                proposedQTYRemarks.append(Messages.getString("AUXTableIndexDB2.SizeAdjusted"));
            }
        }
        // The counts so far are in 4-KB pages. This converts them to KB, so 169 pages become 676.
        p = p * BUFFER_POOL_PAGE;
        q = q * BUFFER_POOL_PAGE;

        // When initial and maximum needs are equal, no growth is expected, so the secondary
        // becomes 0.
        if (min_P == min_E) {
            q = 0;
        }
        p = Math.min(p, maxQTY);
        q = Math.min(q, maxQTY);
        // Any selector other than PRIQTY returns the secondary quantity.
        if (whichQTY == PRIQTY) {
            return p;
        } else {
            return q;
        }
    }

    public int getProposedSECQTY() {
        return getProposedQTY(SECQTY);
    }

    public String getProposedQTYRemarks() {
        return proposedQTYRemarks.toString();
    }

    /**
     * Copies field values of this object into the matching object of the given design.
     *
     * @param design <code>StorageDesign</code> instance to be copied into
     */
    @Override
    public void copy(StorageDesign design) {
        AUXTableIndexDB2 AUXTableIndex = null;
        // The target object is looked up by name. A found object is updated only when this object
        // is not raw, and a missing one is created in the target set.
        StorageObject temp = (StorageObject) ((AbstractStorageDesignDB2) design).getAUXTableIndexSet().getByName(getName());
        if (temp != null) {
            if (!isRawObject()) {
                AUXTableIndex = (AUXTableIndexDB2) temp;
            }
        } else {
            AUXTableIndex = ((AbstractStorageDesignDB2) design).getAUXTableIndexSet().createAUXTableIndex();
        }
        if (AUXTableIndex != null) {
            AUXTableIndex.setName(getName());
            if (getOwner() != null) {
                // Owner, template and buffer pool are each matched by name in the target design. A
                // missing one is created there as a raw object carrying only the name.
                Owner owner = (Owner) ((AbstractStorageDesignDB2) design).getOwnerSet().getByName(getOwner().getName());
                if (owner == null) {
                    owner = (Owner) ((AbstractStorageDesignDB2) design).getOwnerSet().createElement(null);
                    owner.setName(getOwner().getName());
                    owner.setRawObject(true);
                    AUXTableIndex.setOwner(owner);
                } else {
                    AUXTableIndex.setOwner(owner);
                }
            }
            if (getStorageTemplate() != null) {
                StorageTemplateDB2 template = (StorageTemplateDB2) ((AbstractStorageDesignDB2) design).getStorageTemplateSet().getByName(getStorageTemplate().getName());
                if (template == null) {
                    template = ((AbstractStorageDesignDB2) design).getStorageTemplateSet().createStorageTemplate();
                    template.setName(getStorageTemplate().getName());
                    template.setRawObject(true);
                    AUXTableIndex.setStorageTemplate(template);
                } else {
                    AUXTableIndex.setStorageTemplate(template);
                }
            }
            AUXTableIndex.setPieceSize(getPieceSize());
            if (getBufferPool() != null) {
                BufferPoolDB2 bufferPool = (BufferPoolDB2) ((AbstractStorageDesignDB2) design).getBufferPoolSet().getByName(getBufferPool().getName());
                if (bufferPool == null) {
                    bufferPool = (BufferPoolDB2) ((AbstractStorageDesignDB2) design).getBufferPoolSet().createElement(null);
                    bufferPool.setName(getBufferPool().getName());
                    bufferPool.setRawObject(true);
                    AUXTableIndex.setBufferPool(bufferPool);
                } else {
                    AUXTableIndex.setBufferPool(bufferPool);
                }
            }
            AUXTableIndex.setClose(isClose());
            AUXTableIndex.setCopy(isCopy());

            // The copied object is marked non-raw even when it was created fresh.
            AUXTableIndex.setRawObject(false);
        }
    }

    @Override
    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("INDEX_ICON", 16);
    }

    /**
     * The State classes supply the leaf and non-leaf key sizes and the leaf entries per page. They
     * read the outer object's page and free-space helpers, so their results depend on the current
     * template and table.
     */
    abstract class State {
        public abstract int getSpacePerKeyL();

        public abstract int getSpacePerKeyNL();

        public abstract int getEntriesPerPageL();
    }

    class Unique extends State {
        public int getSpacePerKeyL() {
            // The leaf key size is 19 + 5 + 3 = 27 bytes. With 0 percent free, 4038 / 27 gives 149
            // entries per page, and the non-leaf key size is 26.
            return getIndexByteSize() + getRIDSize() + 3;
        }

        public int getSpacePerKeyNL() {
            return getIndexByteSize() + 7;
        }

        public int getEntriesPerPageL() {
            return (int) Math.floor(getMaxUsableSpacePerPageL() / getSpacePerKeyL());
        }
    }

    class NonUnique extends State {
        public int getSpacePerKeyL() {
            // Each duplicate adds six bytes, so one duplicate gives 19 + 4 + 6 = 29 bytes.
            return getIndexByteSize() + 4 + getAverageNumberDuplicatesPerKey() * (getRIDSize() + 1);
        }

        public int getSpacePerKeyNL() {
            return getIndexByteSize() + getRIDSize() + 7;
        }

        public int getEntriesPerPageL() {
            // This is whole plus partial entries, with at least 1 so that the leaf-page division
            // never divides by zero. With one duplicate, the result is 139 + 0.
            return Math.max(1, getKeyEntriesPerPageL() + getPartialEntriesPerPageL());
        }
    }
}
