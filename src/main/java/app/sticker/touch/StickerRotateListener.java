/*
 * Scales and rotates a target view from drags on a handle view, then moves the handle and the
 * sticker's topRightView to follow. Touch down snapshots the target's size, margins, rotation and
 * center. Each move scales the target about that center by the ratio of the finger's current to
 * starting distance from it, and sets its rotation to the starting one plus the angle swept around
 * the center. Touch points are in the parent's coordinates, found by adding the handle's margins
 * to the event position.
 */
package app.sticker.touch;

import static java.lang.Math.acos;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout.LayoutParams;

import com.sysaza.videocollagemaker.stickers.ClgSingleFingerView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StickerRotateListener implements OnTouchListener {

	public View targetView;
	
	public LayoutParams viewParams, frameParams, borderParams;
	
	/**
	 * Last computed turn in degrees, from 0 to 360, kept to choose the fallback when acos yields
	 * NaN.
	 */
	public double angle;
	
	public TouchPoint center;
	
	public int baseLeft, baseTop, baseWidth, baseHeight, baseRotation, baseViewWidth, baseViewHeight;
	
	public TouchPoint startPoint;
	
	public float lastRawX = -1 , lastRawY = -1;
	
	public StickerRotateListener(View targetView) {
		this.targetView = targetView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				viewParams = (LayoutParams) v.getLayoutParams();
				frameParams = (LayoutParams) targetView.getLayoutParams();
				borderParams = (LayoutParams) ((ClgSingleFingerView)v.getParent()
						.getParent()).topRightView.getLayoutParams();
				startPoint = touchPointOf(viewParams, event);
				baseWidth = frameParams.width;
				baseHeight = frameParams.height;
				baseLeft = frameParams.leftMargin;
				baseTop = frameParams.topMargin;
				baseRotation = (int) targetView.getRotation();
				int left = viewParams.leftMargin;
				int top = viewParams.topMargin;
				int borderLeft = borderParams.leftMargin;
				int borderTop = borderParams.topMargin;
				baseViewWidth = viewParams.width;
				baseViewHeight = viewParams.height;
				lastRawX = event.getRawX();
				lastRawY = event.getRawY();
				computeCenter();
				break;
			case MotionEvent.ACTION_MOVE:
				// A move is skipped only when both axes change by less than 5 since the last
				// accepted one, so 3 in x with 6 in y still passes.
				float currentRawX = event.getRawX();
				float currentRawY = event.getRawY();
				// ignore moves smaller than 5 pixels on both axes
				if (lastRawX != -1 && Math.abs(currentRawX - lastRawX) < 5 && Math.abs(currentRawY - lastRawY) < 5) {
					return false;
				}
				lastRawX = currentRawX;
				lastRawY = currentRawY;
				TouchPoint center = this.center;
				TouchPoint startPoint = this.startPoint;
				TouchPoint currentPoint = touchPointOf(viewParams, event);
				float baseDistance = distance(center, startPoint);
				float currentDistance = distance(center, currentPoint);
				// Scale follows the finger's distance from the center: 100 at the start and 150
				// now give 1.5, so width 200 becomes 300 and leftMargin drops by 50 to keep the
				// center in place.
				float ratio = currentDistance / baseDistance;
				int newWidth = (int)(baseWidth  * ratio);
				int newHeight = (int)(baseHeight * ratio);
				frameParams.leftMargin = baseLeft  - (newWidth - baseWidth) / 2;
				frameParams.topMargin = baseTop - (newHeight - baseHeight) / 2;
				frameParams.width = newWidth;
				frameParams.height = newHeight;
				targetView.setLayoutParams(frameParams);
				
				// Cosine of the angle between the start and current directions from the center, as
				// a dot product over the product of distances.
				double cosval = ((startPoint.x - center.x) *(currentPoint.x  - center.x) + (startPoint.y - center.y)*(currentPoint.y - center.y))/(distance(center, startPoint)*distance(center, currentPoint));
				double newAngle = acos(cosval)*180/3.14159265359;
				
				// Rounded-down distances can push the cosine past 1 in size, so acos gives NaN,
				// which is replaced by 180 or 0 depending on the last angle. Otherwise, when the
				// cross product of the two directions is negative, the angle becomes 360 minus
				// itself, e.g. 30 becomes 330, so turns cover a full circle.
				if(Double.isNaN(newAngle)){
					if(angle >=90 && angle <=270)
					newAngle = 180;
					else
				    newAngle = 0;
				}else{
				// check angle direction
				if((currentPoint.y - center.y)*(startPoint.x -center.x) <
					    ((startPoint.y -center.y)*(currentPoint.x - center.x) ))
					newAngle = 360 - newAngle;
				}
				angle = newAngle;
				// Added to the starting rotation and wrapped, e.g. 300 plus 90 gives 30.
				float rotation = ((float)(baseRotation + newAngle)) %360;
				targetView.setRotation(rotation);
				TouchPoint point = rotatePoint(center, 
						new TouchPoint(targetView.getLeft() + targetView.getWidth(),
								targetView.getTop() + targetView.getHeight()), 
								rotation);
				// Centers the handle on the target's bottom-right corner, turned about the center.
				viewParams.leftMargin = (int) (point.x - baseViewWidth/2);
				viewParams.topMargin = (int) (point.y - baseViewHeight/2);
				borderParams.leftMargin = targetView.getRight();
				borderParams.topMargin = targetView.getTop();
				v.setLayoutParams(viewParams);
				((ClgSingleFingerView)v.getParent().getParent()).topRightView.setLayoutParams(borderParams) ;
				break;
		}
		return false;
	}
	
	/**
	 * Turns endPoint about startPoint by angle degrees. The starting direction comes from acos of
	 * the x offset over the distance, so it lies in 0 to 180 and ignores the sign of the y offset.
	 * Start (0, 0), end (10, 10) and 90 give about (-10, 10), truncated to (-9, 9).
	 */
	public final TouchPoint rotatePoint(TouchPoint startPoint, TouchPoint endPoint, float angle) {
		float distance = distance(startPoint, endPoint);
		double radians = angle * 3.14159265359 / 180;
		int x = (int) (startPoint.x+distance*cos(radians + acos((endPoint.x - startPoint.x)/distance)));
		int y = (int) (startPoint.y + distance*sin(radians + acos((endPoint.x - startPoint.x)/distance)));
		return new TouchPoint(x, y);
	}
	
	public final float distance(TouchPoint left, TouchPoint right) {
		// rounded down to two decimals
		float dis = (int) (sqrt((left.x - right.x)*(left.x - right.x) + (left.y - right.y)*(left.y - right.y)) * 100) / 100F;
		return dis;
	}
	
	/**
	 * Maps a touch inside the handle to the parent's coordinates by adding the handle's margins,
	 * e.g. margin 40 plus local 5 gives 45.
	 */
	public final TouchPoint touchPointOf(LayoutParams params, MotionEvent event) {
		int x = params.leftMargin + (int)event.getX();
		int y = params.topMargin + (int)event.getY();
		return new TouchPoint(x, y);
	}
	
	public final void computeCenter() {
		center = new TouchPoint(targetView.getLeft() + targetView.getWidth()/2, 
				targetView.getTop() + targetView.getHeight()/2);
	}
}
