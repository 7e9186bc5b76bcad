/*
 * Loads every brand from getBrandStation.html with type "1" and shows them alphabetically, grouped
 * by the first letter of each brand name's pinyin. Data flows from filledData, which tags each
 * brand with a letter, through a sort by PinyinComparator, then sortModel, which splits the sorted
 * list into per-letter groups. Finally ContactAdapter shows one row per group, each holding a
 * vertical RecyclerView of that group's brands. A letter overlay is added to the WindowManager for
 * SideBar2 and removed in onDestroy. The raw response JSON is kept and handed to
 * AllBrandsSearchActivity when the search field is tapped.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.GetAllBrand;
import com.fennoro.olftb.bean.jsonbean.SortModel;
import com.fennoro.olftb.chat.CharacterParser;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.CircularImage;
import com.fennoro.olftb.view.aCircleFriend.SideBar2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.all_brands)
public class AllBrandActivity extends BaseActivity {
    @ViewInject(R.id.iv_add)
    private ImageView iv_add;
    @ViewInject(R.id.lvContact)
    private ListView lvContact;
    @ViewInject(R.id.sideBar)
    private SideBar2 sideBar;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;
    @ViewInject(R.id.search_key_et)
    private TextView search_key_et;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private TextView mDialogText;
    private WindowManager mWindowManager;
    /**
     * Raw JSON of the brand response, null until it arrives; a search tap before then passes a
     * null extra.
     */
    private String result;

    @Override
    public void initView() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // The letter overlay is added to the window as not focusable and not touchable, so it
        // floats above the layout without taking input, and is handed to the side bar.
        mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mDialogText.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mDialogText, mLayoutParams);
        sideBar.setTextView(mDialogText);
        sideBar.setListView(lvContact);
        // Tapping iv_add closes this screen.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_key_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AllBrandsSearchActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        getNetData();
    }

    @Override
    protected void onDestroy() {
        // Removed only while still attached: the getParent check skips the call when the overlay
        // is not in the window, and leaving it attached would leak it past the activity.
        if (mWindowManager != null && mDialogText != null && mDialogText.getParent() != null) {
            mWindowManager.removeView(mDialogText);
        }
        super.onDestroy();
    }

    private void getNetData() {
        load_content.setVisibility(View.VISIBLE);
        HttpClientUtil client = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String json) {
                // Stored before parsing, so the search screen receives the response even if it
                // does not parse into GetAllBrand.
                result = json;
                GetAllBrand getAllBrand = GsonUtils.jsonToBean(json, GetAllBrand.class, AllBrandActivity.this);
                if (getAllBrand != null && getAllBrand.getData() != null) {
                    List<SortModel> SourceDateList = filledData(getAllBrand.getData().getBrands());
                    // The sort must come before sortModel, which only merges neighbouring entries
                    // with the same letter.
                    Collections.sort(SourceDateList, pinyinComparator);
                    LinkedList<List<SortModel>> lists = sortModel(SourceDateList);
                    ContactAdapter adapter = new ContactAdapter(AllBrandActivity.this, lists);
                    // getNetData runs once from initData, so this empty header is added once; it
                    // shifts ListView positions by one relative to the adapter's group indexes.
                    View view = new View(AllBrandActivity.this);
                    lvContact.addHeaderView(view);
                    lvContact.setAdapter(adapter);
                } else {
                    YGApplication.showToast(AllBrandActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }
                load_content.setVisibility(View.GONE);
            }
        });
        String url = RequestUrlPaths.BASE_URL_PATH + "getBrandStation.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SPManager.getString(this, "token", ""));
        params.put("type", "1");
        try {
            client.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
            // Hides the overlay here because the request could not be posted.
            load_content.setVisibility(View.GONE);
        }
    }

    /**
     * Each item is one letter group, and every group sortModel produces holds at least one brand,
     * so get(0) is always valid for the row's letter.
     */
    class ContactAdapter extends BaseAdapter implements SectionIndexer {
        private LinkedList<List<SortModel>> list;
        private Context mContext;
        private List<SortModel> nullList;

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        public ContactAdapter(Context mContext, LinkedList<List<SortModel>> list) {
            this.mContext = mContext;
            this.list = list;
            nullList = new ArrayList<SortModel>();
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (null == view) {
                viewHolder = new ViewHolder();
                view = View.inflate(AllBrandActivity.this, R.layout.allbrand_item, null);
                viewHolder.mgv = (RecyclerView) view.findViewById(R.id.mgv);
                viewHolder.tvCatalog = (TextView) view.findViewById(R.id.contactitem_catalog);
                viewHolder.adapter = new MyAdapter();
                viewHolder.mgv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                viewHolder.mgv.setNestedScrollingEnabled(false);
                viewHolder.mgv.setAdapter(viewHolder.adapter);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvCatalog.setText(list.get(position).get(0).getSortLetters());
            // A reused row's inner adapter is pointed at this group and refreshed, instead of
            // building a new RecyclerView adapter.
            viewHolder.adapter.setList(list.get(position));
            viewHolder.adapter.notifyDataSetChanged();
            return view;
        }

        private class ViewHolder {

            private RecyclerView mgv;
            private TextView tvCatalog;
            private MyAdapter adapter;
        }

        /**
         * Returns the group letter's character code, e.g. 'B' gives 66.
         */
        @Override
        public int getSectionForPosition(int position) {
            return list.get(position).get(0).getSortLetters().charAt(0);
        }

        /**
         * Scans the groups in order and returns the first whose letter's code equals section, or
         * -1 if none does. For groups [A, C, #], section 'C' (67) gives 1 and 'B' gives -1.
         */
        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).get(0).getSortLetters().toUpperCase();
                if (sortStr.charAt(0) == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }
    }


    /**
     * Puts "#" after every letter and otherwise compares letters as strings, so letters B, #, A
     * sort to A, B, #.
     */
    public class PinyinComparator implements Comparator<SortModel> {

        public int compare(SortModel o1, SortModel o2) {
            if (o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
                return 0;
            } else if (o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<GetAllBrand.DataBean.BrandsBean> list) {
        // Builds one SortModel per brand, in input order, keyed by the upper-cased first character
        // of the name's pinyin.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < list.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setBrand(list.get(i));
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(list.get(i).getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Splits a sorted list into runs of equal letters. For letters A, A, B, # the loop gives temp
     * [A], then [A, A]; at B it emits [A, A] and starts [B]; at # it emits [B] and starts [#]; the
     * last-index step emits [#]. The result is [[A, A], [B], [#]], and an empty input gives an
     * empty list.
     */
    private LinkedList<List<SortModel>> sortModel(List<SortModel> source) {
        LinkedList<List<SortModel>> list = new LinkedList<List<SortModel>>();
        if (source.isEmpty()) {
            return list;
        }
        List<SortModel> temp = new ArrayList<SortModel>();
        String tempString = source.get(0).getSortLetters();
        for (int i = 0; i < source.size(); i++) {
            if (tempString.equals(source.get(i).getSortLetters())) {
                temp.add(source.get(i));
            } else {
                list.add(temp);
                tempString = source.get(i).getSortLetters();
                temp = new ArrayList<SortModel>();
                temp.add(source.get(i));
            }
            // Emits the final run, which the loop would otherwise never add because no later
            // letter change follows it; the resets after it are not used since the loop ends.
            if (i == source.size() - 1) {
                list.add(temp);
                tempString = source.get(i).getSortLetters();
                temp = new ArrayList<SortModel>();
                temp.add(source.get(i));
            }
        }
        return list;
    }

    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.Holder> {
        /**
         * Starts empty so getItemCount returns 0 before setList is first called.
         */
        private List<SortModel> list = new ArrayList<>();


        public void setList(List<SortModel> list) {
            this.list = list;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new Holder(LayoutInflater.from(AllBrandActivity.this).inflate(R.layout.item_brand, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            // The image URL is the fixed image host followed by the brand's showImg value.
            GlideHelper .with(AllBrandActivity.this.context,"http://image.brand-assets.example/"+list.get(position).getBrand().getShowImg(),0).into(holder.cover_1);
            holder.tv_1.setText(list.get(position).getBrand().getName());
            // The listener captures this bind's position and opens BrandStoreNewActivity with the
            // brand's id under "brandcode".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AllBrandActivity.this, BrandStoreNewActivity.class);
                    intent.putExtra("brandcode", list.get(position).getBrand().getId());
                    startActivity(intent);
                }


            });
            // Shows the brand's collect count followed by a label.
            holder.tv_2.setText(list.get(position).getBrand().getCollectNum() + "  收藏");
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            CircularImage cover_1;
            TextView tv_1;
            TextView tv_2;


            public Holder(View itemView) {
                super(itemView);
                cover_1 = (CircularImage) itemView.findViewById(R.id.cover_1);
                tv_1 = (TextView) itemView.findViewById(R.id.tv_1);
                tv_2 = (TextView) itemView.findViewById(R.id.tv_2);
            }
        }
    }
}
