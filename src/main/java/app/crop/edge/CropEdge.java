package app.crop.edge;

import android.graphics.Rect;

import app.crop.interpolation.Interpolation;

/**
 * Each enum constant carries a mutable position. That makes each edge a single value shared across
 * the whole process.
 */
public enum CropEdge {

	LEFT, TOP, RIGHT, BOTTOM;

	public float position;

	public void shift(float shift) {

		position += shift;
	}

	public void setPosition(float position) {

		this.position = position;
	}

	public float getPosition() {

		return position;
	}

	/**
	 * Returns the signed distance from this edge to the matching side of rect. LEFT at 30 with
	 * rect.left 10 gives -20.
	 */
	public float distanceTo(Rect rect) {

		float side = position;

		switch (this) {
		case LEFT://X
			side = rect.left;
			break;
		case TOP://Y
			side = rect.top;
			break;
		case RIGHT://X
			side = rect.right;
			break;
		case BOTTOM://Y
			side = rect.bottom;
			break;
		}

		return side - position;
	}

	/**
	 * Moves this edge onto the matching side of rect and returns the signed shift. LEFT moving
	 * from 30 to 10 returns -20.
	 */
	public float moveToEdge(Rect rect) {

		float oldPosition = position;
		
		switch (this) {
		case LEFT://X
			position = rect.left;
			break;
		case TOP://Y
			position = rect.top;
			break;
		case RIGHT://X
			position = rect.right;;
			break;
		case BOTTOM://Y
			position = rect.bottom;
			break;

		}

		return position - oldPosition;
	}

	/**
	 * This is the crop width, and it goes negative if the edges have crossed.
	 */
	public static float horizontalSpan() {

		return RIGHT.getPosition() - LEFT.getPosition();
	}

	public static float verticalSpan() {

		return BOTTOM.getPosition() - TOP.getPosition();
	}

	/**
	 * The difference is signed, so an edge already past the bound also counts as near.
	 */
	public boolean isNearEdge(Rect bounds, float dist) {

		switch (this) {
		case LEFT:
			if (position - bounds.left < dist)
				return true;
			break;
		case RIGHT:
			if (bounds.right - position < dist)
				return true;
			break;
		case TOP:
			if (position - bounds.top < dist)
				return true;
			break;
		case BOTTOM:
			if (bounds.bottom - position < dist)
				return true;
			break;
		}

		return false;
	}

	/**
	 * Snapping to the bound comes first. Otherwise x is clamped so the width stays at least 40 and
	 * the width/ar stays at least 40. With RIGHT 200, ar 2 and x 150, 50/2 = 25 <= 40, so x
	 * becomes 200 - 80 = 120.
	 */
	public static float snapLeft(float x, Rect bounds, float dist, float ar) {

		// Snap x to the left bound when within dist of it
		if (x - bounds.left < dist)
			return bounds.left;


		// Infinity means no limit, so Math.min returns x unchanged when neither check applies.
		float min = Float.POSITIVE_INFINITY;
		
		// Keep at least 40 between x and the right edge
		if (x >= CropEdge.RIGHT.getPosition() - 40.0f)
			min = RIGHT.getPosition() - 40.0f;
		
		// Keep the width scaled by the aspect ratio at least 40
		if ((RIGHT.getPosition() - x) / ar <= 40.0f)
			min = Math.min(min, RIGHT.getPosition() - ar * 40.0f);
		
		return Math.min(x, min);
	}

	/**
	 * Here ar multiplies the height. With BOTTOM 200, ar 2 and y 190, both limits apply, 160 and
	 * 180, and the smaller one, 160, wins.
	 */
	public static float snapTop(float y, Rect bounds, float dist, float ar) {
		// Snap y to the top bound when within dist of it
		if (y - bounds.top < dist)
			return bounds.top;

		float min = Float.POSITIVE_INFINITY;
		
		// Keep at least 40 between y and the bottom edge
		if (y >= CropEdge.BOTTOM.getPosition() - 40.0f)
			min = BOTTOM.getPosition() - 40.0f;
		
		// Keep the height scaled by the aspect ratio at least 40
		if ((CropEdge.BOTTOM.getPosition() - y) * ar <= 40.0f)
			min = Math.min(min, BOTTOM.getPosition() - 40.0f/ar);
		
		return Math.min(y, min);
	}

	/**
	 * This mirrors snapLeft but limits from below, so Math.max raises x to the minimum width.
	 */
	public static float snapRight(float x, Rect bounds, float dist, float ar) {
		// Snap x to the right bound when within dist of it
		if (bounds.right - x < dist)
			return bounds.right;

		// Negative infinity means no limit, so Math.max returns x unchanged.
		float min = Float.NEGATIVE_INFINITY;

		// Keep at least 40 between the left edge and x
		if (x <= CropEdge.LEFT.getPosition() + 40.0f)
			min = LEFT.getPosition() + 40.0f;
		
		 // Keep the width scaled by the aspect ratio at least 40
        if ((x - LEFT.getPosition())/ar <= 40.0f)
            min = Math.max(min, LEFT.getPosition() + ar*40.0f);
        
		return Math.max(x, min);
	}

	public static float snapBottom(float y, Rect bounds, float dist, float ar) {

		// Snap y to the bottom bound when within dist of it
		if (bounds.bottom - y < dist)
			return bounds.bottom;

		// Negative infinity means no limit, so Math.max returns y unchanged.
		float min = Float.NEGATIVE_INFINITY;

		// Keep at least 40 between the top edge and y
		if (y <= CropEdge.TOP.getPosition() + 40.0f)
			min = TOP.getPosition() + 40.0f;

		// Keep the height scaled by the aspect ratio at least 40
		if ((y - TOP.getPosition())*ar <= 40.0f)
			min = Math.max(min, TOP.getPosition() + 40.0f/ar);

		return Math.max(y, min);
	}

	/**
	 * Recomputes this edge from the other three edges and ratio. This edge's old position is read
	 * but not used.
	 */
	public void interpolate(float ratio) {

		float L, T, R, B;

		L = CropEdge.LEFT.getPosition();
		T = CropEdge.TOP.getPosition();
		R = CropEdge.RIGHT.getPosition();
		B = CropEdge.BOTTOM.getPosition();

		switch (this) {
		case LEFT:
			position = Interpolation.calculateLeft(T, R, B, ratio);
			break;
		case TOP:
			position = Interpolation.calculateTop(L, R, B, ratio);
			break;
		case RIGHT:
			position = Interpolation.calculateRight(L, T, B, ratio);
			break;
		case BOTTOM:
			position = Interpolation.calculateBottom(L, T, R, ratio);
			break;
		}
	}

	/**
	 * Move this edge to the given point, snapping it to the bounds and
	 * keeping a minimum crop size.
	 */
	public void adjustCoordinate(float x, float y, Rect bounds, float dist, float ar) {

		// Only the coordinate on this edge's axis is used. y is ignored for LEFT and RIGHT, and x
		// for TOP and BOTTOM.
		switch (this) {
		case LEFT:
			position = snapLeft(x, bounds, dist, ar);
			break;
		case TOP:
			position = snapTop(y, bounds, dist, ar);
			break;
		case RIGHT:
			position = snapRight(x, bounds, dist, ar);
			break;
		case BOTTOM:
			position = snapBottom(y, bounds, dist, ar);
			break;
		}
	}

	/**
	 * Check if interpolating this edge, with the anchor edge e moved to the
	 * bounds, would place the crop rectangle outside the bounds.
	 * 
	 * @param e the anchor edge
	 * @return true if the result lies outside the bounds or e is not adjacent
	 */
	public boolean crossesBounds(CropEdge e, Rect bounds, float ratio) {

		// Every branch that reaches isOutside assigns all four, so these zeros are never compared.
		float top = 0, right = 0, bottom = 0, left = 0;

		float L, T, R, B;

		L = CropEdge.LEFT.getPosition();
		T = CropEdge.TOP.getPosition();
		R = CropEdge.RIGHT.getPosition();
		B = CropEdge.BOTTOM.getPosition();

		// Dist from anchor edge to edge we're moving
		float d = e.distanceTo(bounds);

		switch (this) {
		case LEFT:
			if (e.equals(CropEdge.TOP)) {
				top = bounds.top;
				bottom = B - d;
				right = R;
				left = Interpolation.calculateLeft(top, right, bottom, ratio);
			} else if (e.equals(CropEdge.BOTTOM)) {
				bottom = bounds.bottom;
				top = T - d;
				right = R;
				left = Interpolation.calculateLeft(top, right, bottom, ratio);
			} else return true;
			
			break;
		case TOP:
			if (e.equals(CropEdge.LEFT)) {
				left = bounds.left;
				right = R - d;
				bottom = B;
				top = Interpolation.calculateTop(left, right, bottom, ratio);
			} else if (e.equals(CropEdge.RIGHT)) {
				right = bounds.right;
				left = L - d;
				bottom = B;
				top = Interpolation.calculateTop(left, right, bottom, ratio);
			} else return true;
			
			break;
		case RIGHT:
			if (e.equals(CropEdge.TOP)) {
				top = bounds.top;
				bottom = B - d;
				left = L;
				right = Interpolation.calculateRight(L, top, bottom, ratio);
			} else if (e.equals(CropEdge.BOTTOM)) {
				bottom = bounds.bottom;
				top = T - d;
				left = L;
				right = Interpolation.calculateRight(L, top, bottom, ratio);
			} else return true;
			
			break;
		case BOTTOM:
			if (e.equals(CropEdge.LEFT)) {
				left = bounds.left;
				right = R - d;
				top = T;
				bottom = Interpolation.calculateBottom(left, top, right, ratio);
			} else if (e.equals(CropEdge.RIGHT)) {
				right = bounds.right;
				left = L - d;
				top = T;
				bottom = Interpolation.calculateBottom(left, top, right, ratio);
			} else return true;
			
			break;
		}

		// Is interpolated point beyond bounds?
		return isOutside(top, left, bottom, right, bounds);
	}

	/**
	 * A value exactly on a bound counts as inside. Only strictly beyond it counts as outside.
	 */
	public final boolean isOutside(float top, float left, float bottom, float right, Rect bounds) {

		return top < bounds.top || left < bounds.left || bottom > bounds.bottom || right > bounds.right;
	}

}
