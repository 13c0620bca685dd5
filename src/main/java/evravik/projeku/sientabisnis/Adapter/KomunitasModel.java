/*
 * Plain data holder for a program entry with its day, frequency and type.
 */
package evravik.projeku.sientabisnis.Adapter;

public class KomunitasModel
{
    public String ID,day,frequency_activity,Type,program_name;
}
