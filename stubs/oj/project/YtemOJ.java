package oj.project;

/**
 * Stand-in for ObjectJ, which no registry serves: only what solbeDor calls.
 * A marker: its type's name and its one location.
 */
public class YtemOJ {
	private final String ytemDef;
	private final LocationOJ location;

	public YtemOJ(String ytemDef, LocationOJ location) {
		this.ytemDef = ytemDef;
		this.location = location;
	}

	public String getYtemDef() {
		return ytemDef;
	}

	public LocationOJ getLocation(int index) {
		return location;
	}

	public int getStackIndex() {
		return (int) location.getZ();
	}
}
