/*
 * Empty class with no fields or methods.
 */
package com.ixviro.bean;

public class Param {
}
