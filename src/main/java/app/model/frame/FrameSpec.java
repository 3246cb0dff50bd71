/*
 * Gson fills these fields from the JSON keys type, noofrc and values. Nothing checks rowCount
 * against the size of cells.
 */
package app.model.frame;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FrameSpec {

    @SerializedName("type")
    public String type;

    @SerializedName("noofrc")
    public int rowCount;

    @SerializedName("values")
    public List<CellSpec> cells;
}
