/*
 * Plain data holder for one media item: its source path, title, bounds, rotation, trim points,
 * volume, speed and a reversed flag. Every field is public and also has a getter and setter that
 * only read or write it. No method validates or relates values, so setLeft accepts a value above
 * right, and setTrimStart accepts one past trimEnd.
 */
package app.editor.state;

public class PhotoItem {

	public String path;

	// Name of displayed image
	public String title;

	// Is reversed

	public Boolean reversed;

	
	// Bounding rectangle of image
	public int left;
	public int top;
	public int right;
	public int bottom;

	// Rotation of image
	public int rotation;

	// Cutoff from original video
	public int trimStart;
	public int trimEnd;

	//Volume modulation of original audio
	public int volume;

	//Speed of video
	public int speed;

	/**
	 * Leaves every int field at 0, path and title null, and reversed null.
	 */
	public PhotoItem() {

	}

	public int getRight() {

		return right;
	}

	public int getBottom() {

		return bottom;
	}

	public int getLeft() {

		return left;
	}

	public int getTop() {

		return top;
	}

	public int getRotation() {

		return rotation;
	}

	public int getTrimStart() {

		return trimStart;
	}

	/**
	 * Returns the boxed value, so a caller unboxing it before setReversed was called gets a
	 * NullPointerException.
	 */
	public Boolean getReversed(){
		return reversed;
	}

	public String getTitle() {

		return title;
	}

	public String getPath() {

		return path;
	}

	public int getTrimEnd() {

		return trimEnd;
	}


	public int getVolume() {

		return volume;
	}

	public int getSpeed() {

		return speed;
	}

	public void setRight(int value) {

		right = value;
	}

	public void setBottom(int value) {

		bottom = value;
	}

	public void setLeft(int value) {

		left = value;
	}

	public void setTop(int value) {

		top = value;
	}

	public void setRotation(int value) {

		rotation = value;
	}

	public void setTrimStart(int value) {

		trimStart = value;
	}

	public void setReversed(Boolean value) {
		reversed = value;
	}


	public void setTitle(String value) {

		title = value;
	}

	public void setPath(String value) {

		path = value;
	}

	public void setTrimEnd(int value) {

		trimEnd = value;
	}

	public void setVolume(int value) {

		volume = value;
	}

	public void setSpeed(int value) {

		speed = value;
	}
}
