// Stand-in for BGAPhotoPicker's picker screen, which no registry serves in a usable form (the served 1.1.9 needs
// the old support library and has no IntentBuilder): only the members this SDK calls.
// It lists the device's images (MediaStore), newest first, in a grid; a tap selects or unselects one, up to
// maxChooseCount (with 1, a tap replaces the choice); OK returns RESULT_OK with the chosen files' paths as an
// ArrayList<String> under "EXTRA_SELECTED_PHOTOS"; back or Cancel returns RESULT_CANCELED. It offers no camera.
package cn.bingoogolapple.photopicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.photo.PhotoList;
import imageloader.GlideImageLoader;

public class BGAPhotoPickerActivity extends Activity {
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_PAUSE_ON_SCROLL = "EXTRA_PAUSE_ON_SCROLL";
    private static final String EXTRA_CAMERA_FILE_DIR = "EXTRA_CAMERA_FILE_DIR";
    private static final int COLUMNS = 3;

    private final PhotoList photoList = new PhotoList(false);
    private ArrayList<String> selected;
    private int maxChooseCount;
    private TextView titleView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static class IntentBuilder {
        private final Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, BGAPhotoPickerActivity.class);
        }

        /** Kept with the request; this stand-in takes no photos, so it offers no camera for any dir. */
        public IntentBuilder cameraFileDir(File dir) {
            intent.putExtra(EXTRA_CAMERA_FILE_DIR, dir);
            return this;
        }

        public IntentBuilder maxChooseCount(int count) {
            intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, count);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> photos) {
            intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, photos);
            return this;
        }

        /** Whether image loading pauses while the grid is dragged. */
        public IntentBuilder pauseOnScroll(boolean pause) {
            intent.putExtra(EXTRA_PAUSE_ON_SCROLL, pause);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxChooseCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        ArrayList<String> given = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        selected = given == null ? new ArrayList<>() : new ArrayList<>(given);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> finish());
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selected));
            finish();
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        root.addView(bar);

        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        if (getIntent().getBooleanExtra(EXTRA_PAUSE_ON_SCROLL, false)) {
            GlideImageLoader loader = new GlideImageLoader();
            grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        loader.pauseRequests(BGAPhotoPickerActivity.this);
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        loader.resumeRequests(BGAPhotoPickerActivity.this);
                    }
                }
            });
        }
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateTitle();

        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            requestPermissions(new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    photoList.addPhoto(path);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void updateTitle() {
        titleView.setText(selected.size() + "/" + maxChooseCount);
    }

    private void toggle(String path) {
        if (!selected.remove(path)) {
            if (maxChooseCount == 1) {
                selected.clear();
            }
            if (selected.size() < maxChooseCount) {
                selected.add(path);
            }
        }
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return photoList.getCount();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            int size = parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView view = (ImageView) holder.itemView;
            String path = photoList.getPhotos().get(position);
            boolean chosen = selected.contains(path);
            int pad = chosen ? view.getLayoutParams().height / 12 : 0;
            view.setPadding(pad, pad, pad, pad);
            view.setBackgroundColor(chosen ? Color.rgb(0x1e, 0x88, 0xe5) : Color.TRANSPARENT);
            view.setContentDescription(path);
            view.setOnClickListener(v -> toggle(path));
            Glide.with(BGAPhotoPickerActivity.this).load(new File(path)).centerCrop().into(view);
        }
    }
}
