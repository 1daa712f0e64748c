package us.ixbebex.selmenex.shared.dependencies;

/**
 * An on/off switch; each change returns the resulting state.
 */
public interface Q2ToggleButton {

    boolean turnOn();

    boolean turnOff();

    boolean isOn();

    boolean toggle();
}
