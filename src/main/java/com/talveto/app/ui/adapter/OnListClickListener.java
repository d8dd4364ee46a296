package com.talveto.app.ui.adapter;

/**
 * Implements IOnListClickListener with empty bodies for every callback, so a subclass overrides
 * only the callbacks it needs and ignores the rest.
 */
public class OnListClickListener implements IOnListClickListener {
    @Override
    public void onTagClick(int position, int tagPosition) {

    }

    @Override
    public void onTagClick(int position, int tagPosition, int tag) {

    }

    @Override
    public void onItemClick(Object source) {

    }

    @Override
    public void onItemClick(int position) {

    }
}
