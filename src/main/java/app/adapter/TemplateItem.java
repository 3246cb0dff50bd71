/*
 * Plain holder that Gson fills from saved JSON, matching the JSON keys to its public field names.
 * It has plain accessors, no checks, and every field stays null until set. The adapters read
 * title, subtitle and imageUrl.
 */
package app.adapter;

public class TemplateItem {
    public String title;
    public String subtitle;
    public String description;
    public String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
