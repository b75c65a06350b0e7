package oj.project;

/**
 * Stand-in for ObjectJ, which no registry serves: only what solbeDor calls.
 * A point of a marker; z is the stack index.
 */
public class LocationOJ {
	private final double x, y, z;

	public LocationOJ(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}
}
