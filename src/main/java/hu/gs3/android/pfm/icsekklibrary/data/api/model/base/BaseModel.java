package hu.gs3.android.pfm.icsekklibrary.data.api.model.base;

/**
 * A reference-data row as the server sends it: what to do with it in the local store.
 */
public class BaseModel {

    private Operation operation;

    public Operation getOperation() {
        return operation;
    }

    public enum Operation {
        ADD, MERGE, DELETE
    }
}
