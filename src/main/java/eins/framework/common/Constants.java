/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package eins.framework.common;

public class Constants {

}
