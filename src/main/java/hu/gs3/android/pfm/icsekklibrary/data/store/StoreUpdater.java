/*
 * Declares a generic contract for converting API models into entities of type E, clearing a store
 * and applying a list of model updates.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseModel;

import java.util.List;

public abstract class StoreUpdater<E, M extends BaseModel> {

    protected abstract E convertModelToEntity(M model);

    protected abstract Class getEntityClass();

    public abstract void clearStore();

    public abstract boolean update(List<M> data);
}
