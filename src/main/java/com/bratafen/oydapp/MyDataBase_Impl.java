/*
 * Implements the Room database behind MyDataBase, with three tables (senders, pons, categorias) at
 * schema version 1. createOpenHelper wires a RoomOpenHelper delegate that creates the tables and
 * indices on a new file and drops them on destructive migration. On open, the delegate checks that
 * each table's columns and indices match the expected layout, and it forwards create, open and
 * destructive-migration events to any registered callbacks. The invalidation tracker watches the
 * same three tables. The single DAO is built lazily on first use and shared. clearAllTables
 * empties every table in one transaction, then checkpoints and vacuums the file.
 */
package com.bratafen.oydapp;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MyDataBase_Impl extends MyDataBase {
    /**
     * Read without a lock in getDao; volatile makes a thread that sees a non-null value also see
     * the fully constructed PonsDao.
     */
    private volatile PendingEntities dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration parent) {
        // The 1 given to Delegate is the schema version. RoomOpenHelper compares it, and the first
        // hash string passed after the delegate, with what the file records to decide whether to
        // create, migrate or only validate.
        SupportSQLiteOpenHelper openHelper = parent.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(parent.context).name(parent.name).callback(new RoomOpenHelper(parent, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // kid is a plain INTEGER primary key without AUTOINCREMENT, so callers supply it.
                // `like` is backquoted because it is an SQL keyword.
                db.execSQL("CREATE TABLE IF NOT EXISTS `senders` (`kid` INTEGER NOT NULL, `adm` TEXT, `thu` TEXT, `vnd` TEXT, `ema` TEXT, `tel` TEXT, `wtsp` TEXT, `fb` TEXT, `ig` TEXT, `est` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `like` INTEGER NOT NULL, `unlike` INTEGER NOT NULL, PRIMARY KEY(`kid`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_senders_est` ON `senders` (`est`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_senders_vnd` ON `senders` (`vnd`)");
                // Here _id uses AUTOINCREMENT, so SQLite assigns it. `desc` and `like` need
                // backquotes as SQL keywords. No FOREIGN KEY is declared on seid, so SQLite does
                // not tie pons rows to senders rows.
                db.execSQL("CREATE TABLE IF NOT EXISTS `pons` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `usid` INTEGER NOT NULL, `adid` INTEGER NOT NULL, `seid` INTEGER NOT NULL, `ftourl` TEXT, `notex` TEXT, `feho` INTEGER NOT NULL, `catid` INTEGER NOT NULL, `desc` INTEGER NOT NULL, `prec` REAL NOT NULL, `titulo` TEXT, `valido` INTEGER NOT NULL, `like` INTEGER NOT NULL, `unlike` INTEGER NOT NULL, `arch` INTEGER NOT NULL)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_pons_seid` ON `pons` (`seid`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_pons_valido` ON `pons` (`valido`)");
                // Composite index with seid first, so lookups on seid alone or on seid plus arch
                // can both use it.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_pons_seid_arch` ON `pons` (`seid`, `arch`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `categorias` (`cod` INTEGER NOT NULL, `cat` TEXT, `sca` TEXT, `rad` INTEGER NOT NULL, `ext` INTEGER NOT NULL, `est` INTEGER NOT NULL, PRIMARY KEY(`cod`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_categorias_ext` ON `categorias` (`ext`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_categorias_cod` ON `categorias` (`cod`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_categorias_cat_sca` ON `categorias` (`cat`, `sca`)");
                // Room keeps the schema identity in this table. The hash written on the next line
                // must equal the first hash passed to RoomOpenHelper, or a later open is treated
                // as a schema change.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7f5093fa46787bcdc4cbd563c3ff5fba')");
            }

            // Runs on destructive migration. The tables are dropped first, so callbacks notified
            // below see a database without them.
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `senders`");
                db.execSQL("DROP TABLE IF EXISTS `pons`");
                db.execSQL("DROP TABLE IF EXISTS `categorias`");
                // mCallbacks is null when no callbacks were registered. The size is read once
                // before the loop.
                if (MyDataBase_Impl.this.mCallbacks != null) {
                    int i = MyDataBase_Impl.this.mCallbacks.size();
                    for (int j = 0; j < i; j++)
                        MyDataBase_Impl.this.mCallbacks.get(j).onDestructiveMigration(db);
                }
            }

            // Called once when the file is first created, after createAllTables.
            protected void onCreate(SupportSQLiteDatabase db) {
                if (MyDataBase_Impl.this.mCallbacks != null) {
                    int i = MyDataBase_Impl.this.mCallbacks.size();
                    for (int j = 0; j < i; j++)
                        MyDataBase_Impl.this.mCallbacks.get(j).onCreate(db);
                }
            }

            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker is initialised, because the
                // tracker works on this connection. Callbacks therefore see a ready database.
                MyDataBase_Impl.this.mDatabase = db;
                MyDataBase_Impl.this.internalInitInvalidationTracker(db);
                if (MyDataBase_Impl.this.mCallbacks != null) {
                    int i = MyDataBase_Impl.this.mCallbacks.size();
                    for (int j = 0; j < i; j++)
                        MyDataBase_Impl.this.mCallbacks.get(j).onOpen(db);
                }
            }

            public void onPostMigrate(SupportSQLiteDatabase db) {}

            // Runs before validation; delegates to DBUtil with the open connection.
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Checks senders, pons and categorias in that order and returns at the first mismatch.
            // For example, if senders differs, pons and categorias are never read. The failure
            // text holds both the expected and the found layout.
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> sendersColumns = new HashMap<>(14);
                // Column arguments are name, type affinity, NOT NULL flag and primary-key position
                // (1 for the first key column, 0 when not in the key), followed by the default
                // value.
                sendersColumns.put("kid", new TableInfo.Column("kid", "INTEGER", true, 1, null, 1));
                sendersColumns.put("adm", new TableInfo.Column("adm", "TEXT", false, 0, null, 1));
                sendersColumns.put("thu", new TableInfo.Column("thu", "TEXT", false, 0, null, 1));
                sendersColumns.put("vnd", new TableInfo.Column("vnd", "TEXT", false, 0, null, 1));
                sendersColumns.put("ema", new TableInfo.Column("ema", "TEXT", false, 0, null, 1));
                sendersColumns.put("tel", new TableInfo.Column("tel", "TEXT", false, 0, null, 1));
                sendersColumns.put("wtsp", new TableInfo.Column("wtsp", "TEXT", false, 0, null, 1));
                sendersColumns.put("fb", new TableInfo.Column("fb", "TEXT", false, 0, null, 1));
                sendersColumns.put("ig", new TableInfo.Column("ig", "TEXT", false, 0, null, 1));
                sendersColumns.put("est", new TableInfo.Column("est", "INTEGER", true, 0, null, 1));
                sendersColumns.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
                sendersColumns.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, 1));
                sendersColumns.put("like", new TableInfo.Column("like", "INTEGER", true, 0, null, 1));
                sendersColumns.put("unlike", new TableInfo.Column("unlike", "INTEGER", true, 0, null, 1));
                // An empty set means validation expects no foreign keys at all on the table in the
                // file.
                HashSet<TableInfo.ForeignKey> sendersForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> sendersIndices = new HashSet<>(2);
                // Index arguments are name, unique flag, the columns in order and one sort order
                // per column.
                sendersIndices.add(new TableInfo.Index("index_senders_est", false, Arrays.asList(new String[] { "est" }), Arrays.asList(new String[] { "ASC" })));
                sendersIndices.add(new TableInfo.Index("index_senders_vnd", false, Arrays.asList(new String[] { "vnd" }), Arrays.asList(new String[] { "ASC" })));
                TableInfo expectedsenders = new TableInfo("senders", sendersColumns, sendersForeignKeys, sendersIndices);
                // TableInfo.read builds the layout from the open file for comparison with the
                // expected one.
                TableInfo foundsenders = TableInfo.read(db, "senders");
                if (!expectedsenders.equals(foundsenders))
                    return new RoomOpenHelper.ValidationResult(false, "senders(com.bratafen.oydapp.GroupEntity).\n Expected:\n" + expectedsenders + "\n Found:\n" + foundsenders);
                // Each HashMap capacity equals the column count of its table: 14, 15 and 6.
                HashMap<String, TableInfo.Column> ponsColumns = new HashMap<>(15);
                ponsColumns.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                ponsColumns.put("usid", new TableInfo.Column("usid", "INTEGER", true, 0, null, 1));
                ponsColumns.put("adid", new TableInfo.Column("adid", "INTEGER", true, 0, null, 1));
                ponsColumns.put("seid", new TableInfo.Column("seid", "INTEGER", true, 0, null, 1));
                ponsColumns.put("ftourl", new TableInfo.Column("ftourl", "TEXT", false, 0, null, 1));
                ponsColumns.put("notex", new TableInfo.Column("notex", "TEXT", false, 0, null, 1));
                ponsColumns.put("feho", new TableInfo.Column("feho", "INTEGER", true, 0, null, 1));
                ponsColumns.put("catid", new TableInfo.Column("catid", "INTEGER", true, 0, null, 1));
                ponsColumns.put("desc", new TableInfo.Column("desc", "INTEGER", true, 0, null, 1));
                ponsColumns.put("prec", new TableInfo.Column("prec", "REAL", true, 0, null, 1));
                ponsColumns.put("titulo", new TableInfo.Column("titulo", "TEXT", false, 0, null, 1));
                ponsColumns.put("valido", new TableInfo.Column("valido", "INTEGER", true, 0, null, 1));
                ponsColumns.put("like", new TableInfo.Column("like", "INTEGER", true, 0, null, 1));
                ponsColumns.put("unlike", new TableInfo.Column("unlike", "INTEGER", true, 0, null, 1));
                ponsColumns.put("arch", new TableInfo.Column("arch", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> ponsForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> ponsIndices = new HashSet<>(3);
                ponsIndices.add(new TableInfo.Index("index_pons_seid", false, Arrays.asList(new String[] { "seid" }), Arrays.asList(new String[] { "ASC" })));
                ponsIndices.add(new TableInfo.Index("index_pons_valido", false, Arrays.asList(new String[] { "valido" }), Arrays.asList(new String[] { "ASC" })));
                ponsIndices.add(new TableInfo.Index("index_pons_seid_arch", false, Arrays.asList(new String[] { "seid", "arch" }), Arrays.asList(new String[] { "ASC", "ASC" })));
                TableInfo expectedpons = new TableInfo("pons", ponsColumns, ponsForeignKeys, ponsIndices);
                TableInfo foundpons = TableInfo.read(db, "pons");
                if (!expectedpons.equals(foundpons))
                    return new RoomOpenHelper.ValidationResult(false, "pons(com.bratafen.oydapp.PlaceRecord).\n Expected:\n" + expectedpons + "\n Found:\n" + foundpons);
                HashMap<String, TableInfo.Column> categoriasColumns = new HashMap<>(6);
                categoriasColumns.put("cod", new TableInfo.Column("cod", "INTEGER", true, 1, null, 1));
                categoriasColumns.put("cat", new TableInfo.Column("cat", "TEXT", false, 0, null, 1));
                categoriasColumns.put("sca", new TableInfo.Column("sca", "TEXT", false, 0, null, 1));
                categoriasColumns.put("rad", new TableInfo.Column("rad", "INTEGER", true, 0, null, 1));
                categoriasColumns.put("ext", new TableInfo.Column("ext", "INTEGER", true, 0, null, 1));
                categoriasColumns.put("est", new TableInfo.Column("est", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> categoriasForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> categoriasIndices = new HashSet<>(3);
                categoriasIndices.add(new TableInfo.Index("index_categorias_ext", false, Arrays.asList(new String[] { "ext" }), Arrays.asList(new String[] { "ASC" })));
                categoriasIndices.add(new TableInfo.Index("index_categorias_cod", false, Arrays.asList(new String[] { "cod" }), Arrays.asList(new String[] { "ASC" })));
                categoriasIndices.add(new TableInfo.Index("index_categorias_cat_sca", false, Arrays.asList(new String[] { "cat", "sca" }), Arrays.asList(new String[] { "ASC", "ASC" })));
                TableInfo expectedcategorias = new TableInfo("categorias", categoriasColumns, categoriasForeignKeys, categoriasIndices);
                TableInfo foundcategorias = TableInfo.read(db, "categorias");
                if (!expectedcategorias.equals(foundcategorias))
                    return new RoomOpenHelper.ValidationResult(false, "categorias(com.bratafen.oydapp.Categoria).\n Expected:\n" + expectedcategorias + "\n Found:\n" + foundcategorias);
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "7f5093fa46787bcdc4cbd563c3ff5fba", "6b39cbbaa72f15a74b29102646aa5a62")).build());
        return openHelper;
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations exist, so the list is empty.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    /**
     * Double-checked locking. The unlocked check avoids synchronising once the DAO exists, and the
     * check inside the lock stops two racing threads from each creating a PonsDao.
     */
    @Override
    public PendingEntities getDao() {
        if (dao != null)
            return dao;
        synchronized (this) {
            if (dao == null)
                dao = new PonsDao(this);
            return dao;
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no views and no shadow tables. Observers of any of
        // the three named tables are notified when it changes.
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap1 = new HashMap<>(0);
        return new InvalidationTracker(this, hashMap, hashMap1, new String[] { "senders", "pons", "categorias" });
    }

    // Empties the three tables in one transaction; Room requires this of every database.
    @Override
    public void clearAllTables() {
        // Fails when called on the main thread, unless the database allows main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction starts inside try, so endTransaction in finally always runs. If a
            // DELETE throws, setTransactionSuccessful is skipped and all three deletes roll back.
            super.beginTransaction();
            db.execSQL("DELETE FROM `senders`");
            db.execSQL("DELETE FROM `pons`");
            db.execSQL("DELETE FROM `categorias`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint copies logged pages back into the main file before VACUUM. The
            // returned cursor is closed at once.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If the caller already had an outer
            // transaction open, endTransaction closed only the nested level, so the vacuum is
            // skipped.
            if (!db.inTransaction())
                db.execSQL("VACUUM");
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps the DAO interface to the converter classes PonsDao reports, so Room can check they
        // were supplied.
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(PendingEntities.class, PonsDao.getRequiredConverters());
        return map;
    }
}
