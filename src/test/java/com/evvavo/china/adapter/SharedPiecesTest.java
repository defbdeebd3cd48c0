/*
 * Exercises shared popups and list adapters directly against a bare Activity, with no backend
 * involved. Each test builds one widget and drives it through a sequence that reuses state: wrong
 * PIN entries, a row view recycled for a second item, or a second setData after a pick. It then
 * checks the state that is left. setUp gives every test a fresh activity and uses its decor view
 * as the anchor that popups are shown against.
 */
package com.evvavo.china.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.Coupon;
import com.evvavo.china.bean.Course;
import com.evvavo.china.bean.UserBean;
import com.evvavo.china.pop.OneListPop;
import com.evvavo.china.pop.PayPop;
import com.evvavo.china.pop.PopListen;
import com.evvavo.china.util.Tools;
import com.evvavo.china.util.UserPre;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {
    private Activity ac;
    private View anchor;

    @Before
    public void setUp() {
        ac = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = ac.getWindow().getDecorView();
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        // Copies the fixed-size Arrays.asList view into an ArrayList, the type that the adapters'
        // setList and the popup's setData are given here.
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void payPinStaysLockedAfterThreeWrongEntries() {
        // The stored pay password is 123456 encoded by Tools.encodeMD5, so of the four PINs
        // entered below only the last one matches.
        UserPre.getInstance().putUser(new Gson().fromJson("{\"pay_password\":\"" + Tools.encodeMD5("123456") + "\"}",
                UserBean.class));
        // A one-element array lets the anonymous listener increment a count that the test reads
        // afterwards; a plain local int would have to be effectively final.
        int[] paid = {0};
        PayPop pop = new PayPop(ac, 1, new PopListen() {
            @Override
            public void callBack(int type, int pop_tag) {
                paid[0]++;
            }

            @Override
            public void dismiss(int type, int pop_tag) {
            }
        });
        pop.show(anchor);
        KeyBordAdapter keys = (KeyBordAdapter) ((GridView) pop.getContentView().findViewById(R.id.gv_keybord)).getAdapter();
        // Each digit is entered through its position in the keypad adapter's own list, so the test
        // does not depend on key order. Three wrong six-digit PINs come first, and the correct one
        // afterwards must still not reach callBack.
        for (String pin : new String[]{"000000", "000000", "000000", "123456"})
            for (char c : pin.toCharArray())
                pop.onItemClick(keys.getList().indexOf(String.valueOf(c)));
        assertEquals(0, paid[0]);
    }

    @Test
    public void recycledCouponRowLosesTheGrey() {
        CouponAdapter adapter = new CouponAdapter(ac);
        // With money set to 50, the first coupon (least_price 100) is out of reach and the second
        // (least_price 10) is usable.
        adapter.setMoney(50);
        Gson gson = new Gson();
        adapter.setList(list(gson.fromJson("{\"least_price\":100}", Coupon.class),
                gson.fromJson("{\"least_price\":10}", Coupon.class)));
        // The first coupon is rendered into a new view, and that same view is then passed back as
        // convertView for the second coupon.
        View row = adapter.getView(0, null, null);
        adapter.getView(1, row, null);
        // The reused row must show the usable colour again, so whatever greyed the first coupon
        // has to be undone when the view is rebound.
        assertEquals(ac.getResources().getColor(R.color.tv_orange),
                ((TextView) row.findViewById(R.id.tv_price)).getCurrentTextColor());
    }

    @Test
    public void recycledCourseRowHidesTheButtonForACancelledCourse() {
        MyCourseAdapter adapter = new MyCourseAdapter(ac);
        // States 1 and 2 are set on two courses; rendering the second into the first's recycled
        // row must leave the state button hidden.
        Course evaluated = new Course(), cancelled = new Course();
        evaluated.setState(1);
        cancelled.setState(2);
        adapter.setList(list(evaluated, cancelled));
        View row = adapter.getView(0, null, null);
        adapter.getView(1, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.tv_state).getVisibility());
    }

    @Test
    public void shorterListAfterALaterPickStillShows() {
        OneListPop pop = new OneListPop(ac, (tag, value) -> {
        });
        pop.setData(list("a", "b", "c"));
        pop.show(anchor);
        // Idling the main looper lets the popup's list lay out, so getChildAt(2) returns a real
        // row to click.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = pop.getContentView().findViewById(R.id.lv_left);
        // Picking the third item and then replacing the data with a single entry leaves the
        // earlier pick past the end of the new list; the popup must still show.
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        pop.setData(list("a"));
        pop.show(anchor);
        assertTrue(pop.isShowing());
    }
}
