/*
 * Holds process-wide journey settings in one lazily created instance: the node fragment factory,
 * the JSON helper, and lists of action and condition handlers. The constructor fills in defaults,
 * a factory returning DefaultNodeFragment and the JourneyJsonUtil singleton, and the setters can
 * replace them. The handler lists are handed out directly, so callers register handlers by adding
 * to the returned lists.
 */
package us.ixbebex.util.journey;

import java.util.ArrayList;
import java.util.List;

import us.ixbebex.util._JsonUtil;
import us.ixbebex.util.journey.fragment.DefaultNodeFragment;
import us.ixbebex.util.journey.fragment._NodeFragment;
import us.ixbebex.util.journey.util.JourneyJsonUtil;

public class JourneyConfig {

    public static final String LOCAL_JSON_FILE = "journey.json";
    private static JourneyConfig _journeyConfig;
    private NodeFragmentInstantiator mNodeFragmentInstantiator;
    private _JsonUtil journeyJsonUtil;
    private List<ActionHandler> mActionHandlers;
    private List<ConditionHandler> mConditionHandlers;

    private JourneyConfig() {
        mNodeFragmentInstantiator = new NodeFragmentInstantiator() {
            @Override
            public _NodeFragment newNodeFragment() {
                return new DefaultNodeFragment();
            }
        };
        mActionHandlers = new ArrayList<>();
        mConditionHandlers = new ArrayList<>();
        journeyJsonUtil = JourneyJsonUtil.getInstance();
    }

    public static JourneyConfig getInstance() {
        // The instance is built on the first call, and the same object is returned on every later
        // call.
        if(_journeyConfig == null) {
            _journeyConfig = new JourneyConfig();
        }
        return _journeyConfig;
    }

    public void setNodeFragmentInstantiator(NodeFragmentInstantiator nodeFragmentInstantiator) {
        mNodeFragmentInstantiator = nodeFragmentInstantiator;
    }

    public NodeFragmentInstantiator getNodeFragmentInstantiator() {
        return mNodeFragmentInstantiator;
    }

    public _JsonUtil getJourneyJsonUtil() {
        return journeyJsonUtil;
    }

    public void setJourneyJsonUtil(_JsonUtil journeyJsonUtil) {
        this.journeyJsonUtil = journeyJsonUtil;
    }

    public List<ActionHandler> getActionHandlers() {
        // Returns the live list rather than a copy, so a handler added here is seen by every user
        // of this config.
        return mActionHandlers;
    }

    public List<ConditionHandler> getConditionhandlers() {
        return mConditionHandlers;
    }

    public interface NodeFragmentInstantiator {
        _NodeFragment newNodeFragment();
    }
    /**
     * A handler receives the action string, a label and the fragment currently shown, and returns
     * a boolean result to its caller.
     */
    public interface ActionHandler{
        boolean handle (String action, String label, _NodeFragment currentFragment);
    }
    public interface ConditionHandler{
        boolean handle (String condition, String label, _NodeFragment currentFragment);
    }
}
