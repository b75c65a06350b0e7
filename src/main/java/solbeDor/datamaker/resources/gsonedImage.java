package solbeDor.datamaker.resources;

import java.util.ArrayList;

/**
 * An image of the project and its markers, as saved in the JSON of an alignment.
 */
public class gsonedImage {
	String imageName;
	ArrayList<gsonedPoint> points;
	boolean isOrigin;

	public gsonedImage(String imageName, ArrayList<gsonedPoint> points, boolean isOrigin){
		this.imageName = imageName;
		this.points = points;
		this.isOrigin = isOrigin;
	}

	public ArrayList<gsonedPoint> getPoints(){
		return this.points;
	}
}
