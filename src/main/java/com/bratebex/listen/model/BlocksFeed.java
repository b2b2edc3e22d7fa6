/*
 * Turns a JSON stream into a list of blocks and serves filtered views of it. parseData decodes the
 * stream with Gson into the blocks field and notifies observers with either the parsed BlocksItem
 * or the JsonSyntaxException. The getters then read that field, keeping blocks by status ('active'
 * or 'highlighted') and by whether the application reports a premium user.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import app.util.AppLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvolia.framework.controller.MainApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import feed.Feed;

public class BlocksFeed extends Feed {

    public static class BlocksItem {
        public ArrayList<BlockItem> data;
    }

    private BlocksItem blocks;
    private Gson gson = new Gson();

    public ArrayList<BlockItem> getBlocks() {
        ArrayList<BlockItem> output = new ArrayList<>();
        // The premium flag is read on each call, so results follow the user's current tier rather
        // than the tier at parse time.
        boolean isPremiumUser = ((ListenMainApplication) MainApplication.instance).isPremiumUser();
        if (blocks != null && blocks.data != null) {
            for (BlockItem block : blocks.data) {
                if (block.status.equals("active")) {
                    // Premium users get blocks targeted 'all_users' or 'premium_users'; other
                    // users get 'all_users', 'non_premium_users' or untargeted blocks.
                    if (isPremiumUser && block.isPremiumBlock()) {
                        output.add(block);
                    } else if (!isPremiumUser && block.isNonPremiumBlock()) {
                        output.add(block);
                    }
                }
            }
        }
        return output;
    }

    public ArrayList<BlockItem> getHighlightedBlocks() {
        ArrayList<BlockItem> output = new ArrayList<>();
        boolean isPremiumUser = ((ListenMainApplication) MainApplication.instance).isPremiumUser();
        if (blocks != null && blocks.data != null) {
            for (BlockItem block : blocks.data) {
                if (block.status.equals("highlighted")) {
                    if (isPremiumUser && block.isPremiumBlock()) {
                        output.add(block);
                    } else if (!isPremiumUser && block.isNonPremiumBlock()) {
                        output.add(block);
                    }
                }
            }
        }
        return output;
    }

    public boolean hasHighlightedBlocks() {
        // Checks status only, without the premium filter, so it can return true while
        // getHighlightedBlocks returns an empty list.
        if (blocks != null && blocks.data != null) {
            for (BlockItem block : blocks.data) {
                if (block.status.equals("highlighted")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void parseData(InputStream inputStream) {
        AppLog.d("BLO parseData()");

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // If fromJson throws, blocks keeps whatever an earlier parse stored; if it returns
            // null, blocks becomes null and the getters yield empty lists.
            blocks = gson.fromJson(reader, BlocksItem.class);
            if (blocks == null || blocks.data == null) {
                // A missing data array goes through the same catch path, so observers receive an
                // exception instead of an empty feed.
                throw new JsonSyntaxException("No data array");
            }
        } catch (JsonSyntaxException e) {
            AppLog.d("BLO JsonSyntaxException: " + e.getMessage());
            setChanged();
            notifyObservers(e);
            return;
        }

        AppLog.d("BLO Loaded [" + blocks.data.size());

        setChanged();
        notifyObservers(blocks);
    }
}
