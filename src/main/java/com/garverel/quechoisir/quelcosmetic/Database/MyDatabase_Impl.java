/*
 * Builds the Room database that holds DProduct rows. It supplies the open helper, whose callbacks
 * create, drop, open and check the schema. It also supplies an invalidation tracker watching the
 * DProduct table, a method that empties every table, and a lazily created product DAO. On open,
 * RoomOpenHelper checks the stored identity hash and calls onValidateSchema to compare the live
 * table with the expected columns.
 */
package com.garverel.quechoisir.quelcosmetic.Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MyDatabase_Impl extends MyDatabase {
  private volatile ProductDao _productDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 2. The first string after the delegate equals the hash
    // that createAllTables writes into room_master_table, and RoomOpenHelper compares the two on
    // open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list must stay in step with onValidateSchema: uid and allergene are the only
        // NOT NULL columns. IF NOT EXISTS lets the statement run again without error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DProduct` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ean` TEXT, `marque` TEXT, `libelle` TEXT, `note` TEXT, `allergene` INTEGER NOT NULL, `categorieID` TEXT, `categorieName` TEXT, `scategorieID` TEXT, `scategorieName` TEXT, `date_maj` TEXT, `date_creation_db` TEXT, `image_url` TEXT)");
        // room_master_table keeps the identity hash in a single row with id 42, and INSERT OR
        // REPLACE keeps it at that one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b5c543a28d2927c1f6a70078ceddc4d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for a destructive migration: the table is dropped, then each registered callback is
        // told through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `DProduct`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and before the callbacks
        // run, so both see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Rebuilds the expected DProduct description of 13 columns and compares it with what the
        // open database reports. Any difference in name, type, nullability or primary-key position
        // fails validation, and the message holds both descriptions.
        final HashMap<String, TableInfo.Column> _columnsDProduct = new HashMap<String, TableInfo.Column>(13);
        // uid alone has primary-key position 1; 0 on every other column means it is not part of
        // the key.
        _columnsDProduct.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDProduct.put("ean", new TableInfo.Column("ean", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDProduct.put("marque", new TableInfo.Column("marque", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDProduct.put("libelle", new TableInfo.Column("libelle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDProduct.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDProduct.put("allergene", new TableInfo.Column("allergene", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDProduct.put("categorieID", new TableInfo.Column("categorieID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDProduct.put("categorieName", new TableInfo.Column("categorieName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDProduct.put("scategorieID", new TableInfo.Column("scategorieID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDProduct.put("scategorieName", new TableInfo.Column("scategorieName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDProduct.put("date_maj", new TableInfo.Column("date_maj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDProduct.put("date_creation_db", new TableInfo.Column("date_creation_db", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDProduct.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so a live table carrying one would fail
        // validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDProduct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDProduct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDProduct = new TableInfo("DProduct", _columnsDProduct, _foreignKeysDProduct, _indicesDProduct);
        final TableInfo _existingDProduct = TableInfo.read(_db, "DProduct");
        if (! _infoDProduct.equals(_existingDProduct)) {
          return new RoomOpenHelper.ValidationResult(false, "DProduct(com.garverel.quechoisir.quelcosmetic.Database.DProduct).\n"
                  + " Expected:\n" + _infoDProduct + "\n"
                  + " Found:\n" + _existingDProduct);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6b5c543a28d2927c1f6a70078ceddc4d", "81f870a73118934ab01b7a6d1e09d574");
    // The database name and SQLite factory come from the caller's configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Shadow-table and view maps are empty, so only the plain DProduct table is tracked for change
    // notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DProduct");
  }

  @Override
  public void clearAllTables() {
    // This blocking work throws if it is called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, and the finally block ends it whether or not the delete
      // succeeded.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DProduct`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction, a full WAL checkpoint flushes the log, then VACUUM shrinks the
      // file. VACUUM cannot run inside a transaction, hence the inTransaction check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ProductDao productDao() {
    // Double-checked locking: the volatile field lets the fast path skip the lock once the DAO
    // exists. The second null test inside the lock stops two threads from each building one.
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDao_Impl(this);
        }
        return _productDao;
      }
    }
  }
}
