/*
 * Callback through which an album list asks its host tool to switch picker pages.
 */
package tools;

/**
 * The add-picture tool as its album list sees it: opens a page of the picker, for example the
 * photos of the named album at page 0.
 */
public interface PhotoPickerHost {

    void openAlbum(int page, String albumName);
}
