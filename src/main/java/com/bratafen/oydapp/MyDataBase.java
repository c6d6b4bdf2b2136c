/*
 * Provides one lazily built Room database named "oyd_database", shared by the app and reached
 * through getDao.
 */
package com.bratafen.oydapp;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/*
 * Base de datos de la aplicación
 *
 */

public abstract class MyDataBase extends RoomDatabase {

    private static volatile MyDataBase instance;

    public abstract PendingEntities getDao();

    public static MyDataBase getInstance() {

        // Double-checked locking: the volatile field lets later calls skip the lock, and the inner
        // check stops two threads from both building; needs MyApp.appContext set.
        if (instance == null) {

            synchronized (MyDataBase.class) {

                if (instance == null) {

                    instance = Room.databaseBuilder(MyApp.appContext, MyDataBase.class,
                            "oyd_database").build();

                }

            }

        }

        return instance;

    }

}
