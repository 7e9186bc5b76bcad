/*
 * Shows uploaded license pictures in a list. Each item, with double quotes stripped, is appended
 * to a fixed image host, and a license drawable replaces any picture that fails to load. While
 * editing is allowed, each picture and its delete icon report clicks through the adapter's
 * child-click listener, and the delete icon shows only for non-empty items.
 */
package com.fennoro.olftb.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennoro.olftb.R;

import java.util.List;

public class UploadOtherLicenseAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

  boolean editAble = true;

  public UploadOtherLicenseAdapter(@Nullable List<String> data) {
    super(R.layout.item_other_license, data);
  }

  /**
   * One-way switch. It affects only rows bound afterwards, so already-shown rows keep their delete
   * icons and click listeners until they are rebound.
   */
  public void setCannotEdit(){
    editAble = false;
  }

  @Override protected void convert(@NonNull BaseViewHolder helper, String item) {
    ImageView    imageView    = helper.getView(R.id.iv_picture);
    if(editAble){
      helper.setGone(R.id.iv_delete, !TextUtils.isEmpty(item));
      helper.addOnClickListener(R.id.iv_picture);
      helper.addOnClickListener(R.id.iv_delete);
    }else {
      helper.setGone(R.id.iv_delete, false);
    }

    // Quotes are removed before building the URL; for example, "\"a.jpg\"" loads the host plus
    // a.jpg.
    item = item.replace("\"", "");
    Glide.with(mContext)
           .load("http://img.example/" + item)
           .error(R.drawable.ic_business_license)
           .into(imageView);
  }
}
