/*
 * Fragment helpers: a tag built from the fragment's class name, a shallow comparison of argument
 * bundles, and FragmentStacker. FragmentStacker keeps a list of items alongside the fragment
 * manager's back stack. Each stackFragment call appends one item and one back stack entry. When
 * the back stack shrinks, the listener removes items from the end until the two counts match,
 * restoring each saved action bar title and running each saved runnable. The counts stay aligned
 * only while every back stack entry of that manager is added through stackFragment.
 */
package us.ixbebex.util;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment tags, argument comparison and a back stack that restores the action bar titles.
 */
public class FragmentUtil {

    /**
     * Every instance of a class gets the same tag, so fragments of one class cannot be told apart
     * by tag.
     */
    public static String getTagName(Fragment fragment) {
        return fragment.getClass().getName();
    }

    /**
     * True when both are null, or both hold the same keys with equal values.
     */
    public static boolean bundleEquals(Bundle one, Bundle two) {
        // Both null gives true; exactly one null gives false.
        if (one == null || two == null) {
            return one == two;
        }
        // Unequal key sets fail here, so the loop only needs to walk the keys of one bundle.
        if (!one.keySet().equals(two.keySet())) {
            return false;
        }
        for (String key : one.keySet()) {
            Object value = one.get(key);
            // Values are compared with equals, so arrays or nested bundles compare by identity,
            // not by content.
            if (value == null ? two.get(key) != null : !value.equals(two.get(key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lets the caller change the transaction, for example by setting animations, before the
     * replace is added.
     */
    public interface TransactionExtras {
        void doTransactionExtras(FragmentTransaction transaction);
    }

    /**
     * Puts fragments on the back stack; each item keeps the title shown before it and a runnable,
     * both used when the back stack pops past it.
     */
    public static class FragmentStacker implements FragmentManager.OnBackStackChangedListener {
        private final FragmentManager mFragmentManager;
        private final ActionBar mActionBar;
        /**
         * One item per back stack entry added by stackFragment, in the order they were pushed.
         */
        private final List<Item> mItems = new ArrayList<>();

        public FragmentStacker(FragmentManager fragmentManager, ActionBar actionBar) {
            mFragmentManager = fragmentManager;
            mActionBar = actionBar;
            fragmentManager.addOnBackStackChangedListener(this);
        }

        public List<Item> getItems() {
            return mItems;
        }

        public void stackFragment(Fragment fragment, String actionBarTitle, String tag, int containerId,
                                  TransactionExtras transactionExtras, Runnable onBackStackChanged) {
            // Saves the title shown before this fragment, so popping this entry puts that title
            // back.
            mItems.add(new Item(mActionBar == null ? null : mActionBar.getTitle(), onBackStackChanged));
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (transactionExtras != null) {
                transactionExtras.doTransactionExtras(transaction);
            }
            // commit runs later, so the entry count rises after this call; when onBackStackChanged
            // then fires, items and entries are equal and nothing is removed.
            transaction.replace(containerId, fragment, tag).addToBackStack(tag).commit();
            if (mActionBar != null) {
                mActionBar.setTitle(actionBarTitle);
            }
        }

        @Override
        public void onBackStackChanged() {
            // Several entries popped at once remove several items, newest first. For example, with
            // three items and one entry left, two items are removed, and the bar ends on the title
            // saved when the second fragment was pushed.
            while (mItems.size() > mFragmentManager.getBackStackEntryCount()) {
                Item item = mItems.remove(mItems.size() - 1);
                if (mActionBar != null) {
                    mActionBar.setTitle(item.mTitle);
                }
                if (item.mOnBackStackChanged != null) {
                    // Runs after that item's title has been restored.
                    item.mOnBackStackChanged.run();
                }
            }
        }

        public static class Item {
            private final CharSequence mTitle;
            private final Runnable mOnBackStackChanged;

            Item(CharSequence title, Runnable onBackStackChanged) {
                mTitle = title;
                mOnBackStackChanged = onBackStackChanged;
            }
        }
    }
}
