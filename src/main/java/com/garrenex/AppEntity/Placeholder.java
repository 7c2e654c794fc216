/*
 * Empty class with no fields or methods.
 */
package com.garrenex.AppEntity;

public class Placeholder {
}
