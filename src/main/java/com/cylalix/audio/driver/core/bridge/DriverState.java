/*
 * Declares an empty class with no fields or methods.
 */
package com.cylalix.audio.driver.core.bridge;

public class DriverState {
}
