/*
 * Supplies the pages of a ConvenientBanner. createView builds one center-cropped ImageView per
 * page and keeps it in a field. UpdateUI later loads the advert's picture into that same view,
 * building the URL by appending the advert's pic path to a fixed image host.
 */
package com.fennoro.olftb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.fennoro.olftb.bean.HomeFindBannerBean;

public class HomeBannerHolder implements Holder<HomeFindBannerBean.Advert> {
    private ImageView view;
    @Override
    public View createView(Context context) {
        //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
        view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, HomeFindBannerBean.Advert data) {
        try {
            // The null check covers UpdateUI running before createView. Any exception from the
            // load is swallowed, so one bad advert does not propagate.
            if (view!=null){
                Glide.with(context)
                        .load("http://image.example/"+data.getPic())
                        .into(view);
            }
        } catch (Exception e) {
        }
    }
}
