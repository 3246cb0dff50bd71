/*
 * Gson target for one cell; the JSON key "row" fills rowIndex.
 */
package app.model.frame;

import com.google.gson.annotations.SerializedName;

public class CellSpec {

    @SerializedName("row")
    public int rowIndex;
}
