/*
 * Robolectric tests of app start-up and login against a local HTTP backend. The launch test starts
 * the launcher activity three times, changing what the backend reports before the later two, and
 * checks which screen opens next. The retry test points the app at a port where nothing listens,
 * then at a server answering with another flag, then at a working backend, pressing the dialog's
 * confirm button between them. @After stops any backend a test started.
 */
package com.bririvan.yalebao.base;

import static com.bririvan.yalebao.AppTestSupport.await;
import static com.bririvan.yalebao.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.AppTestSupport;
import com.bririvan.yalebao.http.RequestNet;
import com.bririvan.yalebao.newui.UpNewactivity;
import com.bririvan.yalebao.weight.MyDialog1;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    private BackendServer backend;

    @After
    public void stopBackend()
    {
        if (backend != null)
        {
            backend.stop();
        }
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    private static Activity launch() throws Exception
    {
        // Resolving the launcher activity through the package manager checks that the manifest's
        // launcher entry is the start screen.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // setup() drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup().get();
    }

    @Test
    public void launchReachesTheScreenThatTheServerNames() throws Exception
    {
        backend = AppTestSupport.startBackend();
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        Intent started = awaitStarted(splash);
        System.out.println("Launched " + splash.getClass().getName() + ", reached " + started.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        backend.setLatestVersion("2.0");
        // Reporting a later version makes the start screen open UpNewactivity.
        assertEquals(UpNewactivity.class.getName(), awaitStarted(launch()).getComponent().getClassName());

        backend.setHtmlUrl("http://127.0.0.1:" + backend.getPort() + "/notice");
        Intent html = awaitStarted(launch());
        assertEquals(HtmlActivity.class.getName(), html.getComponent().getClassName());
        // A missing type extra would read as 0 and fail, so the intent must carry -1.
        assertEquals("http://127.0.0.1:" + backend.getPort() + "/notice", html.getStringExtra("url"));
        assertEquals(-1, html.getIntExtra("type", 0));
    }

    @Test
    public void silentServerShowsTheRetryDialog() throws Exception
    {
        // Binding port 0 and closing the socket yields a port most likely unused, so the first
        // request is refused; both later servers reuse it, so the app needs no new address.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        AppTestSupport.useServer(port);
        Activity splash = launch();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof MyDialog1 && ShadowDialog.getLatestDialog().isShowing()));
        MyDialog1 retry = (MyDialog1) ShadowDialog.getLatestDialog();
        assertEquals("服务器连接失败，请重新连接", ((TextView) retry.findViewById(R.id.tv_message)).getText().toString());

        // a server that answers with another flag gets the same dialog
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Answers every path with flag 0 and an empty message, which the app must treat as a
        // failure.
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"flag\":0,\"msg\":\"\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        retry.btn_confirm.performClick();
        assertTrue(await(retry::isShowing));
        // stop(0) shuts down without waiting, freeing the port for the backend started next.
        refusing.stop(0);

        // With a working backend on the same port, the confirm press must close the dialog at once
        // and the start screen must go on to MainActivity.
        backend = new BackendServer(port).start();
        retry.btn_confirm.performClick();
        assertFalse(retry.isShowing());
        assertEquals(MainActivity.class.getName(), awaitStarted(splash).getComponent().getClassName());
    }

    private static MainActivity mainScreen() throws Exception
    {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Logs in through the main screen's popup and returns the popup. */
    public static PopupWindow login(MainActivity main, String name, String password) throws Exception
    {
        main.showLoginPop();
        // Takes the latest popup the application saw, so showLoginPop must have just opened it.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = pop.getContentView();
        ((EditText) view.findViewById(R.id.edit_login_username)).setText(name);
        ((EditText) view.findViewById(R.id.edit_login_password)).setText(password);
        view.findViewById(R.id.btn_login).performClick();
        TextView message = (TextView) view.findViewById(R.id.tv_login_msg);
        // Waits until the popup closes, on success, or its message gets text, on failure; the
        // await result is ignored, so callers check the popup themselves.
        await(() -> !pop.isShowing() || message.getText().length() > 0);
        return pop;
    }

    @Test
    public void loginWithARightAndAWrongPassword() throws Exception
    {
        backend = AppTestSupport.startBackend();
        backend.addUser("alice01", "secret1", 50);
        MainActivity main = mainScreen();

        // before login, 快速充值 and 回水记录 ask for it and open no screen
        for (int button : new int[] {R.id.btn_recharge, R.id.btn_backrule})
        {
            // Each press while logged out must start no screen but show a popup, dismissed so the
            // next press shows its own.
            main.findViewById(button).performClick();
            assertNull(shadowOf(main).getNextStartedActivity());
            PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(ask.isShowing());
            ask.dismiss();
        }

        PopupWindow wrong = login(main, "alice01", "nope");
        assertTrue(wrong.isShowing());
        assertEquals("用户名或密码错误", ((TextView) wrong.getContentView().findViewById(R.id.tv_login_msg)).getText().toString());
        // A rejected password keeps the popup open with an error and the login flag false.
        assertFalse(CustomApplication.app.isLogin);
        wrong.dismiss();

        // On success the popup closes, the app records the user name and RequestNet holds a
        // non-empty access token.
        assertFalse(login(main, "alice01", "secret1").isShowing());
        assertTrue(CustomApplication.app.isLogin);
        assertEquals("alice01", CustomApplication.app.userBaseBean.getUser_name());
        assertFalse(RequestNet.accessToken.isEmpty());
    }
}
