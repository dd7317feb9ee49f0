/*
 * Mutable group of ImageItem entries under one bucket name, with a separate count.
 */
package cn.drasato.ispeaking.bean;

import java.util.ArrayList;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public ArrayList<ImageItem> imageList;
}
