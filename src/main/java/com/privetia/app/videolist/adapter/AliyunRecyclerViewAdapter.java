/*
 * Shows a vertical list of short videos, one row per ShortVideoBean, with a title, a description
 * and a cover image that is resized to the screen once the bitmap arrives. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder, which also records each row's position for
 * later use on detach. The "see all" view opens the search screen with the video title, and the
 * share view passes the row position to the item listener. setData must supply the list before
 * addMoreData, refreshData or getVideoUrl run, since only getItemCount checks it for null.
 */
package com.privetia.app.videolist.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jsj.library.util.LogUtil;
import com.privetia.app.R;
import com.privetia.app.model.ShortVideoBean;
import com.privetia.app.ui.home.SearchActivity;
import com.privetia.app.utils.ListViewItemListener;
import com.privetia.app.videolist.image.ImageLoaderImpl;
import com.privetia.app.videolist.image.ImageLoaderOptions;
import com.privetia.app.videolist.image.ImageLoaderRequestListener;

import java.util.List;

public class AliyunRecyclerViewAdapter extends RecyclerView.Adapter<AliyunRecyclerViewAdapter.MyViewHolder> {

    /**
     * The caller's list is kept by reference, so addMoreData and refreshData change that same list
     * in place.
     */
    private List<ShortVideoBean> items;
    private final Context context;
    private ListViewItemListener itemListener;
    /**
     * Screen size in pixels, read once in the constructor and used for every cover.
     */
    private final Point screenSize = new Point();

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView titleView ;
        TextView descView ;
        TextView seeAllView ;
        ImageView shareView ;
        FrameLayout playerContainer;
        ViewGroup containerView;
        ImageView imgSave;
        /**
         * Adapter position saved at bind time, read again when the row is detached.
         */
        public int mPosition;

        /**
         * Views are looked up once per holder; the title comes from the common resources module's
         * R class.
         */
        public MyViewHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.img_thumb);
            playerContainer = view.findViewById(R.id.list_player_root);
            containerView = view.findViewById(R.id.root_view);
            titleView = view.findViewById(app.common.res.R.id.titleTv);
            descView = view.findViewById(R.id.desTv);
            seeAllView = view.findViewById(R.id.seeAllLl);
            shareView = view.findViewById(R.id.tiktok_share);
        }

        public ViewGroup getContainerView() {
            return containerView;
        }

        public ViewGroup getPlayerContainer() {
            return playerContainer;
        }

        public ImageView getCoverView() {
            return coverView;
        }

        public ImageView getImgSave() {
            return imgSave;
        }

    }

    public AliyunRecyclerViewAdapter(Context context) {
        this.context = context;
        // 获取屏幕尺寸
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.screenSize.x = displayMetrics.widthPixels;
        this.screenSize.y = displayMetrics.heightPixels;
    }

    public void addMoreData(List<ShortVideoBean> list) {
        items.addAll(list);
        // Inserted range starts at the old size: 10 items plus 3 new gives size 13, so rows 10 to
        // 12 are announced.
        notifyItemRangeInserted(items.size() - list.size(), list.size());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
    
    /**
     * 获取指定位置视频的URL
     * @param position 视频位置
     * @return 视频URL，如果位置无效则返回null
     */
    public String getVideoUrl(int position) {
        // Positions outside the list give null instead of an exception.
        if (position >= 0 && position < items.size()) {
            return items.get(position).getPlay_addr();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int mPosition) {
        ShortVideoBean shortVideoBean = items.get(mPosition);
        final String coverUrl = shortVideoBean.getCover();
        final ImageView imgView = holder.getCoverView();
        // A cover load starts only for a live Activity context; otherwise no load is started and
        // the image view is left as it is.
        if(context != null && context instanceof Activity){
            Activity activity = (Activity) context;
            if(!activity.isFinishing() && !activity.isDestroyed()){
                // 加载封面图
                loadCover(holder, coverUrl, imgView);
            }
        }

        holder.titleView.setText(shortVideoBean.getTitle());
        holder.descView.setText(shortVideoBean.getDesc());
        // Listeners are set again on every bind, so a recycled holder acts on its current bean and
        // position.
        holder.seeAllView.setOnClickListener(v -> {
            openSearchActivity(shortVideoBean, v);
        });

        holder.shareView.setOnClickListener(v -> {
            dispatchItemClick(mPosition, v);
        });
        holder.mPosition = mPosition;
        
        // 记录预加载信息
        LogUtil.d("PreloadManager", "Preloading URL: " + shortVideoBean.getPlay_addr() + " at position: " + mPosition);
    }

    // 加载封面图
    private void loadCover(final MyViewHolder holder, final String coverUrl, final ImageView imgView) {
        ImageLoaderImpl imageLoader = new ImageLoaderImpl();
        imageLoader.loadImage(
                context,coverUrl, new ImageLoaderOptions.Builder()
                        .asBitmap()
                        .thumbnail(0.1f)
                        .build())
                .listener(new ImageLoaderRequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, boolean dataSource) {
                        float width = resource.getWidth();
                        float height = resource.getHeight();
                        float resourceRatio = width / height;
                        // Example: a 1080 by 2400 screen gives a ratio of 0.45.
                        float screenRatio = screenSize.x / (float) screenSize.y;

                        // Covers with a ratio between 0.5525 and 0.5725 on screens narrower than
                        // 0.5525 fill the container height. A 1080 by 1920 cover (0.5625) on a
                        // 1080 by 2400 screen with a 2400 px container becomes 1350 by 2400.
                        if (resourceRatio <= 0.5725 && resourceRatio >= 0.5525 && screenRatio < 0.5525) {
                            // Uses the container's current height, so the result depends on the
                            // row having been laid out.
                            float layoutHeight = holder.getContainerView().getHeight();
                            // 按比例缩小
                            float newLayoutWidth = width * layoutHeight / height;
                            ViewGroup.LayoutParams params = imgView.getLayoutParams();
                            params.width = (int) newLayoutWidth;
                            params.height = (int) layoutHeight;
                            imgView.setLayoutParams(params);
                        } else {
                            // 宽度铺满屏幕，高度按图片比例计算
                            float newLayoutWidth = screenSize.x;
                            ViewGroup.LayoutParams params = imgView.getLayoutParams();
                            // 按比例缩小
                            float newLayoutHeight = height * newLayoutWidth / width;
                            params.width = (int) newLayoutWidth;
                            params.height = (int) newLayoutHeight;
                            imgView.setLayoutParams(params);
                        }
                        return false;
                    }
                    @Override
                    public boolean onLoadFailed(String e, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imgView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The view is not attached here; the RecyclerView attaches it itself.
        View view = layoutInflater.inflate(R.layout.layout_list_player_recyclerview_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.mPosition;
        // Uses the position stored at bind time. If the list has shrunk since then, the item is null.
        ShortVideoBean shortVideoBean = position < getItemCount() ? items.get(position) : null;
        LogUtil.d("detach");
    }
    
    /**
     * 刷新指定位置的数据
     * @param shortVideoBean 新的视频数据
     * @param position 需要刷新的位置
     */
    public void refreshData(ShortVideoBean shortVideoBean, int position) {
        // Replaces the item and rebinds only that row; the position must already be in range.
        items.set(position, shortVideoBean);
        notifyItemChanged(position);
    }

    public void setData(List<ShortVideoBean> videos) {
        // Does not notify observers, so rows already shown are not redrawn by this call alone.
        this.items = videos;
    }

    /**
     * 打开搜索页，以视频标题作为搜索词
     * @param shortVideoBean
     * @param view
     */
    private void openSearchActivity(ShortVideoBean shortVideoBean, View view) {
        // Search opens only while an item listener is set.
        if(itemListener != null){
            SearchActivity.Companion.startActivity(context, shortVideoBean.getTitle());
        }
    }

    /**
     * tik tok 的控件点击回调
     * @param mPosition
     * @param view
     */
    private void dispatchItemClick(final int mPosition, View view) {
        if (this.itemListener != null) {
            // Passes action code 1 with the row position and null for the other arguments.
            this.itemListener.doPassActionListener(null, 1, mPosition, null);
        }
    }

    public void setItemListener(ListViewItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
