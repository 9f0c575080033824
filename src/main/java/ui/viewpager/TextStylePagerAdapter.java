/*
 * FragmentStateAdapter for ViewPager2 that supplies pages either from a fixed fragment list or
 * from a creator function called for each position. When a creator is set, createFragment uses it
 * in place of the list. The page count is fixed at construction. Both constructors use the host
 * fragment's child fragment manager, which findFragmentByPosition searches for pages already
 * added.
 */
package ui.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TextStylePagerAdapter extends FragmentStateAdapter {
   public static final Companion Companion = new Companion(null);
   /**
    * Set only by the creator constructor, and null when the adapter is built from a list.
    */
   public Function1<? super Integer, ? extends Fragment> creator;
   /**
    * Taken once at construction, from the list size or from the given count.
    */
   public int itemCount;
   /**
    * Set only by the list constructor, and null when a creator is used.
    */
   public List<? extends Fragment> fragments;
   public FragmentManager fragmentManager;

   public TextStylePagerAdapter(Fragment fragment, List<? extends Fragment> fragmentLs) {
      // The superclass call must come first, so a null fragment fails there with a
      // NullPointerException before the parameter check runs.
      super(fragment.getChildFragmentManager(), fragment.getLifecycle());
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      Intrinsics.checkNotNullParameter(fragmentLs, "fragmentLs");
      this.fragmentManager = fragment.getChildFragmentManager();
      this.fragments = (List<? extends Fragment>)fragmentLs;
      this.itemCount = fragmentLs.size();
   }

   public TextStylePagerAdapter(Fragment fragment, int itemCount, Function1<? super Integer, ? extends Fragment> creator) {
      super(fragment.getChildFragmentManager(), fragment.getLifecycle());
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      Intrinsics.checkNotNullParameter(creator, "creator");
      this.fragmentManager = fragment.getChildFragmentManager();
      this.itemCount = itemCount;
      this.creator = creator;
   }

   @Override
   public Fragment createFragment(int position) {
      // Any failure, such as an out-of-range list index or an error from the creator, is rethrown
      // without wrapping.
      try {
         Function1<? super Integer, ? extends Fragment> fragmentCreator = this.creator;
         Fragment result;
         if (fragmentCreator != null) {
            result = fragmentCreator.invoke(position);
         } else {
            List<? extends Fragment> fragmentList = this.fragments;
            Fragment fragment;
            if (fragmentList != null) {
               fragment = fragmentList.get(position);
            } else {
               fragment = null;
            }

            if (fragment == null) {
               // Reached when the list is null or holds null at this position.
               throw new Exception("Vp2FragmentAdapter Fragment not found, position: " + position);
            }

            result = fragment;
         }

         return result;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public int getItemCount() {
      return this.itemCount;
   }

   public final Fragment findFragmentByPosition(int position) {
      // FragmentStateAdapter tags each page "f" plus its item id, and the default id is the
      // position, so position 2 looks up tag "f2". Pages not yet created give null.
      String tag = "f" + this.getItemId(position);
      FragmentManager manager = this.fragmentManager;
      return manager != null ? manager.findFragmentByTag(tag) : null;
   }

   public final Fragment getFragmentAt(int position) {
      List<? extends Fragment> fragmentList = this.fragments;
      // Returns null when the adapter was built with a creator, and throws for a position outside
      // the list.
      return fragmentList != null ? (Fragment)fragmentList.get(position) : null;
   }

   // Rethrows any throwable, checked ones included, without wrapping it.
   private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
      throw (E) thrown;
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public Companion() {
      }
   }
}
