package cn.drasato.ispeaking.ui.square.posted;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.drasato.ispeaking.bean.ImageBucket;
import cn.drasato.ispeaking.bean.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the device's images from MediaStore and groups them by album (bucket). The result is
 * kept, so the same ImageItem objects come back on later calls and a selection made earlier is
 * still recognised; pass refresh = true to read MediaStore again.
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private ContentResolver cr;
    private ArrayList<ImageBucket> bucketList;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * A new resolver (another application instance) drops the kept list.
     */
    public void init(Context context) {
        ContentResolver resolver = context.getContentResolver();
        if (cr != resolver) {
            cr = resolver;
            bucketList = null;
        }
    }

    /**
     * Index 0 is always present: it holds every image, newest first. The albums follow in the
     * order their newest image appears.
     */
    public ArrayList<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || bucketList == null) {
            buildImagesBucketList();
        }
        return bucketList;
    }

    private void buildImagesBucketList() {
        ImageBucket all = new ImageBucket();
        all.bucketName = "所有图片";
        all.imageList = new ArrayList<ImageItem>();
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();

        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cur = null;
        try {
            cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cur != null) {
                int bucketIdColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cur.moveToNext()) {
                    String path = cur.getString(dataColumn);
                    if (path == null) {
                        continue;
                    }
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(path);
                    all.imageList.add(imageItem);

                    String bucketId = cur.getString(bucketIdColumn);
                    ImageBucket bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cur.getString(bucketNameColumn);
                        bucket.imageList = new ArrayList<ImageItem>();
                        buckets.put(bucketId, bucket);
                    }
                    bucket.imageList.add(imageItem);
                    bucket.count++;
                }
            }
        } catch (SecurityException e) {
            // Without the storage permission the album list stays empty.
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        all.count = all.imageList.size();
        ArrayList<ImageBucket> list = new ArrayList<ImageBucket>();
        list.add(all);
        list.addAll(buckets.values());
        bucketList = list;
    }
}
