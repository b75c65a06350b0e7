package oj.project;

import java.util.ArrayList;

/**
 * Stand-in for ObjectJ, which no registry serves: only what solbeDor calls.
 * A list of linked images.
 */
public class ImagesOJ {
	private final ArrayList<ImageOJ> images = new ArrayList<ImageOJ>();

	public void addImage(ImageOJ image) {
		images.add(image);
	}

	/** @return the image, or null past the end */
	public ImageOJ getImageByIndex(int index) {
		return index < images.size() ? images.get(index) : null;
	}

	public ImageOJ getImageByName(String filename) {
		for (ImageOJ image : images) {
			if (image.getFilename().equals(filename)) return image;
		}
		return null;
	}

	public int getImagesCount() {
		return images.size();
	}
}
