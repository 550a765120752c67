/*
 * Reads the Android MediaStore to build the lists a file picker shows: image albums grouped by
 * bucket, the images of one album, a paged list of images and mp4 videos, all videos and all
 * audio. Each find*Async method hands one private query method to the ThreadManager short pool,
 * and that method reports through one SelectCallback method: onAlbumFinish, onFolderFinish,
 * onMediaFinish, onVideoFinish or onAudioFinish. Every query turns cursor rows into FileInfo or
 * ImageFolder objects in much the same way. It reports files missing on disk to
 * UriUtil.notifyFileDelete and skips them, multiplies second timestamps by 1000 to get
 * milliseconds, and picks a URI form by SDK level. One shared instance is reached through get().
 */
package com.brilator.ft_common.activity.file_selector;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.brilator.ft_common.ui.video_player.FileHelps;
import com.brilator.ft_common.ui.video_player.FileInfo;
import com.brilator.ft_common.util.UriUtil;
import com.brilator.lib_crypto.ThreadManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton held by AlbumToolHolder; the private constructor below keeps other code from creating
 * more instances.
 */
public class AlbumTool implements AlbumProtocol {
    /**
     * Fixed bucket id stamped on the folder built by getNewestPhotos so callers can tell it from
     * real MediaStore bucket ids; it is set only when that folder holds at least one image.
     */
    private static final String NEWEST_PHOTO_BUCKET_KEY = "edfa6fd3-19a9-42ea-8fa5-15f204dcf632";

    private AlbumTool() {

    }

    /**
     * Returns the shared instance; the JVM initializes AlbumToolHolder, and so constructs the
     * instance, only on the first call.
     */
    public static AlbumTool get() {
        return AlbumToolHolder.albumTool;
    }

    @Override
    public void findAlbumsAsync(Context context, SelectCallback callback) {
        // The query runs inside a task given to the executor from createShortPool(), and the
        // callback is invoked from within that task, so callers should not expect it on their own
        // thread.
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getAlbums(context,callback);
            }
        });
    }

    @Override
    public void findAllAudioAsync(Context context, SelectCallback callback) {
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getAllAudio(context,callback);
            }
        });
    }

    @Override
    public void findAllVideoAsync(Context context, SelectCallback callback) {
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getAllVideo(context,callback);
            }
        });
    }

    /**
     * Pages through the image and mp4 list; pageIndex is zero-based, since getMedia multiplies it
     * by pageSize to get the row offset.
     */
    public void findMediaAsync(Context context,int pageIndex,int pageSize, SelectCallback callback){
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getMedia(context,pageIndex,pageSize,callback);
            }
        });
    }

    /**
     * Passing a null imageFolder requests the newest-photos folder instead of a real album;
     * getFolder handles the three cases.
     */
    @Override
    public void findFolderAsync(Context context, ImageFolder imageFolder, SelectCallback callback) {
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getFolder(context,imageFolder,callback);
            }
        });
    }

    /**
     * Builds one ImageFolder per image bucket from a single grouped query, then fills each
     * folder's count from a listing of the bucket's directory on disk. The list it hands to
     * onAlbumFinish may be empty but is never null.
     */
    private void getAlbums(Context context, SelectCallback callback) {
        ContentResolver contentResolver = context.getContentResolver();
        List<ImageFolder> imageFolders = new ArrayList<>();
        // The closing parenthesis in the selection appends a GROUP BY clause to the generated query
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA,MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "count(*) as count"},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?) group by ("+MediaStore.Images.Media.BUCKET_ID,
                new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the DATA path of the row picked for the bucket; it supplies both the
                // cover image and the directory that is listed below.
                File file = new File(cursor.getString(0));
                ImageFolder imageBean = new ImageFolder();
                String bucketId = cursor.getString(1);
                imageBean.setBucketId(bucketId);
                // On Android N and later the URI string comes from
                // FileHelps.getFileUriIncludeThirdSDCard; older versions use a plain file URI from
                // Uri.fromFile.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    imageBean.setFirstImagePath(FileHelps.getFileUriIncludeThirdSDCard(context,file).toString());
                }else {
                    imageBean.setFirstImagePath(Uri.fromFile(file).toString());
                }
                imageBean.setName(cursor.getString(2));
                // The count is the number of image-named files in the parent directory, not a
                // MediaStore figure, so it can include files the media index has not picked up.
                String[] imageNames = file.getParentFile().list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return matchesSuffix(filename,".png") ||
                                matchesSuffix(filename,".jpg") ||
                                matchesSuffix(filename,".jpeg") ||
                                matchesSuffix(filename,".webp") ||
                                matchesSuffix(filename,".gif");
                    }
                    private boolean matchesSuffix(String fileName,String suffix)
                    {
                        // Lower-casing first makes the match case-insensitive, so "IMG_1.JPG" is
                        // accepted through the ".jpg" suffix.
                        if (fileName.toLowerCase().endsWith(suffix)){
                            return true;
                        }
                        return false;
                    }
                });
                // File.list returns null when the path is not a readable directory; such buckets,
                // and buckets whose directory holds no matching names, are left out of the result.
                if (imageNames != null && imageNames.length > 0) {
                    imageBean.setCount(imageNames.length);
                    imageFolders.add(imageBean);
                }
            }
            cursor.close();

        }
        // With a null callback the work is done and the list is discarded.
        if (callback != null) {
            callback.onAlbumFinish(imageFolders);
        }

    }

    /**
     * Returns one page of images and mp4 files from the combined Files table, newest modification
     * first. Rows are filtered after the page is fetched, so a page can hold fewer than pageSize
     * items.
     */
    private void getMedia(Context context,int pageIndex,int pageSize, SelectCallback callback) {
        ContentResolver contentResolver = context.getContentResolver();
        List<FileInfo> fileInfos = new ArrayList<>();
        // LIMIT and OFFSET ride on the sort-order string; for pageSize 30 and pageIndex 2 it ends
        // in "desc limit 30 offset 60", returning rows 61 to 90.
        Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.WIDTH,MediaStore.Images.Media.HEIGHT,MediaStore.Images.Media.MIME_TYPE},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "+MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif", "video/mp4"}, MediaStore.Images.Media.DATE_MODIFIED + " desc limit "+pageSize+" offset "+pageSize*pageIndex);
        if (cursor != null) {

            while (cursor.moveToNext()) {
                int fileId = cursor.getInt(0);
                String filePath = cursor.getString(1);
                String fileName = cursor.getString(2);
                String timeModify = cursor.getString(3);
                String timeAdd = cursor.getString(4);
                long fileLength = cursor.getLong(5);
                int width = cursor.getInt(6);
                int height = cursor.getInt(7);
                String mimeType = cursor.getString(8);
                File mediaFile = new File(filePath);
                // A row whose file is gone from disk is reported for removal under an "image/"
                // type built from its extension and left out of the page.
                if (!mediaFile.exists()){
                    UriUtil.notifyFileDelete(context, "image/".concat(getFileSuffix(fileName)),filePath);
                    continue;
                }
                // Zero-byte entries are skipped without being reported; like missing files they
                // still use up a slot of the page.
                if (fileLength == 0){
                    continue;
                }
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileId(fileId);
                fileInfo.setFilePath(filePath);
                // Width and height are stored through the video setters for images as well, since
                // FileInfo keeps one pair of dimension fields.
                fileInfo.setVideoWidth(width);
                fileInfo.setVideoHeight(height);
                fileInfo.setFileName(getFileName(fileName));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    fileInfo.setFileUri(FileHelps.getFileUriIncludeThirdSDCard(context,mediaFile).toString());
                }else {
                    fileInfo.setFileUri(Uri.fromFile(mediaFile).toString());
                }
                fileInfo.setMimeType(mimeType);
                // MediaStore dates are in seconds, so 1,500 becomes 1,500,000 ms; an empty value
                // falls back to the current time, while a non-numeric one throws
                // NumberFormatException out of this method.
                if (!TextUtils.isEmpty(timeAdd)) {
                    fileInfo.setAddTime(Long.parseLong(timeAdd) * 1000);
                }else {
                    fileInfo.setAddTime(System.currentTimeMillis());
                }
                if (!TextUtils.isEmpty(timeModify)) {
                    fileInfo.setLastModifiedTime(Long.parseLong(timeModify) * 1000);
                }else {
                    fileInfo.setLastModifiedTime(System.currentTimeMillis());
                }
                fileInfo.setSize(fileLength);
                fileInfo.setSuffix(getFileSuffix(fileName));
                // Every item starts unselected and marked as a file, not a directory.
                fileInfo.setDidSelected(false);
                fileInfo.setDir(false);
                fileInfos.add(fileInfo);
            }
            cursor.close();
        }
        if (callback != null) {
            callback.onMediaFinish(fileInfos);
        }
    }

    /**
     * Builds the synthetic "Newest" album from the 100 most recently modified images, with its
     * children already filled in so getFolder can return it without another query.
     */
    private ImageFolder getNewestPhotos(Context context){
        ContentResolver contentResolver = context.getContentResolver();
        ImageFolder imageFolder = new ImageFolder();
        imageFolder.setName("Newest");
        List<FileInfo> fileInfos = new ArrayList<>();
        // The "limit 100" in the sort order caps the folder at 100 rows before missing and empty
        // files are filtered out.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH,MediaStore.Images.Media.HEIGHT,MediaStore.Images.Media.MIME_TYPE},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif"}, MediaStore.Images.Media.DATE_MODIFIED + " desc limit 100");
        if (cursor != null) {

            while (cursor.moveToNext()) {
                int fileId = cursor.getInt(0);
                String filePath = cursor.getString(1);
                String fileName = cursor.getString(2);
                String timeModify = cursor.getString(3);
                String timeAdd = cursor.getString(4);
                long fileLength = cursor.getLong(5);
                int width = cursor.getInt(6);
                int height = cursor.getInt(7);
                String mimeType = cursor.getString(8);
                File mediaFile = new File(filePath);
                if (!mediaFile.exists()){
                    UriUtil.notifyFileDelete(context, "image/".concat(getFileSuffix(fileName)),filePath);
                    continue;
                }
                if (fileLength == 0){
                    continue;
                }
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileId(fileId);
                fileInfo.setFilePath(filePath);
                fileInfo.setVideoWidth(width);
                fileInfo.setVideoHeight(height);
                fileInfo.setFileName(getFileName(fileName));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    fileInfo.setFileUri(FileHelps.getFileUriIncludeThirdSDCard(context,mediaFile).toString());
                }else {
                    fileInfo.setFileUri(Uri.fromFile(mediaFile).toString());
                }
                fileInfo.setMimeType(mimeType);
                if (!TextUtils.isEmpty(timeAdd)) {
                    fileInfo.setAddTime(Long.parseLong(timeAdd) * 1000);
                }else {
                    fileInfo.setAddTime(System.currentTimeMillis());
                }
                if (!TextUtils.isEmpty(timeModify)) {
                    fileInfo.setLastModifiedTime(Long.parseLong(timeModify) * 1000);
                }else {
                    fileInfo.setLastModifiedTime(System.currentTimeMillis());
                }
                fileInfo.setSize(fileLength);
                fileInfo.setSuffix(getFileSuffix(fileName));
                fileInfo.setDidSelected(false);
                fileInfo.setDir(false);
                fileInfos.add(fileInfo);
            }

            cursor.close();
        }
        // With no usable images the folder keeps only its name: no bucket id, cover, child list or
        // count.
        if (fileInfos.size() > 0){
            imageFolder.setBucketId(NEWEST_PHOTO_BUCKET_KEY);
            // The cover is the first entry, which is the most recently modified image because of
            // the descending sort.
            imageFolder.setFirstImagePath(fileInfos.get(0).getFileUri());
            imageFolder.setChildFiles(fileInfos);
            imageFolder.setCount(fileInfos.size());
        }
        return imageFolder;
    }

    /**
     * Resolves a folder's contents in one of three ways: reuse children already attached, build
     * the newest-photos folder when folder is null, or query the folder's bucket. Results go to
     * onFolderFinish; with a null callback nothing is reported.
     */
    private void getFolder(Context context, ImageFolder folder, SelectCallback callback){
        ContentResolver contentResolver = context.getContentResolver();
        // A folder that already carries children, such as one built by getNewestPhotos, is
        // returned as is, without running a new query.
        if (folder != null && folder.getChildFiles() != null && folder.getChildFiles().size() > 0){
            if (callback != null){
                callback.onFolderFinish(folder);
                return;
            }
        }else {
            // A null folder means the synthetic newest-photos album; getNewestPhotos runs even
            // when no callback is given.
            if (folder == null){
                ImageFolder folder1 = getNewestPhotos(context);
                if (callback != null){
                    callback.onFolderFinish(folder1);
                    return;
                }
            }else {
                // The parentheses around the MIME alternatives make the bucket condition apply to
                // all five types; the bucket id is the first selection argument, followed by the
                // five types.
                Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.DATE_MODIFIED,
                                MediaStore.Images.Media.DATE_ADDED,
                                MediaStore.Images.Media.SIZE,
                                MediaStore.Images.Media.WIDTH,MediaStore.Images.Media.HEIGHT,MediaStore.Images.Media.MIME_TYPE},
                        MediaStore.Images.Media.BUCKET_ID+"=? and ("+MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?) ",
                        new String[]{folder.getBucketId(),"image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                List<FileInfo> fileInfos = new ArrayList<>();
                // The list is attached before reading, so the caller's folder object is changed in
                // place and holds an empty list even if the query returns no cursor.
                folder.setChildFiles(fileInfos);
                if (cursor != null) {

                    while (cursor.moveToNext()) {
                        int fileId = cursor.getInt(0);
                        String filePath = cursor.getString(1);
                        String fileName = cursor.getString(2);
                        String timeModify = cursor.getString(3);
                        String timeAdd = cursor.getString(4);
                        long fileLength = cursor.getLong(5);
                        int width = cursor.getInt(6);
                        int height = cursor.getInt(7);
                        String mimeType = cursor.getString(8);
                        File mediaFile = new File(filePath);
                        if (!mediaFile.exists()){
                            UriUtil.notifyFileDelete(context, "image/".concat(getFileSuffix(fileName)),filePath);
                            continue;
                        }
                        if (fileLength == 0){
                            continue;
                        }
                        FileInfo fileInfo = new FileInfo();
                        fileInfo.setFileId(fileId);
                        fileInfo.setFilePath(filePath);
                        fileInfo.setVideoWidth(width);
                        fileInfo.setVideoHeight(height);
                        fileInfo.setFileName(getFileName(fileName));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            fileInfo.setFileUri(FileHelps.getFileUriIncludeThirdSDCard(context,mediaFile).toString());
                        }else {
                            fileInfo.setFileUri(Uri.fromFile(mediaFile).toString());
                        }
                        fileInfo.setMimeType(mimeType);
                        if (!TextUtils.isEmpty(timeAdd)) {
                            fileInfo.setAddTime(Long.parseLong(timeAdd) * 1000);
                        }else {
                            fileInfo.setAddTime(System.currentTimeMillis());
                        }
                        if (!TextUtils.isEmpty(timeModify)) {
                            fileInfo.setLastModifiedTime(Long.parseLong(timeModify) * 1000);
                        }else {
                            fileInfo.setLastModifiedTime(System.currentTimeMillis());
                        }
                        fileInfo.setSize(fileLength);
                        fileInfo.setSuffix(getFileSuffix(fileName));
                        fileInfo.setDidSelected(false);
                        fileInfos.add(fileInfo);
                    }
                    cursor.close();
                    // The count is updated only when a cursor came back; otherwise the folder
                    // keeps its earlier count.
                    folder.setCount(fileInfos.size());
                }
                if (callback != null){
                    callback.onFolderFinish(folder);
                    return;
                }
            }
        }
    }

    /**
     * Joins the thumbnails table to the images table in two passes: first it collects each
     * thumbnail's image id and path, then it looks up each image's file path by that id. Each
     * returned map holds "image_id_path" (the image id as text), "thumbnail_path" and, when the
     * image row exists, "image_id" (the image's file path).
     */
    private List<HashMap<String, String>> getAllPictures(Context context) {
        List<HashMap<String, String>> list = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("image_id_path", "" + cursor.getInt(0));
                item.put("thumbnail_path", cursor.getString(1));
                list.add(item);
            } while (cursor.moveToNext());
            cursor.close();
        }
        // The second pass runs one images query per thumbnail, so its cost grows with the number
        // of thumbnails.
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, String> hashMap = list.get(i);
            String image_id = hashMap.get("image_id_path");
            String selection = MediaStore.Images.Media._ID + "=" + image_id;
            Cursor cursor2 = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection, null, null);
            if (cursor2 != null && cursor2.moveToFirst()) {
                do {
                    // The image's DATA path is stored under the key "image_id", next to the id
                    // kept under "image_id_path".
                    hashMap.put("image_id", cursor2.getString(0));
                    list.set(i, hashMap);
                } while (cursor2.moveToNext());
                cursor2.close();
            }
        }
        return list;
    }

    /**
     * Lists every video in the external Video table sorted by title and delivers the result
     * through onVideoFinish. Unlike the image queries, it does not skip zero-length files.
     */
    public void getAllVideo(Context context, SelectCallback callback) {
        // A null projection returns every column, which is why each value below is located by
        // column name instead of position.
        String[] projection = null;
        List<FileInfo> videos = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String sortOrder = "title";
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            cursor = contentResolver.query(uri, projection, null, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // absent; that, like a failed timestamp parse, is a RuntimeException caught
                    // below, so the videos read so far are still delivered.
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    int videoWidth = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
                    int videoHeight = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
                    String mime_type = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
                    String timeAdd = cursor.getString(cursor.getColumnIndexOrThrow("date_added"));
                    String timeModify = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
                    int time = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                    long fileLength = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                    String fileName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    File mediaFile = new File(data);
                    // The loop advances with moveToNext at its end, so the skip path must advance
                    // too; without it the same row would be read forever.
                    if (!mediaFile.exists()){
                        UriUtil.notifyFileDelete(context, "video/".concat(getFileSuffix(fileName)),data);
                        cursor.moveToNext();
                        continue;
                    }
                    FileInfo video = new FileInfo();
                    video.setFileId(id);
                    video.setFilePath(data);
                    video.setVideoWidth(videoWidth);
                    video.setVideoHeight(videoHeight);
                    video.setFileName(getFileName(fileName));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        video.setFileUri(FileHelps.getFileUriIncludeThirdSDCard(context,mediaFile).toString());
                    }else {
                        video.setFileUri(Uri.fromFile(mediaFile).toString());
                    }
                    // Duration is read as an int from the "duration" column.
                    video.setDuration(time);
                    if (!TextUtils.isEmpty(timeAdd)) {
                        video.setAddTime(Long.parseLong(timeAdd) * 1000);
                    }else {
                        video.setAddTime(System.currentTimeMillis());
                    }
                    if (!TextUtils.isEmpty(timeModify)) {
                        video.setLastModifiedTime(Long.parseLong(timeModify) * 1000);
                    }else {
                        video.setLastModifiedTime(System.currentTimeMillis());
                    }
                    video.setSize(fileLength);
                    video.setSuffix(getFileSuffix(fileName));
                    video.setMimeType(mime_type);
                    videos.add(video);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including after an exception
            // thrown mid-scan.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (callback != null) {
            callback.onVideoFinish(videos);
        }
    }

    /**
     * Lists every audio file in the external Audio table ordered by TITLE_KEY and delivers the
     * result through onAudioFinish. Nothing here catches exceptions, so a missing column or a bad
     * timestamp ends the task before the callback runs.
     */
    private void getAllAudio(Context context, SelectCallback callback) {
        String[] projection = null;
        String sortOrder = MediaStore.Audio.Media.TITLE_KEY;
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = context.getContentResolver().query(uri,
                projection,
                null,
                null,
                sortOrder);
        List<FileInfo> audios = new ArrayList<>();
        // A cursor that exists but has no rows takes the else branch, which only closes it, and an
        // empty list is then delivered.
        if (cursor != null && cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                int albumId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                String timeAdd = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED));
                String timeModify = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_MODIFIED));
                int time = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                long fileLength = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                File mediaFile = new File(data);
                // As in getAllVideo, the cursor must be advanced before continue, or the same
                // missing file would be handled again and again.
                if (!mediaFile.exists()){
                    UriUtil.notifyFileDelete(context, "audio/".concat(getFileSuffix(fileName)),data);
                    cursor.moveToNext();
                    continue;
                }
                FileInfo audio = new FileInfo();
                audio.setFileId(id);
                audio.setFilePath(data);
                audio.setFileName(getFileName(fileName));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    audio.setFileUri(FileHelps.getFileUriIncludeThirdSDCard(context,mediaFile).toString());
                }else {
                    audio.setFileUri(Uri.fromFile(mediaFile).toString());
                }
                audio.setDuration(time);
                audio.setSize(fileLength);
                if (!TextUtils.isEmpty(timeAdd)) {
                    audio.setAddTime(Long.parseLong(timeAdd) * 1000);
                }else {
                    audio.setAddTime(System.currentTimeMillis());
                }
                if (!TextUtils.isEmpty(timeModify)) {
                    audio.setLastModifiedTime(Long.parseLong(timeModify) * 1000);
                }else {
                    audio.setLastModifiedTime(System.currentTimeMillis());
                }
                audio.setSuffix(getFileSuffix(fileName));
                audio.setMimeType("audio/"+audio.getSuffix());
                audios.add(audio);
                // Logs every delivered item under the "select" tag.
                Log.i("select",audio.toString());
                cursor.moveToNext();
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        if (callback != null) {
            callback.onAudioFinish(audios);
        }
    }

    /**
     * Strips the last extension: "photo.backup.jpg" gives "photo.backup", a name without a dot is
     * returned unchanged, and a null or empty name gives "unknow".
     */
    private String getFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "unknow";
        } else {
            if (name.lastIndexOf(".") == -1) {
                return name;
            }
            return name.substring(0, name.lastIndexOf("."));
        }
    }

    /**
     * Keeps everything up to and including the last slash: "/a/b/c.jpg" gives "/a/b/". A path with
     * no slash gives "" because lastIndexOf returns -1 and the end index becomes 0.
     */
    private String getFilePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            return path.substring(0, path.lastIndexOf("/") + 1);
        }

    }

    private String getFileSuffix(String name) {
        if (TextUtils.isEmpty(name)) {
            return "*/*";
        } else {
            if (name.lastIndexOf(".") == -1) {
                return "*/*";
            }
            return name.substring(name.lastIndexOf(".") + 1);
        }
    }

    /**
     * Holder class whose static field is initialized only when get() first touches it, giving lazy
     * creation of the single instance without explicit locking.
     */
    private static class AlbumToolHolder {
        private static final AlbumTool albumTool = new AlbumTool();
    }
}
