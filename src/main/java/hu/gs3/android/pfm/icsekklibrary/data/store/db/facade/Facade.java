package hu.gs3.android.pfm.icsekklibrary.data.store.db.facade;

import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;

import java.sql.SQLException;
import java.util.List;

/**
 * Interface which defines DAO object behavior.
 *
 * @param <E> The class type of the entity.
 */
public interface Facade<E> {

  void createIfNotExists(E e) throws SQLException;

  CreateOrUpdateStatus createOrUpdate(E e) throws SQLException;

  List<E> findAll() throws SQLException;

  /**
   * Ids are Integer and go straight to the ORMLite DAO as the primary key.
   */
  E find(Integer id) throws SQLException;

  void remove(Integer id) throws SQLException;

  void remove(E e) throws SQLException;

  void update(E e) throws SQLException;

  void removeAll() throws SQLException;

  void closeConnection();
}
