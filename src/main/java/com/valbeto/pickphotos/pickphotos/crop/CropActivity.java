package com.valbeto.pickphotos.pickphotos.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.valbeto.pickphotos.pickphotos.R;
import com.valbeto.pickphotos.pickphotos.crop.util.BitmapSaver;
import com.valbeto.pickphotos.pickphotos.crop.view.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * Crops the images from the "paths" extra one at a time. Each confirm crops the shown image and
 * saves it on a background executor that runs one save at a time, in order, so croppedPaths is
 * filled by one task after another; the static listener gets all results once every save is done.
 */
public class CropActivity extends AppCompatActivity {
    CropImageView imageView;
    ArrayList<String> paths;
    ArrayList<String> croppedPaths = new ArrayList<>();
    int index = 0;
    int processed = 0;
    boolean finished = false;
    public static CropLauncher.CropCallback listener;
    public static boolean compress;
    /**
     * Runs on the main thread and counts finished crops. With 3 paths, messages arrive at
     * processed 0, 1 and 2, and only the third one delivers croppedPaths and finishes.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (processed == paths.size() - 1) {
                finished = true;
                if (listener != null) listener.onResult(croppedPaths);
                finish();
            } else processed++;
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.pick_photo_crop_activity);
        bindViews();
        readIntentPaths();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.make_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crop the shown image here, before the next one replaces it, and save it in the
                // background; before the last image, advance and show the next.
                final Bitmap cropped = imageView.getCroppedImage();
                if (index < paths.size() - 1) {
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            cropAndSave(cropped);
                        }
                    });
                    index++;
                    showCurrent();
                } else if (index == paths.size() - 1) {
                    // Past the last image, so a further tap crops nothing more.
                    index++;
                    Snackbar.make(imageView, "正在批量裁剪图片", Snackbar.LENGTH_INDEFINITE).show();
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            cropAndSave(cropped);
                        }
                    });
                }
            }
        });
    }

    private void cropAndSave(Bitmap cropped) {
        String path = BitmapSaver.save(cropped,getExternalCacheDir().getAbsolutePath(),true,this);
        // If compression throws or returns no file, the uncompressed saved path is kept.
        if (compress) {
            try {
                List<File> files = Luban.with(this).load(path).get();
                if (files.size()>0) {
                    path = files.get(0).getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        croppedPaths.add(path);
        // Posting to the handler moves completion counting and finish() onto the main thread.
        handler.sendMessage(new Message());
    }

    private void bindViews() {
        imageView = findViewById(R.id.crop_image_view);
    }

    private void showCurrent() {
        // Returns early for a missing or empty list or an index past its end.
        if (paths == null || paths.size() == 0 || paths.size() < index + 1) return;
        Bitmap bitmap = BitmapFactory.decodeFile(paths.get(index));
        imageView.setImageBitmap(bitmap);
    }

    private void readIntentPaths() {
        if (getIntent().getExtras() != null) {
            paths = (ArrayList<String>) getIntent().getExtras().get("paths");
            showCurrent();
        }
    }
}
