/*
 * Shows a dialog for renaming a group chat and sends the new name to the server. onCreateDialog
 * reads the title and group id back from the arguments, prefills the edit box with the fragment's
 * tag, and hooks the confirm button to renameGroupChat and the cancel button to dismiss.
 * renameGroupChat posts the stored token, the group id and the trimmed box text. When the reply's
 * data reports success as the string "true", it hands the trimmed text to the host activity, which
 * must implement LoginInputListener, and then closes the dialog.
 */
package com.fennoro.olftb.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.bean.jsonbean.AddGroupChat;
import com.fennoro.olftb.constant.RequestUrlPaths;
import com.fennoro.olftb.interfaces.OnGetResponseData;
import com.fennoro.olftb.manager.SPManager;
import com.fennoro.olftb.utils.GsonUtils;
import com.fennoro.olftb.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改群聊name页面
 */
@SuppressLint("NewApi")
public class EditDialogFragment extends DialogFragment {
    private Button Sure;
    private Button Cancle;
    private TextView tv_title;
    private EditText et_tride_name;
    private String title;
    private String tride_name;
    private String groupid;

    public EditDialogFragment() {
    }
    /**
     * Use this constructor. onCreateDialog reads the title and group id only from the arguments,
     * so a dialog built with the no-argument constructor and given no arguments has nothing to
     * read.
     */
    @SuppressLint("ValidFragment")
    public EditDialogFragment(String title, String tride_name,String groupid) {
        this.title = title;
        this.tride_name = tride_name;
        this.groupid = groupid;
        // 也存进 arguments：系统重建 dialog 时走无参构造，onCreateDialog 从这里取回标题和群 id
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("groupid", groupid);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = getArguments().getString("title");
        groupid = getArguments().getString("groupid");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.edit_dialogfragment, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        et_tride_name = (EditText) view.findViewById(R.id.et_tride_name);
        tv_title.setText(title);
        // 更改群名
        et_tride_name.setText(getTag());
        Sure = (Button) view.findViewById(R.id.sure);
        Sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                renameGroupChat(et_tride_name.getText().toString().trim());
            }
        });
        Cancle = (Button) view.findViewById(R.id.cancle);
        Cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        builder.setView(view);
        return builder.create();
    }

    private void renameGroupChat(String name) {
        HttpClientUtil clientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                AddGroupChat addGroupChat = GsonUtils.jsonToBean(result, AddGroupChat.class, getActivity());
                // A reply that cannot be parsed, or one without data, returns early and leaves the
                // dialog open so the user can try again.
                if (addGroupChat == null || addGroupChat.data == null) {
                    return;
                }
                // Only the exact string "true" counts as success. The host activity is cast to
                // LoginInputListener inside this branch, so a host that does not implement it
                // throws here.
                if ("true".equals(addGroupChat.data.getSuccess())) {
                    // 群昵称更改成功回调
                    ((LoginInputListener) getActivity()).onLoginInputComplete(et_tride_name.getText().toString().trim());
                }
                // This is reached for any parsed reply that has data, so a rejected rename also
                // closes the dialog, without notifying the host.
                dismiss();
            }
        });
        String url = RequestUrlPaths.BASE_PATH + "forum/groupChat/renameGroupChat.html";
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SPManager.getString(getActivity(), "token", ""));
        map.put("groupId", groupid);
        map.put("name", et_tride_name.getText().toString().trim());
        try {
            clientUtil.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown while starting the request land here. They leave the dialog
            // open and show a toast asking the user to retry later.
            YGApplication.showToast(getActivity(), "请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 群昵称更改成功回调
     */
    public interface LoginInputListener {
        /**
         * Receives the trimmed text from the edit box after the server has confirmed the rename.
         */
        void onLoginInputComplete(String name);
    }
}
