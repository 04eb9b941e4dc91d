/*
 * Declares an empty class with no fields or methods.
 */
package hk.com.elridex.pojo.common;

public class LogLevel {

}
