package com.bratafen.oydapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import backend.BackendServer;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the app under Robolectric with the backend stand-in up. The app's background work (its
 * AsyncTasks and Room's queries) runs on a thread of its own that the caller waits for, so each
 * step is done when the call returns; settle() then runs what it posted to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer server;

    @Before
    public void startApp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(AppTestBase::runAndWait);
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runAndWait(runnable);
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                new android.os.Handler(Looper.getMainLooper()).post(runnable);
            }

            @Override
            public boolean isMainThread() {
                return Looper.getMainLooper().isCurrentThread();
            }
        });
        FirebaseMessaging.getInstance().getSubscribedTopics().clear();
        server = BackendServer.start();
    }

    @After
    public void stopApp() throws Exception {
        server.stop();
        // Each test has an application of its own: the database singleton must not outlive it.
        Field instance = MyDataBase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        MyDataBase db = (MyDataBase) instance.get(null);
        if (db != null) {
            db.close();
            instance.set(null, null);
        }
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    static void runAndWait(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what the app posted to the main thread, and what that posts in turn. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The DAO, called off the main thread as Room requires. */
    static <T> T db(Callable<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        runAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get();
    }

    static PendingEntities dao() {
        return MyDataBase.getInstance().getDao();
    }

    static Categoria category(long cod, String cat, String sca, int rad, long ext, int est) {
        Categoria category = new Categoria();
        category.setCod(cod);
        category.setCat(cat);
        category.setSca(sca);
        category.setRad(rad);
        category.setExt(ext);
        category.setEst(est);
        return category;
    }

    static GroupEntity sender(long kid, String nick, byte est) {
        GroupEntity sender = new GroupEntity();
        sender.setKid(kid);
        sender.setAdm(nick);
        sender.setEst(est);
        return sender;
    }

    static PlaceRecord pon(long seid, long catid, byte arch, long feho, long valido, String text) {
        PlaceRecord pon = new PlaceRecord();
        pon.setSeid(seid);
        pon.setCatid(catid);
        pon.setArch(arch);
        pon.setFeho(feho);
        pon.setValido(valido);
        pon.setNotex(text);
        return pon;
    }
}
