package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * An image in up to four sizes, or a video's poster with its video URL.
 */
public class Image extends JsonSerializable {
    public String smallURL;
    public String mediumURL;
    public String largeURL;
    public String xlargeURL;
    public String attribution;
    public String videoURL;
    public int original_width;
    public int original_height;

    public Image() {
    }

    public Image(String smallURL, String mediumURL, String largeURL, String xlargeURL, String attribution, String videoURL) {
        this.smallURL = smallURL;
        this.mediumURL = mediumURL;
        this.largeURL = largeURL;
        this.xlargeURL = xlargeURL;
        this.attribution = attribution;
        this.videoURL = videoURL;
    }

    /** The URL of the largest size present, or null. */
    public String getLargestAvailableUrl() {
        if (xlargeURL != null) {
            return xlargeURL;
        }
        if (largeURL != null) {
            return largeURL;
        }
        return mediumURL != null ? mediumURL : smallURL;
    }

    public boolean hasValidUrl() {
        return getLargestAvailableUrl() != null;
    }

    public String getVideoURL() {
        return videoURL;
    }
}
