/*
 * Shows a grid of every image the media store returns, newest first, and lets the user tick up to
 * a limit. The selection is kept in selected, which holds the same ImageItem objects as images;
 * each tap toggles one item and redraws the grid. Back finishes without setting a result, so the
 * caller gets RESULT_CANCELED; Done returns the selected list in the order items were ticked.
 */
package com.sellenex.helinhuiguanjia.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sellenex.helinhuiguanjia.R;
import com.sellenex.helinhuiguanjia.entity.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图：列出设备上的图片，最多勾选 can_add_image_size 张，
 * 点“完成”以 image_list（ArrayList&lt;ImageItem&gt;）返回。
 */
public class ImageBucketChooseActivity extends Activity {
    /**
     * Filled once in onCreate; grid positions index into this list.
     */
    private final List<ImageItem> images = new ArrayList<>();
    /**
     * ImageItem does not override equals, so contains and remove compare by identity, which works
     * because both lists share the same objects.
     */
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private int maxSize;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_bucket_choose);
        // Defaults to 9 when the caller passes no limit; a value of 0 or less lets nothing be
        // ticked.
        maxSize = getIntent().getIntExtra("can_add_image_size", 9);
        // Runs before the adapter is set, so the first layout already sees the full list; the
        // query runs on the main thread.
        loadImages();
        GridView grid = (GridView) findViewById(R.id.image_bucket_choose_grid);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(images.get(position));
            }
        });
        findViewById(R.id.image_bucket_choose_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.image_bucket_choose_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("image_list", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** 查询媒体库里的全部图片，新的在前 */
    private void loadImages() {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor;
        // Without read permission the query throws SecurityException; the grid then stays empty
        // instead of the activity crashing.
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media._ID + " DESC");
        } catch (SecurityException e) {
            Log.e("ImageBucketChoose", "no permission to read images", e);
            return;
        }
        // query can return null; that also leaves the grid empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                // Column indexes follow the order in columns: 0 is _ID and 1 is DATA, the file
                // path.
                item.setImageId(cursor.getString(0));
                item.setSourcePath(cursor.getString(1));
                images.add(item);
            }
        } finally {
            // Closed even if reading throws, so the cursor is released on every path.
            cursor.close();
        }
    }

    /** 勾选或取消一张图，超出上限时提示 */
    private void toggle(ImageItem item) {
        // Unticking is always allowed, even at the limit; only a new tick is refused. With maxSize
        // 3 and three ticked, tapping a fourth shows the toast and changes nothing, while tapping
        // a ticked one drops the count to 2.
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() >= maxSize) {
            Toast.makeText(this, "最多选择" + maxSize + "张", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(item);
        }
        // Redraws the visible cells so each CheckBox matches selected; the refused case returns
        // early and skips this.
        adapter.notifyDataSetChanged();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled; each call sets both the image and the check state, so a reused
            // cell shows no value from its previous position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.image_bucket_choose_item, parent, false);
            }
            ImageItem item = images.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.image_bucket_choose_item_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.image_bucket_choose_item_check);
            // Glide loads the file off the main thread and, for a recycled view, replaces the
            // request made for its previous position.
            Glide.with(ImageBucketChooseActivity.this).load(new File(item.getSourcePath())).into(image);
            check.setChecked(selected.contains(item));
            return convertView;
        }
    }
}
