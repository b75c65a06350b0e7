package solbeDor.resources;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

/**
 * Iterative closest point: finds the rigid motions (rotation and translation, in x, y and z)
 * that bring a set of source points onto a fixed set of destination points.
 */
public class IterativeClosestPoint {
	private List<Point> destination;
	// every kept motion, in order: a 3x3 rotation with the translation as its fourth column
	private List<double[][]> transformations = new ArrayList<double[][]>();
	private List<Point> latestTrans = new ArrayList<Point>();
	private double error = Double.MAX_VALUE;	// no run yet: as far as can be

	public IterativeClosestPoint(List<Point> destinationLandmarks) {
		this.destination = new ArrayList<Point>(destinationLandmarks);
	}

	public double getError() {
		return error;
	}

	public List<Point> getLatestTrans() {
		return latestTrans;
	}

	/**
	 * One step: pairs each source point with its closest destination point, keeps the rigid motion
	 * that maps the source onto those pairs best in least squares, and moves the source by it.
	 * @param sourcePoints the points to move
	 */
	public void runAlgorithm(List<Point> sourcePoints) {
		List<Point> pairs = new ArrayList<Point>();
		for (Point s : sourcePoints) {
			Point closest = null;
			for (Point d : destination) {
				if (closest == null || distance(s, d) < distance(s, closest)) closest = d;
			}
			pairs.add(closest);
		}
		double[] sourceCentre = centroid(sourcePoints);
		double[] pairCentre = centroid(pairs);
		double[][] covariance = new double[3][3];
		for (int i = 0; i < sourcePoints.size(); i++) {
			double[] s = coords(sourcePoints.get(i));
			double[] d = coords(pairs.get(i));
			for (int r = 0; r < 3; r++)
				for (int c = 0; c < 3; c++)
					covariance[r][c] += (s[r] - sourceCentre[r]) * (d[c] - pairCentre[c]);
		}
		// Kabsch: with covariance = U S V^T the best rotation is V U^T, unless that is a reflection
		SingularValueDecomposition svd = new SingularValueDecomposition(new Array2DRowRealMatrix(covariance));
		RealMatrix v = svd.getV();
		RealMatrix rotation = v.multiply(svd.getUT());
		if (new LUDecomposition(rotation).getDeterminant() < 0) {
			v.setColumnVector(2, v.getColumnVector(2).mapMultiply(-1));
			rotation = v.multiply(svd.getUT());
		}
		double[] turnedCentre = rotation.operate(sourceCentre);
		double[][] motion = new double[3][4];
		for (int r = 0; r < 3; r++) {
			System.arraycopy(rotation.getRow(r), 0, motion[r], 0, 3);
			motion[r][3] = pairCentre[r] - turnedCentre[r];
		}
		transformations.add(motion);
		latestTrans = move(sourcePoints, motion);
		error = 0;
		for (int i = 0; i < pairs.size(); i++) {
			error += distance(latestTrans.get(i), pairs.get(i)) / pairs.size();
		}
	}

	/**
	 * Moves the given points by every kept motion, in order.
	 * @param points the points to move
	 * @return the moved points, as an ArrayList
	 */
	public List<Point> applyAllTransformations(List<Point> points) {
		ArrayList<Point> moved = new ArrayList<Point>(points);
		for (double[][] motion : transformations) {
			moved = move(moved, motion);
		}
		return moved;
	}

	private static ArrayList<Point> move(List<Point> points, double[][] motion) {
		ArrayList<Point> moved = new ArrayList<Point>();
		for (Point p : points) {
			double[] c = coords(p);
			double[] m = new double[3];
			for (int r = 0; r < 3; r++) {
				m[r] = motion[r][0] * c[0] + motion[r][1] * c[1] + motion[r][2] * c[2] + motion[r][3];
			}
			moved.add(new Point(m[0], m[1], m[2]));
		}
		return moved;
	}

	private static double[] coords(Point p) {
		return new double[]{p.getX(), p.getY(), p.getZ()};
	}

	private static double[] centroid(List<Point> points) {
		double[] centre = new double[3];
		for (Point p : points) {
			double[] c = coords(p);
			for (int i = 0; i < 3; i++) centre[i] += c[i] / points.size();
		}
		return centre;
	}

	private static double distance(Point a, Point b) {
		double[] p = coords(a), q = coords(b);
		return Math.sqrt((p[0] - q[0]) * (p[0] - q[0]) + (p[1] - q[1]) * (p[1] - q[1]) + (p[2] - q[2]) * (p[2] - q[2]));
	}
}
