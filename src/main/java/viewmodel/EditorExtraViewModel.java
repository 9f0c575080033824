package viewmodel;

import androidx.lifecycle.ViewModel;

/** Extra per-editor state holder that the editor fragment keeps a reference to (type use only). */
public class EditorExtraViewModel extends ViewModel {
}
