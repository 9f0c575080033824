package app.base;

import app.tools.BaseFragment;

/**
 * Base of the image editor screens. It is a BaseFragment, so everything the editor and its tool
 * pages expect of a BaseFragment holds for the editor too.
 */
public abstract class ImageEditBaseFragment extends BaseFragment {
}
