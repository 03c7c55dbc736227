/*
 * Checks that HomePager shows the three statistics it is given, inside a minimal host activity.
 * Each statistic carries a name, a number and a unit. Names go into the title views, each number
 * is shown with its unit appended, and one character of the visitor unit is given a relative size.
 */
package com.ralsatix.seller.home;

import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.alvonix.net.base.base.BaseActivity;
import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.main.home.entity.ShopHomeEntity;
import com.ralsatix.seller.main.home.fragment.HomePager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

public class HomePagerTest extends ShopTestCase {

    /** A page of the app to hold the fragment, as the home tab does. */
    public static class Host extends BaseActivity {
        /**
         * An empty setView leaves BaseActivity's layout_content container free for the fragment.
         */
        @Override
        protected void setView() {
        }
    }

    /**
     * Builds one statistic through its setters, with num and unit kept as strings.
     */
    private static ShopHomeEntity.RateBean.StatisticBean statistic(String name, String num, String unit) {
        ShopHomeEntity.RateBean.StatisticBean s = new ShopHomeEntity.RateBean.StatisticBean();
        s.setName(name);
        s.setNum(num);
        s.setUnit(unit);
        return s;
    }

    @Test
    public void showsThreeStatisticsWithTheirUnitsOrAsPrices() {
        ArrayList<ShopHomeEntity.RateBean.StatisticBean> stats = new ArrayList<>();
        // A blank unit of " " shows no unit at all: the amount view reads exactly "932.00".
        stats.add(statistic("成交额", "932.00", " "));
        stats.add(statistic("订单数", "6", "单"));
        stats.add(statistic("访客数", "128", "人次"));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before the assertions
        // without running the looper.
        host.getSupportFragmentManager().beginTransaction()
                .add(com.alvonix.net.R.id.layout_content, HomePager.Companion.newInstance(stats)).commitNow();

        assertEquals("成交额", text(host, R.id.tv_first));
        assertEquals("订单数", text(host, R.id.tv_second));
        assertEquals("访客数", text(host, R.id.tv_third));
        assertEquals("932.00", text(host, R.id.tv_amount));
        assertEquals("6单", text(host, R.id.tv_order));
        assertEquals("128人次", text(host, R.id.tv_visitor));
        Spanned visitors = (Spanned) ((android.widget.TextView) host.findViewById(R.id.tv_visitor)).getText();
        // The visitor text "128人次" carries exactly one RelativeSizeSpan, and it covers only "次".
        RelativeSizeSpan[] half = visitors.getSpans(0, visitors.length(), RelativeSizeSpan.class);
        assertEquals(1, half.length);
        assertEquals("次", visitors.subSequence(visitors.getSpanStart(half[0]), visitors.getSpanEnd(half[0])).toString());
    }
}
