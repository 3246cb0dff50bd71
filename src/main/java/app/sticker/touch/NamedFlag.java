/*
 * Plain pair of a name and an on or off flag.
 */
package app.sticker.touch;

public class NamedFlag {
    public String name;

    public boolean enabled;

    public NamedFlag(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
