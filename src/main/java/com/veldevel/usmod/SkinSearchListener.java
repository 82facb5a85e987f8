/*
 * On submit, stores the query as the skin name and loads a full-body render of that skin from a
 * web API into the activity's image view.
 */
package com.veldevel.usmod;

import androidx.appcompat.widget.SearchView;

import com.squareup.picasso.Picasso;

class SkinSearchListener implements SearchView.OnQueryTextListener {
    final SkinsActivity activity;

    SkinSearchListener(SkinsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Spaces are stripped, so "Steve Alex" becomes "SteveAlex" in both skinName and the URL.
        activity.skinName = query.replaceAll(" ", "");

        String completeUrl = "https://minecraftskinstealer.com/api/v1/skin/render/fullbody/" + activity.skinName;

        try {
            Picasso.get().load(completeUrl).into(activity.skinImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the SearchView to run its default submit action.
        return false;

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
