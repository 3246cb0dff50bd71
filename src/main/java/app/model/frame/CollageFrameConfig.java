package app.model.frame;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Parsed collage frame configuration containing all available frames.
 *
 * <p>This class is populated by Gson during JSON deserialization.</p>
 */
public class CollageFrameConfig {

    /**
     * List of collage frame definitions.
     */
    @SerializedName("collageframes")
    public List<FrameSpec> frames;
}
