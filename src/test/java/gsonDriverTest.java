/*
 * Checks gsonDriver.checkChanges against the JSON that a DoAlign run saved, in three cases:
 * nothing changed, a landmark moved by hand, and a different origin. Each test starts from a fresh
 * project aligned to image1.tif. saved reads back the JSON kept for a given origin.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import FentaVex.FentaVex_2;

import com.google.gson.Gson;

import ij.macro.Interpreter;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Set;

import oj.OJ;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import solbeDor.datamaker.gsonDriver;
import solbeDor.datamaker.resources.gsonedProject;

/** checkChanges on the alignment that a DoAlign run saved. */
public class gsonDriverTest {
	@BeforeEach
	void align() {
		// Reuses solbeDorTest's setup, which deletes saved JSON, rewrites the three images and
		// marks them again.
		new solbeDorTest().openProject();
		solbeDorExample.run(solbeDorTest.DOALIGN);
		Interpreter.batchMode = true;	// as from a macro: images open without windows
	}

	static gsonedProject saved(String originName) throws IOException {
		try (Reader reader = new FileReader(solbeDorTest.json(originName))) {
			return new Gson().fromJson(reader, gsonedProject.class);
		}
	}

	@Test
	void checkChangesFindsNothingThenRealignsAndSavesAMovedLandmark() throws IOException {
		gsonDriver driver = new gsonDriver(solbeDorExample.PROJECT);
		driver.setOrigin("image1.tif");
		gsonedProject unchanged = saved("image1.tif");
		assertTrue(solbeDorTest.printed(() -> driver.checkChanges(unchanged)).contains("No changes detected"));

		// the user moves image2's first landmark
		double[] moved = {25, 17, 1};
		// image2's first cell is its carried-over first landmark; addCell puts the new click after
		// image2's last cell, so the marker order changes too.
		OJ.getData().getCells().removeCellByIndex(OJ.getData().getImages().getImageByName("image2.tif").getFirstCell());
		solbeDorExample.click("image2.tif", "landmark", moved);
		// This is read before checkChanges saves anything, so it still holds the alignment from
		// before the move.
		gsonedProject before = saved("image1.tif");
		assertTrue(solbeDorTest.printed(() -> driver.checkChanges(before)).contains("Changes detected. Saving changes..."));
		assertTrue(solbeDorExample.markers("image2.tif").contains(solbeDorExample.marker("landmark", moved)));
		// Gson writes gsonedPoint's fields in declaration order, so the saved marker appears as
		// exactly this text.
		assertTrue(Files.readString(solbeDorTest.json("image1.tif").toPath()).contains("{\"x\":25.0,\"y\":17.0,\"z\":1.0,\"isLandmark\":true}"));
	}

	@Test
	void checkChangesRegistersToANewOrigin() throws IOException {
		FentaVex_2.init("image2.tif");
		gsonDriver driver = new gsonDriver(solbeDorExample.PROJECT);
		driver.setOrigin("image2.tif");
		gsonedProject saved = saved("image1.tif");
		assertTrue(solbeDorTest.printed(() -> driver.checkChanges(saved)).contains("[ORIGIN IMAGE CHANGED]"));
		// The new origin's JSON holds one registration for each other image, keyed as origin name,
		// arrow, image name.
		assertEquals(Set.of("image2.tif -> image1.tif", "image2.tif -> image3.tif"), saved("image2.tif").getICPs().keySet());
	}
}
