package hu.gs3.android.pfm.icsekklibrary.data.store.cache.updater;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseModel;
import hu.gs3.android.pfm.icsekklibrary.data.store.CacheStore;
import hu.gs3.android.pfm.icsekklibrary.data.store.StoreUpdater;
import hu.gs3.android.pfm.icsekklibrary.data.store.cache.Cache;

import java.util.List;

/**
 * Applies the server's changes to the JSON list cached under getCacheName(). An entity equal to a
 * cached one is merged into it, a new one is appended and a deleted one dropped.
 *
 * @param <E> The class type of the entity.
 * @param <M> The class type of the api model.
 */
public abstract class AbstractCacheUpdater<E, M extends BaseModel> extends StoreUpdater<E, M> {

  private final Cache<String, String> cache = CacheStore.getInstance().getCache();
  private final Gson gson = new Gson();

  /**
   * Returns false when nothing is cached; the next read then fills the cache from the database.
   */
  @Override
  public boolean update(List<M> models) {
    String json = cache.get(getCacheName());
    if (json == null) {
      return false;
    }
    List<E> entities = gson.fromJson(json, TypeToken.getParameterized(List.class, getEntityClass()).getType());
    for (M model : models) {
      E entity = convertModelToEntity(model);
      int index = entities.indexOf(entity);
      switch (model.getOperation()) {
        case ADD:
        case MERGE:
          if (index == -1) {
            entities.add(entity);
          } else {
            updateEntity(entities.get(index), entity);
          }
          break;
        case DELETE:
          if (index != -1) {
            entities.remove(index);
          }
          break;
      }
    }
    cache.put(getCacheName(), gson.toJson(entities));
    return true;
  }

  @Override
  public void clearStore() {
    cache.remove(getCacheName());
  }

  protected abstract String getCacheName();

  protected abstract void updateEntity(E destination, E source);
}
