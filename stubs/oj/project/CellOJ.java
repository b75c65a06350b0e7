package oj.project;

import java.util.ArrayList;

/**
 * Stand-in for ObjectJ, which no registry serves: only what solbeDor calls.
 * A cell of an image, holding its markers (ytems).
 */
public class CellOJ {
	private final String imageName;
	private final ArrayList<YtemOJ> ytems = new ArrayList<YtemOJ>();

	public CellOJ(String imageName, YtemOJ ytem) {
		this.imageName = imageName;
		ytems.add(ytem);
	}

	public String getImageName() {
		return imageName;
	}

	public int getYtemsCount() {
		return ytems.size();
	}

	public YtemOJ getYtemByIndex(int index) {
		return ytems.get(index);
	}
}
