package com.bratafen.oydapp;

import androidx.room.h0_2;
import androidx.room.i0_2;
import androidx.room.i_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import u0.g_2;
import u0.h_2;

/**
 * Room database with three tables: senders, pons and categorias. The schema built here must match
 * what the validation step checks, or opening the database fails.
 */
public final class MyDataBase_Impl extends MyDataBase {
    /**
     * Volatile so the double-checked locking in getDao publishes a fully built DAO to other
     * threads.
     */
    private volatile RadioDao dao;

    @Override
    protected h_2 h(i_2 parent) {
        // Schema version 1. The two hash strings identify the expected schema; changing any table
        // or index means changing them together with the DDL below.
        h_2 openHelper = parent.a.a(h_2.b_2.a(parent.b).c(parent.c).b(new i0_2(parent, new i0_2.a_2(1) {
            @Override
            public void a(g_2 db) {
                // Columns declared NOT NULL here must also be marked not-null in the validation
                // maps, otherwise the equality check rejects the table.
                db.h("CREATE TABLE IF NOT EXISTS `senders` (`kid` INTEGER NOT NULL, `adm` TEXT, `thu` TEXT, `vnd` TEXT, `ema` TEXT, `tel` TEXT, `wtsp` TEXT, `fb` TEXT, `ig` TEXT, `est` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `like` INTEGER NOT NULL, `unlike` INTEGER NOT NULL, PRIMARY KEY(`kid`))");
                db.h("CREATE INDEX IF NOT EXISTS `index_senders_est` ON `senders` (`est`)");
                db.h("CREATE INDEX IF NOT EXISTS `index_senders_vnd` ON `senders` (`vnd`)");
                db.h("CREATE TABLE IF NOT EXISTS `pons` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `usid` INTEGER NOT NULL, `adid` INTEGER NOT NULL, `seid` INTEGER NOT NULL, `ftourl` TEXT, `notex` TEXT, `feho` INTEGER NOT NULL, `catid` INTEGER NOT NULL, `desc` INTEGER NOT NULL, `prec` REAL NOT NULL, `titulo` TEXT, `valido` INTEGER NOT NULL, `like` INTEGER NOT NULL, `unlike` INTEGER NOT NULL, `arch` INTEGER NOT NULL)");
                db.h("CREATE INDEX IF NOT EXISTS `index_pons_seid` ON `pons` (`seid`)");
                db.h("CREATE INDEX IF NOT EXISTS `index_pons_valido` ON `pons` (`valido`)");
                db.h("CREATE INDEX IF NOT EXISTS `index_pons_seid_arch` ON `pons` (`seid`, `arch`)");
                db.h("CREATE TABLE IF NOT EXISTS `categorias` (`cod` INTEGER NOT NULL, `cat` TEXT, `sca` TEXT, `rad` INTEGER NOT NULL, `ext` INTEGER NOT NULL, `est` INTEGER NOT NULL, PRIMARY KEY(`cod`))");
                db.h("CREATE INDEX IF NOT EXISTS `index_categorias_ext` ON `categorias` (`ext`)");
                db.h("CREATE INDEX IF NOT EXISTS `index_categorias_cod` ON `categorias` (`cod`)");
                db.h("CREATE INDEX IF NOT EXISTS `index_categorias_cat_sca` ON `categorias` (`cat`, `sca`)");
                // Room stores the identity hash in this table. On later opens it compares the
                // stored value against the one passed to the helper to detect a schema mismatch.
                db.h("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash inserted here must equal the first hash given to the open helper.
                db.h("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7f5093fa46787bcdc4cbd563c3ff5fba')");
            }

            // Drops every table, then notifies each registered callback in list order. The list
            // may be null when no callbacks were added.
            public void b(g_2 db) {
                db.h("DROP TABLE IF EXISTS `senders`");
                db.h("DROP TABLE IF EXISTS `pons`");
                db.h("DROP TABLE IF EXISTS `categorias`");
                if (MyDataBase_Impl.this.h != null) {
                    int i = MyDataBase_Impl.this.h.size();
                    for (int j = 0; j < i; j++)
                        ((h0_2.b_2) MyDataBase_Impl.this.h.get(j)).b(db);
                }
            }

            // Runs after the tables are created; callbacks are only notified here, no extra SQL
            // runs.
            protected void c(g_2 db) {
                if (MyDataBase_Impl.this.h != null) {
                    int i = MyDataBase_Impl.this.h.size();
                    for (int j = 0; j < i; j++)
                        ((h0_2.b_2) MyDataBase_Impl.this.h.get(j)).a(db);
                }
            }

            // The connection is stored before the registered callbacks run, so they can use this
            // database.
            public void d(g_2 db) {
                MyDataBase_Impl.this.a = db;
                MyDataBase_Impl.this.v(db);
                if (MyDataBase_Impl.this.h != null) {
                    int i = MyDataBase_Impl.this.h.size();
                    for (int j = 0; j < i; j++)
                        ((h0_2.b_2) MyDataBase_Impl.this.h.get(j)).c(db);
                }
            }

            public void e(g_2 db) {}

            // Runs before validation; delegates to t0.c_2 with the open connection.
            public void f(g_2 db) {
                t0.c_2.a(db);
            }

            // Compares each expected table, column set and index set with what the file actually
            // holds. The first mismatch returns false with an expected/found dump, so later tables
            // are not checked.
            protected i0_2.b_2 g(g_2 db) {
                HashMap<String, t0.g_2.a_2> hashMap1 = new HashMap<>(14);
                hashMap1.put("kid", new t0.g_2.a_2("kid", "INTEGER", true, 1, null, 1));
                hashMap1.put("adm", new t0.g_2.a_2("adm", "TEXT", false, 0, null, 1));
                hashMap1.put("thu", new t0.g_2.a_2("thu", "TEXT", false, 0, null, 1));
                hashMap1.put("vnd", new t0.g_2.a_2("vnd", "TEXT", false, 0, null, 1));
                hashMap1.put("ema", new t0.g_2.a_2("ema", "TEXT", false, 0, null, 1));
                hashMap1.put("tel", new t0.g_2.a_2("tel", "TEXT", false, 0, null, 1));
                hashMap1.put("wtsp", new t0.g_2.a_2("wtsp", "TEXT", false, 0, null, 1));
                hashMap1.put("fb", new t0.g_2.a_2("fb", "TEXT", false, 0, null, 1));
                hashMap1.put("ig", new t0.g_2.a_2("ig", "TEXT", false, 0, null, 1));
                hashMap1.put("est", new t0.g_2.a_2("est", "INTEGER", true, 0, null, 1));
                hashMap1.put("lat", new t0.g_2.a_2("lat", "REAL", true, 0, null, 1));
                hashMap1.put("lng", new t0.g_2.a_2("lng", "REAL", true, 0, null, 1));
                hashMap1.put("like", new t0.g_2.a_2("like", "INTEGER", true, 0, null, 1));
                hashMap1.put("unlike", new t0.g_2.a_2("unlike", "INTEGER", true, 0, null, 1));
                // These tables declare no foreign keys, so an empty set is expected.
                HashSet<t0.g_2.b_2> hashSet2 = new HashSet(0);
                HashSet<t0.g_2.d_2> hashSet1 = new HashSet<>(2);
                hashSet1.add(new t0.g_2.d_2("index_senders_est", false, Arrays.asList(new String[] { "est" }), Arrays.asList(new String[] { "ASC" })));
                hashSet1.add(new t0.g_2.d_2("index_senders_vnd", false, Arrays.asList(new String[] { "vnd" }), Arrays.asList(new String[] { "ASC" })));
                t0.g_2 expectedsenders = new t0.g_2("senders", hashMap1, hashSet2, hashSet1);
                t0.g_2 foundsenders = t0.g_2.a(db, "senders");
                if (!expectedsenders.equals(foundsenders))
                    return new i0_2.b_2(false, "senders(com.bratafen.oydapp.TablaSenders).\n Expected:\n" + expectedsenders + "\n Found:\n" + foundsenders);
                HashMap<String, t0.g_2.a_2> hashMap2 = new HashMap<>(15);
                hashMap2.put("_id", new t0.g_2.a_2("_id", "INTEGER", true, 1, null, 1));
                hashMap2.put("usid", new t0.g_2.a_2("usid", "INTEGER", true, 0, null, 1));
                hashMap2.put("adid", new t0.g_2.a_2("adid", "INTEGER", true, 0, null, 1));
                hashMap2.put("seid", new t0.g_2.a_2("seid", "INTEGER", true, 0, null, 1));
                hashMap2.put("ftourl", new t0.g_2.a_2("ftourl", "TEXT", false, 0, null, 1));
                hashMap2.put("notex", new t0.g_2.a_2("notex", "TEXT", false, 0, null, 1));
                hashMap2.put("feho", new t0.g_2.a_2("feho", "INTEGER", true, 0, null, 1));
                hashMap2.put("catid", new t0.g_2.a_2("catid", "INTEGER", true, 0, null, 1));
                hashMap2.put("desc", new t0.g_2.a_2("desc", "INTEGER", true, 0, null, 1));
                hashMap2.put("prec", new t0.g_2.a_2("prec", "REAL", true, 0, null, 1));
                hashMap2.put("titulo", new t0.g_2.a_2("titulo", "TEXT", false, 0, null, 1));
                hashMap2.put("valido", new t0.g_2.a_2("valido", "INTEGER", true, 0, null, 1));
                hashMap2.put("like", new t0.g_2.a_2("like", "INTEGER", true, 0, null, 1));
                hashMap2.put("unlike", new t0.g_2.a_2("unlike", "INTEGER", true, 0, null, 1));
                hashMap2.put("arch", new t0.g_2.a_2("arch", "INTEGER", true, 0, null, 1));
                HashSet<t0.g_2.b_2> hashSet4 = new HashSet(0);
                HashSet<t0.g_2.d_2> hashSet3 = new HashSet<>(3);
                hashSet3.add(new t0.g_2.d_2("index_pons_seid", false, Arrays.asList(new String[] { "seid" }), Arrays.asList(new String[] { "ASC" })));
                hashSet3.add(new t0.g_2.d_2("index_pons_valido", false, Arrays.asList(new String[] { "valido" }), Arrays.asList(new String[] { "ASC" })));
                hashSet3.add(new t0.g_2.d_2("index_pons_seid_arch", false, Arrays.asList(new String[] { "seid", "arch" }), Arrays.asList(new String[] { "ASC", "ASC" })));
                t0.g_2 expectedpons = new t0.g_2("pons", hashMap2, hashSet4, hashSet3);
                t0.g_2 foundpons = t0.g_2.a(db, "pons");
                if (!expectedpons.equals(foundpons))
                    return new i0_2.b_2(false, "pons(com.bratafen.oydapp.TablaAvisos).\n Expected:\n" + expectedpons + "\n Found:\n" + foundpons);
                HashMap<String, t0.g_2.a_2> hashMap3 = new HashMap<>(6);
                hashMap3.put("cod", new t0.g_2.a_2("cod", "INTEGER", true, 1, null, 1));
                hashMap3.put("cat", new t0.g_2.a_2("cat", "TEXT", false, 0, null, 1));
                hashMap3.put("sca", new t0.g_2.a_2("sca", "TEXT", false, 0, null, 1));
                hashMap3.put("rad", new t0.g_2.a_2("rad", "INTEGER", true, 0, null, 1));
                hashMap3.put("ext", new t0.g_2.a_2("ext", "INTEGER", true, 0, null, 1));
                hashMap3.put("est", new t0.g_2.a_2("est", "INTEGER", true, 0, null, 1));
                HashSet<t0.g_2.b_2> hashSet6 = new HashSet(0);
                HashSet<t0.g_2.d_2> hashSet5 = new HashSet<>(3);
                hashSet5.add(new t0.g_2.d_2("index_categorias_ext", false, Arrays.asList(new String[] { "ext" }), Arrays.asList(new String[] { "ASC" })));
                hashSet5.add(new t0.g_2.d_2("index_categorias_cod", false, Arrays.asList(new String[] { "cod" }), Arrays.asList(new String[] { "ASC" })));
                hashSet5.add(new t0.g_2.d_2("index_categorias_cat_sca", false, Arrays.asList(new String[] { "cat", "sca" }), Arrays.asList(new String[] { "ASC", "ASC" })));
                t0.g_2 expectedcategorias = new t0.g_2("categorias", hashMap3, hashSet6, hashSet5);
                t0.g_2 foundcategorias = t0.g_2.a(db, "categorias");
                if (!expectedcategorias.equals(foundcategorias))
                    return new i0_2.b_2(false, "categorias(com.bratafen.oydapp.TablaCategorias).\n Expected:\n" + expectedcategorias + "\n Found:\n" + foundcategorias);
                // All three tables matched.
                return new i0_2.b_2(true, null);
            }
        }, "7f5093fa46787bcdc4cbd563c3ff5fba", "6b39cbbaa72f15a74b29102646aa5a62")).a());
        return openHelper;
    }

    @Override
    public List<s0.b_2> j(Map<Class<? extends s0.a_2>, s0.a_2> autoMigrationSpecs) {
        // No automatic migrations are registered.
        return Arrays.asList(new s0.b_2[0]);
    }

    @Override
    public Set<Class<? extends s0.a_2>> o() {
        return new HashSet<>();
    }

    @Override
    public RadioDao getDao() {
        // Fast path that skips the lock once the DAO exists. Only the first caller under the lock
        // creates it, so exactly one PonsDao is made per database.
        if (dao != null)
            return dao;
        synchronized (this) {
            if (dao == null)
                dao = new PonsDao(this);
            return dao;
        }
    }

    @Override
    protected androidx.room.o_2 g() {
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap1 = new HashMap<>(0);
        // Room watches these table names for changes. A new table must be added here for its
        // queries to be notified.
        return new androidx.room.o_2(this, hashMap, hashMap1, new String[] { "senders", "pons", "categorias" });
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> p() {
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        // Type converters that the DAO needs, keyed by the DAO interface.
        map.put(RadioDao.class, PonsDao.getRequiredConverters());
        return map;
    }
}
