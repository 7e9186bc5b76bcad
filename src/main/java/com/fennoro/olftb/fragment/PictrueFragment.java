/*
 * Displays one large picture and offers to save it to the gallery on long press. The picture path
 * travels through the fragment arguments and is loaded into the image view by BitmapHelp. A long
 * press shows a bottom popup, created once and then reused, whose button saves the picture named
 * by the image view's tag: the bitmap is fetched and stored on a worker thread, and the result
 * toast is posted back to the main thread. Saving starts only when NetWorkUtil reports a network
 * connection.
 */
package com.fennoro.olftb.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.fennoro.olftb.R;
import com.fennoro.olftb.YGApplication;
import com.fennoro.olftb.manager.BitmapHelp;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.NetWorkUtil;
import com.fennoro.olftb.view.SavePicPopupWindow;

/**
 * 商品大图展示，长按可保存图片
 *
 */
@SuppressLint("ValidFragment")
public class PictrueFragment extends Fragment {

    private BitmapHelp bitmapHelp;
    /**
     * Set by the path constructor and read again from the arguments in onCreateView.
     */
    private String picPath;
    /**
     * 长按保存大图弹出面板
     */
    private SavePicPopupWindow savePicPopupWindow;

    /**
     * Constructor the system uses when recreating the fragment; picPath then comes only from the
     * arguments.
     */
    public PictrueFragment() {
    }

    /**
     * The picture path is passed through the constructor, hence the ValidFragment suppression. It
     * is also kept in the arguments, which onCreateView reads, as the system recreates fragments
     * through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public PictrueFragment(String picPath) {
        super();
        this.picPath = picPath;
        Bundle arguments = new Bundle();
        arguments.putString("picPath", picPath);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments, which the path constructor supplies.
        picPath = getArguments().getString("picPath");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.scale_pic_item, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ImageView productImage = (ImageView) view.findViewById(R.id.scale_pic_item); // 大图展示
        // 设置长按保存监听器到商品大图
        productImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The path to save is the image view's tag at the moment of the long press, not
                // picPath.
                final String path = (String) v.getTag();
                // The popup is built on the first long press only, so its click listener keeps the
                // path captured then; later long presses reuse that same listener.
                if (savePicPopupWindow == null) {
                    savePicPopupWindow = new SavePicPopupWindow(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null or empty path skips saving, but the popup is dismissed either
                            // way.
                            if (!TextUtils.isEmpty(path)) {
                                savePic(path);
                            }
                            savePicPopupWindow.dismiss();
                        }
                    });
                }
                // Anchored to the activity's view with id rl, so the host activity's layout must
                // contain that view.
                savePicPopupWindow.showAtLocation(getActivity().findViewById(R.id.rl),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        bitmapHelp = BitmapHelp.getBitmapHelp();
        bitmapHelp.displayProductBitmap(getActivity(), productImage, picPath);
    }

    /**
     * 保存图片
     */
    private void savePic(final String imageUri) {
        // With no network, a toast is shown right away and no thread is started.
        if (NetWorkUtil.isNetWork(getActivity())) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // The bitmap is fetched off the main thread; a null result shows the
                    // server-connection error.
                    Bitmap bitmap = ImageUtils.getbitmap(imageUri);
                    if (bitmap == null) {
                        // The toasts are shown on the main thread, as this worker thread has no
                        // Looper; it ends once it has posted them.
                        new Handler(Looper.getMainLooper()).post(() -> YGApplication.showToast(getActivity(), R.string.server_connect_error, Toast.LENGTH_SHORT).show());
                    } else {
                        try {
                            // A null path from saveImageToGallery is reported as failure; an
                            // exception is printed and shows no toast.
                            String path = ImageUtils.saveImageToGallery(getActivity(), bitmap);
                            new Handler(Looper.getMainLooper()).post(() -> YGApplication.showToast(getActivity(), path != null ? "保存成功！" : "保存失败！", Toast.LENGTH_SHORT).show());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    super.run();
                }
            };
            thread.start();
        } else {
            YGApplication.showToast(getActivity(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }
}
