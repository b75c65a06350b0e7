/*
 * Runs the plug-in through solbeDorExample.run, as a macro would, on a freshly marked project and
 * compares each image's markers, as formatted strings, with what the example's motions predict.
 * The format rounds to two decimals, so small fitting errors do not show in the comparison.
 * printed captures what a run writes so its messages can be checked, and json names the file an
 * alignment is saved to for a given origin.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import FentaVex.FentaVex_2;

import oj.OJ;
import oj.project.ImagesOJ;
import oj.project.ImageOJ;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The plug-in as a user's macro runs it, through ImageJ's command dispatch, on the example's project. */
public class solbeDorTest {
	static final String DOALIGN = "command=DoAlign images=2,3 origin=1 overwrite=Yes empty=No";

	@BeforeEach
	void openProject() {
		// Deletes JSON left in the plugins folder so each test's file checks see only its own
		// runs; openProject also sets ObjectJ_.isInstalled back to 1 after a test clears it.
		for (File saved : new File(System.getProperty("plugins.dir")).listFiles()) {
			if (saved.getName().endsWith(".json")) saved.delete();
		}
		solbeDorExample.openProject(new File("target/test-project"));
	}

	static File json(String originName) {
		return new File(System.getProperty("plugins.dir"), "gsonDirectory\\" + solbeDorExample.PROJECT + "_" + originName + ".json");
	}

	/** What the origin's markers become on an image whose landmarks were moved by motion. */
	static List<String> aligned(double[] motion) {
		// Same order as markers lists an aligned image: the four landmarks, then the two cells.
		List<String> markers = new ArrayList<String>();
		for (double[] landmark : solbeDorExample.LANDMARKS) markers.add(solbeDorExample.marker("landmark", solbeDorExample.turned(landmark, motion)));
		for (double[] cell : solbeDorExample.CELLS) markers.add(solbeDorExample.marker("cell", solbeDorExample.turned(cell, motion)));
		return markers;
	}

	/** What a run prints, on System.out and System.err. */
	static String printed(Runnable run) {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		// The finally restores both streams even when the run throws, so later output is not
		// swallowed.
		try {
			run.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	@Test
	void doAlignCarriesTheOriginsMarkersOverAndSaves() {
		solbeDorExample.run(DOALIGN);
		assertEquals(aligned(solbeDorExample.MOTIONS[0]), solbeDorExample.markers("image2.tif"));
		assertEquals(aligned(solbeDorExample.MOTIONS[1]), solbeDorExample.markers("image3.tif"));
		assertTrue(json("image1.tif").isFile());
	}

	@Test
	void withoutOverwriteKeepsTheLastAlignmentAndAddsOnlyTheOriginsNewerMarkers() {
		solbeDorExample.run(DOALIGN);
		// the user puts image2's last carried-over marker elsewhere, and marks one more cell on the origin
		double[] byHand = {70, 75, 3}, newer = {40, 60, 2};
		// Removes image2's last carried-over cell; the click then puts the hand-placed cell back
		// at index 5, the end of image2's run of cells.
		OJ.getData().getCells().removeCellByIndex(OJ.getData().getImages().getImageByName("image2.tif").getLastCell());
		solbeDorExample.click("image2.tif", "cell", byHand);
		solbeDorExample.click("image1.tif", "cell", newer);
		String printed = printed(() -> solbeDorExample.run(DOALIGN.replace("overwrite=Yes", "overwrite=No")));
		// The whole output is passed as the failure message, to show what the run printed.
		assertTrue(printed.contains("6 ?? 7"), printed);
		List<String> expected = aligned(solbeDorExample.MOTIONS[0]);
		// Without overwrite the hand-placed marker stays where it is, and only the origin's
		// seventh marker is carried over and appended.
		expected.set(5, solbeDorExample.marker("cell", byHand));
		expected.add(solbeDorExample.marker("cell", solbeDorExample.turned(newer, solbeDorExample.MOTIONS[0])));
		assertEquals(expected, solbeDorExample.markers("image2.tif"));
	}

	/** The registration's other forms, as other callers hand it the images. */
	@Test
	void registersAndAppliesWhereverTheOriginStands() {
		FentaVex_2.init();
		ImagesOJ images = OJ.getData().getImages();
		// The array holds image1 then image2, with image1.tif named as the origin.
		FentaVex_2.registerTwo(new ImageOJ[] {images.getImageByIndex(0), images.getImageByIndex(1)}, "image1.tif");
		FentaVex_2.applyPoints(1, 0, 0);
		assertEquals(aligned(solbeDorExample.MOTIONS[0]), solbeDorExample.markers("image2.tif"));
	}

	@Test
	void emptyGoesThroughTheImagesBeforeTheOrigin() {
		// image1's first four markers are its landmarks; its two cells follow them.
		List<String> ownLandmarks = solbeDorExample.markers("image1.tif").subList(0, 4);
		solbeDorExample.run("command=DoAlign images=1,3 origin=2 overwrite=Yes empty=Yes");
		// With empty=Yes, image1, which comes before origin image2, ends with exactly its
		// landmarks and no cells.
		assertEquals(ownLandmarks, solbeDorExample.markers("image1.tif"));
		assertTrue(json("image2.tif").isFile());
	}

	@Test
	void refusesWithoutObjectJOptionsOrAKnownCommandAndChangesNothing() {
		String before = solbeDorExample.markers("image1.tif") + "" + solbeDorExample.markers("image2.tif");
		assertTrue(printed(() -> solbeDorExample.run("")).contains("You need to pass arguments to this thing!"));
		assertTrue(printed(() -> solbeDorExample.run(DOALIGN.replace("DoAlign", "DoNothing"))).contains("Invalid command passed to solbeDor_.java."));
		ObjectJ_.isInstalled = 0;
		assertTrue(printed(() -> solbeDorExample.run(DOALIGN)).contains("ObjectJ is not running"));
		// None of the three refused runs may change any marker or save a JSON.
		assertEquals(before, solbeDorExample.markers("image1.tif") + "" + solbeDorExample.markers("image2.tif"));
		assertFalse(json("image1.tif").exists());
	}
}
