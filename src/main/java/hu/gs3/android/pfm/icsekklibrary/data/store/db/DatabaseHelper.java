/*
 * Shared SQLite helper that opens the "pfm.db" database through OrmLite, turns on foreign key
 * enforcement for writable connections, and creates the Tag, Category and Partner tables. A
 * version increase is handled by dropping and recreating those tables, so stored rows are not
 * carried across an upgrade. It also implements Facade, so each subclass is both a connection
 * helper and a data-access object for one entity type.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.Facade;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DatabaseHelper<T> extends OrmLiteSqliteOpenHelper implements Facade<T> {

  private static final String DATABASE_NAME = "pfm.db";
  /**
   * Raising this number makes the platform call onUpgrade on the next open, which deletes and
   * recreates every table listed below.
   */
  private static final int DATABASE_VERSION = 1;
  private static final Logger logger = LoggerFactory.getLogger(DatabaseHelper.class);

  public DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onConfigure(final SQLiteDatabase db) {
    // SQLite leaves foreign key checks off unless each connection enables them, and a read-only
    // connection cannot run the statement, so it is skipped there.
    if (!db.isReadOnly()) {
      db.execSQL("PRAGMA foreign_keys=ON;");
    }
    super.onConfigure(db);
  }

  @Override
  public void onCreate(final SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource) {
    logger.debug("Create database, version: {}", DATABASE_VERSION);
    try {
      // create tables
      TableUtils.createTable(connectionSource, Tag.class);
      // The tables are created one after another in this order; if one call throws, the rest are
      // not attempted.
      TableUtils.createTable(connectionSource, Category.class);
      TableUtils.createTable(connectionSource, Partner.class);
    } catch (SQLException e) {
      // The error is only logged and not rethrown, so the caller sees a normal return even when
      // some tables were not created.
      logger.error("Create database error: {}", e.getMessage());
    }
  }

  @Override
  public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) {
    // A downgrade or an equal version does nothing here.
    if (oldVersion < newVersion) {
      try {
        // drop tables and recreate them
        TableUtils.dropTable(connectionSource, Tag.class, true);
        // The true flag ignores errors for a table that does not exist, so a partly created schema
        // can still be dropped.
        TableUtils.dropTable(connectionSource, Category.class, true);
        TableUtils.dropTable(connectionSource, Partner.class, true);
        // Rebuilds the empty schema by reusing the same creation steps as a fresh install.
        onCreate(sqLiteDatabase, connectionSource);
      } catch (SQLException e) {
        // Like create errors, a failed drop is logged and swallowed, which leaves the schema in
        // whatever state it reached.
        logger.error("Update database error: {}", e.getMessage());
      }
    }
  }
}
