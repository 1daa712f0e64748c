package us.ixbebex.selmenex.rule.enums;

/**
 * Kinds of state-specific content; the name is part of the asset file name.
 */
public enum ContentFileType {
    /**
     * Lowercase because the name goes into asset file names unchanged.
     */
    rights
}
