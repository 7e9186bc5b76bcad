/*
 * Shows a screen with a row of title tabs over a pull-to-refresh list filled by
 * PersonMadeListAdapter. initView wraps the list in a PullToRefreshListView inside
 * culture_content, and initData builds the title row through DataUtil. Tapping a title highlights
 * it and restores the previously tapped one, using last_title as the only shared selection state.
 * Both refresh callbacks finish at once without loading any data.
 */
package com.fennoro.olftb.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.adapter.PersonMadeListAdapter;
import com.fennoro.olftb.utils.DataUtil;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshBase;
import com.fennoro.olftb.view.pulltorefresh.PullToRefreshListView;

@ContentView(R.layout.culture_creat)
public class CultureCreatActivity extends BaseActivity implements View.OnClickListener
{
    @ViewInject(R.id.title_ll)
    private LinearLayout title_ll;
    //CultureCreatActivity -> culture_creat 相关的id号声明-------------------------------------------------------------------
    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.culture_content)
    private FrameLayout culture_content;
    private PullToRefreshListView mPullListView;
    private ListView person_made_list;
    //-----------------------------------------------------------------------------------------------------------------

    private int last_title=-1;//记录上次选中的index号

    private View.OnClickListener onClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The Integer tag must equal the view's child index in title_ll, because the same
            // number is later passed to getChildAt.
            int position=(Integer)v.getTag();
            v.setBackgroundColor(getResources().getColor(R.color.culture_title_bg1));
            // Example: tap title 2, then title 0; title 0 is highlighted, child 2 goes back to
            // culture_title_bg, and last_title becomes 0. Tapping the same title twice skips the
            // reset so it stays highlighted.
            if (last_title != -1 && last_title != position)
            {
                View view= title_ll.getChildAt(last_title);
                view.setBackgroundColor(getResources().getColor(R.color.culture_title_bg));
            }
            last_title=position;
        }
    };
    @Override
    public void initView()
    {
        back_ll.setOnClickListener(this);
        // onRefreshListener is a field initializer, so it already exists when this runs even
        // though it is declared below.
        mPullListView=new PullToRefreshListView(this);
        mPullListView.setOnRefreshListener(onRefreshListener);
        // Loading more happens through scrolling only, while pulling down still refreshes.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mPullListView.setPullRefreshEnabled(true);
        culture_content.addView(mPullListView);
        // The inner ListView gets the styling and adapter, not the wrapper.
        person_made_list=mPullListView.getRefreshableView();
        person_made_list.setDividerHeight(0);
        person_made_list.setHorizontalScrollBarEnabled(false);
        person_made_list.setVerticalScrollBarEnabled(false);
        person_made_list.setAdapter(new PersonMadeListAdapter(this));
    }

    @Override
    public void initData()
    {
        Resources res=getResources();
        String[] person_titles=res.getStringArray(R.array.culture_titles);
        // Titles start in culture_title_bg with white text, which matches the colour that
        // onClickListener restores on deselection.
        DataUtil.initScrollTitle(CultureCreatActivity.this, title_ll, person_titles,
                res.getColor(R.color.culture_title_bg), res.getColor(R.color.white), onClickListener);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_ll:
                finish();
                break;
        }
    }

    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener=new PullToRefreshBase.OnRefreshListener<ListView>(){

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // Completes straight away so the refresh indicator does not stay shown.
            mPullListView.onPullDownRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            mPullListView.onPullUpRefreshComplete();
        }
    };

}
