/*
 * Holds a single on/off flag, and each method returns the flag after its change, so turnOn gives
 * true, turnOff gives false and toggle gives the flipped state.
 */
package us.ixbebex.selmenex.rule.common;

import us.ixbebex.selmenex.shared.dependencies.Q2ToggleButton;

public class Q2ToggleButtonState implements Q2ToggleButton
{
    protected boolean isOn;

    @Override
    public boolean turnOn()
    {
        isOn = true;
        return true;
    }

    @Override
    public boolean turnOff()
    {
        isOn = false;
        return false;
    }

    @Override
    public boolean isOn()
    {
        return isOn;
    }

    @Override
    public boolean toggle()
    {
        isOn = !isOn;
        return isOn;
    }
}
