package app.adapter;

/**
 * A medium promotion as the catalogue sends it. Every field starts null and no setter checks its
 * input.
 */
public class MediumAd {
    /**
     * The fields are public too, so they can be set without the setters. Code that reads them has
     * to allow for null.
     */
    public String title;
    public String icon;
    public String description;
    public String appPackage;
    public String button;
    public String banner;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
