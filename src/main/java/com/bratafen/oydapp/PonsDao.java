/*
 * Implements PendingEntities on top of a Room database with three tables: senders, categorias and
 * pons. The constructor builds each table's insert, update and delete adapters once, and every
 * write method reuses them inside its own transaction, so a failure partway through leaves nothing
 * committed. Reads come in two forms. One-shot methods query on the calling thread, map the cursor
 * to objects and release the pooled statement before returning. LiveData methods keep their
 * statement and rerun the query whenever one of the tables they list changes. The two RadioRecord
 * readers join each pons row to its categorias row through catid = cod and to its senders row
 * through seid = kid.
 */
package com.bratafen.oydapp;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every field is final and set in the constructor. The object keeps no rows of its own, so every
 * read goes to the database and reflects the last committed write.
 */
public final class PonsDao implements PendingEntities {
    /**
     * All queries, transactions and invalidation observers run against this one database. The
     * adapters below were built from the same instance, so their writes join the transactions that
     * the write methods open here.
     */
    private final RoomDatabase database;

    /**
     * Writes a GroupEntity into senders with INSERT OR REPLACE. Only saveSender uses it, which
     * makes saveSender the one method here that can create a senders row.
     */
    private final EntityInsertionAdapter<GroupEntity> senderInsertAdapter;

    /**
     * Writes Categoria rows into categorias with INSERT OR REPLACE. insertCategorias hands it a
     * whole list, and it runs the same compiled statement once per element.
     */
    private final EntityInsertionAdapter<Categoria> categoryInsertAdapter;

    /**
     * Writes a PlaceRecord into pons. The SQL turns an id of 0 into NULL, so a fresh record does
     * not have to carry its own key; insertPon is its only caller.
     */
    private final EntityInsertionAdapter<PlaceRecord> ponInsertAdapter;

    /**
     * Deletes from senders by kid alone, ignoring every other field of the entity passed in.
     */
    private final EntityDeletionOrUpdateAdapter<GroupEntity> senderDeleteAdapter;

    /**
     * Deletes from categorias by cod alone; deleteCategory is the only caller.
     */
    private final EntityDeletionOrUpdateAdapter<Categoria> categoryDeleteAdapter;

    /**
     * Deletes from pons by the entity's id field, which is compared with the _id column.
     */
    private final EntityDeletionOrUpdateAdapter<PlaceRecord> ponDeleteAdapter;

    /**
     * Rewrites every senders column of the row whose kid matches. It never inserts, so a missing
     * row is left missing.
     */
    private final EntityDeletionOrUpdateAdapter<GroupEntity> senderUpdateAdapter;

    /**
     * Rewrites every categorias column of each row whose cod matches; updateCategory drives it
     * with one or many entities.
     */
    private final EntityDeletionOrUpdateAdapter<Categoria> categoryUpdateAdapter;

    /**
     * Rewrites every pons column of the row whose _id equals the entity's id; updatePlace is the
     * only caller.
     */
    private final EntityDeletionOrUpdateAdapter<PlaceRecord> ponUpdateAdapter;

    /**
     * Holds the argument-free statement that empties categorias. It is shared so that repeated
     * deleteAll calls reuse one compiled statement instead of preparing it each time.
     */
    private final SharedSQLiteStatement categoryDeleteAllStatement;

    /**
     * No SQL runs during construction. Each adapter only supplies its SQL text and its bind logic,
     * and these are used when a write method later calls insert, handle or acquire.
     */
    public PonsDao(final RoomDatabase __db) {
        this.database = __db;
        // Each adapter is an anonymous subclass that supplies createQuery and bind. The adapter
        // compiles the query once and calls bind again for every entity it writes, so bind must
        // fill every placeholder each time or a value from the previous entity could remain.
        this.senderInsertAdapter = new EntityInsertionAdapter<GroupEntity>(__db) {
            @Override
            public String createQuery() {
                // The fourteen column names and fourteen placeholders pair up by position, and
                // bind fills them 1 to 14 in the same order. Adding a column means changing the
                // list, the placeholder count and the bind indexes together. OR REPLACE turns a
                // clash on a unique key into replacing the old row; kid is the key the delete and
                // update adapters match on.
                return "INSERT OR REPLACE INTO `senders` (`kid`,`adm`,`thu`,`vnd`,`ema`,`tel`,`wtsp`,`fb`,`ig`,`est`,`lat`,`lng`,`like`,`unlike`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final GroupEntity entity) {
                // kid is a primitive and is bound directly. Each nullable text column after it
                // binds NULL when its getter returns null, because bindString on the Android
                // statement does not accept a null value.
                statement.bindLong(1, entity.getKid());
                if (entity.getAdm() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAdm());
                }
                if (entity.getThu() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getThu());
                }
                if (entity.getVnd() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getVnd());
                }
                if (entity.getEma() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getEma());
                }
                if (entity.getTel() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTel());
                }
                if (entity.getWtsp() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getWtsp());
                }
                if (entity.getFb() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getFb());
                }
                if (entity.getIg() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getIg());
                }
                // est, lat, lng, like and unlike are bound as numbers with no null branch, so
                // these columns always receive a value from this path. est is bound as a long, but
                // every reader in this class narrows it back to a byte.
                statement.bindLong(10, entity.getEst());
                statement.bindDouble(11, entity.getLat());
                statement.bindDouble(12, entity.getLng());
                statement.bindLong(13, entity.getLike());
                statement.bindLong(14, entity.getUnlike());
            }
        };
        this.categoryInsertAdapter = new EntityInsertionAdapter<Categoria>(__db) {
            @Override
            public String createQuery() {
                // Six columns and six placeholders, matched by position with the bind calls below.
                // Re-inserting a Categoria with an existing cod replaces that row, and the
                // categorias observers then rerun.
                return "INSERT OR REPLACE INTO `categorias` (`cod`,`cat`,`sca`,`rad`,`ext`,`est`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final Categoria entity) {
                // cod is bound first because it is the column the delete and update adapters use
                // as the key. cat and sca are the only nullable text columns.
                statement.bindLong(1, entity.getCod());
                if (entity.getCat() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getCat());
                }
                if (entity.getSca() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSca());
                }
                // rad, ext and est are bound as longs with no null path. The pons queries add ext
                // to feho as an expiry time, so a category written here with ext 0 disables that
                // check for its rows in observeRecordsByName and expireBefore.
                statement.bindLong(4, entity.getRad());
                statement.bindLong(5, entity.getExt());
                statement.bindLong(6, entity.getEst());
            }
        };
        this.ponInsertAdapter = new EntityInsertionAdapter<PlaceRecord>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) yields NULL when the bound id is 0, so a new PlaceRecord that still
                // has id 0 is inserted with a NULL _id. For an integer primary key, SQLite then
                // picks the next rowid. Any other id is stored as given, and OR REPLACE overwrites
                // an existing row that has that _id.
                return "INSERT OR REPLACE INTO `pons` (`_id`,`usid`,`adid`,`seid`,`ftourl`,`notex`,`feho`,`catid`,`desc`,`prec`,`titulo`,`valido`,`like`,`unlike`,`arch`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final PlaceRecord entity) {
                // id is read as a field, while the other columns go through getters. The same
                // field is the key used by ponDeleteAdapter and ponUpdateAdapter, so all three
                // adapters must agree on it.
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.getUsid());
                statement.bindLong(3, entity.getAdid());
                statement.bindLong(4, entity.getSeid());
                if (entity.getFtourl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getFtourl());
                }
                if (entity.getNotex() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getNotex());
                }
                // The numeric columns from feho to arch are bound with no null checks. The read
                // queries compare feho and valido against a caller's time and filter on arch
                // values 1, 2 and 3, so whatever is bound here decides which lists the row appears
                // in.
                statement.bindLong(7, entity.getFeho());
                statement.bindLong(8, entity.getCatid());
                statement.bindLong(9, entity.getDesc());
                statement.bindDouble(10, entity.getPrec());
                if (entity.getTitulo() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getTitulo());
                }
                statement.bindLong(12, entity.getValido());
                statement.bindLong(13, entity.getLike());
                statement.bindLong(14, entity.getUnlike());
                statement.bindLong(15, entity.getArch());
            }
        };
        this.senderDeleteAdapter = new EntityDeletionOrUpdateAdapter<GroupEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the key is bound, so every other field of the passed entity is ignored. If
                // no row has that kid, the delete affects zero rows and raises no error.
                return "DELETE FROM `senders` WHERE `kid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final GroupEntity entity) {
                statement.bindLong(1, entity.getKid());
            }
        };
        this.categoryDeleteAdapter = new EntityDeletionOrUpdateAdapter<Categoria>(__db) {
            @Override
            public String createQuery() {
                // This statement deletes from categorias only. Any pons rows whose catid pointed
                // at the removed cod then no longer match the INNER JOIN in observeRecordsByType
                // and expireBefore, and they fail the cat LIKE test in observeRecordsByName.
                return "DELETE FROM `categorias` WHERE `cod` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final Categoria entity) {
                statement.bindLong(1, entity.getCod());
            }
        };
        this.ponDeleteAdapter = new EntityDeletionOrUpdateAdapter<PlaceRecord>(__db) {
            @Override
            public String createQuery() {
                // The match uses the in-memory id field, so the PlaceRecord must carry the _id it
                // was read with. insertPon does not write the assigned key back into the object,
                // so a record that was inserted with id 0 and never read again still holds 0 here.
                return "DELETE FROM `pons` WHERE `_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final PlaceRecord entity) {
                statement.bindLong(1, entity.id);
            }
        };
        this.senderUpdateAdapter = new EntityDeletionOrUpdateAdapter<GroupEntity>(__db) {
            @Override
            public String createQuery() {
                // kid appears twice: in SET at position 1 and in WHERE at position 15, and both
                // are bound from getKid. The key therefore never changes, and the row is found by
                // its current key. OR ABORT makes a constraint violation throw from this
                // statement, so updatePendingPon then skips setTransactionSuccessful and the
                // transaction rolls back.
                return "UPDATE OR ABORT `senders` SET `kid` = ?,`adm` = ?,`thu` = ?,`vnd` = ?,`ema` = ?,`tel` = ?,`wtsp` = ?,`fb` = ?,`ig` = ?,`est` = ?,`lat` = ?,`lng` = ?,`like` = ?,`unlike` = ? WHERE `kid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final GroupEntity entity) {
                // Positions 1 to 14 repeat the insert adapter's binding exactly, so a column added
                // to senders must be added to both adapters in the same position.
                statement.bindLong(1, entity.getKid());
                if (entity.getAdm() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getAdm());
                }
                if (entity.getThu() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getThu());
                }
                if (entity.getVnd() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getVnd());
                }
                if (entity.getEma() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getEma());
                }
                if (entity.getTel() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getTel());
                }
                if (entity.getWtsp() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getWtsp());
                }
                if (entity.getFb() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getFb());
                }
                if (entity.getIg() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getIg());
                }
                statement.bindLong(10, entity.getEst());
                statement.bindDouble(11, entity.getLat());
                statement.bindDouble(12, entity.getLng());
                statement.bindLong(13, entity.getLike());
                statement.bindLong(14, entity.getUnlike());
                // The 15th binding repeats the key for the WHERE clause. Left unbound, that
                // placeholder would be NULL, and kid = NULL matches no row, so the update would
                // silently change nothing.
                statement.bindLong(15, entity.getKid());
            }
        };
        this.categoryUpdateAdapter = new EntityDeletionOrUpdateAdapter<Categoria>(__db) {
            @Override
            public String createQuery() {
                // Updating a cod that is not present changes zero rows and inserts nothing. New
                // categories only arrive through insertCategorias.
                return "UPDATE OR ABORT `categorias` SET `cod` = ?,`cat` = ?,`sca` = ?,`rad` = ?,`ext` = ?,`est` = ? WHERE `cod` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final Categoria entity) {
                // cod is bound at 1 and again at 7. Binding the same value to both keeps the key
                // fixed while the other five columns are overwritten from the entity.
                statement.bindLong(1, entity.getCod());
                if (entity.getCat() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getCat());
                }
                if (entity.getSca() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSca());
                }
                statement.bindLong(4, entity.getRad());
                statement.bindLong(5, entity.getExt());
                statement.bindLong(6, entity.getEst());
                statement.bindLong(7, entity.getCod());
            }
        };
        this.ponUpdateAdapter = new EntityDeletionOrUpdateAdapter<PlaceRecord>(__db) {
            @Override
            public String createQuery() {
                // Sixteen placeholders: fifteen for SET and one for WHERE, with _id at positions 1
                // and 16. Unlike the insert, there is no nullif here, so the key is written back
                // exactly as the object holds it.
                return "UPDATE OR ABORT `pons` SET `_id` = ?,`usid` = ?,`adid` = ?,`seid` = ?,`ftourl` = ?,`notex` = ?,`feho` = ?,`catid` = ?,`desc` = ?,`prec` = ?,`titulo` = ?,`valido` = ?,`like` = ?,`unlike` = ?,`arch` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final PlaceRecord entity) {
                statement.bindLong(1, entity.id);
                statement.bindLong(2, entity.getUsid());
                statement.bindLong(3, entity.getAdid());
                statement.bindLong(4, entity.getSeid());
                if (entity.getFtourl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getFtourl());
                }
                if (entity.getNotex() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getNotex());
                }
                statement.bindLong(7, entity.getFeho());
                statement.bindLong(8, entity.getCatid());
                statement.bindLong(9, entity.getDesc());
                statement.bindDouble(10, entity.getPrec());
                if (entity.getTitulo() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getTitulo());
                }
                statement.bindLong(12, entity.getValido());
                statement.bindLong(13, entity.getLike());
                statement.bindLong(14, entity.getUnlike());
                statement.bindLong(15, entity.getArch());
                // Position 16 binds the same id for the WHERE clause. An id of 0 is sent as 0, not
                // turned into NULL as in the insert, so it only matches a row that was actually
                // stored with _id 0.
                statement.bindLong(16, entity.id);
            }
        };
        this.categoryDeleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so the statement empties categorias completely. It
                // takes no arguments, which lets deleteAll reuse the one compiled statement
                // without rebinding anything.
                final String _query = "DELETE FROM categorias";
                return _query;
            }
        };
    }

    /**
     * Returns an empty list because every column here is read and written as a Java primitive or
     * String, so no type converter classes are needed to build this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.<Class<?>>emptyList();
    }

    @Override
    public void deletePlaceRecord(final PlaceRecord record) {
        // The assertion throws before any SQL runs if this blocking method is called from inside a
        // suspending transaction. Every write and one-shot read in this class starts with the same
        // guard.
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // If handle throws, setTransactionSuccessful is skipped and endTransaction in finally
            // rolls the delete back. If handle returns normally, endTransaction commits. A missing
            // row is not an error; handle just affects zero rows.
            this.ponDeleteAdapter.handle(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public GroupEntity getSender(final long kid) {
        final String _sql = "SELECT * FROM senders WHERE kid = ?";
        // acquire takes a pooled statement sized for one argument. It must go back through release
        // in the finally block so that the pool can hand it out again.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, kid);
        database.assertNotSuspendingTransaction();
        // DBUtil.query runs the statement on the calling thread. The false and null arguments ask
        // for no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Indexes are looked up by name once, before any row is read. getColumnIndexOrThrow
            // throws if a column is absent, so a renamed column fails here instead of filling
            // fields with the wrong data.
            final int _cursorIndexOfKid = CursorUtil.getColumnIndexOrThrow(_cursor, "kid");
            final int _cursorIndexOfAdm = CursorUtil.getColumnIndexOrThrow(_cursor, "adm");
            final int _cursorIndexOfThu = CursorUtil.getColumnIndexOrThrow(_cursor, "thu");
            final int _cursorIndexOfVnd = CursorUtil.getColumnIndexOrThrow(_cursor, "vnd");
            final int _cursorIndexOfEma = CursorUtil.getColumnIndexOrThrow(_cursor, "ema");
            final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
            final int _cursorIndexOfWtsp = CursorUtil.getColumnIndexOrThrow(_cursor, "wtsp");
            final int _cursorIndexOfFb = CursorUtil.getColumnIndexOrThrow(_cursor, "fb");
            final int _cursorIndexOfIg = CursorUtil.getColumnIndexOrThrow(_cursor, "ig");
            final int _cursorIndexOfEst = CursorUtil.getColumnIndexOrThrow(_cursor, "est");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
            final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
            final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
            final GroupEntity _result;
            // moveToFirst returns false on an empty cursor, which is the only path to a null
            // result.
            if (_cursor.moveToFirst()) {
                _result = new GroupEntity();
                final long _tmpKid;
                _tmpKid = _cursor.getLong(_cursorIndexOfKid);
                _result.setKid(_tmpKid);
                final String _tmpAdm;
                // Each text column is checked with isNull before reading, so a stored NULL reaches
                // the entity as a Java null.
                if (_cursor.isNull(_cursorIndexOfAdm)) {
                    _tmpAdm = null;
                } else {
                    _tmpAdm = _cursor.getString(_cursorIndexOfAdm);
                }
                _result.setAdm(_tmpAdm);
                final String _tmpThu;
                if (_cursor.isNull(_cursorIndexOfThu)) {
                    _tmpThu = null;
                } else {
                    _tmpThu = _cursor.getString(_cursorIndexOfThu);
                }
                _result.setThu(_tmpThu);
                final String _tmpVnd;
                if (_cursor.isNull(_cursorIndexOfVnd)) {
                    _tmpVnd = null;
                } else {
                    _tmpVnd = _cursor.getString(_cursorIndexOfVnd);
                }
                _result.setVnd(_tmpVnd);
                final String _tmpEma;
                if (_cursor.isNull(_cursorIndexOfEma)) {
                    _tmpEma = null;
                } else {
                    _tmpEma = _cursor.getString(_cursorIndexOfEma);
                }
                _result.setEma(_tmpEma);
                final String _tmpTel;
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _tmpTel = null;
                } else {
                    _tmpTel = _cursor.getString(_cursorIndexOfTel);
                }
                _result.setTel(_tmpTel);
                final String _tmpWtsp;
                if (_cursor.isNull(_cursorIndexOfWtsp)) {
                    _tmpWtsp = null;
                } else {
                    _tmpWtsp = _cursor.getString(_cursorIndexOfWtsp);
                }
                _result.setWtsp(_tmpWtsp);
                final String _tmpFb;
                if (_cursor.isNull(_cursorIndexOfFb)) {
                    _tmpFb = null;
                } else {
                    _tmpFb = _cursor.getString(_cursorIndexOfFb);
                }
                _result.setFb(_tmpFb);
                final String _tmpIg;
                if (_cursor.isNull(_cursorIndexOfIg)) {
                    _tmpIg = null;
                } else {
                    _tmpIg = _cursor.getString(_cursorIndexOfIg);
                }
                _result.setIg(_tmpIg);
                final byte _tmpEst;
                // est is read as a short and narrowed to a byte, so only its low eight bits reach
                // the entity. A stored 1 or 2 reads back unchanged, while 300 would come back as
                // 44.
                _tmpEst = (byte) (_cursor.getShort(_cursorIndexOfEst));
                _result.setEst(_tmpEst);
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                _result.setLat(_tmpLat);
                final double _tmpLng;
                _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
                _result.setLng(_tmpLng);
                final long _tmpLike;
                _tmpLike = _cursor.getLong(_cursorIndexOfLike);
                _result.setLike(_tmpLike);
                final long _tmpUnlike;
                _tmpUnlike = _cursor.getLong(_cursorIndexOfUnlike);
                _result.setUnlike(_tmpUnlike);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, on both the return path and
            // the exception path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Categoria>> observeCategories() {
        // COLLATE NOCASE applies only to the term it follows, which is sca. cat sorts with the
        // default binary collation, so "Zeta" comes before "alpha", while sca values inside one
        // cat ignore case.
        final String _sql = "SELECT * FROM categorias ORDER BY cat, sca COLLATE NOCASE ASC";
        // With zero arguments, the statement is built once and never rebound. It lives as long as
        // the Callable below, not just for one query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array tells the invalidation tracker which writes should rerun the query. The
        // false argument means the recomputation is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"categorias"}, false, new Callable<List<Categoria>>() {
            @Override
            public List<Categoria> call() {
                // call runs on Room's query executor each time the data is recomputed, not on the
                // thread that asked for the LiveData.
                final Cursor _cursor = DBUtil.query(PonsDao.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfCod = CursorUtil.getColumnIndexOrThrow(_cursor, "cod");
                    final int _cursorIndexOfCat = CursorUtil.getColumnIndexOrThrow(_cursor, "cat");
                    final int _cursorIndexOfSca = CursorUtil.getColumnIndexOrThrow(_cursor, "sca");
                    final int _cursorIndexOfRad = CursorUtil.getColumnIndexOrThrow(_cursor, "rad");
                    final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final int _cursorIndexOfEst = CursorUtil.getColumnIndexOrThrow(_cursor, "est");
                    // getCount sizes the list up front. An empty table gives an empty list, never
                    // null.
                    final List<Categoria> _result = new ArrayList<Categoria>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Categoria _item;
                        _item = new Categoria();
                        final long _tmpCod;
                        _tmpCod = _cursor.getLong(_cursorIndexOfCod);
                        _item.setCod(_tmpCod);
                        final String _tmpCat;
                        if (_cursor.isNull(_cursorIndexOfCat)) {
                            _tmpCat = null;
                        } else {
                            _tmpCat = _cursor.getString(_cursorIndexOfCat);
                        }
                        _item.setCat(_tmpCat);
                        final String _tmpSca;
                        if (_cursor.isNull(_cursorIndexOfSca)) {
                            _tmpSca = null;
                        } else {
                            _tmpSca = _cursor.getString(_cursorIndexOfSca);
                        }
                        _item.setSca(_tmpSca);
                        final int _tmpRad;
                        // rad is read with getInt although it was bound as a long, so values
                        // beyond the int range would not survive the round trip.
                        _tmpRad = _cursor.getInt(_cursorIndexOfRad);
                        _item.setRad(_tmpRad);
                        final long _tmpExt;
                        _tmpExt = _cursor.getLong(_cursorIndexOfExt);
                        _item.setExt(_tmpExt);
                        final int _tmpEst;
                        _tmpEst = _cursor.getInt(_cursorIndexOfEst);
                        _item.setEst(_tmpEst);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement stays open for the next
                    // recomputation.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<Categoria> getAllCategories() {
        final String _sql = "SELECT * FROM categorias ORDER BY cat, sca COLLATE NOCASE ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfCod = CursorUtil.getColumnIndexOrThrow(_cursor, "cod");
            final int _cursorIndexOfCat = CursorUtil.getColumnIndexOrThrow(_cursor, "cat");
            final int _cursorIndexOfSca = CursorUtil.getColumnIndexOrThrow(_cursor, "sca");
            final int _cursorIndexOfRad = CursorUtil.getColumnIndexOrThrow(_cursor, "rad");
            final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
            final int _cursorIndexOfEst = CursorUtil.getColumnIndexOrThrow(_cursor, "est");
            // The loop mirrors observeCategories row for row, so the two methods return equal
            // lists for the same table contents.
            final List<Categoria> _result = new ArrayList<Categoria>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Categoria _item;
                _item = new Categoria();
                final long _tmpCod;
                _tmpCod = _cursor.getLong(_cursorIndexOfCod);
                _item.setCod(_tmpCod);
                final String _tmpCat;
                if (_cursor.isNull(_cursorIndexOfCat)) {
                    _tmpCat = null;
                } else {
                    _tmpCat = _cursor.getString(_cursorIndexOfCat);
                }
                _item.setCat(_tmpCat);
                final String _tmpSca;
                if (_cursor.isNull(_cursorIndexOfSca)) {
                    _tmpSca = null;
                } else {
                    _tmpSca = _cursor.getString(_cursorIndexOfSca);
                }
                _item.setSca(_tmpSca);
                final int _tmpRad;
                _tmpRad = _cursor.getInt(_cursorIndexOfRad);
                _item.setRad(_tmpRad);
                final long _tmpExt;
                _tmpExt = _cursor.getLong(_cursorIndexOfExt);
                _item.setExt(_tmpExt);
                final int _tmpEst;
                _tmpEst = _cursor.getInt(_cursorIndexOfEst);
                _item.setEst(_tmpEst);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertCategorias(final List<Categoria> categories) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            this.categoryInsertAdapter.insert(categories);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<RadioRecord>> observeRecordsByType(final long uid, final byte type) {
        // The INNER JOIN drops pons rows whose catid has no categorias row, while the LEFT JOIN
        // keeps rows with no matching sender and leaves their sender columns NULL. Because the
        // filter is on seid itself, a row whose seid finds no sender still passes when it equals
        // uid.
        final String _sql = "SELECT pons.*, lat, lng, adm, vnd, ema, tel, wtsp, fb, ig, thu, cat, sca, ext FROM pons INNER JOIN categorias ON catid = cod LEFT JOIN senders ON seid = kid WHERE seid = ? AND arch = ? ORDER BY feho DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, uid);
        _argIndex = 2;
        // type is a byte widened to long for binding, so a negative byte stays negative and
        // matches only a negative arch.
        _statement.bindLong(_argIndex, type);
        // All three joined tables are observed. A change to a sender's text columns or to a
        // category's name therefore refreshes the list too, not only a change to pons.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"pons",
            "categorias",
            "senders"}, false, new Callable<List<RadioRecord>>() {
            @Override
            public List<RadioRecord> call() {
                final Cursor _cursor = DBUtil.query(PonsDao.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfUsid = CursorUtil.getColumnIndexOrThrow(_cursor, "usid");
                    final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
                    final int _cursorIndexOfSeid = CursorUtil.getColumnIndexOrThrow(_cursor, "seid");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ftourl");
                    final int _cursorIndexOfNotex = CursorUtil.getColumnIndexOrThrow(_cursor, "notex");
                    final int _cursorIndexOfFeho = CursorUtil.getColumnIndexOrThrow(_cursor, "feho");
                    final int _cursorIndexOfCatid = CursorUtil.getColumnIndexOrThrow(_cursor, "catid");
                    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final int _cursorIndexOfPrec = CursorUtil.getColumnIndexOrThrow(_cursor, "prec");
                    final int _cursorIndexOfTitulo = CursorUtil.getColumnIndexOrThrow(_cursor, "titulo");
                    final int _cursorIndexOfValido = CursorUtil.getColumnIndexOrThrow(_cursor, "valido");
                    final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
                    final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
                    // The select list takes pons.* and none of the sender counters, so "like" and
                    // "unlike" appear only once in the cursor and these indexes point at the pons
                    // values.
                    final int _cursorIndexOfArch = CursorUtil.getColumnIndexOrThrow(_cursor, "arch");
                    final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
                    final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
                    // Sender and category columns are looked up by their bare names. No pons
                    // column shares these names, so each lookup finds exactly one column.
                    final int _cursorIndexOfSAdm = CursorUtil.getColumnIndexOrThrow(_cursor, "adm");
                    final int _cursorIndexOfSVnd = CursorUtil.getColumnIndexOrThrow(_cursor, "vnd");
                    final int _cursorIndexOfSEma = CursorUtil.getColumnIndexOrThrow(_cursor, "ema");
                    final int _cursorIndexOfSTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
                    final int _cursorIndexOfSWtsp = CursorUtil.getColumnIndexOrThrow(_cursor, "wtsp");
                    final int _cursorIndexOfSFb = CursorUtil.getColumnIndexOrThrow(_cursor, "fb");
                    final int _cursorIndexOfSIg = CursorUtil.getColumnIndexOrThrow(_cursor, "ig");
                    final int _cursorIndexOfSThu = CursorUtil.getColumnIndexOrThrow(_cursor, "thu");
                    final int _cursorIndexOfICat = CursorUtil.getColumnIndexOrThrow(_cursor, "cat");
                    final int _cursorIndexOfISca = CursorUtil.getColumnIndexOrThrow(_cursor, "sca");
                    final int _cursorIndexOfIExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    // Rows map to RadioRecord fields by column name. Sender and category columns
                    // come from the joins.
                    final List<RadioRecord> _result = new ArrayList<RadioRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RadioRecord _item;
                        _item = new RadioRecord();
                        final int _tmpType;
                        // _id is read as an int into the record's id. Both joined readers fill
                        // RadioRecord fields directly instead of through setters.
                        _tmpType = _cursor.getInt(_cursorIndexOfId);
                        _item.id = _tmpType;
                        final long _tmpUsid;
                        _tmpUsid = _cursor.getLong(_cursorIndexOfUsid);
                        _item.usid = _tmpUsid;
                        final long _tmpAdid;
                        _tmpAdid = _cursor.getLong(_cursorIndexOfAdid);
                        _item.adid = _tmpAdid;
                        final long _tmpSeid;
                        _tmpSeid = _cursor.getLong(_cursorIndexOfSeid);
                        _item.seid = _tmpSeid;
                        final String _tmpFtourl;
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpFtourl = null;
                        } else {
                            _tmpFtourl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        _item.ftourl = _tmpFtourl;
                        final String _tmpNotex;
                        if (_cursor.isNull(_cursorIndexOfNotex)) {
                            _tmpNotex = null;
                        } else {
                            _tmpNotex = _cursor.getString(_cursorIndexOfNotex);
                        }
                        _item.notex = _tmpNotex;
                        final long _tmpFeho;
                        _tmpFeho = _cursor.getLong(_cursorIndexOfFeho);
                        _item.feho = _tmpFeho;
                        final long _tmpCatid;
                        _tmpCatid = _cursor.getLong(_cursorIndexOfCatid);
                        _item.catid = _tmpCatid;
                        final byte _tmpDesc;
                        // desc and arch are read as shorts and narrowed to bytes, the same
                        // narrowing the one-shot PlaceRecord readers use.
                        _tmpDesc = (byte) (_cursor.getShort(_cursorIndexOfDesc));
                        _item.desc = _tmpDesc;
                        final double _tmpRatio;
                        _tmpRatio = _cursor.getDouble(_cursorIndexOfPrec);
                        _item.prec = _tmpRatio;
                        final String _tmpTitulo;
                        if (_cursor.isNull(_cursorIndexOfTitulo)) {
                            _tmpTitulo = null;
                        } else {
                            _tmpTitulo = _cursor.getString(_cursorIndexOfTitulo);
                        }
                        _item.titulo = _tmpTitulo;
                        final long _tmpValido;
                        _tmpValido = _cursor.getLong(_cursorIndexOfValido);
                        _item.valido = _tmpValido;
                        final long _tmpLike;
                        _tmpLike = _cursor.getLong(_cursorIndexOfLike);
                        _item.like = _tmpLike;
                        final long _tmpUnlike;
                        _tmpUnlike = _cursor.getLong(_cursorIndexOfUnlike);
                        _item.unlike = _tmpUnlike;
                        final byte _tmpArch;
                        _tmpArch = (byte) (_cursor.getShort(_cursorIndexOfArch));
                        _item.arch = _tmpArch;
                        final double _tmpWeight;
                        // When the LEFT JOIN found no sender, lat and lng are NULL, and the
                        // cursor's getDouble returns 0.0 for NULL. A zero position can therefore
                        // mean either a stored 0.0 or a missing sender.
                        _tmpWeight = _cursor.getDouble(_cursorIndexOfLat);
                        _item.lat = _tmpWeight;
                        final double _tmpHeight;
                        _tmpHeight = _cursor.getDouble(_cursorIndexOfLng);
                        _item.lng = _tmpHeight;
                        final String _tmpAdm;
                        // The sender text fields keep their null checks, so a missing sender gives
                        // null strings instead of empty ones, which lets callers tell the two
                        // cases apart for these fields.
                        if (_cursor.isNull(_cursorIndexOfSAdm)) {
                            _tmpAdm = null;
                        } else {
                            _tmpAdm = _cursor.getString(_cursorIndexOfSAdm);
                        }
                        _item.adm = _tmpAdm;
                        final String _tmpVnd;
                        if (_cursor.isNull(_cursorIndexOfSVnd)) {
                            _tmpVnd = null;
                        } else {
                            _tmpVnd = _cursor.getString(_cursorIndexOfSVnd);
                        }
                        _item.vnd = _tmpVnd;
                        final String _tmpEma;
                        if (_cursor.isNull(_cursorIndexOfSEma)) {
                            _tmpEma = null;
                        } else {
                            _tmpEma = _cursor.getString(_cursorIndexOfSEma);
                        }
                        _item.ema = _tmpEma;
                        final String _tmpTel;
                        if (_cursor.isNull(_cursorIndexOfSTel)) {
                            _tmpTel = null;
                        } else {
                            _tmpTel = _cursor.getString(_cursorIndexOfSTel);
                        }
                        _item.tel = _tmpTel;
                        final String _tmpWtsp;
                        if (_cursor.isNull(_cursorIndexOfSWtsp)) {
                            _tmpWtsp = null;
                        } else {
                            _tmpWtsp = _cursor.getString(_cursorIndexOfSWtsp);
                        }
                        _item.wtsp = _tmpWtsp;
                        final String _tmpFb;
                        if (_cursor.isNull(_cursorIndexOfSFb)) {
                            _tmpFb = null;
                        } else {
                            _tmpFb = _cursor.getString(_cursorIndexOfSFb);
                        }
                        _item.fb = _tmpFb;
                        final String _tmpIg;
                        if (_cursor.isNull(_cursorIndexOfSIg)) {
                            _tmpIg = null;
                        } else {
                            _tmpIg = _cursor.getString(_cursorIndexOfSIg);
                        }
                        _item.ig = _tmpIg;
                        final String _tmpThu;
                        if (_cursor.isNull(_cursorIndexOfSThu)) {
                            _tmpThu = null;
                        } else {
                            _tmpThu = _cursor.getString(_cursorIndexOfSThu);
                        }
                        _item.thu = _tmpThu;
                        final String _tmpCat;
                        if (_cursor.isNull(_cursorIndexOfICat)) {
                            _tmpCat = null;
                        } else {
                            _tmpCat = _cursor.getString(_cursorIndexOfICat);
                        }
                        _item.cat = _tmpCat;
                        final String _tmpSca;
                        if (_cursor.isNull(_cursorIndexOfISca)) {
                            _tmpSca = null;
                        } else {
                            _tmpSca = _cursor.getString(_cursorIndexOfISca);
                        }
                        _item.sca = _tmpSca;
                        final long _tmpExt;
                        // ext comes from the matched category through the INNER JOIN. It is read
                        // with getLong, so a NULL ext arrives as 0.
                        _tmpExt = _cursor.getLong(_cursorIndexOfIExt);
                        _item.ext = _tmpExt;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor closes after each run, while the statement stays bound to uid and
                    // type for later runs.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public PlaceRecord getPlace(final long radioId) {
        final String _sql = "SELECT * FROM pons WHERE _id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, radioId);
        // The guard runs after binding but before the query, so a misuse from a suspending
        // transaction throws before the database is touched.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUsid = CursorUtil.getColumnIndexOrThrow(_cursor, "usid");
            final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
            final int _cursorIndexOfSeid = CursorUtil.getColumnIndexOrThrow(_cursor, "seid");
            final int _cursorIndexOfFtourl = CursorUtil.getColumnIndexOrThrow(_cursor, "ftourl");
            final int _cursorIndexOfNotex = CursorUtil.getColumnIndexOrThrow(_cursor, "notex");
            final int _cursorIndexOfFeho = CursorUtil.getColumnIndexOrThrow(_cursor, "feho");
            final int _cursorIndexOfCatid = CursorUtil.getColumnIndexOrThrow(_cursor, "catid");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfPrec = CursorUtil.getColumnIndexOrThrow(_cursor, "prec");
            final int _cursorIndexOfTitulo = CursorUtil.getColumnIndexOrThrow(_cursor, "titulo");
            final int _cursorIndexOfValido = CursorUtil.getColumnIndexOrThrow(_cursor, "valido");
            final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
            final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
            final int _cursorIndexOfArch = CursorUtil.getColumnIndexOrThrow(_cursor, "arch");
            final PlaceRecord _result;
            if (_cursor.moveToFirst()) {
                _result = new PlaceRecord();
                final int _tmpId;
                // _id is read with getInt into the public id field, while every other column goes
                // through a setter.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.id = _tmpId;
                final long _tmpUsid;
                _tmpUsid = _cursor.getLong(_cursorIndexOfUsid);
                _result.setUsid(_tmpUsid);
                final long _tmpAdid;
                _tmpAdid = _cursor.getLong(_cursorIndexOfAdid);
                _result.setAdid(_tmpAdid);
                final long _tmpSeid;
                _tmpSeid = _cursor.getLong(_cursorIndexOfSeid);
                _result.setSeid(_tmpSeid);
                final String _tmpFtourl;
                if (_cursor.isNull(_cursorIndexOfFtourl)) {
                    _tmpFtourl = null;
                } else {
                    _tmpFtourl = _cursor.getString(_cursorIndexOfFtourl);
                }
                _result.setFtourl(_tmpFtourl);
                final String _tmpNotex;
                if (_cursor.isNull(_cursorIndexOfNotex)) {
                    _tmpNotex = null;
                } else {
                    _tmpNotex = _cursor.getString(_cursorIndexOfNotex);
                }
                _result.setNotex(_tmpNotex);
                final long _tmpFeho;
                _tmpFeho = _cursor.getLong(_cursorIndexOfFeho);
                _result.setFeho(_tmpFeho);
                final long _tmpCatid;
                _tmpCatid = _cursor.getLong(_cursorIndexOfCatid);
                _result.setCatid(_tmpCatid);
                final byte _tmpDesc;
                // desc is read as a short and narrowed to a byte, keeping only its low eight bits.
                _tmpDesc = (byte) (_cursor.getShort(_cursorIndexOfDesc));
                _result.setDesc(_tmpDesc);
                final double _tmpPrec;
                _tmpPrec = _cursor.getDouble(_cursorIndexOfPrec);
                _result.setPrec(_tmpPrec);
                final String _tmpTitulo;
                if (_cursor.isNull(_cursorIndexOfTitulo)) {
                    _tmpTitulo = null;
                } else {
                    _tmpTitulo = _cursor.getString(_cursorIndexOfTitulo);
                }
                _result.setTitulo(_tmpTitulo);
                final long _tmpValido;
                _tmpValido = _cursor.getLong(_cursorIndexOfValido);
                _result.setValido(_tmpValido);
                final long _tmpLike;
                _tmpLike = _cursor.getLong(_cursorIndexOfLike);
                _result.setLike(_tmpLike);
                final long _tmpUnlike;
                _tmpUnlike = _cursor.getLong(_cursorIndexOfUnlike);
                _result.setUnlike(_tmpUnlike);
                final byte _tmpArch;
                // arch takes the same short-to-byte narrowing as desc. The list queries filter on
                // arch 1, 2 and 3, which all fit in a byte.
                _tmpArch = (byte) (_cursor.getShort(_cursorIndexOfArch));
                _result.setArch(_tmpArch);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<GroupEntity>> getRejectedLiveData() {
        // In SQLite, NULL vnd values sort first under ASC, so senders without a vnd head the list.
        final String _sql = "SELECT * FROM senders WHERE est = 2 ORDER BY vnd ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return this.database.getInvalidationTracker().createLiveData(new String[] {"senders"}, false, new Callable<List<GroupEntity>>() {
            @Override
            public List<GroupEntity> call() {
                final Cursor _cursor = DBUtil.query(PonsDao.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfKid = CursorUtil.getColumnIndexOrThrow(_cursor, "kid");
                    final int _cursorIndexOfAdm = CursorUtil.getColumnIndexOrThrow(_cursor, "adm");
                    final int _cursorIndexOfThu = CursorUtil.getColumnIndexOrThrow(_cursor, "thu");
                    final int _cursorIndexOfVnd = CursorUtil.getColumnIndexOrThrow(_cursor, "vnd");
                    final int _cursorIndexOfEma = CursorUtil.getColumnIndexOrThrow(_cursor, "ema");
                    final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
                    final int _cursorIndexOfWtsp = CursorUtil.getColumnIndexOrThrow(_cursor, "wtsp");
                    final int _cursorIndexOfFb = CursorUtil.getColumnIndexOrThrow(_cursor, "fb");
                    final int _cursorIndexOfIg = CursorUtil.getColumnIndexOrThrow(_cursor, "ig");
                    final int _cursorIndexOfEst = CursorUtil.getColumnIndexOrThrow(_cursor, "est");
                    final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
                    final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
                    final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
                    final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
                    // The list is built fresh on each recomputation, and the observer receives the
                    // new instance.
                    final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GroupEntity _item;
                        _item = new GroupEntity();
                        final long _tmpKid;
                        _tmpKid = _cursor.getLong(_cursorIndexOfKid);
                        _item.setKid(_tmpKid);
                        final String _tmpAdm;
                        if (_cursor.isNull(_cursorIndexOfAdm)) {
                            _tmpAdm = null;
                        } else {
                            _tmpAdm = _cursor.getString(_cursorIndexOfAdm);
                        }
                        _item.setAdm(_tmpAdm);
                        final String _tmpThu;
                        if (_cursor.isNull(_cursorIndexOfThu)) {
                            _tmpThu = null;
                        } else {
                            _tmpThu = _cursor.getString(_cursorIndexOfThu);
                        }
                        _item.setThu(_tmpThu);
                        final String _tmpVnd;
                        if (_cursor.isNull(_cursorIndexOfVnd)) {
                            _tmpVnd = null;
                        } else {
                            _tmpVnd = _cursor.getString(_cursorIndexOfVnd);
                        }
                        _item.setVnd(_tmpVnd);
                        final String _tmpEma;
                        if (_cursor.isNull(_cursorIndexOfEma)) {
                            _tmpEma = null;
                        } else {
                            _tmpEma = _cursor.getString(_cursorIndexOfEma);
                        }
                        _item.setEma(_tmpEma);
                        final String _tmpTel;
                        if (_cursor.isNull(_cursorIndexOfTel)) {
                            _tmpTel = null;
                        } else {
                            _tmpTel = _cursor.getString(_cursorIndexOfTel);
                        }
                        _item.setTel(_tmpTel);
                        final String _tmpWtsp;
                        if (_cursor.isNull(_cursorIndexOfWtsp)) {
                            _tmpWtsp = null;
                        } else {
                            _tmpWtsp = _cursor.getString(_cursorIndexOfWtsp);
                        }
                        _item.setWtsp(_tmpWtsp);
                        final String _tmpFb;
                        if (_cursor.isNull(_cursorIndexOfFb)) {
                            _tmpFb = null;
                        } else {
                            _tmpFb = _cursor.getString(_cursorIndexOfFb);
                        }
                        _item.setFb(_tmpFb);
                        final String _tmpIg;
                        if (_cursor.isNull(_cursorIndexOfIg)) {
                            _tmpIg = null;
                        } else {
                            _tmpIg = _cursor.getString(_cursorIndexOfIg);
                        }
                        _item.setIg(_tmpIg);
                        final byte _tmpEst;
                        // est is narrowed to a byte like in getSender, so 2 reads back as 2 and
                        // the filter and the mapped value agree.
                        _tmpEst = (byte) (_cursor.getShort(_cursorIndexOfEst));
                        _item.setEst(_tmpEst);
                        final double _tmpLat;
                        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                        _item.setLat(_tmpLat);
                        final double _tmpLng;
                        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
                        _item.setLng(_tmpLng);
                        final long _tmpLike;
                        _tmpLike = _cursor.getLong(_cursorIndexOfLike);
                        _item.setLike(_tmpLike);
                        final long _tmpUnlike;
                        _tmpUnlike = _cursor.getLong(_cursorIndexOfUnlike);
                        _item.setUnlike(_tmpUnlike);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<RadioRecord>> observeRecordsByName(final long currentTime,
            final String query) {
        // With currentTime 1000, valido 0 or 1200 passes and valido 900 fails. ext 0 or NULL then
        // passes. feho 960 with ext 50 gives 1010 >= 1000 and passes, while feho 900 with ext 50
        // gives 950 and fails. The LEFT JOIN to categorias still drops uncategorised rows, because
        // their NULL cat never satisfies LIKE.
        final String _sql = "SELECT pons.*, lat, lng, adm, vnd, ema, tel, wtsp, fb, ig, thu, cat, sca, ext FROM pons LEFT JOIN categorias ON catid = cod LEFT JOIN senders ON seid = kid WHERE arch != 3 AND cat LIKE ? AND (valido >= ? OR valido = 0) AND (ext = 0 OR ext IS NULL OR (feho + ext) >= ?) ORDER BY feho DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // query reaches LIKE unchanged, so the caller supplies any % or _ wildcards. Without them,
        // only a whole-name match passes, ignoring ASCII case. A null query binds NULL, and LIKE
        // NULL is never true, so the list is then empty.
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 2;
        // Both time placeholders receive the same currentTime: position 2 for the valido check and
        // position 3 for the feho + ext check.
        _statement.bindLong(_argIndex, currentTime);
        _argIndex = 3;
        _statement.bindLong(_argIndex, currentTime);
        // Observing categorias matters here because renaming a category can move rows into or out
        // of the LIKE match without any pons change.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"pons",
            "categorias",
            "senders"}, false, new Callable<List<RadioRecord>>() {
            @Override
            public List<RadioRecord> call() {
                final Cursor _cursor = DBUtil.query(PonsDao.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfUsid = CursorUtil.getColumnIndexOrThrow(_cursor, "usid");
                    final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
                    final int _cursorIndexOfSeid = CursorUtil.getColumnIndexOrThrow(_cursor, "seid");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ftourl");
                    final int _cursorIndexOfNotex = CursorUtil.getColumnIndexOrThrow(_cursor, "notex");
                    final int _cursorIndexOfFeho = CursorUtil.getColumnIndexOrThrow(_cursor, "feho");
                    final int _cursorIndexOfCatid = CursorUtil.getColumnIndexOrThrow(_cursor, "catid");
                    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
                    final int _cursorIndexOfPrec = CursorUtil.getColumnIndexOrThrow(_cursor, "prec");
                    final int _cursorIndexOfTitulo = CursorUtil.getColumnIndexOrThrow(_cursor, "titulo");
                    final int _cursorIndexOfValido = CursorUtil.getColumnIndexOrThrow(_cursor, "valido");
                    final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
                    final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
                    final int _cursorIndexOfArch = CursorUtil.getColumnIndexOrThrow(_cursor, "arch");
                    final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
                    final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
                    final int _cursorIndexOfSAdm = CursorUtil.getColumnIndexOrThrow(_cursor, "adm");
                    final int _cursorIndexOfSVnd = CursorUtil.getColumnIndexOrThrow(_cursor, "vnd");
                    final int _cursorIndexOfSEma = CursorUtil.getColumnIndexOrThrow(_cursor, "ema");
                    final int _cursorIndexOfSTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
                    final int _cursorIndexOfSWtsp = CursorUtil.getColumnIndexOrThrow(_cursor, "wtsp");
                    final int _cursorIndexOfSFb = CursorUtil.getColumnIndexOrThrow(_cursor, "fb");
                    final int _cursorIndexOfSIg = CursorUtil.getColumnIndexOrThrow(_cursor, "ig");
                    final int _cursorIndexOfSThu = CursorUtil.getColumnIndexOrThrow(_cursor, "thu");
                    final int _cursorIndexOfICat = CursorUtil.getColumnIndexOrThrow(_cursor, "cat");
                    final int _cursorIndexOfISca = CursorUtil.getColumnIndexOrThrow(_cursor, "sca");
                    final int _cursorIndexOfIExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
                    final List<RadioRecord> _result = new ArrayList<RadioRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RadioRecord _item;
                        _item = new RadioRecord();
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfId);
                        _item.id = _tmpType;
                        final long _tmpUsid;
                        _tmpUsid = _cursor.getLong(_cursorIndexOfUsid);
                        _item.usid = _tmpUsid;
                        final long _tmpAdid;
                        _tmpAdid = _cursor.getLong(_cursorIndexOfAdid);
                        _item.adid = _tmpAdid;
                        final long _tmpSeid;
                        _tmpSeid = _cursor.getLong(_cursorIndexOfSeid);
                        _item.seid = _tmpSeid;
                        final String _tmpFtourl;
                        if (_cursor.isNull(_cursorIndexOfUrl)) {
                            _tmpFtourl = null;
                        } else {
                            _tmpFtourl = _cursor.getString(_cursorIndexOfUrl);
                        }
                        _item.ftourl = _tmpFtourl;
                        final String _tmpNotex;
                        if (_cursor.isNull(_cursorIndexOfNotex)) {
                            _tmpNotex = null;
                        } else {
                            _tmpNotex = _cursor.getString(_cursorIndexOfNotex);
                        }
                        _item.notex = _tmpNotex;
                        final long _tmpFeho;
                        _tmpFeho = _cursor.getLong(_cursorIndexOfFeho);
                        _item.feho = _tmpFeho;
                        final long _tmpCatid;
                        _tmpCatid = _cursor.getLong(_cursorIndexOfCatid);
                        _item.catid = _tmpCatid;
                        final byte _tmpDesc;
                        _tmpDesc = (byte) (_cursor.getShort(_cursorIndexOfDesc));
                        _item.desc = _tmpDesc;
                        final double _tmpRatio;
                        _tmpRatio = _cursor.getDouble(_cursorIndexOfPrec);
                        _item.prec = _tmpRatio;
                        final String _tmpTitulo;
                        if (_cursor.isNull(_cursorIndexOfTitulo)) {
                            _tmpTitulo = null;
                        } else {
                            _tmpTitulo = _cursor.getString(_cursorIndexOfTitulo);
                        }
                        _item.titulo = _tmpTitulo;
                        final long _tmpValido;
                        _tmpValido = _cursor.getLong(_cursorIndexOfValido);
                        _item.valido = _tmpValido;
                        final long _tmpLike;
                        _tmpLike = _cursor.getLong(_cursorIndexOfLike);
                        _item.like = _tmpLike;
                        final long _tmpUnlike;
                        _tmpUnlike = _cursor.getLong(_cursorIndexOfUnlike);
                        _item.unlike = _tmpUnlike;
                        final byte _tmpArch;
                        _tmpArch = (byte) (_cursor.getShort(_cursorIndexOfArch));
                        _item.arch = _tmpArch;
                        final double _tmpWeight;
                        _tmpWeight = _cursor.getDouble(_cursorIndexOfLat);
                        _item.lat = _tmpWeight;
                        final double _tmpHeight;
                        _tmpHeight = _cursor.getDouble(_cursorIndexOfLng);
                        _item.lng = _tmpHeight;
                        final String _tmpAdm;
                        if (_cursor.isNull(_cursorIndexOfSAdm)) {
                            _tmpAdm = null;
                        } else {
                            _tmpAdm = _cursor.getString(_cursorIndexOfSAdm);
                        }
                        _item.adm = _tmpAdm;
                        final String _tmpVnd;
                        if (_cursor.isNull(_cursorIndexOfSVnd)) {
                            _tmpVnd = null;
                        } else {
                            _tmpVnd = _cursor.getString(_cursorIndexOfSVnd);
                        }
                        _item.vnd = _tmpVnd;
                        final String _tmpEma;
                        if (_cursor.isNull(_cursorIndexOfSEma)) {
                            _tmpEma = null;
                        } else {
                            _tmpEma = _cursor.getString(_cursorIndexOfSEma);
                        }
                        _item.ema = _tmpEma;
                        final String _tmpTel;
                        if (_cursor.isNull(_cursorIndexOfSTel)) {
                            _tmpTel = null;
                        } else {
                            _tmpTel = _cursor.getString(_cursorIndexOfSTel);
                        }
                        _item.tel = _tmpTel;
                        final String _tmpWtsp;
                        if (_cursor.isNull(_cursorIndexOfSWtsp)) {
                            _tmpWtsp = null;
                        } else {
                            _tmpWtsp = _cursor.getString(_cursorIndexOfSWtsp);
                        }
                        _item.wtsp = _tmpWtsp;
                        final String _tmpFb;
                        if (_cursor.isNull(_cursorIndexOfSFb)) {
                            _tmpFb = null;
                        } else {
                            _tmpFb = _cursor.getString(_cursorIndexOfSFb);
                        }
                        _item.fb = _tmpFb;
                        final String _tmpIg;
                        if (_cursor.isNull(_cursorIndexOfSIg)) {
                            _tmpIg = null;
                        } else {
                            _tmpIg = _cursor.getString(_cursorIndexOfSIg);
                        }
                        _item.ig = _tmpIg;
                        final String _tmpThu;
                        if (_cursor.isNull(_cursorIndexOfSThu)) {
                            _tmpThu = null;
                        } else {
                            _tmpThu = _cursor.getString(_cursorIndexOfSThu);
                        }
                        _item.thu = _tmpThu;
                        final String _tmpCat;
                        if (_cursor.isNull(_cursorIndexOfICat)) {
                            _tmpCat = null;
                        } else {
                            _tmpCat = _cursor.getString(_cursorIndexOfICat);
                        }
                        _item.cat = _tmpCat;
                        final String _tmpSca;
                        if (_cursor.isNull(_cursorIndexOfISca)) {
                            _tmpSca = null;
                        } else {
                            _tmpSca = _cursor.getString(_cursorIndexOfISca);
                        }
                        _item.sca = _tmpSca;
                        final long _tmpExt;
                        // With the LEFT JOIN, ext can be NULL. getLong reads it as 0, the same as
                        // a stored 0, which the filter above also treats as no expiry.
                        _tmpExt = _cursor.getLong(_cursorIndexOfIExt);
                        _item.ext = _tmpExt;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor closes after each run, while the three bound values stay on the
                    // statement for later runs.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<GroupEntity>> getAdmittedLiveData() {
        final String _sql = "SELECT * FROM senders WHERE est = 1 ORDER BY vnd ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return this.database.getInvalidationTracker().createLiveData(new String[] {"senders"}, false, new Callable<List<GroupEntity>>() {
            @Override
            public List<GroupEntity> call() {
                final Cursor _cursor = DBUtil.query(PonsDao.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfKid = CursorUtil.getColumnIndexOrThrow(_cursor, "kid");
                    final int _cursorIndexOfAdm = CursorUtil.getColumnIndexOrThrow(_cursor, "adm");
                    final int _cursorIndexOfThu = CursorUtil.getColumnIndexOrThrow(_cursor, "thu");
                    final int _cursorIndexOfVnd = CursorUtil.getColumnIndexOrThrow(_cursor, "vnd");
                    final int _cursorIndexOfEma = CursorUtil.getColumnIndexOrThrow(_cursor, "ema");
                    final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
                    final int _cursorIndexOfWtsp = CursorUtil.getColumnIndexOrThrow(_cursor, "wtsp");
                    final int _cursorIndexOfFb = CursorUtil.getColumnIndexOrThrow(_cursor, "fb");
                    final int _cursorIndexOfIg = CursorUtil.getColumnIndexOrThrow(_cursor, "ig");
                    final int _cursorIndexOfEst = CursorUtil.getColumnIndexOrThrow(_cursor, "est");
                    final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
                    final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
                    final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
                    final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
                    final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GroupEntity _item;
                        _item = new GroupEntity();
                        final long _tmpKid;
                        _tmpKid = _cursor.getLong(_cursorIndexOfKid);
                        _item.setKid(_tmpKid);
                        final String _tmpAdm;
                        if (_cursor.isNull(_cursorIndexOfAdm)) {
                            _tmpAdm = null;
                        } else {
                            _tmpAdm = _cursor.getString(_cursorIndexOfAdm);
                        }
                        _item.setAdm(_tmpAdm);
                        final String _tmpThu;
                        if (_cursor.isNull(_cursorIndexOfThu)) {
                            _tmpThu = null;
                        } else {
                            _tmpThu = _cursor.getString(_cursorIndexOfThu);
                        }
                        _item.setThu(_tmpThu);
                        final String _tmpVnd;
                        if (_cursor.isNull(_cursorIndexOfVnd)) {
                            _tmpVnd = null;
                        } else {
                            _tmpVnd = _cursor.getString(_cursorIndexOfVnd);
                        }
                        _item.setVnd(_tmpVnd);
                        final String _tmpEma;
                        if (_cursor.isNull(_cursorIndexOfEma)) {
                            _tmpEma = null;
                        } else {
                            _tmpEma = _cursor.getString(_cursorIndexOfEma);
                        }
                        _item.setEma(_tmpEma);
                        final String _tmpTel;
                        if (_cursor.isNull(_cursorIndexOfTel)) {
                            _tmpTel = null;
                        } else {
                            _tmpTel = _cursor.getString(_cursorIndexOfTel);
                        }
                        _item.setTel(_tmpTel);
                        final String _tmpWtsp;
                        if (_cursor.isNull(_cursorIndexOfWtsp)) {
                            _tmpWtsp = null;
                        } else {
                            _tmpWtsp = _cursor.getString(_cursorIndexOfWtsp);
                        }
                        _item.setWtsp(_tmpWtsp);
                        final String _tmpFb;
                        if (_cursor.isNull(_cursorIndexOfFb)) {
                            _tmpFb = null;
                        } else {
                            _tmpFb = _cursor.getString(_cursorIndexOfFb);
                        }
                        _item.setFb(_tmpFb);
                        final String _tmpIg;
                        if (_cursor.isNull(_cursorIndexOfIg)) {
                            _tmpIg = null;
                        } else {
                            _tmpIg = _cursor.getString(_cursorIndexOfIg);
                        }
                        _item.setIg(_tmpIg);
                        final byte _tmpEst;
                        // est is narrowed to a byte, so each entity in this list reads back with
                        // est 1.
                        _tmpEst = (byte) (_cursor.getShort(_cursorIndexOfEst));
                        _item.setEst(_tmpEst);
                        final double _tmpLat;
                        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                        _item.setLat(_tmpLat);
                        final double _tmpLng;
                        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
                        _item.setLng(_tmpLng);
                        final long _tmpLike;
                        _tmpLike = _cursor.getLong(_cursorIndexOfLike);
                        _item.setLike(_tmpLike);
                        final long _tmpUnlike;
                        _tmpUnlike = _cursor.getLong(_cursorIndexOfUnlike);
                        _item.setUnlike(_tmpUnlike);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<NameCount>> observeNameCounts(final long currentTime) {
        // _id IS NOT NULL discards the NULL-extended rows of the LEFT JOIN, so a category without
        // pons rows gets no group instead of a count of 1. Grouping is on cat text: 3 passing rows
        // under cat "A" with one sca and 2 under "A" with another give ("A", 5). GROUP BY uses
        // binary collation, so "a" and "A" stay separate groups even though ORDER BY ignores case.
        final String _sql = "SELECT cat, COUNT(*) FROM categorias LEFT JOIN pons ON cod = catid WHERE _id IS NOT NULL AND arch != 3 AND (valido >= ? OR valido = 0) AND (ext = 0 OR ext IS NULL OR (feho + ext) >= ?) GROUP BY cat ORDER BY cat COLLATE NOCASE ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, currentTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, currentTime);
        // Both categorias and pons are observed, so adding a pons row or renaming a category
        // reruns the counts.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"categorias",
            "pons"}, false, new Callable<List<NameCount>>() {
            @Override
            public List<NameCount> call() {
                final Cursor _cursor = DBUtil.query(PonsDao.this.database, _statement, false, null);
                try {
                    // Columns are read by position, 0 for cat and 1 for COUNT(*), because the
                    // count has no alias to look up by name.
                    final List<NameCount> _result = new ArrayList<NameCount>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NameCount _item;
                        _item = new NameCount();
                        final String _tmpName;
                        if (_cursor.isNull(0)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(0);
                        }
                        _item.name = _tmpName;
                        final int _tmpCount;
                        // The count is read as an int, which is enough for any number of rows that
                        // fits the int range.
                        _tmpCount = _cursor.getInt(1);
                        _item.count = _tmpCount;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<PlaceRecord> getRadiosByGroup(final long id) {
        final String _sql = "SELECT * FROM pons WHERE seid = ? AND arch = 3";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Runs on the calling thread. An empty match returns an empty list, never null.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUsid = CursorUtil.getColumnIndexOrThrow(_cursor, "usid");
            final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
            final int _cursorIndexOfSeid = CursorUtil.getColumnIndexOrThrow(_cursor, "seid");
            final int _cursorIndexOfFtourl = CursorUtil.getColumnIndexOrThrow(_cursor, "ftourl");
            final int _cursorIndexOfNotex = CursorUtil.getColumnIndexOrThrow(_cursor, "notex");
            final int _cursorIndexOfFeho = CursorUtil.getColumnIndexOrThrow(_cursor, "feho");
            final int _cursorIndexOfCatid = CursorUtil.getColumnIndexOrThrow(_cursor, "catid");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfPrec = CursorUtil.getColumnIndexOrThrow(_cursor, "prec");
            final int _cursorIndexOfTitulo = CursorUtil.getColumnIndexOrThrow(_cursor, "titulo");
            final int _cursorIndexOfValido = CursorUtil.getColumnIndexOrThrow(_cursor, "valido");
            final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
            final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
            final int _cursorIndexOfArch = CursorUtil.getColumnIndexOrThrow(_cursor, "arch");
            // The list is sized from getCount, so no resizing happens while it is filled.
            final List<PlaceRecord> _result = new ArrayList<PlaceRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PlaceRecord _item;
                _item = new PlaceRecord();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final long _tmpUsid;
                _tmpUsid = _cursor.getLong(_cursorIndexOfUsid);
                _item.setUsid(_tmpUsid);
                final long _tmpAdid;
                _tmpAdid = _cursor.getLong(_cursorIndexOfAdid);
                _item.setAdid(_tmpAdid);
                final long _tmpSeid;
                _tmpSeid = _cursor.getLong(_cursorIndexOfSeid);
                _item.setSeid(_tmpSeid);
                final String _tmpFtourl;
                if (_cursor.isNull(_cursorIndexOfFtourl)) {
                    _tmpFtourl = null;
                } else {
                    _tmpFtourl = _cursor.getString(_cursorIndexOfFtourl);
                }
                _item.setFtourl(_tmpFtourl);
                final String _tmpNotex;
                if (_cursor.isNull(_cursorIndexOfNotex)) {
                    _tmpNotex = null;
                } else {
                    _tmpNotex = _cursor.getString(_cursorIndexOfNotex);
                }
                _item.setNotex(_tmpNotex);
                final long _tmpFeho;
                _tmpFeho = _cursor.getLong(_cursorIndexOfFeho);
                _item.setFeho(_tmpFeho);
                final long _tmpCatid;
                _tmpCatid = _cursor.getLong(_cursorIndexOfCatid);
                _item.setCatid(_tmpCatid);
                final byte _tmpDesc;
                _tmpDesc = (byte) (_cursor.getShort(_cursorIndexOfDesc));
                _item.setDesc(_tmpDesc);
                final double _tmpPrec;
                _tmpPrec = _cursor.getDouble(_cursorIndexOfPrec);
                _item.setPrec(_tmpPrec);
                final String _tmpTitulo;
                if (_cursor.isNull(_cursorIndexOfTitulo)) {
                    _tmpTitulo = null;
                } else {
                    _tmpTitulo = _cursor.getString(_cursorIndexOfTitulo);
                }
                _item.setTitulo(_tmpTitulo);
                final long _tmpValido;
                _tmpValido = _cursor.getLong(_cursorIndexOfValido);
                _item.setValido(_tmpValido);
                final long _tmpLike;
                _tmpLike = _cursor.getLong(_cursorIndexOfLike);
                _item.setLike(_tmpLike);
                final long _tmpUnlike;
                _tmpUnlike = _cursor.getLong(_cursorIndexOfUnlike);
                _item.setUnlike(_tmpUnlike);
                final byte _tmpArch;
                _tmpArch = (byte) (_cursor.getShort(_cursorIndexOfArch));
                _item.setArch(_tmpArch);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PlaceRecord> getAllRadios() {
        final String _sql = "SELECT * FROM pons WHERE arch = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUsid = CursorUtil.getColumnIndexOrThrow(_cursor, "usid");
            final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
            final int _cursorIndexOfSeid = CursorUtil.getColumnIndexOrThrow(_cursor, "seid");
            final int _cursorIndexOfFtourl = CursorUtil.getColumnIndexOrThrow(_cursor, "ftourl");
            final int _cursorIndexOfNotex = CursorUtil.getColumnIndexOrThrow(_cursor, "notex");
            final int _cursorIndexOfFeho = CursorUtil.getColumnIndexOrThrow(_cursor, "feho");
            final int _cursorIndexOfCatid = CursorUtil.getColumnIndexOrThrow(_cursor, "catid");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfPrec = CursorUtil.getColumnIndexOrThrow(_cursor, "prec");
            final int _cursorIndexOfTitulo = CursorUtil.getColumnIndexOrThrow(_cursor, "titulo");
            final int _cursorIndexOfValido = CursorUtil.getColumnIndexOrThrow(_cursor, "valido");
            final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
            final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
            final int _cursorIndexOfArch = CursorUtil.getColumnIndexOrThrow(_cursor, "arch");
            // The rows are unordered, and mapping follows the same steps as getPlace for each one.
            final List<PlaceRecord> _result = new ArrayList<PlaceRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PlaceRecord _item;
                _item = new PlaceRecord();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final long _tmpUsid;
                _tmpUsid = _cursor.getLong(_cursorIndexOfUsid);
                _item.setUsid(_tmpUsid);
                final long _tmpAdid;
                _tmpAdid = _cursor.getLong(_cursorIndexOfAdid);
                _item.setAdid(_tmpAdid);
                final long _tmpSeid;
                _tmpSeid = _cursor.getLong(_cursorIndexOfSeid);
                _item.setSeid(_tmpSeid);
                final String _tmpFtourl;
                if (_cursor.isNull(_cursorIndexOfFtourl)) {
                    _tmpFtourl = null;
                } else {
                    _tmpFtourl = _cursor.getString(_cursorIndexOfFtourl);
                }
                _item.setFtourl(_tmpFtourl);
                final String _tmpNotex;
                if (_cursor.isNull(_cursorIndexOfNotex)) {
                    _tmpNotex = null;
                } else {
                    _tmpNotex = _cursor.getString(_cursorIndexOfNotex);
                }
                _item.setNotex(_tmpNotex);
                final long _tmpFeho;
                _tmpFeho = _cursor.getLong(_cursorIndexOfFeho);
                _item.setFeho(_tmpFeho);
                final long _tmpCatid;
                _tmpCatid = _cursor.getLong(_cursorIndexOfCatid);
                _item.setCatid(_tmpCatid);
                final byte _tmpDesc;
                _tmpDesc = (byte) (_cursor.getShort(_cursorIndexOfDesc));
                _item.setDesc(_tmpDesc);
                final double _tmpPrec;
                _tmpPrec = _cursor.getDouble(_cursorIndexOfPrec);
                _item.setPrec(_tmpPrec);
                final String _tmpTitulo;
                if (_cursor.isNull(_cursorIndexOfTitulo)) {
                    _tmpTitulo = null;
                } else {
                    _tmpTitulo = _cursor.getString(_cursorIndexOfTitulo);
                }
                _item.setTitulo(_tmpTitulo);
                final long _tmpValido;
                _tmpValido = _cursor.getLong(_cursorIndexOfValido);
                _item.setValido(_tmpValido);
                final long _tmpLike;
                _tmpLike = _cursor.getLong(_cursorIndexOfLike);
                _item.setLike(_tmpLike);
                final long _tmpUnlike;
                _tmpUnlike = _cursor.getLong(_cursorIndexOfUnlike);
                _item.setUnlike(_tmpUnlike);
                final byte _tmpArch;
                _tmpArch = (byte) (_cursor.getShort(_cursorIndexOfArch));
                _item.setArch(_tmpArch);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updatePendingPon(final GroupEntity sender) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Every column is overwritten, so a field left at its default in sender replaces the
            // stored value.
            this.senderUpdateAdapter.handle(sender);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<PlaceRecord> getActiveRadios(final long id) {
        final String _sql = "SELECT * FROM pons WHERE seid = ? AND arch = 2";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUsid = CursorUtil.getColumnIndexOrThrow(_cursor, "usid");
            final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
            final int _cursorIndexOfSeid = CursorUtil.getColumnIndexOrThrow(_cursor, "seid");
            final int _cursorIndexOfFtourl = CursorUtil.getColumnIndexOrThrow(_cursor, "ftourl");
            final int _cursorIndexOfNotex = CursorUtil.getColumnIndexOrThrow(_cursor, "notex");
            final int _cursorIndexOfFeho = CursorUtil.getColumnIndexOrThrow(_cursor, "feho");
            final int _cursorIndexOfCatid = CursorUtil.getColumnIndexOrThrow(_cursor, "catid");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfPrec = CursorUtil.getColumnIndexOrThrow(_cursor, "prec");
            final int _cursorIndexOfTitulo = CursorUtil.getColumnIndexOrThrow(_cursor, "titulo");
            final int _cursorIndexOfValido = CursorUtil.getColumnIndexOrThrow(_cursor, "valido");
            final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
            final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
            final int _cursorIndexOfArch = CursorUtil.getColumnIndexOrThrow(_cursor, "arch");
            // getCount gives the exact size, so an id with no rows returns an empty list.
            final List<PlaceRecord> _result = new ArrayList<PlaceRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PlaceRecord _item;
                _item = new PlaceRecord();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final long _tmpUsid;
                _tmpUsid = _cursor.getLong(_cursorIndexOfUsid);
                _item.setUsid(_tmpUsid);
                final long _tmpAdid;
                _tmpAdid = _cursor.getLong(_cursorIndexOfAdid);
                _item.setAdid(_tmpAdid);
                final long _tmpSeid;
                _tmpSeid = _cursor.getLong(_cursorIndexOfSeid);
                _item.setSeid(_tmpSeid);
                final String _tmpFtourl;
                if (_cursor.isNull(_cursorIndexOfFtourl)) {
                    _tmpFtourl = null;
                } else {
                    _tmpFtourl = _cursor.getString(_cursorIndexOfFtourl);
                }
                _item.setFtourl(_tmpFtourl);
                final String _tmpNotex;
                if (_cursor.isNull(_cursorIndexOfNotex)) {
                    _tmpNotex = null;
                } else {
                    _tmpNotex = _cursor.getString(_cursorIndexOfNotex);
                }
                _item.setNotex(_tmpNotex);
                final long _tmpFeho;
                _tmpFeho = _cursor.getLong(_cursorIndexOfFeho);
                _item.setFeho(_tmpFeho);
                final long _tmpCatid;
                _tmpCatid = _cursor.getLong(_cursorIndexOfCatid);
                _item.setCatid(_tmpCatid);
                final byte _tmpDesc;
                _tmpDesc = (byte) (_cursor.getShort(_cursorIndexOfDesc));
                _item.setDesc(_tmpDesc);
                final double _tmpPrec;
                _tmpPrec = _cursor.getDouble(_cursorIndexOfPrec);
                _item.setPrec(_tmpPrec);
                final String _tmpTitulo;
                if (_cursor.isNull(_cursorIndexOfTitulo)) {
                    _tmpTitulo = null;
                } else {
                    _tmpTitulo = _cursor.getString(_cursorIndexOfTitulo);
                }
                _item.setTitulo(_tmpTitulo);
                final long _tmpValido;
                _tmpValido = _cursor.getLong(_cursorIndexOfValido);
                _item.setValido(_tmpValido);
                final long _tmpLike;
                _tmpLike = _cursor.getLong(_cursorIndexOfLike);
                _item.setLike(_tmpLike);
                final long _tmpUnlike;
                _tmpUnlike = _cursor.getLong(_cursorIndexOfUnlike);
                _item.setUnlike(_tmpUnlike);
                final byte _tmpArch;
                _tmpArch = (byte) (_cursor.getShort(_cursorIndexOfArch));
                _item.setArch(_tmpArch);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updatePlace(final PlaceRecord radio) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // An id that matches no row updates nothing and does not insert; insertPon is the call
            // that writes a new row.
            this.ponUpdateAdapter.handle(radio);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same filter and order as getAdmittedLiveData, read once without observing.
     */
    @Override
    public List<GroupEntity> getGroups() {
        // The query text matches getAdmittedLiveData exactly, so both methods return the same rows
        // in the same order at any moment; this one blocks the calling thread to read them.
        final String _sql = "SELECT * FROM senders WHERE est = 1 ORDER BY vnd ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfKid = CursorUtil.getColumnIndexOrThrow(_cursor, "kid");
            final int _cursorIndexOfAdm = CursorUtil.getColumnIndexOrThrow(_cursor, "adm");
            final int _cursorIndexOfThu = CursorUtil.getColumnIndexOrThrow(_cursor, "thu");
            final int _cursorIndexOfVnd = CursorUtil.getColumnIndexOrThrow(_cursor, "vnd");
            final int _cursorIndexOfEma = CursorUtil.getColumnIndexOrThrow(_cursor, "ema");
            final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
            final int _cursorIndexOfWtsp = CursorUtil.getColumnIndexOrThrow(_cursor, "wtsp");
            final int _cursorIndexOfFb = CursorUtil.getColumnIndexOrThrow(_cursor, "fb");
            final int _cursorIndexOfIg = CursorUtil.getColumnIndexOrThrow(_cursor, "ig");
            final int _cursorIndexOfEst = CursorUtil.getColumnIndexOrThrow(_cursor, "est");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
            final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
            final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
            // An empty senders table or no est = 1 row gives an empty list.
            final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final GroupEntity _item;
                _item = new GroupEntity();
                final long _tmpKid;
                _tmpKid = _cursor.getLong(_cursorIndexOfKid);
                _item.setKid(_tmpKid);
                final String _tmpAdm;
                if (_cursor.isNull(_cursorIndexOfAdm)) {
                    _tmpAdm = null;
                } else {
                    _tmpAdm = _cursor.getString(_cursorIndexOfAdm);
                }
                _item.setAdm(_tmpAdm);
                final String _tmpThu;
                if (_cursor.isNull(_cursorIndexOfThu)) {
                    _tmpThu = null;
                } else {
                    _tmpThu = _cursor.getString(_cursorIndexOfThu);
                }
                _item.setThu(_tmpThu);
                final String _tmpVnd;
                if (_cursor.isNull(_cursorIndexOfVnd)) {
                    _tmpVnd = null;
                } else {
                    _tmpVnd = _cursor.getString(_cursorIndexOfVnd);
                }
                _item.setVnd(_tmpVnd);
                final String _tmpEma;
                if (_cursor.isNull(_cursorIndexOfEma)) {
                    _tmpEma = null;
                } else {
                    _tmpEma = _cursor.getString(_cursorIndexOfEma);
                }
                _item.setEma(_tmpEma);
                final String _tmpTel;
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _tmpTel = null;
                } else {
                    _tmpTel = _cursor.getString(_cursorIndexOfTel);
                }
                _item.setTel(_tmpTel);
                final String _tmpWtsp;
                if (_cursor.isNull(_cursorIndexOfWtsp)) {
                    _tmpWtsp = null;
                } else {
                    _tmpWtsp = _cursor.getString(_cursorIndexOfWtsp);
                }
                _item.setWtsp(_tmpWtsp);
                final String _tmpFb;
                if (_cursor.isNull(_cursorIndexOfFb)) {
                    _tmpFb = null;
                } else {
                    _tmpFb = _cursor.getString(_cursorIndexOfFb);
                }
                _item.setFb(_tmpFb);
                final String _tmpIg;
                if (_cursor.isNull(_cursorIndexOfIg)) {
                    _tmpIg = null;
                } else {
                    _tmpIg = _cursor.getString(_cursorIndexOfIg);
                }
                _item.setIg(_tmpIg);
                final byte _tmpEst;
                _tmpEst = (byte) (_cursor.getShort(_cursorIndexOfEst));
                _item.setEst(_tmpEst);
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                _item.setLat(_tmpLat);
                final double _tmpLng;
                _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
                _item.setLng(_tmpLng);
                final long _tmpLike;
                _tmpLike = _cursor.getLong(_cursorIndexOfLike);
                _item.setLike(_tmpLike);
                final long _tmpUnlike;
                _tmpUnlike = _cursor.getLong(_cursorIndexOfUnlike);
                _item.setUnlike(_tmpUnlike);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertPon(final PlaceRecord radio) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            this.ponInsertAdapter.insert(radio);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<PlaceRecord> getPonsBySender(final long senderId) {
        final String _sql = "SELECT * FROM pons WHERE seid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, senderId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUsid = CursorUtil.getColumnIndexOrThrow(_cursor, "usid");
            final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
            final int _cursorIndexOfSeid = CursorUtil.getColumnIndexOrThrow(_cursor, "seid");
            final int _cursorIndexOfFtourl = CursorUtil.getColumnIndexOrThrow(_cursor, "ftourl");
            final int _cursorIndexOfNotex = CursorUtil.getColumnIndexOrThrow(_cursor, "notex");
            final int _cursorIndexOfFeho = CursorUtil.getColumnIndexOrThrow(_cursor, "feho");
            final int _cursorIndexOfCatid = CursorUtil.getColumnIndexOrThrow(_cursor, "catid");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfPrec = CursorUtil.getColumnIndexOrThrow(_cursor, "prec");
            final int _cursorIndexOfTitulo = CursorUtil.getColumnIndexOrThrow(_cursor, "titulo");
            final int _cursorIndexOfValido = CursorUtil.getColumnIndexOrThrow(_cursor, "valido");
            final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
            final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
            final int _cursorIndexOfArch = CursorUtil.getColumnIndexOrThrow(_cursor, "arch");
            // No join is involved, so a row is returned even when its catid matches no category.
            final List<PlaceRecord> _result = new ArrayList<PlaceRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PlaceRecord _item;
                _item = new PlaceRecord();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final long _tmpUsid;
                _tmpUsid = _cursor.getLong(_cursorIndexOfUsid);
                _item.setUsid(_tmpUsid);
                final long _tmpAdid;
                _tmpAdid = _cursor.getLong(_cursorIndexOfAdid);
                _item.setAdid(_tmpAdid);
                final long _tmpSeid;
                _tmpSeid = _cursor.getLong(_cursorIndexOfSeid);
                _item.setSeid(_tmpSeid);
                final String _tmpFtourl;
                if (_cursor.isNull(_cursorIndexOfFtourl)) {
                    _tmpFtourl = null;
                } else {
                    _tmpFtourl = _cursor.getString(_cursorIndexOfFtourl);
                }
                _item.setFtourl(_tmpFtourl);
                final String _tmpNotex;
                if (_cursor.isNull(_cursorIndexOfNotex)) {
                    _tmpNotex = null;
                } else {
                    _tmpNotex = _cursor.getString(_cursorIndexOfNotex);
                }
                _item.setNotex(_tmpNotex);
                final long _tmpFeho;
                _tmpFeho = _cursor.getLong(_cursorIndexOfFeho);
                _item.setFeho(_tmpFeho);
                final long _tmpCatid;
                _tmpCatid = _cursor.getLong(_cursorIndexOfCatid);
                _item.setCatid(_tmpCatid);
                final byte _tmpDesc;
                _tmpDesc = (byte) (_cursor.getShort(_cursorIndexOfDesc));
                _item.setDesc(_tmpDesc);
                final double _tmpPrec;
                _tmpPrec = _cursor.getDouble(_cursorIndexOfPrec);
                _item.setPrec(_tmpPrec);
                final String _tmpTitulo;
                if (_cursor.isNull(_cursorIndexOfTitulo)) {
                    _tmpTitulo = null;
                } else {
                    _tmpTitulo = _cursor.getString(_cursorIndexOfTitulo);
                }
                _item.setTitulo(_tmpTitulo);
                final long _tmpValido;
                _tmpValido = _cursor.getLong(_cursorIndexOfValido);
                _item.setValido(_tmpValido);
                final long _tmpLike;
                _tmpLike = _cursor.getLong(_cursorIndexOfLike);
                _item.setLike(_tmpLike);
                final long _tmpUnlike;
                _tmpUnlike = _cursor.getLong(_cursorIndexOfUnlike);
                _item.setUnlike(_tmpUnlike);
                final byte _tmpArch;
                _tmpArch = (byte) (_cursor.getShort(_cursorIndexOfArch));
                _item.setArch(_tmpArch);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Categoria getCategory(final long cod) {
        final String _sql = "SELECT * FROM categorias WHERE cod = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, cod);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfCod = CursorUtil.getColumnIndexOrThrow(_cursor, "cod");
            final int _cursorIndexOfCat = CursorUtil.getColumnIndexOrThrow(_cursor, "cat");
            final int _cursorIndexOfSca = CursorUtil.getColumnIndexOrThrow(_cursor, "sca");
            final int _cursorIndexOfRad = CursorUtil.getColumnIndexOrThrow(_cursor, "rad");
            final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
            final int _cursorIndexOfEst = CursorUtil.getColumnIndexOrThrow(_cursor, "est");
            final Categoria _result;
            // The mapping follows observeCategories, so a Categoria read here equals the one in
            // the observed list for the same cod.
            if (_cursor.moveToFirst()) {
                _result = new Categoria();
                final long _tmpCod;
                _tmpCod = _cursor.getLong(_cursorIndexOfCod);
                _result.setCod(_tmpCod);
                final String _tmpCat;
                if (_cursor.isNull(_cursorIndexOfCat)) {
                    _tmpCat = null;
                } else {
                    _tmpCat = _cursor.getString(_cursorIndexOfCat);
                }
                _result.setCat(_tmpCat);
                final String _tmpSca;
                if (_cursor.isNull(_cursorIndexOfSca)) {
                    _tmpSca = null;
                } else {
                    _tmpSca = _cursor.getString(_cursorIndexOfSca);
                }
                _result.setSca(_tmpSca);
                final int _tmpRad;
                _tmpRad = _cursor.getInt(_cursorIndexOfRad);
                _result.setRad(_tmpRad);
                final long _tmpExt;
                _tmpExt = _cursor.getLong(_cursorIndexOfExt);
                _result.setExt(_tmpExt);
                final int _tmpEst;
                _tmpEst = _cursor.getInt(_cursorIndexOfEst);
                _result.setEst(_tmpEst);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deletePendingPonEntity(final GroupEntity sender) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            this.senderDeleteAdapter.handle(sender);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same filter and order as getRejectedLiveData, read once.
     */
    @Override
    public List<GroupEntity> getReachEntries() {
        final String _sql = "SELECT * FROM senders WHERE est = 2 ORDER BY vnd ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs the same query as getRejectedLiveData once, blocking the calling thread, and
        // releases the statement before returning.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfKid = CursorUtil.getColumnIndexOrThrow(_cursor, "kid");
            final int _cursorIndexOfAdm = CursorUtil.getColumnIndexOrThrow(_cursor, "adm");
            final int _cursorIndexOfThu = CursorUtil.getColumnIndexOrThrow(_cursor, "thu");
            final int _cursorIndexOfVnd = CursorUtil.getColumnIndexOrThrow(_cursor, "vnd");
            final int _cursorIndexOfEma = CursorUtil.getColumnIndexOrThrow(_cursor, "ema");
            final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
            final int _cursorIndexOfWtsp = CursorUtil.getColumnIndexOrThrow(_cursor, "wtsp");
            final int _cursorIndexOfFb = CursorUtil.getColumnIndexOrThrow(_cursor, "fb");
            final int _cursorIndexOfIg = CursorUtil.getColumnIndexOrThrow(_cursor, "ig");
            final int _cursorIndexOfEst = CursorUtil.getColumnIndexOrThrow(_cursor, "est");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
            final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
            final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
            // NULL vnd values come first in this list, as in the observed version.
            final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final GroupEntity _item;
                _item = new GroupEntity();
                final long _tmpKid;
                _tmpKid = _cursor.getLong(_cursorIndexOfKid);
                _item.setKid(_tmpKid);
                final String _tmpAdm;
                if (_cursor.isNull(_cursorIndexOfAdm)) {
                    _tmpAdm = null;
                } else {
                    _tmpAdm = _cursor.getString(_cursorIndexOfAdm);
                }
                _item.setAdm(_tmpAdm);
                final String _tmpThu;
                if (_cursor.isNull(_cursorIndexOfThu)) {
                    _tmpThu = null;
                } else {
                    _tmpThu = _cursor.getString(_cursorIndexOfThu);
                }
                _item.setThu(_tmpThu);
                final String _tmpVnd;
                if (_cursor.isNull(_cursorIndexOfVnd)) {
                    _tmpVnd = null;
                } else {
                    _tmpVnd = _cursor.getString(_cursorIndexOfVnd);
                }
                _item.setVnd(_tmpVnd);
                final String _tmpEma;
                if (_cursor.isNull(_cursorIndexOfEma)) {
                    _tmpEma = null;
                } else {
                    _tmpEma = _cursor.getString(_cursorIndexOfEma);
                }
                _item.setEma(_tmpEma);
                final String _tmpTel;
                if (_cursor.isNull(_cursorIndexOfTel)) {
                    _tmpTel = null;
                } else {
                    _tmpTel = _cursor.getString(_cursorIndexOfTel);
                }
                _item.setTel(_tmpTel);
                final String _tmpWtsp;
                if (_cursor.isNull(_cursorIndexOfWtsp)) {
                    _tmpWtsp = null;
                } else {
                    _tmpWtsp = _cursor.getString(_cursorIndexOfWtsp);
                }
                _item.setWtsp(_tmpWtsp);
                final String _tmpFb;
                if (_cursor.isNull(_cursorIndexOfFb)) {
                    _tmpFb = null;
                } else {
                    _tmpFb = _cursor.getString(_cursorIndexOfFb);
                }
                _item.setFb(_tmpFb);
                final String _tmpIg;
                if (_cursor.isNull(_cursorIndexOfIg)) {
                    _tmpIg = null;
                } else {
                    _tmpIg = _cursor.getString(_cursorIndexOfIg);
                }
                _item.setIg(_tmpIg);
                final byte _tmpEst;
                _tmpEst = (byte) (_cursor.getShort(_cursorIndexOfEst));
                _item.setEst(_tmpEst);
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                _item.setLat(_tmpLat);
                final double _tmpLng;
                _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
                _item.setLng(_tmpLng);
                final long _tmpLike;
                _tmpLike = _cursor.getLong(_cursorIndexOfLike);
                _item.setLike(_tmpLike);
                final long _tmpUnlike;
                _tmpUnlike = _cursor.getLong(_cursorIndexOfUnlike);
                _item.setUnlike(_tmpUnlike);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateCategory(final Categoria... categories) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            this.categoryUpdateAdapter.handleMultiple(categories);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns, without deleting anything, the arch = 1 pons rows that the time rules count as
     * expired at time. With time 1000, valido 500 is selected and valido 0 is not selected by the
     * first test. feho 850 with ext 100 gives 950 <= 1000 and is selected, while feho 950 with ext
     * 100 gives 1050 and is not.
     */
    @Override
    public List<PlaceRecord> expireBefore(final long time) {
        // Selects pons rows with arch 1 whose valido is above 0 and below the second-to-last
        // argument, or whose ext is non-zero and feho + ext is at most the last argument. AND
        // binds tighter than OR, so these are two separate alternatives. The INNER JOIN drops rows
        // whose catid has no matching cod. Both placeholders receive time.
        final String _sql = "SELECT pons.*  FROM pons INNER JOIN categorias ON catid = cod WHERE arch = 1 AND (valido > 0 AND valido < ? OR ext != 0 AND (feho + ext) <= ?)";
        // The statement is acquired for two arguments, matching the two placeholders in the query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Both placeholders take the same time. For valido, the boundary agrees with
        // observeRecordsByName: valido equal to time is kept by that filter and not selected here,
        // because of the strict <.
        _statement.bindLong(_argIndex, time);
        _argIndex = 2;
        _statement.bindLong(_argIndex, time);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUsid = CursorUtil.getColumnIndexOrThrow(_cursor, "usid");
            final int _cursorIndexOfAdid = CursorUtil.getColumnIndexOrThrow(_cursor, "adid");
            final int _cursorIndexOfSeid = CursorUtil.getColumnIndexOrThrow(_cursor, "seid");
            final int _cursorIndexOfFtourl = CursorUtil.getColumnIndexOrThrow(_cursor, "ftourl");
            final int _cursorIndexOfNotex = CursorUtil.getColumnIndexOrThrow(_cursor, "notex");
            final int _cursorIndexOfFeho = CursorUtil.getColumnIndexOrThrow(_cursor, "feho");
            final int _cursorIndexOfCatid = CursorUtil.getColumnIndexOrThrow(_cursor, "catid");
            final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
            final int _cursorIndexOfPrec = CursorUtil.getColumnIndexOrThrow(_cursor, "prec");
            final int _cursorIndexOfTitulo = CursorUtil.getColumnIndexOrThrow(_cursor, "titulo");
            final int _cursorIndexOfValido = CursorUtil.getColumnIndexOrThrow(_cursor, "valido");
            final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
            final int _cursorIndexOfUnlike = CursorUtil.getColumnIndexOrThrow(_cursor, "unlike");
            final int _cursorIndexOfArch = CursorUtil.getColumnIndexOrThrow(_cursor, "arch");
            // The rows are mapped to PlaceRecord without the joined category fields, even though
            // the INNER JOIN was used to filter them.
            final List<PlaceRecord> _result = new ArrayList<PlaceRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PlaceRecord _item;
                _item = new PlaceRecord();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                final long _tmpUsid;
                _tmpUsid = _cursor.getLong(_cursorIndexOfUsid);
                _item.setUsid(_tmpUsid);
                final long _tmpAdid;
                _tmpAdid = _cursor.getLong(_cursorIndexOfAdid);
                _item.setAdid(_tmpAdid);
                final long _tmpSeid;
                _tmpSeid = _cursor.getLong(_cursorIndexOfSeid);
                _item.setSeid(_tmpSeid);
                final String _tmpFtourl;
                if (_cursor.isNull(_cursorIndexOfFtourl)) {
                    _tmpFtourl = null;
                } else {
                    _tmpFtourl = _cursor.getString(_cursorIndexOfFtourl);
                }
                _item.setFtourl(_tmpFtourl);
                final String _tmpNotex;
                if (_cursor.isNull(_cursorIndexOfNotex)) {
                    _tmpNotex = null;
                } else {
                    _tmpNotex = _cursor.getString(_cursorIndexOfNotex);
                }
                _item.setNotex(_tmpNotex);
                final long _tmpFeho;
                _tmpFeho = _cursor.getLong(_cursorIndexOfFeho);
                _item.setFeho(_tmpFeho);
                final long _tmpCatid;
                _tmpCatid = _cursor.getLong(_cursorIndexOfCatid);
                _item.setCatid(_tmpCatid);
                final byte _tmpDesc;
                _tmpDesc = (byte) (_cursor.getShort(_cursorIndexOfDesc));
                _item.setDesc(_tmpDesc);
                final double _tmpPrec;
                _tmpPrec = _cursor.getDouble(_cursorIndexOfPrec);
                _item.setPrec(_tmpPrec);
                final String _tmpTitulo;
                if (_cursor.isNull(_cursorIndexOfTitulo)) {
                    _tmpTitulo = null;
                } else {
                    _tmpTitulo = _cursor.getString(_cursorIndexOfTitulo);
                }
                _item.setTitulo(_tmpTitulo);
                final long _tmpValido;
                _tmpValido = _cursor.getLong(_cursorIndexOfValido);
                _item.setValido(_tmpValido);
                final long _tmpLike;
                _tmpLike = _cursor.getLong(_cursorIndexOfLike);
                _item.setLike(_tmpLike);
                final long _tmpUnlike;
                _tmpUnlike = _cursor.getLong(_cursorIndexOfUnlike);
                _item.setUnlike(_tmpUnlike);
                final byte _tmpArch;
                _tmpArch = (byte) (_cursor.getShort(_cursorIndexOfArch));
                _item.setArch(_tmpArch);
                _result.add(_item);
            }
            // The list is unordered, so callers that process it row by row should not depend on
            // feho order.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteCategory(final Categoria category) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            this.categoryDeleteAdapter.handle(category);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.categoryDeleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed. The value is dropped, so an
            // already empty table is handled the same as a full one.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            this.categoryDeleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void saveSender(final GroupEntity sender) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            this.senderInsertAdapter.insert(sender);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
