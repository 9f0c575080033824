package tools;

import panel.SecondBaseFragment;

/**
 * A second-level tool panel as the editor's tool results see it (matting, erase, modify text, HD,
 * IP merge). It adds nothing to SecondBaseFragment; the tool panels extend it so that both views
 * of them hold.
 */
public abstract class ToolFragment extends SecondBaseFragment {
}
