package app.storage;

/**
 * Kinds of media files; FileUtils.getMediaFile puts each kind in a folder of its own name.
 */
public enum MediaType {
    IMAGE("image"),
    VIDEO("video");

    private final String dirName;

    MediaType(String dirName) {
        this.dirName = dirName;
    }

    public String getDirName() {
        return dirName;
    }
}
