/*
 * Reads images, videos and audio from the device MediaStore through ContentResolver queries and
 * turns each row into FileInfo, ImageFile or ImageFolder objects. Each public find method hands
 * its work to a pool obtained from ThreadManager. The private worker then runs the query, closes
 * the cursor and reports the result to one SelectCallback method, on that worker thread rather
 * than the caller's. Albums are built by grouping image rows by bucket id, a folder's contents are
 * loaded on demand, and a null folder yields a virtual folder of the newest images. One shared
 * instance is reached through get(), and the class keeps no mutable fields of its own.
 */
package com.brilator.neakasa.util.file_selector;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brilator.neakasa.util.crypto.ThreadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AlbumToolsQ implements AlbumProtocol {

    /**
     * Fixed bucket id given to the virtual newest-images folder when it has files, so that folder
     * carries a bucket id like real albums do; its value is used here only as an opaque marker.
     */
    private static final String NEWEST_PHOTO_BUCKET_KEY = "edfa6fd3-19a9-42ea-8fa5-15f204dcf632";


    /**
     * Private, so instances come only from get().
     */
    private AlbumToolsQ() {
    }

    /**
     * The JVM initializes this nested class the first time get() touches it, so the single
     * instance is created lazily and only once, without explicit locking.
     */
    private static class AlbumToolHolder {
        private static final AlbumToolsQ albumTool = new AlbumToolsQ();
    }

    public static AlbumToolsQ get() {
        return AlbumToolHolder.albumTool;
    }

    @Override
    public void findAlbumsAsync(final Context context, final SelectCallback callback) {
        // Each call asks ThreadManager for a pool via createShortPool and submits the query there,
        // so the callback runs on a worker thread; callers that update UI must switch threads
        // themselves.
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getAlbumsQ(context, callback);
            }
        });
    }

    @Override
    public void findAllAudioAsync(final Context context, final SelectCallback callback) {
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getAllAudio(context, callback);
            }
        });
    }

    @Override
    public void findAllVideoAsync(final Context context, final SelectCallback callback) {
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getAllVideo(context, callback);
            }
        });
    }

    /**
     * Page is zero-based and becomes the start argument of getMedia, and limit becomes its end
     * argument, so the query skips page * limit rows.
     */
    public void findMediaAsync(final Context context, final int page, final int limit, final SelectCallback callback) {
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getMedia(context, page, limit, callback);
            }
        });
    }

    @Override
    public void findFolderAsync(final Context context, final ImageFolder imageFolder, final SelectCallback callback) {
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                getFolderQ(context, imageFolder, callback);
            }
        });
    }

    /**
     * Runs one image query across all folders, sorted by last modification with the newest first,
     * then groups the rows into ImageFolder entries by bucket id; with a null or empty cursor the
     * callback still receives an empty list.
     */
    private void getAlbumsQ(Context context, SelectCallback callback) {
        List<ImageFolder> albumList = new ArrayList<>();
        String order = MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc";
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        };
        //Only query pictures
        String selection = "mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?";
        // The five MIME types fill the five ? placeholders in selection in order, so the two must
        // stay the same length when either changes.
        String[] selectionArgs = new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif"};
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                order);
        List<ImageFile> images = new ArrayList<>();
        ImageFile image;
        // moveToFirst returns false for an empty result, which skips grouping and leaves albumList
        // empty.
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                // Appends the row id to the images collection Uri, and the string form of that
                // content Uri, not a filesystem path, is stored as the image location.
                Uri contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                String bucketId = cursor.getString(1);
                String name = cursor.getString(2);
                String folderName = cursor.getString(3);
                image = new ImageFile();
                image.setFileUri(contentUri.toString());
                image.setFolderBucketId(bucketId);
                image.setFolderName(folderName);
                image.setName(name);
                images.add(image);
                cursor.moveToNext();
            }
            // The HashSet removes duplicate bucket ids, but its iteration order is arbitrary, so
            // the returned folders do not follow date order even though the rows do.
            Set<String> folderKeys = new HashSet<>();
            for (ImageFile img : images) {
                folderKeys.add(img.getFolderBucketId());
            }
            Iterator<String> iterator = folderKeys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                ImageFolder folder = new ImageFolder();
                int count = 0;
                // Scans every image once per folder, so the cost grows with folders times images.
                // Rows arrive newest first, so the first match (count == 1) is the folder's most
                // recent image and becomes its cover. The name is rewritten on every match, so the
                // last matching row decides it, falling back to that row's file name when the
                // bucket name is empty. Example: rows A(bucket 1), B(bucket 2), C(bucket 1) give
                // folder 1 a count of 2 and cover A.
                for (ImageFile f : images) {
                    if (f.getFolderBucketId().equals(key)) {
                        count ++;
                        if (!TextUtils.isEmpty(f.getFolderName())) {
                            folder.setName(f.getFolderName());
                        } else {
                            folder.setName(f.getName());
                        }
                        folder.setBucketId(f.getFolderBucketId());
                        if (count == 1) {
                            folder.setFirstImagePath(f.getFileUri());
                        }
                    }
                }
                folder.setCount(count);
                albumList.add(folder);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (callback != null) {
            callback.onAlbumFinish(albumList);
        }
    }

    /**
     * start is the page index and end the page size, despite their names. The query covers five
     * image formats plus MP4 video from the Files collection, newest modified first.
     */
    private void getMedia(Context context, int start, int end, SelectCallback callback) {
        List<FileInfo> fileInfos = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        // The Files collection spans every media kind, so only the MIME selection below limits the
        // results to these images and videos.
        Uri file_uri = MediaStore.Files.getContentUri("external");
        Bundle queryArgs = new Bundle();
        String select = "mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?";
        String[] selectionArgs = new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif", "video/mp4"};
        // From Android 11 (API R), paging and filtering go through the Bundle form of query; on
        // older versions the Bundle stays empty and is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "date_modified desc");
            // Offset is the page index times the page size: page 2 with size 20 skips 40 rows and
            // returns rows 41 to 60.
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, end * start);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, end);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, select);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }

        String[] projection = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.RELATIVE_PATH,
                MediaStore.Images.ImageColumns.DURATION,
        };

        Cursor cursor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            cursor = contentResolver.query(
                    file_uri,
                    projection,
                    queryArgs,
                    null
            );
        } else {
            // Older versions take paging appended to the sort-order text, giving for example
            // "date_modified desc limit 20 offset 40" for page 2 of size 20.
            cursor = contentResolver.query(
                    file_uri,
                    projection,
                    select,
                    selectionArgs,
                    "date_modified desc limit " + end + " offset " + start * end
            );
        }

        FileInfo fileInfo;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                // Ids are appended to the Files collection Uri for images and videos alike, so
                // every stored Uri points into that collection.
                Uri contentUri = Uri.withAppendedPath(file_uri, "" + id);
                String name = cursor.getString(1);
                int modifyTime = cursor.getInt(2);
                int addTime = cursor.getInt(3);
                long size = cursor.getLong(4);
                int width = cursor.getInt(5);
                int height = cursor.getInt(6);
                String orientation = cursor.getString(7);
                String mime = cursor.getString(8);
                String pathUri = cursor.getString(9);
                long duration = cursor.getLong(10);
                // Zero-size rows are dropped after the limit is applied, so a page may hold fewer
                // than end items even when more media exists. Because moveToNext sits in the while
                // condition, continue still advances the cursor.
                if (size == 0) continue;
                fileInfo = new FileInfo();
                fileInfo.setOrientation(orientation);
                fileInfo.setVideoWidth(width);
                fileInfo.setVideoHeight(height);
                fileInfo.setFileId(id);
                fileInfo.setFileName(getFileName(name));
                fileInfo.setFileUri(contentUri.toString());
                fileInfo.setRelativePath(pathUri);
                fileInfo.setMimeType(mime);
                // MediaStore dates are in seconds. Casting to long before multiplying by 1000
                // keeps the millisecond value from overflowing int, which would otherwise happen
                // for any value above 2,147,483 seconds.
                fileInfo.setAddTime((long) addTime * 1000);
                fileInfo.setLastModifiedTime((long) modifyTime * 1000);
                fileInfo.setSize(size);
                fileInfo.setDuration(duration);
                fileInfo.setSuffix(getFileSuffix(name));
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

    /*
    * the newest 100 pictures as a virtual folder
    * */
    private ImageFolder getNewestPhotosQ(Context context) {
        // Queries at most 100 images in five formats, newest modified first, and wraps them in a
        // folder named "Newest", which getFolderQ returns when asked for a null folder.
        String newest = "Newest";
        ImageFolder imageFolder = new ImageFolder();
        imageFolder.setName(newest);
        List<FileInfo> newestFiles = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Bundle queryArgs = new Bundle();
        String select = "mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?";
        String[] selectionArgs = new String[]{"image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "date_modified desc");
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 100);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, select);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }

        String[] projection = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.RELATIVE_PATH,
        };
        //Only query pictures
        Cursor cursor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    queryArgs,
                    null
            );
        } else {
            cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    select,
                    selectionArgs,
                    "date_modified desc limit 100"
            );
        }

        FileInfo fileInfo;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                String name = cursor.getString(1);
                int modifyTime = cursor.getInt(2);
                int addTime = cursor.getInt(3);
                int size = cursor.getInt(4);
                int width = cursor.getInt(5);
                int height = cursor.getInt(6);
                String orientation = cursor.getString(7);
                String mime = cursor.getString(8);
                String pathUri = cursor.getString(9);
                if (size == 0) continue;
                fileInfo = new FileInfo();
                fileInfo.setOrientation(orientation);
                fileInfo.setVideoWidth(width);
                fileInfo.setVideoHeight(height);
                fileInfo.setFileId(id);
                fileInfo.setFileName(getFileName(name));
                fileInfo.setFileUri(contentUri.toString());
                fileInfo.setRelativePath(pathUri);
                fileInfo.setMimeType(mime);
                fileInfo.setAddTime((long) addTime * 1000);
                fileInfo.setLastModifiedTime((long) modifyTime * 1000);
                fileInfo.setSize(size);
                fileInfo.setSuffix(getFileSuffix(name));
                fileInfo.setDidSelected(false);
                fileInfo.setDir(false);
                newestFiles.add(fileInfo);
            }
            cursor.close();
        }
        // Bucket id, cover, children and count are set only when at least one image passed the
        // zero-size filter; otherwise only the name is set here.
        if (newestFiles.size() > 0) {
            imageFolder.setBucketId(NEWEST_PHOTO_BUCKET_KEY);
            imageFolder.setFirstImagePath(newestFiles.get(0).getFileUri());
            imageFolder.setChildFiles(newestFiles);
            imageFolder.setCount(newestFiles.size());
        }
        return imageFolder;
    }

    /*
     * for Android Q
     * */
    private void getFolderQ(Context context, ImageFolder imageFolder, SelectCallback callback) {
        // Three cases are checked in order. A folder that already holds child files is returned
        // without a query, so a Newest folder passed back is reused as is. A null folder yields a
        // freshly built Newest folder. Any other folder is filled by querying its bucket id.
        ContentResolver contentResolver = context.getContentResolver();
        if (imageFolder != null && imageFolder.getChildFiles() != null && imageFolder.getChildFiles().size() > 0) {
            if (callback != null) {
                callback.onFolderFinish(imageFolder);
            }
            return;
        }
        if (imageFolder == null) {
            ImageFolder folder = getNewestPhotosQ(context);
            if (callback != null) {
                callback.onFolderFinish(folder);
            }
            return;
        }
        String given_folder_id = imageFolder.getBucketId();
        String[] projection = {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT,
                MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.RELATIVE_PATH
        };
        // The bucket test is ANDed with the parenthesized MIME alternatives; without the
        // parentheses, SQL precedence would let the OR terms match those types in every bucket.
        String selection = MediaStore.Images.ImageColumns.BUCKET_ID + "=? " +
                "and (mime_type=? or mime_type=? or mime_type=? or mime_type=? or mime_type=?) ";
        // given_folder_id fills the first placeholder and the five types fill the rest, matching
        // the order of the ? marks in selection.
        String[] selectionArgs = new String[]{given_folder_id,"image/jpeg", "image/png", "image/jpg", "image/webp", "image/gif"};
        //Only query pictures
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                "date_modified desc");
        FileInfo fileInfo;
        List<FileInfo> fileInfos = new ArrayList<>();
        if (cursor != null) {

            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                String name = cursor.getString(1);
                int modifyTime = cursor.getInt(2);
                int addTime = cursor.getInt(3);
                int size = cursor.getInt(4);
                int width = cursor.getInt(5);
                int height = cursor.getInt(6);
                String orientation = cursor.getString(7);
                String mime = cursor.getString(8);
                String pathUri = cursor.getString(9);
                if (size == 0) continue;
                fileInfo = new FileInfo();
                fileInfo.setFileId(id);
                fileInfo.setOrientation(orientation);
                fileInfo.setVideoWidth(width);
                fileInfo.setVideoHeight(height);
                fileInfo.setFileName(getFileName(name));
                fileInfo.setFileUri(contentUri.toString());
                fileInfo.setRelativePath(pathUri);
                fileInfo.setMimeType(mime);
                fileInfo.setAddTime((long) addTime * 1000);
                fileInfo.setLastModifiedTime((long) modifyTime * 1000);
                fileInfo.setSize(size);
                fileInfo.setSuffix(getFileSuffix(name));
                fileInfo.setDidSelected(false);
                fileInfo.setDir(false);
                fileInfos.add(fileInfo);
            }
            cursor.close();

        }
        // Mutates the caller's folder object, replacing its children and count with this query's
        // result. A later call with the same object then takes the early-return path if at least
        // one image was found.
        imageFolder.setChildFiles(fileInfos);
        imageFolder.setCount(fileInfos.size());
        if (callback!= null) {
            callback.onFolderFinish(imageFolder);
        }
    }

    /**
     * Lists every video in the external collection sorted by title, with no MIME or size filter,
     * unlike the image queries.
     */
    private void getAllVideo(Context context, SelectCallback callback) {
        List<FileInfo> videos = new ArrayList<>();
        Cursor cursor = null;
        // A RuntimeException during the query or while reading rows is printed and swallowed. Rows
        // read before it stay in the list, the finally block closes the cursor on both paths, and
        // the callback still fires.
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String sortOrder = MediaStore.Video.Media.TITLE;

            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {
                    MediaStore.Video.Media._ID,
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
            };
            FileInfo fileInfo;
            cursor = contentResolver.query(
                    videoUri, projection, null,
                    null, sortOrder);
            // The loop walks each row once. The moveToNext call at the end of the body is what
            // advances it, and without it the loop would never leave the first row.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    Uri contentUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
                    String name = cursor.getString(1);
                    int modifyTime = cursor.getInt(2);
                    int addTime = cursor.getInt(3);
                    // Size is read through getLong.
                    long size = cursor.getLong(4);
                    int width = cursor.getInt(5);
                    int height = cursor.getInt(6);
                    String mime = cursor.getString(7);
                    int duration = cursor.getInt(8);
                    String pathUri = cursor.getString(9);
                    String orientation = cursor.getString(10);

                    fileInfo = new FileInfo();
                    fileInfo.setFileId(id);
                    fileInfo.setOrientation(orientation);
                    fileInfo.setVideoWidth(width);
                    fileInfo.setVideoHeight(height);
                    fileInfo.setFileUri(contentUri.toString());
                    fileInfo.setFileName(getFileName(name));
                    fileInfo.setRelativePath(pathUri);
                    fileInfo.setDuration(duration);
                    fileInfo.setAddTime((long) addTime * 1000);
                    fileInfo.setLastModifiedTime((long) modifyTime * 1000);
                    fileInfo.setSize(size);
                    fileInfo.setSuffix(getFileSuffix(name));
                    fileInfo.setMimeType(mime);
                    fileInfo.setDidSelected(false);
                    fileInfo.setDir(false);
                    videos.add(fileInfo);
                    cursor.moveToNext();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (callback != null) {
            callback.onVideoFinish(videos);
        }
    }

    /**
     * Lists all audio sorted by TITLE_KEY with no filter. Unlike getAllVideo it catches nothing,
     * so a query failure propagates out of the worker task and the callback is not called.
     */
    private void getAllAudio(Context context, SelectCallback callback) {
        List<FileInfo> audios = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        String sortOrder = MediaStore.Audio.Media.TITLE_KEY;

        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATE_MODIFIED,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.RELATIVE_PATH,
        };
        FileInfo fileInfo = null;
        Cursor cursor;
        cursor = contentResolver.query(
                audioUri, projection, null,
                null, sortOrder);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                Uri contentUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
                String name = cursor.getString(1);
                int modifyTime = cursor.getInt(2);
                int addTime = cursor.getInt(3);
                int size = cursor.getInt(4);
                String mime = cursor.getString(5);
                int duration = cursor.getInt(6);
                String pathUri = cursor.getString(7);
                fileInfo = new FileInfo();
                fileInfo.setFileId(id);
                fileInfo.setFileUri(contentUri.toString());
                fileInfo.setFileName(getFileName(name));
                fileInfo.setDuration(duration);
                fileInfo.setSize(size);
                fileInfo.setAddTime((long) addTime * 1000);
                fileInfo.setLastModifiedTime((long) modifyTime * 1000);
                fileInfo.setSuffix(getFileSuffix(name));
                fileInfo.setMimeType(mime);
                fileInfo.setRelativePath(pathUri);
                audios.add(fileInfo);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (callback != null) {
            callback.onAudioFinish(audios);
        }
    }

    /**
     * Strips only the text after the last dot: "clip.tar.gz" gives "clip.tar", "notes" stays
     * "notes", ".nomedia" gives an empty string, and null or empty input gives "unknow".
     */
    private String getFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "unknow";
        }
        if (name.lastIndexOf(".") == -1) return name;
        return name.substring(0, name.lastIndexOf("."));
    }

    private String getFileSuffix(String name) {
        if (TextUtils.isEmpty(name)) {
            return "*/*";
        }
        if (name.lastIndexOf(".") == -1) return "*/*";
        return name.substring(name.lastIndexOf(".") + 1);
    }
}
