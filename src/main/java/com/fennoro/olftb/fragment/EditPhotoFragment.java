/*
 * Shows a centered dialog in which the user either uploads one photo or enters logistics details,
 * then returns that choice to a listener. onCreateView binds the views, backs the spinner adapter
 * with the shared expressNames list, and wires the tab titles, photo picker and submit button.
 * onViewCreated then fetches the logistics companies, refilling expressNames and logisticsBeans
 * side by side. A picked photo comes back through onActivityResult and is uploaded, and its server
 * path is kept in imagePath, while a spinner choice is kept in checkedLogistics. Submit reads one
 * of these according to which title is enabled, validates it, and calls onSelect before
 * dismissing.
 */
package com.fennoro.olftb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.bean.jsonbean.getLogisticsCodeInfoBean;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GlideHelper;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;
import com.fennoro.olftb.view.LoadingDialog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

public class EditPhotoFragment extends DialogFragment implements AdapterView.OnItemSelectedListener {
    LinearLayout llPhoto;
    LinearLayout llText;
    TextView tvTitleText;
    TextView tvTitlePhoto;
    TextView tvTagText;
    ImageView ivPhoto;
    TextView tvSubmit;

    TextView tvClose;
    EditText edText;
    OnSelectListener onSelectListener;

    /**
     * Must be set before the user submits, because submit calls the listener without a null check.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Type 1 carries the uploaded image path. Type 0 carries the logistics line in the form "code,
     * name, number".
     */
    public interface OnSelectListener {
        void onSelect(int type, String result);
    }


    /**
     * Stores the type in the arguments, which onCreateView reads. A type of 1 labels the text
     * section as receipt information, and any other value labels it as logistics information.
     */
    public static EditPhotoFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        EditPhotoFragment fragment = new EditPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.layout_edit_photo, null);
        int type = getArguments().getInt("type");

        tvTitleText = (TextView) inflate.findViewById(R.id.tvTitleText);
        tvTitlePhoto = (TextView) inflate.findViewById(R.id.tvTitlePhoto);
        tvTagText = (TextView) inflate.findViewById(R.id.tvTagText);
        edText = (EditText) inflate.findViewById(R.id.edText);
        ivPhoto = (ImageView) inflate.findViewById(R.id.ivPhoto);
        tvClose = (TextView) inflate.findViewById(R.id.tvClose);
        tvSubmit = (TextView) inflate.findViewById(R.id.tvSubmit);

        llPhoto = (LinearLayout) inflate.findViewById(R.id.ll_photo);
        llText = (LinearLayout) inflate.findViewById(R.id.ll_text);
        spLogistics = (Spinner) inflate.findViewById(R.id.sp_logistics_type);
        etLogisticsNumber = (EditText) inflate.findViewById(R.id.et_logistics_number);
        // The adapter wraps the expressNames list itself, so the spinner starts empty and later
        // shows whatever getLogisticsTypes puts into that list.
        arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.textview_logistics_type
                , expressNames);
        spLogistics.setAdapter(arrayAdapter);

        tvClose.setOnClickListener(v -> {
            dismiss();
        });
        // Read here because onViewCreated, which runs after this method, sends the token with the
        // company request.
        token = SPManager.getString(getContext(), "token", "");
        if (type == 1) {
            tvTagText.setText("收货信息");
        } else {
            tvTagText.setText("物流信息");
        }

        // Choosing the text tab disables its own title. Submit later treats an enabled text title
        // as meaning the photo tab is active.
        tvTitleText.setOnClickListener(v -> {
            tvTitleText.setEnabled(false);
            tvTitlePhoto.setEnabled(true);
            llText.setVisibility(View.VISIBLE);
            llPhoto.setVisibility(View.GONE);
        });
        // Opens the picker for a single photo, with camera and preview enabled. The selection is
        // handled in onActivityResult.
        ivPhoto.setOnClickListener(v -> {
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(true)
                    .setPreviewEnabled(true)
                    .start(getActivity());
        });

        tvTitlePhoto.setOnClickListener(v -> {
            tvTitleText.setEnabled(true);
            tvTitlePhoto.setEnabled(false);
            llText.setVisibility(View.GONE);
            llPhoto.setVisibility(View.VISIBLE);


        });
        tvSubmit.setOnClickListener(v -> {

            String result;
            int selectType;
            // If the text title is still enabled, the photo tab is active and type 1 returns
            // imagePath. Otherwise type 0 joins the chosen company's code and name with the
            // waybill number; for example, code A1, name X and number 123 give "A1, X, 123".
            if (tvTitleText.isEnabled()) {
                selectType = 1;
                result = imagePath;
            } else {
                result = checkedLogistics == null ? null : String.format("%s, %s, %s", checkedLogistics.getLogisticCode(), checkedLogistics.getLogisticsName(), etLogisticsNumber.getText().toString());
                selectType = 0;
            }

            // An empty result means that no upload has succeeded yet, or that no company has been
            // selected.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(getContext(), selectType == 1 ? "请上传图片" : "请填写内容", Toast.LENGTH_SHORT).show();
            } else if (selectType == 0 && TextUtils.isEmpty(etLogisticsNumber.getText().toString())) {
                ToastUtil.toastShortMessage("请输入运单号");
            } else {
                onSelectListener.onSelect(selectType, result);
                dismiss();

            }


        });
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getLogisticsTypes();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only these two request codes are handled, and only the first returned path is
            // uploaded.
            if (requestCode == 101 || requestCode == 233) {
                List<String> photos =
                        data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos != null && photos.size() > 0) {
                    uploadFileajax(photos.get(0));
                }

            }
        }
    }

    private void getLogisticsTypes() {
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(final String result) {
                getLogisticsCodeInfoBean weiquanList = GsonUtils.jsonToBean(result, getLogisticsCodeInfoBean.class);
                // A result field of 1 is taken as success. Any other value leaves both lists as
                // they were.
                if (weiquanList != null && weiquanList.result == 1) {
                    List<getLogisticsCodeInfoBean.DataBean.LogisticsBean> logistics = weiquanList.getData().getLogistics();
                    // Both lists are cleared and refilled in the same order, so spinner position i
                    // names logisticsBeans.get(i), which onItemSelected relies on.
                    expressNames.clear();
                    logisticsBeans.clear();
                    logisticsBeans.addAll(logistics);
                    for (getLogisticsCodeInfoBean.DataBean.LogisticsBean logisticsBean : logistics) {
                        expressNames.add(logisticsBean.getLogisticsName());
                    }
                    // Setting the adapter again makes the spinner show the refilled names. The
                    // selection listener is attached only once the data exists.
                    spLogistics.setAdapter(arrayAdapter);
                    //添加事件Spinner事件监听
                    spLogistics.setOnItemSelectedListener(EditPhotoFragment.this);
                }
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/getLogisticsCompany.html";
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        try {
            clientUtil.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    MyAdapter myAdapter = new MyAdapter();

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the whole bean, so submit can read both the company's code and its name.
        checkedLogistics = logisticsBeans.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * A second list adapter over logisticsBeans. getView inflates a new row on every call without
     * reusing convertView, and getItem returns the position rather than a bean.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return logisticsBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        //加载textview_logistics_type布局文件，显示下拉列表数据
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getContext(), R.layout.textview_logistics_type, null);

            // 设置布局中TextView的内容
            TextView textView = (TextView) view.findViewById(R.id.tv_logistics);
            textView.setText(logisticsBeans.get(position).getLogisticsName());
            return view;
        }

    }

    ArrayAdapter<String> arrayAdapter;
    EditText etLogisticsNumber;
    String token = "";
    List<String> expressNames = new ArrayList<>();
    List<getLogisticsCodeInfoBean.DataBean.LogisticsBean> logisticsBeans = new ArrayList<>();
    /**
     * Stays null until the spinner reports a selection, and submit treats null as no logistics
     * content.
     */
    getLogisticsCodeInfoBean.DataBean.LogisticsBean checkedLogistics;

    Spinner spLogistics;
    /**
     * The server-relative path of the last successful upload, or null before any upload succeeds.
     */
    String imagePath;

    /**
     * Shows the loading dialog and posts the file under the "attach" field together with the
     * token. The callback hides the dialog and reports a null result as a failed upload.
     */
    void uploadFileajax(String filePath) {

        showLoadingDialog();
        HttpClientUtil clientUtil = new HttpClientUtil(result -> {
            dismissLoadingDialog();

            if (result == null) {
                Toast.makeText(getContext(), "上传失败，请尝试重新上传图片", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();
                // Double quotes are removed from the reply before it is stored. The path is then
                // appended to the image host to load the preview.
                imagePath = result.replace("\"", "");
                GlideHelper.with(getActivity(), "http://image.example/" + imagePath, 5).into(ivPhoto);
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forumjson/uploadFileajax.html";
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("token", SPManager.getString(getActivity(), "token", ""));
        Map<String, String> fileMap = new HashMap<String, String>(1);
        fileMap.put("attach", filePath);
        try {
            clientUtil.postRequestByXUtils(url, map, fileMap, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the ActionSheet style and closes on a touch outside. The transparent window
        // background lets the inflated layout supply its own appearance.
        Dialog dialog = new Dialog(getActivity(), R.style.ActionSheet);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    public LoadingDialog loadingDialog;

    /**
     * Creates the loading dialog once and reuses it afterwards. The isShowing check stops repeated
     * calls from showing it twice.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(getActivity()).create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /*** 取消加载dialog*/
    public void dismissLoadingDialog() {
        // Does nothing if no loading dialog was ever created or if it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
