/*
 * Concatenates two string arrays into a new array sized for both, with every element of a first
 * and then every element of b.
 */
package app.captureid.cidscannerlibrary.utils;

public class ArrayUtils {
    public static String[] combine(String[] a, String[] b){
        int length = a.length + b.length;
        String[] newResult = new String[length];
        System.arraycopy(a, 0, newResult, 0, a.length);
        System.arraycopy(b, 0, newResult, a.length, b.length);
        return newResult;
    }
}
