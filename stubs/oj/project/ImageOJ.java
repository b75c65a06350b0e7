package oj.project;

import ij.ImagePlus;
import ij.WindowManager;

import oj.OJ;

/**
 * Stand-in for ObjectJ, which no registry serves: only what solbeDor calls.
 * An image file linked to the project; its cells are one run of the project's cells.
 */
public class ImageOJ {
	private final String filename;

	public ImageOJ(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	/** @return the index of this image's first cell in the project's cells, or -1 */
	public int getFirstCell() {
		CellsOJ cells = OJ.getData().getCells();
		for (int i = 0; cells.getCellByIndex(i) != null; i++) {
			if (cells.getCellByIndex(i).getImageName().equals(filename)) return i;
		}
		return -1;
	}

	/** @return the index of this image's last cell in the project's cells, or -1 */
	public int getLastCell() {
		int firstCell = getFirstCell();
		return firstCell < 0 ? -1 : firstCell + getCellCount() - 1;
	}

	public int getCellCount() {
		CellsOJ cells = OJ.getData().getCells();
		int count = 0;
		for (int i = 0; cells.getCellByIndex(i) != null; i++) {
			if (cells.getCellByIndex(i).getImageName().equals(filename)) count++;
		}
		return count;
	}

	/** @return the open image of this title, or null */
	public ImagePlus getImagePlus() {
		return WindowManager.getImage(filename);
	}
}
