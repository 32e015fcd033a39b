/*
 * Maps DProduct objects to rows of the DProduct table and back, through one RoomDatabase that
 * every method shares. The constructor builds three statement adapters, for insert, delete and
 * update. Their bind methods copy the fields into numbered placeholders in the same order as the
 * SQL text. Each write method wraps its adapter call in a transaction that is marked successful
 * only after the call returns, so a failure rolls the write back. The two read methods run SELECT
 * queries, resolve column indices by name and rebuild DProduct objects field by field, then close
 * the cursor and release the pooled query even when reading throws.
 */
package com.garverel.quechoisir.quelcosmetic.Database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Prend en charge les requêtes SQlite privées
 * utilisée pour la recherche, insertion,
 * modification, d'item dans la BDD
 */
public final class ProductDao_Impl implements ProductDao {
  /**
   * Database handle given by the caller; every adapter and query below runs against it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by both insertOne and insertAll.
   */
  private final EntityInsertionAdapter<DProduct> __insertionAdapterOfDProduct;

  private final EntityDeletionOrUpdateAdapter<DProduct> __deletionAdapterOfDProduct;

  /**
   * Used by update; rows are matched on uid only.
   */
  private final EntityDeletionOrUpdateAdapter<DProduct> __updateAdapterOfDProduct;

  public ProductDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDProduct = new EntityInsertionAdapter<DProduct>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL, so a product whose uid is still 0 is inserted with a
        // NULL uid rather than the literal 0. OR ABORT makes a constraint conflict throw instead
        // of skipping or replacing the row.
        return "INSERT OR ABORT INTO `DProduct` (`uid`,`ean`,`marque`,`libelle`,`note`,`allergene`,`categorieID`,`categorieName`,`scategorieID`,`scategorieName`,`date_maj`,`date_creation_db`,`image_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DProduct value) {
        // Placeholder positions must follow the column list of the INSERT text: position 1 is uid
        // and 13 is image_url. Reordering either side silently stores values in the wrong columns.
        stmt.bindLong(1, value.uid);
        // Null strings go through bindNull rather than bindString, so the column is stored as SQL
        // NULL.
        if (value.ean == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.ean);
        }
        if (value.marque == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.marque);
        }
        if (value.libelle == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.libelle);
        }
        if (value.note == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.note);
        }
        final int _tmp;
        // The boolean is stored as an integer, with true as 1 and false as 0. getAll and findByEan
        // read any non-zero value back as true.
        _tmp = value.contientAllergene ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.categorieID == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.categorieID);
        }
        if (value.categorieName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.categorieName);
        }
        if (value.scategorieID == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.scategorieID);
        }
        if (value.scategorieName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.scategorieName);
        }
        if (value.dateMaj == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.dateMaj);
        }
        if (value.dateCreaDb == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.dateCreaDb);
        }
        if (value.imageUrl == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.imageUrl);
        }
      }
    };
    this.__deletionAdapterOfDProduct = new EntityDeletionOrUpdateAdapter<DProduct>(__db) {
      @Override
      public String createQuery() {
        // Only the uid locates the row; the other fields of the passed product are ignored. A uid
        // that matches no row deletes nothing and raises no error.
        return "DELETE FROM `DProduct` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DProduct value) {
        stmt.bindLong(1, value.uid);
      }
    };
    this.__updateAdapterOfDProduct = new EntityDeletionOrUpdateAdapter<DProduct>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: if the new values break a constraint, the statement throws, and in update the
        // surrounding transaction is then rolled back.
        return "UPDATE OR ABORT `DProduct` SET `uid` = ?,`ean` = ?,`marque` = ?,`libelle` = ?,`note` = ?,`allergene` = ?,`categorieID` = ?,`categorieName` = ?,`scategorieID` = ?,`scategorieName` = ?,`date_maj` = ?,`date_creation_db` = ?,`image_url` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DProduct value) {
        // Positions 1 to 13 mirror the insert adapter; position 14 feeds the WHERE clause.
        stmt.bindLong(1, value.uid);
        if (value.ean == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.ean);
        }
        if (value.marque == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.marque);
        }
        if (value.libelle == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.libelle);
        }
        if (value.note == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.note);
        }
        final int _tmp;
        _tmp = value.contientAllergene ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.categorieID == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.categorieID);
        }
        if (value.categorieName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.categorieName);
        }
        if (value.scategorieID == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.scategorieID);
        }
        if (value.scategorieName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.scategorieName);
        }
        if (value.dateMaj == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.dateMaj);
        }
        if (value.dateCreaDb == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.dateCreaDb);
        }
        if (value.imageUrl == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.imageUrl);
        }
        // uid is bound both in SET (position 1) and in WHERE (position 14) with the same value, so
        // the row keeps its key. For example, a product with uid 7 rewrites row 7 only, and a uid
        // matching no row updates nothing.
        stmt.bindLong(14, value.uid);
      }
    };
  }

  @Override
  public void insertAll(List<DProduct> products) {
    // Checks that the caller is not inside a suspending transaction before this blocking
    // transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Products are inserted one after another in list order. If the second of three fails a
      // constraint, the insert throws and setTransactionSuccessful is skipped. endTransaction then
      // rolls back the first product too, so the batch is all or nothing.
      __insertionAdapterOfDProduct.insert(products);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached; otherwise it rolls
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public void insertOne(DProduct product) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as insertAll, for a single row; a conflict throws and nothing is
      // stored.
      __insertionAdapterOfDProduct.insert(product);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DProduct product) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the uid-based DELETE; the affected row count is discarded.
      __deletionAdapterOfDProduct.handle(product);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DProduct product) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the uid-based UPDATE; the affected row count is discarded.
      __updateAdapterOfDProduct.handle(product);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DProduct> getAll() {
    // With no WHERE or ORDER BY, every row is returned in whatever order SQLite yields. An empty
    // table gives an empty list, never null.
    final String _sql = "SELECT * FROM dproduct";
    // acquire takes a statement with zero arguments from Room's pool. It must be released once,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the loop. A missing column throws here
      // rather than producing half-filled products.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEan = CursorUtil.getColumnIndexOrThrow(_cursor, "ean");
      final int _cursorIndexOfMarque = CursorUtil.getColumnIndexOrThrow(_cursor, "marque");
      final int _cursorIndexOfLibelle = CursorUtil.getColumnIndexOrThrow(_cursor, "libelle");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfContientAllergene = CursorUtil.getColumnIndexOrThrow(_cursor, "allergene");
      final int _cursorIndexOfCategorieID = CursorUtil.getColumnIndexOrThrow(_cursor, "categorieID");
      final int _cursorIndexOfCategorieName = CursorUtil.getColumnIndexOrThrow(_cursor, "categorieName");
      final int _cursorIndexOfScategorieID = CursorUtil.getColumnIndexOrThrow(_cursor, "scategorieID");
      final int _cursorIndexOfScategorieName = CursorUtil.getColumnIndexOrThrow(_cursor, "scategorieName");
      final int _cursorIndexOfDateMaj = CursorUtil.getColumnIndexOrThrow(_cursor, "date_maj");
      final int _cursorIndexOfDateCreaDb = CursorUtil.getColumnIndexOrThrow(_cursor, "date_creation_db");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      // getCount presizes the list to the number of rows, so it does not grow while filling.
      final List<DProduct> _result = new ArrayList<DProduct>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DProduct _item;
        _item = new DProduct();
        // uid is read as an int, and a NULL in a string column comes back as a null field.
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.ean = _cursor.getString(_cursorIndexOfEan);
        _item.marque = _cursor.getString(_cursorIndexOfMarque);
        _item.libelle = _cursor.getString(_cursorIndexOfLibelle);
        _item.note = _cursor.getString(_cursorIndexOfNote);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfContientAllergene);
        _item.contientAllergene = _tmp != 0;
        _item.categorieID = _cursor.getString(_cursorIndexOfCategorieID);
        _item.categorieName = _cursor.getString(_cursorIndexOfCategorieName);
        _item.scategorieID = _cursor.getString(_cursorIndexOfScategorieID);
        _item.scategorieName = _cursor.getString(_cursorIndexOfScategorieName);
        _item.dateMaj = _cursor.getString(_cursorIndexOfDateMaj);
        _item.dateCreaDb = _cursor.getString(_cursorIndexOfDateCreaDb);
        _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws: the cursor is closed, then the pooled statement is
      // released.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DProduct findByEan(String ean) {
    // LIKE, not =, so the argument is a pattern: '%' and '_' act as wildcards, and SQLite compares
    // ASCII letters without regard to case. For example, '301%' matches any ean starting with 301.
    // With LIMIT 1 and no ORDER BY, which of several matching rows comes back is not fixed.
    final String _sql = "SELECT * FROM dproduct WHERE ean LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null ean binds NULL. LIKE NULL is never true, so the method then returns null.
    if (ean == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, ean);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same by-name index lookup as getAll; a missing column throws before any row is read.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEan = CursorUtil.getColumnIndexOrThrow(_cursor, "ean");
      final int _cursorIndexOfMarque = CursorUtil.getColumnIndexOrThrow(_cursor, "marque");
      final int _cursorIndexOfLibelle = CursorUtil.getColumnIndexOrThrow(_cursor, "libelle");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfContientAllergene = CursorUtil.getColumnIndexOrThrow(_cursor, "allergene");
      final int _cursorIndexOfCategorieID = CursorUtil.getColumnIndexOrThrow(_cursor, "categorieID");
      final int _cursorIndexOfCategorieName = CursorUtil.getColumnIndexOrThrow(_cursor, "categorieName");
      final int _cursorIndexOfScategorieID = CursorUtil.getColumnIndexOrThrow(_cursor, "scategorieID");
      final int _cursorIndexOfScategorieName = CursorUtil.getColumnIndexOrThrow(_cursor, "scategorieName");
      final int _cursorIndexOfDateMaj = CursorUtil.getColumnIndexOrThrow(_cursor, "date_maj");
      final int _cursorIndexOfDateCreaDb = CursorUtil.getColumnIndexOrThrow(_cursor, "date_creation_db");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final DProduct _result;
      // Only the first row is mapped. An empty result yields null, so callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new DProduct();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.ean = _cursor.getString(_cursorIndexOfEan);
        _result.marque = _cursor.getString(_cursorIndexOfMarque);
        _result.libelle = _cursor.getString(_cursorIndexOfLibelle);
        _result.note = _cursor.getString(_cursorIndexOfNote);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfContientAllergene);
        // Any non-zero stored value gives true, matching getAll.
        _result.contientAllergene = _tmp != 0;
        _result.categorieID = _cursor.getString(_cursorIndexOfCategorieID);
        _result.categorieName = _cursor.getString(_cursorIndexOfCategorieName);
        _result.scategorieID = _cursor.getString(_cursorIndexOfScategorieID);
        _result.scategorieName = _cursor.getString(_cursorIndexOfScategorieName);
        _result.dateMaj = _cursor.getString(_cursorIndexOfDateMaj);
        _result.dateCreaDb = _cursor.getString(_cursorIndexOfDateCreaDb);
        _result.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and statement are freed in the same order as in getAll, including when no row
      // was found.
      _cursor.close();
      _statement.release();
    }
  }
}
