package app.common.core.download.extract;

/** Steps of packing an installed app into an XAPK: copying its APKs, then zipping them. */
public enum ExtractState {
    /**
     * Declared in the order the steps run, copying first.
     */
    Copying, ZipIng
}
