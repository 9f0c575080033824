/*
 * Inflates fragment_second_crop_ai_kuotu as its view and otherwise keeps BaseFragment's behaviour.
 * Its lifecycle overrides only call through to the superclass, and its click listener only reads
 * the activity and the clicked view's id.
 */
package app.tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.res.LayoutRes;

public final class SecondCropFragment extends BaseFragment {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }
    }

    public final View.OnClickListener clickListener = v -> {
        getActivity();
        v.getId();
    };

    @Override
    public String getPageTag() {
        // This tag differs from the class name; code that finds this page by its tag has to use
        // exactly this string.
        return "SecondCropAIKuoTuFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_second_crop_ai_kuotu, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
