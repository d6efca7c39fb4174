/*
 * Downloads an app update from a URL carried in the start intent, shows progress in a
 * notification, and starts the package installer once the file is complete and signed like the
 * running app. onStartCommand builds the notification and a Handler on the main thread before the
 * intent is queued. onHandleIntent then runs downloadApk on the IntentService worker thread. The
 * worker sends message 10001 with bytes done in arg1 and the total in arg2. The handler turns
 * these into bar updates or, when the two are equal, into the signature check and install.
 */
package com.gartevan.repairrent.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.gartevan.repairrent.R;
import com.gartevan.repairrent.ui.ToastUtils;
import com.gartevan.repairrent.util.AppConstants;
import com.gartevan.repairrent.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateDownloadService extends IntentService{

    /**
     * Created in initNotification, which runs from onStartCommand on the main thread, so
     * handleMessage runs on the main thread while downloadApk runs on the worker.
     */
    private Handler progressHandler;
    private NotificationManager notificationManager;
    private Context serviceContext;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Every download writes the same file and overwrites the previous one. The signature check and
     * the installer read that same path, in the app's own files (set in onCreate), where no other
     * app can replace it between the two.
     */
    final String apkFileName = "repairRent.apk";
    File downloadDir;

    /**
     * Stays 0, so every notify and cancel call in this class targets the same single notification.
     */
    private int notificationId;
    private String logTag = "download";

     private String currentUrl;
     /**
      * Set only after a download's stream is read to its end without an IOException; a later
      * intent with the same URL is then skipped. It lives in this instance only, so it covers
      * intents handled before the service is destroyed.
      */
     private String lastUrl;

    /**
     * Written by the worker thread; each progress message carries their values when it was sent.
     * They start at 0 of 1 so the first progress bar has a nonzero maximum.
     */
    private int downloadedBytes = 0;
    private int totalBytes = 1;

    /**
     * IntentService uses this name for its worker thread.
     */
    public UpdateDownloadService() {
        super("UpdateDownloadService");
        notificationId = 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here, before any intent reaches downloadApk or the handler, both of which read it.
        downloadDir = new File(getFilesDir(), "Download");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before super queues the intent, so the builder and handler exist before the worker
        // can send a message. Each start rebuilds both and posts the notification again.
        initNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        downloadApk(intent);
    }


    @SuppressLint("HandlerLeak")
    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = null;
        // Android 8.0 and later need a channel for each notification, so on those versions the
        // low-importance channel the builder names is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "赁类渠道", importance);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setChannelId("my_channel_01")
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("正在下载赁类最新版本")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher);
            // Uses the counters' current values; before any download they are 0 of 1, an empty
            // bar.
            notificationBuilder.setProgress(totalBytes, downloadedBytes, false);
            notification = notificationBuilder.build();
        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis())
                    .setContentText("正在下载赁类最新版本")
                    .setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setProgress(totalBytes, downloadedBytes, false);
            notification = notificationBuilder.build();
        }
        notificationManager.notify(notificationId, notification);


        serviceContext = this;
        progressHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 10001) {
                    // A partial count refreshes the bar. The install starts only when the count
                    // equals the total exactly, which only the last message carries.
                    if (msg.arg1 < msg.arg2) {
                        notificationBuilder.setProgress(msg.arg2, msg.arg1, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());

                    } else if (msg.arg1 == msg.arg2) {
                        // Rebuilt from the same directory and name the worker wrote to; the
                        // message carries only counts, not the file.
                        File file = new File(downloadDir, apkFileName);
                        // On a mismatch the file is removed and the service stops without
                        // prompting, so only a package signed like this app reaches the installer.
                        if (!hasOwnSignature(file)) {
                            Log.e(logTag, "安装包签名不一致");
                            file.delete();
                            notificationManager.cancel(notificationId);
                            stopSelf();
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                            // starting an activity from a service needs a new task
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,   参数3  共享的文件
                            Uri apkUri = FileProvider.getUriForFile(serviceContext, "com.gartevan.repairrent.fileProvider", file);
                            //通过FileProvider创建一个content类型的Uri
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        }
                        startActivity(intent);
                        notificationManager.cancel(notificationId);
                        stopSelf();
                    }
                }
            }
        };
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and has the
     * same set of signers as the installed app. A null or empty signature array, or a failed
     * lookup, returns false.
     */
    private boolean hasOwnSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            // Sets compare signers regardless of order, so [A, B] matches [B, A], but [A] does not
            // match [A, B].
            return new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs on the worker thread. It resets the counters, opens the connection, checks free space,
     * then streams into the fixed file while sending progress messages. Every path past the
     * duplicate check cancels the notification.
     */
    public void downloadApk(final Intent intent) {
        currentUrl = intent.getStringExtra(AppConstants.Companion.getUpdateAppUrlKey());

        if (lastUrl != null && lastUrl.equals(currentUrl)) {
            Log.d(logTag, "重复的下载 ， 退出下载");
            return;
        }

        // Reset for each download so counts from an earlier intent do not add to this one; 1 keeps
        // the total nonzero until the server's length arrives.
        downloadedBytes = 0;
        totalBytes = 1;

        HttpURLConnection conn = null;
        InputStream inputStream = null;

        OutputStream outputStream = null;

        // Any failure here leaves inputStream null; the method still checks space and then ends in
        // the branch that cancels the notification.
        try {
            conn = (HttpURLConnection) new URL(currentUrl).openConnection();

            // -1 when the server sends no length; the total is then known at the end.
            totalBytes = conn.getContentLength();
            inputStream = conn.getInputStream();
        } catch (Exception e) {
            Log.e("LGS", "下载错误信息" + e.getMessage());
            e.printStackTrace();
        }


        // Asks for 30 MiB (31,457,280 bytes) of room; a null result aborts before any file is
        // opened.
        if (FileUtil.checkFreeSpace(this, 30 * 1024 * 1024) == null) {
            // This code runs on the worker thread, so the toast is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(UpdateDownloadService.this, "内存空间不足");
                }
            });
            if (notificationManager != null) notificationManager.cancel(notificationId);
            if (conn != null) conn.disconnect();
            return;
        }


        // If the directory cannot be made, opening the stream below throws FileNotFoundException,
        // an IOException caught further down.
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        File apkFilePath = new File(downloadDir, apkFileName);

        if (inputStream != null) {
            try {
                outputStream = new FileOutputStream(apkFilePath);
                byte[] b = new byte[2048];
                int len = 0;

                int progressSize = 0;

                Log.d(logTag, "文件路径 " + downloadDir + "/" + apkFileName);
                while ((len = inputStream.read(b)) != -1) {
                    outputStream.write(b, 0, len);//文件的写入
                    downloadedBytes += len;
                    progressSize += len;

                    // Sends a message each time more than a fortieth of the total has arrived
                    // since the last one, and on the read that completes the total. Example: a
                    // total of 4,000,000 gives a threshold of 100,000, crossed after 49 full
                    // 2048-byte reads (100,352), so about 40 updates. When the length is -1,
                    // neither test can pass and no message is sent inside the loop.
                    if ((totalBytes > 0 && progressSize > (totalBytes / 40)) || downloadedBytes == totalBytes) {
                        progressSize = 0;
                        Log.d(logTag, " download " + downloadedBytes + " / " + totalBytes);
                        progressHandler.obtainMessage(10001, downloadedBytes, totalBytes).sendToTarget();
                    }

                }
                outputStream.flush();
                // With no announced length, the total becomes the bytes read, and one message with
                // equal values sends the handler to install. If a known length is never reached,
                // no message has equal values and nothing is installed.
                if (totalBytes < 0) {
                    totalBytes = downloadedBytes;
                    progressHandler.obtainMessage(10001, downloadedBytes, totalBytes).sendToTarget();
                }

                lastUrl = currentUrl;
                Log.d(logTag, "start success" + currentUrl);


            } catch (IOException e) {
                Log.e("LGS", "输入输出流" + e.getMessage());
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ea) {
                        ea.printStackTrace();
                    }
                }

                // Runs after both a finished stream and an IOException; the install itself is
                // driven by the handler's queued message, not by this notification.
                if (notificationManager  != null) notificationManager .cancel(notificationId);
                conn.disconnect();
            }
        } else {
            // Reached when the connection or its stream could not be opened; nothing has been
            // written in this case.
            if (notificationManager != null) notificationManager.cancel(notificationId);
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // intents.
        return null;
    }
}
