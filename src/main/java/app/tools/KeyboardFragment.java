/*
 * Shows the keyboard panel by inflating its layout and reporting its page tag, while the lifecycle
 * overrides just call through to BaseFragment.
 */
package app.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.res.LayoutRes;

public final class KeyboardFragment extends BaseFragment {
    public static final Companion Companion = new Companion();

    public final View.OnClickListener l = view -> {
        getActivity();
        view.getId();
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so that the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(LayoutRes.fragment_second_keyboard_view, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getPageTag() {
        return "SecondKeyboardFragment";
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
