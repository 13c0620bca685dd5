/*
 * Holds the base server address that Register2 puts in front of each request path.
 */
package evravik.projeku.sientabisnis.Adapter;

public class A_Config {
    public static String LINK = "https://api.shopapp.example/";
}
