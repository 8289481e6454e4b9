/*
 * Subclasses fix T and implement invoke; callers see only this abstract type.
 */
package com.solraren.sdk.basic.itf;

/** A callback that receives one value. */
public abstract class BYAbsCallBack<T> {
    public abstract void invoke(T value);
}
