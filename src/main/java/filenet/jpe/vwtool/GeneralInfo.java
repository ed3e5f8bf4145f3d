/*
 * Declares an empty public class GeneralInfo, with no fields or methods.
 */
package filenet.jpe.vwtool;

public class GeneralInfo {
}
