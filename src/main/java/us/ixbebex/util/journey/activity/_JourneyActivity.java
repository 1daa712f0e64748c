package us.ixbebex.util.journey.activity;

import us.ixbebex.util.journey.fragment.JourneyFragment;

/**
 * Implemented by the activity that hosts a journey, so its pages can reach the journey fragment.
 */
public interface _JourneyActivity {
    JourneyFragment getJourneyFragment();
}
