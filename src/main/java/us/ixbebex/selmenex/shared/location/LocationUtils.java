package us.ixbebex.selmenex.shared.location;

/**
 * Location helper handed out by the dependency injector.
 */
public class LocationUtils {
}
