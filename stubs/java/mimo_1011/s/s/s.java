// Stand-in for the Mimo SDK's hidden string table: decodes nothing; returns its text argument unchanged.
package mimo_1011.s.s;

public class s {

    public static String d(byte[] data, String text) {
        return text;
    }
}
