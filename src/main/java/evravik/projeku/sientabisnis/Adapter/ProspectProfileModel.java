/*
 * One question with its stored answer code, as shown on a profile row.
 */
package evravik.projeku.sientabisnis.Adapter;

public class ProspectProfileModel {
    public String question;
    public String answer;
}
