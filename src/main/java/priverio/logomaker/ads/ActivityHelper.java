/*
 * Declares a public class with no fields or methods.
 */
package priverio.logomaker.ads;

public class ActivityHelper {
}
