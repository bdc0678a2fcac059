/*
 * Shows picked images for a release form, followed by one extra tile for adding more. getItemCount
 * is the image count plus one, and onBindViewHolder gives position data.size() the ic_add icon.
 * Every other position loads a local file, or a remote URL when the path is empty, and shows a
 * main-image label. Position 9 is always hidden, so with nine images the add tile disappears. Each
 * tile is tagged with its Integer position for the shared click listener, and the add tile's tag
 * equals the list size.
 */
package com.welrivan.mall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrivan.mall.MyApplication;
import com.welrivan.mall.R;
import com.welrivan.mall.entity.commentImages;
import com.welrivan.mall.utils.tools;

import java.io.File;
import java.util.List;

public class GridReleaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private List<commentImages> data;

    private View.OnClickListener onClickListener;
    private Context context;
    /**
     * Holds the parent RecyclerView's measured height, recorded on pre-draw. It stays 0 until a
     * tile is first drawn.
     */
    private int itemHeight;
    // the add slot is hidden once this many images are present
    private int imagesize=9;

    public int getItemHeight() {
        return itemHeight;
    }

    public GridReleaseAdapter(Context context, List<commentImages> data,  View.OnClickListener onClickListener) {
        this.data = data;
        this.onClickListener = onClickListener;
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_release_view, viewGroup, false);
        // The listener is never removed, so it runs before every draw of this tile. It returns
        // true so the draw goes ahead.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
            @Override
            public boolean onPreDraw() {
                itemHeight = viewGroup.getMeasuredHeight();
                return true;
            }
        });
        return new ItemViewHolder(view);
    }
    public List<commentImages> getList() {
        return this.data;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
       // The slot one past the last image is the add tile.
       if(position==data.size()){
           ((ItemViewHolder) holder).img.setImageResource(R.mipmap.ic_add);
       }else{
           if(data.get(position).getPath().equals("")){
               ImageLoader.getInstance().displayImage(data.get(position).getUrl(), ((ItemViewHolder) holder).img, options);
           }else{
               Uri localUri = Uri.fromFile(new File(data.get(position).getPath()));
               ImageLoader.getInstance().displayImage(localUri.toString(), ((ItemViewHolder) holder).img, options);
           }
           // Any exception from ismainimg is swallowed, and the label keeps its previous
           // visibility.
           try {
               if (data.get(position).ismainimg()) {
                   ((ItemViewHolder) holder).tv_mainimg.setVisibility(View.VISIBLE);
               } else {
                   ((ItemViewHolder) holder).tv_mainimg.setVisibility(View.GONE);
               }
           }catch(Exception e){}
       }
        // Hides whatever is at position 9. With nine images that is the add tile, so no tenth
        // image can be added there.
        if(position==imagesize){((ItemViewHolder) holder).img.setVisibility(View.GONE);}
        else {((ItemViewHolder) holder).img.setVisibility(View.VISIBLE);}
        ((ItemViewHolder) holder).img.setTag(position);
        ((ItemViewHolder) holder).img.setOnClickListener(onClickListener);
        ((ItemViewHolder) holder).img.setLayoutParams(new RelativeLayout.LayoutParams((MyApplication.getApp().getScreenWidth() - tools.dip2px(context, 50)) / 4, (MyApplication.getApp().getScreenWidth() - tools.dip2px(context, 50)) / 4));

    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add tile, so an empty list still shows one tile.
        return data.size()+1;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv_mainimg;
        public ItemViewHolder(View itemView) {
            super(itemView);
            img=(ImageView)itemView.findViewById(R.id.images);
            tv_mainimg=(TextView)itemView.findViewById(R.id.tv_zhutu);
        }
    }

}
