import ij.IJ;
import ij.gui.NewImage;
import ij.io.FileSaver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oj.OJ;
import oj.gui.tools.ToolManagerOJ;
import oj.project.ImageOJ;
import oj.project.YtemOJ;

/**
 * The start: does the part of ObjectJ (the stand-in in stubs/) and of its user, then runs
 * solbeDor_ through ImageJ's own command dispatch, as a user's macro does.
 * Its arguments are the plug-in's options, such as
 * command=DoAlign images=2,3 origin=1 overwrite=Yes empty=No
 */
public class solbeDorExample {
	public static final String PROJECT = "demo.ojj";
	// the markers of image1.tif: x, y, slice
	public static final double[][] LANDMARKS = {{20, 20, 1}, {100, 30, 1}, {60, 100, 1}, {30, 85, 1}};
	public static final double[][] CELLS = {{50, 50, 2}, {80, 70, 3}};
	// image2.tif and image3.tif: the landmarks turned by these degrees, then shifted by x, y
	public static final double[][] MOTIONS = {{5, 6, -4}, {-3, -5, 7}};

	public static void main(String[] args) {
		System.setProperty("plugins.dir", new File("target/plugins").getAbsolutePath());
		openProject(new File("target/demo"));
		long start = System.currentTimeMillis() / 1000 * 1000;
		run(String.join(" ", args));
		for (int i = 0; i < OJ.getData().getImages().getImagesCount(); i++) {
			String imageName = OJ.getData().getImages().getImageByIndex(i).getFilename();
			System.out.println(imageName + ":");
			for (String marker : markers(imageName)) {
				System.out.println("  " + marker);
			}
		}
		for (File file : new File(IJ.getDirectory("plugins")).listFiles()) {
			if (file.getName().endsWith(".json") && file.lastModified() >= start) {
				System.out.println("JSON saved: " + file);
			}
		}
		System.exit(0);
	}

	/**
	 * Writes three small images into a new project folder, opens them as an ObjectJ project
	 * and marks them as a user's clicks would.
	 */
	public static void openProject(File folder) {
		folder.mkdirs();
		for (File old : folder.listFiles()) {
			old.delete();
		}
		for (int i = 1; i <= 3; i++) {
			String name = "image" + i + ".tif";
			new FileSaver(NewImage.createByteImage(name, 128, 128, 3, NewImage.FILL_WHITE))
					.saveAsTiffStack(new File(folder, name).getPath());
		}
		ObjectJ_.isInstalled = 1;
		OJ.openProject(folder.getPath(), PROJECT, "landmark", "cell");
		ToolManagerOJ.getInstance().selectTool("Marker");
		for (double[] landmark : LANDMARKS) {
			click("image1.tif", "landmark", landmark);
		}
		for (double[] cell : CELLS) {
			click("image1.tif", "cell", cell);
		}
		for (int i = 0; i < MOTIONS.length; i++) {
			for (double[] landmark : LANDMARKS) {
				click("image" + (i + 2) + ".tif", "landmark", turned(landmark, MOTIONS[i]));
			}
		}
	}

	/** A point turned about (0, 0) by motion's degrees, then shifted by its x and y. */
	public static double[] turned(double[] point, double[] motion) {
		double angle = Math.toRadians(motion[0]);
		return new double[]{
				Math.cos(angle) * point[0] - Math.sin(angle) * point[1] + motion[1],
				Math.sin(angle) * point[0] + Math.cos(angle) * point[1] + motion[2],
				point[2]};
	}

	/** A user's click with the marker tool: a marker of that type at x, y on that slice. */
	public static void click(String imageName, String type, double[] point) {
		OJ.getMacroProcessor().switchToItem(type);
		OJ.getToolStateProcessor().mousePressed(imageName, (int) point[2], point[0], point[1], 0);
	}

	/** The markers of an image, in the project's order: type, x, y, slice. */
	public static List<String> markers(String imageName) {
		ImageOJ image = OJ.getData().getImages().getImageByName(imageName);
		List<String> markers = new ArrayList<String>();
		for (int cell = image.getFirstCell(); cell >= 0 && cell <= image.getLastCell(); cell++) {
			YtemOJ ytem = OJ.getData().getCells().getCellByIndex(cell).getYtemByIndex(0);
			markers.add(marker(ytem.getYtemDef(), new double[]{ytem.getLocation(0).getX(), ytem.getLocation(0).getY(), ytem.getStackIndex()}));
		}
		return markers;
	}

	public static String marker(String type, double[] point) {
		return String.format("%-8s x=%7.2f y=%7.2f slice=%d", type, point[0], point[1], (int) point[2]);
	}

	/** Runs the plug-in from a macro in batch mode, as a user's macro does. */
	public static void run(String options) {
		IJ.runMacro("setBatchMode(true); run(\"solbeDor \"" + (options.isEmpty() ? "" : ", \"" + options + "\"") + ");");
	}
}
