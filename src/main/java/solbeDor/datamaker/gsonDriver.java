/*
 * Turns the images and cell points of a DataOJ project into a JSON project record, saves it under
 * the ImageJ plugins directory, reads it back, and compares a saved record with the data from
 * OJ.getData() to re-register changed images. prepareData must run before writeData, because
 * writeData only writes the JSON string that prepareData caches. readData fills readGsonProj,
 * which both getters read. The file name joins projectName and originName, so originName has to be
 * set through setOrigin or prepareData before exists, writeData or readData. checkChanges relies
 * on FentaVex_2 for registration and for the current ICP map.
 */
package solbeDor.datamaker;

import FentaVex.FentaVex_2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import ij.IJ;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

import oj.OJ;
import oj.project.CellOJ;
import oj.project.CellsOJ;
import oj.project.DataOJ;
import oj.project.ImageOJ;
import oj.project.ImagesOJ;
import oj.project.LocationOJ;
import oj.project.YtemDefOJ;
import oj.project.YtemOJ;

import solbeDor.datamaker.resources.gsonedImage;
import solbeDor.datamaker.resources.gsonedPoint;
import solbeDor.datamaker.resources.gsonedProject;
import solbeDor.resources.IterativeClosestPoint;

public class gsonDriver {

	Gson myG;	// GSON Object
	gsonedProject gProj;	// Our current gsoned project
	String projectName;	// needed to do all sorts of things
	/**
	 * Set only by prepareData; writeData writes it unchanged.
	 */
	String currGsonRep;	// A copy of our Gson representation
	String originName;
	String readGsonRep;
	/**
	 * Filled by readData; getNumPointsInOrigin and getOriginIndex need a successful readData
	 * first.
	 */
	gsonedProject readGsonProj;
	DataOJ myData;
	
	// constructor
	public gsonDriver(String projectName){
		// serializeSpecialFloatingPointValues lets NaN and infinite doubles be written, where Gson
		// would otherwise reject them.
		this.myG = 
		new GsonBuilder()
		   .serializeSpecialFloatingPointValues()
		   .create();
		
		this.projectName = projectName;
		
	}
	
	public void setOrigin(String originName){
		this.originName = originName;
	}
	
	public void setOJData(DataOJ myData){
		this.myData = myData;
	}
	
	/**
	 * Returns true only if projectName_originName.json in gsonDirectory can be opened for reading;
	 * opening and closing a reader is the whole probe.
	 */
	public boolean exists() {
		try{
			String pathToPluginsDir = IJ.getDirectory("plugins");	// get directory path
			if(pathToPluginsDir.equals("")){
				System.out.println("404'd!!!");	//CASE:  error
				return false;
			}
			Reader reader = new FileReader(pathToPluginsDir 
					+ "gsonDirectory\\" + this.projectName + "_" 
					+ this.originName + ".json");
			reader.close();	// .json already exists.
			return true;
		} catch(FileNotFoundException e){
			System.err.println("File does not exist :(");
		    return false;
		} catch(IOException e){
			return false;
		}
	}
	
	/**
	 * Collects one point per ytem of every cell from each image's first to last cell, flags the
	 * origin image, then builds the project with FentaVex_2's current ICP map and caches its JSON;
	 * nothing is written to disk here.
	 */
	public void prepareData(DataOJ myData, String originName){
		//Prepares data to be written as gson.
		
		this.originName = originName;
		// Stays 0 when no filename matches originName, so the first image is then recorded as the
		// origin.
		int originIndex = 0;
		ImagesOJ allImages = myData.getImages();	// get a decent-sized array of images to deal with.
		ArrayList<gsonedImage> imagesForThisProject = new ArrayList<gsonedImage>();	// make a bucket for them all to be deposited into
		
		// just do it for every image under OJ control
		for(int i = 0; i < allImages.getImagesCount(); i++){
			ArrayList<gsonedPoint> pointsForThisImage = new ArrayList<gsonedPoint>();
			ImageOJ anImg = allImages.getImageByIndex(i);
			String imgName = anImg.getFilename();
			// Exact, case-sensitive filename match.
			boolean isOrigin = imgName.equals(originName);
			if(isOrigin){
				originIndex = i;
			}
			int numFirstCell = anImg.getFirstCell();
			int numLastCell = anImg.getLastCell();
			
			// The cell range is inclusive; a null cell ends the walk for this image only.
			for(int numCell = numFirstCell; numCell <= numLastCell; numCell++){
				CellOJ oCurrCell = myData.getCells().getCellByIndex(numCell);
				if(oCurrCell==null){
					break;
				}
				int oYtemsCount = oCurrCell.getYtemsCount();
				
				for(int oYtemNo = 0; oYtemNo < oYtemsCount; oYtemNo++){
					YtemOJ oYtem = oCurrCell.getYtemByIndex(oYtemNo);
					YtemDefOJ oYdef = myData.getYtemDefs().getYtemDefByName(oYtem.getYtemDef());
					// Only the first location of each ytem is stored, with x and y from it and the
					// stack index as the third value.
					LocationOJ oLoc = oYtem.getLocation(0);
					// Exactly these two spellings of the definition name count as a landmark.
					boolean isLandmark = (oYdef.getYtemDefName().equals("landmark") || oYdef.getYtemDefName().equals("Landmark"));
					gsonedPoint pt = new gsonedPoint(oLoc.getX(), oLoc.getY(), oYtem.getStackIndex(), isLandmark);
					pointsForThisImage.add(pt);
				}
			}
			gsonedImage gImg = new gsonedImage(imgName, pointsForThisImage, isOrigin);
			imagesForThisProject.add(gImg);
		}
		
		// construct project and store its gson representation in
		// currGsonRep.
		this.gProj = new gsonedProject(myData.getFilename(), imagesForThisProject, FentaVex_2.getICPs(), myData, originIndex);
		this.gProj.setOriginImageName(originName);
		// Keeps the driver's origin equal to the stored one, so the file name and later checks
		// agree.
		this.setOrigin(originName);
		this.currGsonRep = this.myG.toJson(this.gProj);
	}
	
	/**
	 * Writes the cached JSON to projectName_originName.json, replacing any existing file of that
	 * name.
	 */
	public void writeData(){
		String pathToPluginsDir = IJ.getDirectory("plugins");	// get directory path
		if(pathToPluginsDir.equals("")){
			System.out.println("404'd!!!");	//CASE:  error
			return;
		}
		// create directory
		File parent = new File(pathToPluginsDir + "gsonDirectory\\");
		// mkdirs also returns false when the directory already exists, so isDirectory tells that
		// case from a real failure; the write is attempted either way.
		if(!parent.mkdirs()){
			if(!parent.isDirectory()){
				System.err.println("Could not create parent directory using... ");
				System.err.println(pathToPluginsDir + "gsonDirectory\\");
			}
		}
		try {
			FileWriter file = new FileWriter(pathToPluginsDir + "gsonDirectory\\" + this.projectName + "_"
			+ this.originName + ".json");
			
			// create bufferedwriter that links to the given filewriter
			BufferedWriter out = new BufferedWriter(file);
			
			// finally write to the file.
			out.write(this.currGsonRep);
			// Closing flushes the buffered text to the file.
			out.close();
		} catch (IOException e) {
			// The failure is only printed; callers get no signal.
			e.printStackTrace();
		}
	}

	/**
	 * On a missing file, read error or parse error, a message and stack trace are printed and
	 * readGsonProj keeps its earlier value.
	 */
	public void readData(){
		String pathToPluginsDir = IJ.getDirectory("plugins");	// get directory path
		if(pathToPluginsDir.equals("")){
			System.out.println("404'd!!!");	//CASE:  error
			return;
		}
		
		try {
			Reader reader = new FileReader(pathToPluginsDir 
					+ "gsonDirectory\\" + this.projectName + "_" 
					+ this.originName + ".json");
			this.readGsonProj = this.myG.fromJson(reader, gsonedProject.class);
			reader.close();
			return;
		} catch (FileNotFoundException e) {
			System.out.println("filenotfoundexception");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("ioproblem");
			e.printStackTrace();
		} catch (JsonParseException e) {
			System.out.println("parse problem");
			e.printStackTrace();
		}
	}
	
	
	public int getNumPointsInOrigin(){
		return this.readGsonProj.getNumPointsFromOrigin();
	}
	
	public int getOriginIndex(){
		return this.readGsonProj.getOriginIndex();
	}
	
	private void getProjectName(gsonedProject theProject){
		
	}
	
	/**
	 * Checks run in order: a project name mismatch stops with no changes; a changed origin
	 * re-registers every image and rewrites the file; otherwise only images that are new or whose
	 * points differ are realigned against the origin.
	 */
	public void checkChanges(gsonedProject theProject){
		boolean projDiffersFromFile = false;
		HashMap<String, IterativeClosestPoint> currProjICPs = FentaVex_2.getICPs();
		HashMap<String, IterativeClosestPoint> fileICPs = theProject.getICPs();
		
		if(theProject.getProjectName().equals(this.projectName) == false){
			System.out.println("[PROJECT NAME MISMATCH] -- How did you do that?");
			System.out.println(theProject.getProjectName());
			System.out.println(this.projectName);
			return;
		}
		// Compares the origin stored in the saved project with this driver's originName.
		if(theProject.getOriginImageName().equals(this.originName) == false){	// check to make sure our user's not trying to calc off a different origin now.
			System.out.println("[ORIGIN IMAGE CHANGED] -- Realigning all images in project.");
			System.out.println(theProject.getOriginImageName());
			System.out.println(this.originName);
			FentaVex_2.doRegistration(OJ.getData().getImages());
			this.prepareData(OJ.getData(), this.originName);
			this.writeData();
			return;
		} else{
			// get ICPs out from gson
			// if gsonedProject doesnt contain a ICP for an image
			// that is new to us, mark that image for realignment.
			ImagesOJ imagesToAlign = new ImagesOJ();
			ImageOJ theOrigin = OJ.getData().getImages().getImageByName(this.originName);
			
			for(String aKey : currProjICPs.keySet()){
				// Keys have the form "source -> target"; for "a.tif -> b.tif" the last part is
				// "b.tif", and the image is marked when the file has no originName + " -> b.tif"
				// entry.
				String[] anImageNameArr = aKey.split(" -> ");
				String anImageName = anImageNameArr[anImageNameArr.length -1];
				if(fileICPs.get(this.originName + " -> " + anImageName) == null){
					System.out.println("[NEW IMAGE RECOGNIZED] -- marking image " + anImageName + " for alignment.");
					imagesToAlign.addImage(OJ.getData().getImages().getImageByName(anImageName));
				}
			}
			// now check, for each image, whether the saved points agree with the project's points
			for(int ctr = 0; OJ.getData().getImages().getImageByIndex(ctr) != null; ctr++){
				ImageOJ anImg = OJ.getData().getImages().getImageByIndex(ctr);
				String anImageName = anImg.getFilename();
				ArrayList<gsonedPoint> gsonedPoints = theProject.getImageByName(anImageName).getPoints();
				
				// Points are compared one-to-one only when the saved count equals the cell count;
				// saved point cellCtr is matched with cell firstCell + cellCtr.
				if(gsonedPoints.size() == anImg.getCellCount()){
					CellsOJ projCells = OJ.getData().getCells();
					int firstCell = anImg.getFirstCell();
					int lastCell = anImg.getLastCell();
					for(int cellCtr = 0; cellCtr <= lastCell - firstCell; cellCtr++){
						double[] gsonCoords = gsonedPoints.get(cellCtr).getCoords();
						// Live coordinates come from the first location of the first ytem in each
						// cell.
						double[] projCoords = new double[]{
								projCells.getCellByIndex(cellCtr + firstCell).getYtemByIndex(0).getLocation(0).getX(),
								projCells.getCellByIndex(cellCtr + firstCell).getYtemByIndex(0).getLocation(0).getY(),
								projCells.getCellByIndex(cellCtr + firstCell).getYtemByIndex(0).getLocation(0).getZ()};
						boolean gsonIsLandmark = gsonedPoints.get(cellCtr).checkIsLandmark();
						boolean projIsLandmark = 
								(projCells.getCellByIndex(cellCtr + firstCell).getYtemByIndex(0).getYtemDef().equals("landmark")
								|| projCells.getCellByIndex(cellCtr + firstCell).getYtemByIndex(0).getYtemDef().equals("Landmark"));
						// Exact double equality; any differing coordinate or landmark flag marks
						// the image, once per differing point.
						if(gsonIsLandmark != projIsLandmark
								|| gsonCoords[0] != projCoords[0]
								|| gsonCoords[1] != projCoords[1]
								|| gsonCoords[2] != projCoords[2]){
							System.out.println("[MISMATCHED POINTS] -- marking image " 
									+ anImageName + " for alignment.");
							imagesToAlign.addImage(anImg);	// queue up for realignment.
						}
					}
					System.out.println("[PERFECT MATCH] for " + anImageName + " !");
				} else{
					System.out.println("[INCORRECT NUMBER OF POINTS] -- marking image " 
							+ anImageName + " for alignment.");
					imagesToAlign.addImage(anImg);
				}
			}
			// The file is rewritten only when at least one image was marked.
			if(imagesToAlign.getImagesCount() > 0){
				projDiffersFromFile = true;
			}
			
			// go through every image that was marked for alignment...
			for(int imgCtr = 0; imagesToAlign.getImageByIndex(imgCtr) != null; imgCtr++){
				ImageOJ anImageToAlign = imagesToAlign.getImageByIndex(imgCtr);
				String anImageNameToAlign = anImageToAlign.getFilename();
				
				// The image to align goes first and the origin second; the live image is looked up
				// again by its filename.
				ImageOJ[] pair = {OJ.getData().getImages().getImageByName(anImageNameToAlign), theOrigin};
				FentaVex_2.registerTwo(pair, this.originName);
				FentaVex_2.applyPoints(pair, this.originName, 0);
			}
			
			// done with realignment at this point... all that's left to do
			// is resave anything.
			if(projDiffersFromFile){
				System.out.println("Changes detected. Saving changes...");
				// prepareData handles the saving of FentaVex's ICPs into its own gson.
				this.prepareData(OJ.getData(), this.originName);
				this.writeData();
			} else{
				System.out.println("No changes detected. File is unmodified.");
			}
			System.out.println("Done with checkChanges().");
		}
		
	}
	
}
