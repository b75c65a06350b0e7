package oj.project;

import java.util.ArrayList;

import oj.OJ;

/**
 * Stand-in for ObjectJ, which no registry serves: only what solbeDor calls.
 * The project's cells, grouped by image in the project's image order.
 */
public class CellsOJ {
	private final ArrayList<CellOJ> cells = new ArrayList<CellOJ>();

	/** @return the cell, or null out of range */
	public CellOJ getCellByIndex(int index) {
		return index >= 0 && index < cells.size() ? cells.get(index) : null;
	}

	public void removeCellByIndex(int index) {
		cells.remove(index);
	}

	/** Puts a new cell right after the last cell of its image. */
	public void addCell(CellOJ cell) {
		ImagesOJ images = OJ.getData().getImages();
		int index = 0;
		for (int i = 0; i < images.getImagesCount(); i++) {
			index += images.getImageByIndex(i).getCellCount();
			if (images.getImageByIndex(i).getFilename().equals(cell.getImageName())) break;
		}
		cells.add(index, cell);
	}
}
