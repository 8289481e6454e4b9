/*
 * With a single abstract method, Java and Kotlin lambdas can implement it directly.
 */
package com.solraren.sdk.basic.itf;

/** A piece of work handed to another thread. */
public interface BYBaseCallBack {
    void call();
}
