/*
 * Holds two crop edges together, in order, as public mutable fields.
 */
package app.crop.edge;

public class EdgePair {

	public CropEdge first;
	public CropEdge second;
	public EdgePair(CropEdge e1, CropEdge e2){
		first = e1;
		second = e2;
	}

}
