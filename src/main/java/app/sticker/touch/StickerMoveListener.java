/*
 * Moves a sticker view and its two handle views together as a finger drags. On touch down it hides
 * the controls of every sticker in CollageState.stickers, records the touched sticker's index and
 * label, shows both handles and snapshots all three views' margins. Each move then sets those
 * margins to the snapshot plus the total offset since touch down. Raw screen coordinates are used
 * because they stay fixed while the dragged view moves under the finger, whereas view-relative
 * ones would shift with it.
 */
package app.sticker.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.collage.render.CollageState;

import com.sysaza.videocollagemaker.stickers.ClgSingleFingerView;

public class StickerMoveListener implements View.OnTouchListener {

    /**
     * Cached on the first touch down and reused afterwards, so each listener instance serves one
     * view.
     */
    public FrameLayout.LayoutParams frameParams;

    public FrameLayout.LayoutParams leftHandleParams, rightHandleParams;

    public View leftHandle, rightHandle;

    public TouchPoint startPoint;

    public int frameBottom, rightHandleLeft;

    public int leftHandleLeft, leftHandleTop, leftHandleBottom, frameLeft, frameTop,
            rightHandleTop, rightHandleBottom;

    public StickerMoveListener(View leftHandle, View rightHandle) {
        this.leftHandle = leftHandle;
        this.rightHandle = rightHandle;
    }

    @Override
	public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	
            	// hide the controls of every sticker before showing this one's handles
            	for (int i = 0 ; i < CollageState.stickers.size() ; i++) {
            		CollageState.stickers.get(i).sticker.hideControls();
            	}
            	
            	// The touched view's grandparent must be a ClgSingleFingerView tagged with a
            	// StickerTag, or these casts throw ClassCastException.
            	CollageState.selectedIndex = ((StickerTag) ((ClgSingleFingerView) v.getParent().getParent()).getTag()).getIndex();
                CollageState.selectedName = ((StickerTag) ((ClgSingleFingerView) v.getParent().getParent()).getTag()).getLabel();
            	leftHandle.setVisibility(View.VISIBLE);
                rightHandle.setVisibility(View.VISIBLE);
                if (frameParams == null) {
                    frameParams = (FrameLayout.LayoutParams)v.getLayoutParams();
                }

                if (leftHandleParams == null) {
                    leftHandleParams = (FrameLayout.LayoutParams) leftHandle.getLayoutParams();
                    rightHandleParams = (FrameLayout.LayoutParams) rightHandle.getLayoutParams();
                }

                startPoint = pointOf(event);
                frameLeft = frameParams.leftMargin;
                frameTop = frameParams.topMargin;
                frameBottom = frameParams.bottomMargin;

                leftHandleLeft = leftHandleParams.leftMargin;
                leftHandleTop = leftHandleParams.topMargin;
                leftHandleBottom = leftHandleParams.bottomMargin;

                rightHandleLeft = rightHandleParams.leftMargin;
                rightHandleTop = rightHandleParams.topMargin;
                rightHandleBottom = rightHandleParams.bottomMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                TouchPoint current = pointOf(event);
                // Offset from the touch-down point, e.g. down at (200, 300) and now at (230, 290)
                // give 30 and -10, which move a frame with margins left 50, top 40, bottom 20 to
                // 80, 30 and 30.
                float deltaX = current.x - startPoint.x;
                float deltaY = current.y - startPoint.y;
                frameParams.leftMargin = (int) (frameLeft + deltaX);
                frameParams.topMargin = (int) (frameTop + deltaY);
                // The bottom margin gives up what the top margin gains, so the margins keep their
                // sum; the handles below follow the same rule.
                frameParams.bottomMargin = (int) (frameBottom - deltaY);
                v.setLayoutParams(frameParams);

                leftHandleParams.leftMargin = (int) (leftHandleLeft + deltaX);
                leftHandleParams.topMargin = (int) (leftHandleTop + deltaY);
                leftHandleParams.bottomMargin = (int) (leftHandleBottom - deltaY);
                leftHandle.setLayoutParams(leftHandleParams);
                rightHandleParams.leftMargin = (int) (rightHandleLeft + deltaX);
                rightHandleParams.topMargin = (int) (rightHandleTop + deltaY);
                rightHandleParams.bottomMargin = (int) (rightHandleBottom - deltaY);
                rightHandle.setLayoutParams(rightHandleParams);
        		break;
        }
        // Returning false leaves each event to the view's own onTouchEvent as well; later events
        // of a gesture arrive only if that handler claims the down.
        return false;
    }


    /**
     * Screen position of the first pointer, truncated to whole pixels.
     */
    public final TouchPoint pointOf(MotionEvent event) {
        int x = (int) (event.getRawX());
        int y = (int)(event.getRawY());
        return new TouchPoint(x, y);
    }
}
