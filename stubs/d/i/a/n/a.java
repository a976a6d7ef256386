// Stand-in for Glide's DataSource under its shrunk name (same constants).
package d.i.a.n;

public enum a {
    LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE
}
