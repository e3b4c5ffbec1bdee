/*
 * Declares an empty class with no fields or methods.
 */
package my.renvivex.tvbstarawards.helper;

public class FacebookHelper {
}
