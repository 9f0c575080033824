package panel;

/**
 * The text attribute page of the editor's text panel (alignment, spacing). The editor tells it
 * apart from the font, style and highlight pages when it closes them.
 */
public abstract class SecondTextAttrFragment extends SecondBaseFragment {
}
