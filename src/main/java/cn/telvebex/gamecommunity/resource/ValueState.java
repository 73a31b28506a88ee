/*
 * Wraps a set of values for GameCommunityMain.isAvailableValueState. The varargs array is kept as
 * passed, so later changes to it show through.
 */
package cn.telvebex.gamecommunity.resource;

/** The values that a request to the community needs, checked before it is made. */
public class ValueState
{
    private final String[] values;

    public ValueState(String... values)
    {
        this.values = values;
    }

    public String[] getValues()
    {
        return values;
    }
}
