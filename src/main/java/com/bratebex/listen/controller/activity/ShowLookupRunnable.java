/*
 * Carries a NowPlayingResultTask's result back into its MainActivity, opening either a tab or a
 * show detail page.
 */
package com.bratebex.listen.controller.activity;

import com.bratebex.listen.model.ShowItem;

import app.browser.ShowDetailFragment;

public final class ShowLookupRunnable implements Runnable {

    public final NowPlayingResultTask task;

    public ShowLookupRunnable(NowPlayingResultTask task) {
        this.task = task;
    }

    /**
     * No show name selects the task's page as a tab; a known name pops one stacked page, if any,
     * and opens that show's detail with a fade; an unknown name does nothing.
     */
    @Override
    public final void run() {
        String showName = task.showName;
        if (showName == null) {
            task.activity.selectTab(task.page, true);
        } else {
            ShowItem showItem = task.activity.app.showsFeed.getShowItemByName(showName);
            if (showItem != null) {
                if (task.activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    task.activity.getSupportFragmentManager().popBackStack();
                }
                ShowDetailFragment showDetailFragment = ShowDetailFragment.newInstance();
                showDetailFragment.setShow(showItem);
                showDetailFragment.firstLoad = false;
                task.activity.addFragmentOnTopWithFade(showDetailFragment, false);
            }
        }
    }
}
