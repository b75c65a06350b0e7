package solbeDor.datamaker.resources;

import java.util.ArrayList;
import java.util.HashMap;

import oj.project.DataOJ;

import solbeDor.resources.IterativeClosestPoint;

/**
 * The saved alignment of an ObjectJ project: its images with their markers, the registrations
 * to the origin, and how many markers the origin had then. The DataOJ does not go into the JSON.
 */
public class gsonedProject {
	String projectName;
	String originImageName;
	int originIndex;
	int numPointsFromOrigin;
	ArrayList<gsonedImage> images;
	HashMap<String, IterativeClosestPoint> ICPs;

	public gsonedProject(String projectName, ArrayList<gsonedImage> images,
			HashMap<String, IterativeClosestPoint> ICPs, DataOJ myData, int originIndex){
		this.projectName = projectName;
		this.images = images;
		this.ICPs = ICPs;
		this.originIndex = originIndex;
		this.numPointsFromOrigin = myData.getImages().getImageByIndex(originIndex).getCellCount();
	}

	public void setOriginImageName(String originImageName){
		this.originImageName = originImageName;
	}

	public String getOriginImageName(){
		return this.originImageName;
	}

	public String getProjectName(){
		return this.projectName;
	}

	public HashMap<String, IterativeClosestPoint> getICPs(){
		return this.ICPs;
	}

	public gsonedImage getImageByName(String imageName){
		for(gsonedImage anImage : this.images){
			if(anImage.imageName.equals(imageName)){
				return anImage;
			}
		}
		return null;
	}

	public int getOriginIndex(){
		return this.originIndex;
	}

	public int getNumPointsFromOrigin(){
		return this.numPointsFromOrigin;
	}
}
