package com.brilatia.aegoo.utils.io;

/** One storage volume of the device: its root path and whether it can be removed. */
public class StorageBean {
    private final String path;
    private final boolean removable;
    private final String state;

    /**
     * All three values are fixed here; the class has no setters.
     */
    public StorageBean(String path, boolean removable, String state) {
        this.path = path;
        this.removable = removable;
        this.state = state;
    }

    public String getPath() {
        return path;
    }

    public boolean isRemovable() {
        return removable;
    }

    public String getState() {
        return state;
    }
}
