/*
 * Hosts a three-page swiper whose adapter builds the sport, movie and news list fragments and
 * gives each page its title. The pager asks getCount for the number of pages, then getItem and
 * getPageTitle with positions 0 to 2. The title array and the switch must stay in the same order,
 * or a page would carry another page's title.
 */
package com.cynotra.sport724;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public class MainActivity extends FragmentActivity {
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 and 1 are named here, so every other position, which with getCount 3
                // means only 2, becomes the news page.
                switch (position) {
                    case 0: return new Fragment_sport();
                    case 1: return new Fragment_movie();
                    default: return new Fragment_news();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return new String[]{"Sport", "Movie", "News"}[position];
            }
        });
    }
}
