package solbeDor.datamaker.resources;

/**
 * A marker as it is saved in the JSON of an alignment.
 */
public class gsonedPoint {
	double x, y, z;	// z is the stack index
	boolean isLandmark;

	public gsonedPoint(double x, double y, double stackIndex, boolean isLandmark){
		this.x = x;
		this.y = y;
		this.z = stackIndex;
		this.isLandmark = isLandmark;
	}

	public double[] getCoords(){
		return new double[]{this.x, this.y, this.z};
	}

	public boolean checkIsLandmark(){
		return this.isLandmark;
	}
}
