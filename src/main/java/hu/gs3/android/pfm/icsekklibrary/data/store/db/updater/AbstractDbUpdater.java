/*
 * Applies a batch of server changes to one local table and then checks the result against a
 * checksum sent by the server. Each model is turned into an entity and created, updated or deleted
 * through a facade. After that the whole table is read back, sorted with the subclass comparator
 * and hashed with the subclass checksum. Only an exact match with the server checksum counts as a
 * successful update. Subclasses supply the facade, checksum, comparator, entity conversion and
 * entity class.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store.db.updater;

import android.content.Context;

import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseModel;
import hu.gs3.android.pfm.icsekklibrary.data.store.StoreUpdater;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.Facade;
import hu.gs3.android.pfm.icsekklibrary.data.util.checksum.base.Checksum;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class which implements a base {@link StoreUpdater} for Db method.
 *
 * @param <E> The class type of the entity.
 * @param <M> The class type of the api model.
 */
public abstract class AbstractDbUpdater<E, M extends BaseModel> extends StoreUpdater<E, M> {

  private static final Logger logger = LoggerFactory.getLogger(AbstractDbUpdater.class);

  private final Context context;
  /**
   * This is the value that the local checksum must equal for update to report success.
   */
  private final String serverChecksum;

  public AbstractDbUpdater(final Context context, final String serverChecksum) {
    this.context = context;
    this.serverChecksum = serverChecksum;
  }

  @Override
  public boolean update(List<M> models) {
    // A new facade, and with it a new helper connection, is taken for each call and closed in the
    // finally block.
    Facade<E> dao = getFacade();
    String daoName = getEntityClass().getSimpleName();
    try {
      E entity;
      for (M model : models) {
        entity = convertModelToEntity(model);
        // ADD and MERGE share one path, because createOrUpdate inserts a new row or overwrites the
        // row with the same id. DELETE removes the row that matches the converted entity.
        switch (model.getOperation()) {
          case ADD:
          case MERGE:
            CreateOrUpdateStatus status = dao.createOrUpdate(entity);
            logger.debug("{} update status create: {}, update: {}", daoName, status.isCreated(), status.isUpdated());
            break;
          case DELETE:
            logger.debug("{} delete entity", daoName);
            dao.remove(entity);
            break;
        }
      }
      // find all from db
      List<E> entities = dao.findAll();
      // The checksum covers the whole table after the batch has been applied, not only the rows in
      // this batch. So a mismatch can also come from rows that were stored earlier.
      logger.debug("{} find all from db, size: {}", daoName, entities.size());
      // sort list based on the unique keys
      Collections.sort(entities, getComparator());
      // compute local checksum
      String localChecksum = getChecksum().computeChecksum(entities);
      // Both values are logged so that a mismatch can be compared side by side.
      logger.debug("{} local checksum: {}", daoName, localChecksum);
      logger.debug("{} server checksum: {}", daoName, serverChecksum);
      // check data in db
      return localChecksum.equals(serverChecksum);
    } catch (SQLException e) {
      // Any SQL failure during the batch or the read-back is logged and ends in a false result.
      // Rows already written before the failure stay in the table.
      logger.error("Db update error: {}", e.getMessage());
    } finally {
      // The connection is closed on every exit path: on success, on a false result and on an
      // exception.
      if (dao != null) {
        dao.closeConnection();
      }
    }
    // This point is reached only after a SQLException has been caught.
    return false;
  }

  @Override
  public void clearStore() {
    // Empties the entity's table through its own short-lived facade, which is closed afterwards
    // even if the clear fails.
    Facade<E> dao = getFacade();
    String daoName = getEntityClass().getSimpleName();
    try {
      logger.debug("Clear {} entity table.", daoName);
      dao.removeAll();
    } catch (SQLException e) {
      logger.error("Db clear error: {}", e.getMessage());
    } finally {
      if (dao != null) {
        dao.closeConnection();
      }
    }
  }

  public Context getContext() {
    return context;
  }

  /**
   * Called once per update or clear, and the caller closes the facade it returns.
   */
  protected abstract Facade<E> getFacade();

  protected abstract Checksum<E> getChecksum();

  /**
   * The order must match the order in which the server computed its checksum, or equal data will
   * still give different checksums.
   */
  protected abstract Comparator<E> getComparator();
}
