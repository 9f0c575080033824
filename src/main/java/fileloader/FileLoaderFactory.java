/*
 * Glide decoder accepting every File and returning it unchanged as a FileResource, ignoring
 * requested size and options, so loads yield the file itself.
 */
package fileloader;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public class FileLoaderFactory implements ResourceDecoder<File, File> {

    @Override
    public boolean handles(File file, Options options) {
        return true;
    }

    @Override
    public Resource<File> decode(File file, int i, int i2, Options options) {
        return new FileResource(file);
    }
}
