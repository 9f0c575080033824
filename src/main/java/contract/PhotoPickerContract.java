/*
 * Registered through registerForActivityResult and launched with a PickVisualMediaRequest;
 * ImageOnlyMode.INSTANCE is the androidx ImageOnly object itself under another name, so either
 * reference selects the same filter.
 */
package contract;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * The system photo picker: takes a PickVisualMediaRequest and returns the Uri of the chosen item,
 * or null when the user backs out. ImageOnlyMode is the media type that limits the picker to
 * images.
 */
public class PhotoPickerContract extends ActivityResultContracts.PickVisualMedia {

    public PhotoPickerContract() {
        super();
    }

    public static final class ImageOnlyMode {
        public static final ActivityResultContracts.PickVisualMedia.ImageOnly INSTANCE =
                ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;

        private ImageOnlyMode() {
        }
    }
}
