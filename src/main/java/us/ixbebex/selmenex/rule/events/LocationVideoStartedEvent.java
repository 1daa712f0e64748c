/*
 * Empty EventBus marker event; the class type alone carries the message.
 */
package us.ixbebex.selmenex.rule.events;

public class LocationVideoStartedEvent {
}
