/*
 * Loads image, video, audio and mixed media listings from the Android MediaStore and returns them
 * through a SelectCallback. Each find...Async method hands one query method to ThreadManager's
 * short pool; that method queries the ContentResolver, turns cursor rows into FileInfo or
 * ImageFolder objects, and then calls the matching on...Finish method from inside the pooled task.
 * Rows whose file is gone from disk are passed to UriUtil.notifyFileDelete and dropped. Kept files
 * get a FileProvider content URI on API 24 and later, or a file URI below that. The only shared
 * state is the singleton and a marker bucket id.
 */
package com.brilator.neakasa.util.file_selector;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.brilator.common_lib.util.UriUtil;
import com.brilator.neakasa.util.crypto.ThreadManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The constructor is private and get() is the only way in, so every caller shares one instance; it
 * has no mutable fields, so concurrent calls do not share partial results.
 */
public class AlbumTool implements AlbumProtocol {

    /**
     * Bucket id given only to the synthetic Newest folder built by getNewestPhotos, and only when
     * that folder found at least one image, so callers can tell it apart from real MediaStore
     * buckets.
     */
    private static final String NEWEST_PHOTO_BUCKET_KEY = "edfa6fd3-19a9-42ea-8fa5-15f204dcf632";

    private AlbumTool() {
    }

    /**
     * Returns the one instance held by AlbumToolHolder; the holder class is not initialized until
     * this first call, and the JVM runs that initialization once even when several threads call
     * get() together.
     */
    public static AlbumTool get() {
        return AlbumToolHolder.albumTool;
    }

    private static class AlbumToolHolder {
        private static final AlbumTool albumTool = new AlbumTool();
    }

    @Override
    public void findAlbumsAsync(final Context context, final SelectCallback selectCallback) {
        // Asks ThreadManager for its short pool and runs getAlbums there, so this method returns
        // at once and the callback later fires on whichever thread runs the pooled task.
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getAlbums(context, selectCallback);
            }
        });
    }

    @Override
    public void findAllAudioAsync(final Context context, final SelectCallback selectCallback) {
        // Same hand-off as findAlbumsAsync, running getAllAudio in the pool.
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getAllAudio(context, selectCallback);
            }
        });
    }

    @Override
    public void findAllVideoAsync(final Context context, final SelectCallback selectCallback) {
        // Runs getAllVideo in the pool; getAllVideo is also public, so a caller can run the same
        // query synchronously on its own thread instead.
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getAllVideo(context, selectCallback);
            }
        });
    }

    /**
     * Paged listing of images and MP4 videos together; page is zero-based, so page 0 with pageSize
     * 20 asks for the 20 most recently modified files and page 1 for the next 20.
     */
    public void findMediaAsync(Context context, int page, int pageSize, SelectCallback selectCallback) {
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getMedia(context, page, pageSize, selectCallback);
            }
        });
    }


    @Override
    public void findFolderAsync(final Context context, final ImageFolder imageFolder, final SelectCallback selectCallback) {
        // Runs getFolder in the pool; a null imageFolder asks for the synthetic Newest folder
        // instead of a MediaStore bucket.
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getFolder(context, imageFolder, selectCallback);
            }
        });
    }

    /**
     * Builds one ImageFolder per image bucket, sorted by DATE_MODIFIED descending, and always
     * calls onAlbumFinish, passing an empty list when no cursor comes back.
     */
    private void getAlbums(Context context, SelectCallback selectCallback) {
        List<ImageFolder> imageFolders = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        // The selection closes a bracket and opens another around BUCKET_ID, so the text balances
        // only when the provider wraps the selection in brackets; the GROUP BY then yields one row
        // per bucket, with count(*) as a fourth column.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                //需要查询哪几列
                new String[]{
                        MediaStore.Images.Media.DATA,//图片路径
                        MediaStore.Images.Media.BUCKET_ID,//图片bucketId
                        MediaStore.Images.Media.DISPLAY_NAME,//图片的显示名称
                        "count(*) as count",
                },
                "mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?" + ")" + " group by (" + MediaStore.Images.Media.BUCKET_ID,
                new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (null != cursor) {
            while (cursor.moveToNext()) {
                //需要获取的数据
                String data = cursor.getString(0);//获取图片地址
                // Column 0 is the path of the row that stands for the bucket after grouping; it
                // supplies both the cover image and the directory whose files are counted below.
                File file = new File(data);
                ImageFolder imageFolder = new ImageFolder();
                imageFolder.setBucketId(cursor.getString(1));
                // The authority is the package name plus ".fileProvider", which must match a
                // provider declared in the manifest, or getUriForFile throws for this file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageFolder.setFirstImagePath(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file).toString());
                }else{
                    imageFolder.setFirstImagePath(Uri.fromFile(file).toString());
                }
                // The folder name is the DISPLAY_NAME of the representative image, which is a file
                // name rather than a directory name.
                imageFolder.setName(cursor.getString(2));
                // 计算相册文件夹里面的相片数量
                String[] files = file.getParentFile().list(new FilenameFilter() {
                    // Lower-cases only the file name, so IMG_1.JPG and img_1.jpg both match
                    // ".jpg".
                    private boolean endsWithSuffix(String name, String suffix) {
                        return name.toLowerCase().endsWith(suffix);
                    }

                    @Override
                    public boolean accept(File dir, String name) {
                        // Accepts the same five image extensions that the MIME filter above names.
                        return endsWithSuffix(name, ".png") || endsWithSuffix(name, ".jpg") ||
                                endsWithSuffix(name, ".jpeg") || endsWithSuffix(name, ".webp")
                                || endsWithSuffix(name, ".gif");
                    }
                });
                // The count comes from listing the directory on disk, not from the count(*)
                // column: a directory holding a.JPG, b.png and notes.txt gives 2. A directory with
                // no matching files, or one that list() cannot read and returns null for, leaves
                // the bucket out.
                if (files != null && files.length > 0) {
                    imageFolder.setCount(files.length);
                    imageFolders.add(imageFolder);
                }
            }
            cursor.close();
        }
        // With a null callback the query still runs, and its result is simply discarded.
        if (null != selectCallback) {
            selectCallback.onAlbumFinish(imageFolders);
        }

    }


    /**
     * Reads one page of images and MP4 videos from the Files table, newest modification first, and
     * reports it through onMediaFinish.
     */
    private void getMedia(Context context, int page, int pageSize, SelectCallback selectCallback) {
        List<FileInfo> childImageFolderList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        // The paging clause rides on the sort-order string: pageSize 20 and page 3 end it in "desc
        // limit 20 offset 60". Limit and offset apply before the existence and size checks below,
        // so a page can come back shorter than pageSize while later pages still have rows.
        Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"),
                //需要查询哪几列
                new String[]{
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.DISPLAY_NAME,//图片的显示名称
                        MediaStore.Files.FileColumns.DATE_MODIFIED,//图片最近修改时间
                        MediaStore.Files.FileColumns.DATE_ADDED,//图片被添加的时间，long型  、
                        MediaStore.Files.FileColumns.SIZE,//图片的大小，long型  132492
                        MediaStore.Files.FileColumns.WIDTH,//图片的宽度
                        MediaStore.Files.FileColumns.HEIGHT,//图片的高度
                        MediaStore.Files.FileColumns.MIME_TYPE,
                },
                MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif", "video/mp4"},
                MediaStore.Files.FileColumns.DATE_MODIFIED + " desc limit " + pageSize + " offset " + pageSize * page);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                // Columns are read by position, so these indexes must follow the order of the
                // projection array above.
                int fileId = cursor.getInt(0);
                String path = cursor.getString(1);
                String fileName = cursor.getString(2);//图片的显示名称
                String updateTime = cursor.getString(3);//图片最近修改时间
                String addTime = cursor.getString(4);//图片被添加的时间，long型  、
                long size = cursor.getLong(5);//图片的大小，long型  132492
                int width = cursor.getInt(6);
                int height = cursor.getInt(7);
                String mimeType = cursor.getString(8);
                File file = new File(path);
                // A row whose file no longer exists is handed to UriUtil.notifyFileDelete, with a
                // type built as "image/" plus the extension, and then skipped.
                if (!file.exists()) {
                    UriUtil.notifyFileDelete(context, "image/" + getFileSuffix(fileName), path);
                    continue;
                }
                // Zero-byte entries are skipped as well.
                if (size == 0) {
                    continue;
                }
                FileInfo mediasInfo = new FileInfo();
                mediasInfo.setFileId(fileId);
                mediasInfo.setFilePath(path);
                mediasInfo.setVideoWidth(width);
                mediasInfo.setVideoHeight(height);
                mediasInfo.setFileName(getFileName(fileName));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mediasInfo.setFileUri(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file).toString());
                }else{
                    mediasInfo.setFileUri(Uri.fromFile(file).toString());
                }
                mediasInfo.setMimeType(mimeType);
                // MediaStore keeps these times in seconds, so they are scaled to milliseconds,
                // turning 1500 into 1500000; a missing value falls back to the current time.
                if (!TextUtils.isEmpty(addTime)) {
                    mediasInfo.setAddTime(Long.parseLong(addTime) * 1000);
                } else {
                    mediasInfo.setAddTime(System.currentTimeMillis());
                }
                if (!TextUtils.isEmpty(updateTime)) {
                    mediasInfo.setLastModifiedTime(Long.parseLong(updateTime) * 1000);
                } else {
                    mediasInfo.setLastModifiedTime(System.currentTimeMillis());
                }
                mediasInfo.setSize(size);
                mediasInfo.setSuffix(getFileSuffix(fileName));
                // Each entry starts unselected and is marked as a file, not a directory.
                mediasInfo.setDidSelected(false);
                mediasInfo.setDir(false);
                childImageFolderList.add(mediasInfo);
            }
            cursor.close();
        }
        if (null != selectCallback) {
            selectCallback.onMediaFinish(childImageFolderList);
        }
    }


    /**
     * Builds the synthetic "Newest" folder from the most recently modified images across all
     * buckets; getFolder uses it when it is asked for a null folder.
     */
    private ImageFolder getNewestPhotos(Context context) {
        ImageFolder imageFolder = new ImageFolder();
        imageFolder.setName("Newest");
        List<FileInfo> childImageFolderList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        // Uses the same projection and per-row handling as getMedia, but only the five image
        // types, capped by "limit 100" in the sort order. The cap applies before missing or empty
        // files are dropped, so the folder can hold fewer than 100 images.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                //需要查询哪几列
                new String[]{
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.DISPLAY_NAME,//图片的显示名称
                        MediaStore.Files.FileColumns.DATE_MODIFIED,//图片最近修改时间
                        MediaStore.Files.FileColumns.DATE_ADDED,//图片被添加的时间，long型  、
                        MediaStore.Files.FileColumns.SIZE,//图片的大小，long型  132492
                        MediaStore.Files.FileColumns.WIDTH,//图片的宽度
                        MediaStore.Files.FileColumns.HEIGHT,//图片的高度
                        MediaStore.Files.FileColumns.MIME_TYPE,
                },
                MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                        + MediaStore.Files.FileColumns.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif"},
                MediaStore.Files.FileColumns.DATE_MODIFIED + " desc limit 100");
        if (null != cursor) {
            while (cursor.moveToNext()) {
                int fileId = cursor.getInt(0);
                String path = cursor.getString(1);
                String fileName = cursor.getString(2);//图片的显示名称
                String updateTime = cursor.getString(3);//图片最近修改时间
                String addTime = cursor.getString(4);//图片被添加的时间，long型  、
                long size = cursor.getLong(5);//图片的大小，long型  132492
                int width = cursor.getInt(6);
                int height = cursor.getInt(7);
                String mimeType = cursor.getString(8);
                File file = new File(path);
                if (!file.exists()) {
                    UriUtil.notifyFileDelete(context, "image/" + getFileSuffix(fileName), path);
                    continue;
                }
                if (size == 0) {
                    continue;
                }
                FileInfo mediasInfo = new FileInfo();
                mediasInfo.setFileId(fileId);
                mediasInfo.setFilePath(path);
                mediasInfo.setVideoWidth(width);
                mediasInfo.setVideoHeight(height);
                mediasInfo.setFileName(getFileName(fileName));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mediasInfo.setFileUri(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file).toString());
                }else{
                    mediasInfo.setFileUri(Uri.fromFile(file).toString());
                }
                mediasInfo.setMimeType(mimeType);
                if (!TextUtils.isEmpty(addTime)) {
                    mediasInfo.setAddTime(Long.parseLong(addTime) * 1000);
                } else {
                    mediasInfo.setAddTime(System.currentTimeMillis());
                }
                if (!TextUtils.isEmpty(updateTime)) {
                    mediasInfo.setLastModifiedTime(Long.parseLong(updateTime) * 1000);
                } else {
                    mediasInfo.setLastModifiedTime(System.currentTimeMillis());
                }
                mediasInfo.setSize(size);
                mediasInfo.setSuffix(getFileSuffix(fileName));
                mediasInfo.setDidSelected(false);
                mediasInfo.setDir(false);
                childImageFolderList.add(mediasInfo);
            }
            cursor.close();
        }
        // Bucket id, cover, children and count are filled only when at least one image survived;
        // otherwise the caller receives a folder named Newest whose other fields stay as a new
        // ImageFolder leaves them.
        if (childImageFolderList.size() > 0) {
            imageFolder.setBucketId(NEWEST_PHOTO_BUCKET_KEY);
            // The cover is the newest kept image, because the rows arrived in descending
            // modification order.
            imageFolder.setFirstImagePath(childImageFolderList.get(0).getFileUri());
            imageFolder.setChildFiles(childImageFolderList);
            imageFolder.setCount(childImageFolderList.size());
        }
        return imageFolder;
    }


    /**
     * Has three outcomes: a folder that already carries children is returned untouched, a null
     * folder is replaced by getNewestPhotos, and any other folder is filled from a query on its
     * bucket id. When a callback is given, onFolderFinish is called in every case.
     */
    private void getFolder(Context context, ImageFolder imageFolder, SelectCallback selectCallback) {
        ContentResolver contentResolver = context.getContentResolver();
        // This branch makes a loaded folder act as a cache: once its child list is non-empty,
        // later calls skip MediaStore and return the same list, even if files have changed on disk
        // since.
        if (null != imageFolder && null != imageFolder.getChildFiles() && imageFolder.getChildFiles().size() > 0) {
            if (null != selectCallback) {
                selectCallback.onFolderFinish(imageFolder);
            }
            return;
        }
        if (null == imageFolder) {
            ImageFolder imageFolder1 = getNewestPhotos(context);
            if (null != selectCallback) {
                selectCallback.onFolderFinish(imageFolder1);
            }
        } else {
            // The bucket test is ANDed with the bracketed MIME alternatives; without those
            // brackets, the OR terms would match images from every bucket.
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    //需要查询哪几列
                    new String[]{
                            MediaStore.Files.FileColumns._ID,
                            MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.DISPLAY_NAME,//图片的显示名称
                            MediaStore.Files.FileColumns.DATE_MODIFIED,//图片最近修改时间
                            MediaStore.Files.FileColumns.DATE_ADDED,//图片被添加的时间，long型  、
                            MediaStore.Files.FileColumns.SIZE,//图片的大小，long型  132492
                            MediaStore.Files.FileColumns.WIDTH,//图片的宽度
                            MediaStore.Files.FileColumns.HEIGHT,//图片的高度
                            MediaStore.Files.FileColumns.MIME_TYPE,
                    },
                    MediaStore.Images.Media.BUCKET_ID + "=? and ("
                            + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                            + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                            + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                            + MediaStore.Files.FileColumns.MIME_TYPE + "=? or "
                            + MediaStore.Files.FileColumns.MIME_TYPE + "=?) ",
                    new String[]{imageFolder.getBucketId(), "image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif"},
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
            // The empty list is attached before the query, so the folder holds a non-null child
            // list even if the cursor is null; rows are then added into that same list.
            List<FileInfo> childImageFolderList = new ArrayList<>();
            imageFolder.setChildFiles(childImageFolderList);
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    int fileId = cursor.getInt(0);
                    String path = cursor.getString(1);
                    String fileName = cursor.getString(2);//图片的显示名称
                    String updateTime = cursor.getString(3);//图片最近修改时间
                    String addTime = cursor.getString(4);//图片被添加的时间，long型  、
                    long size = cursor.getLong(5);//图片的大小，long型  132492
                    int width = cursor.getInt(6);
                    int height = cursor.getInt(7);
                    String mimeType = cursor.getString(8);
                    File file = new File(path);
                    if (!file.exists()) {
                        UriUtil.notifyFileDelete(context, "image/" + getFileSuffix(fileName), path);
                        continue;
                    }
                    if (size == 0) {
                        continue;
                    }
                    FileInfo mediasInfo = new FileInfo();
                    mediasInfo.setFileId(fileId);
                    mediasInfo.setFilePath(path);
                    mediasInfo.setVideoWidth(width);
                    mediasInfo.setVideoHeight(height);
                    mediasInfo.setFileName(getFileName(fileName));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mediasInfo.setFileUri(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file).toString());
                    }else{
                        mediasInfo.setFileUri(Uri.fromFile(file).toString());
                    }
                    mediasInfo.setMimeType(mimeType);
                    if (!TextUtils.isEmpty(addTime)) {
                        mediasInfo.setAddTime(Long.parseLong(addTime) * 1000);
                    } else {
                        mediasInfo.setAddTime(System.currentTimeMillis());
                    }
                    if (!TextUtils.isEmpty(updateTime)) {
                        mediasInfo.setLastModifiedTime(Long.parseLong(updateTime) * 1000);
                    } else {
                        mediasInfo.setLastModifiedTime(System.currentTimeMillis());
                    }
                    mediasInfo.setSize(size);
                    mediasInfo.setSuffix(getFileSuffix(fileName));
                    mediasInfo.setDidSelected(false);
                    childImageFolderList.add(mediasInfo);
                }
                cursor.close();
                // The count is updated only when a cursor came back; with a null cursor the folder
                // keeps its earlier count while its child list is empty.
                imageFolder.setCount(childImageFolderList.size());
            }
            if (null != selectCallback) {
                selectCallback.onFolderFinish(imageFolder);
            }
        }

    }


    /**
     * 通过调用 ContentProvider 获取所有图片集合
     *
     * @param activity Activity
     * @return List
     */
    private List<HashMap<String, String>> getAllPictures(Context activity) {
        // Works in two passes. The first reads every thumbnail row into a map, putting the image
        // id as text under "image_id_path" and the thumbnail file under "thumbnail_path". The
        // second looks up each id in the Images table and stores the full-size path under
        // "image_id".
        List<HashMap<String, String>> result = new ArrayList<>();
        ContentResolver contentResolver = activity.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, // 相册目录
                new String[]{
                        MediaStore.Images.Thumbnails.IMAGE_ID, //图片的ID
                        MediaStore.Images.Thumbnails.DATA}, // 图片路径
                null, null, null);

        // When moveToFirst returns false there are no thumbnails, and the result stays empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> hash = new HashMap<>();
                hash.put("image_id_path", "" + cursor.getInt(0));
                hash.put("thumbnail_path", cursor.getString(1));
                result.add(hash);
            } while (cursor.moveToNext());
            cursor.close();
        }

        for (int i = 0; i < result.size(); i++) {
            HashMap<String, String> hash = result.get(i);
            String imagePath = hash.get("image_id_path");
            // One extra query runs per thumbnail, so the cost grows with the number of thumbnails;
            // the id is concatenated into the selection rather than passed as an argument.
            Cursor cursorImage = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, "_id=" + imagePath, null, null);

            // When the image row is gone, its map keeps only the first two keys, so readers must
            // allow "image_id" to be absent.
            if (cursorImage == null || !cursorImage.moveToFirst()) {
                continue;
            }

            // If several rows match, each one overwrites "image_id", leaving the last path.
            do {
                // 原图路径
                String thumbnail_path = cursorImage.getString(0);
                hash.put("image_id", thumbnail_path);
                result.set(i, hash);
            } while (cursorImage.moveToNext());
            cursorImage.close();
        }
        return result;
    }


    /**
     * 通过调用 ContentProvider 查询视频文件
     *
     * @param context 上下文
     */
    public void getAllVideo(Context context, SelectCallback selectCallback) {
        // Lists every video in the external store sorted by title, and always calls onVideoFinish
        // with whatever was collected before any RuntimeException.
        List<FileInfo> result = new ArrayList<>();
        try {
            ContentResolver mContentResolver = context.getContentResolver();
            // A null projection returns all columns, so each value below is found by name with
            // getColumnIndexOrThrow. A missing column throws IllegalArgumentException, which the
            // catch turns into a stack trace and a partial result.
            Cursor cursor = mContentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Video.Media.TITLE);
            if (cursor != null && cursor.moveToFirst()) {
                // The loop advances by hand, so every path through the body, including the skip
                // for missing files, must call moveToNext before continuing; otherwise the same
                // row would repeat forever.
                while (!cursor.isAfterLast()) {
                    // 视频ID
                    int id = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    // 视频路径
                    String title = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    int width = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                    int height = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
                    String mime_type = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    String addTime = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));//视频被添加的时间
                    String updateTime = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));//视频最近修改时间
                    int duration = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    long size = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    String fileName = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    File file = new File(title);
                    // Missing files are reported with a type of "video/" plus the extension and
                    // then skipped; unlike the image queries, this loop keeps zero-byte videos.
                    if (!file.exists()) {
                        UriUtil.notifyFileDelete(context, "video/" + getFileSuffix(fileName), title);
                        cursor.moveToNext();
                        continue;
                    }
                    FileInfo mediasInfo = new FileInfo();
                    mediasInfo.setFileId(id);
                    mediasInfo.setFilePath(title);
                    mediasInfo.setVideoWidth(width);
                    mediasInfo.setVideoHeight(height);
                    mediasInfo.setFileName(getFileName(fileName));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mediasInfo.setFileUri(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file).toString());
                    }else{
                        mediasInfo.setFileUri(Uri.fromFile(file).toString());
                    }
                    // Duration is copied as MediaStore stores it; the image methods never set it.
                    mediasInfo.setDuration(duration);
                    if (!TextUtils.isEmpty(addTime)) {
                        mediasInfo.setAddTime(Long.parseLong(addTime) * 1000);
                    } else {
                        mediasInfo.setAddTime(System.currentTimeMillis());
                    }
                    if (!TextUtils.isEmpty(updateTime)) {
                        mediasInfo.setLastModifiedTime(Long.parseLong(updateTime) * 1000);
                    } else {
                        mediasInfo.setLastModifiedTime(System.currentTimeMillis());
                    }
                    mediasInfo.setSize(size);
                    mediasInfo.setSuffix(getFileSuffix(fileName));
                    mediasInfo.setMimeType(mime_type);
                    result.add(mediasInfo);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (null != selectCallback) {
            selectCallback.onVideoFinish(result);
        }
    }


    /**
     * Lists every audio file sorted by TITLE_KEY and calls onAudioFinish; unlike getAllVideo it
     * has no catch, so a missing column ends the task before the callback runs.
     */
    private void getAllAudio(Context context, SelectCallback selectCallback) {
        ContentResolver resolver = context.getContentResolver();
        Cursor query = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        List<FileInfo> audioInfoList = new ArrayList<>();
        if (query != null && query.moveToFirst()) {
            // The cursor advances by hand, as in getAllVideo, so the skip branch must call
            // moveToNext itself.
            while (!query.isAfterLast()) {
                // 音频ID：MediaStore.Audio.Media._ID
                int id = query.getInt(query.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                // 专辑ID：MediaStore.Audio.Media.ALBUM_ID
                int albumId = query.getInt(query.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                // 音频名称：MediaStore.Audio.Media.TITLE
                String title = query.getString(query.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                // 专辑名：MediaStore.Audio.Media.ALBUM
                String album = query.getString(query.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                // 艺术家：MediaStore.Audio.Media.ARTIST
                String artist = query.getString(query.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                // 路径：MediaStore.Audio.Media.DATA
                String url = query.getString(query.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // 添加时间
                String addTime = query.getString(query.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                //最近修改时间
                String updateTime = query.getString(query.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
                // 时长：MediaStore.Audio.Media.DURATION
                int duration = query.getInt(query.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                // 文件大小：MediaStore.Audio.Media.SIZE
                long size = query.getLong(query.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                String fileName = query.getString(query.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                File file = new File(url);
                // Missing files are reported with "audio/" plus the extension and then skipped.
                if (!file.exists()) {
                    UriUtil.notifyFileDelete(context, "audio/" + getFileSuffix(fileName), url);
                    query.moveToNext();
                    continue;
                }
                FileInfo audioInfo = new FileInfo();
                // 设置音频ID
                audioInfo.setFileId(id);
                // 设置音频路径
                audioInfo.setFilePath(url);
                //文件名
                audioInfo.setFileName(getFileName(fileName));
                // 设置音频URI
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    audioInfo.setFileUri(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file).toString());
                }else{
                    audioInfo.setFileUri(Uri.fromFile(file).toString());
                }
                // 设置时长
                audioInfo.setDuration(duration);
                // 设置文件大小
                audioInfo.setSize(size);
                if (!TextUtils.isEmpty(addTime)) {
                    audioInfo.setAddTime(Long.parseLong(addTime) * 1000);
                } else {
                    audioInfo.setAddTime(System.currentTimeMillis());
                }
                if (!TextUtils.isEmpty(updateTime)) {
                    audioInfo.setLastModifiedTime(Long.parseLong(updateTime) * 1000);
                } else {
                    audioInfo.setLastModifiedTime(System.currentTimeMillis());
                }
                audioInfo.setSuffix(getFileSuffix(fileName));
                audioInfo.setMimeType("audio/" + audioInfo.getSuffix());
                audioInfoList.add(audioInfo);
                // Logs every kept entry under the tag "select".
                Log.i("select", audioInfo.toString());
                query.moveToNext();
            }
            query.close();
        }
        if (null != selectCallback) {
            selectCallback.onAudioFinish(audioInfoList);
        }
    }

    /**
     * Drops only the last extension: "a.b.jpg" gives "a.b", "notes" is returned unchanged,
     * ".hidden" gives an empty string, and null or empty input gives "unknow".
     */
    private String getFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "unknow";
        }
        if (fileName.lastIndexOf(".") == -1) {
            return fileName;
        }
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * Keeps everything up to and including the last slash, so "/sdcard/DCIM/x.jpg" gives
     * "/sdcard/DCIM/". With no slash, lastIndexOf returns -1, the substring ends at 0 and the
     * result is empty.
     */
    private String getFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path.substring(0, path.lastIndexOf("/") + 1);
    }

    private String getFileSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "*/*";
        }
        if (fileName.lastIndexOf(".") == -1) {
            return "*/*";
        }
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }


}
