package app.files;

/**
 * Kinds of work files that FileUtils.resolveFile places in different directories.
 */
public enum FileType {
    /** A file written for export (saved to the album / shared). */
    EXPORT
}
