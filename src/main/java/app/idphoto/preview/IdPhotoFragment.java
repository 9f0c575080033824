/*
 * Host page with two tabs, photo and work, each backed by a child fragment placed in
 * fl_id_photo_child. onViewCreated finds the views and sends clicks on back, mine and both tabs
 * through one debounced listener to handleClick, and onActivityCreated then selects the photo tab.
 * onTabSelected records selectedId, updates the tabs' selected state and calls showFragment, which
 * adds a child the first time and afterwards only shows or hides the children it finds by tag.
 * hidePage and refreshVisibleFragment toggle the container, and refreshVisibleFragment also
 * reloads whichever child is visible.
 */
package app.idphoto.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.tools.BaseFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.util2.DebouncedClickListener;

import com.iflytek.ultraplot.function.id_photo.fragment.IDPhotoPhotoFragment;
import com.iflytek.ultraplot.function.id_photo.fragment.IDPhotoWorkFragment;
import com.iflytek.ultraplot.mine.activity.MineActivity;

public final class IdPhotoFragment extends BaseFragment {
    public static final Companion companion = new Companion(null);
    public View container;
    public View photoTab;
    public View workTab;
    /**
     * Parallel to fragmentTags: index 0 is the photo child and index 1 is the work child, and the
     * tags let showFragment find children that were already added.
     */
    public final BaseFragment[] fragments = {new IDPhotoPhotoFragment(), new IDPhotoWorkFragment()};
    public final String[] fragmentTags = {"fragment_id_photo_photo_tag", "fragment_id_photo_work_tag"};
    /**
     * -1 means no tab is selected yet, so the first onTabSelected call always goes through.
     */
    public int selectedId = -1;
    /**
     * Shared by all four clickable views; setClickListeners gives each view its own debounced
     * wrapper around it.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            IdPhotoFragment.handleClick(IdPhotoFragment.this, view);
        }
    };

    /**
     * Dispatches on the view id. Back asks the activity to handle back, but only if the fragment
     * is attached. Mine opens MineActivity through its launcher with 15. Either tab goes to
     * onTabSelected, and any other id is ignored.
     */
    public static final void handleClick(IdPhotoFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ComponentActivity activity2 = this$0.getActivity();
        int id = view.getId();
        if (id == ViewIds.iv_back) {
            if (activity2 == null) {
                return;
            }
            activity2.onBackPressed();
        } else if (id != ViewIds.tv_id_photo_mine) {
            if (id != ViewIds.v_id_work && id != ViewIds.v_id_photo) {
                return;
            }
            this$0.onTabSelected(view);
        } else {
            MineActivity.launcher.start(this$0.getActivity(), 15);
        }
    }

    /**
     * Builds one transaction and always commits it; an id that matches neither tab produces an
     * empty commit.
     */
    private final void showFragment(int i) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "beginTransaction(...)");
        String[] strArr = this.fragmentTags;
        String str = strArr[0];
        String str2 = strArr[1];
        BaseFragment baseFragment = null;
        String str3 = null;
        if (i == ViewIds.v_id_photo) {
            baseFragment = this.fragments[0];
            str3 = str;
        } else if (i == ViewIds.v_id_work) {
            baseFragment = this.fragments[1];
            str3 = str2;
        }
        // Trace: on the first photo selection neither child exists, so photo is added. Selecting
        // work then finds only photo, so photo is hidden and work is added. Back on photo both
        // exist, so photo is shown and work hidden, and from then on only show and hide are used.
        if (baseFragment != null) {
            Fragment current = getChildFragmentManager().findFragmentByTag(str3);
            Fragment photo = getChildFragmentManager().findFragmentByTag(str);
            Fragment work = getChildFragmentManager().findFragmentByTag(str2);
            if (photo != null && work != null) {
                if (current != null) {
                    transaction.show(current);
                }
                // When both children exist, current is one of them, so anything other than photo
                // means work is the target and photo is the one to hide.
                if (Intrinsics.areEqual(current, photo)) {
                    transaction.hide(work);
                } else {
                    transaction.hide(photo);
                }
            } else {
                // With only one child present, that child is hidden before the target is added, so
                // the two never show together.
                if (photo != null) {
                    transaction.hide(photo);
                } else if (work != null) {
                    transaction.hide(work);
                }
                transaction.add(ViewIds.fl_id_photo_child, baseFragment, str3);
            }
        }
        transaction.commit();
    }

    /**
     * Ignores null and any repeat selection of the current tab, so tapping the active tab again
     * builds no transaction.
     */
    private final void onTabSelected(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        int i = this.selectedId;
        if (i == id) {
            return;
        }
        this.selectedId = id;
        // Exactly one of the two tabs ends up marked selected.
        boolean z = id == ViewIds.v_id_photo;
        boolean z2 = id == ViewIds.v_id_work;
        View view2 = this.photoTab;
        if (view2 != null) {
            view2.setSelected(z);
        }
        View view3 = this.workTab;
        if (view3 != null) {
            view3.setSelected(z2);
        }
        showFragment(id);
    }

    /**
     * Null entries are skipped because the tab lookups in onViewCreated are not null-checked.
     */
    private final void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(DebouncedClickListener.Companion.wrap(this.clickListener));
            }
        }
    }

    /**
     * The order is fixed: onPageHide, then the container is hidden, then afterPageHide.
     */
    public final void hidePage() {
        onPageHide();
        hideContainer(this.container);
        afterPageHide();
    }

    /** A child page could not load its list: this page shows its network-error view. */
    public final void onLoadFailed() {
        showNetErrorView();
    }

    @Override // app.base.BaseFragment
    public String getPageTag() {
        return "IDPhotoFragment";
    }

    @Override // app.base.BaseFragment
    public void refreshVisibleFragment() {
        // The container is shown first; then only the visible child is reloaded. Photo is checked
        // first, and if neither child is visible nothing reloads.
        showContainer(this.container);
        afterPageShow();
        String[] strArr = this.fragmentTags;
        String str = strArr[0];
        String str2 = strArr[1];
        Fragment fragment = getChildFragmentManager().findFragmentByTag(str);
        Fragment fragment2 = getChildFragmentManager().findFragmentByTag(str2);
        if (fragment != null && fragment.isVisible()) {
            // The instanceof check skips a fragment that sits under the tag but has another type.
            IDPhotoPhotoFragment iDPhotoPhotoFragment = fragment instanceof IDPhotoPhotoFragment ? (IDPhotoPhotoFragment) fragment : null;
            if (iDPhotoPhotoFragment != null) {
                iDPhotoPhotoFragment.reloadContent();
            }
        } else if (fragment2 == null || !fragment2.isVisible()) {
        } else {
            IDPhotoWorkFragment iDPhotoWorkFragment = fragment2 instanceof IDPhotoWorkFragment ? (IDPhotoWorkFragment) fragment2 : null;
            if (iDPhotoWorkFragment != null) {
                iDPhotoWorkFragment.reloadContent();
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // onViewCreated has already run and stored photoTab, so this selects the photo tab by
        // default.
        onTabSelected(this.photoTab);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(LayoutRes.fragment_id_photo_view, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The back and mine views must exist, since the checks throw otherwise. The container and
        // tab views may be null, and the container is what hidePage and refreshVisibleFragment
        // toggle.
        View findViewById = view.findViewById(ViewIds.iv_back);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        View findViewById2 = view.findViewById(ViewIds.tv_id_photo_mine);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        setClickListeners(findViewById, findViewById2);
        this.container = view.findViewById(ViewIds.cl_id_photo_container);
        this.photoTab = view.findViewById(ViewIds.v_id_photo);
        View findViewById3 = view.findViewById(ViewIds.v_id_work);
        this.workTab = findViewById3;
        setClickListeners(this.photoTab, findViewById3);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
