/*
 * Lets the user pick at most one entry from a server-supplied list of colors, materials or styles
 * and hands that pick back to the calling screen as a result. The "type" intent extra chooses the
 * list: initView reads it and calls getNetData, which posts the saved token to a matching
 * endpoint. The response callback parses the reply into the matching bean and inflates one titled
 * grid row into classify_ll. MyAdapter draws that row from the list field for the current type.
 * Its click handler keeps the selection in two places: the row view's tag (selected position, or
 * -1) and one of selectColor, selectMaterial or selectStyle, which search_tv then copies into the
 * result Intent.
 */
package com.fennoro.olftb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.MyApplication;
import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.SingleClassifyColor;
import com.fennoro.olftb.bean.jsonbean.SingleClassifyMaterials;
import com.fennoro.olftb.bean.jsonbean.SingleClassifyStyle;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout is bound through the ContentView annotation and the four view fields below are filled
 * through ViewInject, so initView relies on them already being set.
 */
@ContentView(R.layout.classify_layout)
public class SingleClassifyActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.back_ll)
    private LinearLayout back_ll;
    @ViewInject(R.id.search_tv)
    private TextView search_tv;
    @ViewInject(R.id.classify_ll)
    private LinearLayout classify_ll;
    @ViewInject(R.id.load_content)
    private FrameLayout load_content;

    /**
     * Title and divider colors for each category: color uses entry 0, material uses 1 and style
     * uses 2.
     */
    private int[] colors = new int[]{R.color.bottom_red, R.color.classify_color1, R.color.classify_color2, R.color.classify_color3};

    /**
     * 1 means color, 2 material and 3 style; values outside 1 to 3 match no branch in getNetData,
     * the response callback or onClick.
     */
    private int type; //当前选择的类型

    @Override
    public void initView() {
        search_tv.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        // Falls back to the color list when the caller passes no "type" extra.
        type = getIntent().getIntExtra("type", 1);
        // The fetch starts as soon as the views are set up; initData has nothing to do.
        getNetData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ll:
                finish();
                break;
            case R.id.search_tv:
                Intent intent = new Intent();
                if (type == 1){
                    // Each branch sends the selected entry's name and code, or empty strings when
                    // nothing is selected, under the same two keys for every type.
                    intent.putExtra("selectName", selectColor == null ? "" : selectColor.name);
                    intent.putExtra("selectCode", selectColor == null ? "" : selectColor.code);
                }else if (type == 2){
                    intent.putExtra("selectName", selectMaterial == null ? "" : selectMaterial.name);
                    intent.putExtra("selectCode", selectMaterial == null ? "" : selectMaterial.code);
                }else if (type == 3){
                    intent.putExtra("selectName", selectStyle == null ? "" : selectStyle.name);
                    intent.putExtra("selectCode", selectStyle == null ? "" : selectStyle.code);
                }
                // RESULT_OK is returned even with no selection, so the caller must treat empty
                // strings as "nothing chosen".
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 根据类型去服务器拉取数据
     */
    private void getNetData() {
        // The loading overlay stays up until a parse method or one of the failure branches below
        // hides it.
        load_content.setVisibility(View.VISIBLE);
        if (NetWorkUtil.isNetWork(this)){
            // The callback checks type when the response arrives, so it routes to the parse method
            // matching the type read in initView.
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    if (type == 1){
                        processColorData(result);
                    }else if (type == 2){
                        processMaterialData(result);
                    }else if (type == 3){
                        processStyleData(result);
                    }
                }
            });
            String url = "";
            if (type == 1){
                url = "https://www.shop.example/app/getcolors.html";
            }else if (type == 2){
                url = "https://www.shop.example/app/getmaterials.html";
            }else if (type == 3){
                url = "https://www.shop.example/app/getstyles.html";
            }
            Map<String, String> datas = new HashMap<String, String>();
            // Sends the saved token, or an empty string when none has been stored.
            datas.put("token", SPManager.getString(this, "token", ""));
            try {
                httpClientUtil.postRequest(url, datas);
            }catch (Exception e){
                // If postRequest throws, the overlay is hidden and no row is built; the user gets
                // no toast on this path.
                load_content.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }else{
            // With no network, nothing is requested or inflated, so classify_ll stays empty and
            // only the toast explains why.
            load_content.setVisibility(View.GONE);
            MyApplication.showToast(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Read by MyAdapter when the type is 1; it stays null until a color response with a data block
     * arrives.
     */
    private List<SingleClassifyColor.Color> colorList;
    private SingleClassifyColor singleClassifyColor;
    private SingleClassifyColor.Color selectColor; //已选中的对象

    /**
     * 颜色
     */
    private void processColorData(String result) {
        if (singleClassifyColor != null){
            singleClassifyColor = null;
        }
        singleClassifyColor = GsonUtils.jsonToBean(result, SingleClassifyColor.class, this);
        // A null result from GsonUtils means the reply could not be parsed, which is shown as a
        // server connection error.
        if (singleClassifyColor == null){
            MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }else{
            // A reply with no data block builds no row and shows no toast; the overlay is still
            // hidden below.
            if (singleClassifyColor.data != null){
                // A missing colors array becomes an empty list, so getCount returns 0 instead of
                // failing on null.
                colorList = singleClassifyColor.data.colors == null ? new ArrayList<SingleClassifyColor.Color>() : singleClassifyColor.data.colors;
                View view = View.inflate(this, R.layout.classify_item_layout, null);
                classify_ll.addView(view);
                // The new row is read back as child 0, and its tag -1 marks "no selection";
                // getView compares positions against this tag and onClick updates it.
                ViewGroup viewGroup = (ViewGroup) classify_ll.getChildAt(0);
                viewGroup.setTag(-1);
                // The header is child 0 of the row, holding the divider line at index 0 and the
                // title at index 1, and the grid sits at child 2; these casts depend on that
                // layout structure.
                TextView classify_name_tv = (TextView) ((ViewGroup) viewGroup.getChildAt(0)).getChildAt(1);
                View viewline = ((ViewGroup) viewGroup.getChildAt(0)).getChildAt(0);
                classify_name_tv.setText("颜色");
                classify_name_tv.setTextColor(getResources().getColor(colors[0]));
                viewline.setBackgroundColor(getResources().getColor(colors[0]));
                GridView gridView = (GridView) viewGroup.getChildAt(2);
                // rowIndex 0 matches the row just tagged at child 0 of classify_ll.
                MyAdapter myAdapter = new MyAdapter(0, this);
                gridView.setAdapter(myAdapter);
            }
        }
        // Runs whether parsing succeeded or not, so the overlay is never left showing after a
        // response.
        load_content.setVisibility(View.GONE);
    }

    private List<SingleClassifyMaterials.Material> materialList;
    private SingleClassifyMaterials singleClassifyMaterials;
    private SingleClassifyMaterials.Material selectMaterial; //已选中的对象

    /**
     * 材质
     */
    private void processMaterialData(String result) {
        if (singleClassifyMaterials != null){
            singleClassifyMaterials = null;
        }
        // Same steps as processColorData, using the materials array and colors[1] for the title.
        singleClassifyMaterials = GsonUtils.jsonToBean(result, SingleClassifyMaterials.class, this);
        if (singleClassifyMaterials == null){
            MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }else{
            if (singleClassifyMaterials.data != null){
                materialList = singleClassifyMaterials.data.materials == null ? new ArrayList<SingleClassifyMaterials.Material>() : singleClassifyMaterials.data.materials;
                View view = View.inflate(this, R.layout.classify_item_layout, null);
                classify_ll.addView(view);
                ViewGroup viewGroup = (ViewGroup) classify_ll.getChildAt(0);
                viewGroup.setTag(-1);
                TextView classify_name_tv = (TextView) ((ViewGroup) viewGroup.getChildAt(0)).getChildAt(1);
                View viewline = ((ViewGroup) viewGroup.getChildAt(0)).getChildAt(0);
                classify_name_tv.setText("材质");
                classify_name_tv.setTextColor(getResources().getColor(colors[1]));
                viewline.setBackgroundColor(getResources().getColor(colors[1]));
                GridView gridView = (GridView) viewGroup.getChildAt(2);
                MyAdapter myAdapter = new MyAdapter(0, this);
                gridView.setAdapter(myAdapter);
            }
        }
        load_content.setVisibility(View.GONE);
    }

    private List<SingleClassifyStyle.Style> styleList;
    private SingleClassifyStyle singleClassifyStyle;
    private SingleClassifyStyle.Style selectStyle;

    /**
     * 风格
     */
    private void processStyleData(String result) {
        if (singleClassifyStyle != null){
            singleClassifyStyle = null;
        }
        // Same steps as processColorData, using the styles array and colors[2] for the title.
        singleClassifyStyle = GsonUtils.jsonToBean(result, SingleClassifyStyle.class, this);
        if (singleClassifyStyle == null){
            MyApplication.showToast(getApplicationContext(), R.string.server_connect_error, Toast.LENGTH_SHORT).show();
        }else{
            if (singleClassifyStyle.data != null){
                styleList = singleClassifyStyle.data.styles == null ? new ArrayList<SingleClassifyStyle.Style>() : singleClassifyStyle.data.styles;
                View view = View.inflate(this, R.layout.classify_item_layout, null);
                classify_ll.addView(view);
                ViewGroup viewGroup = (ViewGroup) classify_ll.getChildAt(0);
                viewGroup.setTag(-1);
                TextView classify_name_tv = (TextView) ((ViewGroup) viewGroup.getChildAt(0)).getChildAt(1);
                View viewline = ((ViewGroup) viewGroup.getChildAt(0)).getChildAt(0);
                classify_name_tv.setText("风格");
                classify_name_tv.setTextColor(getResources().getColor(colors[2]));
                viewline.setBackgroundColor(getResources().getColor(colors[2]));
                GridView gridView = (GridView) viewGroup.getChildAt(2);
                MyAdapter myAdapter = new MyAdapter(0, this);
                gridView.setAdapter(myAdapter);
            }
        }
        load_content.setVisibility(View.GONE);
    }

    /**
     * Draws one grid of selectable names and keeps single selection within that grid; it reads
     * colorList, materialList or styleList depending on type.
     */
    private class MyAdapter extends BaseAdapter implements View.OnClickListener{

        /**
         * Index of the row in classify_ll whose tag stores the selected position for this grid.
         */
        private int rowIndex;
        private Context context;

        public MyAdapter(int rowIndex, Context context){
            this.rowIndex = rowIndex;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Any type other than 1 or 2 is served from styleList.
            return type == 1 ? colorList.size() : type == 2 ? materialList.size() : styleList.size();
        }

        @Override
        public Object getItem(int position) {
            return type == 1 ? colorList.get(position) : type == 2 ? materialList.get(position) : styleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard view recycling: a new cell is inflated only when there is none to reuse,
            // and its child lookups are cached in a ViewHolder on the cell tag.
            if (convertView == null){
                convertView = View.inflate(context, R.layout.classify_grid_child_layout, null);
                holder = new ViewHolder();
                holder.select_name_tv = (TextView) convertView.findViewById(R.id.select_name_tv);
                holder.select_iv = (ImageView) convertView.findViewById(R.id.select_iv);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            if (type == 1){
                holder.select_name_tv.setText(colorList.get(position).name);
            }else if (type == 2){
                holder.select_name_tv.setText(materialList.get(position).name);
            }else{
                holder.select_name_tv.setText(styleList.get(position).name);
            }
            // Selection state comes from the row tag, not from the cell, so recycled cells are
            // redrawn correctly; for example, with the row tag at 3 only position 3 shows the
            // check icon and the highlighted background.
            boolean selected = (int) classify_ll.getChildAt(rowIndex).getTag() == position;
            // The icon's tag mirrors the drawn state (1 selected, 0 not) so onClick can tell which
            // way to toggle.
            holder.select_iv.setTag(selected ? 1 : 0);
            holder.select_iv.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.select_name_tv.setBackgroundColor(context.getResources().getColor(selected ? R.color.classify_item_selected : R.color.white));
            // The position is stored on the clicked view because one listener, the adapter itself,
            // serves every cell.
            holder.select_name_tv.setTag(position);
            holder.select_name_tv.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            TextView select_name_tv = (TextView) v;
            ViewGroup itemGroup = (ViewGroup) select_name_tv.getParent();
            // In the cell layout the text is child 0 and the check icon is child 2; both this
            // method and the previous-selection lookup rely on that.
            ImageView select_iv = (ImageView) itemGroup.getChildAt(2);
            int selectState = (int) select_iv.getTag();
            ViewGroup parentView = (ViewGroup) classify_ll.getChildAt(rowIndex);
            // A tap on an unselected cell selects it and clears any earlier pick; a tap on the
            // selected cell clears the selection.
            if (selectState == 0){
                //没有选中
                int hasSelect = (int) parentView.getTag();
                if (hasSelect != -1){
                    //去处理之前的选中项
                    ViewGroup selectGroup = (ViewGroup) ((ViewGroup)itemGroup.getParent()).getChildAt(hasSelect);
                    ImageView select_iv_last = (ImageView) selectGroup.getChildAt(2);
                    TextView select_tv_last = (TextView) selectGroup.getChildAt(0);
                    select_iv_last.setTag(0);
                    if (type == 1){
                        selectColor = null;
                    }else if (type == 2){
                        selectMaterial = null;
                    }else if (type == 3){
                        selectStyle = null;
                    }
                    select_iv_last.setVisibility(View.GONE);
                    select_tv_last.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                select_iv.setVisibility(View.VISIBLE);
                select_name_tv.setBackgroundColor(context.getResources().getColor(R.color.classify_item_selected));
                select_iv.setTag(1);
                // For example, tapping position 2 while the row tag is 5 resets the cell at 5,
                // sets the row tag to 2 and stores entry 2 of the current list as the selection.
                parentView.setTag(position);
                if (type == 1){
                    selectColor = colorList.get(position);
                }else if (type == 2){
                    selectMaterial = materialList.get(position);
                }else if (type == 3){
                    selectStyle = styleList.get(position);
                }
            }else{
                select_iv.setVisibility(View.GONE);
                select_name_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                select_iv.setTag(0);
                // The row tag goes back to -1 and the selected entry to null, so search_tv then
                // returns empty strings.
                parentView.setTag(-1);
                if (type == 1){
                    selectColor = null;
                }else if (type == 2){
                    selectMaterial = null;
                }else if (type == 3){
                    selectStyle = null;
                }
            }
        }

        /**
         * Holds the text and icon views of one grid cell so getView skips findViewById on reuse.
         */
        public class ViewHolder{
            TextView select_name_tv;
            ImageView select_iv;
        }
    }
}
