/*
 * Robolectric tests that render rows of two list adapters and read back the text and visibility
 * they set. The bet-record test builds four records that differ only in status, stake, winnings
 * and won flag, and checks a won, a lost, a cancelled and a pending row. The user-list test checks
 * the names shown and that pressing a row's cancel control sends that row's position to the
 * supplied Handler.
 */
package com.bririvan.yalebao.adapter;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.model.IssueRecordListBaseBean;
import com.bririvan.yalebao.model.NobibiBaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest
{
    /**
     * Fixes every field except the four arguments so that rows differ only in status, stake,
     * winnings and won flag.
     */
    private static IssueRecordListBaseBean bet(String status, String money, String bonus, String isWon)
    {
        IssueRecordListBaseBean b = new IssueRecordListBaseBean();
        b.Order_Status = status;
        b.LotteryName = "北京28";
        b.Issue = "880001";
        b.Bet_Time = "2026-12-16 10:00:00";
        b.Bet_str = "大";
        b.Money = money;
        b.Bonus = bonus;
        b.PlayName = "大小单双 ";
        b.RuleName = "大";
        b.RealResult = "3,5,8";
        b.SumValue = "16";
        b.RealWin = "大,双";
        b.IsWon = isWon;
        return b;
    }

    private static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void betRowsShowWonLostCancelledAndPending()
    {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Rows in order: status 3 won with bonus 19.8, status 3 not won, status -1, and status 1.
        IssueRecordListAdapter adapter = new IssueRecordListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                bet("3", "10", "19.8", "1"), bet("3", "10", "0", "0"), bet("-1", "10", "0", "0"), bet("1", "10", "0", "0"))));
        list.setAdapter(adapter);

        View won = adapter.getView(0, null, list);
        assertEquals("北京28 -- 880001期", text(won, R.id.tv_issue_name));
        // Profit is bonus minus stake, 19.8 - 10 = 9.8, expected as +9, so the adapter drops the
        // fraction rather than rounding.
        assertEquals("+9 元宝", text(won, R.id.tv_yingkui_jine));
        // The draw numbers 3,5,8 are joined with plus signs and the sum 16 appended.
        assertEquals("3 + 5 + 8 = 16", text(won, R.id.tv_kaijiang_result));
        assertEquals("大,双", text(won, R.id.tv_kaijiang_stype));
        // The play name's trailing space is absent from the expected text, so the adapter trims it
        // before adding the rule name in brackets.
        assertEquals("投注类型：大小单双(大)", text(won, R.id.tv_touzhu_stype));
        assertEquals("中奖金额：19.8 元宝", text(won, R.id.tv_win_jine));

        View lost = adapter.getView(1, null, list);
        assertEquals("-10 元宝", text(lost, R.id.tv_yingkui_jine));
        assertEquals("已撤单", text(adapter.getView(2, null, list), R.id.tv_yingkui_jine));
        View pending = adapter.getView(3, null, list);
        assertEquals("等待开奖", text(pending, R.id.tv_kaijiang_result));
        // A pending row hides the profit field; the next check redraws the cancelled row into this
        // same view, so the adapter must make the field visible again rather than keep the
        // recycled state.
        assertEquals(View.INVISIBLE, pending.findViewById(R.id.tv_yingkui_jine).getVisibility());
        // the cancelled row drawn into the pending row's view
        assertEquals(View.VISIBLE, adapter.getView(2, pending, list).findViewById(R.id.tv_yingkui_jine).getVisibility());
    }

    @Test
    public void removableUsersShowAndTheirCancelSendsThePosition()
    {
        NobibiBaseModel a = new NobibiBaseModel();
        a.user_name = "dave01";
        a.nick_name = "大卫";
        a.picurl = "";
        NobibiBaseModel b = new NobibiBaseModel();
        b.user_name = "erin01";
        // This user has an empty nickname; only its user name is checked.
        b.nick_name = "";
        b.picurl = "";
        List<Message> sent = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Message.obtain(msg) copies the message because the looper recycles the original
                // once handleMessage returns.
                sent.add(Message.obtain(msg));
            }
        };
        RemoveNobibiListAdapter adapter = new RemoveNobibiListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(a, b)), handler);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View first = adapter.getView(0, null, parent);
        assertEquals("大卫", text(first, R.id.tv_user_nickname));
        assertEquals("dave01", text(first, R.id.tv_user_name));
        View second = adapter.getView(1, null, parent);
        assertEquals("erin01", text(second, R.id.tv_user_name));
        second.findViewById(R.id.img_cancle).performClick();
        // Idling the main looper delivers the message the click posted before the checks run.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        // Cancelling the second row sends what 1 with the position 1 as obj, compared as an
        // Integer.
        assertEquals(1, sent.get(0).what);
        assertEquals(1, sent.get(0).obj);
    }
}
