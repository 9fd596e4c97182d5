package oracle.dbtools.crest.model.design.storage;

/**
 * A stored procedure of a storage design; design rules check its body.
 */
public interface IStoredProcedure extends IObjectWithBody {
}
