/*
 * Supplies the fragments and tab titles of a ViewPager from a list of TabsModel entries, reversing
 * their order when the layout is right-to-left.
 */
package com.tornetia.education.browse.adapter.video;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tornetia.education.browse.model.TabsModel;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {


   private boolean mIsRtlOrientated;
   List<TabsModel> tabsModels;

   public ViewPagerAdapter(FragmentManager fm, List<TabsModel> tabsModels, boolean isRtl) {
      super(fm);
      this.tabsModels = tabsModels;
      this.mIsRtlOrientated = isRtl;
   }

   @Override
   public Fragment getItem(int position) {


      // In right-to-left layouts the tabs are shown in reverse order
      if (mIsRtlOrientated && tabsModels != null && tabsModels.size() > 0) {

         // Page p maps to entry size - p - 1; with three tabs, page 0 shows entry 2 and page 2
         // shows entry 0. getPageTitle uses the same mapping so titles stay matched to their
         // fragments.
         return tabsModels.get(tabsModels.size() - position - 1).getFragment();
      }

      return tabsModels.get(position).getFragment();
   }

   @Override
   public int getCount() {
      return tabsModels.size();

   }

   @Override
   public CharSequence getPageTitle(int position) {

      if (mIsRtlOrientated && tabsModels != null && tabsModels.size() > 0) {

         return tabsModels.get(tabsModels.size() - position - 1).getTitle();
      }

      return tabsModels.get(position).getTitle();
   }

   @Override
   public int getItemPosition(Object object) {
      // POSITION_NONE tells the ViewPager every page may have changed, so after
      // notifyDataSetChanged it removes and re-adds pages instead of keeping the old ones.
      return POSITION_NONE;
   }

}
