/*
 * Lets the user pick a video from the device's media store. loadVideos fills the videos list once
 * in onCreate, before the adapter is attached. The adapter and the item click both index that same
 * list by position. A tap returns the file path and the duration in whole seconds to the caller.
 * When nothing is found, the grid shows the tv_empty view.
 */
package com.welrivan.mall.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivan.mall.R;
import com.welrivan.mall.domain.VideoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择视频：列出本机的视频，选中后返回 RESULT_OK，带 path(文件路径) 和 dur(时长，秒)。
 */
public class ImageGridActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled only by loadVideos, newest first. The grid shows this order, so a clicked position
     * maps straight to an entry here.
     */
    private final List<VideoEntity> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        ((TextView) findViewById(R.id.title_middle)).setText("选择视频");
        findViewById(R.id.title_left_area).setOnClickListener(this);
        // Loaded before setAdapter, so the adapter's first count already covers every video. The
        // list is not reloaded afterwards.
        loadVideos();
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setEmptyView(findViewById(R.id.tv_empty));
        gridView.setAdapter(new VideoAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoEntity video = videos.get(position);
                Intent intent = new Intent();
                intent.putExtra("path", video.filePath);
                // MediaStore durations are in milliseconds and integer division truncates. For
                // example, 65,900 ms is returned as 65.
                intent.putExtra("dur", video.duration / 1000);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /** 读取媒体库中的视频，最新的在前 */
    private void loadVideos() {
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // With no cursor the list stays empty and the grid shows the empty view.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                VideoEntity video = new VideoEntity();
                // Column indexes follow the projection order: 0 is _ID, 1 is DATA and 2 is
                // DURATION.
                video.ID = cursor.getInt(0);
                video.filePath = cursor.getString(1);
                video.duration = cursor.getInt(2);
                // Rows without a file path are skipped, since the result needs a path to return.
                if (video.filePath != null) {
                    videos.add(video);
                }
            }
        } finally {
            // Closing in finally releases the cursor even if a read throws partway through the
            // rows.
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_area) {
            finish();
        }
    }

    private class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id; the click listener uses the position, not this
            // id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false);
            }
            VideoEntity video = videos.get(position);
            ImageView img_thumb = (ImageView) convertView.findViewById(R.id.img_thumb);
            TextView tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
            // The thumbnail is fetched on every getView call from the media _ID kept in
            // VideoEntity.ID. Both branches set the image, so a recycled row never keeps an old
            // thumbnail.
            Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), video.ID,
                    MediaStore.Video.Thumbnails.MICRO_KIND, null);
            if (thumb != null) {
                img_thumb.setImageBitmap(thumb);
            } else {
                img_thumb.setImageResource(R.mipmap.default_img);
            }
            int seconds = video.duration / 1000;
            // For example, 125,000 ms gives 125 s and shows as 2:05. Minutes are not capped, so
            // 3,700 s shows as 61:40.
            tv_duration.setText(String.format(Locale.CHINA, "%d:%02d", seconds / 60, seconds % 60));
            return convertView;
        }
    }
}
