package app.menu.option;

/** One entry of a sort or filter menu: its type (sent with the request), label and optional icon. */
public class SortOption {
    public final int type;
    public final String label;
    public final int iconRes;

    public SortOption(int type, String label, int iconRes) {
        this.type = type;
        this.label = label;
        this.iconRes = iconRes;
    }

    @Override
    public String toString() {
        // The label, so anything that shows toString() displays the option's name.
        return label;
    }
}
