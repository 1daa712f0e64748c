/*
 * Keeps a list of containers together with an index from id to container, so lookups by id need no
 * scan of the list.
 */
package us.ixbebex.util.journey.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.ixbebex.util.journey.model.journey.Container;

public class ContainerStore {
    private List<Container>        mContainers;
    private Map<String, Container> mContainersById;
    
    public ContainerStore(List<Container> containers) {
        this.updateContainers(containers);
    }

    /**
     * Replaces both the list and the index, and the list must not be null; when two containers
     * share an id both stay in the list but the index keeps the later one.
     */
    public void updateContainers(List<Container> containers){
        this.mContainers = new ArrayList<>(containers);
        this.mContainersById = new HashMap<>();
        for (Container c : containers) {
            mContainersById.put(c.getId(), c);
        }
    }
    
    /**
     * Returns a copy, so changes to it do not reach the store, though the container objects are
     * shared.
     */
    public List<Container> getAllContainers() {
        return new ArrayList<>(mContainers);
    }
    
    /**
     * Returns null for an id not in the index.
     */
    public Container getContainer(String containerId) {
        return mContainersById.get(containerId);
    }
}
