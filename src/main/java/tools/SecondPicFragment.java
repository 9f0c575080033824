/*
 * Callback from the photo page to its host tool, covering the pick gate, the album title and the
 * delivery of a picked item.
 */
package tools;

import com.iflytek.ultraplot.core.constants.pojo.ToolDataItem;

/**
 * The add-picture tool as its photo page sees it: it decides whether a pick is blocked, shows the
 * current album name and passes a picked picture on to the editor.
 */
public interface SecondPicFragment {

    /** True when a pick must be ignored (for example, not signed in). */
    boolean shouldIntercept();

    void setAlbumName(String albumName);

    void postToolClick(ToolDataItem item);
}
