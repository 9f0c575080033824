/*
 * Glide resource that simply holds a File and returns it from get.
 */
package fileloader;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

public class FileResource extends SimpleResource<File> {
    public FileResource(File file) {
        super(file);
    }
}
