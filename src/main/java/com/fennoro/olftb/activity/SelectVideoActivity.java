/*
 * Lists the device's videos in a four-column grid so the user can pick one, and also turns a
 * recorded video returned through onActivityResult into a selection. Both paths build a Video,
 * post it on EventBus as a SelectVideoEvent and then finish the activity. initView and initData
 * prepare the grid, and initData loads the list from VideoProvider before it asks for microphone
 * access. The adapter fills in missing thumbnails while binding by pulling a frame through
 * getVideoThumbnail and compressImage. It saves the frame with ImageUtils and stores the saved
 * path back on the Video.
 */
package com.fennoro.olftb.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fennoro.olftb.R;
import com.fennoro.olftb.eventbus.SelectVideoEvent;
import com.fennoro.olftb.utils.AlbumHelper;
import com.fennoro.olftb.utils.ImageUtils;
import com.fennoro.olftb.utils.NumberUtils;
import com.fennoro.olftb.view.aCircleFriend.Video;
import com.fennoro.olftb.view.aCircleFriend.VideoProvider;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_selectphono)
public class SelectVideoActivity extends BaseActivity {
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    private VideoAdapter videoAdapter;
    private List<Video> listVideos;
    private AlbumHelper helper;
    public final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 88888;

    @Override
    public void initView() {
        // Four columns per row. Each cell is inflated from video_list_view by the adapter.
        recyclerview.setLayoutManager(new GridLayoutManager(context, 4));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The shared AlbumHelper is initialised with the application context rather than the
        // activity context.
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        tv_right.setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title)).setText("视频");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void initData() {
        // The same list object is handed to the adapter, so thumbnail paths the adapter writes
        // back onto these Video objects are kept for the activity's lifetime.
        listVideos=new VideoProvider(this).getList();
        videoAdapter = new VideoAdapter(listVideos);
        recyclerview.setAdapter(videoAdapter);
        getPersimmions();
    }


    /**
     * Runtime permissions exist only from API 23. On older versions nothing is requested here, and
     * only RECORD_AUDIO is checked, not storage access.
     */
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissions.size() > 0) {
                // The request code 88888 is not checked anywhere, because
                // onRequestPermissionsResult only forwards to super.
                requestPermissions(permissions.toArray(new String[permissions.size()]), MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ImageViewHolder> {
        public List<Video> getList() {
            return listVideos;
        }

        /**
         * This field shadows the activity's listVideos of the same name, so inside the adapter
         * every reference means this one.
         */
        List<Video> listVideos;

        public VideoAdapter(List<Video> listVideos) {
            this.listVideos = listVideos;
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            // Picks a unit by dividing the byte size by 1024 repeatedly. For example, 3,500,000
            // bytes gives 3417.97 KB (too large), then 3.34 MB, so the MB branch is used. Sizes
            // under 1024 bytes, or of 1024 GB and more, match no branch, and the label is not set
            // in this call.
            if ((listVideos.get(position).getSize()/1024d) >= 1 && (listVideos.get(position).getSize()	/ 1024d) < 1024) {
                holder.time.setText(NumberUtils.getDoubleTwo(listVideos.get(position).getSize() / 1024d) + "KB");
            } else if (listVideos.get(position).getSize() / (1024d * 1024d) >= 1 && listVideos.get(position).getSize() / (1024d * 1024d) < 1024) {
                holder.time.setText(NumberUtils.getDoubleTwo(listVideos.get(position).getSize() / (1024d * 1024d))	+ "MB");
            } else if (listVideos.get(position).getSize() / (1024d * 1024d * 1024d) >= 1	&& listVideos.get(position).getSize() / (1024d * 1024d	* 1024d) < 1024) {
                holder.time.setText(NumberUtils.getDoubleTwo(listVideos.get(position).getSize() / (1024d * 1024d * 1024d)) + "GB");
            }
            // A non-empty thumbPath is loaded as a URI. Otherwise a 200x200 frame is generated on
            // the binding thread.
            if(!TextUtils.isEmpty(listVideos.get(position).getThumbPath())){
                holder.img.setImageURI(Uri.parse(listVideos.get(position).getThumbPath()));
            }else {
                try {
                    Bitmap bitmap=getVideoThumbnail(listVideos.get(position).getPath(), 200, 200, MediaStore.Video.Thumbnails.MINI_KIND);
                    holder.img.setImageBitmap(bitmap);
                    // Saving the generated frame and storing its path means later binds of this
                    // item take the setImageURI branch instead of decoding the video again.
                    listVideos.get(position).setThumbPath(ImageUtils.saveImageToGallery(context,bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }



            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(View v) {


                    // position is captured as final when bound, so the click posts the item that
                    // was at that index at bind time.
                    EventBus.getDefault().post(new SelectVideoEvent(listVideos.get(position)));
                    finish();

                }
            });
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(View.inflate(context, R.layout.video_list_view, null));
        }

        @Override
        public int getItemCount() {
            return listVideos.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView img;
            public TextView time;
            public ImageView iv_icon;
            private View itemView;
            public ImageViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.video_img);
                iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                time = (TextView) itemView.findViewById(R.id.video_time);
                this.itemView=itemView;
            }
        }


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both requestCode and resultCode must equal 10 for the "path" extra to be treated as a
        // newly recorded video.
        if (requestCode == 10 && resultCode == 10) {

                Video video=new Video();
                video.setPath(data.getStringExtra("path"));

                try {
                    // Uses a smaller 120x120 thumbnail than the grid's 200x200 one.
                    Bitmap bitmap= getVideoThumbnail(data.getStringExtra("path"), 120, 120, MediaStore.Video.Thumbnails.MINI_KIND);
                    video.setThumbPath(ImageUtils.saveImageToGallery(context,bitmap));
                    EventBus.getDefault().post(new SelectVideoEvent(video));
                } catch (Exception e) {
                    showToast("视频拍摄失败");
                    e.printStackTrace();
                }

            // The activity finishes whether or not the event was posted.
            finish();
        }
    }

    /**
     * MediaMetadataRetriever is released in finally, even when setDataSource throws. The kind
     * argument does not reach any call.
     */
    private Bitmap getVideoThumbnail(String path, int width, int height, int kind) throws Exception {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, Uri.fromFile(new File(path)));
            bitmap = retriever.getFrameAtTime();
        } finally {
            retriever.release();
        }
        // OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only the scaled bitmap stays
        // valid. The result then goes through compressImage, which returns null if encoding fails.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return compressImage(bitmap);
    }

    /*
     * 压缩图片
     */
    private Bitmap compressImage(Bitmap image) {
        // Lowers JPEG quality in steps of 10 until the encoding fits the limit, down to 0 at most.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {

            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            int options = 100;
            // The limit is in whole kilobytes after integer division, so encodings up to 11263
            // bytes pass. Starting from quality 100, at most ten re-encodes happen (90, 80, ...
            // 0).
            while (baos.toByteArray().length / 1024 > 10 && options > 0) {
                baos.reset();
                options -= 10;
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }

            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            // The result is a fresh bitmap decoded from the final JPEG bytes. The input image is
            // not recycled here.
            Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);

            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
