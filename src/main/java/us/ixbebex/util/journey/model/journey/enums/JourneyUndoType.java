package us.ixbebex.util.journey.model.journey.enums;

/**
 * A journey's "undoType": with all, only the last page can still be edited; with none, every page
 * can.
 */
public enum JourneyUndoType {
    /**
     * Gson maps these by name, so they must match the JSON values exactly.
     */
    all,
    none
}
