/*
 * Empty generic interface that declares no methods for implementers.
 */
package com.ixviro.bean;

public interface BaseView<T> {
}
