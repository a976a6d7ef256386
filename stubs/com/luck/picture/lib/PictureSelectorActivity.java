// Stand-in for PictureSelector 2.x and its cropper uCrop (com.luck.picture.lib, com.yalantis.ucrop): lists the
// image files of the Pictures folders (the app's own and the shared one); tapping picks a file (in single mode
// it returns at once, in multiple mode "OK" returns the checked ones). With crop on, a single pick is cut to the
// aspect ratio around its centre and saved as PNG (cutPath). No camera here: a camera request is cancelled.
// With a preview list it only shows those images, a tap moving to the next.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PictureSelectorActivity extends Activity {
    static final String MIME_TYPE = "mimeType", CAMERA = "camera", THEME = "theme", MAX = "maxSelectNum",
            MODE = "selectionMode", CROP = "enableCrop", ASPECT_X = "aspectX", ASPECT_Y = "aspectY",
            SELECTED = "selected", PREVIEW = "preview", PREVIEW_POSITION = "previewPosition";

    private final List<LocalMedia> checked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int theme = in.getIntExtra(THEME, 0);
        if (theme != 0) setTheme(theme);
        List<LocalMedia> preview = in.getParcelableArrayListExtra(PREVIEW);
        if (preview != null) {
            showPreview(preview, in.getIntExtra(PREVIEW_POSITION, 0));
            return;
        }
        if (in.getBooleanExtra(CAMERA, false)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The MIME_TYPE extra is never read, so only image files are listed and returned even when
        // openGallery asked for video or audio; PictureSelector lists videos or audio for those
        // kinds.
        boolean single = in.getIntExtra(MODE, 2) == 1;
        int max = in.getIntExtra(MAX, 9);
        List<LocalMedia> selected = in.getParcelableArrayListExtra(SELECTED);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (File file : imageFiles()) {
            CheckBox row = new CheckBox(this);
            row.setText(file.getName());
            LocalMedia media = toMedia(file);
            if (selected != null) {
                for (LocalMedia s : selected) {
                    if (file.getPath().equals(s.getPath())) {
                        row.setChecked(true);
                        checked.add(media);
                    }
                }
            }
            row.setOnCheckedChangeListener((v, isChecked) -> {
                // Going past max just unticks the box with no message, where PictureSelector tells
                // the user how many files may be picked.
                if (isChecked && !single && checked.size() >= max) {
                    v.setChecked(false);
                    return;
                }
                if (isChecked) checked.add(media); else checked.remove(media);
                if (single && isChecked) {
                    checked.clear();
                    checked.add(media);
                    done();
                }
            });
            list.addView(row);
        }
        if (!single) {
            Button ok = new Button(this);
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(v -> done());
            list.addView(ok);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private List<File> imageFiles() {
        List<File> files = new ArrayList<>();
        File own = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File shared = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (File dir : new File[]{own, shared}) {
            File[] found = dir == null ? null : dir.listFiles();
            if (found == null) continue;
            Arrays.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File f : found) {
                String name = f.getName().toLowerCase(Locale.ROOT);
                if (f.isFile() && name.matches(".*\\.(png|jpe?g|gif|webp|bmp)")) files.add(f);
            }
        }
        return files;
    }

    private static LocalMedia toMedia(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        LocalMedia media = new LocalMedia(file.getPath(), 0, 1, "image/" + (ext.equals("jpg") ? "jpeg" : ext));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), o);
        media.setWidth(Math.max(o.outWidth, 0));
        media.setHeight(Math.max(o.outHeight, 0));
        return media;
    }

    private void done() {
        Intent in = getIntent();
        if (in.getBooleanExtra(CROP, false) && checked.size() == 1) {
            crop(checked.get(0), in.getIntExtra(ASPECT_X, 1), in.getIntExtra(ASPECT_Y, 1));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureSelector.EXTRA_RESULT, new ArrayList<>(checked)));
        finish();
    }

    /** Cuts the largest centred x:y part of the image and saves it as PNG in the cache folder. */
    private void crop(LocalMedia media, int x, int y) {
        Bitmap src = BitmapFactory.decodeFile(media.getPath());
        if (src == null || x <= 0 || y <= 0) return;
        int w = src.getWidth(), h = src.getHeight();
        if ((long) w * y > (long) h * x) w = h * x / y; else h = w * y / x;
        Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, Math.max(w, 1), Math.max(h, 1));
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            cut.compress(Bitmap.CompressFormat.PNG, 100, os);
            media.setCut(true);
            media.setCutPath(out.getPath());
            media.setWidth(cut.getWidth());
            media.setHeight(cut.getHeight());
        } catch (IOException ignored) {
            // the pick is returned uncut
        }
    }

    private void showPreview(List<LocalMedia> medias, int position) {
        ImageView image = new ImageView(this);
        setContentView(image);
        if (medias.isEmpty()) return;
        int[] index = {Math.max(0, Math.min(position, medias.size() - 1))};
        image.setImageBitmap(BitmapFactory.decodeFile(medias.get(index[0]).getPath()));
        image.setOnClickListener(v -> {
            index[0] = (index[0] + 1) % medias.size();
            image.setImageBitmap(BitmapFactory.decodeFile(medias.get(index[0]).getPath()));
        });
    }
}
