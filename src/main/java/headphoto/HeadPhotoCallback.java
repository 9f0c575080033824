/*
 * Lets a list page report a failed load to its host page.
 */
package headphoto;

/**
 * A page holding the head-photo style lists; a list page tells it when its data could not be
 * loaded.
 */
public interface HeadPhotoCallback {

    void onDataLoadFailed();
}
