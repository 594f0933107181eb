package com.brivolio.vitamen;

//an abstract class to use as a delegate
public abstract class MyDelegate {

    /**
     * Callers and implementers must agree on the number, order and types of the results.
     */
    public abstract void execute(Object... results);
}
