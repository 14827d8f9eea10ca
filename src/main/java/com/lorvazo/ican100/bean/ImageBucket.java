/*
 * A named group of ImageItem entries; count is a separate field, not derived from imageList.
 */
package com.lorvazo.ican100.bean;

import java.io.Serializable;
import java.util.List;

public class ImageBucket implements Serializable{
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
