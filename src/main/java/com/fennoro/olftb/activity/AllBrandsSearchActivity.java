/*
 * Lets the user filter a brand list that arrives as JSON in the launching intent's "result" extra.
 * initData parses that JSON once into allBrands and attaches an empty adapter to the RecyclerView.
 * Each press of the keyboard's search key runs search over allBrands, gives the matches to
 * MyAdapter and shows the no-data label when there are none. Tapping a row opens
 * BrandStoreNewActivity for that brand, and the clean button just closes the screen.
 */
package com.fennoro.olftb.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.GetAllBrand;
import com.fennoro.olftb.chat.CharacterParser;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_allbrands_search)
public class AllBrandsSearchActivity extends BaseActivity{
    @ViewInject(R.id.clean)
    private Button clean;
    @ViewInject(R.id.search_key_et)
    private EditText search_key_et;
    @ViewInject(R.id.tv_noDate)
    private TextView tv_noDate;
    @ViewInject(R.id.lvContact)
    private RecyclerView lvContact;
    private MyAdapter myAdapter;
    /**
     * Full brand list parsed from the intent. It stays null when the JSON is missing or
     * incomplete, and in that case every search returns an empty list.
     */
    private List<GetAllBrand.DataBean.BrandsBean> allBrands;
    @Override
    public void initData() {
        myAdapter = new MyAdapter();
        lvContact.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        lvContact.setAdapter(myAdapter);
        // The result of jsonToBean is null-checked below, so a parse that yields no object leaves
        // allBrands null.
        GetAllBrand getAllBrand = GsonUtils.jsonToBean(getIntent().getStringExtra("result"), GetAllBrand.class,this);
                        if (getAllBrand!=null){
                            // getData() may be null in an incomplete payload, so the chained call
                            // is wrapped and a NullPointerException just leaves allBrands unset.
                            try {
                                allBrands=getAllBrand.getData().getBrands();
                            }catch (NullPointerException e){
                                // 数据不完整时品牌列表保持为空
                            }

                        }
    }

    @Override
    public void initView() {
        search_key_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The adapter's current list is emptied and redrawn before the new search
                    // runs, so the old results do not stay on screen.
                    myAdapter.getList().clear();
                    myAdapter.notifyDataSetChanged();
                    // 收起软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            AllBrandsSearchActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    /*搜索*/
                    String etText = search_key_et.getText().toString().trim();
                    // An empty or whitespace-only query trims to "" and returns every brand, so
                    // submitting a blank field shows the whole list.
                    List<GetAllBrand.DataBean.BrandsBean> search = search(etText);
                    myAdapter.setList(search);
                    // The no-data label is shown exactly when the filtered list is empty,
                    // including when allBrands was never loaded.
                    if (search.size()>0){
                        tv_noDate.setVisibility(View.GONE);
                    }else {
                        tv_noDate.setVisibility(View.VISIBLE);
                    }
                    // Returning true consumes the search action; other IME actions return false
                    // and get the default handling.
                    return true;
                }
                return false;
            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /*    功能：通过关键字读取列表
     *输入：查询的关键字
     *输出：显示结果
     */
    private List<GetAllBrand.DataBean.BrandsBean> search(String str){
        List<GetAllBrand.DataBean.BrandsBean> list = new ArrayList<GetAllBrand.DataBean.BrandsBean>();
        if(allBrands != null && allBrands.size()>0){
            if(TextUtils.isEmpty(str)){
                // A copy is returned because the adapter later owns this list and clears it on the
                // next search; handing over allBrands itself would wipe the source list.
                return new ArrayList<GetAllBrand.DataBean.BrandsBean>(allBrands);
            }else{
                // A brand is kept if its name contains the query as typed. Otherwise, for queries
                // of two or more characters, it is kept if the getSelling form of the name
                // contains that of the query. Failing that, it is kept if the name's first-letter
                // abbreviation contains the query's. For example, a one-character query skips the
                // second test and can match only directly or by first letters. The spelling forms
                // are upper-cased on both sides, so those two tests ignore case, while the direct
                // test is case-sensitive.
                for(GetAllBrand.DataBean.BrandsBean allProductBean : allBrands){
                    String name = allProductBean.getName();
                    String nameSelling = CharacterParser.getInstance().getSelling(allProductBean.getName()).toUpperCase();
                    String strSelling = CharacterParser.getInstance().getSelling(str).toUpperCase();
                    // 汉字转换成简拼
                    String nameFirstLetters = CharacterParser.getInstance().getAllFirstLetter(allProductBean.getName()).toUpperCase();
                    String strFirstLetters = CharacterParser.getInstance().getAllFirstLetter(str).toUpperCase();

                    if(name.indexOf(str) != -1){
                        list.add(allProductBean);
                    }else if(str.length() > 1 && nameSelling.indexOf(strSelling) != -1 && !list.contains(allProductBean)) {
                        list.add(allProductBean);
                    } else if (nameFirstLetters.indexOf(strFirstLetters) != -1 && !list.contains(allProductBean)) {
                        list.add(allProductBean);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Adapter for the current search results. setList only swaps the list reference, and any
     * redraw is left to the notify calls made by the caller.
     */
    private class MyAdapter  extends RecyclerView.Adapter<MyAdapter.Holder>{

        private List<GetAllBrand.DataBean.BrandsBean> list=new ArrayList<>();

        public MyAdapter() {
        }

        public void setList(List<GetAllBrand.DataBean.BrandsBean> list) {
            this.list = list;
        }

        public List<GetAllBrand.DataBean.BrandsBean> getList() {
            return list;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(AllBrandsSearchActivity.this).inflate(R.layout.item_brandsearch, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            // Each row loads the brand's showImg path, appended to a fixed image host, into the
            // circular cover through GlideHelper.
            GlideHelper.with(context, "http://image.example/" + list.get(position).getShowImg(), 0).into(holder.cover_1);
            holder.tv_1.setText(list.get(position).getName());
            // The listener is reattached on every bind, so a recycled row opens the brand at the
            // position it was last bound to.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(AllBrandsSearchActivity.this,BrandStoreNewActivity.class);
                    // BrandStoreNewActivity receives the brand's id under the "brandcode" key.
                    intent.putExtra("brandcode",list.get(position).getId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Caches the cover, the name view and the row root so that binding does not repeat
         * findViewById lookups.
         */
        class Holder extends RecyclerView.ViewHolder {
            CircularImage cover_1;
            TextView tv_1;
            View view;

            public Holder(View itemView) {
                super(itemView);
                cover_1 = (CircularImage) itemView.findViewById(R.id.cover_1);
                tv_1 = (TextView) itemView.findViewById(R.id.tv_1);
                view = itemView;
            }
        }
    }



}
