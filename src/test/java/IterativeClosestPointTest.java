/*
 * Fits the example's landmarks onto a turned and shifted copy of themselves by repeated ICP steps,
 * then checks that the kept motions, used directly and after a Gson round trip, move the cells to
 * where the same motion puts them.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import solbeDor.resources.IterativeClosestPoint;
import solbeDor.resources.Point;

public class IterativeClosestPointTest {
	static List<Point> points(double[][] coords, double[] motion) {
		List<Point> points = new ArrayList<Point>();
		for (double[] c : coords) {
			double[] p = solbeDorExample.turned(c, motion);
			points.add(new Point(p[0], p[1], p[2]));
		}
		return points;
	}

	@Test
	void fitsTheLandmarksAndCarriesOtherSlicesAlongAfterAGsonRoundTrip() {
		// With MOTIONS[0] = {5, 6, -4}, landmark (20, 20) turns by 5 degrees to about (18.18,
		// 21.67) and then shifts to (24.18, 17.67).
		double[] motion = solbeDorExample.MOTIONS[0], none = {0, 0, 0};
		// the destination in reverse order: pairs are found by closeness; the landmarks share one slice, the cells don't
		List<Point> destination = points(solbeDorExample.LANDMARKS, motion);
		Collections.reverse(destination);
		IterativeClosestPoint icp = new IterativeClosestPoint(destination);
		List<Point> modLandmarks = points(solbeDorExample.LANDMARKS, none);
		// error starts at Double.MAX_VALUE, so at least one step runs, and each step's moved
		// points become the next step's source.
		for (int numIters = 0; icp.getError() >= 0.000001 && numIters < 5000; numIters++) {
			icp.runAlgorithm(modLandmarks);
			modLandmarks = new ArrayList<Point>(icp.getLatestTrans());
		}
		assertTrue(icp.getError() < 0.000001);
		Gson gson = new Gson();
		// The JSON copy must keep the list of motions that applyAllTransformations replays.
		for (IterativeClosestPoint fitted : List.of(icp, gson.fromJson(gson.toJson(icp), IterativeClosestPoint.class))) {
			List<Point> expected = points(solbeDorExample.CELLS, motion);
			List<Point> moved = fitted.applyAllTransformations(points(solbeDorExample.CELLS, none));
			for (int i = 0; i < expected.size(); i++) {
				assertEquals(expected.get(i).getX(), moved.get(i).getX(), 0.01);
				assertEquals(expected.get(i).getY(), moved.get(i).getY(), 0.01);
				assertEquals(expected.get(i).getZ(), moved.get(i).getZ(), 0.01);
			}
		}
	}
}
