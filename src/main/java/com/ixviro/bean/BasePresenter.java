/*
 * Marker interface with no members; implementing it adds no methods.
 */
package com.ixviro.bean;

public interface BasePresenter {
}
