/*
 * Downloads a file named by the "action" extra into the app cache directory in the background and
 * reports the result in a status-bar notification. Each start command with a non-empty URL creates
 * its own DownloadTask. The task builds the notification in onPreExecute and streams bytes in
 * downloadFile on a worker thread. It refreshes the percentage through publishProgress and
 * updateProgress, and showInstallNotification then either offers to open the finished file as an
 * APK or reports failure, and stops the service. Partial data is kept in a ".temp" file beside the
 * final name, so a later start with the same URL resumes from that file's length, and an already
 * finished file is returned without any request.
 */
package com.galravik.qingyuedu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.WorkerThread;
import android.support.annotation.UiThread;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.galravik.qingyuedu.util.AppUtils;
import com.galravik.qingyuedu.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 下载服务
 */

public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("DownLoadService：onCreate()");
    }

    /**
     * 下载文件的地址通过Intent的Extra("action")传入。
     * 服务被异常结束后重启时intent可能为null，因此需要先判空。
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            String url = intent.getStringExtra("action");
            if (!TextUtils.isEmpty(url)) {
                // The URL goes both to the constructor, which derives the file name from it, and
                // to execute, which hands it to doInBackground as strings[0].
                new DownloadTask(url).execute(url);
                LogUtil.d("DownLoadService：后台下载启动");
            } else {
                LogUtil.d("DownLoadService：下载目标地址为空");
            }
        }

        // 服务被系统杀死后自动重启
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles one download per instance. The notification fields are created in onPreExecute on
     * the UI thread and read later by updateProgress and showInstallNotification, so those
     * callbacks rely on onPreExecute having run first. Every task uses notification id 7338, so
     * all tasks share one notification slot.
     */
    class DownloadTask extends AsyncTask<String, Integer, File> {
        private int notificationId = 7338;
        private NotificationManager notificationManager;
        private NotificationCompat.Builder notificationBuilder;

        private String savePath = "";
        private String fileName = "";
        private int notificationColor;

        @Override
        @WorkerThread
        protected File doInBackground(String... strings) {
            return downloadFile(strings);
        }

        @Override
        @UiThread
        protected void onPostExecute(File file) {
            showInstallNotification(file);
        }

        @Override
        @UiThread
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        public DownloadTask(String url) {
            savePath = AppUtils.getCacheDirPath(DownloadService.this.getApplicationContext());
            // Keeps only what follows the last "/", so a URL ending in /files/app.apk gives
            // "app.apk". A URL with no "/" makes lastIndexOf return -1, so the whole string is
            // used.
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            if (Build.VERSION.SDK_INT >= 16) {
                notificationColor = Color.WHITE;
            } else {
                notificationColor = Color.BLACK;
            }
        }

        /**
         * 获取Service的后台通知服务、建立通知栏快捷方式、创建通知栏的消息体并且将其放入通知栏中
         */
        @Override
        @UiThread
        protected void onPreExecute() {
            super.onPreExecute();
            // 获取Service的后台通知服务
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
            notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
            // Defaults of 0 keep the progress refreshes silent; sound is turned on only for the
            // completion notice. setAutoCancel(false) keeps the notification in place while the
            // download runs.
            notificationBuilder.setDefaults(0);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setContentTitle(fileName);
            notificationBuilder.setContentText("正在下载，已下载 0%");

            // 加个点击跳转的地方
            Intent intent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
            notificationBuilder.setContentIntent(pendingIntent);

            // 创建通知栏的消息体并且将其放入通知栏中
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

        /**
         * 获取本地文件路径，检查文件是否存在，如果存在就不再重新下载，反之开始下载。
         * 判断本地是否有临时文件，如果本地存在临时文件，那么说明当前是一个断点续传的请求。
         * 重新设置下载起点,并且重新设置请求头，请求下载的片段
         * 接受到返回的片段数据，循环写出到本地，并且通知下载进度
         */
        @WorkerThread
        protected File downloadFile(String... strings) {

            InputStream inputStream = null;
            // 下载的URL连接
            HttpURLConnection urlConnection = null;
            //当前已写入的总长度
            long totalWriteLength = 0;
            int responseCode = 0;
            //服务器返回的下载总长度
            int responseLength = 0;
            // 最新一次刷新进度时的进度
            int progressLength = 0;
            //循环读取数据时每次读取的长度
            int readLength;
            //循环读取数据时的缓冲区
            byte[] buffer = new byte[200 * 1024];

            // 获取开始下载的时间
            long startMills = System.currentTimeMillis();
            // 获取本地文件路径
            File downloadFile = new File(savePath);
            // mkdirs creates the cache path, including any parents, so that the RandomAccessFile
            // below can be created inside it.
            if (!downloadFile.exists()) {
                downloadFile.mkdirs();
            }
            // 检查文件是否存在,如果存在就不再重新下载
            File file = new File(savePath, fileName);
            // A file under the final name counts as a complete download, because in this code that
            // name is only produced by renaming the temp file after the stream ends. Its contents
            // are not checked.
            if (file.exists()) {
                LogUtil.d("AppDownLoadService：文件已存在");
                return file;
            }
            //本地的临时文件
            File tempFile = new File(savePath, fileName + ".temp");
            // 如果文件存在,指定下载起点
            totalWriteLength = tempFile.length();
            // 当前请求下载开始的位置
            long startPoint = totalWriteLength;
            // 接收本地临时文件的输出流
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(tempFile, "rw");
                // 从随机访问文件中设置开始写入数据的位置
                randomAccessFile.seek(totalWriteLength);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            try {
                //实例URL
                URL url = new URL(strings[0]);
                //创建urlConnection
                urlConnection = (HttpURLConnection) url.openConnection();
                //设置断点续传标识,设置下载的开始位置
                urlConnection.setRequestProperty("Range", "bytes=" + startPoint + "-");
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                //urlConnection请求连接
                urlConnection.connect();
                //得到返回码
                responseCode = urlConnection.getResponseCode();
                //只有当返回码为206时才代表返回的是片段数据
                if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    //得到请求的输入流
                    inputStream = urlConnection.getInputStream();
                    //获取此次请求返回的数据长度
                    responseLength = urlConnection.getContentLength();
                    //如果是起点不为0的话,返回的长度加上开始时起点，代表下载的总文件长度
                    if (startPoint != 0) {
                        // Content-Length covers only the requested range, so the bytes already on
                        // disk are added to get the whole file size. For example, 400000 bytes
                        // kept plus 600000 returned gives 1000000, and progress starts near 40%.
                        responseLength = (int) (responseLength + startPoint);
                    } else {
                        startPoint = 0;
                    }
                    //循环从输入流中读取数据
                    while ((readLength = inputStream.read(buffer)) != -1) {
                        // 写出到本地文件
                        randomAccessFile.write(buffer, 0, readLength);
                        // 记录总写入的长度
                        startPoint += readLength;
                        // 计算下载百分比
                        int loadProgress = (int) (((float) startPoint / (float) responseLength) * 100);
                        // Only a higher percentage is published, so the notification is rebuilt at
                        // most once per percent rather than on every read. progressLength holds
                        // the last published value.
                        if (progressLength < loadProgress) {
                            publishProgress(loadProgress);
                        } else {
                            loadProgress = progressLength;
                        }
                        progressLength = loadProgress;
                    }
                    randomAccessFile.close();
                } else {
                    // 其他返回码没有写入数据，不算下载完成
                    return null;
                }
                // 结束下载的时间
                long endMills = System.currentTimeMillis();
                LogUtil.d("AppDownLoadService：下载完成，用时 " + ((endMills - startMills) / 1000) + " s");

                //下载完成后将文件的名字重命名
                file = new File(savePath, fileName);
                // Renaming to the final name is what lets the existence check at the start of
                // later runs treat the download as complete.
                tempFile.renameTo(file);

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (ProtocolException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // The finally block runs on every exit, including the early null returns, and
                // closes the stream and disconnects the connection when they were opened.
                LogUtil.d("AppDownLoadService：responseCode = " + responseCode);
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return file;
        }

        /**
         * 刷新下载进度
         */
        @UiThread
        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            notificationBuilder.setContentText("正在下载，已下载 " + values[0] + "%");
            notificationManager.notify(notificationId, notificationBuilder.build());
        }

        /**
         * 根据得到的下载文件通知用户进行安装，并停止服务
         */
        @UiThread
        protected void showInstallNotification(File file) {
            super.onPostExecute(file);
            if (file != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + file.getPath()), "application/vnd.android.package-archive");
                PendingIntent pendingIntent = PendingIntent.getActivity(DownloadService.this, 0, intent, 0);
                notificationBuilder.setContentIntent(pendingIntent);
                // The completion notice plays the default sound and is dismissed when tapped.
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                notificationBuilder.setContentText("下载完成，点击安装");
                notificationBuilder.setAutoCancel(true);
                notificationManager.notify(notificationId, notificationBuilder.build());

                LogUtil.d("DownLoadService: stopped. path = " + file.getAbsolutePath());
                // stopSelf() without a start id stops the service once the result has been shown.
                stopSelf();
            } else {
                // A null file covers every failure path in downloadFile: errors opening the temp
                // file, non-206 responses, and URL, protocol or I/O exceptions.
                notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_error);
                notificationBuilder.setContentText("下载失败");
                notificationBuilder.setAutoCancel(true);
                notificationManager.notify(notificationId, notificationBuilder.build());
                stopSelf();
            }
        }
    }

}
