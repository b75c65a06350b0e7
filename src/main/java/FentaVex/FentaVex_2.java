package FentaVex;

import ij.ImagePlus;
import ij.WindowManager;
import ij.io.Opener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oj.OJ;
import oj.gui.tools.ToolManagerOJ;
import oj.processor.state.CreateCellStateOJ;
import oj.project.CellOJ;
import oj.project.ImageOJ;
import oj.project.ImagesOJ;
import oj.project.LocationOJ;
import oj.project.YtemDefOJ;
import oj.project.YtemOJ;

import solbeDor.resources.IterativeClosestPoint;
import solbeDor.resources.Point;

/**
 * Static registry of ICP fits between images of the current project, keyed "originFilename ->
 * otherFilename", plus the destination landmarks each fit was built against. Everything is static,
 * so all callers share one registration state.
 */
public class FentaVex_2 {
	private static HashMap<String,IterativeClosestPoint> icps;
	private static HashMap<String,Integer> num_AlignmentOperationsDone;
	private static String origin;
	/**
	 * Keyed by destination filename only, so a later registration of the same image against
	 * another origin replaces the landmarks an earlier fit was built against. init() does not
	 * clear this map.
	 */
	private static HashMap<String,ArrayList<Point>> privateDestLandmarks = new HashMap<String,ArrayList<Point>>();

	
	/**
	 * Initializes the point registration manager for the first time
	 */
	public static void init() {
		// Must run before doRegistration, which stores into icps; until then icps is null. Calling
		// it again drops all earlier fits.
		icps = new HashMap<String,IterativeClosestPoint>();
		num_AlignmentOperationsDone = new HashMap<String,Integer>();
		origin = "";
	}
	
	/**
	 * Initializes the point registration manager for the first time with a default origin
	 * @param originFilename the name of the image you want to use as the default origin/picture to register to
	 */
	public static void init(String originFilename) {
		icps = new HashMap<String,IterativeClosestPoint>();
		num_AlignmentOperationsDone = new HashMap<String,Integer>();
		origin = originFilename;
	}
	
	/**
	 * Retrieves a list of the ICPs
	 * @return a HashMap of the ICPs
	 */
	public static HashMap<String,IterativeClosestPoint> getICPs() {
		// Returns the live map, not a copy, so changes made through it affect later applyPoints
		// calls.
		return icps;
	}
	
	/**
	 * Performs the ICP registration algorithm on M points against N points in ImagesOJ, where M is size of the default origin and N is size of ImagesOJ (images)
	 * @param images the images you want to register, including a potential origin
	 */
	public static void doRegistration(ImagesOJ images) {
		doRegistration(images,origin);
	}
	
	/**
	 * Performs the ICP registration algorithm on the two images at the given indices, using the second one as origin
	 * @param indexOfOther the index of the image you want to register
	 * @param indexOfOrigin the index of the image you want to register to
	 */
	public static void registerTwo(int indexOfOther, int indexOfOrigin) {
		ImageOJ[] toAlign = {
				OJ.getData().getImages().getImageByIndex(indexOfOther),
				OJ.getData().getImages().getImageByIndex(indexOfOrigin)
		};
		// The origin is passed on by filename, so two images sharing a filename cannot be told
		// apart here or in doRegistration.
		registerTwo(toAlign,OJ.getData().getImages().getImageByIndex(indexOfOrigin).getFilename());
	}
	
	/**
	 * Performs the ICP registration algorithm on M points against N points in ImagesOJ, where M is size of desiredOrigin and N is the number of array elements given (images)
	 * @param imagesToRegisterIncludingOrigin the images you want to register, including the origin
	 * @param desiredOriginFilename the origin you wish to use, specified by its filename
	 */
	public static void registerTwo(ImageOJ[] imagesToRegisterIncludingOrigin, String desiredOriginFilename) {
        boolean originInSet = false;
		ImagesOJ tempSet = new ImagesOJ();
        for (ImageOJ img : imagesToRegisterIncludingOrigin) {
        	tempSet.addImage(img);
        	if (img.getFilename().equals(desiredOriginFilename)) {
        		originInSet = true;
        	}
        }
        //error checks
        if (!originInSet) return;
        doRegistration(tempSet,desiredOriginFilename);
	}
	
	/**
	 * Performs ICP registration of M points against N points, where M is size of desiredOrigin and N is size of destinationLandmarks
	 * @param images the images you want to register, including a potential origin
	 * @param originFilename the name of the image you want to register the other images to
	 */
	public static void doRegistration(ImagesOJ images, String originFilename) {	
		// Only ytems whose definition is named "landmark" or "Landmark" count. They are gathered
		// in cell then ytem order, using the ytem's first location and its stack index as z.
		List<Point> originLandmarks = new ArrayList<Point>();
		int origFirstCell, origLastCell;
		origFirstCell = images.getImageByName(originFilename).getFirstCell();
		origLastCell = images.getImageByName(originFilename).getLastCell();

		for (int oCellNum = origFirstCell; oCellNum <= origLastCell; oCellNum++) {
			CellOJ oCurrCell = OJ.getData().getCells().getCellByIndex(oCellNum);
			// A missing origin cell aborts the whole registration, and no fit is stored.
			if (oCurrCell == null) return;

			int oYtemsCount = oCurrCell.getYtemsCount();
			for (int oYtemNo = 0; oYtemNo < oYtemsCount; oYtemNo++) {
				YtemOJ oYtem = oCurrCell.getYtemByIndex(oYtemNo);
				YtemDefOJ oYdef = OJ.getData().getYtemDefs().getYtemDefByName(oYtem.getYtemDef());

				LocationOJ oLoc = oYtem.getLocation(0);

				Point oPt = new Point(oLoc.getX(),oLoc.getY(),oYtem.getStackIndex());
				
				if (oYdef.getYtemDefName().equals("landmark") || oYdef.getYtemDefName().equals("Landmark"))
					originLandmarks.add(oPt);
			}
		}
		
		for (int i = 0; i < images.getImagesCount(); i++) {
			//align image that isn't the image you're using as an origin
			if (!images.getImageByIndex(i).getFilename().equals(originFilename)) {
				int firstCell, lastCell;
				firstCell = images.getImageByIndex(i).getFirstCell();
				lastCell = images.getImageByIndex(i).getLastCell();
				List<Point> destinationLandmarks = new ArrayList<Point>();
				ArrayList<Point> tempDests = new ArrayList<Point>();
				
				for (int cellNum = firstCell; cellNum <= lastCell; cellNum++) {
					CellOJ currCell = OJ.getData().getCells().getCellByIndex(cellNum);
					// A missing cell here ends the method. Fits already stored for earlier images
					// stay, and later images get none.
					if (currCell == null) return;

					int ytemsCount = currCell.getYtemsCount();
					for (int ytemNo = 0; ytemNo < ytemsCount; ytemNo++) {
						YtemOJ ytem = currCell.getYtemByIndex(ytemNo);
						YtemDefOJ ydef = OJ.getData().getYtemDefs().getYtemDefByName(ytem.getYtemDef());

						LocationOJ loc = ytem.getLocation(0);
						
						Point pt = new Point(loc.getX(),loc.getY(),ytem.getStackIndex());
						if (ydef.getYtemDefName().equals("landmark") || ydef.getYtemDefName().equals("Landmark")) {
							destinationLandmarks.add(pt);
							tempDests.add(pt);
						}
					}
				}
				
				// if the # points in image is same as # points in origin...
				if (destinationLandmarks.size() == originLandmarks.size()) {
					// iterate the ICP on the origin landmarks until the error is small enough
					IterativeClosestPoint newICP = new IterativeClosestPoint(destinationLandmarks);
					// The origin landmarks are copied, so the iterations move this list and never
					// originLandmarks. Images whose landmark count differs from the origin's never
					// reach here and get no fit, so applyPoints later skips them.
					List<Point> modLandmarks = new ArrayList<Point>(originLandmarks);
					// Runs until the fit error drops below 0.000001 or 5000 iterations pass.
					// Hitting the cap still stores the fit, whatever its error.
					for (int numIters = 0; newICP.getError() >= 0.000001 && numIters < 5000; numIters++) { // if loops more than 5000 times, something's wrong... :)
						newICP.runAlgorithm(modLandmarks);
						// Each round starts from the previous round's result, so the
						// transformations build on one another.
						modLandmarks = new ArrayList<Point>(newICP.getLatestTrans().subList(0, newICP.getLatestTrans().size()));
					}
					// Same key format that applyPoints looks up; registering the same pair again
					// replaces the previous fit.
					String ICPHashKey = originFilename + " -> " + images.getImageByIndex(i).getFilename();
					icps.put(ICPHashKey, newICP);
					// Kept so applyPoints can place landmarks at their exact destination positions
					// instead of at transformed origin positions.
					privateDestLandmarks.put(images.getImageByIndex(i).getFilename(), tempDests);
				}
			}
		}
	}

	/**
	 * Applies the point registration, translates points from origin to desired image, using an existing ICP.
	 * @param indexOfOther the index in the ImagesOJ of the image you wish to apply the points to
	 * @param indexOfOrigin the index of the image (in the ImagesOJ) you wish to use to apply the points to the designated image
	 * @param startPoint the offset since the origin slice
	 */
	public static void applyPoints(int indexOfOther, int indexOfOrigin, int startPoint) {
		ImagesOJ applyToThese = new ImagesOJ();
		applyToThese.addImage(OJ.getData().getImages().getImageByIndex(indexOfOther));
		applyToThese.addImage(OJ.getData().getImages().getImageByIndex(indexOfOrigin));
		applyPoints(applyToThese,OJ.getData().getImages().getImageByIndex(indexOfOrigin).getFilename(),startPoint);
	}

	/**
	 * Applies the point registration, translates points from origin to desired image, using an existing ICP.
	 * @param images an array of images you want to apply this to
	 * @param originFilename the filename of the origin/base you wish to apply to the desired images
	 * @param startPoint the offset since the origin slice
	 */
	public static void applyPoints(ImageOJ[] images, String originFilename, int startPoint) {
		ImagesOJ applyToThese = new ImagesOJ();
		for (int i = 0; i < images.length; i++) {
			applyToThese.addImage(images[i]);
		}
		applyPoints(applyToThese,originFilename,startPoint);
	}

	/**
	 * Applies the point registration, translates points from origin to desired image, using an existing ICP.
	 * @param images Image array of images you want to apply this to
	 * @param originFilename the filename of the origin/base you wish to apply to the desired images
	 * @param startPoint the offset from the slice of the set value
	 */
	public static void applyPoints(ImagesOJ images, String originFilename, int startPoint) {
		// Unlike doRegistration, every ytem of the origin is collected, with its definition name
		// at the same index in originPointTypes.
		List<Point> originPoints = new ArrayList<Point>();
		List<String> originPointTypes = new ArrayList<String>();
		int numLandmarks = 0;
		int firstCell, lastCell;
		firstCell = images.getImageByName(originFilename).getFirstCell();
		lastCell = images.getImageByName(originFilename).getLastCell();
		
		for (int cellNum = firstCell; cellNum <= lastCell; cellNum++) {
			// A firstCell of -1 marks an origin with no cells; the method prints a message and
			// places nothing.
			if (cellNum == -1) {
				System.err.println("There is an unmarked image that you're trying to have aligned.");
				return;
			}
			CellOJ currCell = OJ.getData().getCells().getCellByIndex(cellNum);
			if (currCell == null) return;

			int ytemsCount = currCell.getYtemsCount();
			for (int ytemNo = 0; ytemNo < ytemsCount; ytemNo++) {
				YtemOJ ytem = currCell.getYtemByIndex(ytemNo);
				YtemDefOJ ydef = OJ.getData().getYtemDefs().getYtemDefByName(ytem.getYtemDef());

				LocationOJ loc = ytem.getLocation(0);
				Point pt = new Point(loc.getX(),loc.getY(),ytem.getStackIndex());
				originPoints.add(pt);
				originPointTypes.add(ydef.getYtemDefName());
				if (ydef.getYtemDefName().equals("landmark") || ydef.getYtemDefName().equals("Landmark")) numLandmarks++;
			}
		}						
		
		for (int i = 0; i < images.getImagesCount(); i++) {
			//align image that isn't the image you're using as an origin
			if (!images.getImageByIndex(i).getFilename().equals(originFilename)) {
				// Check to see how many slices beyond the existing set there are
				int imageFirstCell = images.getImageByIndex(i).getFirstCell();
				int finalOffset = numLandmarks;
								
				// finalOffset ends up as the smaller of startPoint and the number of cells in this
				// image, because numLandmarks is added and then subtracted again. For example,
				// cells 10..14 make 5 cells, so startPoint 3 gives 3 and startPoint 8 gives 5.
				if (startPoint <= images.getImageByIndex(i).getLastCell() - images.getImageByIndex(i).getFirstCell() + 1) {
					finalOffset += startPoint-numLandmarks;
				}
				else { // if referenced point slice is greater than the bounds
					finalOffset = images.getImageByIndex(i).getLastCell() - images.getImageByIndex(i).getFirstCell() + 1;
				}

				// Remove existing slices if the offset isn't high enough
				if (imageFirstCell >= 0)
					 for (int cellIndex = images.getImageByIndex(i).getLastCell(); 
							cellIndex >= imageFirstCell + finalOffset; 
							cellIndex--) {
						 // Keeps only the first finalOffset cells of the image; with cells 10..14
						 // and finalOffset 3, cells 14 and 13 are removed. Walking down from the
						 // last index means that, if removal shifts later cells down, the lower
						 // indices still to be removed are unaffected. This runs before the fit
						 // lookup, so an image with no fit still loses these cells. An image with
						 // firstCell -1 loses nothing.
						 OJ.getData().getCells().removeCellByIndex(cellIndex);
						 OJ.getEventProcessor().fireCellChangedEvent();
					 }
				
				// get the currImp or open a new one if it's not open
				ImagePlus someImp;	
				someImp = WindowManager.getImage(images.getImageByIndex(i).getFilename());
				if (someImp == null) {
					Opener anOpener = new Opener();
					// The image is looked up by window title first, otherwise opened from the
					// project directory. Either way its window is closed at the end of this
					// image's pass.
					someImp = anOpener.openImage(OJ.getData().getDirectory()+images.getImageByIndex(i).getFilename());
				}
				someImp.show();
				
				// do the icp shit now
				String thisICPHashKey = originFilename + " -> " + images.getImageByIndex(i).getFilename();
				IterativeClosestPoint thisICP = icps.get(thisICPHashKey);
				if (thisICP != null) {
					// All origin points are transformed, not only landmarks, and then the first
					// finalOffset are dropped. finalOffset must not exceed the number of origin
					// points, or remove(0) throws.
					List<Point> pointsToAddToHere = thisICP.applyAllTransformations(originPoints);
					// remove the offset of points given before what we're starting on
					for (int x = 0; x < finalOffset; x++) {
						pointsToAddToHere.remove(0);
					}
					int pointNum;
					// pointNum keeps originPointTypes in step with the kept points, so the n-th
					// kept point takes the type of origin point finalOffset + n.
					if (startPoint == 0) pointNum = 0;
					else pointNum = finalOffset;
					int landmarksPlaced = 0;
					for (Point aPoint : pointsToAddToHere) {
						String currDefAsString = originPointTypes.get(pointNum);
						
						// select tool and change current ytem def 
						if (!(OJ.getToolStateProcessor().getToolStateObject() instanceof CreateCellStateOJ)) {
							// The point is placed by a simulated click, so the marker tool must be
							// active and the current ytem definition set to this point's type
							// first.
							ToolManagerOJ.getInstance().selectTool("Marker");
						}						
						OJ.getMacroProcessor().switchToItem(currDefAsString);
						Point placeThis = new Point(0.0,0.0,0.0);
						
						if (!currDefAsString.equals("landmark") && !currDefAsString.equals("Landmark")) {
							double proposedX = aPoint.getX();
							double proposedY = aPoint.getY();
							int proposedZ = (int)aPoint.getZ();
							// ImageJ reads out-of-range pixels as 0, so this test catches points
							// outside the image; X and Y are then clamped to [0, width] and [0,
							// height]. In-range points on a zero pixel pass unchanged.
							if (images.getImageByIndex(i).getImagePlus().getProcessor().getPixel((int)proposedX, (int)proposedY) == 0) {
								int maxX = images.getImageByIndex(i).getImagePlus().getDimensions()[0];
								int maxY = images.getImageByIndex(i).getImagePlus().getDimensions()[1];
								if ((int)proposedX < 0) proposedX = 0;
								else if ((int)proposedX > maxX) proposedX = maxX;
								if ((int)proposedY < 0) proposedY = 0;
								else if ((int)proposedY > maxY) proposedY = maxY;
							}
							// Z is clamped to [0, slices times channels].
							if (proposedZ > images.getImageByIndex(i).getImagePlus().getNSlices()*
									images.getImageByIndex(i).getImagePlus().getNChannels()) {
								proposedZ = images.getImageByIndex(i).getImagePlus().getNSlices()*
								images.getImageByIndex(i).getImagePlus().getNChannels();
							}
							else if (proposedZ < 0) proposedZ = 0;
							placeThis.setX(proposedX);
							placeThis.setY(proposedY);
							placeThis.setZ(proposedZ);
						}
						else {
							// Landmarks are not transformed. The n-th landmark placed here takes
							// the n-th destination landmark that doRegistration stored for this
							// filename, which pairs the two lists by order.
							Point thisPointRef = privateDestLandmarks.get(images.getImageByIndex(i).getFilename()).get(landmarksPlaced);
							placeThis.setX(thisPointRef.getX());
							placeThis.setY(thisPointRef.getY());
							placeThis.setZ((int)thisPointRef.getZ());
							landmarksPlaced++;
						}
						
						// put point in cell
						OJ.getToolStateProcessor().mousePressed(images.getImageByIndex(i).getFilename(), (int)placeThis.getZ(), placeThis.getX(), placeThis.getY(), 0);
						
						pointNum++;
					}
					someImp.close();
				}
				else { // close without changes so you don't annoy him/her
					// No fit exists for this pair, so the changes flag is cleared and ImageJ
					// closes the image without asking to save.
					someImp.changes = false;
					someImp.close();
				}
			}
		}
	}
	
	/**
	 * Applies the point registration, translates points from origin to desired images, using an existing ICP. 
	 * @param priorToOrigin the image you wish to have blank points created for
	 * @param indexOfOrigin the index of the image (in the ImagesOJ) you wish to use to apply the points for all other images
	 * @param startPoint the offset since the origin slice
	 */
	public static void applyEmptyPoints(int priorToOrigin, int indexOfOrigin, int startPoint) {
		ImagesOJ applyToThese = new ImagesOJ();
		applyToThese.addImage(OJ.getData().getImages().getImageByIndex(priorToOrigin));
		applyToThese.addImage(OJ.getData().getImages().getImageByIndex(indexOfOrigin));
		applyEmptyPoints(applyToThese,OJ.getData().getImages().getImageByIndex(indexOfOrigin).getFilename(),startPoint);
	}
	
	/**
	 * Applies the point registration, translates points from origin to desired images, using an existing ICP. 
	 * @param images an array of images you want to apply this to
	 * @param originFilename the filename of the origin/base you wish to apply to the desired images
	 * @param startPoint the offset from the slice of the set value
	 */
	public static void applyEmptyPoints(ImageOJ[] images, String originFilename, int startPoint) {
		ImagesOJ applyToThese = new ImagesOJ();
		for (int i = 0; i < images.length; i++) {
			applyToThese.addImage(images[i]);
		}
		applyEmptyPoints(applyToThese,originFilename,startPoint);
	}

	/**
	 * Applies the point registration, translates points from origin to desired image, using an existing ICP.
	 * @param images the images you want to register, including a potential origin
	 * @param originFilename the name of the image you want to register the other images to
	 */
	public static void applyEmptyPoints(ImagesOJ images, String originFilename, int startPoint) {
		// get all landmark points in origin image
		List<Point> originPoints = new ArrayList<Point>();
		// This body repeats applyPoints(ImagesOJ, String, int) step for step, and the comments
		// there apply here.
		List<String> originPointTypes = new ArrayList<String>();
		int numLandmarks = 0;
		int firstCell, lastCell;
		firstCell = images.getImageByName(originFilename).getFirstCell();
		lastCell = images.getImageByName(originFilename).getLastCell();
		
		for (int cellNum = firstCell; cellNum <= lastCell; cellNum++) {
			if (cellNum == -1) {
				System.err.println("There is an unmarked image that you're trying to have aligned.");
				return;
			}
			CellOJ currCell = OJ.getData().getCells().getCellByIndex(cellNum);
			if (currCell == null) return;

			int ytemsCount = currCell.getYtemsCount();
			for (int ytemNo = 0; ytemNo < ytemsCount; ytemNo++) {
				YtemOJ ytem = currCell.getYtemByIndex(ytemNo);
				YtemDefOJ ydef = OJ.getData().getYtemDefs().getYtemDefByName(ytem.getYtemDef());

				LocationOJ loc = ytem.getLocation(0);
				Point pt = new Point(loc.getX(),loc.getY(),ytem.getStackIndex());
				originPoints.add(pt);
				originPointTypes.add(ydef.getYtemDefName());
				if (ydef.getYtemDefName().equals("landmark") || ydef.getYtemDefName().equals("Landmark")) numLandmarks++;
			}
		}						
		
		for (int i = 0; i < images.getImagesCount(); i++) {
			//align image that isn't the image you're using as an origin
			if (!images.getImageByIndex(i).getFilename().equals(originFilename)) {
				// Check to see how many slices beyond the existing set there are
				int imageFirstCell = images.getImageByIndex(i).getFirstCell();
				int finalOffset = numLandmarks;
								
				if (startPoint <= images.getImageByIndex(i).getLastCell() - images.getImageByIndex(i).getFirstCell() + 1) {
					finalOffset += startPoint-numLandmarks;
				}
				else { // if referenced point slice is greater than the bounds
					finalOffset = images.getImageByIndex(i).getLastCell() - images.getImageByIndex(i).getFirstCell() + 1;
				}

				// Remove existing slices if the offset isn't high enough
				if (imageFirstCell >= 0)
					 for (int cellIndex = images.getImageByIndex(i).getLastCell(); 
							cellIndex >= imageFirstCell + finalOffset; 
							cellIndex--) {
						 OJ.getData().getCells().removeCellByIndex(cellIndex);
						 OJ.getEventProcessor().fireCellChangedEvent();
					 }				
				// get the currImp or open a new one if it's not open
				ImagePlus someImp;	
				someImp = WindowManager.getImage(images.getImageByIndex(i).getFilename());
				if (someImp == null) {
					Opener anOpener = new Opener();
					someImp = anOpener.openImage(OJ.getData().getDirectory()+images.getImageByIndex(i).getFilename());
				}
				someImp.show();
				// do the icp shit now
				String thisICPHashKey = originFilename + " -> " + images.getImageByIndex(i).getFilename();
				IterativeClosestPoint thisICP = icps.get(thisICPHashKey);
				if (thisICP != null) {
					List<Point> pointsToAddToHere = thisICP.applyAllTransformations(originPoints);
					// remove the offset of points given before what we're starting on
					for (int x = 0; x < finalOffset; x++) {
						pointsToAddToHere.remove(0);
					}
					int pointNum;
					if (startPoint == 0) pointNum = 0;
					else pointNum = finalOffset;
					int landmarksPlaced = 0;
					for (Point aPoint : pointsToAddToHere) {
						String currDefAsString = originPointTypes.get(pointNum);
						
						// select tool and change current ytem def 
						if (!(OJ.getToolStateProcessor().getToolStateObject() instanceof CreateCellStateOJ)) {
							ToolManagerOJ.getInstance().selectTool("Marker");
						}						
						OJ.getMacroProcessor().switchToItem(currDefAsString);
						Point placeThis = new Point(0.0,0.0,0.0);
						
						if (!currDefAsString.equals("landmark") && !currDefAsString.equals("Landmark")) {
							double proposedX = aPoint.getX();
							double proposedY = aPoint.getY();
							int proposedZ = (int)aPoint.getZ();
							if (images.getImageByIndex(i).getImagePlus().getProcessor().getPixel((int)proposedX, (int)proposedY) == 0) {
								int maxX = images.getImageByIndex(i).getImagePlus().getDimensions()[0];
								int maxY = images.getImageByIndex(i).getImagePlus().getDimensions()[1];
								if ((int)proposedX < 0) proposedX = 0;
								else if ((int)proposedX > maxX) proposedX = maxX;
								if ((int)proposedY < 0) proposedY = 0;
								else if ((int)proposedY > maxY) proposedY = maxY;
							}
							if (proposedZ > images.getImageByIndex(i).getImagePlus().getNSlices()*
									images.getImageByIndex(i).getImagePlus().getNChannels()) {
								proposedZ = images.getImageByIndex(i).getImagePlus().getNSlices()*
								images.getImageByIndex(i).getImagePlus().getNChannels();
							}
							else if (proposedZ < 0) proposedZ = 0;
							placeThis.setX(proposedX);
							placeThis.setY(proposedY);
							placeThis.setZ(proposedZ);
						}
						else {
							Point thisPointRef = privateDestLandmarks.get(images.getImageByIndex(i).getFilename()).get(landmarksPlaced);
							placeThis.setX(thisPointRef.getX());
							placeThis.setY(thisPointRef.getY());
							placeThis.setZ((int)thisPointRef.getZ());
							landmarksPlaced++;
						}
						
						// put point in cell
						OJ.getToolStateProcessor().mousePressed(images.getImageByIndex(i).getFilename(), (int)placeThis.getZ(), placeThis.getX(), placeThis.getY(), 0);
						
						pointNum++;
					}
					someImp.close();
				}
				else { // close without changes so you don't annoy him/her
					someImp.changes = false;
					someImp.close();
				}
			}
		}
	}
}
