package app.web;

/**
 * The JSON a headline page hands to the "android" bridge: the id of the item to open.
 */
public class ItemIdResponse {
    /**
     * There is no setter, so this field's name must match the JSON key "id"; it stays null when
     * the key is absent.
     */
    private String id;

    public String getId() {
        return id;
    }
}
