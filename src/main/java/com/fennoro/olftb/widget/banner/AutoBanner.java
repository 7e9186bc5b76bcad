/*
 * Shows a ViewPager carousel of image and video pages that can advance by itself. Each page is an
 * ESONObject in lstDatas holding its type, display time and view, and for some items a source file
 * and a pinch scale. BannerAdapter hands those same views to the pager. initBanner must run before
 * any add, clear, remove or setBannerSwitchEnabled call, since they all use pager or adapter.
 * After start(), handlerBanner posts itself one tick at a time; download results are posted
 * through the same handler, so the list and adapter change on the thread that built this object.
 */
package com.fennoro.olftb.widget.banner;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.fennoro.olftb.Providers.ThreadPoolProvider;
import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.BaseActivity;
import com.fennoro.olftb.utils.EasyJson.ESONObject;
import com.fennoro.olftb.utils.EasyPermission;
import com.fennoro.olftb.utils.FileUtils;
import com.fennoro.olftb.utils.VibratorUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class AutoBanner {
    public static final String RootDir = Environment.getDownloadCacheDirectory().getAbsolutePath() + "/Banner/";
    private static final int HANDLER_SHOW_NEXT_BANNER = 1;
    public static final int TYPE_BANNER_ITEM_UNKONW = -1;
    public static final int TYPE_BANNER_ITEM_IMAGE = 0;
    public static final int TYPE_BANNER_ITEM_VIDEO = 1;
    ViewPager pager;
    LinearLayout llPoint;
    View vRoot;
    /**
     * Default page time in milliseconds, used for images added without a time and as the fallback
     * when a record has no "DisplayTime".
     */
    long lBannerSwitchTime = 10000;
    /**
     * When false, a tick returns before rescheduling, which ends the auto-advance chain; the pager
     * touch listener also reads it on every event.
     */
    boolean bBannerSwitchEnabled = true;
    int iCurrentBannerImageIndex = 0;
    /**
     * One record per page, in display order. Keys used: "Type", "DisplayTime", "View", "File"
     * (videos), "file" and "beforeScale" (URL images), "MediaController".
     */
    final List<ESONObject> lstDatas = new ArrayList<>();
    /**
     * Set only in onPageSelected, so it stays null until the first page change and pinch scaling
     * does nothing before then.
     */
    private View vCurrentBannerView = null;
    Context mContext;
    private BannerAdapter adapter;
    /**
     * This flag and the one below are read when getImageView builds a view, so they only affect
     * items added after they are set.
     */
    boolean bIsImageAutoAttachGesture = false;
    boolean bIsImageOnLongClickSaved = false;
    /**
     * Page to jump to once that many URL images have loaded; -1 means no jump.
     */
    int iShowPosition = -1;

    AudioManager mAudioManager = null;

    /**
     * 手势
     **/
    private volatile ScaleGestureDetector scaleGestureDetector;
    /**
     * Keeps start() from launching a second tick chain while one is running.
     */
    volatile boolean bIsBannerStarted = false;
    /**
     * Built with the constructing thread's looper. It runs the advance ticks and the posted
     * download results.
     */
    Handler handlerBanner = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == HANDLER_SHOW_NEXT_BANNER) {
                if (!bBannerSwitchEnabled) {
                    return;
                }
                if (!bIsBannerStarted) {
                    return;
                }

                // Pauses the page being left. Any failure is swallowed, for example an image page
                // or an empty list, so the tick carries on.
                try {
                    lstDatas.get(iCurrentBannerImageIndex).getJSONValue("View", new AutoVideoView(mContext)).pause();
                } catch (Exception e) {
                }

                try {
                    // Wraps around: with 3 items at index 2, (2+1)%3 = 0. With an empty list, %0
                    // throws and is caught, and the retry below takes over.
                    pager.setCurrentItem(iCurrentBannerImageIndex = (iCurrentBannerImageIndex + 1) % lstDatas.size(), true);
                    //重启下一页播放器
                    if (lstDatas.get(iCurrentBannerImageIndex).getJSONValue("Type", -1) != TYPE_BANNER_ITEM_IMAGE) {
                        AutoVideoView videoView = lstDatas.get(iCurrentBannerImageIndex).getJSONValue("View", new AutoVideoView(mContext));
                        videoView.seekTo(0);
                        videoView.start();
                    }
                } catch (Exception e) {

                }
                // With no items it retries every second. Otherwise it waits for the new page's own
                // DisplayTime.
                if (lstDatas == null || lstDatas.size() == 0)
                    sendMessageDelayed(Message.obtain(this, HANDLER_SHOW_NEXT_BANNER), 1000);
                else
                    sendMessageDelayed(Message.obtain(this, HANDLER_SHOW_NEXT_BANNER), lstDatas.get(iCurrentBannerImageIndex).getJSONValue("DisplayTime", lBannerSwitchTime));
            }
            super.handleMessage(msg);
        }
    };

    public AutoBanner(Context context) {
        mContext = context;
    }

    public boolean isUrlFileCached(String url) {
        return new File(String.format("%s%s", RootDir, url.substring(Math.max(url.lastIndexOf("\\"), url.lastIndexOf("/"))))).exists();
    }

    /**
     * Finds the pager and the dot container, attaches the adapter and keeps the current index in
     * step with swipes and setCurrentItem calls. Returns this for chaining.
     */
    public AutoBanner initBanner(final View vRoot) {
        this.vRoot = vRoot;
        pager = vRoot.findViewById(R.id.vp_banner);
        llPoint = vRoot.findViewById(R.id.ll_point);
        pager.setAdapter(adapter = new BannerAdapter());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                iCurrentBannerImageIndex = position;
                vCurrentBannerView = lstDatas.get(iCurrentBannerImageIndex).getJSONValue("View", new View(mContext));
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
        return this;
    }

    /**
     * Unchecked cast: if T does not match the stored view's class, a ClassCastException is thrown
     * at the caller's assignment.
     */
    public <T extends View> T getView(int iPosition) {
        return (T) lstDatas.get(iPosition).getJSONValue("View", new View(mContext));
    }

    /**
     * Lazily creates one detector, shared by every image page, using double-checked locking on the
     * volatile field.
     */
    private ScaleGestureDetector getScaleGestureDetector() {
        //缩放手势监听
        if (scaleGestureDetector == null) {
            synchronized (AutoBanner.this) {
                if (scaleGestureDetector == null) {
                    scaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.OnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                            if (vCurrentBannerView == null || vCurrentBannerView instanceof AutoVideoView) {
                                return true;
                            }
                            if (vCurrentBannerView instanceof ImageView) {
                                // The scale builds up in "beforeScale". From 1.0, a factor of 1.2
                                // gives 1.2, then 1.25 gives 1.5. Outside 0.1 to 3 the value is
                                // stored but the bitmap is not redrawn: from 3.5, a factor of 0.8
                                // gives 2.8, which redraws.
                                float beforeScaleFactor = lstDatas.get(iCurrentBannerImageIndex).getJSONValue("beforeScale", (float) 1);
                                float scaleFactor = beforeScaleFactor * scaleGestureDetector.getScaleFactor();
                                if (scaleFactor > 3) {
                                    //图片缩放的时候，减少重绘
                                    lstDatas.get(iCurrentBannerImageIndex).putValue("beforeScale", scaleFactor);
                                    return true;
                                } else if (scaleFactor < 0.1) {
                                    //图片缩放的时候，减少重绘
                                    lstDatas.get(iCurrentBannerImageIndex).putValue("beforeScale", scaleFactor);
                                    return true;
                                }
                                Matrix matrix = new Matrix();
                                matrix.setScale(scaleFactor, scaleFactor);
                                // Rescales from the decoded original file each time, not from the
                                // last scaled bitmap. Only addImageItem(String, long) stores
                                // "file"; other image items decode to null and are not rescaled.
                                Bitmap source = BitmapFactory.decodeFile(lstDatas.get(iCurrentBannerImageIndex).getJSONValue("file", new File("")).getAbsolutePath());
                                if (source == null) {
                                    return true;
                                }
                                // Scales the whole image. A 400×300 source at 1.5 gives a 600×450
                                // bitmap.
                                Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                                ((ImageView) getView(iCurrentBannerImageIndex)).setImageBitmap(result);
                                lstDatas.get(iCurrentBannerImageIndex).putValue("beforeScale", scaleFactor);
                                // true makes this span the detector's new start, so the next factor is only the change since now.
                                return true;
                            }
                            return true;
                        }

                        @Override
                        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                            // Returning true lets the detector go on delivering onScale for this
                            // gesture.
                            return true;
                        }

                        @Override
                        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

                        }
                    });
                }
            }
        }
        return scaleGestureDetector;
    }


    public final AutoBanner setImageAutoAttach() {
        this.bIsImageAutoAttachGesture = true;
        return this;
    }

    public final AutoBanner setImageLongClickSaved() {
        this.bIsImageOnLongClickSaved = true;
        return this;
    }

    public AutoBanner setInitShowPage(int iShowPosition) {
        this.iShowPosition = iShowPosition;
        return this;
    }

    /**
     * Also installs the pager touch listener, so initBanner must come first. On ACTION_UP the
     * touch is forwarded as a click on vRoot. Touches are consumed only while switching is
     * disabled, read at touch time.
     */
    public AutoBanner setBannerSwitchEnabled(boolean bBannerSwitchEnabled) {
        this.bBannerSwitchEnabled = bBannerSwitchEnabled;

        //此方法用于处理父应用的onclick事件，请不要删除，否则点击图片不会操作
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        AutoBanner.this.vRoot.callOnClick();
                    } catch (Exception e) {

                    }
                }
                return !AutoBanner.this.bBannerSwitchEnabled;
            }
        });

        return this;
    }

    public AutoBanner setBannerSwitchTime(long lBannerSwitchTime) {
        this.lBannerSwitchTime = lBannerSwitchTime;
        return this;
    }

    /**
     * Video records use the key "File" with a capital F, so the scaling and save code, which read
     * "file", never find it.
     */
    private ESONObject getVideoData(final long displayTime, final File file, final AutoVideoView videoView) {
        ESONObject data = new ESONObject().putValue("Type", TYPE_BANNER_ITEM_VIDEO)
                .putValue("DisplayTime", displayTime).putValue("File", file);
        videoView.setVideoPath(file.getAbsolutePath());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                if (mAudioManager == null)
                    mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // The alarm stream's volume index is passed as both the left and the right player
                // volume.
                float currVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                mp.setVolume(currVolume, currVolume);
                // Caps the page time at the clip length. With the default 100,000,000 ms and a 30
                // s clip, DisplayTime becomes 30000. A tick already scheduled keeps its earlier
                // delay.
                if (displayTime > mp.getDuration()) {
                    try {
                        data.remove("DisplayTime");
                    } catch (Exception e) {
                    }
                    data.putValue("DisplayTime", (long) mp.getDuration());
                }
            }
        });


        // The controller is attached but hidden, so no playback controls appear.
        MediaController localMediaController = new MediaController(mContext);
        localMediaController.setVisibility(View.GONE);
        videoView.setMediaController(localMediaController);

        data.putValue("View", videoView);
        data.putValue("MediaController", localMediaController);
        return data;
    }

    private AutoVideoView getVideoView() {
        AutoVideoView videoView = new AutoVideoView(mContext);
        // Double-brace subclass of LayoutParams that makes the page fill the pager.
        videoView.setLayoutParams(new ViewPager.LayoutParams() {{
            height = MATCH_PARENT;
            width = MATCH_PARENT;
        }});
        return videoView;
    }

    public AutoBanner addVideoItem(final File file, long displayTime) {
        lstDatas.add(getVideoData(displayTime, file, getVideoView()));
        adapter.notifyDataSetChanged();
        return this;
    }

    public AutoBanner addVideoItem(final File file) {
        // 100,000,000 ms, about 27.8 hours. Once the clip is prepared, this becomes the clip's
        // length.
        return addVideoItem(file, 1000 * 100000);
    }

    /**
     * @param url 视频路径
     * @return 自身
     */
    public AutoBanner addVideoItemWithUrl(final String url) {
        return addVideoItemWithUrl(url, 1000 * 100000);
    }

    /**
     * A cached file is added at once. Otherwise the file downloads on its own thread and is added
     * when done, so items appear in completion order. renameTo moves the download into the cache,
     * falling back to the downloaded file. If the download fails, the item is never added.
     */
    public AutoBanner addVideoItemWithUrl(final String url, final long displayTime) {
        final File file = new File(String.format("%s%s", RootDir, url.substring(Math.max(url.lastIndexOf("\\"), url.lastIndexOf("/")))));
        if (isUrlFileCached(url)) {
            lstDatas.add(getVideoData(displayTime, file, getVideoView()));
            adapter.notifyDataSetChanged();
            return this;
        }
        new Thread(() -> {
            try {
                final File download = Glide.with(mContext).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                handlerBanner.post(() -> {
                    if (download != null && download.length() > 0) {
                        File target = download.renameTo(file) ? file : download;
                        lstDatas.add(getVideoData(displayTime, target, getVideoView()));
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
            }
        }).start();
        return this;
    }

    /**
     * Image records built here carry no "file", so pinch scaling and long-press saving find
     * nothing for them.
     */
    private ESONObject getImageData(final long displayTime, final ImageView imageView) {
        ESONObject data = new ESONObject().putValue("Type", TYPE_BANNER_ITEM_IMAGE)
                .putValue("DisplayTime", displayTime).putValue("View", imageView);
        return data;
    }

    private ImageView getImageView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewPager.LayoutParams() {{
            height = MATCH_PARENT;
            width = MATCH_PARENT;
        }});
        if (bIsImageAutoAttachGesture) {
            //图片双手缩放手势
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    getScaleGestureDetector().onTouchEvent(event);
                    return true;
                }
            });
        }
        // Saving needs a BaseActivity context and asks for storage permission before copying the
        // current page's "file" to Download.
        if (bIsImageOnLongClickSaved && mContext instanceof BaseActivity) {
            imageView.setOnLongClickListener((v) -> {
                BaseActivity mContext = (BaseActivity) AutoBanner.this.mContext;
                VibratorUtil.Vibrate(((BaseActivity) AutoBanner.this.mContext), 50);
                mContext.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new EasyPermission.PermissionResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        mContext.showToast("开始保存图片！");
                        ThreadPoolProvider.getFixedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    File sourceFile = lstDatas.get(iCurrentBannerImageIndex).getJSONValue("file", new File(""));
                                    // Names the copy by the current time in milliseconds. It is
                                    // ".png" if the source path contains "png" anywhere, else
                                    // ".jpg".
                                    File toFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + System.currentTimeMillis() + (sourceFile.getAbsolutePath().toLowerCase().contains("png") ? ".png" : ".jpg"));
                                    Log.e("SaveFile", sourceFile.getAbsolutePath() + "\n" + toFile.getAbsolutePath());
                                    if (!toFile.getParentFile().exists()) {
                                        toFile.getParentFile().mkdirs();
                                    }
                                    if (FileUtils.copyFileUsingFileStreams(sourceFile, toFile))
                                        pager.post(() -> mContext.showToast("图片已保存至" + toFile.getAbsolutePath()));
                                    else pager.post(() -> mContext.showToast("图片保存失败！"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mContext.showToast("图片保存失败！");
                                }
                            }
                        });
                    }

                    @Override
                    public void onPermissionDenied() {
                        mContext.showToast("图片保存失败，请检查是否授予程序权限！");
                    }
                });
                return true;
            });
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * Uses a single-thread executor, so URL images download one at a time and arrive in call
     * order. With setInitShowPage(2), the pager jumps to index 2 when the list first reaches 3
     * items; any video or bitmap items in the list count too.
     */
    public AutoBanner addImageItem(final String url, final long displayTime) {
        final ImageView imageView = getImageView();
        ThreadPoolProvider.getSingleThreadExecutor().execute(() -> {
            try {
                final File get = Glide.with(mContext).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                handlerBanner.post(() -> {
                    if (get != null && get.exists() && get.length() > 0) {
                        try {
                            Bitmap roundBitmap = BitmapFactory.decodeStream(new FileInputStream(get));
                            imageView.setImageBitmap(roundBitmap);
                        } catch (Exception e) {
                        }
                        // Only this path stores "file" and starts "beforeScale" at 1.
                        lstDatas.add(new ESONObject(getImageData(displayTime, imageView)).putValue("file", get).putValue("beforeScale", 1f));
                        adapter.notifyDataSetChanged();
                        if (iShowPosition != -1 && lstDatas.size() == iShowPosition + 1) {
                            pager.setCurrentItem(iShowPosition);
                        }
                    }
                });
            } catch (Exception e) {

            }
        });
        return this;
    }

    public AutoBanner addImageItem(final Bitmap bitmap) {
        // Takes lBannerSwitchTime as it is at call time; later changes do not alter this item.
        return addImageItem(bitmap, lBannerSwitchTime);
    }

    public AutoBanner addImageItem(final Bitmap bitmap, final long displayTime) {
        final ImageView background = getImageView();
        background.setImageBitmap(bitmap);
        lstDatas.add(getImageData(displayTime, background));
        adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * A cached file is decoded and shown without rounding. A downloaded one goes through
     * makeRoundCorner. Neither stores "file".
     */
    public AutoBanner addImageItemWithRectRadios(final String url) {
        final ImageView imageView = getImageView();
        final File file = new File(String.format("%s%s", RootDir, url.substring(Math.max(url.lastIndexOf("\\"), url.lastIndexOf("/")))));
        if (isUrlFileCached(url)) {
            try {
                Bitmap roundBitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                imageView.setImageBitmap(roundBitmap);
            } catch (Exception e) {
            }
            lstDatas.add(getImageData(lBannerSwitchTime, imageView));
            adapter.notifyDataSetChanged();
            return this;
        }
        new Thread(() -> {
            try {
                final File download = Glide.with(mContext).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                handlerBanner.post(() -> {
                    if (download != null && download.length() > 0) {
                        File target = download.renameTo(file) ? file : download;
                        Bitmap roundBitmap;
                        try {
                            roundBitmap = makeRoundCorner(BitmapFactory.decodeStream(new FileInputStream(target)));
                            imageView.setImageBitmap(roundBitmap);
                        } catch (Exception e) {
                        }
                        lstDatas.add(getImageData(lBannerSwitchTime, imageView));
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
            }
        }).start();
        return this;
    }

    public AutoBanner addImageItemWithRectRadios(Bitmap bitmap) {
        return addImageItem(makeRoundCorner(bitmap));
    }

    /**
     * Does not stop the loop; later ticks see an empty list and retry every second.
     */
    public AutoBanner clear() {
        lstDatas.clear();
        adapter.notifyDataSetChanged();
        return this;
    }

    /**
     * An index at or past the end is ignored; a negative index throws.
     */
    public AutoBanner removeItem(int index) {
        if (lstDatas != null) {
            synchronized (lstDatas) {
                if (index < lstDatas.size()) {
                    lstDatas.remove(index);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        return this;
    }

    /**
     * The first tick runs at once. With two or more items, start() immediately moves from page 0
     * to page 1.
     */
    public AutoBanner start() {
        if (bIsBannerStarted) {
            return this;
        }
        bIsBannerStarted = true;

        Message.obtain(handlerBanner, HANDLER_SHOW_NEXT_BANNER).sendToTarget();
        return this;
    }

    public AutoBanner stop() {
        if (!bIsBannerStarted) {
            return this;
        }
        // Clears the flag and drops the pending tick, so a later start() runs the only loop.
        bIsBannerStarted = false;
        handlerBanner.removeMessages(HANDLER_SHOW_NEXT_BANNER);
        return this;
    }

    /**
     * Keeps a centred circle whose diameter is the shorter side and leaves the rest transparent;
     * the output keeps the input's size. For 400×300: left = (400-300)/2 = 50, the rect is 50..350
     * by 0..300 and the radius is 150. The radius uses integer division, so 301/2 = 150.
     */
    public static Bitmap makeRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = 0, top = 0, right = width, bottom = height;
        float roundPx = height / 2;
        if (width > height) {
            left = (width - height) / 2;
            top = 0;
            right = left + height;
            bottom = height;
        } else if (height > width) {
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
            roundPx = width / 2;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(left, top, right, bottom);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws the opaque mask shape. Its colour does not matter, because SRC_IN then keeps only
        // the source pixels where the mask is opaque.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Same source and destination rect, so the cropped area is copied without scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 清除Banner缓存
     */
    public static void clearAllBannerCache() {
        // Deletes only the direct entries of the cache folder; a non-empty subfolder is not
        // removed.
        File rootDir = new File(RootDir);
        if (rootDir.exists()) {
            for (File file : rootDir.listFiles()) {
                try {
                    file.delete();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Uses each record's view itself as the page key.
     */
    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return lstDatas.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            Log.e("Banner", object.getClass().getSimpleName());
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull final Object object) {
            // A page follows its view's place in the list, and a removed item's page goes, so
            // notifyDataSetChanged moves the pager (and through onPageSelected the index) with it.
            for (int i = 0; i < lstDatas.size(); i++) {
                if (lstDatas.get(i).getJSONValue("View", new View(mContext)) == object) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(@NonNull final ViewGroup container, final int position, @NonNull final Object object) {
            try {
                // Removes the page's own view: after a removal its old position names another item.
                container.removeView((View) object);
            } catch (Exception e) {
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            // Adds the stored view itself rather than a copy. A view can have only one parent, so
            // an item's view must be removed before it is added again.
            container.addView(lstDatas.get(position).getJSONValue("View", new View(mContext)));
            return lstDatas.get(position).getJSONValue("View", new View(mContext));
        }
    }
}
