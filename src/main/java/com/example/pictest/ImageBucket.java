/*
 * Groups image items under one bucket name; count is kept separately from imageList.
 */
package com.example.pictest;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
