/*
 * Reads the device's MediaStore to list image albums, a page of images and mp4 videos, the images
 * of one bucket, or all videos or all audio, and turns each row into ImageFile, ImageFolder or
 * FileInfo objects. Each public find method only schedules a private loader on ThreadManager's
 * short pool. The loader queries the ContentResolver, reads columns by their position in the
 * projection, closes the cursor and passes the result to one SelectCallback method. The class
 * keeps no mutable state of its own and its one instance comes from get(). getFolderQ writes its
 * results into the ImageFolder it receives, and returns a folder that already has child files
 * unchanged.
 */
package com.brilator.ft_common.activity.file_selector;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brilator.ft_common.ui.video_player.FileInfo;
import com.brilator.lib_crypto.ThreadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlbumToolsQ implements AlbumProtocol {
    /**
     * Bucket id given to the synthetic "Newest" folder built by getNewestPhotosQ, in place of a
     * MediaStore bucket id.
     */
    private static final String NEWEST_PHOTO_BUCKET_KEY = "edfa6fd3-19a9-42ea-8fa5-15f204dcf632";

    /**
     * The private constructor and the holder class make get() the only source of an instance.
     */
    private AlbumToolsQ() {}

    /**
     * The JVM creates albumTool when this holder class is first initialized, which happens on the
     * first get() call. Class initialization runs once, so concurrent first calls still share one
     * instance.
     */
    private static class AlbumToolHolder {
        private static final AlbumToolsQ albumTool=new AlbumToolsQ();
    }

    public static AlbumToolsQ get() {
        return AlbumToolHolder.albumTool;
    }


    /**
     * Every find method returns at once. The callback is invoked later from inside the Runnable,
     * on whatever thread the pool runs it.
     */
    @Override
    public void findAlbumsAsync(Context context, SelectCallback callback) {
        ThreadManager.getInstance().createShortPool()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        getAlbumsQ(context, callback);
                    }
                });
    }

    @Override
    public void findAllAudioAsync(Context context, SelectCallback callback) {
        ThreadManager.getInstance().createShortPool()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        getAllAudio(context, callback);
                    }
                });
    }

    @Override
    public void findAllVideoAsync(Context context, SelectCallback callback) {
        ThreadManager.getInstance().createShortPool()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        getAllVideo(context, callback);
                    }
                });
    }

    /**
     * 获取部分文件
     */
    public void findMediaAsync(Context context, int pageNo, int pageSize, SelectCallback callback) {
        // pageNo is zero-based because getMedia multiplies it by pageSize to get the row offset.
        ThreadManager.getInstance().createShortPool()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        getMedia(context, pageNo, pageSize, callback);
                    }
                });
    }

    @Override
    public void findFolderAsync(Context context, ImageFolder groupBean, SelectCallback callback) {
        ThreadManager.getInstance().createShortPool()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        getFolderQ(context, groupBean, callback);
                    }
                });
    }

    /**
     * Builds one ImageFolder per image bucket. It reads all matching images newest first, gathers
     * their distinct bucket ids, then scans the whole image list once for each bucket. The cost
     * therefore grows with buckets times images. onAlbumFinish receives an empty list when the
     * cursor is null or has no rows.
     */
    private void getAlbumsQ(Context context, SelectCallback callback) {
        ArrayList<ImageFolder> albums = new ArrayList<>();
        ContentResolver mContentResolver = context.getContentResolver();
        // Columns are read by index 0 to 3 below, so this projection order must stay in step with
        // those getString and getInt calls.
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                MediaStore.Images.Media.MIME_TYPE + "=?" +
                        " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                        " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                        " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                        " or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        List<ImageFile> allImages = new ArrayList<>();
        // moveToFirst returns false on an empty cursor. The else branch still closes that cursor,
        // and albums stays empty.
        if (mCursor != null && mCursor.moveToFirst()) {
            while (!mCursor.isAfterLast()) {
                int id = mCursor.getInt(0);
                // Each item's content URI is the images collection URI with the row id appended as
                // the last path segment.
                Uri contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                String bucketId = mCursor.getString(1);
                String name = mCursor.getString(2);
                String albumName = mCursor.getString(3);

                ImageFile imageFile = new ImageFile();
                imageFile.setFileUri(contentUri.toString());
                imageFile.setFolderBucketId(bucketId);
                imageFile.setFolderName(albumName);
                imageFile.setName(name);
                allImages.add(imageFile);
                mCursor.moveToNext();
            }
            // The cursor is closed as soon as every row has been copied. The grouping below works
            // only on allImages.
            mCursor.close();
            // A HashSet drops duplicate bucket ids, but it has no defined iteration order. The
            // albums list therefore does not follow date or name order.
            Set<String> bucketIds = new HashSet<>();
            for (ImageFile file : allImages) {
                bucketIds.add(file.getFolderBucketId());
            }
            // Example: three images in buckets A, B, A give bucketIds {A, B}. Folder A gets count
            // 2 and folder B gets count 1.
            for (String bucketId : bucketIds) {
                ImageFolder folder = new ImageFolder();
                int count = 0;
                for (ImageFile file : allImages) {
                    if (file.getFolderBucketId().equals(bucketId)) {
                        count+=1;
                        // The name is overwritten on every match, so the folder takes its name
                        // from the last matching image. When that image has no bucket display
                        // name, its file name is used instead.
                        if (!TextUtils.isEmpty(file.getFolderName())) {
                            folder.setName(file.getFolderName());
                        } else {
                            folder.setName(file.getName());
                        }
                        folder.setBucketId(file.getFolderBucketId());
                        // Rows arrive sorted by DATE_MODIFIED descending, so the first match in a
                        // bucket is its most recently modified image and becomes the cover.
                        if (count == 1) {
                            folder.setFirstImagePath(file.getFileUri());
                        }
                    }
                }
                folder.setCount(count);
                albums.add(folder);
            }
        } else if (mCursor != null) {
            mCursor.close();
        }
        if (callback != null) {
            callback.onAlbumFinish(albums);
        }
    }

    /**
     * 分页加载图片和 mp4 视频
     */
    private void getMedia(Context context, int pageNo, int pageSize, SelectCallback callback) {
        // Loads one page of images and video/mp4 files from the Files collection, newest first.
        // Rows whose size is 0 are skipped, so a page can hold fewer than pageSize items even when
        // more rows exist.
        ArrayList<FileInfo> medias = new ArrayList<>();
        ContentResolver mContentResolver = context.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        Bundle queryArgs=new Bundle();
        String[] selectionArgs = new String[]{
                "image/jpeg", "image/png","image/jpg","image/webp","image/gif","video/mp4"
        };
        // From Android R the page is requested through query-argument Bundle keys. Older versions
        // instead use the SQL string query below, which puts LIMIT and OFFSET at the end of the
        // sort order.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Images.Media.DATE_MODIFIED +" desc");
            // Example: pageNo 2 with pageSize 30 gives offset 60 and limit 30, so rows 61 to 90
            // are returned.
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET,pageSize*pageNo);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT,pageSize);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                    MediaStore.Images.Media.MIME_TYPE + "=?" +
                    " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                    " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                    " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                    " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                    " or " + MediaStore.Images.Media.MIME_TYPE + "=?"
            );
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,selectionArgs);
        }

        // Indices 0 to 10 read below follow this order. DURATION is index 10 and is read for image
        // rows too.
        String[] projection = new String[]{
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.WIDTH,
                MediaStore.Files.FileColumns.HEIGHT,
                MediaStore.Files.FileColumns.ORIENTATION,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.RELATIVE_PATH,
                MediaStore.Files.FileColumns.DURATION};
        Cursor mCursor;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            mCursor = mContentResolver.query(contentUri, projection, queryArgs, null);
        } else {
            // Pre-R path: the selection and its arguments match the Bundle branch, and the paging
            // is written as text after the sort order.
            mCursor = mContentResolver.query(contentUri, projection,
                    MediaStore.Images.Media.MIME_TYPE + "=?" +
                            " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                            " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                            " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                            " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                            " or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    selectionArgs,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc limit "+pageSize+" offset "+pageNo*pageSize);
        }
        if (mCursor!=null){
            // A fresh cursor starts before the first row, so moveToNext alone both steps through
            // the rows and ends the loop. An empty result simply yields an empty list.
            while (mCursor.moveToNext()) {
                int id = mCursor.getInt(0);
                Uri mediaUri = Uri.withAppendedPath(contentUri, "" + id);
                String mediaName = mCursor.getString(1);
                int modifiedTime = mCursor.getInt(2);
                int addTime = mCursor.getInt(3);
                long size=mCursor.getLong(4);
                int width=mCursor.getInt(5);
                int height=mCursor.getInt(6);
                String orientation=mCursor.getString(7);
                String mimeType = mCursor.getString(8);
                String mediaPath = mCursor.getString(9);
                long duration = mCursor.getLong(10);
                // The continue happens before a FileInfo is built, so a row with size 0 never
                // reaches medias.
                if (size == 0){
                    continue;
                }
                FileInfo fileInfo = new FileInfo();
                fileInfo.setOrientation(orientation);
                fileInfo.setVideoWidth(width);
                fileInfo.setVideoHeight(height);
                fileInfo.setFileId(id);
                fileInfo.setFileName(getFileName(mediaName));
                fileInfo.setFileUri(mediaUri.toString());
                fileInfo.setRelativePath(mediaPath);
                fileInfo.setMimeType(mimeType);
                // MediaStore date columns are in seconds. Multiplying by the long literal 1000L
                // does the arithmetic in long, so 5 becomes 5000 ms without int overflow.
                fileInfo.setAddTime(addTime * 1000L);
                fileInfo.setLastModifiedTime(modifiedTime * 1000L);
                fileInfo.setSize(size);
                fileInfo.setDuration(duration);
                fileInfo.setSuffix(getFileSuffix(mediaName));
                fileInfo.setDidSelected(false);
                fileInfo.setDir(false);
                medias.add(fileInfo);
            }
            mCursor.close();
        }

        if (callback != null) {
            callback.onMediaFinish(medias);
        }
    }

    /**
     * Builds the synthetic "Newest" folder from at most the 100 most recently modified images of
     * the listed types. Zero-size rows are dropped, so fewer than 100 can be returned.
     */
    private ImageFolder getNewestPhotosQ(Context context) {
        ImageFolder imageFolder = new ImageFolder();
        imageFolder.setName("Newest");
        ArrayList<FileInfo> medias = new ArrayList<>();
        ContentResolver mContentResolver = context.getContentResolver();
        Bundle queryArgs=new Bundle();
        String[] selectionArgs = new String[]{
                "image/jpeg", "image/png","image/jpg","image/webp","image/gif"
        };
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Images.Media.DATE_MODIFIED +" desc");
            // Offset 0 and limit 100 give the first 100 rows of the descending date order. The
            // pre-R branch below asks for the same rows with "limit 100".
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET,0);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT,100);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION,
                    MediaStore.Images.Media.MIME_TYPE + "=?" +
                    " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                    " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                    " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                    " or " + MediaStore.Images.Media.MIME_TYPE + "=?"
            );
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,selectionArgs);
        }
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.RELATIVE_PATH,};
        Cursor mCursor;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
            mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, queryArgs, null);
        } else {
            // The selection arguments are the same five MIME strings used in the R+ Bundle, so
            // both branches filter alike.
            mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.MIME_TYPE + "=?" +
                            " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                            " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                            " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                            " or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    selectionArgs,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc limit 100");
        }
        if (mCursor!=null){
            while (mCursor.moveToNext()) {
                int id = mCursor.getInt(0);
                Uri mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                String mediaName = mCursor.getString(1);
                int modifiedTime = mCursor.getInt(2);
                int addTime = mCursor.getInt(3);
                int size=mCursor.getInt(4);
                int width=mCursor.getInt(5);
                int height=mCursor.getInt(6);
                String orientation=mCursor.getString(7);
                String mimeType = mCursor.getString(8);
                String mediaPath = mCursor.getString(9);
                if (size == 0){
                    continue;
                }
                FileInfo fileInfo = new FileInfo();
                fileInfo.setOrientation(orientation);
                fileInfo.setVideoWidth(width);
                fileInfo.setVideoHeight(height);
                fileInfo.setFileId(id);
                fileInfo.setFileName(getFileName(mediaName));
                fileInfo.setFileUri(mediaUri.toString());
                fileInfo.setRelativePath(mediaPath);
                fileInfo.setMimeType(mimeType);
                fileInfo.setAddTime(addTime * 1000L);
                fileInfo.setLastModifiedTime(modifiedTime * 1000L);
                fileInfo.setSize(size);
                fileInfo.setSuffix(getFileSuffix(mediaName));
                fileInfo.setDidSelected(false);
                fileInfo.setDir(false);
                medias.add(fileInfo);
            }
            mCursor.close();
        }
        // With no images, only the name "Newest" is set. Bucket id, cover, child files and count
        // keep whatever defaults ImageFolder gives them.
        if (medias.size()>0){
            imageFolder.setBucketId(NEWEST_PHOTO_BUCKET_KEY);
            imageFolder.setFirstImagePath(medias.get(0).getFileUri());
            imageFolder.setChildFiles(medias);
            imageFolder.setCount(medias.size());
        }
       return imageFolder;
    }

    /**
     * Fills and returns a folder's image list. A non-empty cached child list is returned without a
     * query. A null folder yields the newest-photos folder. Otherwise the folder's bucket id is
     * queried and the same ImageFolder object is filled in and passed back.
     */
    private void getFolderQ(Context context, ImageFolder groupBean, SelectCallback callback) {
        ContentResolver mContentResolver = context.getContentResolver();
        // Checking getChildFiles() before re-querying makes a second open of the same folder reuse
        // the list stored by the earlier call.
        if (groupBean != null && groupBean.getChildFiles() != null && groupBean.getChildFiles().size() > 0) {
            if (callback != null) {
                callback.onFolderFinish(groupBean);
            }
            return;
        }
        if (groupBean==null){
            ImageFolder newestPhotosQ = getNewestPhotosQ(context);
            if (callback != null) {
                callback.onFolderFinish(newestPhotosQ);
            }
        }else{
            // The bucket id is the first selection argument, and the five MIME types follow it in
            // the order of the parenthesized OR clause.
            Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DISPLAY_NAME,
                            MediaStore.Images.Media.DATE_MODIFIED,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.WIDTH,
                            MediaStore.Images.Media.HEIGHT,
                            MediaStore.Images.Media.ORIENTATION,
                            MediaStore.Images.Media.MIME_TYPE,
                            MediaStore.Images.Media.RELATIVE_PATH,
                    },
                    MediaStore.Images.Media.BUCKET_ID + "=? and (" +
                            MediaStore.Images.Media.MIME_TYPE + "=?" +
                            " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                            " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                            " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                            " or " + MediaStore.Images.Media.MIME_TYPE + "=?" +
                            ") ",
                    new String[]{groupBean.getBucketId(), "image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif"},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            ArrayList<FileInfo> medias = new ArrayList<>();
            if (mCursor!=null){
                while (mCursor.moveToNext()) {
                    int id = mCursor.getInt(0);
                    Uri mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                    String mediaName = mCursor.getString(1);
                    int modifiedTime = mCursor.getInt(2);
                    int addTime = mCursor.getInt(3);
                    int size=mCursor.getInt(4);
                    int width=mCursor.getInt(5);
                    int height=mCursor.getInt(6);
                    String orientation=mCursor.getString(7);
                    String mimeType = mCursor.getString(8);
                    String mediaPath = mCursor.getString(9);
                    if (size == 0){
                        continue;
                    }
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setOrientation(orientation);
                    fileInfo.setVideoWidth(width);
                    fileInfo.setVideoHeight(height);
                    fileInfo.setFileId(id);
                    fileInfo.setFileName(getFileName(mediaName));
                    fileInfo.setFileUri(mediaUri.toString());
                    fileInfo.setRelativePath(mediaPath);
                    fileInfo.setMimeType(mimeType);
                    fileInfo.setAddTime(addTime * 1000L);fileInfo.setLastModifiedTime(modifiedTime * 1000L);
                    fileInfo.setSize(size);
                    fileInfo.setSuffix(getFileSuffix(mediaName));
                    fileInfo.setDidSelected(false);
                    fileInfo.setDir(false);
                    medias.add(fileInfo);
                }
                mCursor.close();
            }
            // Writing the list into groupBean is what lets the cache check at the top of this
            // method skip the query next time.
            groupBean.setChildFiles(medias);
            groupBean.setCount(medias.size());
            if (callback != null) {
                callback.onFolderFinish(groupBean);
            }
        }
    }

    /**
     * Lists every video ordered by TITLE. A RuntimeException from the query or the row reading is
     * caught and printed. Whatever was collected before it, possibly nothing, is still passed to
     * onVideoFinish.
     */
    private void getAllVideo(Context context, SelectCallback callback) {
        List<FileInfo> allVideoPath = new ArrayList<>();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Null selection and selection arguments mean no MIME or size filter, unlike the image
            // loaders.
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.DATE_MODIFIED,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.WIDTH,
                            MediaStore.Video.Media.HEIGHT,
                            MediaStore.Video.Media.MIME_TYPE,
                            MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.RELATIVE_PATH,
                            MediaStore.Video.Media.ORIENTATION,
                    },null,null, MediaStore.Video.Media.TITLE);
            // The inner finally closes the cursor even when reading a row throws, before the outer
            // catch handles the exception.
            try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    Uri contentUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
                    String videoName = cursor.getString(1);
                    int modifiedTime = cursor.getInt(2);
                    int addTime = cursor.getInt(3);
                    // Read as long and passed to setSize.
                    long size=cursor.getLong(4);
                    int width=cursor.getInt(5);
                    int height=cursor.getInt(6);
                    String mimeType = cursor.getString(7);
                    // Duration is read as an int here, while getMedia reads the same column as a
                    // long.
                    int duration = cursor.getInt(8);
                    String relativePath=cursor.getString(9);
                    String orientation=cursor.getString(10);
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setFileId(id);
                    fileInfo.setOrientation(orientation);
                    fileInfo.setVideoWidth(width);
                    fileInfo.setVideoHeight(height);
                    fileInfo.setFileUri(contentUri.toString());
                    fileInfo.setFileName(getFileName(videoName));
                    fileInfo.setRelativePath(relativePath);
                    fileInfo.setDuration(duration);
                    fileInfo.setAddTime(addTime * 1000L);
                    fileInfo.setLastModifiedTime(modifiedTime * 1000L);
                    fileInfo.setSize(size);
                    fileInfo.setSuffix(getFileSuffix(videoName));
                    fileInfo.setMimeType(mimeType);
                    fileInfo.setDidSelected(false);
                    fileInfo.setDir(false);
                    allVideoPath.add(fileInfo);
                    cursor.moveToNext();
                }
            }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onVideoFinish(allVideoPath);
        }
    }

    /**
     * Lists every audio item ordered by TITLE_KEY, with no selection and no zero-size filter.
     * Unlike getAllVideo, it has no try block, so an exception while reading would skip both the
     * close and the callback.
     */
    private void getAllAudio(Context context, SelectCallback callback) {
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor mCursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATE_MODIFIED,
                        MediaStore.Audio.Media.DATE_ADDED,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.RELATIVE_PATH,
                },
                null,
                null,
                MediaStore.Audio.Media.TITLE_KEY);
        List<FileInfo> allAudios = new ArrayList<>();
        // Every path closes a non-null cursor: after the loop when rows exist, and in the else
        // branch when there are none.
        if (mCursor != null && mCursor.moveToFirst()) {
            while (!mCursor.isAfterLast()) {
                int id = mCursor.getInt(0);
                Uri contentUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
                String name = mCursor.getString(1);
                int modifiedTime = mCursor.getInt(2);
                int addTime = mCursor.getInt(3);
                long size=mCursor.getLong(4);
                String mimeType = mCursor.getString(5);
                int duration = mCursor.getInt(6);
                String relativePath=mCursor.getString(7);
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileId(id);
                fileInfo.setFileUri(contentUri.toString());
                fileInfo.setFileName(getFileName(name));
                fileInfo.setDuration(duration);
                fileInfo.setSize(size);
                fileInfo.setAddTime(addTime*1000L);
                fileInfo.setLastModifiedTime(modifiedTime * 1000L);
                fileInfo.setSuffix(getFileSuffix(name));
                fileInfo.setMimeType(mimeType);
                fileInfo.setRelativePath(relativePath);
                allAudios.add(fileInfo);
                mCursor.moveToNext();
            }
            mCursor.close();
        } else if (mCursor != null) {
            mCursor.close();
        }

        if (callback != null) {
            callback.onAudioFinish(allAudios);
        }
    }

    /**
     * Strips only the last extension. "a.tar.gz" becomes "a.tar", "README" stays "README", and a
     * null or empty name becomes "unknow". A leading-dot name like ".nomedia" gives "".
     */
    private String getFileName(String displayName) {
        if (TextUtils.isEmpty(displayName)) {
            return "unknow";
        } else if (displayName.lastIndexOf(".") == -1) {
            return displayName;
        }
        return displayName.substring(0, displayName.lastIndexOf("."));
    }

    private String getFileSuffix(String displayName) {
        if (TextUtils.isEmpty(displayName)) {
            return "*/*";
        } else if (displayName.lastIndexOf(".") == -1) {
            return "*/*";
        } else {
            return displayName.substring(displayName.lastIndexOf(".") + 1);
        }
    }
}
