/*
 * Tests two screens against the stub backend: the home tab's list of draws, and the rebate list
 * opened from the main activity after login. Each test starts its own backend, and the After
 * method stops it. Draws are shown newest first, each as its three numbers joined into a sum with
 * two labels. Each rebate row shows its time, rate text, amount and whether it was met.
 */
package com.bririvan.yalebao.tabMine;

import static com.bririvan.yalebao.AppTestSupport.await;
import static com.bririvan.yalebao.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.AppTestSupport;
import com.bririvan.yalebao.base.AppStartTest;
import com.bririvan.yalebao.base.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeAndRebatesTest
{
    /**
     * Assigned inside each test rather than in a Before method, so stopBackend relies on every
     * test setting it before anything can fail.
     */
    private BackendServer backend;

    @After
    public void stopBackend()
    {
        backend.stop();
    }

    private static String text(View row, int id)
    {
        // Reads a TextView's text by id from a row view built through the adapter.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeTabListsTheLatestDraws() throws Exception
    {
        backend = AppTestSupport.startBackend();
        // The draw added last is shown at row 0.
        backend.addDraw("880001", "3,5,8");
        backend.addDraw("880002", "1,2,4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.home_list);
        assertTrue(await(() -> list.getAdapter().getCount() == 2));
        View latest = list.getAdapter().getView(0, null, list);
        assertEquals("880002", text(latest, R.id.txt_issue));
        // The numbers are joined with " + ", followed by their sum and two labels in parentheses.
        // For example, 1, 2, 4 give 7 and 3, 5, 8 give 16, each with its own pair of labels.
        assertEquals("1 + 2 + 4 = 7 (小,单)", text(latest, R.id.txt_issue_no));
        assertEquals("3 + 5 + 8 = 16 (大,双)", text(list.getAdapter().getView(1, null, list), R.id.txt_issue_no));
    }

    @Test
    public void rebateScreenListsAmountsAndWhetherTheyAreMet() throws Exception
    {
        backend = AppTestSupport.startBackend();
        BackendServer.User user = backend.addUser("frank01", "secret4", 0);
        // Rebates with arguments 800 and 300 show 5.00 and met. Rebates with 50 and 40 show 0.00
        // and not met. Rows keep the order they were added in.
        backend.addRebate(user, "2026-12-14", 800, 300);
        backend.addRebate(user, "2026-12-15", 50, 40);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.login(main, "frank01", "secret4");
        main.findViewById(R.id.btn_backrule).performClick();
        Intent intent = awaitStarted(main);
        BackRuleActivity screen = Robolectric.buildActivity(BackRuleActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertTrue(await(() -> list.getAdapter().getCount() == 2));
        View met = list.getAdapter().getView(0, null, list);
        assertEquals("2026-12-14", text(met, R.id.tv_time));
        assertEquals("回水1%", text(met, R.id.tv_num1));
        assertEquals("5.00元", text(met, R.id.tv_num));
        assertEquals("满足", text(met, R.id.tv_statu));
        View unmet = list.getAdapter().getView(1, null, list);
        assertEquals("0.00元", text(unmet, R.id.tv_num));
        assertEquals("未满足", text(unmet, R.id.tv_statu));
        // A positive height means an explicit pixel size was set on the list. MATCH_PARENT and
        // WRAP_CONTENT are both negative.
        assertTrue(list.getLayoutParams().height > 0);
    }
}
