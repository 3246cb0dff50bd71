package app.adapter;

/**
 * A mutable small promotion. Every field starts null, nothing is validated, and the fields are public
 * as well as behind accessors.
 */
public class SettingsItem {
    public String description;
    public String icon;
    public String button;
    public String appPackage;
    public String title;

    public String getButton() {
        return button;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getTitle() {
        return title;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
