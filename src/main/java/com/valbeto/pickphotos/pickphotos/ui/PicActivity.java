/*
 * Shows the device's photos in a grid, lets the user pick up to maxCount of them or take a new
 * photo, and hands the chosen paths to the static listener. onCreate wires up the toolbar and
 * calls loadImages. loadImages asks for storage and camera permissions and, once they are granted,
 * scans the folders into folderImages and binds one folder's list to the grid. Checkbox taps keep
 * selectedCount and selectedPaths in step, and the title opens a folder dialog that reloads the
 * grid. submitSelection is reached from the two confirm views or from a camera result, and returns
 * the paths either directly or after compressing and/or cropping them.
 */
package com.valbeto.pickphotos.pickphotos.ui;

import android.Manifest;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbeto.pickphotos.pickphotos.R;
import com.valbeto.pickphotos.pickphotos.camera.CameraLauncher;
import com.valbeto.pickphotos.pickphotos.compress.ImageCompressor;
import com.valbeto.pickphotos.pickphotos.crop.CropLauncher;
import com.valbeto.pickphotos.pickphotos.listener.ResultListener;
import com.valbeto.pickphotos.pickphotos.permission.PermissionHelper;
import com.valbeto.pickphotos.pickphotos.permission.PermissionListener;
import com.valbeto.pickphotos.pickphotos.util.FolderScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PicActivity extends AppCompatActivity {


    /**
     * Static settings that this screen reads. Callers set them before starting it, and nothing
     * here resets them between launches. While listener is null, submitSelection does nothing.
     */
    public static ResultListener listener;
    /**
     * The cap checked in the checkbox handler. With the default of 1, a tap on a second,
     * unselected photo is refused.
     */
    public static int maxCount = 1;
    public static boolean compress = false;
    public static boolean crop = false;
    public static boolean showCamera = true;
    public static int columnCount = 3;
    public static int backIconRes = R.drawable.ic_left_arrow_back;

    /**
     * Filled on the first permission grant and then reused for every folder switch and for the
     * folder dialog. Its keys become the folder names shown there.
     */
    Map<String, List<ImageItem>> folderImages;
    /**
     * The list currently bound to the grid. When showCamera is false it is a subList view over the
     * stored list.
     */
    List<ImageItem> currentImages;
    List<FolderItem> folders;
    RecyclerView recyclerView;
    AlertDialog popupDialog;
    /**
     * Moves together with selectedPaths in the checkbox handler and is shown in choose_count.
     */
    int selectedCount = 0;
    ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.choosepic_main_activity);
        ImageView back = findViewById(R.id.back);
        back.setImageResource(backIconRes);
        findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.pick_toolbar));
        findViewById(R.id.state_bar).setBackgroundColor(ContextCompat.getColor(this, R.color.pick_status_bar));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFolderPopup();
            }
        });

        // The grid stays empty until the permission callback runs, so nothing after this line can
        // rely on currentImages being set.
        loadImages("");
        ((TextView) findViewById(R.id.choose_count)).setText("" + selectedCount + "");

        // The counter and the confirm button both submit the same selection.
        findViewById(R.id.choose_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });

        findViewById(R.id.make_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });
    }

    /**
     * Picks one of four paths from the compress and crop flags. With an empty selection only the
     * plain path reports back, and it passes an empty list. The compress path gets no callbacks in
     * that case, and the crop paths skip the call.
     */
    private void submitSelection() {
        if (listener != null) {
            if (!compress && !crop){
                // Hands over the selectedPaths field itself, not a copy.
                listener.onResult(selectedPaths);
                finish();
            } else if (compress && !crop) {
                final ArrayList<String> results = new ArrayList<>();
                // A one-element array lets the anonymous callbacks share a counter. Successes and
                // errors both count, so the finish check fires once every path has reported.
                final int[] counts = {0};
                // The indefinite Snackbar stays up until finish closes the screen.
                if (selectedPaths.size() > 0) {
                    Snackbar.make(findViewById(R.id.toolbar), "正在处理图片", Snackbar.LENGTH_INDEFINITE).show();
                }
                for (String path : selectedPaths
                        ) {
                    ImageCompressor.compress(new ImageCompressor.CompressCallback() {
                        @Override
                        public void onSuccess(File file) {
                            counts[0]++;
                            results.add(file.getAbsolutePath());
                            // For example, with 3 paths selected and the second one failing, the
                            // third callback brings counts to 3 and delivers the 2 paths that were
                            // compressed.
                            if (counts[0] == selectedPaths.size()) {
                                listener.onResult(results);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error advances the counter without adding a path, so images that
                            // fail are left out of the result.
                            counts[0]++;
                            if (counts[0] == selectedPaths.size()) {
                                listener.onResult(results);
                                finish();
                            }
                        }

                        @Override
                        public void onStart() {

                        }
                    }, path, PicActivity.this);

                }
            } else if (!compress && crop) {
                if (selectedPaths.size() > 0) {
                    // Passes the selection to CropLauncher and forwards whatever paths its
                    // callback returns.
                    new CropLauncher.CropBuilder().setPaths(selectedPaths).build()
                            .setCallback(new CropLauncher.CropCallback() {
                                @Override
                                public void onResult(ArrayList<String> paths) {
                                    listener.onResult(paths);
                                    finish();
                                }
                            })
                            .start(this);
                }
            } else if (compress && crop) {
                if (selectedPaths.size() > 0) {
                    // Identical to the crop-only branch except for setCompress(true).
                    new CropLauncher.CropBuilder().setPaths(selectedPaths).setCompress(true).build()
                            .setCallback(new CropLauncher.CropCallback() {
                                @Override
                                public void onResult(ArrayList<String> paths) {
                                    listener.onResult(paths);
                                    finish();
                                }
                            })
                            .start(this);
                }
            }
        }
    }

    private int pageIndex = 0;

    /**
     * Each call sets a fresh layout manager, requests the permissions again and replaces the
     * adapter. folderName is the folderImages key whose list is shown.
     */
    private void loadImages(final String folderName) {
        recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        // Asks for storage and camera permissions with request code 2514. The grid is only built
        // in onSucceed.
        PermissionHelper.getInstance().requestPermissions(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                FolderScanner scanner = new FolderScanner(PicActivity.this);
                // The scan runs only once, and later folder switches reuse the map.
                if (folderImages == null) folderImages = scanner.getFolderImages();
                currentImages = folderImages.get(folderName);
                // Drops index 0, the camera entry, as a view over the stored list, so position 0
                // becomes the first real photo.
                if (!showCamera) currentImages = currentImages.subList(1, currentImages.size());
                recyclerView.setAdapter(new BaseAdapter<ImageItem>(PicActivity.this, R.layout.pick_photo_recycleview_img, currentImages) {
                    @Override
                    public void convert(CommonViewHolder holder, final ImageItem item, final int position) {
                        // the first item is the camera entry; its path holds a drawable id
                        if (showCamera && position == 0) {
                            // The checkbox is hidden on the camera cell so it cannot be selected.
                            // The path is parsed with Integer.parseInt to get the resource to
                            // show.
                            holder.setVisibility(R.id.sel, View.INVISIBLE)
                                    .setImageResource(R.id.img, Integer.parseInt(item.getPath()))
                                    .setOnClickListener(R.id.img, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The capture result comes back through
                                            // onActivityResult.
                                            CameraLauncher.capturePhoto(PicActivity.this);
                                        }
                                    });
                        } else {

                            // The image gets an empty click listener so that a recycled camera
                            // cell no longer opens the camera.
                            holder.setVisibility(R.id.sel, View.VISIBLE)
                                    .setImageUrl(R.id.img, item.getPath())
                                    .setOnClickListener(R.id.img, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                            // The listener is set on every bind so that it captures this row's
                            // item. The checkbox's checked state is then reset from the item, so a
                            // recycled row never shows another photo's state.
                            holder.getView(R.id.sel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tap is refused only when the limit has been reached and
                                    // the item is not already selected. Deselecting is always
                                    // allowed.
                                    if (selectedCount >= maxCount && !item.isSelected()) {
                                        // Shows the limit and unchecks the box, which the tap had
                                        // already checked, so the item stays unselected.
                                        Snackbar.make(findViewById(R.id.toolbar), "" + maxCount + "", Snackbar.LENGTH_SHORT).show();
                                        ((AppCompatCheckBox) v).setChecked(false);
                                    } else {
                                        // Flips the model flag first, then updates the count and
                                        // the path list together.
                                        item.setSelected(!item.isSelected());
                                        if (item.isSelected()) {
                                            selectedCount++;
                                            selectedPaths.add(item.getPath());
                                        } else {
                                            // remove(Object) drops the first path string equal to
                                            // this one.
                                            selectedPaths.remove(item.getPath());
                                            selectedCount--;
                                        }
                                        ((TextView) findViewById(R.id.choose_count)).setText("" + selectedCount + "");

                                    }
                                }
                            });
                            ((AppCompatCheckBox) holder.getView(R.id.sel)).setChecked(item.isSelected());
                        }
                    }
                });
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // Shows a toast and closes the screen, since the grid cannot load without the
                // permissions.
                Toast.makeText(PicActivity.this, "您拒绝了访问本地相册的请求，该功能将无法使用", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, this, 2514, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 547 is the camera capture request code; a cancelled capture returns nothing
        if (requestCode == 547 && resultCode == RESULT_OK) {
            File file = CameraLauncher.getPhotoFile();
            // Replaces any grid selection with the captured photo alone, which then goes through
            // the same compress and crop handling as a pick from the grid.
            selectedPaths.clear();
            selectedPaths.add(file.getAbsolutePath());
            submitSelection();
        }
    }

    /**
     * Dismisses the dialog if it is showing. Otherwise it builds the dialog on the first call and
     * shows it, so the folder list reflects folderImages as it was at that first open.
     */
    private void toggleFolderPopup() {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
            return;
        }
        if (popupDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PicActivity.this);
            LayoutInflater inflater = LayoutInflater.from(PicActivity.this);
            View popView = inflater.inflate(R.layout.pick_photo_popwindow_alert, null);
            // Requires folderImages to be set, which only happens after the permission callback.
            setupFolderList(popView.findViewById(R.id.alert_recycleview));
            popupDialog = builder
                    .setView(popView)
                    .create();
        }
        popupDialog.show();
    }

    private void setupFolderList(RecyclerView recyclerView) {
        folders = new ArrayList<>();
        for (String key : folderImages.keySet()) {
            List<ImageItem> items = folderImages.get(key);
            // Index 0 of each list is the camera entry, so a folder needs at least two items to
            // hold a photo. For example, a list of 5 gives a count of 4 and uses item 1 as the
            // cover.
            if (items.size() > 1) {
                FolderItem item = new FolderItem();
                item.setName(key);
                item.setCount((items.size() - 1) + "");
                item.setCoverPath((items.get(1)).getPath());
                folders.add(item);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BaseAdapter<FolderItem>(this, R.layout.pick_photo_recycleview_cover_item, folders) {
            @Override
            public void convert(CommonViewHolder holder, final FolderItem item, int position) {
                holder.setImageUrl(R.id.pick_pic_cover_img, item.getCoverPath())
                        .setText(R.id.pick_pic_cover_title, item.getName())
                        .setText(R.id.pick_pic_cover_nums, item.getCount())
                        .setOnClickListener(R.id.parent, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reloads the grid with this folder's list and retitles it.
                                // toggleFolderPopup then dismisses the dialog because it is
                                // showing. The current selection is kept across folders.
                                loadImages(item.getName());
                                ((TextView) findViewById(R.id.title)).setText(item.getName());
                                toggleFolderPopup();
                            }
                        });
            }
        });

    }
}
