package com.evvavo.china.pop;

/**
 * Answer of a picker pop: the tag that the caller gave it and the chosen value.
 */
public interface WheelPopListen {
    void onClick(int tag, String value);
}
