/*
 * Pages a fixed pair of tabs, each backed by the fragment at the same position in the supplied
 * list, and inflates a custom header view for each tab title. The page count comes from the title
 * array rather than the fragment list, so the list needs at least two fragments.
 */
package com.ralsatix.seller.personnel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralsatix.seller.R;

import java.util.List;

public class TabPageAdapter extends FragmentStatePagerAdapter {
    //标签的标题
    private String[] tabTitles = new String[]{"老人", "亲属申请列表"};
    //链表
    private List<Fragment> fragmentList;
    private Context context;

    public TabPageAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList){
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // Always 2, so getItem is only asked for positions 0 and 1.
        return tabTitles.length;
    }

    public View getCustomView(int position){
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        TextView textView = view.findViewById(R.id.tab_tv);
        // Any position other than 0 or 1 leaves the inflated text view with its layout's default
        // text.
        if (position == 0){
            textView.setText(tabTitles[0]);
        }else if (position == 1){
            textView.setText(tabTitles[1]);
        }
        return view;
    }
}
