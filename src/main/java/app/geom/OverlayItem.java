/*
 * Holds one fixed point; its final coordinates are set only here.
 */
package app.geom;

public class OverlayItem {

	public final float x;
	public final float y;

	public OverlayItem(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
}
