/*
 * Wraps a list of ImageData given to the constructor and returned unchanged by getImages.
 */
package com.gm.racing.fragment.data;

import java.util.List;

public class GalleryData {

	private List<ImageData> images;

	public GalleryData(List<ImageData> images) {
		this.images = images;
	}

	public List<ImageData> getImages() {
		return images;
	}
}
