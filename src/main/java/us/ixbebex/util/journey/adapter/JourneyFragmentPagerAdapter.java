/*
 * Feeds a ViewPager with one node fragment per container id, resolving each id to a Container
 * through the ContainerStore. The ordered id list is edited in place, and getItemPosition then
 * tells the pager which existing fragments survive the edit. Instantiated fragments are cached by
 * position in a sparse array and dropped again in destroyItem.
 */
package us.ixbebex.util.journey.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import us.ixbebex.util.journey.fragment._NodeFragment;
import us.ixbebex.util.journey.model.journey.Container;
import us.ixbebex.util.journey.store.ContainerStore;

public class JourneyFragmentPagerAdapter extends FragmentPagerAdapter {

    private ContainerStore mContainerStore;
    private ArrayList<String> mContainers;
    private SparseArray<_NodeFragment> mFragments;

    public JourneyFragmentPagerAdapter(FragmentManager fragmentManager, ContainerStore containerStore) {
        super(fragmentManager);
        mContainerStore = containerStore;
        mContainers = new ArrayList<>();
        mFragments = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return mContainers.size();
    }

    /**
     * Replaces the whole id list. No method here notifies the pager, so callers must do so after
     * any edit.
     */
    public void initialize(List<String> startingContainers){
        mContainers.clear();
        mContainers.addAll(startingContainers);
    }

    public int indexOf(String containerRefId) {
        return mContainers.indexOf(containerRefId);
    }

    /**
     * Keeps indices 0 through position. Example: with five ids and position 1, index 2 is removed
     * three times, leaving two ids.
     */
    public void removeContainersAfter(int position) {
        while(mContainers.size() > position +1){
            mContainers.remove(position + 1);
        }
    }

    public void addContainer(String containerRefId) {
        mContainers.add(containerRefId);
    }

    public String getContainerIdAt(int position) {
        return mContainers.get(position);
    }

    // Replaces the container id at the given position
    public void updateContainer(int position, String containerRefId) {
        // Example: for [a, b, c], position 1 and id x, the add gives [a, x, b, c], and removing
        // index 2 leaves [a, x, c].
        mContainers.add(position, containerRefId);
        mContainers.remove(position + 1);
    }

    @Override
    public _NodeFragment getItem(int position) {
        // A cached fragment is reused only if the pager instantiated that position earlier.
        // Otherwise a new one is built from the container and position, and it enters the cache
        // only through instantiateItem.
        _NodeFragment fragment = mFragments.get(position);
        if(fragment == null)
        {
            fragment = _NodeFragment.newInstance(mContainerStore.getContainer(mContainers.get(position)), position);
        }
        return fragment;
    }
    public _NodeFragment getItemIfAlreadyExists(int position){
        return mFragments.get(position);
    }
    public int getNodePosition(_NodeFragment nodeFragment){
        int index = mFragments.indexOfValue(nodeFragment);
        if(index == -1){
            return -1;
        }else{
            return mFragments.keyAt(index);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the container's index in the store's full list, so it does not change when
        // pages shift. FragmentPagerAdapter uses this id to find an existing fragment for a page.
        Container container = mContainerStore.getContainer(mContainers.get(position));
        return mContainerStore.getAllContainers().indexOf(container);
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment stays only if its container id is still in the list and either that id is
        // non-null or the fragment sits at the last index. Anything else returns POSITION_NONE, so
        // the pager destroys it.
        if(object instanceof  _NodeFragment){
            if(mContainers.indexOf(((_NodeFragment) object).getContainerId()) != -1 &&
                (((_NodeFragment) object).getContainerId() != null ||
                        ((_NodeFragment) object).getIndex() == mContainers.size() -1)){

                return POSITION_UNCHANGED;
            }else{
                return POSITION_NONE;
            }
        }
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        mFragments.put(position, (_NodeFragment) obj);
        return obj;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        mFragments.remove(position);
        // A position past the new count means the page left the list. The base class only detaches
        // the fragment, so it is also removed from its manager here.
        if(position >= getCount()) {
             FragmentManager manager = ((_NodeFragment)object).getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((_NodeFragment)object);
            trans.commit();
        }
    }
}
