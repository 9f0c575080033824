/*
 * Hosts two child list pages and switches between them with the tab views and tag-keyed child
 * FragmentManager transactions. onViewCreated wires the back and tab clicks and opens the first
 * tab. showTab creates a child on first use and afterwards only shows and hides it. A child
 * reports failure through onDataLoadFailed, which swaps the container for the error view;
 * onRetryHook swaps back and asks each existing child to refresh.
 */
package headphoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.tools.BaseFragment;

import com.iflytek.ultraplot.function.head_photo.fragment.HeadPhotoHot1Fragment;
import com.iflytek.ultraplot.function.head_photo.fragment.HeadPhotoHot2Fragment;

/**
 * "More" page of the hot head-photo styles: two tabs, single styles (HeadPhotoHot1Fragment) and
 * couple styles (HeadPhotoHot2Fragment), shown one at a time in a child container. A tab that
 * fails to load shows the error view of this page; retry reloads both tabs.
 */
public final class HeadPhotoHotFragment extends BaseFragment implements HeadPhotoCallback {

    /**
     * Position i is the tag of tab i. Looking children up by tag finds the ones the manager
     * already holds, so showTab never adds a second copy.
     */
    public static final String[] CHILD_TAGS = {"fragment_head_photo_hot_1_tag", "fragment_head_photo_hot_2_tag"};

    public View containerView;
    public View tabOne;
    public View tabTwo;
    /**
     * -1 means no tab is shown yet, so the first showTab(0) is never skipped by the same-tab
     * check.
     */
    public int currentTab = -1;

    public final View.OnClickListener clickListener = this::onViewClicked;

    @Override
    public String getPageTag() {
        return "HeadPhotoHotFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_head_photo_hot_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerView = view.findViewById(ViewIds.cl_head_photo_hot_container);
        tabOne = view.findViewById(ViewIds.v_head_photo_hot_1);
        tabTwo = view.findViewById(ViewIds.v_head_photo_hot_2);
        View back = view.findViewById(ViewIds.iv_back);
        for (View v : new View[]{back, tabOne, tabTwo}) {
            if (v != null) {
                v.setOnClickListener(clickListener);
            }
        }
        showTab(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that when the view is created again, showTab(0) in onViewCreated runs and
        // reselects the tab views instead of returning early.
        currentTab = -1;
    }

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == ViewIds.iv_back) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == ViewIds.v_head_photo_hot_1) {
            showTab(0);
        } else if (id == ViewIds.v_head_photo_hot_2) {
            showTab(1);
        }
    }

    /** Shows the tab's page, creating it on first use, and hides the other one. */
    public final void showTab(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        if (tabOne != null) {
            tabOne.setSelected(index == 0);
        }
        if (tabTwo != null) {
            tabTwo.setSelected(index == 1);
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Example: the first showTab(1) adds the second page under its tag and hides the first.
        // Going back with showTab(0) only shows the first and hides the second, so both pages keep
        // their state.
        for (int i = 0; i < CHILD_TAGS.length; i++) {
            Fragment child = fm.findFragmentByTag(CHILD_TAGS[i]);
            if (i == index) {
                if (child == null) {
                    child = i == 0 ? new HeadPhotoHot1Fragment() : new HeadPhotoHot2Fragment();
                    transaction.add(ViewIds.fl_head_photo_hot_child, child, CHILD_TAGS[i]);
                } else {
                    transaction.show(child);
                }
            } else if (child != null) {
                transaction.hide(child);
            }
        }
        // Unlike commit, this doesn't throw when the host's state is already saved; the change may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDataLoadFailed() {
        hideViews(containerView);
        showNetErrorView();
    }

    /** Retry after a failed load: the pages come back and reload their lists. */
    @Override
    public void onRetryHook() {
        super.onRetryHook();
        hideNetErrorView();
        showViews(containerView);
        FragmentManager fm = getChildFragmentManager();
        // Only children that were already created are refreshed; a tab never opened is created
        // fresh by showTab later.
        Fragment one = fm.findFragmentByTag(CHILD_TAGS[0]);
        if (one instanceof HeadPhotoHot1Fragment) {
            ((HeadPhotoHot1Fragment) one).refreshData();
        }
        Fragment two = fm.findFragmentByTag(CHILD_TAGS[1]);
        if (two instanceof HeadPhotoHot2Fragment) {
            ((HeadPhotoHot2Fragment) two).refreshData();
        }
    }
}
