/*
 * Float x and y point for the sticker listeners; toString prints "x: 1.0,y: 2.0".
 */
package app.sticker.touch;

public class TouchPoint {
    public float x,y;
    public TouchPoint(float x,float y) {
        this.x = x;
        this.y = y;

    }
    @Override
    public String toString(){
        return "x: "+x+",y: "+y;
    }
}
