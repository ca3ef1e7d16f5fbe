package com.bririvan.yalebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bririvan.yalebao.tools.SystemHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/** Runs the app's main looper while its network calls come back. */
public final class AppTestSupport
{
    /** Points the app at the backend on this machine. */
    public static void useServer(int port)
    {
        RuntimeEnvironment.getApplication().getSharedPreferences(SystemHelper.SERVER_PREF, Context.MODE_PRIVATE).edit()
                .putString(SystemHelper.SERVER_URL, "http://127.0.0.1:" + port).commit();
        SystemHelper.getServer(RuntimeEnvironment.getApplication());
    }

    public static BackendServer startBackend() throws Exception
    {
        BackendServer backend = new BackendServer(0).start();
        useServer(backend.getPort());
        return backend;
    }

    /** Idles the main looper, 100 ms of its clock at a time, until the condition holds or 10 s pass. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 500; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean())
            {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The next activity that the given one starts, waiting for it. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException
    {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
