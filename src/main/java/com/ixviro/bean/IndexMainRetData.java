/*
 * Empty class with no fields, getters or behavior.
 */
package com.ixviro.bean;

public class IndexMainRetData {
}
