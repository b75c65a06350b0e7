package solbeDor.resources;

/**
 * A marker's place: x and y in pixels, z the stack index.
 */
public class Point {
	/**
	 * z is a double like x and y, though it holds a stack index.
	 */
	private double x, y, z;

	public Point(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public void setX(double x) { this.x = x; }
	public void setY(double y) { this.y = y; }
	public void setZ(double z) { this.z = z; }
}
