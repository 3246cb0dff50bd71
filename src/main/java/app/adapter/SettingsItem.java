package app.adapter;

/**
 * A mutable settings row. Every field starts null, nothing is validated, and the fields are public
 * as well as behind accessors.
 */
public class SettingsItem {
    public String label;
    public String value;
    public String icon;
    public String hint;
    public String key;

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getHint() {
        return hint;
    }

    public String getKey() {
        return key;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
