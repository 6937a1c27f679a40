/*
 * Generic data-access base that carries out every Facade operation on a single entity class. It
 * does this through the OrmLite DAO that the helper returns for that class. Subclasses only supply
 * the class, and each instance owns its own helper connection, which closeConnection releases.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store.db.facade;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.table.TableUtils;

import hu.gs3.android.pfm.icsekklibrary.data.store.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFacade<T> extends DatabaseHelper<T> {

  /**
   * Used as the key for every DAO lookup and for clearing the table.
   */
  private final Class<T> entityClass;

  public AbstractFacade(final Context context, final Class<T> entityClass) {
    super(context);
    this.entityClass = entityClass;
  }

  public Class<T> getEntityClass() {
    return entityClass;
  }

  @Override
  public void createIfNotExists(final T t) throws SQLException {
    getDao(entityClass).createIfNotExists(t);
  }

  @Override
  public CreateOrUpdateStatus createOrUpdate(final T t) throws SQLException {
    return getDao(entityClass).createOrUpdate(t);
  }

  @Override
  public List<T> findAll() throws SQLException {
    List<T> list = getDao(entityClass).queryForAll();
    // A null result becomes an empty list, so callers such as checksum computation can use the
    // result without a null check.
    return list == null ? new ArrayList<T>() : list;
  }

  @Override
  public T find(Integer id) throws SQLException {
    // The explicit type arguments give a DAO keyed by Integer, so queryForId and deleteById accept
    // the Integer id directly.
    return this.<Dao<T, Integer>, T>getDao(entityClass).queryForId(id);
  }

  @Override
  public void remove(Integer id) throws SQLException {
    this.<Dao<T, Integer>, T>getDao(entityClass).deleteById(id);
  }

  @Override
  public void remove(final T t) throws SQLException {
    getDao(entityClass).delete(t);
  }

  @Override
  public void update(final T t) throws SQLException {
    getDao(entityClass).update(t);
  }

  @Override
  public void removeAll() throws SQLException {
    // Deletes all rows but keeps the table itself, and it works on the connection source rather
    // than the DAO.
    TableUtils.clearTable(getConnectionSource(), entityClass);
  }

  /**
   * Closes this helper, so the same facade should not be used again afterwards.
   */
  @Override
  public void closeConnection() {
    // releases the connection and all allocated resources.
    close();
  }
}
