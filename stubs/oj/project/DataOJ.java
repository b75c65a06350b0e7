package oj.project;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for ObjectJ, which no registry serves: only what solbeDor calls.
 * A project: the image files of its folder, their cells and the marker types.
 */
public class DataOJ {
	private final String directory;
	private final String filename;
	private final ImagesOJ images = new ImagesOJ();
	private final CellsOJ cells = new CellsOJ();
	private final YtemDefsOJ ytemDefs;

	public DataOJ(String directory, String filename, String... ytemDefNames) {
		this.directory = directory.endsWith(File.separator) ? directory : directory + File.separator;
		this.filename = filename;
		String[] imageFiles = new File(directory).list();
		Arrays.sort(imageFiles);
		for (String imageFile : imageFiles) {
			images.addImage(new ImageOJ(imageFile));
		}
		ytemDefs = new YtemDefsOJ(ytemDefNames);
	}

	public ImagesOJ getImages() {
		return images;
	}

	public CellsOJ getCells() {
		return cells;
	}

	public YtemDefsOJ getYtemDefs() {
		return ytemDefs;
	}

	/** The project file's name. */
	public String getFilename() {
		return filename;
	}

	/** The project folder, ending in a separator. */
	public String getDirectory() {
		return directory;
	}
}
