package com.manageengine.sdpod.v3api;

/**
 * Stand-in for the server's record of one changed field: its previous and current values.
 */
public class FieldDiff
{
    private final String field;
    private final Object previous;
    private final Object current;

    public FieldDiff(String field, Object previous, Object current)
    {
        this.field = field;
        this.previous = previous;
        this.current = current;
    }

    public String getField()
    {
        return field;
    }

    public Object getPrevious()
    {
        return previous;
    }

    public Object getCurrent()
    {
        return current;
    }
}
