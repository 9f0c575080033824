/*
 * Reuses MineActivity unchanged except for the page name it reports, so this entry can be told
 * apart from MineActivity by that name.
 */
package com.iflytek.ultraplot.mine.activity;

/**
 * The Mine works page reached from the storage-limit dialog ("manage space"), started without a
 * transition animation. It hosts MineFragment in fl_activity_mine as MineActivity does; the launch
 * extras (none from that dialog, so the works tab) become the fragment's arguments.
 */
public final class MineTransitionActivity extends MineActivity {

    @Override
    public String getPageName() {
        return "MineTransitionActivity";
    }
}
